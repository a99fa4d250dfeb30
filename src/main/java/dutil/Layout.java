/*
 * Base for containers that keep child controls in order and share their ControlSet. Rescans, hit
 * tests and data updates go to each child in turn.
 */
package dutil;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

public abstract class Layout extends Ctrl {

	Rectangle tmpRect = new Rectangle();
	Vector<Ctrl> all = new Vector<Ctrl>();

	public void add(Ctrl c) {
		c.controlSet = controlSet;
		all.add(c);
		// Only leaf controls are registered with the control set; nested layouts are reached
		// through this list instead.
		if (!(c instanceof Layout))
			controlSet.addCtrl(c);
	}
	
	void rescan() {
		for (Ctrl c : all) {
			c.rescan();
		}
	}
	
	Ctrl find(Point p) {
		for (Ctrl c : all) {
			Ctrl f = c.find(p);
			// The first child, in insertion order, that reports a hit wins.
			if (f != null) return f;
		}
		return null;
	}

	public void updateData(int[] v) {
		for (int i=0; i < all.size(); i++) {
			// Value i goes to child i, so v must be at least as long as the child list.
			all.get(i).updateData(v[i]);
		}
		
	}
}
