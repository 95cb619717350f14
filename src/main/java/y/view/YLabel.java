package y.view;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A text label, centred on its node's centre or its edge's midpoint.
 */
public class YLabel {
  private static final Font FONT = new Font("Dialog", Font.PLAIN, 12);
  private static final FontRenderContext CONTEXT = new FontRenderContext(null, true, true);

  private final String text;
  private boolean visible = true;
  /** The node or edge realizer that holds this label. */
  Object owner;

  /**
   * Creates a label with the given text.
   */
  public YLabel(final String text) {
    this.text = text;
  }

  /**
   * Returns the text.
   */
  public String getText() {
    return text;
  }

  /**
   * Returns whether the label is shown with its realizer.
   */
  public boolean isVisible() {
    return visible;
  }

  /**
   * Sets whether the label is shown with its realizer.
   */
  public void setVisible(final boolean visible) {
    this.visible = visible;
  }

  /**
   * Adds the label's bounds to the given rectangle.
   */
  public void calcUnionRect(final Rectangle rect) {
    rect.add(bounds().getBounds());
  }

  /**
   * Paints the text, whether or not the label is visible.
   */
  public void paint(final Graphics2D gfx) {
    final Rectangle2D box = bounds();
    gfx.setFont(FONT);
    gfx.setColor(Color.BLACK);
    gfx.drawString(text, (float) box.getX(),
        (float) (box.getY() + FONT.getLineMetrics(text, CONTEXT).getAscent()));
  }

  private Rectangle2D bounds() {
    final Point2D center;
    if (owner instanceof NodeRealizer) {
      final NodeRealizer nr = (NodeRealizer) owner;
      center = new Point2D.Double(nr.getCenterX(), nr.getCenterY());
    } else {
      final Point2D s = ((EdgeRealizer) owner).getSourceIntersection();
      final Point2D t = ((EdgeRealizer) owner).getTargetIntersection();
      center = new Point2D.Double((s.getX() + t.getX()) / 2, (s.getY() + t.getY()) / 2);
    }
    final double width = FONT.getStringBounds(text, CONTEXT).getWidth();
    final double height = FONT.getLineMetrics(text, CONTEXT).getHeight();
    return new Rectangle2D.Double(center.getX() - width / 2, center.getY() - height / 2,
        width, height);
  }
}
