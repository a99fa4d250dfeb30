package control;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.junit.Test;

import shared.AlienObservable;

/** Job 9: the Help page has a button for each message shown so far. */
public class HelpPageTest
{
    @Test
    public void aButtonAppearsForEachMessageInTurn() throws Exception
    {
        JPanel contentPane = TestGames.start("Oranges", "game", 2);
        GameInstance game = GameInstance.getGameInstance();
        game.initNewGame();
        game.startLevel();

        // With hints off the hints do not pop up, but the Help page still keeps them.
        game.getNextObservable().setState(AlienObservable.STATE_MISSED);
        assertTrue(game.evalPlayerChoiceAndEndLevel(game.getCurrLevel().getGeneratingDistIndex()));

        List<String> shown = new ArrayList<String>();
        JButton missed = null;
        for (JButton b : TestGames.find(game.getGameMessagesMVC(), JButton.class))
        {
            if (b.isVisible()) { shown.add(b.getText()); }
            if ("Missed Alien".equals(b.getText())) { missed = b; }
        }
        assertTrue(shown.contains("Missed Alien"));
        assertTrue(shown.indexOf("Missed Alien")
                   < shown.indexOf("Correct Attack-Pattern Button Choice"));
        assertFalse(shown.contains("Hit Alien"));
        // The box of buttons has taken the intro text's place.
        assertTrue(missed.getParent().getParent().isVisible());
        assertTrue(TestGames.visibleCard(contentPane) instanceof GameMessagesMVC);
    }
}
