package graph.view;

import java.awt.BasicStroke;
import java.util.HashMap;

/**
 * A stroke of a whole width and a style: 0 solid, 1 dashed, 2 dotted, 3 dash-dotted (other styles
 * draw solid). The line types of one width and style are shared.
 */
public class LineType extends BasicStroke {
	private static final float[][] DASHES = { null, { 10, 5 }, { 2, 3 }, { 10, 5, 2, 5 } };
	private static final HashMap types = new HashMap();
	/**
	 * Declared after DASHES and types, which the static initialisers must create first.
	 */
	static final LineType LINE_1 = getLineType(1, (byte) 0);

	private final byte style;

	private LineType(int width, byte style, float[] dash) {
		super(width, CAP_SQUARE, JOIN_MITER, 10, dash, 0);
		this.style = style;
	}

	public byte getLineStyle() {
		return style;
	}

	// the line type of the width and style; dashes grow with the width
	public static LineType getLineType(int width, byte style) {
		// Width and style form the cache key, for example "2/1".
		String key = width + "/" + style;
		LineType type = (LineType) types.get(key);
		if (type == null) {
			// The shared pattern is cloned before scaling; style 1 at width 3 gives dashes of 30
			// and 15.
			float[] dash = style > 0 && style < DASHES.length ? DASHES[style].clone() : null;
			for (int i = 0; dash != null && i < dash.length; i++)
				dash[i] *= width;
			types.put(key, type = new LineType(width, style, dash));
		}
		return type;
	}
}
