/*
 * Reads an HTTP-style reply from one buffered stream and splits it into lines. readHttpFileHeaders
 * consumes bytes up to the blank line that ends the header block, and readHttpFileBody consumes
 * the rest until end of stream. getHttpFileBody runs them in that order, since both draw from the
 * same stream. Every failure surfaces as IOProxyException with errDeviceReading.
 */
package com.hp.webapp.tablerock.devkit.proxy;

import com.hp.webapp.tablerock.devkit.IDevKitConstants;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.StringTokenizer;
import java.util.Vector;

public class HTTPFileHandler implements IDevKitConstants {

	protected BufferedInputStream m_inputStream = null;
	protected OutputStream m_outputStream = null;
	protected String m_MimeSeparator = null;

    public HTTPFileHandler(BufferedInputStream bisInputStream) {
		m_inputStream = bisInputStream;
    }
	
	/**
	 * Each byte becomes one char with no charset decoding. The loop stops after CR LF CR LF or CR
	 * LF LF, and an end of stream before either is an error.
	 */
	protected String[] readHttpFileHeaders() throws IOProxyException {

		try {
			int c;
			Vector fileHeaderData = new Vector (100);
			int dataLength = 0, n;
			boolean done = false;
			Character CR = new Character('\r');
			Character LF = new Character('\n');

			while (!done)
			{
				try {
					c = m_inputStream.read();
				} catch (IOException ioe) {
					throw new IOProxyException(ErrorCodesFromProxy.errDeviceReading);
				} 
				if( c == -1 )
					throw new IOProxyException(ErrorCodesFromProxy.errDeviceReading);
				
				//check to see if we have a double CR-LF-CR-LF
				fileHeaderData.addElement (new Character ((char)c));
				dataLength++;
				// Tested only once four bytes are stored; the three-byte CR LF LF form is checked
				// inside the same branch.
				if (dataLength >= 4)
				{
					done =(((Character)fileHeaderData.elementAt(dataLength - 4)).equals(CR))
						&& (((Character)fileHeaderData.elementAt(dataLength - 3)).equals(LF))
						&& (((Character)fileHeaderData.elementAt(dataLength - 2)).equals(CR))
						&& (((Character)fileHeaderData.elementAt(dataLength - 1)).equals(LF)); 
					//check for a CR-LF-LF
					if(!done)
						done =(((Character)fileHeaderData.elementAt(dataLength - 3)).equals(CR))
							&& (((Character)fileHeaderData.elementAt(dataLength - 2)).equals(LF))
							&& (((Character)fileHeaderData.elementAt(dataLength - 1)).equals(LF));
				}
			}

			char[] cTemp = new char[dataLength];

			for (n = dataLength - 1; n >= 0; n--)
			{
				cTemp[n] = ((Character)fileHeaderData.elementAt(n)).charValue ();
			}
			String mystring = new String(cTemp);
			// CR and LF are both delimiters and runs of them merge, so blank lines vanish:
			// "HTTP/1.1 200 OK\r\nA: b\r\n\r\n" gives two lines.
			StringTokenizer line = new StringTokenizer(mystring, "\r\n");
			int numOfLines = line.countTokens();
			String[] fileHeader = new String[numOfLines];

			for (n = numOfLines; n > 0; n--)
			{
				fileHeader[numOfLines - n] = line.nextToken();
			}

			return fileHeader;
		} catch (Exception e) {
			throw new IOProxyException(ErrorCodesFromProxy.errDeviceReading);
		}
	}

	/**
	 * Blocks until the peer ends the stream or a read fails, then splits the bytes like the header
	 * reader; an empty remainder gives an empty array.
	 */
	protected String[] readHttpFileBody () throws IOProxyException {
		try {
			int c;
			Vector fileHeaderData = new Vector (100);
			int dataLength = 0, n;
			boolean done = false;

			while (!done)
			{
				try {
					c = m_inputStream.read();
				} catch (IOException ioe) {
					throw new IOProxyException(ErrorCodesFromProxy.errDeviceReading);
				} 
				if( c == -1 )
				{
					done = true;
				} else {
					fileHeaderData.addElement (new Character ((char)c));
					dataLength++;
				}
			}

			char[] cTemp = new char[dataLength];

			for (n = dataLength - 1; n >= 0; n--)
			{
				cTemp[n] = ((Character)fileHeaderData.elementAt(n)).charValue ();
			}
			String mystring = new String(cTemp);
			StringTokenizer line = new StringTokenizer(mystring, "\r\n");
			int numOfLines = line.countTokens();
			String[] fileHeader = new String[numOfLines];

			for (n = numOfLines; n > 0; n--)
			{
				fileHeader[numOfLines - n] = line.nextToken();
			}
			return fileHeader;
		} catch (Exception e) {
			throw new IOProxyException(ErrorCodesFromProxy.errDeviceReading);
		}
	}

	/**
	 * Example: with status line "HTTP/1.1 200 OK" and body lines "a", "HTTP/1.1 200 OK", "b", the
	 * result is "a\r\n". An empty header array with a non-empty body fails on sHeaders[0] and is
	 * reported as a read error.
	 */
	public String getHttpFileBody () throws IOProxyException {
		try {
			String strFile = "";
			int i=0;
			String [] sHeaders = readHttpFileHeaders();
			String [] sFileBody = readHttpFileBody();
			StringBuffer sBody = new StringBuffer();
			//Collect body lines up to the next line equal to the status line
			while (i < sFileBody.length && sFileBody[i] != null && !sFileBody[i].equals(sHeaders[0]))
			{
				sBody.append (sFileBody[i]).append ("\r\n");
				i++;
			}
			strFile = sBody.toString();
			return(strFile);
		} catch (Exception e) {
			throw new IOProxyException(ErrorCodesFromProxy.errDeviceReading);
		}
	}

}
