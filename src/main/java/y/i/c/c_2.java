package y.i.c;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes graphs as GraphML and reads them back. The serializers (y.i.c.c.r) and deserializers
 * (y.i.c.b.n) registered here with b(...) go to each writer and reader; a subclass adds what else
 * its graphs need through the hooks each write (b(graph, out)) and read (b(graph, in)) calls in
 * turn: the properties (g, h), what is registered by type (c), the listeners (b), the serializers
 * or deserializers (e for a writer, f for a reader), the output or input handler providers (f for a
 * writer, e for a reader), and the factory of the nodes and edges read (b(reader, graph)).
 */
public class c_2 {
	private final ArrayList serializers = new ArrayList();
	private final ArrayList deserializers = new ArrayList();

	public void b(y.i.c.c.r serializer) {
		serializers.add(serializer);
	}

	public void b(y.i.c.b.n deserializer) {
		deserializers.add(deserializer);
	}

	public void b(y.b.e graph, OutputStream out) throws y.i.c.c.c {
		try {
			// The elements are made with createElementNS, so this builder needs no namespace
			// setting.
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			y.i.c.c.g writer = new y.i.c.c.g(document);
			// The hooks run in a fixed order, and the graph is written only after all of them:
			// properties, registrations, listeners, serializers, providers.
			g(graph, writer);
			c(graph, writer);
			b(graph, writer);
			e(graph, writer);
			f(graph, writer);
			writer.b(graph);
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(new DOMSource(document), new StreamResult(out));
		} catch (y.i.c.c.c e) {
			throw e;
		} catch (Exception e) {
			throw new y.i.c.c.c("Writing GraphML failed", e);
		}
	}

	public void b(y.b.e graph, InputStream in) throws y.i.c.b.ab {
		Document document;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// The reader matches elements by local name and namespace URI, which exist only with a
			// namespace-aware parser.
			factory.setNamespaceAware(true);
			// External entities and external DTDs are not loaded.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// A parse failure, or a parser that rejects one of the features, becomes a read
			// failure.
			document = factory.newDocumentBuilder().parse(in);
		} catch (Exception e) {
			throw new y.i.c.b.ab("Reading GraphML failed", e);
		}
		y.i.c.b.y_2 reader = new y.i.c.b.y_2();
		h(graph, reader);
		c(graph, reader);
		b(graph, reader);
		// For a reader, f gives the deserializers and e the providers, the swap of the writer's
		// names.
		f(graph, reader);
		e(graph, reader);
		reader.b(document, graph, b(reader, graph));
	}

	// whether the key element is one of the scope's
	public static boolean b(Element key, d_2 scope) {
		// This is an exact match on "for", so a key for "all" does not match any other scope.
		return scope.toString().equals(key.getAttribute("for"));
	}

	protected void g(y.b.e graph, y.i.c.c.g writer) {
	}

	protected void c(y.b.e graph, y.i.c.c.g writer) {
	}

	protected void b(y.b.e graph, y.i.c.c.g writer) {
	}

	protected void e(y.b.e graph, y.i.c.c.g writer) {
		// The writer puts each serializer first, so the last one registered here is asked first.
		for (Iterator it = serializers.iterator(); it.hasNext();)
			writer.c((y.i.c.c.r) it.next());
	}

	protected void f(y.b.e graph, y.i.c.c.g writer) {
	}

	protected void h(y.b.e graph, y.i.c.b.y_2 reader) {
	}

	protected void c(y.b.e graph, y.i.c.b.y_2 reader) {
	}

	protected void b(y.b.e graph, y.i.c.b.y_2 reader) {
	}

	protected void f(y.b.e graph, y.i.c.b.y_2 reader) {
		for (Iterator it = deserializers.iterator(); it.hasNext();)
			reader.c((y.i.c.b.n) it.next());
	}

	protected void e(y.b.e graph, y.i.c.b.y_2 reader) {
	}

	/**
	 * The default factory makes every node flat in the graph.
	 */
	protected y.i.c.b.bb b(y.i.c.b.y_2 reader, y.b.e graph) {
		return new y.i.c.b.bb();
	}
}
