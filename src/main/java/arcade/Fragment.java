/*
 * Short-lived coloured particles for fragment explosions, each with a random velocity, size, hue
 * and lifetime, kept in one list that moveAll prunes once a fragment outlives its fade count.
 * Position is kept in doubles and truncated to pixels only when drawn.
 */
package arcade;

import java.awt.Color;
import java.awt.Graphics;
import java.util.LinkedList;

final class Fragment extends Mover {
	static LinkedList<Fragment> all = new LinkedList<Fragment>();

	double xx,yy,dx,dy;
	int fade, fadeSteps;
	int gravity, gravitySteps;
	Color fragColor;
	int radius;

	static void drawAll(Graphics g) {
		for (Fragment f:all) f.draw(g);
	}

	static void resizeAll(int ww, int hh) {
		for (Fragment f : all) f.resize(ww, hh);
	}
			
	/** Disappear all of the fragments from the screen 
	 */
	static void clear() {
		all.clear();
	}
	
	static void moveAll() {
		LinkedList<Fragment> deadBullets = new LinkedList<Fragment>();
		for (Fragment f : all) {
			if (f.move()) deadBullets.add(f);
		}
		for (Fragment f:deadBullets) all.remove(f);
	}
	
	private Fragment(int x, int y) {		
		super(x,y);
		xx = x;
		yy = y;
		dy = rnd.nextDouble()*5 - 3.5;
		dx = rnd.nextDouble()*5- 2.5;
		fade = 20+rnd.nextInt(20);
		gravity = 5;
		gravitySteps = fadeSteps = 0;
		radius = rnd.nextInt(2)+1;
		fragColor = Color.getHSBColor(rnd.nextFloat(), 1.0f, 1.0f);
		all.add(this);
	}
	static void create(int x, int y) {
		// The bound is re-rolled on each test, so the count varies but is always between four and
		// nine.
		for (int i=0; i<4 + rnd.nextInt(6); i++)
			new Fragment(x,y);
	}

	protected boolean move() {
		if (fadeSteps++ >= fade) return true;
		// Only larger fragments fall, gaining one pixel per step of downward speed every sixth
		// move; radius 1 fragments drift straight.
		if (radius > 1) {
			if (gravitySteps++ >= gravity) {
				dy += 1;
				gravitySteps = 0;
			}
		}
		xx += dx;
		yy += dy;
		return false;
	}
	void draw(Graphics g) {
		int diameter = (radius<<1)+1;
		x = (int)xx;
		y = (int)yy;
		
		g.setColor(fragColor);
		g.fillOval(x-radius,y-radius,diameter,diameter);
	}
}
