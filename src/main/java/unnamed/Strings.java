/*
 * Loads a key=value table from the UTF-8 resource /unnamed/strings.txt on the first call to get,
 * then answers every later lookup from that cached Hashtable; an absent key gives null.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Hashtable;

/**
 * The app's string table, read on first use from strings.txt beside this class: one key=value a
 * line, in UTF-8.
 */
public final class Strings
{
  private static Hashtable table;

  public static String get(String key)
  {
    if(table == null) table = load();
    return((String)table.get(key));
  }

  private static Hashtable load()
  {
    Hashtable t = new Hashtable();
    try
    {
      Reader in = new InputStreamReader(Strings.class.getResourceAsStream("/unnamed/strings.txt"), "UTF-8");
      StringBuffer line = new StringBuffer();
      int c;
      do
      {
        c = in.read();
        // A -1 also closes the pending line, so a last line without a trailing newline is still
        // stored.
        if((c == '\n') || (c == -1))
        {
          String s = line.toString();
          int eq = s.indexOf('=');
          // Only the first '=' splits, so "k=a=b" stores key "k" with value "a=b"; a line with no
          // '=' or one starting with '=' is skipped.
          if(eq > 0) t.put(s.substring(0, eq), s.substring(eq + 1));
          line.setLength(0);
        }
        else if(c != '\r') line.append((char)c);
      }
      while(c != -1);
      in.close();
    }
    catch(IOException e) { e.printStackTrace(); }
    // After an IOException the entries read so far are returned, and since get keeps the table the
    // load is not tried again.
    return(t);
  }
}
