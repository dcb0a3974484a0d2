package graph.view;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import y.b.db;
import y.base.Node2;
import y.geom.Offset;
import y.geom.OrientedRectangle;
import y.geom.Point2D2;
import y.h.l_2;
import y.h.x;
import y.j.j;
import y.j.m;

class AutoRotationSliderEdgeLabelModelTest {

	// an edge between two 30x30 nodes whose borders face each other at x = left and x = right, on y = 0
	private static EdgeRealizer edge(double left, double right) {
		GraphView view = new GraphView();
		Node2 a = view.createNode(), b = view.createNode();
		view.setLocation(a, left - 30, -15);
		view.setLocation(b, right, -15);
		return view.getEdgeRealizer(view.createEdge(a, b));
	}

	@Test
	void defaultParameterCentresTheLabelOnTheClippedPathAndModelAndParameterRoundTripThroughGraphML() throws Exception {
		EdgeRealizer er = edge(10, 90);
		AutoRotationSliderEdgeLabelModel model = new AutoRotationSliderEdgeLabelModel();
		m box = model.b(new j(40, 20), er, er.xd(), er.qc(), model.b());
		assertEquals(new Offset(30, -10, 40, 20), box.getBounds());
		EdgeLabel label = new y.view.EdgeLabel();
		er.addLabel(label);
		assertEquals(0, model.getEdgeAngle(label));

		model.setDistance(10);
		Point2D2 centre = model.b(new j(40, 20), er, er.xd(), er.qc(), model.b()).getCenter();
		assertEquals(50, centre.x, 1e-9);
		assertEquals(10, centre.y, 1e-9);

		model.setAngle(0.25);
		model.setDensity(2);
		model.setAnchorRatioX(0.1);
		String xml = write(model);
		assertTrue(xml.contains("xmlns=\"http://www.yworks.com/xml/graphml\""), xml);
		AutoRotationSliderEdgeLabelModel read = (AutoRotationSliderEdgeLabelModel) read(xml);
		assertEquals(10, read.getDistance());
		assertEquals(0.25, read.getAngle());
		assertEquals(2, read.getDensity());
		assertEquals(0.1, read.getAnchorRatioX());
		assertEquals(0.5, read.getAnchorRatioY());
		AutoRotationSliderEdgeLabelModel.ModelParameter parameter = (AutoRotationSliderEdgeLabelModel.ModelParameter) read(
				write(new AutoRotationSliderEdgeLabelModel.ModelParameter(0.25, 2)));
		assertEquals(0.25, parameter.getRatio());
		assertEquals(2, parameter.getSegment());
	}

	private static String write(Object subject) throws Exception {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		y.i.c.c.i out = new y.i.c.c.i(document);
		new AutoRotationSliderEdgeLabelModel.ModelSerializer().b(new y.i.c.c.b(subject, () -> out, subject));
		StringWriter text = new StringWriter();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(text));
		return text.toString();
	}

	private static Object read(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		y.i.c.b.f event = new y.i.c.b.f(xml, null, document.getDocumentElement(), Object.class);
		new AutoRotationSliderEdgeLabelModel.ModelSerializer().b(event);
		return event.c();
	}

	// the notes' suspects: the candidate loop's comment claims ratios up to (l-2)/l, and the
	// segment clamp k() - 2 needs k() to count the points of the clipped path
	@Test
	void candidatesStepOneLabelWidthFromEndToEndAndAFarSegmentIsClampedToTheLast() {
		EdgeRealizer er = edge(0, 300);
		AutoRotationSliderEdgeLabelModel model = new AutoRotationSliderEdgeLabelModel();
		l_2 label = new l_2() {
			public m y() {
				return new m(0, 0, 50, 20);
			}

			public void setParameter(Object parameter) {
			}

			public void setBox(OrientedRectangle box) {
			}

			public y.layout.LabelModel wd() {
				return model;
			}
		};
		db candidates = model.b(label, er, er.xd(), er.qc());
		assertEquals(7, candidates.size());
		for (int k = 0; k < 7; k++) {
			x candidate = (x) candidates.get(k);
			assertEquals(k / 6.0, ((AutoRotationSliderEdgeLabelModel.ModelParameter) candidate.getParameter()).getRatio(), 1e-9);
			assertEquals(50 * k, candidate.getBox().getCenter().x, 1e-9);
		}
		Point2D2 centre = model.b(new j(40, 20), er, er.xd(), er.qc(), new AutoRotationSliderEdgeLabelModel.ModelParameter(0.5, 5)).getCenter();
		assertEquals(150, centre.x, 1e-9);
	}
}
