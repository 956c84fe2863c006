/*
 * A timer task that polls the trapped objects in place of real device traps. On each run it reads
 * each trapped OID from the device through the attribute. When the value has changed, it passes
 * the new value to trapsHandler, which fires the change events and stores the value. Read failures
 * are ignored, so that object is simply tried again on the next run.
 */
package com.hp.webapp.tablerock.devkit.pml;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.NameIterator;

import java.util.Iterator;
import java.util.TimerTask;
import java.util.TreeMap;

public class SNMPTraps extends TimerTask
{
	private TreeMap m_trappedObjects;
	private SNMPAttribute m_theAttribute;
	
	public SNMPTraps(SNMPAttribute theAttribute, TreeMap trappedObjects)
	{
		m_trappedObjects = trappedObjects;
		m_theAttribute = theAttribute;
	}

  	public void run()
	{
		if(m_trappedObjects.isEmpty() == false)
			verifyTraps();
	}

    private void verifyTraps()
    {
        // Iterate over a copy so that changes made to the shared map during this pass do not
        // disturb the loop.
        TreeMap clone =(TreeMap)m_trappedObjects.clone();
        Iterator iter = new NameIterator(null, clone.keySet());
        
        while(iter.hasNext()) 
        {
            String oid = (String)iter.next();
            TrappedObject obj = (TrappedObject)clone.get(oid);
			try
			{

				Object currentValue = obj.getValue();
    			Object hostValue = m_theAttribute.getValue(oid, obj.getSyntax());
    		   // Only objects that already have a stored value are checked; a null device read
    		   // clears the stored value without firing any event.
    		   if(currentValue != null && (hostValue == null || hostValue.equals(currentValue) == false)) 
    			{
    			   if (hostValue == null)
    			   		{
	    			   	obj.setValue(hostValue);
    			   		}
    			   else
    			   		{
						DebugOutput.println("SNMPTraps: Object " + obj.getElemName() + " Old value: " + currentValue.toString() + " New Value: " + hostValue.toString(), 1);
   						m_theAttribute.trapsHandler(oid, hostValue);
    			   		}
    			}
			}
			catch(PrinterObjectAttributeException e)
			{
			}	
		}
    }
}
