package com.hp.webapp.tablerock.devkit.proxy;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base for device channels. m_input and m_output start null, and the getters return whatever a
 * subclass has stored.
 */
public abstract class ConnectionStream
{
	protected String m_address;
	/**
	 * Default of 8192. The field is public, so callers can change it without setBufferSize.
	 */
	public int    m_bufferSize  = 8192;
	protected InputStream  m_input = null;
	protected OutputStream m_output = null;


	public ConnectionStream (String address)
	{
			m_address  = address;
	}

	/**
	 * Open the communications channel.
	 * @return void
	 */
	public abstract void openConnection (boolean secure) throws IOException;


	/**
	 * Toggles closed and opened channel.
	 * @return void
	 */
	public void reOpenConnection (boolean secure) throws IOException
	{
		// Closing runs first, so a failing close throws before any open is attempted.
		closeConnection();
		openConnection(secure);
		return;
	}

	/**
	 * Checks the communications channel.
	 * @return void
	 */
	public abstract void checkConnection();

	/**
	 * Get an InputStream for reading from the socket.
	 *
	 *
	 * @return InputStream - the InputStream to get to the data
	 */
	public InputStream getInputStream ()
	{
		return m_input;
	}

	/**
	 * Get an OutputStream for writing to the socket.
	 *
	 * @return OutputStream - the OutputStream used for writing
	 */
	public OutputStream getOutputStream ()
	{
		return m_output;
	}



	/**
	 * Get the buffersize of the socket.
	 *
	 * @return int - of buffersize
	 */
	public int getBufferSize ()
	{
		return m_bufferSize;
	}

	/**
	 * Set the buffersize of the socket.
	 *
	 * @param  int - of buffersize
	 */
	public void setBufferSize (int bufSize)
	{
		m_bufferSize = bufSize;
	}

	/**
	 * Close the connection. Should wait until streams are closed.
	 */
	public abstract void closeConnection() throws IOException;

	/**
	 * see if the connection is closed.
	 * @return boolean - true if it's closed, false if not
	 */
	public abstract boolean isConnectionClosed();

}
