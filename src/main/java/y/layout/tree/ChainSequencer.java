package y.layout.tree;

import y.layout.LayoutStage;

/**
 * A tree layout stage that places a tree as chains of subtrees; layouts split into parts by a
 * compaction can be made with it, as with the generic tree layouter.
 */
public interface ChainSequencer extends LayoutStage {
}
