/*
 * Shows the splash image above a row of mode buttons and starts a program mode when one is
 * clicked. At first only Demo Mode, Study Mode and Play are visible. Demo Mode changes no mode: it
 * hides itself and Study Mode and shows Play with the proportion, passage and two test buttons.
 * Each of the other buttons passes its own mode string to GameInstance.initProgramMode, which
 * handles the rest of the switch.
 */
package control;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class SplashPanel extends CardPanel {

    private JPanel m_splashPanel;
    private JPanel m_buttonPanel;
    private JLabel m_splashLabel;
    /**
     * The buttons are fields so that actionPerformed can tell them apart by identity and change
     * their visibility.
     */
    private JButton m_demoButton, m_studyButton, m_distModeButton, m_propModeButton,
            m_passageModeButton, m_testAModeButton, m_testBModeButton;
	
    
    public SplashPanel() {
		
		super();

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
        m_splashPanel = new JPanel();
        m_splashPanel.setLayout(new FlowLayout());
        // The 80-pixel top margin places the image below the top of the frame.
        m_splashPanel.setBorder(BorderFactory.createEmptyBorder(80,20,20,20));
        m_splashLabel = new JLabel(""); m_splashLabel.setIcon(
                StatsInvadersUtil.createImageIcon("StatsInvaders_SplashScreen.png", this.getClass()));
        m_splashPanel.add(m_splashLabel);
        // The strut is 20 pixels narrower than the frame width, 980 with the default 1000, so the
        // FlowLayout's preferred width is at least that wide.
        m_splashPanel.add(Box.createHorizontalStrut(
                Integer.parseInt(GameInstance.getGameInstance().getProperties().getProperty("FRAME_WIDTH")) - 20));
        add(m_splashPanel);
        
        m_buttonPanel = new JPanel(new FlowLayout());
        m_buttonPanel.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
        m_demoButton = new JButton("Demo Mode");
        // Every button sends its clicks to this panel's actionPerformed.
        m_demoButton.addActionListener(this);
        m_studyButton = new JButton("Study Mode");
        m_studyButton.addActionListener(this);
        m_distModeButton = new JButton("Play");
        m_distModeButton.addActionListener(this);
        // Play starts visible beside Demo Mode and Study Mode. The proportion, passage and test
        // buttons take their places in the row but stay hidden until Demo Mode shows them.
        m_distModeButton.setVisible(true);
        m_propModeButton = new JButton("Play in Proportion Mode");
        m_propModeButton.addActionListener(this);
        m_propModeButton.setVisible(false);
        m_passageModeButton = new JButton("Read the Passage");
        m_passageModeButton.addActionListener(this);
        m_passageModeButton.setVisible(false);
        m_testAModeButton = new JButton("Take Test Form A");
        m_testAModeButton.addActionListener(this);
        m_testAModeButton.setVisible(false);
        m_testBModeButton = new JButton("Take Test Form B");
        m_testBModeButton.addActionListener(this);
        m_testBModeButton.setVisible(false);
        m_buttonPanel.add(m_demoButton);
        m_buttonPanel.add(m_studyButton);
        m_buttonPanel.add(m_distModeButton);
        m_buttonPanel.add(m_propModeButton);
        m_buttonPanel.add(m_passageModeButton);
        m_buttonPanel.add(m_testAModeButton);
        m_buttonPanel.add(m_testBModeButton);
        add(m_buttonPanel);
	}
	
	
	/**
	 * The event source is compared by identity with each button field, and the first match is
	 * handled. Demo Mode only changes which buttons are visible and stays on this panel. After it,
	 * Demo Mode and Study Mode are hidden and nothing here shows them again. The others map to the
	 * mode strings study, dist, prop, passage, testA and testB.
	 */
	public void actionPerformed(ActionEvent e) {
        if (e.getSource() == m_demoButton) {
            m_demoButton.setVisible(false);
            m_studyButton.setVisible(false);
            m_distModeButton.setVisible(true);
            m_propModeButton.setVisible(true);
            m_passageModeButton.setVisible(true);
            m_testAModeButton.setVisible(true);
            m_testBModeButton.setVisible(true);
        }
        else if (e.getSource() == m_studyButton) {
            GameInstance.getGameInstance().initProgramMode("study");
        }
        else if (e.getSource() == m_distModeButton) {
            GameInstance.getGameInstance().initProgramMode("dist");
        }
        else if (e.getSource() == m_propModeButton) {
            GameInstance.getGameInstance().initProgramMode("prop");
        }
        else if (e.getSource() == m_passageModeButton) {
            GameInstance.getGameInstance().initProgramMode("passage");
        }
        else if (e.getSource() == m_testAModeButton) {
            GameInstance.getGameInstance().initProgramMode("testA");
        }
        else if (e.getSource() == m_testBModeButton) {
            GameInstance.getGameInstance().initProgramMode("testB");
        }
	}


} // end class SplashPanel
