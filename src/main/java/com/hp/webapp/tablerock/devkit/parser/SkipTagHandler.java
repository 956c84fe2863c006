package com.hp.webapp.tablerock.devkit.parser;

/**
 *
 * The SkipTagHandler class is the XMLHandler that processes
 * XML elements for skipping one <tag> ... </tag> group.
 */
public class SkipTagHandler extends XMLHandler
{
    /**
     * Stays true until the skipped tag's end tag arrives. After that, every call returns false.
     */
    protected boolean m_bReturnValue = true;
    protected String m_tagValue;

    /**
     * Construct the SkipTagHandler with the specified
     * tag.
     * \param tagValue String of the tag to skip
	 */
    public SkipTagHandler(String tagValue)
    {
        m_tagValue = tagValue;
    }

    /**
     * At the end of a tag, stop consuming tags once
     * the skipped tag is closed.
     * \param tagName String name of the tag being ended
     * \return Boolean whether to keep this tag
     * \see XMLHandler#onEndTag
     */
    public boolean onEndTag(String tagName)
    {
        // The comparison is exact and case-sensitive, and the first end tag with this name ends
        // the skip.
        if (tagName.equals( m_tagValue ) )
        {
            m_bReturnValue = false;
        }

        return m_bReturnValue;
    }

    /**
     * Attributes are claimed only while skipping is still on.
     */
    public boolean onAttribute(String attrName, String value)
    {
        return m_bReturnValue;
    }
    /**
     * At a start tag, keep the tag while still inside
     * the skipped group.
     * \param tagName String name of the tag being started
     * \return Boolean whether to keep this tag
     * \see XMLHandler#onBeginTag
     */
    public boolean onBeginTag(String tagName)
    {
        return m_bReturnValue;
    }

}
