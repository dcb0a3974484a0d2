/*
 * Renders HTML label text with a Swing component and turns pointer events on a label into
 * hyperlink events. In label mode the shared JLabel of the current ScratchPad is filled, and the
 * HTML view in its "html" client property is searched for anchors under the pointer. Link state
 * stored on that component then drives ENTERED, EXITED and ACTIVATED events. In pane mode a
 * JEditorPane is filled and sized, then receives translated mouse events, and its own hyperlink
 * events are rewrapped as HtmlLinkEvent carrying the label. Node labels are grown toward their
 * realizer's size, less insets and icon space, according to their auto size policy.
 */
package graph.view;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.View;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import y.geom.Offset;

/**
 * Label configuration for HTML text.
 * <p>
 * Labels are rendered either with the shared {@link javax.swing.JLabel} of the
 * current {@link ScratchPad} via the Swing HTML engine, or with a
 * {@link JEditorPane} that also handles hyperlink interaction.
 * 
 * @see graph.view.HtmlLabelConfiguration.HtmlLinkEvent
 */
public class HtmlLabelConfiguration extends YLabel.LabelRenderer implements YLabel.Configurable, YLabel.Hyperlinkable,
		YLabel.Sized {
	/**
	 * Client property key under which the current link state of a label
	 * component is stored.
	 */
	private static final String LINK_CONTEXT_KEY = "y.view.HtmlLabelConfiguration.LINK_CONTEXT";

	/**
	 * Labels are rendered with the plain label component via the Swing HTML
	 * engine.
	 */
	private static final byte LABEL_MODE = 0;
	/**
	 * Labels are rendered with an editor pane that also handles interaction.
	 */
	private static final byte PANE_MODE = 1;

	/**
	 * Shared by every instance, so it is only ever read: growToRealizer, which writes into its
	 * argument, is only given the fresh Dimension returned by getPreferredSize.
	 */
	private static final Dimension PROBE_SIZE = new Dimension(1, 1);

	/**
	 * The optional rendering component.
	 */
	private final JEditorPane pane;

	/**
	 * Fixed at construction; createComponent and updateHyperlinks branch on it.
	 */
	private final byte mode;

	/**
	 * Creates an instance that renders labels with a plain {@link JLabel} and
	 * uses the Swing HTML rendering engine.
	 */
	public HtmlLabelConfiguration() {
		// The pane stays null here because createComponent reads it only in PANE_MODE.
		this(LABEL_MODE, null);
	}

	/**
	 * Creates an instance that renders labels with a given {@link JEditorPane}
	 * and uses the Swing HTML rendering engine.
	 * 
	 * @param pane
	 *           the editor pane that is configured for rendering and
	 *           interaction, or <code>null</code> to use the editor pane of
	 *           the current {@link ScratchPad}.
	 */
	public HtmlLabelConfiguration(final JEditorPane pane) {
		// A null pane is resolved on every createComponent call, so the pane used follows
		// whichever ScratchPad is current at that time.
		this(PANE_MODE, pane);
	}

	private HtmlLabelConfiguration(final byte mode, final JEditorPane pane) {
		this.mode = mode;
		this.pane = pane;
	}

	/**
	 * This implementation delivers a dedicated editor pane or a plain label
	 * from the current {@link ScratchPad}.
	 */
	protected JComponent createComponent(final YLabel label) {
		// Looked up per call; the returned component is shared and reconfigured by the next call,
		// so callers must finish with it first.
		final ScratchPad pad = ScratchPad.current();
		if (this.mode == PANE_MODE) {
			final JEditorPane pane = this.pane == null ? pad.editorPane : this.pane;
			configurePane(pane, label);
			return pane;
		}
		final JLabel jieLabel = pad.label;
		configureLabel(jieLabel, label);
		return jieLabel;
	}

	void configureLabel(final JLabel component, final YLabel label) {
		// JLabel only reports a text change when the value differs, so clearing first makes the
		// label text count as new even when it equals the previous label's text, and the text is
		// set again only after the font.
		component.setText("");
		component.setFont(label.font);
		component.setText(label.text);
		component.setBackground(label.backgroundColor);
		component.setForeground(label.foregroundColor);

		// Edge labels keep their natural size; only node labels may grow to fill their realizer.
		final Dimension preferredSize = component.getPreferredSize();
		if (label instanceof NodeLabel) {
			growToRealizer((NodeLabel) label, preferredSize);
		}
		component.setSize(preferredSize.width, preferredSize.height);
	}

	void configurePane(final JEditorPane pane, final YLabel label) {
		final boolean isNodeLabel = label instanceof NodeLabel;
		pane.setEditable(false);
		// Same clearing as for the plain label: the text counts as new even if it repeats the
		// previous label's text.
		pane.setText("");
		pane.setText(label.text);
		pane.setFont(label.font);
		pane.setBackground(label.backgroundColor);
		pane.setForeground(label.foregroundColor);
		pane.setBorder(null);
		pane.setOpaque(false);

		// lay out with a minimal size before measuring
		applySize(pane, PROBE_SIZE);
		// Measured after the 1x1 probe layout, so sizing from an earlier label on this shared pane
		// does not carry over.
		Dimension preferredSize = pane.getPreferredSize();
		if (isNodeLabel) {
			growToRealizer((NodeLabel) label, preferredSize);
		}
		// The pane is laid out at the grown size and measured again, because HTML laid out at a
		// new width can need a different height. The second growth keeps the final size at least
		// as large as the realizer-based minimum.
		applySize(pane, preferredSize);
		preferredSize = pane.getPreferredSize();
		if (isNodeLabel) {
			growToRealizer((NodeLabel) label, preferredSize);
		}
		applyBounds(pane, preferredSize);
	}

	/**
	 * Unlike applySize, this also moves the pane to the origin, and sizes the root view to match
	 * so its layout agrees with the painted bounds.
	 */
	private static void applyBounds(final JEditorPane pane, final Dimension preferredSize) {
		pane.setBounds(0, 0, preferredSize.width, preferredSize.height);
		pane.getUI().getRootView(pane).setSize(preferredSize.width, preferredSize.height);
	}

	private static void applySize(final JEditorPane pane, final Dimension preferredSize) {
		pane.setSize(preferredSize.width, preferredSize.height);
		pane.getUI().getRootView(pane).setSize(preferredSize.width, preferredSize.height);
	}

	/**
	 * Writes into preferredSize and never shrinks it. Policy 1 grows width, 2 height, 3 both; any
	 * other value or a missing realizer leaves it unchanged. Example: realizer width 100, insets 2
	 * and 2, icon at position 8 with width 16 and gap 4 give an offset of 24, so a preferred width
	 * of 50 becomes 76, while 90 stays 90.
	 */
	private static void growToRealizer(final NodeLabel label, final Dimension preferredSize) {
		final Dimension offset = new Dimension(0, 0);
		addInsets(label, offset);
		addIcon(label, offset);

		// 1: grow width, 2: grow height, 3: grow both
		switch (label.autoSizePolicy) {
		case 1:
			final NodeRealizer realizer1 = label.getRealizer();
			if (realizer1 == null) {
				return;
			}
			preferredSize.width = atLeastFloor(preferredSize.width, realizer1.width() - offset.width);
			return;
		case 2:
			final NodeRealizer realizer2 = label.getRealizer();
			if (realizer2 == null) {
				return;
			}
			preferredSize.height = atLeastFloor(preferredSize.height, realizer2.height() - offset.height);
			return;
		case 3:
			final NodeRealizer realizer3 = label.getRealizer();
			if (realizer3 == null) {
				return;
			}
			preferredSize.width = atLeastFloor(preferredSize.width, realizer3.width() - offset.width);
			preferredSize.height = atLeastFloor(preferredSize.height, realizer3.height() - offset.height);
			return;
		default:
			return;
		}
	}

	/**
	 * Falls back to YLabel.defaultInsets when the label has no explicit insets.
	 */
	private static void addInsets(final NodeLabel label, final Dimension offset) {
		final Insets insets = label.getExplicitInsets();
		if (insets == null) {
			final Insets yLabelDefaultInsets = YLabel.defaultInsets;
			offset.width += yLabelDefaultInsets.left + yLabelDefaultInsets.right;
			offset.height += yLabelDefaultInsets.top + yLabelDefaultInsets.bottom;
		} else {
			offset.width += insets.left + insets.right;
			offset.height += insets.top + insets.bottom;
		}
	}

	/**
	 * Position 2 reserves icon height plus gap vertically, and positions 8 and 16 reserve icon
	 * width plus gap horizontally. Other positions, or no icon, add nothing.
	 */
	private static void addIcon(final NodeLabel label, final Dimension offset) {
		final Icon icon = label.icon();
		if (icon != null) {
			final byte space = label.iconTextGap();
			switch (label.iconPosition()) {
			case 2:
				offset.height += icon.getIconHeight() + space;
				return;
			case 8:
			case 16:
				offset.width += icon.getIconWidth() + space;
				return;
			default:
				return;
			}
		}
	}

	/**
	 * Example: i = 50 and d = 75.9 give 75. A negative d, where the realizer is smaller than the
	 * offset, leaves i as it is.
	 */
	private static int atLeastFloor(final int i, final double d) {
		return Math.max(i, (int) Math.floor(d));
	}

	/**
	 * This implementation forwards the event to the editor pane in pane mode
	 * and otherwise tracks the hyper links of the label component.
	 */
	public void updateHyperlinks(final YLabel label, final PointerEvent e, final HyperlinkListener listener) {
		if (this.mode == PANE_MODE) {
			dispatchMouseEvent(label, e, listener);
		} else {
			updateHtmlLinks(label, e, listener);
		}
	}

	/**
	 * Calling createComponent refreshes the shared label so its "html" property holds the view for
	 * this label's text. Plain text has no View there, and then nothing happens. The LinkContext
	 * lives on the shared component, so link state is shared by every label rendered with it.
	 * Event ids other than clicked and moved are ignored.
	 */
	private void updateHtmlLinks(final YLabel label, final PointerEvent e, final HyperlinkListener listener) {
		final JComponent component = createComponent(label);
		if (component instanceof JLabel) {
			final Object view = ((JLabel) component).getClientProperty("html");
			if (view instanceof View) {
				LinkContext candidate = (LinkContext) component.getClientProperty(LINK_CONTEXT_KEY);
				if (candidate == null) {
					candidate = new LinkContext();
					component.putClientProperty(LINK_CONTEXT_KEY, candidate);
				}
				final View htmlView = (View) view;
				final Document document = htmlView.getDocument();
				if (document instanceof HTMLDocument) {
					final HTMLDocument hDocument = (HTMLDocument) document;
					// The result has null element and href when no anchor is under the pointer.
					final LinkContext target = findLinkAt(htmlView, hDocument, label, e.getX(), e.getY());
					switch (e.getId()) {
					// A click records the target and fires ACTIVATED only when it lands on an
					// anchor element.
					case MouseEvent.MOUSE_CLICKED:
						candidate.href = target.href;
						candidate.element = target.element;
						if (candidate.element != null && listener != null) {
							listener.hyperlinkUpdate(new HtmlLinkEvent(e.getSource(), HyperlinkEvent.EventType.ACTIVATED, resolveUrl(
									hDocument.getBase(), candidate.href), candidate.href, candidate.element, label));
						}
						break;
					case MouseEvent.MOUSE_MOVED:
						// Nothing fires if the element is the same or the href is equal, with two
						// nulls counting as equal. Otherwise EXITED goes out for the old href, the
						// state is replaced, and ENTERED goes out for the new href if there is
						// one.
						if (target.element == candidate.element
								|| (target.href == null ? null == candidate.href : target.href.equals(candidate.href))) {
							break;
						}
						if (candidate.href != null && listener != null) {
							listener.hyperlinkUpdate(new HtmlLinkEvent(e.getSource(), HyperlinkEvent.EventType.EXITED, resolveUrl(
									hDocument.getBase(), candidate.href), candidate.href, candidate.element, label));
						}
						candidate.href = target.href;
						candidate.element = target.element;
						if (candidate.href != null && listener != null) {
							listener.hyperlinkUpdate(new HtmlLinkEvent(e.getSource(), HyperlinkEvent.EventType.ENTERED, resolveUrl(
									hDocument.getBase(), candidate.href), candidate.href, candidate.element, label));
						}
					}
				}
			}
		}
	}

	/**
	 * Resolves href against the document base. For a file URL and a fragment-only href, a result
	 * whose file does not start with the base file is rebuilt from the base file path plus the
	 * fragment. A malformed combination yields null.
	 */
	private URL resolveUrl(final URL base, final String href) {
		try {
			URL rc = new URL(base, href);
			if (href != null && "file".equals(rc.getProtocol()) && href.startsWith("#")) {
				String baseFile = base.getFile();
				String file = rc.getFile();
				if (baseFile != null && file != null && !file.startsWith(baseFile)) {
					rc = new URL(base, baseFile + href);
				}
			}
			return rc;
		} catch (final MalformedURLException e) {
			return null;
		}
	}

	/**
	 * Walks character elements from offset 0, jumping to each element's end offset, and stops once
	 * an element ends at or past the document end position. Example: with end offset 12 and
	 * elements [0,5) and [5,12), the walk visits both and stops. The first anchor element whose
	 * mapped shape contains the point wins, and elements that throw BadLocationException are
	 * skipped.
	 */
	private LinkContext findLinkAt(final View htmlView, final HTMLDocument htmlDocument, final YLabel label,
			final double x, final double y) {
		final LinkContext tmpCtx = new LinkContext();
		final Rectangle2D linkBounds = linkBounds(label);
		final int endOffset = htmlDocument.getEndPosition().getOffset();
		Element candidate = htmlDocument.getCharacterElement(0);
		for (; candidate != null; candidate = endOffset < (candidate.getEndOffset() + 1) ? null : htmlDocument
				.getCharacterElement(candidate.getEndOffset())) {
			final Object anchor = candidate.getAttributes().getAttribute(HTML.Tag.A);
			if (anchor instanceof AttributeSet) {
				try {
					final Shape viewToModel = htmlView.modelToView(candidate.getStartOffset(), Position.Bias.Forward,
							candidate.getEndOffset(), Position.Bias.Backward, linkBounds);
					if (viewToModel.contains(x, y)) {
						tmpCtx.href = (String) ((AttributeSet) anchor).getAttribute(HTML.Attribute.HREF);
						tmpCtx.element = candidate;
						return tmpCtx;
					}
				} catch (final BadLocationException e2) { // just ignore
				}
			}
		}
		return tmpCtx;
	}

	/**
	 * The array p is reused: it first holds the content offset, then contentSize overwrites it
	 * with the content width and height.
	 */
	private Rectangle2D linkBounds(final YLabel label) {
		final ScratchPad pad = ScratchPad.current();
		final double[] p = contentOffset(label, pad.coords);
		final Offset offset = label.getOffset();
		final double ulx = offset.getX() + p[0];
		final double uly = offset.getY() + p[1];
		contentSize(label, p);
		return new Rectangle2D.Double(ulx, uly, p[0], p[1]);
	}

	/**
	 * Translates the pointer into pane coordinates by subtracting the label offset and the content
	 * offset, then rounding. Example: x 130, offset 100 and content offset 4.6 give rint(25.4) =
	 * 25.
	 */
	private void dispatchMouseEvent(final YLabel label, PointerEvent e, final HyperlinkListener listener) {
		final ScratchPad pad = ScratchPad.current();
		final JComponent component = createComponent(label);
		if (component instanceof JEditorPane) {
			final double[] p = contentOffset(label, pad.coords);
			final Offset offset = label.getOffset();
			final int x = (int) Math.rint(e.getX() - offset.getX() - p[0]);
			final int y = (int) Math.rint(e.getY() - offset.getY() - p[1]);
			if (MouseEvent.MOUSE_PRESSED == e.getId()) {
				// precede a press with a move to the same location
				dispatchEvent(createMouseEvent(component, x, y, e, MouseEvent.MOUSE_MOVED), component);
			}
			// A null listener means no wrapper is made and nothing is registered; the pane still
			// receives the event.
			final HyperlinkListener hyperlinkListener = listener == null ? null : new HyperlinkListener() {
				public void hyperlinkUpdate(final HyperlinkEvent event) {
					listener.hyperlinkUpdate(new HtmlLinkEvent(e.getSource(), event.getEventType(), event.getURL(), event
							.getDescription(), event.getSourceElement(), label));
				}
			};
			// The wrapper is registered only while the event is dispatched and removed in finally,
			// so a shared pane does not collect listeners or report to an earlier caller, even
			// when dispatch throws.
			try {
				addListener(hyperlinkListener, (JEditorPane) component);

				if (MouseEvent.MOUSE_MOVED == e.getId() || MouseEvent.MOUSE_DRAGGED == e.getId()) {
					dispatchEvent(createMouseEvent(component, x, y, e), component);
				} else {
					dispatchEvent(createMouseEvent(component, x, y, e), component);
				}
			} finally {
				removeListener(hyperlinkListener, (JEditorPane) component);
			}
		}
	}

	private void addListener(final HyperlinkListener listener, final JEditorPane component) {
		if (listener != null) {
			component.addHyperlinkListener(listener);
		}
	}

	private void removeListener(final HyperlinkListener listener, final JEditorPane component) {
		if (listener != null) {
			component.removeHyperlinkListener(listener);
		}
	}

	private MouseEvent createMouseEvent(final JComponent component, final int x, final int y, final PointerEvent e) {
		return createMouseEvent(component, x, y, e, e.getId());
	}

	/**
	 * Copies time, modifiers, click count, popup trigger and button from the pointer event; only
	 * the id and coordinates may differ.
	 */
	private MouseEvent createMouseEvent(final JComponent component, final int x, final int y, final PointerEvent e,
			final int id) {
		return new MouseEvent(component, id, e.getWhen(), e.getModifiers(), x, y, e.getClickCount(), e.isPopupTrigger(), e
				.getButton());
	}

	private static void dispatchEvent(final MouseEvent e, final JComponent component) {
		component.dispatchEvent(e);
	}

	/**
	 * Both fields null means the pointer is over no link.
	 */
	private static final class LinkContext {
		Element element;
		String href;
	}

	/**
	 * An extension of the {@link HyperlinkEvent} class that provides the
	 * {@link YLabel} which associates a hyper link event with a linked label.
	 */
	public static class HtmlLinkEvent extends HyperlinkEvent {

		/**
		 * The label the event concerns, which the plain HyperlinkEvent does not carry.
		 */
		private final YLabel label;

		/**
		 * Creates a new instance of this event.
		 */
		public HtmlLinkEvent(final Object source, final EventType type, final URL url,
				final String description, final Element sourceElement, final YLabel label) {
			super(source, type, url, description, sourceElement);
			this.label = label;
		}

		/**
		 * Yields the entity that is associated with
		 * a hyper event.
		 * @return the label to which the event is dispatched.
		 */
		public YLabel getLabel() {
			return this.label;
		}

		/**
		 * Yields the {@link GraphContext} for the given source.
		 * 
		 * @see #getSource()
		 * @see #getLabel()
		 */
		public static GraphContext forSource(final Object source) {
			// Only delegates; the result depends entirely on GraphContext.forSource.
			return GraphContext.forSource(source);
		}
	}
}
