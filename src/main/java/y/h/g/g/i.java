package y.h.g.g;

import y.h.ad;

/**
 * The step of an orthogonal layout run that compacts the drawing once its shape is fixed.
 */
public abstract class i extends ad {
}
