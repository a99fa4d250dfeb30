/*
 * Drives a started game's View only through synthetic key events and checks the state each key
 * leaves: Enter starts the level at 2, P pauses and resumes, holding Right moves the gun, B sets
 * the choice, and C and H switch the visible card. key builds a KeyEvent and hands it straight to
 * the view's press or release handler, and type sends a press followed by a release. The test sets
 * the static View.hasPainted and the Gallery size before any key, and destroys the view in
 * finally.
 */
package arcade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import javax.swing.JPanel;

import org.junit.Test;

import control.GameInstance;
import control.GameMessagesMVC;
import control.TestGames;

/** Job 13: the game's keys. */
public class KeysTest
{
    /**
     * Calls the listener methods directly, so no focus or event queue is involved; any id other
     * than KEY_PRESSED is delivered as a release.
     */
    static void key(View view, int code, int id)
    {
        KeyEvent e = new KeyEvent(view, id, 0, 0, code, KeyEvent.CHAR_UNDEFINED);
        if (id == KeyEvent.KEY_PRESSED) { view.keyPressed(e); } else { view.keyReleased(e); }
    }

    static void type(View view, int code)
    {
        key(view, code, KeyEvent.KEY_PRESSED);
        key(view, code, KeyEvent.KEY_RELEASED);
    }

    @Test
    public void keysPlayMoveChooseAndSwitchPages() throws Exception
    {
        JPanel contentPane = TestGames.start("Oranges", "game", 2);
        GameInstance game = GameInstance.getGameInstance();
        View view = (View)game.getViewable();
        // As after the view's first paint.
        View.hasPainted = true;
        Gallery.setSize(790, 675);
        try
        {
            type(view, KeyEvent.VK_ENTER);   // Start New Game
            assertEquals(View.GS.RUNNING, view.gameState);
            assertEquals(2, game.getLevelNum());
            type(view, KeyEvent.VK_P);
            assertEquals(View.GS.PAUSED_RUN, view.gameState);
            type(view, KeyEvent.VK_P);
            assertEquals(View.GS.RUNNING, view.gameState);

            int x = Gallery.getGunX();
            // Right is held rather than typed, for half a second, so the gun has time to move; the
            // assertion only needs its x to have grown.
            key(view, KeyEvent.VK_RIGHT, KeyEvent.KEY_PRESSED);
            Thread.sleep(500);
            key(view, KeyEvent.VK_RIGHT, KeyEvent.KEY_RELEASED);
            assertTrue(Gallery.getGunX() > x);

            type(view, KeyEvent.VK_B);
            assertEquals(1, view.choiceGetChoice());

            type(view, KeyEvent.VK_C);
            assertTrue(TestGames.visibleCard(contentPane) instanceof control.GameOptionsMVC);
            type(view, KeyEvent.VK_H);
            assertTrue(TestGames.visibleCard(contentPane) instanceof GameMessagesMVC);
        }
        finally
        {
            // Runs even when an assertion fails, so the view is always destroyed.
            view.destroy();
        }
    }
}
