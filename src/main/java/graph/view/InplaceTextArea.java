/*
 * Text area for in-place editing. While it is editable, it widens its preferred size so the caret
 * stays inside, and it skips painting while the font has no height.
 */
package graph.view;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;

class InplaceTextArea extends JTextArea {
    private final InplaceEditor owner;

    InplaceTextArea(InplaceEditor inplaceEditor, String s) {
        super(s);
        owner = inplaceEditor;
    }

    public Dimension getPreferredSize() {
        final Dimension dimension = super.getPreferredSize();
        if (isEditable()) {
            try {
                final Rectangle rectangle = modelToView(getCaretPosition());
                if (rectangle != null) {
                    if (dimension != null) {
                        // Example: a caret at x 120 with width 1 against a preferred width of 100
                        // gives 123 > 100, so the width becomes 124. A negative caret width counts
                        // as zero.
                        if (rectangle.x + 3 > dimension.width) {
                            dimension.width = rectangle.x + Math.max(0,
                                    rectangle.width) + 3;
                        }
                    }
                }
                return dimension;
            } catch (BadLocationException ex) {
                /* noop */
            }
        }
        return dimension;
    }

    protected void paintComponent(Graphics g) {
        if (g.getFontMetrics().getHeight() > 0) {
            super.paintComponent(g);
        }
    }
}
