package com.hp.webapp.tablerock.devkit;

import com.hp.webapp.tablerock.devkit.pml.SNMPAttribute;

import java.util.TimerTask;
import java.util.TreeMap;

/**
*
* PollingActiveAlerts is a TimerTask that is used to monitor the alerts of an SNMPAttribute.
* It compares the set of active alerts previously read with the new active alerts and notifies the registered listeners in case of any additions/deletions in the alerts.
*
*/
public class PollingActiveAlerts extends TimerTask implements IDevKitConstants {
	/**
	 * prtAlertCodeOid checks for alerts by doing a getNextElement on oid 1.3.6.1.2.1.43.18.1.1.7
	 */
	public static final String prtAlertCodeOid = "1.3.6.1.2.1.43.18.1.1.7";
	SNMPAttribute m_attribute;
	TreeMap m_alerts;
	TreeMap m_updatedAlerts;

	/**
	 * constructor for PollingActiveAlerts
	 * @param attrib the attribute whose alert table is polled
	 */
	public PollingActiveAlerts(SNMPAttribute attrib) {
		m_attribute = attrib;
		m_alerts = new TreeMap();
		m_updatedAlerts = new TreeMap();
	}

	/**
	 * Reads the alert table and notifies listeners when its set of alert entries has changed.
	 */
	public void run() {
		getAlertsFromDevice();
		// Only OIDs are compared, so a changed value under an unchanged OID fires no event. On the
		// first poll the old table is empty.
		if (!m_alerts.keySet().equals(m_updatedAlerts.keySet())) {
			DebugOutput.println(" ***** Notifying listeners of changes in Alert Table",
						1);
			m_attribute.fireElementChangeEvent(":::Alerts", m_alerts, m_updatedAlerts);
		}
		// A copy, because m_updatedAlerts is cleared and refilled on the next poll while m_alerts
		// goes to listeners as the old table.
		m_alerts = new TreeMap(m_updatedAlerts);
	}
	
	private void getAlertsFromDevice() {
		Object[] alert = m_attribute.getNextElement(prtAlertCodeOid);
		// When the first read returns null, the previous alert set is kept, so no change is
		// reported.
		if (alert != null) {
			m_updatedAlerts.clear();
			String oid = (String) alert[0];
			Object value = alert[1];
			// walk the alert code column until the oid leaves it
			while (oid.startsWith(prtAlertCodeOid)) {
				m_updatedAlerts.put(oid, value);
				alert = m_attribute.getNextElement(oid);
				if (alert == null)
					break;
				oid = (String) alert[0];
				value = alert[1];
			}
		}
	}
}
