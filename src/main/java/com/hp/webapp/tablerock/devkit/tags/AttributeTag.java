package com.hp.webapp.tablerock.devkit.tags;

import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.Device;

import java.util.Hashtable;

import javax.servlet.jsp.tagext.TagSupport;

/**
 * Makes an Attribute the container for nested tags and stores it under id when one is given.
 */
public class AttributeTag extends ContainerTag 
{
   protected String m_device = null;
   protected String m_deviceName = null;
   protected String m_attrName = null;

   /**
    * Cleanup after we're done with this tag.
    **/
   public void release()
   {
      m_device = null;
      m_deviceName = null;
      m_attrName = null;
      super.release();
   }

   /**
    * Set the name used to find the Device object
    *
    * @param device - name the Device object is referenced by
    **/
   public void setDevice(String device)
   {
      m_device = device;
   }

   /**
    * Set the name used to look up the Device object in the
    * devContainer element of the ServletContext.
    *
    * @param deviceName - device document name, including extension: i.e.
    *                     eiocontroller.xml
    **/
   public void setDeviceName(String deviceName)
   {
      m_deviceName = deviceName;
   }

   /**
    * Set the Attribute name. Uses the value as the key to look up
    * the Attribute object in the Device element container
    *
    * @param attrName - Element's key
    **/
   public void setName(String attrName)
   {
      m_attrName = attrName;
   }

   /**
    * As specified in the base class, this method finds and sets the container 
    * we're manipulating. This method looks for a device first, then
    * falls back on an Attribute found in the page context.
    *
    * @return 
    *    true if we found a valid Attribute object.
    *    false if we did not find a valid Attribute object.
    **/
   public boolean findContainer()
   {
     // Sources are tried in order, and the first hit wins: a Device in any scope named by device,
     // then the devContainer entry named by deviceName, then the nearest enclosing DeviceTag, then
     // an Attribute named by name in any scope.
     boolean bReturn = false;

     // Try page context first
     if (m_device != null)
     {
       try
       {
         // A value of another type throws ClassCastException here; it is logged and the next
         // source is tried.
         Device theDevice = (Device)pageContext.findAttribute(m_device);
	 if (theDevice != null)
	 {
	   bReturn = CheckDevice(theDevice);
	 }
       }
       catch (Exception ex)
       {
         System.out.println("AttributeTag::findContainer: " + ex.toString());
	 bReturn = false;
       }
     }

     // Check the Device container in the ServletContext next, if
     // that didn't work
     if (!bReturn && m_deviceName != null)
     {
       // devContainer maps device document names to Device objects.
       Hashtable devContainer = (Hashtable)pageContext.getServletContext().getAttribute("devContainer");
       if (devContainer != null)
       {
         // Get the attribute container from there directly
	 bReturn = CheckDevice((Device)devContainer.get(m_deviceName));
       }
     }

     if (!bReturn)
     {
       try 
       {
         // Walk back and find the first ancestor tag of that class.
         DeviceTag devTag = (DeviceTag)TagSupport.findAncestorWithClass(this, Class.forName("com.hp.webapp.tablerock.devkit.tags.DeviceTag"));
         // With no enclosing DeviceTag, devTag is null; the resulting exception is logged and the
         // last source is tried.
         bReturn = CheckDevice(devTag.getDevice());
       }
       catch (ClassNotFoundException ex)
       {
         System.out.println("AttributeTag: Could not find DeviceTag class");
       }
       catch (Exception ex)
       {
         System.out.println("AttributeTag:findContainer: " + ex.toString());
       }
     }

     if (!bReturn)
     {
       try
       {
         // Here name is the scoped attribute name of the Attribute itself, not a key inside a
         // device.
         bReturn = CheckAttribute((Attribute)pageContext.findAttribute(m_attrName));
       }
       catch (Exception ex)
       {
         System.out.println("AttributeTag:findContainer: " + ex.toString());
       }
     }
     return bReturn;
   }

   /**
    * Check a Device object for the specified Attribute object, 
    * and if found, check it out.
    * @param theDevice - Device to check
    * @return true if Attribute found with the specified key.
    *         false if Attribute not found.
    **/
   protected boolean CheckDevice(Device theDevice)
   {
     boolean bReturn = false;
     if (theDevice != null)
     {
       try
       {
         // A missing element or one that is not an Attribute yields false.
         bReturn = CheckAttribute((Attribute)theDevice.getElement(m_attrName));
       }
       catch (Exception ex)
       {
         System.out.println("AttributeTag::CheckDevice: " + ex.toString());
       }
     }
     return bReturn;
   }

   /**
    * Sets the attribute as the container. It also adds it to the page if
    * the id is set
    * @param theAttribute - Attribute object we're checking
    * @return boolean - true: If found and set.
    *                 - false: If not found and set.
    */
   protected boolean CheckAttribute(Attribute theAttribute)
   {
     boolean bReturn = false;

     if (theAttribute != null)
     {
       m_container = theAttribute;
       // ContainerTag.doStartTag stores the container under a non-empty id again after this
       // returns.
       if (id != null)
       {
         pageContext.setAttribute(id, m_container);
       }
       bReturn = true;
     }
     return bReturn;
   }

}
