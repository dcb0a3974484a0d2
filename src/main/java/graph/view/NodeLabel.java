package graph.view;

import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import y.geom.OrientedBox;
import y.geom.Rect;
import y.geom.Size;
import y.base.Graph;
import y.base.Node;
import y.io.VersionException;

/**
 * A label that is placed relative to its node by a position model
 * (see {@link y.h.NodeLabelModel}).
 */
public class NodeLabel extends YLabel implements y.h.ModelledLabel {
	// Placements of the INTERNAL model
	/** Label is oriented in center. */
	public static final byte CENTER = 100;
	/** Label is oriented bottom. */
	public static final byte BOTTOM = 101;
	/** Label is oriented top. */
	public static final byte TOP = 102;
	/** Label is oriented left. */
	public static final byte LEFT = 115;
	/** Label is oriented right. */
	public static final byte RIGHT = 116;
	/** Center X placement. */
	public static final byte CENTER_X = 103;
	// Corner placements of the INTERNAL model
	/** Label is oriented top right. */
	public static final byte TOP_RIGHT = 118;
	/** Label is oriented top left. */
	public static final byte TOP_LEFT = 117;
	/** Label is oriented bottom right. */
	public static final byte BOTTOM_RIGHT = 120;
	/** Label is oriented bottom left. */
	public static final byte BOTTOM_LEFT = 119;
	// Placements of the CORNERS and EIGHT_POS models
	/** Label is oriented at the node's north west corner. */
	public static final byte NORTH_WEST = 104;
	/** Label is oriented at the node's north east corner. */
	public static final byte NORTH_EAST = 105;
	/** Label is oriented at the node's south east corner. */
	public static final byte SOUTH_EAST = 106;
	/** Label is oriented at the node's south west corner. */
	public static final byte SOUTH_WEST = 107;
	// Placements of the SIDES, SANDWICH and EIGHT_POS models
	/** Label is oriented north. */
	public static final byte NORTH = 108;
	/** Label is oriented south. */
	public static final byte SOUTH = 109;
	/** Label is oriented east. */
	public static final byte EAST = 110;
	/** Label is oriented west. */
	public static final byte WEST = 111;
	/** Label is dynamically oriented (EDGE_OPPOSITE model). */
	public static final byte DYNAMIC = 112;
	/** Label may be placed anywhere (FREE model). */
	public static final byte ANYWHERE = 114;
	/** Label is undefined. */
	public static final byte UNDEFINED = 113;
	// Position models
	public static final byte CORNERS = 0;
	public static final byte INTERNAL = 1;
	public static final byte SANDWICH = 2;
	public static final byte SIDES = 3;
	public static final byte FREE = 4;
	public static final byte EIGHT_POS = 5;
	public static final byte EDGE_OPPOSITE = 6;
	
	/** Label has no position model. */
	public static final byte NO_MODEL = 127;
	
	public static final byte DEFAULT_MODEL = INTERNAL;
	
	public static final byte SIDES_MODEL = SIDES;
	
	public static final byte SANDWICH_MODEL = SANDWICH;
	
	private static final byte EDGE_OPPOSITE_MODEL = EDGE_OPPOSITE;
	private static final byte modelPositions[][] = {
		{ NORTH_WEST, NORTH_EAST, SOUTH_EAST, SOUTH_WEST },
		{ CENTER, TOP, BOTTOM, LEFT, RIGHT, TOP_LEFT, TOP_RIGHT,
    	  BOTTOM_LEFT, BOTTOM_RIGHT },
		{ NORTH, SOUTH },
		{ NORTH, SOUTH, WEST, EAST },
		{ ANYWHERE },
		{ NORTH, SOUTH, EAST, WEST, NORTH_WEST, NORTH_EAST,
		  SOUTH_WEST, SOUTH_EAST },
		{ DYNAMIC }
	};

	/**
	 * Associated node realizer.
	 */
	NodeRealizer realizer;
	private y.h.NodeLabelModel model;

	/** This field is a model specific parameter. */
	private Object modelParameter = new Integer(1);
	

	/**
	 * model parameter. This parameter specifies the distance between the 
	 * nodelabel and the node's border.
	 */
	private double distance = 4.0d;

	/**
	 * Default configuration of the label strategies.
	 */
	private static final YLabel.Configuration defaultPlacer;
	private static final YLabel.ConfigurationRegistry layoutRegistry;

	static Class labelDClass; // storage for resolved class YLabel._d
	static Class labelJClass; // storage for resolved class YLabel._j
	static Class labelIClass; // storage for resolved class YLabel._i
	static Class labelCClass; // storage for resolved class YLabel._c
	static Class zcClass; // storage for resolved class y.h.zc
	static Class eClass; // storage for resolved class y.h.e
	static Class edClass; // storage for resolved class y.h.ed
	
	static {
		// The same class keys are reused for the default configuration and for the registry.
		// Lazily resolved Class objects are cached in the static fields.
		Map registry = new HashMap();
		registry.put(labelDClass == null
			? (labelDClass = loadClass("y.view.YLabel$_d"))
			: labelDClass, YLabel.DefaultStrategy.DEFAULT);
		registry.put(labelJClass == null
			? (labelJClass = loadClass("y.view.YLabel$_j"))
			: labelJClass, YLabel.DefaultStrategy.DEFAULT);
		registry.put(labelIClass == null
			? (labelIClass = loadClass("y.view.YLabel$_i"))
			: labelIClass, new MinimumSizeUpdater());
		registry.put(labelCClass == null
			? (labelCClass = loadClass("y.view.YLabel$_c"))
			: labelCClass, new ModelStrategy((byte) 0));
		// The default configuration uses one map for both of its strategy roles.
		defaultPlacer = new YLabel.Configuration(registry, registry, null);
		layoutRegistry = new YLabel.ConfigurationRegistry(registry);		

		// A second configuration named "CroppingLabel" swaps in exact sizing and cropping. Keys
		// not given here are left to the registry.
		registry = new HashMap();
    	registry.put(labelIClass == null
			? (labelIClass = loadClass("y.view.YLabel$_i"))
			: labelIClass, new ExactSizeUpdater());
		registry.put(labelDClass == null
			? (labelDClass = loadClass("y.view.YLabel$_d"))
			: labelDClass, new YLabel.CroppingStrategy());
		layoutRegistry.addConfiguration("CroppingLabel", registry);
	}
	
	public void setAlignment(byte flag) {
		super.setAlignment(flag);
	}

	/**
	 * Applies a configuration of the layout registry to this label.
	 * @param layoutName the name of a configuration registered at the layout registry.
	 * @see #getLayoutRegistry()
	 */
	public void setConfiguration(String layoutName) {
		getLayoutRegistry().configure(this, layoutName);
	}

	/**
	 * Returns a layout registry that can be used to configure the layout strategies.
	 * @return a registry that can be used to configure the layout strategies.
	 */
	public static YLabel.ConfigurationRegistry getLayoutRegistry() {
		return layoutRegistry;
	}

	/**
	 * Creates a node label with the given text and position model.
	 * @param labelText the text contents of the label
	 * @param modelType model type as defined by the constants of this class.
	 */
	public NodeLabel(String labelText, byte modelType) {
		// Starts with the INTERNAL mask (130816, the sum of bits 256 through 65536) so that a
		// default parameter exists before setModelType replaces the model.
		model = new y.h.zc(130816, distance);
		modelParameter = model.getDefaultParameter();
		setModelType(modelType);
		setText(labelText);
	}

	/**
	 * Creates a node label with position model <code>INTERNAL</code>. This is
	 * the default for all NodeLabel objects. 
	 * @param labelText the text contents of the label
	 */
	public NodeLabel(String labelText) {
		this(labelText, DEFAULT_MODEL);
	}
	
	/**
	 * Notifies the graph view of the owning node that this label has changed.
	 */
	void notifyListener() {
		// Events are only fired when the owning graph is a GraphView.
		if (realizer != null && realizer.getNode() != null) {
			Graph g = realizer.getNode().getGraph();
			if (g instanceof GraphView) {
				((GraphView) g).fireModelChanged(this);
			}
		}
	}
	
	/**
	 * Creates a node label with position model <code>INTERNAL</code>. This is
	 * the default for all NodeLabel objects. 
	 */
	public NodeLabel() {
		this("");
	}

	public Object clone() {
		NodeLabel NodeLabel =  new NodeLabel();
		NodeLabel.copyFrom(this);
        return NodeLabel;
    }

	public void copyFrom(YLabel label) {
		super.copyFrom(label);
		if (label instanceof NodeLabel) {
			final NodeLabel nodeLabel = (NodeLabel)label;
			// The distance is copied first so that a zc model has the source's border distance
			// before the offset is invalidated.
			setDistance(nodeLabel.getDistance());
			// A label without a model takes over the source's model and parameter together.
			// Otherwise this label first switches to the source's model type, if it has one, and
			// then takes the parameter.
			if (getModelType() == NO_MODEL || getPositionModel() == null) {
				setModelAndParameter(nodeLabel.getPositionModel(), nodeLabel.getModelParameter());
			} else {
				if (nodeLabel.getModelType() != NO_MODEL) {
					setModelType(nodeLabel.getModelType());
				}
				setModelParameter(nodeLabel.getModelParameter());
			}
		}
	}
	
	/**
	 * Sets the location of this label. For the FREE model the location
	 * also becomes the new model parameter.
	 * @param x the x value
	 * @param y the y value
	 */
	public void setLocation(double x, double y) {
		super.setLocation(x, y);
		// For the FREE model the absolute location becomes the offset parameter, so the next
		// calculateOffset reproduces it.
		if (model instanceof y.h.e) {
			this.modelParameter = new y.h.e.Offset(x, y);
		}
	}
		
	/**
	 * Marks the offset as dirty; labels that are sized by their node
	 * get their size marked as dirty as well.
	 */
	public void setOffsetDirty() {
		// Policies 1 to 3 size the label from the node, so moving it also invalidates the size.
		if (autoSizePolicy == 2
		|| autoSizePolicy == 1
		|| autoSizePolicy == 3) {
			setSizeDirty();
		}
		super.setOffsetDirty();
	}

	public void setSizeDirty() {
		super.setSizeDirty();
		if (realizer != null) {
			// Lets the realizer react to the label's size change, for example by updating its own
			// layout.
			realizer.labelSizeInvalidated(this);
		}
	}

	YLabel.Configuration getDefaultPlacer() {
		return defaultPlacer;
	}

	public void setText(String labelText){
		String oldValue = getText();
		// Unchanged text produces no event. A null argument throws here.
		if (labelText.equals(oldValue)) {
			return;
		}
		super.setText(labelText);
		GraphView listener = getOwnerListener();
		if (listener != null) {
			listener.fireEvent(this, "text", oldValue, getText());
		}
	}
	
	/**
	 * Assigns a new distance parameter. This parameter specifies the distance between 
	 * the nodelabel and the node's border.
	 */
	public void setDistance(double newDistance){
		distance = newDistance;
		// Only zc models use a border distance. Other models keep the stored value for a later
		// switch back.
		if(model instanceof y.h.zc){
			((y.h.zc)model).setBorderDistance(distance);
		}
		setOffsetDirty();
	}

	/**
	 * Returns the actual distance to the outer bounds of the node.
	 */
	public double getDistance(){
		return distance;
	}
	
	/**
	 * Determines the model/strategy to be used for positioning the label.
	 */
	public y.h.NodeLabelModel getPositionModel(){
		return model;
	}

	/**
	 * Assign a new strategy for layouting this label.
	 */
	public void setModel(y.h.NodeLabelModel model){
		assignModel(model);
		setOffsetDirty();
	}

	/**
	 * Assign a new strategy for layouting this label and a new
	 * configuration variable ot this strategy. NOTE: The new parameter must be
	 * valid for the new model and vice versa.
	 */
	public void setModelAndParameter(y.h.NodeLabelModel model, Object parameter){
		assignModel(model);
		assignModelParameter(parameter);
		setOffsetDirty();
	}

	/**
	 * Internal method to assign a new model implementation and to update
	 * the model type accordingly.
	 */
	private void assignModel(y.h.NodeLabelModel model){
		this.model = model;
		// A null model leaves the label without a model type, and the position helpers then report
		// UNDEFINED.
		if(model == null){
            modelType = NO_MODEL;
           	return;
        }
		// Exact class comparison is used, so subclasses of these models fall through to NO_MODEL.
		if(model.getClass() == (zcClass == null
			? (zcClass = loadClass("y.h.zc"))
			: zcClass)) {
            // The candidate mask is the sum of the placement bits that setPlacement uses. For
            // example 198 = 2 + 4 + 64 + 128 covers the four corners, and 130816 = 256 + 512 + ...
            // + 65536 covers the nine INTERNAL placements. A mask not listed here maps to
            // NO_MODEL.
            switch(((y.h.zc)model).getCandidateMask()){
    			case 198       : modelType = CORNERS;       break;
    			case 130816    : modelType = INTERNAL;      break;
    			case 33        : modelType = SANDWICH;      break;
    			case 57        : modelType = SIDES;         break;
    			case 255       : modelType = EIGHT_POS;     break;
    			default : modelType = NO_MODEL;
    			break;
    		}
            return;
        }
		if(model.getClass() == (eClass == null
			? (eClass = loadClass("y.h.e"))
			: eClass)) {
            modelType = FREE;
            return;
        }
		if(model.getClass() == (edClass == null
			? (edClass = loadClass("y.h.ed"))
			: edClass)) {
            modelType = EDGE_OPPOSITE;
            return;
        }
        
        modelType = NO_MODEL;
	}

	/**
	 * Returns a model specific parameter.
	 */
	public Object getModelParameter(){
		return modelParameter;
	}

	/**
	 * Assign a new model parameter for strategy.
	 */
	public void setModelParameter(Object modelParameter){
		assignModelParameter(modelParameter);
		setOffsetDirty();
	}

	/**
	 * Internal method to assign a new strategy configuration parameter.
	 */
	private void assignModelParameter(Object modelParameter){
        // The cached placement is recomputed from the new parameter, so the parameter must match
        // the current model.
        this.modelParameter = modelParameter;
        placement = getPlacement();
	}

	/*
	 * invoke the compute parameter method of the current model
	 */
	public Object computeModelParameter(OrientedBox nodeBox){
		if(model != null){
			NodeRealizer r = getRealizer();
			// Without a realizer no parameter can be derived, and null is returned.
			if(r != null)
				return model.createModelParameter(nodeBox, r);
		}
		return null;
	}

	/**
	 * Sets the position model of this label. Possible models are:
	 * <ul>
	 *	<li><code>NodeLabel.CORNERS</code></li>
	 * 	<li><code>NodeLabel.SIDES</code></li>
	 * 	<li><code>NodeLabel.FREE</code></li>
	 * 	<li><code>NodeLabel.SANDWICH</code></li>
	 * 	<li><code>NodeLabel.INTERNAL</code></li>
	 * 	<li><code>NodeLabel.EIGHT_POS</code></li>
	 * 	<li><code>NodeLabel.EDGE_OPPOSITE</code></li>
	 * </ul>
	 * <code>NO_MODEL</code> removes the model; other values are ignored.
	 * To get a list of names for the position models you can use the static method
	 * NodeLabel.getModelNames
	 * @param modelType the type of the label model.
	 * @see #CORNERS
	 * @see #INTERNAL
	 * @see #SANDWICH
	 * @see #SIDES
	 * @see #FREE
	 * @see #EIGHT_POS
	 * @see #EDGE_OPPOSITE
	 * @see #getModelNames()
	 */
	public void setModelType(byte modelType){
		// Values outside CORNERS..EDGE_OPPOSITE (0..6) are ignored, except NO_MODEL, which also
		// drops the model. The modelPositions table is indexed by these same values.
		if(modelType < CORNERS || modelType > EDGE_OPPOSITE){
			if(NO_MODEL == modelType){
				// set model type to NO_MODEL and model to null
				this.modelType = NO_MODEL;
				model = null;
			}
			return;
		}

		// Captured before the switch. Both the FREE branch below and the EDGE_OPPOSITE model
		// creation depend on the current realizer.
		NodeRealizer nr = realizer;
		this.modelType = modelType;

		y.h.NodeLabelModel oldModel = model;
		
		// create a new model according to the given type
		switch(this.modelType){
			case CORNERS: 		model = new y.h.zc(198, distance);
								break;
			case INTERNAL: 		model = new y.h.zc(130816, distance);
								break;
			case SANDWICH:		model = new y.h.zc(33, distance);
								break;
			case SIDES:  		model = new y.h.zc(57, distance);
								break;
			case FREE: 			model = new y.h.e();
								break;
			case EIGHT_POS: 	model = new y.h.zc(255, distance);
								break;
			// This model is bound to the owning view and node. Both are null when the label has no
			// realizer yet.
			case EDGE_OPPOSITE:	model = new y.h.ed(getOwnerListener(), getOwnerGraph());
								break;
		}
		
		// When switching between two zc models and the current parameter is still valid for the
		// new mask, the placement is kept. For example, NORTH (bit 1) survives a switch from SIDES
		// (57 = 1 + 8 + 16 + 32) to EIGHT_POS (255). Only a changed border distance then forces a
		// new offset.
		if (oldModel instanceof y.h.zc
		&& model instanceof y.h.zc
		&& ((y.h.zc)model).isParameterValid(modelParameter)) {
		    if (distance != ((y.h.zc)oldModel).getBorderDistance()) {
		    	setOffsetDirty();
			}
			return;
		}

        // Otherwise the old parameter may be meaningless for the new model, so it is reset before
        // the FREE branch may overwrite it.
        modelParameter = model.getDefaultParameter();

        // For FREE, the parameter is derived from the label's current oriented box so that the
        // label does not jump. The box is shifted by the realizer position into absolute
        // coordinates before the model turns it back into an offset.
        if (model instanceof y.h.e && nr != null) {
        	// derive the initial free offset from the label's current box
        	double em = getOrientedBox().getHeight();
        	double cw = getOrientedBox().getUpX();
        	double ch = getOrientedBox().getUpY();
        	double x = getOrientedBox().getAnchorX() + em*cw;
        	double y = getOrientedBox().getAnchorY() + em*ch;
        	
        	// The label height serves as the box height and as the distance to step back along the
        	// up vector.
        	double padding = height;

       		OrientedBox nodeBox = new OrientedBox(x - padding*cw + realizer.getX(), y - padding*ch + realizer.getY(),
       			width, padding, cw, ch);

       		modelParameter = model.createModelParameter(nodeBox, nr);
		}
        
        // cache current model parameter
        placement = getPlacement();
        
        setOffsetDirty();
	}

	/**
	 * Checks if the model is set to FREE.
	 * @return true, if the model is set to FREE.
	 */
	public boolean isFree(){
		return modelType == FREE;
	}

	/**
	 * Sets the position of the label. This is a helper method to configure the
	 * label's geometry easily according to a given <code>LabelModel</code>.
	 * @param placement spatial constant specifying the new position. This value
	 * must be valid for the current model.
	 */
	public void setPlacement(byte placement){
		// must be instance of y.h.zc
		if(!(model instanceof y.h.zc))
			return;

		y.h.zc params = (y.h.zc)model;
		int pos = 0;
		// Placements outside these cases leave pos at 0. That is passed to the validity check and
		// reported as an error if the model rejects it.
		switch(placement){
			case CENTER:		pos = 256;
								break;
			case BOTTOM:		pos = 512;
								break;
			case TOP:			pos = 1024;
								break;
			case NORTH_WEST:	pos = 2;
								break;
			case NORTH_EAST:	pos = 4;
								break;
			case SOUTH_EAST:	pos = 128;
								break;
			case SOUTH_WEST:	pos = 64;
								break;
			case NORTH:			pos = 1;
								break;
			case SOUTH:			pos = 32;
								break;
			case EAST:			pos = 8;
								break;
			case WEST:			pos = 16;
								break;
			case LEFT:			pos = 2048;
								break;
			case RIGHT:			pos = 4096;
								break;
			case TOP_LEFT:		pos = 8192;
								break;
			case TOP_RIGHT:		pos = 16384;
								break;
			case BOTTOM_LEFT:	pos = 32768;
								break;
			case BOTTOM_RIGHT:	pos = 65536;
								break;
		}

		Integer parameter = new Integer(pos);
		// The parameter is only accepted if its bit is part of the model's candidate mask. For
		// example, CENTER (256) is rejected by SIDES (57).
		if (params.isParameterValid(parameter)) {
			modelParameter = parameter;
			setOffsetDirty();
		} else {
			System.err.println("NLabel::setPos: ERROR: pos " + placement +
				" not valid for model " + modelType);
		}
	}

	/**
	 * Returns the placement constant that corresponds to the current model
	 * parameter, <code>ANYWHERE</code> for the FREE model, <code>DYNAMIC</code>
	 * for the EDGE_OPPOSITE model and <code>UNDEFINED</code> otherwise.
	 * @see #setPlacement(byte)
	 */
	public byte getPlacement(){
		if(model instanceof y.h.zc){
			// Assumes the parameter of a zc model is an Integer. Unboxing throws if it is null or
			// of another type. An unknown bit falls through to UNDEFINED.
			switch((Integer)modelParameter){
				case 1:     return NORTH;
				case 2:     return NORTH_WEST;
				case 4:     return NORTH_EAST;
				case 8:     return EAST;
				case 16:    return WEST;
				case 32:    return SOUTH;
				case 64:    return SOUTH_WEST;
				case 128:   return SOUTH_EAST;
				case 256:   return CENTER;
				case 512:   return BOTTOM;
				case 1024:  return TOP;
				case 2048:  return LEFT;
				case 4096:  return RIGHT;
				case 8192:  return TOP_LEFT;
				case 16384: return TOP_RIGHT;
				case 32768: return BOTTOM_LEFT;
				case 65536: return BOTTOM_RIGHT;
			}
		}
		if(model instanceof y.h.e){
			return ANYWHERE;
		}
		if(model instanceof y.h.ed){
			return DYNAMIC;
		}
		return UNDEFINED;
	}

	// the placement under the name the node bounds provider reads
	public byte getPosition(){
		return getPlacement();
	}

	/**
	 * Moves the label by the given offset. This only works with free positioned
	 * labels.
	 * @param localX x offset of the label according to the realizer.
	 * @param localY y offset of the label according to the realizer.
	 * @see #isFree()
	 */
	public void setOffset(double localX, double localY){
		// The parameter is assumed to be an Offset whenever the type is FREE.
		if(modelType !=  FREE) {
			System.err.println("WARNING: cannot set label offset directly. Label is not "+
				"freely positionable.");
			return;
		}
		((y.h.e.Offset)modelParameter).moveTo(localX, localY);
		setOffsetDirty();
	}

	/**
	 * Returns a Map of all available models.
	 */
	public static Map getModelNames(){
		// The LinkedHashMap keeps insertion order, so INTERNAL comes first as the default model.
		Map labels = new LinkedHashMap(11);
		labels.put(new Byte(INTERNAL), "Internal");
		labels.put(new Byte(CORNERS), "Corners");
		labels.put(new Byte(SANDWICH), "Sandwich");
		labels.put(new Byte(SIDES), "Sides");
		labels.put(new Byte(FREE), "Free");
		labels.put(new Byte(EIGHT_POS), "8-Pos");
		labels.put(new Byte(EDGE_OPPOSITE), "Edge Opposite");
		return labels;
	}

	/**
	 * Returns a Map of all available NODELABEL POSITIONS.
	 */
	public static Map getPositionNames(){
		Map labels = new LinkedHashMap(21);
		labels.put(new Byte(CENTER), "Center");
		labels.put(new Byte(BOTTOM), "Bottom");
		labels.put(new Byte(TOP), "Top");
		labels.put(new Byte(TOP_LEFT), "Topleft");
		labels.put(new Byte(TOP_RIGHT), "Topright");
		labels.put(new Byte(BOTTOM_LEFT), "Bottomleft");
		labels.put(new Byte(BOTTOM_RIGHT), "Bottomright");
		labels.put(new Byte(LEFT), "Left");
		labels.put(new Byte(RIGHT), "Right");
		labels.put(new Byte(CENTER_X), "Center X");
		labels.put(new Byte(NORTH_WEST), "NorthWest");
		labels.put(new Byte(NORTH_EAST), "NorthEast");
		labels.put(new Byte(SOUTH_EAST), "SouthEast");
		labels.put(new Byte(SOUTH_WEST), "SouthWest");
		labels.put(new Byte(NORTH), "North");
		labels.put(new Byte(SOUTH), "South");
		labels.put(new Byte(EAST), "East");
		labels.put(new Byte(WEST), "West");
		labels.put(new Byte(UNDEFINED), "Undefined");
		labels.put(new Byte(DYNAMIC), "Dynamic");
		labels.put(new Byte(ANYWHERE), "Anywhere");
		return labels;
	}

	/**
	 * @param modelType the position model.
	 * @return a byte[] of all available positions for the given model
	 */
	public static byte[] getPositionsForModel(byte modelType) {
		// Indexed directly by model type, so only 0..6 are valid. NO_MODEL (127) or a negative
		// value throws ArrayIndexOutOfBoundsException.
		return modelPositions[modelType];
	}

	/**
	 * @param key the position model, or <code>null</code> for just <code>UNDEFINED</code>.
	 * @return the available positions of the given model
	 */
	public static Vector listPositions(Byte key){
		Vector positions = new Vector(10);
		// A null key yields only UNDEFINED.
		if (key != null) {
			byte[] modelPositions = getPositionsForModel(key.byteValue());
			for (int i = 0; i < modelPositions.length; i++) {
				positions.add(new Byte(modelPositions[i]));
			}
		} else {
			positions.add(new Byte(UNDEFINED));
		}
		return positions;
	}


	/**
	 * Returns <code>true</code> if the label's offset needs to be updated.
	 * This is always the case for the EDGE_OPPOSITE model.
	 */
	public boolean isOffsetDirty() {
		// The EDGE_OPPOSITE placement depends on edges outside the label, so its offset is
		// recomputed on every query.
		if (modelType == EDGE_OPPOSITE) {
			return true;
		}
		return super.isOffsetDirty();
	}

	/**
	 * Computes the label box from the position model and the model parameter
	 * and stores it relative to the realizer's position.
	 * @see #getRealizer()
	 */
	public void calculateOffset(){
		// Requires a realizer and a position model. Both are dereferenced without a null check.
		NodeRealizer nr = realizer;

		// compute actual bounds regarding label's size and model parameter
		OrientedBox box = getPositionModel().getLabelPlacement(new Size(getWidth(), getHeight()), nr, getModelParameter());

		// make the box relative to the realizer's position
		box.translate(-nr.getX(), -nr.getY());
		
		// The box is stored relative to the realizer, so moving the node moves the label without
		// recomputation. getRealizerBox adds the position back.
		super.setOrientedBox(box);
	}

	/**
	 * Returns the node of the owning realizer.
	 * @return the node or <code>null</code> if this label has no realizer.
	 */
	public Node getOwnerGraph(){
		if (realizer != null) {
			return realizer.getNode();
		}
		return null;
	}

	/**
	 * Returns the realizer to be informed about label changes.
	 * @return the realizer or <code>null</code> if this label is not owned by a
	 * NodeRealizer.
	 */
	public NodeRealizer getRealizer(){
		return realizer;
	}

	/**
	 * Returns the <tt>GraphView</tt> of the owning node.
	 * @return <tt>GraphView</tt> object or <code>null</code> if not attached to
	 * any node
	 */
	public GraphView getOwnerListener() {
		Node owner = getOwnerGraph();
		if (owner != null && owner.getGraph() instanceof GraphView) {
			// Like notifyListener, only a GraphView owner is returned; a plain Graph yields null.
			return (GraphView)owner.getGraph();
		}
		return null;
	}

	/**
	 * Sets node realizer.
	 */
	public void setRealizer(NodeRealizer nr){
		realizer = nr;
		setOffsetDirty();
	}

	/**
	 * Returns the label box moved by the realizer's position.
	 * @return the label box in the realizer's coordinate space
	 */
	public OrientedBox getRealizerBox() {
		// Requires a realizer. Call this after the offset is computed.
		return getOrientedBox().getTranslated(realizer.getX(), realizer.getY());
	}

	/**
	 * Passes the current label box to the bounds listener of the realizer.
	 */
	public void updateRealizerBounds() {
		if (realizer != null && realizer.getBoundsListener() != null) {
			Rect b = getBox();
			realizer.getBoundsListener().boundsChanged(b.getX(), b.getY(), b.getWidth(), b.getHeight());
		}
	}
	
	/**
	 * Checks if this label intersects the given bounding box. Will update label
	 * and layout if necessary.
	 */
	public boolean intersects(double x, double y, double width, double height) {
		// Size must be settled before the offset, because the model places a box of the current
		// width and height.
		if (isSizeDirty()) {
			calculateSize();
		}
		if (isOffsetDirty()) {
			calculateOffset();
		}
		return OrientedBox.intersects(getRealizerBox(), new Rect(x, y, width, height), 0);
	}
	
	/**
	 * Sets the specified bounds to include this node label bounds.
	 */
	public void fillBounds(Rectangle2D bounds) {
		if (isSizeDirty()) {
			calculateSize();
		}
		if (isOffsetDirty()) {
			calculateOffset();
		}
		// A negative width marks an empty bounds rectangle, which is replaced rather than merged.
		if ((bounds.getWidth() < 0d)) {
			Rect b = getBox();
			bounds.setFrame(b.x, b.y, b.width, b.height);
		} else {
			Rect b = getBox();
			bounds.setFrameFromDiagonal(
				java.lang.Math.min(b.x, bounds.getX()),
				java.lang.Math.min(b.y, bounds.getY()),
				java.lang.Math.max(b.x + b.width, bounds.getX() + bounds.getWidth()),
				java.lang.Math.max(b.y + b.height, bounds.getY() + bounds.getHeight())
			);
		}
	}

	/**
	 * Writes this label to the given stream.
	 */
	public void write(ObjectOutputStream out) throws IOException {
        // Format version 2 is the label data followed by the distance. read() must accept every
        // version written.
        out.writeByte(2);
        super.write(out);
        out.writeDouble(getDistance());
	}

	/*
	 * Reads this label from the given stream.
	 */
	public void read(ObjectInputStream in) throws IOException, ClassNotFoundException {
        byte version = in.readByte();
        switch (version) {
            case 0:
            	super.read(in);
            	break;
            case 1:
            	super.read(in);
            	setDistance(in.readDouble());
            	// Version 1 also stored an alignment byte after the distance.
            	setAlignment(in.readByte());
            	break;
            case 2:
            	super.read(in);
            	setDistance(in.readDouble());
            	break;
            default:
            	// Unknown versions are rejected, because the remaining stream layout cannot be
            	// known.
            	throw new VersionException();
        }
	}

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A missing strategy class is treated as a fatal linkage error during static
			// initialization.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	static final class ExactSizeUpdater implements YLabel._i {
		public void calculateContentSize(YLabel label, FontRenderContext context) {
			if (label instanceof NodeLabel) {
				NodeLabel nodeLabel = (NodeLabel)label;
				// The dirty flag is cleared before measuring, so a size change raised while
				// measuring is not lost.
				nodeLabel.sizeDirty = false;
				
				YLabel.CroppingStrategy.INSTANCE.calculateCroppedSize(label, context, nodeLabel.autoSizePolicy);
				double height = nodeLabel.contentHeight;
				double width = nodeLabel.contentWidth;
				// 1: node width, 2: node height, 3: node width and height
				switch (nodeLabel.autoSizePolicy) {
					case 1: {
						NodeRealizer r = nodeLabel.getRealizer();
						if (r != null) {
							width = r.getWidth();
						}
						break;
					}
					case 2: {
						NodeRealizer r = nodeLabel.getRealizer();
						if (r != null) {
							height = r.getHeight();
						}
						break;
					}
					case 3: {
						NodeRealizer r = nodeLabel.getRealizer();
						if (r != null) {
							width = r.getWidth();
							height = r.getHeight();
						}
						break;
					}
					default:
						break;
				}
				nodeLabel.setContentSize(width, height);
			}
		}
		
		public boolean contains(YLabel label, double x, double y) {
			return label.getContentBox().containsPoint(x, y, true);
		}
	}

	static final class MinimumSizeUpdater implements YLabel._i {
		public void calculateContentSize(YLabel label, FontRenderContext context) {
			if (label instanceof NodeLabel) {
				NodeLabel nodeLabel = (NodeLabel)label;
				
				YLabel.DefaultStrategy.DEFAULT.calculateTextSize(label, context);
				nodeLabel.sizeDirty = false;
				
				double height = nodeLabel.contentHeight;
				double width = nodeLabel.contentWidth;
				// 1: at least node width, 2: at least node height, 3: both
				switch (nodeLabel.autoSizePolicy) {
					case 1: {
						NodeRealizer r = nodeLabel.getRealizer();
						if (r != null) {
							width = Math.max(width, r.getWidth());
						}
						break;
					}
					case 2: {
						NodeRealizer r = nodeLabel.getRealizer();
						if (r != null) {
							height = Math.max(height, r.getHeight());
						}
						break;
					}
					case 3: {
						NodeRealizer r = nodeLabel.getRealizer();
						if (r != null) {
							width = Math.max(width, r.getWidth());
							height = Math.max(height, r.getHeight());
						}
						break;
					}
					default:
						break;
				}
				nodeLabel.setContentSize(width, height);
			}
		}
		public boolean contains(YLabel label, double x, double y) {
			return label.getContentBox().containsPoint(x, y, true);
		}
	}
}
