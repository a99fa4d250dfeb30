package control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;

import org.junit.Test;

import shared.Dispatchable;

/** Job 3: Demo Mode's "Play in Proportion Mode" plays with pies of special aliens. */
public class PropGameTest
{
    @Test
    public void pieSharesDecideTheLikelihood() throws Exception
    {
        // Level 7 is in stage 2 (two buttons) and does not open a stage message.
        TestGames.start("Apples", "splash", 7);
        GameInstance game = GameInstance.getGameInstance();
        game.initProgramMode("prop");
        assertEquals(Dispatchable.PROPORTION_MODE, game.getGameMode());
        game.initNewGame();
        game.startLevel();

        // The pies are drawn in the stage's normal and special colours.
        assertEquals(Color.RED, game.getCurrentAlienColorInfo().get("normal"));
        assertEquals(Color.PINK, game.getCurrentAlienColorInfo().get("special"));

        assertEquals(2, game.getNumDists());
        GameLevel level = game.getCurrLevel();
        int gen = level.getGeneratingDistIndex(), other = 1 - gen;
        double pGen = game.getProportionOfSpecialAliensForDist(gen);
        double pOther = game.getProportionOfSpecialAliensForDist(other);
        assertTrue(pGen > 0 && pGen < 1 && pOther > 0 && pOther < 1);
        assertNotEquals(pGen, pOther, 0.0);

        // Only the special/normal outcome counts, not where the alien drops.
        double expected = 1;
        for (int i = 0; i < 20; i++)
        {
            boolean special = game.getNextObservable().getObsType() == 1;
            expected *= special ? pGen / pOther : (1 - pGen) / (1 - pOther);
        }
        assertEquals(Math.min(expected, 1000), level.generateLikelihoodRatio(), 1e-9 * expected);
    }
}
