package control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import shared.AlienObservable;
import shared.Dispatchable;

/** Job 2: splash Play starts the distribution-mode game. */
public class DistGameTest
{
    @Test
    public void playsALevelThenStartsTheNext() throws Exception
    {
        javax.swing.JPanel contentPane = TestGames.start("Apples", "splash", 2);
        GameInstance game = GameInstance.getGameInstance();
        game.initProgramMode("dist");
        assertEquals(Dispatchable.DISTRIBUTION_MODE, game.getGameMode());
        // A null keeps the view's dispatcher.
        ((arcade.View)game.getViewable()).setDispatch(null);
        // The Help card comes first.
        assertTrue(TestGames.visibleCard(contentPane) instanceof GameMessagesMVC);

        game.initNewGame();
        game.startLevel();
        assertEquals(2, game.getLevelNum());
        assertTrue(game.isLevelCurrentlyUnderway());
        assertEquals(2000, game.getCurrentBonusAmount());

        AlienObservable alien = null;
        for (int i = 0; i < 5; i++)
        {
            alien = game.getNextObservable();
            assertTrue(alien.getObsType() == 0 || alien.getObsType() == 1);
        }
        // A hit is worth 10 points a level; a miss counts against the level's limit.
        alien.setState(AlienObservable.STATE_HIT);
        assertEquals(20, game.getTotalPoints());
        game.getNextObservable().setState(AlienObservable.STATE_MISSED);
        assertEquals(1, game.getCurrNumMissedAliens());

        // The generating distribution is the right choice: it adds the bonus and ends the level.
        assertTrue(game.evalPlayerChoiceAndEndLevel(game.getCurrLevel().getGeneratingDistIndex()));
        assertEquals(2020, game.getTotalPoints());
        assertFalse(game.isLevelCurrentlyUnderway());

        game.startLevel();
        assertEquals(3, game.getLevelNum());
        assertEquals(3000, game.getCurrentBonusAmount());
    }
}
