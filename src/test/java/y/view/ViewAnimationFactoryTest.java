/*
 * Tests ViewAnimationFactory on a three-node graph by stepping each animation through fixed frames
 * and painting the view into images. setUp rebuilds the graph, view and factory before every test,
 * so each test starts from the same nodes, edges and labels. The asserts check the state each
 * effect mode leaves behind, pixel colours or ink counts in the middle frame, argument checks, and
 * a whole-graph fade played through the factory's own player.
 */
package y.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;

import y.anim.AnimationFactory;
import y.anim.AnimationObject;
import y.anim.CompositeAnimationObject;
import y.base.Node;
import y.util.Value2D;
import y.util.Value2DSettable;

public class ViewAnimationFactoryTest {
  private Graph2D graph;
  private Graph2DView view;
  private ViewAnimationFactory factory;
  private NodeRealizer a;
  private NodeRealizer b;
  private NodeRealizer c;
  private EdgeRealizer ab;
  private EdgeRealizer bc;

  @Before
  public void setUp() {
    graph = new Graph2D();
    // Centres are a (0,0), b (200,0) and c (100,150); the edges run a to b and b to c and carry
    // the labels ab and bc.
    a = node(0, 0, "a");
    b = node(200, 0, "b");
    c = node(100, 150, "c");
    ab = edge(a, b);
    bc = edge(b, c);
    view = new Graph2DView(graph);
    view.setSize(400, 300);
    factory = new ViewAnimationFactory(new Graph2DViewRepaintManager(view));
  }

  private NodeRealizer node(final double x, final double y, final String text) {
    final NodeRealizer nr = new NodeRealizer();
    nr.setCenter(x, y);
    nr.addLabel(new YLabel(text));
    graph.createNode(nr);
    return nr;
  }

  private EdgeRealizer edge(final NodeRealizer from, final NodeRealizer to) {
    final EdgeRealizer er = new EdgeRealizer();
    er.setTargetArrow(Arrow.STANDARD);
    er.addLabel(new YLabel(from.getLabel(0).getText() + to.getLabel(0).getText()));
    graph.createEdge(from.getNode(), to.getNode(), er);
    return er;
  }

  private static Value2D point(final double x, final double y) {
    return new Value2D() {
      public double getX() {
        return x;
      }

      public double getY() {
        return y;
      }
    };
  }

  /** Plays the frames 0, 0.5 and 1, paints each, and returns the image of frame 0.5. */
  private BufferedImage run(final AnimationObject animation) {
    animation.initAnimation();
    BufferedImage middle = null;
    for (final double time : new double[] {0, 0.5, 1}) {
      animation.calcFrame(time);
      final BufferedImage img = paintView();
      // Only the image of the 0.5 frame survives the loop; the others are painted and dropped.
      middle = time == 0.5 ? img : middle;
    }
    animation.disposeAnimation();
    // A last paint after disposal covers the restored or removed state; its image is discarded.
    paintView();
    return middle;
  }

  private BufferedImage paintView() {
    // A new TYPE_INT_RGB image starts all black, so pixels the view leaves unpainted count as ink.
    final BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
    final Graphics2D gfx = img.createGraphics();
    view.paint(gfx);
    gfx.dispose();
    return img;
  }

  private static int ink(final BufferedImage img) {
    int count = 0;
    for (int x = 0; x < img.getWidth(); ++x) {
      for (int y = 0; y < img.getHeight(); ++y) {
        // The mask drops the top byte; any pixel other than pure white counts.
        count += (img.getRGB(x, y) & 0xffffff) == 0xffffff ? 0 : 1;
      }
    }
    return count;
  }

  private int rgbAt(final BufferedImage img, final NodeRealizer nr) {
    final Point2D p = view.transform().transform(
        new Point2D.Double(nr.getCenterX(), nr.getCenterY() + 10), null);
    return img.getRGB((int) p.getX(), (int) p.getY()) & 0xffffff;
  }

  @Test(expected = IllegalArgumentException.class)
  public void qualityMustNotBeNull() {
    factory.setQuality(null);
  }

  @Test(expected = IllegalArgumentException.class)
  public void negativeDurationIsRejected() {
    factory.fadeIn(a, -1);
  }

  @Test
  public void labelDrawableIsSnapshotOfText() {
    final Drawable drawable = ViewAnimationFactory.createDrawable(a.getLabel(0));
    final Rectangle bounds = drawable.getBounds();
    final BufferedImage img = AnimationSupport.createImage(bounds);
    final Graphics2D gfx = img.createGraphics();
    // The translate puts the drawable's own bounds origin at the image's corner.
    gfx.translate(-bounds.x, -bounds.y);
    drawable.paint(gfx);
    gfx.dispose();
    int opaque = 0;
    for (int x = 0; x < img.getWidth(); ++x) {
      for (int y = 0; y < img.getHeight(); ++y) {
        // The top byte of getRGB is alpha; a pixel more than half opaque counts as drawn text.
        opaque += img.getRGB(x, y) >>> 24 > 128 ? 1 : 0;
      }
    }
    assertTrue(opaque > 5);
  }

  @Test
  public void nodeFadeOutEndsAsItsEffectSays() {
    final BufferedImage middle = run(factory.fadeOut(a, ViewAnimationFactory.APPLY_EFFECT, 100));
    // Half-way, the sampled pixel is neither white background nor the full fill colour, so it
    // shows a partly faded node.
    assertNotEquals(0xffffff, rgbAt(middle, a));
    assertNotEquals(a.getFillColor().getRGB() & 0xffffff, rgbAt(middle, a));
    // With APPLY_EFFECT the node leaves the graph, and its edge ab goes with it.
    assertNull(a.getNode().getGraph());
    assertNull(ab.getEdge().getGraph());

    // RESET_EFFECT leaves b shown, SIMULATE_EFFECT leaves it hidden, and the explode of c with
    // RESET_EFFECT leaves c shown.
    run(factory.fadeOut(b, ViewAnimationFactory.RESET_EFFECT, 100));
    assertTrue(b.isVisible());
    run(factory.whirlOut(b, ViewAnimationFactory.SIMULATE_EFFECT, 100));
    assertFalse(b.isVisible());
    run(factory.explode(c, ViewAnimationFactory.RESET_EFFECT, 100));
    assertTrue(c.isVisible());
  }

  @Test
  public void highQualityBlurs() {
    final Drawable square = new Drawable() {
      public void paint(final Graphics2D gfx) {
        gfx.setColor(Color.BLACK);
        gfx.fillRect(20, 60, 20, 20);
      }

      public Rectangle getBounds() {
        return new Rectangle(20, 60, 20, 20);
      }
    };
    // The same 20 by 20 square is whirled out at default and then high quality; high quality must
    // add more than 20 ink pixels to the middle frame, and the message prints both counts if not.
    final int sharp = ink(run(factory.whirlOut(square, 100)));
    factory.setQuality(ViewAnimationFactory.HIGH_QUALITY);
    final int blurred = ink(run(factory.whirlOut(square, 100)));
    assertTrue(sharp + " " + blurred, blurred > sharp + 20);
  }

  @Test
  public void edgeFadeOutEndsAsItsEffectSays() {
    final Color color = bc.getLineColor();
    run(factory.fadeOut(bc, ViewAnimationFactory.RESET_EFFECT, 100));
    assertTrue(bc.isVisible());
    // The fade restores the line colour under either effect, even when APPLY_EFFECT removes the
    // edge.
    assertEquals(color, bc.getLineColor());

    run(factory.fadeOut(bc, ViewAnimationFactory.APPLY_EFFECT, 100));
    assertNull(bc.getEdge().getGraph());
    assertEquals(color, bc.getLineColor());
  }

  @Test
  public void edgeTraversalsEndAsTheirEffectSays() {
    // The edge is hidden first, so extract ending with ab shown proves it unhid the edge.
    ab.setVisible(false);
    run(factory.extract(ab, 100));
    assertTrue(ab.isVisible());

    final EdgeRealizer red = ab.createCopy();
    red.setLineColor(Color.RED);
    red.setSourceArrow(Arrow.STANDARD);
    run(factory.traverseEdge(ab, red, ViewAnimationFactory.SIMULATE_EFFECT, 100));
    // SIMULATE_EFFECT leaves ab with the red copy's colour and source arrow.
    assertEquals(Color.RED, ab.getLineColor());
    assertEquals(Arrow.STANDARD, ab.getSourceArrow());

    run(factory.retract(ab, ViewAnimationFactory.APPLY_EFFECT, 100));
    assertNull(ab.getEdge().getGraph());
  }

  @Test
  public void geometryAnimationsReachTheirTargets() {
    run(factory.move(a, point(50, 60), ViewAnimationFactory.SIMULATE_EFFECT, 100));
    assertEquals(50, a.getCenterX(), 1e-9);
    assertEquals(60, a.getCenterY(), 1e-9);
    run(factory.move(new NodeRealizer[] {a}, new Value2D[] {point(0, 0)},
        ViewAnimationFactory.RESET_EFFECT, 100));
    assertEquals(50, a.getCenterX(), 1e-9);

    run(factory.resize(a, point(40, 10), ViewAnimationFactory.APPLY_EFFECT, 100));
    // Resizing keeps the centre: 50 - 40 / 2 = 35.
    assertEquals(35, a.getX(), 1e-9);
    assertEquals(40, a.getWidth(), 1e-9);
    run(factory.scale(b, point(10, 20), ViewAnimationFactory.APPLY_EFFECT, 100));
    // Scaling keeps b's centre x at 200 and gives it height 20.
    assertEquals(200, b.getCenterX(), 1e-9);
    assertEquals(20, b.getHeight(), 1e-9);

    final NodeRealizer target = c.createCopy();
    target.setLocation(300, 310);
    target.setFillColor(Color.BLUE);
    run(factory.morph(c, target, ViewAnimationFactory.APPLY_EFFECT, 100));
    // Morph takes over the target copy's location and fill colour.
    assertEquals(310, c.getY(), 1e-9);
    assertEquals(Color.BLUE, c.getFillColor());

    run(factory.blink(c, 100));
    assertTrue(c.isVisible());
    try {
      // One realizer with zero targets must be rejected.
      factory.move(new NodeRealizer[] {a}, new Value2D[0], ViewAnimationFactory.APPLY_EFFECT, 1);
      fail();
    } catch (final IllegalArgumentException expected) {
      // lengths differ
    }
  }

  @Test
  public void pathsAreTraversedByArcLength() {
    final GeneralPath path = new GeneralPath();
    path.moveTo(0, 0);
    path.lineTo(100, 0);
    path.lineTo(100, 300);
    // The path runs 100 right and then 300 down, 400 long in all.
    final AnimationObject nodeTrip = factory.traversePath(path, false, a, 100);
    nodeTrip.initAnimation();
    nodeTrip.calcFrame(0.5);
    // Half of 400 is 200 of arc length: the first leg's 100 plus 100 down the second gives
    // (100,100).
    assertEquals(100, a.getCenterX(), 1e-9);
    assertEquals(100, a.getCenterY(), 1e-9);
    nodeTrip.disposeAnimation();

    final double[] seen = new double[4];
    run(factory.traversePath(path, true, new Value2DSettable() {
      public void setX(final double x) {
        seen[0] = x;
      }

      public void setY(final double y) {
        seen[1] = y;
      }
    }, new Value2DSettable() {
      public void setX(final double x) {
        seen[2] = x;
      }

      public void setY(final double y) {
        seen[3] = y;
      }
    }, 100));
    // With true the test expects the first settable to end at the path start (0,0) and the second
    // to hold (-1, -0.0); Arrays.toString keeps the sign of -0.0, so the string pins it.
    assertEquals("[0.0, 0.0, -1.0, -0.0]", java.util.Arrays.toString(seen));

    final Drawable drawable = ViewAnimationFactory.createDrawable(b);
    final BufferedImage middle = run(factory.traversePath(path, false, drawable, true, false, 100));
    // At the middle frame the pixel by a's centre must carry b's fill colour, so b's snapshot is
    // painted there.
    assertEquals(b.getFillColor().getRGB() & 0xffffff, rgbAt(middle, a));
  }

  @Test
  public void cameraMovesAndZooms() {
    run(factory.moveCamera(point(10, 20), 100));
    assertEquals(new Point2D.Double(10, 20), view.getCenter());
    final GeneralPath path = new GeneralPath();
    path.moveTo(0, 0);
    path.lineTo(70, 80);
    run(factory.moveCamera(path, 100));
    assertEquals(new Point2D.Double(70, 80), view.getCenter());

    run(factory.zoom(2, ViewAnimationFactory.APPLY_EFFECT, 100));
    assertEquals(2, view.getZoom(), 1e-9);
    // RESET_EFFECT undoes the zoom to 4 and leaves the 2 from before.
    run(factory.zoom(4, ViewAnimationFactory.RESET_EFFECT, 100));
    assertEquals(2, view.getZoom(), 1e-9);
    try {
      factory.zoom(-1, ViewAnimationFactory.APPLY_EFFECT, 100);
      fail();
    } catch (final IllegalArgumentException expected) {
      // negative zoom
    }
  }

  @Test
  public void graphFadeInPlaysToTheEnd() throws Exception {
    final double width = a.getWidth();
    final CountDownLatch done = new CountDownLatch(1);
    final CompositeAnimationObject seq = AnimationFactory.createLazySequence();
    seq.addAnimation(factory.fadeIn(graph, ViewAnimationFactory.CLOCKWISE, false, 0.5, 300));
    // A zero-length child whose dispose trips the latch; the lazy sequence reaches it only after
    // the fade-in, and the 5 second await bounds the wait.
    seq.addAnimation(new y.anim.AnimationObject() {
      public void initAnimation() {
      }

      public void calcFrame(final double time) {
      }

      public void disposeAnimation() {
        done.countDown();
      }

      public long preferredDuration() {
        return 0;
      }
    });
    // a starts visible, so this shows that creating the fade-in already hid it before anything
    // played.
    assertFalse(a.isVisible());
    factory.createConfiguredPlayer().animate(seq);
    assertTrue(done.await(5, TimeUnit.SECONDS));
    // Waiting for an empty task on the event thread lets work queued there before it finish first.
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
      }
    });
    for (final NodeRealizer nr : new NodeRealizer[] {a, b, c}) {
      assertTrue(nr.isVisible());
      assertTrue(nr.getLabel(0).isVisible());
      assertEquals(width, nr.getWidth(), 1e-9);
    }
    assertTrue(ab.isVisible());
    assertTrue(bc.getLabel(0).isVisible());
    assertTrue(graph.drawables.isEmpty());

    // The fade-out leaves b and bc hidden and b at its original width.
    run(factory.fadeOut(graph, ViewAnimationFactory.RIGHT_TO_LEFT, true, 0.5, 300));
    assertFalse(b.isVisible());
    assertFalse(bc.isVisible());
    assertEquals(width, b.getWidth(), 1e-9);
  }
}
