package dutil;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * This class is extended to various purpose built controls
 * like TextButton, ImageButton.
 * On construction each class must be attached to a JPanel
 * via ControlSet.
 */
public class Ctrl {

    ControlSet controlSet;
    
    /** The current bounding box in screen coordinates.*/
    public Rectangle screenLoc = new Rectangle();
    /** This string appears in the ActionEvent that the control will fire. */
    String actionCommand = "";
    /** If it's not visible, don't draw it or check for mouse events or anything. */
    boolean visible = true;
    /** If it's not enabled, don't allow hover or button events. */
    public boolean enabled = true;
    /** True if the mouse is over this control, false otherwise. */
    public boolean hover = false;
    /** If true, a change in hover state requests a repaint. */
    boolean hoverRefresh = false;
    
    /**
     * Re-registers this control with the ControlSet's painting list after ControlSet.rescan()
     * clears it.
     */
    void rescan() {controlSet.addCtrl(this);}
    
    /** Call to inform the ControlSet that a repaint is required. */
    public void setDirty() {controlSet.setDirty();}
    
    /** Tell the ControlSet to Create an ActionEvent. Pass the
     * Ctrl reference and the current actionCommand. 
     * See ControlSet->fireEvent(). */
    public void fireEvent() 
    {
        // controlSet must be set before firing, or this throws NullPointerException.
        controlSet.fireEvent(this, actionCommand);
    }

    /** 
     * Set the user defined value which will be sent
     * with all ActionEvent ActionCommand that the ControlSet
     * fires. The the user implemented actionPerformed code
     * should call the Ctrls and set actionCommand. */
    public void setActionCommand(String p_actionCommand) {
        actionCommand = p_actionCommand;
    }

    /** 
     * Get the user defined value which will be sent
     * with all ActionEvent ActionCommand that the ControlSet
     * fires. The the user implemented actionPerformed code
     * can set actionCommand or getActionCommand and sort 
     * through them in order to deal with your numerous controls. */
    public String getActionCommand() {
        return actionCommand;
    }
    
    public boolean isVisible() {return visible;}
    /**
     * These setters take a boxed Boolean, so passing null throws NullPointerException on unboxing.
     */
    public void setVisible(Boolean p_visible) {visible = p_visible;}
    public boolean isEnabled() {return enabled;}
    public void setEnabled(Boolean p_enabled) {enabled = p_enabled;}
    public void setHoverRefresh(Boolean p_hover) {
        hoverRefresh = p_hover;
    }
    /** Get the current bounding box of the control */
    public Rectangle getBounds() {return screenLoc;}
    
    void resize(Rectangle loc) {
        // Copies the values rather than keeping loc. HBox passes one reused rectangle to every
        // child, so an override must copy too.
        screenLoc.setBounds(loc);
    }
    Ctrl find(Point pt) {
        // Invisible or disabled controls are never found, so they get no hover or mouse events.
        if (visible && enabled && screenLoc.contains(pt))
            return this;
        return null;
    }
    /** Draw the control in screen coordinates. 
    * Change as your little heart desires. */
    public void paint(Graphics g) {}
    public void updateData(int data) {}
    
    /** 
     * This method is called and controlled by the ControlSet 
     * Defaults do nothing. Override them if you like.
     * NOTE: the ControlSet translate the mouse position to your control coordinates. 
     */
    public void mouseMoved(CtrlEvent e) {}
    /** This method is called and controlled by the ControlSet 
     * Defaults do nothing. Override them if you like.
     * NOTE: the ControlSet translate the mouse position to your control coordinates. 
     */
    public void mouseClicked(CtrlEvent e) {}
    /** This method is called and controlled by the ControlSet 
     * Defaults do nothing. Override them if you like.
     */
    public void mouseEntered() {}
    /** This method is called and controlled by the ControlSet 
     * Defaults do nothing. Override them if you like.
     */
    public void mouseExited() {}
    /** This method is called and controlled by the ControlSet 
     * Defaults do nothing. Override them if you like.
     * NOTE: the ControlSet translate the mouse position to your control coordinates. 
     */
    public void mouseReleased(CtrlEvent e) {}
    /** This method is called and controlled by the ControlSet 
     * Defaults do nothing. Override them if you like.
     * NOTE: the ControlSet translate the mouse position to your control coordinates. 
     */
    public void mousePressed(CtrlEvent e) {}
    /** Defaults do nothing. Override them if you like. */
    public void mouseDragged(CtrlEvent e) {}    
}
