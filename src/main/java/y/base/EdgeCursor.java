package y.base;

/**
 * Iterates over a snapshot of a graph's edges.
 */
public class EdgeCursor {
  private final Edge[] edges;
  private int index;

  EdgeCursor(final Edge[] edges) {
    this.edges = edges;
  }

  /**
   * Returns whether the cursor points at an edge.
   */
  public boolean ok() {
    return index < edges.length;
  }

  /**
   * Moves to the next edge.
   */
  public void next() {
    ++index;
  }

  /**
   * Returns the current edge.
   */
  public Edge edge() {
    return edges[index];
  }
}
