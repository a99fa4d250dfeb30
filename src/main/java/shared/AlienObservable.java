/*
 * Constants and accessors for an alien that carries a distribution value. These cover its state,
 * whether its value is normal or special, its speed level, explosion shape, size, colour, image
 * file name and delay. getValue comes from DistObservable.
 */
package shared;

import java.awt.Color;
import java.awt.Dimension;

import stat.DistObservable;

public interface AlienObservable extends DistObservable {

	
	//states of an alien.
	public static final int STATE_LIVE = 0;
	public static final int STATE_HIT = 1;
	public static final int STATE_MISSED = 2;
	public static final int STATE_STALE = 3;
	
	//observation types of an alien.
	public static final int TYPE_VALUE_NORMAL = 0;
	public static final int TYPE_VALUE_SPECIAL = 1;
	
	//speeds of an alien.
	public static final int SPEED_CRAWL = 1;	
	public static final int SPEED_SLOW = 2;	
	public static final int SPEED_MEDIUM = 3;	
	public static final int SPEED_FAST = 4;	
	public static final int SPEED_SUPER = 5;	
	public static final int SPEED_ULTRA = 6;	
	public static final int SPEED_HYPER = 7;
	
	//explosion types of an alien.
	public static final int EXPLOSION_CIRCLE = 0;	//general "alien" explosion- circle shaped.
	public static final int EXPLOSION_FRAGS = 1;	//fragment shaped explosion.
	
	//alien sizes.
	public static final Dimension SMALL = new Dimension(10, 4);
	public static final Dimension MEDIUM = new Dimension(20, 7);
	public static final Dimension LARGE = new Dimension(30, 11);
	public static final Dimension HUGE = new Dimension(40, 14);	
	
	int getDelayInMillis();
	
	public double getX();

	public int getState();
	public void setState(int state);

	public int getObsType();
	public void setObsType(int obsType);
	
	public Color getColor();
	
	public int getSpeed();
	
	public int getExplosionType();	

	public Dimension getSize();
	
	public String getImageFileName();
	
}
