/*
 * Drives the test panel headless through form A by firing Next's action event straight at it, and
 * checks which form each program mode and each pair of TestPanel constructor flags opens. The
 * helpers find a button by its label anywhere under the panel and read the current item code from
 * Next's action command, so every step is checked by that code as well as by the prompt text.
 */
package control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.junit.Test;

/** Job 5: test forms A and B, one item at a time. */
public class TestFormsTest
{
    /**
     * Returns the first button, in the depth-first order of TestGames.find, whose text matches
     * exactly, or null when none does.
     */
    static JButton button(TestPanel panel, String text)
    {
        for (JButton b : TestGames.find(panel, JButton.class))
        {
            if (text.equals(b.getText())) { return b; }
        }
        return null;
    }

    /** The item code on show: the Next button carries it. */
    static String item(TestPanel panel) { return button(panel, "Next").getActionCommand(); }

    @Test
    public void formATakesItsItemsOneAtATimeThenFinishes() throws Exception
    {
        // The splash mode only brings the program up; initProgramMode then switches it to the form
        // under test.
        JPanel contentPane = TestGames.start("Apples", "splash", 1);
        GameInstance.getGameInstance().initProgramMode("testA");
        TestPanel panel = (TestPanel)TestGames.visibleCard(contentPane);

        JButton next = button(panel, "Next");
        JTextArea prompt = TestGames.find(panel, JTextArea.class).get(0);
        assertEquals("A1", next.getActionCommand());
        assertTrue(prompt.getText().startsWith("Two distributions have the same shape"));
        // Next waits five seconds before it can be clicked.
        assertFalse(next.isEnabled());

        // The event goes straight to the panel's handler, so Next being disabled does not hold the
        // step back; the command it carries is the item code on show.
        panel.actionPerformed(new ActionEvent(next, 0, next.getActionCommand()));
        assertEquals("A2", next.getActionCommand());
        assertTrue(prompt.getText().startsWith("In a group of 40 cases"));
        panel.actionPerformed(new ActionEvent(next, 0, next.getActionCommand()));
        assertEquals("A3", next.getActionCommand());
        assertTrue(next.isVisible());
        assertFalse(button(panel, "Finish").isVisible());

        // Answering A3 swaps the buttons over: Next hides and Finish shows.
        panel.actionPerformed(new ActionEvent(next, 0, next.getActionCommand()));
        assertFalse(next.isVisible());
        assertTrue(button(panel, "Finish").isVisible());
    }

    @Test
    public void eachRunReadsItsForm() throws Exception
    {
        JPanel contentPane = TestGames.start("Apples", "splash", 1);
        // The testB mode opens form B at its first item, whatever the profile's form flag says.
        GameInstance.getGameInstance().initProgramMode("testB");
        assertEquals("B1", item((TestPanel)TestGames.visibleCard(contentPane)));

        // The form flag names the pre-test's form; the post-test takes the other.
        assertEquals("A1", item(new TestPanel(true, true)));
        // Form A comes when the two arguments match and form B when they differ.
        assertEquals("B1", item(new TestPanel(true, false)));
        assertEquals("B1", item(new TestPanel(false, true)));
        assertEquals("A1", item(new TestPanel(false, false)));
    }
}
