package y.layout;

import y.geom.OrientedRectangle;

/**
 * A label that label candidates are made for, as the placement sets it: its place in its model and
 * its box.
 */
public interface Owner {
	void setParameter(Object parameter);

	void setBox(OrientedRectangle box);
}
