package graph.view;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.Node;
import y.base.Node2;
import y.layout.Bends;
import y.layout.LayoutGraph;
import y.layout.NodeLayout;
import y.view.PolyLineEdgeRealizer;
import y.view.ShapeNodeRealizer;
import y.view.realizers.CursorHandler;

/**
 * A layout graph whose nodes and edges carry realizers: a node's realizer is its box, an edge's
 * realizer its path, so layouters run on the view directly. A new node or edge gets a copy of the
 * default realizer. Listeners hear of changes to its labels as property changes.
 */
public class GraphView extends LayoutGraph {
	private NodeRealizer defaultNodeRealizer = new ShapeNodeRealizer();
	private EdgeRealizer defaultEdgeRealizer = new PolyLineEdgeRealizer();
	private final HashMap nodeRealizers = new HashMap();
	private final HashMap edgeRealizers = new HashMap();
	private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);
	private final ArrayList viewListeners = new ArrayList();
	private final ArrayList selectionListeners = new ArrayList();

	public Node2 createNode() {
		Node2 node = super.createNode();
		NodeRealizer realizer = defaultNodeRealizer.createCopy();
		realizer.node = node;
		nodeRealizers.put(node, realizer);
		return node;
	}

	// a node that gets the realizer itself, not a copy
	public Node2 createNode(NodeRealizer realizer) {
		Node2 node = super.createNode();
		realizer.node = node;
		nodeRealizers.put(node, realizer);
		return node;
	}

	public Edge createEdge(Node source, Node target) {
		Edge edge = super.createEdge(source, target);
		EdgeRealizer realizer = defaultEdgeRealizer.createCopy();
		realizer.edge = edge;
		edgeRealizers.put(edge, realizer);
		return edge;
	}

	// new edges get copies of this realizer
	public void setDefaultEdgeRealizer(EdgeRealizer realizer) {
		defaultEdgeRealizer = realizer;
	}

	public EdgeRealizer getDefaultEdgeRealizer() {
		return defaultEdgeRealizer;
	}

	// new nodes get copies of this realizer
	public void setDefaultNodeRealizer(NodeRealizer realizer) {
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

	// the edges whose realizers are selected
	public EdgeCursor selectedEdges() {
		EdgeList selected = new EdgeList();
		for (EdgeCursor ec = edges(); ec.ok(); ec.next())
			if (getEdgeRealizer(ec.edge()).isSelected())
				selected.add(ec.edge());
		return selected.edges();
	}

	public NodeLayout getNodeLayout(Object node) {
		return getNodeRealizer((Node) node);
	}

	public Bends getEdgeLayout(Object edge) {
		return getEdgeRealizer((Edge) edge);
	}

	// the bends of all edges
	public BendCursor bends() {
		BendList all = new BendList();
		Edge[] edges = getEdgeArray();
		for (int i = 0; i < edges.length; i++)
			all.addAll(getEdgeRealizer(edges[i]).bends);
		return all.bends();
	}

	// the box around all nodes and bends, widened to whole numbers
	public java.awt.Rectangle getBounds() {
		return super.getBounds().getBounds();
	}

	// the node hierarchy of the view, null when its nodes are not grouped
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
		listeners.firePropertyChange(new PropertyChangeEvent(source, property, oldValue, newValue));
	}

	public void addGraphViewListener(GraphViewListener listener) {
		viewListeners.add(listener);
	}

	public Iterator getGraphViewListeners() {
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
		EdgeList changed = new EdgeList(edges);
		for (Iterator it = viewListeners.iterator(); it.hasNext();)
			((GraphViewListener) it.next()).edgesChanged(this, changed.edges());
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
}
