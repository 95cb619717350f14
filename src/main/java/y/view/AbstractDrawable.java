package y.view;

import java.awt.Graphics2D;

/**
 * A drawable that paints on a copy of the given graphics, so changes to its
 * transform, composite or color don't leak to the caller.
 */
abstract class AbstractDrawable implements Drawable {
  /**
   * Hands a copy of the graphics to {@link #paintImpl(Graphics2D)}.
   */
  public void paint(final Graphics2D gfx) {
    final Graphics2D copy = (Graphics2D) gfx.create();
    try {
      paintImpl(copy);
    } finally {
      copy.dispose();
    }
  }

  /**
   * Paints on a copy of the graphics.
   */
  abstract void paintImpl(Graphics2D gfx);
}
