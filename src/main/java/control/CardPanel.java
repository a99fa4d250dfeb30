/*
 * An abstract Swing panel that listens to its own components and relays chosen events to its own
 * listener list. It calls every registered listener in registration order, including duplicates.
 */
package control;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPanel;

public abstract class CardPanel extends JPanel implements ActionListener
{
    Vector<ActionListener> m_listeners = new Vector<ActionListener>();

    void addActionListener(ActionListener l)
    {
        m_listeners.addElement(l);
    }

    void removeActionListener(ActionListener l)
    {
        m_listeners.removeElement(l);
    }

    void fireEvent(ActionEvent event)
    {
        for (ActionListener listener : m_listeners)
        {
            listener.actionPerformed(event);
        }
    }
}
