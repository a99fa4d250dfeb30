/*
 * Static front end of the gallery that ties aliens, bullets, explosions, fragments, the gun and
 * the hit histogram together. Callers set buckets, then size, then create aliens, call next once
 * per frame to move everything and resolve collisions, and call draw to paint the current state.
 * clear empties every list and the histogram.
 */
package arcade;

import control.GameInstance;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import shared.AlienObservable;
import shared.Dispatchable;
import shared.Viewable;

class Gallery {
	static Gun myGun = new Gun();
	static int ww, hh;
	static void _Gallery_() {}
	static void clear() {
		Alien.clear();
		Explosion.clear();
		Bullet.clear();	
		Fragment.clear();
		Hits.clear();
	}
	static boolean isEmpty() {
		return
			Alien.all.size() == 0 && 
			Explosion.all.size() == 0 &&
			Fragment.all.size() == 0 &&
			Bullet.all.size() == 0;
	}
	
	static int[] scores = new int[3];
	static String[] displayText;
	static Color displayColor;
	static int[] getScores() {
		// Returns hits, misses and their sum in one shared array, so each call overwrites the
		// previous result.
		scores[0] = Alien.hit_count;
		scores[1] = Alien.miss_count;
		scores[2] = Alien.hit_count + Alien.miss_count;
		return scores;
	}
	
	static void setGunAngle(int dx, int dy) {
		myGun.setAngle(dx, dy);
	}
	/**
	 * Clamps the angle to 0..180 and returns false when clamping was needed, e.g. 200 sets 180 and
	 * returns false.
	 */
	static boolean setGunAngle(int a) {
		boolean inbounds = true; // for flagging an error
		int angle = a;
		if (angle < 0) {
			angle = 0; inbounds = false;
		} else if (angle > 180) {
			angle = 180; inbounds = false;
		}
		myGun.setAngle(angle);
		
		return inbounds;
	}
	static boolean moveGun(int x) {
		// -10001 asks the gun to centre itself rather than move to a position.
		if (x == -10001) {
			myGun.setX(-10001);
			return true; // centering always succeeds
		} else {
			boolean inbounds = true; // success
			if (x < 0) {
				x = 0; inbounds = false;
			} else if (x > ww - 1) {
				x = ww - 1; inbounds = false;
			}
			myGun.setX(x);
			return inbounds;
		}
	}
	static void fireGun() {		
		if (myGun.isEnabled()) {
			// A centred gun fires along its turret, with dy negated because Bullet negates it
			// again, so a turret pointing up (negative dy) gives an upward shot; an uncentred gun
			// fires straight up.
			if (myGun.isCentered()) 
				Bullet.fire(myGun.getX(), myGun.getY(), myGun.getDX(), -myGun.getDY());
			else
				Bullet.fire(myGun.getX(), myGun.getY(), 0, Bullet.bulletUpPixels);
		}
	}
	static int getGunX() { return myGun.getX(); }
	static int getGunY() { return myGun.getY(); }
	/** return base turret angle as 0 to 100, use case 1...100 more appealing than 
	 * whether the angle is measured 0 to 180, 0 to -180, etc.
	 */
	static int getGunAngle100() { return myGun.getAngle100(); }
	static int getGunX100() { return myGun.getX100(); }
	/**
	 * Must be called with a nonzero count before setSize, since Mover.setWindow divides by the
	 * bucket count.
	 */
	static void setBuckets(int buckets) {
		Mover.setBuckets(buckets);
		Hits.setBuckets(buckets);
	}
	
	static void setSize(int ww, int hh) {
		Gallery.ww = ww;
		Gallery.hh = hh;
		Mover.setWindow(0, 0, ww, hh);
		myGun.resize(ww, hh);
		Bullet.resizeAll(ww, hh);
		Alien.resizeAll(ww, hh);
	}
	
	static void setDisplayText(Color c,  String ... text) {
		displayColor = c;
		displayText = text;
	}
	static void draw(Graphics g) {
		try {
			g.setColor(Color.BLACK);
			g.fillRect(0, 0, ww, hh);
			int x = 80;
			int y = 50;
			int h = 60;
			if (displayText != null) {
				g.setColor(displayColor);
				g.setFont(g.getFont().deriveFont(Font.BOLD, 50f));
				for (String text : displayText) {
					g.drawString(text, x,y);
					y += h;
				}
			}
			Alien.drawAll(g);
			Bullet.drawAll(g);
			Explosion.drawAll(g);
			Fragment.drawAll(g);
			myGun.draw(g);
		} catch(Exception ex) {
			GameInstance.getGameInstance().reportExceptionInfo(ex);
			System.out.println("Casey in Gallery.draw(): exception "+ex.toString()+" occurred...trying to swallow it and continue.");
		}
	}
	
	static void next() {
		Alien.moveAll();
		Bullet.moveAll();
		Explosion.moveAll();
		Fragment.moveAll();
		// find bullets that hit aliens
		int bBullet = Bullet.bulletUpPixels;
		try {
			for (Bullet b : Bullet.all) {
				if (!b.dead) {
					for (Alien a : Alien.all) {
						// A bullet hits when it is within the alien's width horizontally and
						// within one bullet step vertically.
						if (a.dead || Math.abs(b.x - a.x)>a.alienWidth || Math.abs(b.y - a.y) > bBullet)
							continue;
						// The bullet is only marked here; the next Bullet.moveAll removes it
						// without reporting a miss.
						b.dead = true;
						a.hit();
						Explosion.create(b.x, b.y, a);
						break;	// the bullet is spent
					}
				}
			}	} catch (Exception ex) {
			GameInstance.getGameInstance().reportExceptionInfo(ex);
			System.out.println("Casey in Gallery.next(): exception "+ex.toString()+" occurred...trying to swallow it and continue.");
		}
	}
	static void setAlienRange(double minDSP, double maxDSP) {
		Alien.setRange(minDSP, maxDSP);
	}
	static void drawHits(Graphics g, int x, int y, int w, int h) {
		Hits.draw(g, x, y, w, h);
	}

	static void createAlien(AlienObservable a) {
		Alien.create(a);
	}

	static void setColor(Viewable.GameColor gc, Color c) {
		Mover.setColor(gc, c);
	}

	static void setDispatch(Dispatchable dsp) {
		Mover.setDispatch(dsp);
	}

	static void setData(Viewable.GameData gd, int val) {
		switch(gd) {
		case BULLET_SPEED:
			Bullet.bulletUpPixels = val;
			break;
		case ALIEN_SPEED:
			break;
		default:
			break;
		}
	}
	static int getData(Viewable.GameData gd) {
		// Only BULLET_SPEED has a stored value; any other setting reads as -1.
		int ret = -1;
		switch(gd) {
		case BULLET_SPEED:
			ret = Bullet.bulletUpPixels;
			break;
		case ALIEN_SPEED:
			break;
		default:
			break;
		}
		return ret;
	}
}
