package y.view;

import y.layout.NodeLayout;

/**
 * A node realizer under the obfuscated names; graph.view.NodeRealizer implements it. It is the
 * node's box (y.layout.NodeLayout), so layouters on a view graph move the realizers.
 */
public abstract class NodeRealizer extends NodeLayout {
}
