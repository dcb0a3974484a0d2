package app.tree.placement;

import java.util.Comparator;

import y.base.DataMap;
import y.base.Node;
import y.base.NodeList;
import y.geom.Size;
import y.layout.DefaultLayoutGraph;
import y.layout.LayoutGraph;

/**
 * A node layouter that takes care of laying out an entire rooted subtree.
 */
class RootedSubtreeLayouter extends NodeLayouter
{
	private LayoutContext layoutContext;
	private Sequencer rootLayouter;
	
	public Sequencer getRootLayouter()
	{
		return rootLayouter;
	}
	
	public void setRootLayouter(Sequencer rootLayouter)
	{
		this.rootLayouter = rootLayouter;
	}
	
	public void distributeEdges(Node root, NodeInsets rootMargins, NodeInsets childMargins, NodeInsets[] rootInsets, LayoutContext layoutContext)
	{
		// When this flag is set, the child loop stops after its first pass.
		boolean r = LoopGuard.stop;
		this.layoutContext = layoutContext;
		
		//create a graph for layout by the rootLayouter
		LayoutGraph g = new DefaultLayoutGraph();
		//make a dummy root for all the interesting rooted subtrees
		Node dummyRoot = g.createNode();
		//set the dummy node to be as large as the root rooted subtree
		g.setSize(dummyRoot, layoutContext.toBounds(layoutContext.getSuggestedSize(root)));

		// The children are sorted before they are read, so the nodes of the temporary graph are
		// created in comparator order.
		applyChildOrder(root);
		Node[] children = (new NodeList(root.successors())).toNodeArray();
		
		for(int i = 0; i < children.length; i++)
		{
			Node child = children[i];
			
			Size s = layoutContext.getSize(child);
			
			// A null size means the child's subtree has not been laid out yet.
			if(s == null)
			{
				//the child root was not yet laid out, use its suggested size instead.
				s = layoutContext.getSuggestedSize(child);
			}
			
			// Each child becomes one node hung under the dummy root, so the sequencer arranges the
			// children as a single row of siblings.
			Node rn = g.createNode();
			g.setSize(rn, layoutContext.toBounds(s));
			g.createEdge(dummyRoot, rn);
			if(r)
				break;
		}
		
		NodeSequencer rl = new NodeSequencer();
		// DefaultSequencer is used when no root layouter is set.
		rl.setSequencer(rootLayouter != null ? rootLayouter : new DefaultSequencer());
		rl.layout(g);
		
		//bounds of the laid-out graph
		Size rootRootBounds = layoutContext.toSize(g.getBoundingBox());
		
		int rootSize = layoutContext.getSizeLimit(root);
		
		//limit the bounds to the size limit of the root and convert them to integers
		int absWidth = (int)Math.min(rootSize - 1, rootRootBounds.width);
		int relHalfHeight = (int)Math.min(rootSize - 1, rootRootBounds.height);

		balanceSlots(absWidth, relHalfHeight, childMargins, rootMargins, rootInsets);
		
		layoutContext.setSize(root, new Size(absWidth, relHalfHeight));
	}

	/**
	 * Sorts the children of <code>node</code> by the comparator stored for it;
	 * otherwise, unless the child order is kept, by the comparator of the context.
	 */
	private void applyChildOrder(Node node)
	{
		// A comparator stored for this node wins over the context's comparator. The context
		// comparator is skipped if the child order is kept.
		DataMap nodeOrder = layoutContext.getGraph().getDataMap(NodeSequencer.CHILD_COMPARATOR_KEY);
		if(nodeOrder != null && nodeOrder.get(node) != null)
		{
			node.sortOutEdges((Comparator)nodeOrder.get(node));
		}
		else if(!keepsChildOrder())
		{
			if(layoutContext.getComparator() != null)
				node.sortOutEdges(layoutContext.getComparator());
		}
	}
	
	/**
	 * Stores the node type of this layouter for the given node.
	 */
	public void placeEdge(Node rootOfSubtree, Size size, LayoutContext layoutContext)
	{
		layoutContext.setNodeType(rootOfSubtree, slotCount());
	}
	
	public int slotCount()
	{
		return 6;
	}
}
