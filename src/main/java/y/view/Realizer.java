package y.view;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * What node and edge realizers share: visibility and labels.
 */
abstract class Realizer {
  private boolean visible = true;
  private final List<YLabel> labels = new ArrayList<YLabel>();

  /**
   * Returns whether the view paints this realizer.
   */
  public boolean isVisible() {
    return visible;
  }

  /**
   * Sets whether the view paints this realizer.
   */
  public void setVisible(final boolean visible) {
    this.visible = visible;
  }

  /**
   * Returns the number of labels.
   */
  public int labelCount() {
    return labels.size();
  }

  /**
   * Returns the label at the given index.
   */
  public YLabel getLabel(final int index) {
    return labels.get(index);
  }

  /**
   * Adds a label, placed by this realizer.
   */
  public void addLabel(final YLabel label) {
    label.owner = this;
    labels.add(label);
  }

  /** Gives the copy this realizer's visibility and copies of its labels. */
  void copyTo(final Realizer copy) {
    copy.setVisible(visible);
    for (final YLabel label : labels) {
      final YLabel labelCopy = new YLabel(label.getText());
      labelCopy.setVisible(label.isVisible());
      copy.addLabel(labelCopy);
    }
  }

  /** Paints the visible labels. */
  void paintLabels(final Graphics2D gfx) {
    for (final YLabel label : labels) {
      if (label.isVisible()) {
        label.paint(gfx);
      }
    }
  }

  /** Adds the visible labels' bounds to the given rectangle. */
  Rectangle addLabelBounds(final Rectangle rect) {
    for (final YLabel label : labels) {
      if (label.isVisible()) {
        label.calcUnionRect(rect);
      }
    }
    return rect;
  }
}
