package com.hp.webapp.tablerock.devkit.pml;

/**
 * Connection settings for one SNMP host: host, port, community, and the SNMP v3 user parameters.
 */
public class SNMPPreferences
{
	private String m_host;
	private int m_port;
	private String m_community;
	
	// Parameters for SNMP v3
	private String m_user;
	private String m_authPassword;
	private String m_privPassword;
	private String m_contextName;
	/**
	 * setSNMPVersion stores 0 for anything outside 1..3, so 0 is both the default and the
	 * out-of-range value.
	 */
	private int m_SNMPVersion = 0;	// 0 is default for SNMPVersion
	private String m_socketType;
	private boolean m_useAuthentication;
	private boolean m_usePrivacy;
	private boolean m_snmpV3Needed;
	
	private int m_protocol;
	
	/**
	 * These are instance fields, not static, so each object holds its own copy.
	 */
	public final int DEFAULT_PORT = 161;
	public final String DEFAULT_COMMUNITY = "public";
	public final String DEFAULT_SOCKETTYPE = "Standard";
	public final boolean DEFAULT_USEAUTH = true;
	public final int DEFAULT_PROTOCOL = 0;
	public final boolean DEFAULT_USEPRIV = false;

	/**
	 * User/password form: community stays null, authentication is on with protocol 0, and privacy
	 * is off.
	 */
	public SNMPPreferences(String host, int port, String user, String password)
	{
		m_host = host;
		m_port = port;
		m_user = user;
		m_authPassword = password;
    	m_socketType = DEFAULT_SOCKETTYPE;
    	m_protocol = DEFAULT_PROTOCOL;
    	m_useAuthentication = DEFAULT_USEAUTH;
    	m_usePrivacy = DEFAULT_USEPRIV;
	}
	
	/**
	 * Unlike the user/password constructor, this leaves authentication and privacy false and the
	 * protocol 0.
	 */
	public SNMPPreferences(String host, int port, String community)
	{
		m_host = host;
		m_port = port;
		m_community = community;
    	m_socketType = DEFAULT_SOCKETTYPE;		
	}

	/**
	 * Falls back to port 161 and community "public".
	 */
	public SNMPPreferences(String host)
	{
		m_host = host;
		m_port = DEFAULT_PORT;
		m_community = DEFAULT_COMMUNITY;
    	m_socketType = DEFAULT_SOCKETTYPE;		
	}

	public void setSNMPVersion(int version)
	{
		// For example, 4 or -1 both store 0.
		if(version < 1 || version > 3)
		{
			// Default it
			m_SNMPVersion = 0;
		}
		else
		{
			m_SNMPVersion = version;
		}
	}
	
	public int getSNMPVersion()
	{
		return m_SNMPVersion;
	}
	
	public void setHost(String host)
	{
		m_host = host;
	}

	public String getHost()
	{
		return m_host;
	}
	
	public void setSocketType(String socketType)
	{
		m_socketType = socketType;
	}

	public String getSocketType()
	{
		return m_socketType;
	}
	
	public void setPort(int port)
	{
		m_port = port;
	}

	public int getPort()
	{
		return m_port;
	}
	
	public void setCommunity(String community)
	{
		m_community = community;
	}

	public  String getCommunity()
	{
		return m_community;
	}

    /**
     * @param user  the user name
     */
    public void setUser(String user)
    {
    	m_user = user;
    }

    /**
     * @return the user name
     */
    public String getUser()
    {
    	return m_user;
    }

	/**
     * This method returns the password to be used when encrypting 
   	 * information to be sent to the device,
     * @return the password
     */
    public String getAuthPassword() {
    	return m_authPassword;
    }
    
    /**
     * This method sets the password to be used when encrypting 
   	 * information to be sent to the device,
     * @param password the desired password
     */
    public void setAuthPassword(String password) {
    	this.m_authPassword = password;
    }

	public void setUseAuthentication(boolean useAuthentication)
	{
		m_useAuthentication = useAuthentication;
	}
	
	public  boolean getUseAuthentication()
	{
		return m_useAuthentication;
	}
	
	public void setUsePrivacy(boolean usePriv)
	{
		m_usePrivacy = usePriv;
	}
	
	public boolean getUsePrivacy()
	{
		return m_usePrivacy;
	}	
	/**
     * This method sets the password to be used when encrypting 
   	 * information to be sent to the device,
	 * @param password
	 */
    public void setPrivacyPassword(String password)
	{
    	m_privPassword = password;		
	}
    
    /**
     * This method returns the password to be used when encrypting
   	 * information to be sent to the device,
     * @return the password
     */
    public String getPrivacyPassword()
	{
		return m_privPassword;		
	}
    
    public String getContextName()
	{
		return m_contextName;		
	}	
    
    /**
     * @param contextName
     */
    public void setContextName(String contextName)
	{
		m_contextName = contextName;		
	}
	
    public void setAuthentProtocol(int protocol)
	{
    	// Only 1 is kept; any other value, e.g. 2, is stored as 0.
    	if (protocol == 1)
    		m_protocol = 1;
    	else
    		m_protocol = 0;
	}
    
	public int  getAuthentProtocol()
	{
		return m_protocol;
	}
		
	/**
	 * This flag is independent of m_SNMPVersion; setting one never changes the other.
	 */
	public boolean getUseSNMPv3()
	{
		return m_snmpV3Needed;
	}
	
	public void setUseSNMPv3(boolean useSNMPv3)
	{
		m_snmpV3Needed = useSNMPv3;
	}

}
