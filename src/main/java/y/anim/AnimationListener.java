package y.anim;

import java.util.EventListener;

/**
 * Told by an {@link AnimationPlayer} after each frame.
 */
public interface AnimationListener extends EventListener {
  /**
   * Called after a frame has been computed.
   */
  void animationPerformed(AnimationEvent e);
}
