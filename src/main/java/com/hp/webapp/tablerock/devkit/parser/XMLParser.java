package com.hp.webapp.tablerock.devkit.parser;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Preferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * SAX ContentHandler that forwards every event to one root XMLHandler. Text is buffered and handed
 * on only at the next begin or end tag. The handler, buffer and error are fields, so two parses on
 * one instance at the same time would share them.
 */
public class XMLParser implements ContentHandler
{

    /** Constructor **/
    public XMLParser()
    {
        super();
        m_currentHandler = null;
        m_currentDocumentName = null;
        m_locator = null;
        m_lastError = null;
    }  // end XMLParser()




    /**
       Parses the given XML file.

       @exception XMLParserException    if the parser can't parse the file.
     **/
    public boolean parseDocument(XMLHandler handler, String documentName) throws XMLParserException
    {
        boolean bReturn = false;
        
        try {
            m_currentDocumentName = documentName;
            // A relative name resolves against the HomePath preference. A missing file returns
            // false and does not throw.
            String filename = verifyFilename(documentName);
            if (!filename.equals("")) {
                try (FileInputStream fileInput = new FileInputStream(filename)) {
                    bReturn = parseStream(handler, fileInput);
                }
            }
            else {
                DebugOutput.println("> " + "XMLParser, parseDocument(): " + "parser failed for '" + documentName + "'", 1);
            }
        }
        catch (XMLParserException ex) {
            // Rethrown as is, so errors from parseStream are not wrapped a second time by the
            // general catch below.
            throw ex;
        }
        catch (Exception ex) {
            DebugOutput.println("> " + "XMLParser, parseDocument(): exception thrown: " + ex.toString(), 1);
            DebugOutput.printStackTrace(ex, 1);
            // The newest error goes first and earlier text follows after " - ".
            m_lastError = ex.toString() + " - " + m_lastError;
            throw new XMLParserException("Parse failed: " + ex.toString());
        }
        return bReturn;
    } 


    public boolean parseStream(XMLHandler handler, InputStream theStream) throws XMLParserException
    {
        boolean bReturn = false;
        // A null handler returns false without parsing.
        if (handler != null) {
            try {
                // setup the default handler to be used on the document
                // Note: Let the XMLParser process the characters() and
                // deal the data out to the appropriate Handler Objects
                m_currentHandler = handler;

                // create the parser and tell it that I'm the Handler
                SAXParser  theParser = new SAXParser();
                // External general and parameter entities and external DTDs are not loaded, so
                // only the given stream is read.
                theParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
                theParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                theParser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                theParser.setContentHandler(this);

                // setup to parse the file
                InputSource theSource = new InputSource(theStream);

                // let 'er fly...
                theParser.parse(theSource);

                // True only when the whole document was handled. Any SAXException thrown by the
                // callbacks below reaches the catch instead.
                bReturn = true;
            }
            catch (Exception ex) {
                DebugOutput.println("> " + "XMLParser, parseStream(): exception thrown: " + ex.toString(), 1);
                DebugOutput.printStackTrace(ex, 1);
                m_lastError = ex.toString() + " - " + m_lastError;
                throw new XMLParserException("Parse failed: " + ex.toString());
            }
        }
        return bReturn;
    } 
    
    


    public String getLastError()
    {
        return m_lastError;
    }  // end getLastError()



    // **********************************************************
    // ContentHandler interface methods

    /** Start of the XML document **/
    public void startDocument() throws SAXException
    {
        // Set in parseStream, and every callback assumes it is non-null.
        m_currentHandler.onDocumentStart(m_currentDocumentName);
    }  // end startDocument()



    /** End of the XML document **/
    public void endDocument() throws SAXException
    {
        try {
            // **************************************************************
            // EXPLANATION OF XML PARSER...
            // **************************************************************
            // The xml parser calls the handler's start/end element as it 
            // encounters data.  At the end of each tag, the the parser will
            // call a handler to populate.  A tag's contents (or attributes) may
            // contain another tag - and so on.  At the beginning of each tag, 
            // the parser will try to identify the tag and pass the tag to the 
            // handler to be identified.  If the parser doesn't handle the 
            // beginning tag - the parser will report an unexpected tag error.  If the
            // beginning tag is handled, a handler of the appropriate object will
            // be created.  The child handler will then be passed the contents
            // of each attribute if that tag has attributes.
            // **************************************************************

            m_currentHandler.onDocumentEnd();
        }
        catch (Exception ex) {
            m_lastError = "endDocument error: " + ex.toString();
            throw new SAXException("endDocument error", ex);
        }
    }  // end endDocument()



    /** Start of an element **/
    public void startElement(String namespaceURI, String localName,
                             String rawName, Attributes atts) throws SAXException
    {
        // Text seen before this tag belongs to the enclosing element. Without the flush it would
        // go to the child created by this tag.
        flushValue();
        // Matching uses localName, so namespace prefixes are ignored. Attributes are passed only
        // after the tag is matched, so the new child receives them. The return value of
        // onAttribute is ignored.
        if (m_currentHandler.onBeginTag(localName)) {
            // we let the parser handle ALL attributes...
            if (atts != null) {
                for (int iIndex = 0; iIndex < atts.getLength(); iIndex++)
                {
                    m_currentHandler.onAttribute(atts.getLocalName(iIndex), atts.getValue(iIndex));
                }
            }
        }
        else {
            m_lastError = "XMLParser: startElement: (" + rawName + ") tag not handled properly";
            DebugOutput.println("> " + "XMLParser, startElement(), Unexpected Tag: " + rawName, 1);
            throw new SAXException("Unexpected Tag: " + rawName);
        }

    }  // end startElement(String, String, String, Attributes)




    /** End of an element **/
    public void endElement(String namespaceURI, String localName, String rawName) throws SAXException
    {
        // The flush runs first so an element's text reaches its handler before onEndTag reads the
        // stored value.
        flushValue();
        if ( !m_currentHandler.onEndTag(localName) ) 
        {
            m_lastError = "XMLParser: endElement: " + rawName + " wasn't handled";
            DebugOutput.println("> " + "XMLParser, endElement(), end tag " + rawName + " wasn't handled", 1);
            throw new SAXException ("end tag " + rawName + " wasn't handled");
        }

    }  // end endElement(String, String, String)




    /** Contents of an element, which the parser may deliver in several pieces **/
    public void characters(char[] characters, int start, int length) throws SAXException
    {
        // SAX may split one text run across several calls. Buffering keeps "123" from arriving as
        // "12" and "3".
        m_text.append(characters, start, length);
    }  // end characters(char[], int, int)

    /** Hands the text gathered since the last tag to the handler **/
    private void flushValue() throws SAXException
    {
        // Text made only of whitespace, such as indentation between tags, is dropped. Other text
        // is trimmed at both ends.
        String theValue = m_text.toString();
        m_text.setLength(0);

        // if there is a non-whitespace value - handle it
        if (theValue.trim().length() > 0) 
        try 
        {
            // let the current handler handle the value
            m_currentHandler.onValue(theValue.trim());
        }
        catch ( UnexpectedXMLValueException ex )
        {
            m_lastError = ex.toString();
            // Wrapped because SAX callbacks may only throw SAXException. The cause is kept.
            throw new SAXException("XMLParser: characters: ", ex);
        }
    }  // end flushValue()




    /** White Space in an element **/
    public void ignorableWhitespace(char[] characters, int start, int length) throws SAXException
    {
        // do nothing here...
    }  // end ignorableWhitespace(char[], int, int)





    public void processingInstruction(String target, String data) throws SAXException
    {
        // do nothing here...
    }  // end processingInstruction(String, String)




    /** Setup the locator object **/
    public void setDocumentLocator(Locator locator) 
    {
        m_locator = locator;
    }  // end setDocumentLocator(Locator)




    public void skippedEntity(String name) throws SAXException
    {
        // do nothing here...
    }  // end skippedEntity(String)




    public void startPrefixMapping(String prefix, String uri) throws SAXException
    {
        // do nothing here...
    }  // end startPrefixMapping(String, String)





    public void endPrefixMapping(String prefix) throws SAXException
    {
        // do nothing here...
    }  // end endPrefixMapping(String)





    // **********************************************************
    // HELPERS
    private String verifyFilename(String initFilename)
    {
        File theFile = new File(initFilename);

        if (!theFile.isAbsolute()) {
            // HomePath is prepended with no separator, so it must end with one.
            theFile = new File(Preferences.getValue("HomePath") + initFilename);
        }

        if (theFile.exists()) {
            return theFile.getAbsolutePath();
        } 

        // An empty string means the file does not exist.
        return "";
    } // end verifyFilename(String)


    // MEMBERS
    protected XMLHandler m_currentHandler;
    protected String m_currentDocumentName;
    protected Locator m_locator;
    protected StringBuffer m_text = new StringBuffer();
    protected String m_lastError;
}  // end XMLParser
