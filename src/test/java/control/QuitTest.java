package control;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 12: the final report's secret code is the highest stage's, the current level's included. */
public class QuitTest
{
    @Test
    public void secretCodeFollowsTheCurrentLevel() throws Exception
    {
        // One level a stage, so no level opens a new-stage message.
        GameInstance.s_properties.setProperty("NUM_LEVELS_PER_STAGE", "1");
        TestGames.start("Oranges", "game", 1);
        GameInstance game = GameInstance.getGameInstance();
        game.initNewGame();
        GameLevelsManager levels = game.getGameLevelsManager();

        game.startLevel();
        assertEquals("horse.", levels.getSecretCode());
        game.startLevel();
        assertEquals("growl.", levels.getSecretCode());
        for (int stage = 3; stage <= 8; stage++) { game.startLevel(); }
        assertEquals(8, game.getLevelNum());
        assertEquals("watch!", levels.getSecretCode());
    }
}
