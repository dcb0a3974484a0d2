package y.option;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import y.settings.EnumParameter;

/**
 * The options of an owner (a layout module, by its name), by name, in the order they were added.
 * Setting a value lets the constraints on the set enable and disable the options anew.
 */
public class OptionSet {
	private final Object owner;
	/**
	 * Options keep their insertion order. Adding a name again replaces the option but keeps its
	 * first position.
	 */
	private final LinkedHashMap items = new LinkedHashMap();
	private final ArrayList constraints = new ArrayList();
	private String section;

	public OptionSet(Object owner) {
		this.owner = owner;
	}

	// the owner and the options, each named within its section
	public String toString() {
		ArrayList names = new ArrayList();
		for (Iterator it = items.values().iterator(); it.hasNext();) {
			OptionItem item = (OptionItem) it.next();
			// The name is qualified by its section, as section.name.
			names.add(item.section == null ? item.getName() : item.section + "." + item.getName());
		}
		return owner + " " + names;
	}

	void setSection(String section) {
		this.section = section;
	}

	OptionItem add(OptionItem item) {
		// The section current at the time of adding is stored; later section changes do not move
		// the option.
		item.section = section;
		items.put(item.getName(), item);
		return item;
	}

	// the item of the name; there is none of an unknown name
	OptionItem getItem(String name) {
		OptionItem item = (OptionItem) items.get(name);
		// An unknown name throws instead of returning null.
		if (item == null)
			throw new IllegalArgumentException("No option " + name);
		return item;
	}

	void addConstraints(OptionConstraints c) {
		constraints.add(c);
	}

	// an option of the choices, the one at the index chosen
	public EnumParameter addEnum(String name, String[] values, int index) {
		return (EnumParameter) add(new EnumParameter(name, values, index));
	}

	public OptionItem addInt(String name, int value, int min, int max) {
		return add(new OptionItem(name, Integer.valueOf(value), min, max));
	}

	public DoubleOption addDouble(String name, double value, double min, double max) {
		return (DoubleOption) add(new DoubleOption(name, value, min, max));
	}

	public OptionItem addBool(String name, boolean value) {
		return add(new OptionItem(name, Boolean.valueOf(value), 0, 0));
	}

	public Object get(String name) {
		return getItem(name).getValue();
	}

	// a disabled option keeps its value
	public void set(String name, Object value) {
		OptionItem item = getItem(name);
		// A disabled option throws and keeps its value.
		if (!item.isEnabled())
			throw new IllegalStateException("Option " + name + " is disabled");
		// A refused value throws before any constraint reruns.
		item.setValue(value);
		// Every constraint object reruns after each successful set.
		for (Iterator it = constraints.iterator(); it.hasNext();)
			((OptionConstraints) it.next()).update();
	}

	public int getInt(String name) {
		// A Double value is truncated toward zero.
		return ((Number) get(name)).intValue();
	}

	public double getDouble(String name) {
		return ((Number) get(name)).doubleValue();
	}

	public boolean getBool(String name) {
		// A non-Boolean value throws ClassCastException.
		return ((Boolean) get(name)).booleanValue();
	}

	public String getString(String name) {
		return (String) get(name);
	}
}
