package y.view;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import y.anim.AnimationEvent;
import y.anim.AnimationListener;
import y.base.Edge;
import y.base.EdgeCursor;

/**
 * Repaints only the part of a view that the registered drawables and node
 * realizers cover, now and at the last frame; after {@link #invalidate()}
 * the whole view.
 */
public class Graph2DViewRepaintManager implements AnimationListener {
  private final Graph2DView view;
  private final List<Object> objects = new ArrayList<Object>();
  private boolean invalid;
  private Rectangle last = new Rectangle(-1, -1);

  /**
   * Creates a repaint manager for the given view.
   */
  public Graph2DViewRepaintManager(final Graph2DView view) {
    this.view = view;
  }

  /**
   * Returns the view that is repainted.
   */
  public Graph2DView getView() {
    return view;
  }

  /**
   * Registers a drawable.
   */
  public void add(final Drawable drawable) {
    objects.add(drawable);
  }

  /**
   * Unregisters a drawable.
   */
  public void remove(final Drawable drawable) {
    objects.remove(drawable);
  }

  /**
   * Registers a node realizer; its edges are repainted with it.
   */
  public void add(final NodeRealizer nr) {
    objects.add(nr);
  }

  /**
   * Unregisters a node realizer.
   */
  public void remove(final NodeRealizer nr) {
    objects.remove(nr);
  }

  /**
   * Makes the next event repaint the whole view.
   */
  public void invalidate() {
    invalid = true;
  }

  /**
   * Repaints what changed since the last event.
   */
  public void animationPerformed(final AnimationEvent e) {
    final Rectangle now = new Rectangle(-1, -1);
    for (final Object object : objects) {
      now.add(object instanceof Drawable
          ? ((Drawable) object).getBounds() : bounds((NodeRealizer) object));
    }
    final Rectangle dirty = new Rectangle(now);
    dirty.add(last);
    last = now;
    if (invalid) {
      invalid = false;
      view.repaint();
    } else if (!dirty.isEmpty()) {
      final Rectangle area = view.transform().createTransformedShape(dirty).getBounds();
      area.grow(2, 2);
      view.repaint(area);
    }
  }

  private Rectangle bounds(final NodeRealizer nr) {
    final Rectangle rect = nr.bounds();
    final Graph2D graph = view.getGraph2D();
    for (final EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      final Edge edge = ec.edge();
      if (edge.source() == nr.getNode() || edge.target() == nr.getNode()) {
        rect.add(graph.getRealizer(edge).bounds());
      }
    }
    return rect;
  }
}
