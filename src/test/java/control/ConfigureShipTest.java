/*
 * Checks that the Configure Ship page shows only the options a profile has unlocked and that Play
 * applies the chosen ones. firstOptions reads the private static unlock list by reflection and
 * copies its first n entries; the test starts a level 2 game with three of them. button searches
 * every GameOptionsMVC page under the content pane's first component for a button by its exact
 * text. Choosing Yellow and pressing Play raises the ship's top speed from 8 to 14, sets the fire
 * rate and keyboard flag, stores shipColor "1" and shows the View card again.
 */
package control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

import org.junit.Test;

import arcade.View;
import shared.Viewable;

/** Job 8: Configure Ship offers the unlocked ships and modes; Play applies them. */
public class ConfigureShipTest
{
    /** The first n options in unlock order, as a profile holds them. */
    @SuppressWarnings("unchecked")
    static ArrayList<String> firstOptions(int n) throws Exception
    {
        // The field is private, so it is opened with setAccessible before it is read.
        Field f = GameOptionsMVC.class.getDeclaredField("s_availableOptions");
        f.setAccessible(true);
        // subList is only a view of the static list, so it is copied; n larger than the list
        // throws IndexOutOfBoundsException.
        return new ArrayList<String>(((ArrayList<String>)f.get(null)).subList(0, n));
    }

    /**
     * Returns the first button whose text matches exactly, leading space included, or null when
     * none does, which makes a caller's isVisible or doClick fail with NullPointerException.
     */
    static AbstractButton button(JPanel contentPane, String text)
    {
        for (GameOptionsMVC page : TestGames.find((JPanel)contentPane.getComponent(0),
                                                 GameOptionsMVC.class))
        {
            for (AbstractButton b : TestGames.find(page, AbstractButton.class))
            {
                if (text.equals(b.getText())) { return b; }
            }
        }
        return null;
    }

    @Test
    public void unlockedYellowShipIsFasterOncePlayed() throws Exception
    {
        // Red, keyboard and yellow unlocked.
        JPanel contentPane = TestGames.start("Oranges", "game", 2, firstOptions(3));
        Viewable view = GameInstance.getGameInstance().getViewable();
        // The top speed before any configuration is applied; the check after Play shows it raised
        // to 14.
        assertEquals(8, view.getData(Viewable.GameData.SHIP_MAX_SPEED));

        assertTrue(button(contentPane, " Red").isVisible());
        assertTrue(button(contentPane, " Yellow").isVisible());
        assertFalse(button(contentPane, " Green").isVisible());
        assertTrue(button(contentPane, " Keyboard Moves Ship").isVisible());
        assertFalse(button(contentPane, " Mouse Moves Ship").isVisible());

        // Switches to the Configure Ship card through the same action command the game handles.
        GameInstance.getGameInstance().actionPerformed(
            new java.awt.event.ActionEvent(this, 0, GameInstance.CONFIG_CARD));
        assertTrue(TestGames.visibleCard(contentPane) instanceof GameOptionsMVC);

        // doClick(0) presses the button without any hold time.
        button(contentPane, " Yellow").doClick(0);
        button(contentPane, "Play").doClick(0);
        assertEquals(14, view.getData(Viewable.GameData.SHIP_MAX_SPEED));
        assertEquals(3, view.getData(Viewable.GameData.GUN_FIRE_RATE));
        assertEquals(1, view.getData(Viewable.GameData.USE_KEYBOARD));
        assertEquals("1", GameInstance.getGameInstance().getConfigArgs().get("shipColor"));
        assertTrue(TestGames.visibleCard(contentPane) instanceof View);
    }
}
