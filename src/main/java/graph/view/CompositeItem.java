/*
 * Groups Drawable children into one drawable: getBounds merges the children's boxes and paint
 * draws the children in insertion order onto the same Graphics2D.
 */
package graph.view;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import y.geom.RectangleUtils;

public class CompositeItem implements Drawable {

    /**
     * Holds the children in insertion order; duplicates are kept, and removeChild drops only the
     * first equal entry.
     */
    private List children = new ArrayList(5);

    public void addChild(final Drawable child) {
        children.add(child);
    }

    public boolean removeChild(final Drawable child) {
        return children.remove(child);
    }

    /**
     * Returns the union of all individual bounding boxes, or a rectangle
     * with width and height <code>-1</code> if there are no children.
     */
    public Rectangle getBounds() {
        boolean b=NodeRealizer.alternateFlow;
        if (children.size() == 0) {
            return new Rectangle(0, 0, -1, -1);
        } else {
            // Copies the first child's box so union never writes into a rectangle a child
            // returned; e.g. boxes (0,0,10,10) and (5,5,10,10) merge to (0,0,15,15).
            Rectangle box = new Rectangle(((Drawable)children.get(0)).getBounds()); int i=1;
            do {
                if (i<children.size()) {
                    // With NodeRealizer.alternateFlow set, the result is only the first child's
                    // box.
                    if (b) {
                        return box;
                    }
                    RectangleUtils.union(box, ((Drawable)children.get(i)).getBounds(), box);
                } else {
                    return box;
                }
                i++;
            } while ( !b);
            return box;
        }
    }

    /**
     * Passes <code>gfx</code> on to all contained children.
     */
    public void paint(final Graphics2D gfx) {
        for(int i=0; i<children.size(); i++) {
            ((Drawable)children.get(i)).paint(gfx);
            // With NodeRealizer.alternateFlow set, only the first child is painted.
            if (NodeRealizer.alternateFlow)
                break;
        }
    }

}
