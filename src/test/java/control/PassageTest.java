package control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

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
        for (int i = 0; i < 50 && !text(pane).contains("spread"); i++) { Thread.sleep(100); }
        assertTrue(text(pane).contains("spread"));
    }

    /** The page's text, read under the document's lock, so not while the loader writes to it. */
    static String text(JEditorPane pane)
    {
        final Document doc = pane.getDocument();
        final String[] text = {""};
        doc.render(() -> {
            try { text[0] = doc.getText(0, doc.getLength()); }
            catch (BadLocationException e) { }
        });
        return text[0];
    }
}
