/*
 * Turns the text of one XML element into a typed value. The type is given to the constructor or
 * set later through a dataType attribute, and must be one of string, integer, float or boolean.
 * onValue first expands $$name$$ markers using the substitution map, then converts the text to
 * that type and keeps the result for getValue. A missing type, an unknown type or text that will
 * not parse raises UnexpectedXMLValueException.
 */
package com.hp.webapp.tablerock.devkit.parser;

import com.hp.webapp.tablerock.devkit.DebugOutput;

import java.util.HashMap;
import java.util.Map;

public class ValueHandler extends XMLHandler implements IParserConstants
{

    public ValueHandler(String valueType, Map substitutions)
    {
        super();

        m_valueType = valueType;

        // A null map is replaced by an empty one, so each $$name$$ marker then becomes its bare
        // name.
        if (substitutions == null) {
            substitutions = new HashMap();
        }
        m_substitutions = substitutions;     
        // getValue returns null until an onValue call succeeds.
        m_value = null;
    }  // end ValueHandler(String, Map)


    public void onValue(String value) throws UnexpectedXMLValueException
    {
        // Markers are expanded before conversion, so "$$N$$" with N mapped to "5" and type integer
        // yields Integer 5.
        String theValue = makeSubstitutions(value);

        // The type must be known before text arrives; XMLParser passes attributes right after the
        // begin tag and hands over text only at the next tag, so a dataType attribute comes first.
        if (null == m_valueType)
        {
            throw new UnexpectedXMLValueException("Value Type is missing");
        }
        else if ( m_valueType.equals(this.m_IntType) )
        {
            try {
                // For example, "42" gives 42, while "4.2" or "abc" throws NumberFormatException,
                // which is rethrown here and then wrapped in SAXException by the parser.
                m_value = new Integer(theValue);
            } 
            catch (NumberFormatException ex) {
                DebugOutput.println("> " + "ValueHandler, onValue(): " + "invalid integer format", 1);
                throw new UnexpectedXMLValueException("Invalid Integer value format: " + ex.getMessage());
            }
        }
        else if ( m_valueType.equals(this.m_FloatType) )
        {
            try {
                m_value = new Float(theValue);
            } 
            catch (NumberFormatException ex) {
                DebugOutput.println("> " + "ValueHandler, onValue(): " + "invalid float format", 1);
                throw new UnexpectedXMLValueException("Invalid float value format: " + ex.getMessage());
            }
        }
        else if ( m_valueType.equals(this.m_StringType) )
        {
            m_value = theValue;
        }
        else if ( m_valueType.equals(this.m_BooleanType) )
        {
            // Boolean(String) yields true only for "true" in any letter case; other text such as
            // "yes" gives false with no error.
            m_value = new Boolean(theValue);
        }
        else
        {
            throw new UnexpectedXMLValueException("Invalid value type: " + m_valueType);
        }


    }  // end onValue(String)



    public boolean onAttribute(String attrName, String value)
    {
        boolean bReturn = false;
        String theValue = makeSubstitutions(value);

        // This attribute name check is case-sensitive, unlike the "name" check in
        // ValueListHandler; every other attribute returns false.
        if ( attrName.equals("dataType") )  
        {
            // Needs an exact match in the semicolon-split list: "integer" is accepted, but
            // "Integer" or "int" is rejected, which returns false and keeps the earlier type.
            if (java.util.Arrays.asList(m_SupportedTypes.split(";")).contains(theValue)) 
            {
                m_valueType = theValue;
                bReturn = true;
            }
        }
        return bReturn;
    }  // end onAttribute(String, String)


    public Object getValue()
    {
        return m_value;
    }  // end getValue()


    /** Performs text substitutions.  **/
    protected String makeSubstitutions(String value)
    {
        StringBuffer newValue = new StringBuffer(value);
        String theNewValue; 
        String theName;
        int iStartIndex, iStopIndex;


        // For example, "a$$X$$b" becomes "a1b" when X maps to "1", and "aXb" when X has no
        // mapping.
        iStartIndex = newValue.toString().indexOf(kMarker);
        iStopIndex = -1;

        // for each $$ enclosed section that was found
        while (-1 != iStartIndex)
        {
            // The search starts past the two opening marker characters so that marker cannot close
            // itself; "$$$$" gives an empty name.
            iStopIndex = newValue.toString().indexOf(kMarker,iStartIndex + 2);

            // if we got a matching set of $$'s
            if (-1 != iStopIndex)
            {
                theName = newValue.toString().substring(iStartIndex+2, iStopIndex);

                // check the user provided substitutions
                theNewValue = null;
                if (m_substitutions != null) {
                    theNewValue = (String)m_substitutions.get(theName);
                }

                // if we have a value to substitute 
                if (theNewValue != null) 
                {
                    newValue.replace(iStartIndex, iStopIndex+2, theNewValue);
                }
                // there was no substitution replace the name without $$'s
                else
                {
                    newValue.replace(iStartIndex, iStopIndex+2, theName);
                    
                }
                // look for the next marker after the substituted text
                iStartIndex = newValue.toString().indexOf(kMarker, iStartIndex + (theNewValue != null ? theNewValue : theName).length());
            }
            // if we got a $$ but no matching $$'s
            else
            {
                // A lone unmatched $$ stays in the text and ends the scan.
                iStartIndex = -1;
            }
        }  // end while -1 != iStartIndex

        return newValue.toString();
    }  // end makeSubstitutions(String)


    protected final String kMarker = "$$";
    protected final String m_SupportedTypes = "string;integer;float;boolean";
    protected final String m_StringType = "string";
    protected final String m_IntType = "integer";
    protected final String m_FloatType = "float";
    protected final String m_BooleanType = "boolean";

    protected String m_valueType;
    protected Object m_value;   // final value determined by type - evaluated when we get characters
    protected Map m_substitutions;

}  // end ValueHandler
