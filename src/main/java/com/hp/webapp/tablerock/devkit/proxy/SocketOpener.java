/*
 * Opens a plain or SSL socket for a host and returns it, or returns null when creation fails.
 * openSocket builds an opener whose constructor connects at once. Failures are logged and stored
 * in a static last-error field shared by all openers, which callers read after a null result.
 */
package com.hp.webapp.tablerock.devkit.proxy;

import com.hp.webapp.tablerock.devkit.DebugOutput;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

class SocketOpener
{

    protected String host;
    protected int port;
    protected Socket m_socket = null;
    /**
     * Never cleared on success, so it holds the most recent failure recorded by any opener.
     */
    protected static ErrorCodesFromProxy m_lastError;

    public static Socket openSocket(String host, int port, int timeout, boolean secure)
    {
        SocketOpener opener = new SocketOpener(host, port, secure);
        return opener.getSocket();
    }

    protected SocketOpener(String host, int port, boolean secure)
    {
        this.host = host;
        this.port = port;
        if(!secure)
            m_socket = getStandardSocket(host, port);
        else
            m_socket = getSecureSocket(host, 443);
    }

    /**
     * The Socket constructor resolves the host and connects in one step; any IOException, unknown
     * host included, yields null and errConnectionTimeout.
     */
    protected Socket getStandardSocket(String host, int port)
    {
        Socket socket = null;
        try
        {
            socket = new Socket(host, port);
        }
        catch(IOException ioe)
        {
            DebugOutput.println("-------> SocketOpener: (" + host + ":" + port + ") " +
                                            "getRegularSocket(), regular socket could not be created (" + ioe.getMessage() + ")", 1);
            setLastError(ErrorCodesFromProxy.errConnectionTimeout);
        }
        return socket;
    }

    /**
     * A failure to create the socket leaves it null, and the null check below then skips the
     * handshake.
     */
    protected Socket getSecureSocket(String host, int port)
    {
        Socket socket = null;
        try
        {
            SSLSocketFactory factory =
                ProxySSLSocketFactory.getDefault();
            socket = factory.createSocket(host, port);
        }
        catch(IOException ioe)
        {
            DebugOutput.println(   "-------> SocketOpener: (" + host + ":" + port + ") " + 
                                            "getSecureSocket(), SSL socket could not be created, " + ioe.getMessage(), 1);
            setLastError(ErrorCodesFromProxy.errConnection);
        }

        try
        {
            // The handshake is started explicitly so certificate or protocol errors are logged
            // here, instead of appearing on the first read or write.
            if(socket != null)
                ((SSLSocket)socket).startHandshake();
        }
        catch(IOException ioe)
        {
            DebugOutput.println(   "-------> SocketOpener: (" + host + ":" + port + ") " + 
                                            "getSecureSocket(), could not perform handshake on SSL socket, " + ioe.getMessage(), 1);
            setLastError(ErrorCodesFromProxy.errConnection);
        }
        return socket;
    }

    protected Socket getSocket()
    {
        return m_socket;
    }

    public static ErrorCodesFromProxy getLastError()
    {
        return m_lastError;
    }

    protected static void setLastError(ErrorCodesFromProxy lastError)
    {
        m_lastError = lastError;
    }

}
