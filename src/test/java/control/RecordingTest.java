/*
 * Writes a user's profile and data files into a temporary StatsInvaders folder and checks what
 * lands there. It covers the saved profile lines and the values GameInstance reads back, the
 * master header before any event, the BFE, ODE and ELE rows of a played level in both the user's
 * file and the master file, a single ELE row for a level that game over ended, and a line per
 * answered or timed-out test item. openTheDataFiles runs once, before all tests, and opens the
 * profile the tests share; each game test then starts a new game for ab12 through startGameAt. The
 * files keep growing from test to test, so the checks select rows by type or level and not by
 * position.
 */
package control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextArea;

import org.junit.BeforeClass;
import org.junit.Test;

import shared.AlienObservable;

/** Job 6 and 11: the study's profile and data files. */
public class RecordingTest
{
    /**
     * s_top is the temporary StatsInvaders folder and s_dataFiles its DataFiles folder, from which
     * every test reads both data files.
     */
    static File s_top, s_dataFiles;
    /** The master file as it stands before anything else is written. */
    static String s_masterAtStart;

    /**
     * The data files go to a temporary top folder: a working directory named StatsInvaders is the
     * top folder itself. It is set only while the files are opened, so Resources/ is still read
     * from the repository.
     */
    @BeforeClass
    public static void openTheDataFiles() throws Exception
    {
        // Saved so the finally block can put it back once the files are open.
        String workingDir = System.getProperty("user.dir");
        // createTempDirectory makes a new folder on each run, so earlier runs leave no rows in
        // these files.
        s_top = Files.createTempDirectory("study").resolve("StatsInvaders").toFile();
        s_top.mkdir();
        s_dataFiles = new File(s_top, "DataFiles");
        // Set before the files are opened, so they are created under the temporary top folder and
        // not the repository.
        System.setProperty("user.dir", s_top.getPath());
        try
        {
            TestGames.giveOptionPaneARootFrame();
            StatsInvadersUtil.initDataFilesDirectory();
            // Read before the profile is written, so theMasterHeaderIsOnDiskBeforeAnyEvent sees
            // the master file as the directory set-up alone left it.
            s_masterAtStart = masterFile();
            // What a new user gets, once the condition and form are chosen.
            StatsInvadersUtil.writeToUserProfile("ab12", "Oranges", true,
                                                 GameOptionsMVC.getStartingOptions());
            // ab12 comes back for the game.
            StatsInvadersUtil.openUserProfileAndDataFile("ab12", "game");
        }
        finally
        {
            // Restored even if the set-up throws.
            System.setProperty("user.dir", workingDir);
        }
    }

    static String dataFile() throws Exception
    {
        // Exactly one file must start with ab12_, the user's data file; none, or more than one,
        // fails the assertion.
        File[] files = s_dataFiles.listFiles((dir, name) -> name.startsWith("ab12_"));
        assertEquals(1, files.length);
        return Files.readString(files[0].toPath());
    }

    static String masterFile() throws Exception
    {
        return Files.readString(new File(s_dataFiles, "MasterDataFile.txt").toPath());
    }

    @Test
    public void aReturningUserGetsTheSavedProfileBack() throws Exception
    {
        List<String> profile = Files.readAllLines(
            new File(s_dataFiles, "UserProfiles/ab12.txt").toPath());
        List<String> expected = new ArrayList<String>(
            List.of("conditionName=Oranges", "useTestFormAforPreTest=true"));
        expected.addAll(GameOptionsMVC.getStartingOptions());
        // The profile holds the two key=value lines followed by the starting options, one per
        // line, in that order.
        assertEquals(expected, profile);

        assertEquals("ab12", GameInstance.getSubjId());
        assertEquals("Oranges", GameInstance.getStudyConditionName());
        assertTrue(GameInstance.getUseTestFormAforPreTest());
        assertEquals(GameOptionsMVC.getStartingOptions(), GameInstance.getUnlockedOptions());
        assertTrue(GameInstance.programIsInGameMode());
    }

    /** A new game for ab12, at the given level. */
    static GameInstance startGameAt(int level) throws Exception
    {
        // The level comes from the STARTING_LEVEL property, and the instance is rebuilt on a fresh
        // panel with no arguments.
        GameInstance.s_properties.setProperty("STARTING_LEVEL", "" + level);
        GameInstance.initGameInstance(new javax.swing.JPanel(), new String[0]);
        GameInstance game = GameInstance.getGameInstance();
        game.initNewGame();
        game.startLevel();
        return game;
    }

    @Test
    public void gameRowsReachBothDataFiles() throws Exception
    {
        GameInstance game = startGameAt(2);
        game.recordBulletFiringEvent(120, 50);
        game.getNextObservable().setState(AlienObservable.STATE_HIT);
        game.evalPlayerChoiceAndEndLevel(game.getCurrLevel().getGeneratingDistIndex());

        String comment = "# User ab12's study condition is Oranges and we're starting in game mode";
        for (String text : List.of(dataFile(), masterFile()))
        {
            assertTrue(text.startsWith(GameLevelsManager.COLUMN_HEADERS));
            assertTrue(text.contains(comment));
            for (String type : List.of(" BFE ", " ODE ", " ELE "))
            {
                String row = text.lines().filter(l -> l.contains(type)).findFirst().get();
                assertTrue(row.startsWith("ab12 Oranges "));
                // Every one of these rows has 37 space-separated fields and begins with the user
                // id and condition.
                assertEquals(37, row.split(" ").length);
            }
        }
    }

    @Test
    public void theMasterHeaderIsOnDiskBeforeAnyEvent() throws Exception
    {
        assertTrue(s_masterAtStart.startsWith(GameLevelsManager.COLUMN_HEADERS));
    }

    @Test
    public void aLevelEndedByGameOverHasOneEndLevelRow() throws Exception
    {
        GameInstance game = startGameAt(7);
        // Exactly the limit's number of misses, which ends the game as MiniModeTest shows.
        for (int i = 0; i < game.getCurrMissedAliensLimit(); i++)
        {
            game.getNextObservable().setState(AlienObservable.STATE_MISSED);
        }
        // The game's time runs out later: the level is already reported.
        game.getGameLevelsManager().reportAndEndLevel();

        for (String text : List.of(dataFile(), masterFile()))
        {
            // Field 5 holds the level and field 3 the event type, so these are level 7's rows;
            // rows with five fields or fewer are skipped.
            List<String[]> rows = text.lines().map(l -> l.split(" "))
                .filter(r -> r.length > 5 && r[5].equals("7")).toList();
            assertEquals(1, rows.stream().filter(r -> r[3].equals("GOE")).count());
            List<String[]> ends = rows.stream().filter(r -> r[3].equals("ELE")).toList();
            assertEquals(1, ends.size());
            // In the ELE row, field 29 must equal the missed-alien limit and field 33 must be
            // false.
            assertEquals("" + game.getCurrMissedAliensLimit(), ends.get(0)[29]);
            assertEquals("false", ends.get(0)[33]);
        }
    }

    @Test
    public void anAnsweredTestItemLeavesALine() throws Exception
    {
        TestPanel preTest = new TestPanel(true, true);
        JButton next = TestFormsTest.button(preTest, "Next");
        // The answer goes into the panel's second text area.
        TestGames.find(preTest, JTextArea.class).get(1).setText("(a)");
        // Fires Next as the button would, ending item A1 with its answer.
        preTest.actionPerformed(new ActionEvent(next, 0, next.getActionCommand()));
        // The whole test's time runs out during the second item; its own timer then stops.
        preTest.captureData();
        // m_timer is private, so it is read by reflection to check that the item's timer stopped.
        java.lang.reflect.Field itemTimer = TestPanel.class.getDeclaredField("m_timer");
        itemTimer.setAccessible(true);
        assertFalse(((javax.swing.Timer)itemTimer.get(preTest)).isRunning());

        for (String text : List.of(dataFile(), masterFile()))
        {
            // One line for A1 with its answer and one for A2, which ended with the whole test's
            // time.
            List<String> lines = text.lines().filter(l -> l.contains("-test form")).toList();
            assertEquals(2, lines.size());
            assertTrue(lines.get(0).startsWith("# [ab12 Oranges "));
            assertTrue(lines.get(0).matches(".*\\] pre-test form A item A1 time \\d+ ms answer: \\(a\\)"));
            assertTrue(lines.get(1).contains("pre-test form A item A2 time "));
        }
    }
}
