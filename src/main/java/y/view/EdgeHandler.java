/*
 * Subclassed anonymously by ViewAnimationFactory.fadeOut for its three effects, each overriding
 * onEnd() to restore lineColor and then set the edge's final visibility or remove it.
 */
package y.view;

import java.awt.Color;

/**
 * Base handler for edge fade out animations: at the start the edge is made
 * visible with a fully transparent line color; subclasses define the end state.
 */
abstract class EdgeHandler implements AnimationSupport.Handler {
  private final EdgeRealizer realizer;
  /**
   * Captured at construction, before onStart() zeroes the alpha.
   */
  final Color lineColor;
  private final ViewAnimationFactory owner;

  EdgeHandler(final ViewAnimationFactory owner, final EdgeRealizer er) {
    this.owner = owner;
    this.realizer = er;
    this.lineColor = er.getLineColor();
  }

  public void onStart() {
    // enable and transparent to fake complete invisibility
    realizer.setLineColor(new Color(
        lineColor.getRed(),
        lineColor.getGreen(),
        lineColor.getBlue(), 0));
    realizer.setVisible(true);
  }

}
