package y.util;

/**
 * Receives a two-dimensional value such as a point or a direction.
 */
public interface Value2DSettable {
  /**
   * Sets the x component.
   */
  void setX(double x);

  /**
   * Sets the y component.
   */
  void setY(double y);
}
