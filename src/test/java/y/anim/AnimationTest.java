/*
 * Checks the animation composites and the player with recorder animations that log every call,
 * then compares the log with the expected call order and frame times. One test plays a concurrency
 * through an AnimationPlayer with a listener; the other drives a lazy sequence by hand, one frame
 * at a time.
 */
package y.anim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AnimationTest {
  private final List<String> log = new ArrayList<String>();

  /** An animation that logs its calls as "name:call". */
  private AnimationObject recorder(final String name, final long duration) {
    // Each entry is the name, a colon, then init, dispose or the frame time, so the log alone
    // shows both order and timing.
    return new AnimationObject() {
      public void initAnimation() {
        log.add(name + ":init");
      }

      public void calcFrame(final double time) {
        log.add(name + ":" + time);
      }

      public void disposeAnimation() {
        log.add(name + ":dispose");
      }

      public long preferredDuration() {
        return duration;
      }
    };
  }

  @Test
  public void playerRunsConcurrencyAndTellsListeners() {
    final CompositeAnimationObject both = AnimationFactory.createConcurrency();
    both.addAnimation(recorder("a", 60));
    both.addAnimation(recorder("b", 20));
    final int[] events = new int[1];
    final AnimationPlayer player = new AnimationPlayer(true);
    player.addAnimationListener(new AnimationListener() {
      public void animationPerformed(final AnimationEvent e) {
        ++events[0];
      }
    });
    // The asserts follow animate directly, so they rely on it returning only after both children
    // are disposed.
    player.animate(both);

    assertEquals("a:init", log.get(0));
    assertEquals("b:init", log.get(1));
    final int n = log.size();
    assertEquals("a:1.0", log.get(n - 4));
    assertEquals("b:1.0", log.get(n - 3));
    assertEquals("a:dispose", log.get(n - 2));
    assertEquals("b:dispose", log.get(n - 1));
    // These are first occurrences: b, with 20 units against a's 60, reaches 1.0 before a does, yet
    // both still get a final 1.0 frame.
    assertTrue(log.indexOf("b:1.0") < log.indexOf("a:1.0"));
    assertTrue(events[0] >= 3);
  }

  @Test
  public void lazySequenceInitsEachChildInTurn() {
    final CompositeAnimationObject seq = AnimationFactory.createLazySequence();
    seq.addAnimation(recorder("a", 100));
    seq.addAnimation(AnimationFactory.createPause(-5));
    seq.addAnimation(AnimationFactory.createPause(100));
    seq.addAnimation(recorder("b", 100));
    // The pause of -5 adds nothing: 100 + 0 + 100 + 100 = 300.
    assertEquals(300, seq.preferredDuration());

    seq.initAnimation();
    // No child is initialised before the sequence's first frame.
    assertTrue(log.isEmpty());
    // Time 0.1 of 300 is 30, which is a's local 0.3; time 0.5 is 150, past a's end at 100, so a
    // gets 1.0 and is disposed while the pause runs.
    seq.calcFrame(0.1);
    seq.calcFrame(0.5);
    assertEquals("[a:init, a:0.3, a:1.0, a:dispose]", log.toString());
    // Time 0.9 is 270, which is 70 into b's 100, so b is initialised and gets 0.7; disposal then
    // gives b its 1.0 frame.
    seq.calcFrame(0.9);
    seq.disposeAnimation();
    assertEquals("b:init", log.get(4));
    assertEquals(0.7, Double.parseDouble(log.get(5).substring(2)), 1e-9);
    assertEquals("[b:1.0, b:dispose]", log.subList(6, 8).toString());
  }
}
