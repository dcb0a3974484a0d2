package graph.view;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import y.b.db;
import y.h.bb;
import y.h.l_2;
import y.h.oc;
import y.h.s_2;
import y.h.wb;
import y.h.x;
import y.i.c.b.ab;
import y.i.c.c.b;
import y.i.c.c.c;
import y.i.c.c.i;
import y.i.c.c.r;
import y.j.f;
import y.j.h;
import y.j.j;
import y.j.m;
import y.j.n;
import y.j.s;
import y.j.u;

/**
 * Edge label model that places a label at a ratio along the edge path. The label is moved perpendicular to the
 * segment by a fixed distance and rotated to follow the direction of the segment plus a fixed angle.
 */
public class AutoRotationSliderEdgeLabelModel implements bb {
    
    static final class ModelParameter {
        private final double ratio;
        private final int segment;

        ModelParameter(final double ratio, final int segment) {
            this.segment = segment;
            this.ratio = ratio;
        }

        public double getRatio() {
            return ratio;
        }

        public int getSegment() {
            return segment;
        }
    }

    private double distance = 0;
    private double anchorRatioX = 0.5d;
    private double anchorRatioY = 0.5d;
    private double angle;
    private double offset = 0;
    private double density = 1d;


    /**
     * Returns the density of the candidate positions that are sampled along each segment.
     * @return the density of the candidate positions along each segment.
     */
    public double getDensity() {
        return density;
    }

    /**
     * Sets the density of the candidate positions that are sampled along each segment.
     * @param density the density of the candidate positions along each segment.
     */
    public void setDensity(final double density) {
        this.density = density;
    }

    /**
     * Gets the angle, in radians, that is added to the angle of the segment.
     * @return the angle, in radians, that is added to the angle of the segment.
     */
    public double getAngle() {
        return angle;
    }

    /**
     * Sets the angle, in radians, that is added to the angle of the segment.
     * @param angle the angle, in radians, that is added to the angle of the segment.
     */
    public void setAngle(final double angle) {
        this.angle = angle;
    }

    /**
     * Gets the percent offset along the top of the label where the anchor of the label lies.
     * @return the percent offset along the top of the label where the anchor of the label lies.
     */
    public double getAnchorRatioX() {
        return anchorRatioX;
    }

    /**
     * Sets the percent offset along the top of the label where the anchor of the label lies.
     * @param anchorRatioX the percent offset along the top of the label where the anchor of the label lies.
     */
    public void setAnchorRatioX(final double anchorRatioX) {
        this.anchorRatioX = anchorRatioX;
    }

    /**
     * Gets the percent offset along the left of the label where the anchor of the label lies.
     * @return the percent offset along the left of the label where the anchor of the label lies.
     */
    public double getAnchorRatioY() {
        return anchorRatioY;
    }

    /**
     * Sets the percent offset along the left of the label where the anchor of the label lies.
     * @param anchorRatioY the percent offset along the left of the label where the anchor of the label lies.
     */
    public void setAnchorRatioY(final double anchorRatioY) {
        this.anchorRatioY = anchorRatioY;
    }

    /**
     * The absolute distance by which the label is offset perpendicular to the segment.
     * @return the distance the label is offset from its edge. The default is 0.
     */
    public double getDistance() {
        return distance;
    }

    /**
     * The distance by which the label is offset perpendicular to the segment.
     * @param distance the distance to set the label is offset from its edge. The default is 0.
     */
    public void setDistance(final double distance) {
        this.distance = distance;
    }

    /**
     * Creates default placement parameters.
     *
     * The default parameter places the label at the middle of the whole edge path.
     */
    public Object b() {
        return new ModelParameter(0.5, -1);
    }

    /**
     * Returns the geometry of a label of the given size that is placed according to the given parameter.
     * Objects that are not parameters of this model are replaced by the default parameter.
     */
    public m b(final j curSize, final s_2 bends,
                                    final wb sourceContext,
                                    final wb targetContext,
                                    Object paramObj) {
        if (!(paramObj instanceof ModelParameter)) {
            paramObj = b();
        }
        final ModelParameter param = (ModelParameter) paramObj;
        final Placement s = new Placement();
        computePosition(bends, sourceContext, targetContext, param, s);
        return buildGeometry(curSize.hh, curSize.gh, s);
    }

    /**
     * Turns a stored placement into the label box. The direction (qx, qy) is the segment angle
     * plus the model angle turned a quarter turn: at total angle 0, (qx, qy) = (0, -1), so the
     * box's up vector points to negative y. Anchor ratios of 0.5/0.5 put the stored point at the
     * centre of the label.
     */
    private m buildGeometry(double labwidth, double laheight, final  Placement s) {
        final double nangle = s.angle + getAngle();
       final  double qx = Math.sin(nangle);
       final  double qy = -Math.cos(nangle);
        // The up vector is scaled by (anchorRatioY - 1) times the height. For a height of 20 and a
        // ratio of 0.5, the corner moves -10 along the up vector, so it lands half a height from
        // the anchor.
        final double ofx = laheight * (getAnchorRatioY() - 1) * qx;
        final double ofy = laheight * (getAnchorRatioY() - 1) * qy;
       // This is the negative share of the width that lies left of the anchor. Stepping along
       // (-qy, qx), the direction perpendicular to the up vector, moves the corner back by that
       // much.
       final  double offset = -labwidth * getAnchorRatioX();
       final  double ndx = s.x + ofx - offset * qy;
       final  double ndy = s.y + ofy + offset * qx;
        return new m(ndx, ndy, labwidth, laheight, qx, qy);
    }

    protected s getPath(final s_2 path, wb sourceContext, wb targetContext) {
        return oc.c(path, sourceContext, targetContext, offset);
    }

    private void computePosition(s_2 path, wb sourceContext, wb targetContext, ModelParameter param, Placement s) {
        final int segment = param.getSegment();
        final s path2 = getPath(path, sourceContext, targetContext);
        // This handles a path with no segments, for example when the nodes overlap. The label is
        // interpolated on the straight line from path.jc() to path.kc() instead of the clipped
        // path.
        if (path2.k() <= 0) {
            final n start = path.jc();
            final n end = path.kc();
            final double px = start.b * (1 - param.getRatio()) + end.b * param.getRatio();
            final double py = start.e * (1 - param.getRatio()) + end.e * param.getRatio();
            final double dx = end.b - start.b;
            final double dy = end.e - start.e;
            final double alpha = Math.sqrt(dx * dx + dy * dy);
            double alphaX;
            double alphaY;
            // Two identical end points give no direction. Using (1, 0) avoids a division by zero
            // and keeps the angle at 0.
            if (alpha > 0) {
                alphaX = dx / alpha;
                alphaY = dy / alpha;
            } else {
                alphaX = 1;
                alphaY = 0;
            }
            setPosition(s, px, py, alphaX, alphaY);
            return;
        }

        // A negative segment means the ratio is measured over the whole path length. For a length
        // of 200 and a ratio of 0.25, the label sits 50 units from the start, on whichever segment
        // reaches that distance.
        if (segment < 0) {
            double edgeLength = 0d;
            final double sideL = path2.b() * param.getRatio();
            final u points = path2.l();
            n p1 = points.z();
            points.c();
            while (points.d()) {
                final n p2 = points.z();
                final double dx = p2.b - p1.b;
                final double dy = p2.e - p1.e;
                final double alpha = Math.sqrt(dx * dx + dy * dy);

                // The comparison is >=, so a ratio that ends exactly on a bend picks the earlier
                // segment. A zero-length segment can only match when alpha is 0 and the target
                // equals the running length; then (sideL - edgeLength) / alpha is 0/0, which gives
                // NaN coordinates.
                if (edgeLength + alpha >= sideL) {
                    final double px = p1.b * (1.0d - (sideL - edgeLength) / alpha) + p2.b * ((sideL - edgeLength) / alpha);
                    final double py = p1.e * (1.0d - (sideL - edgeLength) / alpha) + p2.e * ((sideL - edgeLength) / alpha);
                    final double alphaX;
                    final double alphaY;
                    if (alpha > 0) {
                        alphaX = dx / alpha;
                        alphaY = dy / alpha;
                    } else {
                        alphaX = 1;
                        alphaY = 0;
                    }
                    setPosition(s, px, py, alphaX, alphaY);
                    return;
                }
                p1 = p2;
                edgeLength += alpha;
                points.c();
            }
            // the ratio lies beyond the last point of the path
            setPosition(s, p1.b, p1.e, 1, 0);
        } else {
            // A segment index past the end is clamped to the last segment, since k() - 2 is used
            // as the last valid index here. The ratio is then local to that one segment.
            final h edge = path2.b(Math.min(segment, path2.k() - 2));
            final n start = edge.ee();
            final n end = edge.be();
            final double px = start.b * (1 - param.getRatio()) + end.b * param.getRatio();
            final double py = start.e * (1 - param.getRatio()) + end.e * param.getRatio();
            final double dx = end.b - start.b;
            final double dy = end.e - start.e;
            final double alpha = Math.sqrt(dx * dx + dy * dy);
            final double alphaX;
            final double alphaY;
            if (alpha > 0) {
                alphaX = dx / alpha;
                alphaY = dy / alpha;
            } else {
                alphaX = 1;
                alphaY = 0;
            }
            setPosition(s, px, py, alphaX, alphaY);
        }
    }

    /**
     * Stores a placement at the given point, moved perpendicular to the given direction by the distance of this
     * model, with the angle of that direction.
     *
     * @param s      The placement to set.
     * @param px     The x-coordinate of the point on the edge path.
     * @param py     The y-coordinate of the point on the edge path.
     * @param alphaX The x-component of the normalized direction of the segment.
     * @param alphaY The y-component of the normalized direction of the segment.
     */
    void setPosition(Placement s, double px, double py, double alphaX, double alphaY) {
        // The point is moved along the left normal (-alphaY, alphaX) of the direction. With y
        // pointing down on screen, a positive distance lands on one fixed side relative to the
        // direction of travel.
        final double hb = getDistance();
        s.x = px - alphaY * hb;
        s.y = py + alphaX * hb;
        s.angle = computeAngle(alphaX, alphaY);
    }

    /**
     * Returns the angle, in radians, of the given segment direction.
     */
    protected double computeAngle(double alphaX, double alphaY) {
        return Math.atan2(alphaY, alphaX);
    }

    /**
     * Creates candidate placements along every segment of the edge path. If there are none,
     * the placement of the default parameter is the only candidate.
     */
    public db b(final l_2 curObj,
                                    final s_2 bends,
                                    wb sourceContext,
                                    wb targetContext) {
        final db list = new db();
        m bounds = curObj.y();
        // For every segment of the edge, place a few samples
        final Placement s = new Placement();
        final s path = getPath(bends, sourceContext, targetContext);
        n p1, p2;


        int pos = 0;
        final double density = getDensity();
        // The candidate size comes from the label's current box, so all candidates share the
        // label's present width and height.
        final double dim3 = bounds.ze();
        final double dim3h = bounds.we();

        // The box is rotated by the negated model angle, and the width of the result sets the
        // spacing between samples. A rotated label therefore gets spacing based on the width it
        // actually covers.
        m swapBounds = new m(0d, 0d, dim3, dim3h);
        final double angle = -getAngle();
        swapBounds.o(angle);
        double weight = swapBounds.b().me();
        for (f it = path.e(); it.d(); it.c(), pos++) {
            p1 = it.y().ee();
            p2 = it.y().be();
            double len = it.y().zd();
            // Segments of 0.1 or shorter get no candidates, which also rules out dividing by len.
            // The index still advances, so each stored segment number keeps matching the path.
            if (!(len > 0.1)) {
                continue;
            }
            final double dx = p2.b - p1.b;
            final double dy = p2.e - p1.e;

            // Preset coordinates at the beginning of the segment
            setPosition(s, p1.b, p1.e, dx / len, dy / len);
            ModelParameter mParam = new ModelParameter(0, pos);
            list.add(new x(buildGeometry(dim3, dim3h, s),
                    mParam, curObj, false));


            // This is how many label widths fit into density times the segment length, capped at
            // 100. For example, len 300, density 1 and weight 50 give l = 6, step 1/6, and
            // interior ratios 1/6 through 4/6.
            int l = Math.min(100, (int) Math.floor((density * len) / weight));
            double step = l == 0 ? 1 : 1.0d / (double) l;
            double rat = step;


            // The loop runs l - 1 times, which gives interior ratios up to (l-1)/l. No candidate
            // lands at ratio (l-1)/l... actually the loop stops one step short of that, and ratio
            // 1 is added after it, so candidates are 0, 1/l, ..., (l-2)/l, 1. When l is 0 or 1,
            // only the two end candidates exist.
            for (int i = 0, lim = l - 1; i < lim; i++, rat += step) {

                setPosition(s, p1.b * (1.0d - rat) + p2.b * rat, p1.e * (1.0d - rat) + p2.e * rat, dx / len, dy / len);
                mParam = new ModelParameter(rat, pos);
                list.add(new x(buildGeometry(dim3, dim3h, s), mParam, curObj, false));
            }

            setPosition(s, p2.b, p2.e, dx / len, dy / len);
            mParam = new ModelParameter(1, pos);
            list.add(new x(buildGeometry(dim3, dim3h, s), mParam, curObj, false));
        }

        // If every segment was skipped, the default parameter is used so the list is never empty.
        if (list.isEmpty()) {
            final ModelParameter param = (ModelParameter) b();
            computePosition(bends, sourceContext, targetContext, param, s);
            list.add(new x(buildGeometry(dim3, dim3h, s), param, curObj, false));
        }

        return list;
    }

    /**
     * Returns the default parameter; the geometry of the label is not taken into account.
     * @param curSize The box of the label.
     * @param bends The edge layout.
     * @param sourceContext The layout of the source node.
     * @param targetContext The layout of the target node.
     * @return the default parameter of this model.
     */
    public Object b(m curSize, s_2 bends, wb sourceContext, wb targetContext) {
        return b();
    }

    /**
     * Returns the angle of the label's rotation.
     *
     * @param label The label, whose rotation angle is to be returned.
     * @return The angle, in radians, or 0 if the label has no edge realizer or the edge has no source or
     *         target realizer.
     * @throws NullPointerException thrown if {@code label} is {@code null}.
     */
    public double getEdgeAngle(EdgeLabel label) {
        // A null label is rejected explicitly. Missing realizers give 0 instead of an exception.
        if (label == null) {
            throw new NullPointerException();
        }
        final EdgeRealizer edge = label.ge();
        if (edge == null) {
            return 0d;
        }
        final NodeRealizer sourceRealizer = edge.xd();
        if (sourceRealizer == null) {
            return 0d;
        }
        final NodeRealizer targetRealizer = edge.qc();
        if (targetRealizer == null) {
            return 0d;
        }
        return getRotationAngle(
                edge,
                sourceRealizer,
                targetRealizer,
                label.zb());
    }

    /**
     * Returns the rotation angle of a label that is placed according to the given parameter.
     *
     * @param bends The edge layout.
     * @param sourceContext The layout of the source node.
     * @param targetContext The layout of the target node.
     * @param paramObj The parameter. Objects that are not parameters of this model are replaced by the default parameter.
     * @return The angle of the segment plus the angle of this model, in radians.
     *
     * @see #getEdgeAngle(EdgeLabel)
     */
    public double getRotationAngle(s_2 bends,
                                          wb sourceContext,
                                          wb targetContext,
                                          Object paramObj) {
        if (!(paramObj instanceof ModelParameter)) {
            paramObj = b();
        }
        final ModelParameter param = (ModelParameter) paramObj;
        final Placement s = new Placement();
        computePosition(bends, sourceContext, targetContext, param, s);
        // The model angle is added so that the result matches the rotation that buildGeometry
        // applies.
        return s.angle + getAngle();
    }

    private static final class Placement {
        double x;
        double y;
        double angle;
    }

    /**
     * Reads and writes {@link graph.view.AutoRotationSliderEdgeLabelModel} instances and their parameters
     * as GraphML elements.
     */
    public static final class ModelSerializer implements r, y.i.c.b.n {
        private static final String MODEL_TAG = "AutoRotationSliderEdgeLabelModel";
        private static final String PARAMETER_TAG = "AutoRotationSliderEdgeLabelModelParameter";

        public void b(final y.i.c.b.f reader) throws ab {
            Node subTree = reader.b();
            // Only elements in the GraphML namespace are read; everything else is ignored without
            // an error. Each attribute that is missing or unparsable falls back to the same
            // default as the model's field.
            if (subTree.getNodeType() == Node.ELEMENT_NODE && "http://www.yworks.com/xml/graphml".equals(subTree.getNamespaceURI())) {
                final String tagName = subTree.getLocalName();
                if (MODEL_TAG.equals(tagName)) {
                    // model
                    NamedNodeMap attributes = subTree.getAttributes();
                    Node attribute;
                    attribute = attributes.getNamedItem("anchorRatioX");
                    double anchorRatioX = 0.5;
                    if (attribute != null) {
                        try {
                            anchorRatioX = Double.parseDouble(attribute.getNodeValue());
                        } catch (NumberFormatException nfe) {
                            anchorRatioX = 0.5;
                        }
                    }
                    attribute = attributes.getNamedItem("anchorRatioY");
                    double anchorRatioY = 0.5;
                    if (attribute != null) {
                        try {
                            anchorRatioY = Double.parseDouble(attribute.getNodeValue());
                        } catch (NumberFormatException nfe) {
                            anchorRatioY = 0.5;
                        }
                    }
                    attribute = attributes.getNamedItem("angle");
                    double angle = 0;
                    if (attribute != null) {
                        try {
                            angle = Double.parseDouble(attribute.getNodeValue());
                        } catch (NumberFormatException nfe) {
                            angle = 0;
                        }
                    }
                    attribute = attributes.getNamedItem("density");
                    double density = 1.0;
                    if (attribute != null) {
                        try {
                            density = Double.parseDouble(attribute.getNodeValue());
                        } catch (NumberFormatException nfe) {
                            density = 1.0;
                        }
                    }
                    attribute = attributes.getNamedItem("distance");
                    double distance = 0;
                    if (attribute != null) {
                        try {
                            distance = Double.parseDouble(attribute.getNodeValue());
                        } catch (NumberFormatException nfe) {
                            distance = 0;
                        }
                    }

                    AutoRotationSliderEdgeLabelModel model = new AutoRotationSliderEdgeLabelModel();
                    model.setAnchorRatioX(anchorRatioX);
                    model.setAnchorRatioY(anchorRatioY);
                    model.setAngle(angle);
                    model.setDensity(density);
                    model.setDistance(distance);
                    reader.b(model);

                } else if (PARAMETER_TAG.equals(tagName)) {
                    // parameter
                    NamedNodeMap attributes = subTree.getAttributes();
                    Node attribute;
                    attribute = attributes.getNamedItem("ratio");
                    double ratio = 0.5;
                    if (attribute != null) {
                        try {
                            ratio = Double.parseDouble(attribute.getNodeValue());
                        } catch (NumberFormatException nfe) {
                            ratio = 0.5;
                        }
                    }
                    attribute = attributes.getNamedItem("segment");
                    // The default of -1 means the ratio is measured over the whole path, matching
                    // the default parameter b().
                    int segment = -1;
                    if (attribute != null) {
                        try {
                            segment = Integer.parseInt(attribute.getNodeValue());
                        } catch (NumberFormatException nfe) {
                            segment = -1;
                        }
                    }
                    reader.b(new ModelParameter(ratio, segment));
                }
            }
        }

        public void b(final b writer) throws c {
            Object subStructure = writer.f();

            if (subStructure instanceof AutoRotationSliderEdgeLabelModel) {
                // model
                AutoRotationSliderEdgeLabelModel model = (AutoRotationSliderEdgeLabelModel) subStructure;
                i out = writer.c();
                // The attribute names written here must stay in step with the names read in the
                // reader above.
                out.d(MODEL_TAG, "http://www.yworks.com/xml/graphml");
                out.b("anchorRatioX", model.getAnchorRatioX());
                out.b("anchorRatioY", model.getAnchorRatioY());
                out.b("angle", model.getAngle());
                out.b("density", model.getDensity());
                out.b("distance", model.getDistance());
                out.d();
                writer.b(true);
            } else if (subStructure instanceof ModelParameter) {
                // parameter
                ModelParameter param = (ModelParameter) subStructure;
                i out = writer.c();
                out.d(PARAMETER_TAG, "http://www.yworks.com/xml/graphml");
                out.b("ratio", param.getRatio());
                out.b("segment", param.getSegment());
                out.d();
                writer.b(true);
            }
        }
    }
}
