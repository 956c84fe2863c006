package com.hp.webapp.tablerock.devkit;

import java.util.TimerTask;

/**
 * PollingTimerTask is the class used for polling and telling listeners that values have changed
 */

public class PollingTimerTask extends TimerTask implements IDevKitConstants {
	Attribute m_curAttribute;	// current attribute
	Attribute m_oldAttribute;			// previous attribute
	String m_request;						// request passed to update
	String m_elementName;				// element name

	/**
	 * constructor for PollingTimerTask
	 * @param request the request passed to the attribute update
	 * @param attrib the attribute to poll
	 * @param elemName the element name used for change events
	 */
	public PollingTimerTask(String request, Attribute attrib, String elemName) {
		m_curAttribute = attrib;
		m_request = request;
		m_elementName = elemName;
	}

	/**
	 * Updates the attribute and, when the update reports a change, notifies listeners with the previous and current copies.
	 */
	public void run() {
		boolean bReturn = m_curAttribute.update("Complete", m_request);
		if (bReturn) {
			// update listeners
			Attribute curAttribCopy = m_curAttribute.duplicate();
			// m_oldAttribute starts unset, so the first event passes null as the previous
			// attribute.
			m_curAttribute.fireElementChangeEvent(m_elementName, m_oldAttribute, curAttribCopy);
			m_oldAttribute = curAttribCopy;
		}
	}
}
