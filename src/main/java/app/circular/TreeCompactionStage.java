/*
 * Compacts a laid-out tree by shifting each non-root node's subtree along one of its edges in
 * halving steps, keeping a step only when it adds no conflict between nodes, node labels and edge
 * segments. buildItems wraps every such element in a LayoutItem, and a collecting
 * ConflictCollector stores the conflicts already present in conflictMap, so later checks flag only
 * new ones. For each trial, placeNodeEdges moves the subtree, splitEdges and isClearOf refresh
 * item geometry from current positions, and a checking ConflictCollector reports any pair missing
 * from that map. The helpers read graph and the data-provider fields, which only ab assigns.
 */
package app.circular;

import java.util.Comparator;
import java.util.HashMap;

import y.b.ab;
import y.b.db;
import y.b.y_2;
import y.b.z;
import y.g.eb;
import y.g.pb;
import y.h.ad;
import y.h.bd;
import y.h.oc;
import y.h.wb;
import y.j.n;

class TreeCompactionStage extends ad {
   /**
    * ab looks these keys up with equal string literals rather than these constants. The helpers
    * accept a null result: no label boxes, no multi-edges, and every node counts as free.
    */
   public static final String NODE_SHAPE_KEY = "NODE_SHAPE_DP";
   public static final String NODE_LABEL_BOXES_KEY = "NODE_TO_LABEL_BOXES";
   public static final String EDGE_MULTI_KEY = "EDGE_TO_MULTI_EDGES";
   public static final byte NODE_ITEM_KIND = 0;
   public static final byte EDGE_ITEM_KIND = 1;
   /**
    * Same value as the literal 10 at which placeNodeEdges stops splitting its segment.
    */
   private static final double MIN_STEP = 10.0D;
   /**
    * Same value as the literal 100 that NodeOrderComparator.isWrapAround compares differences
    * against.
    */
   private static final double WRAP_THRESHOLD = 100.0D;
   private static final byte NODE_LABEL_KIND = 0;
   private static final byte EDGE_LABEL_KIND = 1;
   private static final byte PORT_KIND = 2;
   /**
    * canPlaceBend rejects a trial when the edge or any of its multi-edge port segments measures
    * below this. Unlike spacing and edgeGap, ab does not clamp it.
    */
   private int minDistance = 10;
   /**
    * Margin by which moving node boxes are inflated and the trial area is widened. ab raises it to
    * at least 1.
    */
   private int spacing = 10;
   /**
    * Extra clearance subtracted in fitsAround. ab raises it to at least 1, so an edge passing
    * exactly at a node's radius still counts as too close.
    */
   private int edgeGap = 1;
   private bd graph;
   /**
    * firstSlot keeps its default 0 and secondSlot is 1. So split[0] holds the moving items near
    * the trial area and split[1] holds every item near it, the moving ones included.
    */
   private byte secondSlot = EDGE_ITEM_KIND;
   /**
    * Keyed and valued by the same ConflictPair. A collecting ConflictCollector clears and fills it
    * during buildItems, and checking collectors only read it afterwards, so it holds the conflicts
    * of the starting layout.
    */
   private HashMap conflictMap;
   /**
    * Per-node value: isFree accepts 0 or a missing provider, and isFixed accepts 1. A node with
    * any other value is neither free nor fixed.
    */
   private y.b.k nodeType;
   private y.b.k labelBoxes;
   private y.b.k multiEdgeMap;
   private byte firstSlot;

   public int getMinDistance() {
      return this.minDistance;
   }

   public void setMinDistance(int minDistance) {
      this.minDistance = minDistance;
   }

   public int getSpacing() {
      return this.spacing;
   }

   public void setSpacing(int spacing) {
      this.spacing = spacing;
   }

   private db nodeLabelBoxes(y_2 node) {
      return this.labelBoxes == null ? null : (db)this.labelBoxes.e(node);
   }

   private db edgeMultiEdges(y.b.i edge) {
      return this.multiEdgeMap == null ? null : (db)this.multiEdgeMap.e(edge);
   }

   private boolean isFree(y_2 node) {
      return this.nodeType == null || this.nodeType.b(node) == 0;
   }

   private boolean isFixed(y_2 node) {
      return this.nodeType != null && this.nodeType.b(node) == 1;
   }

   /**
    * Runs the whole compaction, and the order of steps matters. The fields are set first because
    * findRoot, collectSizes and the item builders read them. The three ordering maps are filled
    * before the sort reads them. buildItems records the starting conflicts before any subtree
    * moves. The tree edges handled before placement are walked again afterwards. Every map taken
    * from layoutGraph.r() is passed back to layoutGraph.b at the end.
    */
   public void ab(bd layoutGraph) {
      int guard = y.h.s.b.bbc;
      this.conflictMap = new HashMap();
      this.graph = layoutGraph;
      this.nodeType = layoutGraph.c("NODE_SHAPE_DP");
      this.labelBoxes = layoutGraph.c("NODE_TO_LABEL_BOXES");
      this.multiEdgeMap = layoutGraph.c("EDGE_TO_MULTI_EDGES");
      // Clamped so that inflate and expandedBounds always add a positive margin and fitsAround
      // always demands some clearance.
      this.spacing = Math.max(1, this.spacing);
      this.edgeGap = Math.max(1, this.edgeGap);
      y_2 root = this.findRoot();
      // treeEdges is kept so the restore loop after placement walks exactly the same edges.
      y.b.b treeEdges = pb.b(layoutGraph, root);
      ab edgeCursor = treeEdges.sf();

      while(edgeCursor.d()) {
         oc.b(layoutGraph.s(edgeCursor.l()));
         edgeCursor.c();
         if (guard != 0) {
            break;
         }
      }

      z nodes = new z(layoutGraph.n());
      y.b.j sizes = layoutGraph.r();
      // Each map is one key of NodeOrderComparator: sizes first, subtreeSizes second and levels
      // last. All three are filled before the sort reads them.
      this.collectSizes(root, sizes);
      y.b.j subtreeSizes = layoutGraph.r();
      this.computeSubtreeSizes(root, subtreeSizes);
      y.b.j levels = layoutGraph.r();
      this.assignLevels(levels);
      // The sorted order decides which subtree is compacted first. Earlier moves shape the space
      // later subtrees can move into.
      nodes.sort(new TreeCompactionStage.NodeOrderComparator(sizes, subtreeSizes, levels));
      // Built after the sort but before any move, so the conflicts it records are those of the
      // input layout.
      db items = this.buildItems();
      // Shared scratch map. Each trial step overwrites the saved entries of the subtree it moves.
      y.b.j savedPositions = layoutGraph.r();
      y.b.f nodeCursor = nodes.vf();

      while(nodeCursor.d()) {
         y_2 node = nodeCursor.j();
         // The root is skipped. Every other node is moved along the first edge its m() cursor
         // yields.
         if (node != root) {
            this.placeNodeEdges(this.firstEdgeOf(node), savedPositions, items);
         }

         nodeCursor.c();
         if (guard != 0) {
            break;
         }
      }

      // Second pass over the same tree edges. Each edge gets layoutGraph.f, then the same oc.b
      // call it got before placement.
      ab restoreCursor = treeEdges.sf();

      while(restoreCursor.d()) {
         y.b.i edge = restoreCursor.l();
         layoutGraph.f(edge);
         oc.b(layoutGraph.s(edge));
         restoreCursor.c();
         if (guard != 0) {
            return;
         }

         if (guard != 0) {
            break;
         }
      }

      layoutGraph.b(savedPositions);
      layoutGraph.b(levels);
      layoutGraph.b(sizes);
      layoutGraph.b(subtreeSizes);
   }

   // Numbers the children of nodes with more than four edges, sorted by angle,
   // by taking every other remaining child per round.
   private void assignLevels(y.b.j levels) {
      int guard = y.h.s.b.bbc;
      y.b.f nodeCursor = this.graph.n();

      while(nodeCursor.d()) {
         y_2 node = nodeCursor.j();
         outer: {
            y.b.f next;
            advance: {
               // Only nodes whose d() exceeds 4 get level entries for their children. For any
               // other node, nothing is written to levels.
               if (node.d() > 4) {
                  n center = this.graph.r(node);
                  n parentCenter = node.o() > 0 ? this.graph.r(node.q().y()) : null;
                  // When node.o() is 0 or less there is no parent center, and the sweep starts at
                  // angle pi.
                  double startAngle = parentCenter == null ? 3.141592653589793D : angleBetween(center, parentCenter);
                  // Angles below startAngle get 2*pi added, so each child is measured on a sweep
                  // that begins at startAngle. The return values are reversed, putting larger
                  // sweep angles first. Example: with startAngle pi/2, a child at 0 becomes 2*pi
                  // and sorts before a child at pi.
                  Comparator byAngle = new Comparator() {
                     public int compare(Object first, Object second) {
                        n firstTarget = TreeCompactionStage.this.graph.r(((y.b.i)first).w());
                        n secondTarget = TreeCompactionStage.this.graph.r(((y.b.i)second).w());
                        double firstAngle = TreeCompactionStage.angleBetween(center, firstTarget);
                        if (firstAngle < startAngle) {
                           firstAngle += 6.283185307179586D;
                        }

                        double secondAngle = TreeCompactionStage.angleBetween(center, secondTarget);
                        if (secondAngle < startAngle) {
                           secondAngle += 6.283185307179586D;
                        }

                        return firstAngle < secondAngle ? 1 : (firstAngle > secondAngle ? -1 : 0);
                     }
                  };
                  y.b.b outEdges = new y.b.b(node.h());
                  outEdges.sort(byAngle);
                  z children = new z();
                  ab edgeCursor = outEdges.sf();

                  while(edgeCursor.d()) {
                     children.add(edgeCursor.l().w());
                     edgeCursor.c();
                     if (guard != 0) {
                        break outer;
                     }

                     if (guard != 0) {
                        break;
                     }
                  }

                  // Each round walks children from the start and alternates take, so the first,
                  // third, fifth and so on get the current level through children.c. level then
                  // rises by one, and rounds repeat while children.isEmpty() is false.
                  int level = 1;
                  levelLoop:
                  while(true) {
                     boolean empty = children.isEmpty();
                     pass:
                     while(!empty) {
                        boolean take = true;
                        next = children.vf();
                        if (guard != 0) {
                           break advance;
                        }

                        y.b.f childCursor = next;
                        while(childCursor.d()) {
                           // empty is reused here as this child's take flag. When levelLoop
                           // restarts, its value is replaced by a fresh children.isEmpty() test.
                           empty = take;
                           if (guard != 0) {
                              continue pass;
                           }

                           if (empty) {
                              levels.b(children.c(childCursor), level);
                           }

                           take = !take;
                           childCursor.c();
                           if (guard != 0) {
                              break;
                           }
                        }

                        ++level;
                        if (guard != 0) {
                           break;
                        }

                        continue levelLoop;
                     }

                     break;
                  }
               }

               next = nodeCursor;
            }

            next.c();
         }

         if (guard != 0) {
            break;
         }
      }

   }

   /**
    * atan2 of the e difference over the b difference, giving a value from -pi to pi. assignLevels
    * lifts values below its start angle by 2*pi to make the order circular.
    */
   private static double angleBetween(n from, n to) {
      double dx = to.b - from.b;
      double dy = to.e - from.e;
      return Math.atan2(dy, dx);
   }

   /**
    * Builds the value that placeNodeEdges calls middle from the segment's ee() and be() ends.
    */
   private n centerOf(y.j.h segment) {
      return n.b(segment.ee(), segment.be());
   }

   // Bisects the move of the subtree along the edge, keeping a step only when it
   // causes no new conflicts.
   private void placeNodeEdges(y.b.i edge, y.b.j savedPositions, db items) {
      int guard = y.h.s.b.bbc;
      y_2 target = edge.w();
      // Indexed by each node's s(), which is why the array has graph.g() slots. It marks every
      // node that moves with the subtree, target included.
      boolean[] inSubtree = new boolean[this.graph.g()];
      // The list starts with target and holds everything pb.b adds. This whole list is shifted on
      // each trial.
      z subtree = this.incidentEdges(target);
      y.b.f nodeCursor = subtree.vf();

      while(nodeCursor.d()) {
         inSubtree[nodeCursor.j().s()] = true;
         nodeCursor.c();
         if (guard != 0) {
            break;
         }
      }

      y.j.h segment = new y.j.h(this.graph.q(edge), this.graph.u(edge));
      // area covers the subtree's layouts stretched across the segment's extent plus spacing.
      // splitEdges keeps only items that pass the y.j.l.c test against it.
      y.j.l area = this.expandedBounds(segment, subtree, this.spacing);
      db[] split = this.splitEdges(inSubtree, area, items);

      // Stops once segment.zd() is no more than 10. Positions are recorded again each round, so a
      // rejected step undoes only its own shift and keeps the accepted ones before it.
      while(segment.zd() > 10.0D) {
         this.recordPositions(subtree.vf(), savedPositions);
         n start = segment.ee();
         n middle = this.centerOf(segment);
         // Shifts every subtree node by the offset from start to middle.
         oc.c(this.graph, subtree.vf(), middle.b() - start.b(), middle.c() - start.c());
         if (this.canPlaceBend(edge, split)) {
            // On success the remaining segment runs from the same middle to the old end, so the
            // next trial continues from where the subtree now sits.
            segment = new y.j.h(this.centerOf(segment), segment.be());
            if (guard == 0) {
               continue;
            }
         }

         // On failure the range shrinks to the first half, and the subtree returns to the
         // positions saved this round.
         segment = new y.j.h(segment.ee(), this.centerOf(segment));
         this.applyPositions(subtree.vf(), savedPositions);
         if (guard != 0) {
            break;
         }
      }

   }

   /**
    * Sorts the items near area into two lists and refreshes those affected by the move. The fixed
    * flag here marks items moving with the current subtree, which is unrelated to nodeType's fixed
    * nodes. An item marked moving by an earlier call but not moving now gets its plain geometry
    * back and its flag cleared. Other items keep the geometry they already had. Only items passing
    * y.j.l.c against area are listed.
    */
   private db[] splitEdges(boolean[] inSubtree, y.j.l area, db items) {
      int guard = y.h.s.b.bbc;
      db[] split = new db[2];
      split[this.firstSlot] = new db();
      split[this.secondSlot] = new db();
      y.b.h itemCursor = items.cf();

      while(itemCursor.d()) {
         LayoutItem item = (LayoutItem)itemCursor.e();
         check: {
            if (item.isNode()) {
               y_2 node = (y_2)item.getOwner();
               boolean moving = inSubtree[node.s()];
               if (moving) {
                  y.j.l nodeBox = this.graph.o(node);
                  // Moving nodes are tested with a box grown by spacing, so neighbours within that
                  // margin count as close. box keeps the unexpanded node box for
                  // conflictsWithItem.
                  y.j.l inflated = inflate(nodeBox, this.spacing);
                  item.setGeometry(inflated);
                  item.setBox(nodeBox);
                  item.setFixed(moving);
                  if (!y.j.l.c(inflated, area)) {
                     break check;
                  }

                  // A moving node goes into both lists. split[firstSlot] is what isClearOf
                  // recomputes and bounds, and split[secondSlot] is what it checks against.
                  split[this.firstSlot].add(item);
                  split[this.secondSlot].add(item);
                  if (guard == 0) {
                     break check;
                  }
               }

               // Left over as moving from an earlier subtree: the item is reset to the plain node
               // box and marked as not moving.
               if (item.isFixed()) {
                  y.j.l nodeBox = this.graph.o(node);
                  item.setGeometry(nodeBox);
                  item.setBox(nodeBox);
                  item.setFixed(false);
                  if (!y.j.l.c(nodeBox, area)) {
                     break check;
                  }

                  split[this.secondSlot].add(item);
                  if (guard == 0) {
                     break check;
                  }
               }

               if (!y.j.l.c(item.b(), area)) {
                  break check;
               }

               split[this.secondSlot].add(item);
               if (guard == 0) {
                  break check;
               }
            }

            // A label's owner is its node, and the node's membership in the subtree decides
            // whether the label moves. getBox holds the label's offset box, which buildItems
            // stored there.
            if (item.isLabel()) {
               boolean moving = inSubtree[((y_2)item.getOwner()).s()];
               if (moving || item.isFixed()) {
                  y_2 node = (y_2)item.getOwner();
                  y.j.l offset = item.getBox();
                  // Rebuilt from graph.u and graph.q of the node plus the offset's oe() and pe().
                  // The offset's me() and ne() are kept as the extent.
                  y.j.l labelBox = new y.j.l(this.graph.u(node) + offset.oe(), this.graph.q(node) + offset.pe(), offset.me(), offset.ne());
                  item.setGeometry(labelBox);
                  item.setFixed(moving);
                  if (!y.j.l.c(labelBox, area)) {
                     break check;
                  }

                  if (moving) {
                     split[this.firstSlot].add(item);
                  }

                  split[this.secondSlot].add(item);
                  if (guard == 0) {
                     break check;
                  }
               }

               if (!y.j.l.c(item.b(), area)) {
                  break check;
               }

               split[this.secondSlot].add(item);
               if (guard == 0) {
                  break check;
               }
            }

            y.b.i edge = (y.b.i)item.getOwner();
            // An edge moves when either end is in the subtree, so edges crossing the subtree
            // boundary are rechecked as well.
            boolean moving = inSubtree[edge.y().s()] || inSubtree[edge.w().s()];
            if (moving || item.isFixed()) {
               // Items made for multi-edges take their segment from their EdgePorts. Plain edge
               // items use edgeBox.
               y.j.h segment = item.hasPorts() ? item.getPorts().portBox(this.graph) : this.edgeBox(edge);
               item.setGeometry(segment);
               item.setFixed(moving);
               if (!y.j.l.c(segment.b(), area)) {
                  break check;
               }

               if (moving) {
                  split[this.firstSlot].add(item);
               }

               split[this.secondSlot].add(item);
               if (guard == 0) {
                  break check;
               }
            }

            // Items with no reason to refresh are tested only with the geometry they already hold.
            if (y.j.l.c(item.b(), area)) {
               split[this.secondSlot].add(item);
            }
         }

         itemCursor.c();
         if (guard != 0) {
            break;
         }
      }

      return split;
   }

   /**
    * Box around the nodes' layouts, stretched by the segment's dx and dy. A positive dx raises
    * maxX and a negative one lowers minX, and likewise for dy. Example: layout.d() 0 and
    * layout.c() 20 give 0 to 50 with dx 30, and -30 to 20 with dx -30. margin is then added on all
    * four sides.
    */
   private y.j.l expandedBounds(y.j.h segment, z nodes, double margin) {
      int guard = y.h.s.b.bbc;
      n start = segment.ee();
      n end = segment.be();
      double dx = end.b() - start.b();
      double dy = end.c() - start.c();
      double minX = Double.MAX_VALUE;
      double minY = Double.MAX_VALUE;
      double maxX = -1.7976931348623157E308D;
      double maxY = -1.7976931348623157E308D;
      y.b.f nodeCursor = nodes.vf();

      while(nodeCursor.d()) {
         y_2 node = nodeCursor.j();
         wb layout = this.graph.y(node);
         if (dx > 0.0D) {
            minX = Math.min(minX, layout.d());
            maxX = Math.max(maxX, layout.d() + layout.c() + dx);
            if (guard != 0) {
               minX = Math.min(minX, layout.d() + dx);
               maxX = Math.max(maxX, layout.d() + layout.c());
            }
         } else {
            minX = Math.min(minX, layout.d() + dx);
            maxX = Math.max(maxX, layout.d() + layout.c());
         }

         if (dy > 0.0D) {
            minY = Math.min(minY, layout.b());
            maxY = Math.max(maxY, layout.b() + layout.e() + dy);
            if (guard != 0) {
               minY = Math.min(minY, layout.b() + dy);
               maxY = Math.max(maxY, layout.b() + layout.e());
            }
         } else {
            minY = Math.min(minY, layout.b() + dy);
            maxY = Math.max(maxY, layout.b() + layout.e());
         }

         nodeCursor.c();
         if (guard != 0) {
            break;
         }
      }

      return new y.j.l(minX - margin, minY - margin, maxX - minX + 2.0D * margin, maxY - minY + 2.0D * margin);
   }

   /**
    * Box around the nodes' layouts and their label boxes, widened by margin. Each label offset is
    * added to the value graph.r gives for its node. An empty cursor returns a box at 0,0 with
    * width and height -1, instead of one built from the infinite start values.
    */
   private y.j.l nodesBounds(bd layoutGraph, y.b.f nodeCursor, double margin) {
      int guard = y.h.s.b.bbc;
      if (!nodeCursor.d()) {
         return new y.j.l(0.0D, 0.0D, -1.0D, -1.0D);
      } else {
         double minX = Double.MAX_VALUE;
         double minY = Double.MAX_VALUE;
         double maxX = -1.7976931348623157E308D;
         double maxY = -1.7976931348623157E308D;

         while(nodeCursor.d()) {
            y_2 node = nodeCursor.j();
            wb layout = layoutGraph.y(node);
            minX = Math.min(minX, layout.d());
            minY = Math.min(minY, layout.b());
            maxX = Math.max(maxX, layout.d() + layout.c());
            maxY = Math.max(maxY, layout.b() + layout.e());
            db labels = this.nodeLabelBoxes(node);
            advance: {
               if (labels != null && !labels.isEmpty()) {
                  n center = this.graph.r(node);
                  y.b.h labelCursor = labels.cf();

                  do {
                     if (!labelCursor.d()) {
                        break;
                     }

                     y.j.l box = (y.j.l)labelCursor.e();
                     minX = Math.min(minX, center.b() + box.oe());
                     minY = Math.min(minY, center.c() + box.pe());
                     maxX = Math.max(maxX, center.b() + box.oe() + box.me());
                     maxY = Math.max(maxY, center.c() + box.pe() + box.ne());
                     labelCursor.c();
                     if (guard != 0) {
                        break advance;
                     }
                  } while(guard == 0);
               }

               nodeCursor.c();
            }

            if (guard != 0) {
               break;
            }
         }

         return new y.j.l(minX - margin, minY - margin, maxX - minX + 2.0D * margin, maxY - minY + 2.0D * margin);
      }
   }

   /**
    * Pairs with applyPositions. Entries are keyed by node, so saving and then restoring the same
    * subtree list undoes one trial shift.
    */
   private void recordPositions(y.b.f nodeCursor, y.b.j positions) {
      int guard = y.h.s.b.bbc;

      while(nodeCursor.d()) {
         y_2 node = nodeCursor.j();
         positions.b(node, this.graph.r(node));
         nodeCursor.c();
         if (guard != 0) {
            break;
         }
      }

   }

   /**
    * Writes each saved entry back through graph.c. The cursor must cover nodes saved by
    * recordPositions in the same round.
    */
   private void applyPositions(y.b.f nodeCursor, y.b.j positions) {
      int guard = y.h.s.b.bbc;

      while(nodeCursor.d()) {
         y_2 node = nodeCursor.j();
         this.graph.c(node, (n)positions.e(node));
         nodeCursor.c();
         if (guard != 0) {
            break;
         }
      }

   }

   /**
    * Fills sizes for every node under root through subtreeSize. The root's returned total is not
    * kept here.
    */
   public void computeSubtreeSizes(y_2 root, y.b.j sizes) {
      this.subtreeSize(root, sizes);
   }

   /**
    * Post-order recursion. A node's entry is graph.s times graph.z for itself, plus the totals of
    * every child reached through the l()/x() edge chain and w(). Example: a leaf with 10 and 20
    * stores 200, and a parent with 10 and 10 above two such leaves stores 500.
    */
   private double subtreeSize(y_2 node, y.b.j sizes) {
      int guard = y.h.s.b.bbc;
      double size = this.graph.s(node) * this.graph.z(node);

      for(y.b.i edge = node.l(); edge != null; ) {
         size += this.subtreeSize(edge.w(), sizes);
         edge = edge.x();
         if (guard != 0) {
            return size;
         }

         if (guard != 0) {
            break;
         }
      }

      sizes.b(node, size);
      return size;
   }

   /**
    * Half of the larger of graph.s and graph.z; for example, 40 and 30 give 20. Fixed nodes are
    * treated as circles of this radius.
    */
   private double radiusOf(y_2 node) {
      return Math.max(this.graph.s(node), this.graph.z(node)) * 0.5D;
   }

   /**
    * Returns 0 when marks.c holds for both ends, 1 when it holds for neither, and 2 when exactly
    * one end is marked.
    */
   private byte edgeKind(y.b.i edge, y.b.j marks) {
      if (marks.c(edge.y()) && marks.c(edge.w())) {
         return 0;
      } else {
         return (byte)(!marks.c(edge.y()) && !marks.c(edge.w()) ? 1 : 2);
      }
   }

   /**
    * Accepts a trial position only when all the tests below pass. Any false result makes
    * placeNodeEdges undo the shift.
    */
   private boolean canPlaceBend(y.b.i edge, db[] split) {
      int guard = y.h.s.b.bbc;
      // The edge itself, measured with n.e between graph.u and graph.q, must not be shorter than
      // minDistance.
      if (n.e(this.graph.u(edge), this.graph.q(edge)) < this.minDistance) {
         return false;
      } else {
         db multiEdges = this.edgeMultiEdges(edge);
         int result;
         check: {
            if (multiEdges != null) {
               y.b.h portCursor = multiEdges.cf();

               do {
                  if (!portCursor.d()) {
                     break;
                  }

                  double length = ((EdgePorts)portCursor.e()).portBox(this.graph).zd();
                  double limit = this.minDistance;
                  // A port segment whose zd() is below minDistance rejects the step. A length
                  // equal to minDistance is allowed.
                  result = length < limit ? -1 : (length == limit ? 0 : 1);
                  if (guard != 0) {
                     break check;
                  }

                  if (result < 0) {
                     return false;
                  }

                  portCursor.c();
               } while(guard == 0);
            }

            // isClearOf returns true when a new conflict exists. So result 1 rejects the step, and
            // result 0 lets the method return true.
            result = this.isClearOf(split, edge) ? 1 : 0;
         }

         if (result != 0) {
            return false;
         } else {
            return true;
         }
      }
   }

   /**
    * Collects where segment meets the left, right, top and bottom sides of rect through y.j.h.c,
    * in that order. Rect corners for which segment.d holds follow. Returns null when nothing is
    * found. rectDistance reads only element 0.
    */
   private static n[] candidateCorners(y.j.l rect, y.j.h segment) {
      int guard = y.h.s.b.bbc;
      n topLeft = rect.qe();
      n bottomLeft = new n(topLeft.b, topLeft.e + rect.ne());
      n bottomRight = new n(bottomLeft.b + rect.me(), bottomLeft.e);
      n topRight = new n(bottomRight.b, topLeft.e);
      db points = new db();
      n leftCrossing = y.j.h.c(new y.j.h(topLeft, bottomLeft), segment);
      if (leftCrossing != null) {
         points.add(leftCrossing);
      }

      n rightCrossing = y.j.h.c(new y.j.h(topRight, bottomRight), segment);
      if (rightCrossing != null) {
         points.add(rightCrossing);
      }

      n topCrossing = y.j.h.c(new y.j.h(topLeft, topRight), segment);
      if (topCrossing != null) {
         points.add(topCrossing);
      }

      n bottomCrossing = y.j.h.c(new y.j.h(bottomLeft, bottomRight), segment);
      if (bottomCrossing != null) {
         points.add(bottomCrossing);
      }

      if (segment.d(topLeft)) {
         points.add(topLeft);
      }

      if (segment.d(topRight)) {
         points.add(topRight);
      }

      if (segment.d(bottomLeft)) {
         points.add(bottomLeft);
      }

      if (segment.d(bottomRight)) {
         points.add(bottomRight);
      }

      if (points.isEmpty()) {
         return null;
      } else {
         n[] corners = new n[points.size()];
         int index = 0;
         y.b.h pointCursor = points.cf();
         n[] result;

         while(pointCursor.d()) {
            result = corners;
            if (guard != 0) {
               return result;
            }

            result[index++] = (n)pointCursor.e();
            pointCursor.c();
            if (guard != 0) {
               break;
            }
         }

         result = corners;
         return result;
      }
   }

   /**
    * Returns zero when the boxes pass y.j.l.c. Otherwise it returns n.e between the first
    * candidate each box yields on the line joining their centers, where a center is oe plus half
    * me and pe plus half ne.
    */
   private static double rectDistance(y.j.l first, y.j.l second) {
      if (y.j.l.c(first, second)) {
         return 0.0D;
      } else {
         n firstCenter = new n(first.oe() + first.me() * 0.5D, first.pe() + first.ne() * 0.5D);
         n secondCenter = new n(second.oe() + second.me() * 0.5D, second.pe() + second.ne() * 0.5D);
         y.j.h centerLine = new y.j.h(firstCenter, secondCenter);
         return n.e(candidateCorners(first, centerLine)[0], candidateCorners(second, centerLine)[0]);
      }
   }

   /**
    * Returns zero when rect.f(point) holds. Otherwise it returns the smallest pointSegmentDistance
    * to the four sides built from qe(), me() and ne().
    */
   private static double pointToRectDistance(y.j.l rect, n point) {
      if (rect.f(point)) {
         return 0.0D;
      } else {
         n topLeft = rect.qe();
         n bottomLeft = new n(topLeft.b, topLeft.e + rect.ne());
         n bottomRight = new n(bottomLeft.b + rect.me(), bottomLeft.e);
         n topRight = new n(bottomRight.b, topLeft.e);
         return Math.min(Math.min(Math.min(pointSegmentDistance(new y.j.h(topLeft, bottomLeft), point), pointSegmentDistance(new y.j.h(topRight, bottomRight), point)), pointSegmentDistance(new y.j.h(topLeft, topRight), point)), pointSegmentDistance(new y.j.h(bottomLeft, bottomRight), point));
      }
   }

   /**
    * Node pairs reach the radius tests only after their boxes pass y.j.l.c. Two free nodes
    * conflict on that alone. Two fixed nodes are compared as circles of half the larger box side.
    * A mixed pair uses half the diagonal for the free node. Example: a free box of width 30 and
    * height 40 gets radius 25. Against a fixed box of 20 by 10 (radius 10), centers with n.e below
    * 35 conflict.
    */
   private boolean overlaps(LayoutItem first, LayoutItem second) {
      y_2 firstNode = (y_2)first.getOwner();
      y_2 secondNode = (y_2)second.getOwner();
      y.j.l firstBox = first.b();
      y.j.l secondBox = second.b();
      if (!y.j.l.c(firstBox, secondBox)) {
         return false;
      } else if (this.isFree(firstNode) && this.isFree(secondNode)) {
         return true;
      } else if (this.isFixed(firstNode) && this.isFixed(secondNode)) {
         double firstRadius = Math.max(firstBox.me(), firstBox.ne()) * 0.5D;
         double secondRadius = Math.max(secondBox.me(), secondBox.ne()) * 0.5D;
         return n.e(this.graph.r(firstNode), this.graph.r(secondNode)) - firstRadius - secondRadius < 0.0D;
      } else {
         LayoutItem freeItem = this.isFree(firstNode) ? first : second;
         LayoutItem fixedItem = this.isFixed(firstNode) ? first : second;
         y.j.l freeBox = freeItem.b();
         double width = freeBox.me();
         double height = freeBox.ne();
         double freeRadius = Math.sqrt(height * height + width * width) * 0.5D;
         y.j.l fixedBox = fixedItem.b();
         double fixedRadius = Math.max(fixedBox.me(), fixedBox.ne()) * 0.5D;
         return n.e(this.graph.r(firstNode), this.graph.r(secondNode)) - fixedRadius - freeRadius < 0.0D;
      }
   }

   /**
    * Returns true, which the collector counts as a conflict, when the node sits too close to
    * segment. A fixed node uses radiusOf as its reach, and any other node uses n.e between graph.r
    * and graph.t. Example: a fixed node of radius 10, with edgeGap 1 and the segment 10.5 away,
    * gives gap -0.5, so the result is true.
    */
   private boolean fitsAround(y_2 node, y.j.h segment) {
      // A node box failing y.j.l.c against the segment's b() returns false before any distance is
      // computed.
      if (!y.j.l.c(this.graph.o(node), segment.b())) {
         return false;
      } else {
         double distance;
         double gap;
         if (this.isFixed(node)) {
            distance = pointSegmentDistance(segment, this.graph.r(node));
            gap = distance - this.radiusOf(node) - this.edgeGap;
            if (y.h.s.b.bbc != 0) {
               distance = n.e(this.graph.r(node), this.graph.t(node));
               gap = pointSegmentDistance(segment, this.graph.r(node)) - distance - this.edgeGap;
            }
         } else {
            distance = n.e(this.graph.r(node), this.graph.t(node));
            gap = pointSegmentDistance(segment, this.graph.r(node)) - distance - this.edgeGap;
         }

         return gap < 0.0D;
      }
   }

   /**
    * Grows rect by margin on every side. Example: qe() at 5,5 with me() 20, ne() 10 and margin 10
    * gives -5,-5 with 40 and 30.
    */
   private static y.j.l inflate(y.j.l rect, double margin) {
      n location = rect.qe();
      return new y.j.l(location.b() - margin, location.c() - margin, rect.me() + 2.0D * margin, rect.ne() + 2.0D * margin);
   }

   /**
    * True when the pair is more than spacing apart. Fixed pairs compare center distance minus both
    * radii. Free pairs test the first box grown by spacing against the second. Mixed pairs use the
    * free node's reach, n.e of graph.r and graph.t.
    */
   private boolean needsSeparation(y_2 first, y_2 second) {
      if (this.isFixed(first) && this.isFixed(second)) {
         return n.e(this.graph.r(first), this.graph.r(second)) - this.radiusOf(first) - this.radiusOf(second) > this.spacing;
      } else if (this.isFree(first) && this.isFree(second)) {
         return !y.j.l.c(inflate(this.graph.o(first), this.spacing), this.graph.o(second));
      } else {
         y_2 freeNode = this.isFree(first) ? first : second;
         y_2 fixedNode = this.isFixed(first) ? first : second;
         double freeRadius = n.e(this.graph.r(freeNode), this.graph.t(freeNode));
         return n.e(this.graph.r(first), this.graph.r(second)) - freeRadius - this.radiusOf(fixedNode) > this.spacing;
      }
   }

   /**
    * Clearance between two nodes, never negative. Two fixed nodes use the circle gap and two free
    * nodes use rectDistance. A mixed pair uses the distance from the fixed center to the free box
    * minus the fixed radius. Example: fixed radii 10 and 10 with centers 15 apart give -5, clamped
    * to 0.
    */
   private double separationGap(y_2 first, y_2 second) {
      int guard = y.h.s.b.bbc;
      double gap;
      y_2 freeNode;
      y_2 fixedNode;
      if (this.isFixed(first) && this.isFixed(second)) {
         gap = n.e(this.graph.r(first), this.graph.r(second)) - this.radiusOf(first) - this.radiusOf(second);
         if (guard == 0) {
            return Math.max(0.0D, gap);
         }
      }

      if (this.isFree(first) && this.isFree(second)) {
         gap = rectDistance(this.graph.o(first), this.graph.o(second));
         if (guard != 0) {
            freeNode = this.isFree(first) ? first : second;
            fixedNode = this.isFixed(first) ? first : second;
            gap = pointToRectDistance(this.graph.o(freeNode), this.graph.r(fixedNode)) - this.radiusOf(fixedNode);
         }
      } else {
         freeNode = this.isFree(first) ? first : second;
         fixedNode = this.isFixed(first) ? first : second;
         gap = pointToRectDistance(this.graph.o(freeNode), this.graph.r(fixedNode)) - this.radiusOf(fixedNode);
      }

      return Math.max(0.0D, gap);
   }

   /**
    * Returns zero when y.j.h.c finds a crossing. Otherwise it returns the least of the four
    * endpoint-to-other-segment distances, which is the true minimum for segments that do not
    * cross.
    */
   private static double segmentDistance(y.j.h first, y.j.h second) {
      if (y.j.h.c(first, second) != null) {
         return 0.0D;
      } else {
         return Math.min(Math.min(Math.min(pointSegmentDistance(first, second.ee()), pointSegmentDistance(first, second.be())), pointSegmentDistance(second, first.ee())), pointSegmentDistance(second, first.be()));
      }
   }

   /**
    * Returns zero when segment.d(rect) holds. Otherwise it returns the least segmentDistance
    * between segment and the four sides.
    */
   private static double rectSegmentDistance(y.j.l rect, y.j.h segment) {
      if (segment.d(rect)) {
         return 0.0D;
      } else {
         n topLeft = rect.qe();
         n bottomLeft = new n(topLeft.b, topLeft.e + rect.ne());
         n bottomRight = new n(bottomLeft.b + rect.me(), bottomLeft.e);
         n topRight = new n(bottomRight.b, topLeft.e);
         y.j.h leftSide = new y.j.h(topLeft, bottomLeft);
         y.j.h rightSide = new y.j.h(topRight, bottomRight);
         y.j.h topSide = new y.j.h(topLeft, topRight);
         y.j.h bottomSide = new y.j.h(bottomLeft, bottomRight);
         return Math.min(Math.min(Math.min(segmentDistance(segment, leftSide), segmentDistance(segment, rightSide)), segmentDistance(segment, topSide)), segmentDistance(segment, bottomSide));
      }
   }

   /**
    * Fixed nodes measure from their center minus radiusOf, and other nodes from their box.
    * Clamping turns overlap into 0 rather than a negative value.
    */
   private double nodeEdgeDistance(y_2 node, y.b.i edge) {
      double distance = 0.0D;
      y.j.h segment = this.edgeBox(edge);
      if (this.isFixed(node)) {
         distance = pointSegmentDistance(segment, this.graph.r(node)) - this.radiusOf(node);
         if (y.h.s.b.bbc != 0) {
            distance = rectSegmentDistance(this.graph.o(node), segment);
         }
      } else {
         distance = rectSegmentDistance(this.graph.o(node), segment);
      }

      return Math.max(0.0D, distance);
   }

   /**
    * Decides node-label pairs. getBox on the node item is the unexpanded node box, not its
    * spacing-inflated geometry. A node that is not free is treated as a circle of half its larger
    * box side. It is tested against half the other box's diagonal around that box's center.
    */
   private boolean conflictsWithItem(LayoutItem nodeItem, LayoutItem other) {
      y_2 node = (y_2)nodeItem.getOwner();
      y.j.l otherBox = other.b();
      if (!y.j.l.c(nodeItem.getBox(), otherBox)) {
         return false;
      } else if (this.isFree(node)) {
         return true;
      } else {
         double otherRadius = Math.sqrt(otherBox.ne() * otherBox.ne() + otherBox.me() * otherBox.me()) * 0.5D;
         double nodeRadius = Math.max(nodeItem.getBox().me(), nodeItem.getBox().ne()) * 0.5D;
         n otherCenter = new n(otherBox.oe() + otherBox.me() * 0.5D, otherBox.pe() + otherBox.ne() * 0.5D);
         return n.e(this.graph.r(node), otherCenter) - nodeRadius - otherRadius < 0.0D;
      }
   }

   /**
    * True when exactly one item is marked moving. In checking mode this skips pairs that moved
    * together or both stood still, since their relative placement did not change.
    */
   private boolean hasOneFixed(LayoutItem first, LayoutItem second) {
      int firstFixed = first.isFixed() ? 1 : 0;
      int secondFixed = second.isFixed() ? 1 : 0;
      return firstFixed + secondFixed == 1;
   }

   /**
    * If the point lies behind the start, the distance to the start is used. If it lies past the
    * end, rel becomes the end-minus-point vector with projected 0. Otherwise the squared
    * projection is subtracted. Example with startX, startY 0,0 and endX, endY 10,0: point 5,3
    * gives 25+9-25, so 3, while -4,3 and 14,3 both give 5. A zero-length segment never reaches the
    * division, because its dot test is 0.
    */
   private static double pointSegmentDistance(y.j.h segment, n point) {
      double startX = segment.ee().b;
      double endX = segment.be().b;
      double startY = segment.ee().e;
      double endY = segment.be().e;
      double pointX = point.b();
      double pointY = point.c();
      double dx = endX - startX;
      double dy = endY - startY;
      double relX = pointX - startX;
      double relY = pointY - startY;
      double projected = 0.0D;
      if (relX * dx + relY * dy > 0.0D) {
         relX = dx - relX;
         relY = dy - relY;
         double dot = relX * dx + relY * dy;
         if (dot <= 0.0D) {
            projected = 0.0D;
            if (y.h.s.b.bbc != 0) {
               projected = dot * dot / (dx * dx + dy * dy);
            }
         } else {
            projected = dot * dot / (dx * dx + dy * dy);
         }
      }

      double squared = relX * relX + relY * relY - projected;
      // Rounding can push squared just below zero for a point on the segment, so it is clamped
      // before the square root.
      if (squared < 0.0D) {
         return 0.0D;
      } else {
         return Math.sqrt(squared);
      }
   }

   /**
    * Returns true when the trial placement creates a conflict missing from conflictMap. The first
    * pass rebuilds each moving item in split[firstSlot] from current positions and gathers bounds
    * around them. The plain item of the edge being placed is left out of those bounds. The second
    * pass keeps items from split[secondSlot] that are marked moving or pass y.j.l.c against
    * bounds.
    */
   private boolean isClearOf(db[] split, y.b.i edge) {
      int guard = y.h.s.b.bbc;
      double minX = Double.MAX_VALUE;
      double minY = Double.MAX_VALUE;
      double maxX = -1.7976931348623157E308D;
      double maxY = -1.7976931348623157E308D;
      y.b.h itemCursor = split[this.firstSlot].cf();

      while(itemCursor.d()) {
         LayoutItem item = (LayoutItem)itemCursor.e();
         update: {
            if (item.isNode()) {
               y_2 node = (y_2)item.getOwner();
               y.j.l nodeBox = this.graph.o(node);
               y.j.l inflated = inflate(nodeBox, this.spacing);
               item.setBox(nodeBox);
               item.setGeometry(inflated);
               minX = Math.min(minX, inflated.oe());
               minY = Math.min(minY, inflated.pe());
               maxX = Math.max(maxX, inflated.oe() + inflated.me());
               maxY = Math.max(maxY, inflated.pe() + inflated.ne());
               if (guard == 0) {
                  break update;
               }
            }

            if (item.isEdge()) {
               y.b.i itemEdge = (y.b.i)item.getOwner();
               y.j.h segment;
               if (item.hasPorts()) {
                  segment = item.getPorts().portBox(this.graph);
                  if (guard != 0) {
                     segment = this.edgeBox(itemEdge);
                  }
               } else {
                  segment = this.edgeBox(itemEdge);
               }

               item.setGeometry(segment);
               if (itemEdge == edge && !item.hasPorts()) {
                  break update;
               }

               y.j.l box = segment.b();
               minX = Math.min(minX, box.oe());
               minY = Math.min(minY, box.pe());
               maxX = Math.max(maxX, box.oe() + box.me());
               maxY = Math.max(maxY, box.pe() + box.ne());
               if (guard == 0) {
                  break update;
               }
            }

            // With guard at 0, only label items get here. Their box is rebuilt from graph.r of the
            // owner plus the stored offset.
            y_2 node = (y_2)item.getOwner();
            n center = this.graph.r(node);
            y.j.l offset = item.getBox();
            y.j.l labelBox = new y.j.l(center.b() + offset.oe(), center.c() + offset.pe(), offset.me(), offset.ne());
            item.setGeometry(labelBox);
            minX = Math.min(minX, labelBox.oe());
            minY = Math.min(minY, labelBox.pe());
            maxX = Math.max(maxX, labelBox.oe() + labelBox.me());
            maxY = Math.max(maxY, labelBox.pe() + labelBox.ne());
         }

         itemCursor.c();
         if (guard != 0) {
            break;
         }
      }

      y.j.l bounds = new y.j.l(minX, minY, maxX - minX, maxY - minY);
      db candidates = new db();
      y.b.h candidateCursor = split[this.secondSlot].cf();

      while(candidateCursor.d()) {
         LayoutItem item = (LayoutItem)candidateCursor.e();
         collect: {
            if (item.isFixed()) {
               candidates.add(item);
               if (guard == 0) {
                  break collect;
               }
            }

            if (y.j.l.c(item.b(), bounds)) {
               candidates.add(item);
            }
         }

         candidateCursor.c();
         if (guard != 0) {
            break;
         }
      }

      // A checking collector leaves conflictMap as buildItems filled it, and sets found only for
      // pairs the map lacks.
      TreeCompactionStage.ConflictCollector collector = new TreeCompactionStage.ConflictCollector(false);
      y.j.e.b(candidates, collector);
      return collector.hasConflict();
   }

   /**
    * Wraps every node, each node label box, every edge and each multi-edge port segment in a
    * LayoutItem. Indexes are unique, start at 1 and increase, and equals and hashCode rely on
    * them. Node items get the node box as both geometry and box. Label items keep their offset as
    * box, and edge items carry none. The closing collecting pass stores every conflict already in
    * the layout, so later checks ignore it.
    */
   private db buildItems() {
      int guard = y.h.s.b.bbc;
      db items = new db();
      int index = 1;
      y.b.f nodeCursor = this.graph.n();

      while(nodeCursor.d()) {
         y_2 node = nodeCursor.j();
         items.add(new TreeCompactionStage.LayoutItem(node, index++, this.graph.o(node), this.graph.o(node), (byte)0));
         if (guard != 0) {
            break;
         }

         db labels = this.nodeLabelBoxes(node);
         advance: {
            if (labels != null && !labels.isEmpty()) {
               n center = this.graph.r(node);
               y.b.h labelCursor = labels.cf();

               do {
                  if (!labelCursor.d()) {
                     break;
                  }

                  y.j.l offset = (y.j.l)labelCursor.e();
                  y.j.l labelBox = new y.j.l(center.b() + offset.oe(), center.c() + offset.pe(), offset.me(), offset.ne());
                  items.add(new TreeCompactionStage.LayoutItem(node, index++, labelBox, offset, (byte)2));
                  labelCursor.c();
                  if (guard != 0) {
                     break advance;
                  }
               } while(guard == 0);
            }

            nodeCursor.c();
         }

         if (guard != 0) {
            break;
         }
      }

      ab edgeCursor = this.graph.f();

      while(edgeCursor.d()) {
         y.b.i edge = edgeCursor.l();
         // The plain edge item is added even when multi-edges exist. Each EdgePorts entry then
         // adds its own item with the same owner, and the collector never pairs items with a
         // shared owner.
         items.add(new TreeCompactionStage.LayoutItem(edge, index++, this.edgeBox(edge), (byte)1));
         db multiEdges = this.edgeMultiEdges(edge);
         advance: {
            if (multiEdges != null && !multiEdges.isEmpty()) {
               y.b.h portCursor = multiEdges.cf();

               do {
                  if (!portCursor.d()) {
                     break;
                  }

                  TreeCompactionStage.EdgePorts ports = (TreeCompactionStage.EdgePorts)portCursor.e();
                  y.j.h segment = ports.portBox(this.graph);
                  items.add(new TreeCompactionStage.LayoutItem(edge, index++, segment, (byte)1, ports));
                  portCursor.c();
                  if (guard != 0) {
                     break advance;
                  }
               } while(guard == 0);
            }

            edgeCursor.c();
         }

         if (guard != 0) {
            break;
         }
      }

      y.j.e.b(items, new TreeCompactionStage.ConflictCollector(true));
      return items;
   }

   /**
    * Segment from graph.u to graph.q of the edge. It is rebuilt on each call, so it follows moved
    * nodes.
    */
   private y.j.h edgeBox(y.b.i edge) {
      return new y.j.h(this.graph.u(edge), this.graph.q(edge));
   }

   /**
    * The returned list starts with node itself, and pb.b adds to it. placeNodeEdges reads every
    * element as a node of the moving subtree.
    */
   private z incidentEdges(y_2 node) {
      z nodes = new z(node);
      pb.b(node, nodes);
      return nodes;
   }

   /**
    * Returns null when node.m() yields nothing.
    */
   private y.b.i firstEdgeOf(y_2 node) {
      ab edgeCursor = node.m();
      return edgeCursor.d() ? edgeCursor.l() : null;
   }

   /**
    * Fills size through eb.b, starting from a list that holds only start.
    */
   public void collectSizes(y_2 start, y.b.j size) {
      eb.b(this.graph, new z(start), size);
   }

   /**
    * Reads this.graph, so it depends on ab having set it.
    */
   public y_2 findRoot() {
      return pb.c(this.graph);
   }

   /**
    * True only when both pb.k and y.g.d.f accept layoutGraph. Unlike ab, it reads no fields.
    */
   public boolean bb(bd layoutGraph) {
      return pb.k(layoutGraph) && y.g.d.f(layoutGraph);
   }

   /**
    * Offsets for one multi-edge. portBox applies n.d to graph.r of the edge's y() and w() ends
    * with sourceOffset and targetOffset at call time, so the segment tracks node moves.
    */
   static class EdgePorts {
      private n sourceOffset;
      private y.b.i edge;
      private n targetOffset;

      EdgePorts(y.b.i edge, n sourceOffset, n targetOffset) {
         this.edge = edge;
         this.sourceOffset = sourceOffset;
         this.targetOffset = targetOffset;
      }

      y.j.h portBox(bd layoutGraph) {
         n source = layoutGraph.r(this.edge.y());
         n target = layoutGraph.r(this.edge.w());
         return new y.j.h(n.d(source, this.sourceOffset), n.d(target, this.targetOffset));
      }
   }

   /**
    * Pairs reach b, and a pair counts only if both b() boxes pass y.j.l.c. With collecting set,
    * qualifying pairs go into conflictMap, which the constructor clears. Otherwise found turns
    * true for a qualifying pair the map lacks. Two labels always qualify. A node and a label use
    * conflictsWithItem, and a label and an edge use the edge geometry's d test on the label box.
    * Node pairs use overlaps. Distinct edges need a y.j.h.c crossing, and a node with an edge not
    * attached to it uses fitsAround.
    */
   class ConflictCollector implements y.j.e._f {
      private boolean found;
      private boolean collecting;

      public ConflictCollector(boolean collecting) {
         this.collecting = collecting;
         this.found = false;
         if (collecting) {
            TreeCompactionStage.this.conflictMap.clear();
         }

      }

      public boolean hasConflict() {
         return this.found;
      }

      private boolean isNew(TreeCompactionStage.ConflictPair pair) {
         return !TreeCompactionStage.this.conflictMap.containsKey(pair);
      }

      public void b(Object first, Object second) {
         int guard = y.h.s.b.bbc;
         TreeCompactionStage.LayoutItem firstItem = (TreeCompactionStage.LayoutItem)first;
         TreeCompactionStage.LayoutItem secondItem = (TreeCompactionStage.LayoutItem)second;
         if (!y.j.l.c(firstItem.b(), secondItem.b())) {
            return;
         }

         TreeCompactionStage.ConflictPair pair = TreeCompactionStage.this.new ConflictPair(firstItem, secondItem);
         if (firstItem.isLabel() || secondItem.isLabel()) {
            if (firstItem.isLabel() && secondItem.isLabel()) {
               if (this.collecting) {
                  TreeCompactionStage.this.conflictMap.put(pair, pair);
                  if (guard == 0) {
                     return;
                  }
               }

               if (!this.isNew(pair)) {
                  return;
               }

               this.found = true;
               if (guard == 0) {
                  return;
               }
            }

            if (firstItem.isNode() || secondItem.isNode()) {
               TreeCompactionStage.LayoutItem nodeItem = firstItem.isNode() ? firstItem : secondItem;
               TreeCompactionStage.LayoutItem labelItem = firstItem.isLabel() ? firstItem : secondItem;
               if (!TreeCompactionStage.this.conflictsWithItem(nodeItem, labelItem)) {
                  return;
               }

               if (this.collecting) {
                  TreeCompactionStage.this.conflictMap.put(pair, pair);
                  if (guard == 0) {
                     return;
                  }
               }

               if (!this.isNew(pair)) {
                  return;
               }

               this.found = true;
               if (guard == 0) {
                  return;
               }
            }

            TreeCompactionStage.LayoutItem labelItem = firstItem.isLabel() ? firstItem : secondItem;
            TreeCompactionStage.LayoutItem otherItem = firstItem.isLabel() ? secondItem : firstItem;
            // Unlike the two label rules above, this rule requires hasOneFixed from a checking
            // collector.
            if (!TreeCompactionStage.this.hasOneFixed(firstItem, secondItem) && !this.collecting || !((y.j.h)otherItem.getGeometry()).d(labelItem.getGeometry().b())) {
               return;
            }

            if (this.collecting) {
               TreeCompactionStage.this.conflictMap.put(pair, pair);
               if (guard == 0) {
                  return;
               }
            }

            if (!this.isNew(pair)) {
               return;
            }

            this.found = true;
            if (guard == 0) {
               return;
            }
         }

         if (firstItem.isNode() && secondItem.isNode()) {
            if (!TreeCompactionStage.this.hasOneFixed(firstItem, secondItem) && !this.collecting || !TreeCompactionStage.this.overlaps(firstItem, secondItem)) {
               return;
            }

            if (this.collecting) {
               TreeCompactionStage.this.conflictMap.put(pair, pair);
               if (guard == 0) {
                  return;
               }
            }

            if (!this.isNew(pair)) {
               return;
            }

            this.found = true;
            if (guard == 0) {
               return;
            }
         }

         if (firstItem.isEdge() && secondItem.isEdge()) {
            // Items sharing an owner edge, meaning the plain edge and its multi-edge segments, are
            // never compared with each other.
            if ((y.b.i)firstItem.getOwner() == (y.b.i)secondItem.getOwner() || !TreeCompactionStage.this.hasOneFixed(firstItem, secondItem) && !this.collecting || y.j.h.c((y.j.h)firstItem.getGeometry(), (y.j.h)secondItem.getGeometry()) == null) {
               return;
            }

            if (this.collecting) {
               TreeCompactionStage.this.conflictMap.put(pair, pair);
               if (guard == 0) {
                  return;
               }
            }

            if (!this.isNew(pair)) {
               return;
            }

            this.found = true;
            if (guard == 0) {
               return;
            }
         }

         if (firstItem.isNode() && secondItem.isEdge() || firstItem.isEdge() && secondItem.isNode()) {
            y_2 node = (y_2)(firstItem.isNode() ? firstItem.getOwner() : secondItem.getOwner());
            y.b.i edge = (y.b.i)(firstItem.isEdge() ? firstItem.getOwner() : secondItem.getOwner());
            // An edge is not tested against its own end nodes.
            if (edge.y() != node && edge.w() != node && (TreeCompactionStage.this.hasOneFixed(firstItem, secondItem) || this.collecting)) {
               y.j.h segment = (y.j.h)(firstItem.isEdge() ? firstItem.getGeometry() : secondItem.getGeometry());
               if (TreeCompactionStage.this.fitsAround(node, segment)) {
                  if (this.collecting) {
                     TreeCompactionStage.this.conflictMap.put(pair, pair);
                     if (guard == 0) {
                        return;
                     }
                  }

                  if (this.isNew(pair)) {
                     this.found = true;
                  }
               }
            }
         }

      }
   }

   /**
    * Wraps one node, edge or label for the conflict tests. geometry is what b() and the collector
    * measure. box holds the unexpanded node box for nodes and the offset box for labels. fixed
    * marks the item as moving with the current subtree. Identity rests on index alone.
    */
   class LayoutItem implements y.j.d {
      static final byte KIND_NODE = 0;
      static final byte KIND_EDGE = 1;
      static final byte KIND_LABEL = 2;
      private y.j.d geometry;
      private int index;
      private Object owner;
      private y.j.l box = null;
      private TreeCompactionStage.EdgePorts port = null;
      private boolean fixed;
      private byte kind;

      public LayoutItem(Object owner, int index, y.j.d geometry, y.j.l box, byte kind) {
         this.index = index;
         this.owner = owner;
         this.geometry = geometry;
         this.kind = kind;
         // Edge items never keep a box, so getBox stays null for them unless setBox is called.
         if (kind != 1) {
            this.box = box;
         }

      }

      public LayoutItem(Object owner, int index, y.j.d geometry, byte kind) {
         this.index = index;
         this.owner = owner;
         this.geometry = geometry;
         this.kind = kind;
      }

      public LayoutItem(Object owner, int index, y.j.d geometry, byte kind, TreeCompactionStage.EdgePorts port) {
         this.index = index;
         this.owner = owner;
         this.geometry = geometry;
         this.kind = kind;
         // port is kept only for edge items. hasPorts is therefore false for nodes and labels.
         if (kind == 1) {
            this.port = port;
         }

      }

      public boolean hasPorts() {
         return this.port != null;
      }

      public TreeCompactionStage.EdgePorts getPorts() {
         return this.port;
      }

      public void setFixed(boolean fixed) {
         this.fixed = fixed;
      }

      public boolean isFixed() {
         return this.fixed;
      }

      public boolean isFixedNode() {
         return this.fixed && this.kind == 0;
      }

      public void setBox(y.j.l box) {
         this.box = box;
      }

      public void setGeometry(y.j.d geometry) {
         this.geometry = geometry;
      }

      public y.j.l getBox() {
         return this.box;
      }

      public boolean isNode() {
         return this.kind == 0;
      }

      public boolean isEdge() {
         return this.kind == 1;
      }

      public boolean isLabel() {
         return this.kind == 2;
      }

      public Object getOwner() {
         return this.owner;
      }

      public y.j.d getGeometry() {
         return this.geometry;
      }

      public byte getKind() {
         return this.kind;
      }

      public y.j.l b() {
         return this.geometry.b();
      }

      /**
       * Two items are equal when their indices match, whatever their kind, owner or geometry.
       * buildItems keeps indices unique.
       */
      public boolean equals(Object other) {
         if (other instanceof TreeCompactionStage.LayoutItem) {
            TreeCompactionStage.LayoutItem item = (TreeCompactionStage.LayoutItem)other;
            return item.index == this.index;
         } else {
            return false;
         }
      }

      public int hashCode() {
         return this.index;
      }
   }

   /**
    * Order-independent: equals accepts both pairings of the indices, and hashCode XORs the two
    * item hashes. For example, items 3 and 5 hash to 6 in either order, so the map finds a pair
    * whichever order b received it in.
    */
   class ConflictPair {
      LayoutItem first;
      LayoutItem second;

      public ConflictPair(LayoutItem first, LayoutItem second) {
         this.first = first;
         this.second = second;
      }

      public boolean equals(Object other) {
         if (!(other instanceof TreeCompactionStage.ConflictPair)) {
            return false;
         } else {
            TreeCompactionStage.ConflictPair pair = (TreeCompactionStage.ConflictPair)other;
            return this.first.index == pair.first.index && this.second.index == pair.second.index || this.first.index == pair.second.index && this.second.index == pair.first.index;
         }
      }

      public int hashCode() {
         return this.first.hashCode() ^ this.second.hashCode();
      }
   }

   /**
    * Larger primaryValues sort first. When those tie, the smaller secondary value sorts first only
    * if the two differ by more than 100. Otherwise smaller tertiaryValues sort first, and equal
    * ones compare as 0. Example: secondary 5 and 120 differ by 115, so 5 comes first, while 5 and
    * 50 fall through to tertiary.
    */
   static class NodeOrderComparator implements y.f.y_2._c, Comparator {
      y.b.j primaryValues;
      y.b.j secondaryValues;
      y.b.j tertiaryValues;

      public NodeOrderComparator(y.b.j primaryValues, y.b.j secondaryValues, y.b.j tertiaryValues) {
         this.primaryValues = primaryValues;
         this.secondaryValues = secondaryValues;
         this.tertiaryValues = tertiaryValues;
      }

      public int compare(Object first, Object second) {
         y_2 firstNode = (y_2)first;
         y_2 secondNode = (y_2)second;
         if (this.primaryValues.b(firstNode) < this.primaryValues.b(secondNode)) {
            return 1;
         } else if (this.primaryValues.b(firstNode) > this.primaryValues.b(secondNode)) {
            return -1;
         } else if (this.isWrapAround(this.secondaryValues.b(firstNode), this.secondaryValues.b(secondNode))) {
            return -1;
         } else if (this.isWrapAround(this.secondaryValues.b(secondNode), this.secondaryValues.b(firstNode))) {
            return 1;
         } else if (this.tertiaryValues.b(firstNode) < this.tertiaryValues.b(secondNode)) {
            return -1;
         } else {
            return this.tertiaryValues.b(firstNode) > this.tertiaryValues.b(secondNode) ? 1 : 0;
         }
      }

      /**
       * True when first is below second by more than 100. Splitting on sign keeps the int
       * subtraction from overflowing: it runs only when first is 0 or more, and for a negative
       * first the sum is taken in double.
       */
      private boolean isWrapAround(int first, int second) {
         if (!(first < second)) {
            return false;
         } else {
            if (first > -1) {
               return 100.0D < second - first;
            } else {
               return first + 100.0D < second;
            }
         }
      }
   }
}
