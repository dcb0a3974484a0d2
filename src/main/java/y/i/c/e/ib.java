/*
 * Configures GraphML reading and writing for graphs, with extra handlers when the graph is a kd.
 * The constructor registers realizer readers and writers with the base class. The protected hooks
 * then add input and output handlers per graph: hierarchy folder types, node and edge ports,
 * generic configuration checks, and a shared resources section. Custom node and edge realizer
 * serializers live in the lists o and p_3, newest first. They are tried after the fixed handlers
 * from p.f() and t.f(). For resources, _h hands out numeric ids and _c writes them out; _e
 * collects Resource elements into the lazy lookup _f, which decodes each one on first request.
 */
package y.i.c.e;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import y.i.c.c_2;
import y.i.c.d_2;
import y.view.EdgeLabel;
import y.view.EdgeRealizer;
import y.view.GenericEdgeRealizer;
import y.view.GenericNodeRealizer;
import y.view.NodeLabel;
import y.view.NodePort;
import y.view.NodeRealizer;
import y.view.YLabel;
import y.view.ge;
import y.view.kd;
import y.view.pd;

/**
 * GraphML handler that registers the realizer, label, port, hierarchy and
 * resource (de)serializers used for view graphs.
 */
public class ib extends c_2
{

	/**
	 * Node realizer serializers added through c(k). Each new one goes to index 0, so the writer
	 * loop in m() asks the most recently added serializer first.
	 */
	List o = new LinkedList();
	/**
	 * Edge realizer serializers added through c(l), kept newest first in the same way as o.
	 */
	List p_3 = new LinkedList();

	/**
	 * Registers the hierarchy writer only when i() returns one. A fresh _h is created on each
	 * call, so resource ids start again at 1 for every write.
	 */
	protected void c(y.b.e graph, y.i.c.c.g gWriter)
	{
		super.c(graph, gWriter);

		y.i.c.c.gb hierarchyWriter = i(graph, gWriter);
		if (hierarchyWriter != null)
		{
			gWriter.b(y.i.c.c.gb.class, hierarchyWriter);

		}
		gWriter.b(cb.class, new _h());
		gWriter.b(y.i.c.g.class, new _d());
	}

	/**
	 * Returns a cc only for a kd that has a hierarchy manager from y.view.b.b.f. Otherwise it
	 * returns null and c() registers nothing under y.i.c.c.gb.
	 */
	protected y.i.c.c.gb i(y.b.e graph, y.i.c.c.g gWriter)
	{
		if (graph instanceof kd)
		{
			y.view.b.b hierarchyManager = y.view.b.b.f(graph);
			if (hierarchyManager != null)
			{
				return new cc(hierarchyManager, graph);
			}
		}
		return null;
	}

	public ib()
	{
		f();
		m();
		n();
	}

	/**
	 * The four providers from j(), g(), i() and l() are added only for kd graphs. The resources
	 * provider from e() is added for every graph.
	 */
	protected void e(y.b.e graph, y.i.c.b.y_2 deserializer)
	{
		super.e(graph, deserializer);

		if (graph instanceof kd)
		{
			deserializer.b(j());
			deserializer.b(g());
			deserializer.b(i());
			deserializer.b(l());
		}

		deserializer.b(e());
	}

	/**
	 * Offers s, hb and fb in that order. Each candidate is checked only while context.b() is
	 * false, so once it reports true the later candidates are skipped.
	 */
	protected y.i.c.b.t l()
	{
		return new y.i.c.b.t()
		{

			public void b(y.i.c.b.h context)
			{
				s dataReader = new s();
				if (!context.b() && dataReader.f(context.d()))
				{
					context.b(dataReader);
				}

				hb clReader = new hb();
				if (!context.b() && clReader.f(context.d()))
				{
					context.b(clReader);
				}

				fb ld2dReader = new fb();
				if (!context.b() && ld2dReader.f(context.d()))
				{
					context.b(ld2dReader);
				}
			}

		};
	}

	/**
	 * ub is offered only when c_2.b(el, d_2.f) holds and ub accepts the element's attribute map.
	 */
	protected y.i.c.b.t j()
	{
		return new y.i.c.b.t()
		{

			public void b(y.i.c.b.h context)
			{
				Element el = context.d();

				ub intervalReader = new ub();
				if (!context.b() && c_2.b(el, d_2.f) && intervalReader.b(el.getAttributes()))
				{
					context.b(intervalReader);
				}
			}
		};
	}

	/**
	 * Offers a dc reader when dc.h accepts the element and context.b() is still false.
	 */
	protected y.i.c.b.t g()
	{
		return new y.i.c.b.t()
		{

			public void b(y.i.c.b.h context)
			{
				Element el = context.d();

				dc propertyReader = new dc();
				if (!context.b() && propertyReader.h(el))
				{
					context.b(propertyReader);
				}
			}
		};
	}

	/**
	 * Offers a db reader when db.g accepts the element and context.b() is still false.
	 */
	protected y.i.c.b.t i()
	{
		return new y.i.c.b.t()
		{

			public void b(y.i.c.b.h context)
			{
				Element el = context.d();

				db dataReader = new db();
				if (!context.b() && dataReader.g(el))
				{
					context.b(dataReader);
				}
			}
		};
	}

	/**
	 * The match test is _e.c. It compares attribute names case-insensitively but the value
	 * exactly.
	 */
	protected y.i.c.b.t e()
	{
		return new y.i.c.b.t()
		{

			public void b(y.i.c.b.h context)
			{
				// matches an element whose yfiles.type is "resources"
				Element rootEl = context.d();

				_e reader = new _e();

				if (!context.b())
				{
					if (reader.c(rootEl))
					{
						context.b(reader);
					}
				}
			}
		};
	}

	/**
	 * The providers from h(), d() and o() are registered only for kd graphs. The resources
	 * provider from k() is registered for every graph.
	 */
	protected void f(y.b.e graph, y.i.c.c.g gWriter)
	{
		super.f(graph, gWriter);

		if (graph instanceof kd)
		{
			gWriter.c(h());
			gWriter.c(d());
			gWriter.c(o());
		}

		gWriter.c(k());
	}

	protected y.i.c.c.y_2 k()
	{
		return new y.i.c.c.y_2()
		{

			public void b(final y.i.c.c.z context)
			{
				// the resources section is only written if a resource registry is present
				if (context.b().b(cb.class) != null)
				{
					context.b(new _c(), d_2.i);
				}
			}
		};
	}

	/**
	 * Registers three output handlers, lb, i and f, all under the same d_2.c argument, in this
	 * order.
	 */
	protected y.i.c.c.y_2 o()
	{
		return new y.i.c.c.y_2()
		{

			public void b(final y.i.c.c.z context)
			{
				context.b(new lb(), d_2.c);

				context.b(new i(), d_2.c);
				context.b(new f(), d_2.c);
			}

		};
	}

	/**
	 * Registers a single kb output handler under d_2.b.
	 */
	protected y.i.c.c.y_2 d()
	{
		return new y.i.c.c.y_2()
		{

			public void b(final y.i.c.c.z context)
			{
				context.b(new kb(), d_2.b);
			}

		};
	}

	/**
	 * Registers a single ab output handler under d_2.d.
	 */
	protected y.i.c.c.y_2 h()
	{
		return new y.i.c.c.y_2()
		{
			public void b(final y.i.c.c.z context)
			{
				context.b(new ab(), d_2.d);
			}
		};
	}

	/**
	 * The writer gets the same eleven serializers, in the same order, as the reader gets in
	 * f(graph, reader). Keep the two lists in step, or values written here will not be read back.
	 */
	protected void e(y.b.e graph, y.i.c.c.g gWriter)
	{
		super.e(graph, gWriter);

		gWriter.c(new zb());
		gWriter.c(new ac._c());
		gWriter.c(new ac._b());
		gWriter.c(new rb._i());
		gWriter.c(new rb._h());
		gWriter.c(new rb._b());
		gWriter.c(new rb._g());
		gWriter.c(new rb._d());
		gWriter.c(new rb._k());
		gWriter.c(new rb._j());
		gWriter.c(new rb._e());
	}

	/**
	 * Mirror of the writer list in e(graph, writer).
	 */
	protected void f(y.b.e graph, y.i.c.b.y_2 gReader)
	{
		super.f(graph, gReader);

		gReader.c(new zb());
		gReader.c(new ac._c());
		gReader.c(new ac._b());
		gReader.c(new rb._i());
		gReader.c(new rb._h());
		gReader.c(new rb._b());
		gReader.c(new rb._g());
		gReader.c(new rb._d());
		gReader.c(new rb._k());
		gReader.c(new rb._j());
		gReader.c(new rb._e());
	}

	/**
	 * fb._c, pd._c and ge._d are cast to y.i.c.b.n here. The casts pick the reader overload of b;
	 * m() adds the same classes again as writers.
	 */
	private void n()
	{
		super.b((y.i.c.b.n) new y.view.fb._c());

		super.b(new e());
		super.b(new e._b());
		super.b(new d());
		super.b(new d._b());
		super.b(new d._e());
		super.b(new d._c());
		super.b(new d._g());
		super.b(new y.view.c.g._c());
		super.b((y.i.c.b.n) new pd._c());
		super.b((y.i.c.b.n) new ge._d());
		super.b(new DefaultNodeRealizerReader(this));
		super.b(new DefaultEdgeRealizerReader(this));
		super.b(new AddedNodeRealizerReader(this));
		super.b(new AddedEdgeRealizerReader(this));
	}

	/**
	 * The fixed serializers come first. Then four anonymous ones follow: two that use the single
	 * handlers from p.f() and t.f(), and two that walk the custom lists o and p_3.
	 */
	private void m()
	{
		super.b((y.i.c.c.r) new y.view.fb._c());

		super.b(new mb());
		super.b(new mb._b());
		super.b(new g());
		super.b(new g._e());
		super.b(new g._d());
		super.b(new g._c());
		super.b(new g._b());
		super.b(new y.view.c.g._d());
		super.b((y.i.c.c.r) new pd._c());
		super.b((y.i.c.c.r) new ge._d());

		// If p.f() accepts the node realizer, this opens an element from the handler's d(), b()
		// and e() values. It lets the handler write its two parts in that order, closes the
		// element with node.d(), and marks the context handled.
		super.b(new y.i.c.c.r()
		{
			public void b(y.i.c.c.b context) throws y.i.c.c.c
			{
				y.i.c.c.e serializationContext = context.b();
				Object nr = context.f();

				if (nr instanceof NodeRealizer)
				{
					NodeRealizer nodeRealizer = (NodeRealizer) nr;
					y.i.c.c.i node = serializationContext.c();
					k outputHandler = p.f();
					if (outputHandler.b(nodeRealizer, serializationContext))
					{
						node.b(outputHandler.d(), outputHandler.b(), outputHandler.e());
						outputHandler.b(nodeRealizer, node, serializationContext);
						outputHandler.c(nodeRealizer, node, serializationContext);
						node.d();

						context.b(true);
					}

				}
			}
		});

		// Same sequence as the node case, for edge realizers and the handler from t.f().
		super.b(new y.i.c.c.r()
		{

			public void b(y.i.c.c.b context) throws y.i.c.c.c
			{
				y.i.c.c.e serializationContext = context.b();
				Object nr = context.f();

				if (nr instanceof EdgeRealizer)
				{
					EdgeRealizer edgeRealizer = (EdgeRealizer) nr;
					y.i.c.c.i node = serializationContext.c();
					l outputHandler = t.f();
					if (outputHandler.b(edgeRealizer, serializationContext))
					{
						node.b(outputHandler.d(), outputHandler.b(), outputHandler.e());
						outputHandler.b(edgeRealizer, node, serializationContext);
						outputHandler.c(edgeRealizer, node, serializationContext);
						node.d();

						context.b(true);
					}

				}
			}

		});

		// Walks o from its head and stops at the first serializer that accepts, so at most one
		// element is written per realizer. Example: adding A and then B gives [B, A], so B is
		// asked first.
		super.b(new y.i.c.c.r()
		{

			public void b(y.i.c.c.b context) throws y.i.c.c.c
			{
				y.i.c.c.e serializationContext = context.b();
				Object nr = context.f();

				if (nr instanceof NodeRealizer)
				{
					NodeRealizer nodeRealizer = (NodeRealizer) nr;
					y.i.c.c.i node = serializationContext.c();
					for (Iterator it = ib.this.o.iterator(); it.hasNext();)
					{
						k outputHandler = (k) it.next();
						if (outputHandler.b(nodeRealizer, serializationContext))
						{
							node.b(outputHandler.d(), outputHandler.b(), outputHandler.e());
							outputHandler.b(nodeRealizer, node, serializationContext);
							outputHandler.c(nodeRealizer, node, serializationContext);
							node.d();

							context.b(true);
							break;
						}
					}
				}
			}
		});

		// Same first-match walk over p_3 for edge realizers.
		super.b(new y.i.c.c.r()
		{

			public void b(y.i.c.c.b context) throws y.i.c.c.c
			{
				y.i.c.c.e serializationContext = context.b();
				Object nr = context.f();

				if (nr instanceof EdgeRealizer)
				{
					EdgeRealizer edgeRealizer = (EdgeRealizer) nr;
					y.i.c.c.i node = serializationContext.c();
					for (Iterator it = ib.this.p_3.iterator(); it.hasNext();)
					{
						l outputHandler = (l) it.next();
						if (outputHandler.b(edgeRealizer, serializationContext))
						{
							node.b(outputHandler.d(), outputHandler.b(), outputHandler.e());
							outputHandler.b(edgeRealizer, node, serializationContext);
							outputHandler.c(edgeRealizer, node, serializationContext);
							node.d();

							context.b(true);
							break;
						}
					}
				}
			}

		});
	}

	/**
	 * Registers the _f lookup under x.class, which _e.b later needs to store Resource elements. It
	 * also adds five configuration checks and the _d decoder.
	 */
	protected void c(y.b.e graph, y.i.c.b.y_2 reader)
	{
		super.c(graph, reader);
		reader.b(x.class, new _f());
		reader.b(z._b.class, new z._b()
		{

			// getAttribute returns "" when the attribute is absent, so only a named configuration
			// is checked. Example: if configuration="Custom" is unknown, "Custom" is registered
			// with the value of cfg.b(), which the log calls the default, and then set on the
			// realizer. Non-element nodes are ignored.
			public void b(Node node, GenericNodeRealizer nodeRealizer, y.i.c.b.c context)
			{
				if (node.getNodeType() != Node.ELEMENT_NODE)
				{
					return;
				}

				Element el = (Element) node;
				String conf = el.getAttribute("configuration");
				if (conf.length() > 0)
				{
					GenericNodeRealizer._q cfg = GenericNodeRealizer.nf();
					if (!cfg.d().contains(conf))
					{
						y.f.r.b((Object) ("Configuration " + conf + " not found, substituting default configuration"));
						cfg.b(conf, cfg.b());
						nodeRealizer.j(conf);
					}
				}
			}

		});

		reader.b(bb._b.class, new bb._b()
		{

			// Same substitution for generic edge realizers. Here the known names come from cfg.b()
			// and the fallback from cfg.d().
			public void b(Node node, GenericEdgeRealizer edgeRealizer, y.i.c.b.c context)
			{
				if (node.getNodeType() != Node.ELEMENT_NODE)
				{
					return;
				}

				Element el = (Element) node;
				String conf = el.getAttribute("configuration");
				if (conf.length() > 0)
				{
					GenericEdgeRealizer._o cfg = GenericEdgeRealizer.if__2();
					if (!cfg.b().contains(conf))
					{
						y.f.r.b((Object) ("Configuration " + conf + " not found, substituting default configuration"));
						cfg.b(conf, cfg.d());
						edgeRealizer.f(conf);
					}
				}
			}

		});

		reader.b(s._b.class, new s._b()
		{

			// Same substitution for node ports, using NodePort's configuration factory.
			public void b(NodePort nodePort, Node node, y.i.c.b.c context)
			{
				if (node.getNodeType() != Node.ELEMENT_NODE)
				{
					return;
				}

				Element el = (Element) node;
				String conf = el.getAttribute("configuration");
				if (conf.length() > 0)
				{
					NodePort._c cfg = NodePort.d();
					if (!cfg.b().contains(conf))
					{
						y.f.r.b((Object) ("Configuration " + conf + " not found, substituting default configuration"));
						cfg.b(conf, cfg.d());
						nodePort.b(conf);
					}
				}
			}

		});

		reader.b(d._f.class, new d._f()
		{

			// Same substitution for edge labels, using EdgeLabel.ke(). The fallback comes from
			// cfg.c().
			public void b(EdgeLabel edgeLabel, Node node, y.i.c.b.c context)
			{
				if (node.getNodeType() != Node.ELEMENT_NODE)
				{
					return;
				}

				Element el = (Element) node;
				String conf = el.getAttribute("configuration");
				if (conf.length() > 0)
				{
					YLabel._b cfg = EdgeLabel.ke();
					if (!cfg.b().contains(conf))
					{
						y.f.r.b((Object) ("Configuration " + conf + " not found, substituting default configuration"));
						cfg.b(conf, cfg.c());
						edgeLabel.d(conf);
					}
				}
			}

		});

		reader.b(e._d.class, new e._d()
		{

			// Same substitution for node labels, using NodeLabel.jc().
			public void b(NodeLabel nodeLabel, Node node, y.i.c.b.c context)
			{
				if (node.getNodeType() != Node.ELEMENT_NODE)
				{
					return;
				}

				Element el = (Element) node;
				String conf = el.getAttribute("configuration");
				if (conf.length() > 0)
				{
					YLabel._b cfg = NodeLabel.jc();
					if (!cfg.b().contains(conf))
					{
						y.f.r.b((Object) ("Configuration " + conf + " not found, substituting default configuration"));
						cfg.b(conf, cfg.c());
						nodeLabel.d(conf);
					}
				}
			}

		});

		reader.b(y.i.c.g.class, new _d());
	}

	/**
	 * Adds a listener that writes the yfiles.foldertype attribute for nodes, and registers h under
	 * y.i.c.c.m.
	 */
	protected void b(y.b.e graph, y.i.c.c.g writer)
	{
		super.b(graph, writer);

		writer.b().b(new y.i.c.c.eb()
		{
			public void h(y.i.c.c.v context)
			{
				y.view.b.b hierarchyManager = y.view.b.b.f(context.b().e());
				if (hierarchyManager == null)
				{
					return;
				}

				Object nr = context.b().d();
				if (!(nr instanceof y.b.y_2))
				{
					return;
				}

				y.b.y_2 node = (y.b.y_2) nr;

				// The folder test comes first and returns, so a node for which both d() and y()
				// hold is written only as "folder".
				if (hierarchyManager.d(node))
				{
					context.b().c().c("yfiles.foldertype", "folder");
					return;
				}

				if (hierarchyManager.y(node))
				{
					context.b().c().c("yfiles.foldertype", "group");
				}
			}
		});

		writer.b(y.i.c.c.m.class, new h());
	}

	protected void b(y.b.e graph, y.i.c.b.y_2 reader)
	{
		super.b(graph, reader);

		reader.d().b(new y.i.c.b.r()
		{
			// Turns the yfiles.foldertype attribute into creation flags. An absent attribute reads
			// as "" and sets neither flag. Nothing happens when no y.i.c.b.o helper is registered.
			public void n(y.i.c.b.d bean)
			{
				y.i.c.b.o helper = (y.i.c.b.o) bean.c().b(y.i.c.b.o.class);
				if (helper == null)
				{
					return;
				}

				Element context = bean.b();
				String folderType = context.getAttribute("yfiles.foldertype");
				if ("folder".equals(folderType))
				{
					helper.put("y.io.graphml.input.CreationPropertyKeys.IS_FOLDER_NODE", Boolean.TRUE);
				}
				if ("group".equals(folderType))
				{
					helper.put("y.io.graphml.input.CreationPropertyKeys.IS_GROUP_NODE", Boolean.TRUE);
				}
			}

			// Takes the ports collected under NODE_PORTS and adds each one to the node's realizer
			// with e(port). Ports whose p() is not null are skipped, and an empty or missing
			// collection does nothing.
			public void b(y.i.c.b.d bean)
			{
				y.i.c.b.c context = bean.c();

				// ports can only be created for a view graph
				if (!(context.j() instanceof kd))
				{
					return;
				}

				y.i.c.b.o helper = (y.i.c.b.o) context.b(y.i.c.b.o.class);
				if (helper == null)
				{
					return;
				}

				Object data = helper.get("y.io.graphml.input.CreationPropertyKeys.NODE_PORTS");
				if (!(data instanceof Collection))
				{
					return;
				}

				Collection ports = (Collection) data;
				if (ports.isEmpty())
				{
					return;
				}

				kd view = (kd) context.j();
				y.b.y_2 node = (y.b.y_2) context.i();

				for (Iterator i = ports.iterator(); i.hasNext();)
				{
					NodePort port = (NodePort) i.next();
					if (port.p() == null)
					{
						view.ib(node).e(port);
					}
				}
			}

			// Applies the collected source and target ports to the edge's realizer, unless the
			// edge counts as an interedge of the hierarchy manager.
			public void g(y.i.c.b.d bean)
			{
				y.i.c.b.c context = bean.c();
				if (!(context.j() instanceof kd))
				{
					return;
				}

				y.i.c.b.o helper = (y.i.c.b.o) context.b(y.i.c.b.o.class);
				if (helper == null)
				{
					return;
				}

				kd view = (kd) context.j();
				y.b.i edge = (y.b.i) context.i();

				y.view.b.b manager = view.zc();

				Object data = helper.get("y.io.graphml.input.CreationPropertyKeys.SOURCE_PORT");
				if (data instanceof NodePort)
				{
					NodePort port = (NodePort) data;
					// real edge or integral part of collapsed group -> not an interedge
					if (manager == null || !manager.h(edge) || manager.c(edge) == edge.y())
					{
						port.b(view.z(edge));
					}
					else // interedge -> reset on meta-edge
					{
						// The map is created once per meta edge data and then reused. Ports for
						// several c(edge) keys can therefore sit in it side by side.
						Map sources = (Map) manager.f(edge).c("HierarchyManager.InterEdgeData.SOURCE_PORT");
						if (sources == null)
						{
							sources = new HashMap();
							manager.f(edge).b("HierarchyManager.InterEdgeData.SOURCE_PORT", sources);
						}
						sources.put(manager.c(edge), port);
					}
				}

				data = helper.get("y.io.graphml.input.CreationPropertyKeys.TARGET_PORT");
				if (data instanceof NodePort)
				{
					NodePort port = (NodePort) data;
					// real edge or integral part of collapsed group -> not an interedge
					if (manager == null || !manager.h(edge) || manager.b(edge) == edge.w())
					{
						port.d(view.z(edge));
					}
					else // interedge -> reset on meta-edge
					{
						Map targets = (Map) manager.f(edge).c("HierarchyManager.InterEdgeData.TARGET_PORT");
						if (targets == null)
						{
							targets = new HashMap();
							manager.f(edge).b("HierarchyManager.InterEdgeData.TARGET_PORT", targets);
						}
						targets.put(manager.b(edge), port);
					}
				}
			}

		});
	}

	/**
	 * Picks y_2 for a kd with a hierarchy manager and w for a kd without one. For any other graph
	 * it defers to the base class.
	 */
	protected y.i.c.b.bb b(y.i.c.b.y_2 context, y.b.e graph)
	{
		if (graph instanceof kd)
		{
			if (y.view.b.b.f(graph) != null)
			{
				return new y_2();
			}

			return new w();
		}
		return super.b(context, graph);
	}

	/**
	 * Registers fourteen handlers through c(...) in the order shown.
	 */
	protected void f()
	{
		c(new q());
		c(new o());
		c(new b());
		c(new z());
		c(new ob());
		c(new pb());
		c(new nb());
		c(new v());
		c(new r());
		c(new qb());
		c(new u());
		c(new ec());
		c(new bb());
		c(new jb());
	}

	/**
	 * Because of this flag, _b.b logs image encoding failures and writes nothing instead of
	 * throwing.
	 */
	protected void g(y.b.e graph, y.i.c.c.g writer)
	{
		super.g(graph, writer);
		writer.b("y.io.graphml.output.SerializationProperties.IGNORE_UNKNOWN_REALIZERS", Boolean.TRUE);
	}

	/**
	 * IGNORE_RESOURCE_ERRORS is the flag _g.p checks. With it set, an unreadable embedded image is
	 * logged and yields null instead of an exception.
	 */
	protected void h(y.b.e graph, y.i.c.b.y_2 reader)
	{
		super.h(graph, reader);
		reader.b("y.io.graphml.input.DeserializationProperties.IGNORE_UNKNOWN_REALIZERS", Boolean.TRUE);
		reader.b("y.io.graphml.input.DeserializationProperties.IGNORE_RESOURCE_ERRORS", Boolean.TRUE);
		reader.b("y.io.graphml.graph2d.PostprocessorInputHandler.IGNORE_POSTPROCESSOR_ERRORS", Boolean.TRUE);
	}

	/**
	 * Rejects null. The same serializer added twice is stored twice.
	 */
	public void c(k serializer)
	{
		if (serializer == null)
		{
			throw new IllegalArgumentException("serializer may not be null");
		}
		o.add(0, serializer);
	}

	public void c(l serializer)
	{
		if (serializer == null)
		{
			throw new IllegalArgumentException("serializer may not be null");
		}
		p_3.add(0, serializer);
	}

	/**
	 * List.remove drops only the first equal entry. A serializer added twice stays registered
	 * once, and an unknown one is a no-op.
	 */
	public void b(k serializer)
	{
		o.remove(serializer);
	}

	public void b(l serializer)
	{
		p_3.remove(serializer);
	}

	/**
	 * Singleton reader that decodes a text node into an image. y.i.c.k.b turns the text into
	 * bytes, ImageIO decodes them, and on a display the result is redrawn into a screen-compatible
	 * image.
	 */
	static final class _g implements y.i.c.b.n
	{
		private static final _g vc = new _g();

		private GraphicsEnvironment wc;
		private GraphicsConfiguration xc;

		private _g()
		{
		}

		public static _g j()
		{
			return vc;
		}

		/**
		 * If ImageIO.read finds no suitable reader it returns null. When headless that null is
		 * returned at once; otherwise the resulting failure in the optimizing step is caught and
		 * the same null is returned.
		 */
		protected Object p(Node n, y.i.c.b.c context) throws y.i.c.b.ab
		{
			if (n == null)
			{
				return null;
			}

			byte[] data = y.i.c.k.b(n.getNodeValue());

			ByteArrayInputStream in = null;
			try
			{
				// decode the image data
				in = new ByteArrayInputStream(data);
				final BufferedImage rawImage     = ImageIO.read(in);

				// without a display there is no point in optimizing the image
				if (GraphicsEnvironment.isHeadless())
					return rawImage;

				// try to create an optimized version of the image
				try
				{
					final Image        optiImage     = b(rawImage.getWidth(null), rawImage.getHeight(null), rawImage);
					return optiImage;
				}
				catch(Exception ex)
				{
					// if this fails return the original image
					y.f.r.b((Object) ("Creating optimized image failed, returning raw image IO image: " + ex.getMessage()));
					return rawImage;
				}
			}
			catch (IOException e)
			{
				String failureReason = "Cannot load image from embedded location: " + e.getMessage();
				if (yb.b(context, "y.io.graphml.input.DeserializationProperties.IGNORE_RESOURCE_ERRORS"))
				{
					y.f.r.b((Object) (failureReason + ", ignoring"));
					return null;
				}
				throw new y.i.c.b.ab(failureReason, e);
			}
			finally
			{
				if (in != null)
				{
					try
					{
						in.close();
					}
					catch (IOException e)
					{
						// ignore
					}
				}
			}
		}

		/**
		 * The screen configuration is cached and fetched again only when the local graphics
		 * environment object changes. The new image keeps the source's transparency mode, and
		 * clearing to alpha 0 keeps transparent source pixels transparent.
		 */
		protected Image b(int width, int height, BufferedImage rawImage)
		{
			GraphicsEnvironment genv = GraphicsEnvironment.getLocalGraphicsEnvironment();
			if (wc != genv || xc == null)
			{
				wc = genv;
				GraphicsDevice gdev = wc.getDefaultScreenDevice();
				xc = gdev.getDefaultConfiguration();
			}

			// create a buffered image that is compatible with the default screen configuration
			BufferedImage optiImage = xc.createCompatibleImage(width, height, rawImage.getColorModel().getTransparency());
			final Graphics2D g = (Graphics2D)optiImage.getGraphics();
			try
			{
				// clear to transparent and draw the image
				g.setBackground(new Color(255, 255, 255, 0));
				g.clearRect( 0, 0, width, height );
				g.drawImage(rawImage, 0, 0, null);
			}
			finally
			{
				g.dispose();

			}
			return optiImage;
		}

		/**
		 * Only text nodes produce a value. Any other node type leaves the context unchanged.
		 */
		public void b(y.i.c.b.f context) throws y.i.c.b.ab
		{
			Node n = context.b();
			switch (n.getNodeType())
			{
			case Node.TEXT_NODE:
				context.b(p(n, context.f()));
			}
		}
	}

	/**
	 * Singleton writer that stores any Image as PNG text produced by y.i.c.k.b.
	 */
	static final class _b implements y.i.c.c.r
	{
		private static final _b nb = new _b();

		private _b()
		{
		}

		public static _b h()
		{
			return nb;
		}

		protected void b(Image image, y.i.c.c.i output, y.i.c.c.e context) throws y.i.c.c.s
		{
			String data = null;
			ImageWriter imageWriter = ImageIO.getImageWritersBySuffix("png").next();
			if (imageWriter != null)
			{
				// Drawing into a TYPE_INT_ARGB buffer lets any Image type be written and keeps its
				// alpha channel.
				BufferedImage buffy = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
				Graphics g = buffy.createGraphics();
				g.drawImage(image, 0, 0, null);
				g.dispose();

				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageOutputStream ios = null;
				try
				{
					ios = ImageIO.createImageOutputStream(out);
					imageWriter.setOutput(ios);
					imageWriter.write(buffy);
					data = y.i.c.k.b(out.toByteArray());
				}
				catch (IOException e)
				{
					// error creating png image
					if (yb.b(context, "y.io.graphml.output.SerializationProperties.IGNORE_UNKNOWN_REALIZERS"))
					{
						y.f.r.b((Object) ("Unable to encode image resource: " + e.getMessage()));
						data = null;
					}
					else
						throw new y.i.c.c.s("Error serializing image content", e);
				}
				finally
				{
					if ( ios != null ) {
						try
						{
							ios.close();
						}
						catch (IOException e)
						{ // ignore
						}
					}

				}
			}

			if (data != null)
			{
				output.b(data);
			}
		}

		/**
		 * Only Image values are handled and marked as done. Other objects pass through untouched.
		 */
		public void b(y.i.c.c.b atts) throws y.i.c.c.s
		{
			Object object = atts.f();

			if (object instanceof Image)
			{
				b((Image) object, atts.c(), atts.b());
				atts.b(true);
			}
		}
	}

	/**
	 * Pairs the output-side conversion y.i.g.g with the input-side conversion y.i.g.f for strings.
	 */
	private static class _d implements y.i.c.g
	{
		public String b(String s, y.i.c.c.e context)
		{
			return y.i.g.g(s);
		}

		public String b(String s, y.i.c.b.c context)
		{
			return y.i.g.f(s);
		}

	}

	private static class _e implements y.i.c.b.gb
	{

		public void b(y.i.c.b.c context)
		{
		}

		/**
		 * Takes only the first Resources child in the checked namespace and stores each Resource
		 * element in the lookup by id, without decoding it. A Resource must carry an id attribute,
		 * since getNamedItem("id") is used without a null check. Without a registered x lookup it
		 * does nothing.
		 */
		public void b(y.i.c.b.c context, Node node)
		{
			x lookup = (x) context.b(x.class);
			if (lookup == null) return;

			// check if there's a <Resources> node
			Node resourcesNode = null;
			for (int n = 0; n < node.getChildNodes().getLength(); n++)
			{
				Node child = node.getChildNodes().item(n);
				if (child.getNodeType() == Node.ELEMENT_NODE && "Resources".equals(child.getLocalName()) && "http://www.yworks.com/xml/graphml".equals(child.getNamespaceURI()))
				{
					resourcesNode = child;
					break;

				}
			}
			if (resourcesNode == null) return;

			// read the <Resources> element's children
			NodeList nodeList = resourcesNode.getChildNodes();
			for (int n = 0; n < nodeList.getLength(); n++)
			{
				final Node child = nodeList.item(n);
				if (child.getNodeType() == Node.ELEMENT_NODE && "Resource".equals(child.getLocalName()) && "http://www.yworks.com/xml/graphml".equals(child.getNamespaceURI()))
				{
					String id = child.getAttributes().getNamedItem("id").getNodeValue();
					lookup.b(id, child);
				}
			}
		}

		/**
		 * When several attribute names match, the last one wins. Example: YFILES.TYPE="resources"
		 * matches, but yfiles.type="Resources" does not.
		 */
		public boolean c(Element el)
		{
			NamedNodeMap nnm = el.getAttributes();
			String type = null;
			for (int i = 0; i < nnm.getLength(); i++)
			{
				Node n = nnm.item(i);
				boolean found = ("yfiles.type".equals(n.getNodeName().toLowerCase()));
				if (found)
				{
					type = n.getNodeValue();
				}
			}
			return (type != null) ? ("resources".equals(type)) : false;
		}

		public y.i.c.b.j b()
		{
			return y.i.c.b.j.h;
		}

	}

	/**
	 * Describes the resources data element through the hints yfiles.type=resources and
	 * for=graphml. Its content is a Resources element filled by the registered cb; without a
	 * registry that element is written empty.
	 */
	private static class _c implements y.i.c.c.hb
	{


		public y.i.c.c.f d()
		{
			return y.i.c.c.f.e;
		}

		public Collection b()
		{
			return new ArrayList();
		}

		public Collection c()
		{
			Collection hints = new ArrayList();
			hints.add(new y.i.c.c.h("yfiles.type", null, "resources"));
			hints.add(new y.i.c.c.h("for", null, "graphml"));
			return hints;
		}

		public boolean b(y.i.c.c.e context)
		{
			return false;
		}

		public void c(y.i.c.c.e context)
		{
		}

		public void d(y.i.c.c.e context) throws y.i.c.c.c
		{
			y.i.c.c.i out = context.c();
			out.d("Resources", "http://www.yworks.com/xml/graphml");

			final cb resouceRegistry = (cb) context.b(cb.class);
			if (resouceRegistry != null)
			{
				resouceRegistry.b(context, out);

			}
			out.d();
		}

	}

	private static class _f implements x
	{

		private static class _b
		{
			/**
			 * Decoded value. It stays null until decoding succeeds.
			 */
			private Object     b;
			/**
			 * The stored Resource element, decoded on first request.
			 */
			private Node       d;
			/**
			 * Set once decoding has been attempted. From then on b is returned as is.
			 */
			private boolean    c;
		}

		private HashMap b = new HashMap();

		/**
		 * Registering a name again replaces its slot and discards any value already decoded for
		 * it.
		 */
		public void b(String name, Node node)
		{
			_b slot = new _b();
			slot.d = node;

			b.put(name, slot);
		}

		/**
		 * Decodes on the first request only. If y.i.c.b.g.b yields null, nothing is cached and the
		 * next call retries. If the reader leaves context.d() false, break skips the assignment
		 * but the slot is still marked resolved, so null is returned from then on. Later calls
		 * return the cached value whatever reader or type they pass.
		 */
		public Object b(String name, y.i.c.b.n reader, Class type, y.i.c.b.c deserializationContext) throws y.i.c.b.ab
		{
			_b slot = (_b) b.get(name);
			if (slot == null) return null;

			if (!slot.c)
			{
				Node node = y.i.c.b.g.b(slot.d);
				if (node == null)
				{
					slot.b = null;
					return null;

				}
				do
				{
					if (reader != null)
					{
						y.i.c.b.f context = new y.i.c.b.f(this, deserializationContext, node, type);
						reader.b(context);
						if (!context.d()) break;
						slot.b = context.c();
					}
					else
					{
						slot.b = deserializationContext.b(deserializationContext, node, type);
					}
				}
				while (false);

				slot.c = true;

			}
			return slot.b;

		}

	}

	/**
	 * Resource registry keyed by HashMap equality. Ids "1", "2", and so on are assigned in order
	 * of first registration, and b keeps that order for writing.
	 */
	private static class _h implements cb
	{

		private static class _b implements n
		{
			private String c;
			private y.i.c.c.r e;
			private String b;
			private Object d;

			public _b(String id, String type, y.i.c.c.r h, Object obj)
			{
				this.d = obj;
				this.c = id;
				this.e = h;
				this.b = type;
			}

			public String d()
			{
				return c;
			}

			public y.i.c.c.r c()
			{
				return this.e;
			}

			public Object b()
			{
				return d;
			}

			public String e()
			{
				return this.b;
			}

		}

		private int d;

		private HashMap c = new HashMap();

		private List b = new LinkedList();

		public n b(Object resourceObject, y.i.c.c.r defaultHandler)
		{
			return b(resourceObject, defaultHandler, null);

		}

		/**
		 * A known object returns its existing entry, and the new handler and type are ignored.
		 * Example: the first object gets "1", registering it again returns that same entry, and
		 * the next new object gets "2".
		 */
		public n b(Object resourceObject, y.i.c.c.r defaultHandler, String type)
		{
			if (b(resourceObject))
			{
				return (n) c.get(resourceObject);
			}

			d++;
			String id = String.valueOf(d);
			_b entry = new _b(id, type, defaultHandler, resourceObject);
			c.put(resourceObject, entry);
			b.add(entry);
			return entry;
		}

		public Collection b()
		{
			return b;
		}

		public boolean b(Object resourceObject)
		{
			return c.containsKey(resourceObject);
		}

		/**
		 * Each pass iterates over a copy, so entries added while writing do not disturb the
		 * running LinkedList iterator. Example: with two entries, where writing the second adds a
		 * third, the first pass writes 1 and 2 with index at 2; the second pass starts at 2 and
		 * writes 3.
		 */
		public void b(y.i.c.c.e context, y.i.c.c.i out) throws y.i.c.c.c
		{
			// writing a resource may register further resources, so the list is re-read until no new entries appear
			int index = 0;
			while (index < b.size())
			{
				List newEntries = new LinkedList(b);
				for (Iterator it = newEntries.listIterator(index); it.hasNext(); index++)
				{
					final n current = (n) it.next();
					final y.i.c.c.r h = current.c();
					out.d("Resource", "http://www.yworks.com/xml/graphml");
					out.c("id", current.d());
					String type = current.e();
					// The type attribute is written only when the type is non-null and non-empty.
					if ((type != null) && (type.length() > 0))
					{
						out.c("type", type);
					}

					// With no handler, the object is written through context.c(...) instead.
					if (h != null)
					{
						h.b(new y.i.c.c.b(this, context, current.b()));
					}
					else
					{
						context.c(current.b());
					}
					out.d();
				}

			}
		}

	}

}
