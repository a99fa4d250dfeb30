/*
 * Stacks its children top to bottom in equal-height rows spanning the full width.
 */
package dutil;

import java.awt.Rectangle;

public class VBox extends Layout {
	public VBox(ControlSet cs) {
		controlSet = cs;
	}
	VBox(ControlSet cs, String s) {
		controlSet = cs;
		actionCommand = s;
	}
	void resize(Rectangle r) {
		if (all == null || all.size() == 0)
			return;
		int y = r.y;
		// Integer division: 100 pixels over 3 children gives rows of 33, leaving the last pixel
		// unused.
		int dy = r.height / all.size();
		tmpRect.x = r.x;
		tmpRect.width = r.width;
		tmpRect.height = dy;
		for (Ctrl c : all) {
			tmpRect.y = y;
			// The same scratch rectangle is reused for every child, with only y changing between
			// them.
			c.resize(tmpRect);
			y += dy;
		}
	}
}
