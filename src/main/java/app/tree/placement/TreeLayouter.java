/*
 * Lays out a rooted tree from the top down. Each node's x position comes from contour profiles
 * built bottom-up, and its y position comes from its depth level. doLayout checks that the graph
 * is a tree and takes the root from the ROOT_MARKER_KEY data map or from Trees.findRoot. It
 * directs every edge away from that root and then runs sortEdges, computeContours, assignXOffsets
 * and assignCoordinates in that order, since each step reads what the one before it stored. Those
 * steps share the graph, the TreeLayoutData and the profiles node map; the edges reversed by
 * directTree are turned back at the end, together with their paths.
 */
package app.tree.placement;

import java.util.Comparator;

import y.algo.Trees;
import y.base.Cursor;
import y.base.DataMap;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.GraphStructureException;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;
import y.base.PointList;
import y.geom.Point;
import y.util.MapFactory;
import y.layout.Boundary;
import y.layout.LayoutGraph;
import y.layout.LayoutTool;
import y.layout.NodeLayout;

class TreeLayouter extends Boundary
{
	/**
	 * Set at the start of doLayout; the helpers read the graph through this field, even those that
	 * take a TreeLayoutData parameter.
	 */
	private LayoutGraph graph;
	private TreeLayoutData layoutContext;
	
	//settable properties
	private double siblingGap = 20.0;
    /**
     * Vertical space between the bottom of one level band and the top of the next;
     * assignCoordinates adds it before each level's band height.
     */
    private double levelGap = 40.0;
	/**
	 * Sorts every node's out-edges before the contours are built, which fixes the left-to-right
	 * order of siblings; null leaves the edge order unchanged.
	 */
	private Comparator childComparator = new OutEdgeComparator();
	
	/**
	 * Maps each node to its NodeProfile; it is created in doLayout, filled by computeContours,
	 * read by assignXOffsets and disposed at the end of doLayout.
	 */
	private NodeMap profiles;
	
	/**
	 * ARRANGE_LEFT adds two bends to the out-edges of nodes with several children;
	 * ARRANGE_STANDARD adds none.
	 */
	private int arrangement = ARRANGE_STANDARD;
	/**
	 * ALIGN_BOTTOM and ALIGN_TOP move edge ports in assignCoordinates; ALIGN_CENTER leaves the
	 * ports as resetPaths left them.
	 */
	private int alignment = ALIGN_CENTER;
	
	public void setChildComparator(Comparator comparator)
	{
		this.childComparator = comparator;
	}
	
	public Comparator getChildComparator()
	{
		return childComparator;
	}
	
	public void setAlignment(int alignment)
	{
		this.alignment = alignment;
	}
	
	public int getAlignment()
	{
		return alignment;
	}
    
	public void setArrangement(int arrangement)
    {
        this.arrangement = arrangement;        
    }
    
    public int getArrangement()
    {
        return arrangement;
    }
    
	public void setSiblingGap(double gap)
	{
		this.siblingGap = gap;
	}
	
	public double getSiblingGap()
	{
		return siblingGap;
	}
	
    public void setLevelGap(double gap)
    {
        this.levelGap = gap;
    }
    
    public double getLevelGap()
    {
        return levelGap;
    }
    
	public boolean isTree(LayoutGraph g)
	{
		return Trees.isTree(g);
	}
	
	public void doLayout(LayoutGraph g) {
		boolean r = LoopGuard.stop;
		try
		{
			if(!isTree(g))
				throw new GraphStructureException("Graph is not a tree");
		}
		catch(GraphStructureException re)
		{
			throw re;
		}
		//use the root marker if it exists
        Node root = null;
        
        // The first node in node order whose boolean in this map is true becomes the root.
        DataMap markerMap = g.getDataMap(ROOT_MARKER_KEY); 
        if(markerMap != null)
        {
            NodeCursor nc = g.nodes();
            while(nc.ok())
            {
                Node node = nc.node();
                if(markerMap.getBool(node))
                {
                    root = node;
                    break;
                }
                nc.next();
            }
        }
		// With no marker map, or no marked node, the root is found from the structure of the tree.
		if(root == null) //no root marked by user
            root = Trees.findRoot(g);
		
		//edges that are reversed back after the layout
		EdgeList edgeListCopy = Trees.directTree(g, root);
		
		try
		{
			graph = g;
			layoutContext = new TreeLayoutData(g, root);

			// Resets the edge paths, so the bends added for ARRANGE_LEFT are not appended to old
			// ones.
			LayoutTool.resetPaths(g);
			
			profiles = g.createNodeMap();
			
			if(!graph.isEmpty())
			{
				// The order matters: contours need sorted children, x offsets need contours, and
				// the edge ports and bends need final x positions.
				sortEdges();
				computeContours(root);
				assignXOffsets(layoutContext);
				assignCoordinates(layoutContext);
			}
		}
		catch(GraphStructureException rf)
		{
			throw rf;
		}
		
		//reverse the edges back
		while(!edgeListCopy.isEmpty())
		{
			// Reversing the path before the edge keeps the computed bends in the right order for
			// the restored direction.
			Edge dummy = edgeListCopy.popEdge();
			try
			{
				LayoutTool.reversePath(g.getEdgeLayout(dummy));
				g.reverseEdge(dummy);
				if(r)
				return;
			}
			catch(GraphStructureException re)
			{
				throw re;
			}
		}
		
		g.disposeNodeMap(profiles);
	}
	
	
	/**
	 * The out-edge order set here is the order that successors() yields in every later step.
	 */
	private void sortEdges()
	{
		boolean r = LoopGuard.stop;
		if(childComparator != null)
		{
			NodeCursor nc = graph.nodes();
			do
			{
                if(!nc.ok())
                    break;
				nc.node().sortOutEdges(childComparator);
                nc.next();
				if(r)
				break;
			}
			while(true);
		}
	}
	
	/**
	 * Recursively raises widths[level] to the tallest node height found at that depth below
	 * parent.
	 */
	private void computeLevelWidths(double[] widths, int level, Node parent)
	{//rekursion
		boolean r = LoopGuard.stop;
		widths[level] = Math.max(widths[level], graph.getHeight(parent));
		
		NodeCursor ec = parent.successors();
		while(ec.ok())
		{
			Node target = ec.node();
			
			computeLevelWidths(widths, level + 1, target);

            ec.next();
			if(r)
			break;
		}
	}
		
	/**
	 * Sets each node's y from its depth and keeps the x chosen by assignXOffsets, then moves the
	 * edge ports according to the alignment and adds bends when the arrangement asks for them.
	 */
	private void assignCoordinates(TreeLayoutData data) {
		boolean r = LoopGuard.stop;
		PointList[] levels = buildLevels(data);

		double[] levelWidths = new double[levels.length];

		for(int i = 0; i < levels.length; i++)
		{
			PointList level = levels[i];
			double nodeWidthSum = 0.0;
			if(r)
			break;

			Cursor it = level.cursor();
			while(it.ok())
			{
				Node n = (Node)it.current();
                // Despite the name, a level's value is its tallest node height, which is the
                // thickness of that level's band.
                nodeWidthSum = Math.max(nodeWidthSum, graph.getHeight(n));
				try
				{
					it.next();
					if(r)
						break;
				}
				catch(GraphStructureException re)
				{
					throw re;
				}
			}
			
			levelWidths[i] = nodeWidthSum;
		}

		// Starting at -levelGap puts the bottom of level 0 at its own height. With levelGap 40 and
		// heights 30 and 50, the bottoms fall at 30 and 120 and the centers at 15 and 95.
		double y = -levelGap;
		loop1 : for(int i = 0; i < levels.length; i++)
		{
			y += levelGap + levelWidths[i];
			
			PointList level = levels[i];
			
			if(r)
			break;

			Cursor it = level.cursor();
			while(it.ok())
			{
				Node n = (Node)it.current();
				try
				{
					// Every node on a level is centered on the middle of the band, so siblings of
					// different heights share one center line.
					graph.setCenter(n, graph.getCenterX(n), y - levelWidths[i] / 2.0);
				
					it.next();
					if(r)
						break loop1;
				}
				catch(GraphStructureException re)
				{
					throw re;
				}
			}
		}
		
		// Each edge leaves from the bottom center of its source and enters at the top center of
		// its target, measured from the node centers with y growing downward.
		if(alignment == TreeLayouter.ALIGN_BOTTOM)
		{
			for(EdgeCursor ec = graph.edges(); ec.ok(); ec.next())
			{
				Edge e = ec.edge();
				
				NodeLayout sourceDimension = graph.getNodeLayout((Object)e.source());
				
				double yOffset = (sourceDimension.getHeight() / 2.0);
				graph.setSourcePointRel(e, new Point(0.0, yOffset));				

				NodeLayout targetDimension = graph.getNodeLayout((Object)e.target());
				
				try
				{
					yOffset = (-targetDimension.getHeight() / 2.0);
					graph.setTargetPointRel(e, new Point(0.0, yOffset));
					
					if(r)
						return;
				}
				catch(GraphStructureException re)
				{
					throw re;
				}
			}
		}
		else if(alignment == TreeLayouter.ALIGN_TOP)
		{
			// Spreads a node's out-edge source ports evenly across its bottom side, in out-edge
			// order.
			NodeCursor nc = graph.nodes();
			while(nc.ok())
			{
				Node node = nc.node();
				
				if(node.outDegree() > 0) 
				{
					// With a width of 90 and three children, each slot is 30 wide and the ports
					// sit at x offsets -30, 0 and 30.
					double width = graph.getWidth(node) / node.outDegree();
					double offset = -graph.getWidth(node) / 2.0 + width / 2.0;
					
					Edge te = node.firstOutEdge();
					while(te != null)
					{
						graph.setSourcePointRel(te, new Point(offset, graph.getHeight(node) / 2.0));
						
						double trimY = -graph.getHeight(te.target()) / 2.0;
						graph.setTargetPointRel(te, new Point(0.0, trimY));
						
						offset += width;
						te = te.nextOutEdge();
						if(r)
							break;
					}
				}

				nc.next();
				if(r)
					break;
			}
		}
		
		//optionally, routes the out-edges of nodes with several children through two bends between the levels
        if(arrangement == TreeLayouter.ARRANGE_LEFT)
		{
            // y1 tracks the bottom of the current level; y0 becomes the top of the next one.
            double y0 = levelWidths[0];
            double y1 = y0;
            
            for(int level = 0; level < levels.length - 1; level++)
            {
                PointList dummies = levels[level];
                y0 = y1 + levelGap;
                
                Cursor it = dummies.cursor();
                while(it.ok())
                {
                    Node dummy = (Node)it.current();
                    if(r)
						break;

                    // Edges from a node with a single child keep their straight route.
                    if(dummy.outDegree() > 1)
                    {
                        //multiple children on the node, improve edge routes
                        EdgeCursor ec = dummy.outEdges();
                        while(ec.ok())
                        {
                            PointList bends = graph.getPoints(ec.edge());
                            try
                            {
                                // Both bends lie at the same height between the levels, a little
                                // nearer the child level: with levelGap 40 and level 0 height 30,
                                // y0 is 70 and the bends sit at 54.
                                bends.add(new Point(graph.getSourcePointAbs(ec.edge()).getX(), y0 - levelGap / 2.5));
                                bends.add(new Point(graph.getTargetPointAbs(ec.edge()).getX(), y0 - levelGap / 2.5));
                                graph.setPoints(ec.edge(), bends);
                                ec.next();
                                if(r)
                                    break;
                            }
                            catch(GraphStructureException re)
                            {
                                throw re;
                            }
                        }
                    }

                    it.next();
                    if(r)
						break;
                }
                
                y1 = y0 + levelWidths[level + 1];
                if(r)
        			break;
            }
		}
	}
	
	/**
	 * Adds the pointOffsets of a contour, which gives the position of its last point measured from
	 * its first.
	 */
	private double sumWidths(PointList widths) {
		boolean r = LoopGuard.stop;
		double result = 0.0;
		Cursor it = widths.cursor();
		
		while(it.ok())
		{
			result += ((ContourPoint)it.current()).pointOffset;

			it.next();
			if(r)
				break;
		}
		return result;
	}
	
	/**
	 * Groups nodes by depth from the root; result needs one list per depth, so
	 * data.getLevelCount() must exceed the greatest depth.
	 */
	private PointList[] buildLevels(TreeLayoutData data) {
		boolean r = LoopGuard.stop;
		PointList[] result = new PointList[data.getLevelCount()];
		for(int i = 0; i < result.length; i++) {
			result[i] = new PointList();
			if(r)
				break;
		}
		
		NodeMap depths = MapFactory.createNodeMap();
		Node root = data.getRoot();
		int currentLevel = 0;
		depths.setInt(root, currentLevel);

		result[currentLevel].addLast(root);
        
        PointList queue = new PointList();
        queue.push(root);
        while(!queue.isEmpty())
        {
            Node parent = (Node)queue.pop();
            int depth = depths.getInt(parent);
            
            if(depth > currentLevel)
                currentLevel = depth;
            
            NodeCursor ec = parent.successors();
            while(ec.ok())
            {        
                Node target = ec.node();
                depths.setInt(target, depth + 1);
                
                result[depth + 1].addLast(target);
                queue.push(target);
                ec.next();
                if(r)
				break;
            }
        }
		return result;
	}

	/**
	 * Places the root at x = 0 and then walks down the tree, setting each child's center x to its
	 * parent's center x plus the child's profile offset. Parents are always placed before their
	 * children are pushed, and y is left unchanged.
	 */
	public void assignXOffsets(TreeLayoutData layout)
	{
		boolean r = LoopGuard.stop;
		PointList toDo = new PointList();
        
		Node root = layout.getRoot();

		try
		{
			if(root != null)
			{
				toDo.push(root);
				graph.setCenter(root, 0.0, graph.getCenterY(root));
			}
		}
		catch(GraphStructureException re)
		{
			throw re;
		}
		while(!toDo.isEmpty())
		{
			Node parent = (Node)toDo.pop();
			
			NodeCursor children = parent.successors();
			while(children.ok())
			{
				Node child = children.node();

				NodeProfile profile = (NodeProfile)profiles.get(child);

				graph.setCenter(child, graph.getCenterX(parent) + profile.offset, graph.getCenterY(child));

				toDo.push(child);

                children.next();
				if(r)
					break;
			}
		}
		return;
	}

	//post-order traversal: a node gets its profile once all of its children have one
	private void computeContours(Node root)
	{
		boolean r = LoopGuard.stop;
		PointList toDo = new PointList();
		try
		{
			if(root != null)
				toDo.add(root);
		}
		catch(GraphStructureException re)
		{
			throw re;
		}

		// On its first visit a node pushes its children above itself and is marked. When it is on
		// top again, all of its children have profiles, so it is popped and its own profile is
		// built.
		NodeMap visited = MapFactory.createNodeMap();
		while(!toDo.isEmpty())
		{
			
			Node node = (Node)toDo.peek();
			

			try
			{
				if(visited.getBool(node))
				{
					toDo.pop();

					// A leaf's contours each hold one point: its half width at offset 0.
					if(layoutContext.isLeaf(node))
					{
						profiles.set(node, new NodeProfile(node));
						continue;
					}

					NodeCursor childrenCursor = node.successors();
					NodeList ch = new NodeList(childrenCursor);
					NodeProfile currentLeft = (NodeProfile)profiles.get(ch.firstNode());
					// The node reuses the first child's contour lists, so merging extends those
					// lists in place instead of copying them.
					NodeProfile nodeProfile = new NodeProfile(currentLeft.leftContour, currentLeft.rightContour, 0.0);
					try
					{
						// A single child keeps offset 0 and sits centered under its parent; only
						// the parent's half width is put on top of both contours.
						if(ch.size() == 1)
						{
							nodeProfile.leftContour.addFirst(new ContourPoint(graph.getWidth(node) / 2.0, 0.0));
							nodeProfile.rightContour.addFirst(new ContourPoint(graph.getWidth(node) / 2.0, 0.0));
							
							profiles.set(node, nodeProfile);
							continue;
						}
					}
					catch(GraphStructureException re)
					{
						throw re;
					}

					// Siblings are merged from left to right; nodeProfile.rightContour holds the
					// combined right edge of the siblings placed so far.
					Node leftSiblingNode = ch.firstNode();
					NodeProfile leftSibling = (NodeProfile)profiles.get(leftSiblingNode);
				
					NodeCursor childCursor = ch.nodes();
					while(childCursor.ok())
					{
						Node currentRightSiblingNode = childCursor.node();
						if(currentRightSiblingNode.equals(ch.firstNode()))
						{
                            childCursor.next();
                            if(r)
								return;

							continue;
						}
						NodeProfile rightSibling = (NodeProfile)profiles.get(currentRightSiblingNode);
						
						Cursor rightIterator = nodeProfile.rightContour.cursor();
						Cursor leftIterator = rightSibling.leftContour.cursor();
						
						double nodeWidth = 0.0;
						double rightSiblingWidth = 0.0;
                    
						// A large start value lets the first shared depth set the minimum.
						double maxOverlap = Integer.MAX_VALUE;
						while(rightIterator.ok())
						{
							if(!leftIterator.ok())
								break;

							ContourPoint rightSiblingPoint = (ContourPoint)rightIterator.current();
							rightIterator.next();
							ContourPoint p = (ContourPoint)leftIterator.current();
							leftIterator.next();
                            
							rightSiblingWidth = rightSiblingWidth + rightSiblingPoint.pointOffset;
							nodeWidth = nodeWidth + p.pointOffset;

							// The running sums turn per-depth offsets into positions; the
							// clearance at a depth is the distance between positions minus both
							// half widths, and the smallest one is kept.
							maxOverlap = Math.min(maxOverlap, nodeWidth - rightSiblingWidth - rightSiblingPoint.halfWidth - p.halfWidth);
                            
							if(r)
								break;
						}

						// Places the sibling so that the tightest depth is exactly siblingGap
						// apart. With one depth, two half widths of 10 and a gap of 20, the
						// clearance is -20 and the offset is 40.
						rightSibling.offset = siblingGap - maxOverlap;

						nodeWidth += rightSibling.offset;
                    
						ContourPoint rightSiblingEndpoint = (ContourPoint)rightSibling.rightContour.first();
						try
						{
							// Storing the offset in the sibling's first right-contour point makes
							// later sums over that contour start from the sibling's position.
							rightSiblingEndpoint.pointOffset = rightSibling.offset;
								// If the left part is deeper, its remaining right-contour points
								// are copied onto the sibling's right contour. The first copied
								// point is shifted so the positions stay continuous.
								if(rightIterator.ok() && !leftIterator.ok())
								{
									double offset = rightSiblingWidth - sumWidths(rightSibling.rightContour);
					        	
									ContourPoint p = null;
									while(rightIterator.ok())
									{
										p = (ContourPoint)rightIterator.current();
										rightIterator.next();

										rightSibling.rightContour.addLast(new ContourPoint(p.halfWidth, p.pointOffset + offset));
					        		
										offset = 0.0;
										if(r)
											break;
									}
								}

								else if(!rightIterator.ok() && leftIterator.ok())
								{
									// If the new sibling is deeper, its remaining left-contour
									// points extend the combined left contour in the same way.
									double offset = nodeWidth - sumWidths(nodeProfile.leftContour);
					        	
									while(leftIterator.ok())
									{
										ContourPoint p = (ContourPoint)leftIterator.current();
										leftIterator.next();
					        		
										nodeProfile.leftContour.addLast(new ContourPoint(p.halfWidth, p.pointOffset + offset));
					        		
										offset = 0.0;
										if(r)
											break;
									}
								}
						}
						catch(GraphStructureException re)
						{
							throw re;
						}

						leftSiblingNode = currentRightSiblingNode;
						leftSibling = (NodeProfile)profiles.get(leftSiblingNode);
						// From now on, the combined right edge is the newest sibling's right
						// contour.
						nodeProfile.rightContour = rightSibling.rightContour;
                    
						profiles.set(node, nodeProfile);
					
						childCursor.next();
						if(r)
							break;
					}

					// leftSibling is now the last child, and half its offset centers the row under
					// the parent. With children at offsets 0 and 40 the shift is -20, which places
					// them at -20 and 20.
					double shift = -leftSibling.offset / 2.0;
					childCursor = ch.nodes();
					while(childCursor.ok())
					{
						Node childNode = childCursor.node();
						NodeProfile p = (NodeProfile)profiles.get(childNode);
						
						p.offset += shift;
						((ContourPoint)p.rightContour.first()).pointOffset += shift;
						try
						{
							((ContourPoint)p.leftContour.first()).pointOffset += shift;
						}

						catch(GraphStructureException re)
						{
							throw re;
						}

						childCursor.next();
						if(r)
							break;
					}
					// The parent's half width goes on top of both merged contours, at offset 0.
					nodeProfile.leftContour.addFirst(new ContourPoint(graph.getWidth(node) / 2.0, 0.0));
					nodeProfile.rightContour.addFirst(new ContourPoint(graph.getWidth(node) / 2.0, 0.0));
					
					continue;
				}

				
			}
			catch(GraphStructureException re)
			{
				throw re;
			}
			// First visit: the node is still on top of the stack, and its children are pushed
			// above it.
			Node parent = (Node)toDo.peek();
			//add all children
			NodeCursor childrenCursor = parent.successors();

			while(childrenCursor.ok())
			{
				toDo.push(childrenCursor.node());
				try
				{
					childrenCursor.next();
					if(r)
						break;
				}
				catch(GraphStructureException re)
				{
					throw re;
				}
			}
        
			visited.setBool(parent, true);
			if(r)
				break;
		}
	}

	/**
	 * One depth of a contour: halfWidth is half the width of the outermost node there, and
	 * pointOffset is its offset from the previous point.
	 */
	static class ContourPoint
	{
		double pointOffset;
		double halfWidth;

		/**
		 * Callers pass half of the node width, since the first argument is stored as halfWidth.
		 */
		ContourPoint(double width, double offset)
		{
			this.halfWidth = width;
			this.pointOffset = offset;
		}

		public String toString()
		{
			return new StringBuffer().append("{offset:").append(pointOffset).append(" hw:").append(halfWidth).append("}").toString();
		}
	}

	/**
	 * Not static, because the leaf constructor reads node widths from the enclosing layouter's
	 * graph.
	 */
	class NodeProfile
	{
		double offset;
		PointList rightContour;
		PointList leftContour;
        
		NodeProfile()
		{
			this(new PointList(), new PointList(), 0.0);
		}
        
		NodeProfile(Node node)
		{
			this();
			ContourPoint cp = new ContourPoint(graph.getWidth(node) / 2.0, 0.0);
			leftContour.addFirst(cp);
              
			cp = new ContourPoint(graph.getWidth(node) / 2.0, 0.0);
			rightContour.addFirst(cp);
		}

		/**
		 * Keeps the given lists themselves, so a profile built from a child's lists shares them
		 * with that child.
		 */
		NodeProfile(PointList leftContour, PointList rightContour, double offset)
		{
			this.leftContour = leftContour;
			this.rightContour = rightContour;
			this.offset = offset;
		}

		public String toString()
		{
			return new StringBuffer().append("offset=").append(offset).toString();
		}
	}
	
	
	/**
	 * Values for setAlignment; assignCoordinates checks only ALIGN_BOTTOM and ALIGN_TOP.
	 */
	public static final int ALIGN_CENTER	= 0;
	public static final int ALIGN_BOTTOM = 1;
	public static final int ALIGN_TOP = 2;
    
	/**
	 * Values for setArrangement; only ARRANGE_LEFT changes the edge routes.
	 */
	public static final int ARRANGE_STANDARD = 0;
	public static final int ARRANGE_LEFT = 1;
	
	/**
	 * The same key as NodeSequencer's, so one marker map serves both layouters.
	 */
	public static final Object ROOT_MARKER_KEY = NodeSequencer.ROOT_MARKER_KEY;
}
