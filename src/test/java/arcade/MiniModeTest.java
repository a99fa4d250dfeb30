/*
 * Checks the "mini" program of Study Mode: its first four levels have fixed type pairs, a
 * generating index that alternates between 1 and 0, and a 0.3 special share on the second
 * distribution, and misses past the limit leave it running. In game mode, by contrast, missing as
 * many aliens as the limit moves the view to GAMEOVER, and the START command from there runs the
 * game again at level 2 with the turret raised. missAliens marks a given number of successive
 * aliens as missed.
 */
package arcade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.swing.JPanel;

import org.junit.Test;

import control.GameInstance;
import control.GameLevel;
import control.GameMessagesMVC;
import control.TestGames;
import shared.AlienObservable;

/** Job 7: Study Mode with "mini <id>" plays the four fixed mini levels. */
public class MiniModeTest
{
    /**
     * Each call to getNextObservable takes a new alien, so n calls mark n different aliens missed.
     */
    private static void missAliens(GameInstance game, int n)
    {
        for (int i = 0; i < n; i++)
        {
            game.getNextObservable().setState(AlienObservable.STATE_MISSED);
        }
    }

    @Test
    public void miniLevelsAreFixedAndMissesNeverEndTheGame() throws Exception
    {
        JPanel contentPane = TestGames.start("Oranges", "mini", 7);
        assertTrue(GameInstance.programIsInGameMode());
        assertTrue(TestGames.visibleCard(contentPane) instanceof GameMessagesMVC);
        GameInstance game = GameInstance.getGameInstance();
        game.initNewGame();

        // One pair per level in order: entry levelNum - 1 holds the types expected for level
        // levelNum.
        List<List<String>> types = List.of(List.of("RAYLEIGH", "RAYLEIGH"),
            List.of("RAYLEIGH", "UNIFORM"), List.of("NORMAL", "BINORMAL"),
            List.of("NORMAL", "NORMAL"));
        for (int levelNum = 1; levelNum <= 4; levelNum++)
        {
            game.startLevel();
            GameLevel level = game.getCurrLevel();
            assertEquals(levelNum, level.getLevelNum());
            assertEquals(types.get(levelNum - 1),
                         List.of(level.getTypeForDist(0), level.getTypeForDist(1)));
            // levelNum % 2 gives 1, 0, 1, 0 for levels 1 to 4, so the generating distribution
            // alternates between the second and the first.
            assertEquals(levelNum % 2, level.getGeneratingDistIndex());
            assertEquals(0.3, level.getProportionOfSpecialAliensForDist(1), 0.0);
        }

        // One miss past the limit, so a game over at or beyond the limit would show in the next
        // assertion.
        missAliens(game, game.getCurrMissedAliensLimit() + 1);
        assertNotEquals(View.GS.GAMEOVER, ((View)game.getViewable()).gameState);
    }

    @Test
    public void inTheGameMissesPastTheLimitEndIt() throws Exception
    {
        GameInstance game = TestGames.startGameLevel(2);
        // Limit minus one misses keeps the game running; the single miss that follows reaches the
        // limit and ends it.
        missAliens(game, game.getCurrMissedAliensLimit() - 1);
        assertNotEquals(View.GS.GAMEOVER, ((View)game.getViewable()).gameState);
        missAliens(game, 1);
        View view = (View)game.getViewable();
        assertEquals(View.GS.GAMEOVER, view.gameState);

        // The Start New Game button starts it as Enter does, through READY, which raises the
        // turret.
        View.hasPainted = true;
        // The turret starts away from 90 so the later check shows that the start raised it.
        view.turretDegrees = 30;
        view.executeCommand(shared.Viewable.Command.START);
        try
        {
            assertEquals(View.GS.RUNNING, view.gameState);
            assertEquals(90, view.turretDegrees);
            assertEquals(2, game.getLevelNum());
        }
        finally
        {
            view.destroy();
        }
    }
}
