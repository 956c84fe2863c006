package com.hp.webapp.tablerock.devkit;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The Attribute class defines the functionality of attributes used in the
 * devkit These container elements are not for dealing directly with a device.
 * Attributes, which are really MAPs, are easier to deal with since all data is
 * searched by name.
 */
public abstract class Attribute implements IwebAppContainer, IDevKitConstants {
	// ***************************************************
	// types, statics

	/** type for complete update */
	public static final String updateComplete = "Complete";

	/** type for partial of data, only name and status of device used */
	public static final String updatePartial = "Partial";

	/** type for no update */
	public static final String updateNot = "NoUpdate";

	// ***************************************************
	// class members

	/** the holder of all the object items that describe this attribute */
	protected TreeMap m_Tree = null;

	/** the last error that occurred */
	protected String m_lastError = null;

	/** the corresponding Device */
	protected Device m_device = null;

	/** used for listening to events */
	protected ElementChangeHandler m_handler = null;

	/** Full request to report */
	public String m_fullRequest = null;

	/** the target filename for this update */
	public String m_updateTarget = null;

	// ***************************************************
	// Constructor

	/**
	 * Constructor
	 *  
	 */
	public Attribute() {
		// A TreeMap keeps keys sorted, so name iterators see them in ascending order. Keys must be
		// mutually comparable; setElement only ever puts Strings.
		m_Tree = new TreeMap();

		m_device = null;
		m_lastError = null;

		m_handler = new ElementChangeHandler();
	}

	// ***************************************************
	// clone

	/**
	 * Constructor that takes another attribute and sets its self be equal
	 * 
	 * @param that
	 *            an attribute
	 */
	public Attribute(Attribute that) {
		// clone through Tree map
		m_Tree = (TreeMap) (that.m_Tree.clone());

		// fix up members
		m_device = that.m_device; // just a reference
		// The TreeMap clone above is shallow, so keys and values are shared with the source.
		// Listeners are not carried over: the copy gets its own empty handler.
		m_handler = new ElementChangeHandler(); // don't clone
		m_lastError = null; // don't copy last error
	}

	// ***************************************************
	// IwebAppContainer

	/**
	 * Get an object item by passing its name and an index
	 *  
	 */
	public Object getDynElement(String baseElem, String oid_suffix) {
		// The base class has no indexed lookup and returns null for every input; subclasses that
		// need one override this.
		return null;
	}

	/**
	 * Get an object item by passing name
	 * 
	 * @param elemName
	 *            The name of the item attempting to locate
	 * @return The type of object being requested
	 */
	public Object getElement(String elemName) {
		// ************************************************************** 
		// check if empty string/null... return appropriately
		if (null == elemName || elemName.equalsIgnoreCase(""))
			return null;

		// ************************************************************** 
		// check for internal vs. container
		if (elemName.startsWith(":::"))
			return getInternalElement(elemName);
		else
			return getContainerElement(elemName);
	}

	/**
	 * Get an object item by passing name
	 *  
	 */
	public Object[] getNextElement(String elemName) {
		// **************************************************************
		return null;
	}

	/**
	 * Obtain a NameStringIterator over this container's keys
	 *  
	 */
	public Iterator getNameIterator(String nameFilter) {
		// keySet() is a view backed by m_Tree, not a snapshot, so later setElement calls show
		// through it.
		return new NameIterator(nameFilter, m_Tree.keySet());
	}

	/**
	 * Obtain a new iterator over this container's keys whose values exactly
	 * match the given "value"
	 *  
	 */
	public Iterator getExactNameIterator(String nameFilter) {
		// **************************************************************
		return new ExactNameIterator(nameFilter, m_Tree.keySet());
	}

	/**
	 * get proper import toString()
	 *  
	 */
	public abstract String toString();

	// ***************************************************
	// Internal stuff

	/**
	 * Get the value of the internal element and return it
	 * 
	 * @param elemName
	 *            the internal element to get the value of
	 * 
	 * @return the value of the internal element
	 */
	protected Object getInternalElement(String elemName) {
		// Only names starting with ":::" reach here. The base class stores no internal elements,
		// so every such lookup returns null unless a subclass overrides this.
		return null;
	}

	/**
	 * Get the value of this element that is in the container. This is for
	 * subclasses.
	 * 
	 * @param elemName
	 *            the container elementwanted
	 * 
	 * @return the value of the element
	 */
	protected Object getContainerElement(String elemName) {
		// **************************************************************
		return m_Tree.get(elemName);
	}

	/**
	 * Add or change items to our Attribute collection
	 * 
	 * @param elemName
	 *            Name of the element wanting to add or change
	 * @param obj
	 *            What the element has in it
	 */
	public void setElement(String elemName, Object obj) {
		// **************************************************************
		// check for null elemName or empty string
		if (null == elemName || elemName.equalsIgnoreCase("")) {
			// Null or empty names are dropped silently: nothing is stored and m_lastError is left
			// unchanged.
			return;
		}

		// **************************************************************
		// check for internal
		if (elemName.startsWith(":::"))
			setInternalElement(elemName, obj);
		else
			setContainerElement(elemName, obj);
	}

	/**
	 * Set the value of the internal element to the given object
	 * 
	 * @param elemName
	 *            the name of the internal element to set the value to
	 * @param obj
	 *            the value of the internal element
	 */
	protected void setInternalElement(String elemName, Object obj) {
		// The base class ignores internal sets, so ":::" values are never written into m_Tree by
		// this class.
		return;
	}

	/**
	 * Set the value of the contianer element. This is a protected element so
	 * subclasses of Attribute cannot arbitrarily set any element, as there is a
	 * class hierachy for setting elements.
	 * 
	 * @param elemName
	 *            the name of the element to set the value to
	 * @param obj
	 *            the value of element to set
	 */
	protected void setContainerElement(String elemName, Object obj) {
		// **************************************************************
		m_Tree.put(elemName, obj);
	}

	/**
	 * Method for setting many elements quickly.
	 * 
	 * @param elements
	 *            A map of elements to set in this container
	 * @return true if the method successfully sets all elements in the map
	 */
	public boolean setMultipleElements(Map elements) {
		// **************************************************************
		Iterator keys = elements.keySet().iterator();

		// Each entry goes through setElement, so ":::" keys go to setInternalElement and null or
		// empty keys are skipped. Keys must be Strings; any other key throws ClassCastException
		// partway through, and earlier entries stay set.
		while (keys.hasNext()) {
			// get definition name
			String key = (String) keys.next();

			// get definition items
			Object value = elements.get(key);

			// now fill in new device container with new name and definition
			setElement(key, value);
		}
		// This returns true even when some keys were skipped.
		return true;
	}

	// ***************************************************
	// Helpful stuff

	/**
	 * Function for getting the associated device class
	 * 
	 * @return a Device pointer
	 */
	protected Device getDevice() {
		// **************************************************************
		return m_device;
	}

	// ***************************************************
	// Duplicating

	/**
	 * Method for duplicating a container. This is important because its a
	 * generic call to get an attribute from an object.
	 * 
	 * @return a duplicate of the attribute
	 */
	public abstract Attribute duplicate();

	// ***************************************************
	// update methods

	/** Update this attribute with the device */
	public boolean update(String updateType, String updateTarget) {
		// **************************************************************
		return true;
	}

	/** accessor to last error */
	public String getLastError() {
		// **************************************************************
		return m_lastError;
	}

	/** accessor to last error */
	protected void setLastError(String lastError) {
		// **************************************************************
		m_lastError = lastError;
	}

	// ***************************************************
	// Listening and firing

	/**
	 * Listen to this element on this device
	 * 
	 * @param listener
	 *            the class to notify when element changes
	 * @param elemName
	 *            the name of the element to listen for change
	 * 
	 * @return a map full of the returned values to the listen
	 * 
	 * @throws ElementChangeListenerException
	 *  
	 */
	public Map addElementChangeListener(ElementChangeListener listener,
			Set elemName) throws ElementChangeListenerException {
		// **************************************************************
		if (null == m_handler)
			m_handler = new ElementChangeHandler();

		// Both constructors set a handler, but the field is protected and may have been nulled, so
		// it is recreated before registering.
		return m_handler.addElementChangeListener(listener, elemName);
	}

	/**
	 * Clear listener from handler
	 * 
	 * @param listener
	 */
	public void removeElementChangeListener(ElementChangeListener listener) {
		// **************************************************************
		if (null != m_handler)
			m_handler.removeElementChangeListener(listener);
	}

	/** Stop this class from listening to changes */
	public void removeElementChangeListener(ElementChangeListener listener,
			Set elemNames) {
		// **************************************************************
		if (null != m_handler)
			m_handler.removeElementChangeListener(listener, elemNames);
	}

	/** Fire the element event */
	protected void fireElementChangeEvent(String elemName, Object oldValue,
			Object newValue) {
		// **************************************************************
		if (null != m_handler)
			m_handler.fireElementChangeEvent(elemName, oldValue, newValue);
	}

	// ***************************************************
	// JavaMap replacement stuff

	/**
	 * Find the first key in the map whose value equals the given value
	 *  
	 */
	protected Object getKeyFromValue(Map map, Object value) {
		// **************************************************************
		TreeMap searchMap = (TreeMap) map;
		// The cast runs before the null check. A null map passes the cast, but a map that is not a
		// TreeMap throws ClassCastException.
		if (null == searchMap || null == value)
			return null;

		// clone map just to be sure
		searchMap = (TreeMap) searchMap.clone();

		// iterate over the map
		for (Iterator i = searchMap.keySet().iterator(); i.hasNext();) {
			// The scan walks a clone, so changes made to the caller's map during the search are
			// not seen. Keys come in ascending order, so the smallest key holding the value wins.
			Object key = i.next();
			Object obj = searchMap.get(key);
			// Stored values must be non-null; a null value here throws NullPointerException before
			// the comparison.
			if (obj.equals(value)) {
				return key;
			}
		}

		// This is also reached when nothing matches. Callers cannot tell a miss from a null map or
		// value.
		return null;
	} // end
} // end class
