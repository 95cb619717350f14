package y.anim;

import java.util.EventObject;

/**
 * Sent by an {@link AnimationPlayer} after each frame.
 */
public class AnimationEvent extends EventObject {
  /**
   * Creates an event sent by the given player.
   */
  public AnimationEvent(final Object source) {
    super(source);
  }
}
