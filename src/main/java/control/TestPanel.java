package control;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.Timer;

public class TestPanel extends CardPanel {

	// Private member variables.
	private boolean m_isPreTest;
	private String m_testFormVersion;
	private JPanel m_itemPanel;
	private JTextArea m_itemPromptTextArea;
	private JLabel m_iconLabel;
	private JTextArea m_itemResponseTextArea;
	private ArrayList<Hashtable<String, String>> m_itemsArrayList;
	private int m_currItem = 0;
	private JPanel m_instructionPanel;
	private JLabel m_instructionLabel;
	private JPanel m_buttonPanel;
	private JButton m_nextButton;
	private JButton m_finishButton;
	private long m_itemStartTime;
	private Timer m_timer;
	private Timer m_nextButtonTimer;


	/**
	 * Public constructor.
	 * @param isPreTest Whether this panel is for the pre-test, or not.
	 * @param formAFlag Whether the first-administered test form is A (as opposed to B).
	 */
	public TestPanel(boolean isPreTest, boolean formAFlag) {
		// Call the parent class' constructor.
		super();

		// Store the parameter values in member variables.
		m_isPreTest = isPreTest;

		// Set the layout manager for the panel.
		this.setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

		// Initialize the item panel.
		m_itemPanel = new JPanel();
		m_itemPanel.setLayout(new BoxLayout(m_itemPanel, BoxLayout.PAGE_AXIS));
		m_itemPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		JPanel horizontalPromptPanel = new JPanel();
		horizontalPromptPanel.setLayout(new BoxLayout(horizontalPromptPanel, BoxLayout.LINE_AXIS));
		m_itemPromptTextArea = new JTextArea("");
		m_itemPromptTextArea.setFont(new Font("Times", Font.PLAIN, 24));
		m_itemPromptTextArea.setEditable(false);
		m_itemPromptTextArea.setOpaque(false);
		m_itemPromptTextArea.setLineWrap(true);
		m_itemPromptTextArea.setWrapStyleWord(true);
		m_itemPromptTextArea.setFocusable(false);
		Dimension textAreaSize = new Dimension(500, 250);
		m_itemPromptTextArea.setMaximumSize(textAreaSize);
		m_itemPromptTextArea.setPreferredSize(textAreaSize);
		horizontalPromptPanel.add(m_itemPromptTextArea);
		m_iconLabel = new JLabel("");
		horizontalPromptPanel.add(m_iconLabel);
		m_itemPanel.add(horizontalPromptPanel);
		m_itemResponseTextArea = new JTextArea("");
		m_itemResponseTextArea.setEditable(true);
		m_itemResponseTextArea.setOpaque(true);
		m_itemResponseTextArea.setLineWrap(true);
		m_itemResponseTextArea.setWrapStyleWord(true);
		m_itemResponseTextArea.setRows(20);
		JScrollPane scrollPane = new JScrollPane(m_itemResponseTextArea);
		m_itemPanel.add(scrollPane);
		// The strut holds the panel to FRAME_WIDTH minus 20 pixels (800 gives 780). The property
		// must hold a plain integer, or construction throws.
		m_itemPanel.add(Box.createHorizontalStrut(Integer.parseInt(GameInstance.getGameInstance().getProperties().getProperty("FRAME_WIDTH")) - 20));
		this.add(m_itemPanel);

		// Initialize the instruction panel.
		m_instructionPanel = new JPanel(new FlowLayout());
		m_instructionPanel.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
		m_instructionLabel = new JLabel("");
		m_instructionPanel.add(m_instructionLabel);
		this.add(m_instructionPanel);

		// Initialize the button panel
		m_buttonPanel = new JPanel(new FlowLayout());
		m_buttonPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		m_nextButton = new JButton("Next");
		m_nextButton.addActionListener(this);
		m_finishButton = new JButton("Finish");
		m_finishButton.addActionListener(this);
		m_finishButton.setVisible(false);
		m_buttonPanel.add(m_nextButton);
		m_buttonPanel.add(m_finishButton);
		this.add(m_buttonPanel);

		// Set the filename of the appropriate test items file.
		m_testFormVersion = m_isPreTest == formAFlag ? "A.txt" : "B.txt";

		// Get the array list of items for this test form.
		m_itemsArrayList = getItemsArrayList();
		// Shows the first item. If the list is empty (for example, no items file), this goes
		// straight to the closing text and the Finish button.
		displayNextItem();
	}

	/**
	 * Private method to display the next test item.
	 */
	private void displayNextItem() {
		// Determine whether there is another item.
		if (m_currItem < m_itemsArrayList.size()) {
			// Get the information for this item.
			Hashtable<String, String> itemInfoHash = m_itemsArrayList.get(m_currItem);
			// NUM_SECS is taken verbatim up to the end marker, without trimming, so it must be
			// digits only or parseInt throws.
			int numSecs = Integer.parseInt(itemInfoHash.get("NUM_SECS"));
			if ("LONG_FREE_RESPONSE".equals(itemInfoHash.get("ITEM_TYPE"))) {
				m_instructionLabel.setText("[Type your response above and click \"Next\" when finished.  You will have " + numSecs + " seconds for this response.]");
			} else if ("MULTIPLE_CHOICE".equals(itemInfoHash.get("ITEM_TYPE"))) {
				m_instructionLabel.setText("[Type one of the options above and click \"Next\" when finished.]");
			}

			// Set the icon label.
			ImageIcon imageIcon = StatsInvadersUtil.createImageIcon(itemInfoHash.get("ICON"), this.getClass());
			// Falls back to the blank image when the item's icon cannot be loaded.
			m_iconLabel.setIcon((imageIcon != null ? imageIcon : StatsInvadersUtil.createImageIcon("BlankPanel_image_larger.png", this.getClass())));

			// The next button's action command carries the current item's code.
			m_nextButton.setActionCommand(itemInfoHash.get("ITEM_CODE"));

			// Set the item prompt.
			m_itemPromptTextArea.setText(itemInfoHash.get("PROMPT"));

			// Clear any existing text in the response text area.
			m_itemResponseTextArea.setText("");
			// Puts the caret in the response area so typing starts there without a click.
			m_itemResponseTextArea.requestFocusInWindow();
	        
			// Create and start the item time limit timer.
			m_timer = new Timer((1000 * numSecs), this);
			m_timer.setRepeats(false);
			m_timer.start();
	        
			// Create and start the "enable next button" timer.
			m_nextButtonTimer = new Timer(5000, this);  // Wait five seconds.
			m_nextButtonTimer.setRepeats(false);
			m_nextButtonTimer.start();

			// Disable the next button temporarily.
			m_nextButton.setEnabled(false);

			// Set the starting time for this item.
			m_itemStartTime = System.currentTimeMillis();
		} else {
			// The last item's time limit stops, so it cannot record that item again on the end
			// screen. m_timer is still null when no item was ever shown.
			if (m_timer != null) {
				m_timer.stop();
			}

			// Set the icon label.
			m_iconLabel.setIcon(StatsInvadersUtil.createImageIcon("BlankPanel_image_larger.png", this.getClass()));

			// Display the text for the end of the test or study.
			String text = (m_isPreTest
				? "You're all done!  Press \"Finish\" below to continue."
				: "You've completed the study!  Press \"Finish\" below to close the program, and then feel free to use the internet until the experimenter releases you."
			);
			// The end screen reuses the prompt area for the closing text.
			m_itemPromptTextArea.setText(text);

			// Hide some GUI elements that should no longer be needed.
			m_itemResponseTextArea.setVisible(false);
			m_instructionLabel.setText("");
			m_nextButton.setVisible(false);
			m_finishButton.setVisible(true);
		}
	}

	/**
	 * Private utility method to gather information about all the items.
	 */
	private ArrayList<Hashtable<String, String>> getItemsArrayList() {
		ArrayList<Hashtable<String, String>> ret = new ArrayList<Hashtable<String, String>>();

		// Open the text file that has all the test items in it.
		File itemsFile = new File(StatsInvadersUtil.getResourcePath() + m_testFormVersion);
		if (itemsFile.exists()) {
			try {
				// Read all the file contents into a string buffer.
				BufferedReader br = new BufferedReader(new FileReader(itemsFile));
				StringBuilder fileContents = new StringBuilder(2000);
				String line = br.readLine();
				while (line != null) {
					fileContents.append(line);
					// readLine strips line terminators. Putting "\n" back lets the "\n"-prefixed
					// markers below match.
					fileContents.append("\n");
					line = br.readLine();
				}
				br.close();

				// Process all the file contents, one item at a time, and populate the array list.
				Hashtable<String, String> itemHash = new Hashtable<String, String>();
				// Each pass removes the parsed item from the front, and the last item clears the
				// buffer, so the loop ends.
				while (fileContents.length() > 0) {
					itemHash = trimNextItemFromFileContents(fileContents);
					if (itemHash != null) {
						ret.add(itemHash);
					}
				}
			} catch (Exception ex) {
				// Any read or parse failure is reported here, and the items parsed before it are
				// still returned.
				StatsInvadersUtil.reportExceptionInfo(ex);
			}
		}

		// Return the result.
		return ret;
	}

	/**
	 * Private utility method to trim the next item's information from the file contents.
	 * @param fileContents
	 */
	private static Hashtable<String, String> trimNextItemFromFileContents(StringBuilder fileContents) {
		Hashtable<String, String> itemInfoHash = new Hashtable<String, String>();

		// Find all the boundaries in the given file contents.
		int codeStart = fileContents.indexOf("ITEM_CODE=");
		int typeStart = fileContents.indexOf("\nITEM_TYPE=");
		int iconStart = fileContents.indexOf("\nICON=");
		int promptStart = fileContents.indexOf("\nPROMPT=");
		int numSecsStart = fileContents.indexOf("\nNUM_SECS=");
		int itemEnd = fileContents.indexOf("\nEND_OF_ITEM");

		// Populate the hash.
		itemInfoHash.put("ITEM_CODE", fileContents.substring(codeStart + 10, typeStart));
		itemInfoHash.put("ITEM_TYPE", fileContents.substring(typeStart + 11, iconStart));
		itemInfoHash.put("ICON", fileContents.substring(iconStart + 6, promptStart));
		itemInfoHash.put("PROMPT", fileContents.substring(promptStart + 8, numSecsStart));
		itemInfoHash.put("NUM_SECS", fileContents.substring(numSecsStart + 10, itemEnd));

		// Remove this item from the file contents, and get ready for the next pass.
		int nextItemStart = fileContents.indexOf("ITEM_CODE", itemEnd);
		// When no further ITEM_CODE follows (-1), the whole buffer is cleared, which ends the
		// caller's loop.
		fileContents.delete(0, (nextItemStart > 0 ? nextItemStart : fileContents.length()));

		// Return the results.
		return itemInfoHash;
	}

	/**
	 * Method to capture data.
	 */
	public void captureData() {
		// The public entry passes true, and the internal calls pass false.
		captureData(true);
	}
	private void captureData(boolean isTestTimeUp) {
		// Get the amount of time elapsed.
		long itemTimeElapsed = System.currentTimeMillis() - m_itemStartTime;

		// Capture the details for this item.
		String responseText = m_itemResponseTextArea.getText().replace("\n", "<br>");

		// The internal calls come after m_currItem has moved on; the public one, when the whole
		// test's time is up, records the item still on screen, if there is one.
		if (!isTestTimeUp || m_currItem < m_itemsArrayList.size()) {
			// The Next button's action command still holds the answered item's code.
			StatsInvadersUtil.writeToDataFile("#" + (m_isPreTest ? "pre" : "post") + "-test form "
				+ m_testFormVersion.charAt(0) + " item " + m_nextButton.getActionCommand()
				+ " time " + itemTimeElapsed + " ms answer: " + responseText + "\n");
		}
		// Once the whole test's time is up, this panel's item timers record nothing more. Both
		// are still null when no item was ever shown.
		if (isTestTimeUp && m_timer != null) {
			m_timer.stop();
			m_nextButtonTimer.stop();
		}
	}

	/**
	 * This method is invoked from the buttons and any timers that may be underway.
	 * @param ae
	 */
	@Override
	public void actionPerformed(ActionEvent ae) {
		// Both timers and both buttons report here, and the event source tells them apart. Events
		// from a timer created for an earlier item no longer equal m_timer or m_nextButtonTimer,
		// so they match no branch.
		if (ae.getSource() == m_nextButton) {  // Move to the next item.
			// Go to the next item.
			m_currItem++;
			// Capture the results.
			captureData(false);
			// Display the next item.
			displayNextItem();
		} else if (ae.getSource() == m_finishButton) {  // Move to the next programmatic phase.
			// Stop the timer, if any item was ever shown.
			if (m_timer != null) {
				// Stops the current item's time limit so it cannot fire after leaving this panel.
				// m_timer is still null when no item was ever shown.
				m_timer.stop();
			}
			GameInstance.getGameInstance().moveToNextProgramMode();
		} else if (ae.getSource() == m_nextButtonTimer) {  // Enable the next button.
			m_nextButton.setEnabled(true);
		} else if (ae.getSource() == m_timer) {  // Move to the next item.
			// Go to the next item.
			m_currItem++;
			// Capture the results.
			captureData(false);
			// Display the next item.
			displayNextItem();
		}
	}
}
