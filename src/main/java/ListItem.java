import javax.microedition.lcdui.Image;

/**
 * One row of ListCanvas: its text and the icon drawn left of it.
 */
public final class ListItem
{
    public String text;
    public Image image;

    public ListItem(String text, Image image)
    {
        this.text = text;
        this.image = image;
    }
}
