package com.hp.webapp.tablerock.devkit.pml;

import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * Represents a PrinterObject whose integer value is a set of bits. Each bit name maps to a bit
 * position, and the two maps let a lookup go from name to position or from position to name.
 */
public class CollectionObject extends PrinterObject {

    HashMap m_BitNameToBitIntMap;
    HashMap m_BitIntToBitNameMap;

    /**
     * Constructor used to create CollectionObject
     * @param snmpOid SNMP OID corresponding to this PrinterObject
     * @param pmlOid PML OID corresponding to this PrinterObject
     * @param access Access rights (bit 1 read, bit 2 write, bit 4 trap)
     * @param syntax PML syntax type of the object
     * @param bits Collection Bits. It's in the format bt1(1);bt2(2);...btn(n);
     */
    public CollectionObject(String snmpOid, String pmlOid, Integer access, Integer syntax, String bits) {
        super(snmpOid, pmlOid, access, syntax);
        processBits(bits);
    }

    public boolean isCollection() {
        return true;
    }

    /**
     * Returns null when no bit has this position.
     */
    protected String getBitName(Integer bitInt) {
        return (String) m_BitIntToBitNameMap.get(bitInt);
    }

    /**
     * Returns -1 when no bit has this name.
     */
    protected int getBitInt(String bitName) {
        Integer bit = (Integer) m_BitNameToBitIntMap.get(bitName);
        if (bit == null)
            return -1;
        else
            return bit.intValue();
    }

    /**
     * This method maps the collection attributes from the database object value and converts the value to xml value.
     * @param objValue Integer object that stores the current value of the object retrieved from the database.
     * @param bitName only the bit in this bitName will be handled and mapped
     * @return Object A boolean value object containing the mapped value of given bit
     */
    protected Object mapObjToXml(Object objValue, String bitName) {

        int bit;

        // An unknown bit name gives null instead of throwing. A value that is not an Integer also
        // gives null.
        Integer bitInt = (Integer) m_BitNameToBitIntMap.get(bitName);
        if (bitInt != null)
            bit = bitInt.intValue();
        else
            return null;

        if (objValue instanceof Integer) {

            int objVal = ((Integer) objValue).intValue();

            // convert the bit int to power of 2
            bit = 1 << bit;
            // The result is the text "true" or "false", not a Boolean. For example, position 3
            // gives mask 8, and a value of 10 (binary 1010) gives "true".
            return new Boolean((objVal & bit) == bit).toString();
        }

        return null;
    }

    /**
     * This method maps the collection attributes from an xml value to the object value.
     * @param objValue Integer object that stores the current value of the object retrieved from the database.
     * @param bitName only the bit in this bitName will be handled/updated and mapped
     * @param bitValue Boolean telling whether the bit is set or cleared
     * @return Object An Integer object containing the updated collection object value
     */
    protected Object mapXmlToObj(Object objValue, String bitName, Object bitValue)
            throws PrinterObjectAttributeException {

        if (bitValue instanceof Boolean) {

            int bit;

            Integer bitInt = (Integer) m_BitNameToBitIntMap.get(bitName);
            if (bitInt != null)
                bit = bitInt.intValue();
            else
                return null;

            // convert the bit int to power of 2
            bit = 1 << bit;

            Integer newVal;

            // if enabling bit
            if (((Boolean) bitValue).booleanValue()) {
                // objValue must be a non-null Integer, or the cast or unboxing throws.
                newVal = new Integer(bit | ((Integer) objValue).intValue());
            } else {
                // disabling bit
                bit = bit ^ 0xFFFFFFFF;
                newVal = new Integer(bit & ((Integer) objValue).intValue());
            }
            return newVal;

        } else {
            throw new PrinterObjectAttributeException("incompatible types: boolean required");
        }
    }

    /*
     *  private method for handling collections.
     */
    private void processBits(String bits) {

        m_BitNameToBitIntMap = new HashMap();
        m_BitIntToBitNameMap = new HashMap();

        // Tokens are split on ';', so a trailing ';' adds no empty token. For example,
        // "low(0);high(3);" maps low to 0 and high to 3. A token without '(' or ')' throws
        // StringIndexOutOfBoundsException, and a non-numeric position throws
        // NumberFormatException. With a duplicate name or position, the later entry wins in its
        // map, so the two maps can disagree.
        StringTokenizer collectionBits = new StringTokenizer(bits, ";");

        String bit, bitName;
        while (collectionBits.hasMoreTokens()) {
            bit = collectionBits.nextToken();
            bitName = bit.substring(0, bit.indexOf("("));
            Integer bitInt = new Integer(bit.substring(bit.indexOf("(") + 1, bit.indexOf(")")));
            m_BitNameToBitIntMap.put(bitName, bitInt);
            m_BitIntToBitNameMap.put(bitInt, bitName);
        }
    }

}
