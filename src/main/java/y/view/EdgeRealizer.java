package y.view;

import y.layout.Bends;

/**
 * An edge realizer under the obfuscated names; graph.view.EdgeRealizer implements it. It is the
 * edge's path (y.layout.Bends): its end points relative to the node centres and its bends.
 */
public abstract class EdgeRealizer extends Bends {
}
