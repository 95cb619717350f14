/*
 * Builds AnimationObject instances that animate a Graph2DView: drawables, node and edge realizers,
 * labels, the camera center, the zoom and whole graphs. Every method that takes a duration rejects
 * a negative one, wraps its target, and hands the view's graph and the optional
 * Graph2DViewRepaintManager to an animation constructor. Wherever the quality field is tested, it
 * chooses between two constructors. StructuralEffect constants supply per-effect objects that the
 * node, edge and pair methods pass on, and edge fadeOut and zoom also branch on which constant was
 * given. Graph-wide fades turn a NodeOrder into per-node start times, keep them in a node map, and
 * reuse them to schedule edge and label animations inside one concurrent composite.
 */
package y.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;

import y.anim.AnimationFactory;
import y.anim.AnimationObject;
import y.anim.AnimationPlayer;
import y.anim.CompositeAnimationObject;
import y.base.EdgeCursor;
import y.base.NodeCursor;
import y.base.NodeMap;
import y.util.Value;
import y.util.Value2D;
import y.util.Value2DSettable;
import y.util.ValueSettable;
import y.view.AnimationSupport.BlurAmount;
import y.view.AnimationSupport.BlurEffect;
import y.view.AnimationSupport.CameraMove;
import y.view.AnimationSupport.CameraZoom;
import y.view.AnimationSupport.DrawableGraph;
import y.view.AnimationSupport.EdgeDrawable;
import y.view.AnimationSupport.EdgeFade;
import y.view.AnimationSupport.EdgeRemovalHandler;
import y.view.AnimationSupport.EdgeReplacementHandler;
import y.view.AnimationSupport.EdgeTraversal;
import y.view.AnimationSupport.EdgeVisibilityHandler;
import y.view.AnimationSupport.EffectDescription;
import y.view.AnimationSupport.EmptyHandler;
import y.view.AnimationSupport.ExplosionEffect;
import y.view.AnimationSupport.Handler;
import y.view.AnimationSupport.HighQualityEffect;
import y.view.AnimationSupport.LabelDrawable;
import y.view.AnimationSupport.LabelVisibilityHandler;
import y.view.AnimationSupport.LinearValue;
import y.view.AnimationSupport.NodeBlink;
import y.view.AnimationSupport.NodeCenterSetter;
import y.view.AnimationSupport.NodeDrawable;
import y.view.AnimationSupport.NodeMorph;
import y.view.AnimationSupport.NodeMove;
import y.view.AnimationSupport.NodeRemovalHandler;
import y.view.AnimationSupport.NodeResize;
import y.view.AnimationSupport.NodeScale;
import y.view.AnimationSupport.NodeVisibilityHandler;
import y.view.AnimationSupport.PathDrawable;
import y.view.AnimationSupport.PathTraversal;
import y.view.AnimationSupport.RelativePoint;
import y.view.AnimationSupport.RotationAngle;
import y.view.AnimationSupport.ScaleFactor;
import y.view.AnimationSupport.TransformEffect;
import y.view.AnimationSupport.ViewCenterSetter;

/**
 * <em>Purpose:</em>
 * Animation factory objects that create animation objects for animating view's
 * realizers (i.e. <code>NodeRealizer</code>, <code>EdgeRealizer</code> and
 * <code>YLabel</code>), drawables and view properties (i.e. camera and zoom).
 */
public class ViewAnimationFactory {
  /*-------------------------------------------------
   I. animation quality object
  -------------------------------------------------*/

  /**
   * Defines the quality of animations that can be created by a
   * <code>ViewAnimationFactory</code>.
   */
  public static final class AnimationQuality {
    /**
     * The private constructor limits creation to this enclosing class, where only the three
     * constants below are made, so every quality test here can compare by identity with ==.
     */
    private AnimationQuality() {
    }
  }

  /**
   * Defines a high graphical animation quality that could cause a performance
   * degradation under certain circumstances.
   */
  public static final AnimationQuality HIGH_QUALITY = new AnimationQuality();

  /**
   * Defines the default graphical animation quality.
   */
  public static final AnimationQuality DEFAULT = new AnimationQuality();

  /**
   * Defines a graphical animation quality that favours animation performance.
   */
  public static final AnimationQuality HIGH_PERFORMANCE = new AnimationQuality();

  /*-------------------------------------------------
   II. structural effects
  -------------------------------------------------*/

  /**
   * A <code>StructuralEffect</code> defines whether and how an animation on
   * the structure of a node or an edge is executed.
   */
  public static abstract class StructuralEffect {
    /**
     * Only anonymous subclasses inside this class can exist, so RESET_EFFECT, SIMULATE_EFFECT and
     * APPLY_EFFECT are the only effects a caller can pass; edge fadeOut and zoom rely on this when
     * they branch by identity.
     */
    private StructuralEffect() {
    }

    /**
     * Called by move, morph, resize and scale, which pass the result straight to their animation
     * constructors.
     */
    abstract Handler createHandler();

    /**
     * Called by the edge versions of blurOut, explode, fadeOut and retract while they build the
     * animation.
     */
    abstract Handler forEdge(EdgeRealizer er);

    /**
     * Called only by the two traverseEdge methods, with the animated edge first and its
     * replacement second.
     */
    abstract Handler forEdgePair(EdgeRealizer er0,
        EdgeRealizer er1);

    /**
     * Called by the node versions of blurOut, explode, fadeOut and whirlOut.
     */
    abstract Handler forNode(NodeRealizer nr);
  }

  /**
   * A special structural effect that restores the original visibility of
   * the animated element when the animation is finished.
   */
  public static final StructuralEffect RESET_EFFECT
      = new StructuralEffect() {
        // Reads the edge's visibility when forEdge is called, which the edge methods do while
        // building the animation, not when the animation plays.
        Handler forEdge(EdgeRealizer er) {
          return new EdgeVisibilityHandler(er, er.isVisible());
        }

        // No pair object exists for this effect, so traverseEdge passes null on to its animation
        // under RESET_EFFECT.
        Handler forEdgePair(EdgeRealizer er0, EdgeRealizer er1) {
          return null;
        }

        // As in forEdge, the node's visibility is read at creation time and stored in the
        // NodeVisibilityHandler object.
        Handler forNode(NodeRealizer nr) {
          return new NodeVisibilityHandler(nr, nr.isVisible());
        }

        // Returns null, so move, morph, resize and scale pass a null handler under this effect.
        Handler createHandler() {
          return null;
        }
      };

  /**
   * A special structural effect that only hides the animated element
   * (<i>no effect in the model graph</i>).
   */
  public static final StructuralEffect SIMULATE_EFFECT
      = new StructuralEffect() {
        // the same handler instance is returned for every call
        private final EmptyHandler simulateHandler = new EmptyHandler();

        // Always builds EdgeVisibilityHandler with false, whatever the edge's current visibility
        // is.
        Handler forEdge(EdgeRealizer er) {
          return new EdgeVisibilityHandler(er, false);
        }

        // SIMULATE_EFFECT and APPLY_EFFECT build the same EdgeReplacementHandler for edge pairs;
        // they differ in forEdge and forNode.
        Handler forEdgePair(EdgeRealizer er0, EdgeRealizer er1) {
          return new EdgeReplacementHandler(er0, er1);
        }

        // Mirrors forEdge: visibility false regardless of the node's current state.
        Handler forNode(NodeRealizer nr) {
          return new NodeVisibilityHandler(nr, false);
        }

        // Because move over an array calls this once per node, all those node animations receive
        // this one object.
        Handler createHandler() {
          return simulateHandler;
        }
      };

  /**
   * A special structural effect that executes the corresponding effect for the
   * model graph.
   */
  public static final StructuralEffect APPLY_EFFECT
      = new StructuralEffect() {
        // the same handler instance is returned for every call
        private final EmptyHandler applyHandler = new EmptyHandler();

        // Builds EdgeRemovalHandler from the realizer alone, with no visibility flag, unlike the
        // other two effects.
        Handler forEdge(EdgeRealizer er) {
          return new EdgeRemovalHandler(er);
        }

        Handler forEdgePair(EdgeRealizer er0, EdgeRealizer er1) {
          return new EdgeReplacementHandler(er0, er1);
        }

        // Likewise builds NodeRemovalHandler from the node realizer alone.
        Handler forNode(NodeRealizer nr) {
          return new NodeRemovalHandler(nr);
        }

        // Shared across calls as in SIMULATE_EFFECT, but it is a separate EmptyHandler instance
        // from the one held there.
        Handler createHandler() {
          return applyHandler;
        }
      };

  /*-------------------------------------------------
   III. node ordering object
  -------------------------------------------------*/
  /**
   * A <code>NodeOrder</code> can be used to construct an order of the nodes
   * in a graph. This is needed for animations that act on a graphs contents.
   * @see #LEFT_TO_RIGHT
   * @see #RIGHT_TO_LEFT
   * @see #CLOCKWISE
   * @see #COUNTER_CLOCKWISE
   * @see ViewAnimationFactory#fadeIn(Graph2D,ViewAnimationFactory.NodeOrder,boolean,double,long)
   */
  public static abstract class NodeOrder {
    /**
     * The private constructor limits the orders to the circular and linear subclasses defined in
     * this class.
     */
    private NodeOrder() {
    }

    /**
     * Computes the data needed for the order from the given graph.
     */
    abstract void prepare(Graph2D g);

    /**
     * Returns the relative position of the given node in this order.
     */
    abstract double position(NodeRealizer nr);

    /**
     * Returns a new instance of the same order.
     */
    abstract NodeOrder copy();
  }

  /**
   * The nodes are arranged from left to right.
   * This is determined by iterating over the views x-coordinates.
   */
  public static final NodeOrder LEFT_TO_RIGHT = new LinearNodeOrder();

  /**
   * The nodes are arranged from right to left.
   * This is determined by iterating over the views x-coordinates.
   */
  public static final NodeOrder RIGHT_TO_LEFT = new LinearNodeOrder(true);

  /**
   * The nodes are arranged in a clockwise version.
   * This is determined by iterating over the angles to the views center.
   */
  public static final NodeOrder CLOCKWISE = new CircularNodeOrder();

  /**
   * The nodes are arranged in a counter-clockwise version.
   * This is determined by iterating over the angles to the views center.
   */
  public static final NodeOrder COUNTER_CLOCKWISE = new CircularNodeOrder(true);

  /*-------------------------------------------------
   IV. the factory
  -------------------------------------------------*/

  /**
   * Selects how the created animations are rendered.
   */
  AnimationQuality quality;

  /**
   * The view whose elements are animated.
   */
  Graph2DView view;

  /**
   * Reference to a <code>Graph2DViewRepaintManager</code> that can be used for faster repainting.
   */
  Graph2DViewRepaintManager repaintManager;

  /**
   * Creates a new <code>ViewAnimationFactory</code> instance.
   */
  public ViewAnimationFactory(final Graph2DView view) {
    // Without a repaint manager every animation built here receives null for it, and the inline
    // handlers below skip their repaint manager calls.
    this.view = view;
    // A null manager also makes createConfiguredPlayer register the view itself as the player's
    // listener.
    this.repaintManager = null;
    this.quality = DEFAULT;
  }

  /**
   * Creates a new <code>ViewAnimationFactory</code> instance.
   * @param repaintManager the repaint manager that will be used for painting the animations
   */
  public ViewAnimationFactory(final Graph2DViewRepaintManager repaintManager) {
    // The view is taken from the manager, so a null manager fails here with a NullPointerException
    // before any field is set.
    this.view = repaintManager.getView();
    this.repaintManager = repaintManager;
    this.quality = DEFAULT;
  }

  /**
   * Returns the current quality setting.
   */
  public AnimationQuality getQuality() {
    return quality;
  }

  /**
   * Sets a new quality setting.
   * @throws IllegalArgumentException when the given <code>quality</code> is
   * <code>null</code>.
   */
  public void setQuality(final AnimationQuality quality) {
    // Null is rejected so the field always holds one of the three constants; the factory methods
    // test it only against HIGH_QUALITY, so DEFAULT and HIGH_PERFORMANCE take the same branch
    // everywhere in this class.
    if (quality == null) {
      throw new IllegalArgumentException("quality = null");
    }
    this.quality = quality;
  }

  /**
   * Returns the view this creates animation objects for.
   */
  public Graph2DView getView() {
    return view;
  }

  /**
   * Returns the repaint manager of the view window for faster repainting.
   * @return the {@link y.view.Graph2DViewRepaintManager repaint manager} of the view window for faster repainting or <code>null</code> if no repaint manager is used.
   */
  public Graph2DViewRepaintManager getRepaintManager() {
    return repaintManager;
  }

  private Graph2D getGraph2D() {
    // The graph is read on each call, not cached, so animations built after the view changes
    // graphs use the new one; the traversePath handlers call this when they run rather than when
    // they are built.
    return view.getGraph2D();
  }

  /*-------------------------------------------------
   animation factory methods
   -------------------------------------------------*/

  /**
   * Creates a blur in animation for the given drawable.
   * @param duration the preferred duration for the new animation. It is used as a guideline
   * for how many steps to use for the new animation.
   * @return the resulting animation.
   */
  public AnimationObject blurIn(final Drawable drawable,
      final long duration) {
    // A negative preferred duration is rejected before anything is built; zero passes, and every
    // duration-taking method below repeats this check.
    if (duration < 0) {
      throw new IllegalArgumentException(
          "preferredDuration  = " + duration + " < 0");
    }
    // One BlurAmount instance fills both factory arguments of BlurEffect, and the same true is
    // repeated as BlurEffect's fifth argument.
    final BlurAmount blurFactory = new BlurAmount(true);

    // The drawable is wrapped by AnimationSupport.wrap and the view's graph is passed; the null
    // sits where the node and edge variants pass a visibility object.
    return new BlurEffect(
        AnimationSupport.wrap(drawable),
        getGraph2D(),
        blurFactory,
        blurFactory,
        true,
        null,
        duration,
        repaintManager
    );
  }

  /**
   * Creates a blur out animation for the given drawable.
   * @param duration the preferred duration for the new animation. It is used as a guideline
   * for how many steps to use for the new animation.
   * @return the resulting animation.
   */
  public AnimationObject blurOut(final Drawable drawable,
      final long duration) {
    if (duration < 0) {
      throw new IllegalArgumentException(
          "preferredDuration  = " + duration + " < 0");
    }
    // Same construction as blurIn for drawables, with false in both places.
    final BlurAmount blurFactory = new BlurAmount(false);
    return new BlurEffect(
        AnimationSupport.wrap(drawable),
        getGraph2D(),
        blurFactory,
        blurFactory,
        false,
        null,
        duration,
        repaintManager
    );
  }

  /**
   * Create a fade in animation for the given drawable.
   * @param duration the preferred duration for the new animation. It is used as a guideline
   * for how many steps to use for the new animation.
   * @return the resulting animation.
   */
  public AnimationObject fadeIn(final Drawable drawable, final long duration) {
    if (duration < 0) {
      throw new IllegalArgumentException(
          "preferredDuration  = " + duration + " < 0");
    }

    // fadeOut for drawables builds the same class with false.
    final EffectDescription fadeFactory = new EffectDescription(true);

    // Only HIGH_QUALITY picks HighQualityEffect; DEFAULT and HIGH_PERFORMANCE both get
    // TransformEffect with identical arguments.
    if (quality == HIGH_QUALITY) {
      return new HighQualityEffect(
          AnimationSupport.wrap(drawable),
          getGraph2D(),
          fadeFactory,
          null,
          duration,
          repaintManager
      );
    } else {
      return new TransformEffect(
          AnimationSupport.wrap(drawable),
          getGraph2D(),
          fadeFactory,
          null,
          duration,
          repaintManager
      );
    }
  }

  /**
   * Creates a fade out animation for the given drawable.
   * @param duration the preferred duration for the new animation. It is used as a guideline
   * for how many steps to use for the new animation.
   * @return the resulting animation.
   */
  public AnimationObject fadeOut(final Drawable drawable, final long duration) {
    if (duration < 0) {
      throw new IllegalArgumentException(
          "preferredDuration  = " + duration + " < 0");
    }

    final EffectDescription fadeFactory = new EffectDescription(false);

    if (quality == HIGH_QUALITY) {
      return new HighQualityEffect(
          AnimationSupport.wrap(drawable),
          getGraph2D(),
          fadeFactory,
          null,
          duration,
          repaintManager
      );
    } else {
      return new TransformEffect(
          AnimationSupport.wrap(drawable),
          getGraph2D(),
          fadeFactory,
          null,
          duration,
          repaintManager
      );
    }
  }

  /**
   * Creates an implosion animation for the given drawable.
   * Convenient creation effect.
   * @param duration the preferred duration for the new animation. It is used as a guideline
   * for how many steps to use for the new animation.
   * @return the resulting animation.
   */
  public AnimationObject implode(final Drawable drawable, final long duration) {
    if (duration < 0) {
      throw new IllegalArgumentException(
          "preferredDuration  = " + duration + " < 0");
    }
    // implode and explode differ only in this boolean: true here, false in explode.
    return new ExplosionEffect(
        AnimationSupport.wrap(drawable),
        getGraph2D(),
        true,
        null,
        duration,
        repaintManager
    );
  }

  /**
   * Creates a explosion animation for the given drawable. An explosion
   * animation is simply the inverse of an implosion animation
   * (see <code>implode</code>). Convenient deletion effect.
   * @param duration the preferred duration for the new animation. It is used as a guideline
   * for how many steps to use for the new animation.
   * @return the resulting animation.
   */
  public AnimationObject explode(final Drawable drawable, final long duration) {
    if (duration < 0) {
      throw new IllegalArgumentException(
          "preferredDuration  = " + duration + " < 0");
    }
    return new ExplosionEffect(
        AnimationSupport.wrap(drawable),
        getGraph2D(),
        false,
        null,
        duration,
        repaintManager
    );
  }

  /**
   * Creates a whirl in animation for the given drawable. The animation rotates
   * the drawable and fades it in.
   * @param duration the preferred duration for the new animation. It is used as a guideline
   * for how many steps to use for the new animation.
   * @return the resulting animation.
   */
  public AnimationObject whirlIn(final Drawable drawable, final long duration) {
    if (duration < 0) {
      throw new IllegalArgumentException(
          "preferredDuration  = " + duration + " < 0");
    }

    // The composed EffectDescription takes a blur object, RotationAngle built from Math.PI * 10,
    // the fixed point RelativePoint.CENTER and a LinearValue running from 0.0 to 1.0; whirlOut uses
    // false and 1.0 to 0.0 instead.
    final EffectDescription fadeFactory = new EffectDescription(
        new BlurAmount(true),
        new RotationAngle(Math.PI * 10),
        RelativePoint.CENTER,
        new LinearValue(0.0d, 1.0d)
    );

    // Quality selects the constructor exactly as in fadeIn for drawables.
    if (quality == HIGH_QUALITY) {
      return new HighQualityEffect(
          AnimationSupport.wrap(drawable),
          getGraph2D(),
          fadeFactory,
          null,
          duration,
          repaintManager
      );
    } else {
      return new TransformEffect(
          AnimationSupport.wrap(drawable),
          getGraph2D(),
          fadeFactory,
          null,
          duration,
          repaintManager
      );
    }
  }

  /**
   * Creates a whirl out animation for the given drawable. The animation rotates
   * the drawable and fades it out.
   * @param duration the preferred duration for the new animation. It is used as a guideline
   * for how many steps to use for the new animation.
   * @return the resulting animation.
   */
  public AnimationObject whirlOut(final Drawable drawable, final long duration) {
    if (duration < 0) {
      throw new IllegalArgumentException(
          "preferredDuration  = " + duration + " < 0");
    }

    // Mirror of whirlIn: the blur object gets false and LinearValue runs from 1.0 to 0.0.
    final EffectDescription fadeFactory = new EffectDescription(
        new BlurAmount(false),
        new RotationAngle(Math.PI * 10),
        RelativePoint.CENTER,
        new LinearValue(1.0d, 0.0d)
    );

    if (quality == HIGH_QUALITY) {
      return new HighQualityEffect(
          AnimationSupport.wrap(drawable),
          getGraph2D(),
          fadeFactory,
          null,
          duration,
          repaintManager
      );
    } else {
      return new TransformEffect(
          AnimationSupport.wrap(drawable),
          getGraph2D(),
          fadeFactory,
          null,
          duration,
          repaintManager
      );
    }
  }

  /**
   * Creates a customized animation for the given drawable.
   * @param xf the transformation of the x coordinate of each source location
   * into the x coordinate of the corresponding target location.
   * @param yf the transformation of the y coordinate of each source location
   * into the y coordinate of the corresponding target location.
   * @param source the point to be transformed, relative to the drawables
   * source position.
   * @param target the transformed point for source, relative to the
   * drawables target position.
   * @param endStrategy determines what to do in the last step, when the target
   * is reached.
   * @param duration the preferred duration for the new animation. It is used as a guideline
   * for how many steps to use for the new animation.
   * @return the resulting animation.
   */
  private AnimationObject createAnimation(
      final Drawable drawable,
      final Value xf,
      final Value yf,
      final Value2D source,
      final Value2D target,
      final ValueSettable endStrategy,
      final long duration
  ) {
    // supply default values for null parameters.
    final Value xf2 = xf == null ? ScaleFactor.X : xf;
    final Value yf2 = yf == null ? ScaleFactor.Y : yf;
    // The defaults differ per slot: ScaleFactor.X for x, ScaleFactor.Y for y, RelativePoint.CENTER
    // for the source point and RelativePoint.TARGET_CENTER for the target point.
    final Value2D source2 = source == null ? RelativePoint.CENTER : source;
    final Value2D target2 = target == null ? RelativePoint.TARGET_CENTER : target;

    // Unlike the public drawable methods, both constructors here receive two transforms, two
    // points and endStrategy instead of one factory object; endStrategy is passed on unchanged,
    // null included.
    if (quality == HIGH_QUALITY) {
      return new HighQualityEffect(
          AnimationSupport.wrap(drawable),
          getGraph2D(),
          xf2,
          yf2,
          source2,
          target2,
          endStrategy,
          null,
          duration,
          repaintManager
      );
    } else {
      return new TransformEffect(
          AnimationSupport.wrap(drawable),
          getGraph2D(),
          xf2,
          yf2,
          source2,
          target2,
          endStrategy,
          null,
          duration,
          repaintManager
      );
    }
  }

  /**
   * Creates an animation that lets a drawable travel along a path.
   * @param reverse the direction in that the path is traversed.
   * When <code>reverse = true</code>, the last point of the path is reached
   * at the first drawing step.
   * When <code>reverse = false</code>, the last point
   * of the path is the last drawing to be done and the first point of
   * the path is approached first.
   * @param duration the preferred duration for the new animation. It is used as a guideline
   * for how many steps to use for the new animation.
   * @return the resulting animation.
   * @see #traversePath(GeneralPath,boolean,Drawable,boolean,boolean,long)
   */
  public AnimationObject traversePath(
      final GeneralPath path,
      final boolean reverse,
      final Drawable drawable,
      final long duration
  ) {
    if (duration < 0) {
      throw new IllegalArgumentException(
          "preferredDuration  = " + duration + " < 0");
    }
    // Delegates with rotateDrawable and attachBoundsToPath both false; the longer overload checks
    // the duration again.
    return traversePath(path, reverse, drawable, false, false, duration);
  }

  /**
   * Creates an animation that lets a drawable travel along a path.
   * @param reverse the direction in that the path is traversed.
   * When <code>reverse = true</code>, the last point of the path is reached
   * at the first drawing step.
   * When <code>reverse = false</code>, the last point
   * of the path is the last drawing to be done and the first point of
   * the path is approached first.
   * @param rotateDrawable specifies whether the supplied <i>drawable</i>
   * should be rotated to reflect path traversion.
   * @param attachBoundsToPath if <code>false</code> the resulting path is
   * attached to the drawables center while traversing the path.
   * @param duration the preferred duration for the new animation. It is used as a guideline
   * for how many steps to use for the new animation.
   * @return the resulting animation.
   */
  public AnimationObject traversePath(
      final GeneralPath path,
      final boolean reverse,
      final Drawable drawable,
      final boolean rotateDrawable,
      final boolean attachBoundsToPath,
      final long duration
  ) {
    if (duration < 0) {
      throw new IllegalArgumentException(
          "preferredDuration  = " + duration + " < 0");
    }

    // One wrapper plays two roles: it supplies the setters the path animation drives, and it is
    // itself the drawable that onStart() adds to the graph.
    final PathDrawable wrapper = new PathDrawable(
        AnimationSupport.wrap(drawable), attachBoundsToPath);

    // positionSetter() is the root setter moved along the path; directionSetter() is passed as the
    // attached setter only when rotation is requested, otherwise the shared
    // AnimationSupport.IGNORING_SETTER.
    return new PathTraversal(
        path,
        reverse,
        wrapper.positionSetter(),
        rotateDrawable ? wrapper.directionSetter() : AnimationSupport.IGNORING_SETTER,
        new Handler() {
          // onStart() adds the wrapper to the graph first and then to the repaint manager; onEnd()
          // removes it in reverse order, so the manager never holds a wrapper the graph has already
          // dropped.
          public void onStart() {
            getGraph2D().addDrawable(wrapper);
            // Without a repaint manager only the graph ever holds the wrapper.
            if (repaintManager != null) {
              repaintManager.add(wrapper);
            }
          }

          public void onEnd() {
            if (repaintManager != null) {
              repaintManager.remove(wrapper);
            }
            getGraph2D().removeDrawable(wrapper);
          }
        },
        duration
    );
  }

  /**
   * Creates an animation that morphes the node's drawn position into a new
   * position.
   * @param target the node's drawn position becomes <code>target</code>
   * at the end of animation.
   * @param effect the structural effect that is applied when the animation
   * is finished.
   * @param duration the preferred duration for the new animation. It is used as a guideline
   * for how many steps to use for the new animation.
   * @return the resulting animation.
   */
  public AnimationObject move(
      final NodeRealizer node,
      final Value2D target,
      final StructuralEffect effect,
      final long duration
  ) {
    if (duration < 0) {
      throw new IllegalArgumentException(
          "preferredDuration  = " + duration + " < 0");
    }

    // Passes the effect's handler: null for RESET_EFFECT, or the shared EmptyHandler instance for
    // the other two effects.
    return new NodeMove(
        node,
        target,
        effect.createHandler(),
        duration,
        repaintManager
    );
  }

  /**
   * Creates an animation that morphes the nodes' drawn positions into a new
   * positions.
   * @param target the node's drawn position becomes <code>target[i]</code>
   * at the end of animation.
   * @param effect the structural effect that is applied when the animation
   * is finished.
   * @see #move(NodeRealizer,Value2D,ViewAnimationFactory.StructuralEffect,long)
   * @param duration the preferred duration for the new animation. It is used as a guideline
   * for how many steps to use for the new animation.
   * @return the resulting animation.
   */
  public AnimationObject move(
      final NodeRealizer[] nodes,
      final Value2D[] target,
      final StructuralEffect effect,
      final long duration
  ) {
    if (duration < 0) {
      throw new IllegalArgumentException(
          "preferredDuration  = " + duration + " < 0");
    }
    // The arrays are paired by index, so unequal lengths are rejected before any animation is
    // made; a null array throws NullPointerException here.
    if (nodes.length != target.length) {
      throw new IllegalArgumentException("array lengths do not match");
    }

    // A concurrency composite runs all per-node animations together; empty arrays yield an empty
    // composite.
    final CompositeAnimationObject result = AnimationFactory.createConcurrency();
    for (int i = 0; i < nodes.length; ++i) {
      // createHandler runs once per node, but for SIMULATE_EFFECT and APPLY_EFFECT it returns the
      // same object each time, so all the node animations share it.
      result.addAnimation(new NodeMove(nodes[i], target[i], effect.createHandler(),
          duration, repaintManager));
    }

    return result;
  }

  /**
   * Creates an morphing animation for a node in the view.
   * @param effect the structural effect that is applied when the animation
   * is finished.
   * @param duration the preferred duration for the new animation. It is used as a guideline
   * for how many steps to use for the new animation.
   * @return the resulting animation.
   */
  public AnimationObject morph(
      final NodeRealizer nodeStart,
      final NodeRealizer nodeTarget,
      final StructuralEffect effect,
      final long duration
  ) {
    if (duration < 0) {
      throw new IllegalArgumentException(
          "preferredDuration  = " + duration + " < 0");
    }

    // Same pattern as move, with a second realizer in place of the target position.
    return new NodeMorph(
        nodeStart,
        nodeTarget,
        effect.createHandler(),
        duration,
        repaintManager
    );
  }

  /**
   * Creates an animation that resizes the node.
   * Use scale to resize around the center of the node.
   * @param target the node's size becomes <code>target</code>
   * at the end of animation.
   * @param effect the structural effect that is applied when the animation
   * is finished.
   * @param duration the preferred duration for the new animation. It is used as a guideline
   * for how many steps to use for the new animation.
   * @return the resulting animation.
   */
  public AnimationObject resize(
      final NodeRealizer node,
      final Value2D target,
      final StructuralEffect effect,
      final long duration
  ) {
    if (duration < 0) {
      throw new IllegalArgumentException(
          "preferredDuration  = " + duration + " < 0");
    }

    // resize builds NodeResize and scale builds NodeScale from otherwise identical arguments;
    // createGraphAnimation also uses NodeResize to grow and shrink nodes.
    return new NodeResize(
        node,
        target,
        effect.createHandler(),
        duration,
        repaintManager
    );
  }

  /**
   * Creates an animation that resizes the node.
   * The node is resized around its center coordinate.
   * @param target the node's size becomes <code>target</code>
   * at the end of animation.
   * @param effect the structural effect that is applied when the animation
   * is finished.
   * @param duration the preferred duration for the new animation. It is used as a guideline
   * for how many steps to use for the new animation.
   * @return the resulting animation.
   */
  public AnimationObject scale(
      final NodeRealizer node,
      final Value2D target,
      final StructuralEffect effect,
      final long duration
  ) {
    if (duration < 0) {
      throw new IllegalArgumentException(
          "preferredDuration  = " + duration + " < 0");
    }

    return new NodeScale(
        node,
        target,
        effect.createHandler(),
        duration,
        repaintManager
    );
  }

  /**
   * Creates a blink animation for the given node.
   * @param duration the preferred duration for the new animation. It is used as a guideline
   * for how many steps to use for the new animation.
   * @return the resulting animation.
   */
  public AnimationObject blink(final NodeRealizer node, final long duration) {
    if (duration < 0) {
      throw new IllegalArgumentException(
          "preferredDuration  = " + duration + " < 0");
    }

    // blink takes no effect, so no handler or end-state object is passed.
    return new NodeBlink(
        node,
        duration,
        repaintManager
    );
  }

  /**
   * Creates a blur in animation for the given node.
   * @param duration the preferred duration for the new animation. It is used as a guideline
   * for how many steps to use for the new animation.
   * @return the resulting animation.
   */
  public AnimationObject blurIn(final NodeRealizer node, final long duration) {
    if (duration < 0) {
      throw new IllegalArgumentException(
          "preferredDuration  = " + duration + " < 0");
    }
    final BlurAmount blurFactory = new BlurAmount(true);

    // The node is wrapped in NodeDrawable; the end object NodeVisibilityHandler(node, true) is
    // fixed here, while blurOut takes it from the effect.
    return new BlurEffect(
        new NodeDrawable(node),
        getGraph2D(),
        blurFactory,
        blurFactory,
        true,
        new NodeVisibilityHandler(node, true),
        duration, repaintManager
    );
  }

  /**
   * Creates a blur out animation for the given node.
   * @param effect the state that will be set as soon as the animation
   * is finished.
   * @param duration the preferred duration for the new animation. It is used as a guideline
   * for how many steps to use for the new animation.
   * @return the resulting animation.
   */
  public AnimationObject blurOut(
      final NodeRealizer node,
      final StructuralEffect effect,
      final long duration
  ) {
    if (duration < 0) {
      throw new IllegalArgumentException(
          "preferredDuration  = " + duration + " < 0");
    }
    final BlurAmount blurFactory = new BlurAmount(false);

    // effect.forNode runs now, so under RESET_EFFECT the node's visibility at this call is what
    // gets recorded.
    return new BlurEffect(
        new NodeDrawable(node),
        getGraph2D(),
        blurFactory,
        blurFactory,
        false,
        effect.forNode(node),
        duration, repaintManager
    );
  }

  /**
   * Creates an implosion animation for the given node.
   * Convenient creation effect.
   * @param duration the preferred duration for the new animation. It is used as a guideline
   * for how many steps to use for the new animation.
   * @return the resulting animation.
   */
  public AnimationObject implode(final NodeRealizer node, final long duration) {
    if (duration < 0) {
      throw new IllegalArgumentException(
          "preferredDuration  = " + duration + " < 0");
    }
    // implode for nodes always passes NodeVisibilityHandler(node, true) and takes no effect;
    // explode takes its object from the effect instead.
    return new ExplosionEffect(
        new NodeDrawable(node),
        getGraph2D(),
        true,
        new NodeVisibilityHandler(node, true),
        duration,
        repaintManager
    );
  }

  /**
   * Creates a explosion animation for the given node. An explosion
   * animation is simply the inverse of an implosion animation
   * (see <code>implode</code>). Convenient deletion effect.
   * @param effect the state that will be set as soon as the animation
   * is finished.
   * @param duration the preferred duration for the new animation. It is used as a guideline
   * for how many steps to use for the new animation.
   * @return the resulting animation.
   */
  public AnimationObject explode(
      final NodeRealizer node,
      final StructuralEffect effect,
      final long duration
  ) {
    if (duration < 0) {
      throw new IllegalArgumentException(
          "preferredDuration  = " + duration + " < 0");
    }
    return new ExplosionEffect(
        new NodeDrawable(node),
        getGraph2D(),
        false,
        effect.forNode(node),
        duration,
        repaintManager
    );
  }

  /**
   * Creates a fade in animation for the given node.
   * @param duration the preferred duration for the new animation. It is used as a guideline
   * for how many steps to use for the new animation.
   * @return the resulting animation.
   */
  public AnimationObject fadeIn(final NodeRealizer node, final long duration) {
    if (duration < 0) {
      throw new IllegalArgumentException(
          "preferredDuration  = " + duration + " < 0");
    }
    final EffectDescription fadeFactory = new EffectDescription(true);

    // Same quality branch as for drawables, with NodeDrawable as the wrapper and a fixed
    // NodeVisibilityHandler(node, true).
    if (quality == HIGH_QUALITY) {
      return new HighQualityEffect(
          new NodeDrawable(node),
          getGraph2D(),
          fadeFactory,
          new NodeVisibilityHandler(node, true),
          duration,
          repaintManager
      );
    } else {
      return new TransformEffect(
          new NodeDrawable(node),
          getGraph2D(),
          fadeFactory,
          new NodeVisibilityHandler(node, true),
          duration,
          repaintManager
      );
    }
  }

  /**
   * Creates a fade out animation for the given node.
   * @param effect the state that will be set as soon as the animation
   * is finished.
   * @param duration the preferred duration for the new animation. It is used as a guideline
   * for how many steps to use for the new animation.
   * @return the resulting animation.
   */
  public AnimationObject fadeOut(
      final NodeRealizer node,
      final StructuralEffect effect,
      final long duration
  ) {
    if (duration < 0) {
      throw new IllegalArgumentException(
          "preferredDuration  = " + duration + " < 0");
    }
    final EffectDescription fadeFactory = new EffectDescription(false);

    if (quality == HIGH_QUALITY) {
      // The effect's object is built once per call; only the constructor that receives it depends
      // on quality.
      return new HighQualityEffect(
          new NodeDrawable(node),
          getGraph2D(),
          fadeFactory,
          effect.forNode(node),
          duration,
          repaintManager
      );
    } else {
      return new TransformEffect(
          new NodeDrawable(node),
          getGraph2D(),
          fadeFactory,
          effect.forNode(node),
          duration,
          repaintManager
      );
    }
  }

  /**
   * Creates a whirl in animation for the given node. The animation rotates
   * the node and fades it in.
   * @param duration the preferred duration for the new animation. It is used as a guideline
   * for how many steps to use for the new animation.
   * @return the resulting animation.
   */
  public AnimationObject whirlIn(final NodeRealizer node, final long duration) {
    if (duration < 0) {
      throw new IllegalArgumentException(
          "preferredDuration  = " + duration + " < 0");
    }
    final EffectDescription fadeFactory = new EffectDescription(
        new BlurAmount(true),
        new RotationAngle(Math.PI * 10),
        RelativePoint.CENTER,
        new LinearValue(0.0d, 1.0d)
    );

    // Unlike the drawable version, this ignores the quality setting and always builds
    // HighQualityEffect.
    return new HighQualityEffect(
        new NodeDrawable(node),
        getGraph2D(),
        fadeFactory,
        new NodeVisibilityHandler(node, true),
        duration,
        repaintManager
    );
  }

  /**
   * Creates a whirl out animation for the given node. The animation rotates
   * the node and fades it out.
   * @param effect the state that will be set as soon as the animation
   * is finished.
   * @param duration the preferred duration for the new animation. It is used as a guideline
   * for how many steps to use for the new animation.
   * @return the resulting animation.
   */
  public AnimationObject whirlOut(
      final NodeRealizer node,
      final StructuralEffect effect,
      final long duration
  ) {
    if (duration < 0) {
      throw new IllegalArgumentException(
          "preferredDuration  = " + duration + " < 0");
    }

    final EffectDescription fadeFactory = new EffectDescription(
        new BlurAmount(false),
        new RotationAngle(Math.PI * 10),
        RelativePoint.CENTER,
        new LinearValue(1.0d, 0.0d)
    );

    // Like whirlIn for nodes, always HighQualityEffect regardless of quality.
    return new HighQualityEffect(
        new NodeDrawable(node),
        getGraph2D(),
        fadeFactory,
        effect.forNode(node),
        duration,
        repaintManager
    );
  }

  /**
   * Creates a customized animation for the given node.
   * @param xf the transformation of the x coordinate of each source location
   * into the x coordinate of the corresponding target location.
   * @param yf the transformation of the y coordinate of each source location
   * into the y coordinate of the corresponding target location.
   * @param source the point to be transformed, relative to the nodes
   * source position.
   * @param target the transformed point for source, relative to the
   * nodes target position.
   * @param endStrategy determines what to do in the last step, when the target
   * is reached.
   * @param duration the preferred duration for the new animation. It is used as a guideline
   * for how many steps to use for the new animation.
   * @return the resulting animation.
   */
  private AnimationObject createAnimation(
      final NodeRealizer node,
      final Value xf,
      final Value yf,
      final Value2D source,
      final Value2D target,
      final ValueSettable endStrategy,
      final long duration
  ) {

    // supply default values for null parameters.
    final Value xf2 = xf == null ? ScaleFactor.X : xf;
    final Value yf2 = yf == null ? ScaleFactor.Y : yf;
    final Value2D source2 = source == null ? RelativePoint.CENTER : source;
    final Value2D target2 = target == null ? RelativePoint.TARGET_CENTER : target;

    // Same defaults as the drawable variant, and in addition the node's visibility at this call is
    // captured in NodeVisibilityHandler.
    if (quality == HIGH_QUALITY) {
      return new HighQualityEffect(
          new NodeDrawable(node),
          getGraph2D(),
          xf2, yf2, source2,
          target2, endStrategy,
          new NodeVisibilityHandler(node, node.isVisible()),
          duration,
          repaintManager
      );
    } else {
      return new TransformEffect(
          new NodeDrawable(node),
          getGraph2D(),
          xf2, yf2, source2,
          target2, endStrategy,
          new NodeVisibilityHandler(node, node.isVisible()),
          duration,
          repaintManager
      );
    }
  }

  /**
   * Creates an animation that lets a node travel along a path.
   */
  public AnimationObject traversePath(
      final GeneralPath path,
      final boolean reverse,
      final NodeRealizer node,
      final long duration
  ) {
    if (duration < 0) {
      throw new IllegalArgumentException(
          "preferredDuration  = " + duration + " < 0");
    }

    // The node realizer is wrapped by NodeCenterSetter as the root setter, with
    // AnimationSupport.IGNORING_SETTER as the attached setter.
    return new PathTraversal(
        path, reverse,
        new NodeCenterSetter(node),
        AnimationSupport.IGNORING_SETTER,
        new Handler() {
          // Unlike the drawable overload, nothing is added to the graph; only the repaint manager
          // is told about the realizer, and only when one is set.
          public void onStart() {
            if (repaintManager != null) {
              repaintManager.add(node);
            }
          }

          public void onEnd() {
            if (repaintManager != null) {
              repaintManager.remove(node);
            }
          }
        },
        duration
    );
  }

  /*-------------------------------------------------
   methods for edges
   -------------------------------------------------*/

  /**
   * Creates a blur in animation for the given edge.
   * @param duration the preferred duration for the new animation. It is used as a guideline
   * for how many steps to use for the new animation.
   * @return the resulting animation.
   */
  public AnimationObject blurIn(final EdgeRealizer edge, final long duration) {
    if (duration < 0) {
      throw new IllegalArgumentException(
          "preferredDuration  = " + duration + " < 0");
    }
    final BlurAmount blurFactory = new BlurAmount(true);

    // Edges are wrapped in EdgeDrawable; the end object EdgeVisibilityHandler(edge, true) is fixed
    // for blurIn.
    return new BlurEffect(
        new EdgeDrawable(edge),
        getGraph2D(),
        blurFactory,
        blurFactory,
        true,
        new EdgeVisibilityHandler(edge, true),
        duration, repaintManager
    );
  }

  /**
   * Creates a blur out animation for the given edge.
   * @param effect the state that will be set as soon as the animation
   * is finished.
   * @param duration the preferred duration for the new animation. It is used as a guideline
   * for how many steps to use for the new animation.
   * @return the resulting animation.
   */
  public AnimationObject blurOut(
      final EdgeRealizer edge,
      final StructuralEffect effect,
      final long duration
  ) {
    if (duration < 0) {
      throw new IllegalArgumentException(
          "preferredDuration  = " + duration + " < 0");
    }
    final BlurAmount blurFactory = new BlurAmount(false);
    return new BlurEffect(
        new EdgeDrawable(edge),
        getGraph2D(),
        blurFactory,
        blurFactory,
        false,
        effect.forEdge(edge),
        duration, repaintManager
    );
  }

  /**
   * Creates an implosion animation for the given edge.
   * Convenient creation effect.
   * @param duration the preferred duration for the new animation. It is used as a guideline
   * for how many steps to use for the new animation.
   * @return the resulting animation.
   */
  public AnimationObject implode(final EdgeRealizer edge, final long duration) {
    if (duration < 0) {
      throw new IllegalArgumentException(
          "preferredDuration  = " + duration + " < 0");
    }
    // Fixed EdgeVisibilityHandler(edge, true) end object, as in blurIn for edges; explode takes it
    // from the effect.
    return new ExplosionEffect(
        new EdgeDrawable(edge),
        getGraph2D(),
        true,
        new EdgeVisibilityHandler(edge, true),
        duration,
        repaintManager
    );
  }

  /**
   * Creates a explosion animation for the given edge. An explosion
   * animation is simply the inverse of an implosion animation
   * (see <code>implode</code>). Convenient deletion effect.
   * @param effect the state that will be set as soon as the animation
   * is finished.
   * @param duration the preferred duration for the new animation. It is used as a guideline
   * for how many steps to use for the new animation.
   * @return the resulting animation.
   */
  public AnimationObject explode(
      final EdgeRealizer edge,
      final StructuralEffect effect,
      final long duration
  ) {
    if (duration < 0) {
      throw new IllegalArgumentException(
          "preferredDuration  = " + duration + " < 0");
    }
    return new ExplosionEffect(
        new EdgeDrawable(edge),
        getGraph2D(),
        false,
        effect.forEdge(edge),
        duration,
        repaintManager
    );
  }

  /**
   * Creates a fade in animation for the given edge.
   * @param duration the preferred duration for the new animation. It is used as a guideline
   * for how many steps to use for the new animation.
   * @return the resulting animation.
   */
  public AnimationObject fadeIn(final EdgeRealizer edge, final long duration) {
    if (duration < 0) {
      throw new IllegalArgumentException(
          "preferredDuration  = " + duration + " < 0");
    }
    // Quality changes more than the constructor here: HIGH_QUALITY fades through HighQualityEffect,
    // while the other qualities animate the realizer directly through EdgeFade with a blur object
    // and an inline handler.
    if (quality == HIGH_QUALITY) {
      return new HighQualityEffect(
          new EdgeDrawable(edge),
          getGraph2D(),
          new EffectDescription(true),
          new EdgeVisibilityHandler(edge, true),
          duration, repaintManager
      );
    } else {
      final BlurAmount blurFactory = new BlurAmount(true);

      return new EdgeFade(
          edge,
          blurFactory,
          blurFactory,
          new Handler() {
            // The color is read once, when fadeIn is called, and both onStart() and onEnd() use
            // this value.
            private final Color originalColor = edge.getLineColor();

            // onStart() keeps the red, green and blue channels but sets alpha to 0 and shows the
            // edge; for example (200, 30, 30, 255) becomes (200, 30, 30, 0).
            public void onStart() {
              edge.setLineColor(new Color(
                  originalColor.getRed(),
                  originalColor.getGreen(),
                  originalColor.getBlue(), 0));
              edge.setVisible(true);
            }

            // onEnd() puts the captured color back and leaves the edge visible.
            public void onEnd() {
              edge.setLineColor(originalColor);
              edge.setVisible(true);
            }
          },
          duration, repaintManager
      );
    }
  }

  /**
   * Creates a fade out animation for the given edge.
   * @param effect the state that will be set as soon as the animation
   * is finished.
   * @param duration the preferred duration for the new animation. It is used as a guideline
   * for how many steps to use for the new animation.
   * @return the resulting animation.
   */
  public AnimationObject fadeOut(
      final EdgeRealizer edge,
      final StructuralEffect effect,
      final long duration
  ) {
    if (duration < 0) {
      throw new IllegalArgumentException(
          "preferredDuration  = " + duration + " < 0");
    }

    if (quality == HIGH_QUALITY) {
      return new HighQualityEffect(
          new EdgeDrawable(edge),
          getGraph2D(),
          new EffectDescription(false),
          effect.forEdge(edge),
          duration,
          repaintManager
      );
    } else {
      // Each branch subclasses EdgeHandler, inheriting its onStart() and supplying onEnd() for the
      // end state.
      final EdgeHandler fadeOutHandler;

      // Branching is by identity; since only three effects exist, the final else branch is taken
      // for APPLY_EFFECT.
      if (effect == RESET_EFFECT) {
        // restore color and original visibility
        fadeOutHandler = new EdgeHandler(this, edge) {
          // Visibility is captured at factory time, so onEnd() restores the state the edge had
          // before fadeOut was called.
          private final boolean visible = edge.isVisible();

          public void onEnd() {
            edge.setLineColor(lineColor);
            edge.setVisible(visible);
          }
        };
      } else if (effect == SIMULATE_EFFECT) {
        // let edge be invisible
        fadeOutHandler = new EdgeHandler(this, edge) {
          // The edge stays in the graph; after the color is restored only its realizer is hidden.
          public void onEnd() {
            edge.setLineColor(lineColor);
            edge.setVisible(false);
          }
        };
      } else {
        // completely remove edge from graph
        fadeOutHandler = new EdgeHandler(this, edge) {
          // The graph is fixed at factory time, so the edge is removed from that graph even if the
          // view shows another one by the time onEnd() runs.
          private final Graph2D graph = getGraph2D();

          // The color is restored before the edge leaves the graph, so the realizer keeps its
          // original color afterwards.
          public void onEnd() {
            edge.setLineColor(lineColor);
            graph.removeEdge(edge.getEdge());
          }
        };
      }

      // A blur object built with false fills both factory positions, as in blurOut.
      final BlurAmount blurFactory = new BlurAmount(false);

      return new EdgeFade(
          edge,
          blurFactory, blurFactory,
          fadeOutHandler,
          duration, repaintManager
      );
    }
  }

  /**
   * Creates a extraction animation for the given edge.
   * @param duration the preferred duration for the new animation. It is used as a guideline
   * for how many steps to use for the new animation.
   * @return the resulting animation.
   */
  public AnimationObject extract(final EdgeRealizer edge, final long duration) {
    if (duration < 0) {
      throw new IllegalArgumentException(
          "preferredDuration  = " + duration + " < 0");
    }

    // The settings below are made on two copies, not on the edge itself: the first is set visible,
    // the second invisible, and both go to EdgeTraversal with the edge and true as the flag
    // traverseEdge calls reverse.
    final EdgeRealizer visible = edge.createCopy();
    visible.setVisible(true);
    final EdgeRealizer invisible = edge.createCopy();
    invisible.setVisible(false);

    return new EdgeTraversal(
        edge,
        visible,
        invisible,
        true,
        new EdgeVisibilityHandler(edge, true),
        duration,
        repaintManager
    );
  }

  /**
   * Creates a retraction animation for the given edge.
   * @param effect the state that will be set as soon as the animation
   * is finished.
   * @param duration the preferred duration for the new animation. It is used as a guideline
   * for how many steps to use for the new animation.
   * @return the resulting animation.
   * @see #extract(EdgeRealizer,long)
   */
  public AnimationObject retract(
      final EdgeRealizer edge,
      final StructuralEffect effect,
      final long duration
  ) {
    if (duration < 0) {
      throw new IllegalArgumentException(
          "preferredDuration  = " + duration + " < 0");
    }

    // One hidden copy is passed first, with the edge itself as the last realizer and false as the
    // flag.
    final EdgeRealizer invisible = edge.createCopy();
    invisible.setVisible(false);

    return new EdgeTraversal(
        edge,
        invisible,
        edge,
        false,
        effect.forEdge(edge),
        duration,
        repaintManager
    );
  }

  /**
   * Creates a morphing animation for a edge. The animation results in a
   * second edge.
   * @param replacement the edge representing the final realizer.
   * @param duration the preferred duration for the new animation. It is used as a guideline
   * for how many steps to use for the new animation.
   * @return the resulting animation.
   */
  public AnimationObject traverseEdge(
      final EdgeRealizer original,
      final EdgeRealizer replacement,
      final StructuralEffect effect,
      final long duration
  ) {
    if (duration < 0) {
      throw new IllegalArgumentException(
          "preferredDuration  = " + duration + " < 0");
    }

    // The intermediate realizer is a copy of original with both arrows set to Arrow.NONE; original
    // itself is not changed.
    final EdgeRealizer middle = original.createCopy();
    middle.setSourceArrow(Arrow.NONE);
    middle.setTargetArrow(Arrow.NONE);

    // original and replacement form the pair given to forEdgePair, so RESET_EFFECT passes null
    // here.
    return new EdgeTraversal(
        original,
        replacement,
        middle,
        true,
        effect.forEdgePair(original, replacement),
        duration,
        repaintManager
    );
  }

  /**
   * Creates a morphing animation for a edge using an explicitly given
   * intermediate edge.
   * @param replacement1 the edge representing the final realizer.
   * @param replacement2 the intermediate edge.
   * @param duration the preferred duration for the new animation. It is used as a guideline
   * for how many steps to use for the new animation.
   * @return the resulting animation.
   * @see #traverseEdge(EdgeRealizer,EdgeRealizer,ViewAnimationFactory.StructuralEffect,long)
   */
  public AnimationObject traverseEdge(
      final EdgeRealizer leading,
      final EdgeRealizer replacement1,
      final EdgeRealizer replacement2,
      final boolean reverse,
      final StructuralEffect effect,
      final long duration
  ) {
    if (duration < 0) {
      throw new IllegalArgumentException(
          "preferredDuration  = " + duration + " < 0");
    }

    // leading and replacement1 form the pair handed to the effect; replacement2 only goes to
    // EdgeTraversal.
    return new EdgeTraversal(
        leading,
        replacement1,
        replacement2,
        reverse,
        effect.forEdgePair(leading, replacement1),
        duration,
        repaintManager
    );
  }

  /*-------------------------------------------------
   methods for viewport
   -------------------------------------------------*/

  /**
   * Creates an animation that moves the given settables along a path.
   */
  public AnimationObject traversePath(
      final GeneralPath path,
      final boolean reverse,
      final Value2DSettable rootSetter,
      final Value2DSettable attachedSetter,
      final long duration
  ) {
    if (duration < 0) {
      throw new IllegalArgumentException(
          "preferredDuration  = " + duration + " < 0");
    }
    // Both setters are passed unchanged with a null handler, and this overload does not use the
    // repaint manager.
    return new PathTraversal(path, reverse, rootSetter,
        attachedSetter, null, duration);
  }

  /**
   * Animates the cameras center.
   * @param duration the preferred duration for the new animation. It is used as a guideline
   * for how many steps to use for the new animation.
   * @return the resulting animation.
   * @see #moveCamera(GeneralPath,long)
   */
  public AnimationObject moveCamera(
      final Value2D destination,
      final long duration
  ) {
    if (duration < 0) {
      throw new IllegalArgumentException(
          "preferredDuration  = " + duration + " < 0");
    }
    // The destination, the view and the repaint manager go to CameraMove.
    return new CameraMove(
        destination,
        view,
        new EmptyHandler() {
          // onEnd() reads destination's coordinates when it runs, so a Value2D that changes
          // meanwhile sets the center to its value at that moment.
          public void onEnd() {
            view.setCenter(destination.getX(), destination.getY());
          }
        },
        duration,
        repaintManager
    );
  }

  /**
   * Animates the cameras center along a path.
   * @param path the path that the cameras center is supposed to traverse.
   * @param duration the preferred duration for the new animation. It is used as a guideline
   * for how many steps to use for the new animation.
   * @return the resulting animation.
   */
  public AnimationObject moveCamera(
      final GeneralPath path,
      final long duration
  ) {
    if (duration < 0) {
      throw new IllegalArgumentException(
          "preferredDuration  = " + duration + " < 0");
    }
    // Wraps ViewCenterSetter(view) so each coordinate write also invalidates the repaint manager
    // when one is set; without one the writes reach only the view.
    final Value2DSettable cameraSettable = new Value2DSettable() {
      private final Value2DSettable delegate = new ViewCenterSetter(view);

      // x and y are written separately, so one step along the path can cause two invalidations.
      public void setX(final double x) {
        delegate.setX(x);
        if (repaintManager != null) {
          repaintManager.invalidate();
        }
      }

      public void setY(final double y) {
        delegate.setY(y);
        if (repaintManager != null) {
          repaintManager.invalidate();
        }
      }
    };
    // The path is not reversed, AnimationSupport.IGNORING_SETTER is the attached setter and the
    // handler is a fresh EmptyHandler; the repaint manager is not passed to PathTraversal.
    return new PathTraversal(
        path,
        false,
        cameraSettable,
        AnimationSupport.IGNORING_SETTER,
        new EmptyHandler(),
        duration
    );
  }

  /**
   * Animates the views zoom factor.
   * @param newZoom the target zoom factor for the animation.
   * @param effect the state that will be set as soon as the animation
   * is finished.
   * @param duration the preferred duration for the new animation. It is used as a guideline
   * for how many steps to use for the new animation.
   * @return the resulting animation.
   */
  public AnimationObject zoom(
      final double newZoom,
      final StructuralEffect effect,
      final long duration
  ) {
    if (duration < 0) {
      throw new IllegalArgumentException(
          "preferredDuration  = " + duration + " < 0");
    }
    // Only negative factors are rejected; a zoom factor of zero passes this check.
    if (newZoom < 0) {
      throw new IllegalArgumentException(
          "specified zoom factor < 0: " + newZoom);
    }
    final EmptyHandler zoomHandler;

    // For RESET_EFFECT the handler is a plain EmptyHandler with onEnd() not overridden; every other
    // effect gets one whose onEnd() sets the view's zoom to newZoom.
    if (effect == RESET_EFFECT) {
      zoomHandler = new EmptyHandler();
    } else {
      zoomHandler = new EmptyHandler() {
        public void onEnd() {
          view.setZoom(newZoom);
        }
      };
    }

    return new CameraZoom(
        view,
        newZoom,
        zoomHandler,
        duration,
        repaintManager
    );
  }

  /*-------------------------------------------------
   methods for graphs
   -------------------------------------------------*/

  /**
   * Creates a concurrent fade in animation for the given graph object.
   * @param order the creation order for all nodes in the graph object.
   * @param keepOrderEdges if <code>true</code>, edges are always traversed
   * from source to target; otherwise from the node that appears first.
   * Each edge animation takes at least 250 milliseconds.
   * @param sequencedDurationRatio defines the fraction of the given
   * <code>duration</code> that each single element animation takes.
   * It must be in the interval <code>(0,1]</code>.
   * @param duration the preferred duration for the new animation. It is used as a guideline
   * for how many steps to use for the new animation.
   * @return the resulting animation.
   * @see ViewAnimationFactory#LEFT_TO_RIGHT
   * @see ViewAnimationFactory#RIGHT_TO_LEFT
   * @see ViewAnimationFactory#CLOCKWISE
   * @see ViewAnimationFactory#COUNTER_CLOCKWISE
   */
  public AnimationObject fadeIn(
      final Graph2D graph,
      final NodeOrder order,
      final boolean keepOrderEdges,
      final double sequencedDurationRatio,
      final long duration
  ) {
    if (duration < 0) {
      throw new IllegalArgumentException(
          "preferredDuration  = " + duration + " < 0");
    }
    // Fade in and fade out share one builder, told apart only by the in flag.
    return createGraphAnimation(
        graph,
        true,
        order,
        keepOrderEdges,
        sequencedDurationRatio,
        duration
    );
  }

  /**
   * Creates a concurrent fade out animation for the given graph object.
   * @param order the disappearance order for all nodes in the graph object.
   * @param keepOrderEdges if <code>true</code>, edges are always traversed
   * from source to target; otherwise from the node that appears first.
   * Each edge animation takes at least 250 milliseconds.
   * @param sequencedDurationRatio defines the fraction of the given
   * <code>duration</code> that each single element animation takes.
   * It must be in the interval <code>(0,1]</code>.
   * @param duration the preferred duration for the new animation. It is used as a guideline
   * for how many steps to use for the new animation.
   * @return the resulting animation.
   */
  public AnimationObject fadeOut(
      final Graph2D graph,
      final NodeOrder order,
      final boolean keepOrderEdges,
      final double sequencedDurationRatio,
      final long duration
  ) {
    if (duration < 0) {
      throw new IllegalArgumentException(
          "preferredDuration  = " + duration + " < 0");
    }

    return createGraphAnimation(graph, false, order, keepOrderEdges,
        sequencedDurationRatio, duration);
  }

  /*-------------------------------------------------
   helper methods
   -------------------------------------------------*/

  private AnimationObject createGraphAnimation(
      final Graph2D graph,
      final boolean in,
      final NodeOrder order,
      final boolean keepOrderEdges,
      final double sequencedDurationRatio,
      final long duration
  ) {
    // Holds a Long start time for each visible node; the edge loop reads these to time edges.
    final NodeMap startTimes = graph.createNodeMap();
    // The order is copied before prepare, so the bounding box data goes into a private instance
    // and the shared constants such as LEFT_TO_RIGHT keep no state from this graph.
    final NodeOrder localOrder = order.copy();
    localOrder.prepare(graph);

    // elementDuration is each element's own animation length; duration 1000 and ratio 0.3 give 300
    // ms.
    final long elementDuration
        = (long) (duration * sequencedDurationRatio);
    final CompositeAnimationObject result
        = AnimationFactory.createConcurrency();
    // This single pause of length 1 is appended to every sequence below, so the same object
    // appears in many sequences.
    final AnimationObject trailingPause = AnimationFactory.createPause(1);
    // Latest node start: with duration 1000 and elementDuration 300 it is 700, so the last node
    // animation ends by 1000; a ratio above 1 makes it 0 and all nodes start together.
    final long maxStartTime = Math.max(0, duration - elementDuration);

    // node animations
    for (final NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      final NodeRealizer nr = graph.getRealizer(nc.node());

      // Hidden nodes get no animation and no entry in startTimes.
      if (nr.isVisible()) {
        // The order's position scales the latest start: with maxStartTime 700, position 0.5
        // starts at 350 ms; the cast truncates toward zero.
        final long startTime = (long) (
            localOrder.position(nr) * maxStartTime);
        final NodeResize geom;

        if (in) {
          // Grow serves as both the target size and the handler: its target is the size the node
          // had before the animation.
          final class Grow implements Value2D, Handler {
            private final double startWidth;
            private final double startHeight;
            private final NodeRealizer nodeRealizer;

            /**
             * The size is read here, before nr is hidden below and before onStart() collapses it.
             */
            Grow(final NodeRealizer nr) {
              this.startWidth = nr.getWidth();
              this.startHeight = nr.getHeight();
              this.nodeRealizer = nr;
            }

            public double getX() {
              return startWidth;
            }

            public double getY() {
              return startHeight;
            }

            /**
             * onStart() collapses the node to 0 by 0 and shows it, so the node grows from nothing
             * once its pause has passed.
             */
            public void onStart() {
              nodeRealizer.setSize(0, 0);
              nodeRealizer.setVisible(true);
            }

            /**
             * onEnd() sets the original size again, so the node ends exactly as it started.
             */
            public void onEnd() {
              nodeRealizer.setSize(startWidth, startHeight);
            }
          }

          final Grow growHandler = new Grow(nr);
          // NodeResize gets growHandler in both the target and the handler position, with
          // elementDuration as its duration.
          geom = new NodeResize(nr, growHandler,
              growHandler, elementDuration, repaintManager);
          // immediately hide it
          nr.setVisible(false);
        } else {
          // Shrink targets size 0 by 0 while leaving the node visible; its onEnd() puts back the
          // original size and then hides the node, so it ends hidden at its old size.
          final class Shrink extends EmptyHandler implements Value2D {
            private final double startWidth;
            private final double startHeight;
            private final NodeRealizer nodeRealizer;

            Shrink(final NodeRealizer nr) {
              this.startWidth = nr.getWidth();
              this.startHeight = nr.getHeight();
              this.nodeRealizer = nr;
            }

            public double getX() {
              return 0;
            }

            public double getY() {
              return 0;
            }

            public void onEnd() {
              nodeRealizer.setSize(startWidth, startHeight);
              nodeRealizer
                  .setVisible(false);
            }
          }

          final Shrink disappearHandler = new Shrink(nr);
          // leave it visible, for now
          geom = new NodeResize(nr, disappearHandler,
              disappearHandler, elementDuration, repaintManager);
        }

        // A lazy sequence per element lets a leading pause delay that element inside the
        // concurrent result.
        final CompositeAnimationObject seq
            = AnimationFactory.createLazySequence();

        // save start time, it has to be remembered for edge creation
        startTimes.set(nc.node(), new Long(startTime));
        // A start time of zero skips the pause.
        if (0 < startTime) {
          seq.addAnimation(AnimationFactory.createPause(startTime));
        }
        seq.addAnimation(geom);
        seq.addAnimation(trailingPause);
        result.addAnimation(seq);

        final int cnt = nr.labelCount();
        for (int i = 0; i < cnt; ++i) {
          final YLabel label = nr.getLabel(i);
          // Only visible labels with at least one character are animated; labels with empty text
          // are left as they are.
          if (label.isVisible() && label.getText().length() >= 1) {
            // Labels always use HighQualityEffect, regardless of quality, and last elementDuration
            // like their node.
            final HighQualityEffect labelAni = new HighQualityEffect(
                new LabelDrawable(label), getGraph2D(), new EffectDescription(in),
                new LabelVisibilityHandler(label, in),
                elementDuration, repaintManager
            );
            // For fade in the label is hidden now; for fade out it stays visible until its own
            // animation.
            label.setVisible(!in);

            final CompositeAnimationObject labelSeq
                = AnimationFactory.createLazySequence();
            // Unlike the node sequence, the pause is added even when startTime is zero.
            labelSeq.addAnimation(AnimationFactory.createPause(startTime));
            labelSeq.addAnimation(labelAni);
            labelSeq.addAnimation(trailingPause);
            result.addAnimation(labelSeq);
          }
        }
      }
    }

    // edge animations
    for (final EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      final NodeRealizer srcNr = graph.getRealizer(ec.edge().source());
      final NodeRealizer tgtNr = graph.getRealizer(ec.edge().target());
      final EdgeRealizer er = graph.getRealizer(ec.edge());

      // Hidden edges are skipped, keeping their labels untouched too.
      if (er.isVisible()) {
        // Two copies bound the edge animation: passed is visible exactly when in is true,
        // ahead the opposite.
        final EdgeRealizer passed = er.createCopy();
        passed.setVisible(in);
        final EdgeRealizer ahead = er.createCopy();
        ahead.setVisible(!in);

        // determine forward traversion
        final long srcStart
            = ((Long) startTimes.get(srcNr.getNode())).longValue();
        final long tgtStart
            = ((Long) startTimes.get(tgtNr.getNode())).longValue();
        // An edge runs forward, from its source side, when keepOrderEdges is set or the source
        // starts no later than the target; otherwise it runs from the target side.
        final boolean forward = keepOrderEdges || srcStart <= tgtStart;
        // Fade in starts the edge when the chosen endpoint's node animation ends, fade out
        // elementDuration before that endpoint starts; srcStart 100 with elementDuration 300 gives
        // 400 for fade in and -200 for fade out.
        final long startTime
            = (forward ? srcStart : tgtStart) + (in ?
            elementDuration : -elementDuration);
        // The edge lasts the gap between its endpoints' starts but never under 250 ms; srcStart
        // 100 and tgtStart 500 give 400, while keepOrderEdges with srcStart 500 and tgtStart 100
        // gives a negative gap that becomes 250.
        final long edgeDuration
            = Math.max((forward ? tgtStart - srcStart : srcStart - tgtStart),
            250);
        // The edge and both copies go to EdgeTraversal with forward as its flag;
        // EdgeReplacementHandler(er, passed) is the same kind of object forEdgePair builds for
        // SIMULATE_EFFECT and APPLY_EFFECT.
        final EdgeTraversal geom = new EdgeTraversal(
            er, passed, ahead,
            forward, new EdgeReplacementHandler(er, passed),
            edgeDuration, repaintManager
        );
        // immediately hide it
        er.setVisible(!in);

        final CompositeAnimationObject seq
            = AnimationFactory.createLazySequence();
        // A start at or below zero, as in the fade out example, adds no pause.
        if (0 < startTime) {
          seq.addAnimation(AnimationFactory.createPause(startTime));
        }
        seq.addAnimation(geom);
        seq.addAnimation(trailingPause);
        result.addAnimation(seq);

        final int cnt = er.labelCount();
        for (int i = 0; i < cnt; ++i) {
          final YLabel label = er.getLabel(i);
          if (label.isVisible() && label.getText().length() >= 1) {
            final HighQualityEffect labelAni = new HighQualityEffect(
                new LabelDrawable(label), getGraph2D(), new EffectDescription(in),
                new LabelVisibilityHandler(label, in),
                elementDuration, repaintManager
            );
            label.setVisible(!in);

            final CompositeAnimationObject labelSeq
                = AnimationFactory.createLazySequence();
            // Edge labels wait for the edge's start plus its length; startTime 400 and edgeDuration
            // 400 start the label at 800.
            labelSeq.addAnimation(AnimationFactory.createPause(
                startTime + edgeDuration));
            labelSeq.addAnimation(labelAni);
            labelSeq.addAnimation(trailingPause);
            result.addAnimation(labelSeq);
          }
        }
      }
    }

    // The map only served to build the schedule, so it is disposed before returning.
    graph.disposeNodeMap(startTimes);

    return result;
  }

  /*-------------------------------------------------
   static creation methods
   -------------------------------------------------*/

  /**
   * Creates a drawable that paints a copy of the given node realizer.
   */
  public static Drawable createDrawable(final NodeRealizer nr) {
    // Wraps the realizer returned by nr.createCopy() in NodeDrawable, the same wrapper the node
    // methods use.
    return new NodeDrawable(nr.createCopy());
  }

  /**
   * Creates a drawable that paints a copy of the given edge realizer.
   */
  public static Drawable createDrawable(final EdgeRealizer er) {
    // The drawable DrawableGraph gets one edge between the points edge.createNode builds from the
    // realizer's source and target intersections, drawn with a copy of the realizer.
    final DrawableGraph edge = new DrawableGraph();
    edge.createEdge(
        edge.createNode(er.getSourceIntersection()),
        edge.createNode(er.getTargetIntersection()), er.createCopy());
    return edge;
  }

  /**
   * Creates a drawable that paints an image snapshot of the given label.
   */
  public static Drawable createDrawable(final YLabel label) {
    // Starts with width and height of -1, which java.awt.Rectangle treats as a nonexistent
    // rectangle when others are added to it.
    final Rectangle rect = new Rectangle(-1, -1);
    label.calcUnionRect(rect);
    // Adds one pixel on each side to leave room for antialiased pixels at the border; bounds (10,
    // 20, 50, 12) become (9, 19, 52, 14).
    rect.grow(1, 1);

    final BufferedImage img = AnimationSupport.createImage(rect);
    final Graphics2D gfx = img.createGraphics();
    try {
      gfx.setRenderingHint(
          RenderingHints.KEY_TEXT_ANTIALIASING,
          RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      gfx.setRenderingHint(
          RenderingHints.KEY_ANTIALIASING,
          RenderingHints.VALUE_ANTIALIAS_ON);
      // Shifts drawing so the rectangle's corner maps to the image origin: with the example above,
      // the point (9, 19) lands at (0, 0).
      gfx.translate(-rect.x, -rect.y);
      label.paint(gfx);
    } finally {
      // Disposed in finally, so the graphics context is released even if painting the label
      // throws.
      gfx.dispose();
    }

    // The snapshot is taken now; later changes to the label do not show in this drawable.
    return new AbstractDrawable() {
      public void paintImpl(final Graphics2D gfx) {
      }

      public void paint(final Graphics2D gfx) {
        // Drawing at rect.x, rect.y undoes the translation used while the snapshot was painted.
        gfx.drawImage(img, rect.x, rect.y, null);
      }

      public Rectangle getBounds() {
        // A new rectangle is returned on each call so callers cannot change the captured bounds.
        return new Rectangle(rect);
      }
    };
  }

  /**
   * The player notifies the repaint manager when one is set and the view otherwise, the same
   * choice the factory made for its animations.
   */
  public AnimationPlayer createConfiguredPlayer() {
    final AnimationPlayer player = new AnimationPlayer(false);
    player.addAnimationListener(repaintManager != null ?
        repaintManager : view);
    return player;
  }

  /**
   * Orders nodes by the angle of their center around the center of the graph's bounding box.
   */
  private static final class CircularNodeOrder extends NodeOrder {
    private final boolean reversed;
    private double centerX = 0;
    private double centerY = 0;

    public CircularNodeOrder() {
      this(false);
    }

    public CircularNodeOrder(final boolean reversed) {
      this.reversed = reversed;
    }

    public void prepare(final Graph2D graph) {
      // Before prepare runs, positions are measured around the origin, since both center fields
      // start at 0.
      centerX = graph.getBoundingBox().getCenterX();
      centerY = graph.getBoundingBox().getCenterY();
    }

    /**
     * atan2 returns an angle in [-π, π], which would give [0.25, 1.25]; the remainder keeps the
     * result in [0, 1): a node straight right of the center gives 0.75, one straight above it
     * (smaller y) gives 0.5.
     */
    public double position(final NodeRealizer nr) {
      if (!reversed) {
        return (Math.PI * 3d / 2d +
            Math.atan2(nr.getCenterY() - centerY,
                nr.getCenterX() - centerX))
            / (2 * Math.PI) % 1d;
      } else {
        // Subtracting the angle runs the other way: straight right still gives 0.75, but straight
        // above gives 0 instead of 0.5.
        return (Math.PI * 3d / 2d -
            Math.atan2(nr.getCenterY() - centerY,
                nr.getCenterX() - centerX))
            / (2 * Math.PI) % 1d;
      }
    }

    /**
     * Only the direction is copied; prepare computes the center afresh.
     */
    public NodeOrder copy() {
      return new CircularNodeOrder(reversed);
    }
  }

  /**
   * Orders nodes by their x coordinate across the width of the graph's bounding box.
   */
  private static final class LinearNodeOrder extends NodeOrder {
    private final boolean reversed;
    private double minX = 0;
    /**
     * The tiny non-zero default keeps position from dividing by zero before prepare is called.
     */
    private double width = 1e-16d;
    private double maxX = minX + width;

    public LinearNodeOrder() {
      this(false);
    }

    public LinearNodeOrder(final boolean reversed) {
      this.reversed = reversed;
    }

    public void prepare(final Graph2D graph) {
      minX = graph.getBoundingBox().getX();
      width = graph.getBoundingBox().getWidth();
      // A zero-width bounding box gets the same tiny width so position never divides by zero.
      if (width == 0.0d) {
        width = 1e-16d;
      }
      maxX = minX + width;
    }

    public double position(final NodeRealizer nr) {
      if (!reversed) {
        // Uses the node's getX(): with minX 100 and width 400, x 300 gives 0.5 and x 100 gives 0.
        return (nr.getX() - minX) / width;
      } else {
        // Measured from the right edge: with the same box, x 100 gives 1.0 and x 300 gives 0.5.
        return (maxX - nr.getX()) / width;
      }
    }

    /**
     * As with the circular order, only the direction carries over to the copy.
     */
    public NodeOrder copy() {
      return new LinearNodeOrder(reversed);
    }
  }
}
