/*
 * Builds an XML DOM in memory and serializes it to a string. The constructor creates an empty
 * document whose root element has the given name. The append methods add elements, optionally
 * holding text or one attribute, under a chosen node, or under the root when that node is null.
 * getXMLFile writes the tree out starting from the root, and the remaining methods pass straight
 * through to DOM node calls.
 */
package com.hp.webapp.tablerock.devkit;

import java.io.ByteArrayOutputStream;

import org.apache.xalan.xpath.xml.FormatterToXML;
import org.apache.xalan.xpath.xml.TreeWalker;
import org.apache.xerces.dom.DOMImplementationImpl;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class XMLGenerator {


	protected Document m_Document;
	protected Element m_Root;
  	protected int i = 0;


	public XMLGenerator(String sDocumentName) {
		DOMImplementation domImpl = new DOMImplementationImpl();
     		// No namespace and no doctype; the document element becomes the default parent for
     		// every append.
     		m_Document = domImpl.createDocument(null, sDocumentName, null);
		m_Root = m_Document.getDocumentElement();
	}
	
	
	/**
	 * Returns the new element so callers can nest more children under it, or null if creating or
	 * appending throws, which is logged at level 2.
	 */
	public Node appendElementNode(Node nSelectedNode, String sTagName) {
			
		try {
			if (m_Document != null) {
				Element eElementNode =  m_Document.createElement(sTagName);
				if(nSelectedNode == null)
					m_Root.appendChild(eElementNode);	
				else
					nSelectedNode.appendChild(eElementNode);
					
				return eElementNode;
			}
		}
		catch(Exception e) {
		 	DebugOutput.println("-> XMLGenerator:appendElementNode: " + e.getMessage(), 2);
		}
	
		return null;
		
	} // appendElementNode;


	/**
	 * Produces <sTagName>sValue</sTagName> and returns nothing, so callers cannot nest further
	 * nodes under this element.
	 */
	public void appendTextNode(Node nSelectedNode, String sTagName, String sValue) {
			
		try {
			if (m_Document != null) {
				Element eTextNode =  m_Document.createElement(sTagName);
				Text standaloneText = m_Document.createTextNode(sValue);
				eTextNode.appendChild(standaloneText);
				if(nSelectedNode == null)
					m_Root.appendChild(eTextNode);	
				else
					nSelectedNode.appendChild(eTextNode);
										
				return;
			}
		}
		catch(Exception e) {
		 	DebugOutput.println("-> XMLGenerator:appendTextNode: " + e.getMessage(), 2);
		}
		
	} // appendTextNode;	

	/**
	 * Same as the two-argument form, but one attribute is set on the element before it is
	 * attached.
	 */
	public Node appendElementNode(Node nSelectedNode, String sTagName, String sAttributeName, String sAttributeValue) {
			
		try {
			if (m_Document != null) {
				Element eElementNode =  m_Document.createElement(sTagName);
				eElementNode.setAttribute(sAttributeName, sAttributeValue);
				if(nSelectedNode == null)
					m_Root.appendChild(eElementNode);	
				else
					nSelectedNode.appendChild(eElementNode);
										
				return eElementNode;
			}
		}
		catch(Exception e) {
		 	DebugOutput.println("-> XMLGenerator:appendTextNode: " + e.getMessage(), 2);
		}
	
		return null;
		
		
	} // appendElementNode;
	

	/**
	 * Same as the three-argument text form, with one attribute set on the element before the text
	 * is added.
	 */
	public void appendTextNode(Node nSelectedNode, String sTagName, String sValue, String sAttributeName, String sAttributeValue) {
			
		try {
			if (m_Document != null) {
				Element eTextNode =  m_Document.createElement(sTagName);
				eTextNode.setAttribute(sAttributeName, sAttributeValue);
				Text standaloneText = m_Document.createTextNode(sValue);
				eTextNode.appendChild(standaloneText);
				if(nSelectedNode == null)
					m_Root.appendChild(eTextNode);
				else
					nSelectedNode.appendChild(eTextNode);
			}
		}
		catch(Exception e) {
		 	DebugOutput.println("-> XMLGenerator:appendTextNode: " + e.getMessage(), 2);
		}
		
	} // appendTextNode;	

	public NodeList getChildNodes(Node nCurrentNode) {
		return nCurrentNode.getChildNodes();
	}
	
	public Node getFirstChild(Node nCurrentNode) {
		return nCurrentNode.getFirstChild();
	}
	
	public boolean hasChildNodes(Node nCurrentNode) {
		return nCurrentNode.hasChildNodes();
	}
	
	public Node removeChild(Node nCurrentNode, Node eChildNodeToBeRemoved) {
		return nCurrentNode.removeChild(eChildNodeToBeRemoved);
	}
	
	
	/**
	 * Counts every child node, text nodes included, so an element made by appendTextNode has 1
	 * child.
	 */
	public int getNumberOfChildren(Node nCurrentNode) {
		
		return nCurrentNode.getChildNodes().getLength();
	}
	
	
	public Document getDocument() {
		return m_Document;
	}
	
	public Node getRoot() {
		return m_Root;
	}
	
	/**
	 * Walks the tree from the root through a Xalan FormatterToXML into a byte buffer. The
	 * formatter and its writer are flushed so buffered output reaches the buffer before it is
	 * read. The bytes become a String in the platform default charset, and the method returns null
	 * if serialization throws.
	 */
	public String getXMLFile() {

		try
		{
			ByteArrayOutputStream bas = new ByteArrayOutputStream();
			FormatterToXML fl = new FormatterToXML(bas);
			TreeWalker tw = new TreeWalker(fl);
			tw.traverse(m_Root);
			fl.flush();
			fl.flushWriter();
			return bas.toString();
		}
		catch (Exception e) {
		 	DebugOutput.println("-> XMLGenerator:outputXMLFile: " + e.getMessage(), 2);
		
			return null;
		}
	
	}

}
