package com.hp.webapp.tablerock.devkit.pml;

/**
 * Polls the attribute for received traps until stopTraps() is called. Each pass runs the native
 * check while holding the attribute's lock.
 */
public class PMLTraps extends Thread {

	/**
	 * volatile makes a stopTraps() call from another thread visible to run().
	 */
	private volatile boolean m_bKeepRunning = true;
	private PMLAttribute m_theAttribute;

	/**
	* Constructor.
	* @param theAttribute Attribute object to do the proper update to
	*/
    public PMLTraps(PMLAttribute theAttribute) {
    	m_theAttribute = theAttribute;
	}//PMLTraps constructor
	

	/**
	* Stop thread traps
	*/
	public void stopTraps(){		
		m_bKeepRunning = false;
	}//stopTraps


	/**
     * Controls the listening thread
     */
	public void run()
	{
		// There is no pause between checks, so the polling rate depends only on how long the
		// native check takes.
		while(m_bKeepRunning) {
			verifyTraps();
		}
	}//run

	/**
	 * Checks the attribute for received traps.
	 */
	private void verifyTraps()
	{
		m_theAttribute.PMLNativeCheckTraps();
	}//verifyTraps
}//PMLTraps
