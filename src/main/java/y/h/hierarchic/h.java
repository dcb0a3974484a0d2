package y.h.hierarchic;

import y.b.ab;
import y.b.i;
import y.base.ObjectCursor;

/**
 * The planar representation that builds a planar embedding: b(edge, twin) pairs an edge with its
 * reverse, m(edge) and u(edge) mark it as one of the graph's own or as an added reverse, t() finds
 * the faces, b(face) makes a face the outer one, db() drops the faces.
 */
public class h extends b_2 {
	public h(y.b.e graph) {
		super(graph);
	}

	public void m(i edge) {
		ownEdges.add(edge);
	}

	public void u(i edge) {
		ownEdges.remove(edge);
	}

	public void b(i edge, i twin) {
		twins.put(edge, twin);
		// Both directions are stored, so the pairing is symmetric.
		twins.put(twin, edge);
	}

	// a map over the faces
	public y.h.h.e o() {
		return new y.h.h.e();
	}

	/**
	 * Finds the faces. The walk round a face goes on from an edge with the out-edge that follows
	 * its twin round the edge's target (the first after the last). The first face found is the
	 * outer one until b(face) picks another. Without edges there is one face, with no edges.
	 */
	public void t() {
		// Old faces are dropped first, so every edge is walked again.
		db();
		for (ab c = graph.f(); c.d(); c.c()) {
			i start = c.l();
			// Each edge lies on exactly one face, so one already walked is skipped.
			if (faceOf.containsKey(start))
				continue;
			o face = new o();
			i edge = start;
			do {
				face.edges.add(edge);
				faceOf.put(edge, face);
				i twin = k(edge);
				// Every edge needs a twin here. Past the last out-edge the walk wraps to the
				// first, so each walk closes.
				edge = twin.x() != null ? twin.x() : twin.y().l();
			} while (edge != start);
			faces.add(face);
		}
		// A graph without edges still gets one face, so the outer face is set after t().
		if (faces.isEmpty())
			faces.add(new o());
		outerFace = (o) faces.first();
	}

	public void b(o face) {
		outerFace = face;
	}

	// a cursor over the faces
	public y.h.h.ab p() {
		final ObjectCursor cursor = faces.cursor();
		return new y.h.h.ab() {
			public boolean d() {
				return cursor.ok();
			}

			public void c() {
				cursor.next();
			}

			public Object e() {
				return cursor.current();
			}

			public o v() {
				return (o) cursor.current();
			}
		};
	}

	public void db() {
		faces.clear();
		faceOf.clear();
		outerFace = null;
	}
}
