/*
 * Holds the string keys under which options are stored in the database, covering telnet, VNC, RDP
 * and browser launching plus login, HTTP and HTTPS port and migration settings.
 * BROWSER_USE_DEFAULT and BROWSER_APPLICATION are the keys BrowserHelper reads to choose between
 * the system default browser and a named executable. The port defaults appear both as strings and
 * as ints with matching values, 80 and 443, so changing one of a pair means changing its partner.
 */
package com.valtarex.avworks.services;

public interface CommonDatabasePropertyKeys
{

	public static final String TELNET_IP = "TELNET_IP";

	public static final String TELNET_PORT = "TELNET_PORT";
	
	public static final String TELNET_USE_DEFAULT = "TELNET_USE_DEFAULT";

	public static final String TELNET_SHOW_LOGIN_WINDOW = "TELNET_SHOW_LOGIN_WINDOW";

	public static final String TELNET_APPLICATION = "TELNET_APPLICATION";

	public static final String TELNET_APPLICATION_ARGS = "TELNET_APPLICATION_ARGS";

	public static final String TELNET_LAUNCH_IN_WINDOW = "TELNET_LAUNCH_IN_WINDOW";

	public static final String TELNET_USE_BUILTIN = "TELNET_USE_BUILTIN";

	/**
	 * true, which is also the value assumed when the option is unset, selects the system browser;
	 * false makes BrowserHelper run the executable stored under BROWSER_APPLICATION.
	 */
	public static final String BROWSER_USE_DEFAULT = "BROWSER_USE_DEFAULT";

	/**
	 * Path of the browser executable, which is also copied into the avct.browser.path system
	 * property when the default browser is off.
	 */
	public static final String BROWSER_APPLICATION = "BROWSER_APPLICATION";

	public static final String BROWSER_URL = "BROWSER_URL";

	public static final String CREDENTIALS_CACHED = "CREDENTIALS_CACHED";

	/**
	 * The stored key text, LOGIN_TIMEOUT, differs from the constant's name.
	 */
	public static final String LOGIN_TIMEOUT_KEY = "LOGIN_TIMEOUT";

	public static final String VNC_IP = "VNC_IP";

	public static final String VNC_PORT = "VNC_PORT";

	public static final String VNC_USE_DEFAULT = "VNC_USE_DEFAULT";

	public static final String VNC_SHOW_LOGIN_WINDOW = "VNC_SHOW_LOGIN_WINDOW";

	public static final String VNC_APPLICATION = "VNC_APPLICATION";

	public static final String VNC_APPLICATION_ARGS = "VNC_APPLICATION_ARGS";

	public static final String VNC_LAUNCH_IN_WINDOW = "VNC_LAUNCH_IN_WINDOW";

	public static final String RDP_IP = "RDP_IP";

	public static final String RDP_PORT = "RDP_PORT";

	public static final String RDP_USE_DEFAULT = "RDP_USE_DEFAULT";

	public static final String RDP_SHOW_LOGIN_WINDOW = "RDP_SHOW_LOGIN_WINDOW";

	public static final String RDP_APPLICATION = "RDP_APPLICATION";

	public static final String RDP_APPLICATION_ARGS = "RDP_APPLICATION_ARGS";

	public static final String RDP_LAUNCH_IN_WINDOW = "RDP_LAUNCH_IN_WINDOW";


	public static final String HTTP_PORT = "HTTP_PORT";

	public static final String HTTPS_PORT = "HTTPS_PORT";

	/**
	 * The same value as DEFAULT_HTTP_PORT_I, in string form.
	 */
	public static final String DEFAULT_HTTP_PORT = "80";

	/**
	 * The same value as DEFAULT_HTTPS_PORT_I, in string form.
	 */
	public static final String DEFAULT_HTTPS_PORT = "443";

	public static final int DEFAULT_HTTP_PORT_I = 80;

	public static final int DEFAULT_HTTPS_PORT_I = 443;

	/**
	 * Unlike the other keys, this key text is mixed case.
	 */
	public static final String MIGRATION_STATE = "MigrationState";

	/**
	 * Int codes stored under MIGRATION_STATE, numbered 1 to 4 in the order upgraded, verified,
	 * notified, done.
	 */
	public static final int MIGRATION_STATE_UPGRADED = 1;

	public static final int MIGRATION_STATE_VERIFIED = 2;

	public static final int MIGRATION_STATE_NOTIFIED = 3;

	public static final int MIGRATION_STATE_DONE = 4;

}
