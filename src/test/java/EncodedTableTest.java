/*
 * Tests EncodedTable loaded from the "cp1251" table: seven Cyrillic letters and signs convert to
 * their byte codes and back, ASCII passes through unchanged, and a character with no code encodes
 * to 126, as a Cyrillic letter does when the named table is missing.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class EncodedTableTest
{
    @Test
    public void cp1251RoundTripsCyrillicAndPassesAscii()
    {
        EncodedTable table = new EncodedTable("cp1251");
        String letters = "\u0410\u042f\u0430\u044f\u0451\u2116\u0401"; // А Я а я ё № Ё
        // codes[i] is the expected byte for letters.charAt(i), so both sequences must stay in the
        // same order.
        int[] codes = { 0xC0, 0xDF, 0xE0, 0xFF, 0xB8, 0xB9, 0xA8 };
        for (int i = 0; i < codes.length; i++)
        {
            assertEquals(codes[i], table.encodeChar(letters.charAt(i)));
            assertEquals(letters.charAt(i), table.decodeChar(codes[i]));
        }
        assertEquals('A', table.encodeChar('A'));
        assertEquals('A', table.decodeChar('A'));
        assertEquals(126, table.encodeChar('\uFEFF')); // the table's first char, which has no code
    }

    @Test
    public void missingTableLeavesItEmpty()
    {
        assertEquals(126, new EncodedTable("missing").encodeChar('\u0410'));
    }
}
