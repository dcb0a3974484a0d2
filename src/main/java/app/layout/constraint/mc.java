package app.layout.constraint;

import java.util.List;

/**
 * The settings of an edge as the obfuscated parts see them; EdgeInfo implements them: the
 * smallest lengths of its first (f) and last (j) segment, the distances it keeps to nodes (e) and
 * to edges (d), the axes its path keeps monotone along (c), its costs (i), whether its ends sit
 * at the centre lines (h), and the bends it is to keep (g).
 */
abstract class mc {
	abstract double f();

	abstract double j();

	abstract double e();

	abstract double d();

	abstract byte c();

	abstract m i();

	abstract void c(double length);

	abstract void d(double length);

	abstract void b(byte axes);

	abstract void b(m costs);

	abstract boolean h();

	abstract void b(boolean centered);

	abstract List g();

	abstract void b(List bends);
}
