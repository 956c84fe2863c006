package com.hp.webapp.tablerock.devkit.proxy;

import com.hp.webapp.tablerock.devkit.DebugOutput;

import java.io.IOException;

/**
 * This class is essentially a class encapsulates the InputStream
 * and OutputStream and manages connection for access to
 * Dot4 connections.  It should be instantiated by an
 * Attribute class to allow access.
 *
 */
public class Dot4ConnectionStream extends ConnectionStream
{

	// Private members
	private String m_serviceName;
	/**
	 * Starts closed, so the first openConnection builds the channel and streams.
	 */
	private boolean m_isClosed = true;
	private Integer m_creationTimeOut;
	private Integer m_readingTimeOut;
	private Integer m_jdPortNum;
	private StreamsInterface m_streamsInterface = null;
	/**
	 * m_nThreadNum counts openConnection calls not yet matched by closeConnection. m_bInUse marks
	 * that one caller currently holds the connection.
	 */
	private	int	m_nThreadNum;	// number of users of the connection
	private boolean m_bInUse = false;	// true while a user holds the connection


	/**
	 * Constructor that makes all the stream objects.
	 *
	 * @param theInIP the ip address of the device to connect to.
	 * @param theService the name of the service to use, ie "PrintJobLangDiscovery"
	 * @param time_out the TimeOut to use.
	 */


	public Dot4ConnectionStream(String theInIP, String theService, Integer time_out)
	{
		super(theInIP);
		// -1 stands for no port given. Call setPortNumber before openConnection to change it.
		m_jdPortNum = new Integer(-1);

		m_serviceName = theService;
		m_creationTimeOut = time_out;
		m_readingTimeOut = time_out;
		m_nThreadNum = 0;
	}
	/**
	 * Constructor that makes all the stream objects.
	 *
	 * @param theInIP the ip address of the device to connect to.
	 * @param thePortNum the port number to use
	 * @param theService - the name of the service to use, ie "PrintJobLangDiscovery".
	 * @param time_out the TimeOut to use.

	 */

	public Dot4ConnectionStream(String theInIP, Integer thePortNum, String theService, Integer time_out)
	{
		super(theInIP);
		m_jdPortNum = thePortNum;


		m_serviceName = theService;
		m_creationTimeOut = time_out;
		m_readingTimeOut = time_out;
		m_nThreadNum = 0;
	}

	/**
	 * close and open connection in sequence
	 */
	public synchronized void reOpenConnection (boolean secure) throws IOException
	{
		// Reopens the channel on the existing StreamsInterface without rebuilding the streams or
		// touching the user counters. An openConnection must have run first, so that
		// m_streamsInterface is set.
		try
		{
			m_streamsInterface.close();
			m_streamsInterface.openADot4ChannelNetName();

		}
		catch (IOException e)
		{
			throw e;
		}
	}

	/**
	 * open connection, note: synchronized
	 */

	public synchronized void openConnection(boolean secure) throws IOException
	{
		// The count goes up before any wait. That way a closing holder sees the waiter and keeps
		// the channel open for it.
		m_nThreadNum++;	// no. of users of connection
		if( !m_isClosed )
		{
			// stream in use wait
			DebugOutput.println ("------> Dot4ConnectionStream: (" + this.m_address + ") "
				+ "in openConnection(), " + "m_nThreadNum, " + m_nThreadNum + ", waiting to be notified",3);
			// Waiting loops on m_bInUse, so a wake-up while another caller still holds the
			// connection waits again. An interrupt is only logged, and waiting resumes.
			while (m_bInUse) // until the holder closes its use
			try
			{
				wait();
			}
			catch (InterruptedException ie)
			{
				DebugOutput.println("------> Dot4ConnectionStream: (" + this.m_address + ") " + "thread was interrupted!",1);
			}
			// arg nobody use stream
			DebugOutput.println ("------> Dot4ConnectionStream: (" + this.m_address + ") " + "Yippie, I'm free: m_nThreadNum = " + m_nThreadNum,3);

		} else
		{

			// The first open builds the StreamsInterface, and later opens after a close reopen the
			// channel on the same object. Fresh input and output wrappers are made each time.
			if ( m_streamsInterface == null )
			{
				DebugOutput.println ("------> Dot4ConnectionStream: (" + this.m_address + ") " + "openConnection(), going to build new StreamsInterface object" + ", m_nThreadNum = " + m_nThreadNum,3);
				m_streamsInterface = new StreamsInterface( m_address, m_jdPortNum, m_serviceName);
			}
			else
			{
				DebugOutput.println ("------> Dot4ConnectionStream: (" + this.m_address + ") " + "openConnection(), going to use existing StreamsInterface object" + ", m_nThreadNum = " + m_nThreadNum,3);
				m_streamsInterface.openADot4ChannelNetName();
			}

			m_output = new Dot4OutputStream ( m_streamsInterface, m_address);
			m_input  = new Dot4InputStream  ( m_streamsInterface, m_address);

			m_isClosed = false;
		}
		// Set on both paths. The caller holds the connection until its closeConnection.
		m_bInUse = true;	// this user holds the connection now
	}


	/**
	 * close connection, note: synchronized
	 */
	public synchronized void closeConnection() throws IOException
	{



		// see if I'm the last user of the connection
		DebugOutput.println ("------> Dot4ConnectionStream: (" + this.m_address + ") " + "closeConnection(), m_nThreadNum = " + m_nThreadNum ,3);
		// A close with no matching open does nothing and wakes no one.
		if( m_nThreadNum > 0)
		{
			m_nThreadNum--;
			m_bInUse = false;
			// Only the last user closes the channel. Earlier closers just release it and wake one
			// waiter.
			if( m_nThreadNum <= 0)
			{
				try
				{
					// see if someone else closed this connection
					if( !isConnectionClosed() )
					{
							// call close from the stream itself
						DebugOutput.println ("------> Dot4ConnectionStream: (" + this.m_address + ") " + "closing streams" + ", m_nThreadNum = " + m_nThreadNum ,3);
						m_streamsInterface.close();
							((Dot4InputStream)m_input).closeConnection();
							((Dot4OutputStream)m_output).closeConnection();
							m_isClosed = true;
					}
				} catch (IOException ioe)
				{
					//mark as being released, notify thread, bummed out
					DebugOutput.println ("------> Dot4ConnectionStream: (" + this.m_address + ") " + "closeConnection error, " + "(Thread number " + m_nThreadNum + ", notifying next thread): " + ioe.getMessage(),1);
					// On failure the connection is still marked closed and a waiter is woken
					// before the exception propagates. The next open therefore reopens the
					// channel.
					m_isClosed = true;
					notify();		// notify waiting threads it's ok to proceed
					throw ioe;
				}
			}

			// notify a waiting thread like me that's ok to proceed
			notify();
			DebugOutput.println ("------> Dot4ConnectionStream: (" + this.m_address + ") " + "Notified next thread it may proceed...",3);
		}
	}

	/**
	 * bare minimum.
	 */
	public void setDLLPath(String path)
	{

	}

	/**
	 * accessor
	 */
	public boolean isConnectionClosed()
	{
		return m_isClosed;
	}

	/**
	 * set port number for Jetdirect connection
	 * must be called before openConnection()
	 */
	public void setPortNumber (int port)
	{
		m_jdPortNum = new Integer(port);
	}

	/**
	 * access Jetdirect port number
	 */
	public int getPortNumber ()
	{
		return m_jdPortNum;
	}


	/**
	 * check and open (if needed) connection
	 */
	public void checkConnection()
	{
			try
			{
				// Not synchronized with open or close. An IOException is only logged, so the
				// caller gets no failure signal.
				m_streamsInterface.openADot4ChannelNetName();
			}
			catch (IOException ioe)
			{
				DebugOutput.println("------> Dot4ConnectionStream: (" + this.m_address + ") " + "checkConnection(): Channel is already open or corrupt", 1);
			}
	}

}
