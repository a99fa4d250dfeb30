package control;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.JOptionPane;

import shared.AlienObservable;

import stat.Distribution;

/**
 * Controls the logic for actually generating, displaying, and evaluating game levels.
 *
 */

public class GameLevelsManager
{
    // pointers to all of the other class and states of those classes that are used throughout the game
    private GameInstance                         m_instance;
    private GameMessagesMVC                      m_gameMessagesMVC;

    // whether the game levels run in mini mode
    private boolean                              m_isMiniMode;

    // number of levels per stage and the starting level number, both read from the properties
    private int                                  m_numLevelsPerStage,
                                                 m_startingLevelNum;

    // the current level and the levels already played
    private GameLevel                            m_currLevel;
    private ArrayList<GameLevel>                 m_prevLevels;

    // records and states about level progress and flow
    private boolean                              m_levelCurrentlyUnderway = false;
    private int                                  m_totalHitAliens         = 0,
                                                 m_totalMissedAliens      = 0,
                                                 m_totalSpecialAliens     = 0,
                                                 m_totalCorrectChoices    = 0,
                                                 m_totalIncorrectChoices  = 0,
                                                 m_endLevelReminderThreshold = 0;  // number of observations after which the player
                                                                                   // is reminded to end the level
    
    // a hashtable for holding alien-color-scheme information for particular levels
    private static Hashtable<String, Object[]>   s_colorForStageHash;
    
    // column headers to use in the data file for recording events
    // --> if you add a new column then make sure to take care of it here and at recordEvent() below
    // --> makes edits in recordEvent easier if similarly-named columns are grouped together
    /**
     * COLUMN_HEADERS names 37 space-separated columns, and recordEvent writes exactly 37
     * space-separated values per row. A value containing a space shifts every later column for a
     * reader that splits on whitespace.
     */
    public static final String                   COLUMN_HEADERS           = "subjId  gameMode  time  eventType  currPoints  currLevel  readyToForceChoice  diffShapes  diffCenters  diffSpreads  hideOneDist  shipColor  generDistType  generDistMean  generDistVar  distractDistType  distractDistMean  distractDistVar  shipMode  shipX  turretAngle  obsId  obsValue  obsDelay  obsState  obsType  levelTimeSpent  levelNumObs  levelNumHit  levelNumMissed  levelNumBullets  levelAccuracy  levelEffectiveness  levelGuessCorrect  msgTitle  msgViewTime  gameOverCause  \n";
    public static final String                   COLUMN_SEPARATOR         = "# --------------------------------------------------------------------------------------------------------------------\n";

    
    // static initializer to set up the stage-alien-color hashtable
    static
    {
    	// Keys are stage numbers as strings, "1" to "6". Stages 1 and 2 share the same scheme.
    	s_colorForStageHash = new Hashtable<String, Object[]>();
    	// Each entry holds normal color, special color, normal image and special image, in that
    	// order.
    	s_colorForStageHash.put("1", new Object[] {Color.RED,    Color.PINK,         "images/alien_red.png",    "images/special_alien_pink.png"});
        s_colorForStageHash.put("2", new Object[] {Color.RED,    Color.PINK,         "images/alien_red.png",    "images/special_alien_pink.png"});
        s_colorForStageHash.put("3", new Object[] {Color.ORANGE, Color.MAGENTA,      "images/alien_orange.png", "images/special_alien_magenta.png"});
        s_colorForStageHash.put("4", new Object[] {Color.YELLOW, Color.WHITE,        "images/alien_yellow.png", "images/special_alien_white.png"});
        s_colorForStageHash.put("5", new Object[] {Color.GREEN,  Color.LIGHT_GRAY,   "images/alien_green.png",  "images/special_alien_gray.png"});
        s_colorForStageHash.put("6", new Object[] {Color.BLUE,   Color.CYAN,         "images/alien_blue.png",   "images/special_alien_cyan.png"});
    }
    

    // constructor
    public GameLevelsManager(GameInstance gameInstance,
                             GameMessagesMVC gameMessagesMVC,
                             boolean isNewUser,
                             boolean isMiniMode)
    {
        m_instance          = gameInstance;
        m_gameMessagesMVC   = gameMessagesMVC;
        m_isMiniMode        = isMiniMode;

        // Integer.parseInt throws NumberFormatException if a property is missing or not an
        // integer. NUM_LEVELS_PER_STAGE must be positive, since stage arithmetic divides by it.
        m_numLevelsPerStage = Integer.parseInt(m_instance.getProperties().getProperty("NUM_LEVELS_PER_STAGE"));
        m_startingLevelNum  = Integer.parseInt(m_instance.getProperties().getProperty("STARTING_LEVEL"));
        m_endLevelReminderThreshold = Integer.parseInt(m_instance.getProperties().getProperty("NUM_OBS_PER_LEVEL_BEFORE_PROMPTING"));

        // init() needs the properties already read, because it uses the starting level number.
        init();
    }


    // go back to initial state
    public void reset()
    {
        m_currLevel                 = null;
        m_prevLevels                = null;
        m_levelCurrentlyUnderway    = false;
        m_totalHitAliens            = 0;
        m_totalMissedAliens         = 0;
        m_totalSpecialAliens        = 0;
        m_totalCorrectChoices       = 0;
        m_totalIncorrectChoices     = 0;
        // The threshold is re-read because getNextObservable raises it during play.
        m_endLevelReminderThreshold = Integer.parseInt(m_instance.getProperties().getProperty("NUM_OBS_PER_LEVEL_BEFORE_PROMPTING"));
        
        init();
    }
    
    
    // initialize the component to a degree dependent upon configuration settings
    public void init()
    {
        // set the level-configuration array for the starting level unless level configuration is allowed
        if(!m_instance.isConfigLevelAllowed())
        {
            // When levels are not configurable, the config args are preloaded for the starting
            // level, so they hold values before the first level starts.
            setLevelConfigArgsForLevel(getStartingLevelNum());
        }
    }


    // shows the end-of-game message with the secret code for the highest stage reached
    public void showFinalProgressReport()
    {
        // build the message
        String msg = "Thanks for playing!" +
                "\n\n" + "Your secret code for this time around is:" +
                "\n\n" + getSecretCode() +
                "\n\n" + "You may need to write it down to tell your experimenter.";
        StatsInvadersUtil.showMessage("Final Progress Report", msg, null);
    }


    // returns the secret code for the highest stage reached so far
    String getSecretCode()
    {
        // m_prevLevels holds the finished levels, and the current level joins that list only when
        // the following level starts, so the current level is counted here too.
        int highestLevelSeenSoFar = Math.max(m_startingLevelNum, getLevelNum());

        // find the highest level played so far
        if(m_prevLevels!=null)
        {
            for(int i=0; i<m_prevLevels.size(); i++)
            {
                if(highestLevelSeenSoFar < m_prevLevels.get(i).getLevelNum())
                {
                    highestLevelSeenSoFar = m_prevLevels.get(i).getLevelNum();
                }
            }
        }

        // convert the level number to a stage of the game
        int stage = getGameStageForLevelNum(highestLevelSeenSoFar);
        // Stage 1 maps to the first code and each later stage to the next one. Stage 7 and beyond
        // share the last code.
        return stage<2?"horse.":
              stage<3?"growl.":
              stage<4?"draft.":
              stage<5?"zebra.":
              stage<6?"uncle.":
              stage<7?"plate.":"watch!";
    }
    
    
    // starts the next level (the first level, if it hasn't started yet)
    public void startLevel()
    {
        m_levelCurrentlyUnderway = true;
        // The first call uses the starting level. Each later call takes the current level number
        // plus one.
        initNextLevel(m_currLevel!=null ? m_currLevel.getLevelNum()+1 : getStartingLevelNum());
    }
    
    
    private int getStartingLevelNum()
    {
        // Mini mode always starts at level 1, whatever STARTING_LEVEL says.
        return m_isMiniMode?1:m_startingLevelNum;
    }
    
    
    public GameLevel getCurrLevel()
    {
        return m_currLevel;
    }
    
    
    public ArrayList getPrevLevels()
    {
        // This returns the internal list itself, which is null until the first level starts.
        return m_prevLevels;
    }
    
    
    // let us know if a level is currently underway (started and no choice made yet)
    public boolean isLevelCurrentlyUnderway()
    {
        return m_levelCurrentlyUnderway;
    }
    
    
    // set whether a level is currently underway
    public void setLevelCurrentlyUnderway(boolean levelCurrentlyUnderway)
    {
        m_levelCurrentlyUnderway = levelCurrentlyUnderway;
    }
    
    
    // return the current level number
    public int getLevelNum()
    {
        // Before any level exists, this reports the level that startLevel will create.
        return m_currLevel==null ? getStartingLevelNum() : m_currLevel.getLevelNum();
    }
    
    
    // returns the number of the stage for the current level
    public int getCurrentGameStage()
    {
        return getGameStageForLevelNum(getLevelNum());
    }
    
    
    // returns the number of the stage needed for the provided level
    private int getGameStageForLevelNum(int levelNum)
    {
        // Integer division maps levels to stages. With 4 levels per stage, levels 1–4 are stage 1
        // and level 5 starts stage 2.
        return 1+((levelNum-1)/m_numLevelsPerStage);
    }
    
    
    // return various features of the current level: maximum and minimum (overall) observations as well as the maximum density value.
    // note: these delegate queries made by the views down to the current level.
    public double getMinObsValueForLevel()
    {
        return m_currLevel==null ? 0.0 : m_currLevel.getMinObsValue();
    }
    public double getMaxObsValueForLevel()
    {
        return m_currLevel==null ? 0.0 : m_currLevel.getMaxObsValue();
    }
    public double getMaxDensityValueForLevel()
    {
        return m_currLevel==null ? 0.0 : m_currLevel.getMaxDensityValue();
    }
    public int getNumDists()
    {
        // With no level yet, callers see a single distribution.
        return m_currLevel==null ? 1 : m_currLevel.getNumDists();
    }
    
    
    // see if this level is configured such that one of the distributions is hidden during the level
    public boolean isHideOneDistEnabled()
    {
        return m_currLevel==null ? false : m_currLevel.isHideOneDistEnabled();
    }
    
    
    // return the density at the given point for the given distribution
    public double getDistDensityAt(int distIndex, double obsValue)
    {
        return m_currLevel==null ? 0 : m_currLevel.getDistDensityAt(distIndex, obsValue);
    }
    
    
    // return the min/max observation values and min/max density values for a certain distribution
    public double getMinObsValueForDist(int index)
    {
        return m_currLevel==null ? 0.0 : m_currLevel.getMinObsValueForDist(index);
    }
    public double getMaxObsValueForDist(int index)
    {
        return m_currLevel==null ? 0.0 : m_currLevel.getMaxObsValueForDist(index);
    }
    public double getMinDensityValueForDist(int index)
    {
        return m_currLevel==null ? 0.0 : m_currLevel.getMinDensityValueForDist(index);
    }
    public double getMaxDensityValueForDist(int index)
    {
        return m_currLevel==null ? 0.0 : m_currLevel.getMaxDensityValueForDist(index);
    }
    
    
    // returns the proportion of special aliens for the given distribution in this level
    public double getProportionOfSpecialAliensForDist(int index)
    {
        return m_currLevel==null ? 0.0 : m_currLevel.getProportionOfSpecialAliensForDist(index);
    }
    
    
    // if the level is over, let's report the accuracy rating for the most recently completed level
    public String getAccuracyRating()
    {
        return m_currLevel==null ? "NA" : m_currLevel.getAccuracyRating();
    }
    
    
    // if the level is over, let's report the effectiveness rating for the most recently completed level
    public String getEffectivenessRating()
    {
        return m_currLevel==null ? "NA" : m_currLevel.getEffectivenessRating();
    }
    
    
    // let's return how many aliens the player has missed so far in this level
    public int getCurrNumMissedAliens()
    {
        return m_currLevel==null ? 0 : m_currLevel.getCurrNumMissedAliens();
    }
    
    
    // let's return how many incorrect choices the player has made so far in this game session
    public int getCurrNumIncorrectChoices()
    {
        return m_totalIncorrectChoices;
    }
    
    
    // let's delegate to the current level to let us know if the player's ready to make a choice
    public boolean isReadyToForceChoice()
    {
        return m_currLevel==null ? false : m_currLevel.isReadyToForceChoice();
    }
            
    
    // let's delegate down a level to get the next observable in line for the current level.  we will also keep track of any special aliens
    // that appear, and the first time one appears we'll activate a help message.
    public AlienObservable getNextObservable()
    {
        // first make sure that there aren't too many obs that have gone by. if so, then show one of
        // the reminder messages to tell the players to go ahead and choose the end-level button
        if(m_currLevel.getCurrNumHitAliens()+m_currLevel.getCurrNumMissedAliens()>m_endLevelReminderThreshold && 
           m_currLevel.isReadyToForceChoice())
        {
            // The check runs before the next observation is fetched and only once the player may
            // choose. With a property value of 20, the first reminder comes once hit plus missed
            // exceeds 20.
            m_gameMessagesMVC.showChooseButtonToEndLevelMsg();
            // Raising the threshold by the same amount repeats the reminder every further batch,
            // e.g. after 40 and then 60 with a value of 20. initNextLevel resets it for each
            // level.
            m_endLevelReminderThreshold += Integer.parseInt(m_instance.getProperties().getProperty("NUM_OBS_PER_LEVEL_BEFORE_PROMPTING"));
        }
        
        // now we'll actually go down a level to get the observable for this level,
        // and if it's a special alien, let's make sure to say something about it
        AlienObservable nextObs = m_currLevel.getNextObs();
        // The counter spans the whole session and only reset() clears
        // it, so the first-special message shows at most once per session.
        if(nextObs.getObsType()==AlienObservable.TYPE_VALUE_SPECIAL)
        {
            m_totalSpecialAliens++;
            if(m_totalSpecialAliens==1)
            {
                m_gameMessagesMVC.showFirstSpecialAlienMsg();
            }
        }
        
        return nextObs;
    }
    
    
    // shows the message prompting the player to make a first choice
    public void showFirstMakeAChoiceMsg()
    {
        m_gameMessagesMVC.showFirstMakeAChoiceMsg();
    }
    
    
    // let's tell the level to evaluate this player-provided choice--
    // note: the "choice" comes as an index number into the array of distributions
    public boolean evalPlayerChoice(int choice)
    {
        // first delegate the evaluation down a layer of abstraction
        boolean isCorrect = m_currLevel.evalPlayerChoice(choice);

        // The first right and first wrong choice each trigger their message once per session,
        // because the totals only grow until reset().
        if(isCorrect)
        {
            m_totalCorrectChoices++;
            if(m_totalCorrectChoices==1)
            {
                m_gameMessagesMVC.showFirstRightChoiceMsg();
            }
        }
        else
        {
            m_totalIncorrectChoices++;
            if(m_totalIncorrectChoices==1)
            {
                m_gameMessagesMVC.showFirstWrongChoiceMsg();
            }
        }
        
        // The level stops being underway after any evaluated choice, right or wrong.
        m_levelCurrentlyUnderway=false;
        return isCorrect;
    }
    
    
    // let's let the level know it's time to report its final stats and then end the level
    public void reportAndEndLevel()
    {
        m_currLevel.reportAndEndLevel();
    }
    
    
    // let's go down to this level's event recorder to record that a message was shown
    public void recordMessageViewingEvent(String msgTitle, long msgViewTime)
    {
        // An MVE row fills only msgTitle and msgViewTime.
        recordEvent("MVE",
                    "NA",
                    "NA",
                    "NA",
                    "NA",
                    "NA",
                    "NA",
                    "NA",
                    "NA",
                    "NA",
                    "NA",
                    "NA",
                    "NA",
                    "NA",
                    "NA",
                    "NA",
                    msgTitle,
                    Long.toString(msgViewTime),
                    "NA");
    }
    
    
    // let's go down to this level's event recorder to record that the player fired a bullet
    public void recordBulletFiringEvent(int shipLocX, int turretAngle)
    {
        // The per-level bullet count is bumped before the row is written. A BFE row fills only
        // ship X and turret angle.
        m_currLevel.incrementNumBulletsFired();
        
        recordEvent("BFE",
                    String.valueOf(shipLocX),
                    String.valueOf(turretAngle),
                    "NA",
                    "NA",
                    "NA",
                    "NA",
                    "NA",
                    "NA",
                    "NA",
                    "NA",
                    "NA",
                    "NA",
                    "NA",
                    "NA",
                    "NA",
                    "NA",
                    "NA",
                    "NA");
    }
    
    
    // let's let the level know that one of the bullets has missed
    public void recordBulletMissedEvent()
    {
        m_currLevel.incrementNumBulletsThatMissed();
    }
    
    
    // let's go down to this level's event recorder to record that the game is over
    public void recordGameOverEvent(String gameOverCause)
    {
        // A GOE row fills only gameOverCause.
        recordEvent("GOE",
                    "NA",
                    "NA",
                    "NA",
                    "NA",
                    "NA",
                    "NA",
                    "NA",
                    "NA",
                    "NA",
                    "NA",
                    "NA",
                    "NA",
                    "NA",
                    "NA",
                    "NA",
                    "NA",
                    "NA",
                    gameOverCause);
    }
    
    
    // let's update the level's hit/missed values and then return the overall state
    public String recordAlienDestructionEventAndReportAlienState(AlienObservable alienObservable)
    {
        // anything neither hit nor missed is still live
        String obsState = alienObservable.getState()==AlienObservable.STATE_HIT?     "hit":
                          alienObservable.getState()==AlienObservable.STATE_MISSED?  "missed":
                                                                                     "live";
        
        if(obsState.equals("hit"))
        {
            m_currLevel.incrementNumAliensHit();
            m_totalHitAliens++;
            if(m_totalHitAliens==3)
            {
                // m_totalHitAliens only grows until reset(), so the == test fires this message
                // once per session.
                m_gameMessagesMVC.showThirdHitAlienMsg();
            }
            
            // show an emp message if it's showtime
            if(m_currLevel.getLevelNum()==2 && m_currLevel.getCurrNumHitAliens()==3)
            {
                // This fires only on level 2, at that level's third hit, because it uses the
                // per-level count.
                m_gameMessagesMVC.showEmpHistogramMsg();
            }
        }
        else if(obsState.equals("missed"))
        {
            m_currLevel.incrementNumAliensMissed();
            m_totalMissedAliens++;
        	if(m_totalMissedAliens==1)
        	{
        	    // This shows once per session, on the first miss.
        	    m_gameMessagesMVC.showFirstMissedAlienMsg();
        	}
        }
        
        // A normal observation is logged as normalValue, a special one as specialValue, and any
        // other type as endLevelFlag. The value is trimmed to 2 decimals before logging.
        recordEvent("ODE",
                    "NA",
                    "NA",
                    ((AlienObservation)alienObservable).getIdStr(),
                    Double.toString(StatsInvadersUtil.trimToNDecimalPlaces(alienObservable.getValue(), 2)),
                    String.valueOf(alienObservable.getDelayInMillis()),
                    obsState,
                    (alienObservable.getObsType()==AlienObservable.TYPE_VALUE_NORMAL?   "normalValue":
                     alienObservable.getObsType()==AlienObservable.TYPE_VALUE_SPECIAL?  "specialValue":
                                                                                        "endLevelFlag"),
                    "NA",
                    "NA",
                    "NA",
                    "NA",
                    "NA",
                    "NA",
                    "NA",
                    "NA",
                    "NA",
                    "NA",
                    "NA");
        
        return obsState;
    }
    
    
    // let's record the end-of-level statistics
    public void recordEndLevelEvent(long levelTimeSpent,
                                     int levelNumObs,                
                                     int levelNumHit,                
                                     int levelNumMissed,             
                                     int levelNumBullets,            
                                     double levelAccuracy,           
                                     double levelEffectiveness,      
                                     boolean levelGuessCorrect)
    {
        // An ELE row fills only the per-level statistics columns.
        recordEvent("ELE",
                    "NA",
                    "NA",
                    "NA",
                    "NA",
                    "NA",
                    "NA",
                    "NA",
                    Long.toString(levelTimeSpent),
                    Integer.toString(levelNumObs),                
                    Integer.toString(levelNumHit),                
                    Integer.toString(levelNumMissed),             
                    Integer.toString(levelNumBullets),                                                        
                    Double.toString(levelAccuracy),           
                    Double.toString(levelEffectiveness),
                    Boolean.toString(levelGuessCorrect),
                    "NA",
                    "NA",
                    "NA");
    }
    
    
    // builds a space-separated data entry for the event (in COLUMN_HEADERS order) and hands it to the current level's recorder
    private void recordEvent(String eventType,
                             String shipXLoc,
                             String cannonAngle,
                             String obsId,
                             String obsValue,
                             String obsDelay,
                             String obsState,
                             String obsType,
                             String levelTimeSpent,
                             String levelNumObs,
                             String levelNumHit,
                             String levelNumMissed,
                             String levelNumBullets,
                             String levelAccuracy,
                             String levelEffectiveness,
                             String levelGuessCorrect,
                             String msgTitle,
                             String msgViewTime,
                             String gameOverCause)
    {
        // first get the distribution information for this level
        String generDistType = "NA";
        String generDistMean = "NA";
        String generDistVar = "NA";
        String distractDistType = "NA";
        String distractDistMean = "NA";
        String distractDistVar = "NA";
        // Each record call needs a current level, since this reads m_currLevel. Only one
        // generating and one distractor slot exist, so with more than two distributions the last
        // non-generating one wins. With a single distribution the distract fields stay NA.
        int numDistInfoLines = m_currLevel.getNumDists();
        for(int i=0; i<numDistInfoLines; i++)
        {
            if(i==m_currLevel.getGeneratingDistIndex())
            {
                generDistType = m_currLevel.getTypeForDist(i);
                generDistMean = StatsInvadersUtil.convertDoubleToNiceString(m_currLevel.getMeanForDist(i));
                generDistVar  = StatsInvadersUtil.convertDoubleToNiceString(m_currLevel.getVarForDist(i));
            }
            else
            {
                distractDistType = m_currLevel.getTypeForDist(i);
                distractDistMean = StatsInvadersUtil.convertDoubleToNiceString(m_currLevel.getMeanForDist(i));
                distractDistVar  = StatsInvadersUtil.convertDoubleToNiceString(m_currLevel.getVarForDist(i));
            }
        }
        
        // now also get the configuration data for this level
        Hashtable levelConfArgs = m_instance.getConfigArgs();
        
        // now cram them all into the data-entry string (in the appropriate order)
        String entry = GameInstance.getSubjId()                   + " " +
                       GameInstance.getStudyConditionName()       + " " +
                       StatsInvadersUtil.getTimestampStr()        + " " +
                       eventType                                  + " " +
                       m_instance.getTotalPoints()                + " " +
                       getLevelNum()                              + " " +
                       isReadyToForceChoice()                     + " " +
                       levelConfArgs.get("diffShapes")            + " " +
                       levelConfArgs.get("diffCenters")           + " " +
                       levelConfArgs.get("diffSpreads")           + " " +
                       levelConfArgs.get("hideOneDist")           + " " +
                       levelConfArgs.get("shipColor")             + " " +
                       generDistType                              + " " +
                       generDistMean                              + " " +
                       generDistVar                               + " " +
                       distractDistType                           + " " +
                       distractDistMean                           + " " +
                       distractDistVar                            + " " +
                       levelConfArgs.get("shipMode")              + " " +
                       shipXLoc                                   + " " +
                       cannonAngle                                + " " +
                       obsId                                      + " " +
                       obsValue                                   + " " +
                       obsDelay                                   + " " +
                       obsState                                   + " " +
                       obsType                                    + " " +
                       levelTimeSpent                             + " " +
                       levelNumObs                                + " " +
                       levelNumHit                                + " " +
                       levelNumMissed                             + " " +
                       levelNumBullets                            + " " +
                       levelAccuracy                              + " " +
                       levelEffectiveness                         + " " +
                       levelGuessCorrect                          + " " +
                       msgTitle                                   + " " +
                       msgViewTime                                + " " +
                       gameOverCause                              + "\n";

        
        // finally, tell the event recorder to print the entry
        m_currLevel.recordEvent(entry);
    }
    
    
    // let's initialize the generator to get/create the next level
    private void initNextLevel(int nextLevelNum)
    {
        // reset the end-level reminder threshold from the properties
        m_endLevelReminderThreshold = Integer.parseInt(m_instance.getProperties().getProperty("NUM_OBS_PER_LEVEL_BEFORE_PROMPTING"));
                
        // update the pointers for the new level and any past levels
        if(m_prevLevels==null)                 { m_prevLevels = new ArrayList<GameLevel>(); }
        // The outgoing level must be archived before m_currLevel is replaced. Otherwise
        // showFinalProgressReport never sees it.
        if(m_currLevel!=null)                  { m_prevLevels.add(m_currLevel); }
        // Mini mode skips the per-level config args and the new-stage message. Its distributions
        // come fixed from getMiniLevel.
        if(m_isMiniMode)                       { m_currLevel = getMiniLevel(nextLevelNum); }
        else
        {
            if(!m_instance.isConfigLevelAllowed())
            {
                // The config args must be refreshed for nextLevelNum before they are read below.
                // Otherwise the new level would be built with the previous level's settings.
                setLevelConfigArgsForLevel(nextLevelNum);
            }
            
            // get the new-level configuration data
            Hashtable configArgs = m_instance.getConfigArgs();
            // The values are cast to String, so anything stored under these keys must be a String.
            // A missing key parses as false.
            boolean diffShapes  = Boolean.parseBoolean((String) configArgs.get("diffShapes")),
                    diffCenters = Boolean.parseBoolean((String) configArgs.get("diffCenters")),
                    diffSpreads = Boolean.parseBoolean((String) configArgs.get("diffSpreads")),
                    hideOneDist = Boolean.parseBoolean((String) configArgs.get("hideOneDist"));
                
            // generate the distributions and the special alien proportions
            ArrayList dists = generateDists(nextLevelNum, diffShapes, diffCenters, diffSpreads);
            // Before level n only props[0] is set; from level n on both bounds are filled.
            double[] props = generateSpecialAlienProportions(nextLevelNum);
            
            // for the new game level, now include the current level number, distributions used, index of the important distribution, and percentage for special values
            m_currLevel = new GameLevel(this, nextLevelNum, dists, StatsInvadersUtil.getRandomInt(dists.size()), hideOneDist, props);
            
            // tell the messaging system to show a welcome message for the new stage if it has just started
            if(!m_instance.isConfigLevelAllowed() && nextLevelNum%m_numLevelsPerStage==1)
            {
                // A remainder of 1 marks the first level of a stage, e.g. levels 1, 5 and 9 with 4
                // levels per stage.
                m_gameMessagesMVC.showNewStageMsg(getGameStageForLevelNum(nextLevelNum));
            }
        }
        
        // lastly, in stage 2 tell the messaging system to show the keyboard-shortcuts message when the level number modulo levels-per-stage is 2
        if(getCurrentGameStage()==2 && nextLevelNum%m_numLevelsPerStage==2)
        {
            // getCurrentGameStage() reads m_currLevel, so this check must stay after the new level
            // is assigned. With 4 levels per stage it fires at level 6.
            m_gameMessagesMVC.showKeyboardShortcutsMsg();
        }
    }
    
    
    // sets the difficulty parameters of the level according to its stage
    private void setLevelConfigArgsForLevel(int levelNum)
    {
        Hashtable levelConfigArgs = new Hashtable();
        
        // (levelNum−1)/n is the zero-based stage index, the same as getGameStageForLevelNum minus
        // 1.
        if((levelNum-1)/m_numLevelsPerStage==0)       // STAGE 1
        {                                             // -----------------------------
            levelConfigArgs.put("diffShapes",  "true");
            levelConfigArgs.put("diffCenters", "true");
            levelConfigArgs.put("diffSpreads", "true");
            levelConfigArgs.put("hideOneDist", "false");
        }
        else if((levelNum-1)/m_numLevelsPerStage==1)  // STAGE 2
        {                                             // --------------------------------
            levelConfigArgs.put("diffShapes",  "true");
            levelConfigArgs.put("diffCenters", "true");
            levelConfigArgs.put("diffSpreads", "true");
            levelConfigArgs.put("hideOneDist", "false");
        }
        else if((levelNum-1)/m_numLevelsPerStage==2)  // STAGE 3
        {                                             // -----------------------------
            levelConfigArgs.put("diffShapes",  "true");
            levelConfigArgs.put("diffCenters", "false");
            levelConfigArgs.put("diffSpreads", "true");
            levelConfigArgs.put("hideOneDist", "false");
        }
        else if((levelNum-1)/m_numLevelsPerStage==3)  // STAGE 4
        {                                             // ----------------------------------------------------------
            levelConfigArgs.put("diffShapes",  "false");
            levelConfigArgs.put("diffCenters", "false");
            levelConfigArgs.put("diffSpreads", "true");
            levelConfigArgs.put("hideOneDist", "false");
        }
        else if((levelNum-1)/m_numLevelsPerStage==4)  // STAGE 5
        {                                             // -------------------------------------------------------------------
            levelConfigArgs.put("diffShapes",  "true");
            levelConfigArgs.put("diffCenters", "true");
            levelConfigArgs.put("diffSpreads", "true");
            levelConfigArgs.put("hideOneDist", "true");
        }
        else if((levelNum-1)/m_numLevelsPerStage==5)  // STAGE 6
        {                                             // -------------------------------------------------------------------
            levelConfigArgs.put("diffShapes",  "true");
            levelConfigArgs.put("diffCenters", "false");
            levelConfigArgs.put("diffSpreads", "true");
            levelConfigArgs.put("hideOneDist", "true");
        }
        else if((levelNum-1)/m_numLevelsPerStage==6)  // STAGE 7 -- THE ONLY DIFFERENCE AMONG THE DISTRIBUTIONS IS SPREAD
        {                                             // -------------------------------------------------------------------
            levelConfigArgs.put("diffShapes",  "false");
            levelConfigArgs.put("diffCenters", "false");
            levelConfigArgs.put("diffSpreads", "true");
            levelConfigArgs.put("hideOneDist", "true");
        }
        else  // STAGE 8+ -- SAME AS STAGE 7
        {                                             // -------------------------------------------------------------------
            levelConfigArgs.put("diffShapes",  "false");
            levelConfigArgs.put("diffCenters", "false");
            levelConfigArgs.put("diffSpreads", "true");
            levelConfigArgs.put("hideOneDist", "true");
        }
        
        // The values must stay the Strings "true"/"false", because initNextLevel casts them to
        // String before parsing.
        m_instance.setLevelConfigArgs(levelConfigArgs);
    }


    // generates a set of distributions appropriate for the current level number
    private ArrayList<Distribution> generateDists(int levelNum, boolean useDiffShapes, boolean useDiffCenters, boolean diffSpreads)
    {
        // The second distribution is added only from the second stage on (levelNum > n). Earlier
        // levels have one distribution.
        ArrayList<Distribution> dists = new ArrayList<Distribution>(2);
        
        // the first distribution is always centered at 1; its type varies from level to level and its variance is random
        int type1 = (1+levelNum) % Distribution.NUM_DIST_TYPES;
        // type1 cycles with the level: level 1 gives 2, level 2 gives 3, level 3 gives 0, level 4
        // gives 1.
        double center1 = 1;
        double var1 = 1+StatsInvadersUtil.getRandomInt(5);
        // Bounds span 4 standard deviations either side. var1 = 4 gives sd 2 and a range of −7 to
        // 9. The last argument is the opposite of useDiffCenters.
        dists.add(Distribution.newDistribution(type1,
                                               center1,
                                               var1,
                                               center1-(Distribution.NUM_SDS_TO_MIN_MAX_OBS_VALUE*Math.sqrt(var1)),
                                               center1+(Distribution.NUM_SDS_TO_MIN_MAX_OBS_VALUE*Math.sqrt(var1)),
                                               !useDiffCenters));
        
        // a second distribution is added once the first stage is over
        if(levelNum>m_numLevelsPerStage)
        {
            // With different shapes, the type is shifted by 1 plus a random part and wrapped mod
            // NUM_DIST_TYPES. A random part of 0..2 gives a shift of 1..3, which never lands back
            // on type1.
            int type2 = useDiffShapes ? (type1+1+StatsInvadersUtil.getRandomInt(3)) % Distribution.NUM_DIST_TYPES : type1;
            // The factor k = 2 + (n − (levelNum−1)%n)/2 shrinks within each stage. With n=4, level
            // 5 gives 2+4/2 = 4, so center2 = 4, and level 8 gives 2+1/2 = 2.5. The distributions
            // therefore move closer together as a stage goes on.
            double center2 = useDiffCenters ? (2+(double)(m_numLevelsPerStage-(levelNum-1)%m_numLevelsPerStage)/2)*center1 : center1;
            // The second spread grows by 3·k/n, where k is the same factor used for center2. With
            // n=4 that adds 3 at level 5 and 1.875 at level 8, so the spreads draw closer over the
            // course of a stage.
            double var2 = diffSpreads ? var1+3*(2+(double)(m_numLevelsPerStage-(levelNum-1)%m_numLevelsPerStage)/2)/m_numLevelsPerStage : var1;
            dists.add(Distribution.newDistribution(type2,
                                                   center2,
                                                   var2,
                                                   center2-(Distribution.NUM_SDS_TO_MIN_MAX_OBS_VALUE*Math.sqrt(var2)),
                                                   center2+(Distribution.NUM_SDS_TO_MIN_MAX_OBS_VALUE*Math.sqrt(var2)),
                                                   !useDiffCenters));
            
            // randomly swap the order of the distributions
            if(StatsInvadersUtil.getRandomBoolean())
            {
                // Randomizing the order keeps a distribution's list position from revealing which
                // was built first.
                Distribution temp = dists.get(0);
                dists.set(0, dists.get(1));
                dists.set(1, temp);
            }
        }
        
        return dists;
    }


    // returns an array containing the minimum-likely, and maximum-likely, proportion of special aliens for the current game level.
    // note: the upper proportion is only generated (randomly) from the last level of the first stage on.
    private double[] generateSpecialAlienProportions(int levelNumber)
    {
        double[] percentages = new double[2];
        
        // noMaxForcedLevels equals the levels per stage, so the random branch starts at the last
        // level of stage 1.
        int noMaxForcedLevels = m_numLevelsPerStage;
        if(levelNumber<noMaxForcedLevels)
        {
            // This branch covers levels below n, i.e. every level of the first stage but its last.
            // The lower proportion cycles by level%4: 1→0.05, 2→0.15, 3→0.25, 0→0.35.
            // percentages[1] stays 0.0 here.
            switch(levelNumber%4)
            {
                case 1:
                    percentages[0] = 0.05;
                    break;
                    
                case 2:
                    percentages[0] = 0.15;
                    break;
                    
                case 3:
                    percentages[0] = 0.25;
                    break;
                    
                default:
                    percentages[0] = 0.35;
                    break;
            }
        }
        else
        {
            percentages[0] = (double)(StatsInvadersUtil.getRandomInt(10)+1)/100;  // always some small % of special aliens, up to 10%
            
            // The integer part uses integer division. At level 12, (138−12)/6 = 21, so diff is
            // 0.21 plus the random part divided by 100. The gap between the two proportions
            // narrows as levels rise.
            double diff = (double)(StatsInvadersUtil.getRandomInt(4)+(138-levelNumber)/6)/100; // differential shrinks with the level number plus a small random part
            // The upper bound is trimmed to 2 decimals after adding the lower bound.
            percentages[1] = StatsInvadersUtil.trimToNDecimalPlaces((percentages[0] + diff), 2);
        }
        
        return percentages;
    }
    
    
    // fixed levels used in mini mode; after the fourth level the game ends
    private GameLevel getMiniLevel(int levelNum)
    {
        ArrayList<Distribution> dists = new ArrayList<Distribution>(2);
        double[] specAlienMinPercentage = new double[2];
        // Mini levels use fixed proportions of 0.1 and 0.3.
        specAlienMinPercentage[0] = 0.1;
        specAlienMinPercentage[1] = 0.3;
        
        // Each mini level has two distributions fixed by level number, so mini runs are the same
        // every time.
        if(levelNum==1)
        {
            dists.add(Distribution.newDistribution(Distribution.RAYLEIGH, 0, 1, 0, 4, false));
            dists.add(Distribution.newDistribution(Distribution.RAYLEIGH, 0, 10, -4, 4, false));
        }
        else if(levelNum==2)
        {
            dists.add(Distribution.newDistribution(Distribution.RAYLEIGH, 0, 1, -4, 4, false));
            dists.add(Distribution.newDistribution(Distribution.UNIFORM, 0, 1, -4, 4, false));
        }
        else if(levelNum==3)
        {
            dists.add(Distribution.newDistribution(Distribution.NORMAL, 0, 2, -8, 8, false));
            dists.add(Distribution.newDistribution(Distribution.BINORMAL, 1, 1, -4, 4, false));
        }
        else if(levelNum==4)
        {
            dists.add(Distribution.newDistribution(Distribution.NORMAL, 0, 2, -8, 8, false));
            dists.add(Distribution.newDistribution(Distribution.NORMAL, 2, 2, -8, 8, false));
        }
        // done
        else
        {
            // Any mini level number past 4 shows the closing dialog and stops the game.
            JOptionPane.showOptionDialog(JOptionPane.getRootFrame(),
                                         "Congratulations--you're all done!" +
                                         "\n" + "The game will exit when you click \"OK\"." +
                                         "\n" + "Thanks for playing!",
                                         "You're All Done!",
                                         JOptionPane.DEFAULT_OPTION,
                                         JOptionPane.PLAIN_MESSAGE,
                                         null,
                                         null,
                                         null);
            GameInstance.getGameInstance().stopDestroyAndExit();
        }
        
        // return the mini-mode game level
        // The generating distribution is levelNum%2: index 1 on levels 1 and 3, index 0 on levels
        // 2 and 4.
        return new GameLevel(this, levelNum, dists, levelNum%2, false, specAlienMinPercentage);
    }
    
    
    // return the colors for the stage --normal alien color and special alien color
    public static Hashtable<String, Color> getAlienColorInfoForStage(int stage)
    {
    	// Taken through getAlienColorAndFileForStageAndType, which falls back to the nearest lower
    	// stage that has an entry, so stages past 6 take stage 6's colours.
    	Hashtable<String, Color> returnHash = new Hashtable<String, Color>();
    	returnHash.put("normal", (Color)getAlienColorAndFileForStageAndType(stage, false)[0]);
    	returnHash.put("special", (Color)getAlienColorAndFileForStageAndType(stage, true)[0]);
    	return returnHash;
    }
    
    
    // return the color and filename for the alien for the specified stage and type (normal-special);
    // falls back to the nearest lower stage that has an entry
    public static Object[] getAlienColorAndFileForStageAndType(int stage, boolean special)
    {
    	Object[] info = null;
    	while(info==null)
    	{
    		// Stage is decremented after each lookup. Stage 8 tries "8", then "7", then uses "6".
    		info = s_colorForStageHash.get(Integer.toString(stage));
    		stage--;
    	}
    	// Indexes 1 and 3 hold the special color and image; 0 and 2 hold the normal ones.
    	Color color = (Color)(special?info[1]:info[0]);
    	String file = (String)(special?info[3]:info[2]);
    	return new Object[] {color, file};
    }
}
