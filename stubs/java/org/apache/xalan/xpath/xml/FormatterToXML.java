/*
 * Stand-in for Xalan 1's org.apache.xalan.xpath.xml.FormatterToXML, which no
 * registry serves. Only the members XMLGenerator.getXMLFile() calls; the XML
 * text is written by the JDK's javax.xml.transform.
 */
package org.apache.xalan.xpath.xml;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

public class FormatterToXML
{
    private final Writer m_writer;
    private final StringWriter m_buffer = new StringWriter();

    public FormatterToXML(OutputStream out)
    {
        m_writer = new OutputStreamWriter(out, StandardCharsets.UTF_8);
    }

    /** Formats the node and everything under it as XML text into the buffer. */
    void format(Node node) throws TransformerException
    {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty("encoding", "UTF-8");
        transformer.transform(new DOMSource(node), new StreamResult(m_buffer));
    }

    /** Hands the formatted text on to the writer. */
    public void flush() throws java.io.IOException
    {
        m_writer.write(m_buffer.toString());
        m_buffer.getBuffer().setLength(0);
    }

    /** Flushes the writer into the output stream. */
    public void flushWriter() throws java.io.IOException
    {
        m_writer.flush();
    }
}
