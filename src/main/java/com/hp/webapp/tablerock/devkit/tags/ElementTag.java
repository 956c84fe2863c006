package com.hp.webapp.tablerock.devkit.tags;

import com.hp.webapp.tablerock.devkit.IwebAppContainer;
import com.hp.webapp.tablerock.devkit.LogFile;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Class implements behavior for tag handling all Elements, or objects
 * directly derived from the Element interface.
 */

public class ElementTag extends TagSupport 
{

    protected String m_container = null;
    protected String m_elemName = null;
    protected String m_className = null;

    /**
     * Cleanup after we're done with this tag.
     **/
    public void release()
    {
        m_container = null;
        m_elemName = null;
        m_className = null;
        super.release();
    }

    /**
     * This writes out the string value of the element to the output
     * stream. It also adds the element to the page if the id is set
     * @return SKIP_BODY
     **/
    public int doStartTag() throws JspException
    {
        // Looks in the container named by container first, then in the nearest enclosing
        // ContainerTag.
        boolean bFound = false;

        try
        {
            if (m_container != null)
            {
                IwebAppContainer theContainer = (IwebAppContainer)pageContext.findAttribute(m_container);
                if (theContainer != null)
                {
                    // Also false when the named container lacks the element, so the enclosing
                    // tag's container is searched as well.
                    bFound = checkElement(theContainer);
                }
            }

            if (!bFound)
            {
                ContainerTag theTag = (ContainerTag)TagSupport.findAncestorWithClass(this, Class.forName("com.hp.webapp.tablerock.devkit.tags.ContainerTag"));
                IwebAppContainer theContainer = (theTag == null) ? null : theTag.getContainer();
                if (theContainer != null)
                {
                    // If the element is not found here either, nothing is written and no error is
                    // raised.
                    checkElement(theContainer);
                }
            }
        }
        catch (Exception ex)
        {
            System.out.println("ElementTag::doStartTag: " + ex.toString());
            LogFile.msg("ElementTag::doStartTag: " + ex.toString());
        } 

        // The body is never evaluated.
        return SKIP_BODY;
    }

    /**
     * Set the name used to look up the container in the page context.
     *
     * @param container - name the IwebAppContainer is referenced by
     **/
    public void setContainer(String container)
    {
        m_container = container;
    }

    /**
     * Set the name used to look up the element in its container.
     *
     * @param elemName - Element container's key
     **/
    public void setElemName(String elemName)
    {
        m_elemName = elemName;
    }

    public void setClassName(String className)
    {
        m_className = className;
    }

    /** Generalize the common code to check for the element tag name and
     * output the string value of whatever is found there.
     *
     * @param theContainer - IwebAppContainer
     * @return boolean - true: If found and written.
     *                 - false: If not found.
     */
    protected boolean checkElement(IwebAppContainer theContainer)
    {
        boolean bReturn = false;

        // get the element
        Object theElement = theContainer.getElement(m_elemName);
        if (theElement != null)
        {
            bReturn = true;
            try
            {
                JspWriter out = pageContext.getOut();
                // The element is written using toString.
                out.write(theElement.toString());
            }
            catch(Exception ex)
            {
                System.out.println("ElementTag::checkElement: " + ex.toString());
                LogFile.msg("ElementTag::checkElement: " + ex.toString());
            }

            // This still runs after a failed write, so the element counts as found and is stored
            // under id. A missing element leaves any earlier id attribute unchanged.
            if (id != null)
            {
                pageContext.setAttribute(id, theElement);
            }
        }
        return bReturn;
    }

}
