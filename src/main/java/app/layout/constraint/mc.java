package app.layout.constraint;

import java.util.List;

/**
 * The info of an edge under the obfuscated names, as the router's settings give it: f() and j()
 * the least length of the first and of the last segment, e() the spacing, d() the least distance
 * from a corner of an end node, c() how the path is to move on (0 any way; 1 monotone along x, 2
 * along y, 3 both), i() the penalties, h() whether an edge between a group and a node in it is
 * routed inside the group, g() the points it is to pass; each with its setter. EdgeInfo implements
 * it. The bundling wraps the info of a grouped edge (EdgeBundler): a wrapper reports the group's
 * lengths and keeps those of the info it wraps, so setting the lengths, b(double) and e(double),
 * is only the info's own.
 */
abstract class mc {
	abstract double f();

	/**
	 * Does nothing here, so a set has effect only where a subclass overrides it.
	 */
	void b(double length) {
	}

	abstract double j();

	/**
	 * Does nothing here, so a set has effect only where a subclass overrides it.
	 */
	void e(double length) {
	}

	abstract double e();

	abstract void c(double spacing);

	abstract double d();

	abstract void d(double distance);

	/**
	 * The values combine as bits: 3 is 1 and 2 together.
	 */
	abstract byte c();

	abstract void b(byte monotony);

	abstract m i();

	abstract void b(m penalties);

	abstract boolean h();

	abstract void b(boolean groupInside);

	abstract List g();

	abstract void b(List points);
}
