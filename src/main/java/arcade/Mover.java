/*
 * Base for every moving object, holding the state they share in statics: window bounds, bucket
 * columns, colours, random source and dispatcher. Each subclass keeps its own list and returns
 * true from move when the object should be dropped.
 */
package arcade;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Random;

import shared.Dispatchable;
import shared.Viewable;

abstract class Mover {
	static Random rnd = new Random();
	static Dispatchable dsp;
	static int minX;
	static int width;
	static int maxX;
	static int minY;
	static int height;
	static int maxY = 1000;
	static int buckets;
	static int[] xoffsets;
	static Color gunColor = Color.GREEN;
	static Color bulletColor = Color.GREEN;
	static Color alienColor = null;
	static Color hitColor = Color.GREEN;
	static Color explosionColor = Color.YELLOW;
	boolean dead;
	int x;
	int y;

	static void _Mover_() {}
	
	static void setDispatch(Dispatchable dsp) {
		Mover.dsp = dsp;
	}
	
	/**
	 * Setting ALIEN to null makes the histogram draw normal hits in its default red.
	 */
	static void setColor(Viewable.GameColor gameColor, Color newColor) {
		switch(gameColor) {
		case GUNSHIP: gunColor = newColor; break;
		case BULLET: bulletColor = newColor; break;
		case HITMARK: hitColor = newColor; break;
		case EXPLOSION: explosionColor = newColor; break;
		case ALIEN: alienColor = newColor; break;
		default:
			break;
		}
	}
	 
	static void setWindow(int x0, int y0, int x99, int y99) {
		minX = x0;
		minY = y0;
		maxX = x99;
		maxY = y99;
		width = maxX - minX;
		height = maxY - minY;
		// Each offset is the centre of a bucket column, e.g. width 800 and 4 buckets give 100,
		// 300, 500, 700; buckets must be nonzero here.
		int starx = width / buckets / 2;
		xoffsets = new int[buckets];
		for (int i=0; i<buckets; i++) {
			xoffsets[i]=starx + i * width/buckets;
		}
	}
	static void setBuckets(int newbuckets) { buckets = newbuckets; }
	
	Mover() {}
	Mover(int x, int y) { this.x = x; this.y =y; };
	
	int getX() {return x;}
	int getY() {return y;}
	void setX(int xx) {x = xx;}
	void setY(int yy) {y = yy;}
	void setXY(int xx, int yy) {x = xx; y = yy;}
	/** @return true when the object should be removed from all[] */
	boolean move() { return false; }
	void resize(int ww, int hh) {}
	abstract void draw(Graphics g);
}
