package y.anim;

/**
 * An animation made of other animations.
 */
public interface CompositeAnimationObject extends AnimationObject {
  /**
   * Adds a child animation.
   */
  void addAnimation(AnimationObject animation);
}
