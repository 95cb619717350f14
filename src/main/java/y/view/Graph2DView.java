package y.view;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.ArrayList;

import javax.swing.JComponent;

import y.anim.AnimationEvent;
import y.anim.AnimationListener;
import y.base.EdgeCursor;
import y.base.NodeCursor;

/**
 * A Swing component that shows a graph with a zoom factor around a centre in
 * world coordinates.
 */
public class Graph2DView extends JComponent implements AnimationListener {
  private final Graph2D graph;
  private double zoom = 1;
  private double centerX;
  private double centerY;

  /**
   * Creates a view of the given graph, centred on its bounding box.
   */
  public Graph2DView(final Graph2D graph) {
    this.graph = graph;
    final Rectangle box = graph.getBoundingBox();
    setCenter(box.getCenterX(), box.getCenterY());
  }

  /**
   * Returns the graph shown.
   */
  public Graph2D getGraph2D() {
    return graph;
  }

  /**
   * Returns the zoom factor.
   */
  public double getZoom() {
    return zoom;
  }

  /**
   * Sets the zoom factor.
   */
  public void setZoom(final double zoom) {
    this.zoom = zoom;
    repaint();
  }

  /**
   * Returns the world point shown at the view's centre.
   */
  public Point2D getCenter() {
    return new Point2D.Double(centerX, centerY);
  }

  /**
   * Sets the world point shown at the view's centre.
   */
  public void setCenter(final double x, final double y) {
    this.centerX = x;
    this.centerY = y;
    repaint();
  }

  /** Returns the world-to-view transform. */
  AffineTransform transform() {
    final AffineTransform transform = new AffineTransform();
    transform.translate(getWidth() / 2.0, getHeight() / 2.0);
    transform.scale(zoom, zoom);
    transform.translate(-centerX, -centerY);
    return transform;
  }

  /**
   * Paints the visible edges, the visible nodes and then the graph's drawables.
   */
  protected void paintComponent(final Graphics g) {
    final Graphics2D gfx = (Graphics2D) g.create();
    gfx.setColor(Color.WHITE);
    gfx.fillRect(0, 0, getWidth(), getHeight());
    gfx.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    gfx.transform(transform());
    for (final EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      final EdgeRealizer er = graph.getRealizer(ec.edge());
      if (er.isVisible()) {
        er.paint(gfx);
      }
    }
    for (final NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      final NodeRealizer nr = graph.getRealizer(nc.node());
      if (nr.isVisible()) {
        nr.paint(gfx);
      }
    }
    for (final Drawable drawable : new ArrayList<Drawable>(graph.drawables)) {
      drawable.paint(gfx);
    }
    gfx.dispose();
  }

  /**
   * Repaints the view.
   */
  public void animationPerformed(final AnimationEvent e) {
    repaint();
  }
}
