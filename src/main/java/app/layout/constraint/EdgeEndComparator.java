/*
 * Orders the segment ends that share a node for side assignment. assignSides runs first and
 * stores, in a node map, a side order for each node taken from the directions of its predecessor
 * and successor at the owning node. compare then combines that side order, the extent bounds
 * chosen by the mode, and the extent lengths; the reversed flag decides whether mode or side comes
 * first. Nodes that were never passed to assignSides have no stored order.
 */
package app.layout.constraint;

import java.util.Comparator;
import java.util.Iterator;

import y.base.NodeMap;
import y.layout.Direction;
import y.util.Comparisons;
import y.util.Maps;

/**
 * Compares segment ends at a node by their assigned side order, the
 * comparison mode and their extents.
 */
class EdgeEndComparator implements Comparator {
  /**
   * When two sides differ, compare orders them numerically: LEFT_FIRST before TOP_FIRST before
   * RIGHT_FIRST.
   */
  private static final int ORDER_LEFT_FIRST = 0;
  private static final int ORDER_TOP_FIRST = 1;
  private static final int ORDER_RIGHT_FIRST = 2;

  /**
   * The mode constants pick which extent bounds compareByMode compares, and in what order.
   */
  static final int MODE_DEFAULT = 0;

  static final int MODE_ALT = 1;

  static final int MODE_REVERSE = 2;

  private final NodeRegistry nodes;
  /**
   * Written only by assignSides and read by compare and compareExtents, so assignSides must cover
   * every node before it is sorted.
   */
  private final NodeMap sideMap;
  private boolean reversed;
  private int mode;

  EdgeEndComparator( NodeRegistry nodes ) {
    this.nodes = nodes;
    sideMap = Maps.createNodeMap();
    // A new comparator starts in MODE_ALT, not MODE_DEFAULT.
    mode = MODE_ALT;
  }
  
  boolean isReversed() {
    return reversed;
  }
  
  void setReversed( boolean reversed ) {
    this.reversed = reversed;
  }

  int getMode() {
    return mode;
  }

  void setMode( int mode ) {
    this.mode = mode;
  }

  /**
   * Stores a side order for each segment of the given list, derived from the
   * directions of its predecessor and successor.
   */
  void assignSides( NodeList2 nodeList ) {
    for( Iterator it = nodeList.getNodes().iterator(); it.hasNext(); ) {
      LayoutNode node = ( LayoutNode )it.next();

      // A node with no owner gets LEFT_FIRST, for which compareExtents always returns zero.
      if( node.getOwner() == null ) {
        sideMap.setInt( node, ORDER_LEFT_FIRST );
        continue;
      }

      NodeEdges nodeFace = nodes.getNodeEdges( node.getOwner() );
      LayoutNode predecessor = nodeFace.getPredecessor( node );
      LayoutNode successor = nodeFace.getSuccessor( node );

      int order = ORDER_LEFT_FIRST;

      // With both neighbours, opposite directions decide: NORTH then SOUTH gives RIGHT_FIRST,
      // SOUTH then NORTH gives TOP_FIRST, and any other pair stays LEFT_FIRST.
      if( predecessor != null && successor != null ) {
        if(
            ( predecessor.getDirection() == Direction.NORTH
             && successor.getDirection() == Direction.SOUTH ) ||
             ( predecessor.getDirection() == Direction.EAST
              && successor.getDirection() == Direction.WEST ) ) {
          order = ORDER_RIGHT_FIRST;
        }
        else if(
            ( predecessor.getDirection() == Direction.SOUTH
             && successor.getDirection() == Direction.NORTH ) ||
             ( predecessor.getDirection() == Direction.WEST
              && successor.getDirection() == Direction.EAST ) ) {
          order = ORDER_TOP_FIRST;
        }
      }
      else if( predecessor != null ) {
        if(
            predecessor.getDirection() == Direction.NORTH ||
            predecessor.getDirection() == Direction.EAST ) {
          order = ORDER_RIGHT_FIRST;
        }
        else {
          order = ORDER_TOP_FIRST;
        }
      }
      else if( successor != null ) {
        if(
            successor.getDirection() == Direction.NORTH ||
            successor.getDirection() == Direction.EAST ) {
          order = ORDER_TOP_FIRST;
        }
        else {
          order = ORDER_RIGHT_FIRST;
        }
      }

      sideMap.setInt( node, order );
    }
  }

  /**
   * Orders two segments by their side order, the comparison mode and their
   * extents; the reversed flag decides which of these comes first.
   */
  public int compare( Object o1, Object o2 ) {
    LayoutNode n1 = ( LayoutNode )o1;
    LayoutNode n2 = ( LayoutNode )o2;

    int s1 = sideMap.getInt( n1 );
    int s2 = sideMap.getInt( n2 );

    // Reversed: a different side order decides at once; for equal sides, extent length comes first
    // and mode bounds break ties.
    if( this.isReversed() ) {
      if( s1 == s2 ) {
        int ext = compareExtents( n1, n2 );
        return ext == 0 ? compareByMode( n1, n2 ) : ext;
      }
      else return Comparisons.compareInts( s1, s2 );
    }
    else {
      // Not reversed: mode bounds decide first; a tie falls to extent length for equal sides,
      // otherwise to side order.
      int c = compareByMode( n1, n2 );
      return c != 0 ? c : s1 == s2 ? compareExtents( n1, n2 ) : Comparisons.compareInts( s1, s2 );
    }
  }

  /**
   * DEFAULT compares lower then upper, ALT start then end, REVERSE end then start; any other mode
   * value returns zero.
   */
  private int compareByMode( LayoutNode n1, LayoutNode n2 ) {
    Extent incoming1 = n1.getExtent();
    Extent outgoing1 = n2.getExtent();
    if( this.getMode() == MODE_DEFAULT ) {
      int c = Comparisons.compare( incoming1.getLower(), outgoing1.getLower() );
      if( c != 0 ) return c;
      return Comparisons.compare( incoming1.getUpper(), outgoing1.getUpper() );
    }
    else if( this.getMode() == MODE_ALT ) {
      int c = Comparisons.compare( incoming1.getStart(), outgoing1.getStart() );
      if( c != 0 ) return c;
      return Comparisons.compare( incoming1.getEnd(), outgoing1.getEnd() );
    }
    else if( this.getMode() == MODE_REVERSE ) {
      int c = Comparisons.compare( incoming1.getEnd(), outgoing1.getEnd() );
      if( c != 0 ) return c;
      return Comparisons.compare( incoming1.getStart(), outgoing1.getStart() );
    }
    else return 0;
  }

  private static double extent( Extent extent ) {
    return extent == null ? 0 : extent.getEnd() - extent.getStart();
  }

  private int compareExtents( LayoutNode n1, LayoutNode n2 ) {
    int side = sideMap.getInt( n1 );
    // Only n1's side is consulted, so the result assumes both nodes share it, as compare ensures.
    if( side == EdgeEndComparator.ORDER_TOP_FIRST ||
        side == EdgeEndComparator.ORDER_RIGHT_FIRST ) {
      double lengthN1, lengthN2;
      // Outer extents are used unless both are missing; if only one is missing, its length counts
      // as zero.
      if( n1.getOuterExtent() == null && n2.getOuterExtent() == null ) {
        lengthN1 = extent( n1.getInnerExtent() );
        lengthN2 = extent( n2.getInnerExtent() );
      }
      else {
        lengthN1 = extent( n1.getOuterExtent() );
        lengthN2 = extent( n2.getOuterExtent() );
      }
      // For lengths 3 and 5, TOP_FIRST puts the shorter n1 first, while RIGHT_FIRST negates the
      // result and puts the longer one first.
      return side == ORDER_TOP_FIRST ?
              Comparisons.compare( lengthN1, lengthN2 ) :
              -Comparisons.compare( lengthN1, lengthN2 );
    }
    else {
      return 0;
    }
  }

}
