/*
 * Per-bucket stacks of hit markers for the histogram: each hit appends a colour to its bucket and
 * each miss removes markers from the top. draw paints the stacks upward from the bottom of the
 * given area at Mover's bucket column offsets.
 */
package arcade;

import java.awt.Color;
import java.awt.Graphics;

import shared.AlienObservable;

final class Hits {

	static Color alienRed = new Color(255,13,13);
	static Color[][] histogram;
	static int buckets;
	
	static void setBuckets(int buckets) {
		Hits.buckets = buckets;
		clear();
	}
	
	static void clear() {
		histogram = new Color[buckets][];
	}
	
	static void addHit(int bucket, int alienType, Color c) {
		// Normal hits are stored as the alienRed instance, which draw finds by identity to apply
		// the alien colour.
		if (alienType == AlienObservable.TYPE_VALUE_NORMAL) c = alienRed;
		// Arrays grow by one copy per hit, so a bucket's length is always its marker count.
		if (histogram[bucket] == null) {
			histogram[bucket] = new Color[1];
			histogram[bucket][0] = c;
		} else {
			int oldLimit = histogram[bucket].length;
			Color[] t = new Color[oldLimit+1];
			System.arraycopy(histogram[bucket],0,t,0,oldLimit);
			t[oldLimit] = c;
			histogram[bucket] = t;
		}
	}

	static void erase(int bucket, int k) {
		if (0 > bucket || bucket >= buckets) return;
		if (histogram[bucket] == null) return;
		// Removes the last k markers, and the bucket becomes null when k reaches its size; length
		// 3 with k 2 leaves one marker.
		if (histogram[bucket].length - k <= 0) {
			histogram[bucket] = null;
		} else {
			int newLimit = histogram[bucket].length;
			Color[] t = new Color[newLimit - k];
			System.arraycopy(histogram[bucket],0,t,0,newLimit-k);
			histogram[bucket] = t;
		}
	}
	
	static void addMiss(int bucket, int alienType) {
			// For other alien types a miss removes two markers from its own bucket and one from
			// each neighbour; erase ignores neighbours outside the bucket range.
			if (alienType != AlienObservable.TYPE_VALUE_NORMAL) {
				// erase all three buckets
				erase(bucket-1,1);
				erase(bucket,  2);
				erase(bucket+1,1);
			} else {
				erase(bucket,1);
			}
	}
	
	static void draw(Graphics g, int x, int y, int w, int h) {
		int verticalSpacing = 8;
		if (histogram == null) return;
		g.setColor(Color.BLACK);
		g.fillRect(x, y, w, h);
		for (int i=0; i<histogram.length; i++) {
			if (histogram[i] == null) continue;
			Color ia[] = histogram[i];
			for (int j=0; j<ia.length; j++) {
				if (ia[j] == alienRed) {
					if (Mover.alienColor != null) 
						g.setColor(Mover.alienColor);
					else 
						g.setColor(alienRed);
					g.fillOval(x+Mover.xoffsets[i], y+(h-7)-j*verticalSpacing, 7, 7);
				} else {
					g.setColor(ia[j]);
					g.fillOval(x+Mover.xoffsets[i]-1, y+(h-7)-j*verticalSpacing, 9, 7);
				}
			}
		}
	}
}
