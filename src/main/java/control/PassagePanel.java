/*
 * Shows the reading passage, loaded from passage.html in the Resources folder, in an editor pane
 * that cannot be edited or focused, inside a scroll pane sized from the frame properties. If
 * anything fails while building it, such as the page not loading or a frame size that is not a
 * number, the exception is reported and a label naming the expected URL takes its place. Clicks
 * reach actionPerformed but cause nothing.
 */
package control;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

@SuppressWarnings("serial")
public class PassagePanel extends CardPanel {
	
    private JPanel m_passagePanel;
    private JEditorPane m_passageEditorPane;

	
	public PassagePanel() {
		
		super();

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
        m_passagePanel = new JPanel(new FlowLayout());
        m_passagePanel.setBorder(BorderFactory.createTitledBorder(""));
        JScrollPane passageScrollPane = null;
        try {
            // The pane loads the page from the URL when it is built, so a missing file throws here
            // and goes to the catch below.
            m_passageEditorPane = new JEditorPane(StatsInvadersUtil.getResourceURL("passage.html"));
            m_passageEditorPane.setEditable(false);
            m_passageEditorPane.setFocusable(false);
            // The pane, here, and the viewport, below, are not opaque, so the background behind
            // them shows through instead of a white page.
            m_passageEditorPane.setOpaque(false);
            m_passageEditorPane.setRequestFocusEnabled(false);
            passageScrollPane = new JScrollPane(m_passageEditorPane);
            passageScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
            passageScrollPane.getViewport().setOpaque(false);
            int frameWidth = Integer.parseInt(GameInstance.getGameInstance().getProperties().getProperty("FRAME_WIDTH"));
            int frameHeight = Integer.parseInt(GameInstance.getGameInstance().getProperties().getProperty("FRAME_HEIGHT"));
            // The scroll pane leaves 20 pixels of width and 50 of height to the frame; with the
            // defaults of 1000 by 785 it is 980 by 735.
            passageScrollPane.setPreferredSize(new Dimension(frameWidth - 20, frameHeight - 50));
            m_passagePanel.add(passageScrollPane);
        }
        catch (Exception e) {
            StatsInvadersUtil.reportExceptionInfo(e);
            // Exceptions from a bad frame size also end here, so this label can show even when the
            // file exists.
            m_passagePanel.add(new JLabel("Failed to find passage at location " +
                    StatsInvadersUtil.getResourceURL("passage.html")));
        }
        add(m_passagePanel);
	}
	

	public void actionPerformed(ActionEvent e) {
	}


} // end class PassagePanel
