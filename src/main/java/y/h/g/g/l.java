package y.h.g.g;

import y.h.ad;

/**
 * The step of an orthogonal layout run that fixes the shape of the drawing, the angles and bends
 * of the edges, before they are routed.
 */
public abstract class l extends ad {
}
