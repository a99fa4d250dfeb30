package arcade;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;

final class Gun extends Mover {
	private boolean enabled, centered;

	int deltaX = 0, deltaY = 0;
	int turretDX, turretDY; // used to draw the turret line
	
	static final int BASERAD = 8;
	static final int BASEWID = BASERAD*2+1;
	/**
	 * Maps radians 0..pi to 0..100.
	 */
	static final double AMULT100 = 100 / Math.PI;
	boolean isEnabled() { return enabled; }
	boolean isCentered() { return centered; }
	
	Gun() { 
		enabled = false;
		// The gun starts disabled, and stays so until setX is called.
		x = minX + width/2; 
		y = maxY - BASEWID; // lets base and turret fit in bottom area 
		deltaX = 0;
		deltaY = -9;
	}
	
	/**
	 * A position outside minX..maxX disables the gun and leaves x unchanged; setX(-10001) enables
	 * it at the centre.
	 */
	void setX(int xx) {
		enabled = true;
		if (xx == -10001) {
			x = (minX+maxX)/2;
			centered = true;
		} else {
			centered = false;
			if (xx < minX) enabled = false;
			if (xx > maxX ) enabled = false;
			if (enabled) x = xx;
		}
	}

	int getX100() {
		// Position from the left edge as a percentage of the window width, e.g. x 400 in a window
		// from 0 to 800 gives 50.
		return (int)((x-minX)*100.0 / width);
	}
	
	void setAngle(int dx, int dy) {
		deltaX = dx;
		deltaY = dy;
		
		// The turret is BASERAD+bulletUpPixels long, e.g. 8+8 = 16 pixels.
		Point2D vec = Function.getScaledVector(dx, dy, BASERAD+Bullet.bulletUpPixels);
		turretDX = (int)vec.getX();
		turretDY = (int)vec.getY();
	}
	void setAngle(int angle) {
		if (angle < 0) angle = 0;
		else if (angle > 180) angle = 180;
		Point2D vec = Function.getScaledVector(angle, BASERAD+Bullet.bulletUpPixels);
		turretDX = deltaX = (int)vec.getX();
		// Negated because screen y grows downward while the angle is measured with y up.
		turretDY = deltaY = -(int) vec.getY();
	}
	
	int getAngle100() {
		// Reversed so that 0 degrees (right) reads 100 and 180 (left) reads 0, e.g. deltaX 0,
		// deltaY -9 gives 50.
		return 100 - (int)(AMULT100 * Math.atan2(-deltaY, deltaX));
	}
	
	int getDX() {
		return deltaX;
	}
	int getDY() {
		return deltaY;
	}
	
	BasicStroke bstrk = new BasicStroke(5f);
	
	void draw(Graphics g) {
		Graphics2D g2 = (Graphics2D)g;
		if (enabled) {
			g2.setColor(gunColor);
			g2.fillOval(x-BASERAD, y-BASERAD, BASEWID, BASEWID); 
			if (centered) {
				g2.setStroke(bstrk);
				if (turretDX == 0 && turretDY == 0) {
					g2.fillRect(x-2, y-2*BASERAD, 5, BASERAD); 
				} else {
					g2.drawLine(x, y, x+turretDX, y+turretDY); 
				}
			} else {
				g2.fillRect(x-2, y-2*BASERAD, 5, BASERAD); 
			}
		}
	}

	void resize(int ww, int hh) {
		y = maxY - BASEWID; // lets base and turret fit in bottom area
		// A centred gun is recentred on the new width.
		if (centered) setX(-10001);
	}

}
