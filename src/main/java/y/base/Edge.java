package y.base;

/**
 * A directed edge of a {@link Graph}.
 */
public class Edge {
  Graph graph;
  private final Node source;
  private final Node target;

  Edge(final Graph graph, final Node source, final Node target) {
    this.graph = graph;
    this.source = source;
    this.target = target;
  }

  /**
   * Returns the source node.
   */
  public Node source() {
    return source;
  }

  /**
   * Returns the target node.
   */
  public Node target() {
    return target;
  }

  /**
   * Returns the graph that holds this edge, or <code>null</code> once it is removed.
   */
  public Graph getGraph() {
    return graph;
  }
}
