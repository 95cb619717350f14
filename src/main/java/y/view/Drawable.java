package y.view;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Something that paints itself in world coordinates.
 */
public interface Drawable {
  /**
   * Paints this drawable.
   */
  void paint(Graphics2D gfx);

  /**
   * Returns the bounds of what is painted.
   */
  Rectangle getBounds();
}
