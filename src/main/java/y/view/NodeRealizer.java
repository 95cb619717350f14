package y.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import y.base.Node;

/**
 * Paints a node as a filled box with its labels.
 */
public class NodeRealizer extends Realizer {
  private double x;
  private double y;
  private double width = 30;
  private double height = 30;
  private Color fillColor = new Color(255, 204, 0);
  /** Set by the graph that binds this realizer to a node. */
  Node node;

  /**
   * Returns the x coordinate of the upper-left corner.
   */
  public double getX() {
    return x;
  }

  /**
   * Returns the y coordinate of the upper-left corner.
   */
  public double getY() {
    return y;
  }

  /**
   * Returns the width.
   */
  public double getWidth() {
    return width;
  }

  /**
   * Returns the height.
   */
  public double getHeight() {
    return height;
  }

  /**
   * Returns the x coordinate of the centre.
   */
  public double getCenterX() {
    return x + width / 2;
  }

  /**
   * Returns the y coordinate of the centre.
   */
  public double getCenterY() {
    return y + height / 2;
  }

  /**
   * Sets the size; the upper-left corner stays.
   */
  public void setSize(final double width, final double height) {
    this.width = width;
    this.height = height;
  }

  /**
   * Moves the node so that its centre is at the given point.
   */
  public void setCenter(final double x, final double y) {
    setLocation(x - width / 2, y - height / 2);
  }

  /**
   * Moves the upper-left corner to the given point.
   */
  public void setLocation(final double x, final double y) {
    this.x = x;
    this.y = y;
  }

  /**
   * Returns the fill color.
   */
  public Color getFillColor() {
    return fillColor;
  }

  /**
   * Sets the fill color.
   */
  public void setFillColor(final Color fillColor) {
    this.fillColor = fillColor;
  }

  /**
   * Returns the node this realizer belongs to, or <code>null</code>.
   */
  public Node getNode() {
    return node;
  }

  /**
   * Returns a copy that belongs to no node.
   */
  public NodeRealizer createCopy() {
    final NodeRealizer copy = new NodeRealizer();
    copy.setLocation(x, y);
    copy.setSize(width, height);
    copy.setFillColor(fillColor);
    copyTo(copy);
    return copy;
  }

  /**
   * Paints the box and the visible labels, whether or not the realizer is visible.
   */
  public void paint(final Graphics2D gfx) {
    final Rectangle2D box = new Rectangle2D.Double(x, y, width, height);
    gfx.setColor(fillColor);
    gfx.fill(box);
    gfx.setColor(Color.BLACK);
    gfx.draw(box);
    paintLabels(gfx);
  }

  /** Returns the painted area. */
  Rectangle bounds() {
    final Rectangle rect = new Rectangle2D.Double(x, y, width, height).getBounds();
    rect.grow(1, 1);
    return addLabelBounds(rect);
  }
}
