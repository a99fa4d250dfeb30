package control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

import stat.Distribution;

/** The likelihood ratio and the forced choice that end a level, in distribution mode. */
public class GameLevelTest
{
    @BeforeClass
    public static void startTheGame() throws Exception
    {
        // Ending a level records a row for the game's current level.
        TestGames.startGameLevel(2);
    }

    /** Uniform distributions from 0 to each width; the first generates the observations. */
    static GameLevel level(double... widths)
    {
        ArrayList<Distribution> dists = new ArrayList<Distribution>();
        for (double w : widths)
        {
            dists.add(Distribution.newDistribution(Distribution.UNIFORM, 0, 0, 0, w));
        }
        return level(dists);
    }

    static GameLevel level(ArrayList<Distribution> dists)
    {
        return new GameLevel(GameInstance.getGameInstance().getGameLevelsManager(), 2, dists, 0,
                             false, new double[] { 0.1, 0.3, 0.5 });
    }

    @Test
    public void ratioIsTheWorstRivalsAndCapsAtAThousand()
    {
        GameLevel single = level(1);
        single.getNextObs();
        assertEquals(1, single.generateLikelihoodRatio(), 0);

        // Densities 1 against 1/2 and 1/4: the closer rival decides.
        GameLevel three = level(1, 2, 4);
        three.getNextObs();
        assertEquals(2, three.generateLikelihoodRatio(), 1e-9);
        three.getNextObs();
        assertEquals(4, three.generateLikelihoodRatio(), 1e-9);

        GameLevel two = level(1, 4);
        for (int i = 0; i < 4; i++) { two.getNextObs(); }
        assertEquals(256, two.generateLikelihoodRatio(), 1e-9);
        two.getNextObs();
        assertEquals(1000, two.generateLikelihoodRatio(), 0);

        // A rival that cannot produce the values counts as a thousand.
        ArrayList<Distribution> dists = new ArrayList<Distribution>();
        dists.add(Distribution.newDistribution(Distribution.UNIFORM, 0, 0, 0, 1));
        dists.add(Distribution.newDistribution(Distribution.UNIFORM, 0, 0, 2, 3));
        GameLevel apart = level(dists);
        apart.getNextObs();
        assertEquals(1000, apart.generateLikelihoodRatio(), 0);
    }

    @Test
    public void choiceIsForcedOnceEnoughAliensAreDoneWithAndTheRatioIsClear()
    {
        GameLevel two = level(1, 4);
        for (int i = 0; i < 5; i++) { two.getNextObs(); }
        // The ratio is past 500, but only three aliens have been hit or missed.
        two.incrementNumAliensHit();
        two.incrementNumAliensHit();
        two.incrementNumAliensMissed();
        two.getNextObs();
        assertFalse(two.isReadyToForceChoice());
        two.incrementNumAliensHit();
        two.getNextObs();
        assertTrue(two.isReadyToForceChoice());

        // Four aliens done but the ratio still small.
        GameLevel close = level(1, 1.5);
        for (int i = 0; i < 4; i++) { close.incrementNumAliensHit(); }
        close.getNextObs();
        assertFalse(close.isReadyToForceChoice());

        assertTrue(two.evalPlayerChoice(0));
        assertTrue(two.getGuessedCorrectly());
        assertFalse(two.evalPlayerChoice(1));
        assertEquals("75.0%", withHitsAndMissedBullets(3, 1).getAccuracyRating());
        assertEquals("NA", level(1).getEffectivenessRating());
    }

    static GameLevel withHitsAndMissedBullets(int hits, int missedBullets)
    {
        GameLevel l = level(1);
        for (int i = 0; i < hits; i++) { l.incrementNumAliensHit(); }
        for (int i = 0; i < missedBullets; i++) { l.incrementNumBulletsThatMissed(); }
        return l;
    }
}
