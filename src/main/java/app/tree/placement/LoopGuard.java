package app.tree.placement;

/**
 * Flags read by the tree placers' loops, which stop early once one is set; they stay false.
 */
class LoopGuard {
	static boolean enabled;
	static boolean stop;

	private LoopGuard() {
	}
}
