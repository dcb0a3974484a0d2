package graph.view;

/**
 * A buffer of the per-thread ScratchPad; nothing in the build fills one yet.
 */
class ScratchBuffer {
}
