package com.hp.webapp.tablerock.devkit;

/**
 * A helper class AgeKeeper provides a lightweight method of determining if an
 * item has aged a certain amount. It is up to the object using this class to
 * touch the dates.
 */
public class AgeKeeper {
	
	
	/**
	 * Class constructor
	 */
	public AgeKeeper() {
		// Touching here makes a new item start at age zero instead of counting from the epoch.
		touch();
	}

	/**
	 * Update the last access time with the current time
	 */
	public void touch() {
		m_lastAccess = System.currentTimeMillis();
	}

	/**
	 * Check if # of ms has passed
	 * 
	 * @param maxAge	max number of milliseconds this item is considered valid
	 * 
	 * @return true if the current age is over range, false otherwise
	 */
	public boolean isExpired(long maxAge) {
		long currentAge = System.currentTimeMillis() - m_lastAccess;
		boolean bReturn = false;
		// The boundary counts as expired: with maxAge 5000 and an age of exactly 5000 ms this
		// returns true, so a maxAge of 0 is expired at once.
		if (maxAge <= currentAge) {
			bReturn = true;
		}

		return bReturn;
	}

	/**
	 * Get the age of the item.
	 * 
	 * @return the number of milliseconds since the last touch
	 */
	public long getAge() {
		long currentAge = System.currentTimeMillis() - m_lastAccess;
		return currentAge;
	}

	// * * * * * * * * * * * * * * * * * * * * * * * * * * *
	// private members

	/** the last time this item was touched */
	protected long m_lastAccess;

} // end class
