/*
 * Builds a vector of a given length, either along a direction (dx, dy), where a zero direction
 * gives (0, scale), or at an angle in degrees.
 */
package arcade;

import java.awt.geom.Point2D;

class Function {

	static Point2D getScaledVector(int dx, int dy, int scale) {
		double vecLen = Math.sqrt(dx*dx + dy*dy);
		if (vecLen == 0) return new Point2D.Double(0,scale);
		double mult = scale / vecLen;
		return new Point2D.Double(dx * mult,dy * mult);
	}
	// angle in degrees, measured from the positive x axis
	static Point2D getScaledVector(int angle, int scale) {
		double radians = Math.toRadians(angle);
		double dy = Math.sin(radians) * scale;
		double dx = Math.cos(radians) * scale;
		return new Point2D.Double(dx,dy);
	}
}
