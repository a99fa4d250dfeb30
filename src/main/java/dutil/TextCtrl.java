/*
 * A text-only label, with no background or bevel, drawn yellow on hover, white when enabled and
 * light grey when disabled. It fires its action command, which defaults to the text, on click
 * while enabled.
 */
package dutil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

public class TextCtrl extends Ctrl{
	String text;
	int fontSize;
	Font myFont;
	
	public TextCtrl() {
		super();
		setHoverRefresh(true);
	}
	
	public TextCtrl(String txt) {
		this();
		text = txt;
		actionCommand = txt;
	}

	public TextCtrl(String txt, int fontSize) {
		this();
		text = txt;
		actionCommand = txt;
		this.fontSize = fontSize;
	}

	
	public void setText(String txt) {
		text = txt;
	}
	
	
	public void paint(Graphics g) {
		if (hover)
			g.setColor(Color.YELLOW);
		else if (enabled)
			g.setColor(Color.WHITE);
		else
			g.setColor(Color.lightGray);
		// The font is derived lazily once, as in the button; a size of 0 keeps the current font.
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
