/*
 * A button that paints a grey bevelled box with its label centred. The label is cyan on hover,
 * white when enabled and red when disabled. Clicks fire the action command, which defaults to the
 * label text, only while enabled.
 */
package dutil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

public class TextButton extends Ctrl{
	String text;
	int fontSize;
	Font myFont;
	
	public TextButton() {
		super();
		setHoverRefresh(true);
	}
	
	public TextButton(String txt) {
		this();
		text = txt;
		actionCommand = txt;
	}

	public TextButton(String txt, int fontSize) {
		this();
		text = txt;
		actionCommand = txt;
		this.fontSize = fontSize;
	}

	
	public void setText(String txt) {
		text = txt;
	}
	
	
	public void paint(Graphics g) {
		int wid = screenLoc.width;
		int hgt = screenLoc.height;
		g.setColor(Color.GRAY);
		g.fillRect(0, 0, wid-1, hgt-1);
		// Two nested raised bevels, each inset by one more pixel, give the border its depth.
		g.draw3DRect(1, 1, wid-3, hgt-3, true);
		g.draw3DRect(2, 2, wid-5, hgt-5, true);
		if (hover)
			g.setColor(Color.CYAN);
		else if (enabled)
			g.setColor(Color.WHITE);
		else
			g.setColor(Color.RED);
		// The bold font is derived once from the first Graphics' font and then reused. A font size
		// of 0 keeps whatever font the Graphics already holds.
		if (fontSize != 0 && myFont == null) {
			myFont = g.getFont().deriveFont(Font.BOLD, fontSize);
		}
		if (myFont != null) {
			g.setFont(myFont);
		}
		BoxFmt.drawString(g, text, screenLoc.width/2, screenLoc.height/2);
	}
	
	public void mouseClicked(CtrlEvent e) {
		if (enabled) {
			fireEvent();
			setDirty();
		}
	}

}
