package y.h.h;

/**
 * The cursor over faces under the name of this package.
 */
public interface ab extends y.h.hierarchic.ab {
}
