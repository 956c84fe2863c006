/*
 * Walks a set of names and yields only those that contain the filter as a case-sensitive
 * substring, or every name when the filter is null. With a filter, hasNext looks ahead and parks a
 * match in m_nextName with m_hasNext set. next hands out that parked name before searching
 * further. For filter "PRINT" over {"COLOR", "PRINTER", "TOPRINT"}, it yields "PRINTER" and then
 * "TOPRINT".
 */
package com.hp.webapp.tablerock.devkit;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

public class NameIterator implements Iterator 
{
    protected Iterator m_iter;
    
    protected String m_nextName;
    
    protected boolean m_hasNext;
    
    protected String m_filterString;
    
    public NameIterator(String filterString, Set keySet) 
    {
        m_iter = keySet.iterator();
        m_filterString = filterString;
        m_hasNext = false;
    }

    /**
     * Returns whether another name matching the filter is available.
     */
    public boolean hasNext() 
    {
        if( m_filterString == null )
        {
            m_hasNext = m_iter.hasNext();
        }
        else
        {
            // This guard keeps repeated hasNext calls from skipping past a match that was found
            // but not yet returned.
            if( !m_hasNext )
            {
                m_hasNext = findNextMatch();
            }
        }
        return m_hasNext;
    }

    /**
     * Returns the next name matching the filter.
     */
    public Object next() throws NoSuchElementException 
    {
        Object oReturn = null;
        if( m_filterString == null )
        {
            oReturn = m_iter.next();
        }
        else
        {
            if( m_hasNext || findNextMatch() )
            {
                // Clearing the flag makes the following hasNext or next search the underlying
                // iterator again.
                m_hasNext = false;
                oReturn = m_nextName;
            }
            else
            {
                throw new NoSuchElementException( "No more matching elements");
            }
        }
        return oReturn;
    }

    protected boolean findNextMatch()
    {
        boolean bReturn = false;
        if( m_filterString != null )
        {
            do
            {
                if( !m_iter.hasNext() )
                {
                    m_hasNext = bReturn;
                    return bReturn;
                }
                // Names are consumed from the set until one contains the filter. If none is left,
                // the method returns false with m_hasNext cleared.
                m_nextName = (String)m_iter.next();
            } while( -1 == m_nextName.indexOf( m_filterString ) ); 
            bReturn = true;
        }
        else
        {
            bReturn = m_iter.hasNext();
            if( bReturn )
            {
                m_nextName = (String)m_iter.next();
            }
        }
        m_hasNext = bReturn; // keep next status in this instance variable.
        return bReturn;
    }
    
    public void remove() throws UnsupportedOperationException,
                IllegalStateException 
    {
        throw new UnsupportedOperationException("Method remove() not supported");
    }

}
