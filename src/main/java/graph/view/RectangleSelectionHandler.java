package graph.view;

import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public abstract class RectangleSelectionHandler extends ViewTool {

    /**
     * The fixed coordinate.
     */
    private Point2D.Double anchorPoint = new Point2D.Double();

    /**
     * The selection rectangle.
     */
    private Rectangle2D.Double selectionRect = new Rectangle2D.Double();

    /**
     * Creates a new RectangeSelectionHandler instance.
     */
    public RectangleSelectionHandler() {
    }

    public RectangleSelectionHandler(final GraphView2 view) {
        super(view);
    }

    /**
     * Start selecting on the specified point.
     */
    public void startAt(final double x, final double y) {
        begin(x, y);
    }

    /**
     * Shared by startAt and restartAt, so a restart discards the previous anchor and rectangle
     * instead of extending them. The new rectangle starts with zero size at the press point and is
     * handed to the view before editing begins.
     */
    void begin(final double x, final double y) {
        anchorPoint = new Point2D.Double(x, y);
        selectionRect = new Rectangle2D.Double(x, y, 0, 0);
        view.setOverlayMode(2);
        view.setSelectionBox(selectionRect);
        setEditing(true);
    }

    /**
     * stop any current selection.
     */
    public void stopSelection(){
        // Only an active selection is torn down, so a second call does nothing and finish runs
        // once per selection.
        if (isEditing()){
            view.setOverlayMode(0);
            view.updateView();
            setEditing(false);
            finish();
        }
    }

    /**
     * Restart the selection at the specified point.
     */
    public void restartAt(final double x, final double y) {
        begin(x, y);
    }

    /**
     * Update the selection rectangle using the current position.
     */
    public void dragTo(final double x, final double y) {
        updateRectangle(x, y);
        view.setSelectionBox(selectionRect);
        view.updateView();
    }

    /**
     * Finish selection with the current rectangle, but don't deselect
     * elements outside of it.
     */
    public void finishSelection(final double x, final double y) {
        view.setOverlayMode(0);
        applySelectionRect(new Rectangle2D.Double(
                selectionRect.x, selectionRect.y,
                selectionRect.width, selectionRect.height),
                false);
        setEditing(false);
        finish();
    }

    /**
     * Finish selection with the current rectangle and deselect everything that
     * is not in the rectangle.
     */
    public void finishAndSelectInside(final double x, final double y) {
        view.setOverlayMode(0);
        applySelectionRect(new Rectangle2D.Double(
                selectionRect.x, selectionRect.y,
                selectionRect.width, selectionRect.height),
                true);
        setEditing(false);
        finish();
    }

    /**
     * Calls {@link #finishSelection(double, double)}
     */
    public void releaseAt(final double x, final double y) {
        finishSelection(x, y);
    }

    /**
     * Resize or move selection from last mouse drag.
     */
    protected Rectangle2D.Double updateRectangle(final double x, final double y) {
        Rectangle2D.Double r = selectionRect;
        boolean b=NodeRealizer.alternateFlow;
        // The anchor stays fixed and the rectangle spans from it to the pointer on either side.
        // For anchor (10,10) and pointer (4,20) this gives x=4, width=6, y=10, height=10.
        if (x < anchorPoint.x) {
            r.width = anchorPoint.x - x;
            r.x = x;
        }
        if (!(x < anchorPoint.x) || b) {
            // When the pointer crosses back past the anchor, the origin moved by an earlier
            // leftward drag is put back onto the anchor.
            if (r.x < anchorPoint.x) {
                r.x = anchorPoint.x;
            }
            r.width = x - anchorPoint.x;
        }

        if (y < anchorPoint.y) {
            r.height = anchorPoint.y - y;
            r.y = y;
        }
        if (!(y < anchorPoint.y) || b) {
            if (r.y < anchorPoint.y) {
                r.y = anchorPoint.y;
            }
            r.height = y - anchorPoint.y;
        }
        return r;
    }

    /**
     * Reports the given rectangle and whether it shall be used to
     * deselect all elements that are not included in the rectangle.
     */
    protected abstract void applySelection(Rectangle r, boolean deselectOther);

    protected void applySelectionRect(Rectangle2D.Double r, boolean deselectOther) {
        // Casting truncates toward zero, so x=10.7 and width=5.6 become x=10 and width=5.
        applySelection(new Rectangle(
            (int)r.x, (int)r.y,
            (int)r.width, (int)r.height),
            deselectOther);
    }
}
