/*
 * Straight-moving shots that travel bulletUpPixels per frame along a normalised direction. They
 * share one list, and a live count capped at MAX makes any fire call past the cap do nothing. Each
 * frame moveAll advances positions in doubles, rounds them to pixels, and removes bullets that are
 * dead or have left the top or sides.
 */
package arcade;

import java.awt.Graphics;
import java.util.LinkedList;

final class Bullet extends Mover {
	static final int MAX = 250; // less than 255
	static int count = 0;
	static LinkedList<Bullet> all = new LinkedList<Bullet>();

	static int bulletMinY, bulletMaxY;
	static synchronized void drawAll(Graphics g) {
		for (Bullet b:all) b.draw(g);
	}
	static synchronized void resizeAll(int ww, int hh) {
		if (all != null)
		for (Bullet b:all) b.resize(ww, hh);
	}
	
	/** Disappear all of the bullets from the screen 
	 */
	static void clear() {
		all.clear();
		count = 0;
	}

	static int bulletUpPixels = 8;
	double realX, realY, realDX, realDY;
	
	static synchronized void moveAll() {
		LinkedList<Bullet> deadBullets = new LinkedList<Bullet>();
		for (Bullet b : all)
			if (b.move()) deadBullets.add(b);
		for (Bullet b:deadBullets) all.remove(b);
	}
	
	private Bullet(int x, int y) {		
		this(x,y,0,bulletUpPixels);
	}
	private Bullet(int x, int y, int dx, int dy) {		
		super(x,y);
		all.add(this);
		realX = x;
		realY = y;
		// The step is scaled to length bulletUpPixels: dx 3, dy 4 at speed 8 gives length 5,
		// multiplier 1.6 and a step of (4.8, -6.4); a zero vector becomes straight up.
		double vecLen = Math.sqrt(dx*dx + dy*dy);
		if (vecLen == 0) {
			dy = 1;
			vecLen = 1.0;
		}
		double multiplier = (bulletUpPixels / vecLen);
		realDX = dx * multiplier;
		realDY = -dy * multiplier;  // minus because up is negative
	}
	static synchronized void fire(int x, int y) {
		if (count < MAX) {
			count++;
			new Bullet(x,y);
		}
	}
	static synchronized void fire(int x, int y, int dx) {
		if (count < MAX) {
			count++;
			new Bullet(x,y,dx,bulletUpPixels);
		}
	}
	static synchronized void fire(int x, int y, int dx, int dy) {
		if (count < MAX) {
			count++;
			new Bullet(x,y,dx,dy);
		}
	}
	
	void resize(int ww, int hh) {
		bulletMinY = hh/10;
		bulletMaxY = hh-hh/5;
	}
	
	protected boolean move() {
		realX += realDX;
		realY += realDY;
		x = (int)(realX + 0.5);
		y = (int)(realY + 0.5);
		if (dead || y <= 0 || x < minX || x > maxX ) {
			// Only bullets not already spent on an alien report a miss, but count drops on every
			// removal so fire can add more.
			if (!dead) dsp.recordBulletMissedEvent();
			count--;
			return true;
		}
		return false;
	}
	
	void draw(Graphics g) {
		g.setColor(bulletColor);
		g.fillRect(x-1, y-1, 3, 3);
	}
	
}
