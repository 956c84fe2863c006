/*
 * Declares a debug output sink: writing and clearing text, reading it back, and placing, showing
 * and disposing its window.
 */
package com.hp.webapp.tablerock.devkit;

/**
 * Interface for debugging.
 *
 */
public interface IDebug {
    void println(String s);
    void setTitle(String title);
    void setBounds(int i, int j, int k, int l);    
    void show();
    void clear();
    String getText();
    
    // DebugWin-specific reference
    DebugWin getWindow();
    
	void dispose();
}
