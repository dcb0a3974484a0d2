package y.layout;

import java.util.HashMap;
import java.util.Iterator;

import y.base.DataMap;
import y.base.EdgeCursor;

/**
 * Hands the edge labels to a layout in its terms: beforeLayout puts the translated preferred
 * placement into each label's data under LabelLayoutKeys.EDGE_LABEL_LAYOUT_KEY, afterLayout puts
 * the original ones back; other labels there carry no preferred placement and are left alone. By
 * itself the translation keeps a placement as it is.
 */
public class LabelLayoutTranslator {
	private final HashMap originals = new HashMap();

	public void beforeLayout(LayoutGraph graph) {
		// A graph without this map is left as it is.
		DataMap labels = graph.getDataProvider(LabelLayoutKeys.EDGE_LABEL_LAYOUT_KEY);
		if (labels == null)
			return;
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
			Object[] data = (Object[]) labels.get(ec.edge());
			// An edge may have no array; a null array is skipped.
			for (int i = 0; data != null && i < data.length; i++) {
				if (!(data[i] instanceof LabelLayoutData))
					continue;
				LabelLayoutData label = (LabelLayoutData) data[i];
				// The original is kept per label so that afterLayout can restore it.
				originals.put(label, label.getPreferredPlacement());
				label.setPreferredPlacement(translatePreferredPlacement(label.getPreferredPlacement()));
			}
		}
	}

	public void afterLayout(LayoutGraph graph) {
		for (Iterator it = originals.keySet().iterator(); it.hasNext();) {
			LabelLayoutData data = (LabelLayoutData) it.next();
			data.setPreferredPlacement((PlacementDescriptor) originals.get(data));
		}
		// Clearing leaves the translator ready for the next layout.
		originals.clear();
	}

	protected PlacementDescriptor translatePreferredPlacement(PlacementDescriptor placement) {
		// A subclass overrides this to change what the layout sees; afterLayout restores the
		// original either way.
		return new PlacementDescriptor(placement);
	}
}
