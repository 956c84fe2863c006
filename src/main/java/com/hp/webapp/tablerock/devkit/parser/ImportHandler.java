package com.hp.webapp.tablerock.devkit.parser;

import com.hp.webapp.tablerock.devkit.LogFile;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
   The utility class to  allow the tags, files, levels
   to be selected from an XML file.
 */
public class ImportHandler
{

        /**
         * Caches each parsed Document by its path for the life of this instance, so repeated
         * imports from one file parse it only once.
         */
        protected FileOutputStream m_fileWriteImport = null;
        protected Vector m_tagList;     
        protected HashMap m_domTree = new HashMap();
        protected int m_currentLevel;
        protected int m_finalLevel;
        protected boolean m_brother;
        protected boolean m_copy;

        /**
           This method helps to get the DOM tree out of the xml
           and extract the desired information from it. This method
           sets the variable according to the desired object
           and it also builds on the DOM tree.
         */
        public void domTree(String fullPath, 
			    Vector tagName, int level,
			    FileOutputStream dataImport )
        {
               Document document = null;
	       m_fileWriteImport = dataImport;               
	       // Caller passes the number of tags in the path, while m_currentLevel counts from 0. For
	       // example, level 3 matches tags at indexes 0, 1 and 2, and copying starts under the tag
	       // at index 2.
	       m_finalLevel = level - 1;
 	       // Initially the current level is 0.
               m_currentLevel = 0;
	       // Initialising the variables
	       m_brother = false;
	       m_copy = false;
	       // The list must hold at least level names, because getImportText reads the name at
	       // every index up to m_finalLevel.
	       m_tagList = tagName;

	       //  If File Already Preset, No Need to again parse and build
	       // The DOM tree. we can directly use the available DOM tree
	       if (m_domTree.containsKey( fullPath ))
	       {
		          // A cached document is reused as is, so changes made to the file after the first
		          // parse are not seen.
		          document = (Document) m_domTree.get( fullPath);
	       }
	       else
	       { 
	            // try to parse the XML using the DOM parser
		      try 
		      {   
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// The document is not validated against a DTD.
			dbf.setValidating(false); 
			DocumentBuilder db = dbf.newDocumentBuilder();
			document = db.parse(fullPath);
			// Only documents that parsed are cached, so a failing file is parsed again on every
			// call.
			m_domTree.put(fullPath, document);	      
		      } 
		      catch (Exception e) 
		      { 
			// Parse failures are logged, not thrown, and nothing is written to dataImport.
			LogFile.msg(fullPath +
				    " could not be parsed. Constructor failed");
			document = null;
		      }
	        }
	        //Now extract the information.
 	        if (document != null)
 	            getImportText( document );   
        } 
        
        /**
         * Walks the tree, matching each element name against the tag at index m_currentLevel.
         * Under the element that matches the last tag, the children are written as XML, but the
         * element's own start and end tags are not.
         */
        protected void getImportText( Node node )
        {
		int type = node.getNodeType();
		int len;
		NodeList children;
		Node child;
		Node brotherNode;
		Node attribute;
		NamedNodeMap attributeList;
		String sOut;

                //switch between the different node types
                switch ( type ) 
		{
		case Node.DOCUMENT_NODE: 
		{
                        Document doc = (Document)node;
                        // The root element is matched against the first tag in the list.
                        getImportText( doc.getDocumentElement());
                        break;
                }
                
		// get only the child nodes   
		case Node.ELEMENT_NODE: 
		{
		    // If right tree tag is there, copy it.			
		    if (m_copy == false )
	            {		
		      String Name = node.getNodeName();		  
		      String tagName = (String)( m_tagList.get( m_currentLevel ));
		      
		      // When m_brother is set, the name match is skipped and the search moves to the next
		      // sibling.
		      if (Name.equals( tagName ) && (m_brother == false ))
		      { 
                            if (m_currentLevel == m_finalLevel)
                            {
                                    children = node.getChildNodes();
                                
                                    if (children != null)
                                    {  
                                            //When the correct level is reached, 
                                            // we want to copy.    
                                            m_copy = true;
                                        
                                            len = children.getLength();
                                            for ( int i = 0; i < len; i++)
                                            {
                                                    getImportText( children.item( i ));
                                            }
                                    }
                                    // After the copying is over, reset the flag
                                    m_copy = false;
                            } 
                            else
		            {	   
			            // If not at the correct level, 
			            // serach in the child nodes	  		  
			            children = node.getChildNodes();
			            if (children !=null)
			            {
			                len = children.getLength();
			            
				        // Only the first element child is descended into, and the level is raised
				        // first so it is matched against the next tag. Its later siblings are
				        // reached through the sibling search inside the recursive call.
				        for (int i =0; i < len; i++)
				        {
                                                child = children.item(i);
					    
                                                if (child.getNodeType() == 
						    Node.ELEMENT_NODE )
                                                {
				                       // we got the matched Node, 
					               // so now search for it's
					               // child inside this node.
					               m_currentLevel++;
					               getImportText(child);
					               break;
                                                }
			                }		   
			            }
			            else
			            {
				        // If no child node is there, 
					// move to the brother
				        m_brother = true;
				        getImportText(node);
			            }
			    }
		      }	
		      else
		      {   
			    // If wrong tag, search in the brother node.
			    brotherNode = node;
			    // Text and comment siblings are skipped; only an element sibling is tried next.
			    while( true )
			    { 	    
			        brotherNode = brotherNode.getNextSibling();
			    
			        if (brotherNode != null)
			        {
                                        if (brotherNode.getNodeType() == 
					    Node.ELEMENT_NODE )
                                        {
                                                    //When correct brother is got, 
				                    // search is continued inside it
                                                m_brother = false;
				                getImportText(brotherNode);
                                                break;
                                        }
			        }
			        else
			        {
				    // With no element sibling left, the search steps up one level and continues
				    // among the parent's siblings.
				    Node parentNode = node.getParentNode();
				    if (parentNode.getNodeType() == 
					Node.ELEMENT_NODE)
				    {				
					   m_currentLevel--;

					   // After first level
					   if (m_currentLevel == 0)
					   {
					       break;
					   }
					   else
					   {
					       // Setting m_brother makes the parent skip its own name match and go
					       // straight on to its siblings.
					       m_brother = true;
					       getImportText(parentNode);
					       break;
					   }				
				    }
				    else // the root has no brother: the tag is not in this file
					break;
			        }
			    }
		      }   		     
		    }
		    else //copy
			    {
				try
				{
				    // The start tag is written here; the matching end tag is written at the bottom
				    // of the method, after all children.
				    sOut = "<" + node.getNodeName();
				    m_fileWriteImport.write(sOut.getBytes());
				    
				    attributeList = node.getAttributes(); 
				    for (int i =0; i<attributeList.getLength();i++)
				    {
					attribute = 
					    attributeList.item(i);
				        
					// Attribute values are escaped so that characters like & and " inside a value
					// keep the output well formed.
					sOut = " " + attribute.getNodeName() + "=\"" +
					    escape(attribute.getNodeValue()) + "\"";
					m_fileWriteImport.write(sOut.getBytes("UTF-8"));    
				    }
				    sOut = ">";
				    m_fileWriteImport.write(sOut.getBytes());
				}
				catch (IOException e)
				{
				    LogFile.msg("ImportHandler " + e);
				}

				children = node.getChildNodes();
				if (children != null)
				{
				    m_copy = true;
				    len = children.getLength();
				    for (int i = 0; i < len; i++) 
				    {
				        getImportText(children.item(i));
				    }
				}   
			    }
		    break;
		}
                
		case Node.TEXT_NODE: 
		{
			try
			{
			    // Text is escaped before it is written. For example, a<b is written as a&lt;b.
			    sOut = escape(node.getNodeValue());
			    m_fileWriteImport.write(sOut.getBytes("UTF-8"));
			}
			catch (IOException e)
			{
			    LogFile.msg("ImportHandler " + e);
			}
			break;
		   }
           // Other node types, such as comments and processing instructions, write nothing.
           default:
		   {
               break;
		   }
		}
	 
		// Runs only while copying, after the children have been written, so it closes the tag
		// opened in the copy branch.
		if ((type == Node.ELEMENT_NODE) && (m_copy == true))      
		{
		    	try
			{
			    sOut = "</" + node.getNodeName() + ">";
			    m_fileWriteImport.write(sOut.getBytes());    
			}
			catch (Exception e)
			{
			    LogFile.msg("ImportHandler " + e);
			}
		}
	}//end of method

	/** The text with the characters that XML marks up written as references. */
	static String escape(String text)
	{
		// & must be replaced first so the & in the entities added after it is not escaped again.
		// For example, < becomes &lt; and not &amp;lt;. Apostrophes are left as is, because
		// attribute values are always written inside double quotes.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
};
