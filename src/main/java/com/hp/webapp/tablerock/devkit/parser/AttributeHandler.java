package com.hp.webapp.tablerock.devkit.parser;

import java.util.EmptyStackException;
import java.util.Stack;
import java.util.TreeMap;

/** This is a handler that takes a tree like the following:
 * 
 * <Parent>
 *		<Attributes>
 *			<Attribute>
 *				<Value>testr-1</Value>
 *			</Attribute>
 *			<Size>
 *				<Value>15</Value>
 *			</Size>
 *			<CheckBox>
 *				<Value>Checkbox</Value>
 *			</CheckBox>
 *		</Attributes>
 * </Parent>
 * 
 * and stores each value under the dot-joined names of its enclosing tags
 * below the first one:
 * 
 * 	Attributes.Attribute.Value	testr-1
 * 	Attributes.Size.Value		15
 * 	Attributes.CheckBox.Value	Checkbox
 * 
 * A later value under the same name replaces the earlier one.
 */
public class AttributeHandler extends XMLHandler
{
/** This stores the container for storing the resulted 
 * parsed tree
 */  
	protected TreeMap m_container;
/** This is a helper in the onValue() handler. It stores 
 * the names of the current hierarchical parsed tree like Attribute 
 * or Attributes.Attribute
 */  
	protected Stack	m_nameStack;
/** This is another stack to represent the current tag 
 */ 
	protected Stack m_tagStack;
/** Indicates if the current tag is an ID tag
 */
	protected boolean m_bID;
/**
 * Constructor for the AttributeHandler
 * 
 * @param	container A TreeMap to place the parsed object tree
 */
	public AttributeHandler(TreeMap container)
	{
		super();

		m_container = container;
		m_nameStack = new Stack();
		m_tagStack = new Stack();
		m_bID = false;
	}
/**
 * onBeginTag adds the new tag name to the name stack used for keeping 
 * the tags that are currently parsed, in order to add the correct value.
 * It also adds the tag to the tag stack that is used for discriminating between 
 * other tags below.
 * 
 * @param	tagName String holding the name of the current tag
 * @return	boolean indicating would be returned by the XMLHandler.doStartElement()
 */

	public boolean onBeginTag(String tagName)
	{
		String currentName = null;

		if(m_nameStack.empty())
		{
			// The outermost tag starts the chain. Its own name never reaches m_nameStack, because
			// the tag stack is still empty at that point.
			currentName = tagName;
		}
		else
		{
			// Each name extends the one above it, e.g. Attributes, then Attributes.Size, then
			// Attributes.Size.Value.
			currentName = (String) m_nameStack.peek() + "." + tagName;
		}

		// Only tags below the outermost one get a name entry, so Parent never appears in a key
		// such as Attributes.Size.Value.
		if(!m_tagStack.empty())
		{
			m_nameStack.push(currentName);
		}

		m_tagStack.push(tagName);

		// ID is matched case-insensitively. The flag makes the next onValue rename the parent
		// instead of storing a value.
		if(tagName.compareToIgnoreCase("ID") == 0)
		{
			m_bID = true;
		}

		return true;
	}
/**
 * onEndTag is the handler for the onEndTabs that comes of a tag  
 * in the AttributeHandler, because we have the skip tag handling
 * we don't need to check for different things
 * if the current tag == last tag then pop it of two stacks and return
 * true for the eventhandler.
 * 
 * @param	tagName String holding the name of the current tag
 * @return	boolean indicating would be returned by the XMLHandler.doStartElement()
 */

	public boolean onEndTag(String tagName)
	{
		// Only an end tag that matches the innermost open tag pops anything. Any other end tag
		// returns false and leaves both stacks as they are.
		boolean bReturn = false;
// Pop the currentName off the stack! This is the seperator between the name=value pairs
		if(tagName.equals((String) m_tagStack.peek()))
		{
/* Guard against an empty stack in case an ID tag has changed the
 * order of the pushed names.
 */
			try
			{
				m_nameStack.pop();
				m_tagStack.pop();
			}
			catch (EmptyStackException ex)
			{
			}

			bReturn = true;
		}

		return bReturn;
	}
/**
 * onValue adds the value pair to the parsing tree. If the m_bID tells us
 * that current tag is an ID then since onValue is called one level under we
 * should modify the name below the top of the stack, so that the ID value
 * becomes part of the parent name.
 * 
 * @param	value A String object holding the value from the current tag
 * @return	NONE
 */

	public void onValue(String value) throws UnexpectedXMLValueException
	{
		// An ID value is not stored. It is appended to the parent's name, so its later siblings
		// are keyed by it. Example: Widget/ID 7 turns Widget into Widget.7, and a following
		// Size/Value 15 is stored under Widget.7.Size.Value.
		if(m_bID)
		{
/* Change from:					To:
 * Widget						Widget.[ID VALUE]
 * Widget.ID				 	Widget.ID
 */
			String idName = null;
			String parentName = null;
/* Guard against an empty stack in case an ID tag has changed the
 * order of the pushed names.
 */
			try
			{
				idName = (String) m_nameStack.pop();
			}
			catch (EmptyStackException ex)
			{
				idName = value;
			}

			try
			{
				// With no parent name left, the ID value alone becomes the parent name.
				parentName = (String) m_nameStack.pop() + "." + value;
			}
			catch (EmptyStackException ex)
			{
				parentName = value;
			}

			// Pushed back in the original order, so the ID end tag still pops its own name and the
			// renamed parent stays underneath.
			m_nameStack.push(parentName);
			m_nameStack.push(idName);

			m_bID = false;
		}
		else
		{
			// A value directly inside the outermost tag has no name entry to peek at. In that case
			// peek throws EmptyStackException, which is not caught here.
			m_container.put((String) m_nameStack.peek(), value);
		}
	}
}
