package control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JEditorPane;
import javax.swing.JPanel;

import org.junit.Test;

/** Job 4: Demo Mode's "Read the Passage" shows Resources/passage.html. */
public class PassageTest
{
    @Test
    public void showsThePassage() throws Exception
    {
        JPanel contentPane = TestGames.start("Apples", "splash", 1);
        GameInstance.getGameInstance().initProgramMode("passage");

        PassagePanel card = (PassagePanel)TestGames.visibleCard(contentPane);
        assertEquals(1, TestGames.find(card, JEditorPane.class).size());
        JEditorPane pane = TestGames.find(card, JEditorPane.class).get(0);
        assertTrue(pane.getPage().getPath().endsWith("/Resources/passage.html"));
        // HTML pages load in the background.
        for (int i = 0; i < 50 && !pane.getText().contains("spread"); i++) { Thread.sleep(100); }
        assertTrue(pane.getText().contains("spread"));
    }
}
