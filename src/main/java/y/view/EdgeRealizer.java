package y.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import y.base.Edge;
import y.base.Node;

/**
 * Paints an edge as a straight line between its nodes, with arrows and labels.
 */
public class EdgeRealizer extends Realizer {
  private Color lineColor = Color.BLACK;
  private Arrow sourceArrow = Arrow.NONE;
  private Arrow targetArrow = Arrow.NONE;
  /** Set by the graph that binds this realizer to an edge. */
  Edge edge;

  /**
   * Returns the line color.
   */
  public Color getLineColor() {
    return lineColor;
  }

  /**
   * Sets the line color.
   */
  public void setLineColor(final Color lineColor) {
    this.lineColor = lineColor;
  }

  /**
   * Returns the arrow at the source end.
   */
  public Arrow getSourceArrow() {
    return sourceArrow;
  }

  /**
   * Sets the arrow at the source end.
   */
  public void setSourceArrow(final Arrow arrow) {
    this.sourceArrow = arrow;
  }

  /**
   * Returns the arrow at the target end.
   */
  public Arrow getTargetArrow() {
    return targetArrow;
  }

  /**
   * Sets the arrow at the target end.
   */
  public void setTargetArrow(final Arrow arrow) {
    this.targetArrow = arrow;
  }

  /**
   * Returns the edge this realizer belongs to, or <code>null</code>.
   */
  public Edge getEdge() {
    return edge;
  }

  /**
   * Returns a copy that belongs to no edge.
   */
  public EdgeRealizer createCopy() {
    final EdgeRealizer copy = new EdgeRealizer();
    copy.setLineColor(lineColor);
    copy.setSourceArrow(sourceArrow);
    copy.setTargetArrow(targetArrow);
    copyTo(copy);
    return copy;
  }

  /**
   * Returns where the line between the end nodes' centres leaves the source node.
   */
  public Point2D getSourceIntersection() {
    return leave(realizer(edge.source()), realizer(edge.target()));
  }

  /**
   * Returns where the line between the end nodes' centres leaves the target node.
   */
  public Point2D getTargetIntersection() {
    return leave(realizer(edge.target()), realizer(edge.source()));
  }

  private NodeRealizer realizer(final Node node) {
    return ((Graph2D) edge.getGraph()).getRealizer(node);
  }

  private static Point2D leave(final NodeRealizer from, final NodeRealizer to) {
    final double dx = to.getCenterX() - from.getCenterX();
    final double dy = to.getCenterY() - from.getCenterY();
    final double fx = dx == 0 ? 1 : from.getWidth() / 2 / Math.abs(dx);
    final double fy = dy == 0 ? 1 : from.getHeight() / 2 / Math.abs(dy);
    final double f = Math.min(1, Math.min(fx, fy));
    return new Point2D.Double(from.getCenterX() + dx * f, from.getCenterY() + dy * f);
  }

  /**
   * Paints the line, the arrows and the visible labels, whether or not the
   * realizer is visible.
   */
  public void paint(final Graphics2D gfx) {
    paintSegment(gfx, getSourceIntersection(), getTargetIntersection(),
        sourceArrow, targetArrow);
    paintLabels(gfx);
  }

  /** Paints a line from a to b in this line color with the given arrows at its ends. */
  void paintSegment(final Graphics2D gfx, final Point2D a, final Point2D b,
      final Arrow atA, final Arrow atB) {
    gfx.setColor(lineColor);
    gfx.draw(new Line2D.Double(a, b));
    atA.paint(gfx, a, b);
    atB.paint(gfx, b, a);
  }

  /** Returns the painted area. */
  Rectangle bounds() {
    final Rectangle rect = new Line2D.Double(getSourceIntersection(),
        getTargetIntersection()).getBounds();
    final int margin = (int) Math.ceil(Math.max(sourceArrow.length, targetArrow.length)) + 1;
    rect.grow(margin, margin);
    return addLabelBounds(rect);
  }
}
