/*
 * An AWT frame that collects debug lines in a text area, with buttons to clear it or save its text
 * to a chosen file. The constructor builds and shows the frame. HandleButtons dispatches on the
 * button ID it was created with, and WindowHandler disposes the frame when it is closed.
 */
package com.hp.webapp.tablerock.devkit;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;

public class DebugWin extends Frame implements IDebug {
	
	static public final int	BTN_CLEAR = 1;
	static public final int	BTN_SAVE = 2;
	/**
	 * Self reference used by the inner HandleButtons class to reach the frame.
	 */
	DebugWin    	m_debugWin = this;
    Panel panel1      = new Panel();
    Panel panel2      = new Panel();
    BorderLayout borderLayout1 = new BorderLayout();
    Button btnClear = new Button();
    Button btnSaveToFile = new Button();
    /**
     * Set by WindowHandler so the frame is disposed at most once, even if closing is signalled
     * again.
     */
    private boolean done = false;
    
    TextArea ta = new TextArea();
    
    //Construct the frame
    public DebugWin() {
    	
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        
    }
    
    //Main method, just in case
    public static void main(String[] args) {
    	new DebugWin();
    }
    
    //Component initialization
    private void jbInit() throws Exception  {
        panel1.setLayout( borderLayout1 );
        btnClear.setLabel( "Clear" );
        btnSaveToFile.setLabel( "Save to File");        
        ta.setBackground( Color.lightGray );
        panel2.setBackground( Color.lightGray );
        add(panel1, "Center");
        panel1.add(ta, BorderLayout.CENTER);
        add(panel2, "South");
        panel2.add(btnSaveToFile);
        panel2.add(btnClear, null);
        
		btnClear.addActionListener(new HandleButtons( BTN_CLEAR ));
		btnSaveToFile.addActionListener(new HandleButtons( BTN_SAVE ));
        
        this.addWindowListener(new WindowHandler(this));
        
        // The frame becomes visible as part of construction, so callers need not call show
        // themselves.
        this.show();
    }
    
	public void println( String str ) {
		// Adds the text followed by a newline, so each call becomes one line of the area.
		ta.append(new StringBuffer(str.length() + 2).append(str).append("\n").toString());
	}
    
    public void clear() {
        ta.setText( "" );
    }
    
    public String getText() {
    	return ta.getText();
    }
    
    static class WindowHandler extends WindowAdapter {
        private final DebugWin owner;
        
        WindowHandler(DebugWin win)  {
        	owner = win;
        }
        
        public void windowClosing(WindowEvent e)  {
        	
            if(!owner.done) {
            	owner.done = true;
            	owner.dispose();
            }
        }
        
    }
    
    
    class HandleButtons implements ActionListener {
    	
    	private int m_iButtonID;
    
    	public HandleButtons( int iID ) {
    		m_iButtonID = iID;		
    	}
    
		public void actionPerformed( ActionEvent e ) {
						
			// Clear empties the text area; Save asks for a file and writes the whole area into it.
			switch ( m_iButtonID ) {
				
				// Clear
				case DebugWin.BTN_CLEAR:
					m_debugWin.clear(); 
					break;
					
				// Save to File...
				case DebugWin.BTN_SAVE:					
                    FileDialog dFileName = new FileDialog( m_debugWin, "Save Debug Output", FileDialog.SAVE );
	            	dFileName.setDirectory( "." );
	            	dFileName.show();
	            	// Directory and file name are joined as the dialog returns them; when the
	            	// dialog is cancelled the string is still built but never used.
	            	String fileName = new StringBuffer( String.valueOf( dFileName.getDirectory() ) ).append( dFileName.getFile() ).toString();
	            	// no file is chosen when the dialog is cancelled
	            	if ( dFileName.getFile() != null ) {
	            		try {
	            			// The window text is written as one println, so the file ends with an
	            			// extra line break; a path that cannot be opened lands in the catch
	            			// below.
	            			PrintWriter pwDebugFile = new PrintWriter( new DataOutputStream( new FileOutputStream( fileName ) ) ); 
	            			pwDebugFile.println( m_debugWin.getText() );
	            			pwDebugFile.close();
	            		} catch ( FileNotFoundException eFile ) {
	            			// The failure is shown in the window itself and also sent to the log
	            			// file.
	            			m_debugWin.println( eFile.getMessage() );
			        		LogFile.msg( eFile.getMessage() );           					            						
	            		}		
	            	}
					break;			
			}	
		}
	}
	
	public DebugWin getWindow() {
		return this;
	}
}
