package y.base;

/**
 * Iterates over a snapshot of a graph's nodes.
 */
public class NodeCursor {
  private final Node[] nodes;
  private int index;

  NodeCursor(final Node[] nodes) {
    this.nodes = nodes;
  }

  /**
   * Returns whether the cursor points at a node.
   */
  public boolean ok() {
    return index < nodes.length;
  }

  /**
   * Moves to the next node.
   */
  public void next() {
    ++index;
  }

  /**
   * Returns the current node.
   */
  public Node node() {
    return nodes[index];
  }
}
