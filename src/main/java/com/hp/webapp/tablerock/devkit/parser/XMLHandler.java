package com.hp.webapp.tablerock.devkit.parser;

/**
 * Base of a chain of handlers. Each event goes on to m_currentHandler, the active child, if there
 * is one. Subclasses match their own tags and fall back to these methods, so the chain depth
 * follows the element nesting.
 */
public class XMLHandler 
{
    public XMLHandler()
    {
        // Subclasses set the child, for example ValueListHandler at each Value begin tag.
        m_currentHandler = null;
    }


    /** Method to pass tag-begin info to a child handler and get its reply.
        Note: we don't care what the class type of this object is - we just
        want to get the reply. **/
    public boolean childBeginTag(String tagName)
    {
        boolean bReturn = false;

        // pass the tag to the current child handler
        if (null != m_currentHandler)
            bReturn = m_currentHandler.onBeginTag(tagName);

        return bReturn;
    }  // end childBeginTag(String)



    /** Method called when this object's tag is encountered.  Returns true
        if our handler was 'matched' by this tag. **/
    public boolean onBeginTag(String tagName)
    {
        // With no child, every tag is reported unmatched and the parser throws. A bare XMLHandler
        // therefore cannot serve as the root.
        return childBeginTag(tagName);
    }  // end onBeginTag(String)






    /** Method to pass end-tag info to a child handler and get its reply. **/
    public boolean childEndTag(String tagName)
    {
        boolean bReturn = false;

        // pass the end tag to the current child handler
        if (null != m_currentHandler)
            bReturn = m_currentHandler.onEndTag(tagName);

        return bReturn;
    }  // end childEndTag(String)



    /** Method called when this object's end-tag is encountered.  Returns true
        if our handler was 'matched' by this tag. **/
    public boolean onEndTag(String tagName)
    {
        // Returning false makes the parser treat the end tag as unhandled and stop.
        return childEndTag(tagName);
    }  // end onEndTag(String)






    /** Method called when there is a value to be handled. It is up to
        the current handling object to determine if its tag is the correct
        owner of the characters.  By default the value is passed on to the
        current child handler. **/
    public void onValue(String value) throws UnexpectedXMLValueException
    {
        // let our child Handler at the value, if one exists
        if (null != m_currentHandler)
            m_currentHandler.onValue(value);

    }  // end onValue(String)







    /** Method called when there is an attribute provided in a tag.
        If the current handler 'allows' attributes for the current
        tag, it should return true - else it handles/ignores the
        attribute and it's value and returns false. **/
    protected boolean childAttribute(String attrName, String value) 
    {
        // Returns false when there is no child, so the attribute is dropped.
        boolean bReturn = false;

        // let our child Handler at the attribute, if one exists
        if (null != m_currentHandler)
            bReturn = m_currentHandler.onAttribute(attrName, value);

        return bReturn;
    }  // end childAttribute(String, String)




    /** Method called when there is an attribute provided in a tag.
        If the current handler 'allows' attributes for the current
        tag, it should return true - else it handles/ignores the
        attribute and it's value and returns false. **/
    public boolean onAttribute(String attrName, String value) 
    {
        return childAttribute(attrName, value);
    }  // end onAttribute(String, String)






    /** Method called when the document is opened. **/
    protected void childDocumentStart(String documentName)
    {
        if (null != m_currentHandler)
            m_currentHandler.onDocumentStart(documentName);

    }  // end childDocumentStart(String)



    /** Method called when the document is opened. **/
    public void onDocumentStart(String documentName)
    {
        childDocumentStart(documentName);

    }  // end onDocumentStart(String)





    /** Method called when the document is closed. **/
    protected void childDocumentEnd()
    {
        if (null != m_currentHandler)
            m_currentHandler.onDocumentEnd();

    }  // end childDocumentEnd()


    /** Method called when the document is closed. **/
    public void onDocumentEnd()
    {
        childDocumentEnd();

    }  // end onDocumentEnd()



    /** returns any stored value - default is null **/
    public Object getValue()
    {
        // Handlers that hold a result override this. ValueListHandler reads it at each Value end
        // tag.
        return null;
    }


    // **************************************************************
    // MEMBERS
    protected XMLHandler m_currentHandler;

}  // end XMLHandler
