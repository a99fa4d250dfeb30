/*
 * Runs one session of the study as a single shared instance that steps through program modes:
 * splash, reading passage, pre-test or post-test, and the game in full or "mini" form. Static
 * profile state (subject, study condition, mode, test form) is set first through setUserProfile or
 * initProgramMode. init then builds a card panel, and setUpForCurrentProgramMode adds and shows
 * the cards for the current mode and starts a one-shot timer for non-demo conditions. When the
 * timer fires, actionPerformed saves test answers or ends the running game, shows a "Time is Up"
 * dialog and calls moveToNextProgramMode, which picks the next mode from the study condition and
 * rebuilds the cards or exits. During play it answers the game's Dispatchable queries, passing
 * most of them to GameLevelsManager and keeping the points and bonus itself.
 */
package control;

import arcade.View;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.Timer;

import shared.AlienObservable;
import shared.Dispatchable;
import shared.Viewable;

/**
 * This class coordinates all the interaction between View, GameOptionsMVC, 
 * GameMessagesMVC and GameLevelsManager, and is composed of those elements.
 */
public class GameInstance implements Dispatchable, ActionListener
{
    /**
     * Constructor arguments are, in order: display name, givePre, game mode, showPassage,
     * givePost. The four demo constants are the only ones whose names contain "demo", and that
     * substring is what turns off the time limits and changes the end-of-time message.
     */
    public static enum STUDY_COND {APPLES("Apples", true, PROPORTION_MODE, true, true), 
        ORANGES("Oranges", true, DISTRIBUTION_MODE, true, true), 
        PEARS("Pears", true, PROPORTION_MODE, false, true), 
        BANANAS("Bananas", true, DISTRIBUTION_MODE, false, true), 
        NECTARINES("Nectarines", true, PROPORTION_MODE, true, true), 
        MANGOES("Mangoes", true, PROPORTION_MODE, false, true), 
        DIST_DEMO("Dist demo", false, DISTRIBUTION_MODE, false, false), 
        PROP_DEMO("Prop demo", false, PROPORTION_MODE, false, false), 
        PASSAGE_DEMO("Passage demo", false, DISTRIBUTION_MODE, true, false),
        TEST_DEMO("Test demo", false, PROPORTION_MODE, false, true);
    
        String name; // name of study condition
        boolean givePre;
        /**
         * The value getGameMode returns; a distribution-mode condition also switches
         * GameMessagesMVC into its distribution variant.
         */
        int gameMode;
        /**
         * Read by moveToNextProgramMode: after the game, true sends the player to the passage
         * before any post-test.
         */
        boolean showPassage;
        /**
         * Read by moveToNextProgramMode: false ends the program instead of giving the post-test.
         */
        boolean givePost;
        
        STUDY_COND(String s, boolean givePre, int gameMode, boolean showPassage, boolean givePost)
                { this.name = s; this.givePre = givePre; this.gameMode = gameMode; 
                  this.showPassage = showPassage; this.givePost = givePost; } 
    }
    
    /**
     * Loaded once when the class is initialised; the time limits, bonus factors and limits are
     * read from it as strings through Integer.parseInt, so a missing key throws
     * NumberFormatException when that value is used.
     */
    public static Properties s_properties = 
        StatsInvadersUtil.initPropertiesFile();

	public static final String GAME_TITLE = "Stats Invaders";
	
	/**
	 * These card names double as action commands; actionPerformed matches incoming commands
	 * against them without regard to case.
	 */
	public static final String CONFIG_CARD = "config";
	public static final String ARCADE_CARD = "arcade";
	public static final String HELP_CARD = "help";
	
	/**
	 * Single shared instance, created lazily by getGameInstance or initGameInstance.
	 */
	private static GameInstance s_instance = null;
	private static String s_subjId = "demo";
	private static boolean s_isNewUser = true;
	private static ArrayList<String> s_unlockedOptions;
	private static STUDY_COND s_studyCondition;
	/**
	 * One of "splash", "passage", "pre", "post", "game" or "mini"; it is also used as the card
	 * name for the non-game modes.
	 */
	private static String s_programMode = "splash";
	private static boolean s_useTestFormAforPreTest = false; // true to use form A for pre-test, false to use form B
	
	// Study condition names, matched by index to the study conditions below
	private static final String[] STUDY_CONDITION_NAMES = {"Apples", "Oranges", "Pears", "Bananas", "Nectarines", "Mangoes"};
	/**
	 * Parallel to STUDY_CONDITION_NAMES: setUserProfile finds a name's index there and takes the
	 * constant at the same index.
	 */
	private static final STUDY_COND[] STUDY_CONDITIONS = {STUDY_COND.APPLES, STUDY_COND.ORANGES, 
			STUDY_COND.PEARS, STUDY_COND.BANANAS, STUDY_COND.NECTARINES, STUDY_COND.MANGOES};
	
	private String[] m_commandLineArgs;
	private GameLevelsManager m_glManager;
	private Hashtable m_configArgs; // Contains config values entered by user

	/**
	 * Grows by 10 times the level number per hit and by the remaining bonus on a correct choice;
	 * initNewGame sets it back to zero.
	 */
	private int m_totalPoints;
	/**
	 * Set at the start of each level, lowered by decrementCurrentBonusAmount, and added to the
	 * points when the player chooses correctly.
	 */
	private int m_currBonusAmount = 0;
	
	private Timer m_timer; // one-shot timer that ends the current program mode when time is up
	
	/**
	 * Only created in game or mini mode; start, stop and destroy check it for null so they are
	 * harmless in other modes.
	 */
	private Viewable m_viewer;
	
	private GameOptionsMVC m_gameOptionsMVC;
    private GameMessagesMVC m_gameMessagesMVC;
	
    private JPanel m_cardPanel; // contains all the possible panels (incl. arcade, config, help) 
    
	/**
	 * Private so the only way to get an instance is through getGameInstance or initGameInstance.
	 */
	private GameInstance() 
	{
		m_totalPoints = 0;
	}
    
    public static GameInstance getGameInstance()
    {
    	if (s_instance == null)
    		s_instance = new GameInstance();
    	return s_instance;
    }
    
    public static void setUserProfile(String subjId, boolean isNewUser, ArrayList<String> unlockedOptions, 
                               String studyCond, String programMode, boolean useFormA)
    {
        s_subjId = subjId;
        s_isNewUser = isNewUser;
        s_unlockedOptions = unlockedOptions;
        
        // Linear search for the condition name, e.g. "Pears" stops at index 2 and selects PEARS.
        // An unknown or null name leaves i at 6, past the end of the array, so the next line
        // throws ArrayIndexOutOfBoundsException.
        int i = 0;
        while (i < STUDY_CONDITION_NAMES.length && !(STUDY_CONDITION_NAMES[i].equals(studyCond)))
        {
            i++;
        }
        s_studyCondition = STUDY_CONDITIONS[i];
        
        s_programMode = programMode; 
        
        s_useTestFormAforPreTest = useFormA;
    }
    
    public static boolean getUseTestFormAforPreTest() { return s_useTestFormAforPreTest; }
    
    public static String getSubjId() { return s_subjId; } 
    
    public static ArrayList<String> getUnlockedOptions() 
    { 
        // Creates an empty list on first use so callers never receive null.
        if (s_unlockedOptions == null) { s_unlockedOptions = new ArrayList<String>(); }
        return s_unlockedOptions; 
    }
    
    public static void setUnlockedOptions(ArrayList<String> unlockedOptions)
    {
        s_unlockedOptions = unlockedOptions; 
    }
    
    public static void initGameInstance(Container contentPane, String[] commandLineArgs)
    {
        if (s_instance == null) 
        { 
            s_instance = new GameInstance(); 
        }
        s_instance.init(contentPane, commandLineArgs);
    }
	
	public void init(Container contentPane, String[] commandLineArgs)
	{
		m_commandLineArgs = commandLineArgs;
		
        // Must exist before setUpForCurrentProgramMode runs, because that method adds its cards to
        // this panel.
        m_cardPanel = new JPanel(new CardLayout());
        
        setUpForCurrentProgramMode();
        
        contentPane.setLayout(new BorderLayout());
        // Added with no constraint, so under BorderLayout the card panel fills the centre of the
        // window.
        contentPane.add(m_cardPanel);
	}
	
    /**
     * Adds the cards for the current mode and shows one of them; earlier cards are not removed
     * here. A mode string that matches no branch adds nothing. Timer lengths come from properties
     * in seconds, e.g. TEST_TIME_IN_SECS of 600 gives a 600000 ms delay. Because the timers do not
     * repeat, each fires actionPerformed exactly once.
     */
    private void setUpForCurrentProgramMode()
    {
        if ("splash".equals(s_programMode))
        {
            m_cardPanel.add(new SplashPanel(), s_programMode);
            ((CardLayout)(m_cardPanel.getLayout())).show(m_cardPanel, s_programMode); 
        }
        else if ("passage".equals(s_programMode) || "pre".equals(s_programMode) || "post".equals(s_programMode))
        {
            JPanel panel;
            String timeProperty;
            if ("passage".equals(s_programMode))
            {
                panel = new PassagePanel();
                timeProperty = "PASSAGE_TIME_IN_SECS";
            }
            else  // pre- or post-test 
            {
                boolean isPretest = "pre".equals(s_programMode);
                panel = new TestPanel(isPretest, s_useTestFormAforPreTest);
                timeProperty = "TEST_TIME_IN_SECS";
            }
            m_cardPanel.add(panel, s_programMode);
            ((CardLayout)(m_cardPanel.getLayout())).show(m_cardPanel, s_programMode);
            
            // Demo conditions get no timer, so a demo run never moves on to another mode by
            // itself.
            if (!s_studyCondition.name.contains("demo"))
            {
                m_timer = new Timer(1000 * Integer.parseInt(s_properties.getProperty(timeProperty)), this);
                m_timer.setRepeats(false);
                m_timer.start();
            }
        }
        else if (programIsInGameMode())
        {
            // The viewer represents the game.
            m_viewer = new View(); 
            m_viewer.addActionListener(this);
            
            // The mvc components.
            m_gameOptionsMVC = new GameOptionsMVC(m_viewer);
            m_gameOptionsMVC.addActionListener(this);
            // The messages component is told whether the user is new, whether the condition uses
            // distribution mode and whether this is the mini game.
            m_gameMessagesMVC = new GameMessagesMVC(
                                    s_isNewUser, getGameMode() == DISTRIBUTION_MODE, "mini".equals(s_programMode));
            m_gameMessagesMVC.addActionListener(this);
            m_glManager = new GameLevelsManager(this, m_gameMessagesMVC, 
                              s_isNewUser, "mini".equals(s_programMode));
            
            m_cardPanel.add(m_viewer.getComponent(), ARCADE_CARD);
            m_cardPanel.add(m_gameOptionsMVC, CONFIG_CARD);
            m_cardPanel.add(m_gameMessagesMVC, HELP_CARD);
            ((CardLayout)(m_cardPanel.getLayout())).show(m_cardPanel, HELP_CARD);
            
            // Called after the three cards are in the panel, giving the viewer this instance as
            // its dispatcher.
            m_viewer.init(this);
            
            if (!s_studyCondition.name.contains("demo"))
            {
                m_timer = new Timer(1000 * Integer.parseInt(s_properties.getProperty("GAME_TIME_IN_SECS")), this);
                m_timer.setRepeats(false);
                m_timer.start();
            }
        }
    }
	
    public void initProgramMode(String demoProgramMode) 
    {
        // Get the user info. if this is a full study mode
        if ("study".equals(demoProgramMode)) { StatsInvadersUtil.initUserProfile(); }
        // Otherwise, manually pass in some default variables
        else
        {
            // Demo runs skip the user profile and start with the options GameOptionsMVC reports as
            // its starting set. A demo argument that matches none of the names below leaves the
            // condition and mode as they were.
            GameInstance.setUnlockedOptions(GameOptionsMVC.getStartingOptions());
            if ("dist".equals(demoProgramMode)) 
            { 
                s_studyCondition = STUDY_COND.DIST_DEMO;
                s_programMode = "game";
            }
            else if ("prop".equals(demoProgramMode)) 
            { 
                s_studyCondition = STUDY_COND.PROP_DEMO;
                s_programMode = "game";
            } 
            else if ("passage".equals(demoProgramMode)) 
            { 
                s_studyCondition = STUDY_COND.PASSAGE_DEMO;
                s_programMode = "passage";
            }
            else if ("testA".equals(demoProgramMode)) 
            { 
                s_studyCondition = STUDY_COND.TEST_DEMO;
                // "testA" stores false and "testB" true in the form flag. Both start directly in
                // post-test mode with the TEST_DEMO condition.
                s_useTestFormAforPreTest = false;
                s_programMode = "post";
            }
            else if ("testB".equals(demoProgramMode)) 
            { 
                s_studyCondition = STUDY_COND.TEST_DEMO;
                s_useTestFormAforPreTest = true;
                s_programMode = "post";
            }
        }
        
        // End by setting up the components for this mode
        setUpForCurrentProgramMode();
    }
    
    /**
     * Transitions: after "pre", NECTARINES goes to the passage, MANGOES to the post-test, and any
     * other condition to the game. After the game, the passage comes next if showPassage is set,
     * otherwise the post-test if givePost is set, otherwise the program exits. So APPLES runs
     * game, passage, post, and PEARS runs game, post. Exiting stops the JVM before the final setup
     * call; any other mode is left unchanged.
     */
    public void moveToNextProgramMode()
    {
        if ("pre".equals(s_programMode))
        {
            s_programMode = 
                (s_studyCondition == STUDY_COND.NECTARINES ? "passage" :
                 s_studyCondition == STUDY_COND.MANGOES ? "post" : "game");
        }
        else if (programIsInGameMode())
        {
            if (s_studyCondition.showPassage) { s_programMode = "passage"; }
            else if (s_studyCondition.givePost) { s_programMode = "post"; }
            else { stopDestroyAndExit(); }
        }
        else if ("passage".equals(s_programMode))
        {
            if (s_studyCondition.givePost) { s_programMode = "post"; }
            else { stopDestroyAndExit(); }
        }
        else if ("post".equals(s_programMode)) { stopDestroyAndExit(); }
        
        setUpForCurrentProgramMode();
    }
    
    // Mini mode is the game too, with its fixed levels.
    public static boolean programIsInGameMode()
    {
        return ("game".equals(s_programMode) || "mini".equals(s_programMode));
    }
    
	@Override
	public Properties getProperties()
	{
		return s_properties;
	}
	
	public void start()
	{
		if (m_viewer != null) { m_viewer.start(); }
	}
	
	public void stop()
	{
		if (m_viewer != null) { m_viewer.stop(); }
	}

	public void destroy()
	{
		if (m_viewer != null) { m_viewer.destroy(); }
	}
	
	public void stopDestroyAndExit()
	{
		// m_glManager is only created in game or mini mode, so leaving from a passage or test run
		// reaches this call with it null. The exception is swallowed so the exit still happens.
		try { m_glManager.showFinalProgressReport(); }
		catch (Exception e) { } // harmless 
		this.stop();
		this.destroy();
		// Ends the JVM, so callers such as moveToNextProgramMode never continue past this call.
		System.exit(0);
	}
	
	public Viewable getViewable() { return m_viewer; }
	
	public GameMessagesMVC getGameMessagesMVC() { return m_gameMessagesMVC; }
	
	public GameLevelsManager getGameLevelsManager() { return m_glManager; }
	
    @Override
    public void initNewGame()
	{
	    // Clears points and bonus and resets the level manager; it relies on m_glManager, which
	    // exists only in game or mini mode.
	    m_totalPoints = 0;
	    m_currBonusAmount = 0;
	    m_glManager.reset();
	}

    public void setLevelConfigArgs(Hashtable args) 
    { 
        // Forwarded to the options component, which exists only once a game mode has been set up.
        m_gameOptionsMVC.setLevelConfigArgsAndUpdateConfigArgs(args);
    }

	@Override
    public void startLevel()
	{
        // The level manager starts the level first so that the stage and level number read below
        // belong to the new level. The alien colour is element 0 of the stage's colour/file pair.
        m_glManager.startLevel(); 
        m_viewer.setColor(
            Viewable.GameColor.ALIEN, 
            (Color)GameLevelsManager.getAlienColorAndFileForStageAndType(
                       m_glManager.getCurrentGameStage(), false)[0]);
        // Example: on level 3 with BONUS_FACTOR_PER_LEVEL of 50, the bonus starts at 150.
        m_currBonusAmount = getLevelNum() * 
            Integer.parseInt(s_properties.getProperty("BONUS_FACTOR_PER_LEVEL"));
    }
    
    @Override
    public int getGameMode() { return s_studyCondition.gameMode; }
	
    public static String getStudyConditionName() 
        { return (s_studyCondition == null ? "" : s_studyCondition.name); }
    
    public static String[] getAllStudyConditionNames() { return STUDY_CONDITION_NAMES; }
	
	public int getCurrentGameStage()
		{ return m_glManager.getCurrentGameStage(); }
	
	public GameLevel getCurrLevel()
		{ return m_glManager.getCurrLevel(); }
	
    @Override
    public int getTotalPoints() { return m_totalPoints; }

    @Override
    public String getAccuracyRating() 
        { return m_glManager.getAccuracyRating(); }
    
    @Override
    public String getEffectivenessRating()
        { return m_glManager.getEffectivenessRating(); }
	
	@Override
	public boolean isLevelCurrentlyUnderway()
		{ return m_glManager.isLevelCurrentlyUnderway(); }
	
	private void incrementPoints()
	{
	    // Each hit is worth 10 times the level number
	    m_totalPoints += (10 * getLevelNum()); 
	}

    @Override
    public int getLevelNum()
        { return m_glManager.getLevelNum(); }
    
    @Override
    public double getMinObsValueForLevel() 
        { return m_glManager.getMinObsValueForLevel(); }
    
    @Override
    public double getMaxObsValueForLevel()
        { return m_glManager.getMaxObsValueForLevel(); }
    
    @Override
    public double getMaxDensityValueForLevel()
        { return m_glManager.getMaxDensityValueForLevel(); }
    
    @Override
    public int getNumDists() { return m_glManager.getNumDists(); }
    
    @Override
    public boolean isConfigLevelAllowed() 
        { return m_gameOptionsMVC.isUserAllowedToConfigLevels(); }

    @Override
	public boolean isHideOneDistEnabled()
	    { return m_glManager.isHideOneDistEnabled(); }
    
    @Override
    public double getDistDensityAt(int dist, double value)
        { return m_glManager.getDistDensityAt(dist, value); }
    
    @Override
    public double getMinObsValueForDist(int dist)
        { return m_glManager.getMinObsValueForDist(dist); }
    
    @Override
    public double getMaxObsValueForDist(int dist)
        { return m_glManager.getMaxObsValueForDist(dist); }
    
    @Override
    public double getMinDensityValueForDist(int dist)
        { return m_glManager.getMinDensityValueForDist(dist); }
    
    @Override
    public double getMaxDensityValueForDist(int dist)
        { return m_glManager.getMaxDensityValueForDist(dist); }

    @Override
    public double getProportionOfSpecialAliensForDist(int dist)
        { return m_glManager.getProportionOfSpecialAliensForDist(dist); }

    @Override
	public Hashtable<String, Color> getCurrentAlienColorInfo()
		{ return GameLevelsManager.getAlienColorInfoForStage(getCurrentGameStage()); }
    
    public void setConfigArgs(Hashtable args) { m_configArgs = args; };
    
    public Hashtable getConfigArgs() { return m_configArgs; }
	
	@Override
	public int getCurrentBonusAmount() { return m_currBonusAmount; }
	
	@Override
	public void decrementCurrentBonusAmount()
	{
		// Only subtracts while the bonus is positive, so it can end one step below zero. Example:
		// bonus 150 on level 3 with a cost of 20 subtracts 60 each time: 90, 30, -30, then it
		// stays at -30.
		if (m_currBonusAmount > 0) 
		    { m_currBonusAmount -= (getLevelNum() * 
		              Integer.parseInt(s_properties.getProperty("BONUS_COST_PER_ALIEN_PER_LEVEL")));
		    }
	}

    @Override
    public int getCurrNumMissedAliens()
        { return m_glManager.getCurrNumMissedAliens(); }
    
    @Override
    public int getCurrMissedAliensLimit() 
        { return Integer.parseInt(s_properties.getProperty("STAGE_ONE_MISSED_ALIENS_LIMIT")); } 
    
    @Override
    public int getCurrNumIncorrectChoices()
        { return m_glManager.getCurrNumIncorrectChoices(); }
    
    @Override
    public int getIncorrectChoiceLimit()
        { return Integer.parseInt(s_properties.getProperty("MAX_NUM_INCORRECT_CHOICES")); }
    
    @Override
    public AlienObservable getNextObservable()
        { 
            // When the manager says the player must now choose, the viewer ends the level before
            // the first make-a-choice message is shown. The next observable is returned in either
            // case.
            if (m_glManager.isReadyToForceChoice()) 
            {
    	        m_viewer.executeCommand(Viewable.Command.ENDLEVEL);
    	        m_glManager.showFirstMakeAChoiceMsg();
            }
            return m_glManager.getNextObservable(); 
        }
    
    @Override
    public boolean evalPlayerChoiceAndEndLevel(int guessIndex)
    {
        // A correct choice adds whatever bonus is left. A wrong one ends the game once the
        // incorrect-choice count reaches MAX_NUM_INCORRECT_CHOICES, e.g. the third wrong choice
        // when the limit is 3. The level is reported and ended on every path.
        boolean result = m_glManager.evalPlayerChoice(guessIndex);
        
        if (result) { m_totalPoints += m_currBonusAmount; }
        else 
        {
            if (getCurrNumIncorrectChoices() >= 
                Integer.parseInt(s_properties.getProperty("MAX_NUM_INCORRECT_CHOICES"))) 
            { 
                m_glManager.recordGameOverEvent("wrongGuesses");
                m_viewer.executeCommand(Viewable.Command.GAMEOVER);
            } 
        }
        
        m_glManager.reportAndEndLevel();
        
        return result;
    }
    
    @Override
    public void updateUnlockedOptionsIfNecessary()
        { m_gameOptionsMVC.updateUnlockedOptionsIfNecessary(); }
    
    @Override
    public void reportExceptionInfo(Exception e)
        { StatsInvadersUtil.reportExceptionInfo(e); }
    
    @Override
    public void recordBulletFiringEvent(int shipLocX, int turretAngle) 
        { m_glManager.recordBulletFiringEvent(shipLocX, turretAngle); }
    
    @Override
    public void recordBulletMissedEvent() { m_glManager.recordBulletMissedEvent(); }
    
    public void recordAlienDestructionEvent(AlienObservable alien)
	{
        // The manager classifies the destroyed alien. Only "hit" and "missed" lead to any action
        // here; any other state is ignored.
        String alienState = 
                m_glManager.recordAlienDestructionEventAndReportAlienState(alien);
        if (alienState.equals("hit")) { incrementPoints(); }
        else if (alienState.equals("missed")) 
        {
            // Mini mode has no missed-alien limit. Elsewhere the game-over event is recorded and
            // the level reported before the viewer is told the game is over.
            if (getCurrNumMissedAliens() >= getCurrMissedAliensLimit()
                    && !"mini".equals(s_programMode))
            {    
                m_glManager.recordGameOverEvent("missedAliens");
                m_glManager.reportAndEndLevel();
                m_viewer.executeCommand(Viewable.Command.GAMEOVER);
            }
        }
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// A timer event carries no matching command, so it falls through these card checks to the
		// source test below.
		if (CONFIG_CARD.equalsIgnoreCase(e.getActionCommand()))
		{
			// The configuration buttons are enabled only between levels.
			m_gameOptionsMVC.setConfigButtonsEnabledStatus
			    (!m_glManager.isLevelCurrentlyUnderway());
			
			((CardLayout)m_cardPanel.getLayout()).show(m_cardPanel, CONFIG_CARD);
		}
		else if (ARCADE_CARD.equalsIgnoreCase(e.getActionCommand()))
		{
			((CardLayout)m_cardPanel.getLayout()).show(m_cardPanel, ARCADE_CARD);
			// Lets the viewer redraw after its card comes back into view.
			m_viewer.reshow();
		}
		else if (HELP_CARD.equalsIgnoreCase(e.getActionCommand()))
			((CardLayout)m_cardPanel.getLayout()).show(m_cardPanel, HELP_CARD);
		
		else if (e.getSource() == m_timer)
		{
            // Capture the contents of the test panel
            if ("pre".equals(s_programMode) || "post".equals(s_programMode))
            {
                // Each test panel in the card panel saves its answers when time runs out. The
                // pre-test panel is also removed, so the cards built for the next mode do not sit
                // beside it.
                Component[] cpContents = m_cardPanel.getComponents();
                for (int i = 0; i < cpContents.length; i++)
                {
                    if (cpContents[i] instanceof TestPanel)
                    {
                        ((TestPanel)cpContents[i]).captureData();
                        if ("pre".equals(s_programMode)) { m_cardPanel.remove(i); }
                    }
                }
            }
			// If we're in the main game, end the game that is still in progress
            else if (programIsInGameMode())
		    {
                // The level is recorded and reported before the viewer is shut down, so the
                // game-over event reaches the level data first. Before the first level starts
                // there is no level to record.
                if (m_glManager.getCurrLevel() != null)
                {
                    m_glManager.recordGameOverEvent("outOfTime");
                    m_glManager.reportAndEndLevel();
                }
			    // Runs whether or not a level was underway, so the timer always ends the game and
			    // shuts the viewer down before the dialog appears.
			    m_viewer.executeCommand(Viewable.Command.GAMEOVER);
                m_viewer.stop();
                m_viewer.destroy();
		    }
			
		    int opt = GameMessagesMVC.SELECTED_DISMISS_OPTION;
		    // The dialog is shown again as long as the keep-showing option is chosen, which is also
		    // the preselected one. Any other choice, or closing the dialog (which returns -1),
		    // ends the loop and moves on.
		    while (opt == GameMessagesMVC.SELECTED_DISMISS_OPTION)
		    {
		        // Outside game mode there is no viewer, so the parent is null and Swing places the
		        // dialog on its default frame.
		        View parent = (View)GameInstance.getGameInstance().getViewable();
		        String needToKnowMsg;
                // Demo runs get a thank-you message. Study runs are told either that the study is
                // complete (after the post-test) or that they are moving on.
                if (s_studyCondition.name.contains("demo"))
                {
                    needToKnowMsg = 
                        "The alloted demo time is over.\n\nThanks for trying out Stats Invaders!";
                }
                else 
                {
                    needToKnowMsg = 
                        ("post".equals(s_programMode) ? 
                            "You've completed the study!" : 
			                "It's time to move on!\n\nYou will now proceed to the next " +
			                "portion of the study.\n\n");
                }
			    opt = JOptionPane.showOptionDialog
			              (parent, 
			               StatsInvadersUtil.addNewlinesToString(needToKnowMsg), 
			               "Time is Up", 
			               JOptionPane.DEFAULT_OPTION, 
			               JOptionPane.PLAIN_MESSAGE, 
			               null, 
			               GameMessagesMVC.DISMISS_OPTIONS, 
			               GameMessagesMVC.DISMISS_OPTIONS[GameMessagesMVC.SELECTED_DISMISS_OPTION]);
		    }
		    // Advances to the next mode, building its cards or exiting the program if none
		    // remains.
		    this.moveToNextProgramMode();
		}
	}

}
