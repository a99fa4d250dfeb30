package control;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;

import shared.AlienObservable;
import shared.Dispatchable;

import stat.DistObservation;
import stat.Distribution;

/**
 * A wrapper class for an individual level of the game
 * 
 * 
 */

public class GameLevel {
	// --------------------------------------------------------------------------------------
	// Class Constants
	// --------------------------------------------------------------------------------------
	public static final int NUM_DISTS_PER_LEVEL = 2;
	public static final int DEFAULT_NUM_OBS_PER_LEVEL = 100;

	// --------------------------------------------------------------------------------------
	// Instance Fields
	// --------------------------------------------------------------------------------------
	private GameLevelsManager m_glManager;

	private int m_levelNum;

	private ArrayList<Distribution> m_dists;
	private int m_generatingDistIndex; // is zero-based index for d
	private boolean m_hideOneDist;

	private double m_minObsValueForLevel; // min of signal range minimums
	private double m_maxObsValueForLevel; // max of the signal range maximums
	private double m_maxDensityValueForLevel; // max of the density function
												// maximums

	private ArrayList<AlienObservation> m_prevObservations;

	private ArrayList<String> m_events; // storage of report events

	/**
	 * The counters are doubles so that the accuracy and effectiveness divisions are not truncated.
	 * The getters cast them back to int.
	 */
	private double m_currLevelBulletsFired;
	private double m_currLevelBulletsThatMissed;
	private double m_currLevelAliensHit;
	private double m_currLevelAliensMissed;

	private long m_firstObsTime = 0;

	private boolean m_readyToForceChoice;
	private boolean m_guessedCorrectly;
	private boolean m_endLevelRecorded; // the level's ELE row is written

	/**
	 * Indexed the same way as m_dists, so it needs at least as many entries.
	 */
	private double[] m_specialAlienProportions;

	private double[] m_likelihoods; // proportional to prob of being in state x
									// given current observations

	// --------------------------------------------------------------------------------------
	// Construction
	// --------------------------------------------------------------------------------------
	public GameLevel(GameLevelsManager glm, int levelNum,
			ArrayList<Distribution> signalDists, int selectedDist,
			boolean oneMysterySignal, double[] specialAlienProportions) {
		// this must be non-null!
		m_glManager = glm;

		m_levelNum = levelNum;
		m_dists = signalDists;

		// initialize fields for level reporting and game mode
		m_currLevelBulletsFired = 0;
		m_currLevelBulletsThatMissed = 0;
		m_currLevelAliensHit = 0;
		m_currLevelAliensMissed = 0;
		m_readyToForceChoice = false;
		m_guessedCorrectly = false;
		m_hideOneDist = oneMysterySignal;
		m_specialAlienProportions = specialAlienProportions;
		// One likelihood per dist, all starting at 1, so the products begin equal.
		m_likelihoods = new double[m_dists.size()];
		for (int i = 0; i < m_likelihoods.length; i++) {
			m_likelihoods[i] = 1; // ****TODO: write utility for uninformative prior
		}

		// pack up the pertinent information
		m_generatingDistIndex = selectedDist;

		// find the global min obs, max obs, and max density
		m_minObsValueForLevel = m_dists.get(0).getMinObsValue();
		m_maxObsValueForLevel = m_dists.get(0).getMaxObsValue();
		m_maxDensityValueForLevel = m_dists.get(0).getMaxDensityValue();
		for (int i = 0; i < m_dists.size(); i++) {
			if (m_dists.get(i).getMinObsValue() < m_minObsValueForLevel) {
				m_minObsValueForLevel = m_dists.get(i).getMinObsValue();
			}
			if (m_dists.get(i).getMaxObsValue() > m_maxObsValueForLevel) {
				m_maxObsValueForLevel = m_dists.get(i).getMaxObsValue();
			}
			if (m_dists.get(i).getMaxDensityValue() > m_maxDensityValueForLevel) {
				m_maxDensityValueForLevel = m_dists.get(i).getMaxDensityValue();
			}
		}
	}

	// --------------------------------------------------------------------------------------
	// Accessors/Information Getters
	// --------------------------------------------------------------------------------------
	public int getLevelNum() {
		return m_levelNum;
	}

	public void setLevelNum(int n) {
		m_levelNum = n;
	}

	public double getMinObsValue() {
		return m_minObsValueForLevel;
	}

	public double getMaxObsValue() {
		return m_maxObsValueForLevel;
	}

	public double getMaxDensityValue() {
		return m_maxDensityValueForLevel;
	}

	public int getGeneratingDistIndex() {
		return m_generatingDistIndex;
	}

	public boolean isHideOneDistEnabled() {
		return m_hideOneDist;
	}

	public void setHideOneDistMode(boolean blnHideOneDist) {
		m_hideOneDist = blnHideOneDist;
	}

	public int getNumDists() {
		return m_dists.size();
	}
	
	public double getDistDensityAt(int distIndex, double x) {
		return m_dists.get(distIndex).getDensityForObsValue(x);
	}

	public double getMinObsValueForDist(int distIndex) {
		return m_dists.get(distIndex).getMinObsValue();
	}

	public double getMaxObsValueForDist(int distIndex) {
		return m_dists.get(distIndex).getMaxObsValue();
	}

	public double getMinDensityValueForDist(int distIndex) {
		return m_dists.get(distIndex).getMinDensityValue();
	}

	public double getMaxDensityValueForDist(int distIndex) {
		return m_dists.get(distIndex).getMaxDensityValue();
	}

	public double getProportionOfSpecialAliensForDist(int distIndex) {
		return m_specialAlienProportions[distIndex];
	}

	public String getTypeForDist(int distIndex) {
		return m_dists.get(distIndex).getDistType();
	}

	public double getMeanForDist(int distIndex) {
		return m_dists.get(distIndex).getMean();
	}

	public double getVarForDist(int distIndex) {
		return m_dists.get(distIndex).getVariance();
	}

	public long getLevelStartTime() {
		return m_firstObsTime;
	}

	// --------------------------------------------------------------------------------------
	// Counter Incrementors (fire...killed) and report-related getters
	// --------------------------------------------------------------------------------------
	public void incrementNumBulletsFired() {
		m_currLevelBulletsFired++;
	}

	public void incrementNumBulletsThatMissed() {
		m_currLevelBulletsThatMissed++;
	}

	public void incrementNumAliensHit() {
		m_currLevelAliensHit++;
	}

	public void incrementNumAliensMissed() {
		m_currLevelAliensMissed++;
	}
	
	/**
	 * Returns -1 when there have been no hits and no missed bullets. Example: 3 hits and 1 missed
	 * bullet give 0.75.
	 */
	private double getRawAccuracy() {
		return (m_currLevelAliensHit + m_currLevelBulletsThatMissed == 0) ? -1
				: (m_currLevelAliensHit)
						/ (m_currLevelAliensHit + m_currLevelBulletsThatMissed);
	}
	
	/**
	 * Returns -1 when no alien has been hit or missed. Example: 3 hit and 2 missed give 0.6.
	 */
	private double getRawEffectiveness() {
		return (m_currLevelAliensHit + m_currLevelAliensMissed == 0) ? -1
				: (m_currLevelAliensHit)
						/ (m_currLevelAliensHit + m_currLevelAliensMissed);
	}


	public String getAccuracyRating() {
		double rawAccuracy = getRawAccuracy();
		// The -1 sentinel from the raw value becomes "NA".
		return (rawAccuracy == -1) ? "NA" : StatsInvadersUtil
				.convertDoubleToNiceString(rawAccuracy
						* 100) + "%";
	}

	public String getEffectivenessRating() {
		double rawEffectiveness = getRawEffectiveness();
		return (rawEffectiveness == -1) ? "NA" : StatsInvadersUtil
				.convertDoubleToNiceString(rawEffectiveness
						* 100) + "%";
	}

	public int getCurrNumHitAliens() {
		return (int) m_currLevelAliensHit;
	}

	public int getCurrNumMissedAliens() {
		return (int) m_currLevelAliensMissed;
	}

	public boolean isReadyToForceChoice() {
		return m_readyToForceChoice;
	}

	public boolean getGuessedCorrectly() {
		return m_guessedCorrectly;
	}

	// --------------------------------------------------------------------------------------
	// Game Logic Support Functions
	// --------------------------------------------------------------------------------------
	public AlienObservation getNextObs() {
		// A value of 0 means no observation has been drawn yet, so the start time is taken from
		// the first one.
		if (m_firstObsTime == 0) {
			m_firstObsTime = System.currentTimeMillis();
		}

		// get the next observation from the distributions
		DistObservation obv = m_dists.get(m_generatingDistIndex).getNextObs();

		// calculate the delay based on the induced difficulty
		int stage = GameInstance.getGameInstance()
				.getCurrentGameStage();
		// Higher stages shorten the delay. Example: stage 2 adds 300 * 4 = 1200 to the random
		// part, and stage 6 adds nothing.
		int delay = StatsInvadersUtil.getRandomInt(1500) + 300 * (6 - stage);

		// set the obsType and explosion type therefrom
		int obsType = AlienObservable.TYPE_VALUE_NORMAL;
		int speed = AlienObservable.SPEED_MEDIUM;
		int explosionType = AlienObservable.EXPLOSION_CIRCLE;

		// default to large
		Dimension size = AlienObservable.LARGE;

		// set speed based on game stage
		switch (stage) {
		// Stages 1 and 2 share the crawl, and stage 7 on keeps stage 6's super speed.
		case 1:
		case 2:
			speed = AlienObservable.SPEED_CRAWL;
			break;
		case 3:
			speed = AlienObservable.SPEED_SLOW;
			break;
		case 4:
			speed = AlienObservable.SPEED_MEDIUM;
			break;
		case 5:
			speed = AlienObservable.SPEED_FAST;
			break;
		case 6:
		default: // stage 7, and the stages past it that play as stage 7
			speed = AlienObservable.SPEED_SUPER;
			break;
		}

		boolean specialAlien = StatsInvadersUtil
				.getRandomDouble(1) < m_specialAlienProportions[m_generatingDistIndex];
		// A special alien drops at the next speed up from its stage's speed.
		if (specialAlien) {
			obsType = AlienObservable.TYPE_VALUE_SPECIAL;
			speed++;
			explosionType = AlienObservable.EXPLOSION_FRAGS;
		}

		// get color and filename for alien
		Object[] colorAndFileObj = GameLevelsManager
				.getAlienColorAndFileForStageAndType(stage, specialAlien);

		// create new alien for this observation
		AlienObservation newAlien = new AlienObservation(obv.getIdStr(),
				obv.getValue(), obv.getGeneratingDist(), delay, obsType,
				(Color) colorAndFileObj[0], speed, explosionType, size,
				(String) colorAndFileObj[1]);

		// append level number to id
		newAlien.setIdStr(m_levelNum + "." + newAlien.getIdStr());

		// The list is created on first use, so it stays null for a level that never produced an
		// observation.
		if (m_prevObservations == null) {
			m_prevObservations = new ArrayList<AlienObservation>(
					100);
		}
		m_prevObservations.add(newAlien);

		// Each new observation multiplies into every dist's running product. Proportion mode uses only
		// the special/regular outcome, weighted by that dist's special proportion; other modes use
		// the dist's density at the observed value.
		for (int i = 0; i < m_likelihoods.length; i++) {
			if (GameInstance.getGameInstance().getGameMode() == Dispatchable.PROPORTION_MODE) {
				m_likelihoods[i] *= specialAlien ? m_specialAlienProportions[i]
						: (1 - m_specialAlienProportions[i]);
			} else {
				m_likelihoods[i] *= m_dists.get(i).getDensityForObsValue(
						newAlien.getValue());
			}
		}
		// Both properties are parsed on every call and must hold integers. Only aliens hit or
		// missed count toward the minimum, and the ratio must strictly exceed the threshold. Once
		// set, the flag is never cleared here.
		if (!m_readyToForceChoice
				&& m_currLevelAliensHit + m_currLevelAliensMissed > Integer
						.parseInt(GameInstance.s_properties
								.getProperty("MIN_NUM_ALIENS_BEFORE_FORCE_CHOICE"))
				&& generateLikelihoodRatio() > Integer
						.parseInt(GameInstance.s_properties
								.getProperty("LIKELIHOOD_RATIO_THRESHOLD"))) {
			m_readyToForceChoice = true;
		}
		return newAlien;
	}

	public double generateLikelihoodRatio() {
		// With a single dist there is nothing to compare against, so the ratio is fixed at 1.
		if (m_likelihoods.length == 1) {
			return 1;
		}
		double worst = 1000.0, ratio = 1000.0;
		for (int i = 0; i < m_likelihoods.length; i++) {
			// Takes the smallest ratio of the generating dist's likelihood to each other dist's.
			// The generating index itself is skipped by keeping the previous ratio, and a zero
			// denominator counts as 1000, so the result never exceeds 1000. Example: likelihoods
			// {0.2, 0.05} with generating index 0 give 4.
			ratio = i != m_generatingDistIndex ? (m_likelihoods[i] == 0 ? 1000.0
					: (m_likelihoods[m_generatingDistIndex] / m_likelihoods[i]))
					: ratio;
			worst = worst > ratio ? ratio : worst;
		}
		return worst;
	}

	// Each row goes to the data files as it comes, so it is on disk if the program stops.
	public void recordEvent(String signal) {
		StatsInvadersUtil.writeToDataFile(signal);
	}

	public boolean evalPlayerChoice(int guessedDistIndex) {
		boolean success = m_generatingDistIndex == guessedDistIndex;
		m_guessedCorrectly = success;
		reportAndEndLevel();
		return success;
	}

	/**
	 * Records the level's one ELE row: at its choice, or at the game over of a level ended with
	 * no choice, where levelGuessCorrect stays false. Later calls record nothing.
	 */
	public void reportAndEndLevel() {
		if (m_endLevelRecorded) {
			return;
		}
		m_endLevelRecorded = true;
		// The raw ratios are passed on as they are, so -1 reaches the manager for a level with no
		// shots.
		m_glManager.recordEndLevelEvent(System.currentTimeMillis()
				- m_firstObsTime,
				(m_prevObservations == null) ? 0 : m_prevObservations.size(),
				(int) m_currLevelAliensHit, (int) m_currLevelAliensMissed,
				(int) m_currLevelBulletsFired, getRawAccuracy(),
				getRawEffectiveness(), m_guessedCorrectly);
	}
}
