package y.anim;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays animations in real time. Frames are computed on the Swing event
 * thread, and the listeners are told after each frame and after dispose.
 */
public class AnimationPlayer {
  private final boolean blocking;
  private final List<AnimationListener> listeners = new ArrayList<AnimationListener>();

  /**
   * Creates a player; a blocking one returns from <code>animate</code> when
   * the animation is done, another plays in its own thread.
   */
  public AnimationPlayer(final boolean blocking) {
    this.blocking = blocking;
  }

  /**
   * Adds a listener that is told after each frame.
   */
  public void addAnimationListener(final AnimationListener listener) {
    listeners.add(listener);
  }

  /**
   * Plays the given animation for its preferred duration.
   */
  public void animate(final AnimationObject animation) {
    if (blocking) {
      play(animation);
    } else {
      new Thread(new Runnable() {
        public void run() {
          play(animation);
        }
      }, "AnimationPlayer").start();
    }
  }

  private void play(final AnimationObject animation) {
    onEventThread(new Runnable() {
      public void run() {
        animation.initAnimation();
      }
    });
    final long duration = animation.preferredDuration();
    final long start = System.currentTimeMillis();
    double time = 0;
    while (time < 1) {
      final long elapsed = System.currentTimeMillis() - start;
      time = duration <= 0 ? 1 : Math.min(1, elapsed / (double) duration);
      final double frame = time;
      onEventThread(new Runnable() {
        public void run() {
          animation.calcFrame(frame);
        }
      });
      if (time < 1) {
        try {
          Thread.sleep(15);
        } catch (final InterruptedException e) {
          Thread.currentThread().interrupt();
          time = 1;
        }
      }
    }
    onEventThread(new Runnable() {
      public void run() {
        animation.disposeAnimation();
      }
    });
  }

  /** Runs the step on the event thread, then tells the listeners. */
  private void onEventThread(final Runnable step) {
    final Runnable withEvent = new Runnable() {
      public void run() {
        step.run();
        final AnimationEvent event = new AnimationEvent(AnimationPlayer.this);
        for (final AnimationListener listener : listeners) {
          listener.animationPerformed(event);
        }
      }
    };
    if (EventQueue.isDispatchThread()) {
      withEvent.run();
      return;
    }
    try {
      EventQueue.invokeAndWait(withEvent);
    } catch (final InterruptedException e) {
      Thread.currentThread().interrupt();
    } catch (final InvocationTargetException e) {
      throw new IllegalStateException(e.getCause());
    }
  }
}
