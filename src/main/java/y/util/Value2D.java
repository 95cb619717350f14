package y.util;

/**
 * A two-dimensional value such as a point or a size.
 */
public interface Value2D {
  /**
   * Returns the x component.
   */
  double getX();

  /**
   * Returns the y component.
   */
  double getY();
}
