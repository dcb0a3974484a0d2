package y.view.c;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import y.base.PointList;
import y.geom.OrientedBox;
import y.geom.OrientedRectangle;
import y.geom.Size;
import y.j.t;
import y.layout.LabelModel;
import y.layout.LabelSpec;
import y.layout.NodeLayout;
import y.view.realizers.GroupNodeRealizer;

/**
 * A group node realizer laid out as a table (vh()): inside the table's insets its columns stand
 * side by side from the left and its rows lie one below the other from the top; a column or row
 * may hold nested ones inside its own insets. New columns and rows take the defaults: width th()
 * (at least oh()) and insets eh() for columns, height lh() (at least kh()) and insets fh() for rows.
 * While the table resizes itself (jh()), its box is fitted to its columns and rows whenever they
 * change. Labels can be put on a column (model _r) or a row (model _q).
 */
public class i extends GroupNodeRealizer {
	/**
	 * Shared zero insets. Insets objects are shared by reference everywhere here, including in the
	 * copy constructor.
	 */
	private static final t NONE = new t(0, 0, 0, 0);

	private double columnWidth = 100, minimumColumnWidth = 10, rowHeight = 60, minimumRowHeight = 10;
	private t columnInsets = NONE, rowInsets = NONE;
	private boolean autoResize = true;
	/**
	 * Declared after the defaults, so they are set before any column or row could read them.
	 */
	private final _e table = new _e();

	/**
	 * What holds columns: m() the columns in order, l() appends a new one.
	 */
	public interface _s {
		List m();

		_o l();
	}

	/**
	 * What holds rows: h() the rows in order, j() appends a new one.
	 */
	public interface _n {
		List h();

		_p j();
	}

	/**
	 * The table: its insets (v(), d(insets)), its columns and its rows.
	 */
	public class _e implements _s, _n {
		private t insets = NONE;
		private final ArrayList columns = new ArrayList(), rows = new ArrayList();

		public t v() {
			return insets;
		}

		public void d(t insets) {
			this.insets = insets;
			fit();
		}

		public List m() {
			return columns;
		}

		public _o l() {
			_o column = new _o(this);
			columns.add(column);
			fit();
			return column;
		}

		public List h() {
			return rows;
		}

		public _p j() {
			_p row = new _p(this);
			rows.add(row);
			fit();
			return row;
		}
	}

	/**
	 * A column: its width n() (at least o()), its insets d() and the columns nested in it.
	 */
	public class _o implements _s {
		private final Object owner;
		private double width = columnWidth, minimumWidth = minimumColumnWidth;
		/**
		 * Read from the realizer when the column is created. A null set through e(insets) gives
		 * the column NONE instead.
		 */
		private t insets = columnInsets != null ? columnInsets : NONE;
		private final ArrayList columns = new ArrayList();

		_o(Object owner) {
			this.owner = owner;
			// Raises the default width to the minimum. For example, a default of 5 with a minimum
			// of 10 gives 10.
			width = Math.max(width, minimumWidth);
		}

		public double n() {
			return width;
		}

		public void d(double width) {
			// A width below the minimum is stored as the minimum. The table's box is then
			// refitted.
			this.width = Math.max(width, minimumWidth);
			fit();
		}

		public double o() {
			return minimumWidth;
		}

		public void e(double minimumWidth) {
			this.minimumWidth = minimumWidth;
			// Reapplies the current width. Raising the minimum above the width widens the column,
			// but lowering it never shrinks the column back.
			d(width);
		}

		public t d() {
			return insets;
		}

		public void b(t insets) {
			// No fit() is called, since fit() reads only the table's insets. For a column that
			// holds nested ones, this must not be null: x() reads insets.e.
			this.insets = insets;
		}

		public List m() {
			return columns;
		}

		public _o l() {
			_o column = new _o(this);
			// No fit() is called, since fit() sums only the top-level columns.
			columns.add(column);
			return column;
		}

		// the left side, relative to the table's box
		double x() {
			// The owner is either a column or the table; anything else is treated as the table.
			List siblings = owner instanceof _o ? ((_o) owner).columns : table.columns;
			double x = owner instanceof _o ? ((_o) owner).x() + ((_o) owner).insets.e : table.insets.e;
			for (Iterator it = siblings.iterator(); it.hasNext();) {
				_o column = (_o) it.next();
				if (column == this)
					break;
				x += column.width;
			}
			return x;
		}
	}

	/**
	 * A row: its height z() (at least bb()), its insets d() and the rows nested in it.
	 */
	public class _p implements _n {
		private final Object owner;
		private double height = rowHeight, minimumHeight = minimumRowHeight;
		/**
		 * A null set through f(insets) gives the row NONE.
		 */
		private t insets = rowInsets != null ? rowInsets : NONE;
		private final ArrayList rows = new ArrayList();

		_p(Object owner) {
			this.owner = owner;
			// Like a column: the default height is raised to the minimum.
			height = Math.max(height, minimumHeight);
		}

		public double z() {
			return height;
		}

		public void f(double height) {
			this.height = Math.max(height, minimumHeight);
			fit();
		}

		public double bb() {
			return minimumHeight;
		}

		public void g(double minimumHeight) {
			this.minimumHeight = minimumHeight;
			// Reapplies the height, so a raised minimum grows the row.
			f(height);
		}

		public t d() {
			return insets;
		}

		public void b(t insets) {
			// Like column insets: no fit(), and the value must not be null for a row with nested
			// rows, because y() reads insets.f.
			this.insets = insets;
		}

		public List h() {
			return rows;
		}

		public _p j() {
			_p row = new _p(this);
			// No fit() is called; only top-level rows count.
			rows.add(row);
			return row;
		}

		// the top side, relative to the table's box
		double y() {
			List siblings = owner instanceof _p ? ((_p) owner).rows : table.rows;
			double y = owner instanceof _p ? ((_p) owner).y() + ((_p) owner).insets.f : table.insets.f;
			for (Iterator it = siblings.iterator(); it.hasNext();) {
				_p row = (_p) it.next();
				if (row == this)
					break;
				y += row.height;
			}
			return y;
		}
	}

	// a label's place on a column or a row: which one, inside the table or out, and where along it
	private static final class Place {
		/**
		 * Either an _o, an _p, or null. The default parameter has null, which spans the whole
		 * node.
		 */
		final Object band;
		final boolean inside;
		final double position;

		Place(Object band, boolean inside, double position) {
			this.band = band;
			this.inside = inside;
			this.position = position;
		}
	}

	/**
	 * The node label model that puts a label on a column, centred across it: inside the table at
	 * the vertical position (0 top, 1 bottom) between the borders less the offset, or outside
	 * above it (position below 0.5) or below it. The parameter is made by b(column, inside,
	 * position) and read by c(label), d(parameter) and f(parameter).
	 */
	public static class _r implements y.h.NodeLabelModel {
		private final double offset;

		public _r(double offset) {
			this.offset = offset;
		}

		public double e() {
			return offset;
		}

		public static Object b(_o column, boolean inside, double verticalPosition) {
			return new Place(column, inside, verticalPosition);
		}

		public static _o c(graph.view.NodeLabel label) {
			return (_o) ((Place) label.getModelParameter()).band;
		}

		public static boolean d(Object parameter) {
			return ((Place) parameter).inside;
		}

		public static double f(Object parameter) {
			return ((Place) parameter).position;
		}

		public Object defaultParameter() {
			return new Place(null, true, 0);
		}

		public OrientedRectangle createBox(Size size, NodeLayout node, Object parameter) {
			Place place = (Place) parameter;
			_o column = (_o) place.band;
			// For example, with node x 0, column x() 100, width 80 and label width 20, the box
			// starts at 100 + 30 = 130.
			double x = node.getX() + (column == null ? 0 : column.x()), w = column == null ? node.getWidth() : column.width;
			return new OrientedBox(x + (w - size.width) / 2, along(node.getY(), node.getHeight(), size.height, offset, place), size.width, size.height);
		}

		public Object createParameter(OrientedRectangle box, NodeLayout node) {
			// Both values are relative to the node.
			double cx = box.getCenter().x - node.getX(), top = box.getBounds().y - node.getY();
			_o found = null;
			// The node must be an i, or this cast throws. Only top-level columns are searched.
			List columns = ((i) node).table.columns;
			for (Iterator it = columns.iterator(); it.hasNext();) {
				_o column = (_o) it.next();
				// The first column is kept until a later one starts at or left of the centre. This
				// yields the last column whose left side is not right of the centre, or the first
				// column when the centre is left of all. With no columns it yields null.
				if (found == null || cx >= column.x())
					found = column;
			}
			// A box lying fully within the node's height reads as inside.
			return new Place(found, inside(top, node.getHeight(), box.getBounds().height), position(top, node.getHeight(), box.getBounds().height, offset));
		}

		public PointList createCandidates(LabelSpec label, NodeLayout node) {
			return LabelModel.candidateAt(this, label, node);
		}
	}

	/**
	 * The node label model that puts a label on a row, centred along it: inside the table at the
	 * horizontal position (0 left, 1 right) between the borders less the offset, or outside left
	 * of it (position below 0.5) or right of it. The parameter is made by b(row, inside, position)
	 * and read by b(label), d(parameter) and e(parameter).
	 */
	public static class _q implements y.h.NodeLabelModel {
		private final double offset;

		public _q(double offset) {
			this.offset = offset;
		}

		public double e() {
			return offset;
		}

		public static Object b(_p row, boolean inside, double horizontalPosition) {
			return new Place(row, inside, horizontalPosition);
		}

		public static _p b(graph.view.NodeLabel label) {
			return (_p) ((Place) label.getModelParameter()).band;
		}

		public static boolean d(Object parameter) {
			return ((Place) parameter).inside;
		}

		public static double e(Object parameter) {
			return ((Place) parameter).position;
		}

		public Object defaultParameter() {
			return new Place(null, true, 0);
		}

		public OrientedRectangle createBox(Size size, NodeLayout node, Object parameter) {
			Place place = (Place) parameter;
			_p row = (_p) place.band;
			double y = node.getY() + (row == null ? 0 : row.y()), h = row == null ? node.getHeight() : row.height;
			return new OrientedBox(along(node.getX(), node.getWidth(), size.width, offset, place), y + (h - size.height) / 2, size.width, size.height);
		}

		public Object createParameter(OrientedRectangle box, NodeLayout node) {
			// Both values are relative to the node.
			double cy = box.getCenter().y - node.getY(), left = box.getBounds().x - node.getX();
			_p found = null;
			// This works like _r: the node must be an i, and only top-level rows are searched.
			List rows = ((i) node).table.rows;
			for (Iterator it = rows.iterator(); it.hasNext();) {
				_p row = (_p) it.next();
				if (found == null || cy >= row.y())
					found = row;
			}
			// A box lying fully within the node's width reads as inside.
			return new Place(found, inside(left, node.getWidth(), box.getBounds().width), position(left, node.getWidth(), box.getBounds().width, offset));
		}

		public PointList createCandidates(LabelSpec label, NodeLayout node) {
			return LabelModel.candidateAt(this, label, node);
		}
	}

	// where a label of the length goes along the side of the node from start on, for the place
	private static double along(double start, double length, double size, double offset, Place place) {
		// Inside, with start 0, length 100, size 20, offset 5 and position 0.5, the result is 5 +
		// 0.5 * 70 = 40. A label too large for the room sits at start + offset.
		if (place.inside)
			return start + offset + place.position * Math.max(0, length - size - 2 * offset);
		// Outside, the same numbers give -25 for a position below 0.5, and 105 otherwise.
		return place.position < 0.5 ? start - offset - size : start + length + offset;
	}

	private static boolean inside(double from, double length, double size) {
		return from >= 0 && from + size <= length;
	}

	/**
	 * This is the inverse of along for inside places. With from 40, length 100, size 20 and offset
	 * 5, the result is 35 / 70 = 0.5. A box before the start clamps to 0, and one past the end
	 * clamps to 1, which along reads back as the same outer side.
	 */
	private static double position(double from, double length, double size, double offset) {
		double room = length - size - 2 * offset;
		return room <= 0 ? 0 : Math.max(0, Math.min(1, (from - offset) / room));
	}

	public i() {
	}

	/**
	 * Defaults and autoResize are copied before the bands, so new bands take the copied values,
	 * and each l() and j() fits with the copied setting.
	 */
	protected i(i realizer) {
		super(realizer);
		columnWidth = realizer.columnWidth;
		minimumColumnWidth = realizer.minimumColumnWidth;
		rowHeight = realizer.rowHeight;
		minimumRowHeight = realizer.minimumRowHeight;
		columnInsets = realizer.columnInsets;
		rowInsets = realizer.rowInsets;
		autoResize = realizer.autoResize;
		// Set directly, without fit(), since the final fit() follows.
		table.insets = realizer.table.insets;
		copy(realizer.table.columns, table);
		for (Iterator it = realizer.table.rows.iterator(); it.hasNext();)
			copy((_p) it.next(), table.j());
		// Needed because the copied widths and heights were assigned after l() and j() had already
		// fitted.
		fit();
	}

	private void copy(List columns, _s into) {
		for (Iterator it = columns.iterator(); it.hasNext();) {
			_o column = (_o) it.next(), copy = into.l();
			// Assigned directly, not through d(), so the copied width is kept exactly and no fit()
			// runs per column.
			copy.minimumWidth = column.minimumWidth;
			copy.width = column.width;
			copy.insets = column.insets;
			copy(column.columns, copy);
		}
	}

	private void copy(_p row, _p copy) {
		copy.minimumHeight = row.minimumHeight;
		copy.height = row.height;
		copy.insets = row.insets;
		for (Iterator it = row.rows.iterator(); it.hasNext();)
			copy((_p) it.next(), copy.j());
	}

	public _e vh() {
		return table;
	}

	public double th() {
		return columnWidth;
	}

	/**
	 * Affects only columns created afterwards. Existing columns keep their width. The same holds
	 * for s, r, p, e and f.
	 */
	public void q(double width) {
		columnWidth = width;
	}

	public double oh() {
		return minimumColumnWidth;
	}

	public void s(double width) {
		minimumColumnWidth = width;
	}

	public double lh() {
		return rowHeight;
	}

	public void r(double height) {
		rowHeight = height;
	}

	public double kh() {
		return minimumRowHeight;
	}

	public void p(double height) {
		minimumRowHeight = height;
	}

	public t eh() {
		return columnInsets;
	}

	public void e(t insets) {
		columnInsets = insets;
	}

	public t fh() {
		return rowInsets;
	}

	public void f(t insets) {
		rowInsets = insets;
	}

	public boolean jh() {
		return autoResize;
	}

	public void t(boolean autoResize) {
		this.autoResize = autoResize;
		// Turning this on fits the box at once. Turning it off leaves the box as it is.
		fit();
	}

	// the box takes the width of the columns and the height of the rows, within the table's
	// insets
	private void fit() {
		if (!autoResize)
			return;
		// For example, insets of 5 on every side, columns 100 and 80, and rows of 60 and 60 give
		// 190 by 130. Nested columns and rows are not summed, and with no bands only the insets
		// count.
		double width = table.insets.e + table.insets.d, height = table.insets.f + table.insets.c;
		for (Iterator it = table.columns.iterator(); it.hasNext();)
			width += ((_o) it.next()).width;
		for (Iterator it = table.rows.iterator(); it.hasNext();)
			height += ((_p) it.next()).height;
		setSize(width, height);
	}

	public graph.view.NodeRealizer createCopy() {
		return new i(this);
	}
}
