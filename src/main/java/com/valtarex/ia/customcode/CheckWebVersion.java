/*
 * Checks whether a newer release than the one being installed is published remotely, and reports
 * the verdict through installer variables. install reads the local version from $FULL_VERSION$ and
 * reads lines from a remote text file through java.net.URL. It parses both strings with Version
 * and compares them field by field (major, minor, release, then build), stopping at the first
 * field that differs. The verdict goes into $UPDATE_AVAIL$ as NEWER, OLDER, SAME or
 * WebVersionCompareFailed. error prints console messages for failure codes, and main runs the same
 * comparison against a fixed local version, printing instead of setting variables.
 */
package com.valtarex.ia.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

public class CheckWebVersion extends CustomCodeAction {
	
	/**
	 * Read once before the remote file is opened, so the same local value is used for every remote
	 * line examined.
	 */
	private static final String THIS_VERSION_VAR = "$FULL_VERSION$";
	private static final String WEBUPDATE_VERSION_VAR = "$WEBUPDATE_VERSION$";
	/**
	 * Holds the verdict from the local install's point of view. NEWER means the remote version is
	 * higher, OLDER means it is lower, and SAME means all four fields match.
	 * WebVersionCompareFailed covers null, field-count, comparison-error and I/O failures.
	 */
	private static final String UPDATE_AVAIL_VAR = "$UPDATE_AVAIL$";
	/**
	 * Written only from the IOException handler, as "Error: " followed by the exception's
	 * toString().
	 */
	private static final String CHECK_WEB_ERROR_VAR = "$CHECK_WEB_ERROR$";
	
	//Compare Values;
	//GREATER gets returned if 'this' is greater than 'that'.
	private static final int GREATER = 1;
	private static final int LESS = -1;
	private static final int EQUAL = 0;
	
	//Error Codes for this version.
	private static final int ERROR_CODES_BEGIN = 99;
	/**
	 * Codes come in pairs: even codes refer to the local version and odd codes to the remote one.
	 * A compare result is routed to error only when it is strictly greater than ERROR_CODES_BEGIN
	 * (99), so every code here has to stay above 99.
	 */
	private static final int ERROR_THIS_MAJOR = 100;
	private static final int ERROR_THAT_MAJOR = 101;
	private static final int ERROR_THIS_MINOR = 102;
	private static final int ERROR_THAT_MINOR = 103;
	private static final int ERROR_THIS_RELEASE_SYMBOL = 104;
	private static final int ERROR_THAT_RELEASE_SYMBOL = 105;
	
	private static final int ERROR_THIS_RELEASE_FORMAT = 112;
	private static final int ERROR_THAT_RELEASE_FORMAT = 113;
	private static final int ERROR_THIS_BUILD = 114;
	private static final int ERROR_THAT_BUILD = 115;
	/**
	 * These four are raised by install and main themselves rather than returned by a Version
	 * comparison: 116 and 117 for the null check, 118 and 119 for the field-count check.
	 */
	private static final int ERROR_NULL_THIS_VERSION_STRING = 116;
	private static final int ERROR_NULL_THAT_VERSION_STRING = 117;
	private static final int ERROR_THIS_VERSION_FORMAT = 118;
	private static final int ERROR_THAT_VERSION_FORMAT = 119;
	
	public void install(InstallerProxy ip) throws InstallException {
		
		try
		{
			String thisVersion = ip.substitute(THIS_VERSION_VAR);
			// A failure to open or read the remote stream is an IOException. It lands in the catch
			// block below, which records the failure in variables and returns normally instead of
			// throwing.
			InputStream in = (new URL("ftp://ftp.vendor.example/public/product-upgrades/AutoView1000_2000R/AVWorks/version.txt")).openStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			String line = null;
			// Every branch that reaches a verdict returns, so normally only the first line is
			// compared. The loop moves to a further line only when a compare result matches none
			// of the branches below. An empty remote file leaves both $WEBUPDATE_VERSION$ and
			// $UPDATE_AVAIL$ unset by this method.
			while((line = reader.readLine()) != null)
			{
				// Published before any validation, so it holds the raw remote text even when the
				// comparison later fails.
				ip.setVariable(WEBUPDATE_VERSION_VAR, line);
				String webUpdateVersion = line;
				
 				//Check For Nulls
				if(thisVersion == null || webUpdateVersion == null)
				{
					if(thisVersion == null)
					{
						error(ERROR_NULL_THIS_VERSION_STRING);
						ip.setVariable(UPDATE_AVAIL_VAR, "WebVersionCompareFailed");
					}
					if(webUpdateVersion == null)
					{
						error(ERROR_NULL_THAT_VERSION_STRING);
						ip.setVariable(UPDATE_AVAIL_VAR, "WebVersionCompareFailed");
					}
					return;
				}
				Version thisVer = new Version(thisVersion);
				Version webUpdateVer = new Version(webUpdateVersion);
				// Both strings must yield exactly four fields. Each side is tested separately, so
				// a bad string on either side gets its own console message before the method
				// returns with WebVersionCompareFailed.
				if(thisVer.numOfFields() != 4 || webUpdateVer.numOfFields() != 4)
				{
					if(thisVer.numOfFields() != 4)
					{
						error(ERROR_THIS_VERSION_FORMAT);
						ip.setVariable(UPDATE_AVAIL_VAR, "WebVersionCompareFailed");
					}
					if(webUpdateVer.numOfFields() != 4)
					{
						error(ERROR_THAT_VERSION_FORMAT);
						ip.setVariable(UPDATE_AVAIL_VAR, "WebVersionCompareFailed");
					}
					return;
				}
				
				// Fields are compared in order of significance, and a lower field is consulted
				// only when every higher one is EQUAL. For example, EQUAL major followed by LESS
				// minor yields NEWER without looking at release or build.
				int result = thisVer.compareMajorTo(webUpdateVer);
				// LESS means this install is lower than the web version, so an update is newer.
				if(result == LESS)
				{
					ip.setVariable(UPDATE_AVAIL_VAR, "NEWER");
					return;
				}
				else if(result == GREATER)
				{
					ip.setVariable(UPDATE_AVAIL_VAR, "OLDER");
					return;
				}
				
				else if(result == EQUAL)
				{
					result = thisVer.compareMinorTo(webUpdateVer);
					if(result == LESS)
					{
						ip.setVariable(UPDATE_AVAIL_VAR, "NEWER");
						return;
					}
					else if(result == GREATER)
					{
						ip.setVariable(UPDATE_AVAIL_VAR, "OLDER");
						return;
					}
					
					else if(result == EQUAL)
					{
						result = thisVer.compareReleaseTo(webUpdateVer);
						if(result == LESS)
						{
							ip.setVariable(UPDATE_AVAIL_VAR, "NEWER");
							return;
						}
						else if(result == GREATER)
						{
							ip.setVariable(UPDATE_AVAIL_VAR, "OLDER");
							return;
						}
						else if(result == EQUAL)
						{
							result = thisVer.compareBuildTo(webUpdateVer);
							if(result == LESS)
							{
								ip.setVariable(UPDATE_AVAIL_VAR, "NEWER");
								return;
							}
							else if(result == GREATER)
							{
								ip.setVariable(UPDATE_AVAIL_VAR, "OLDER");
								return;
							}
							else if(result == EQUAL)
							{
								ip.setVariable(UPDATE_AVAIL_VAR, "SAME");
								return;
							}
							else if(result >  ERROR_CODES_BEGIN)
							{
								// A failure code at any level ends the comparison: its message is
								// printed and the verdict becomes WebVersionCompareFailed.
								error(result);
								ip.setVariable(UPDATE_AVAIL_VAR, "WebVersionCompareFailed");
								return;
							}
						}
						else if(result >  ERROR_CODES_BEGIN)
						{
							error(result);
							ip.setVariable(UPDATE_AVAIL_VAR, "WebVersionCompareFailed");
							return;
						}
					}
					else if(result >  ERROR_CODES_BEGIN)
					{
						error(result);
						ip.setVariable(UPDATE_AVAIL_VAR, "WebVersionCompareFailed");
						return;
					}
				}
				else if(result >  ERROR_CODES_BEGIN)
				{
					error(result);
					ip.setVariable(UPDATE_AVAIL_VAR, "WebVersionCompareFailed");
					return;
				}
			} 
		} 
		catch(IOException e) 
		{
			// $UPDATE_AVAIL$ still receives the failure value here, so it carries a verdict in the
			// I/O error case as well as in the parse cases.
			String errorText = e.toString();
			ip.setVariable(UPDATE_AVAIL_VAR, "WebVersionCompareFailed");
			ip.setVariable(CHECK_WEB_ERROR_VAR, "Error: "+errorText);
		}
	}

	public void uninstall(UninstallerProxy up) throws InstallException
	{
	}
		
	public String getInstallStatusMessage()
	{		
		return "";
	}

	public String getUninstallStatusMessage()
	{
		return "";
	}
	
	/**
	 * Prints one console line for each known code. A code with no case, such as 99 or 106, prints
	 * nothing.
	 */
	public static void error(int errorCode)
	{
		switch(errorCode)
		{
			case ERROR_THIS_MAJOR:
				System.out.println("ERROR: Invalid Major Symbol in 'this' Version");
				break;
			
			case ERROR_THAT_MAJOR:
				System.out.println("ERROR: Invalid Major symbol in WebUpdate Version");
				break;
			
			case ERROR_THIS_MINOR:
				System.out.println("ERROR: Invalid Minor Symbol in 'this' Version");
				break;
			
			case ERROR_THAT_MINOR:
				System.out.println("ERROR: Invalid Minor Symbol in WebUpdate Version");
				break;
				
			case ERROR_THIS_RELEASE_SYMBOL:
				System.out.println("ERROR: Invalid Internal Release Symbol in 'this' Version");
				break;
				
			case ERROR_THAT_RELEASE_SYMBOL:
				System.out.println("ERROR: Invalid Internal Release Symbol in WebUpdate Version");
				break;
				
			case ERROR_THIS_RELEASE_FORMAT:
				System.out.println("ERROR: Invalid Internal Release Format in 'this' Version");
				break;
				
			case ERROR_THAT_RELEASE_FORMAT:
				System.out.println("ERROR: Invalid Internal Release Format in WebUpdate Version");
				break;
				
			case ERROR_THIS_BUILD:
				System.out.println("ERROR: Invalid Build Symbol in 'this' Version");
				break;
				
			case ERROR_THAT_BUILD:
				System.out.println("ERROR: Invalid Build Symbol in WebUpdate Version");
				break;
				
			case ERROR_NULL_THIS_VERSION_STRING:
				System.out.println("ERROR: 'this' Version String = null");
				break;
				
			case ERROR_NULL_THAT_VERSION_STRING:
				System.out.println("ERROR: WebUpdate Version String = null");
				break;
				
			case ERROR_THIS_VERSION_FORMAT:
				System.out.println("ERROR: Invalid Format in 'this' Version String");
				break;
				
			case ERROR_THAT_VERSION_FORMAT:
				System.out.println("ERROR: Invalid Format in WebUpdate Version String");
				break;
		}
	}
		
	/**
	 * Console harness: performs the same remote read and field-by-field comparison against the
	 * fixed local string "1.2.A.0". It prints the two versions, the verdict and any error message
	 * instead of setting installer variables, and prints the exception text on I/O failure.
	 */
	public static void main(String[] args)
	{
		try {
			String thisVersion = new String("1.2.A.0");
			InputStream in = (new URL("ftp://ftp.vendor.example/public/product-upgrades/AutoView1000_2000R/AVWorks/version.txt")).openStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			String line = null;
			while((line = reader.readLine()) != null)
			{
				String webUpdateVersion = line;
				System.out.println("This Version = "+thisVersion);
				System.out.println("WebUpdate Version = "+webUpdateVersion);
				
				//Check For Nulls
				if(thisVersion == null || webUpdateVersion == null)
				{
					if(thisVersion == null)
						error(ERROR_NULL_THIS_VERSION_STRING);
					if(webUpdateVersion == null)
						error(ERROR_NULL_THAT_VERSION_STRING);
					return;
				}
				Version thisVer = new Version(thisVersion);
				Version webUpdateVer = new Version(webUpdateVersion);
				if(thisVer.numOfFields() != 4 || webUpdateVer.numOfFields() != 4)
				{
					if(thisVer.numOfFields() != 4)
						error(ERROR_THIS_VERSION_FORMAT);
					if(webUpdateVer.numOfFields() != 4)
						error(ERROR_THAT_VERSION_FORMAT);
					return;
				}
				// Same orientation as install: LESS is reported as a newer remote version and
				// GREATER as no update available.
				int result = thisVer.compareMajorTo(webUpdateVer);
				if(result == LESS)
				{
					System.out.println("A Newer WebUpdate Version is Available");
					return;
				}
				else if(result == GREATER)
				{
					System.out.println("NO WebUpdates Available.");
					return;
				}
				else if(result == EQUAL)
				{
					result = thisVer.compareMinorTo(webUpdateVer);
					if(result == LESS)
					{
						System.out.println("A Newer WebUpdate Version is Available");
						return;
					}
					else if(result == GREATER)
					{
						System.out.println("No WebUpdates Available");
						return;
					}
					else if(result == EQUAL)
					{
						result = thisVer.compareReleaseTo(webUpdateVer);
						if(result == LESS)
						{
							System.out.println("A Newer WebUpdate Version is Available");
							return;
						}
						else if(result == GREATER)
						{
							System.out.println("No WebUpdates Available");
							return;
						}
						else if(result == EQUAL)
						{
							result = thisVer.compareBuildTo(webUpdateVer);
							if(result == LESS)
							{
								System.out.println("A Newer WebUpdate Version is Available");
								return;
							}
							else if(result == GREATER)
							{
								System.out.println("No WebUpdates Available");
								return;
							}
							else if(result == EQUAL)
							{
								System.out.println("This Version is Current.");
								return;
							}
							else if(result >  ERROR_CODES_BEGIN)
							{
								error(result);
								return;
							}
						}
						else if(result >  ERROR_CODES_BEGIN)
						{
							error(result);
							return;
						}
					}
					else if(result >  ERROR_CODES_BEGIN)
					{
						error(result);
						return;
					}
				}
				else if(result >  ERROR_CODES_BEGIN)
				{
					error(result);
					return;
				}
			} 
		} 
		catch(IOException e) 
		{
			String errorText = e.toString();
			System.out.println("Error: "+errorText);
			System.out.println("Return Error to InstallAnywhere");
		}
	}
}
