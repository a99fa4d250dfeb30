package arcade;

import dutil.Art;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.LinkedList;

import shared.AlienObservable;

/**
 * Each alien falls down a fixed column chosen from its observed value; x is reset from that column
 * on every draw.
 */
final class Alien extends Mover {
	static LinkedList<Alien> all = new LinkedList<Alien>();

	static double dmin, dmax;
	static int hit_count, miss_count;
	
	int downPixels;
	AlienObservable dp;
	int bucketIndex;
	Color color;
	int explosionType;
	int alienType;
	int left, top;
	int alienWidth, alienHeight;

	static synchronized void drawAll(Graphics g) {
		for (Alien a:all) a.draw(g);
	}

	static synchronized void resizeAll(int ww, int hh) {
	}
	
	/** Erase all of the aliens from the screen, but do not count them as misses
	 */
	static void clear() {
		// The counters are reset here, so clear() also zeroes the scores reported by
		// Gallery.getScores().
		hit_count = miss_count = 0;
		for (Alien a:all) {
			if (!a.dead) {
				// Only live aliens become stale, so an alien already reported as hit or missed
				// keeps that state.
				a.dp.setState(AlienObservable.STATE_STALE);
			}
		}
		all.clear();
	}

	static void setRange(double min, double max) { dmin = min; dmax = max; }
	
	static synchronized void moveAll() {
		// Removal is deferred to a second loop because removing from the list while iterating it
		// would throw ConcurrentModificationException.
		LinkedList<Alien> deadAliens = new LinkedList<Alien>();
		for (Alien a:all) 
			if (a.move()) deadAliens.add(a);
		for (Alien a:deadAliens) all.remove(a);
	}
	
	static synchronized void create(AlienObservable dp)	{
		double obsValue = dp.getX();
		// These limits are fetched anew on every create, so they replace any values given to
		// setRange.
		dmin = dsp.getMinObsValueForLevel();
		dmax = dsp.getMaxObsValueForLevel();
		// The value range maps linearly onto buckets columns, e.g. dmin 0, dmax 10, 5 buckets: obs
		// 4 gives bucket 2, obs 10 gives 5.
		int bucketIndex = (int)((obsValue - dmin) / (dmax-dmin) * buckets);
		if (bucketIndex == buckets) bucketIndex--; // snap highest-ranked xlevel into the top bucket
		// Values outside [dmin, dmax] give no alien; they are only logged.
		if (0 <= bucketIndex  && bucketIndex < buckets)
			new Alien(0, minY, bucketIndex, dp);
		else
			System.out.println("Alien.create() error: range("+dmin+","+dmax+") obs="+obsValue);
	}
	
	private Alien(int x, int y, int bucketIndex, AlienObservable dp) {
		super(x, y);
		all.add(this);
		this.dp = dp;
		this.bucketIndex = bucketIndex;
		this.explosionType = 0;
		this.alienType = dp.getObsType();
		this.color = dp.getColor();
		downPixels = dp.getSpeed(); 
		explosionType = dp.getExplosionType();
		Dimension d = dp.getSize();
		left = d.width / 2;
		top = d.height / 2;
		alienWidth = d.width;
		alienHeight = d.height;
	}

	/** The alien has taken a bullet hit.
	 * Mark it dead and record the hit in the histogram.
	 */
	void hit() {
		// The dead check makes hit() and miss() exclusive and one-shot, so each alien is counted
		// at most once.
		if (dead) return;
		dead = true;
		dp.setState(AlienObservable.STATE_HIT);
		hit_count++;
		Hits.addHit(bucketIndex, alienType, color);
	}
	
	void miss() {
		if (dead) return;
		dead = true;
		dp.setState(AlienObservable.STATE_MISSED);
		miss_count++;
		Hits.addMiss(bucketIndex,alienType);
	}
	
	/** Animate the descent of an alien. Remove the alien when it 
	 * has been hit, or when it reaches the bottom.
	 */
	boolean move()	{
		y += downPixels;
		// This runs before the dead test; for an alien already hit, miss() returns early, so
		// nothing is counted twice.
		if (y >= maxY) { // reaching the bottom counts as a miss
			miss();
			return true;
		}
		else if (dead) // already hit
			return true; 
		else
			return false;
	}
	
	void draw(Graphics g) {
		g.setColor(color);
		// The hit test in Gallery.next reads this x, so an alien not yet drawn still has x 0.
		x = xoffsets[bucketIndex];
		g.drawImage(Art.getBI(dp.getImageFileName(), true) ,x-left,y-top,alienWidth, alienHeight,null);
	}	
}
