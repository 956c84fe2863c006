package com.hp.webapp.tablerock.devkit;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The ElementChangeHandler keeps ElementChangeListeners and
 * fires events to them. Basically it is a mini event handling subsystem.
 */
public class ElementChangeHandler implements Cloneable
{
    /**
     * The keys are listeners. Each value is the set of element names that listener receives events
     * for.
     */
    protected HashMap m_listeners = new HashMap();

    /**
     * Assigns a listener with a list of interested elements
     * @param listener <i>ElementChangeListener</i> Listener to be assigned
     * @param elemNames <i>Set</i> List of elements of interest to the listener
     * @return <i>Map</i> Always null
     * @throws ElementChangeListenerException if no element names are given
     */
    public synchronized Map addElementChangeListener(ElementChangeListener listener, Set elemNames)
        throws ElementChangeListenerException
    {
        // A null or empty set throws. Registering the same listener again adds the new names to
        // its existing set.
        if (elemNames != null && !elemNames.isEmpty())
        {
            if (m_listeners.containsKey(listener))
            {
                Set elemSet = (Set)m_listeners.get(listener);
                elemSet.addAll(elemNames);
            }
            else
            {
                // The caller's set is copied, so later changes to it do not alter the
                // registration.
                Set elemSet = new HashSet(elemNames);
                m_listeners.put(listener, elemSet);
            }
        }
        else
        {
            throw new ElementChangeListenerException("No Element Names Given");
        }
        return null;
    }

    /**
     * Removes a listener from the list
     * @param listener <i>ElementChangeListener</i> Listener to be removed
     * @return <i>boolean</i> true if there are still listeners attached, otherwise false
     */
    public synchronized boolean removeElementChangeListener(ElementChangeListener listener)
    {
        Set elemSet = (Set)m_listeners.remove(listener);
        if (elemSet != null) elemSet.clear();
        
        return !m_listeners.isEmpty();
    }
    
    /**
     * Removes selected elements from the Set associated with the given listener
     * @param listener <i>ElementChangeListener</i> Listener whose Set is to be modified
     * @param elements <i>Set</i> Elements to be removed from the listener Set
     * @return <i>boolean</i> true if there are still listeners attached, otherwise false
     */
    public synchronized boolean removeElementChangeListener(ElementChangeListener listener, Set elements)
    {
        Set elemSet = (Set)m_listeners.get(listener);
        if (elemSet != null)
        {
            elemSet.removeAll(elements);
            // A listener left with no names is dropped, so hasListeners() reflects it.
            if (elemSet.isEmpty()) m_listeners.remove(listener);
        }

        return !m_listeners.isEmpty();
    }

    public HashMap getListeners()
    {
        synchronized(this)
        {
            // The clone is shallow, so the name sets are shared with this handler.
            return (HashMap)m_listeners.clone();
        }
    }

    public boolean hasListeners()
    {
        return !m_listeners.isEmpty();
    }

    public boolean isListener(ElementChangeListener that)
    {
        return m_listeners.containsKey(that);
    }

    /**
     * Broadcast an Element Change Event
     * @param elemName <i>String</i> Name of the element that changed
     * @param oldValue <i>Object</i> Value before a change
     * @param newValue <i>Object</i> Value after a change
     */
    public void fireElementChangeEvent(String elemName, Object oldValue, Object newValue)
    {
        // The event's source is this handler.
        ElementChangeEvent theEvent = new ElementChangeEvent(this, elemName, oldValue, newValue);
        
        // Iterate over a local copy of the listeners.
        HashMap theListeners = null;
        synchronized(this)
        {
            // The copy is taken under the lock. Listeners can then add or remove themselves inside
            // elementChange without a ConcurrentModificationException, and callbacks run without
            // holding the lock.
            theListeners = (HashMap)m_listeners.clone();
        }

        Iterator iter = theListeners.keySet().iterator();
        while (iter.hasNext())
        {
            ElementChangeListener thisListener = (ElementChangeListener)iter.next();
            Set elemSet = (Set)theListeners.get(thisListener);
            // Only listeners registered for this exact name are called. Their order follows
            // HashMap iteration and is unspecified.
            if (elemSet.contains(elemName))
            {
                thisListener.elementChange(theEvent);
            }
        }
        theListeners = null;
        theEvent = null;
    }
    
    /**
     * Checks whether any listener is registered for the given element.
     * @param elemName <i>String</i> Name of the element to check
     * @return <i>boolean</i> true if the name is found in the map, otherwise false
     */
    public boolean isElement(String elemName)
    {
        Iterator listenerItor = null;

        // Iterate over a local copy of the listeners.
        HashMap theListeners = null;
        synchronized(this)
        {
            // A copy is taken here for the same reason as in fireElementChangeEvent.
            theListeners = (HashMap)m_listeners.clone();
        }

        listenerItor = theListeners.keySet().iterator();
        while (listenerItor.hasNext())
        {
            ElementChangeListener thisListener = (ElementChangeListener)listenerItor.next();
            Set elemSet = (Set)theListeners.get(thisListener);
            if (elemSet.contains(elemName))
            {
                theListeners = null;
                return true;
            }
        }

        theListeners = null;
        return false;
    }
}
