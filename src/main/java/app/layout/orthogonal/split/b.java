package app.layout.orthogonal.split;

/**
 * The flag the loops of this package read: set, they stop early. It stays false.
 */
class b {
  static boolean p;
}
