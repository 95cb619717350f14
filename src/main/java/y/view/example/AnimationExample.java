/*
 * Builds a four-node graph, shows it in a window and plays one lazy sequence of factory animations
 * on it: the whole graph fades in, the first node moves, the last edge is traversed in red, and
 * the view zooms. The factory repaints through a repaint manager built on the view, and the
 * sequence goes to the factory's configured player once the frame is packed and shown.
 */
package y.view.example;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JFrame;

import y.anim.AnimationFactory;
import y.anim.CompositeAnimationObject;
import y.base.Node;
import y.util.Value2D;
import y.view.Arrow;
import y.view.EdgeRealizer;
import y.view.Graph2D;
import y.view.Graph2DView;
import y.view.Graph2DViewRepaintManager;
import y.view.NodeRealizer;
import y.view.ViewAnimationFactory;
import y.view.YLabel;

/**
 * Shows a small graph in a window and plays a few factory animations on it.
 */
public final class AnimationExample {
  private AnimationExample() {
  }

  /**
   * Starts the example.
   */
  public static void main(final String[] args) {
    final Graph2D graph = new Graph2D();
    final String[] names = {"A", "B", "C", "D"};
    final Node[] nodes = new Node[names.length];
    for (int i = 0; i < names.length; ++i) {
      final NodeRealizer nr = new NodeRealizer();
      // Nodes sit 100 apart in x and alternate in y, so A, B, C and D land at (0,0), (100,80),
      // (200,0) and (300,80).
      nr.setCenter(100 * i, i % 2 == 0 ? 0 : 80);
      nr.addLabel(new YLabel(names[i]));
      nodes[i] = graph.createNode(nr);
    }
    EdgeRealizer traversed = null;
    // Each pass links node i-1 to node i, giving three edges; traversed ends as the C to D edge,
    // so it is not null when copied below.
    for (int i = 1; i < nodes.length; ++i) {
      final EdgeRealizer er = new EdgeRealizer();
      er.setTargetArrow(Arrow.STANDARD);
      graph.createEdge(nodes[i - 1], nodes[i], er);
      traversed = er;
    }

    final Graph2DView view = new Graph2DView(graph);
    view.setPreferredSize(new Dimension(500, 350));
    final ViewAnimationFactory factory
        = new ViewAnimationFactory(new Graph2DViewRepaintManager(view));

    // The red copy is the end look that traverseEdge sweeps along the C to D edge.
    final EdgeRealizer red = traversed.createCopy();
    red.setLineColor(Color.RED);
    final CompositeAnimationObject sequence = AnimationFactory.createLazySequence();
    sequence.addAnimation(factory.fadeIn(graph, ViewAnimationFactory.LEFT_TO_RIGHT,
        false, 0.3, 2000));
    // Moves node A's centre to the fixed point (0,120) over one second.
    sequence.addAnimation(factory.move(graph.getRealizer(nodes[0]), new Value2D() {
      public double getX() {
        return 0;
      }

      public double getY() {
        return 120;
      }
    }, ViewAnimationFactory.APPLY_EFFECT, 1000));
    sequence.addAnimation(factory.traverseEdge(traversed, red,
        ViewAnimationFactory.APPLY_EFFECT, 1000));
    sequence.addAnimation(factory.zoom(1.5, ViewAnimationFactory.APPLY_EFFECT, 1000));

    final JFrame frame = new JFrame("Animation example");
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.add(view);
    frame.pack();
    frame.setVisible(true);
    factory.createConfiguredPlayer().animate(sequence);
  }
}
