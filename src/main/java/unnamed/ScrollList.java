/*
 * An abstract MIDP canvas that draws a vertically scrolling list of rows, with an optional title
 * header and a scroll bar on the right edge. Subclasses give the row count and fill a shared cell
 * style for each row. This base class tracks a cursor and a top index, moves the top index to keep
 * the cursor on screen, and paints the rows, a dotted frame around the cursor row and the bar. Key
 * presses, taps and thumb drags all follow the same steps: saveState, change cursor or topIndex,
 * then notifyIfChanged, which repaints and tells the listener only when a value moved. Some state
 * is static and so shared by every instance: the active canvas, the full-screen flag, the
 * background image, the offscreen buffer and the pointer tracking.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class ScrollList extends Canvas
{
  public static final int LIST_SCROLL = 2;
  /**
   * In lazy mode isCursor never reports a highlighted row, and a forward move also shifts the top
   * index by the same step.
   */
  public static final int LIST_LAZY = 3;

  private Font plainFont;
  private Font boldFont;
  private Font italicFont;
  
  private static Font titleFont;

  /**
   * A quarter of the small bold title font height, with a floor of 4 pixels. A font 13 high gives
   * 3, which is raised to 4; a font 24 high gives 6. A press within three bar widths of the right
   * edge counts as a press on the bar.
   */
  public static final int scrollBarWidth;
  static
  {
    titleFont = Font.getFont(
      Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL
      );
    int unit = titleFont.getHeight() / 4;
    scrollBarWidth = unit > 4 ? unit : 4;
  }

  // Interface used by the user app event receivers
  public ListListener listener;

  // Frozen lists don't repaint
  public boolean frozen = false;

  // The text caption
  public String title;

  public IconList imageList = null;
  public int cursor = 0;
  /**
   * Static, so one style object serves every list. drawCell refills it through prepareItem for
   * each row, so its contents only hold while that row is drawn.
   */
  public static final CellStyle cellStyle = new CellStyle();

  /**
   * savedCursor and savedTop hold the snapshot taken by saveState, which notifyIfChanged compares
   * against.
   */
  private int savedCursor = 0;

  private int savedTop = 0;

  // The active list
  private static ScrollList currentCanvas;
  
  private static boolean fullScreen = false;

  private Image titleIcon;
  
  private Image[] titleIcons;
  
  private boolean useBackground = true;
  
  private static Image background = null;
  
  /**
   * Index of the first row drawn just below the title.
   */
  private int topIndex = 0;

  public int fontSize = Font.SIZE_MEDIUM;
  
  private int bgColor = 0xffffff;
  
  private int lineColor = 0x808080;
  
  public int minRowHeight = 0;
  
  private int headerColor = 0xc0c0c0;
  
  private int titleColor = 0x000000;

  public int mode = LIST_SCROLL;
  
  /**
   * The flag is applied to the canvas shown most recently. When leaving full screen, the title
   * goes back to the system title bar, because drawTitle only draws it in full-screen mode.
   */
  public static void setFullScreen(boolean b)
  {
    fullScreen = b;
    if(currentCanvas != null)
    {
      currentCanvas.setFullScreenMode(fullScreen);
      if(!fullScreen)
      {
        currentCanvas.setTitle(currentCanvas.title);
      }
    }
  }

  public ScrollList(String title)
  {
    this.setTitle2(title);
    this.fontSize = Font.SIZE_MEDIUM;
    this.loadFonts();
    this.mode = LIST_SCROLL;
    
  }
  
  public abstract int getItemCount();
  
  public abstract void prepareItem(int index, CellStyle style);
  
  /**
   * The three basic styles come from the fonts that loadFonts caches at fontSize. Any other style
   * value, such as bold combined with italic, creates a font on every call.
   */
  public final Font getFont(int style)
  {
    switch(style)
    {
      case Font.STYLE_PLAIN:
        return(plainFont);
        
      case Font.STYLE_BOLD:
        return(boldFont);
        
      case Font.STYLE_ITALIC:
        return(italicFont);
        
      default:
        return(Font.getFont(Font.FACE_SYSTEM, style, fontSize));
    }
  }
  
  public final int getVisibleHeight()
  {
    return(this.getCanvasHeight() - this.getTitleHeight());
  }

  /**
   * Fonts are reloaded first because row heights come from the plain font height. scrollIntoView
   * then works out topIndex again with the new visible count.
   */
  public final void setFontSize(int size)
  {
    if(this.fontSize == size) return;
    this.fontSize = size;
    this.loadFonts();
    this.scrollIntoView();
    this.requestRepaint();
  }
  
  public final void setTitleIcon(Image img)
  {
    if(this.titleIcon == img) return;
    this.titleIcon = img;
    this.requestRepaint();
  }
  
  public final void setTitleIcons(Image[] imgs)
  {
    this.titleIcons = imgs;
    this.requestRepaint();
  }
  
  public void setColors(int titleColor, int headerColor, int background, int grid, int minRowHeight)
  {
    this.headerColor = headerColor;
    this.titleColor = titleColor;
    this.bgColor = background;
    this.lineColor = grid;
    this.minRowHeight = minRowHeight;
    repaint();
  }
  
  private void loadFonts()
  {
    this.plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, this.fontSize);
    this.boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, this.fontSize);
    this.italicFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, this.fontSize);
  }
  
  /**
   * The first loop adds up row heights from the top index and returns how many whole rows fit
   * before the sum passes the visible height. For example, with 20-pixel rows, a height of 100 and
   * top 2, the sums 20 to 100 count 5 rows, and the sixth row (120) returns 5. If that loop ends
   * without passing the height, the second loop counts backwards from the last row instead, giving
   * how many rows fit in a screen that ends at the last row.
   */
  public final int getVisibleCount()
  {
    int length = this.getItemCount();
    int accum = 0;
    int count = 0;
    int h = this.getVisibleHeight();
    int t = this.topIndex;
    if(length == 0) return 0;
    if(t < 0) t = 0;
    if(t >= length) t = length - 1;
    for(int i = t; i < length - 1; ++i)
    {
      accum += this.getItemHeight(i);
      if(accum > h) return(count);
      else count += 1;
    }
    count = 0;
    accum = h;
    for(int i = length - 1; i >= 0; --i)
    {
      accum -= this.getItemHeight(i);
      if(accum < 0) break;
      else count += 1;
    }
    return(count);
  }

  public final void setMode(int aMode)
  {
    if(this.mode == aMode) return;
    this.mode = aMode;
    this.requestRepaint();
  }
  
  /**
   * Recording this canvas lets setFullScreen reach it later. Clearing the overrides makes the
   * width and height come from the device again.
   */
  public void showNotify()
  {
    currentCanvas = this;
    setFullScreenMode(fullScreen);
    if(!fullScreen) setTitle(title);
    this.requestRepaint();
    this.overrideWidth = -1;
    this.overrideHeight = -1;
  }

  // The common height of items
  public int getItemHeight(int index)
  {
    // The larger of the plain font height and the icon height plus one pixel. A 16-pixel font with
    // 16-pixel icons gives 17.
    int h1 = this.getRowHeight();
    int h2 = (imageList != null ? imageList.height + 1 : 0);
    return (h1 > h2 ? h1 : h2);
  }

  // Repaint only if the list is not frozen
  public final void requestRepaint()
  {
    if(frozen) return;
    repaint();
  }

  // Sets the image list that supplies the item icons
  public final void setImageList(IconList l)
  {
    imageList = l;
    requestRepaint();
  }
  
  public static void setBackgroundImage(Image img)
  {
    background = img;
  }

  /**
   * With no items the cursor ends at -1, because the upper clamp runs after the lower one.
   */
  public final void clampCursor()
  {
    if(cursor < 0) cursor = 0;
    if(cursor >= getItemCount() - 1) cursor = getItemCount() - 1;
  }
  
  /**
   * Moves topIndex so the cursor stays inside the window. With 20 rows, 5 visible, top 0 and
   * cursor 6, the first test (6 >= 4) sets top to 2, so rows 2 to 6 show with the cursor last. The
   * third test pins the window to the end when few rows remain: top 17 gives 20 - 17 = 3, which is
   * at most 5, so top becomes 15.
   */
  public final void scrollIntoView()
  {
    int length = this.getItemCount();
    int h = getVisibleCount();
    if(length == 0)
    {
      this.topIndex = 0;
      return;
    }
    if(cursor >= topIndex + h - 1) topIndex = cursor - h + 1;
    if(cursor < topIndex) topIndex = cursor;
    if(length - topIndex <= h) topIndex = (length > h ? length - h : 0);
    if(topIndex < 0) topIndex = 0;
  }
  
  public final boolean isIndexVisible(int index)
  {
    if(index >= topIndex && index < topIndex + getVisibleCount()) return true;
    return false;
  }
  
  public final void saveState()
  {
    this.savedCursor = this.cursor;
    this.savedTop = this.topIndex;
  }
  
  /**
   * Only meaningful after saveState; otherwise it compares against an older snapshot.
   */
  public final void notifyIfChanged()
  {
    if((savedCursor != cursor) || (savedTop != topIndex))
    {
      requestRepaint();
      if(listener != null) listener.onChanged(this);
    }  
  }
  
  /**
   * In lazy mode a forward step also moves the top, so each press scrolls the view. scrollIntoView
   * then pulls the top back near the end of the list.
   */
  public void moveCursor(int delta, boolean forward)
  {
    this.saveState();
    if(forward && (mode == LIST_LAZY)) this.topIndex += delta;
    this.cursor += delta;
    this.clampCursor();
    this.scrollIntoView();
    this.notifyIfChanged();
  }
  
  public void onSelect() {}

  /**
   * Canvas.getGameAction throws for a code that is not a valid key. The catch returns early, which
   * also skips the digit shortcuts.
   */
  private void handleGameAction(int key)
  {
    try
    {
      switch(getGameAction(key))
      {
        case UP:
          moveCursor(-1, false);
          break;

        case DOWN:
          moveCursor(1, true);
          break;

        case FIRE:
          this.onSelect();
          if(listener != null) listener.onItemSelected(this);
          break;
      }
    }
    catch(Exception e)
    {
      return;
    }
    // MIDP number key codes equal the character codes of the digits. Both switches run for the
    // same key, so a digit that the device also maps to a game action gets both effects.
    switch(key)
    {
      case '1':
        this.saveState();
        // Jumps to the first row, setting both values directly without calling scrollIntoView.
        this.topIndex = 0;
        this.cursor = 0;
        this.notifyIfChanged();
        break;
        
      case '7':
        this.saveState();
        this.cursor = this.getItemCount() - 1;
        this.scrollIntoView();
        this.notifyIfChanged();
        break;
        
      // '9' pages down and '3' pages up, each by one visible screen.
      case '9':
        this.moveCursor(this.getVisibleCount(), true);
        break;
        
      case '3':
        this.moveCursor(-this.getVisibleCount(), false);
        break;
    }
  }

  // msgType: 1 pressed, 2 repeated, 3 released
  public final void handleKey(int keyCode, int msgType)
  {
    // A press and a repeat both step the list. The listener sees every event, including releases,
    // after the list has handled it.
    switch(msgType)
    {
      case 1:
        this.handleGameAction(keyCode);
        break;

      case 2:
        this.handleGameAction(keyCode);
        break;

      default:

        // Key releases only go to the listener
        break;
    }
    if(listener != null) listener.onKey(this, keyCode, msgType);
  }

  public void keyPressed(int keyCode) {
    handleKey(keyCode, 1);
  }
  
  public void keyRepeated(int keyCode) {
    handleKey(keyCode, 2);
  }
  
  public void keyReleased(int keyCode) {
    handleKey(keyCode, 3);
  }

  /**
   * Time of the last row tap, shared by all lists and used to detect a double tap.
   */
  private static long lastClickTime = 0;

  /**
   * dragStartY is both the origin of a thumb drag and the y of the previous tap. When dragStartTop
   * is -1, no thumb drag is active.
   */
  private static int dragStartY = -1;
  private static int lastX = -1;
  private static int dragStartTop = -1;

  /**
   * drawScrollBar writes these on each paint and pointerPressed reads them, so hit tests use the
   * thumb position last painted.
   */
  private static int thumbTop = -1;
  private static int thumbBottom = -1;

  public static Image offscreen = null;

  /**
   * Pointer travel maps to rows in proportion, so dragging the full visible height scrolls through
   * every row. With 100 rows, a height of 200 and a start top of 10, dragging 50 pixels down gives
   * 10 + 100*50/200 = 35. The cursor does not move.
   */
  public void pointerDragged(int x, int y)
  {
    if(dragStartTop == -1) return;
    int h = getCanvasHeight() - getTitleHeight();
    int length = getItemCount();
    int count = getVisibleCount();
    // When every row fits there is nothing to scroll.
    if(length == count) return;
    this.saveState();
    topIndex = dragStartTop + length * (y - dragStartY) / h;
    if(topIndex < 0) topIndex = 0;
    if(topIndex > length - count) topIndex = length - count;
    this.notifyIfChanged();
  }

  public boolean consumesPointer(int x)
  {
    return(false);
  }
  
  public static int abs(int v)
  {
    if(v < 0) return(-v);
    return(v);
  }
  
  /**
   * A press in the bar zone starts a drag only if it lands on the thumb. Any other press finds its
   * row by adding row heights from the title bottom down.
   */
  public void pointerPressed(int x, int y)
  {
    int ypos = getTitleHeight();
    if(x >= this.getCanvasWidth() - scrollBarWidth * 3)
    {
      if((thumbTop <= y) && (y < thumbBottom))
      {
        dragStartY = y;
        dragStartTop = this.topIndex;
      }
      else dragStartTop = -1;
      return;
    }
    dragStartTop = -1;
    int length = this.getItemCount();
    for(int i = this.topIndex; i < length; ++i)
    {
      int nextypos = ypos + getItemHeight(i);
      if((ypos <= y) && (y < nextypos))
      {
        this.setCursor(i);
        if(!consumesPointer(x))
        {
          long currentTime = System.currentTimeMillis();

          // A quick second tap near the previous one selects the item
          if((currentTime - lastClickTime < 500) &&
             (abs(x - lastX) < 10) && (abs(y - dragStartY) < 10))
          {
            this.onSelect();
            if(listener != null) listener.onItemSelected(this);
          }
          lastClickTime = currentTime;
        }
        break;
      }
      ypos = nextypos;
    }
    // Stored after the row search, so the next press is compared against this one.
    lastX = x;
    dragStartY = y;
  }

  /**
   * If the title is unchanged, nothing happens. In full screen the title is painted by drawTitle,
   * so a repaint is enough.
   */
  public final void setTitle2(String title)
  {
    if((this.title != null) && (this.title.equals(title))) return;
    this.title = title;
    if(fullScreen) this.requestRepaint();
    else this.setTitle(title);
  }
  
  /**
   * The cursor moves along with the top. scrollIntoView may then pull the top back so the last
   * screen stays full.
   */
  public final void setTopIndex(int n)
  {
    this.saveState();
    this.topIndex = n;
    this.cursor = n;
    this.scrollIntoView();
    this.notifyIfChanged();
  }

  public final void setCursor(int i)
  {
    this.saveState();
    this.cursor = i;
    this.scrollIntoView();
    this.notifyIfChanged();
  }
  
  /**
   * Returns 0 outside full screen. Otherwise it takes the taller of the title font and the icon,
   * each plus 2 pixels, doubles it when the option flag asks for two lines, and adds 1 for the
   * separator line. A 12-pixel font with no icon gives 15, or 29 when doubled.
   */
  private int getTitleHeight()
  {
    if(!fullScreen) return 0;
    int h = 0;
    
    if(Options.getFlag('\u009a'))
    {
      if(this.title != null) h = (titleFont.getHeight() + 2) * 2;
      if(this.titleIcon != null)
      {
        int h2 = (titleIcon.getHeight() + 2) * 2;
        if(h2 > h) h = h2;
      }
    }
    else
    {
      if(this.title != null) h = titleFont.getHeight() + 2;
      if(this.titleIcon != null)
      {
        int h2 = titleIcon.getHeight() + 2;
        if(h2 > h) h = h2;
      }
    }
    
    return(h + 1);
  }
  
  /**
   * Returns the y where rows start, or 0 when no header is drawn.
   */
  public final int drawTitle(Graphics g)
  {
    if(this.title == null) return 0;
    if(!fullScreen) return 0;
    int canvasW = this.getCanvasWidth();
    int y;
    int x;
    g.setFont(titleFont);
    y = getTitleHeight();
    // Fills a gradient from the header colour to a shade 32 darker, then draws a separator 128
    // darker along the bottom row.
    fillGradient(g, this.headerColor, adjustColor(this.headerColor, -32), 0, 0, canvasW, y - 1);
    g.setColor(adjustColor(this.headerColor, -128));
    g.drawLine(0, y - 1, canvasW, y - 1);
    // Two-line layout: the icon and title sit on the first line, and the extra icons and the
    // free-memory text sit on the second, aligned to the bottom.
    if(Options.getFlag('\u009a'))
    {
      x = 2;
      if(this.titleIcon != null)
      {
        g.drawImage(this.titleIcon, x, y - (titleIcon.getHeight() + 2) * 2, Graphics.TOP | Graphics.LEFT);
        x += titleIcon.getWidth() + 1;
      }
      g.setColor(this.titleColor);
      g.drawString(this.title, x, y - (titleFont.getHeight() + 1) * 2, Graphics.TOP | Graphics.LEFT);
      if(this.titleIcons != null) for(int i = 0; i < this.titleIcons.length; ++i)
      {
        Image img;
        if((img = titleIcons[i]) != null)
        {
          g.drawImage(img, x, y - img.getHeight() - 1, Graphics.TOP | Graphics.LEFT);
          x = x + img.getWidth() + 1;
        }
      }
      // The collection runs before the free memory is read. The text takes option colour 8 when
      // less than 78 KB is free.
      System.gc();
      {
        long freeKB = Runtime.getRuntime().freeMemory() / 1024L;
        StringBuffer buf = new StringBuffer();
        buf.append(Strings.get("a1")).append(": ").append(freeKB).append(Strings.get("H1"));
        g.setColor(freeKB < 78 ? Options.getColor(8) : this.titleColor);
        g.drawString(buf.toString(),
                     x, y - (titleFont.getHeight() + 1),
                     Graphics.TOP | Graphics.LEFT);
      }
    }
    else
    {
      // Single-line layout: each image and the text are centred vertically in the header.
      x = 2;
      if(this.titleIcon != null)
      {
        g.drawImage(this.titleIcon, x, (y - titleIcon.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
        x += titleIcon.getWidth() + 1;
      }
      if(this.titleIcons != null) for(int i = 0; i < this.titleIcons.length; ++i)
      {
        Image img;
        if((img = titleIcons[i]) != null)
        {
          g.drawImage(img, x, (y - img.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
          x = x + img.getWidth() + 1;
        }
      }
      g.setColor(this.titleColor);
      g.drawString(this.title, x, (y - titleFont.getHeight()) / 2,
                   Graphics.TOP | Graphics.LEFT);
    }
    return(y);
  }
  
  public boolean isCursor(int i)
  {
    if((cursor == i) && (mode != LIST_LAZY)) return(true);
    return(false);
  }

  /**
   * The cell spans from x = 2 to the width minus a third of the row height. The method returns the
   * y of the next row.
   */
  private int drawItem(int index, Graphics g, int y, int width, int height, int fontHeight)
  {
    drawCell(g, cursor == index, index, 2, y, width - height / 3, y + height, fontHeight);
    return(y + height);
  }
  
  /**
   * The thumb height is in proportion to the share of rows visible, with a minimum of 7, and its
   * offset is in proportion to topIndex over the scrollable range. With a 200-pixel track, 10 of
   * 40 rows visible and top 15, the thumb is 50 high and starts 150*15/30 = 75 below toppos. The
   * scrollBarVisible test makes sure the divisor len - visibleCount is positive.
   */
  private void drawScrollBar(Graphics g, int toppos, int visibleCount)
  {
    int xpos = this.getCanvasWidth() - scrollBarWidth;
    int bottompos = this.getCanvasHeight();
    int len = this.getItemCount();
    boolean scrollBarVisible = (len > visibleCount) && (len > 0);
    int barColor;
    // Clamping makes this lighten-then-darken step change light colours: white becomes 0xdfdfdf.
    // Black comes back as black and is replaced with grey.
    if((barColor = adjustColor(adjustColor(bgColor, 32), -32)) == 0) barColor = 0x808080;
    g.setStrokeStyle(Graphics.SOLID);
    g.setColor(barColor);
    g.fillRect(xpos + 1, toppos, scrollBarWidth - 1, bottompos - toppos);
    g.setColor(adjustColor(barColor, -64));
    g.drawLine(xpos, toppos, xpos, bottompos);
    if(scrollBarVisible)
    {
      int thumbHeight = (bottompos - toppos) * visibleCount / len;
      if(thumbHeight < 7) thumbHeight = 7;
      thumbTop = (bottompos - thumbHeight - toppos) * topIndex / (len - visibleCount) + toppos;
      thumbBottom = thumbTop + thumbHeight;
      g.setColor(barColor);
      g.fillRect(xpos + 2, thumbTop + 2, scrollBarWidth - 3, thumbBottom - thumbTop - 3);
      g.setColor(adjustColor(barColor, -192));
      g.drawRect(xpos, thumbTop, scrollBarWidth - 1, thumbBottom - thumbTop - 1);
      g.setColor(adjustColor(barColor, 96));
      g.drawLine(xpos + 1, thumbTop + 1, xpos + 1, thumbBottom - 2);
      g.drawLine(xpos + 1, thumbTop + 1, xpos + scrollBarWidth - 2, thumbTop + 1);
    }
  }
  
  /**
   * Draws 8 bands. Band i takes the colour i/7 of the way from c0 to c1, so the first band is c0
   * and the last is c1. Band edges use integer division, so the bands meet and cover y0 to y1.
   */
  private static void fillGradient(Graphics g, int c0, int c1, int x0, int y0, int x1, int y1)
  {
    int segments = 8;
    int r_0 = (c0 & 0xff0000) >> 16;
    int g_0 = (c0 & 0x00ff00) >> 8;
    int b_0 = (c0 & 0x0000ff);
    int r_1 = (c1 & 0xff0000) >> 16;
    int g_1 = (c1 & 0x00ff00) >> 8;
    int b_1 = (c1 & 0x0000ff);
    for(int i = 0; i < segments; ++i)
    {
      int y0_ = i * (y1 - y0) / segments + y0;
      int y1_ = (i + 1) * (y1 - y0) / segments + y0;
      g.setColor(
        r_0 + i * (r_1 - r_0) / (segments - 1),
        g_0 + i * (g_1 - g_0) / (segments - 1),
        b_0 + i * (b_1 - b_0) / (segments - 1)
        );
      g.fillRect(x0, y0_, x1 - x0, y1_ - y0_);
    }
  }
  
  /**
   * Style 0 is STYLE_PLAIN, so this is the height of the cached plain font.
   */
  public final int getRowHeight()
  {
    return(this.getFont(0).getHeight());
  }

  /**
   * The first pass finds the pixel span of the cursor rows among those on screen and frames it
   * with dotted lines. The top edge is left out when the row just above the top is also a cursor
   * row. The second pass draws each row until it reaches the canvas bottom.
   */
  private int drawItems(Graphics g, int ypos, int rowHeight)
  {
    int sectionStart = -1;
    int sectionEnd = -1;
    int canvasHeight = getCanvasHeight();
    int length = getItemCount();
    int width = getCanvasWidth() - scrollBarWidth;
    g.setColor(bgColor);
    // The plain fill is used only when there is no background image; otherwise paintContent has
    // already drawn the image.
    if((!useBackground) || (background == null)) g.fillRect(0, ypos, width, canvasHeight - ypos);
    int localypos = ypos;
    for(int i = this.topIndex; i < length; ++i)
    {
      int h = getItemHeight(i);
      if(isCursor(i))
      {
        if(sectionStart == -1) sectionStart = localypos;
        sectionEnd = localypos + h - 1;
      }
      localypos += h;
      if(localypos >= canvasHeight) break;
    }
    if(sectionStart != -1)
    {
      boolean topHidden;
      if(topIndex >= 1) topHidden = isCursor(topIndex - 1);
      else topHidden = false;
      g.setStrokeStyle(Graphics.DOTTED);
      g.setColor(this.lineColor);
      if(!topHidden) g.drawLine(1, sectionStart, width - 2, sectionStart);
      g.drawLine(0, sectionStart + 1, 0, sectionEnd - 1);
      g.drawLine(width - 1, sectionStart + 1, width - 1, sectionEnd - 1);
      g.drawLine(1, sectionEnd, width - 2, sectionEnd);
    }
    // Reset before the rows, because the style object is shared by all lists.
    cellStyle.reset();
    localypos = ypos;
    for(int i = this.topIndex; i < length; ++i)
    {
      int h = getItemHeight(i);
      g.setStrokeStyle(Graphics.SOLID);
      if((localypos = drawItem(i, g, localypos, width, h, rowHeight)) >= canvasHeight) break;
    }
    return(localypos);
  }

  /**
   * Adds delta to each colour channel, clamped to 0-255. 0xc0c0c0 with -32 gives 0xa0a0a0, and
   * with -128 gives 0x404040.
   */
  private static int adjustColor(int color, int delta)
  {
    int r;
    int g;
    int b;
    if((b = (color & 0xff) + delta) < 0) b = 0;
    if(b > 0xff) b = 0xff;
    if((g = ((color & 0xff00) >> 8) + delta) < 0) g = 0;
    if(g > 0xff) g = 0xff;
    if((r = ((color & 0xff0000) >> 16) + delta) < 0) r = 0;
    if(r > 0xff) r = 0xff;
    return(b | (g << 8) | (r << 16));
  }
  
  /**
   * The drawing order sets the layering: title, then background, then rows, then the scroll bar on
   * top.
   */
  public final void paintContent(Graphics g)
  {
    int visibleCount = getVisibleCount();
    int ypos = drawTitle(g);
    if(useBackground && (background != null)) try
    {
      g.drawImage(
        background,
        0, ypos, Graphics.TOP | Graphics.LEFT
        );
    }
    catch(Exception e) { e.printStackTrace(); }
    drawItems(g, ypos, getRowHeight());
    drawScrollBar(g, ypos, visibleCount);
  }

  /**
   * If the platform does not double buffer, the content is drawn into a static offscreen image
   * sized on first use and then copied to the screen. If any of that throws, the content is
   * painted straight to the screen.
   */
  public void paint(Graphics realGraphics)
  {
    if(this.frozen) return;
    if(this.isDoubleBuffered())
    {
      this.paintContent(realGraphics);
    }
    else
    {
      try
      {
        if(offscreen == null)
        {
          offscreen = Image.createImage(
            this.getCanvasWidth(),
            this.getCanvasHeight()
            );
        }
        Graphics g = offscreen.getGraphics();
        this.paintContent(g);
        realGraphics.drawImage(offscreen, 0, 0, Graphics.TOP | Graphics.LEFT);
      }
      catch(Exception e)
      {
        this.paintContent(realGraphics);
      }
    }
  }

  /**
   * prepareItem fills the shared style for this index. An icon is drawn only when its index is
   * within the image list, and the text then starts after the icon width plus 3. The icon and text
   * are both centred vertically in the cell.
   */
  public void drawCell(Graphics g, boolean isCursor, int index, int x0, int y0, int x1, int y1, int fontHeight)
  {
    int xpos = 3;
    prepareItem(index, ScrollList.cellStyle);
    g.setFont(this.getFont(cellStyle.fontStyle));
    g.setColor(cellStyle.color);
    try
    {
      if((this.imageList == null) || (cellStyle.imageIndex < 0) || (cellStyle.imageIndex >= imageList.getCount())) xpos = 0;
      else
      {
        xpos = imageList.width + 3;
        g.drawImage(imageList.getImage(cellStyle.imageIndex), x0 + 1, (y0 + y1 - imageList.height) / 2, Graphics.TOP | Graphics.LEFT);
      }
    }
    catch(Exception e) { e.printStackTrace(); }
    if(cellStyle.text != null) g.drawString(cellStyle.text, x0 + xpos, (y0 + y1 - fontHeight) / 2, Graphics.TOP | Graphics.LEFT);
  }
  
  /**
   * A frozen list ignores both paint and requestRepaint until resume is called.
   */
  public final void pause()
  {
    this.frozen = true;
  }
  
  public void onResume() {}
  
  /**
   * Unfreezes the list first, then calls the onResume hook, and repaints last.
   */
  public final void resume()
  {
    this.frozen = false;
    this.onResume();
    this.requestRepaint();
  }
  
  private int overrideWidth = -1;
  private int overrideHeight = -1;
  
  /**
   * Overrides the size reported by getCanvasWidth and getCanvasHeight; -1 means use the real size.
   * showNotify clears both overrides.
   */
  public final void setSize(int width, int height)
  {
    this.overrideWidth = width;
    this.overrideHeight = height;
  }
  
  public final int getCanvasHeight()
  {
    if(this.overrideHeight == -1) return this.getHeight();
    else return this.overrideHeight;
  }
  
  public final int getCanvasWidth()
  {
    if(this.overrideWidth == -1) return this.getWidth();
    else return this.overrideWidth;
  }
}
