package com.hp.webapp.tablerock.devkit.proxy;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.LogFile;

import java.io.IOException;

/**
 * Java side of the native d4Channel library. Each constructor opens its channel at once and throws
 * if that fails, so no unopened instance is returned. The open methods are public and can be
 * called again after close to reopen.
 */
public class StreamsInterface
{

    //---------------------------------------------
    // Static loading of DLL
    //---------------------------------------------
    static
    {
        // A load failure is only logged, so the class still initializes; native calls then raise
        // UnsatisfiedLinkError, which the open methods turn into errNoLibrary.
        try
        {
            System.loadLibrary("d4Channel");
        }
        catch (UnsatisfiedLinkError ule)
        {
            DebugOutput.println("-------> StreamsInterface: () " + "static load error: d4Channel library not found, " + ule.getMessage(), 1);
            LogFile.msg("-------> StreamsInterface: () " + "static load error: d4Channel library not found, " + ule.getMessage());
        }
        catch (SecurityException se)
        {
            DebugOutput.println("-------> StreamsInterface: () " + "static load error: problem with d4Channel, " + se.getMessage(), 1);
            LogFile.msg("-------> StreamsInterface: () " + "static load error: problem with d4Channel, " + se.getMessage());
        }
    }

    /**
     * Guards close: the native close runs only while this is false.
     */
    private boolean m_isClosed = true;
    private String m_address;
    private String m_serviceName;
    private int    m_channel;
    private int    m_jdPortNum;
    private int    thisChannel;
    
    //---------------------------------------------
    // Constructor
    //---------------------------------------------
    public StreamsInterface(String address, Integer portNum, String service_name) throws IOException
    {
		m_address = address;
		m_serviceName = service_name;
		m_jdPortNum = portNum.intValue();
		m_channel = 0;
		// Set before the native open; if that open fails the constructor throws, so this value is
		// never seen.
		m_isClosed = false;
        
        thisChannel = 0;

		try
		{
		  // Opens by address, port number and service name.
		  openADot4ChannelNetName();
		}
		catch(IOException ioe)
		{
			throw ioe;
		}
	
    }

    //---------------------------------------------
    // Constructor
    //---------------------------------------------
    public StreamsInterface(String address, String service_name) throws IOException
    {
        m_address = address;
		m_serviceName = service_name;
		// Neither -1 is read by the name-based open.
		m_jdPortNum = -1;
		m_channel = -1;
		m_isClosed = false;
        
        thisChannel = 0;
	
		try
		{
		  // Opens by address and service name only.
		  openADot4ChannelName();
		}
		catch(IOException ioe)
		{
			throw ioe;
		}
    }    
    
    //---------------------------------------------
    // Constructor
    //---------------------------------------------
    public StreamsInterface(Integer channelNum, String address) throws IOException
    {
        m_address = address;
		m_serviceName = null;
		m_jdPortNum = -1;
		// Opens by address and channel number; no service name or port is used.
		m_channel = channelNum.intValue();
		m_isClosed = false;
        
        thisChannel = 0;

		try
		{
		  openADot4Channel();
		}
		catch(IOException ioe)
		{
			throw ioe;
		}

    }

    //---------------------------------------------
    // openADot4Channel
    // Open a .4 channel with given address (m_address) and
    // the channel number (m_channel).
    // Throws IOException id any problem is encountered.
    //---------------------------------------------
    public void openADot4Channel() throws IOException
    {
        // Open the channel
        boolean opened = false;
        opened = true;

        try
        {
            // The native result decides the outcome; every path that skips this assignment throws.
            opened = openCDot4Channel(m_channel, m_address);
        }
        catch (UnsatisfiedLinkError ule)
        {
            DebugOutput.println( "-------> StreamsInterface: (" + m_address + ") " + "openADot4Channel error: d4Channel library not found, " + ule.getMessage(), 1);
            // UnsatisfiedLinkError is an Error, not an IOException; it is mapped to errNoLibrary
            // here so callers see a checked failure.
            throw new IOProxyException (ErrorCodesFromProxy.errNoLibrary);
        }
        catch (SecurityException se)
        {
            DebugOutput.println( "-------> StreamsInterface: (" + m_address + ") " + "openADot4Channel error: problem with d4Channel, " + se.getMessage(), 1);
            throw new IOProxyException (ErrorCodesFromProxy.errNoLibrary);
        }

        // Result
        if (!opened)
        {
            // A false result from the native side is reported as errInvalidDevice.
            throw new IOProxyException(ErrorCodesFromProxy.errInvalidDevice);
        }
        m_isClosed = false;
    }

    //---------------------------------------------
    // openADot4ChannelName
    // Open a .4 channel with given address (m_address) and
    // the service name (m_serviceName).
    // Throws IOException id any problem is encountered.
    //---------------------------------------------
    public void openADot4ChannelName() throws IOException
    {
        // Open the channel
        boolean opened = false;
        opened = true;

        try
        {
            // The last argument asks for a blocking open.
            opened = openCDot4ChannelName(m_address, m_serviceName, true);
        }
        catch (UnsatisfiedLinkError ule)
        {
            DebugOutput.println( "-------> StreamsInterface: (" + m_address + ") " + "openADot4Channel error: d4Channel library not found, " + ule.getMessage(), 1);
            throw new IOProxyException (ErrorCodesFromProxy.errNoLibrary);
        }
        catch (SecurityException se)
        {
            DebugOutput.println( "-------> StreamsInterface: (" + m_address + ") " + "openADot4Channel error: problem with d4Channel, " + se.getMessage(), 1);
            throw new IOProxyException (ErrorCodesFromProxy.errNoLibrary);
        }

        // Result
        if (!opened)
        {
            throw new IOProxyException(ErrorCodesFromProxy.errInvalidDevice);
        }
        m_isClosed = false;
    }
    //---------------------------------------------
    // openADot4ChannelNetName
    // Open a .4 channel with given address (m_address),
    // the port number  (m_jdPortNum), the j2d service name (m_serviceName)
    // Throws IOException id any problem is encountered.
    //---------------------------------------------
    public void openADot4ChannelNetName () throws IOException
    {
        // Open the channel
        boolean opened = false;
        opened = true;

        try
        {
            opened = openCDot4ChannelNetName (m_address, m_jdPortNum, m_serviceName, true);
        }
        catch (UnsatisfiedLinkError ule)
        {
            DebugOutput.println( "-------> StreamsInterface: (" + m_address + ") " + "openADot4Channel error: d4Channel library not found, " + ule.getMessage(), 1);
            throw new IOProxyException (ErrorCodesFromProxy.errNoLibrary);
        }
        catch (SecurityException se)
        {
            DebugOutput.println( "-------> StreamsInterface: (" + m_address + ") " + "openADot4Channel error: problem with d4Channel, " + se.getMessage(), 1);
            throw new IOProxyException (ErrorCodesFromProxy.errNoLibrary);
        }

        // Result
        if (!opened)
        {
            throw new IOProxyException(ErrorCodesFromProxy.errInvalidDevice);
        }
        m_isClosed = false;
    }

    //---------------------------------------------
    // native openCDot4Channel
    // Open a .4 channel with given address (m_address) and
    // the channel number (m_channel).
    //---------------------------------------------
    public native boolean openCDot4Channel (int channel, String address);

    //---------------------------------------------
    // native openCDot4ChannelName
    // Open a .4 channel with given address (m_address) and
    // the service name (m_serviceName).
    //---------------------------------------------
    public native boolean openCDot4ChannelName (String address, String serviceName, boolean blocking);

    //---------------------------------------------
    // native openCDot4ChannelNetName
    // Open a .4 channel with given address (m_address) and
    // the port number  (m_jdPortNum), the j2d service name (m_serviceName)
    //---------------------------------------------
    public native boolean openCDot4ChannelNetName (String address, int portNum, String serviceName, boolean blocking);

    //---------------------------------------------
    // close
    // Close the channel.
    // Throws IOException id any problem is encountered.
    //---------------------------------------------
    public void close() throws IOException
    {
        if (!m_isClosed)
        {
            // Starts true so that a missing library or a SecurityException is only logged and the
            // channel is still marked closed.
            boolean didClose = true;
            try
            {
                didClose = closeCDot4Channel();
            }
            catch (UnsatisfiedLinkError ule)
            {
                DebugOutput.println( "-------> StreamsInterface: (" + m_address + ") " + "close error: d4Channel library not found, " + ule.getMessage(), 1);
                LogFile.msg("-------> StreamsInterface: (" + m_address + ") " + "close error: d4Channel library not found, " + ule.getMessage());
            }
            catch (SecurityException se)
            {
                DebugOutput.println(  "-------> StreamsInterface: (" + m_address + ") " + "close error: problem with d4Channel, " + se.getMessage(), 1);
                LogFile.msg("-------> StreamsInterface: (" + m_address + ") " + "close error: problem with d4Channel, " + se.getMessage());
            }

            // On native failure m_isClosed stays false, so close can be called again.
            if (!didClose)
            {
                throw new IOException ("-------> StreamsInterface: (" + m_address + ") " + "Failed to close channel!");
            }
            // Later calls to close do nothing until an open method runs again.
            m_isClosed = true;
        }
    }

    //---------------------------------------------
    // native closeCDot4Channel
    // Close the channel.
    //---------------------------------------------
    public native boolean closeCDot4Channel();

    //---------------------------------------------
    // native read
    // Read bytes from channel.
    //---------------------------------------------
    public native int read(byte[] buffer);

    //---------------------------------------------
    // native writeOneByte
    // Write a byte to the channel.
    //---------------------------------------------
    public native boolean writeOneByte(int value);

    //---------------------------------------------
    // native writeByteArray
    // Write a byte array to the channel.
    //---------------------------------------------
    public native boolean writeByteArray(byte[] data);

    //---------------------------------------------
    // native available
    // Return the size of content available from the channel
    //---------------------------------------------
    public native int available();
    
    //---------------------------------------------
    // native setTimeout
    // Set time out for the reading.
    //---------------------------------------------
    public native void setTimeout(int timeout);
}
