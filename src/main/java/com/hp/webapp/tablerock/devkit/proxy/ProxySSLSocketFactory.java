package com.hp.webapp.tablerock.devkit.proxy;

import javax.net.ssl.SSLSocketFactory;

/**
 * The SSL socket factory that the proxy opens secure device sockets with.
 */
public class ProxySSLSocketFactory
{
    public static SSLSocketFactory getDefault()
    {
        return (SSLSocketFactory) SSLSocketFactory.getDefault();
    }
}
