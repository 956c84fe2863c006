package com.hp.webapp.tablerock.devkit.pml;

import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * EnumObject extends PrinterObject. It represents an PML enum type object.
 */
public class EnumObject extends PrinterObject {

    HashMap m_StrToIntMap;
    HashMap m_IntToStrMap;

    /**
     * Constructor used to create EnumObject
     * @param snmpOid SNMP OID corresponding to this PrinterObject
     * @param pmlOid PML OID corresponding to this PrinterObject
     * @param access Access rights (bit 1 read, bit 2 write, bit 4 trap)
     * @param syntax PML syntax type of the object
     * @param items enum items. It's in the format nm1(1);nm2(2);...nmn(n);
     */
    public EnumObject(String snmpOid, String pmlOid, Integer access, Integer syntax, String items) {
        super(snmpOid, pmlOid, access, syntax);
        processItems(items);
    }

    /*
     *  private method for handling enum items
     */
    private void processItems(String items) {

        m_StrToIntMap = new HashMap();
        m_IntToStrMap = new HashMap();

        // Uses the same format as collection bits, for example "off(0);on(1);". A malformed token
        // throws while parsing. With a duplicate name or value, the later entry wins in its map.
        StringTokenizer enumItems = new StringTokenizer(items, ";");

        String item, itemName;
        while (enumItems.hasMoreTokens()) {
            item = enumItems.nextToken();
            itemName = item.substring(0, item.indexOf("("));
            Integer itemValue = new Integer(item.substring(item.indexOf("(") + 1, item.indexOf(")")));
            m_StrToIntMap.put(itemName, itemValue);
            m_IntToStrMap.put(itemValue, itemName);
        }
    }

}
