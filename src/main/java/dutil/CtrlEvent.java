package dutil;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * The mouse position handed to a Ctrl, in that control's own coordinates.
 * The ControlSet keeps one instance and refills it through translate on every event.
 */
public class CtrlEvent {

    /** Position relative to the top left corner of the control. */
    public int x, y;

    /** Takes pt, in panel coordinates, into the coordinates of the control at loc. */
    public void translate(Point pt, Rectangle loc) {
        x = pt.x - loc.x;
        y = pt.y - loc.y;
    }
}
