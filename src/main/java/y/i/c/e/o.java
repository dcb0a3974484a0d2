package y.i.c.e;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import y.geom.NodeInsets;
import y.view.NodeRealizer;
import y.view.realizers.GroupNodeRealizer;

/**
 * Writes and reads group node realizers (element GroupNode): besides the state of a generic node,
 * whether it is closed (State closed) and its border and minimal insets (BorderInsets,
 * MinimalInsets, each holding the insets as written by the serializers).
 */
public class o extends z {
	public String b() {
		return "GroupNode";
	}

	public Class c() {
		return GroupNodeRealizer.class;
	}

	public void c(NodeRealizer realizer, y.i.c.c.i writer, y.i.c.c.e context) throws y.i.c.c.c {
		super.c(realizer, writer, context);
		GroupNodeRealizer group = (GroupNodeRealizer) realizer;
		// closed records isCollapsed() and is read back through setCollapsed().
		writer.d("State", NS).b("closed", group.isCollapsed()).d();
		writer.d("BorderInsets", NS);
		// Insets go through the context's serializers, so any insets serializer registered there
		// writes them.
		context.c(group.getBorderInsets());
		writer.d();
		writer.d("MinimalInsets", NS);
		context.c(group.getMinimalInsets());
		writer.d();
	}

	public void b(NodeRealizer realizer, Node element, y.i.c.b.c context) throws y.i.c.b.ab {
		super.b(realizer, element, context);
		GroupNodeRealizer group = (GroupNodeRealizer) realizer;
		// Every part is optional on read: a missing element leaves the realizer's own value.
		// Anything but "true" (in any case) reads as open.
		Node state = y.i.c.b.g.c(element, "State", NS);
		if (state != null)
			group.setCollapsed(Boolean.valueOf(((Element) state).getAttribute("closed")).booleanValue());
		Node insets = y.i.c.b.g.c(element, "BorderInsets", NS);
		// A BorderInsets element for which y.i.c.b.g.b finds nothing is skipped, keeping the
		// current insets.
		if (insets != null && y.i.c.b.g.b(insets) != null)
			group.setBorderInsets((NodeInsets) context.b(context, y.i.c.b.g.b(insets), NodeInsets.class));
		insets = y.i.c.b.g.c(element, "MinimalInsets", NS);
		if (insets != null && y.i.c.b.g.b(insets) != null)
			group.setMinimalInsets((NodeInsets) context.b(context, y.i.c.b.g.b(insets), NodeInsets.class));
	}
}
