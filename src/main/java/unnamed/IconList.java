package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Icons of one size, cut from one image that holds them side by side.
 */
public class IconList
{
  public final int width;
  public final int height;

  private final Image[] icons;

  public IconList(Image strip, int width)
  {
    this.width = width;
    this.height = strip.getHeight();
    this.icons = new Image[strip.getWidth() / width];
    for(int i = 0; i < icons.length; ++i)
    {
      icons[i] = Image.createImage(strip, i * width, 0, width, height, Sprite.TRANS_NONE);
    }
  }

  public int getCount()
  {
    return(icons.length);
  }

  public Image getImage(int index)
  {
    return(icons[index]);
  }
}
