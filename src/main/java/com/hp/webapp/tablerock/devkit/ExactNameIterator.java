package com.hp.webapp.tablerock.devkit;

import java.util.Set;
import java.util.TreeSet;

/**
 * <p>The ExactNameIterator class iterates over a set of valid device names, stopping for each
 * one that has a match to the filter string provided to its constructor.
 * <p>Unlike NameIterator, it will only match to full name segments.
 * <p>For example, "2" matches 2.5 but not 12.5.
 * <p/>
 *<p><b>Filename:</b>&nbsp;&nbsp;<I>ExactNameIterator.java</I></p>
 *
 */
public class ExactNameIterator extends NameIterator
{
    /**
     * Constructor
     * @param filter <i>String</i> Search criteria
     * @param keyset <i>Set</i> Names to be searched
     */
    public ExactNameIterator(String filter, Set keyset)
    {
        super(filter, keyset);
    }

    /**
     * Constructs a partial ExactNameIterator from the provided NameIterator.<br>
     * <i><b>Warning:</b> does not match items up to and including the provided
     * NameIterator (since it lacks that information), but rather provides a starting
     * point to which the items of the two Iterators will not be compared.</i>
     *
     * @param that <i>NameIterator</i> Not deep cloned.
     */
    public ExactNameIterator(NameIterator that)
    {
        // The empty set is only a placeholder. Both iterators then share m_iter, so advancing
        // either one moves the other.
        super(that.m_filterString, new TreeSet());
        m_iter = that.m_iter;
        // No match is pending until findNextMatch() runs.
        m_hasNext = false;
    }

    /**
     * Locates the next element matching the filter specified when the
     * ExactNameIterator was constructed.
     * @return <i>boolean</i> true if a next match is found, otherwise false.
     */
    protected boolean findNextMatch()
    {
        boolean bReturn = false;
        // For example, filter "2" matches "2", "2.5", "1.2.5" and "5.2", but not "12.5" or "5.25".
        String BOLMatch = new StringBuffer(String.valueOf(m_filterString)).append(".").toString();
        String middleMatch = new StringBuffer(".").append(m_filterString).append(".").toString();
        String EOLMatch = new StringBuffer(".").append(m_filterString).toString();

        // A null filter matches every remaining name.
        if (m_filterString != null)
        {
            while (m_iter.hasNext())
            {
                m_nextName = (String)m_iter.next();
                if (m_nextName.startsWith(BOLMatch) ||
                    -1 != m_nextName.indexOf(middleMatch) ||
                    m_nextName.endsWith(EOLMatch) ||
                    m_nextName.equals(m_filterString))
                {
                    bReturn = true;
                    break;
                }
            }
        }
        else
        {
            bReturn = m_iter.hasNext();
            if (bReturn)
                m_nextName = (String)m_iter.next();
        }
        
        // hasNext() relies on this flag, so it must reflect the last search.
        m_hasNext = bReturn;
        return bReturn;
    }
}
