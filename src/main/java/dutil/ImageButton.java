/*
 * Draws one of a list of images centered in its bounds with a two-pixel bevel, and moves to the
 * next image on each click. ControlSet paints it through a Graphics limited to screenLoc, so all
 * drawing is in local coordinates. A click advances the index, asks for a repaint and fires an
 * ActionEvent with this button's action command. Hover refresh is turned on so that entering or
 * leaving repaints the white hover outline.
 */
package dutil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Vector;

/** This button displays images centered in its bounds. */
public class ImageButton extends Ctrl {
    
    /**
     * Stays null until setImage is called; while null, paint and mouseClicked do nothing.
     */
    Vector<BufferedImage> images;
    int imageIndex = 0;
    
    Color buttonBackground;
    Color brighter;
    Color darker;
       
    public ImageButton(String ac, Color bg) {
        super();
        setHoverRefresh(true);
        actionCommand = ac;
        buttonBackground = bg;
        // The bevel colors are derived once from the background color given here.
        brighter = bg.brighter();
        darker = bg.darker();
    }
    
    /**
     * Calling this with no arguments leaves an empty list, which paint draws as a dark box with an
     * X.
     */
    public void setImage(BufferedImage... theImages) {
        images = new Vector<BufferedImage>(Arrays.asList(theImages));
        imageIndex = 0;
    }
    
    public void paint(Graphics g2) {
        if (images==null) return;
        int w = screenLoc.width;
        int h = screenLoc.height;
        int x = 0, y = 0;
        if (images.size()>0) {
            BufferedImage bi = images.get(imageIndex);
            int bw = bi.getWidth();
            int bh = bi.getHeight();
            // For example, bounds 100 wide and an image 60 wide give x = 20; an image larger than
            // the bounds gets a negative offset.
            x = (w - bw)/2;
            y = (h - bh)/2;
            g2.drawImage(bi, x, y, null);
            
            // Draw a shadow below and right.
            Point tl = new Point(x - 1, y - 1);
            Point tr = new Point(x + bw, y - 1);
            Point bl = new Point(x - 1, y + bh);
            Point br = new Point(x + bw, y + bh);
            g2.setColor(brighter);
            g2.drawLine(tl.x, tl.y, tr.x, tr.y);
            g2.drawLine(tl.x, tl.y, bl.x, bl.y);

            g2.setColor(darker);
            g2.drawLine(bl.x, bl.y, br.x, br.y);
            g2.drawLine(tr.x, tr.y, br.x, br.y);

            // Each corner moves one pixel further out, so the second ring makes the bevel two
            // pixels wide.
            tl.translate(-1, -1);
            tr.translate(1, -1);
            bl.translate(-1, 1); 
            br.translate(1, 1);
            g2.setColor(brighter);
            g2.drawLine(tl.x, tl.y, tr.x, tr.y);
            g2.drawLine(tl.x, tl.y, bl.x, bl.y);

            g2.setColor(darker);
            g2.drawLine(bl.x, bl.y, br.x, br.y);
            g2.drawLine(tr.x, tr.y, br.x, br.y);
            if (hover) {
                g2.setColor(Color.white);
                g2.drawRect(x, y, bi.getWidth() - 1, bi.getHeight() - 1);
            }
        } else {  // Draw a border and an X to signify no image.
            g2.setColor(Color.darkGray);
            g2.fillRect(x, y, w, h);
            if (hover) {
                g2.setColor(Color.white);
            } else {
                g2.setColor(Color.lightGray);
            }

            g2.drawRect(x, y, w, h);
            g2.drawLine(x, y, x + w, y + h);
            g2.drawLine(x, y + h, x + w, y);
        }
    }
    
    public void mouseClicked(CtrlEvent e) {
        if (images==null) return;
        // For example, with three images the index goes 2 to 3 and wraps back to 0.
        imageIndex++;
        if (imageIndex>= images.size())
            imageIndex = 0;
        setDirty();
        fireEvent();
    }
}
