/*
 * Keeps one socket to a device address and port that several callers share through a use count.
 * openConnection raises the count. If the stream is marked closed, it builds a plain or SSL socket
 * through SocketOpener and takes that socket's streams. If the stream is already open, the caller
 * waits on this object's monitor until closeConnection notifies it. closeConnection lowers the
 * count and closes the socket only when the count reaches zero.
 */
package com.hp.webapp.tablerock.devkit.proxy;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.sun.net.ssl.internal.ssl.Provider;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.security.Security;

/**
 * This class extends ConnectionStream, especially for using EIO protocol.
 */
public class EIOConnectionStream extends ConnectionStream
{

   private int m_portNo;
   private int m_timeOut;
   private Socket m_socket;
   private Integer m_creationTimeOut;
   /**
    * Applied with setSoTimeout in milliseconds, so a read that waits longer throws
    * SocketTimeoutException; zero means no limit.
    */
   private Integer m_readingTimeOut;
   private boolean m_isClosed;
   private int m_nThreadNum;

    //---------------------------------------------
    // Constructor
    //---------------------------------------------
    public EIOConnectionStream(String address, Integer port_no, Integer time_out) 
    {
        super(address);
        m_portNo = port_no.intValue();
        m_timeOut = time_out.intValue();
        m_creationTimeOut = time_out;
        m_readingTimeOut = time_out;
        m_isClosed = true;
        m_nThreadNum = 0;
    }

    //---------------------------------------------
    // openConnection
    // Open a connection.
    // Throws IOException if any problem is encountered.
    //---------------------------------------------
    public synchronized void openConnection(boolean secure) throws IOException
    {
        // Counted before the branch, so every caller, including one that ends up waiting, must be
        // balanced by one closeConnection.
        m_nThreadNum++;
        DebugOutput.println( "------> EIOConnectionStream: (" + m_address + ") "+ ", ThreadNum just went to = " + m_nThreadNum + ", isClosed = " + m_isClosed, 3);
        if ( !m_isClosed )
        {
            try
            {
                DebugOutput.println( "------> EIOConnectionStream: (" + m_address + ") " + "waiting...", 3);
                // Releases the monitor until closeConnection calls notify; the woken caller then
                // returns and uses the streams that are already open.
                wait();
            }
            catch (InterruptedException ie) {;}
        }
        else
        {
            try
            {
                createEIOSocket(secure);

                if (m_socket != null) 
                {
                    if (secure) 
                        DebugOutput.println("------> EIOConnectionStream: (" + m_address + ") " + "Got an SSL socket", 3);
                    else
                        DebugOutput.println("------> EIOConnectionStream: (" + m_address + ") " + "Got a socket", 3);
                }

                m_output = m_socket.getOutputStream();
                m_input = m_socket.getInputStream();
                // Marked open only after both streams are obtained, so a failure above leaves the
                // flag closed and the next caller tries again to build a socket.
                m_isClosed = false;
            }
            catch (SocketException se)
            {
                // This catch must stay before the IOException one: SocketException is a subclass,
                // and the reverse order would not compile.
                throw new IOException("------> EIOConnectionStream: (" + m_address + ") " + "openConnection error, " + se.getMessage());
            }
            catch (IOException ioe)
            {
                DebugOutput.println("------> EIOConnectionStream: (" + m_address + ") "+ ": " + ioe.getMessage(), 1);
                throw ioe;
            }
        }
    }

    //---------------------------------------------
    // reOpenConnection
    // Re-open a connection.
    // Throws IOException if any problem is encountered.
    //---------------------------------------------
    public void reOpenConnection(boolean secure) throws IOException
    {
        // Swaps in a fresh socket and streams without touching the use count or the closed flag;
        // m_socket must be non-null here, or close throws NullPointerException.
        m_socket.close();
        m_socket = null;
        createEIOSocket(secure);

        if (secure)
            DebugOutput.println(   "------> EIOConnectionStream: (" + m_address + ") " +  "reOpenConnection: Got an SSL socket", 3);
        else
            DebugOutput.println(   "------> EIOConnectionStream: (" + m_address + ") " + "reOpenConnection: Got a socket", 3);

        m_output = m_socket.getOutputStream();
        m_input = m_socket.getInputStream();
    }


    //---------------------------------------------
    // closeConnection
    // Close a connection.
    // Throws IOException if any problem is encountered.
    //---------------------------------------------
    public synchronized void closeConnection() throws IOException
    {
       DebugOutput.println( "------> EIOConnectionStream: (" + m_address + ") " + "Closing, ThreadNum = " + m_nThreadNum, 3);
        if ( m_nThreadNum > 0 )
        {
            m_nThreadNum--;
           DebugOutput.println( "------> EIOConnectionStream: (" + m_address + ") " + "Closing, ThreadNum just went to " + m_nThreadNum, 3);
           
            // Example: two callers raise the count to 2. The first close drops it to 1, keeps the
            // socket and wakes one waiter. The second close drops it to 0 and closes the socket.
            if ( m_nThreadNum <= 0 )
            {
                m_isClosed = true;
                if ( m_socket != null )
                {
                    DebugOutput.println( "------> EIOConnectionStream: (" + m_address + ") " + "Socket is not null, closing", 3);
                    m_isClosed = true;
                    m_socket.close();
                    m_socket = null;
                }
            }
            notify();
            DebugOutput.println( "------> EIOConnectionStream: (" + m_address + ") " + "Notified next thread it may proceed...", 3);
        }
    }


    //---------------------------------------------
    // isConnectionClosed
    // 
    //---------------------------------------------
    public boolean isConnectionClosed()
    {
        return m_isClosed;
    }


    //---------------------------------------------
    // createEIOSocket
    // Create a new Socket connection using EIO port.
    // Throws SocketException if missing listener for example.
    //---------------------------------------------
    private void createEIOSocket(boolean secure) throws SocketException, IOException
    {
        // Security.addProvider returns -1 without adding anything when a provider of the same name
        // is already installed, so repeated calls leave a single copy.
        Security.addProvider( new Provider());

        // SocketOpener returns null on failure and keeps the reason in its static last error,
        // which becomes this exception's code.
        m_socket = SocketOpener.openSocket(m_address, m_portNo, m_creationTimeOut.intValue(), secure);
        if (m_socket == null) 
        {
            throw new IOProxyException(SocketOpener.getLastError());
        }
        m_socket.setSoTimeout(m_readingTimeOut.intValue());
        m_socket.setSendBufferSize(getBufferSize());
        m_socket.setReceiveBufferSize(getBufferSize());
    }

	
   /* makes sure the underlying socket is killed so the connection 
    * will be properly re-created  
	*/
	public void checkConnection()
    {
        DebugOutput.println("------> EIOConnectionStream: (" + m_address + ") " + "Entering checkConnection", 3);
		
		// Drops the socket reference and marks the stream closed without calling close on the
		// socket or changing the use count, so the next openConnection builds a new socket.
		m_socket = null;
		m_isClosed = true;
        DebugOutput.println("------> EIOConnectionStream: (" + m_address + ") " + "In checkConnection ... just killed the socket" + " and set m_isClosed flag to true", 3);
	}
	
	
}
