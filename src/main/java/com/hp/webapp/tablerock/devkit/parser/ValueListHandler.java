/*
 * Collects named values into a map. Each Value element gets a fresh untyped ValueHandler as the
 * current child, and the inherited onValue passes text to it. A "name" attribute is kept here, and
 * other attributes go to the child. On the Value end tag, the child's result is stored in the
 * device map under that name.
 */
package com.hp.webapp.tablerock.devkit.parser;

import java.util.Hashtable;
import java.util.Map;

public class ValueListHandler extends XMLHandler implements IParserConstants
{

    public ValueListHandler(Map device, Map substitutions)
    {
        super();
        // The device map is filled in place; when none is given, a new Hashtable receives the
        // values.
        if (device != null)
            m_device = device;
        else
            m_device = new Hashtable();

        m_valueName = null;
        m_substitutions = substitutions;

    }  // end ValueListHandler(Map device, Map substitutions)



    public boolean onBeginTag(String tagName)
    {
        boolean bReturn = false;

        // The tag is matched case-insensitively. Returning false for any other tag makes XMLParser
        // throw "Unexpected Tag".
        if ( tagName.equalsIgnoreCase("Value") )
        {
            createValueHandler();

            bReturn = true;
        }

        return bReturn;
    }  // end onBeginTag(String)



    public boolean onAttribute(String attrName, String value) 
    {
        boolean bReturn = false;

        if ( attrName.equalsIgnoreCase("name") )    
        {
            m_valueName = value;

            bReturn = true;  // no children - one level deep
        }
        else
        {
            // For example, dataType goes to the child; this returns false when no child exists.
            bReturn = childAttribute(attrName, value);
        }
        return bReturn;
    }  // end onAttribute(String, String)



    public boolean onEndTag(String tagName)
    {
        boolean bReturn = false;

        // ValueHandler does not override onEndTag and has no child, so this returns false and the
        // Value check below runs.
        bReturn = childEndTag(tagName);

        if ( !bReturn )  // not done by children yet?
        {
            // A Value element with no name attribute is not handled, so the parser reports it; a
            // repeated name overwrites the earlier value.
            if ( tagName.equalsIgnoreCase("Value") && m_valueName != null )
            {
                m_device.put(m_valueName, m_currentHandler.getValue());

                m_currentHandler = null;
                m_valueName = null;

                bReturn = true;  // we handled this one
            }
        }

        return bReturn;
    }  // end onEndTag(String)




    // ----------------------------------------------------------------
    // HELPER FUNCTIONS
    protected void createValueHandler()
    {
        // The child starts with no type, so a dataType attribute must set one before text arrives.
        m_currentHandler = new ValueHandler(null, m_substitutions);

    }  // end createValueHandler()

    

    // MEMBERS
    protected Map m_device;
    protected Map m_substitutions;
    protected String m_valueName;

}  // end ValueListHandler
