package y.base;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one value per node.
 */
public class NodeMap {
  final Map<Object, Object> values = new HashMap<Object, Object>();

  NodeMap() {
  }

  /**
   * Returns the value of the given node, or <code>null</code>.
   */
  public Object get(final Object node) {
    return values.get(node);
  }

  /**
   * Sets the value of the given node.
   */
  public void set(final Object node, final Object value) {
    values.put(node, value);
  }
}
