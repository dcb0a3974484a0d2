package graph.view;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;

import y.base.Cursor;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node;
import y.base.Node2;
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
 * default realizer. Listeners hear of changes to its labels as property changes.
 */
public class GraphView extends LayoutGraph {
	private final NodeRealizer defaultNodeRealizer = new ShapeNodeRealizer();
	private EdgeRealizer defaultEdgeRealizer = new PolyLineEdgeRealizer();
	private final HashMap nodeRealizers = new HashMap();
	private final HashMap edgeRealizers = new HashMap();
	private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);
	// the views that show the graph
	final ArrayList views = new ArrayList();

	public Node2 createNode() {
		Node2 node = super.createNode();
		NodeRealizer realizer = defaultNodeRealizer.createCopy();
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

	// the labels of the node's realizer
	public NodeLabelLayout[] getNodeLabelLayout(Object node) {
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

	// tells the listeners that the source changed as a whole
	public void fireModelChanged(Object source) {
		fireEvent(source, "model", null, null);
	}

	// tells the listeners that each of the nodes changed
	public void fireNodesChanged(Cursor nodes) {
		for (; nodes.ok(); nodes.next())
			fireModelChanged(nodes.node());
	}

	public void fireEdgesChanged(EdgeCursor edges) {
		for (; edges.ok(); edges.next())
			fireModelChanged(edges.edge());
	}
}
