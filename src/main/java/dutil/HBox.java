package dutil;

import java.awt.Rectangle;

/**
 * A layout which divides space into equal horizontal parts.
 * This is roughly equivalent to a 1-by-n GridLayout. Each
 * bounding box will have the same y,height. x,width are
 * adjusted such that each control's width is 1/n'th of the
 * space.
 */
public class HBox extends Layout {

    /** Events must be passed up the existing ControlSet */
    public HBox(ControlSet parent) {
        controlSet = parent;
    }
    
    HBox(ControlSet parent, String ac) {
        controlSet = parent;
        actionCommand = ac;
    }
    /** overridden from Layout. 
     * The HBox adjusts each control's width = total/nItems */
    void resize(Rectangle loc) 
    {
        if (all==null || all.size()==0)
            return;

        int x = loc.x;
        // Integer division drops the remainder. A width of 100 over 3 controls gives 33 each,
        // leaving the last pixel unused.
        int w = loc.width/all.size();
        tmpRect.y = loc.y; 
        tmpRect.height = loc.height; tmpRect.width = w;

        // Loop over all the registered controls, and allow each to
        // layout under the base controls loc.
        for (Ctrl aCtrl : all) {
            tmpRect.x = x;
            // tmpRect is reused for every child, which is only sound because Ctrl.resize copies
            // it.
            aCtrl.resize(tmpRect);
            x += w;
        }
    }
}
