package unnamed;

import java.util.Hashtable;

/**
 * The app's settings, kept in memory: flags by their char, colours by their number. All flags are
 * off and all colours 0 until the app sets them.
 */
public final class Options
{
  private static final Hashtable flags = new Hashtable();
  private static final Hashtable colors = new Hashtable();

  public static boolean getFlag(char flag)
  {
    return(flags.containsKey(new Character(flag)));
  }

  public static void setFlag(char flag, boolean on)
  {
    if(on) flags.put(new Character(flag), Boolean.TRUE);
    else flags.remove(new Character(flag));
  }

  public static int getColor(int index)
  {
    Integer c = (Integer)colors.get(new Integer(index));
    return(c == null ? 0 : c.intValue());
  }

  public static void setColor(int index, int color)
  {
    colors.put(new Integer(index), new Integer(color));
  }
}
