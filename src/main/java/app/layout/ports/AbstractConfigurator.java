package app.layout.ports;

import y.option.OptionSet;
import y.settings.Configuration;

/**
 * A module that configures the view's graph for later layouts instead of laying it out: a run
 * applies the constraints its configuration asks for.
 */
public abstract class AbstractConfigurator extends AbstractLayouter {
	protected AbstractConfigurator(String name) {
		super(name);
	}

	public Configuration getConfiguration() {
		return (Configuration) getParameters();
	}

	/**
	 * The configuration doubles as the option set, so subclasses build only the configuration.
	 */
	protected OptionSet createParameters() {
		return createConfiguration();
	}

	protected abstract Configuration createConfiguration();

	/**
	 * A run lays nothing out; it only applies the constraints for the layouts that follow.
	 */
	protected void doLayout() {
		applyConstraints();
	}

	protected abstract void applyConstraints();
}
