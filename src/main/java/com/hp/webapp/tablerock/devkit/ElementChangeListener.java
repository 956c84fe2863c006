package com.hp.webapp.tablerock.devkit;

/**
 * ElementChangeListener
 * Receives the element change events that an attribute fires.
 */
public interface ElementChangeListener
{
    /**
     * Called once for each change the attribute fires for an element name this listener was added
     * under.
     */
    public void elementChange( ElementChangeEvent evt );
}
