package y.util;

/**
 * A value that changes over the time of an animation.
 */
public interface Value {
  /**
   * Returns the value at the given time in <code>[0,1]</code>.
   */
  double getValue(double time);
}
