/*
 * A clickable control that shows one image from its list, centred in its screen rectangle, and
 * moves to the next image on each click. The index wraps back to the first image, and each click
 * marks the control dirty and fires its event. With an empty list it paints a dark grey box
 * crossed by two diagonals. With no list at all it paints nothing and ignores clicks. Hover
 * outlines the image or box in white.
 */
package dutil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Vector;

public class ImageCtrl extends Ctrl{
	Vector<BufferedImage> images; 
	int imageIndex = 0;
	
	/**
	 * This constructor leaves images null, so nothing is painted and clicks do nothing until
	 * setImage is called.
	 */
	public ImageCtrl(String cmd) {
		super();
		setHoverRefresh(true);
		actionCommand = cmd;
	}

	public ImageCtrl(String cmd, BufferedImage ...imgs) {
		super();
		setActionCommand(cmd);
		setHoverRefresh(true);
		images = new Vector<BufferedImage>(Arrays.asList(imgs));
		hover = false;
	}

	public void setImage(BufferedImage ...imgs) {
		images = new Vector<BufferedImage>(Arrays.asList(imgs));
		// The index is reset because the new list may be shorter than the old one.
		imageIndex = 0;
	}
	
	public void paint(Graphics g) {
		if (images == null) return;
		int wid = screenLoc.width;
		int hgt = screenLoc.height;
		int x = 0;
		int y = 0;
		if (images.size() > 0){
			BufferedImage img = images.get(imageIndex);
			// Centring offset: a 30-wide image in a 50-wide area lands at x=10. A larger image
			// gives a negative offset and is clipped on both sides.
			int ix = (wid - img.getWidth())/2;
			int iy = (hgt - img.getHeight())/2;
			g.drawImage(img,ix,iy,null);
			if (hover) {
				g.setColor(Color.white);
				g.drawRect(ix,iy, img.getWidth()-1, img.getHeight()-1);
			}
		}else{
			g.setColor(Color.darkGray);
			g.fillRect(x, y, wid, hgt);
			if (hover)
				g.setColor(Color.white);
			else
				g.setColor(Color.lightGray);
			g.drawRect(x, y, wid, hgt);
			g.drawLine(x, y, x+wid, y+hgt);
			g.drawLine(x, y+hgt, x+wid, y);		
		}

	}
	 
	public void mouseClicked(CtrlEvent e) {
		if (images == null) return;
		// With an empty list the index goes to 1, then wraps straight back to 0.
		imageIndex++;
		if (imageIndex >= images.size())
			imageIndex = 0;
		setDirty();
		fireEvent();
	}


}
