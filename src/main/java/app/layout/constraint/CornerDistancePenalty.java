package app.layout.constraint;

import java.util.Iterator;
import java.util.List;

import y.geom.Rect;
import y.layout.Direction;
import y.layout.Port;

/** Penalizes paths that reach a node box too near to its corners. Based on a
  minimum distance from any corner given in the layout settings
	and a penalty value that is used in the path rating.
  */
class CornerDistancePenalty extends Flags implements PenaltyListener {
  /**
   * Tolerance for floating point comparisons, so that an interval ending exactly at the margin
   * bound does not count as too near a corner.
   */
  private static final double EPSILON = 1.0e-6;

	private boolean active = false;
	private double margin;
	private double penalty;
	private Rect nodeBox;
	private boolean registered = false;
	private double lowY, highY, lowX, highX;

	/**
	 * Reads margin and penalty from the settings and registers this penalty
	 * if the target box is larger than twice the margin.
	 */
	protected void setup( LayoutPass pass ) {
		super.setup( pass );
		margin = pass.getSettings().getMinCornerDistance();
		penalty = pass.getSettings().getPenalties().getCornerPenalty();
		registered = false;
		active = false;
		if( penalty > 0 && margin > 0 ) {
			// Source checks (the first steps out of the source) are enabled through active,
			// independent of whether the target box is large enough to register.
			if( pass.getEdgeInfo().isSourceCheckEnabled() ) active = true;
			if( pass.getEdgeInfo().isTargetCheckEnabled() ) {
				nodeBox = pass.getEdgeInfo().getTarget().getBounds();
				// The box must exceed twice the margin in at least one dimension; otherwise no
				// part of a side keeps the margin from both corners.
				if( nodeBox.getWidth() > margin * 2 || nodeBox.getHeight() > margin * 2 ) {
					// only add if the box is larger than twice the margin
					pass.getListeners().addListener( this );
					// Precomputed bounds are used by cornerPenalty and collectCornerSegments,
					// which only run while the listener is registered.
					lowY = nodeBox.getY() + margin;
					highY = nodeBox.getY() + nodeBox.getHeight() - margin;
					lowX = nodeBox.getX() + margin;
					highX = nodeBox.getX() + nodeBox.getWidth() - margin;
					registered = true;
				}
			}
		}
	}

	protected void detach( LayoutPass pass ) {
		super.detach( pass );
		if( registered )	pass.getListeners().removeListener( this );
	}
	
	protected void onPathRemoved( PathSegment segment ) {
		super.onPathRemoved( segment );
		// Unregisters when a path is removed; registered itself stays true, so detach still
		// attempts removal.
		if( registered ) getPass().getListeners().removeListener( this );
	}
	
	protected void reset() {
		super.reset();
		nodeBox = null;
	}

	protected double penaltyFor( EdgeSegment segment ) {
		if( !active ) return 0d;
		// Segments whose cell is already on the pass are not rated here; only a step from a pass
		// cell into a cell outside it is rated.
		if( getPass().containsCell( segment.getCell() ) )	return 0d;
		if( segment.getPrevious() == null || !getPass().containsCell( segment.getPrevious().getCell() ) ) return 0d;
		Rect box = getPass().getEdgeInfo().getSource().getBounds();
		Interval r = segment.getInterval();
		double b0, b1;
		if( box.getWidth() > margin * 2 || box.getHeight() > margin * 2 ) { // only if the box is larger than twice the margin
			if( getSearch().getConfiguration().isExcluded( getPass().getEdge() ) ) return 0d;
			if( r.isVertical() ) { b0 = box.getY() + margin; b1 = box.getY() + box.getHeight() - margin; }
			else { b0 = box.getX() + margin; b1 = box.getX() + box.getWidth() - margin; }
			// Penalized when the interval reaches past either margin bound, e.g. box y 0 height
			// 100, margin 10 gives bounds 10 and 90, so an interval 5..50 costs the penalty.
			if( r.getMin() + EPSILON < b0 || r.getMax() - EPSILON > b1 ) {
				return penalty;
			}
		}
		return 0d;
	}

	protected void addCandidates( List l ) {
		if( !active ) return;
		LayoutPass i = getPass();
		if( getSearch().getConfiguration().isExcluded( i.getEdge() ) ) return;
		EdgeSegment s;
		double b0, b1;
		Rect box = i.getEdgeInfo().getSource().getBounds();
		Interval r, r2;
		Direction p;
		for( int k = 0, t = i.getCellCount(); k < t; ++k ) {
			Cell n = i.getCell( k );
			s = new EdgeSegment( n );
			for( Iterator it = getSearch().getContext().getPartition().getNeighbors( n ).iterator(); it.hasNext(); ) {
				Cell m = ( Cell )it.next();
				if( i.containsCell( m ) ) continue;
				r = RouteMath.commonInterval( n, m );
				if( r.isVertical() ) {
					// vertical node sides
					if( box.getHeight() > margin * 2 ) {
						// Clips the shared border to the part that keeps the margin from both
						// corners; b0 < b1 ensures a non-empty candidate.
						b0 = Math.max( r.getMin(), box.getY() + margin );
						b1 = Math.min( r.getMax(), box.getY() + box.getHeight() - margin );
						if( b0 < b1 ) {
							r2 = new Interval( b0, b1, r.getPosition(), true );
              p = RouteMath.directionTo( s, m );
							EdgeSegment ms = new EdgeSegment( m );
							ms.setPrevious( s );
              ms.setInterval( r2 );
              ms.setDirection( p );
							l.add( ms );
						}
					}
				}
				else {
					// horizontal node sides
					if( box.getWidth() > margin * 2 ) {
						b0 = Math.max( r.getMin(), box.getX() + margin );
						b1 = Math.min( r.getMax(), box.getX() + box.getWidth() - margin );
						if( b0 < b1 ) {
							r2 = new Interval( b0, b1, r.getPosition(), false );
							p = RouteMath.directionTo( s, m );
							EdgeSegment ms = new EdgeSegment( m );
							ms.setPrevious( s );
							ms.setInterval( r2 );
              ms.setDirection( p );
							l.add( ms );
						}
					}
				}
			}
		}
	}

	//-- PENALTY CALCULATION


	void penalizeSegment( EdgeSegment segment, Cell corner2, Interval[] intervals, PathCost[] min, double[] dy, double[] dx ) {
		if( !registered ) {
			clearPenalty( "min node corner dist penalty", 0d, false );
			return;
		}
		boolean valid = true;
		Cell corner1 = segment.getCell();
		// Only a step from a cell outside the target box into a cell overlapping it is rated; any
		// other step clears the penalty.
		if( isInsideBox( nodeBox, corner1 ) || !isInsideBox( nodeBox, corner2 ) ) {
			valid = false;
		}
		if( !valid ) {
			clearPenalty( "min node corner dist penalty", 0d, false );
			return;
		}
		super.penalizeSegment( segment, corner2, intervals, min, dy, dx );
	}

	protected double cornerPenalty( EdgeSegment source, Cell corner2, Interval interval, PathCost min, double position ) {
		double value = 0;
		boolean touch = false;
		ObstacleQuery query = getPass().getEdgeInfo().getObstacleQuery();
		for( Iterator it = query.getPorts( source.getCell(), corner2, interval, false ).iterator(); it.hasNext(); ) {
			if( (( Port )it.next()).isFixed() ) {
				touch = true;
				break;
			}
		}
		double b0, b1;
		if( interval.isVertical() ) {
			b0 = lowY; b1 = highY;
		}
		else {
			b0 = lowX; b1 = highX;
		}
		// A fixed port on the shared border exempts the step from the corner penalty, even if the
		// interval reaches past the bounds.
		if( !touch && ( interval.getMin() + EPSILON < b0 || interval.getMax() - EPSILON > b1 ) ) {
			value += penalty;
		}
		reportPenalty( "min node corner dist penalty", value, false );
		return value;
	}


	/**
	 * Adds the part of the given interval that keeps the margin to the box
	 * corners, if the path enters the box with the given cell.
	 */
	public void collectCornerSegments( EdgeSegment current, Cell node, Interval interval, List list, LayoutPass pass ) {
		if( margin <= 0 ) return; // margin is zero or negative
		boolean vertical = interval.isVertical();
		double d = vertical ? nodeBox.getHeight() : nodeBox.getWidth();
		if( d <= margin * 2 ) return; // box is too small
		if( isInsideBox( nodeBox, current.getCell() ) ) return; // segment inside box, no borders created
		if( !isInsideBox( nodeBox, node ) ) return; // successor outside box, no borders created
		double b0, b1;
		if( vertical ) { b0 = lowY; b1 = highY; }
		else { b0 = lowX; b1 = highX; }
		// Clips the interval to the margin bounds, e.g. interval 0..50 with bounds 10..90 gives
		// 10..50.
		b0 = Math.max( interval.getMin(), b0 );
		b1 = Math.min( interval.getMax(), b1 );
		if( b0 < b1 ) list.add( new Interval( b0, b1, interval.getPosition(), vertical ) ); // interval must be valid
	}


	//-- UTILITY

	/**
	 * Returns <code>true</code> if the given cell overlaps the given box.
	 */
	private static boolean isInsideBox( Rect box, Cell n ) {
		// Overlap test with borders narrowed by EPSILON, so a cell that only touches the box edge
		// counts as outside.
		if( box.getX() + EPSILON < n.getMaxX() && box.getY() + EPSILON < n.getMaxY() &&
				n.getMinX() < ( box.getX() + box.getWidth() ) - EPSILON && n.getMinY() < ( box.getY() + box.getHeight() ) - EPSILON ) {
			return true;
		}
		return false;
	}

}
