/*
 * Starts the program with no arguments and checks the splash card: the frame size properties, the
 * three mode buttons shown first, and the five demo buttons that Demo Mode shows while the splash
 * card stays visible. shownButtons lists the visible button texts in the order TestGames.find
 * returns them, so the lists are compared in that order.
 */
package control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.junit.Test;

/** Job 1: the start shows the splash card and its mode buttons; Demo Mode shows the demos. */
public class StartTest
{
    private static List<String> shownButtons(SplashPanel splash)
    {
        List<String> shown = new ArrayList<String>();
        for (JButton b : TestGames.find(splash, JButton.class))
        {
            if (b.isVisible()) { shown.add(b.getText()); }
        }
        return shown;
    }

    @Test
    public void splashOffersTheModesAndDemoModeShowsTheDemos() throws Exception
    {
        TestGames.giveOptionPaneARootFrame();
        JPanel contentPane = new JPanel();
        // An empty argument array, so the splash card comes up.
        GameInstance.initGameInstance(contentPane, new String[0]);

        // Entry sizes its frame from these.
        assertEquals(1000, Integer.parseInt(GameInstance.s_properties.getProperty("FRAME_WIDTH")));
        assertEquals(785, Integer.parseInt(GameInstance.s_properties.getProperty("FRAME_HEIGHT")));

        SplashPanel splash = (SplashPanel)TestGames.visibleCard(contentPane);
        assertEquals(List.of("Demo Mode", "Study Mode", "Play"), shownButtons(splash));

        for (JButton b : TestGames.find(splash, JButton.class))
        {
            // Clicks every button with that text; doClick(0) presses without any hold time.
            if ("Demo Mode".equals(b.getText())) { b.doClick(0); }
        }
        assertEquals(List.of("Play", "Play in Proportion Mode", "Read the Passage",
                             "Take Test Form A", "Take Test Form B"), shownButtons(splash));
        // Demo Mode only swaps the buttons; the splash card stays in view.
        assertTrue(splash.isVisible());
    }
}
