/*
 * Routes debug messages to one shared IDebug sink, chosen when an instance is constructed: an AWT
 * window loaded by class name when it can be created, otherwise standard output. All state is
 * static, so the last constructor call decides the sink, the on/off switch and the level for every
 * caller.
 */
package com.hp.webapp.tablerock.devkit;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class DebugOutput {
	
	private static IDebug m_debugOutput = null;	
	private static boolean	m_bDebugStatus = false;
	private static int		m_iDebugLevel = -1;
	private static boolean	m_bStandardOut = false;
	
	/**
	 * Until this runs, the status flag is false, so println and printStackTrace print nothing
	 * rather than reach the null sink.
	 */
	DebugOutput( 	boolean bDebug, 
					boolean bStdOut, 
					int 	iLevel ) {
		if ( !bStdOut ) {
			Class debugWinClass;		
			try {
			   debugWinClass = Class.forName("com.hp.webapp.tablerock.devkit.DebugWin");
			   m_debugOutput = (IDebug)debugWinClass.newInstance();
			   m_debugOutput.setTitle( "Debug Output Window" );
			   m_debugOutput.setBounds(0,0,400,300);
			   m_debugOutput.show();
	        }
		    catch (ClassNotFoundException cnfe) {
			   System.err.println("DebugWin class not installed; using stdout");
			   bStdOut = true;			   
			   m_debugOutput = new DebugStdOut();
			}
		    catch (Exception e) {
			   System.err.println("DebugWin class could not be created; using stdout");
			   bStdOut = true;			   
			   m_debugOutput = new DebugStdOut();
			}
		}               		
		else {
			m_debugOutput = new DebugStdOut();
		}
		m_bStandardOut = bStdOut;
		
		m_bDebugStatus = bDebug;
		m_iDebugLevel = iLevel;
	}
	
	public static synchronized void println( String msg, int level ) {
		// A message prints only when its level is at or below the set level; with level 3, a
		// level-5 call is dropped and a level-1 call prints.
		if ( m_bDebugStatus && ( level <= m_iDebugLevel )) {
			m_debugOutput.println( msg );
		}		
	}
	
	public static synchronized void printStackTrace( Exception e, int level ) {
		if ( m_bDebugStatus && ( level <= m_iDebugLevel )) {
			try {
				ByteArrayOutputStream bArray = new ByteArrayOutputStream();
				PrintStream pStream = new PrintStream( bArray );
				e.printStackTrace( pStream );
				m_debugOutput.println( bArray.toString() );
				bArray.close();
				pStream.close();
			} catch( Exception ex ) {
					LogFile.msg( new StringBuffer("DebugOutput:PrintStackTrace: ").append( ex.toString() ).toString() );
			}
		}
	}

	
}
