/*
 * Each test starts a headless emulator with in-memory record storage, waits for Main's canvas,
 * then calls its key and pointer handlers directly. Results are checked through focus, marks, the
 * title and painted pixels. The title is read by reflection, and pixels come from painting into an
 * off-screen image of the canvas's size.
 */
import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Starts Main as the phone does and drives the ListCanvas it shows with its own handlers.
 */
public class MainTest
{
    private ListCanvas list;

    @Before
    public void start() throws Exception
    {
        // The emulator starts the MIDlet on its own, so the loop polls up to 100 times, 50 ms
        // apart, until a displayable is current. If nothing appears in time, list stays null.
        Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "Main" });
        for (int i = 0; i < 100 && list == null; i++)
        {
            Thread.sleep(50);
            list = (ListCanvas) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
        }
    }

    private String title() throws Exception
    {
        // Reads ListCanvas's private field named title, so renaming that field breaks every title
        // check.
        Field field = ListCanvas.class.getDeclaredField("title");
        field.setAccessible(true);
        return (String) field.get(list);
    }

    private void press(int keyCode, int times)
    {
        for (int i = 0; i < times; i++)
            list.keyPressed(keyCode);
    }

    private void tap(int x, int y)
    {
        list.pointerPressed(x, y);
        list.pointerReleased(x, y);
    }

    /**
     * Paints the canvas as the phone does and reads one pixel of what it shows.
     */
    private int pixel(int x, int y)
    {
        Image shot = Image.createImage(list.getWidth(), list.getHeight());
        list.paint(shot.getGraphics());
        int[] rgb = new int[1];
        shot.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Masking drops the alpha byte, so results compare with plain 0xRRGGBB values.
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void startShowsTwentyRows() throws Exception
    {
        assertEquals(20, list.getItemCount());
        assertEquals("\u041f\u0443\u043d\u043a\u0442 1", list.getItemText(0));
        assertEquals("\u041f\u0443\u043d\u043a\u0442 20", list.getItemText(19));
        assertEquals("\u0421\u043f\u0438\u0441\u043e\u043a", title());
    }

    @Test
    public void upAndDownMoveFocusAndScroll()
    {
        // Twelve down presses from row 0 reach row 12. Thirty more stop at the last row, 19, and
        // thirty up presses stop at row 0, so focus clamps at both ends instead of wrapping.
        press(-2, 12);
        assertEquals(12, list.getSelectedIndex());
        press(-2, 30);
        assertEquals(19, list.getSelectedIndex());
        press(-1, 30);
        assertEquals(0, list.getSelectedIndex());
    }

    @Test
    public void keyZeroAndRowTapMarkRows()
    {
        // Focus moves to row 1 first. The tap then marks whichever row lies at mid-height, and a
        // count of 1 shows that row 1's mark was cleared.
        press(-2, 1);
        press(ListCanvas.KEY_NUM0, 1);
        assertTrue(list.isSelected(1));
        press(ListCanvas.KEY_NUM0, 1);
        assertFalse(list.isSelected(1));
        int rowY = list.getHeight() / 2;
        tap(10, rowY);
        int row = list.getSelectedIndex();
        assertTrue(list.isSelected(row));
        assertEquals(1, list.getSelectionCount());
        tap(10, rowY);
        assertFalse(list.isSelected(row));
    }

    @Test
    public void centreKeyOpensFocusedRow() throws Exception
    {
        // Two down presses focus row 2, whose text ends in 3. The centre key raises selectCommand,
        // and Main copies that row's text into the title.
        press(-2, 2);
        press(-5, 1);
        assertEquals("\u041f\u0443\u043d\u043a\u0442 3", title());
    }

    @Test
    public void menuFiresMarkedCommand() throws Exception
    {
        // Row 0 is marked before the menu opens. The second menu entry is then chosen, and the
        // expected title with count 1 shows that it raised markedCommand.
        press(ListCanvas.KEY_NUM0, 1);
        press(-6, 1);
        press(-2, 1);
        press(-5, 1);
        assertEquals("\u041e\u0442\u043c\u0435\u0447\u0435\u043d\u043e: 1", title());
    }

    @Test
    public void rightAndRightSoftKeyFireSecondToolIcon() throws Exception
    {
        // With no row marked, firing the second icon must produce the marked title with a count of
        // 0.
        press(-4, 1);
        press(-7, 1);
        assertEquals("\u041e\u0442\u043c\u0435\u0447\u0435\u043d\u043e: 0", title());
    }

    @Test
    public void startPaintsHeaderOnScreen()
    {
        assertEquals(0xB4B4B4, pixel(list.getWidth() / 2, 1));
    }

    @Test
    public void markBelowVisibleRowsLeavesFooter()
    {
        // Eleven down presses scroll focus below the visible rows. After the mark and the scroll
        // back, the footer pixel must still show its grey, so the marked row is not painted over
        // the footer.
        press(-2, 11);
        press(ListCanvas.KEY_NUM0, 1);
        press(-1, 11);
        // the footer's top rows, right of the tool icons
        assertEquals(0xB4B4B4, pixel(list.getWidth() - 20, list.getHeight() - 14));
    }

    @Test
    public void footerTapsLeftAndRightOfIconsLeaveKeysAnswering()
    {
        // Two pixels above the bottom lies in the footer. After the taps, one down press must
        // still move focus from 0 to 1.
        int y = list.getHeight() - 2;
        tap(5, y);
        tap(5, y);
        tap(list.getWidth() / 2 + 30, y);
        press(-2, 1);
        assertEquals(1, list.getSelectedIndex());
    }

    @Test
    public void footerRightEndRunsBack() throws Exception
    {
        // Opening row 0 changes the title first, so the tap at the footer's right end can only
        // pass if it restores the starting title.
        press(-5, 1);
        tap(list.getWidth() - 1, list.getHeight() - 2);
        assertEquals("\u0421\u043f\u0438\u0441\u043e\u043a", title());
    }

    @Test
    public void dragScrollsAsFarAsTheFinger()
    {
        // The finger moves from 150 to 102, four 10 px steps and one 2 px step, 48 px in all. With
        // 16 px rows that is 3 rows, so focus ends on row 3.
        list.pointerPressed(10, 150);
        for (int y = 140; y > 100; y -= 10)
            list.pointerDragged(10, y);
        list.pointerDragged(10, 102);
        list.pointerReleased(10, 102);
        assertEquals(3, list.getSelectedIndex()); // 48 px of 16 px rows
    }

    @Test
    public void clearedAndShortListsTakeKeysAndDrags()
    {
        // On the emptied list, key 0 and down must not throw. With a single row, a 50 px drag has
        // nothing to scroll to, so focus stays at 0.
        list.reset();
        press(ListCanvas.KEY_NUM0, 1);
        press(-2, 1);
        list.addItem("x", Image.createImage(16, 16));
        list.pointerPressed(10, 100);
        list.pointerDragged(10, 50);
        assertEquals(0, list.getSelectedIndex());
    }

    @Test
    public void bareCanvasKeysLeaveItAnswering()
    {
        // A bare canvas with no owner, rows or icons gets left, right, both soft keys and centre.
        // Only the centre press may fire, and what it fires must be selectCommand.
        list = new ListCanvas("t", Image.createImage(16, 16));
        final Vector fired = new Vector();
        list.setCommandListener((command, displayable) -> fired.addElement(command));
        press(-3, 1);
        press(-4, 1);
        press(-7, 1);
        press(-6, 1);
        press(-5, 1);
        assertEquals(1, fired.size());
        assertSame(ListCanvas.selectCommand, fired.elementAt(0));
    }

    @Test
    public void tallHeaderDrawsLastVisibleRow()
    {
        list = new ListCanvas("t", Image.createImage(40, 40));
        for (int i = 0; i < 20; i++)
            list.addItem("x", Image.createImage(16, 16));
        // A 40 px header image makes the header 40 px tall. Rows is how many whole 16 px rows fit
        // between it and a footer one default-font line high.
        int rows = (list.getHeight() - 40 - Font.getDefaultFont().getHeight()) / 16;
        // 8 px above the end of the last whole row, the left column falls inside that row's blank
        // icon.
        assertEquals(0xFFFFFF, pixel(1, 40 + rows * 16 - 8)); // the last row's blank icon
        assertEquals(0xB4B4B4, pixel(1, list.getHeight() - 8)); // no part row on the footer
    }
}
