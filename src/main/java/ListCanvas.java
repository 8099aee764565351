/*
 * Draws a full-screen list on a MIDP game canvas: a header with title and image, rows of image
 * plus text, and a footer holding a menu label and tool icons, with a pop-up command menu over the
 * list. All painting goes into the canvas buffer and shows only when flushGraphics is called. Key
 * and pointer events move a focus row and scroll offset, toggle a set of selected indices, and
 * open or drive the pop-up menu, with subMenuOpen deciding whether input goes to the list or the
 * menu. Commands go to commandListener and tool icons to owner. rowHeight is set by the first
 * addItem, and the scroll and pointer math divides by it.
 */
import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class ListCanvas extends GameCanvas
{
    /**
     * Drawn at the top left of the header by paintHeader.
     */
    private String  title;
    private Graphics graphics  = getGraphics(); // графические инструменты
    private int      canvasHeight,
                     canvasWidth,
                headerHeight,
                footerHeight,
                      scrollBarWidth, // ширина полоски скрола
                    listX, // точка левого верхнего угла списка
            listY,
                     listBottom; // граница списка снизу
    private Font    defaultFont = Font.getDefaultFont(),
                     font = defaultFont;
    private Image image;
    /**
     * Rows in insertion order; a row's index here is what getSelectedIndex, getItemText and the
     * selection set refer to.
     */
    private Stack   items;
    private Stack   commands; // массив команд-пунктов меню
    private int      drawY, // по какой строке в данный момент рисуется список
    focusRow, // какая строка выбрана
                     scrollOffset,// смещение строки на первой позиции
            rowHeight = 0;
    /**
     * Absolute indices of toggled rows, boxed as Integer; painted as filled bars by redrawList and
     * queried by isSelected.
     */
    private Vector selectedIndices;
    /**
     * Static, so every ListCanvas shares one instance; listeners receive it for the centre key and
     * for a tap on the focused row.
     */
    public static Command selectCommand = new Command("\u0412\u044b\u0431\u0440\u0430\u0442\u044c", Command.OK, 0); // команда
    public boolean pressed = false; // нажат ли экран
    private int pressX, pressY, dragY;
    private String softKeyLabels[] =
    { "\u041c\u0435\u043d\u044e", "\u041d\u0430\u0437\u0430\u0434" }; // обозначения софт-кнопок
    /**
     * Set true by each pointer release and cleared 2 s later by a background thread, so only a
     * press soon after a release activates anything.
     */
    private boolean clickEnabled;
    public CommandListener commandListener;
    public int subX, // координаты выпадающего меню
    subWidth,
                subY,
                subHeight;
    private int subScrollOffset, // смещение списка меню
    subFocusRow,
                subRowHeight;
    /**
     * backCommand takes a BACK-type command and fires from the right end of the footer; exitCommand
     * takes an EXIT-type command and fires from the header image.
     */
    private Command backCommand,exitCommand; // команда правой софт-кнопки и команда иконки заголовка
    /**
     * Set by paintSubmenu and cleared by redrawList; it routes the arrow keys, centre key, drags
     * and taps to the menu instead of the list.
     */
    private boolean subMenuOpen = false;
    /**
     * When false, toggleSelection does nothing, so taps and the 0 key no longer change the
     * selection.
     */
    public boolean selectionEnabled = true;
    /**
     * Receives the chosen ToolItem from both the right soft key and footer taps.
     */
    public Main owner;
    /**
     * Index of the tool icon that the left and right keys move between and the right soft key
     * fires.
     */
    private int toolFocus = 0;
    private Vector toolItems; // массив элементов иконок
    /**
     * The image must not be null, since its size sets the header height. Example: font 16 px and
     * image 20 px give headerHeight 20; on a 320 px canvas with a 16 px footer, listBottom is 304.
     */
    public ListCanvas(String title, Image image)
    {
        super(false);
        this.title = title;
        this.image = image;
        setFullScreenMode(true);
        graphics = getGraphics(); // полноэкранный режим даёт новый буфер
        canvasHeight = getHeight();
        canvasWidth = getWidth();
        headerHeight = (defaultFont.getHeight() > this.image.getHeight()) ? defaultFont
                                                                       .getHeight()
                                                                       : this.image
                                                                       .getHeight();
        footerHeight = defaultFont.getHeight();
        scrollBarWidth = 5;
        scrollOffset = 0;
        listX = 0;
        listY = headerHeight;
        listBottom = canvasHeight-footerHeight;
        drawY = listY;
        focusRow = 0;
        commands = new Stack();
        toolItems = new Vector();
        // Paints background, header and toolbar, then reset clears the list area and empties the
        // state, and one flush shows the result.
        paintBackground();
        paintHeader();
        paintToolbar();
        reset();
        flushGraphics();
    }
    /**
     * Sets no image, layout values or stacks, so only the two-argument constructor prepares the
     * canvas for drawing.
     */
    public ListCanvas(){super(false);
    }

    /**
     * Repaints only the header band, leaving list and footer untouched.
     */
    public final void setTitle(String title)
    {
        this.title = title;
        paintHeader();
        flushGraphics();
    }

    /**
     * Drops all rows and selections and puts focus and scroll at the top; rowHeight is kept, and
     * nothing is flushed here.
     */
    public final void reset()
    {
        items = new Stack();
        clearListArea();
        scrollOffset = 0;
        focusRow = 0;
        selectedIndices = new Vector();
    }
    private void paintBackground()
    {
        graphics.setColor(0xFCFFC4);
        graphics.fillRect(0, 0, canvasWidth, canvasHeight);
    }

    private void paintHeader()
    {
        graphics.setColor(0xB4B4B4);
        graphics.fillRect(0, 0, canvasWidth, headerHeight);
        graphics.setColor(0x000000);
        graphics.drawString(title, 0, 0, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(image,canvasWidth , 0, Graphics.TOP | Graphics.RIGHT);

    }

    private void clearListArea()
    {
        drawY = listY;
        graphics.setColor(0xFCFFC4);
        graphics.fillRect(listX, listY, canvasWidth, canvasHeight
                          - headerHeight - footerHeight);
    }

    /**
     * Fully rebuilds the list area: toolbar, background, selection bars, rows from scrollOffset
     * on, then the scroll bar, and closes the pop-up menu.
     */
    private void redrawList()
    {
        paintToolbar();
        clearListArea();
        subMenuOpen = false;
        // Selection bars are painted before the rows so item text and images are drawn on top of
        // them; only indices inside the visible window are painted.
        for (int i=0;i<selectedIndices.size();i++)
        {
            int rowIndex;
            if ((rowIndex = ((Integer)selectedIndices.elementAt(i)).intValue())>=scrollOffset&&rowIndex<(scrollOffset+visibleRowCount()))
            {
                highlightRow(rowIndex-scrollOffset);
            }
        }

        // drawItem stops advancing once rows no longer fit, so looping to the end of the list
        // costs no drawing.
        for (int i = scrollOffset; i < items.size(); i++)
        {
            drawItem( (ListItem)items.elementAt(i));
        }
        // The bar runs from the header down to the last visible row's share of the height.
        // Example: 288 px area, 20 items, 12 visible rows, scrollOffset 3 gives 15 times 14.4, so
        // 216 px.
        int visibleElement = getItemCount();
        if (visibleElement>visibleRowCount()) visibleElement = scrollOffset+visibleRowCount();
        // The divisor is at least 1, which covers an empty list.
        double lengthPerItem = (double)(canvasHeight-headerHeight-footerHeight)/Math.max(items.size(),1);
        int scrollBarLength = (int)(lengthPerItem*visibleElement);
        System.out.println(scrollBarLength);
        graphics.setColor(0xB4B4B4);
        graphics.fillRect(canvasWidth-scrollBarWidth,headerHeight,scrollBarWidth,scrollBarLength);
        flushGraphics(listX, listY, canvasWidth, canvasHeight-footerHeight-headerHeight);
    }

    /**
     * Clamps the new offset to between 0 and the size minus the visible row count, floored at 0.
     * Example: 20 items, 12 visible rows, offset 6, scrollBy(5) gives 8.
     */
    private void scrollBy(int offset)
    {
        if (scrollOffset + offset > 0)
        {
            if (scrollOffset + offset > items.size() - visibleRowCount())
            {
                scrollOffset = Math.max(items.size() - visibleRowCount(), 0);
                return;
            }
            scrollOffset += offset;
        }
        else
            scrollOffset = 0;
    }

    /**
     * Draws at drawY and advances it while the row fits above listBottom, so clearListArea must
     * reset drawY first. Text starts right after the item image, which must not be null.
     */
    private void drawItem(ListItem item)
    {
        if (drawY + rowHeight <= listBottom)
        {
            graphics.setColor(0x000000);
            graphics.drawImage(item.image, 0, drawY, Graphics.TOP |
                                Graphics.LEFT);
            graphics.drawString(item.text, item.image.getWidth(), drawY,
                                Graphics.TOP | Graphics.LEFT);
            drawY += rowHeight;
        }
    }

    /**
     * Appends a row and paints it at once only while drawY is still above listBottom; rows past
     * that appear after a scroll repaints the list.
     */
    public final void addItem(String s, Image image)
    {
        ListItem listItem = new ListItem(s, image);
        items.addElement(listItem);
        // The first item fixes rowHeight as the larger of its image and the font height, and every
        // later row uses that height.
        if (rowHeight==0)
            rowHeight = (image.getHeight() > defaultFont.getHeight())
                          ? image.getHeight()
         : defaultFont.getHeight();
        if (drawY < listBottom)
        {
            drawItem(listItem);
            flushGraphics();
        }
    }

    public final String getItemText(int index)
    {
        return ( (ListItem)items.elementAt(index)).text;
    }

    /**
     * Absolute index of the focused row. Example: scrollOffset 4 and focusRow 2 give item 6.
     */
    public final int getSelectedIndex()
    {
        return scrollOffset + focusRow;
    }
    /**
     * Visible row under a y position. Example: header 20, rowHeight 24, y 70 gives row 2.
     */
    private int rowAt(int y)
    {
        return (y - headerHeight) / rowHeight;
    }

    /**
     * Whole rows that fit between header and footer. Example: 320 minus 20 minus 16 is 284,
     * divided by 24 gives 11.
     */
    private int visibleRowCount()
    {
        return (canvasHeight - headerHeight - footerHeight) / rowHeight;
    }

    public final int getItemCount()
    {
        return items.size();
    }
    /**
     * Removes the index if it is present, otherwise adds it, so each call flips that row's state.
     */
    private void toggleSelection(int index)
    {
        if (selectionEnabled)
        {
            boolean found = false;
            for (int i = 0; i < selectedIndices.size(); i++)
                if ( ( (Integer)selectedIndices.elementAt(i)).intValue() == index)
                {
                    selectedIndices.removeElementAt(i);
                    found = true;
                }
            if (!found)
            {
                selectedIndices.addElement(new Integer(index));
                System.out.println("Selected element:" + index);
            }
        }
    }
    /**
     * Fills the row's band up to the scroll bar; the row is relative to the top visible row.
     */
    private void highlightRow(int row)
    {
        graphics.setColor(0x00B6FF);
        graphics.fillRoundRect(listX, listY + (row * rowHeight), canvasWidth-scrollBarWidth, rowHeight, 4, 4);

    }
   /**
    * Repaints the whole list first, which erases the previous focus outline, then outlines the
    * given visible row.
    */
   private void paintFocus(int row)
    {
        redrawList();
        graphics.setColor(0x0000AA);
        graphics.drawRoundRect(listX, listY+(row)*rowHeight, canvasWidth-scrollBarWidth, rowHeight, 4, 4);
        flushGraphics();
    }
    /**
     * Fires selectCommand only when the pressed row is the already focused one and that row holds
     * an item.
     */
    private void activate(int x, int y)
    {
        if (rowAt(y) == focusRow)
            if (focusRow + scrollOffset < items.size())
            {
                commandListener.commandAction(selectCommand, this);
                        System.out.println("SELECT:"+focusRow);
            }
    }

    /**
     * At the top visible row the list scrolls up one instead, unless it is already at the start.
     */
    private void moveUp()
    {
        if (focusRow - 1 > -1)
            focusRow--;
        else
        if (focusRow-1==-1)
        {
           if (scrollOffset!=0) scrollBy(-1);
        }
        paintFocus(focusRow);
    }
   /**
    * Moves focus down inside the visible rows; at the bottom visible row it scrolls by one
    * instead, and it stops at the last item either way.
    */
   private void moveDown()
   {
      if (focusRow + 1 < visibleRowCount())
      {
          if (focusRow + scrollOffset + 1 < items.size())
              focusRow++;
      }
       else if ((focusRow + scrollOffset + 1) < items.size()) //листаем список
           scrollBy(1);
       paintFocus(focusRow);
   }

    /**
     * Left soft key and footer label toggle the pop-up; closing it repaints the list over it.
     */
    private void switchView()
    {
         if (subMenuOpen != true)openSubmenu();
          else
          {
              redrawList();
              subMenuOpen = false;
          }
   }
   /**
    * Same clamping as scrollBy, but over the command count and visibleSubRows.
    */
   private void scrollSubItems(int offset)
     {
         if (subScrollOffset + offset > 0)
         {
             if (subScrollOffset + offset > commands.size() - visibleSubRows())
             {
                 subScrollOffset = commands.size() - visibleSubRows();
                 return;
             }
             subScrollOffset += offset;
         }
         else
             subScrollOffset = 0;
       }
   /**
    * Like activate: only a press on the focused menu row runs that command, and the list repaint
    * then closes the menu.
    */
   private void activateSubItem(int x,int y)
    {
        if (subRowAt(y) == subFocusRow)
        {
            {
                commandListener.commandAction( (Command) commands.
                                               elementAt(subFocusRow +
                    subScrollOffset), this);
                        System.out.println("SELECT:"+focusRow);
                        redrawList();

            }
        }
    }

  /**
   * Menu row under y, measured from the menu top subY.
   */
  private int subRowAt(int y)
  {
      return (y-subY)/subRowHeight;
  }

  private int visibleSubRows()
  {
      return subHeight/subRowHeight;
  }

    private int getSubCount()
   {
       return  commands.size();
   }

    /**
     * Moves the menu focus inside the visible menu rows, and past the last visible row scrolls the
     * menu by one; nothing happens at the last command.
     */
    private void moveSubDown()
    {
     if (subFocusRow + 1 + subScrollOffset < getSubCount()
         && subFocusRow + 1 < visibleSubRows())
     {
         subFocusRow++;
         highlightSubRow(subFocusRow);
     }
     else
         if (subFocusRow + 1 + subScrollOffset < getSubCount())
         {
             scrollSubItems(1);
             highlightSubRow(subFocusRow);
         }
    }

    /**
     * At the top visible menu row it scrolls up if possible; the highlight below runs after either
     * branch, so the menu always repaints.
     */
    private void moveSubUp()
    {
        if (subFocusRow - 1 > -1)
        {
            subFocusRow--;
            highlightSubRow(subFocusRow);
        }
        else
        if (subScrollOffset > 0)
          scrollSubItems(-1);
            highlightSubRow(subFocusRow);
    }

    /**
     * Repaints the menu to clear the old outline, then outlines the given visible menu row.
     */
    private void highlightSubRow(int row)
    {
        paintSubmenu();
        graphics.setColor(0x0000AA);
        graphics.drawRect(subX, subY+(row)*subRowHeight, subWidth-1, subRowHeight);
        flushGraphics();
    }

    /**
     * If all commands fit above the footer, the menu sits right on the footer; otherwise it starts
     * under the header and scrolls. Example: canvas 320, footer 16, 5 commands of 16 px give subY
     * 224, subHeight 80; width 240 gives subWidth 160. With no commands the menu stays closed.
     */
    private void openSubmenu()
    {
        if (commands.size()==0) return;
        subScrollOffset = 0;
        subFocusRow = 0;
        subRowHeight = font.getHeight();
        subX = listX;
        subWidth = (int)(canvasWidth/1.5);
        subY =  ((subRowHeight * commands.size()) > (canvasHeight-footerHeight-(headerHeight)))?
          headerHeight:
           canvasHeight-footerHeight-(subRowHeight  * commands.size());
        subHeight = canvasHeight-subY-footerHeight;
        paintSubmenu();
        highlightSubRow(0);
  }

    /**
     * Fills and borders the menu box, then draws labels from subScrollOffset until the box is full
     * or the commands run out.
     */
    private void paintSubmenu()
    {
        int visibleRows = subHeight/subRowHeight;
        int y = subY;
        graphics.setColor(0xB4B4B4);
        graphics.fillRect(subX,subY,subWidth,subHeight);
        graphics.setColor(0x000000);
        graphics.drawRect(subX,subY,subWidth,subHeight-1);
        for (int i = subScrollOffset;commands.size()>i&&i-subScrollOffset<visibleRows;i++)
        {
            graphics.drawString( ((Command)commands.elementAt(i)).getLabel(),subX,y, Graphics.TOP | Graphics.LEFT);
            y += subRowHeight;
        }
        flushGraphics(subX, subY, subWidth, subHeight);
        // Marks the menu open, so any later paint of it, including a drag repaint, keeps input
        // routed to the menu.
        subMenuOpen = true;
    }

   public final boolean isSelected(int index)
   {
       for (int i=0;i<selectedIndices.size();i++)
       if (((Integer)selectedIndices.elementAt(i)).intValue()==index)
       return true;
       return false;
   }
   public final void keyPressed(int keyCode)
   {
           switch (keyCode)
           {
               // The 0 key toggles the focused row and repaints so its selection bar appears or
               // disappears.
               case KEY_NUM0: toggleSelection(getSelectedIndex());redrawList();break;
               case -6:   switchView(); break; // левая софт-кнопка
               case -5: // центральная кнопка
                   // With the menu open the centre key runs the focused command and closes the
                   // menu; otherwise it sends selectCommand for the list.
                   if (subMenuOpen)
                   {
                       commandListener.commandAction(
                                         (Command) commands.elementAt(subFocusRow +
                                           subScrollOffset),this);
                                   System.out.println("SELECT:"+focusRow);
                                   redrawList();
                   }
                   else commandListener.commandAction(selectCommand, this);
                   break;
               case -3: previousToolItem();break; // влево
               case -4: nextToolItem();break; // вправо
               case -1: if (subMenuOpen==false)moveUp();else moveSubUp();break; // вверх
               case -2: if (subMenuOpen==false)moveDown();else moveSubDown();break; // вниз
               case -7: selectToolItem(toolFocus);break; // правая софт-кнопка
           }
    }

    /**
     * Records the press point for tap detection in pointerReleased and as the drag origin for
     * pointerDragged.
     */
    public final void pointerPressed(int x,int y)
    {
        pressX = x;
        pressY = y;
        dragY = y;
        pressed = true;
         new Thread()
        {
           {
                new Thread(this).start();
            }
           public void run()
           {
            try
                {

                 Thread.sleep(500L);
                }
            catch (Exception e)
                {
                }
           }
        };
        // A press within 2 s of the previous release acts as the second tap: it fires the focused
        // row or menu entry if the press lands on it.
        if (clickEnabled)
        {
            if (subMenuOpen==false)
            { activate(pressX,pressY);
            }
            else
            {
                    activateSubItem(pressX,pressY);
            }
        }
        // A press in the footer only highlights the icon under it; the tool item is chosen on
        // release.
        if (y>(canvasHeight-footerHeight))
        {
            handleToolTap(x);
        }
    }

    /**
     * The scroll amount is measured from dragY, which each scroll moves on by the rows scrolled, so
     * the list follows the finger. Example: press at 200, drag to 140, rowHeight 24 scrolls 2 rows
     * down.
     */
    public final void pointerDragged(int x,int y)
    {
        if (!subMenuOpen&&y>headerHeight&&y<this.canvasHeight-footerHeight)
        if (dragY!=y){
                scrollBy((dragY-y)/rowHeight);
                // Only whole rows are taken off dragY, so the remainder carries over. Example:
                // dragY 200, y 140, rowHeight 24 scrolls 2 and leaves dragY at 152.
                dragY -= (dragY-y)/rowHeight*rowHeight;
                redrawList();
        }
      // Drags over the open menu scroll it by whole menu rows in the same way; a drag beside the
      // menu is ignored.
      if (subMenuOpen&&y>subY&&y<this.canvasHeight-footerHeight)
        if (dragY!=y)
        {
            if (x<subX+subWidth&&x>subX)
            {
            scrollSubItems((dragY-y)/subRowHeight);
            dragY -= (dragY-y)/subRowHeight*subRowHeight;
            paintSubmenu();
            try
                {
                 // Pauses the calling event thread 50 ms after each menu repaint.
                 Thread.sleep(50);
                }
            catch (Exception e)
                {
                }
            }
            else return;
        }
    }

    /**
     * Checks run in this order: header image corner, footer tap (left label, right end, icons), list
     * tap, menu tap. A tap counts only when release and press points are equal.
     */
    public final void pointerReleased(int x,int y)
    {
        pressed = false;
        // Tapping the header image area fires exitCommand.
        if (y<=image.getHeight()&&x>=canvasWidth-image.getWidth())commandListener.commandAction(exitCommand,this);
         else
        if (pressX==x&&pressY==y&&y>(canvasHeight-footerHeight))
        {
           if (x<=font.stringWidth(softKeyLabels[0]))
               switchView();
           else
           // The right end of the footer, as wide as the right label, fires backCommand.
           if (x>=(canvasWidth-font.stringWidth(softKeyLabels[1])))
           {
               if (backCommand!=null) commandListener.commandAction(backCommand,this);
           }
           else selectToolItemAt(x);
        }
       else
        if ((!subMenuOpen)&&pressX==x&&pressY==y)
        {
           if (y>headerHeight&&y<(canvasHeight-footerHeight)&&x<(canvasWidth-scrollBarWidth))
           {
             // A tap focuses the row under it and toggles its selection if an item is there; taps
             // on the scroll bar strip are ignored.
             focusRow = rowAt(y);
             if (getSelectedIndex()<items.size())
             {
                 toggleSelection(getSelectedIndex());
                 redrawList();
             }
          }
        }
        else if (pressX==x&&pressY==y)
        if (y<(canvasHeight-footerHeight))
           if (x>=subX&&y>=subY&&x<=subX+subWidth){
              // A tap inside the menu box moves the menu focus there without running the command,
              // so a second tap can fire it.
              subFocusRow = subRowAt(y);
           if (subScrollOffset+subFocusRow<commands.size())
                    highlightSubRow(subFocusRow);
           }
          // Runs after every release, whichever branch was taken, opening the 2 s window that
          // pointerPressed checks.
          new Thread()
        {
            {
                new Thread(this).start();
                clickEnabled = true;
            }
            public void run()
            {
                try {
                    Thread.sleep(2000);
                } catch (Exception ex) {
                }
                clickEnabled =false;
            }
        };

    }

    public final void setCommandListener(CommandListener commandListener)
   {
       this.commandListener = commandListener;
   }

   /**
    * BACK and EXIT commands are kept in their own fields, a later one replacing an earlier one,
    * and never enter the menu.
    */
   public final void addCommand(Command command)
//    Добавляет пункты для выпадающего меню
   {
       if (command.getCommandType() == Command.BACK)
           backCommand = command;
       else
       if (command.getCommandType() == Command.EXIT)
            exitCommand = command;
       else
            commands.addElement(command);
       paintToolbar();
       flushGraphics();
   }
   /**
    * Only menu commands are removed; a stored back or exit command stays.
    */
   public final void removeCommand(Command command)
   {
       commands.removeElement(command);
       paintToolbar();
       flushGraphics();
   }
   /**
    * Removing first keeps one copy of the item and moves an existing one to the end of the bar.
    */
   public final void addToolItem(ToolItem toolItem)
    {
        removeToolItem(toolItem);
        toolItems.addElement(toolItem);
        paintToolbar();
        flushGraphics();
    }
   public final void removeToolItem(ToolItem toolItem)
    {
        toolItems.removeElement(toolItem);
        paintToolbar();
        flushGraphics();
    }
    /**
     * Only highlights, and only an icon under x; selection happens on release. Assumes every icon
     * is as wide as the first. Example: label 40 px, icons 32 px, x 110 gives icon 2.
     */
    private void handleToolTap(int x)
    {
        int workWidth = font.stringWidth(softKeyLabels[0]); // ширина софт-кнопки
        if (toolItems.size()>0)
        {
            Image curImage = ((ToolItem)toolItems.elementAt(0)).image;
            if (x>=workWidth&&(x-workWidth)/ curImage.getWidth()<toolItems.size())
                highlightToolItem((x-workWidth)/ curImage.getWidth());
        }
    }
    /**
     * Walks the icons left to right, adding each width, and hands every icon whose span contains x
     * to owner.
     */
    private void selectToolItemAt(int x)
    {
        int workWidth = font.stringWidth(softKeyLabels[0]);
        for (int i=0;i<toolItems.size();i++)
        {
            Image curImage = ((ToolItem)toolItems.elementAt(i)).image;
            if (x>=workWidth&&x<=workWidth+curImage.getWidth())
                owner.commandElementSelected((ToolItem)toolItems.elementAt(i));
            workWidth += curImage.getWidth();
        }
    }
    /**
     * Out-of-range focus, as on an empty bar, does nothing.
     */
    private void selectToolItem(int toolFocus)
    {
       if (toolFocus<toolItems.size()) owner.commandElementSelected((ToolItem)toolItems.elementAt(toolFocus));   
    }
    private void highlightToolItem(int toolFocus)
    {
        if (toolFocus>=toolItems.size()) return;
        // Repainting the whole toolbar first clears any earlier icon highlight.
        paintToolbar();
        int workWidth;
        Image toshowImage = ((ToolItem)toolItems.elementAt(toolFocus)).image;
        // The left edge assumes every icon before it is as wide as this one. Example: label 40 px,
        // focus 2, icon 32 px gives 104.
        workWidth = toolFocus * toshowImage.getWidth()+font.stringWidth(softKeyLabels[0]);
        graphics.setColor(0xFCFFC4);
        graphics.fillRoundRect(workWidth, (this.canvasHeight - this.footerHeight)+1, toshowImage.getWidth(), this.footerHeight-1, 3, 3);
        graphics.drawImage(toshowImage, workWidth, this.canvasHeight, Graphics.BOTTOM | Graphics.LEFT);
        graphics.setColor(0xCCCCCC);
        graphics.drawRoundRect(workWidth, (this.canvasHeight - this.footerHeight)+1, toshowImage.getWidth(),this.footerHeight-1, 3, 3);
        flushGraphics(0, this.canvasHeight - this.footerHeight+1, this.canvasWidth, this.footerHeight-1);
    }
   /**
    * Stops at the last icon but still repaints its highlight.
    */
   private void nextToolItem()
    {
        if ((toolItems.size()>0)&&((toolFocus + 1) < toolItems.size()))
              toolFocus++;
        highlightToolItem(toolFocus);
    }

    private void previousToolItem()
    {
        if (toolItems.size()>0&&((toolFocus - 1) > -1 ) )
              toolFocus--;
        highlightToolItem(toolFocus);
    }

    /**
     * Once icons exist, the footer takes the first icon's height.
     */
    private void paintToolbar()
    {
        if (toolItems.size()>0)
            footerHeight = ((ToolItem)toolItems.elementAt(0)).image.getHeight();
        graphics.setColor(0xB4B4B4);
        graphics.fillRect(0,canvasHeight-footerHeight ,canvasWidth ,footerHeight);
        if ((commands != null) && (commands.size() > 0))
        {
            graphics.fillRoundRect(0,canvasHeight-footerHeight+1,font.stringWidth(softKeyLabels[0]),footerHeight-1,3,3);
            graphics.setColor(0x000000);
            graphics.drawString(softKeyLabels[0], 0,
                                    canvasHeight,
                                Graphics.BOTTOM |
                                Graphics.LEFT);
            graphics.setColor(0xCCCCCC);
            graphics.drawRoundRect(0,canvasHeight-footerHeight+1,font.stringWidth(softKeyLabels[0]),footerHeight-1,3,3);
        }
        // Icons start after the menu label's width even when no label is drawn, matching the
        // offsets used when tapping and highlighting.
        int workWidth = font.stringWidth(softKeyLabels[0]);
        for (int i=0;i<toolItems.size();i++)
        {
            Image curImage = ((ToolItem)toolItems.elementAt(i)).image;
            graphics.setColor(0x999999);
            graphics.fillRoundRect(workWidth,canvasHeight-footerHeight+1,curImage.getWidth(),footerHeight-1,3,3);
            graphics.drawImage(curImage, workWidth, this.canvasHeight, Graphics.BOTTOM | Graphics.LEFT);
            graphics.setColor(0xCCCCCC);
            graphics.drawRoundRect(workWidth,canvasHeight-footerHeight+1,curImage.getWidth(),footerHeight-1,3,3);
            workWidth += curImage.getWidth();
        }
    }
    /**
     * Number of selected rows, counting selections that may lie outside the visible window.
     */
    public final int getSelectionCount()
    {
        return selectedIndices.size();
    }
}
