package layout.orthogonal;

/**
 * Debug switch of the constraint layerer.
 */
class ConstraintDebug {
    // read by the loops of the constraint layerer, which stop after one round once it is set;
    // left false
    static boolean debug;
}
