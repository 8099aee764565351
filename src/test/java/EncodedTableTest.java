import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class EncodedTableTest
{
    @Test
    public void cp1251RoundTripsCyrillicAndPassesAscii()
    {
        EncodedTable table = new EncodedTable("cp1251");
        String letters = "\u0410\u042f\u0430\u044f\u0451\u2116"; // А Я а я ё №
        int[] codes = { 0xC0, 0xDF, 0xE0, 0xFF, 0xB8, 0xB9 };
        for (int i = 0; i < codes.length; i++)
        {
            assertEquals(codes[i], table.encodeChar(letters.charAt(i)));
            assertEquals(letters.charAt(i), table.decodeChar(codes[i]));
        }
        assertEquals('A', table.encodeChar('A'));
        assertEquals('A', table.decodeChar('A'));
    }

    @Test
    public void missingTableLeavesItEmpty()
    {
        assertEquals(126, new EncodedTable("missing").encodeChar('\u0410'));
    }
}
