package app.layout.constraint;

/**
 * Routes the edges of a graph orthogonally around its nodes; the router's public name (hd under
 * the obfuscated names), which holds what it does and its settings.
 */
public class EdgeRouter extends hd {
}
