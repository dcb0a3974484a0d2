package app.layout.ports;

import java.util.ArrayList;
import java.util.HashMap;

import graph.view.GraphView;
import graph.view.LayoutOptions;
import graph.view.ViewHelper;
import y.base.DataMap;
import y.base.Graph;
import y.layout.LayoutGraph;
import y.layout.Layouter;
import y.layout.grid.Grid;
import y.option.OptionSet;
import y.option.Options;

/**
 * A layout module: a named set of options and a run on a view. start(view) runs doLayout, which
 * by default runs configure; the module builds a layouter from its options and runs it on the view
 * (launchLayouter, under the layout options). A selection-aware module gives the layouters the
 * view's selection under Layouter's selection keys for the run. The options are made on first use,
 * by createParameters, which by default takes those of createOptions. Data providers the module
 * replaces for a run are backed up by key and restored (backupDataProvider, restoreDataProvider).
 */
public abstract class AbstractLayouter {
	private final String name;
	private OptionSet parameters;
	private GraphView view;
	private boolean selectionAware;
	// key -> the providers kept under it, the last kept last
	private final HashMap backups = new HashMap();

	protected AbstractLayouter(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	// the owner the module's options are made for: the module's name
	public String getOptionPrefix() {
		return name;
	}

	/**
	 * The options are made once, on the first call; later calls return the same set, so a later
	 * change to createParameters does not affect a module whose options already exist.
	 */
	public OptionSet getParameters() {
		if (parameters == null)
			parameters = createParameters();
		return parameters;
	}

	protected OptionSet createParameters() {
		return createOptions();
	}

	public Options getOptions() {
		// A createParameters override that returns something other than Options makes this cast
		// throw ClassCastException.
		return (Options) getParameters();
	}

	protected Options createOptions() {
		return new Options(getOptionPrefix());
	}

	public void setSelectionAware(boolean selectionAware) {
		this.selectionAware = selectionAware;
	}

	public GraphView getGraphView() {
		return view;
	}

	public GraphView getView() {
		return view;
	}

	public LayoutGraph getGraph() {
		return view;
	}

	// runs the module on the view
	public void start(GraphView view) {
		this.view = view;
		// The selection providers are kept before the view is handed on, so the providers the view
		// had can be put back after the run.
		if (selectionAware) {
			backupDataProvider(view, Layouter.NODE_SELECTION_KEY);
			backupDataProvider(view, Layouter.EDGE_SELECTION_KEY);
			ViewHelper.toLayoutGraph(view);
		}
		try {
			doLayout();
		} finally {
			// This runs even when doLayout throws, so the view always gets its selection providers
			// back.
			if (selectionAware) {
				restoreDataProvider(view, Layouter.NODE_SELECTION_KEY);
				restoreDataProvider(view, Layouter.EDGE_SELECTION_KEY);
			}
		}
	}

	protected void doLayout() {
		configure();
	}

	// builds the layouter from the options and runs it
	protected void configure() {
	}

	public LayoutOptions createLayoutOptions() {
		return new LayoutOptions();
	}

	// runs the layouter on the view, when it can lay it out; without an existing table the cells
	// the nodes had in one are hidden from it
	protected void launchLayouter(Layouter layouter) {
		// A fresh LayoutOptions is asked on every run, so an override of createLayoutOptions
		// decides this per call.
		boolean existingTable = createLayoutOptions().isExistingTable();
		if (!existingTable) {
			// The provider must be kept before it is removed; the restore in the finally block
			// puts it back even when the layouter throws.
			backupDataProvider(view, Grid.CELL_KEY);
			view.removeDataProvider(Grid.CELL_KEY);
		}
		try {
			// A layouter that cannot lay out the view is skipped without an error.
			if (layouter.canLayout(view))
				layouter.doLayout(view);
		} finally {
			if (!existingTable)
				restoreDataProvider(view, Grid.CELL_KEY);
		}
	}

	protected void prepareLayout(Layouter layouter) {
		launchLayouter(layouter);
	}

	protected void execute(Layouter layouter) {
		launchLayouter(layouter);
	}

	// keeps the provider under the key, or that there is none, so it can be replaced for a run
	protected void backupDataProvider(Graph graph, Object key) {
		// Each key keeps a stack, so nested backups of one key are restored in reverse order. A
		// null is kept too, so a key that had no provider ends up with none again.
		ArrayList kept = (ArrayList) backups.get(key);
		if (kept == null)
			backups.put(key, kept = new ArrayList());
		kept.add(graph.getDataProvider(key));
	}

	// drops the provider under the key and puts back the one kept last
	protected void restoreDataProvider(Graph graph, Object key) {
		// The key is always cleared first, so a restore without a matching backup leaves the key
		// with no provider.
		graph.removeDataProvider(key);
		ArrayList kept = (ArrayList) backups.get(key);
		DataMap provider = kept == null || kept.isEmpty() ? null : (DataMap) kept.remove(kept.size() - 1);
		if (provider != null)
			graph.addDataProvider(key, provider);
	}

	// the key is about to take a selection filter: its provider is kept
	protected void markSelection(GraphView view, Object key) {
		backupDataProvider(view, key);
	}

	// the selection filter under the key goes, the provider kept comes back
	protected void unmarkSelection(GraphView view, Object key) {
		restoreDataProvider(view, key);
	}
}
