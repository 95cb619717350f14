package y.view;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import y.anim.AnimationObject;
import y.base.EdgeCursor;
import y.base.Node;
import y.util.Value;
import y.util.Value2D;
import y.util.Value2DSettable;
import y.util.ValueSettable;

/**
 * The handlers, values, wrappers and animations that {@link ViewAnimationFactory} builds on.
 */
final class AnimationSupport {
  /** Blur radius in pixels for a blur amount of 1. */
  private static final int MAX_BLUR = 4;

  private AnimationSupport() {
  }

  /*-------------------------------------------------
   handlers
   -------------------------------------------------*/

  /**
   * Told when an animation starts (<code>onStart()</code>) and ends (<code>onEnd()</code>).
   */
  interface Handler {
    /** Called at the start of the animation. */
    void onStart();

    /** Called at the end of the animation. */
    void onEnd();
  }

  static void start(final Handler h) {
    if (h != null) {
      h.onStart();
    }
  }

  static void end(final Handler h) {
    if (h != null) {
      h.onEnd();
    }
  }

  /**
   * A handler that does nothing.
   */
  static class EmptyHandler implements Handler {
    public void onStart() {
    }

    public void onEnd() {
    }
  }

  /**
   * Hides the node at the start and sets the given visibility at the end.
   */
  static final class NodeVisibilityHandler implements Handler {
    private final NodeRealizer nr;
    private final boolean visible;

    NodeVisibilityHandler(final NodeRealizer nr, final boolean visible) {
      this.nr = nr;
      this.visible = visible;
    }

    public void onStart() {
      nr.setVisible(false);
    }

    public void onEnd() {
      nr.setVisible(visible);
    }
  }

  /**
   * Hides the edge at the start and sets the given visibility at the end.
   */
  static final class EdgeVisibilityHandler implements Handler {
    private final EdgeRealizer er;
    private final boolean visible;

    EdgeVisibilityHandler(final EdgeRealizer er, final boolean visible) {
      this.er = er;
      this.visible = visible;
    }

    public void onStart() {
      er.setVisible(false);
    }

    public void onEnd() {
      er.setVisible(visible);
    }
  }

  /**
   * Hides the label at the start and sets the given visibility at the end.
   */
  static final class LabelVisibilityHandler implements Handler {
    private final YLabel label;
    private final boolean visible;

    LabelVisibilityHandler(final YLabel label, final boolean visible) {
      this.label = label;
      this.visible = visible;
    }

    public void onStart() {
      label.setVisible(false);
    }

    public void onEnd() {
      label.setVisible(visible);
    }
  }

  /**
   * Hides the node at the start and removes it from its graph at the end.
   */
  static final class NodeRemovalHandler implements Handler {
    private final NodeRealizer nr;

    NodeRemovalHandler(final NodeRealizer nr) {
      this.nr = nr;
    }

    public void onStart() {
      nr.setVisible(false);
    }

    public void onEnd() {
      final Node node = nr.getNode();
      node.getGraph().removeNode(node);
    }
  }

  /**
   * Hides the edge at the start and removes it from its graph at the end.
   */
  static final class EdgeRemovalHandler implements Handler {
    private final EdgeRealizer er;

    EdgeRemovalHandler(final EdgeRealizer er) {
      this.er = er;
    }

    public void onStart() {
      er.setVisible(false);
    }

    public void onEnd() {
      er.getEdge().getGraph().removeEdge(er.getEdge());
    }
  }

  /**
   * At the end gives the first edge the second's line color, arrows and visibility.
   */
  static final class EdgeReplacementHandler extends EmptyHandler {
    private final EdgeRealizer er0;
    private final EdgeRealizer er1;

    EdgeReplacementHandler(final EdgeRealizer er0, final EdgeRealizer er1) {
      this.er0 = er0;
      this.er1 = er1;
    }

    public void onEnd() {
      er0.setLineColor(er1.getLineColor());
      er0.setSourceArrow(er1.getSourceArrow());
      er0.setTargetArrow(er1.getTargetArrow());
      er0.setVisible(er1.isVisible());
    }
  }

  /*-------------------------------------------------
   values
   -------------------------------------------------*/

  static double lerp(final double from, final double to, final double time) {
    return from + (to - from) * time;
  }

  /**
   * The blur amount: falls from 1 to 0 for blurring in, rises for blurring out.
   */
  static final class BlurAmount implements Value {
    private final boolean in;

    BlurAmount(final boolean in) {
      this.in = in;
    }

    public double getValue(final double time) {
      return in ? 1 - time : time;
    }
  }

  /**
   * An angle that grows from 0 to the given one.
   */
  static final class RotationAngle implements Value {
    private final double angle;

    RotationAngle(final double angle) {
      this.angle = angle;
    }

    public double getValue(final double time) {
      return angle * time;
    }
  }

  /**
   * Runs linearly from one value to another.
   */
  static final class LinearValue implements Value {
    private final double from;
    private final double to;

    LinearValue(final double from, final double to) {
      this.from = from;
      this.to = to;
    }

    public double getValue(final double time) {
      return lerp(from, to, time);
    }
  }

  /**
   * Constant scale factors.
   */
  static final class ScaleFactor {
    static final Value X = new Value() {
      public double getValue(final double time) {
        return 1;
      }
    };
    static final Value Y = X;
  }

  /**
   * Points relative to a drawable's bounds.
   */
  static final class RelativePoint {
    /** The centre; the default source point and the whirl anchor. */
    static final Value2D CENTER = new Value2D() {
      public double getX() {
        return 0.5;
      }

      public double getY() {
        return 0.5;
      }
    };
    /** The centre as the default target point. */
    static final Value2D TARGET_CENTER = CENTER;
  }

  /**
   * A setter that ignores what it is given.
   */
  static final Value2DSettable IGNORING_SETTER = new Value2DSettable() {
    public void setX(final double x) {
    }

    public void setY(final double y) {
    }
  };

  /**
   * How a drawable effect changes over time: alpha, and optionally blur and a
   * rotation about an anchor given relative to the drawable's bounds.
   */
  static final class EffectDescription {
    final Value blur;
    final Value angle;
    final Value2D anchor;
    final Value alpha;

    /** Alpha only: 0 to 1 for fading in, 1 to 0 for fading out. */
    EffectDescription(final boolean in) {
      this(null, null, null, in ? new LinearValue(0, 1) : new LinearValue(1, 0));
    }

    EffectDescription(final Value blur, final Value angle, final Value2D anchor,
        final Value alpha) {
      this.blur = blur;
      this.angle = angle;
      this.anchor = anchor;
      this.alpha = alpha;
    }
  }

  /*-------------------------------------------------
   wrappers
   -------------------------------------------------*/

  /**
   * Returns a <code>AbstractDrawable</code> that paints the given drawable.
   */
  static AbstractDrawable wrap(final Drawable drawable) {
    return new AbstractDrawable() {
      void paintImpl(final Graphics2D gfx) {
        drawable.paint(gfx);
      }

      public Rectangle getBounds() {
        return drawable.getBounds();
      }
    };
  }

  /**
   * Returns an ARGB image of the rectangle's size, at least 1 by 1.
   */
  static BufferedImage createImage(final Rectangle rect) {
    return new BufferedImage(Math.max(1, rect.width), Math.max(1, rect.height),
        BufferedImage.TYPE_INT_ARGB);
  }

  /**
   * Paints a node realizer.
   */
  static final class NodeDrawable extends AbstractDrawable {
    private final NodeRealizer nr;

    NodeDrawable(final NodeRealizer nr) {
      this.nr = nr;
    }

    void paintImpl(final Graphics2D gfx) {
      nr.paint(gfx);
    }

    public Rectangle getBounds() {
      return nr.bounds();
    }
  }

  /**
   * Paints an edge realizer.
   */
  static final class EdgeDrawable extends AbstractDrawable {
    private final EdgeRealizer er;

    EdgeDrawable(final EdgeRealizer er) {
      this.er = er;
    }

    void paintImpl(final Graphics2D gfx) {
      er.paint(gfx);
    }

    public Rectangle getBounds() {
      return er.bounds();
    }
  }

  /**
   * Paints a label.
   */
  static final class LabelDrawable extends AbstractDrawable {
    private final YLabel label;

    LabelDrawable(final YLabel label) {
      this.label = label;
    }

    void paintImpl(final Graphics2D gfx) {
      label.paint(gfx);
    }

    public Rectangle getBounds() {
      final Rectangle rect = new Rectangle(-1, -1);
      label.calcUnionRect(rect);
      return rect;
    }
  }

  /**
   * A graph that paints its edges as one drawable.
   */
  static final class DrawableGraph extends Graph2D implements Drawable {
    /** Creates a node whose realizer is a zero-size box at the given point. */
    Node createNode(final Point2D point) {
      final NodeRealizer nr = new NodeRealizer();
      nr.setSize(0, 0);
      nr.setCenter(point.getX(), point.getY());
      return createNode(nr);
    }

    public void paint(final Graphics2D gfx) {
      for (final EdgeCursor ec = edges(); ec.ok(); ec.next()) {
        getRealizer(ec.edge()).paint(gfx);
      }
    }

    public Rectangle getBounds() {
      return getBoundingBox();
    }
  }

  /*-------------------------------------------------
   drawable effects
   -------------------------------------------------*/

  /**
   * Paints a drawable with a transform, an alpha and a blur that change over
   * time. It is added to the graph and the repaint manager while it runs.
   */
  abstract static class Effect extends AbstractDrawable implements AnimationObject {
    final AbstractDrawable drawable;
    private final Graph2D graph;
    private final Handler h;
    private final long duration;
    private final Graph2DViewRepaintManager rm;
    double time;

    Effect(final AbstractDrawable drawable, final Graph2D graph, final Handler h,
        final long duration, final Graph2DViewRepaintManager rm) {
      this.drawable = drawable;
      this.graph = graph;
      this.h = h;
      this.duration = duration;
      this.rm = rm;
    }

    public void initAnimation() {
      start(h);
      graph.addDrawable(this);
      if (rm != null) {
        rm.add(this);
      }
    }

    public void calcFrame(final double time) {
      this.time = time;
    }

    public void disposeAnimation() {
      if (rm != null) {
        rm.remove(this);
      }
      graph.removeDrawable(this);
      end(h);
    }

    public long preferredDuration() {
      return duration;
    }

    /** Returns the transform of this frame for a drawable with the given bounds. */
    abstract AffineTransform transform(Rectangle bounds);

    /** Returns the alpha of this frame. */
    abstract double alpha();

    /** Returns the horizontal blur amount of this frame, in [0,1]. */
    double blurX() {
      return 0;
    }

    /** Returns the vertical blur amount of this frame, in [0,1]. */
    double blurY() {
      return 0;
    }

    void paintImpl(final Graphics2D gfx) {
      final Rectangle bounds = drawable.getBounds();
      gfx.transform(transform(bounds));
      gfx.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) alpha()));
      final int bx = (int) Math.round(blurX() * MAX_BLUR);
      final int by = (int) Math.round(blurY() * MAX_BLUR);
      if (bx == 0 && by == 0) {
        drawable.paint(gfx);
        return;
      }
      // twice the radius: the kernel leaves a border of one radius empty
      final Rectangle area = new Rectangle(bounds);
      area.grow(2 * bx, 2 * by);
      BufferedImage img = createImage(area);
      final Graphics2D imgGfx = img.createGraphics();
      imgGfx.setRenderingHints(gfx.getRenderingHints());
      imgGfx.translate(-area.x, -area.y);
      drawable.paint(imgGfx);
      imgGfx.dispose();
      img = blur(blur(img, 2 * bx + 1, 1), 1, 2 * by + 1);
      gfx.drawImage(img, area.x, area.y, null);
    }

    private static BufferedImage blur(final BufferedImage img, final int width, final int height) {
      final float[] data = new float[width * height];
      Arrays.fill(data, 1f / data.length);
      return new ConvolveOp(new Kernel(width, height, data), ConvolveOp.EDGE_ZERO_FILL, null)
          .filter(img, null);
    }

    public Rectangle getBounds() {
      final Rectangle bounds = drawable.getBounds();
      final Rectangle result = transform(bounds).createTransformedShape(bounds).getBounds();
      result.grow(2 * MAX_BLUR + 1, 2 * MAX_BLUR + 1);
      return result;
    }
  }

  /**
   * Paints a drawable with an effect description, or scaled about a source
   * point and moved to a target point; never blurred.
   */
  static class TransformEffect extends Effect {
    final EffectDescription effect;
    private final Value xf;
    private final Value yf;
    private final Value2D source;
    private final Value2D target;
    private final ValueSettable end;

    TransformEffect(final AbstractDrawable drawable, final Graph2D graph,
        final EffectDescription effect, final Handler h, final long duration,
        final Graph2DViewRepaintManager rm) {
      this(drawable, graph, effect, null, null, null, null, null, h, duration, rm);
    }

    TransformEffect(final AbstractDrawable drawable, final Graph2D graph, final Value xf,
        final Value yf, final Value2D source, final Value2D target, final ValueSettable end,
        final Handler h, final long duration, final Graph2DViewRepaintManager rm) {
      this(drawable, graph, null, xf, yf, source, target, end, h, duration, rm);
    }

    private TransformEffect(final AbstractDrawable drawable, final Graph2D graph,
        final EffectDescription effect, final Value xf, final Value yf, final Value2D source,
        final Value2D target, final ValueSettable end, final Handler h, final long duration,
        final Graph2DViewRepaintManager rm) {
      super(drawable, graph, h, duration, rm);
      this.effect = effect;
      this.xf = xf;
      this.yf = yf;
      this.source = source;
      this.target = target;
      this.end = end;
    }

    AffineTransform transform(final Rectangle r) {
      final AffineTransform transform = new AffineTransform();
      if (xf != null) {
        transform.translate(r.x + target.getX() * r.width, r.y + target.getY() * r.height);
        transform.scale(xf.getValue(time), yf.getValue(time));
        transform.translate(-(r.x + source.getX() * r.width), -(r.y + source.getY() * r.height));
      }
      if (effect != null && effect.angle != null) {
        transform.rotate(effect.angle.getValue(time),
            r.x + effect.anchor.getX() * r.width, r.y + effect.anchor.getY() * r.height);
      }
      return transform;
    }

    double alpha() {
      return effect == null ? 1 : effect.alpha.getValue(time);
    }

    public void disposeAnimation() {
      super.disposeAnimation();
      if (end != null) {
        end.setValue(1);
      }
    }
  }

  /**
   * Like <code>TransformEffect</code> in high quality: antialiased, and blurred when the
   * effect has a blur value.
   */
  static final class HighQualityEffect extends TransformEffect {
    HighQualityEffect(final AbstractDrawable drawable, final Graph2D graph,
        final EffectDescription effect, final Handler h, final long duration,
        final Graph2DViewRepaintManager rm) {
      super(drawable, graph, effect, h, duration, rm);
    }

    HighQualityEffect(final AbstractDrawable drawable, final Graph2D graph, final Value xf,
        final Value yf, final Value2D source, final Value2D target, final ValueSettable end,
        final Handler h, final long duration, final Graph2DViewRepaintManager rm) {
      super(drawable, graph, xf, yf, source, target, end, h, duration, rm);
    }

    double blurX() {
      return effect == null || effect.blur == null ? 0 : effect.blur.getValue(time);
    }

    double blurY() {
      return blurX();
    }

    void paintImpl(final Graphics2D gfx) {
      gfx.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      gfx.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
          RenderingHints.VALUE_INTERPOLATION_BILINEAR);
      super.paintImpl(gfx);
    }
  }

  /**
   * Blurs a drawable by two amounts while fading it in or out.
   */
  static final class BlurEffect extends Effect {
    private final Value xBlur;
    private final Value yBlur;
    private final boolean in;

    BlurEffect(final AbstractDrawable drawable, final Graph2D graph, final Value xBlur,
        final Value yBlur, final boolean in, final Handler h, final long duration,
        final Graph2DViewRepaintManager rm) {
      super(drawable, graph, h, duration, rm);
      this.xBlur = xBlur;
      this.yBlur = yBlur;
      this.in = in;
    }

    AffineTransform transform(final Rectangle bounds) {
      return new AffineTransform();
    }

    double alpha() {
      return in ? time : 1 - time;
    }

    double blurX() {
      return xBlur.getValue(time);
    }

    double blurY() {
      return yBlur.getValue(time);
    }
  }

  /**
   * Implosion: contracts a drawable from three times its size while it appears;
   * explosion: grows it to three times its size while it vanishes.
   */
  static final class ExplosionEffect extends Effect {
    private final boolean in;

    ExplosionEffect(final AbstractDrawable drawable, final Graph2D graph, final boolean in,
        final Handler h, final long duration, final Graph2DViewRepaintManager rm) {
      super(drawable, graph, h, duration, rm);
      this.in = in;
    }

    AffineTransform transform(final Rectangle r) {
      final double scale = in ? 3 - 2 * time : 1 + 2 * time;
      final AffineTransform transform
          = AffineTransform.getTranslateInstance(r.getCenterX(), r.getCenterY());
      transform.scale(scale, scale);
      transform.translate(-r.getCenterX(), -r.getCenterY());
      return transform;
    }

    double alpha() {
      return in ? time : 1 - time;
    }
  }

  /*-------------------------------------------------
   motion
   -------------------------------------------------*/

  /**
   * Moves a setter along a path by arc length; a second setter gets the unit
   * direction of travel.
   */
  static final class PathTraversal implements AnimationObject {
    private final GeneralPath path;
    private final boolean reverse;
    private final Value2DSettable root;
    private final Value2DSettable attached;
    private final Handler h;
    private final long duration;
    /** x, y and the arc length up to each point of the flattened path. */
    private final List<double[]> points = new ArrayList<double[]>();

    PathTraversal(final GeneralPath path, final boolean reverse, final Value2DSettable root,
        final Value2DSettable attached, final Handler h, final long duration) {
      this.path = path;
      this.reverse = reverse;
      this.root = root;
      this.attached = attached;
      this.h = h;
      this.duration = duration;
    }

    public void initAnimation() {
      start(h);
      points.clear();
      final double[] seg = new double[6];
      double length = 0;
      double startX = 0;
      double startY = 0;
      for (final PathIterator it = path.getPathIterator(null, 1); !it.isDone(); it.next()) {
        final int type = it.currentSegment(seg);
        if (type == PathIterator.SEG_MOVETO) {
          startX = seg[0];
          startY = seg[1];
        } else if (type == PathIterator.SEG_CLOSE) {
          seg[0] = startX;
          seg[1] = startY;
        }
        if (!points.isEmpty()) {
          final double[] last = points.get(points.size() - 1);
          length += Math.hypot(seg[0] - last[0], seg[1] - last[1]);
        }
        points.add(new double[] {seg[0], seg[1], length});
      }
    }

    public void calcFrame(final double time) {
      if (points.isEmpty()) {
        return;
      }
      final double at = (reverse ? 1 - time : time) * points.get(points.size() - 1)[2];
      int i = Math.min(1, points.size() - 1);
      while (i < points.size() - 1 && points.get(i)[2] < at) {
        ++i;
      }
      final double[] a = points.get(Math.max(0, i - 1));
      final double[] b = points.get(i);
      final double length = b[2] - a[2];
      final double f = length == 0 ? 0 : (at - a[2]) / length;
      root.setX(lerp(a[0], b[0], f));
      root.setY(lerp(a[1], b[1], f));
      if (length > 0) {
        final double sign = reverse ? -1 : 1;
        attached.setX(sign * (b[0] - a[0]) / length);
        attached.setY(sign * (b[1] - a[1]) / length);
      }
    }

    public void disposeAnimation() {
      end(h);
    }

    public long preferredDuration() {
      return duration;
    }
  }

  /**
   * Paints a drawable moved to a position and turned to a direction; the
   * position is its centre, or its upper-left corner when bounds are attached.
   */
  static final class PathDrawable extends AbstractDrawable {
    private final AbstractDrawable drawable;
    private final boolean attachBounds;
    private double posX;
    private double posY;
    private double dirX = 1;
    private double dirY;

    PathDrawable(final AbstractDrawable drawable, final boolean attachBounds) {
      this.drawable = drawable;
      this.attachBounds = attachBounds;
      final Rectangle r = drawable.getBounds();
      posX = attachBounds ? r.x : r.getCenterX();
      posY = attachBounds ? r.y : r.getCenterY();
    }

    /** Returns the setter of the position. */
    Value2DSettable positionSetter() {
      return new Value2DSettable() {
        public void setX(final double x) {
          posX = x;
        }

        public void setY(final double y) {
          posY = y;
        }
      };
    }

    /** Returns the setter of the direction, which rotates the painting. */
    Value2DSettable directionSetter() {
      return new Value2DSettable() {
        public void setX(final double x) {
          dirX = x;
        }

        public void setY(final double y) {
          dirY = y;
        }
      };
    }

    private AffineTransform transform() {
      final Rectangle r = drawable.getBounds();
      final double ax = attachBounds ? r.x : r.getCenterX();
      final double ay = attachBounds ? r.y : r.getCenterY();
      final AffineTransform transform = AffineTransform.getTranslateInstance(posX - ax, posY - ay);
      transform.rotate(Math.atan2(dirY, dirX), ax, ay);
      return transform;
    }

    void paintImpl(final Graphics2D gfx) {
      gfx.transform(transform());
      drawable.paint(gfx);
    }

    public Rectangle getBounds() {
      return transform().createTransformedShape(drawable.getBounds()).getBounds();
    }
  }

  /**
   * Sets a node's centre.
   */
  static final class NodeCenterSetter implements Value2DSettable {
    private final NodeRealizer nr;

    NodeCenterSetter(final NodeRealizer nr) {
      this.nr = nr;
    }

    public void setX(final double x) {
      nr.setCenter(x, nr.getCenterY());
    }

    public void setY(final double y) {
      nr.setCenter(nr.getCenterX(), y);
    }
  }

  /**
   * Sets a view's centre.
   */
  static final class ViewCenterSetter implements Value2DSettable {
    private final Graph2DView view;

    ViewCenterSetter(final Graph2DView view) {
      this.view = view;
    }

    public void setX(final double x) {
      view.setCenter(x, view.getCenter().getY());
    }

    public void setY(final double y) {
      view.setCenter(view.getCenter().getX(), y);
    }
  }

  /*-------------------------------------------------
   geometry
   -------------------------------------------------*/

  /**
   * Changes a node's geometry; without a handler the start state is put back at the end.
   */
  abstract static class Geometry implements AnimationObject {
    final NodeRealizer nr;
    private final Handler h;
    private final long duration;
    private final Graph2DViewRepaintManager rm;
    double x;
    double y;
    double width;
    double height;
    Color fill;

    Geometry(final NodeRealizer nr, final Handler h, final long duration,
        final Graph2DViewRepaintManager rm) {
      this.nr = nr;
      this.h = h;
      this.duration = duration;
      this.rm = rm;
    }

    public void initAnimation() {
      start(h);
      x = nr.getX();
      y = nr.getY();
      width = nr.getWidth();
      height = nr.getHeight();
      fill = nr.getFillColor();
      if (rm != null) {
        rm.add(nr);
      }
    }

    public void disposeAnimation() {
      if (rm != null) {
        rm.remove(nr);
      }
      if (h == null) {
        nr.setSize(width, height);
        nr.setLocation(x, y);
        nr.setFillColor(fill);
        if (rm != null) {
          rm.invalidate();
        }
      } else {
        h.onEnd();
      }
    }

    public long preferredDuration() {
      return duration;
    }
  }

  /**
   * Moves a node's centre to a target point.
   */
  static final class NodeMove extends Geometry {
    private final Value2D target;

    NodeMove(final NodeRealizer nr, final Value2D target, final Handler h, final long duration,
        final Graph2DViewRepaintManager rm) {
      super(nr, h, duration, rm);
      this.target = target;
    }

    public void calcFrame(final double time) {
      nr.setCenter(lerp(x + width / 2, target.getX(), time),
          lerp(y + height / 2, target.getY(), time));
    }
  }

  /**
   * Morphs a node's position, size and fill color into another realizer's.
   */
  static final class NodeMorph extends Geometry {
    private final NodeRealizer target;

    NodeMorph(final NodeRealizer nr, final NodeRealizer target, final Handler h,
        final long duration, final Graph2DViewRepaintManager rm) {
      super(nr, h, duration, rm);
      this.target = target;
    }

    public void calcFrame(final double time) {
      nr.setSize(lerp(width, target.getWidth(), time), lerp(height, target.getHeight(), time));
      nr.setLocation(lerp(x, target.getX(), time), lerp(y, target.getY(), time));
      final Color to = target.getFillColor();
      nr.setFillColor(new Color(
          (int) Math.round(lerp(fill.getRed(), to.getRed(), time)),
          (int) Math.round(lerp(fill.getGreen(), to.getGreen(), time)),
          (int) Math.round(lerp(fill.getBlue(), to.getBlue(), time)),
          (int) Math.round(lerp(fill.getAlpha(), to.getAlpha(), time))));
    }
  }

  /**
   * Resizes a node to a target size; the upper-left corner stays.
   */
  static final class NodeResize extends Geometry {
    private final Value2D target;

    NodeResize(final NodeRealizer nr, final Value2D target, final Handler h, final long duration,
        final Graph2DViewRepaintManager rm) {
      super(nr, h, duration, rm);
      this.target = target;
    }

    public void calcFrame(final double time) {
      nr.setSize(lerp(width, target.getX(), time), lerp(height, target.getY(), time));
    }
  }

  /**
   * Resizes a node to a target size; the centre stays.
   */
  static final class NodeScale extends Geometry {
    private final Value2D target;

    NodeScale(final NodeRealizer nr, final Value2D target, final Handler h, final long duration,
        final Graph2DViewRepaintManager rm) {
      super(nr, h, duration, rm);
      this.target = target;
    }

    public void calcFrame(final double time) {
      nr.setSize(lerp(width, target.getX(), time), lerp(height, target.getY(), time));
      nr.setCenter(x + width / 2, y + height / 2);
    }
  }

  /**
   * Blinks a node three times, then restores its visibility.
   */
  static final class NodeBlink implements AnimationObject {
    private final NodeRealizer nr;
    private final long duration;
    private final Graph2DViewRepaintManager rm;
    private boolean visible;

    NodeBlink(final NodeRealizer nr, final long duration, final Graph2DViewRepaintManager rm) {
      this.nr = nr;
      this.duration = duration;
      this.rm = rm;
    }

    public void initAnimation() {
      visible = nr.isVisible();
      if (rm != null) {
        rm.add(nr);
      }
    }

    public void calcFrame(final double time) {
      nr.setVisible((int) (time * 6) % 2 == 0 ? !visible : visible);
    }

    public void disposeAnimation() {
      nr.setVisible(visible);
      if (rm != null) {
        rm.remove(nr);
      }
    }

    public long preferredDuration() {
      return duration;
    }
  }

  /*-------------------------------------------------
   edges
   -------------------------------------------------*/

  /**
   * Fades an edge's line color: each frame its alpha is the original alpha
   * times one less the larger of the two values.
   */
  static final class EdgeFade implements AnimationObject {
    private final EdgeRealizer er;
    private final Value first;
    private final Value second;
    private final Handler h;
    private final long duration;
    private final Graph2DViewRepaintManager rm;
    private final Color color;
    private final EdgeDrawable drawable;

    EdgeFade(final EdgeRealizer er, final Value first, final Value second, final Handler h,
        final long duration, final Graph2DViewRepaintManager rm) {
      this.er = er;
      this.first = first;
      this.second = second;
      this.h = h;
      this.duration = duration;
      this.rm = rm;
      this.color = er.getLineColor();
      this.drawable = new EdgeDrawable(er);
    }

    public void initAnimation() {
      start(h);
      if (rm != null) {
        rm.add(drawable);
      }
    }

    public void calcFrame(final double time) {
      final double fade = Math.max(first.getValue(time), second.getValue(time));
      er.setLineColor(new Color(color.getRed(), color.getGreen(), color.getBlue(),
          (int) Math.round(color.getAlpha() * (1 - fade))));
    }

    public void disposeAnimation() {
      if (rm != null) {
        rm.remove(drawable);
      }
      end(h);
    }

    public long preferredDuration() {
      return duration;
    }
  }

  /**
   * Traverses an edge: its line is painted from one end to the other, the
   * part passed in one realizer's style and the part ahead in another's.
   */
  static final class EdgeTraversal extends AbstractDrawable implements AnimationObject {
    private final EdgeRealizer er;
    private final EdgeRealizer passed;
    private final EdgeRealizer ahead;
    private final boolean forward;
    private final Handler h;
    private final long duration;
    private final Graph2DViewRepaintManager rm;
    private EdgeRealizer passedStyle;
    private EdgeRealizer aheadStyle;
    private boolean visible;
    private Graph2D graph;
    private double time;

    EdgeTraversal(final EdgeRealizer er, final EdgeRealizer passed, final EdgeRealizer ahead,
        final boolean forward, final Handler h, final long duration,
        final Graph2DViewRepaintManager rm) {
      this.er = er;
      this.passed = passed;
      this.ahead = ahead;
      this.forward = forward;
      this.h = h;
      this.duration = duration;
      this.rm = rm;
    }

    public void initAnimation() {
      passedStyle = passed.createCopy();
      aheadStyle = ahead.createCopy();
      visible = er.isVisible();
      start(h);
      er.setVisible(false);
      graph = (Graph2D) er.getEdge().getGraph();
      graph.addDrawable(this);
      if (rm != null) {
        rm.add(this);
      }
    }

    public void calcFrame(final double time) {
      this.time = time;
    }

    public void disposeAnimation() {
      if (rm != null) {
        rm.remove(this);
      }
      graph.removeDrawable(this);
      er.setVisible(visible);
      end(h);
    }

    public long preferredDuration() {
      return duration;
    }

    void paintImpl(final Graphics2D gfx) {
      final Point2D from = forward ? er.getSourceIntersection() : er.getTargetIntersection();
      final Point2D to = forward ? er.getTargetIntersection() : er.getSourceIntersection();
      final Point2D mid = new Point2D.Double(lerp(from.getX(), to.getX(), time),
          lerp(from.getY(), to.getY(), time));
      if (passedStyle.isVisible()) {
        passedStyle.paintSegment(gfx, from, mid,
            forward ? passedStyle.getSourceArrow() : passedStyle.getTargetArrow(), Arrow.NONE);
      }
      if (aheadStyle.isVisible()) {
        aheadStyle.paintSegment(gfx, mid, to, Arrow.NONE,
            forward ? aheadStyle.getTargetArrow() : aheadStyle.getSourceArrow());
      }
    }

    public Rectangle getBounds() {
      return er.bounds();
    }
  }

  /*-------------------------------------------------
   camera
   -------------------------------------------------*/

  /**
   * Moves a view's centre linearly to a destination.
   */
  static final class CameraMove implements AnimationObject {
    private final Value2D destination;
    private final Graph2DView view;
    private final EmptyHandler h;
    private final long duration;
    private final Graph2DViewRepaintManager rm;
    private Point2D startCenter;

    CameraMove(final Value2D destination, final Graph2DView view, final EmptyHandler h,
        final long duration, final Graph2DViewRepaintManager rm) {
      this.destination = destination;
      this.view = view;
      this.h = h;
      this.duration = duration;
      this.rm = rm;
    }

    public void initAnimation() {
      start(h);
      startCenter = view.getCenter();
    }

    public void calcFrame(final double time) {
      view.setCenter(lerp(startCenter.getX(), destination.getX(), time),
          lerp(startCenter.getY(), destination.getY(), time));
      if (rm != null) {
        rm.invalidate();
      }
    }

    public void disposeAnimation() {
      view.setCenter(startCenter.getX(), startCenter.getY());
      end(h);
    }

    public long preferredDuration() {
      return duration;
    }
  }

  /**
   * Changes a view's zoom linearly to a target zoom.
   */
  static final class CameraZoom implements AnimationObject {
    private final Graph2DView view;
    private final double zoom;
    private final EmptyHandler h;
    private final long duration;
    private final Graph2DViewRepaintManager rm;
    private double startZoom;

    CameraZoom(final Graph2DView view, final double zoom, final EmptyHandler h, final long duration,
        final Graph2DViewRepaintManager rm) {
      this.view = view;
      this.zoom = zoom;
      this.h = h;
      this.duration = duration;
      this.rm = rm;
    }

    public void initAnimation() {
      start(h);
      startZoom = view.getZoom();
    }

    public void calcFrame(final double time) {
      view.setZoom(lerp(startZoom, zoom, time));
      if (rm != null) {
        rm.invalidate();
      }
    }

    public void disposeAnimation() {
      view.setZoom(startZoom);
      end(h);
    }

    public long preferredDuration() {
      return duration;
    }
  }
}
