package com.hp.webapp.tablerock.devkit.pml;

/**
 * Holds one element's name, value, bit mask and syntax code. Bits are stored as a mask of
 * positions, not as a position number.
 */
public class TrappedObject
{
	//contains the name, in pml odi dot notation, of the element in question (ie "device.portset.size")
	private String m_elemName;
	//the value of the element
	private Object m_value;
	//bits to read are set or reset here
	private int m_bits;

	//some development time: if the user wants an array as a return value
	//need to know what base type comprises the array - 1 int, 2 char, ...
	private int m_syntax;

	/**
	 * Constructor that sets the syntax, bit depth and object name
	 */
	public TrappedObject(String elemName, Object value, int bit, int syntax)
	{
		m_elemName = elemName;
		m_value = value;
		m_bits = 0;
		// A negative bit leaves the mask at zero, so the object starts with no bit set.
		if (bit >= 0)
			this.setBit(bit);
		m_syntax = syntax;
	}

	/**
	 * Returns the "bits" data member in PML3 odi dot notation - see PML3 specs
	 * @return int as bits
	 */
	protected int getBits()
	{
		return m_bits;
	}

	/**
	 * Returns the "name" data member in PML3 odi dot notation - see PML3 specs
	 * @return String as the odi name
	 */
	protected String getElemName()
	{
		return m_elemName;
	}

	/**
	 * Returns the "value" data member in PML3 odi dot notation - see PML3 specs
	 * @return Object as the odi value
	 */
	protected Object getValue()
	{
		return m_value;
	}

	/**
	 * Returns the "syntax" data member in PML3 odi dot notation - see PML3 specs
	 * @return int as the odi syntax
	 */
	protected int getSyntax()
	{
		return m_syntax;
	}

	/**
	 * Sets the "odi name" data member to the user specified value
	 */
	protected void setElemName(String elemName)
	{
		m_elemName = elemName;
	}

	/**
	 * Sets the "odi value" data member to the user specified value
	 */
	protected void setValue(Object value)
	{
		m_value = value;
	}

	/**
	 * Sets the specified bit. a string is returned from the proxyserver that needs to be parsed for the individual bit set
	 */
	protected void setBit(int bit)
	{
		if (bit >= 0)
		{
			//turn the bit position into its mask. if it is already set, just ignore it
			bit = (int)Math.pow(2.0, (double)bit);
			// Adding only when the bit is clear keeps a repeated set from carrying into the next
			// higher bit.
			if ((m_bits & bit) != bit)
				m_bits += bit;

		}
	}

	/**
	 * If a previously set bit needs to be reset (off) after it was set (on), simply do it here
	 */
	protected void resetBit(int bit)
	{
		// A negative position gives mask 0, so the reset changes nothing.
		bit = (int)Math.pow(2.0, (double)bit);
		// Subtracting only when the bit is set keeps a reset of a clear bit from borrowing from
		// higher bits.
		if ((m_bits & bit) == bit)
		{
			m_bits -= bit;
		}
	}
}
