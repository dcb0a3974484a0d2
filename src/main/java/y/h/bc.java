package y.h;

import y.j.m;

/**
 * A candidate place of an edge label under the obfuscated names: kd() its box, sd() the model
 * parameter that gives it.
 */
public interface bc {
	m kd();

	/**
	 * sd() is the parameter that, given to the model, yields the box kd().
	 */
	Object sd();
}
