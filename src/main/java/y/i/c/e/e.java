package y.i.c.e;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;

import javax.swing.ImageIcon;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import graph.view.YLabel;
import y.view.NodeLabel;

/**
 * Reads node labels (element NodeLabel, as mb writes them): c(context, element) makes the label,
 * c(context, element, label) reads the element into it, b(context, element, label) its place. The
 * _d registered in the read context is told of each label before it is given its configuration.
 */
public class e implements y.i.c.b.n {
	static final String NS = rb.NS;

	/**
	 * Told of each node label read, before it is given its configuration.
	 */
	public interface _d {
		void b(NodeLabel label, Node node, y.i.c.b.c context);
	}

	public void b(y.i.c.b.f event) throws y.i.c.b.ab {
		Node node = event.b();
		// Anything but a NodeLabel element in the label namespace is left unhandled for other
		// readers.
		if (node.getNodeType() != Node.ELEMENT_NODE || !"NodeLabel".equals(node.getLocalName()) || !NS.equals(node.getNamespaceURI()))
			return;
		NodeLabel label = c(event.f(), node);
		c(event.f(), node, label);
		event.b(label);
	}

	protected NodeLabel c(y.i.c.b.c context, Node element) {
		return new NodeLabel();
	}

	protected void c(y.i.c.b.c context, Node element, NodeLabel label) throws y.i.c.b.ab {
		// The listener runs before the attributes and configuration are read, so it sees a fresh
		// label.
		_d check = (_d) context.b(_d.class);
		if (check != null)
			check.b(label, element, context);
		b((YLabel) label, (Element) element, context);
		String configuration = ((Element) element).getAttribute("configuration");
		if (configuration.length() > 0)
			label.setConfiguration(configuration);
		b(context, element, label);
	}

	// the attributes of every label, and its text
	static void b(YLabel label, Element element, y.i.c.b.c context) throws y.i.c.b.ab {
		// Only the literal false hides a label; a missing attribute leaves it visible.
		label.setVisible(!"false".equals(element.getAttribute("visible")));
		// The font is replaced only when fontFamily is present, and then fontStyle and fontSize
		// must be numbers or parsing throws.
		if (element.hasAttribute("fontFamily"))
			label.setFont(new Font(element.getAttribute("fontFamily"), Integer.parseInt(element.getAttribute("fontStyle")),
					Integer.parseInt(element.getAttribute("fontSize"))));
		if (element.hasAttribute("textColor")) {
			Color color = rb.c(element.getAttribute("textColor"));
			label.setTextColor(color);
		}
		x resources = (x) context.b(x.class);
		// An icon needs a resource reader in the context; without one the attribute is ignored, as
		// is a resource that is not an Image.
		if (element.hasAttribute("icon") && resources != null) {
			Object image = resources.b(element.getAttribute("icon"), ib._g.j(), Image.class, context);
			if (image instanceof Image)
				label.setIcon(new ImageIcon((Image) image));
		}
		if (element.hasAttribute("autoSizePolicy"))
			label.setSizePolicy(Byte.parseByte(element.getAttribute("autoSizePolicy")));
		StringBuilder text = new StringBuilder();
		// Text and CDATA children are joined in order, skipping child elements such as LabelModel,
		// then trimmed before decoding.
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
			if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE)
				text.append(child.getNodeValue());
		y.i.c.g decoder = (y.i.c.g) context.b(y.i.c.g.class);
		label.setText(decoder == null ? text.toString().trim() : decoder.b(text.toString().trim(), context));
	}

	protected void b(y.i.c.b.c context, Node element, NodeLabel label) throws y.i.c.b.ab {
		String model = ((Element) element).getAttribute("modelName");
		// A custom label whose model cannot be read keeps its current model and parameter.
		if ("custom".equals(model)) {
			Object read = d.content(element, "LabelModel", y.h.NodeLabelModel.class, context);
			if (!(read instanceof y.h.NodeLabelModel))
				return;
			Object parameter = d.content(element, "ModelParameter", Object.class, context);
			label.setModelAndParameter((y.h.NodeLabelModel) read, parameter != null ? parameter : ((y.h.NodeLabelModel) read).getDefaultParameter());
			return;
		}
		// Names map back to their Byte keys; an unknown model name or position leaves the current
		// setting.
		Object type = mb.key(NodeLabel.getModelNames(), model);
		if (type != null)
			label.setModelType(((Byte) type).byteValue());
		Object position = mb.key(NodeLabel.getPositionNames(), ((Element) element).getAttribute("modelPosition"));
		if (position != null)
			label.setPlacement(((Byte) position).byteValue());
	}

	/**
	 * Reads the node label models of y.h and the offsets of free labels, as mb._b writes them.
	 */
	public static final class _b implements y.i.c.b.n {
		public void b(y.i.c.b.f event) {
			mb.PLACES.b(event);
			if (!event.d())
				mb.FREE.b(event);
			if (!event.d())
				mb.OFFSET.b(event);
		}
	}
}
