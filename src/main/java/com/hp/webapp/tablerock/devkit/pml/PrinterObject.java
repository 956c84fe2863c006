/*
 * Holds one printer object's SNMP and PML identifiers, access flags, syntax code and cached value,
 * and converts values between XML text and the typed objects the PML layer reads and writes. The
 * syntax code picks the Java type in mapXmlToObj, and the access bits drive isRead, isWrite and
 * isTrappable.
 */
package com.hp.webapp.tablerock.devkit.pml;

import com.hp.webapp.tablerock.devkit.IDevKitConstants;

public class PrinterObject implements IDevKitConstants {

    private String m_snmpOid;
    private String m_pmlOid;
    private Object m_value;
    private int m_access;
    private int m_syntax;


    public PrinterObject(String snmpOid, String pmlOid, Integer access, Integer syntax) {

        m_snmpOid = snmpOid;
        m_pmlOid = pmlOid;
        m_access = access.intValue();
        m_syntax = syntax.intValue();

        m_value = null;
    }

    public boolean isCollection() {
        return false;
    }

    protected Object getValue() {
        return m_value;
    }

    protected String getSnmpOid() {
        return m_snmpOid;
    }

    protected String getPmlOid() {
        return m_pmlOid;
    }

    protected int getAccess() {
        return m_access;
    }

    protected int getSyntax() {
        return m_syntax;
    }

    protected void setValue(Object value) {
        m_value = value;
    }

    protected void setSnmpOid(String snmpOid) {
        m_snmpOid = snmpOid;
    }

    protected void setPmlOid(String pmlOid) {
        m_pmlOid = pmlOid;
    }

    protected void setAccess(int access) {
        m_access = access;
    }

    protected void setSyntax(int syntax) {
        m_syntax = syntax;
    }

    /**
     * For example, access 5 (binary 101) is readable and trappable but not writable.
     */
    protected boolean isRead() {
        if ((m_access & 1) == 1)
            return true;
        else
            return false;
    }

    protected boolean isWrite() {
        if ((m_access & 2) == 2)
            return true;
        else
            return false;
    }

    protected boolean isTrappable() {
        if ((m_access & 4) == 4)
            return true;
        else
            return false;
    }

    protected Object mapObjToXml(Object objValue) {

        // Byte-array values pass through unchanged; any other value becomes its toString text, so
        // objValue must be non-null here.
        if (m_syntax != BINARY_BYTEARRAY_TYPE) {
            return objValue.toString();
        } else {
            return objValue;
        }
    }
    protected Object mapXmlToObj(Object xmlValue) throws PrinterObjectAttributeException {
    	String val = new String();
    	// The cast throws ClassCastException when xmlValue is not a String.
    	val = (String)xmlValue;
    	
    	switch (m_syntax) 
		{
			case OBJECT_IDENTIFIER_TYPE:
            case BINARY_TYPE:
				// getBytes encodes with the platform default charset.
				byte[] bytePMLValue = val.getBytes();
				return bytePMLValue;
		
			case ENUMERATION_TYPE:
			case SIGNED_INTEGER_TYPE:
			case COLLECTION_TYPE:
				// Text "12" becomes Integer 12; non-numeric text throws NumberFormatException.
				Integer intPMLValue = new Integer(val);
				return intPMLValue;
				
			case REAL_TYPE:
				Float floatPMLValue = new Float(val);
				return floatPMLValue;
		}
		// String syntaxes and any code not listed above, including BINARY_BYTEARRAY_TYPE, return
		// the text unchanged.
		return val;		
    }
}
