package y.layout;

/**
 * The model a node label has by default: its fixed places in and around the node (y.h.zc).
 */
public interface DefaultNodeLabel extends NodeLabelModel {
}
