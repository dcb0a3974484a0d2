package y.view;

import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.font.FontRenderContext;
import java.util.Collection;
import java.util.Map;

/**
 * A label under the obfuscated names; graph.view.YLabel implements it. Its nested types are the
 * roles of the strategies a label configuration holds (graph.view.YLabel.Configuration), the keys
 * they are registered under: _c places the label, _d paints it, _i sizes it, _j lays out its text.
 * _b keeps label configurations by name: b() their names, b(name, strategies) adds one, c() the
 * strategies of the default one.
 */
public abstract class YLabel {
	/**
	 * Has no methods. It stands only for a role under which a configuration registers a strategy.
	 */
	public interface _c {
	}

	public interface _d {
		void paint(graph.view.YLabel label, Graphics2D g);
	}

	public interface _i {
		/**
		 * Returns nothing, so the size it works out has to be stored on the label itself.
		 */
		void calculateContentSize(graph.view.YLabel label, FontRenderContext context);
	}

	/**
	 * Has no methods, like _c.
	 */
	public interface _j {
	}

	public interface _b {
		Collection b();

		void b(String name, Map strategies);

		/**
		 * The strategies used when a label has no named configuration.
		 */
		Map c();
	}

	/**
	 * Read together with g(boolean selected).
	 */
	public abstract boolean eb();

	public abstract void g(boolean selected);

	// what the size follows (YLabel autoSizePolicy), the insets, the size of the content
	public abstract void h(byte policy);

	public abstract void b(Insets insets);

	public abstract void d(double width, double height);
}
