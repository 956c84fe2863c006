/*
 * Stand-in for JDK 8's com.sun.net.ssl.internal.ssl.Provider, gone from JDK 17.
 * It carries the JSSE provider's name, so Security.addProvider(new Provider())
 * finds that name already installed and changes nothing.
 */
package com.sun.net.ssl.internal.ssl;

public final class Provider extends java.security.Provider
{
    public Provider()
    {
        super("SunJSSE", "17", "Stand-in for the JSSE provider");
    }
}
