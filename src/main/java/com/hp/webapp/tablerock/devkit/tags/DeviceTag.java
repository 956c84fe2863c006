package com.hp.webapp.tablerock.devkit.tags;

import com.hp.webapp.tablerock.devkit.Device;

import java.util.Hashtable;

/**
 * Makes a Device the container for nested tags, found by deviceName.
 */
public class DeviceTag extends ContainerTag
{

  protected String m_deviceName = null;

  /**
   * Cleanup after we're done with this tag.
   **/
  public void release()
  {
    m_deviceName = null;
    super.release();
  }

  /**
   * m_deviceName must be defined before this parent class is called, so use
   * it to look up the device object and set that as our container.
   **/
  public boolean findContainer()
  {
    // Looks in devContainer in the ServletContext first, then in any scope by the same name.
    boolean bReturn = false;
    if (m_deviceName != null)
    {
      try
      {
        // First look in the Device container element of the ServletContext
        Hashtable devContainer = (Hashtable)pageContext.getServletContext().getAttribute("devContainer");
	// A non-Device value in devContainer throws here, and the exception skips the scope lookup, so
	// the result is false.
	if (devContainer != null)
	{
	  // Get the attribute container from there directly
	  m_container = (Device)devContainer.get(m_deviceName);
          if (m_container != null)
          {
            bReturn = true;
          }
	}

	// Use pageContext if not in Device container
	if (!bReturn)
	{
	  m_container = (Device)pageContext.findAttribute(m_deviceName);
          if (m_container != null)
          {
            bReturn = true;
          }
	}	
      }
      catch (Exception ex)
      {
        System.out.println("DeviceTag::findContainer: " + ex.toString());
      }
    }
    return bReturn;
  }

  /**
   * The name used to look up the device object
   **/
  public void setDeviceName(String devName)
  {
    m_deviceName = devName;
  }


  /**
   * Use this to get the Device object contained in the tag.
   */
  public Device getDevice()
  {
   return (Device)m_container;
  }

}
