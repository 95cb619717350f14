package y.base;

import java.util.ArrayList;
import java.util.List;

/**
 * A directed graph of nodes and edges.
 */
public class Graph {
  private final List<Node> nodes = new ArrayList<Node>();
  private final List<Edge> edges = new ArrayList<Edge>();

  /**
   * Creates a new node.
   */
  public Node createNode() {
    final Node node = new Node(this);
    nodes.add(node);
    return node;
  }

  /**
   * Creates a new edge from <code>source</code> to <code>target</code>.
   */
  public Edge createEdge(final Node source, final Node target) {
    final Edge edge = new Edge(this, source, target);
    edges.add(edge);
    return edge;
  }

  /**
   * Removes the given node and all its edges.
   */
  public void removeNode(final Node node) {
    for (final EdgeCursor ec = edges(); ec.ok(); ec.next()) {
      if (ec.edge().source() == node || ec.edge().target() == node) {
        removeEdge(ec.edge());
      }
    }
    nodes.remove(node);
    node.graph = null;
  }

  /**
   * Removes the given edge.
   */
  public void removeEdge(final Edge edge) {
    edges.remove(edge);
    edge.graph = null;
  }

  /**
   * Returns a cursor over the nodes.
   */
  public NodeCursor nodes() {
    return new NodeCursor(nodes.toArray(new Node[nodes.size()]));
  }

  /**
   * Returns a cursor over the edges.
   */
  public EdgeCursor edges() {
    return new EdgeCursor(edges.toArray(new Edge[edges.size()]));
  }

  /**
   * Creates a map that holds one value per node.
   */
  public NodeMap createNodeMap() {
    return new NodeMap();
  }

  /**
   * Releases a map made by {@link #createNodeMap()}.
   */
  public void disposeNodeMap(final NodeMap map) {
    map.values.clear();
  }
}
