package y.view;

import java.awt.Insets;
import java.awt.font.FontRenderContext;

/**
 * A label under the obfuscated names; graph.view.YLabel implements it. Its nested types are the
 * roles of the strategies a label configuration holds (graph.view.YLabel.Configuration), the keys
 * they are registered under: _c places the label, _d paints it, _i sizes it, _j lays out its text.
 */
public abstract class YLabel {
	public interface _c {
	}

	public interface _d {
	}

	public interface _i {
		void calculateContentSize(graph.view.YLabel label, FontRenderContext context);
	}

	public interface _j {
	}

	public abstract boolean eb();

	public abstract void g(boolean selected);

	// what the size follows (YLabel autoSizePolicy), the insets, the size of the content
	public abstract void h(byte policy);

	public abstract void b(Insets insets);

	public abstract void d(double width, double height);
}
