package y.view.realizers;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import graph.view.NodeRealizer;

/**
 * A group node realizer drawn as a shape of its type: 0 a rectangle, 1 a rectangle with round
 * corners, 2 an ellipse, n > 2 a polygon of n corners on the ellipse.
 */
public class ShapeGroupRealizer extends GroupNodeRealizer {
	private byte shapeType;

	public ShapeGroupRealizer() {
	}

	private ShapeGroupRealizer(ShapeGroupRealizer realizer) {
		super(realizer);
		shapeType = realizer.shapeType;
	}

	public void setShapeType(byte shapeType) {
		this.shapeType = shapeType;
	}

	// the shape filled in the fill color and outlined in the line color and type
	protected void paintBox(Graphics2D g) {
		Shape shape = getShape();
		if (getFillColor() != null) {
			g.setColor(getFillColor());
			g.fill(shape);
		}
		if (getLineColor() != null) {
			g.setColor(getLineColor());
			g.setStroke(getLineType());
			g.draw(shape);
		}
	}

	private Shape getShape() {
		double x = getX(), y = getY(), w = getWidth(), h = getHeight();
		if (shapeType == 1)
			return new RoundRectangle2D.Double(x, y, w, h, Math.min(w, h) / 4, Math.min(w, h) / 4);
		if (shapeType == 2)
			return new Ellipse2D.Double(x, y, w, h);
		if (shapeType < 3)
			return new Rectangle2D.Double(x, y, w, h);
		GeneralPath polygon = new GeneralPath();
		polygon.moveTo(x + w, y + h / 2);
		for (int i = 1; i < shapeType; i++) {
			double angle = 2 * Math.PI * i / shapeType;
			polygon.lineTo(x + w / 2 * (1 + Math.cos(angle)), y + h / 2 * (1 + Math.sin(angle)));
		}
		polygon.closePath();
		return polygon;
	}

	public NodeRealizer createCopy() {
		return new ShapeGroupRealizer(this);
	}
}
