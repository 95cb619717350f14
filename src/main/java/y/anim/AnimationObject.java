package y.anim;

/**
 * An animation: inited once, then asked for frames, then disposed.
 */
public interface AnimationObject {
  /**
   * Prepares the animation; called before the first frame.
   */
  void initAnimation();

  /**
   * Computes the frame at the given time in <code>[0,1]</code>.
   */
  void calcFrame(double time);

  /**
   * Ends the animation; called after the last frame.
   */
  void disposeAnimation();

  /**
   * Returns the preferred duration in milliseconds.
   */
  long preferredDuration();
}
