/*
 * Builds the configuration page where the player picks a ship colour, a move-and-fire mode and,
 * when the properties allow it, distribution options, and it tracks which options have been
 * unlocked by score. A static block builds parallel tables keyed by option code: label, message,
 * score threshold, unlock order and the starting set. The constructor makes a toggle button for
 * each option, shows only the unlocked ones and pushes the initial settings to the viewer and the
 * game instance. After each level, updateUnlockedOptionsIfNecessary unlocks at most one option,
 * shows its button and saves the list to the user profile, while Play and Help push the current
 * button state again.
 */
package control;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.TitledBorder;

import shared.Viewable;

public class GameOptionsMVC
    extends AlienGameCardPanel
{
  //----------------------------------------  Class Fields
  private static ArrayList<String> s_startingOptions;
  /**
   * Option codes in the order they unlock; the next locked option is always the one at index
   * unlockedOptions.size().
   */
  private static ArrayList<String> s_availableOptions;
  /**
   * Maps a display label such as SHIP_COLOR_RED to its option code; the other tables are keyed by
   * these codes, not by labels.
   */
  private static Hashtable<String,String> s_availableOptionCodes = new Hashtable<String,String>();
  /**
   * Reverse of s_availableOptionCodes: option code to full display label.
   */
  private static Hashtable<String,String> s_availableOptionLabels;
  /**
   * Option code to the text shown when that option is unlocked.
   */
  private static Hashtable<String,String> s_availableOptionMsgs;
  /**
   * Option code to the total score, stored as a String and parsed with Integer.parseInt, that must
   * be strictly exceeded to unlock the option.
   */
  private static Hashtable<String,String> s_availableOptionScoreThresholds;

  /**
   * Display labels; these also serve as button text, or as its source after getShortOptionLabel
   * strips the part up to the colon.
   */
  private static final String DIFF_SHAPES = "Different Shapes";
  private static final String DIFF_CENTERS = "Different Centers";
  private static final String DIFF_SPREADS = "Different Spreads";

  private static final String SHIP_COLOR_RED = "Ship Color: Red";
  private static final String SHIP_COLOR_YELLOW = "Ship Color: Yellow";
  private static final String SHIP_COLOR_GREEN = "Ship Color: Green";
  private static final String SHIP_COLOR_BLUE = "Ship Color: Blue";

  /**
   * The two turret modes get no entry in s_availableOptionCodes, so looking them up gives null and
   * their buttons are created hidden.
   */
  private static final String SHIP_MODE_KEY_TURRET = "Ship Mode: Keyboard Moves Turret";
  private static final String SHIP_MODE_MOUSE_TURRET = "Ship Mode: Mouse Moves Turret";
  private static final String SHIP_MODE_KEY_SHIP = "Ship Mode: Keyboard Moves Ship";
  private static final String SHIP_MODE_MOUSE_SHIP = "Ship Mode: Mouse Moves Ship";

  private static final String HIDE_ONE_DIST = "Hide One Distribution";

  /**
   * Values written to config args as "shipColor" and matched by the switch in
   * passConfigArgsToGameInstanceAndViewer.
   */
  private static final int RED_SHIP = 0;
  private static final int YELLOW_SHIP = 1;
  private static final int GREEN_SHIP = 2;
  private static final int BLUE_SHIP = 3;

  /**
   * Read once when the class loads, so GameInstance.getGameInstance() must already work by then. A
   * missing property or any value other than "true" (case-insensitive) gives false.
   */
  private static boolean s_userAllowedToConfigLevels =
      Boolean.parseBoolean(GameInstance.getGameInstance().getProperties().getProperty("USER_ALLOWED_TO_CONFIG_LEVELS"));
  /**
   * Fills every table before any instance exists. Codes are entered first because the other tables
   * look their keys up in s_availableOptionCodes.
   */
  static
  {
    // The four level options join the tables only when configuration is allowed; otherwise their
    // codes are never registered and every later lookup of them yields null.
    if(s_userAllowedToConfigLevels)
    {
      s_availableOptionCodes.put(DIFF_SHAPES, "ejggtibqft");
      s_availableOptionCodes.put(DIFF_CENTERS, "ejggdfoufst");
      s_availableOptionCodes.put(DIFF_SPREADS, "ejggtqsfbet");
      s_availableOptionCodes.put(HIDE_ONE_DIST, "ijefpofejtu");
    }
    s_availableOptionCodes.put(SHIP_COLOR_RED, "tijqdpmpssfe");
    s_availableOptionCodes.put(SHIP_COLOR_YELLOW, "tijqdpmpszfmmpx");
    s_availableOptionCodes.put(SHIP_COLOR_GREEN, "tijqdpmpshsffo");
    s_availableOptionCodes.put(SHIP_COLOR_BLUE, "tijqdpmpscmvf");
    s_availableOptionCodes.put(SHIP_MODE_KEY_SHIP, "tijqnpeflfztijq");
    s_availableOptionCodes.put(SHIP_MODE_MOUSE_SHIP, "tijqnpefnpvtftijq");

    // Label table keyed by code, used by getOptionLabel and makeOptionVisible.
    s_availableOptionLabels = new Hashtable<String,String>();
    if(s_userAllowedToConfigLevels)
    {
      s_availableOptionLabels.put(s_availableOptionCodes.get(DIFF_SHAPES), DIFF_SHAPES);
      s_availableOptionLabels.put(s_availableOptionCodes.get(DIFF_CENTERS), DIFF_CENTERS);
      s_availableOptionLabels.put(s_availableOptionCodes.get(DIFF_SPREADS), DIFF_SPREADS);
      s_availableOptionLabels.put(s_availableOptionCodes.get(HIDE_ONE_DIST), HIDE_ONE_DIST);
    }
    s_availableOptionLabels.put(s_availableOptionCodes.get(SHIP_COLOR_RED), SHIP_COLOR_RED);
    s_availableOptionLabels.put(s_availableOptionCodes.get(SHIP_COLOR_YELLOW), SHIP_COLOR_YELLOW);
    s_availableOptionLabels.put(s_availableOptionCodes.get(SHIP_COLOR_GREEN), SHIP_COLOR_GREEN);
    s_availableOptionLabels.put(s_availableOptionCodes.get(SHIP_COLOR_BLUE), SHIP_COLOR_BLUE);
    s_availableOptionLabels.put(s_availableOptionCodes.get(SHIP_MODE_KEY_SHIP), SHIP_MODE_KEY_SHIP);
    s_availableOptionLabels.put(s_availableOptionCodes.get(SHIP_MODE_MOUSE_SHIP), SHIP_MODE_MOUSE_SHIP);

    // Messages passed with the label to showNewConfigOptionMsg when an option unlocks.
    s_availableOptionMsgs = new Hashtable<String,String>();
    if(s_userAllowedToConfigLevels)
    {
      s_availableOptionMsgs.put(s_availableOptionCodes.get(DIFF_SHAPES),
          "TO_DO");
      s_availableOptionMsgs.put(s_availableOptionCodes.get(DIFF_CENTERS),
          "TO_DO");
      s_availableOptionMsgs.put(s_availableOptionCodes.get(DIFF_SPREADS),
          "TO_DO");
      s_availableOptionMsgs.put(s_availableOptionCodes.get(HIDE_ONE_DIST),
          "TO_DO");
    }
    s_availableOptionMsgs.put(s_availableOptionCodes.get(SHIP_COLOR_RED),
        "The red ship is the starting option; it's the slowest ship in the game.");
    s_availableOptionMsgs.put(s_availableOptionCodes.get(SHIP_COLOR_YELLOW),
        "The yellow ship moves and shoots faster than the red ship.");
    s_availableOptionMsgs.put(s_availableOptionCodes.get(SHIP_COLOR_GREEN),
        "The green ship moves and shoots faster than the yellow ship.");
    s_availableOptionMsgs.put(s_availableOptionCodes.get(SHIP_COLOR_BLUE),
        "The blue ship moves and shoots faster than the green ship.");
    s_availableOptionMsgs.put(s_availableOptionCodes.get(SHIP_MODE_KEY_SHIP),
        "The keyboard controls for this configuration option are:\n\nLeft/right arrow keys: move the ship left/right\nSpace bar: shoot (hold to shoot continuously)");
    s_availableOptionMsgs.put(s_availableOptionCodes.get(SHIP_MODE_MOUSE_SHIP),
        "The mouse controls for this option are simple: just move the mouse in the direction you want the ship to move and click to shoot (hold down the mouse button to shoot continuously).");
    // total points that must be exceeded to unlock each option
    s_availableOptionScoreThresholds = new Hashtable<String,String>();
    // Thresholds are checked only for the option at the head of the locked queue, so an option
    // waits behind earlier ones even if its own threshold is lower.
    if(s_userAllowedToConfigLevels)
    {
      s_availableOptionScoreThresholds.put(s_availableOptionCodes.get(DIFF_SHAPES), "0");
      s_availableOptionScoreThresholds.put(s_availableOptionCodes.get(DIFF_CENTERS), "17000");

      s_availableOptionScoreThresholds.put(s_availableOptionCodes.get(DIFF_SPREADS), "75000");
      s_availableOptionScoreThresholds.put(s_availableOptionCodes.get(HIDE_ONE_DIST), "125000");
    }
    // Options in s_startingOptions get "0", so any positive total passes their check.
    s_availableOptionScoreThresholds.put(s_availableOptionCodes.get(SHIP_COLOR_RED), "0");
    s_availableOptionScoreThresholds.put(s_availableOptionCodes.get(SHIP_MODE_KEY_SHIP), "0");
    s_availableOptionScoreThresholds.put(s_availableOptionCodes.get(SHIP_COLOR_YELLOW), "37000");
    s_availableOptionScoreThresholds.put(s_availableOptionCodes.get(SHIP_COLOR_GREEN), "109000");
    s_availableOptionScoreThresholds.put(s_availableOptionCodes.get(SHIP_MODE_MOUSE_SHIP), "157000");
    s_availableOptionScoreThresholds.put(s_availableOptionCodes.get(SHIP_COLOR_BLUE), "210000");


    // Unlock order. With configuration disabled it is red, key-ship, yellow, green, mouse-ship,
    // blue; with it enabled, the level options are placed among them as shown.
    s_availableOptions = new ArrayList<String>();
    if(s_userAllowedToConfigLevels)
      s_availableOptions.add(s_availableOptionCodes.get(DIFF_SHAPES));
    s_availableOptions.add(s_availableOptionCodes.get(SHIP_COLOR_RED));
    s_availableOptions.add(s_availableOptionCodes.get(SHIP_MODE_KEY_SHIP));
    if(s_userAllowedToConfigLevels)
      s_availableOptions.add(s_availableOptionCodes.get(DIFF_CENTERS));
    s_availableOptions.add(s_availableOptionCodes.get(SHIP_COLOR_YELLOW));
    s_availableOptions.add(s_availableOptionCodes.get(SHIP_COLOR_GREEN));
    s_availableOptions.add(s_availableOptionCodes.get(SHIP_MODE_MOUSE_SHIP));
    if(s_userAllowedToConfigLevels)
      s_availableOptions.add(s_availableOptionCodes.get(DIFF_SPREADS));
    if(s_userAllowedToConfigLevels)
      s_availableOptions.add(s_availableOptionCodes.get(HIDE_ONE_DIST));
    s_availableOptions.add(s_availableOptionCodes.get(SHIP_COLOR_BLUE));

    // Options held before any are earned; the constructor compares its size with the unlocked list
    // to decide whether anything has been earned.
    s_startingOptions = new ArrayList<String>();
    if(s_userAllowedToConfigLevels)
      s_startingOptions.add(s_availableOptionCodes.get(DIFF_SHAPES));
    s_startingOptions.add(s_availableOptionCodes.get(SHIP_COLOR_RED));
    s_startingOptions.add(s_availableOptionCodes.get(SHIP_MODE_KEY_SHIP));

  }

  //----------------------------------------  Instance Fields
  private Viewable m_viewer;
  /**
   * Last values sent out, keyed "shipColor", "shipMode", "diffShapes", "diffCenters",
   * "diffSpreads", "hideOneDist"; created lazily by gatherUpdatedConfigArgs.
   */
  private Hashtable<String,String> m_configArgs;
  /**
   * List of unlocked codes from GameInstance, used only in the constructor to set button
   * visibility.
   */
  private ArrayList<String> m_unlockedOptions;
  /**
   * True while the unlocked list is no longer than the starting list; controls the intro note and
   * the one-time config-options message.
   */
  private boolean m_noOptionsEarnedYet;

  //-- colors
  private JToggleButton m_redShipButton;
  private JToggleButton m_yellowShipButton;
  private JToggleButton m_greenShipButton;
  private JToggleButton m_blueShipButton;
  //-- distribution and move-and-fire options
  private JToggleButton m_diffShapesButton;
  private JToggleButton m_diffCentersButton;
  private JToggleButton m_diffSpreadsButton;
  private JToggleButton m_hideOneDistButton;
  private JToggleButton m_mouseShipButton;
  private JToggleButton m_keyShipButton;
  private JToggleButton m_keyTurretButton;
  private JToggleButton m_mouseTurretButton;

  private JButton m_helpButton;
  /**
   * Every toggle button in creation order; makeOptionVisible searches it by button text.
   */
  private ArrayList<JToggleButton> m_availableOptionButtons;

  /**
   * Kept as a field so actionPerformed can recolour its title when no distribution is selected.
   */
  private TitledBorder m_distributionsBorder;

  //----------------------------------------  Constructor
  public GameOptionsMVC(Viewable viewer)
  {
    // Passes the intro note to the superclass, which shows it in m_introPanel.
    super("\n\nNOTE: You have not earned any configuration options yet, so there is nothing to do on this page.  Click \"Play\" and play the game to earn options, and then return to this Configuration page to upgrade your ship.");
    m_viewer = viewer;

    m_unlockedOptions = GameInstance.getUnlockedOptions();
    m_availableOptionButtons = new ArrayList<JToggleButton>();
    // Example: with configuration disabled the starting list has 2 entries; an unlocked list of 2
    // means nothing earned, so the note is shown.
    m_noOptionsEarnedYet = s_startingOptions.size() == m_unlockedOptions.size();
    m_introPanel.setVisible(m_noOptionsEarnedYet);
    JPanel colorPanel = new JPanel(new FlowLayout()); // color panel
    colorPanel.setBorder(BorderFactory.createTitledBorder("Ship Color"));
    ButtonGroup colorGroup = new ButtonGroup();
    // Colour buttons share a ButtonGroup, so selecting one deselects the others. Red starts
    // selected, and each button is visible only if its code is unlocked.
    m_redShipButton = createAndAddNewToggleButton(getShortOptionLabel(SHIP_COLOR_RED),
                                                  "/images/Ship_red.png", colorPanel, true,
                                                  m_unlockedOptions.contains(s_availableOptionCodes.
                                                      get(SHIP_COLOR_RED)), colorGroup);
    m_yellowShipButton = createAndAddNewToggleButton(getShortOptionLabel(SHIP_COLOR_YELLOW),
                                                     "/images/Ship_yellow.png", colorPanel, false,
                                                     m_unlockedOptions.contains(s_availableOptionCodes.
                                                         get(SHIP_COLOR_YELLOW)), colorGroup);
    m_greenShipButton = createAndAddNewToggleButton(getShortOptionLabel(SHIP_COLOR_GREEN),
                                                    "/images/Ship_green.png", colorPanel, false,
                                                    m_unlockedOptions.contains(s_availableOptionCodes.
                                                        get(SHIP_COLOR_GREEN)), colorGroup);
    m_blueShipButton = createAndAddNewToggleButton(getShortOptionLabel(SHIP_COLOR_BLUE),
                                                   "/images/Ship_blue.png", colorPanel, false,
                                                   m_unlockedOptions.contains(s_availableOptionCodes.
                                                       get(SHIP_COLOR_BLUE)), colorGroup);
    add(colorPanel);

    JPanel moveAndFiremodePanel = new JPanel(new FlowLayout()); // move-and-fire-mode panel
    moveAndFiremodePanel.setBorder(BorderFactory.createTitledBorder("Move and Fire Options"));
    ButtonGroup moveAndFireGroup = new ButtonGroup();
    // Passing null as iconPath creates text-only buttons.
    m_keyTurretButton = createAndAddNewToggleButton(getShortOptionLabel(SHIP_MODE_KEY_TURRET),
                                                   null, moveAndFiremodePanel, false,
                                                   m_unlockedOptions.contains(s_availableOptionCodes.
                                                       get(SHIP_MODE_KEY_TURRET)), moveAndFireGroup);
    m_mouseTurretButton = createAndAddNewToggleButton(getShortOptionLabel(SHIP_MODE_MOUSE_TURRET),
                                                      null, moveAndFiremodePanel, false,
                                                      m_unlockedOptions.contains(s_availableOptionCodes.
                                                          get(SHIP_MODE_MOUSE_TURRET)),
                                                      moveAndFireGroup);
    // Keyboard-moves-ship starts selected, which gatherUpdatedConfigArgs reports as "keyMoveShip".
    m_keyShipButton = createAndAddNewToggleButton(getShortOptionLabel(SHIP_MODE_KEY_SHIP),
                                                  null, moveAndFiremodePanel, true,
                                                  m_unlockedOptions.contains(s_availableOptionCodes.get(SHIP_MODE_KEY_SHIP)),
                                                  moveAndFireGroup);
    m_mouseShipButton = createAndAddNewToggleButton(getShortOptionLabel(SHIP_MODE_MOUSE_SHIP),
                                                    null, moveAndFiremodePanel, false,
                                                    m_unlockedOptions.contains(s_availableOptionCodes.
                                                        get(SHIP_MODE_MOUSE_SHIP)),
                                                    moveAndFireGroup);
    add(moveAndFiremodePanel);

    JPanel distributionsPanel = new JPanel(new FlowLayout()); // item-choice panel
    // The panel is hidden outright when configuration is disallowed. Its buttons still exist, so
    // their selected state keeps feeding the config args.
    distributionsPanel.setVisible(s_userAllowedToConfigLevels);
    m_distributionsBorder =
        BorderFactory.createTitledBorder("Distribution Options (You must select at least one)");
    distributionsPanel.setBorder(m_distributionsBorder);
    // Distribution buttons have no ButtonGroup, so any combination can be on. Shapes starts
    // selected.
    m_diffShapesButton = createAndAddNewToggleButton(DIFF_SHAPES,
        "/images/diffShapes_smaller.png", distributionsPanel, true,
        s_userAllowedToConfigLevels &&
        m_unlockedOptions.contains(s_availableOptionCodes.get(DIFF_SHAPES)), null);
    // Centers and spreads start selected only when configuration is disallowed. With it allowed,
    // only shapes is on at first.
    m_diffCentersButton = createAndAddNewToggleButton(DIFF_CENTERS,
        "/images/diffCenters_smaller.png", distributionsPanel, !s_userAllowedToConfigLevels,
        s_userAllowedToConfigLevels &&
        m_unlockedOptions.contains(s_availableOptionCodes.get(DIFF_CENTERS)), null);
    m_diffSpreadsButton = createAndAddNewToggleButton(DIFF_SPREADS,
        "/images/diffSpreads_smaller.png", distributionsPanel, !s_userAllowedToConfigLevels,
        s_userAllowedToConfigLevels &&
        m_unlockedOptions.contains(s_availableOptionCodes.get(DIFF_SPREADS)), null);
    add(distributionsPanel);

    JPanel advancedPanel = new JPanel(new FlowLayout()); // item-choice panel
    advancedPanel.setVisible(s_userAllowedToConfigLevels);
    advancedPanel.setBorder(BorderFactory.createTitledBorder("Advanced Options"));
    // Starts deselected and, like the distribution buttons, is shown only when allowed and
    // unlocked.
    m_hideOneDistButton = createAndAddNewToggleButton(HIDE_ONE_DIST,
        "/images/diffShapes_smaller.png", advancedPanel, false,
        s_userAllowedToConfigLevels &&
        m_unlockedOptions.contains(s_availableOptionCodes.get(HIDE_ONE_DIST)), null);
    add(advancedPanel);

    addBasicControls(); // basic controls (see AlienGameCardPanel super class)
    m_helpButton = new JButton("Help");
    m_helpButton.addActionListener(this);
    // Inserts Help at index 2 of the inherited basic-controls panel, so it must run after
    // addBasicControls has filled that panel.
    m_basicControls.add(m_helpButton, 2);
    // Sends the starting selections out, so the viewer and GameInstance hold settings before the
    // player clicks anything.
    passConfigArgsToGameInstanceAndViewer();
  }

  //----------------------------------------  Class Methods
  public static ArrayList<String> getStartingOptions()
  {
    // Returns the shared static list itself, so changes by a caller are seen by every instance.
    return s_startingOptions;
  }

  private static ArrayList<String> getAvailableOptions()
  {
    return s_availableOptions;
  }

  public static String[] getAvailableOptionsAsArray()
  {
    // Maps each code to its label in unlock order. A code with no label entry leaves null in that
    // slot.
    String[] optionLabels = new String[s_availableOptions.size()];
    for(int c = 0; c < s_availableOptions.size(); c++)
      optionLabels[c] = s_availableOptionLabels.get(s_availableOptions.get(c));
    return optionLabels;
  }

  private static String getOptionLabel(String optionCode)
  {
    return s_availableOptionLabels.get(optionCode);
  }

  private static String getOptionMsg(String optionCode)
  {
    return s_availableOptionMsgs.get(optionCode);
  }

  private static String getShortOptionLabel(String optionLabel)
  {
    // Keeps the text after the first colon, space included. Example: "Ship Color: Red" becomes "
    // Red", which equals the button text, so makeOptionVisible can match it.
    return (optionLabel.indexOf(":") > -1 ?
            optionLabel.substring(optionLabel.indexOf(":") + 1) : optionLabel);
  }

  //----------------------------------------  Instance Methods
  private JToggleButton createAndAddNewToggleButton(String label, String iconPath, JPanel container, boolean isSelected, boolean isVisible, ButtonGroup group)
  {
    JToggleButton toggleButton;
    // Loads the icon with getClass().getResource, so the path is looked up on the classpath
    // relative to this class.
    if(iconPath == null)
      toggleButton = new JToggleButton(label, false);
    else
      toggleButton = new JToggleButton(label, new ImageIcon(getClass().getResource(iconPath)), false);
    toggleButton.setVerticalTextPosition(AbstractButton.BOTTOM);
    toggleButton.setHorizontalTextPosition(AbstractButton.CENTER);
    toggleButton.addActionListener(this);
    // Selection is set after the listener is added. setSelected does not fire ActionEvents, so
    // this does not reach actionPerformed.
    toggleButton.setSelected(isSelected);
    toggleButton.setVisible(isVisible);
    container.add(toggleButton);
    // Group is null for the distribution and advanced buttons, which toggle on their own.
    if(group != null)
      group.add(toggleButton);
    // Every button is recorded, visible or not, so makeOptionVisible can reveal one later.
    m_availableOptionButtons.add(toggleButton);
    return toggleButton;
  }

  public void setConfigButtonsEnabledStatus(boolean isEnabled)
  {
    // Only the level-option buttons are affected; colour and move buttons stay as they are.
    m_diffShapesButton.setEnabled(isEnabled);
    m_diffSpreadsButton.setEnabled(isEnabled);
    m_diffCentersButton.setEnabled(isEnabled);
    m_hideOneDistButton.setEnabled(isEnabled);
  }

  public boolean isUserAllowedToConfigLevels()
  {
    return s_userAllowedToConfigLevels;
  }

  public void setLevelConfigArgsAndUpdateConfigArgs(Hashtable levArgs)
  {
    // A missing key gives null, and Boolean.parseBoolean(null) is false, so the button is
    // deselected. Values must be Strings or the cast fails.
    m_diffShapesButton.setSelected(Boolean.parseBoolean((String)levArgs.get("diffShapes")));
    m_diffCentersButton.setSelected(Boolean.parseBoolean((String)levArgs.get("diffCenters")));
    m_diffSpreadsButton.setSelected(Boolean.parseBoolean((String)levArgs.get("diffSpreads")));
    m_hideOneDistButton.setSelected(Boolean.parseBoolean((String)levArgs.get("hideOneDist")));
    // Rebuilds the args from buttons before handing them over. Unlike
    // passConfigArgsToGameInstanceAndViewer, the viewer's ship settings are left unchanged.
    gatherUpdatedConfigArgs();
    GameInstance.getGameInstance().setConfigArgs(m_configArgs);
  }

  public void updateUnlockedOptionsIfNecessary()
  {
    ArrayList<String> availableOptions = getAvailableOptions();
    ArrayList<String> unlockedOptions = GameInstance.getUnlockedOptions();

    GameInstance gInst = GameInstance.getGameInstance();
    GameLevel level = gInst.getCurrLevel();
    // Checks the next option in unlock order. Example: with configuration disabled and 2 options
    // unlocked, the next is yellow with threshold 37000; 37000 points fail the check, 37001 pass.
    if(unlockedOptions.size() < availableOptions.size() &&
       gInst.getTotalPoints() > Integer.parseInt(s_availableOptionScoreThresholds.
           get(availableOptions.get(unlockedOptions.size()))))
    {
      // assuming there's at least one more locked option and that the score threshold
      // has been exceeded for that option, and if the use guessed the level correctly:
      if(level.getGuessedCorrectly()) // save new option and give message
      {
        // At most one option unlocks per call, even if the score passes several thresholds.
        String newOption = availableOptions.get(unlockedOptions.size());
        unlockedOptions.add(newOption);
        makeOptionVisible(newOption);
        // The first unlock hides the intro note and shows the general config-options message once,
        // before the message about the new option.
        if(m_noOptionsEarnedYet)
        {
          m_introPanel.setVisible(false);
          GameInstance.getGameInstance().getGameMessagesMVC().showConfigOptionsMsg();
          m_noOptionsEarnedYet = false;
        }
        GameInstance.getGameInstance().getGameMessagesMVC().showNewConfigOptionMsg(getOptionLabel(newOption), getOptionMsg(newOption));
        // save unlockedOptions:
        GameInstance.setUnlockedOptions(unlockedOptions);
        // Stores the new unlocked list under the current subject and study condition with the
        // pre-test form flag.
        StatsInvadersUtil.writeToUserProfile(GameInstance.getSubjId(),
                                             GameInstance.getStudyConditionName(),
                                             GameInstance.getUseTestFormAforPreTest(),
                                             unlockedOptions);
      }

    }
  }

  private void makeOptionVisible(String newOption)
  {
    // Labels with no colon stay whole, which matches the distribution buttons, whose text is the
    // full label.
    String shortLabel = getShortOptionLabel(s_availableOptionLabels.get(newOption));
    // Only the first button whose text matches is shown.
    for(JToggleButton curBtn : m_availableOptionButtons)
      if(shortLabel.equals(curBtn.getText()))
      {
        curBtn.setVisible(true);
        break;
      }
  }

  private boolean gatherUpdatedConfigArgs()
  {
    // Stays false only if every one of the six values equals what was stored before.
    boolean isNewConfig = false;

    // gather all arguments based on buttons:
    String shipColor = "" + (m_blueShipButton.isSelected() ? BLUE_SHIP :
                             m_greenShipButton.isSelected() ? GREEN_SHIP :
                             m_yellowShipButton.isSelected() ? YELLOW_SHIP : RED_SHIP);
    // The checks run in a fixed order, so if several mode buttons were selected, mouse-ship would
    // win. With none selected the mode falls back to "keyMoveShip", just as colour falls back to
    // red.
    String shipMode = (m_mouseShipButton.isSelected() ? "mouseMoveShip" :
                       m_mouseTurretButton.isSelected() ? "mouseMoveTurret" :
                       m_keyTurretButton.isSelected() ? "keyMoveTurret" : "keyMoveShip");
    String diffShapes = "" + m_diffShapesButton.isSelected();
    String diffCenters = "" + m_diffCentersButton.isSelected();
    String diffSpreads = "" + m_diffSpreadsButton.isSelected();
    String hideOneDist = "" + m_hideOneDistButton.isSelected();

    // Hashtable.put returns the old value, or null on the first call, so the first call always
    // reports a new config.
    if(m_configArgs == null)
      m_configArgs = new Hashtable<String,String>();

    // check for differences and put values at the same time; mark config as new if any arg changed
    if(!shipColor.equals(m_configArgs.put("shipColor", shipColor)))
      isNewConfig = true;
    // Each put stores the value and returns the old one for the change check, so no separate get
    // is needed.
    if(!shipMode.equals(m_configArgs.put("shipMode", shipMode)))
      isNewConfig = true;
    if(!diffShapes.equals(m_configArgs.put("diffShapes", diffShapes)))
      isNewConfig = true;
    if(!diffCenters.equals(m_configArgs.put("diffCenters", diffCenters)))
      isNewConfig = true;
    if(!diffSpreads.equals(m_configArgs.put("diffSpreads", diffSpreads)))
      isNewConfig = true;
    if(!hideOneDist.equals(m_configArgs.put("hideOneDist", hideOneDist)))
      isNewConfig = true;

    return isNewConfig;
  }

  private void passConfigArgsToGameInstanceAndViewer()
  {
    // The returned change flag is ignored here; the viewer is updated every time.
    gatherUpdatedConfigArgs();

    // set viewer parameters based on user's config settings:
    switch(Integer.parseInt(m_configArgs.get("shipColor")))
    {
      // Faster ships get a higher SHIP_MAX_SPEED and TURRET_MAX_ROTATE and a lower GUN_FIRE_RATE
      // value: red 4/2/10, yellow 7/3/7, green 10/4/4, blue 13/6/1.
      case RED_SHIP:
        m_viewer.setColor(Viewable.GameColor.GUNSHIP, Color.red);
        m_viewer.setData(Viewable.GameData.SHIP_MAX_SPEED, 4);
        m_viewer.setData(Viewable.GameData.TURRET_MAX_ROTATE, 2);
        m_viewer.setData(Viewable.GameData.GUN_FIRE_RATE, 10);
        break;
      case YELLOW_SHIP:
        m_viewer.setColor(Viewable.GameColor.GUNSHIP, Color.yellow);
        m_viewer.setData(Viewable.GameData.SHIP_MAX_SPEED, 7);
        m_viewer.setData(Viewable.GameData.TURRET_MAX_ROTATE, 3);
        m_viewer.setData(Viewable.GameData.GUN_FIRE_RATE, 7);
        break;
      case GREEN_SHIP:
        m_viewer.setColor(Viewable.GameColor.GUNSHIP, Color.green);
        m_viewer.setData(Viewable.GameData.SHIP_MAX_SPEED, 10);
        m_viewer.setData(Viewable.GameData.TURRET_MAX_ROTATE, 4);
        m_viewer.setData(Viewable.GameData.GUN_FIRE_RATE, 4);
        break;
      case BLUE_SHIP:
        m_viewer.setColor(Viewable.GameColor.GUNSHIP, Color.blue);
        m_viewer.setData(Viewable.GameData.SHIP_MAX_SPEED, 13);
        m_viewer.setData(Viewable.GameData.TURRET_MAX_ROTATE, 6);
        m_viewer.setData(Viewable.GameData.GUN_FIRE_RATE, 1);
        break;
    }
    // USE_KEYBOARD is 1 for either keyboard mode. FIXED_SHIP below is 1 for either turret mode, so
    // the four modes are two independent 0/1 flags.
    m_viewer.setData(Viewable.GameData.USE_KEYBOARD, (m_keyShipButton.isSelected() ||
                                                      m_keyTurretButton.isSelected()) ? 1 : 0);
    // Read straight from the buttons, not from m_configArgs.
    m_viewer.setData(Viewable.GameData.FIXED_SHIP, (m_mouseTurretButton.isSelected() ||
                                                    m_keyTurretButton.isSelected()) ? 1 : 0);
    // Hands over the same Hashtable object that this panel keeps changing, not a copy.
    GameInstance.getGameInstance().setConfigArgs(m_configArgs);
  }

  // to satisfy ActionListener interface:
  public void actionPerformed(ActionEvent e)
  {
    // Handles only the three distribution buttons; hide-one-distribution plays no part in the
    // at-least-one rule.
    if((e.getSource() == m_diffShapesButton) || (e.getSource() == m_diffCentersButton) ||
       (e.getSource() == m_diffSpreadsButton))
    {
      // If all three are off, the title turns red and Play is disabled until one is turned back
      // on.
      if(!(m_diffShapesButton.isSelected()) && !(m_diffCentersButton.isSelected()) &&
         !(m_diffSpreadsButton.isSelected()))
      {
        m_distributionsBorder.setTitleColor(Color.RED);
        m_playButton.setEnabled(false);
      }
      else
      {
        m_distributionsBorder.setTitleColor(Color.BLACK);
        m_playButton.setEnabled(true);
      }
      repaint();
    }
    // Play and Help both push the current selections before acting; Help then sends its own "help"
    // event.
    if((e.getSource() == m_helpButton) || (e.getSource() == m_playButton))
    {
      passConfigArgsToGameInstanceAndViewer();
      if(e.getSource() == m_helpButton)
        fireEvent(new ActionEvent(this, 0, "help"));
    }

    // Every event, including the ones handled above, is also passed to the superclass handler
    // after this method's own work.
    super.actionPerformed(e);
  }

}
