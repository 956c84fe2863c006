package com.hp.webapp.tablerock.devkit.proxy;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.LogFile;

import java.io.IOException;
import java.io.OutputStream;

/**
 * OutputStream over a StreamsInterface. A false result from the channel becomes an IOException
 * naming the address. Library and security errors are logged to both outputs and rethrown without
 * a message.
 */
public class Dot4OutputStream extends OutputStream
{
	private StreamsInterface streamsInterface = null;
	private	String					m_address	=	null;
	/**
	 * Constructor
	 */

	public Dot4OutputStream (StreamsInterface si, String address)
	{
		streamsInterface = si;
		m_address				 = address;
	}


	/**
	 * Writes the specified byte to this output stream.
	 *
	 * @param int w : the byte
	 * @throws IOException : if an I/O error occurs
	 */

	public void write (int w) throws IOException
	{
		int writeThis = w;
		try
		{
			boolean bSuccessful = false;
			bSuccessful = streamsInterface.writeOneByte(writeThis);
			if (!bSuccessful)
				throw new IOException("Dot4OutputStream: (" + m_address + ") write failed");
		} catch (UnsatisfiedLinkError ule) {  // dot4 library not found
			DebugOutput.println("-------> Dot4OutputStream: (" + m_address + ") " + "write error: d4Channel library not found, " + ule.getMessage(),1);
			LogFile.msg("-------> Dot4OutputStream: (" + m_address + ") " + "write error: d4Channel library not found, " + ule.getMessage());
			throw new IOException();
		}  catch (SecurityException se) {
			DebugOutput.println("-------> Dot4OutputStream: (" + m_address + ") " + "write error: problem with d4Channel, " + se.getMessage(),1);
			LogFile.msg("-------> Dot4OutputStream: (" + m_address + ") " + "write error: problem with d4Channel, " + se.getMessage());
			throw new IOException();
		}
	}

	/**
	 * Writes arr.length bytes from the specified byte array to this output stream.
	 *
	 * @param byte[] arr : the data
	 */

	public void write (byte[] arr) throws IOException
	{
		byte[] arrayToWrite = arr;
		try
		{
			boolean bSuccessful = false;
			// The whole array is sent in one channel call.
			bSuccessful = streamsInterface.writeByteArray(arrayToWrite);
			if (!bSuccessful)
				throw new IOException("Dot4OutputStream: (" + m_address + ") write failed");
		} catch (UnsatisfiedLinkError ule) {  // dot4 library not found
			DebugOutput.println("-------> Dot4OutputStream: (" + m_address + ") " + "write error: d4Channel library not found, " + ule.getMessage(),1);
			LogFile.msg("-------> Dot4OutputStream: (" + m_address + ") " + "write error: d4Channel library not found, " + ule.getMessage());
			throw new IOException();
		}  catch (SecurityException se) {
			DebugOutput.println("-------> Dot4OutputStream: (" + m_address + ") " + "write error: problem with d4Channel, " + se.getMessage(),1);
			LogFile.msg("-------> Dot4OutputStream: (" + m_address + ") " + "write error: problem with d4Channel, " + se.getMessage());
			throw new IOException();
		}
	}

	/**
	 * Writes len bytes from the specified byte array, starting at offset off, to this output stream.
	 *
	 * @param byte[] arr : the data
	 * @param int off : the start offset in the data
	 * @param int len : the number of bytes to write
	 */

	public void write (byte[] arr, int off, int len) throws IOException
	{
		int numberBytesToWrite = len;
		int offset = off;
		byte[] arrayToWrite = arr;
		// writeByteArray takes a whole array, so the requested slice is copied out first. For
		// example, off 2 and len 3 send arr[2] through arr[4].
		byte[] offsetArrayToWrite = new byte[numberBytesToWrite];
		int k;

		// Requires off >= 0, len >= 0 and off + len <= arr.length, as OutputStream's contract
		// does.
		if (offset < 0 || numberBytesToWrite < 0 || (offset + numberBytesToWrite) > arrayToWrite.length)
			throw new IndexOutOfBoundsException("-------> Dot4OutputStream: (" + m_address + ") " + "offset or len parameter is invalid");

		for (k = 0; k < offsetArrayToWrite.length; k++)
			offsetArrayToWrite[k] = arrayToWrite[k + offset];

		try
		{
			boolean bSuccessful = false;
			bSuccessful = streamsInterface.writeByteArray(offsetArrayToWrite);
			if (!bSuccessful)
				throw new IOException("Dot4OutputStream: (" + m_address + ") write failed");
		} catch (UnsatisfiedLinkError ule) {  // dot4 library not found
			DebugOutput.println("-------> Dot4OutputStream: (" + m_address + ") " + "write error: d4Channel library not found, " + ule.getMessage(),1);
			LogFile.msg("-------> Dot4OutputStream: (" + m_address + ") " + "write error: d4Channel library not found, " + ule.getMessage());
			throw new IOException();
		}  catch (SecurityException se) {
			DebugOutput.println("-------> Dot4OutputStream: (" + m_address + ") " + "write error: problem with d4Channel, " + se.getMessage(),1);
			LogFile.msg("-------> Dot4OutputStream: (" + m_address + ") " + "write error: problem with d4Channel, " + se.getMessage());
			throw new IOException();
		}
	}

	/**
	 * Wrapper for d4Channel to do closing
	 *
	 * @throws IOException : if an I/O error occurs
	 */

	public void closeConnection () throws IOException
	{
		// OutputStream.close does nothing, so the StreamsInterface channel stays open.
		super.close();
	}

}
