package app.layout.constraint;

import java.util.List;

/**
 * A split task as the obfuscated parts name it, on a grid: c() gives the tasks of the subgroups.
 */
class fd extends SplitTask {
	private final ad grid;

	fd(List routes, int index, ad grid) {
		super(routes, index, grid);
		this.grid = grid;
	}

	y.b.db c() {
		return result();
	}

	/**
	 * Subgroups stay fd on the same grid, so each further task is one too.
	 */
	SplitTask next(List group, int index) {
		return new fd(group, index, grid);
	}
}
