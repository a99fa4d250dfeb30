/*
 * Builds a vertically stacked game screen with read-only intro text, then an optional titled row
 * holding Quit Game and Play buttons. The panel listens to its own buttons. Quit asks for
 * confirmation before shutting the game down through GameInstance. Play is passed on to the
 * CardPanel listeners as an "arcade" command.
 */
package control;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class AlienGameCardPanel extends CardPanel
{
    protected JPanel     m_introPanel;
    protected JPanel     m_basicControls;
    protected JButton    m_quitGameButton;
    protected JButton    m_playButton;

    /**
     * Only the intro is added here, and the control row appears below it once addBasicControls is
     * called.
     */
    public AlienGameCardPanel(String introText)
    {
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // Add an introduction.
        m_introPanel = new JPanel(new FlowLayout());
        JTextArea text = new JTextArea(StatsInvadersUtil.addNewlinesToString(introText));
        text.setFont(new Font("Courier", Font.BOLD, 24));
        text.setEditable(false);
        text.setOpaque(false);
        m_introPanel.add(text);
        this.add(m_introPanel);
    }

    protected void addBasicControls()
    {
        // Add our basic controls.
        m_basicControls = new JPanel(new FlowLayout());
        m_basicControls.setBorder(
            BorderFactory.createTitledBorder("Game Controls"));

        m_quitGameButton = new JButton("Quit Game");
        m_quitGameButton.addActionListener(this);
        m_basicControls.add(m_quitGameButton);

        m_playButton = new JButton("Play");
        m_playButton.addActionListener(this);
        m_basicControls.add(m_playButton);

        this.add(m_basicControls);
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        if (event.getSource() == m_quitGameButton)
        {
            // Only a result of 0, the index of "Yes" in the options array, exits the game. Any
            // other result leaves it running.
            if (StatsInvadersUtil.showOptionsMessage("Are you sure?",
                "Are you sure you want to quit the game?", null,
                new Object [] { "Yes", "No" }, 1) == 0)
            {
                GameInstance.getGameInstance().stopDestroyAndExit();
            }
        }
        if (event.getSource() == m_playButton)
        {
            // The click is not handled here but fired again with this panel as its source, so the
            // listeners registered through CardPanel decide what "arcade" starts.
            this.fireEvent(
                new ActionEvent(this, 0, "arcade"));
        }
    }

    /**
     * m_playButton is set only by addBasicControls, so that method must run before the panel is
     * first painted.
     */
    @Override
    public void paint(Graphics g)
    {
        super.paint(g);
        // Automatically give the play button focus.
        m_playButton.requestFocusInWindow();
    }
}
