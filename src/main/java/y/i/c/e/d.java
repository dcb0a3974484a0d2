package y.i.c.e;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import graph.view.AutoRotationSliderEdgeLabelModel;
import y.view.EdgeLabel;

/**
 * Reads edge labels (element EdgeLabel, as g writes them). The _f registered in the read context
 * is told of each label before it is given its configuration. The nested ones read what the
 * nested ones of g write: _b the auto-rotating slider model and its parameters, _e the model of
 * labels placed by a layout, _c its parameters, _g placements.
 */
public class d implements y.i.c.b.n {
	static final String NS = rb.NS;

	/**
	 * Told of each edge label read, before it is given its configuration.
	 */
	public interface _f {
		void b(EdgeLabel label, Node node, y.i.c.b.c context);
	}

	public void b(y.i.c.b.f event) throws y.i.c.b.ab {
		Node node = event.b();
		// Anything but an EdgeLabel element in the label namespace is left unhandled for other
		// readers.
		if (node.getNodeType() != Node.ELEMENT_NODE || !"EdgeLabel".equals(node.getLocalName()) || !NS.equals(node.getNamespaceURI()))
			return;
		y.i.c.b.c context = event.f();
		EdgeLabel label = new EdgeLabel();
		// The listener runs before the shared label attributes and the configuration are read, so
		// it sees a fresh label.
		_f check = (_f) context.b(_f.class);
		if (check != null)
			check.b(label, node, context);
		e.b(label, (Element) node, context);
		String configuration = ((Element) node).getAttribute("configuration");
		if (configuration.length() > 0)
			label.setConfiguration(configuration);
		// A model that is no edge label model is ignored and the label keeps its own; a missing
		// parameter falls back to the model's default.
		Object model = content(node, "LabelModel", Object.class, context);
		if (model instanceof y.h.EdgeLabelModel) {
			Object parameter = content(node, "ModelParameter", Object.class, context);
			label.setLabelModel((y.h.EdgeLabelModel) model, parameter != null ? parameter : ((y.h.EdgeLabelModel) model).getDefaultParameter());
		}
		Node placement = y.i.c.b.g.c(node, "PreferredPlacement", NS);
		if (placement != null)
			label.c((y.h.b_2) context.b(context, placement, y.h.b_2.class));
		event.b(label);
	}

	// what the first element inside the child of the name holds, read by the deserializers as the type
	static Object content(Node node, String name, Class type, y.i.c.b.c context) throws y.i.c.b.ab {
		Node child = y.i.c.b.g.c(node, name, NS);
		// Null when the child or its first element is missing, which callers treat as absent and
		// fall back to defaults.
		return child == null || y.i.c.b.g.b(child) == null ? null : context.b(context, y.i.c.b.g.b(child), type);
	}

	public static final class _b implements y.i.c.b.n {
		private final AutoRotationSliderEdgeLabelModel.ModelSerializer deserializer = new AutoRotationSliderEdgeLabelModel.ModelSerializer();

		public void b(y.i.c.b.f event) throws y.i.c.b.ab {
			deserializer.b(event);
		}
	}

	public static final class _e implements y.i.c.b.n {
		public void b(y.i.c.b.f event) {
			g.KEPT.b(event);
		}
	}

	public static final class _c implements y.i.c.b.n {
		public void b(y.i.c.b.f event) {
			g.KEPT_PLACE.b(event);
		}
	}

	public static final class _g implements y.i.c.b.n {
		public void b(y.i.c.b.f event) {
			g.PLACEMENT.b(event);
		}
	}
}
