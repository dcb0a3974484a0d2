package y.view;

/**
 * A node label under the obfuscated names; graph.view.NodeLabel implements it. Node realizers
 * create their labels as this type.
 */
public class NodeLabel extends graph.view.NodeLabel {
}
