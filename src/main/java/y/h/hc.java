package y.h;

import y.layout.DefaultLayoutGraph;

/**
 * The layout graph that keeps the boxes and paths itself, under its obfuscated name.
 */
public class hc extends DefaultLayoutGraph {
}
