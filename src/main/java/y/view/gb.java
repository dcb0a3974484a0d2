package y.view;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;

import y.b.i;
import y.b.y_2;

/**
 * Paints the nodes and edges of two item sets of a view,
 * one for the background and one for the foreground.
 */
public class gb implements ub {
  private ig nodeItems;
  private ig edgeItems;
  // optional object to lock on while painting
  private Object userObject;

  /**
   * Creates a new <code>gb</code> instance with two new item sets.
   */
  public gb() {
    super();
    nodeItems = new cd();
    edgeItems = new cd();
  }

  /**
   * Creates a new <code>gb</code> instance
   * with the given item sets for background and foreground.
   */
  public gb(final ig nodeItems, final ig edgeItems) {
    super();
    this.nodeItems = nodeItems;
    this.edgeItems = edgeItems;
  }

  /**
   * Returns the items painted as background.
   */
  public ig c() {
    return nodeItems;
  }

  /**
   * Sets the items painted as background.
   * @param nodeItems the item set
   * @throws IllegalArgumentException if <code>nodeItems</code> is <code>null</code>
   */
  public void b(final ig nodeItems) {
    if (nodeItems == null) {
      throw new IllegalArgumentException("null");
    }
    this.nodeItems = nodeItems;
  }

  /**
   * Returns the items painted as foreground.
   */
  public ig b() {
    return edgeItems;
  }

  /**
   * Sets the items painted as foreground.
   * @param edgeItems the item set
   * @throws IllegalArgumentException if <code>edgeItems</code> is <code>null</code>
   */
  public void c(final ig edgeItems) {
    if (edgeItems == null) {
      throw new IllegalArgumentException("null");
    }
    this.edgeItems = edgeItems;
  }

  /**
   * Paints the background items of the given view.
   * @param g the graphics context to render to
   */
  public void b(final Graphics2D g, final kd view) {
    paintItems(g, view, new BackgroundPass());
  }

  /**
   * Paints the foreground items of the given view.
   * @param g the graphics context to render to
   */
  public void c(final Graphics2D g, final kd view) {
    paintItems(g, view, new ForegroundPass());
  }
  
  /**
   * Paints the visible items of the given pass, locking on each item's
   * synchronization object when a user object is set.
   */
  private void paintItems(final Graphics2D g, final kd view, 
      final PaintPass pass) {
    final boolean tgr = NodeRealizer.j;
    Rectangle clip = g.getClipBounds();
    
    // Without a clip the view's jb() rectangle limits which items are painted.
    if (clip == null) {
      clip = view.jb();
    }
    
    final ig navStack = pass.getItems();
    
    unsynchronized:
    if (!hasUserObject()) {
      // paint without locking
      for (final Iterator it = navStack.c(view, 3); it.hasNext();) {
        final Object item = it.next();
        if (item instanceof i) {
          final EdgeRealizer er = view.z((i) item);

          // Edges outside the clip are skipped before any painting work.
          if (!intersectsEdge(er, clip)) {
            continue;
          }
          pass.paintEdge(g, er);
          if (!tgr) {
            continue;
          }
        }
        
        if (item instanceof y_2) {
          final NodeRealizer nr = view.ib((y_2) item);

          if (intersectsNode(nr, clip)) {
            pass.paintNode(g, nr);
            if (tgr) {
              break unsynchronized;
            }
          }
        }
      }
      return;
    }
    
    // With a user object set, each item is tested and painted while holding that object's lock, so
    // painting waits on other code that holds the same lock.
    for (final Iterator it = navStack.c(view, 3); it.hasNext();) {
      final Object item = it.next();
      if (item instanceof i) {
        final i edge = (i) item;
        final EdgeRealizer er = view.z(edge);

        synchronized (getEdgeLock(edge)) {
          if (intersectsEdge(er, clip)) {
            pass.paintEdge(g, er);
          }
        }
      }
      
      if (item instanceof y_2) {
        final y_2 n = (y_2) item;
        final NodeRealizer nr = view.ib(n);

        synchronized (getNodeLock(n)) {
          if (intersectsNode(nr, clip)) {
            pass.paintNode(g, nr);
          }
        }
      }
    }
  }

  /**
   * Paints an edge of the background items.
   * The default implementation uses <code>EdgeRealizer.n(Graphics2D)</code>.
   */
  protected void drawEdgeBody(final Graphics2D g, final EdgeRealizer er) {
    er.n(g);
  }

  /**
   * Paints a node of the background items.
   * The default implementation uses <code>NodeRealizer.e(Graphics2D)</code>.
   */
  protected void drawNodeOverlay(final Graphics2D g, final NodeRealizer nr) {
    nr.e(g);
  }

  /**
   * Paints an edge of the foreground items.
   * The default implementation uses <code>EdgeRealizer.p(Graphics2D)</code>.
   */
  protected void drawEdgeOverlay(final Graphics2D g, final EdgeRealizer er) {
    er.p(g);
  }

  /**
   * Paints a node of the foreground items.
   * The default implementation uses <code>NodeRealizer.f(Graphics2D)</code>.
   */
  protected void drawNodeBody(final Graphics2D g, final NodeRealizer nr) {
    nr.f(g);
  }
  
  /**
   * Returns whether or not a node's bounds intersect the given rectangle.
   * @param nr the node to test
   * @param clip the clip rectangle
   * @return <code>true</code> if the node intersects with the clip rectangle; <code>false</code>, otherwise.
   */
  protected boolean intersectsNode(final NodeRealizer nr, final Rectangle2D clip) {
    // reset the shared scratch rectangle and fill it with the node's bounds
    final Rectangle2D.Double b = sf.b().q;
    // The scratch rectangle is shared, so its size is reset to -1 before nr.b fills it; this
    // method must not be run from more than one thread at a time.
    b.width = b.height = -1;
    nr.b(b);
    
    return b.intersects(clip.getX(), clip.getY(), clip.getWidth(), clip.getHeight());
  }

  /**
   * Returns whether or not an edge intersects the given rectangle.
   * @param clip the clip rectangle
   * @param er the edge to test
   * @return <code>true</code> if the edge intersects with the clip rectangle; <code>false</code>, otherwise.
   */
  protected boolean intersectsEdge(final EdgeRealizer er, final Rectangle2D clip) {
    return er.h(clip);
  }

  /**
   * Returns the object that is locked on while painting,
   * or <code>null</code> when no synchronization is done.
   */
  public Object e() {
    return userObject;
  }

  /**
   * Sets the object that is locked on while painting.
   * @param userObject an arbitrary object to synchronize on or <code>null</code>
   * when no synchronization is desired.
   * @see #e()
   */
  public void b(final Object userObject) {
    this.userObject = userObject;
  }

  /**
   * Returns whether or not a synchronization object is currently registered.
   */
  protected boolean hasUserObject() {
    return e() != null;
  }

  /**
   * Returns the synchronization object for the specified edge:
   * the registered user object, or the edge itself if there is none.
   * @param edge the edge in question
   * @return the synchronization object for painting the specified edge
   * @see #e()
   */
  protected Object getEdgeLock(final i edge) {
    final Object ret = e();
    // No lock is held when no user object is set, but then hasUserObject is false and paintItems
    // never asks for one.
    return ret == null ? edge : ret;
  }

  /**
   * Returns the synchronization object for the specified node:
   * the registered user object, or the node itself if there is none.
   * @param node the node in question
   * @return the synchronization object for painting the specified node
   * @see #e()
   */
  protected Object getNodeLock(final y_2 node) {
    final Object ret = e();
    return ret == null ? node : ret;
  }
  
  /**
   * Selects the items and painting hooks of one painting pass.
   */
  private interface PaintPass {
    ig getItems();
    
    void paintNode(Graphics2D g, NodeRealizer nr);
    void paintEdge(Graphics2D g, EdgeRealizer nr);
  }
  
  /**
   * Pass for background rendering.
   */
  private final class BackgroundPass implements PaintPass {
    public ig getItems() {
      return gb.this.c();
    }
    
    public void paintNode(final Graphics2D g, final NodeRealizer nr) {
      drawNodeOverlay(g, nr);
    }
    
    public void paintEdge(final Graphics2D g, final EdgeRealizer nr) {
      drawEdgeBody(g, nr);
    }
  }
  
  /**
   * Pass for foreground rendering.
   */
  private final class ForegroundPass implements PaintPass {
    public ig getItems() {
      return gb.this.b();
    }
    
    public void paintNode(final Graphics2D g, final NodeRealizer nr) {
      drawNodeBody(g, nr);
    }
    
    public void paintEdge(final Graphics2D g, final EdgeRealizer nr) {
      drawEdgeOverlay(g, nr);
    }
  }
}
