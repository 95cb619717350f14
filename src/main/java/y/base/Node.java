package y.base;

/**
 * A node of a {@link Graph}.
 */
public class Node {
  Graph graph;

  Node(final Graph graph) {
    this.graph = graph;
  }

  /**
   * Returns the graph that holds this node, or <code>null</code> once it is removed.
   */
  public Graph getGraph() {
    return graph;
  }
}
