/*
 * Round-trip tests for ib's GraphML output. They write kd graphs through b into a byte buffer,
 * read the text back with a namespace-aware DOM parser and check its elements, then read it into a
 * new kd with another ib. The shared helpers write, read, parse and first are also used by qTest.
 * The cases cover geometry, labels, bends, group nesting, unknown configuration names, an added
 * serializer and shared label images.
 */
package y.i.c.e;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import app.balloon.BalloonModel;
import y.base.NodeMap;
import y.view.kd;

class ibTest {
	/**
	 * The GraphML namespace covers the structural elements such as node, edge and graph. Y is the
	 * namespace of the drawing elements such as Geometry, NodeLabel, Point and Resource.
	 */
	static final String GRAPHML = "http://graphml.graphdrawing.org/xmlns", Y = "http://www.yworks.com/xml/graphml";

	/**
	 * The bytes are decoded as UTF-8, which is the same charset that read uses to encode the text
	 * again.
	 */
	static String write(ib handler, kd graph) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		handler.b(graph, out);
		return out.toString("UTF-8");
	}

	/**
	 * A fresh ib reads into the given graph, so callers choose a plain kd or one that already has
	 * the grouping maps.
	 */
	static kd read(String xml, kd graph) throws Exception {
		new ib().b(graph, new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		return graph;
	}

	static Document parse(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Without namespace awareness getElementsByTagNameNS would match nothing, and every lookup
		// in these tests would fail.
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	static Element first(Document document, String ns, String name, int index) {
		// item returns null past the end, so a missing element shows up as a null Element rather
		// than an exception here.
		return (Element) document.getElementsByTagNameNS(ns, name).item(index);
	}

	// two shape nodes A (centre 10,20, 30x40) and B (centre 100,20), an edge A->B bending at 50,60
	static kd twoNodesAndAnEdge() {
		kd graph = new kd();
		y.b.y_2 a = graph.b(10, 20, 30, 40, "A"), b = graph.b(100, 20, 30, 40, "B");
		((graph.view.EdgeRealizer) graph.z(graph.b(a, b))).appendBend(50, 60);
		return graph;
	}

	@Test
	void writesTwoNodeAndOneEdgeElementsWithGeometryLabelsAndTheBend() throws Exception {
		Document document = parse(write(new ib(), twoNodesAndAnEdge()));
		assertEquals(2, document.getElementsByTagNameNS(GRAPHML, "node").getLength());
		assertEquals(1, document.getElementsByTagNameNS(GRAPHML, "edge").getLength());
		Element geometry = (Element) ((Element) document.getElementsByTagNameNS(GRAPHML, "node").item(0)).getElementsByTagNameNS(Y, "Geometry").item(0);
		// The box is expected to start at centre minus half the size: 10 - 30/2 = -5 and 20 - 40/2
		// = 0.
		assertEquals("-5.0 0.0 30.0 40.0", geometry.getAttribute("x") + " " + geometry.getAttribute("y") + " " + geometry.getAttribute("width") + " "
				+ geometry.getAttribute("height"));
		NodeList labels = ((Element) document.getElementsByTagNameNS(GRAPHML, "graph").item(0)).getElementsByTagNameNS(Y, "NodeLabel");
		assertEquals("A", labels.item(1).getTextContent());
		assertEquals("B", labels.item(2).getTextContent());
		Element edge = first(document, GRAPHML, "edge", 0);
		// Node ids are expected in creation order, so A is n0 and B is n1.
		assertEquals("n0 n1", edge.getAttribute("source") + " " + edge.getAttribute("target"));
		Element bend = (Element) edge.getElementsByTagNameNS(Y, "Point").item(0);
		assertEquals("50.0 60.0", bend.getAttribute("x") + " " + bend.getAttribute("y"));
	}

	@Test
	void readsTheNodesWithTheirBoxesAndLabelsAndTheEdgeWithItsBend() throws Exception {
		kd graph = read(write(new ib(), twoNodesAndAnEdge()), new kd());
		assertEquals(2, graph.nodeCount());
		y.b.y_2 a = graph.getNodeArray()[0], b = graph.getNodeArray()[1];
		graph.view.NodeRealizer ra = (graph.view.NodeRealizer) graph.ib(a), rb = (graph.view.NodeRealizer) graph.ib(b);
		assertEquals("-5.0 0.0 30.0 40.0", ra.getX() + " " + ra.getY() + " " + ra.getWidth() + " " + ra.getHeight());
		// B's centre x of 100 less half its width of 30 gives the expected left edge of 85.
		assertEquals("85.0 0.0 30.0 40.0", rb.getX() + " " + rb.getY() + " " + rb.getWidth() + " " + rb.getHeight());
		assertEquals("A", graph.hb(a));
		assertEquals("B", graph.hb(b));
		y.base.Edge edge = graph.firstEdge();
		assertSame(a, edge.source());
		graph.view.EdgeRealizer er = (graph.view.EdgeRealizer) graph.z(edge);
		assertEquals(1, er.bendCount());
		assertEquals("50.0 60.0", er.getBend(0).getX() + " " + er.getBend(0).getY());
	}

	/**
	 * Registers empty node maps under the parent and group keys, so a test can mark group nodes
	 * and parents in them before writing, or read a hierarchy into them.
	 */
	static kd grouped() {
		kd graph = new kd();
		graph.addDataProvider(BalloonModel.PARENT_KEY, graph.createNodeMap());
		graph.addDataProvider(BalloonModel.GROUP_KEY, graph.createNodeMap());
		return graph;
	}

	@Test
	void aGroupNodeWithOneChildKeepsItsHierarchy() throws Exception {
		kd graph = grouped();
		y.b.y_2 group = graph.b(50, 50, 100, 100, "G"), child = graph.b(50, 50, 30, 30, "C");
		((NodeMap) graph.getDataProvider(BalloonModel.GROUP_KEY)).setBool(group, true);
		((NodeMap) graph.getDataProvider(BalloonModel.PARENT_KEY)).set(child, group);
		String xml = write(new ib(), graph);
		Element groupElement = first(parse(xml), GRAPHML, "node", 0);
		// The group is expected to carry the foldertype attribute, and its child is expected to be
		// nested inside it with an id that puts the group's id first.
		assertEquals("group", groupElement.getAttribute("yfiles.foldertype"));
		assertEquals("n0::n0", ((Element) groupElement.getElementsByTagNameNS(GRAPHML, "node").item(0)).getAttribute("id"));

		// Reading back needs the grouping maps as well, so the target is again a grouped graph.
		kd read = read(xml, grouped());
		y.view.b.b hierarchy = y.view.b.b.f(read);
		y.b.y_2 g = read.getNodeArray()[0], c = read.getNodeArray()[1];
		assertEquals("G C", read.hb(g) + " " + read.hb(c));
		assertTrue(hierarchy.y(g));
		assertFalse(hierarchy.y(c));
		assertSame(g, hierarchy.getParent((y.base.Node) c));
	}

	@Test
	void unknownConfigurationsAreRegisteredAsTheDefaultOneAndKept() throws Exception {
		kd graph = new kd();
		graph.view.GenericNodeRealizer generic = new graph.view.GenericNodeRealizer();
		generic.setConfiguration("NoSuchNodeConfiguration");
		generic.getLabel().setConfiguration("NoSuchLabelConfiguration");
		graph.c(generic);
		String xml = write(new ib(), graph);
		// Writing alone is expected to leave both configuration registries without the unknown
		// names.
		assertFalse(y.view.GenericNodeRealizer.nf().d().contains("NoSuchNodeConfiguration"));
		assertFalse(y.view.NodeLabel.jc().b().contains("NoSuchLabelConfiguration"));

		kd read = read(xml, new kd());
		graph.view.GenericNodeRealizer realizer = (graph.view.GenericNodeRealizer) read.ib(read.firstNode());
		assertEquals("NoSuchNodeConfiguration", realizer.getConfiguration());
		// Reading is expected to register the unknown node and label configuration names and keep
		// them on the read realizer and label.
		assertTrue(y.view.GenericNodeRealizer.nf().d().contains("NoSuchNodeConfiguration"));
		assertTrue(y.view.NodeLabel.jc().b().contains("NoSuchLabelConfiguration"));
		assertEquals("NoSuchLabelConfiguration", realizer.getLabel().getConfigurationName());
	}

	// ib.java:368 registers the default serializers before the user's; the newest is asked first
	@Test
	void aSerializerAddedLaterWritesTheRealizersItTakes() throws Exception {
		ib handler = new ib();
		// The anonymous subclass only overrides b to give the element name, which shows up in the
		// output as y:MyShapeNode.
		handler.c(new b() {
			public String b() {
				return "MyShapeNode";
			}
		});
		String xml = write(handler, twoNodesAndAnEdge());
		// The xml is passed as the failure message so that a failing run prints the whole output.
		assertTrue(xml.contains("<y:MyShapeNode>"), xml);
		assertFalse(xml.contains("<y:ShapeNode>"), xml);
	}

	// the resources (ib._h, _f) carry a label's image as base64 PNG (ib._b, _g), written once
	@Test
	void aLabelImageIsWrittenOnceAsAResourceAndReadBack() throws Exception {
		kd graph = twoNodesAndAnEdge();
		// TYPE_INT_ARGB with full alpha lets the pixel compare exactly after a lossless PNG round
		// trip.
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(2, 3, java.awt.image.BufferedImage.TYPE_INT_ARGB);
		image.setRGB(1, 2, 0xFF336699);
		javax.swing.ImageIcon icon = new javax.swing.ImageIcon(image);
		((graph.view.NodeRealizer) graph.ib(graph.getNodeArray()[0])).getLabel().setIcon(icon);
		((graph.view.NodeRealizer) graph.ib(graph.getNodeArray()[1])).getLabel().setIcon(icon);
		String xml = write(new ib(), graph);
		// Both labels use the same icon, so one Resource element is expected rather than two.
		assertEquals(1, parse(xml).getElementsByTagNameNS(Y, "Resource").getLength());

		kd read = read(xml, new kd());
		javax.swing.Icon readIcon = ((graph.view.NodeRealizer) read.ib(read.getNodeArray()[1])).getLabel().icon();
		java.awt.image.BufferedImage readImage = (java.awt.image.BufferedImage) ((javax.swing.ImageIcon) readIcon).getImage();
		assertEquals("2x3", readImage.getWidth() + "x" + readImage.getHeight());
		assertEquals(0xFF336699, readImage.getRGB(1, 2));
	}
}
