package com.hp.webapp.tablerock.devkit.proxy;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.LogFile;

import java.io.IOException;
import java.io.InputStream;

/**
 * InputStream over a StreamsInterface. Native-library and security errors are logged and rethrown
 * as IOException without a message.
 */
public class Dot4InputStream extends InputStream
{
	private StreamsInterface streamsInterface = null;
	private	String					m_address				=		null;

	/**
	 * Constructor
	 *
	 */
	public Dot4InputStream (StreamsInterface si, String address) {
		streamsInterface = si;
		m_address				= address;

	}

	/**
	 * Reads the next byte of data from the input stream.
	 *
	 * @return int : the next byte of data, or -1 if the end of the stream is reached.
	 * @throws IOException : if an I/O error occurs
	 */
	public int read() throws IOException
	{
		byte[] arrayToRead = new byte[1];
		try {
			// Masking with 0xFF returns 0 to 255, so a data byte of 0xFF reads as 255 rather than
			// the end-of-stream value -1.
			int numBytesRead = -1;
			//pass to read(byte[] arr, int off, int len)
			numBytesRead = this.read(arrayToRead, 0, 1);
			//return the byte as an unsigned value
			if (numBytesRead != -1)
				return arrayToRead[0] & 0xFF;
			else
				return numBytesRead;

 		} catch (UnsatisfiedLinkError ule) {  // dot4 library not found
			DebugOutput.println("-------> Dot4InputStream: (" + m_address + ") " + "read error: d4Channel library not found, " + ule.getMessage(),5);
			throw new IOException();
		} catch (SecurityException se) {
			DebugOutput.println("-------> Dot4InputStream: (" + m_address + ") " + "read error: problem with d4Channel, " + se.getMessage(),5);
			throw new IOException();
		}
	}


	/**
	 * Reads up to arr.length bytes of data from the input stream into an array of bytes.
	 *
	 * @param byte[] arr : the buffer into which the data is read.
	 * @return int : the total number of bytes read into the buffer,
	 *  or -1 if there is no more data because the end of the stream has been reached.
	 */


	public int read(byte[] arr) throws IOException
	{
		byte[] arrayToRead = arr;
		try {
			int numOfRead = -1;
			// The caller's array is passed straight to the channel, and the channel's count is
			// returned unchanged.
			numOfRead = streamsInterface.read(arrayToRead);
			return numOfRead;
		} catch (UnsatisfiedLinkError ule) {  // dot4 library not found
			DebugOutput.println("-------> Dot4InputStream: (" + m_address + ") " + "read error: d4Channel library not found, " + ule.getMessage(),1);
			throw new IOException();
		}  catch (SecurityException se) {
			DebugOutput.println("-------> Dot4InputStream: (" + m_address + ") " + "read error: problem with d4Channel, " + se.getMessage(),1);
			throw new IOException();
		}
	}


	/**
	 * Reads up to len bytes of data from the input stream into an array of bytes.
	 *
	 * @param byte[] arr : the buffer into which the data is read.
	 * @param int off : the start offset of the data.
	 * @param int len : the maximum number of bytes read.
	 * @return int : the total number of bytes read into the buffer,
	 *  or -1 if there is no more data because the end of the stream has been reached.
	 */

	public int read(byte[] arr, int off, int len) throws IOException
	{
		byte[] arrayToRead = arr;
		int numberBytesToRead = len;
		byte[] offsetArrayToRead = new byte[numberBytesToRead];
		int bytesLoaded = 0;
		int offset = off;

		// Requires off >= 0, len >= 0 and off + len <= arr.length, as InputStream's contract does.
		if (offset < 0 || numberBytesToRead < 0 || (offset + numberBytesToRead) > arrayToRead.length)
			throw new IndexOutOfBoundsException("-------> Dot4InputStream: (" + m_address + ") " + "Offset or len parameter is invalid");

		// A zero-length read returns 0 without touching the channel.
		if (numberBytesToRead == 0)
			return 0;

		try {
			//read from the channel into a temporary buffer
			bytesLoaded = streamsInterface.read(offsetArrayToRead);
		} catch (UnsatisfiedLinkError ule) {  // dot4 library not found
			DebugOutput.println("-------> Dot4InputStream: (" + m_address + ") " + "read error: d4Channel library not found, " + ule.getMessage(),1);
			throw new IOException();
		} catch (SecurityException se) {
			DebugOutput.println("-------> Dot4InputStream: (" + m_address + ") " + "read error: problem with d4Channel, " + se.getMessage(),1);
			throw new IOException();
		}

		// Received bytes land at arr[off] onward. For example, off 10 with 4 bytes fills arr[10]
		// through arr[13]. A result of -1 skips the loop and is returned as is.
		for (int i = 0; i < bytesLoaded; i++) {
			arrayToRead[i + offset] = offsetArrayToRead[i];
		}
		return bytesLoaded;
	}

	/**
	 * Returns the number of bytes that can be read from this input stream without blocking.
	 *
	 * @return int : the number of bytes that can be read from this input stream without blocking,
	 *  or 0 if the channel could not be queried.
	 */

	public int available() {

		try {
			// A library or security failure returns 0, the same as no data waiting.
			return streamsInterface.available();
		} catch (UnsatisfiedLinkError ule) {  // dot4 library not found
			DebugOutput.println("-------> Dot4InputStream: (" + m_address + ") " + "available() error: d4Channel library not found, " + ule.getMessage(),1);
			LogFile.msg("-------> Dot4InputStream: (" + m_address + ") " + "available() error: d4Channel library not found, " + ule.getMessage());
		}  catch (SecurityException se) {
			DebugOutput.println("-------> Dot4InputStream: (" + m_address + ") " + "available() error: problem with d4Channel, " + se.getMessage(),1);
			LogFile.msg("-------> Dot4InputStream: (" + m_address + ") " + "available() error: problem with d4Channel, " + se.getMessage());
		}
		return 0;
	}



	/**
	 * Wrapper method for Dot4Channel
	 *
	 * @throws IOException : if an I/O error occurs
	 */

	public void closeConnection () throws IOException {
		// InputStream.close does nothing, so the StreamsInterface channel stays open.
		// Dot4ConnectionStream closes that channel.
		super.close();
	}

}
