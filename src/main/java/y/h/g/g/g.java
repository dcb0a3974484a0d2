package y.h.g.g;

import y.h.ad;

/**
 * The step of an orthogonal layout run that places the nodes before the edges are routed.
 */
public abstract class g extends ad {
}
