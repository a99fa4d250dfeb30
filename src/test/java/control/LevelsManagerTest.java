/*
 * Walks the levels manager through levels and stages, five levels a stage, and checks what each
 * stage sets. Stage 1 has one distribution whose special share rises by 0.1 a level; stage 3 gives
 * two distributions of different types and equal mean; stage 4 keeps type and mean and varies the
 * variance; stages 7, 9 and 12 reuse stage 6's colours and image, and stage 7 its speeds. Each
 * game test starts a fresh game at a chosen level through TestGames.startGameLevel, while the
 * colour tables are read through static GameLevelsManager calls.
 */
package control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.util.Hashtable;

import org.junit.Test;

/** How levels, stages and their settings follow one another, five levels a stage. */
public class LevelsManagerTest
{
    @Test
    public void firstStageHasOneDistributionAndCyclesItsSpecialShare() throws Exception
    {
        GameInstance game = TestGames.startGameLevel(2);
        double[] shares = new double[3];
        for (int i = 0; i < 3; i++)
        {
            // Level 2 is already underway on the first pass; the later passes start levels 3 and
            // 4.
            if (i > 0) { game.startLevel(); }
            assertEquals(2 + i, game.getLevelNum());
            assertEquals(1, game.getCurrentGameStage());
            assertEquals(1, game.getNumDists());
            // With a single distribution the share for index 1 is 0.
            assertEquals(0, game.getProportionOfSpecialAliensForDist(1), 0);
            shares[i] = game.getProportionOfSpecialAliensForDist(0);
        }
        // Levels 2, 3 and 4 give 0.15, 0.25 and 0.35: a step of 0.1 per level.
        assertArrayEquals(new double[] { 0.15, 0.25, 0.35 }, shares, 1e-12);
        // After levels 3 and 4 are started, levels 2 and 3 are the previous ones, so two.
        assertEquals(2, game.getGameLevelsManager().getPrevLevels().size());
    }

    @Test
    public void stageThreeSharesCentresAndStageFourShapesToo() throws Exception
    {
        // At five levels a stage, level 12 falls in stage 3 (levels 11 to 15) and level 17 in
        // stage 4.
        GameInstance game = TestGames.startGameLevel(12);
        assertEquals(3, game.getCurrentGameStage());
        Hashtable args = game.getConfigArgs();
        // Shapes differ and centres do not, which is why both means are 1 while the types differ.
        assertEquals("true", args.get("diffShapes"));
        assertEquals("false", args.get("diffCenters"));
        GameLevel level = game.getCurrLevel();
        assertEquals(2, level.getNumDists());
        assertEquals(1, level.getMeanForDist(0), 1e-9);
        assertEquals(1, level.getMeanForDist(1), 1e-9);
        assertNotEquals(level.getTypeForDist(0), level.getTypeForDist(1));
        // Stage 3 drops orange aliens.
        assertEquals(Color.ORANGE, game.getCurrentAlienColorInfo().get("normal"));

        game = TestGames.startGameLevel(17);
        assertEquals(4, game.getCurrentGameStage());
        level = game.getCurrLevel();
        assertEquals(level.getTypeForDist(0), level.getTypeForDist(1));
        assertEquals(level.getMeanForDist(0), level.getMeanForDist(1), 1e-9);
        // The variances must differ by more than 1e-9.
        assertNotEquals(level.getVarForDist(0), level.getVarForDist(1), 1e-9);
    }

    @Test
    public void stagesPastSixKeepStageSixsColours() throws Exception
    {
        // Stage 7 is past the last stage with colours of its own, so it should match stage 6's
        // blue and cyan.
        Hashtable<String, Color> seven = GameLevelsManager.getAlienColorInfoForStage(7);
        assertEquals(Color.BLUE, seven.get("normal"));
        assertEquals(Color.CYAN, seven.get("special"));
        assertEquals(seven, GameLevelsManager.getAlienColorInfoForStage(12));
        assertEquals("images/special_alien_cyan.png",
                     GameLevelsManager.getAlienColorAndFileForStageAndType(9, true)[1]);

        // Level 31 opens stage 7; its pie buttons draw from this.
        GameInstance game = TestGames.startGameLevel(32);
        assertEquals(7, game.getCurrentGameStage());
        assertEquals(seven, game.getCurrentAlienColorInfo());
        assertTrue(game.getGameLevelsManager().isHideOneDistEnabled());
        // Its aliens drop at stage 6's speed: 5, or 6 for a special one.
        for (int i = 0; i < 20; i++)
        {
            AlienObservation alien = game.getCurrLevel().getNextObs();
            // A special alien has type 1 and drops at 6, a normal one type 0 at 5; twenty draws
            // are likely to show both.
            assertEquals(5 + alien.getObsType(), alien.getSpeed());
        }
    }
}
