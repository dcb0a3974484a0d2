/*
 * Reads and writes GraphML for a table node realizer (y.view.c.i). Writing puts a fresh _d into a
 * copied context, then writes a Table element holding default sizes, default insets, table insets
 * and nested Columns and Rows, each tagged with an id from that _d. Labels whose position model is
 * _r or _q go to NodeLabelWriter, which refers to their column or row by the same ids. Reading
 * puts a fresh _e registry into a copied context and fills it from the Table element before
 * super.b is called, so CustomLabelReader can later turn label ids back into columns and rows. The
 * Table element must be read before the labels that point into it.
 */
package y.i.c.e;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import y.view.NodeLabel;
import y.view.NodeRealizer;

/**
 * GraphML serializer for table nodes.
 */
public class q extends o
{
  /**
   * When true, c drops both y.i.c.b.ab and RuntimeException thrown while reading node details.
   * When false, c rethrows them unchanged.
   */
  private final boolean tableMode;

  /**
   * Creates a new instance of this serializer.
   */
  public q()
  {
    // Passes false, so read errors in c propagate.
    this(false);
  }

  /**
   * Creates a new instance of this serializer.
   * @param serializeAsYFiles whether errors while reading node details are ignored
   */
  public q(final boolean serializeAsYFiles)
  {
    this.tableMode = serializeAsYFiles;
  }

  /**
   * Returns whether errors while reading node details are ignored.
   */
  public boolean getTableMode()
  {
    // Read only by the catch blocks in c.
    return tableMode;
  }

  public String b()
  {
    return "TableNode";
  }

  static Class realizerClass;
  /**
   * Loads the class by name on first call and caches it in the static field. A missing class
   * surfaces as NoClassDefFoundError from loadClass.
   */
  public Class c()
  {
    if (realizerClass == null) return realizerClass = loadClass("y.view.c.i");
    return realizerClass;
  }

  /**
   * Wraps ctx and registers a new _d under the _d class key. Ids therefore restart at column_0 and
   * row_0 for each realizer written, and every lookup by that key during this call gets the same
   * generator.
   */
  public void c(NodeRealizer rlz, y.i.c.c.i writer, y.i.c.c.e ctx)
      throws y.i.c.c.c
  {
    final y.i.c.c.p localCtx = new y.i.c.c.p(ctx);

    localCtx.b((idGeneratorClass == null ? (idGeneratorClass = loadClass("y.i.c.e.q$_d")) : idGeneratorClass), new _d());

    // super.c runs first, so the Table element comes after its output. If a label there asks for a
    // column id first, getColumnId assigns it then, and writeColumn later gets the same string
    // back for that column.
    super.c(rlz, writer, localCtx);
    writeTable((y.view.c.i)rlz, writer, localCtx);
  }

  /**
   * Each two-argument writer.d opens an element that a later no-argument writer.d closes. The
   * order here is: Table attributes, DefaultColumnInsets, DefaultRowInsets, table Insets, Columns,
   * Rows. readTable accepts the child elements in any order.
   */
  protected void writeTable(y.view.c.i realizer, y.i.c.c.i writer, y.i.c.c.e ctx)
  {
    writer.d(
        "Table",
        "http://www.yworks.com/xml/graphml")

        .b("defaultMinimumColumnWidth", realizer.oh())
        .b("defaultColumnWidth", realizer.th())
        .b("defaultMinimumRowHeight", realizer.kh())
        .b("defaultRowHeight", realizer.lh())
        .b("autoResizeTable", realizer.jh());

    writeInsets(realizer.eh(), "DefaultColumnInsets", writer);
    writeInsets(realizer.fh(), "DefaultRowInsets", writer);

    // The container from vh() supplies the table-level insets and the top-level column and row
    // lists.
    final y.view.c.i._e container = realizer.vh();

    writeInsets(container.v(), "Insets", writer);
    writeColumns(container.m(), writer, ctx);
    writeRows(container.h(), writer, ctx);

    writer.d();
  }

  /**
   * An empty list writes no Columns element at all. readColumns is then never called, and existing
   * columns keep their state on read.
   */
  private void writeColumns(final List columns, y.i.c.c.i writer, y.i.c.c.e ctx)
  {
    if (!columns.isEmpty()) {
      writer.d(
          "Columns",
          "http://www.yworks.com/xml/graphml");

      for (Iterator it = columns.iterator(); it.hasNext();) {
        final y.view.c.i._o column = (y.view.c.i._o)it.next();
        writeColumn(column, writer, ctx);
      }
      writer.d();
    }
  }

  /**
   * Class object of _d, used as the context key for the id generator and loaded lazily by name.
   */
  static Class idGeneratorClass;
  /**
   * The id is taken before nested columns are written, so numbering is depth-first preorder. For
   * example, column A with children A1 and A2, followed by column B, gives A=column_0,
   * A1=column_1, A2=column_2, B=column_3, unless a label requested an id earlier.
   */
  protected void writeColumn(y.view.c.i._o column, y.i.c.c.i writer,
                             y.i.c.c.e ctx)
  {
    writer.d(
        "Column",
        "http://www.yworks.com/xml/graphml")
        .c("id", ((_d)ctx.b((idGeneratorClass == null ? (idGeneratorClass = loadClass("y.i.c.e.q$_d")) : idGeneratorClass))).getColumnId(column))

        .b("minimumWidth", column.o())
        .b("width", column.n());

    writeInsets(column.d(), "Insets", writer);
    // Nested columns go inside this Column element, through the same empty-list check as the top
    // level.
    writeColumns(column.m(), writer, ctx);
    writer.d();
  }

  /**
   * Mirrors writeColumns for rows. An empty list writes no Rows element.
   */
  private void writeRows(final List rows, y.i.c.c.i writer, y.i.c.c.e ctx)
  {
    if (!rows.isEmpty()) {
      writer.d(
          "Rows",
          "http://www.yworks.com/xml/graphml");
      for (Iterator it = rows.iterator(); it.hasNext();) {
        final y.view.c.i._p row = (y.view.c.i._p)it.next();
        writeRow(row, writer, ctx);
      }
      writer.d();
    }
  }

  /**
   * Row ids come from the same per-write generator but have their own counter: row_0, row_1 and so
   * on, in depth-first preorder.
   */
  protected void writeRow(y.view.c.i._p row, y.i.c.c.i writer,
                          y.i.c.c.e ctx)
  {
    writer.d(
        "Row",
        "http://www.yworks.com/xml/graphml")
        .c("id", ((_d)ctx.b((idGeneratorClass == null ? (idGeneratorClass = loadClass("y.i.c.e.q$_d")) : idGeneratorClass))).getRowId(row))

        .b("minimumHeight", row.bb())
        .b("height", row.z());

    writeInsets(row.d(), "Insets", writer);
    writeRows(row.h(), writer, ctx);
    writer.d();
  }

  /**
   * Writes an element with only the four attributes and closes it at once. readInsets reads the
   * same four attribute names back.
   */
  private void writeInsets(final y.j.t i, final String name, y.i.c.c.i writer)
  {
    writer.d(
        name,
        "http://www.yworks.com/xml/graphml")

        .b("top", i.f)
        .b("left", i.e)
        .b("bottom", i.c)
        .b("right", i.d)
        .d();
  }

  /**
   * Picks the writer by the label's position model: _r gets the column variant, _q the row
   * variant, and any other model falls through to the inherited writer. The instanceof check
   * guarantees the casts inside NodeLabelWriter.b.
   */
  protected void b(final NodeLabel nodeLabel, final y.i.c.c.i writer, final y.i.c.c.e ctx)
      throws y.i.c.c.c
  {
    final y.h.gb positionModel = nodeLabel.ac();
    if (positionModel instanceof y.view.c.i._r) {
      new NodeLabelWriter(true).writeLabel(nodeLabel, writer, ctx);
    } else if (positionModel instanceof y.view.c.i._q) {
      new NodeLabelWriter(false).writeLabel(nodeLabel, writer, ctx);
    } else {
      super.b(nodeLabel, writer, ctx);
    }
  }

  /**
   * Uses a new _e per realizer, so ids from one node never resolve labels of another.
   */
  public void b(NodeRealizer rlz, Node xmlNode, y.i.c.b.c ctx)
      throws y.i.c.b.ab
  {
    final y.i.c.b.q localCtx = new y.i.c.b.q(ctx);
    localCtx.d((idRegistryClass == null ? (idRegistryClass = loadClass("y.i.c.e.q$_e")) : idRegistryClass), new _e());
    final y.view.c.i realizerTable = (y.view.c.i)rlz;

    // A null result skips readTable, and the realizer's existing table is left as it was.
    Node tableNode = y.i.c.b.g.c(xmlNode, "Table", "http://www.yworks.com/xml/graphml");
    if (tableNode != null) {
      readTable(realizerTable, tableNode, localCtx);
    }

    // disable resizing during table setup
    final boolean resizeEnabled = realizerTable.jh();
    // Turned off only when it was on. The same value, realizer.jh(), is what writeTable stores as
    // autoResizeTable.
    if (resizeEnabled) {
      realizerTable.t(false);
    }

    // The registry in localCtx is already filled by readTable here, so column and row label ids
    // can be resolved during this call.
    super.b(rlz, xmlNode, localCtx);

    // re-enable resizing
    if (resizeEnabled) {
      realizerTable.t(true);
    }
  }

  /**
   * Returning false stops forEachChildElement at the current child. Returning true goes on to the
   * next one.
   */
  private interface ChildVisitor
  {
    boolean visit(Node child);
  }

  /**
   * Class object of _e, used as the context key for the id registry.
   */
  static Class idRegistryClass;
  public void readTable(final y.view.c.i realizer,
      final Node tableElement,
      final y.i.c.b.c ctx)
  {
    final NamedNodeMap attributes = tableElement.getAttributes();

    Node colWidth = attributes.getNamedItem("defaultColumnWidth");
    // A missing attribute falls back to the realizer's current value. Malformed text makes
    // Double.parseDouble throw NumberFormatException, which b does not catch.
    double defaultColumnWidth = colWidth != null ? Double.parseDouble(colWidth.getNodeValue()) : realizer.th();
    // The default is held at zero while columns and rows are read. The parsed or fallback value is
    // applied only after all children are in place.
    realizer.q(0.0d);

    colWidth = attributes.getNamedItem("defaultMinimumColumnWidth");
    double defaultMinimumColumnWidth = colWidth != null ? Double.parseDouble(colWidth.getNodeValue()) : realizer.oh();
    realizer.s(0.0d);

    colWidth = attributes.getNamedItem("defaultRowHeight");
    double defaultRowHeight = colWidth != null ? Double.parseDouble(colWidth.getNodeValue()) : realizer.lh();
    realizer.r(0.0d);

    colWidth = attributes.getNamedItem("defaultMinimumRowHeight");
    double defaultMinimumRowHeight =  colWidth != null ? Double.parseDouble(colWidth.getNodeValue()) : realizer.kh();
    realizer.p(0.0d);

    colWidth = attributes.getNamedItem("autoResizeTable");
    // Boolean.valueOf gives true only for "true" in any case. Any other text gives false.
    boolean autoResizeTable =  colWidth != null ? Boolean.valueOf(colWidth.getNodeValue()).booleanValue() : realizer.jh();

    // temporarily clear default insets
    final y.j.t defaultColumnInsets = realizer.eh();
    // The current default insets are kept as fallbacks. If no DefaultColumnInsets or
    // DefaultRowInsets element appears, these same values are put back at the end.
    realizer.e((y.j.t) null);
    final y.j.t defaultRowInsets = realizer.fh();
    realizer.f((y.j.t) null);

    // Kept off while children are read, then set to the parsed flag at the end.
    realizer.t(false);

    // An array lets the anonymous visitor replace the fallbacks, since captured locals must be
    // final. If an element appears more than once, the last one read wins.
    final y.j.t[] defaultInsets = {defaultColumnInsets, defaultRowInsets};
    forEachChildElement(tableElement, new ChildVisitor()
    {
      public boolean visit(Node child)
      {
        String localName = child.getLocalName();
        if ("DefaultColumnInsets".equals(localName)) {
          defaultInsets[0] = readInsets(child);
        }
        if ("DefaultRowInsets".equals(localName)) {
          defaultInsets[1] = readInsets(child);
        }
        if ("Insets".equals(localName)) {
          realizer.vh().d(readInsets(child));
        }
        if ("Columns".equals(localName)) {
          // The same vh() object is cast to _s for columns and to _n for rows.
          readColumns((y.view.c.i._s)realizer.vh(), child, ctx);
        }
        if ("Rows".equals(localName)) {
          readRows((y.view.c.i._n)realizer.vh(), child, ctx);
        }
        // continue traversing document.
        return true;
      }
    });
    // restore default insets
    realizer.e(defaultInsets[0]);
    realizer.f(defaultInsets[1]);

    // restore cell defaults and table state
    realizer.q(defaultColumnWidth);
    realizer.s(defaultMinimumColumnWidth);
    realizer.r(defaultRowHeight);
    realizer.p(defaultMinimumRowHeight);
    realizer.t(autoResizeTable);
  }

  private void readColumns(final y.view.c.i._s container, Node columnsNode, final y.i.c.b.c ctx)
  {
    // Matches Column elements to existing columns by position and takes more columns from
    // container.l() once the existing ones are used up. For example, with 2 existing columns and 3
    // Column elements, the first two are updated and the third comes from l(). With fewer
    // elements, the surplus columns stay unchanged.
    forEachChildElement(
        columnsNode, new ChildVisitor()
        {
          // cache column list from container
          final List columns = container.m();
          // The count is fixed before the loop, so every element past it goes to l(), whatever l()
          // does to the list.
          final int columnCount = columns.size();

          int columnIndex = 0;

          public boolean visit(Node child)
          {
            if ("Column".equals(child.getLocalName())) {
              if (columnIndex < columnCount) {
                final y.view.c.i._o column = (y.view.c.i._o)columns.get(columnIndex);
                readColumn(column, child, ctx);
              } else {
                // obtain an additional column from the container
                readColumn(container.l(), child, ctx);
              }
              // Only Column elements advance the index. Other children do not use up a position.
              columnIndex++;
            }
            return true;
          }
        });
  }

  /**
   * The id is registered before the nested Columns are read, so it is available even if something
   * later in this column fails. A repeated id overwrites the earlier entry in the registry. A
   * missing width attribute leaves the column's current value.
   */
  protected void readColumn(final y.view.c.i._o column,
      final Node columnElement,
      final y.i.c.b.c ctx)
  {
    final NamedNodeMap attributes = columnElement.getAttributes();

    Node columnId = attributes.getNamedItem("id");
    if (columnId != null) {
      ((_e)ctx.b((idRegistryClass == null ? (idRegistryClass = loadClass("y.i.c.e.q$_e")) : idRegistryClass))).putColumn(columnId.getNodeValue(), column);
    }
    Node minWidth = attributes.getNamedItem("minimumWidth");
    if (minWidth != null) {
      column.e(Double.parseDouble(minWidth.getNodeValue()));
    }
    Node width = attributes.getNamedItem("width");
    if (width != null) {
      column.d(Double.parseDouble(width.getNodeValue()));
    }

    forEachChildElement(columnElement, new ChildVisitor()
    {
      public boolean visit(Node child)
      {
        String localName = child.getLocalName();
        if ("Insets".equals(localName)) {
          column.b(readInsets(child));
        }
        if ("Columns".equals(localName)) {
          // Reads nested Columns with this column, cast to _s, as their container, reusing the
          // same positional matching.
          readColumns((y.view.c.i._s)column, child, ctx);
        }
        // continue traversing document.
        return true;
      }
    });
  }

  private void readRows(final y.view.c.i._n container, Node rowsNode, final y.i.c.b.c ctx)
  {
    // Mirrors readColumns: Row elements update existing rows by position, and extra ones come from
    // container.j().
    forEachChildElement(rowsNode, new ChildVisitor()
    {
      // cache row list from container
      final List rows = container.h();
      final int rowCount = rows.size();

      int rowIndex = 0;

      public boolean visit(Node child)
      {
        if ("Row".equals(child.getLocalName())) {
          if (rowIndex < rowCount) {
            final y.view.c.i._p column = (y.view.c.i._p)rows.get(rowIndex);
            readRow(column, child, ctx);
          } else {
            // obtain an additional row from the container
            readRow(container.j(), child, ctx);
          }
          rowIndex++;
        }
        return true;
      }
    });
  }

  /**
   * Mirrors readColumn: the id is registered first, and both height attributes are optional.
   */
  protected void readRow(final y.view.c.i._p row, final Node rowElement, final y.i.c.b.c ctx)
  {
    final NamedNodeMap attributes = rowElement.getAttributes();

    Node rowId = attributes.getNamedItem("id");
    if (rowId != null) {
      ((_e)ctx.b((idRegistryClass == null ? (idRegistryClass = loadClass("y.i.c.e.q$_e")) : idRegistryClass))).putRow(rowId.getNodeValue(), row);
    }
    Node minHeight = attributes.getNamedItem("minimumHeight");
    if (minHeight != null) {
      row.g(Double.parseDouble(minHeight.getNodeValue()));
    }
    Node height = attributes.getNamedItem("height");
    if (height != null) {
      row.f(Double.parseDouble(height.getNodeValue()));
    }

    forEachChildElement(rowElement, new ChildVisitor()
    {
      public boolean visit(Node child)
      {
        String localName = child.getLocalName();
        if ("Insets".equals(localName)) {
          row.b(readInsets(child));
        }
        if ("Rows".equals(localName)) {
          // Reads nested Rows with this row, cast to _n, as their container.
          readRows((y.view.c.i._n)row, child, ctx);
        }
        // continue traversing document.
        return true;
      }
    });
  }

  /**
   * Any missing attribute defaults to 0.0. For example, an element with only top="5" yields insets
   * of 5, 0, 0, 0.
   */
  private static y.j.t readInsets(Node insets)
  {
    final NamedNodeMap attributes = insets.getAttributes();

    double top = 0.0d;
    double left = 0.0d;
    double bottom = 0.0d;
    double right = 0.0d;

    Node insetValue = attributes.getNamedItem("top");
    if (insetValue != null) {
      top = Double.parseDouble(insetValue.getNodeValue());
    }
    insetValue = attributes.getNamedItem("left");
    if (insetValue != null) {
      left = Double.parseDouble(insetValue.getNodeValue());
    }
    insetValue = attributes.getNamedItem("bottom");
    if (insetValue != null) {
      bottom = Double.parseDouble(insetValue.getNodeValue());
    }
    insetValue = attributes.getNamedItem("right");
    if (insetValue != null) {
      right = Double.parseDouble(insetValue.getNodeValue());
    }
    return new y.j.t(top, left, bottom, right);
  }

  /**
   * Only labels that isCustomLabel accepts go through CustomLabelReader. All other label elements
   * go to the inherited reader.
   */
  protected void c(
      NodeRealizer rlz,
      final Node xmlNode,
      final y.i.c.b.c ctx)
      throws y.i.c.b.ab
  {
    try {
      // table label models are read by a dedicated reader,
      // errors are ignored if error filtering is active
      if (CustomLabelReader.isCustomLabel(xmlNode)) {
        final CustomLabelReader reader = new CustomLabelReader((y.view.c.i)rlz);
        final NodeLabel label = reader.c(ctx, xmlNode);
        // rlz.c(label) is reached only after both reader calls return. If either throws, that
        // label is left out, and with tableMode on the exception is dropped and reading continues.
        reader.c(ctx, xmlNode, label);
        rlz.c(label);
      } else {
        // let superclass handle details..
        super.c(rlz, xmlNode, ctx);
      }
    } catch (y.i.c.b.ab abx) {
      // With tableMode off, the exception is rethrown unchanged.
      if (!getTableMode())
        throw abx;
    } catch (RuntimeException rx) {
      if (!getTableMode())
        throw rx;
    }
  }

  /* iterates over the element children of the given node that belong to the graphml namespace
   * until the visitor returns false.
   */
  private static void forEachChildElement(final Node node, ChildVisitor visitor)
  {
    // Looks only at direct children. Text, comment and foreign-namespace nodes are skipped, and
    // going deeper is left to the visitors.
    final NodeList children = node.getChildNodes();
    if (children != null) {
      final int length = children.getLength();
      for (int i = 0; i < length; i++) {
        final Node child = children.item(i);
        if (Node.ELEMENT_NODE == child.getNodeType()) {
          if ("http://www.yworks.com/xml/graphml".equals(child.getNamespaceURI())) {
            if (!visitor.visit(child)) {
              return;
            }
          }
        }
      }
    }
  }

  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the lazy
   * class-key expressions can be used inline.
   */
  static Class loadClass(String classname)
  {
    try {
      return Class.forName(classname);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Label reader that builds labels from the realizer and resolves their column or row through the
   * _e registry in the read context.
   */
  private static final class CustomLabelReader extends e
  {
    private final y.view.c.i realizer;

    CustomLabelReader(y.view.c.i realizer)
    {
      this.realizer = realizer;
    }

    /**
     * Takes the first ColumnNodeLabelModel or RowNodeLabelModel under LabelModel, and the first
     * matching parameter element under ModelParameter. Then it checks that they belong together
     * and reads offset, id, inside and the position attribute in that nested order. The first
     * missing one throws IllegalArgumentException.
     */
    protected void b(final y.i.c.b.c ctx, final Node xmlNode, final NodeLabel label)
    {
      // These placeholders make the check below fail unless both elements were found. With none
      // found, "ParameterName" does not start with "ModelName". With only a model found,
      // "ParameterName" does not start with "ColumnNodeLabelModel". A passing check therefore
      // means both nodes are set.
      final String[] names = {"ModelName", "ParameterName"};
      final Node[] nodes = {null, null};
      // collect information on label model name and parameter name
      forEachChildElement(xmlNode, new ChildVisitor()
      {
        public boolean visit(Node child)
        {
          String localName = child.getLocalName();
          if ("LabelModel".equals(localName)) {
            forEachChildElement(child, new ChildVisitor()
            {
              public boolean visit(Node child)
              {
                String localName = child.getLocalName();
                if ("ColumnNodeLabelModel".equals(localName)
                    || "RowNodeLabelModel".equals(localName)
                    ) {
                  names[0] = localName;
                  nodes[0] = child;
                  // abort after explicit model name was detected
                  return false;
                }
                return true;
              }
            });
          }
          if ("ModelParameter".equals(localName)) {
            forEachChildElement(child, new ChildVisitor()
            {
              public boolean visit(Node child)
              {
                String localName = child.getLocalName();
                if ("ColumnNodeLabelModelParameter".equals(localName)
                    || "RowNodeLabelModelParameter".equals(localName)
                    ) {
                  names[1] = localName;
                  nodes[1] = child;
                  // abort after explicit parameter name was detected
                  return false;
                }
                return true;
              }
            });
          }
          // continue traversing document.
          return true;
        }
      });

      // For example, "ColumnNodeLabelModelParameter" starts with "ColumnNodeLabelModel" and
      // passes. A RowNodeLabelModelParameter under a ColumnNodeLabelModel does not, and throws.
      if (names[1].startsWith(names[0])) {

        final Node modelNode = nodes[0];
        final Node paramNode = nodes[1];

        // read label model attributes
        Node node = modelNode.getAttributes().getNamedItem("offset");
        if (node != null) {
          final double offset = Double.parseDouble(node.getNodeValue());

          node = paramNode.getAttributes().getNamedItem("id");
          if (node != null) {
            final String id = node.getNodeValue();

            node = paramNode.getAttributes().getNamedItem("inside");
            if (node != null) {
              final boolean inside = Boolean.valueOf(node.getNodeValue()).booleanValue();
              // read model parameter attributes
              if (names[0].startsWith("Column")) {
                // search registered column
                final _e registry = (_e)ctx.b((idRegistryClass == null ? (idRegistryClass = loadClass("y.i.c.e.q$_e")) : idRegistryClass));
                // The id resolves only if readColumn registered it in this same registry. That is
                // why b reads the Table element before calling super.b.
                final y.view.c.i._o column = registry.getColumn(id);

                if (column == null) {
                  throw new IllegalArgumentException(
                      "Missing column for label (column id: " + id + ").");
                }
                node = paramNode.getAttributes().getNamedItem("verticalPosition");
                if (node != null) {
                  final double verticalPosition = Double.parseDouble(node.getNodeValue());
                  // The model takes the offset, and the parameter is built from the found column,
                  // inside and verticalPosition.
                  y.view.c.i._r model = new y.view.c.i._r(offset);
                  label.b(
                      model,
                      y.view.c.i._r.b(column, inside, verticalPosition));
                  return;
                } else {
                  throw new IllegalArgumentException(
                      "Missing \"verticalPosition\" attribute for node " + paramNode.getLocalName() + ".");
                }
              } else {
                // search registered row
                final _e registry = (_e)ctx.b((idRegistryClass == null ? (idRegistryClass = loadClass("y.i.c.e.q$_e")) : idRegistryClass));
                // Like the column branch, this needs the Row element to have been read first with
                // the same id.
                final y.view.c.i._p row = registry.getRow(id);

                if (row == null) {
                  throw new IllegalArgumentException(
                      "Missing row for label (row id: " + id + ").");
                }
                node = paramNode.getAttributes().getNamedItem("horizontalPosition");
                if (node != null) {
                  final double horizontalPosition = Double.parseDouble(node.getNodeValue());
                  y.view.c.i._q model = new y.view.c.i._q(offset);
                  label.b(
                      model,
                      y.view.c.i._q.b(row, inside, horizontalPosition));
                  return;
                } else {
                  throw new IllegalArgumentException(
                      "Missing \"horizontalPosition\" attribute for node " + paramNode.getLocalName() + ".");
                }
              }
            } else {
              throw new IllegalArgumentException(
                  "Missing \"inside\" attribute for node " + paramNode.getLocalName() + ".");
            }
          } else {
            throw new IllegalArgumentException(
                "Missing \"id\" attribute for node " + paramNode.getLocalName() + ".");
          }
        } else {
          throw new IllegalArgumentException(
              "Missing \"offset\" attribute for node " + modelNode.getLocalName() + ".");
        }
      } else {
        throw new IllegalArgumentException(
            "Model parameter not applicable for label model.");
      }
    }

    /**
     * The label object comes from realizer.s() and is not built from the XML element.
     */
    protected NodeLabel c(final y.i.c.b.c ctx, final Node xmlNode)
    {
      return realizer.s();
    }

    /**
     * Retrieves whether the given XML node details use a custom label model.
     * @param nodeDetails the XML node details to check
     */
    static boolean isCustomLabel(final Node nodeDetails)
    {
      // Gives true only when modelName is "custom" and the LabelModel child holds a
      // ColumnNodeLabelModel or RowNodeLabelModel element. Other custom models go to the inherited
      // reader.
      boolean result = false;
      // is it a custom label-model (model attribute "custom")
      final Node modelName = nodeDetails.getAttributes().getNamedItem("modelName");
      if ((modelName != null) && ("custom".equals(modelName.getNodeValue()))) {
        // look for a column or row label model in the LabelModel sub-node
        final Node nodeLabelModel =
            y.i.c.b.g.c(nodeDetails,
                "LabelModel",
                "http://www.yworks.com/xml/graphml");
        if (nodeLabelModel != null) {
          // An array lets the anonymous visitor report the match back, since captured locals must
          // be final.
          final boolean[] result2 = {false};
          forEachChildElement(nodeLabelModel, new ChildVisitor()
          {
            public boolean visit(Node child)
            {
              String localName = child.getLocalName();
              if ("ColumnNodeLabelModel".equals(localName)
                  || "RowNodeLabelModel".equals(localName)
                  ) {
                // stop traversal after explicit model name was detected
                result2[0] = true;
                return false;
              }
              return true;
            }
          });
          result = result2[0];
        }
      }
      return result;
    }
  }

  private static final class NodeLabelWriter extends mb
  {
    /**
     * Must agree with the label's actual model, because b casts nodeLabel.ac() to _r when true and
     * to _q when false. q.b picks it by instanceof.
     */
    private final boolean columnSide;

    NodeLabelWriter(final boolean columnSide)
    {
      this.columnSide = columnSide;
    }

    void writeLabel(final NodeLabel nodeLabel, final y.i.c.c.i writer, final y.i.c.c.e ctx)
        throws y.i.c.c.c
    {
      // Wraps the inherited d output in one NodeLabel element.
      writer.d(
          "NodeLabel",
          "http://www.yworks.com/xml/graphml");
      d(nodeLabel, writer, ctx);
      writer.d();
    }

    /**
     * Writes LabelModel and then ModelParameter in the layout CustomLabelReader.b expects: the
     * model element carries offset, and the parameter element carries id, inside and the position.
     */
    protected void b(final NodeLabel nodeLabel, y.i.c.c.i writer, y.i.c.c.e ctx)
    {
      writer.d(
          "LabelModel",
          "http://www.yworks.com/xml/graphml");
      if (columnSide) {
        writer.d(
            "ColumnNodeLabelModel",
            "http://www.yworks.com/xml/graphml");
        writer.b("offset", ((y.view.c.i._r)nodeLabel.ac()).e());
        writer.d();
      } else {
        writer.d(
            "RowNodeLabelModel",
            "http://www.yworks.com/xml/graphml");
        writer.b("offset", ((y.view.c.i._q)nodeLabel.ac()).e());
        writer.d();
      }
      writer.d();

      // The generator is the one that c(NodeRealizer, ...) registered for this realizer. A column
      // asked for here before writeColumn gets its id now, and the Column element later repeats
      // it.
      _d idGenerator = (_d)ctx.b((idGeneratorClass == null ? (idGeneratorClass = loadClass("y.i.c.e.q$_d")) : idGeneratorClass));
      Object parameter = nodeLabel.zb();

      writer.d(
          "ModelParameter",
          "http://www.yworks.com/xml/graphml");
      if (columnSide) {
        writer.d(
            "ColumnNodeLabelModelParameter",
            "http://www.yworks.com/xml/graphml");
        writer.c("id", idGenerator.getColumnId(y.view.c.i._r.c(nodeLabel)));
        writer.b("inside", y.view.c.i._r.d(parameter));
        writer.b("verticalPosition", y.view.c.i._r.f(parameter));
        writer.d();
      } else {
        writer.d(
            "RowNodeLabelModelParameter",
            "http://www.yworks.com/xml/graphml");
        writer.c("id", idGenerator.getRowId(y.view.c.i._q.b(nodeLabel)));
        writer.b("inside", y.view.c.i._q.d(parameter));
        writer.b("horizontalPosition", y.view.c.i._q.e(parameter));
        writer.d();
      }
      writer.d();
    }
  }

  /**
   * Read-time registry from id strings to columns and rows. The two maps are separate, so the same
   * string may name both a column and a row, and a repeated id keeps the last entry.
   */
  private static final class _e
  {
    final Map columnsById = new HashMap();
    final Map rowsById = new HashMap();

    _e()
    {

    }

    void putColumn(final String id, y.view.c.i._o column)
    {
      columnsById.put(id, column);
    }

    y.view.c.i._o getColumn(final String id)
    {
      return (y.view.c.i._o)columnsById.get(id);
    }

    void putRow(final String id, y.view.c.i._p row)
    {
      rowsById.put(id, row);
    }

    y.view.c.i._p getRow(final String id)
    {
      return (y.view.c.i._p)rowsById.get(id);
    }
  }

  /**
   * Write-time generator mapping each column or row to a stable id string. Each object gets its id
   * the first time it is asked for and keeps it for the rest of the write.
   */
  private static final class _d
  {
    /**
     * maps columns to identifier Strings.
     */
    final Map columnIds = new HashMap();

    /**
     * maps row to identifier Strings.
     */
    final Map rowIds = new HashMap();

    _d()
    {
    }

    String getColumnId(final y.view.c.i._o column)
    {
      String id = (String)columnIds.get(column);
      if (id == null) {
        // The number is the map size before insertion and entries are never removed, so ids never
        // repeat. For example, with two columns already mapped, the next new column gets column_2.
        id = new StringBuffer().append("column_").append(Integer.toString(columnIds.size())).toString();
        columnIds.put(column, id);
      }
      return id;
    }

    String getRowId(final y.view.c.i._p row)
    {
      String id = (String)rowIds.get(row);
      if (id == null) {
        // Row numbering has its own map, so the first new row is row_0 however many columns have
        // ids.
        id = new StringBuffer().append("row_").append(Integer.toString(rowIds.size())).toString();
        rowIds.put(row, id);
      }
      return id;
    }
  }
}
