/*
 * Builds one ListCanvas the first time the app starts, with twenty numbered rows, four commands
 * and two footer tool icons, then makes it current on every start. Commands raised by the canvas,
 * including its own selectCommand, come back through commandAction, which only changes the canvas
 * title: the focused row's text, the count of marked rows, or the starting title. Tool icon
 * presses arrive at commandElementSelected, which maps them onto the same commands.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Starts the app: builds the list screen once and answers its commands and tool icons.
 */
public class Main extends MIDlet implements CommandListener
{
    private static final String TITLE = "\u0421\u043f\u0438\u0441\u043e\u043a"; // заголовок списка
    private ListCanvas listCanvas;
    private Command exitCommand = new Command("\u0412\u044b\u0445\u043e\u0434", Command.EXIT, 0),
                    backCommand = new Command("\u041d\u0430\u0437\u0430\u0434", Command.BACK, 0),
                    openCommand = new Command("\u041e\u0442\u043a\u0440\u044b\u0442\u044c", Command.SCREEN, 0),
                    markedCommand = new Command("\u041e\u0442\u043c\u0435\u0447\u0435\u043d\u043e", Command.SCREEN, 0);
    private ToolItem openTool, markedTool; // иконки команд "Открыть" и "Отмечено"

    protected void startApp()
    {
        // startApp runs again when the app resumes after a pause, so this check keeps the rows,
        // commands and icons from being added a second time.
        if (listCanvas == null)
        {
            listCanvas = new ListCanvas(TITLE, Image.createImage(16, 16));
            listCanvas.owner = this;
            listCanvas.setCommandListener(this);
            // Rows are numbered 1 to 20, so row index i - 1 holds the text ending in i.
            for (int i = 1; i <= 20; i++)
                listCanvas.addItem("\u041f\u0443\u043d\u043a\u0442 " + i, Image.createImage(16, 16));
            listCanvas.addCommand(exitCommand);
            listCanvas.addCommand(backCommand);
            listCanvas.addCommand(openCommand);
            listCanvas.addCommand(markedCommand);
            openTool = new ToolItem(Image.createImage(16, 16));
            markedTool = new ToolItem(Image.createImage(16, 16));
            listCanvas.addToolItem(openTool);
            listCanvas.addToolItem(markedTool);
        }
        // Runs on every start, including after the check has skipped the setup.
        Display.getDisplay(this).setCurrent(listCanvas);
    }

    protected void pauseApp()
    {
    }

    protected void destroyApp(boolean unconditional)
    {
    }

    public void commandAction(Command command, Displayable displayable)
    {
        // Commands are matched by identity, so only these exact Command objects are recognised;
        // any other command leaves the title as it is.
        if (command == exitCommand)
            notifyDestroyed();
        else
        if (command == ListCanvas.selectCommand || command == openCommand)
            listCanvas.setTitle(listCanvas.getItemText(listCanvas.getSelectedIndex()));
        else
        if (command == markedCommand)
            listCanvas.setTitle("\u041e\u0442\u043c\u0435\u0447\u0435\u043d\u043e: " + listCanvas.getSelectionCount());
        else
        if (command == backCommand)
            listCanvas.setTitle(TITLE);
    }

    /**
     * A tool icon does what its command does.
     */
    public void commandElementSelected(ToolItem toolItem)
    {
        // Every icon other than openTool, markedTool included, runs the marked command.
        commandAction((toolItem == openTool) ? openCommand : markedCommand, listCanvas);
    }
}
