import javax.microedition.lcdui.Image;

/**
 * One icon in the ListCanvas footer; the owner MIDlet decides what it does.
 */
public final class ToolItem
{
    public Image image;

    public ToolItem(Image image)
    {
        this.image = image;
    }
}
