package app.layout.constraint;

import java.util.List;

/**
 * A path the search found, under the obfuscated names; PathSegment implements it: b() its steps,
 * b(i) the step at i, b(i, step) sets it, b(step) its index, d() the number of steps.
 */
abstract class yc {
	abstract List b();

	abstract v b(int index);

	abstract void b(int index, v step);

	abstract int b(v step);

	abstract int d();
}
