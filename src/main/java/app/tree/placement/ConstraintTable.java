package app.tree.placement;

/**
 * The table that a port solution keeps while its port constraint is worked out.
 */
class ConstraintTable {
	private ConstraintTable() {
	}

	/**
	 * A cell of the table, on two solutions, its own and the other. A flag of an index is set
	 * or cleared; an index is finished, released or locked.
	 */
	static class Cell {
		/**
		 * Only the own solution is finished or locked. The other solution gets flags and releases
		 * only.
		 */
		private final PortSolution own, other;

		Cell(PortSolution own, PortSolution other) {
			this.own = own;
			this.other = other;
		}

		void setFlag(int index, boolean flag) {
			own.flag(index, flag);
		}

		/**
		 * The flag is stored negated: clearFlag(i, true) clears it and clearFlag(i, false) sets
		 * it.
		 */
		void clearFlag(int index, boolean flag) {
			own.flag(index, !flag);
		}

		void setOtherFlag(int index, boolean flag) {
			other.flag(index, flag);
		}

		/**
		 * Negated as in clearFlag.
		 */
		void clearOtherFlag(int index, boolean flag) {
			other.flag(index, !flag);
		}

		void finish(int index) {
			own.state(index, PortSolution.FINISHED);
		}

		void release(int index) {
			own.state(index, PortSolution.RELEASED);
		}

		void releaseOther(int index) {
			other.state(index, PortSolution.RELEASED);
		}

		void lock(int index) {
			own.state(index, PortSolution.LOCKED);
		}
	}
}
