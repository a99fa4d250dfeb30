package dutil;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;

public class BoxFmt {

	// Private member variables.
	Graphics2D g2;
	int pixelHeight;
	int ybase;


	/**
	 * Public constructor.
	 * @param g
	 */
	public BoxFmt(Graphics g) {
		// Call the parent class' constructor.
		super();

		g2 = (Graphics2D) g;
		// Figure out how many pixels high the fonts of interest are.
		TextLayout tl = new TextLayout("ANMJQWbdgjpqty", g2.getFont(), g2.getFontRenderContext());
		Rectangle2D rect = tl.getBounds();
		pixelHeight = (int)rect.getHeight();
		// minY is negative above the baseline. A minY of -14 gives ybase 15: the offset from the
		// box top to the baseline, plus one pixel.
		ybase = 1 - (int)rect.getMinY();
	}

	/**
	 * Private utility method to determine if the given string (with the given number of characters) can fit within the space indicated.
	 * @param s
	 * @param numChars
	 * @param Width
	 */
	private boolean canFit(String s, int numChars, int Width) {
		TextLayout tl = new TextLayout(s.substring(0, numChars), g2.getFont(), g2.getFontRenderContext());
		int actWidth = (int)tl.getBounds().getWidth();
		return actWidth <= Width;
	}

	/**
	 * Private utility method to trim the string to fit within the space indicated.
	 * @param s
	 * @param Width
	 * @param minChars
	 * @param midChars
	 * @param maxChars
	 */
	private int trimChars(String s, int Width, int minChars, int midChars, int maxChars) {
		// Binary search for the longest prefix that fits. For 20 chars where 12 fit, midChars goes
		// 10, 15, 12, 13 and the result is 12. It can return 0, and then nothing is drawn.
		if (midChars <= minChars)
			return midChars;
		if (midChars >= maxChars)
			return midChars - 1;
		if (canFit(s, midChars, Width))
			return trimChars(s, Width, midChars, (midChars + maxChars) / 2, maxChars);
		else
			return trimChars(s, Width, minChars, (minChars + midChars) / 2, midChars);
	}

	/**
	 * Write a string centered on x and y.
	 * @param s The string to write. If the string is null or empty we return immediately.
	 * @param x, y The string is centered about x and y.
	 */
	public void drawString(String s, int x, int y) {
		if (s == null || s.length() == 0)
			return;
		TextLayout tl = new TextLayout(s, g2.getFont(), g2.getFontRenderContext());
		int actWidth = (int)tl.getBounds().getWidth();
		actWidth /= 2;
		// Shifts the baseline so the text's vertical middle lands on y. With pixelHeight 20, ybase
		// 15 and y 100, the baseline is at 105.
		g2.drawString(s, x-actWidth, y - pixelHeight / 2 + ybase);
	}

	/**
	 * Write a string centered on x+width/2 and y+height/2.
	 * @param s The string to write.
	 * @param x, y Top left corner of the box in which we write.
	 * @param width, height Width and height of the box in which to write.
	 */
	public void drawString(String s, int x, int y, int width, int height) {
		if (s == null || s.length() == 0)
			return;
		if (canFit(s, s.length(), width)) {
			drawString(s, x + width / 2, y + height / 2);
		} else {
			// Used only when the full string is too wide. The text is cut at the end with no
			// ellipsis.
			int nchars = trimChars(s, width, 0, s.length() / 2, s.length());
			drawString(s.substring(0, nchars), x + width / 2, y + height / 2);
		}
	}

	/**
	 * Utility method.
	 * @param g
	 * @param s
	 * @param x
	 * @param y
	 */
	public static void drawString(Graphics g, String s, int x, int y) {
		// Builds a fresh BoxFmt per call, so the current font is re-measured every time.
		BoxFmt bf = new BoxFmt(g);
		bf.drawString(s, x, y);
	}

	/**
	 * Utility method.
	 * @param g
	 * @param s
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public static void drawString(Graphics g, String s, int x, int y, int width, int height) {
		BoxFmt bf = new BoxFmt(g);
		bf.drawString(s, x, y, width, height);
	}
}
