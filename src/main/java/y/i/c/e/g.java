package y.i.c.e;

import org.w3c.dom.Element;

import graph.view.AutoRotationSliderEdgeLabelModel;
import graph.view.EdgeLabel;
import y.layout.PlacementDescriptor;

/**
 * Writes edge labels (element EdgeLabel): the attributes and text of every label (as mb writes
 * them), the model and its parameter in LabelModel and ModelParameter, and the placement a layout
 * should prefer for it in PreferredPlacement, each as the serializers write it. The nested ones
 * write what edge labels hold: _e the auto-rotating slider model and its parameters (by the
 * model's own serializer), _d the model of labels placed by a layout (y.h.pc, element
 * KeptEdgeLabelModel), _c its parameters (KeptEdgeLabelModelParameter: the anchor's offset from
 * the source end dx dy and the up vector upX upY), _b placements (PreferredPlacement along side
 * distance angle).
 */
public class g implements y.i.c.c.r {
	static final String NS = rb.NS;

	public void b(y.i.c.c.b event) throws y.i.c.c.c {
		// Other objects are left unhandled so later serializers can write them.
		if (!(event.f() instanceof EdgeLabel))
			return;
		EdgeLabel label = (EdgeLabel) event.f();
		y.i.c.c.e context = event.b();
		y.i.c.c.i writer = event.c().d("EdgeLabel", NS);
		// Shares the node label writer for attributes and text, so both label kinds are read back
		// through e.b.
		mb.b(label, writer, context);
		// Each nested element is written only when there is a value, so readers must treat both as
		// optional.
		if (label.getLabelModel() != null) {
			writer.d("LabelModel", NS);
			context.c(label.getLabelModel());
			writer.d();
		}
		if (label.getModelParameter() != null) {
			writer.d("ModelParameter", NS);
			context.c(label.getModelParameter());
			writer.d();
		}
		// The placement is written directly inside EdgeLabel, where d looks for a child named
		// PreferredPlacement.
		if (label instanceof y.view.EdgeLabel && ((y.view.EdgeLabel) label).xd() != null)
			context.c(((y.view.EdgeLabel) label).xd());
		writer.d();
		event.b(true);
	}

	public static final class _e implements y.i.c.c.r {
		private final AutoRotationSliderEdgeLabelModel.ModelSerializer serializer = new AutoRotationSliderEdgeLabelModel.ModelSerializer();

		public void b(y.i.c.c.b event) throws y.i.c.c.c {
			serializer.b(event);
		}
	}

	// the layout's label model (y.h.pc) and its parameters, and placements, written and read (d's
	// nested ones read them)
	static final rb KEPT = new rb(y.h.pc.class, "KeptEdgeLabelModel") {
		void b(Object value, y.i.c.c.i out) {
		}

		Object b(Element element) {
			return new y.h.pc();
		}
	};

	/**
	 * The parameter class is taken from a sample instance, as it is only reached through y.h.pc.b.
	 */
	static final rb KEPT_PLACE = new rb(y.h.pc.b(0, 0, 0, -1).getClass(), "KeptEdgeLabelModelParameter") {
		void b(Object value, y.i.c.c.i out) {
			double[] place = y.h.pc.c(value);
			// The order must match y.h.pc.b's arguments when reading: dx, dy, upX, upY.
			out.b("dx", place[0]).b("dy", place[1]).b("upX", place[2]).b("upY", place[3]);
		}

		Object b(Element element) {
			return y.h.pc.b(p.number(element, "dx"), p.number(element, "dy"), p.number(element, "upX"), p.number(element, "upY"));
		}
	};

	static final rb PLACEMENT = new rb(PlacementDescriptor.class, "PreferredPlacement") {
		void b(Object value, y.i.c.c.i out) {
			PlacementDescriptor placement = (PlacementDescriptor) value;
			// along and side are widened to int here and parsed back as bytes, so they must fit in
			// -128..127.
			out.b("along", (int) placement.hd()).b("side", (int) placement.uc()).b("distance", placement.getDistanceToEdge()).b("angle", placement.getAngle());
		}

		Object b(Element element) {
			PlacementDescriptor placement = new PlacementDescriptor();
			placement.setPlacementAlongEdge(Byte.parseByte(element.getAttribute("along")));
			placement.setSideOfEdge(Byte.parseByte(element.getAttribute("side")));
			placement.setDistanceToEdge(p.number(element, "distance"));
			placement.setAngle(p.number(element, "angle"));
			return placement;
		}
	};

	public static final class _d implements y.i.c.c.r {
		public void b(y.i.c.c.b event) {
			KEPT.b(event);
		}
	}

	public static final class _c implements y.i.c.c.r {
		public void b(y.i.c.c.b event) {
			KEPT_PLACE.b(event);
		}
	}

	public static final class _b implements y.i.c.c.r {
		public void b(y.i.c.c.b event) {
			PLACEMENT.b(event);
		}
	}
}
