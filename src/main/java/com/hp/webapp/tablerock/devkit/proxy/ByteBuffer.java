package com.hp.webapp.tablerock.devkit.proxy;

/**
 * Growable byte store. m_CurrentArraySize counts the bytes held and m_MaximumArraySize is the
 * length of m_TotalByteArray.
 */
public class ByteBuffer
{
	//raw data buffer
	protected byte m_TotalByteArray[] = null;
	// current size of buffer
	protected int m_CurrentArraySize = 0;
	// max size of buffer
	protected int m_MaximumArraySize = 0;


	/**************************/
	/** PUBLIC CONSTUCTORS   **/
	/**************************/

	/**
	 * Standard constructor
	 */
	public ByteBuffer()
	{
		m_TotalByteArray = new byte [5000];
		m_MaximumArraySize = 5000;
	}

	/******************/
	/** PROTECTED    **/
	/******************/

	/**
	 * Append the bytes from the specified buffer to "scavenged" bytes from
	 * the next I/O operation. If the buffer cant hold the specified
	 * data, expand it and add the "overflow" data to the buffer
	 * @param arraySize - number of bytes to append
	 * @param newArray - array to append
	 */
	protected void appendBytes(int arraySize, byte [] newArray)
	{
		byte [] tempArray		// used to create final buffer to overwrite
			= null;
		int iTempSize 			// used for array expansion when taking extra data and expanding the buffer
			= 0;
		int iCounter			// counters for stepping through arrays
			= 0;
		int iCurrentSize		// for final storage
			= 0;

		//will incoming data fit into the existing buffer?
		iCurrentSize = m_CurrentArraySize + arraySize;

		// When the data does not fit, capacity becomes the needed size plus 5000 spare bytes. For
		// example, 4900 held plus 300 incoming gives a new capacity of 10200.
		if (iCurrentSize > m_MaximumArraySize)
		{
			//ok it won't fit the existing buffer. recreate with the new size
			tempArray = new byte [m_CurrentArraySize];
			// Only the first m_CurrentArraySize bytes are carried into the larger array; the
			// unused tail is dropped.
			System.arraycopy (m_TotalByteArray, 0, tempArray, 0, m_CurrentArraySize);
			m_TotalByteArray = new byte [iCurrentSize + 5000];
			System.arraycopy (tempArray, 0, m_TotalByteArray, 0, m_CurrentArraySize);
			m_MaximumArraySize = iCurrentSize + 5000;
		}

		//at this point, the buffer should be big enough to hold the new data. append it.
		System.arraycopy (newArray, 0, m_TotalByteArray, m_CurrentArraySize, arraySize);
		//increase the current buffer size to reflect the added data.
		m_CurrentArraySize = iCurrentSize;
	}

	/******************/
	/** PUBLIC       **/
	/******************/

	/**
	 * Returns the collected bytes, trimmed to the amount of data actually stored
	 * @return byte array holding the buffered data
	 */
	public byte [] getByteArray()
	{
		byte [] tempArray = null;

		// A partly filled buffer is returned as a trimmed copy, and an empty one as a zero-length
		// array. An exactly full buffer returns the backing array itself, which the caller then
		// shares with this buffer.
		if (m_CurrentArraySize != m_MaximumArraySize && m_TotalByteArray != null)
		{
			tempArray = new byte [m_CurrentArraySize];
			System.arraycopy (m_TotalByteArray, 0, tempArray, 0, m_CurrentArraySize);
			return tempArray;
		}
		return m_TotalByteArray;
	}

}
