package y.anim;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates composite animations and pauses.
 */
public final class AnimationFactory {
  private AnimationFactory() {
  }

  /**
   * Creates a composite whose children run together; it lasts as long as its
   * longest child.
   */
  public static CompositeAnimationObject createConcurrency() {
    return new Composite() {
      public void initAnimation() {
        for (final AnimationObject child : children) {
          child.initAnimation();
        }
      }

      public void calcFrame(final double time) {
        final double now = time * preferredDuration();
        for (final AnimationObject child : children) {
          final long length = child.preferredDuration();
          child.calcFrame(length <= 0 ? 1 : Math.min(1, now / length));
        }
      }

      public void disposeAnimation() {
        for (final AnimationObject child : children) {
          child.disposeAnimation();
        }
      }

      public long preferredDuration() {
        long max = 0;
        for (final AnimationObject child : children) {
          max = Math.max(max, child.preferredDuration());
        }
        return max;
      }
    };
  }

  /**
   * Creates a composite whose children run one after another; each child is
   * inited only when its turn comes.
   */
  public static CompositeAnimationObject createLazySequence() {
    return new Composite() {
      /** Index of the running child. */
      private int current;
      /** Start of the running child in milliseconds. */
      private long start;
      private boolean started;

      public void initAnimation() {
        current = 0;
        start = 0;
        started = false;
      }

      public void calcFrame(final double time) {
        advance(time * preferredDuration());
      }

      public void disposeAnimation() {
        advance(preferredDuration());
      }

      /** Finishes every child that ends by <code>now</code> and frames the next one. */
      private void advance(final double now) {
        while (current < children.size()) {
          final AnimationObject child = children.get(current);
          final long length = child.preferredDuration();
          if (!started) {
            child.initAnimation();
            started = true;
          }
          if (now < start + length) {
            child.calcFrame((now - start) / length);
            return;
          }
          child.calcFrame(1);
          child.disposeAnimation();
          start += length;
          started = false;
          ++current;
        }
      }

      public long preferredDuration() {
        long sum = 0;
        for (final AnimationObject child : children) {
          sum += child.preferredDuration();
        }
        return sum;
      }
    };
  }

  /**
   * Creates an animation that does nothing for the given time; a negative time
   * counts as 0.
   */
  public static AnimationObject createPause(final long duration) {
    return new AnimationObject() {
      public void initAnimation() {
      }

      public void calcFrame(final double time) {
      }

      public void disposeAnimation() {
      }

      public long preferredDuration() {
        return Math.max(0, duration);
      }
    };
  }

  /**
   * Holds the children of a composite.
   */
  private abstract static class Composite implements CompositeAnimationObject {
    final List<AnimationObject> children = new ArrayList<AnimationObject>();

    public void addAnimation(final AnimationObject animation) {
      children.add(animation);
    }
  }
}
