package y.io;

import java.io.IOException;

/**
 * Thrown when a stream holds data in a format version the reader does not know.
 */
public class VersionException extends IOException {
}
