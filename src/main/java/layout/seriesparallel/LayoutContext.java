package layout.seriesparallel;

/**
 * What a part of a series-parallel layout is laid out in: by itself the whole drawing; a
 * ChainLink puts a group around an outer context.
 */
class LayoutContext {
}
