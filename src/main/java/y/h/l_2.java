package y.h;

/**
 * The layout of an edge label under the obfuscated name; y.layout.EdgeLabelLayout is one.
 */
public interface l_2 extends y.layout.LabelLayout {
}
