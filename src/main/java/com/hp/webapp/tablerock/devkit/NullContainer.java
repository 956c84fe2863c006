package com.hp.webapp.tablerock.devkit;

import java.util.Iterator;
import java.util.TreeSet;

/**
 * NullContainer
 * Creates empty iterator for use with null pointers
 */
public class NullContainer implements IwebAppContainer
{
    public Object getElement( String str )
    {
        return null;
        
    }

    /**
     * A fresh empty iterator each time, so callers can loop without a null check.
     */
    public Iterator getNameIterator( String filter )
    {
        // return empty tree set so that null isn't passed as return value
        TreeSet tempSet = new TreeSet();
        return tempSet.iterator();
        
    }

    public String toString()
    {
        return "NullContainer";
        
    }

}
