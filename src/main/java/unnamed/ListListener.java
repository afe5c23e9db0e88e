package unnamed;

/**
 * Receives the events of a ScrollList. The MIDlet that shows the list implements it and sets
 * ScrollList.listener.
 */
public interface ListListener
{
  // The cursor or the page moved
  public void onChanged(ScrollList list);

  // FIRE or a quick second tap on the cursor row
  public void onItemSelected(ScrollList list);

  // msgType: 1 pressed, 2 repeated, 3 released
  public void onKey(ScrollList list, int keyCode, int msgType);
}
