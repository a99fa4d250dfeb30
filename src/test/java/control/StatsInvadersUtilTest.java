package control;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The message wrapping and rounding that the messages and data rows rest on. */
public class StatsInvadersUtilTest
{
    @Test
    public void wrapsAtTheLimitAndKeepsLongWordsWhole()
    {
        assertEquals("hello big \nworld", StatsInvadersUtil.addNewlinesToString("hello big world", 10));
        // A newline starts a new line; a space that would end a line is dropped.
        assertEquals("ab\ncd ef", StatsInvadersUtil.addNewlinesToString("ab\ncd ef", 10));
        assertEquals("abcd\nefgh", StatsInvadersUtil.addNewlinesToString("abcd efgh", 4));
        assertEquals("\nsupercalifragilistic", StatsInvadersUtil.addNewlinesToString("supercalifragilistic", 5));
        assertEquals(60, Integer.parseInt(GameInstance.s_properties.getProperty("NUM_CHARS_PER_MSG_LINE")));
    }

    @Test
    public void trimsToNDecimalPlacesRoundingHalfUp()
    {
        assertEquals(3.14, StatsInvadersUtil.trimToNDecimalPlaces(3.14159, 2), 0);
        assertEquals(3.0, StatsInvadersUtil.trimToNDecimalPlaces(2.5, 0), 0);
        assertEquals(-1.24, StatsInvadersUtil.trimToNDecimalPlaces(-1.236, 2), 0);
        assertEquals(0.1, StatsInvadersUtil.trimToNDecimalPlaces(0.05, 1), 0);
        assertEquals("2.7", StatsInvadersUtil.convertDoubleToNiceString(2.79));
    }
}
