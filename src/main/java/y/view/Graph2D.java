package y.view;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;

/**
 * A graph whose nodes and edges have realizers, and that holds extra drawables.
 */
public class Graph2D extends Graph {
  private final Map<Node, NodeRealizer> nodeRealizers = new HashMap<Node, NodeRealizer>();
  private final Map<Edge, EdgeRealizer> edgeRealizers = new HashMap<Edge, EdgeRealizer>();
  /** Painted by the view after the nodes. */
  final List<Drawable> drawables = new ArrayList<Drawable>();

  /**
   * Creates a node painted by the given realizer.
   */
  public Node createNode(final NodeRealizer nr) {
    final Node node = createNode();
    nr.node = node;
    nodeRealizers.put(node, nr);
    return node;
  }

  /**
   * Creates an edge painted by the given realizer.
   */
  public Edge createEdge(final Node source, final Node target, final EdgeRealizer er) {
    final Edge edge = createEdge(source, target);
    er.edge = edge;
    edgeRealizers.put(edge, er);
    return edge;
  }

  /**
   * Returns the realizer of the given node.
   */
  public NodeRealizer getRealizer(final Node node) {
    return nodeRealizers.get(node);
  }

  /**
   * Returns the realizer of the given edge.
   */
  public EdgeRealizer getRealizer(final Edge edge) {
    return edgeRealizers.get(edge);
  }

  /**
   * Adds a drawable that the view paints with the graph.
   */
  public void addDrawable(final Drawable drawable) {
    drawables.add(drawable);
  }

  /**
   * Removes a drawable.
   */
  public void removeDrawable(final Drawable drawable) {
    drawables.remove(drawable);
  }

  /**
   * Returns the union of the visible realizers' bounds.
   */
  public Rectangle getBoundingBox() {
    final Rectangle box = new Rectangle(-1, -1);
    for (final NodeCursor nc = nodes(); nc.ok(); nc.next()) {
      final NodeRealizer nr = getRealizer(nc.node());
      if (nr.isVisible()) {
        box.add(nr.bounds());
      }
    }
    for (final EdgeCursor ec = edges(); ec.ok(); ec.next()) {
      final EdgeRealizer er = getRealizer(ec.edge());
      if (er.isVisible()) {
        box.add(er.bounds());
      }
    }
    return box;
  }
}
