package control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.lang.reflect.Field;

import javax.swing.JPanel;

import org.junit.Test;

/** Job 6: a study runs pre-test, game, passage and post-test as its condition says. */
public class StudyTest
{
    @Test
    public void orangesRunsEveryPartInTurn() throws Exception
    {
        // The profile's form flag is A, so the pre-test is form A and the post-test form B.
        JPanel contentPane = TestGames.start("Oranges", "pre", 2);
        GameInstance study = GameInstance.getGameInstance();
        assertEquals("A1", TestFormsTest.item((TestPanel)TestGames.visibleCard(contentPane)));

        study.moveToNextProgramMode();
        assertTrue(GameInstance.programIsInGameMode());
        assertTrue(TestGames.visibleCard(contentPane) instanceof GameMessagesMVC);
        assertEquals(1, study.getGameMode());

        study.moveToNextProgramMode();
        assertTrue(TestGames.visibleCard(contentPane) instanceof PassagePanel);

        study.moveToNextProgramMode();
        assertEquals("B1", TestFormsTest.item((TestPanel)TestGames.visibleCard(contentPane)));
    }

    @Test
    public void mangoesGoesFromThePreTestToThePostTest() throws Exception
    {
        JPanel contentPane = TestGames.start("Mangoes", "pre", 2);
        GameInstance.getGameInstance().moveToNextProgramMode();
        assertEquals("B1", TestFormsTest.item((TestPanel)TestGames.visibleCard(contentPane)));
    }

    @Test
    public void theGameTimeCanRunOutBeforeTheFirstLevel() throws Exception
    {
        TestGames.start("Oranges", "game", 1);
        GameInstance study = GameInstance.getGameInstance();
        Field timer = GameInstance.class.getDeclaredField("m_timer");
        timer.setAccessible(true);
        try
        {
            study.actionPerformed(new ActionEvent(timer.get(study), 0, null));
            fail();
        }
        catch (HeadlessException timeIsUpMessage)
        {
            // The game part has ended and the "Time is Up" message is next.
        }
    }
}
