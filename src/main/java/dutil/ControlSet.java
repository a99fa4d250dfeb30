package dutil;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * From a java Panel, create a user interface with called controls;
 * TextButtons, ImageButtons, etc.
 * Each Ctrl has an event (place where the attached ActionListener should
 * check for state changes. In the following example, a TextButton, "button1"
 * and the ControlSet requests that the BoxORama invoke the user-supplied
 * actionPerformed whenever button1 changes any state.
 * <pre>
 * public class BoxORama extends JPanel implements ActionListener {
 *     ControlSet ctrl;
 *     public BoxORama() {
 *         ctrl = new ControlSet(this);
 *         Ctrl button1 = new TextButton("I'm Button \#1");
 *         ctrl.addCtrl(button1);
 *     }
 *
 *     public void actionPerformed(ActionEvent e) {
 *         if (e.getSource() == button1) {
 *            // code to handle all state changes to button1.
 *         }
 *     }
 * }
 * </pre>
 */
public class ControlSet implements MouseListener, MouseMotionListener {

    ActionListener sendEventTo;
    JPanel parentPanel;

    Ctrl base;
    Ctrl hoverCtrl;  // control under the mouse
    Ctrl down;       // control mouse went down on
    boolean dirty;
    Rectangle panelLoc;  // set by resize()
    
    /**
     * Mouse handlers only set this flag. checkDirty then issues at most one repaint per event.
     */
    void setDirty() {dirty = true;}

    Vector<Ctrl> all = new Vector<Ctrl>();
    /**
     * Create a ControlSet.
     * @param parent When a state changes, the parent JPanel is
     * asked to fire an ActionListener. The parent should
     * extends JPanel and implement a method to handle
     * <pre>public void actionPerformed(ActionEvent e) </pre>
     * The ActionEvent will be called with a reference to
     * the Ctrl that fired it.
     */
    public ControlSet(JPanel parent) 
    {
        parentPanel = parent;
        // The parent must also implement ActionListener, or this cast throws ClassCastException.
        sendEventTo = (ActionListener)parent;
        panelLoc = new Rectangle();
        parent.addMouseListener(this);
        parent.addMouseMotionListener(this);
    }
    /**
     *
     * @param some control that is part of this panel.
     */
    public void addCtrl(Ctrl some) {
        all.add(some);
    } 

    /**
     * Register the control which contains all other Ctrls.
     * Often this is a layout object. The base Ctrl should be 
     * called after all the other Ctrls because the parent has to
     * register them with the ControlSet before passing the
     * ControlSet to the next object. The base Ctrl is usually
     * some kind of layout.
     * When the parent object is constructed it should
     * <ul>
     *   <li> Register itself as as a MouseListener and MouseMotionListener
     *   <li> Initialize the base Ctrl with its bounds. */
    public void add(Ctrl some) {
        base = some;
        // The base gets the panel size known at this moment, at origin 0,0. Before any resize()
        // call that size is 0x0.
        base.screenLoc = new Rectangle(0, 0, panelLoc.width, panelLoc.height);
        base.controlSet = this;
    }
    void fireEvent(Ctrl some, String ac) {
        sendEventTo.actionPerformed(new ActionEvent(some, 0, ac));
    }
    void rescan() {
        all.clear();
        base.rescan();
    }
    /** For internal use by Ctrls only. */
    public void reshow() {
        if (hoverCtrl !=null) {
            hoverCtrl.hover = false;
            hoverCtrl.mouseExited();
            hoverCtrl = null;
        }
    }
    /**
     * The child Graphics is translated and clipped to loc, so each Ctrl paints in its own
     * coordinates.
     */
    static Graphics createG(Graphics g, Rectangle loc) {
        return g.create(loc.x, loc.y, loc.width, loc.height);
    }
    void checkDirty() {
        if (dirty) {
            parentPanel.repaint();
            dirty = false;
        }
    }
    void updateHover(MouseEvent me) {
        if (hoverCtrl != null) {
            // Still inside the same control, so no enter or exit callbacks are made.
            if (hoverCtrl.screenLoc.contains(me.getPoint()))
                return;
        }
        // Out of old hoverCtrl; find the new one.
        if (hoverCtrl!=null) {
            hoverCtrl.hover = false;
            hoverCtrl.mouseExited();
            if (hoverCtrl.hoverRefresh)
                setDirty();
            hoverCtrl = null;
        }
        // find never returns invisible or disabled controls, so they never become hoverCtrl.
        Ctrl found = base.find(me.getPoint());
        if (found != null) {
            hoverCtrl = found;
            hoverCtrl.hover = true;
            if (hoverCtrl.hoverRefresh)
                setDirty();
            hoverCtrl.mouseEntered();
        }
    }
    
    /**
     * One instance is shared by every ControlSet and overwritten on each event. A Ctrl must copy
     * the values it needs rather than keep the object.
     */
    static CtrlEvent ce = new CtrlEvent();
    /** MouseMotionListener */
    public void mouseMoved(MouseEvent e) {
        updateHover(e);

        if (hoverCtrl != null)  {
            ce.translate(e.getPoint(), hoverCtrl.screenLoc);
            hoverCtrl.mouseMoved(ce);
        }
        checkDirty();
    }
    /** MouseListener */
    public void mouseClicked(MouseEvent e) {   
        if (hoverCtrl != null)  {
            ce.translate(e.getPoint(), hoverCtrl.screenLoc);
            hoverCtrl.mouseClicked(ce);
        }
        checkDirty();
    }
    /** MouseListener */
    public void mouseEntered(MouseEvent e) {}
    /** MouseListener */
    public void mouseExited(MouseEvent e) {}
    /** MouseListener */
    public void mousePressed(MouseEvent e) {
        if (hoverCtrl != null)  {
            ce.translate(e.getPoint(), hoverCtrl.screenLoc);
            hoverCtrl.mousePressed(ce);
            down = hoverCtrl;
        }
        checkDirty();
    }     
    /** MouseListener */
    public void mouseReleased(MouseEvent e) {
        // Release goes to the control the press started on, even if the mouse is now over
        // another one or over none.
        if (down!=null) {
            ce.translate(e.getPoint(), down.screenLoc);
            down.mouseReleased(ce);
            down = null;
        }
        checkDirty();
    }
    /** MouseMotionListener */
    public void mouseDragged(MouseEvent e) 
    {
        updateHover(e);
        // A drag goes to the control the press started on, in that control's coordinates.
        if (down!=null) {
            ce.translate(e.getPoint(), down.screenLoc);
            down.mouseDragged(ce);
        }
        checkDirty();
    }
    
    /** Look up an refresh each Ctrl screenloc. 
     * The parent calls this when it is resized, panel.getBounds() == (x, y, w, h). */
    public void resize(int x, int y, int w, int h) {
        panelLoc.x = x;
        panelLoc.y = y;
        panelLoc.width = w;
        panelLoc.height = h;
        base.resize(panelLoc);
    }
    /** The parent, eg a JPanel, passes the ControlSet the Graphics. 
     * The ControlSet paints each Ctrl clipped to the Ctrl's screenloc (the Ctrl's bounds). */
    public void paint(Graphics g) {
        // Controls are painted in insertion order, so later ones draw over earlier ones.
        for (Ctrl aCtrl : all) {
            if (aCtrl.isVisible()) {
                Graphics cg = createG(g,aCtrl.screenLoc);
                aCtrl.paint(cg);
                cg.dispose();
            }
        }
    }
}
