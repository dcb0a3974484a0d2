package y.i.c.e;

import y.view.kd;

/**
 * Writes the defaults of a view graph (key viewdefaults, for the graph): the realizers its new
 * nodes and edges copy, in DefaultNodeRealizer and DefaultEdgeRealizer.
 */
public class kb extends ab {
	public kb() {
		super("viewdefaults");
	}

	public void d(y.i.c.c.e context) throws y.i.c.c.c {
		kd view = (kd) context.e();
		y.i.c.c.i writer = context.c();
		// Each default is wrapped in an element of its own name, which db looks up when reading.
		writer.d("DefaultNodeRealizer", rb.NS);
		context.c(view.xc());
		writer.d();
		writer.d("DefaultEdgeRealizer", rb.NS);
		context.c(view.dd());
		writer.d();
	}
}
