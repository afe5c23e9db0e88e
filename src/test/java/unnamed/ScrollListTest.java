/*
 * Checks ScrollList by painting it into an offscreen image and probing pixels, and by feeding it
 * key and pointer calls directly. The emulator is started once per class so lcdui works; setUp
 * then builds a fresh anonymous list whose item count, icon and buffering come from this test's
 * fields, so a test changes them by assignment. Listener calls are recorded as tokens in events,
 * letting one string assertion check both the kind and the order of callbacks.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

/**
 * What ScrollList does, on MicroEmulator's default device without a window. Each list here shows
 * ten rows a page and draws its grid in red.
 */
public class ScrollListTest implements ListListener
{
  private static final int W = 176;
  private static final int RED = 0xff0000;
  private static final int BG = 0xffffe0;

  /**
   * Tokens: "C " for onChanged, "S" plus the cursor for onItemSelected, "K" plus the message type
   * for onKey.
   */
  private final StringBuffer events = new StringBuffer();
  private int length = 30;
  private int icon = -1;
  private boolean buffered = true;
  private int resumed = 0;
  private ScrollList list;
  private int rowHeight;

  public void onChanged(ScrollList l) { events.append("C "); }
  public void onItemSelected(ScrollList l) { events.append("S" + l.cursor + " "); }
  public void onKey(ScrollList l, int keyCode, int msgType) { events.append("K" + msgType + " "); }

  @BeforeClass
  public static void startPhone()
  {
    // Running the example MIDlet gives the emulator a display, which the lists here need.
    Headless.main(new String[] {"--appclassloader", "system", "example.ExampleMidlet"});
  }

  @Before
  public void setUp()
  {
    // Both settings are static and titleGoesToThePhoneOrToTheListsOwnBar turns them on, so each
    // test starts with them off.
    ScrollList.setFullScreen(false);
    Options.setFlag('\u009a', false);
    list = new ScrollList("Test")
    {
      public int getItemCount() { return length; }
      public void prepareItem(int index, CellStyle style)
      {
        style.text = "row " + index;
        style.imageIndex = icon;
      }
      public boolean isDoubleBuffered() { return buffered; }
      public void onResume() { ++resumed; }
    };
    list.listener = this;
    list.setColors(0x000000, 0xc0c0c0, BG, RED, 0);
    // Measured with no icon list set; later expected heights are multiples of this.
    rowHeight = list.getItemHeight(0);
    list.setSize(W, rowHeight * 10);
  }

  private int[] paint()
  {
    int h = list.getCanvasHeight();
    Image img = Image.createImage(W, h);
    list.paint(img.getGraphics());
    int[] px = new int[W * h];
    img.getRGB(px, 0, W, 0, 0, W, h);
    // Dropping the alpha byte lets pixels be compared with plain 0xRRGGBB constants.
    for(int i = 0; i < px.length; ++i) px[i] &= 0xffffff;
    return px;
  }

  // Whether a pixel within x0 <= x < x1, y0 <= y < y1 is of the colour, or dark where color is -1
  private static boolean has(int[] px, int color, int x0, int y0, int x1, int y1)
  {
    for(int y = y0; y < y1; ++y) for(int x = x0; x < x1; ++x)
    {
      int p = px[y * W + x];
      // Dark means red and blue below 0x60, green unchecked; a colour of -1 never equals a masked
      // pixel, so it can only mean dark.
      if(color == -1 ? (p & 0xff) < 0x60 && (p >> 16) < 0x60 : p == color) return true;
    }
    return false;
  }

  // The first line with the red grid: the top of the cursor frame
  private static int frameTop(int[] px)
  {
    int y = 0;
    while(!has(px, RED, 0, y, W, y + 1)) ++y;
    return y;
  }

  private int top()
  {
    int i = 0;
    while(!list.isIndexVisible(i)) ++i;
    return i;
  }

  private void press(int gameAction)
  {
    // Going through getKeyCode keeps the tests free of device key numbers.
    list.keyPressed(list.getKeyCode(gameAction));
  }

  @Test
  public void drawsRowsCursorFrameAndScrollBar()
  {
    int[] px = paint();
    assertEquals(0, frameTop(px));
    // The frame of row 0 ends on the row's last line and nothing below it is red.
    assertTrue(has(px, RED, 0, rowHeight - 1, W, rowHeight));
    assertFalse(has(px, RED, 0, rowHeight, W, rowHeight * 10));
    assertTrue("row text", has(px, -1, 2, 0, 60, rowHeight));
    assertEquals(BG, px[rowHeight * 5 * W + 120]);
    // The thumb covers 10 of 30 rows; its frame is the bar's grey darkened by 192
    int x = W - ScrollList.scrollBarWidth;
    assertEquals(0x1f1f1f, px[x]);
    assertEquals(0x1f1f1f, px[(rowHeight * 10 / 3 - 1) * W + x]);
    assertFalse(0x1f1f1f == px[(rowHeight * 10 / 3 + 1) * W + x]);

    // Unbuffered painting must give the same pixels, and ScrollList.offscreen must then exist.
    buffered = false;
    assertArrayEquals(px, paint());
    assertNotNull(ScrollList.offscreen);

    // A paused list draws no background; resume calls onResume once and drawing comes back.
    list.pause();
    assertFalse(has(paint(), BG, 0, 0, W, rowHeight * 10));
    list.resume();
    assertEquals(1, resumed);
    assertTrue(has(paint(), BG, 0, 0, W, rowHeight * 10));
  }

  @Test
  public void drawsIconsLeftOfText()
  {
    // Two 10 px icons, 40 px tall: index 0 blue, index 1 red.
    Image strip = Image.createImage(20, 40);
    Graphics g = strip.getGraphics();
    g.setColor(0x0000ff);
    g.fillRect(0, 0, 10, 40);
    g.setColor(RED);
    g.fillRect(10, 0, 10, 40);
    list.setImageList(new IconList(strip, 10));
    // A 40 px icon gives rows of 41 px.
    assertEquals(41, list.getItemHeight(0));
    list.setSize(W, 41 * 4);

    icon = 1;
    int[] px = paint();
    assertEquals(RED, px[20 * W + 3]);
    assertEquals(RED, px[20 * W + 12]);
    assertFalse(has(px, 0x0000ff, 0, 0, W, 41 * 4));
    // No dark text pixel left of x = 15, so the text starts after the icon.
    assertFalse("text right of the icon", has(px, -1, 0, 0, 15, 41 * 4));
    assertTrue(has(px, -1, 15, 0, 60, 41));

    // Index 2 is past the two icons: no icon is drawn and the text moves to the left edge.
    icon = 2;
    px = paint();
    assertFalse(has(px, RED, 3, 1, 13, 40));
    assertTrue("text at the left", has(px, -1, 2, 0, 8, 41));
  }

  @Test
  public void keysMoveTheCursorAndSelect()
  {
    press(Canvas.DOWN);
    list.keyRepeated(list.getKeyCode(Canvas.DOWN));
    list.keyReleased(list.getKeyCode(Canvas.DOWN));
    press(Canvas.FIRE);
    // Each move is reported before its key, and the FIRE selection before the K1 of that press.
    assertEquals("C K1 C K2 K3 S2 K1 ", events.toString());
    // From these assertions, '7' goes to the last row, '3' ten rows up, '1' to the first row and
    // '9' ten rows down, with the page following the cursor.
    list.keyPressed('7');
    assertEquals(29, list.cursor);
    assertEquals(20, top());
    list.keyPressed('3');
    assertEquals(19, list.cursor);
    assertEquals(19, top());
    list.keyPressed('1');
    assertEquals(0, list.cursor);
    assertEquals(0, top());
    list.keyPressed('9');
    assertEquals(10, list.cursor);
    assertEquals(1, top());
    press(Canvas.UP);
    assertEquals(9, list.cursor);

    // No move at the top: the listener hears the key alone
    list.keyPressed('1');
    events.setLength(0);
    press(Canvas.UP);
    assertEquals("K1 ", events.toString());
  }

  @Test
  public void lazyModeScrollsForwardAndDrawsNoFrame()
  {
    // In lazy mode the cursor is the page's top row, so each move scrolls the page with it.
    list.setMode(ScrollList.LIST_LAZY);
    press(Canvas.DOWN);
    assertEquals(1, list.cursor);
    assertEquals(1, top());
    assertFalse(has(paint(), RED, 0, 0, W, rowHeight * 10));
    list.keyPressed('9');
    assertEquals(11, list.cursor);
    assertEquals(11, top());
    press(Canvas.UP);
    assertEquals(10, list.cursor);
    assertEquals(10, top());
  }

  @Test
  public void tapMovesTheCursorAndSecondTapSelects()
  {
    // The second tap, 2 px away and at once, selects row 3 without a further "C".
    list.pointerPressed(20, rowHeight * 3 + 2);
    assertEquals(3, list.cursor);
    assertEquals("C ", events.toString());
    list.pointerPressed(22, rowHeight * 3 + 4);
    assertEquals("C S3 ", events.toString());
  }

  @Test
  public void secondTapFarOrLateDoesNotSelect() throws InterruptedException
  {
    // A tap 20 px away does not select, nor does one at the same spot 600 ms later; the cursor
    // stays at 2.
    list.pointerPressed(40, rowHeight * 2 + 2);
    list.pointerPressed(60, rowHeight * 2 + 2);
    Thread.sleep(600);
    list.pointerPressed(60, rowHeight * 2 + 2);
    assertEquals(2, list.cursor);
    assertEquals("C ", events.toString());
  }

  @Test
  public void dragOnTheThumbScrollsInProportion()
  {
    // Two pixels from the right edge lies inside the scroll bar.
    int x = W - 2;
    paint();
    // Below the thumb, inside the bar's zone: nothing
    list.pointerPressed(x, rowHeight * 9);
    list.pointerDragged(x, rowHeight * 8);
    assertEquals(0, top());
    assertEquals("", events.toString());

    // 30 rows over a 10-row area: a drag of one row's height scrolls three rows
    list.pointerPressed(x, 2);
    list.pointerDragged(x, 2 + rowHeight);
    assertEquals(3, top());
    assertEquals(0, list.cursor);
    // Dragging far down pins the top at 20 (30 - 10); dragging above the list pins it at 0.
    list.pointerDragged(x, rowHeight * 9);
    assertEquals(20, top());
    list.pointerDragged(x, -100);
    assertEquals(0, top());
    // A later press below the thumb ends that drag
    list.pointerPressed(x, rowHeight * 9);
    list.pointerDragged(x, rowHeight * 8);
    assertEquals(0, top());
  }

  @Test
  public void titleGoesToThePhoneOrToTheListsOwnBar()
  {
    list.setTitle2("Other");
    assertEquals("Other", list.getTitle());
    assertEquals(0, frameTop(paint()));

    // In full-screen mode the phone title stays "Other" and the list draws its own grey bar,
    // `single` lines high, above the rows.
    ScrollList.setFullScreen(true);
    list.setTitle2("Full");
    assertEquals("Other", list.getTitle());
    int[] px = paint();
    int single = frameTop(px);
    assertTrue(single > 4);
    assertEquals(0xc0c0c0, px[120]);
    assertTrue("title text", has(px, -1, 2, 0, 60, single));

    // The flag adds a second bar row, which needs both strings to exist; for single = 21 the frame
    // starts at (21 - 1) * 2 + 1 = 41.
    Options.setFlag('\u009a', true);
    assertNotNull(Strings.get("a1"));
    assertNotNull(Strings.get("H1"));
    px = paint();
    int twoRows = frameTop(px);
    assertEquals((single - 1) * 2 + 1, twoRows);
    assertTrue("free memory", has(px, -1, 2, single, 60, twoRows - 2));
  }

  @Test
  public void positionKeepsCursorAndPageInsideTheList()
  {
    assertEquals(10, list.getVisibleCount());
    // Cursor 15 lands on the bottom row of the page 6 to 15.
    list.setCursor(15);
    assertEquals(6, top());
    assertTrue(list.isIndexVisible(15));
    assertFalse(list.isIndexVisible(5));
    // A page starting at 25 would leave space past the end: it is pinned at 20
    list.setTopIndex(25);
    assertEquals(25, list.cursor);
    assertEquals(20, top());
    // Half a row of extra height still counts as 10 visible rows.
    list.setSize(W, rowHeight * 10 + rowHeight / 2);
    assertEquals(10, list.getVisibleCount());

    list.showNotify();
    assertEquals(list.getHeight(), list.getCanvasHeight());

    // With no rows the cursor becomes -1 and no row is visible.
    length = 0;
    list.clampCursor();
    assertEquals(-1, list.cursor);
    list.scrollIntoView();
    assertEquals(0, list.getVisibleCount());
  }
}
