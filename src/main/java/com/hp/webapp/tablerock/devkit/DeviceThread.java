/*
 * Runs one Device's load parse on its own thread and records when it has finished; the flag is
 * volatile so other threads see the change.
 */
package com.hp.webapp.tablerock.devkit;

public class DeviceThread extends Thread {
	protected Device m_device;
	protected volatile boolean m_doneParsing = false;
	
	public DeviceThread(Device device) {
		m_device = device;
	}
	
	public void run() {
		m_device.ParseLoad();
		m_doneParsing = true;
	}

	public boolean isDoneParsing() {
		return m_doneParsing;
	}
}
