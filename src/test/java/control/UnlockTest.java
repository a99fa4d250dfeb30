package control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.HeadlessException;

import javax.swing.JPanel;

import org.junit.Test;

/** Job 10: an option unlocks once the points pass its threshold after a correct choice. */
public class UnlockTest
{
    @Test
    public void yellowShipUnlocksOnlyAfterACorrectChoice() throws Exception
    {
        // Level 38 is worth a bonus of 38000; the yellow ship needs more than 37000 points.
        JPanel contentPane = TestGames.start("Oranges", "game", 38);
        GameInstance game = GameInstance.getGameInstance();
        game.initNewGame();

        game.startLevel();
        assertTrue(game.evalPlayerChoiceAndEndLevel(game.getCurrLevel().getGeneratingDistIndex()));
        game.startLevel();
        assertFalse(game.evalPlayerChoiceAndEndLevel(1 - game.getCurrLevel().getGeneratingDistIndex()));
        game.updateUnlockedOptionsIfNecessary();
        assertEquals(2, GameInstance.getUnlockedOptions().size());
        assertFalse(ConfigureShipTest.button(contentPane, " Yellow").isVisible());

        game.startLevel();
        assertTrue(game.evalPlayerChoiceAndEndLevel(game.getCurrLevel().getGeneratingDistIndex()));
        try
        {
            game.updateUnlockedOptionsIfNecessary();
            fail("the first option's message should open");
        }
        catch (HeadlessException e)
        {
            // Headless, the first earned option's message cannot open; by then it is unlocked.
        }
        assertEquals(ConfigureShipTest.firstOptions(3), GameInstance.getUnlockedOptions());
        assertTrue(ConfigureShipTest.button(contentPane, " Yellow").isVisible());
    }
}
