package app.layout.constraint;

import java.util.List;

/**
 * An extension of a routing run as the obfuscated parts write one: the hooks of Flags under their
 * names, b(i) being setUp, d() reset, g(uc) refreshSelection, f(uc) prepare, b(List)
 * collectPendingSegments, c(v) penaltyFor, b(uc) applyBundleRoute and h(uc) scanBundles; b() is
 * the context and c() the pass.
 */
class dc extends Flags {
	protected void setUp(LayoutContext context) {
		b(context);
	}

	protected void b(i context) {
		super.setUp((LayoutContext) context);
	}

	protected void reset() {
		d();
	}

	protected void d() {
		super.reset();
	}

	protected void refreshSelection(LayoutPass pass) {
		g(pass);
	}

	protected void g(uc pass) {
		super.refreshSelection((LayoutPass) pass);
	}

	protected void prepare(LayoutPass pass) {
		f(pass);
	}

	protected void f(uc pass) {
	}

	protected void collectPendingSegments(List list) {
		b(list);
	}

	protected void b(List list) {
	}

	protected double penaltyFor(EdgeSegment segment) {
		return c((v) segment);
	}

	protected double c(v step) {
		return 0;
	}

	protected void applyBundleRoute(LayoutPass pass) {
		b(pass);
	}

	protected void b(uc pass) {
	}

	protected void scanBundles(LayoutPass pass) {
		h(pass);
	}

	protected void h(uc pass) {
	}

	i b() {
		return context();
	}

	uc c() {
		return pass();
	}
}
