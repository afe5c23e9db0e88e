package unnamed;

/**
 * The look of one row, filled by ScrollList.prepareItem before the row is drawn.
 */
public class CellStyle
{
  public String text;
  public int color;
  // A style for ScrollList.getFont: 0 plain, 1 bold, 2 italic
  public int fontStyle;
  // An index into the list's IconList, or -1 for no icon
  public int imageIndex;

  public CellStyle()
  {
    reset();
  }

  // No text, plain font, black, no icon
  public void reset()
  {
    this.text = null;
    this.color = 0x000000;
    this.fontStyle = 0;
    this.imageIndex = -1;
  }
}
