package y.layout;

/**
 * The layout of a node label, as a layout reads the labels of a node; LabelSpec is one.
 */
public interface NodeLabelLayout extends y.h.rb {
}
