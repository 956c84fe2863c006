/*
 * Builds a small DOM through XMLGenerator and checks getXMLFile's text: an XML declaration, then
 * the elements in insertion order with their attributes, escaped text and a self-closed empty
 * element.
 */
package com.hp.webapp.tablerock.devkit;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.w3c.dom.Node;

public class XMLGeneratorTest
{
    @Test
    public void documentComesOutAsXmlText()
    {
        XMLGenerator gen = new XMLGenerator("Status");
        // A null parent appends directly under the root element "Status".
        Node supplies = gen.appendElementNode(null, "Supplies", "count", "2");
        gen.appendTextNode(supplies, "Black", "80");
        // The "&" in the text must come out as &amp;.
        gen.appendTextNode(supplies, "Cyan", "15 & low", "unit", "%");
        gen.appendElementNode(null, "Empty");

        String xml = gen.getXMLFile();

        assertTrue(xml, xml.startsWith("<?xml"));
        assertTrue(xml, xml.endsWith("<Status><Supplies count=\"2\"><Black>80</Black>"
            + "<Cyan unit=\"%\">15 &amp; low</Cyan></Supplies><Empty/></Status>"));
    }
}
