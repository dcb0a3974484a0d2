package y.i.c;

import java.util.Base64;

/**
 * Base64, for binary data written as text.
 */
public class k {
	public static String b(byte[] data) {
		// The basic encoder writes one line with no line breaks.
		return Base64.getEncoder().encodeToString(data);
	}

	// line breaks and other white space in the text are skipped
	public static byte[] b(String text) {
		return Base64.getMimeDecoder().decode(text);
	}
}
