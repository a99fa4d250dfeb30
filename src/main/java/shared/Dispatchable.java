/*
 * Contract between the view and the game logic. It covers starting games and levels, judging the
 * player's choice, and handing out aliens one at a time. It also supplies value and density bounds
 * for drawing, and tracks shots, misses, points, bonuses and limits.
 */
package shared;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Properties;

public interface Dispatchable {

	/**
	 * The two values getGameMode can be compared against.
	 */
	public static final int PROPORTION_MODE = 0;
	public static final int DISTRIBUTION_MODE = 1;
	
	//START UP METHODS
	public void initNewGame();
	//END START UP METHODS

	//GET OPTIONS AND INFO METHODS
	public Properties getProperties();
	public int getGameMode();
	public void startLevel();
	public boolean evalPlayerChoiceAndEndLevel(int choiceNum);
	public int getLevelNum();
	public void updateUnlockedOptionsIfNecessary();
  	public int getNumDists();
	public boolean isConfigLevelAllowed();
	public boolean isHideOneDistEnabled();
	public boolean isLevelCurrentlyUnderway();
	/**
	 * Each call yields an observable whose getValue is the alien's drawn value.
	 */
	public AlienObservable getNextObservable();
	public void recordBulletFiringEvent(int shipLocX, int turretAngle);
	/**
	 * These level-wide bounds take no distribution index, unlike the per-distribution getters
	 * below.
	 */
	public double getMinObsValueForLevel();
	public double getMaxObsValueForLevel();
	public double getMaxDensityValueForLevel();
	/**
	 * distNum selects which of the getNumDists distributions to use.
	 */
	public double getDistDensityAt(int distNum, double value); //returns a density, not an observation value.
	public double getMinObsValueForDist(int distNum);
	public double getMaxObsValueForDist(int distNum);
	public double getMinDensityValueForDist(int distNum);
	public double getMaxDensityValueForDist(int distNum);
	public double getProportionOfSpecialAliensForDist(int distNum);
	public void recordBulletMissedEvent();
	/**
	 * Maps a string key to the colour assigned to it.
	 */
	public Hashtable<String, Color> getCurrentAlienColorInfo();		
	public int getTotalPoints();
	public String getAccuracyRating();
	public String getEffectivenessRating();	
	public int getCurrentBonusAmount();
	public void decrementCurrentBonusAmount();
	public int getCurrNumMissedAliens();
	public int getCurrMissedAliensLimit();
	public int getCurrNumIncorrectChoices();
	public int getIncorrectChoiceLimit();
	/**
	 * Lets the view pass caught exceptions back to the game logic.
	 */
	public void reportExceptionInfo(Exception e);
	// END GET OPTIONS AND INFO METHODS

}
