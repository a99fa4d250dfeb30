package control;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Sets the program up headless, the way Entry.init joins it, for the tests.
 */
public class TestGames
{
    /**
     * StatsInvadersUtil.createImageIcon traces its lookups through JOptionPane.getRootFrame(),
     * which cannot build a Frame headless. This hands it a Frame that was never constructed:
     * the trace reads only its class.
     */
    public static void giveOptionPaneARootFrame() throws Exception
    {
        Field theUnsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Object unsafe = theUnsafe.get(null);
        Frame frame = (Frame)unsafe.getClass().getMethod("allocateInstance", Class.class)
            .invoke(unsafe, Frame.class);
        JOptionPane.setRootFrame(frame);
    }

    /**
     * A returning user (so gameplay hints are off and no hint dialog opens) in the given
     * condition and program mode; the game's levels start at startingLevel. Returns the content
     * pane that holds the program's cards.
     */
    public static JPanel start(String condition, String programMode, int startingLevel)
        throws Exception
    {
        return start(condition, programMode, startingLevel,
                     new ArrayList<String>(GameOptionsMVC.getStartingOptions()));
    }

    public static JPanel start(String condition, String programMode, int startingLevel,
                               ArrayList<String> unlockedOptions) throws Exception
    {
        GameInstance.s_properties.setProperty("STARTING_LEVEL", "" + startingLevel);
        GameInstance.setUserProfile("test", false, unlockedOptions, condition, programMode, true);
        giveOptionPaneARootFrame();
        JPanel contentPane = new JPanel();
        GameInstance.initGameInstance(contentPane, new String[0]);
        return contentPane;
    }

    /** A returning user's game in Oranges, with its first level, at the given number, under way. */
    public static GameInstance startGameLevel(int level) throws Exception
    {
        start("Oranges", "game", level);
        GameInstance game = GameInstance.getGameInstance();
        game.initNewGame();
        game.startLevel();
        return game;
    }

    /** The card on show. */
    public static Component visibleCard(JPanel contentPane)
    {
        Container cards = (Container)contentPane.getComponent(0);
        for (Component card : cards.getComponents())
        {
            if (card.isVisible()) { return card; }
        }
        return null;
    }

    /** Every component of the given type under root. */
    public static <T> List<T> find(Container root, Class<T> type)
    {
        List<T> found = new ArrayList<T>();
        for (Component c : root.getComponents())
        {
            if (type.isInstance(c)) { found.add(type.cast(c)); }
            if (c instanceof Container) { found.addAll(find((Container)c, type)); }
        }
        return found;
    }
}
