package graph.view;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class DrawablesTest {

	@Test
	void strokeWidensTheShapeBoundsAndACompositeLeavesItsChildrensBounds() {
		StyledShape first = new StyledShape(new Rectangle(0, 0, 10, 10), Color.red, null, Color.black, new BasicStroke(2.5f));
		assertEquals(new Rectangle(-3, -3, 16, 16), first.getBounds());
		CompositeItem composite = new CompositeItem();
		assertEquals(new Rectangle(0, 0, -1, -1), composite.getBounds());

		composite.addChild(first);
		composite.addChild(new StyledShape(new Rectangle(20, 20, 10, 10), Color.red));
		assertEquals(new Rectangle(-3, -3, 33, 33), composite.getBounds());
		assertEquals(new Rectangle(-3, -3, 16, 16), first.getBounds());
	}

	// a red fill color with a blue paint fills blue, also when the caller's graphics already hold that paint
	@Test
	void theShapesPaintFillsInsteadOfItsFillColor() {
		GradientPaint blue = new GradientPaint(0, 0, Color.blue, 10, 0, Color.blue);
		StyledShape shape = new StyledShape(new Rectangle(0, 0, 10, 10), Color.red, blue, null, null);
		BufferedImage image = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		shape.paint(g);
		assertEquals(0x0000ff, image.getRGB(5, 5) & 0xffffff);

		image.setRGB(5, 5, 0);
		g.setPaint(blue);
		shape.paint(g);
		assertEquals(0x0000ff, image.getRGB(5, 5) & 0xffffff);
	}

	// the caller's gradient is back in the graphics after the shape was painted
	@Test
	void paintingLeavesTheCallersPaintInTheGraphics() {
		GradientPaint gradient = new GradientPaint(0, 0, Color.blue, 10, 0, Color.green);
		Graphics2D g = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB).createGraphics();
		g.setPaint(gradient);
		new StyledShape(new Rectangle(0, 0, 10, 10), Color.red, Color.black).paint(g);
		assertSame(gradient, g.getPaint());
	}

	// a caller that set red and then a gradient still gets a red fill from a red shape
	@Test
	void theFillColorFillsWhenTheCallersGraphicsHoldAGradient() {
		BufferedImage image = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.red);
		g.setPaint(new GradientPaint(0, 0, Color.blue, 10, 0, Color.blue));
		new StyledShape(new Rectangle(0, 0, 10, 10), Color.red).paint(g);
		assertEquals(0xff0000, image.getRGB(5, 5) & 0xffffff);
	}
}
