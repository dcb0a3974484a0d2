package y.i;

/**
 * Escapes text for XML: g(text) writes each character XML 1.0 cannot hold (control characters
 * other than tab, line feed and carriage return) and the escape character % as %XX (hex); f(text)
 * reads it back.
 */
public class g {
	public static String g(String text) {
		StringBuilder result = new StringBuilder(text.length());
		for (int k = 0; k < text.length(); k++) {
			char ch = text.charAt(k);
			// % is escaped too, so f can tell escapes from literal text: "50%" becomes "50%25",
			// char 1 becomes "%01".
			if (ch == '%' || ch < 0x20 && ch != '\t' && ch != '\n' && ch != '\r')
				result.append('%').append(Character.forDigit(ch >> 4, 16)).append(Character.forDigit(ch & 15, 16));
			else
				result.append(ch);
		}
		return result.toString();
	}

	public static String f(String text) {
		StringBuilder result = new StringBuilder(text.length());
		for (int k = 0; k < text.length(); k++) {
			char ch = text.charAt(k);
			// A % must be followed by two hex digits; any other pair throws NumberFormatException.
			if (ch == '%' && k + 2 < text.length()) {
				result.append((char) Integer.parseInt(text.substring(k + 1, k + 3), 16));
				k += 2;
			} else
				result.append(ch);
		}
		return result.toString();
	}
}
