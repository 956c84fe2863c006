package com.hp.webapp.tablerock.devkit;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * A connection to the SC Server.  The connection talks on a well known socket 
 * port by default to the status client.  If the connection fails, the 
 * response is read from a backup data file instead.
 */
public class ClientConnection {
	// - - - - - - - - - - - - - - - - - - -
	// constants

	/** default port to connect to client */
	public final int DefaultPort = 5226;

	/** The backup data file */
	protected final String backupFilename = "c:/statusclient.txt";

	/** max size un-allocated read buffer */
	private final int maxBufSize = 4096;

	// - - - - - - - - - - - - - - - - - - -
	// class members

	/**
	 * the name of the client to connect to
	 */
	protected String m_clientName;

	/**
	 * the port to connect to
	 */
	protected int m_clientPort;

	/**
	 * the last error to occur
	 */
	protected String m_lastError;

	/**
	 * Constructor when using the default port
	 * 
	 * @param clientName
	 *            The name of this client
	 */
	public ClientConnection(String clientName) {
		// **************************************************************
		// set values
		m_clientName = clientName;
		// A client on a different port needs the two-argument constructor.
		m_clientPort = DefaultPort;

		m_lastError = null;
	}

	/**
	 * Constructor when using a given port
	 * 
	 * @param clientName
	 *            The name of this client
	 * @param port
	 *            the port this client is running on
	 */
	public ClientConnection(String clientName, int port) {
		// **************************************************************
		// set values
		m_clientName = clientName;
		m_clientPort = port;

		m_lastError = null;
	}

	/**
	 * Return the last error to occur on this guy
	 * 
	 * @return The string that is the last error was
	 */
	public String getLastError() {
		// **************************************************************
		return m_lastError;
	}

	/**
	 * Send a request to the client socket
	 * 
	 * @param request
	 *            any request, simple or request bundle
	 * 
	 * @return the string response of the request
	 */
	public String SendRequest(String request) throws EnumerationException {
		// **************************************************************
		try (Socket theClient = OpenSocket()) {
			// get the connection & write input stream

			OutputStream wrtStream = theClient.getOutputStream();
			// input to SC
			wrtStream.write(request.getBytes());
			// write the above line to the server

			// return the response from SC
			String response = ReadString(theClient);
			// ReadString returns null only after a read failure, with m_lastError already set.
			// Throwing here sends the request down the backup-file path.
			if (response == null)
				throw new IOException(m_lastError);
			return response;
		} catch (Exception ex) {
			// log to debug & file
			// **************************************************************
			m_lastError = ex.toString();
			// Try-with-resources has closed the socket by now. Any failure in connecting, writing
			// or reading ends up in this fallback.
			DebugOutput.println("--> ClientConnection, SendRequest(): " +
					"exception thrown: " + m_lastError, 1);
			// **************************************************************
			// there was an error and we are going to read the file!!
			try {
				// The backup file's contents are returned as if the client had sent them; the
				// caller cannot tell the two apart.
				BufferedReader brdr =
						new BufferedReader(new FileReader(backupFilename));
				StringBuffer sBuf=new StringBuffer();
				while (brdr.ready()) {
					// Each line gets "\n" appended, so CRLF endings become LF and the result
					// always ends with a newline.
					sBuf.append(brdr.readLine()).append("\n");
				}
				brdr.close();
				brdr = null;

				// return response from file
				return sBuf.toString();
			} catch (IOException ioe) {
				DebugOutput.println("--> ClientConnection, SendRequest(): " +
						"file error: " + ioe.toString(),
						1);
				LogFile.msg("ClientConnection: " +
						ioe.toString() );
				// Callers see an exception only when both the socket and the backup file fail.
				throw new EnumerationException(ioe.toString());
			} // end try/catch
		} // end try/catch
	} // end method

	// ---------------------------------------------------
	// protected interface

	/**
	 * Read everything from the socket until the stream ends and return it
	 * as one big string.
	 * 
	 * @param clientSocket
	 *            Socket for listening to the inputstream on
	 * 
	 * @return The response from the device
	 */
	protected String ReadString(Socket clientSocket) {
		// **************************************************************
		try {
			// **********************************************************
			// read the stream
			InputStream inStream = clientSocket.getInputStream();
			StringBuffer message=new StringBuffer();

			// **********************************************************
			// Try to read the packet
			int bufSize = 2048;
			// Data is read in 2048-byte chunks and appended as it arrives.
			byte[] readBuf = new byte[bufSize];

			int iSize=0;
			// The loop reads until the server closes its side. No read timeout is set on the
			// socket, so a server that keeps the connection open blocks this call.
			while(-1 != (iSize=inStream.read(readBuf))) {
				// Bytes are decoded with the platform default charset, the same one
				// request.getBytes() uses for writing.
				String tempStr = new String(readBuf, 0, iSize);
				message.append(tempStr);
			}

			// return string
			return message.toString();
		} catch (Exception ex) {
			// **********************************************************
			// catch any read exceptions
			m_lastError = ex.toString();
			DebugOutput.println("--> ClientConnection, ReadString(): " +
					"exception thrown: " + m_lastError, 1);
			LogFile.msg(m_lastError );
		}

		// Null means failure; the reason is in m_lastError.
		return null;
	} // end method

	/**
	 * Open the socket to the client. Also log any errors to the debug console
	 * and device error log.
	 * 
	 * @return the opened socket
	 */
	protected Socket OpenSocket()
			throws UnknownHostException, IOException {
		// **************************************************************
		try {
			// open and return the socket
			Socket theClient = new Socket(m_clientName, m_clientPort);
			// The Socket constructor connects at once. The catches below only log, then rethrow
			// the same exception to SendRequest.
			return theClient;
		} catch (UnknownHostException ex) {
			// **********************************************************
			// log the unknown host & rethrow
			m_lastError = ex.toString();
			DebugOutput.println("--> ClientConnection, OpenSocket(): " +
					"exception thrown: " + m_lastError, 1);
			LogFile.msg(m_lastError );
			throw ex;
		} catch (IOException ex) {
			// **********************************************************
			// log the I/O error & rethrow
			m_lastError = ex.toString();
			DebugOutput.println("--> ClientConnection, OpenSocket(): " +
					"exception thrown: " + m_lastError, 1);
			LogFile.msg(m_lastError );
			throw ex;
		} // end try/catch
	} // end method
} // end class
