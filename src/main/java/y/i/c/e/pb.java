package y.i.c.e;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import y.view.NodeRealizer;
import y.view.realizers.ShapeGroupRealizer;

/**
 * Writes and reads shape group realizers (element ShapeGroupNode): a group node with the type of
 * its shape (Shape type).
 */
public class pb extends o {
	public String b() {
		return "ShapeGroupNode";
	}

	public Class c() {
		return ShapeGroupRealizer.class;
	}

	public void c(NodeRealizer realizer, y.i.c.c.i writer, y.i.c.c.e context) throws y.i.c.c.c {
		// The group's state, closed and insets comes first; Shape follows.
		super.c(realizer, writer, context);
		writer.d("Shape", NS).b("type", (int) ((ShapeGroupRealizer) realizer).getShapeType()).d();
	}

	public void b(NodeRealizer realizer, Node element, y.i.c.b.c context) throws y.i.c.b.ab {
		super.b(realizer, element, context);
		Node shape = y.i.c.b.g.c(element, "Shape", NS);
		// Without a Shape element the realizer keeps its own type; the type is parsed back as a
		// byte.
		if (shape != null)
			((ShapeGroupRealizer) realizer).setShapeType(Byte.parseByte(((Element) shape).getAttribute("type")));
	}
}
