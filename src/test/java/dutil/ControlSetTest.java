/*
 * Feeds made-up mouse events to a ControlSet over a bare panel and records what one anonymous
 * control receives, then moves an image button and an image control onto their second image,
 * shortens their image lists and paints them. The Panel stub is both a JPanel and an
 * ActionListener, with a handler that does nothing, so only the controls' own behaviour shows.
 */
package dutil;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JPanel;

import org.junit.Test;

/** The game's buttons (jobs 2 and 3): the mouse reaching them, and the images they show. */
public class ControlSetTest
{
    static class Panel extends JPanel implements ActionListener
    {
        public void actionPerformed(ActionEvent e) {}
    }

    /**
     * An event at (x, y) with time and modifiers zero, one click and no popup trigger.
     */
    static MouseEvent at(JPanel panel, int id, int x, int y)
    {
        return new MouseEvent(panel, id, 0, 0, x, y, 1, false);
    }

    @Test
    public void dragAndReleaseGoToThePressedControlInItsCoordinates()
    {
        Panel panel = new Panel();
        ControlSet set = new ControlSet(panel);
        final List<String> seen = new ArrayList<String>();
        set.add(new Ctrl() {
            public void mouseDragged(CtrlEvent e) { seen.add("drag " + e.x + "," + e.y); }
            public void mouseReleased(CtrlEvent e) { seen.add("release " + e.x + "," + e.y); }
        });
        // The first two numbers act as the control's origin: the drag at (50, 60) arrives as (50 -
        // 10, 60 - 20) = (40, 40).
        set.resize(10, 20, 100, 50);

        // The move and press at (30, 40) fall inside the resized area, which makes this the
        // pressed control.
        set.mouseMoved(at(panel, MouseEvent.MOUSE_MOVED, 30, 40));
        set.mousePressed(at(panel, MouseEvent.MOUSE_PRESSED, 30, 40));
        set.mouseDragged(at(panel, MouseEvent.MOUSE_DRAGGED, 50, 60));
        // Out of every control before the button comes up.
        set.mouseDragged(at(panel, MouseEvent.MOUSE_DRAGGED, 500, 500));
        // The release at (500, 500) still reaches the pressed control, as (490, 480).
        set.mouseReleased(at(panel, MouseEvent.MOUSE_RELEASED, 500, 500));
        assertEquals(Arrays.asList("drag 40,40", "drag 490,480", "release 490,480"), seen);
    }

    @Test
    public void aShorterImageListIsShownFromItsFirstImage()
    {
        ControlSet set = new ControlSet(new Panel());
        BufferedImage a = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        BufferedImage b = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        ImageButton button = new ImageButton("dist0", Color.gray);
        button.setImage(a, b);
        ImageCtrl picture = new ImageCtrl("picture", a, b);
        BufferedImage screen = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
        for (Ctrl ctrl : new Ctrl[] {button, picture})
        {
            // The field is set by hand so the click handler has a set to work with.
            ctrl.controlSet = set;
            ctrl.mouseClicked(new CtrlEvent());   // on to the second image
        }
        // With the list cut to one image while the second is on show, painting must fall back to
        // the first; the test passes as long as neither paint call throws.
        button.setImage(a);
        picture.setImage(a);
        button.paint(screen.getGraphics());
        picture.paint(screen.getGraphics());
    }
}
