package app.layout.constraint;

/**
 * Told of the steps a search makes for a pass (LayoutPass.Listeners.b(lb)), with a status.
 */
interface lb {
	void b(v step, uc pass, byte status);
}
