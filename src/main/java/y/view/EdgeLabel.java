package y.view;

/**
 * An edge label under the obfuscated names; graph.view.EdgeLabel implements it. Edge realizers
 * create their labels as this type.
 */
public class EdgeLabel extends graph.view.EdgeLabel {
}
