package graph.view;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.event.HyperlinkListener;

import y.geom.Offset;
import y.geom.OrientedBox;
import y.geom.OrientedRect;
import y.geom.Rect;

/**
 * A text label of a view element: its text and font, its size (computed by the sizing strategy of
 * its configuration when dirty) and its box relative to its owner (computed by the subclass from
 * its position model when dirty).
 */
public abstract class YLabel extends y.view.YLabel {
	String text = "";
	Font font = new Font("Dialog", Font.PLAIN, 12);
	byte alignment;
	Color backgroundColor;
	Color foregroundColor = Color.black;
	// the room between the box and the content; null takes the default insets
	Insets insets;
	/**
	 * Zero on every side, shared by all labels that have no insets of their own.
	 */
	static final Insets defaultInsets = new Insets(0, 0, 0, 0);
	// an icon beside the text (none by default), its gap to the text and its place
	Icon icon;
	byte iconTextGap, iconPosition;
	// what the size follows besides the content: 0 nothing, 1 the owner's width, 2 its height, 3 both
	byte autoSizePolicy;
	boolean visible = true;
	// whether the label fits its size to its content, whether its text wraps
	boolean autoSize = true, wrapping;
	byte modelType;
	byte placement;
	boolean selected;
	/**
	 * Both start dirty, so the first read of the size measures and the first paint places the box.
	 */
	boolean sizeDirty = true;
	private boolean offsetDirty = true;
	double contentWidth, contentHeight;
	double width, height;
	private OrientedRect box = new OrientedRect(0, 0, 0, 0);
	private Configuration configuration;
	private String configurationName;
	// set by the view graph (GraphView.setLabelSelected)

	/**
	 * The strategies of a label by their role (YLabel._c, _d, _i, _j): looked up in the first map,
	 * then in the second, then in the parent configuration.
	 */
	public static class Configuration {
		/**
		 * A null map is skipped. The first level that gives a role wins, and the result is null
		 * when none gives it.
		 */
		private final Map strategies, defaults;
		private final Configuration parent;

		public Configuration(Map strategies, Map defaults, Configuration parent) {
			this.strategies = strategies;
			this.defaults = defaults;
			this.parent = parent;
		}

		Object get(Class role) {
			Object strategy = strategies == null ? null : strategies.get(role);
			if (strategy == null && defaults != null)
				strategy = defaults.get(role);
			return strategy == null && parent != null ? parent.get(role) : strategy;
		}
	}

	/**
	 * Named configurations; a role a named one does not give is taken from the registry's defaults.
	 */
	public static class ConfigurationRegistry implements _b {
		private final Map defaults;
		private final HashMap configurations = new HashMap();

		public ConfigurationRegistry(Map defaults) {
			this.defaults = defaults;
		}

		public void addConfiguration(String name, Map strategies) {
			// Registry configurations have no parent, so a role missing from both maps resolves to
			// null.
			configurations.put(name, new Configuration(strategies, defaults, null));
		}

		// gives the label the named configuration; an unknown name gives it its default one
		public void configure(YLabel label, String name) {
			// An unknown name leaves the configuration null but still stores the name, so
			// getConfigurationName returns it.
			label.configuration = (Configuration) configurations.get(name);
			label.configurationName = name;
			// Another configuration may size differently, so the label is measured again.
			label.setSizeDirty();
		}

		// the names, adding one, the default strategies, under the obfuscated names
		public Collection b() {
			return configurations.keySet();
		}

		public void b(String name, Map strategies) {
			addConfiguration(name, strategies);
		}

		public Map c() {
			return defaults;
		}
	}

	/**
	 * Sizes a label to its text: the widest line by the lines' heights; paints the text, line
	 * under line, in the label's font and text color.
	 */
	public static class DefaultStrategy implements _d, _j {
		public static final DefaultStrategy DEFAULT = new DefaultStrategy();

		public void paint(YLabel label, Graphics2D g) {
			g.setFont(label.font);
			g.setColor(label.foregroundColor);
			FontMetrics metrics = g.getFontMetrics();
			// A limit of -1 keeps trailing empty lines, so "a\n" paints as two lines.
			String[] lines = label.text.split("\n", -1);
			for (int i = 0; i < lines.length; i++)
				g.drawString(lines[i], 0, i * metrics.getHeight() + metrics.getAscent());
		}

		public void calculateTextSize(YLabel label, FontRenderContext context) {
			double w = 0, h = 0;
			String[] lines = label.text.split("\n", -1);
			for (int i = 0; i < lines.length; i++) {
				Rectangle2D line = label.font.getStringBounds(lines[i], context);
				w = Math.max(w, line.getWidth());
				h += line.getHeight();
			}
			label.setContentSize(w, h);
		}
	}

	/**
	 * Sizes a label to its text except in the dimensions its owner gives (the auto size policy):
	 * those keep their size and the text is cropped to it.
	 */
	public static class CroppingStrategy extends DefaultStrategy {
		public static final CroppingStrategy INSTANCE = new CroppingStrategy();

		public void calculateCroppedSize(YLabel label, FontRenderContext context, byte autoSizePolicy) {
			// The old size is saved before calculateTextSize overwrites it. Bit 1 keeps the old
			// width, bit 2 the old height; an old 50 by 20 against a text of 80 by 30 under policy
			// 1 gives 50 by 30.
			double w = label.contentWidth, h = label.contentHeight;
			calculateTextSize(label, context);
			label.setContentSize((autoSizePolicy & 1) != 0 ? w : label.contentWidth, (autoSizePolicy & 2) != 0 ? h : label.contentHeight);
		}

		// the text cropped to the box
		public void paint(YLabel label, Graphics2D g) {
			// The clip is in the label's own coordinates and is intersected with any clip already
			// set.
			g.clip(new Rectangle2D.Double(0, 0, label.width, label.height));
			super.paint(label, g);
		}
	}

	/**
	 * Renders the content of a label by a Swing component it configures for the label
	 * (createComponent): the component lies inside the label's insets, and the label is sized to it.
	 */
	public abstract static class LabelRenderer implements _d {
		protected abstract JComponent createComponent(YLabel label);

		// paints the component inside the label's insets (the painting role _d)
		public void paint(YLabel label, Graphics2D g) {
			JComponent content = createComponent(label);
			// The translation is left on g after the component paints.
			double[] p = contentOffset(label, new double[2]);
			g.translate(p[0], p[1]);
			content.paint(g);
		}

		// sizes the label to its component and insets (the sizing role _i of a renderer that is Sized)
		public void calculateContentSize(YLabel label, FontRenderContext context) {
			// The flag is cleared here because setContentSize only marks the place dirty, never
			// the size clean.
			label.sizeDirty = false;
			JComponent content = createComponent(label);
			Insets insets = insetsOf(label);
			// A component of 100 by 20 with insets of 2 on every side gives 104 by 24.
			label.setContentSize(content.getWidth() + insets.left + insets.right, content.getHeight() + insets.top + insets.bottom);
		}

		// puts the upper left corner of the content, relative to the label's box, into p
		protected double[] contentOffset(YLabel label, double[] p) {
			Insets insets = insetsOf(label);
			p[0] = insets.left;
			p[1] = insets.top;
			return p;
		}

		// puts the size of the content into p
		protected void contentSize(YLabel label, double[] p) {
			Insets insets = insetsOf(label);
			// This is the inverse of the sizing: a 104 by 24 label with insets of 2 leaves 100 by
			// 20.
			p[0] = label.width - insets.left - insets.right;
			p[1] = label.height - insets.top - insets.bottom;
		}

		private static Insets insetsOf(YLabel label) {
			return label.insets != null ? label.insets : defaultInsets;
		}
	}

	/**
	 * A renderer that a label configuration can hold for its roles.
	 */
	public interface Configurable {
	}

	/**
	 * A renderer that sizes the labels it renders: it fills the sizing role _i.
	 */
	public interface Sized extends _i {
	}

	/**
	 * A renderer whose labels hold links: told where the pointer is, it tells the listener of the
	 * links it enters, leaves and activates.
	 */
	public interface Hyperlinkable {
		void updateHyperlinks(YLabel label, PointerEvent e, HyperlinkListener listener);
	}

	// the configuration a label has unless it is given another
	abstract Configuration getDefaultPlacer();

	// the box moved by the owner's position
	public abstract OrientedBox getRealizerBox();

	// places the box relative to the owner
	public abstract void calculateOffset();

	// whether the point lies in the box at the owner's position, its border included; the size
	// and the place are brought up to date first
	public boolean contains(double x, double y) {
		// The border counts as inside.
		update();
		return getRealizerBox().containsPoint(x, y, true);
	}

	// measures the label when its size is dirty, places it when its place is
	private void update() {
		// Measuring comes first because a new size marks the place dirty, so both are done in the
		// same call.
		measure();
		if (isOffsetDirty())
			calculateOffset();
	}

	// measures the label when its size is dirty
	private void measure() {
		if (isSizeDirty())
			calculateSize();
	}

	// paints the label into its box at the owner's position by the painting strategy (_d) of its
	// configuration, which paints from (0, 0) to (width, height) of the box, turned as the box is
	public void paint(Graphics2D g) {
		// An invisible label is neither measured nor placed here.
		if (!visible)
			return;
		update();
		OrientedBox box = getRealizerBox();
		// The copy keeps the transform off the caller's graphics and is disposed after painting.
		Graphics2D gfx = (Graphics2D) g.create();
		// Local x runs along the box, and local y runs against its up vector. With up (0, -1),
		// anchor (10, 50) and height 20, the point (0, 0) lands at (10, 30), so the anchor is the
		// lower left corner.
		gfx.transform(new AffineTransform(-box.getUpY(), box.getUpX(), -box.getUpX(), -box.getUpY(), box.getAnchorX(), box.getAnchorY()));
		gfx.translate(0, -box.getHeight());
		((_d) strategy(_d.class)).paint(this, gfx);
		gfx.dispose();
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
		setSizeDirty();
	}

	// the name of the configuration given by a registry, null for the default one
	public String getConfigurationName() {
		return configurationName;
	}

	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		this.font = font;
		setSizeDirty();
	}

	public Color getTextColor() {
		return foregroundColor;
	}

	public void setTextColor(Color color) {
		foregroundColor = color;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setAlignment(byte alignment) {
		this.alignment = alignment;
	}

	public Insets getExplicitInsets() {
		return insets;
	}

	public Icon icon() {
		return icon;
	}

	public void setIcon(Icon icon) {
		this.icon = icon;
		setSizeDirty();
	}

	public byte iconTextGap() {
		return iconTextGap;
	}

	public byte iconPosition() {
		return iconPosition;
	}

	public boolean isVisible() {
		return visible;
	}

	public byte getSizePolicy() {
		return autoSizePolicy;
	}

	public void setSizePolicy(byte policy) {
		autoSizePolicy = policy;
		setSizeDirty();
	}

	public boolean isAutoSize() {
		return autoSize;
	}

	public void setAutoSize(boolean autoSize) {
		this.autoSize = autoSize;
	}

	public boolean isWrapping() {
		return wrapping;
	}

	public void setWrapping(boolean wrapping) {
		this.wrapping = wrapping;
	}

	public double getContentWidth() {
		measure();
		return contentWidth;
	}

	public double getContentHeight() {
		measure();
		return contentHeight;
	}

	public byte getModelType() {
		return modelType;
	}

	public boolean eb() {
		return selected;
	}

	public void g(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Unlike setSizePolicy, this does not mark the size dirty.
	 */
	public void h(byte policy) {
		autoSizePolicy = policy;
	}

	public void b(Insets insets) {
		this.insets = insets;
	}

	// a given size: it stands until the label changes
	public void d(double width, double height) {
		// The size stands until something marks it dirty, so calculateSize is not run before then.
		setContentSize(width, height);
		sizeDirty = false;
	}

	/**
	 * Colors, insets, icon, visibility and the box are not copied.
	 */
	public void copyFrom(YLabel label) {
		text = label.text;
		font = label.font;
		alignment = label.alignment;
		autoSizePolicy = label.autoSizePolicy;
		configuration = label.configuration;
		configurationName = label.configurationName;
		setSizeDirty();
	}

	// the size, measured first when it is dirty
	public double getWidth() {
		measure();
		return width;
	}

	public double getHeight() {
		measure();
		return height;
	}

	public void setContentSize(double width, double height) {
		// The box size and the content size are always set equal here.
		contentWidth = this.width = width;
		contentHeight = this.height = height;
		offsetDirty = true;
	}

	public boolean isSizeDirty() {
		return sizeDirty;
	}

	public void setSizeDirty() {
		sizeDirty = true;
	}

	public boolean isOffsetDirty() {
		return offsetDirty;
	}

	public void setOffsetDirty() {
		offsetDirty = true;
	}

	// sizes the label by the sizing strategy (_i) of its configuration
	public void calculateSize() {
		((_i) strategy(_i.class)).calculateContentSize(this, new FontRenderContext(null, false, false));
	}

	// the strategy of the role in the label's configuration
	private Object strategy(Class role) {
		// A null configuration, whether none was given or an unknown name, falls back to the
		// subclass's default on every call.
		return (configuration != null ? configuration : getDefaultPlacer()).get(role);
	}

	// the box relative to the owner's position
	public OrientedRect getOrientedBox() {
		return box;
	}

	public void setOrientedBox(OrientedBox box) {
		// Setting a box counts as placing it, so calculateOffset is not run until the place is
		// marked dirty again.
		this.box = box instanceof OrientedRect ? (OrientedRect) box : new OrientedRect(box);
		offsetDirty = false;
	}

	// the box is to be placed anew
	public void invalidateBox() {
		setOffsetDirty();
	}

	// moves the upper left corner of the box, relative to the owner's position, to the point
	public void setLocation(double x, double y) {
		// Uses the stored size without measuring first, unlike getWidth and getHeight.
		setOrientedBox(new OrientedBox(x, y, width, height));
	}

	// the bounds of the box at the owner's position, the label measured and placed first when dirty
	public Rect getBox() {
		Offset b = getOffset();
		return new Rect(b.x, b.y, b.width, b.height);
	}

	// the bounds of the box at the owner's position
	public Offset getOffset() {
		update();
		return getRealizerBox().getBounds();
	}

	// the box of the content (the whole box: a label has no insets here) at the owner's position
	public OrientedBox getContentBox() {
		update();
		return getRealizerBox();
	}

	public void write(ObjectOutputStream out) throws IOException {
		// Only the text, the alignment and the policy are written. writeUTF throws when the
		// encoded text exceeds 65535 bytes.
		out.writeUTF(text);
		out.writeByte(alignment);
		out.writeByte(autoSizePolicy);
	}

	public void read(ObjectInputStream in) throws IOException, ClassNotFoundException {
		setText(in.readUTF());
		setAlignment(in.readByte());
		// setText has already marked the size dirty, which also covers this policy.
		autoSizePolicy = in.readByte();
	}
}
