package com.hp.webapp.tablerock.devkit;

/**
 *<p>The ElementChangeEvent class is used to describe when a device
 * object has changed.  These events are fired from the attributes 
 * of a device.</p>
 *
 *<p><b>Filename:</b>&nbsp;&nbsp;<I>ElementChangeEvent.java</I></p>
 *
 */
public class ElementChangeEvent
{
    /**
     * The source is the ElementChangeHandler that fired the event, not the attribute.
     */
    protected Object m_sourceObj;
    protected Object m_oldValue;
    protected Object m_newValue;
    protected String m_elemName;

    /**
     * Either value may be null. Both are stored exactly as passed.
     */
    public ElementChangeEvent(Object source, String elemName, Object oldValue, Object newValue)
    {
        m_sourceObj = source;
        m_oldValue = oldValue;
        m_newValue = newValue;
        m_elemName = elemName;
    }

    public String getElemName()
    {
        return m_elemName;
    }

    public Object getSource()
    {
        return m_sourceObj;
    }

    public Object getOldValue()
    {
        return m_oldValue;
    }

    public Object getNewValue()
    {
        return m_newValue;
    }
}
