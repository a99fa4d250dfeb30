/*
 * Shows the game's pop-up tutorial hints, configuration notices and stage announcements, and keeps
 * a record of each so a Help card can show it again later. Each public show method builds its
 * text, often varied by distribution mode or by which titles were already recorded, and hands it
 * to showMessageAndAddInfo. That method skips hint dialogs when hints are off, times how long the
 * dialog stayed open and reports that to the levels manager. It may add a one-time note about
 * closing too quickly, then records title, text and image in three parallel lists and reveals the
 * Help button with the same label. The Help buttons are built hidden in the constructor.
 * actionPerformed finds the record whose title matches a clicked button's label. For a returning
 * user, the hint preference is settled only by the stage-1 message.
 */
package control;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A Help card whose buttons replay earlier messages. Replay works by matching a button's label to
 * a recorded title, so every title passed to showMessageAndAddInfo must exactly equal a button
 * label for its message to become reachable from the Help page.
 */
public class GameMessagesMVC extends AlienGameCardPanel
{
    /**
     * The hint titles below serve as dialog titles, as Help button labels and as lookup keys in
     * m_shownMsgTitles. A change to one string changes all three uses at once.
     */
    private static final String GAME_START_TITLE = "Welcome to Stats Invaders!";
    private static final String HIT_ALIEN_TITLE = "Hit Alien";
    private static final String BASIC_GAME_GOAL_TITLE = "Basic Game Goal: Identify Pattern of Attack";
    private static final String PRACTICE_STAGE_GOAL_TITLE = "Practice Stage Goal";
    private static final String ACCIDENTAL_DISMISS_TITLE = "Accidentally Dismissed a Message?";
    private static final String SPEC_ALIEN_TITLE = "Special Alien";
    private static final String MISSED_ALIEN_TITLE = "Missed Alien";
    private static final String RIGHT_CHOICE_TITLE = "Correct Attack-Pattern Button Choice";
    private static final String CLICK_TO_END_LEVEL_TITLE = "How to End a Level: The Attack-Pattern Button";
    private static final String MAKE_A_CHOICE_TITLE = "Time to Make a Choice";
    private static final String WRONG_CHOICE_TITLE = "Incorrect Attack-Pattern Button Choice";
    private static final String CONFIG_OPTIONS_TITLE = "Configuration Options";
    private static final String EMP_HISTOGRAM_TITLE = "Record of Destroyed Alien Ships";
    private static final String KEYBOARD_SHORTCUTS_TITLE = "Keyboard Shortcuts";
    private static final String MINI_MODE_TITLE = "MINI_MODE_TITLE_PENDING";
    
    /**
     * Labels for the buttons in the "Gameplay Hints" panel. A hint whose title is not in this
     * array is still recorded, but it never gets a button.
     */
    private static final String[] AVAIL_MSG_TITLES = { 
            GAME_START_TITLE, HIT_ALIEN_TITLE, BASIC_GAME_GOAL_TITLE, PRACTICE_STAGE_GOAL_TITLE,
            ACCIDENTAL_DISMISS_TITLE, SPEC_ALIEN_TITLE, MISSED_ALIEN_TITLE, RIGHT_CHOICE_TITLE, 
            CLICK_TO_END_LEVEL_TITLE, MAKE_A_CHOICE_TITLE, WRONG_CHOICE_TITLE, CONFIG_OPTIONS_TITLE,
            EMP_HISTOGRAM_TITLE, KEYBOARD_SHORTCUTS_TITLE, MINI_MODE_TITLE };
            
    private static final String STAGE_1_TITLE = "Stage 1: Practice";
    private static final String STAGE_2_TITLE = "Stage 2: Two Attack-Pattern Buttons";
    private static final String STAGE_3_TITLE = "Stage 3: Orange Alien Ships";
    private static final String STAGE_4_TITLE = "Stage 4: Yellow Alien Ships";
    private static final String STAGE_5_TITLE = "Stage 5: Green Alien Ships";
    private static final String STAGE_6_TITLE = "Stage 6: Blue Alien Ships";
    private static final String STAGE_7_TITLE = "Stage 7: The Final Stage";
    
    /**
     * Labels for the "Stage Messages" panel. The "Congratulations!" title used for stages beyond 7
     * is not listed, so that message gets no Help button.
     */
    private static final String[] AVAIL_STAGE_TITLES = {
            STAGE_1_TITLE, STAGE_2_TITLE, STAGE_3_TITLE, STAGE_4_TITLE, STAGE_5_TITLE,
            STAGE_6_TITLE, STAGE_7_TITLE };

    /**
     * Choice labels for every repeatable message dialog. Index 0 ends the repeat loop and index 1
     * shows the message again.
     */
    public static final Object[] DISMISS_OPTIONS = { "Stop showing this message",
            "Keep showing this message" };
    /**
     * Index of "Keep showing this message" in DISMISS_OPTIONS. The code passes it to the dialog as
     * its option index argument and also compares the dialog's result against it to decide whether
     * to repeat.
     */
    public static final int SELECTED_DISMISS_OPTION = 1;

    /**
     * Decides whether stage 1 asks the player about hints. It is set once in the constructor and
     * only read afterwards.
     */
    private boolean m_isNewUser;
    /**
     * Starts equal to m_isNewUser, so a returning player gets no hint dialogs until the stage-1
     * message asks and stores the answer. It gates the display of HINT messages and the
     * accidental-dismiss note, but never what gets recorded.
     */
    private boolean m_wantsGameplayHints;
    private boolean m_isDistMode, m_isMiniMode;
    /**
     * Parallel lists: the same index in each holds one shown message's title, text and image name.
     * All three are appended together, and nothing in this class removes entries. A title can
     * appear twice, and then indexOf finds only the earliest record.
     */
    private ArrayList<String> m_shownMsgTitles, m_shownMsgTexts, m_shownMsgImages;
    
    /**
     * m_buttonBoxPanel holds the three titled panels side by side. It stays hidden until the first
     * non-stage message is recorded.
     */
    private JPanel m_buttonBoxPanel, m_hintPanel, m_configPanel, m_stagePanel;
    /**
     * Every Help button from all three panels, in creation order. updateHelpPageWithButton scans
     * it to find buttons by label.
     */
    private ArrayList<JButton> m_buttonsList;
    private JButton m_configButton;

    /**
     * HINT messages appear only when hints are wanted. CONFIG and STAGE messages always appear.
     * Every type except STAGE also reveals the button box on the Help card.
     */
    private enum MSG_TYPE { HINT, CONFIG, STAGE };

    /**
     * Constructor
     * 
     * @param isNewUser
     *            Whether this is a brand-new user
     * @param isDistMode
     *            Whether "distribution mode" is in effect (attack-pattern buttons show
     *            green shapes) rather than pie proportions of special alien ships
     * @param isMiniMode
     *            Whether "mini-mode" is in effect
     */
    public GameMessagesMVC(boolean isNewUser, boolean isDistMode, boolean isMiniMode)
    {
        // Introductory text passed to the superclass. updateHelpPageWithButton later hides
        // m_introPanel and shows the button box in its place.
        super("\n\nNOTE: This Help page keeps a record of all the hints and "
                + "messages you will receive as you play the game.  Because you haven't "
                + "seen any such hints yet, there is nothing to do on this screen for the "
                + "moment.  Click \"Play\" and begin playing the game, and then return "
                + "to this Help page to review any gameplay hint messages you've received.");

        m_isNewUser = isNewUser;
        // New players get hints by default. A returning player's preference stays false until
        // showNewStageMsg(1) asks.
        m_wantsGameplayHints = isNewUser;
        m_isDistMode = isDistMode;
        m_isMiniMode = isMiniMode;

        // These lists must exist before the panels are built, because
        // addButtonsToPanelAndPanelToBoxPanel calls getShownMsgInfo, which calls indexOf on
        // m_shownMsgTitles. Building the panels first would throw a NullPointerException.
        m_shownMsgTexts = new ArrayList<String>();
        m_shownMsgTitles = new ArrayList<String>();
        m_shownMsgImages = new ArrayList<String>();
        m_buttonsList = new ArrayList<JButton>();

        // The box panel is created and added before the three panels because each helper call adds
        // its panel into it. X_AXIS lays the hint, config and stage panels out left to right.
        m_buttonBoxPanel = new JPanel();
        m_buttonBoxPanel.setLayout(new BoxLayout(m_buttonBoxPanel, BoxLayout.X_AXIS));
        m_buttonBoxPanel.setVisible(false);
        add(m_buttonBoxPanel);
        
        m_hintPanel = new JPanel();
        m_hintPanel.setLayout(new BoxLayout(m_hintPanel, BoxLayout.Y_AXIS));
        m_hintPanel.setBorder(BorderFactory.createTitledBorder("Gameplay Hints"));
        // Because the record lists are still empty here, getShownMsgInfo returns null text for
        // every title, so every button starts hidden.
        addButtonsToPanelAndPanelToBoxPanel(m_hintPanel, AVAIL_MSG_TITLES);
        
        m_configPanel = new JPanel();
        m_configPanel.setLayout(new BoxLayout(m_configPanel, BoxLayout.Y_AXIS));
        m_configPanel.setBorder(BorderFactory.createTitledBorder("Configuration Messages"));
        // Configuration buttons take their labels from GameOptionsMVC. A title passed to
        // showNewConfigOptionMsg becomes visible here only if it equals one of those labels.
        addButtonsToPanelAndPanelToBoxPanel(m_configPanel, GameOptionsMVC.getAvailableOptionsAsArray());

        m_stagePanel = new JPanel();
        m_stagePanel.setLayout(new BoxLayout(m_stagePanel, BoxLayout.Y_AXIS));
        m_stagePanel.setBorder(BorderFactory.createTitledBorder("Stage Messages"));
        addButtonsToPanelAndPanelToBoxPanel(m_stagePanel, AVAIL_STAGE_TITLES);

        addBasicControls();

        // Clicks on this button come back to actionPerformed, which turns them into a "config"
        // event rather than a message lookup.
        m_configButton = new JButton("Configure");
        m_configButton.addActionListener(this);
        m_basicControls.add(m_configButton);
    }
    
    /**
     * Helper method to add JButtons with the given titles to a JPanel and to
     * m_buttonsList, then add the JPanel to the button box panel.
     */
    private void addButtonsToPanelAndPanelToBoxPanel(JPanel p_pan, String[] titles)
    {
        // Every button registers this card as its listener, so a Help click reaches
        // actionPerformed carrying the button itself as the event source.
        for (int i = 0; i < titles.length; i++)
        {
            JButton curButton = new JButton(titles[i]);
            curButton.addActionListener(this);
            curButton.setAlignmentX(Component.CENTER_ALIGNMENT);
            // hide the button unless there is actually a message to see:
            curButton.setVisible(getShownMsgInfo(titles[i])[0] != null);

            // Buttons go into the shared list as well as the panel, so updateHelpPageWithButton
            // can find them by label later without walking the panels.
            m_buttonsList.add(curButton);
            p_pan.add(curButton);
        }
        // In a Y_AXIS BoxLayout the 300-pixel strut gives the panel a minimum width even while all
        // its buttons are hidden. Because the strut is added last, buttons moved to the end later
        // sit below it.
        p_pan.add(Box.createHorizontalStrut(300));
        m_buttonBoxPanel.add(p_pan);
    }

    /**
     * Helper method to return [message text, image name] for a message the user has
     * already seen.  If there is no image, null is returned in its place.
     */
    private String[] getShownMsgInfo(String msgTitle)
    {
        // Both slots start as null, so a caller can test element 0 against null to learn whether
        // the title was ever recorded.
        String[] toReturn = { null, null };

        // If there's no message with the given title among the shown 
        // messages, return null for both objects:
        int msgInd = m_shownMsgTitles.indexOf(msgTitle);
        // indexOf returns -1 for an unrecorded title and otherwise the first match. A title
        // recorded twice therefore always yields its earliest text and image.
        if (msgInd != -1)
        {
            toReturn[0] = m_shownMsgTexts.get(msgInd);

            // If the stored image name is "none", set the array element to null:
            toReturn[1] = m_shownMsgImages.get(msgInd);
            // Records can hold either null or "none" for "no image", and both reach the caller as
            // null. For example, a record made with image "none" returns {text, null}.
            if ("none".equals(toReturn[1])) toReturn[1] = null;
        }

        return toReturn;
    }

    /**
     * Convenience method to show a simple message (i.e., no image) and add its info to
     * the stored records.
     */
    private void showMessageAndAddInfo(String msgTitle, String msgText, MSG_TYPE msgType)
    {
        // Delegates with a null image name. The record then stores null, which getShownMsgInfo
        // also reports as no image.
        showMessageAndAddInfo(msgTitle, msgText, msgType, null);
    }
    
    /**
     * Displays a message box with the given text and (optional) image, and adds its
     * information to the stored records.
     */
    private void showMessageAndAddInfo(String title, String msgText, MSG_TYPE msgType, 
            String mainImgName)
    {
        // for all messages, include a blank line after the body text for aesthetics:
        msgText += "\n\n"; 
        
        // Only show certain messages if user said they'd like gameplay hint messages
        if (m_wantsGameplayHints || !(msgType == MSG_TYPE.HINT))
        {
            // *** Step 1: Show the message to the user ***
            // Keep showing it while the user picks "Keep showing this message":
            long startTime = 0, endTime = 0;
            // Seeding the result with the "keep showing" index makes the loop body run at least
            // once.
            int shouldDisplayAgain = SELECTED_DISMISS_OPTION;
            // The dialog returns the index chosen in DISMISS_OPTIONS. This index ("Keep showing this
            // message") redisplays the message; any other value ends the loop.
            while (shouldDisplayAgain == SELECTED_DISMISS_OPTION)
            {
                // The start time resets on every pass, so only the last display is timed. For
                // example, if the player keeps the message after 10 s and then dismisses it after
                // 1 s, viewingTime is 1000.
                startTime = System.currentTimeMillis();
                shouldDisplayAgain = StatsInvadersUtil.showOptionsMessage(title, msgText, 
                        mainImgName, GameMessagesMVC.DISMISS_OPTIONS, 
                        GameMessagesMVC.SELECTED_DISMISS_OPTION);
                endTime = System.currentTimeMillis();
            }
            // Both times stay 0 when the dialog is skipped, but this whole block runs only when
            // the dialog is shown, so the value is always a real duration.
            long viewingTime = endTime - startTime;
            
            // Have GameLevelsManager process the event of seeing the message:
            GameInstance instance = GameInstance.getGameInstance();
            // The title reaches the levels manager wrapped in double quotes, for example "\"Hit
            // Alien\"", and the manager receives one viewing time per message.
            instance.getGameLevelsManager().recordMessageViewingEvent(
                    "\"" + title + "\"", viewingTime);

            // Offer the "Accidentally dismissed" message if they closed the message quickly:
            if (viewingTime < 2000 
                         && !m_shownMsgTitles.contains(ACCIDENTAL_DISMISS_TITLE)
                         && m_wantsGameplayHints)
            {
                // The note appears at most once per session. It is recorded under
                // ACCIDENTAL_DISMISS_TITLE, which fails the contains check on later calls. It also
                // needs hints enabled, even when the message closed quickly was a CONFIG or STAGE
                // message.
                String accidentalDismissText = "You just closed a message very "
                        + "quickly--perhaps by accident?\n\n"
                        + "In case that ever does happen, you can always visit the "
                        + "Help page to see the message you dismissed (or any other "
                        + "messages you've seen, in case you forget something as "
                        + "you play.)";
                
                // The note reuses the same repeat-while-kept loop, seeded again so it displays at
                // least once.
                shouldDisplayAgain = SELECTED_DISMISS_OPTION;
                while (shouldDisplayAgain == SELECTED_DISMISS_OPTION)
                {
                    startTime = System.currentTimeMillis();
                    shouldDisplayAgain = StatsInvadersUtil.showOptionsMessage(
                            ACCIDENTAL_DISMISS_TITLE,
                            accidentalDismissText, null,
                            GameMessagesMVC.DISMISS_OPTIONS,
                            GameMessagesMVC.SELECTED_DISMISS_OPTION);
                    endTime = System.currentTimeMillis();
                    // Unlike the main message, which reports once after its loop, the note reports
                    // a viewing event on every pass, including each time the player chooses to
                    // keep it.
                    GameInstance.getGameInstance().getGameLevelsManager().recordMessageViewingEvent(
                            "\"" + ACCIDENTAL_DISMISS_TITLE + "\"", endTime - startTime);
                }
                
                // The note is recorded before the message that triggered it. Both buttons move to
                // the end of the hint panel, so on the Help page the note's button appears above
                // the triggering message's button.
                updateHelpPageWithButton(ACCIDENTAL_DISMISS_TITLE, MSG_TYPE.HINT);
                m_shownMsgTitles.add(ACCIDENTAL_DISMISS_TITLE);
                m_shownMsgTexts.add(accidentalDismissText);
                // A null image slot, which getShownMsgInfo treats as no image.
                m_shownMsgImages.add(null);
            }
        }

        // Recording happens even when a HINT dialog was skipped because hints are off. Hints
        // earned silently still gain Help buttons, and later contains checks on titles see them.
        updateHelpPageWithButton(title, msgType);
        m_shownMsgTitles.add(title);
        m_shownMsgTexts.add(msgText);
        m_shownMsgImages.add(mainImgName);
    }
    
    /**
     * Helper method which shows the button(s) on the Help screen corresponding to the
     * message just closed by the user, moving each to the bottom of its panel.
     */
    private void updateHelpPageWithButton(String msgTitle, MSG_TYPE msgType)
    {
        // *** Step 2: Update the Help page with the hint button ***
        // Show the message's button on the Help page
        for (int i = 0; i < m_buttonsList.size(); i++)
        {
            // Matching is by exact label across all three panels. Every button with this text is
            // revealed, and a title with no matching button leaves the panels unchanged.
            JButton curButton = m_buttonsList.get(i);
            if (msgTitle.equals(curButton.getText()))
            {
                // Revealing and moving the button leaves it visible for the rest of the session,
                // since nothing here hides a button again.
                curButton.setVisible(true);
                
                // Move the button to the end of the panel, so the buttons show up
                // in the order they were displayed:
                Container curParent = curButton.getParent();
                // Removing and re-adding to the same container puts the button last. Repeated
                // messages keep moving their button down, so button order follows the most recent
                // display.
                curParent.remove(curButton);
                curParent.add(curButton);
            }
        }

        // *** Step 3: If it's the first message, switch to seeing the hint box ***
        // Hide the "introduction" text and show the box with the buttons on it once
        // a non-stage message is closed:
        if (msgType != MSG_TYPE.STAGE && m_introPanel != null)
        {
            // The switch needs a non-stage message, so a stage announcement alone leaves the intro
            // text showing. When m_introPanel is null, the box panel is not made visible here.
            m_introPanel.setVisible(false);
            m_buttonBoxPanel.setVisible(true);
        }
    }

    /**
     * Initialization method to show the first gameplay hint message upon game start
     */
    public void showGameStartMsg()
    {
        String msgText = "You are about to begin shooting alien ships!\n\nTo do so, use the left/right "
                + "arrow keys to rotate the gun turret and press the space bar to shoot.  "
                + "(You can hold down the space bar to shoot continuously.)\n\n"
                + "Try not to let any alien ships reach the ground!";
        
        // A HINT, so a player without hints never sees this dialog, though the message is still
        // recorded.
        showMessageAndAddInfo(GAME_START_TITLE, msgText, MSG_TYPE.HINT);
    }

    /**
     * Method to show when the player has hit their third alien ship. It tries to explain
     * the goal on each level (i.e., to identify the pattern of the alien attack).
     */
    public void showThirdHitAlienMsg()
    {
        // Shows up to three hints in a row. The short hit notice comes first, then the goal
        // explanation, then possibly the practice-stage goal.
        showMessageAndAddInfo(HIT_ALIEN_TITLE, "Good work--your bullet is about "
                + "to destroy another alien ship!\n"
                + "Now that you know how to shoot, it's time to learn your real "
                + "job in the game.", MSG_TYPE.HINT);

        // The "Basic Game Goal" text depends on the game mode and on whether a
        // special alien ship has been seen:
        String msgText = "You'll need to shoot alien ships, of course, but your ultimate goal on each level "
                + "is to understand the pattern the alien ships follow as they drop.  Look "
                + "to the right of the screen.  See the large button with the "
                + (m_isDistMode ? "green" : "pie") + " shape?  That's the attack-pattern "
                + "button.  The shape on the button represents the pattern of the alien "
                + "attack.  \n\nHere's how that works:\n";
        
        // Distribution mode takes precedence. Only in pie mode does the text depend on whether
        // SPEC_ALIEN_TITLE was recorded, which happens whenever showFirstSpecialAlienMsg ran, even
        // with hints off.
        if (m_isDistMode)
        {
            msgText += "The height of the green shape in each part of the button shows "
                    + "how likely an alien ship is to drop in that part of the screen.  "
                    + "(For example, if the green shape has a peak on the "
                    + "left, you can expect more alien ships to drop on the left of the "
                    + "screen than on the right, whereas if the green shape is a rectangle "
                    + "that goes halfway across the button--say, the right "
                    + "half--alien ships are equally likely to appear anywhere on the right "
                    + "part of the screen but will not appear at all on the "
                    + "left part of the screen.)";
        }
        else if (m_shownMsgTitles.contains(SPEC_ALIEN_TITLE))
        {
            msgText += "Remember the \"special\" alien ship you saw?  Well, there will "
                    + "be more of them dropping from time to time.  The differently "
                    + "colored pie wedge on the button shows the proportion of special "
                    + "alien ships you can expect to drop during this level.  "
                    + "(For example, if the pie wedge looks like about a third of the "
                    + "pie, you can expect about one-third of the alien ships that drop "
                    + "to be special.)";
        }
        else
        {
            msgText += "The differently colored pie wedge on the button shows the "
                    + "proportion of \"special\" alien ships you can expect to drop "
                    + "during this level.  (For example, if the pie wedge looks like "
                    + "about a third of the pie, you can expect about one-third of the "
                    + "alien ships that drop to be special.)  Special alien ships are a "
                    + "different shape and color from normal alien ships, and they drop "
                    + "faster and and explode differently when shot, but "
                    + "otherwise they're just like normal alien ships.";
        }
        
        // This goal message is the one that names the attack-pattern button for the player.
        showMessageAndAddInfo(BASIC_GAME_GOAL_TITLE, msgText, MSG_TYPE.HINT);

        // Only offer the practice stage guidance if it's the first stage (if the
        // terminology "Stage 2" isn't already on the Help page):
        if (!m_shownMsgTitles.contains(STAGE_2_TITLE))
        {
            // STAGE_2_TITLE is recorded only by showNewStageMsg(2). Until then the player is taken
            // to be in the practice stage and gets this extra hint.
            msgText = "For this practice stage, you should "
                    + "focus on learning how to associate the different "
                    + (m_isDistMode ? "green" : "pie") + " shapes "
                    + "with different patterns of alien attack.  So take a good look at "
                    + "the attack-pattern button for this level (i.e., the button with "
                    + "the " + (m_isDistMode ? "green" : "pie") + " shape on it), "
                    + "and keep shooting aliens until you decide that "
                    + "you know how the shape on that button relates to "
                    + (m_isDistMode ? "where on the screen alien ships drop "
                            : "the proportions of different types of alien ships ")
                    + "for this level.  As soon as you understand that relationship, "
                    + "you should click the attack-pattern button itself "
                    + "to end this level and move on to the next one.";

            showMessageAndAddInfo(PRACTICE_STAGE_GOAL_TITLE, msgText, MSG_TYPE.HINT);
        }
    }
    
    /**
     * Method to indicate that a "special" alien ship is about to appear.
     */
    public void showFirstSpecialAlienMsg()
    {
        // Not guarded against repeats, so the caller decides when this is the first special alien.
        // A second call would add a duplicate record.
        String msgText = "A \"special\" alien ship is about to appear!  (When you close "
                + "this message, take a second to find the alien ship dropping into the "
                + "top of your screen that's a different color from all the other "
                + "ships; that's the special alien ship.)\n\nYou will see special alien "
                + "ships drop from time to time.  In addition to being a different "
                + "shape and color from normal alien ships, they drop faster and "
                + "explode differently when shot, but otherwise they're "
                + "just like normal alien ships.";

        showMessageAndAddInfo(SPEC_ALIEN_TITLE, msgText, MSG_TYPE.HINT);
    }

    /**
     * Method to indicate that an alien ship has reached the ground.
     */
    public void showFirstMissedAlienMsg()
    {
        String msgText = "An alien ship has reached the ground!  See the little green "
                + "circles to the right of the screen that look like this picture?  They "
                + "keep track of how many alien ships have reached the ground during this "
                + "level.  When you close this message, the first of those green circles "
                + "will turn red.  If enough alien ships reach the ground to turn all of "
                + "the circles red, you will lose the game!";

        // Passes "fullLife.png" as the image, which is stored with the record so the Help replay
        // shows the same picture.
        showMessageAndAddInfo(MISSED_ALIEN_TITLE, msgText, MSG_TYPE.HINT, "fullLife.png");
    }

    /** Method to indicate the user has selected an attack-pattern button */
    public void showFirstRightChoiceMsg()
    {
        // Like most show methods here, this one has no guard against repeats, so callers must call
        // it only once.
        String msgText = "Good job--you've selected the attack-pattern button.  Now "
                + "you're ready to start the next level!  See the button to the right "
                + "of the screen, above the \"Configure Ship\" button?  It says "
                + "different things at different times: \"Start New Game\", \"Play\", "
                + "\"Pause\", \"Proceed\", and \"Start Next Level\".  When you close "
                + "this message, it will say \"Start Next Level\"; just click it to "
                + "continue playing!";

        showMessageAndAddInfo(RIGHT_CHOICE_TITLE, msgText, MSG_TYPE.HINT);
    }
    
    /**
     * Method to emphasize that the only way to end a level is to choose 
     * an attack-pattern button.
     */
    public void showChooseButtonToEndLevelMsg()
    {
        // Has no repeat guard, so each call shows the hint again, when hints are on, and adds
        // another record with the same title.
        String msgText = "Remember, the only way to end each level is to choose which "
                + "attack-pattern button more accurately reflects the pattern of the "
                + "alien attack for this level.  Alien ships will continue to drop until "
                + "you choose an attack-pattern button.";

        showMessageAndAddInfo(CLICK_TO_END_LEVEL_TITLE, msgText, MSG_TYPE.HINT);
    }

    /**
     * Method to indicate it's time to make a choice to end a level.
     */
    public void showFirstMakeAChoiceMsg()
    {
        // Only show this message the first time:
        if (!m_shownMsgTitles.contains(MAKE_A_CHOICE_TITLE))
        {
            String msgText = "Remember, your job on each level is to decide which "
                    + "attack-pattern button better reflects the pattern the alien ships "
                    + "make as they drop.  To help you do this, the game keeps track of "
                    + "what you've seen, and when you've seen enough alien ships that "
                    + "the choice should be clear, the game will ask you to make a "
                    + "choice.  When you close this message, that's what the game "
                    + "will do.\n\nIf you don't feel ready to choose yet, you can "
                    + "click the \"Play\"/\"Pause\" button (it will say \"Proceed\" in a "
                    + "moment) to keep playing by \"buying\" additional alien ships "
                    + "using your Bonus points for this level.  Once your "
                    + "Bonus points are all spent, you'll have to choose an "
                    + "attack-pattern button.\n\nGood luck!";

            showMessageAndAddInfo(MAKE_A_CHOICE_TITLE, msgText, MSG_TYPE.HINT);
        }
    }
    
    /**
     * Method to indicate the user chose the wrong attack-pattern button
     */
    public void showFirstWrongChoiceMsg()
    {
        // The image "fullGuesses.png" is stored with the record and shown again on Help replays.
        String msgText = "You chose the attack-pattern button whose picture *didn't* "
                + "represent the pattern of alien attack for this level.  See the "
                + "little green boxes to the right of the screen that look like this "
                + "picture?  They keep track of how many times you have chosen the "
                + "wrong attack-pattern button.  When you close this message, the "
                + "first of those boxes will get a red \"X\" in it.  If you choose "
                + "the wrong attack-pattern button enough times to put red X's "
                + "in all of the boxes, you will lose the game!";
        
        showMessageAndAddInfo(WRONG_CHOICE_TITLE, msgText, MSG_TYPE.HINT, "fullGuesses.png");
    }

    /**
     * Method for the Configure options feature being unlocked (the first earned option).
     */
    public void showConfigOptionsMsg()
    {
        // CONFIG type, so it appears whether or not hints are wanted. It also reveals the button
        // box on the Help card.
        String msgText = "You've earned a configuration option for your ship!\n\nFrom "
                + "now on, you'll be able to make choices on the Configure Ship page "
                + "by clicking the Configure Ship button at any point during play.";
        showMessageAndAddInfo(CONFIG_OPTIONS_TITLE, msgText, MSG_TYPE.CONFIG);
    }
    
    /**
     * Method to indicate that the user has unlocked the histogram feature.
     */
    public void showEmpHistogramMsg()
    {
        // A HINT, so with hints off it is recorded silently and only reachable through the Help
        // page.
        String msgText = "See the rectangular area to the bottom of the screen that "
                + "has a few little colored dots on it?  That's your record of the "
                + "alien ships you've destroyed this level.  When you close this "
                + "message, the alien ship you just shot will disappear, and a new "
                + "little dot of the same color as the destroyed alien ship will "
                + "appear directly below where you shot it.\n\nYou can use this "
                + "record to help decide the pattern of alien attack for each level, "
                + "but be careful--if an alien ship reaches the ground, it will "
                + "*erase* part of your record near where it lands!";

        showMessageAndAddInfo(EMP_HISTOGRAM_TITLE, msgText, MSG_TYPE.HINT);
    }

    /**
     * Method to explain the keyboard shortcuts
     */
    public void showKeyboardShortcutsMsg()
    {
        // The key list is just text. The actual key bindings are handled outside this method.
        String msgText = "There are buttons on your screen to select a shape to end "
                + "the current level (the attack-pattern buttons), to start/stop/resume "
                + "play, and to visit the Configure Ship or Help pages.  In addition "
                + "to clicking on these buttons using your mouse, you can use keyboard "
                + "shortcuts for them:\n\n"
                + "\"T\": Choose the [t]op attack-pattern button\n"
                + "\"B\": Choose the [b]ottom attack-pattern button\n\n"
                + "\"P\" (or \"Enter\"): [P]ause/[p]lay or start the next level\n"
                + "\"C\": go to [C]onfigure Ship page\n"
                + "\"H\": go to [H]elp page\n\n"
                + "Using these buttons (and a keyboard ship configuration), "
                + "you can play the entire game using only the keyboard!";
        
        showMessageAndAddInfo(KEYBOARD_SHORTCUTS_TITLE, msgText, MSG_TYPE.HINT);
    }
    
    /**
     * Placeholder message for mini mode.
     */
    public void showMiniModeMsg()
    {        
        String msgText = "MINI_MODE_MSG_PENDING";
        showMessageAndAddInfo(MINI_MODE_TITLE, msgText, MSG_TYPE.HINT);
    }

    /**
     * Method to indicate that the user has just unlocked a configuration
     * option and can select it.
     */
    public void showNewConfigOptionMsg(String title, String message)
    {
        // The option title is used three times: as the dialog title, inside the bracketed text,
        // and as the Help button label. For example, title "X" with message "Y" produces a message
        // ending in "[X] Y".
        String msgText = "You've earned a new option!  "
                + "Go to the Configure Ship page to select it."
                + "\n\n[" + title + "] " + message;

        // CONFIG type, so the notice appears even for players who declined hints.
        showMessageAndAddInfo(title, msgText, MSG_TYPE.CONFIG);
    }

    /**
     * Method to indicate that a new stage has been reached.
     * 
     * @param stageNum
     *            The number of the stage being entered
     */
    public void showNewStageMsg(int stageNum)
    {
        // Each branch below sets both variables. Stage numbers outside 1 to 7, such as 0 or 8,
        // reach the final branch and get the "Congratulations!" message.
        String msgTitle = null, msgText = null;
        if (stageNum == 1)
        {
            msgTitle = STAGE_1_TITLE;

            // If this is a returning user, we don't know if they still want gameplay
            // hints, so we ask here:
            if (!m_isNewUser)
            {
                // Only returning players see this question. New players keep the hint preference
                // they got from the constructor.
                String startText = "Our records indicate that you may have played before."
                        + "\nWould you like gameplay hint messages again?";
                // The dialog returns the chosen index in the {"Yes", "No"} array, so a result of 0
                // means Yes.
                int shouldGiveHints = StatsInvadersUtil.showOptionsMessage(msgTitle,
                        startText, null,
                        new Object[] { "Yes", "No" }, 0);

                // Hints are wanted only if "Yes" (index 0) was chosen:
                m_wantsGameplayHints = shouldGiveHints == 0;
            }

            // For new users (or users who want hints), start the tutorial going
            if (m_isNewUser || m_wantsGameplayHints)
            {
                // Show the game start message:
                showGameStartMsg();

                // The new-player or opted-in path first shows the game-start hint, so that hint is
                // recorded, and its button placed, before this stage-1 message.
                msgText = new StringBuilder()
                        .append("This first stage of the game (levels 1 through ")
                        .append(
                                GameInstance.s_properties
                                        .getProperty(
                                                "NUM_LEVELS_PER_STAGE"))
                        .append(") is a "
                                + "\"practice\" stage.  Use this stage to learn how to "
                                + "shoot alien ships and how to identify patterns of "
                                + "alien attack (i.e., ")
                        .append(
                                m_isDistMode ? "where on the screen alien ships drop "
                                        : "the proportions of different types of alien ships ")
                        .append("over the course of a particular level).  You'll "
                                + "learn more about the pattern-of-attack part of the "
                                + "game in a moment, but first, try to shoot a "
                                + "few alien ships!").toString();
            }
            else if (!m_wantsGameplayHints) // Offer "skip practice level" hint for
                                            // returners who don't want gameplay hints:
            {
                // This branch is reached only by a returning player who answered something other
                // than Yes. The text explains that stage and configuration messages will still
                // appear.
                msgText = new StringBuilder()
                        .append("OK, no hint messages this time!  (You'll still get "
                                + "messages for new Stages and when you unlock new "
                                + "configuration options, and you can always go to the "
                                + "Help page to see the hint messages you've earned, "
                                + "even though they won't pop up here.)\n\n")
                        .append("If you want to skip through the practice stage, you can "
                                + "simply click the attack-pattern button (i.e., the large "
                                + "button with the ")
                        .append((m_isDistMode ? "green" : "pie") + " shape) ")
                        .append("as soon as each level begins.")
                        .toString();
            }
        }
        else if (stageNum == 2)
        {
            // Recording this title also stops showThirdHitAlienMsg from offering the
            // practice-stage hint from now on.
            msgTitle = STAGE_2_TITLE;

            String msgText1 = "You have completed the practice stage!\n\n";

            String msgText2 = "By now you should understand how the shape on each "
                    + "attack-pattern button relates to the alien attack pattern "
                    + "(i.e., "
                    + (m_isDistMode ? "where on the screen alien ships drop"
                            : "the proportions of different types of alien ships")
                    + ").\n\n";

            String msgText3 = "From now on, there will be *two* attack-pattern buttons "
                    + "for each level instead of just one.  Your job on each "
                    + "level will be to decide which attack-pattern button more "
                    + "accurately refects the alien attack pattern, and you'll "
                    + "choose that button to end the level.\n\n"
                    + "Try not to guess wrong!";

            // The three parts are joined in a fixed order: the congratulation, then the recap,
            // then the new two-button rule.
            msgText = msgText1 + msgText2 + msgText3;
        }
        else if (stageNum == 3)
        {
            // From stage 3 onward, pie mode gets only the speed and color text. The extra
            // paragraph about the shapes appears only in distribution mode.
            msgTitle = STAGE_3_TITLE;

            msgText = "You have reached a new stage!\n\nNormal alien ships will "
                    + "now be orange, and they will drop a bit faster.\n\n";

            if (m_isDistMode)
            {
                msgText += "Also, the green shapes on the attack-pattern buttons will "
                        + "now be centered in the same place.  That means the "
                        + "\"average\" location for each alien ship dropping will be the "
                        + "same for both attack-pattern buttons, so when you decide "
                        + "which button reflects the alien attack, you'll need "
                        + "to consider other factors (such as the height of each green "
                        + "shape at different parts of the screen).";
            }
        }
        else if (stageNum == 4)
        {
            // Same pattern as stage 3: a basic notice, plus a paragraph about the shapes in
            // distribution mode.
            msgTitle = STAGE_4_TITLE;

            msgText = "You have reached a new stage!\n\nNormal alien ships will now "
                    + "be yellow, and they will drop a bit faster.\n\n";

            if (m_isDistMode)
            {
                msgText += "Also, the green shapes on the attack-pattern buttons will "
                        + "be centered in the same place *and* have the same basic "
                        + "outlines.  That means the only thing that will differ "
                        + "between the buttons is how spread out the green shapes "
                        + "are, so when you decide which button reflects the alien "
                        + "attack, you'll need to consider how likely alien "
                        + "ships are to drop in parts of the screen that are farther "
                        + "from the center of the green shapes.";
            }
        }
        else if (stageNum == 5)
        {
            // Same pattern: distribution mode adds the explanation of the hidden attack-pattern
            // shape.
            msgTitle = STAGE_5_TITLE;

            msgText = "You have reached a new stage!\n\nNormal alien ships will now "
                    + "be green, and they will drop a bit faster.\n\n";

            if (m_isDistMode)
            {
                msgText += "Also, the green shapes on the attack-pattern buttons will "
                        + "go back to having different shapes and centers, but from now "
                        + "on the shape on one of the attack-pattern buttons will be "
                        + "\"hidden\"!  So when you decide which button reflects the "
                        + "alien attack, you'll essentially be deciding whether the "
                        + "visible attack-pattern button's shape *does* or *doesn't* "
                        + "accurately reflect the pattern of the alien attack.  If you "
                        + "decide that the visible button's shape isn't a good reflection "
                        + "of the alien attack, you should choose the attack-pattern "
                        + "button with the hidden shape.";
            }
        }
        else if (stageNum == 6)
        {
            // Same pattern again, with a paragraph about comparing spread against a hidden button
            // in distribution mode.
            msgTitle = STAGE_6_TITLE;

            msgText = "You have reached the penultimate stage!\n\nNormal alien ships will "
                    + "now be blue, and they will drop a bit faster.\n\n";

            if (m_isDistMode)
            {
                msgText += "Also, the green shapes on the attack-pattern buttons will "
                        + "go back to being centered in the same place, and one of "
                        + "the attack-pattern buttons will still be hidden.  So when "
                        + "you decide which button reflects the alien attack, you'll "
                        + "have to compare the visible attack-pattern button's "
                        + "shape and spread with what you observe in the alien "
                        + "attack to decide whether the visible attack-pattern "
                        + "button's shape *does* or *doesn't* accurately reflect "
                        + "the pattern of the alien attack.";
            }
        }
        else if (stageNum == 7)
        {
            // Stage 7 keeps the stage-6 color and speed, and its text says so.
            msgTitle = STAGE_7_TITLE;

            msgText = "You have reached the final stage!\n\nNormal alien ships will "
                    + "still be blue, and they will drop at the same speed.\n\n";

            if (m_isDistMode)
            {
                msgText += "However, the green shapes on the attack-pattern buttons "
                        + "will be centered in the same place *and* have the same "
                        + "basic outlines, and one of the attack-pattern buttons "
                        + "will still be hidden.  So when you decide which button "
                        + "reflects the alien attack, you'll have to compare the "
                        + "visible attack-pattern button's and spread with what "
                        + "you observe in the alien attack to decide whether the "
                        + "visible attack-pattern button's spread *does* or "
                        + "*doesn't* accurately reflect the pattern of the alien "
                        + "attack.";
            }
        }
        else
        {
            // Reached for any stage number outside 1 to 7. The title matches no Help button, so
            // this message is recorded but cannot be replayed from the Help page.
            msgTitle = "Congratulations!";

            msgText = "You are an expert alien-shooter!  From here on out, things "
                    + "will just keep getting harder...\n\nHow long will you be "
                    + "able to keep playing?";
        }
        
        // Show the message if any of the branches set the text:
        if (msgText != null)
        {
            // STAGE type: shown whether or not hints are wanted, and it never switches the Help
            // card from the intro text to the button box.
            showMessageAndAddInfo(msgTitle, msgText, MSG_TYPE.STAGE);
        }
    }
    
    @Override
    public void actionPerformed(ActionEvent aE)
    {
        // The superclass handles the event first. This class then adds its own handling for the
        // Configure button and the Help buttons.
        super.actionPerformed(aE);
        // Checked before the generic JButton case, so a Configure click is never treated as a
        // message lookup.
        if (aE.getSource() == m_configButton)
            fireEvent(new ActionEvent(this, 0, "config"));
        else if (aE.getSource() instanceof JButton)
        {
            // The button's label is the lookup key into m_shownMsgTitles.
            String msgTitle = ((JButton)aE.getSource()).getText();
            String[] msgInfo = getShownMsgInfo(msgTitle);
            
            // A null text means the title was never recorded, so nothing is shown. Buttons without
            // records stay hidden anyway.
            if (msgInfo[0] != null)
            {
                // Replays the stored text and image. A title recorded more than once replays its
                // earliest record.
                StatsInvadersUtil.showMessage(msgTitle, msgInfo[0], msgInfo[1]);
            }
        }
    }
}
