package com.hp.webapp.tablerock.devkit;

import java.util.Iterator;

/**
 * IwebAppContainer
 * A container of named elements that the tags can look up and iterate over.
 */
public interface IwebAppContainer
{
    /**
     * The element held under the given name.
     */
    public Object getElement( String elemName );

    /**
     * The names of the held elements, narrowed by the given filter.
     */
    public Iterator getNameIterator( String nameFilter );
}
