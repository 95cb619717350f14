package y.util;

/**
 * Receives a value.
 */
public interface ValueSettable {
  /**
   * Sets the value.
   */
  void setValue(double value);
}
