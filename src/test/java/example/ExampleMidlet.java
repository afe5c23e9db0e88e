/*
 * Shows a full-screen ScrollList of 24 rows, the months of two years, each with a coloured disc
 * for its season. startApp draws the four discs into one strip, hands it to an IconList, makes
 * this MIDlet the list's listener and only then sets the list as the current screen. The listener
 * methods print each move, selection and key to standard output.
 */
package example;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.CellStyle;
import unnamed.IconList;
import unnamed.ListListener;
import unnamed.ScrollList;

/**
 * The months of two years, full screen, each row with an icon of its season. Moves, selections and
 * keys are printed to standard output.
 */
public class ExampleMidlet extends MIDlet implements ListListener
{
  private static final String[] months = {
    "January", "February", "March", "April", "May", "June",
    "July", "August", "September", "October", "November", "December"
  };

  protected void startApp()
  {
    // Four 12 px icons side by side: winter, spring, summer, autumn
    int[] colors = {0x4080ff, 0x40c040, 0xffc000, 0xc06020};
    Image strip = Image.createImage(48, 12);
    Graphics g = strip.getGraphics();
    for(int i = 0; i < colors.length; ++i)
    {
      g.setColor(colors[i]);
      // Each disc is 10 px wide, inset by 1 px inside its 12 px cell of the strip.
      g.fillArc(i * 12 + 1, 1, 10, 10, 0, 360);
    }
    ScrollList list = new ScrollList("Months")
    {
      public int getItemCount()
      {
        return(months.length * 2);
      }

      public void prepareItem(int index, CellStyle style)
      {
        // Index 13 gives "February 2027": the month repeats every 12 rows and the year rises by
        // one after each 12.
        style.text = months[index % 12] + " " + (2026 + index / 12);
        // Adding one puts December with January and February: index 11 gives 12 % 12 / 3 = 0
        // (winter), March (2) gives 1, September (8) gives 3.
        style.imageIndex = (index + 1) % 12 / 3;
      }
    };
    list.setImageList(new IconList(strip, 12));
    list.listener = this;
    ScrollList.setFullScreen(true);
    Display.getDisplay(this).setCurrent(list);
  }

  protected void pauseApp() {}

  protected void destroyApp(boolean unconditional) {}

  public void onChanged(ScrollList list)
  {
    System.out.println("cursor " + list.cursor);
  }

  public void onItemSelected(ScrollList list)
  {
    // The modulo maps rows of the second year back to their month name.
    System.out.println("selected " + months[list.cursor % 12]);
  }

  public void onKey(ScrollList list, int keyCode, int msgType)
  {
    System.out.println("key " + keyCode + " type " + msgType);
  }
}
