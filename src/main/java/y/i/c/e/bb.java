package y.i.c.e;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import y.view.EdgeRealizer;
import y.view.GenericEdgeRealizer;

/**
 * Writes and reads generic edge realizers (element GenericEdge): besides the state of every
 * realizer, the name of its configuration (attribute configuration). Reading hands the element and
 * the realizer to the _b registered in the read context, if any, before binding the realizer to
 * the configuration of that name.
 */
public class bb extends t {
	/**
	 * Told of each generic edge realizer read, before it is bound to its configuration.
	 */
	public interface _b {
		void b(Node node, GenericEdgeRealizer realizer, y.i.c.b.c context);
	}

	public String b() {
		return "GenericEdge";
	}

	public Class c() {
		return graph.view.GenericEdgeRealizer.class;
	}

	public void b(EdgeRealizer realizer, y.i.c.c.i writer, y.i.c.c.e context) throws y.i.c.c.c {
		super.b(realizer, writer, context);
		String configuration = ((graph.view.GenericEdgeRealizer) realizer).getConfiguration();
		// A null configuration writes no attribute, which reading sees as empty and skips.
		if (configuration != null)
			writer.c("configuration", configuration);
	}

	public void b(EdgeRealizer realizer, Node element, y.i.c.b.c context) throws y.i.c.b.ab {
		// The listener sees the element and realizer before the configuration is set and before
		// the common realizer state is read.
		_b check = (_b) context.b(_b.class);
		if (check != null)
			check.b(element, (GenericEdgeRealizer) realizer, context);
		String configuration = ((Element) element).getAttribute("configuration");
		// An absent attribute reads as an empty string, which leaves the realizer's configuration
		// as it was.
		if (configuration.length() > 0)
			((graph.view.GenericEdgeRealizer) realizer).setConfiguration(configuration);
		super.b(realizer, element, context);
	}
}
