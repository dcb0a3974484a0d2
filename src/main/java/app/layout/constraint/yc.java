package app.layout.constraint;

/**
 * A path the search found, under the obfuscated name.
 */
abstract class yc {
}
