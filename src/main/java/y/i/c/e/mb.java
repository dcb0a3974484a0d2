package y.i.c.e;

import java.util.Iterator;
import java.util.Map;

import javax.swing.ImageIcon;

import org.w3c.dom.Element;

import graph.view.YLabel;
import y.view.NodeLabel;

/**
 * Writes node labels (element NodeLabel): d(label, writer, context) writes its state, the
 * attributes and text every label has (the static b) and its place: a label whose model is one of
 * the kinds NodeLabel names has the model's name and its position (modelName, modelPosition); any
 * other has modelName custom and its model and parameter, as the serializers write them, in the
 * elements LabelModel and ModelParameter (b(label, writer, context)). _b writes the node label
 * models of y.h that no model type names, and the parameters of free labels.
 */
public class mb implements y.i.c.c.r {
	static final String NS = rb.NS;

	public void b(y.i.c.c.b event) throws y.i.c.c.c {
		if (!(event.f() instanceof NodeLabel))
			return;
		y.i.c.c.i writer = event.c();
		writer.d("NodeLabel", NS);
		d((NodeLabel) event.f(), writer, event.b());
		writer.d();
		event.b(true);
	}

	protected void d(NodeLabel label, y.i.c.c.i writer, y.i.c.c.e context) throws y.i.c.c.c {
		b((YLabel) label, writer, context);
		// Labels with no model type or a free one have no name to write, so they are written as
		// custom with their position model.
		boolean custom = label.getModelType() == NodeLabel.NO_MODEL || label.getModelType() == NodeLabel.FREE;
		// e maps this name back to its Byte type through key(), so the names in the map must stay
		// unique.
		writer.c("modelName", custom ? "custom" : (String) NodeLabel.getModelNames().get(new Byte(label.getModelType())));
		if (!custom)
			writer.c("modelPosition", (String) NodeLabel.getPositionNames().get(new Byte(label.getPlacement())));
		b(label, writer, context);
	}

	// the attributes of every label (visibility, font, color, size policy, configuration, the id of
	// its image among the document's resources), and its text in the form the registered name
	// encoder gives
	static void b(YLabel label, y.i.c.c.i writer, y.i.c.c.e context) {
		// e parses fontStyle and fontSize whenever fontFamily is present, so the three must always
		// be written together.
		writer.b("visible", label.isVisible()).c("fontFamily", label.getFont().getFamily()).b("fontSize", label.getFont().getSize()).b("fontStyle", label.getFont().getStyle())
				.c("textColor", rb.b(label.getTextColor())).b("autoSizePolicy", (int) label.getSizePolicy());
		if (label.getConfigurationName() != null)
			writer.c("configuration", label.getConfigurationName());
		cb resources = (cb) context.b(cb.class);
		// The image goes to the resources and only its id is written; without a resource registry
		// the icon is dropped.
		if (label.icon() instanceof ImageIcon && resources != null)
			writer.c("icon", resources.b(((ImageIcon) label.icon()).getImage(), ib._b.h()).d());
		y.i.c.g encoder = (y.i.c.g) context.b(y.i.c.g.class);
		// The text goes last, as content; e trims it when reading, so surrounding whitespace is
		// not kept.
		writer.b(encoder == null ? label.getText() : encoder.b(label.getText(), context));
	}

	protected void b(NodeLabel label, y.i.c.c.i writer, y.i.c.c.e context) throws y.i.c.c.c {
		// Only custom labels with a position model write LabelModel; named models are restored
		// from modelName alone.
		if (label.getModelType() != NodeLabel.NO_MODEL && label.getModelType() != NodeLabel.FREE || label.getPositionModel() == null)
			return;
		writer.d("LabelModel", NS);
		context.c(label.getPositionModel());
		writer.d();
		if (label.getModelParameter() != null) {
			writer.d("ModelParameter", NS);
			context.c(label.getModelParameter());
			writer.d();
		}
	}

	// the node label models of fixed places (the mask of their places and the border distance) and
	// of free places and its parameters (offsets), written and read (e._b reads them)
	static final rb PLACES = new rb(y.h.zc.class, "PlacesNodeLabelModel") {
		void b(Object value, y.i.c.c.i out) {
			out.b("mask", ((y.h.zc) value).getCandidateMask()).b("distance", ((y.h.zc) value).getBorderDistance());
		}

		Object b(Element element) {
			return new y.h.zc(Integer.parseInt(element.getAttribute("mask")), p.number(element, "distance"));
		}
	};

	static final rb FREE = new rb(y.h.e.class, "FreeNodeLabelModel") {
		void b(Object value, y.i.c.c.i out) {
		}

		Object b(Element element) {
			return new y.h.e();
		}
	};

	static final rb OFFSET = new rb(y.h.e.Offset.class, "FreeNodeLabelModelParameter") {
		void b(Object value, y.i.c.c.i out) {
			out.b("x", ((y.h.e.Offset) value).getX()).b("y", ((y.h.e.Offset) value).getY());
		}

		Object b(Element element) {
			return new y.h.e.Offset(p.number(element, "x"), p.number(element, "y"));
		}
	};

	/**
	 * Writes the node label models of y.h that are not named by a model type, and the offsets of
	 * free labels.
	 */
	public static final class _b implements y.i.c.c.r {
		public void b(y.i.c.c.b event) {
			// Tried in turn until one handles the event, so each value is written by at most one
			// of them.
			PLACES.b(event);
			if (!event.d())
				FREE.b(event);
			if (!event.d())
				OFFSET.b(event);
		}
	}

	// the key of the value in the map
	static Object key(Map map, Object value) {
		// A linear scan: with duplicate values the first key found wins, and a value not in the
		// map gives null.
		for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			if (entry.getValue().equals(value))
				return entry.getKey();
		}
		return null;
	}
}
