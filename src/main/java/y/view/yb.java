package y.view;

/**
 * A list of bends under the obfuscated names, as edge realizers keep theirs: zf() a cursor over
 * them.
 */
public class yb extends graph.view.BendList {
	public vc zf() {
		return bends();
	}
}
