package graph.view;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import y.base.Cursor;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.Node;
import y.base.Node2;
import y.base.NodeList;
import y.geom.Point;
import y.geom.Point2D2;
import y.h.EdgeLabelLayout;
import y.h.NodeLabelLayout;
import y.layout.Bends;
import y.layout.LayoutGraph;
import y.layout.NodeLayout;
import y.view.PolyLineEdgeRealizer;
import y.view.ShapeNodeRealizer;
import y.view.realizers.CursorHandler;

/**
 * A layout graph whose nodes and edges carry realizers: a node's realizer is its box, an edge's
 * realizer its path, so layouters run on the view directly. A new node or edge gets a copy of the
 * default realizer. Listeners hear of changes to its labels as property changes; between
 * beginUpdate and endUpdate they hear of them at the end. Selection lives in the realizers, their
 * bends, labels and ports; what is shown can be selected.
 */
public class GraphView extends LayoutGraph {
	private NodeRealizer defaultNodeRealizer = new ShapeNodeRealizer();
	private EdgeRealizer defaultEdgeRealizer = new PolyLineEdgeRealizer();
	/**
	 * The getters give null for a node or edge that has no entry here.
	 */
	private final HashMap nodeRealizers = new HashMap();
	private final HashMap edgeRealizers = new HashMap();
	private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);
	private final ArrayList viewListeners = new ArrayList();
	private final ArrayList selectionListeners = new ArrayList();
	// the components that show the graph
	final ArrayList views = new ArrayList();
	/**
	 * The depth of nested beginUpdate calls; events are held while it is above 0.
	 */
	private int updates;
	private final ArrayList heldEvents = new ArrayList();
	// copies of edge realizers taken before an edit, by edge
	private final HashMap backup = new HashMap();

	public Node2 createNode() {
		// The default is copied, so nodes never share a realizer with it or with each other.
		return createNode(defaultNodeRealizer.createCopy());
	}

	// a node that gets the realizer itself, not a copy
	public Node2 createNode(NodeRealizer realizer) {
		Node2 node = super.createNode();
		// The realizer is tied to this node; giving the same realizer to a second node would leave
		// it pointing at the second.
		realizer.node = node;
		nodeRealizers.put(node, realizer);
		return node;
	}

	public Edge createEdge(Node source, Node target) {
		Edge edge = super.createEdge(source, target);
		// Each edge gets its own copy, so changing one path leaves the default and the other edges
		// as they are.
		EdgeRealizer realizer = defaultEdgeRealizer.createCopy();
		realizer.edge = edge;
		edgeRealizers.put(edge, realizer);
		return edge;
	}

	// new edges get copies of this realizer
	public void setDefaultEdgeRealizer(EdgeRealizer realizer) {
		// Not copied here, so later changes to it reach edges created after those changes but not
		// edges created before.
		defaultEdgeRealizer = realizer;
	}

	public EdgeRealizer getDefaultEdgeRealizer() {
		return defaultEdgeRealizer;
	}

	// new nodes get copies of this realizer
	public void setDefaultNodeRealizer(NodeRealizer realizer) {
		// Not copied here, so later changes to it reach nodes created after those changes but not
		// nodes created before.
		defaultNodeRealizer = realizer;
	}

	public NodeRealizer getDefaultNodeRealizer() {
		return defaultNodeRealizer;
	}

	public NodeRealizer getNodeRealizer(Node node) {
		return (NodeRealizer) nodeRealizers.get(node);
	}

	public EdgeRealizer getEdgeRealizer(Edge edge) {
		return (EdgeRealizer) edgeRealizers.get(edge);
	}

	public NodeRealizer getRealizer(Node node) {
		return getNodeRealizer(node);
	}

	public EdgeRealizer getRealizer(Edge edge) {
		return getEdgeRealizer(edge);
	}

	// the ends of the edge's path in view coordinates (the layout graph's getSourcePoint(Object)
	// gives them relative to the node centres)
	public Point2D2 getSourcePoint(Edge edge) {
		return getSourcePointAbs(edge);
	}

	public Point2D2 getTargetPoint(Edge edge) {
		return getTargetPointAbs(edge);
	}

	public void setSourcePoint(Edge edge, Point p) {
		setSourcePointAbs(edge, p);
	}

	public void setTargetPoint(Edge edge, Point p) {
		setTargetPointAbs(edge, p);
	}

	// keeps copies of the edges' realizers while an edit changes them
	public void backupRealizers(EdgeCursor edges) {
		// A second backup of an edge replaces its first copy. The cursor is at its end afterwards.
		for (; edges.ok(); edges.next())
			backup.put(edges.edge(), getEdgeRealizer(edges.edge()).createCopy());
	}

	// drops the copies: the edit stands
	public void disposeRealizers() {
		backup.clear();
	}

	/**
	 * None of these setters tells the selection listeners.
	 */
	public void setNodeSelected(Node node, boolean selected) {
		getNodeRealizer(node).setSelected(selected);
	}

	public void setEdgeSelected(Edge edge, boolean selected) {
		getEdgeRealizer(edge).setSelected(selected);
	}

	public void setBendSelected(Bend bend, boolean selected) {
		bend.setSelected(selected);
	}

	public void setLabelSelected(YLabel label, boolean selected) {
		label.selected = selected;
	}

	public void setPortSelected(NodePort port, boolean selected) {
		port.setSelected(selected);
	}

	// deselects the nodes, edges, bends, labels and ports
	public void unselectAll() {
		// Covers node labels and ports and edge labels and bends too; selection listeners are not
		// told.
		for (Iterator it = nodeRealizers.values().iterator(); it.hasNext();) {
			NodeRealizer r = (NodeRealizer) it.next();
			r.setSelected(false);
			for (int i = 0; i < r.labelCount(); i++)
				r.getLabel(i).selected = false;
			for (int i = 0; i < r.portCount(); i++)
				r.getPort(i).setSelected(false);
		}
		for (Iterator it = edgeRealizers.values().iterator(); it.hasNext();) {
			EdgeRealizer r = (EdgeRealizer) it.next();
			r.setSelected(false);
			for (int i = 0; i < r.labelCount(); i++)
				r.getLabel(i).selected = false;
			for (int i = 0; i < r.bendCount(); i++)
				r.getBend(i).setSelected(false);
		}
	}

	public Cursor selectedNodeCursor() {
		// A snapshot: selecting later does not change what the returned cursor runs over.
		NodeList selected = new NodeList();
		for (Cursor c = nodes(); c.ok(); c.next())
			if (getNodeRealizer(c.node()).isSelected())
				selected.add(c.node());
		return selected.nodes();
	}

	public EdgeCursor selectedEdges() {
		EdgeList selected = new EdgeList();
		for (EdgeCursor c = edges(); c.ok(); c.next())
			if (getEdgeRealizer(c.edge()).isSelected())
				selected.add(c.edge());
		return selected.edges();
	}

	// the selected bends (a bend cursor, under the name PortCursor)
	public PortCursor selectedPorts() {
		BendList selected = new BendList();
		for (BendCursor c = bends(); c.ok(); c.next())
			if (c.bend().isSelected())
				selected.add(c.bend());
		return selected.bends();
	}

	public boolean isNodeSelectable(Node node) {
		// Only visibility decides: a hidden element of any kind cannot be selected.
		return getNodeRealizer(node).isVisible();
	}

	public boolean isEdgeSelectable(Edge edge) {
		return getEdgeRealizer(edge).isVisible();
	}

	public boolean isBendSelectable(Bend bend) {
		return bend.getRealizer().isVisible();
	}

	public boolean isLabelSelectable(YLabel label) {
		return label.isVisible();
	}

	public boolean isPortSelectable(NodePort port) {
		return port.getRealizer().isVisible();
	}

	// the labels of the node's realizer
	public NodeLabelLayout[] getNodeLabelLayout(Object node) {
		// The argument must be a Node, or the cast fails. A realizer without labels gives an empty
		// array, not null.
		NodeRealizer realizer = getNodeRealizer((Node) node);
		NodeLabelLayout[] labels = new NodeLabelLayout[realizer.labelCount()];
		for (int i = 0; i < labels.length; i++)
			labels[i] = realizer.getLabel(i);
		return labels;
	}

	// the labels of the edge's realizer
	public EdgeLabelLayout[] getEdgeLabelLayout(Object edge) {
		EdgeRealizer realizer = getEdgeRealizer((Edge) edge);
		EdgeLabelLayout[] labels = new EdgeLabelLayout[realizer.labelCount()];
		for (int i = 0; i < labels.length; i++)
			labels[i] = realizer.getLabel(i);
		return labels;
	}

	// puts every node and edge into the layer
	public void setLayerType(byte layer) {
		for (Cursor c = nodes(); c.ok(); c.next())
			getNodeRealizer(c.node()).setLayer(layer);
		for (EdgeCursor c = edges(); c.ok(); c.next())
			getEdgeRealizer(c.edge()).setLayer(layer);
	}

	// repaints the views of the graph
	public void updateViews() {
		for (int i = 0; i < views.size(); i++)
			((GraphContext) views.get(i)).updateView();
	}

	public NodeLayout getNodeLayout(Object node) {
		// The realizer is the layout itself, so a layouter writes straight into what is painted.
		return getNodeRealizer((Node) node);
	}

	public Bends getEdgeLayout(Object edge) {
		return getEdgeRealizer((Edge) edge);
	}

	// the bends of all edges
	public BendCursor bends() {
		BendList all = new BendList();
		// Edges in array order, and each edge's bends in its own order; an edge without bends adds
		// nothing.
		Edge[] edges = getEdgeArray();
		for (int i = 0; i < edges.length; i++)
			all.addAll(getEdgeRealizer(edges[i]).bends);
		return all.bends();
	}

	// the box around all nodes and bends, widened to whole numbers
	public java.awt.Rectangle getBounds() {
		// Rounded outward to whole numbers: x from 0.5 to 10.2 becomes x 0 with width 11.
		return super.getBounds().getBounds();
	}

	// the node hierarchy of the view (one without groups when its nodes are not grouped)
	public CursorHandler getHandler() {
		return CursorHandler.forGraph(this);
	}

	public y.view.cursor.CursorHandler getCursorHandler() {
		return getHandler();
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(listener);
	}

	// tells the listeners that a property of the source (a label) changed
	public void fireEvent(Object source, String property, Object oldValue, Object newValue) {
		PropertyChangeEvent event = new PropertyChangeEvent(source, property, oldValue, newValue);
		// PropertyChangeSupport drops an event whose old and new values are equal and non-null;
		// model events carry null for both, so they always go out.
		if (updates > 0)
			heldEvents.add(event);
		else
			listeners.firePropertyChange(event);
	}

	// starts a batch of changes: the listeners hear of them when the outermost batch ends
	public void beginUpdate() {
		updates++;
	}

	public void endUpdate() {
		// Only the outermost endUpdate sends the held events: after begin, begin, end, end they go
		// out at the second end.
		if (--updates > 0)
			return;
		// Copied and cleared before firing, so events raised by a listener meanwhile are neither
		// mixed into this round nor lost.
		Object[] held = heldEvents.toArray();
		heldEvents.clear();
		for (int i = 0; i < held.length; i++)
			listeners.firePropertyChange((PropertyChangeEvent) held[i]);
	}

	public void addGraphViewListener(GraphViewListener listener) {
		viewListeners.add(listener);
	}

	public Iterator getGraphViewListeners() {
		// This iterates the live list, so adding a listener during the iteration makes the
		// iterator fail fast.
		return viewListeners.iterator();
	}

	public void addSelectionListener(SelectionListener listener) {
		selectionListeners.add(listener);
	}

	public Iterator getSelectionListeners() {
		return selectionListeners.iterator();
	}

	// tells the view listeners that the realizers of the edges changed
	public void fireEdgesChanged(EdgeCursor edges) {
		// The cursor is copied into a list first because each listener, and the model events
		// below, needs its own pass over the edges.
		EdgeList changed = new EdgeList(edges);
		for (Iterator it = viewListeners.iterator(); it.hasNext();)
			((GraphViewListener) it.next()).edgesChanged(this, changed.edges());
		// Model events follow all view listeners, one per edge, and are held while a batch is
		// open.
		for (EdgeCursor c = changed.edges(); c.ok(); c.next())
			fireModelChanged(c.edge());
	}

	// tells the selection listeners that the node or edge was selected or unselected
	void fireSelectionChanged(Object element) {
		for (Iterator it = selectionListeners.iterator(); it.hasNext();)
			((SelectionListener) it.next()).selectionChanged(this, element);
	}

	// tells the listeners that the source changed as a whole
	public void fireModelChanged(Object source) {
		fireEvent(source, "model", null, null);
	}

	// tells the listeners that each of the nodes changed
	public void fireNodesChanged(Cursor nodes) {
		// The cursor is at its end afterwards.
		for (; nodes.ok(); nodes.next())
			fireModelChanged(nodes.node());
	}
}
