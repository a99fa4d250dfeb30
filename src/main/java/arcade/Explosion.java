package arcade;

import java.awt.Graphics;
import java.util.LinkedList;

import shared.AlienObservable;

final class Explosion extends Mover {
	static final int MAXRAD = 25;
	static LinkedList<Explosion> all = new LinkedList<Explosion>();
	
	int radius;
	int dropVel;

	static void drawAll(Graphics g) {
		for (Explosion e:all) {
			e.draw(g);
		}
	}
	
	static void resizeAll(int ww, int hh) {
		for (Explosion e : all) e.resize(ww, hh);
	}
	
	/** Disappear all of the explosions from the screen */	 
	static void clear() {
		all.clear();
	}
	
	static void moveAll() {
		LinkedList<Explosion> dead = new LinkedList<Explosion>();
		for (Explosion e:all) {
			if (e.move()) dead.add(e);
		}
		for (Explosion dead_e:dead) all.remove(dead_e);
	}
	/**
	 * EXPLOSION_FRAGS gives a shower of fragments; any other type gives a growing ring that keeps
	 * falling at the alien's speed.
	 */
	static void create(int x, int y, Alien a) {
		if (a.explosionType == AlienObservable.EXPLOSION_FRAGS)
			Fragment.create(x,y);
		else 
			new Explosion(x,y,a.downPixels);
		
	}
	private Explosion() {		
	}
	private Explosion(int x, int y, int dropVel) {		
		super(x,y);
		radius = 1;
		this.dropVel = dropVel;
		all.add(this);
	}

	protected boolean move() {
		y += dropVel;
		radius += 2;
		// The radius grows 1, 3, 5, ... so the ring is removed after 12 steps, on reaching 25.
		if (radius >= MAXRAD)
			return true;
		else
			return false;
	}
	void draw(Graphics g) {
		// Diameter is 2r+1 so the oval is centred on (x, y).
		int diameter = (radius<<1)+1;
		g.setColor(explosionColor);
		g.drawOval(x-radius, y-radius, diameter, diameter);
	}
}
