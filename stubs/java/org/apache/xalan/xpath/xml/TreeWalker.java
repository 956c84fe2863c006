/*
 * Stand-in for Xalan 1's org.apache.xalan.xpath.xml.TreeWalker, which no
 * registry serves. Only the members XMLGenerator.getXMLFile() calls: it walks
 * a DOM node into a FormatterToXML.
 */
package org.apache.xalan.xpath.xml;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Node;

public class TreeWalker
{
    private final FormatterToXML m_formatter;

    public TreeWalker(FormatterToXML formatter)
    {
        m_formatter = formatter;
    }

    public void traverse(Node node) throws TransformerException
    {
        m_formatter.format(node);
    }
}
