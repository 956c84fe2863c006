/*
 * Implements IDebug by writing each message to System.out; window operations do nothing, and
 * getText and getWindow return null because no text or window is kept.
 */
package com.hp.webapp.tablerock.devkit;

public class DebugStdOut implements IDebug {
	
	public DebugStdOut() {
		
	}
	
	public void println( String msg ) {
		System.out.println( msg );
		return;
	}

	public void setTitle( String title ) {
	}
	
	public void setBounds( int x, int y, int width, int height ) {
	}

	public void show() {
	}
	
	public void clear() {
	}
		
	public String getText() {
		return null;		
	}
	
	public DebugWin getWindow() {
		return null;
	}

	public void dispose() {
	}
}
