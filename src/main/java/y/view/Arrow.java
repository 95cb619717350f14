package y.view;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * The arrow at an end of an edge.
 */
public final class Arrow {
  /**
   * No arrow.
   */
  public static final Arrow NONE = new Arrow(0);

  /**
   * A filled triangle.
   */
  public static final Arrow STANDARD = new Arrow(10);

  /**
   * The arrow's length; it reaches this far beyond an edge's end in any direction.
   */
  final double length;

  private Arrow(final double length) {
    this.length = length;
  }

  /**
   * Paints this arrow with its tip at <code>tip</code>, pointing away from <code>from</code>.
   */
  void paint(final Graphics2D gfx, final Point2D tip, final Point2D from) {
    final double dx = tip.getX() - from.getX();
    final double dy = tip.getY() - from.getY();
    final double len = Math.sqrt(dx * dx + dy * dy);
    if (length == 0 || len == 0) {
      return;
    }
    final double ux = dx / len * length;
    final double uy = dy / len * length;
    final GeneralPath head = new GeneralPath();
    head.moveTo((float) tip.getX(), (float) tip.getY());
    head.lineTo((float) (tip.getX() - ux - uy / 2), (float) (tip.getY() - uy + ux / 2));
    head.lineTo((float) (tip.getX() - ux + uy / 2), (float) (tip.getY() - uy - ux / 2));
    head.closePath();
    gfx.fill(head);
  }
}
