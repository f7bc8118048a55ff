/*
 * Classifies the version already installed relative to the version being installed, and stores the
 * answer in $VERSION_FOUND$. install reads both strings from installer variables and rejects nulls
 * and strings that Version does not split into four fields. It then compares the installed version
 * against this one field by field (major, minor, release, build), stopping at the first
 * difference. Outcomes are NEWER, OLDER, SAME or ProductVersionCompareFailed. error prints a
 * console message per failure code, and main runs the same comparison on two fixed strings and
 * prints the outcome.
 */
package com.valtarex.ia.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class CompareProductVersionsAction extends CustomCodeAction {
	
	/**
	 * $FULL_VERSION$ is the version being installed and $INSTALLED_VERSION$ the one already
	 * present; install reads each once at its start.
	 */
	private static final String THIS_VERSION_VAR = "$FULL_VERSION$";
	private static final String INSTALLED_VERSION_VAR = "$INSTALLED_VERSION$";
	/**
	 * Set to NEWER when the installed copy is higher, OLDER when it is lower and SAME when all
	 * four fields match. It becomes ProductVersionCompareFailed on a null string, a field count
	 * other than four, or an error code from a comparison.
	 */
	private static final String VERSION_FOUND_VAR = "$VERSION_FOUND$";
	
	//Compare Values;
	//GREATER gets returned if 'this' is greater than 'that'.
	private static final int GREATER = 1;
	private static final int LESS = -1;
	private static final int EQUAL = 0;
	
	//Error Codes for this version.
	private static final int ERROR_CODES_BEGIN = 99;
	/**
	 * Even codes refer to this version and odd codes to the installed one. Comparison results
	 * strictly above ERROR_CODES_BEGIN (99) are treated as these codes, so any new code has to
	 * stay above 99.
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
	 * These four are raised directly by install and main: 116 and 117 for null strings, 118 and
	 * 119 for a field count other than four.
	 */
	private static final int ERROR_NULL_THIS_VERSION_STRING = 116;
	private static final int ERROR_NULL_THAT_VERSION_STRING = 117;
	private static final int ERROR_THIS_VERSION_FORMAT = 118;
	private static final int ERROR_THAT_VERSION_FORMAT = 119;
	
	public void install(InstallerProxy ip) throws InstallException {
		
		String thisVersion = ip.substitute(THIS_VERSION_VAR);
		String installedVersion = ip.substitute(INSTALLED_VERSION_VAR);
		
		//Check For Nulls
		if(thisVersion == null || installedVersion == null)
		{
			// Both sides are tested, so when both strings are null each gets its own message.
			// Either way the method returns before any parsing.
			if(thisVersion == null)
			{
				error(ERROR_NULL_THIS_VERSION_STRING);
				ip.setVariable(VERSION_FOUND_VAR, "ProductVersionCompareFailed");
			}
			if(installedVersion == null)
			{
				error(ERROR_NULL_THAT_VERSION_STRING);
				ip.setVariable(VERSION_FOUND_VAR, "ProductVersionCompareFailed");
			}
			return;
		}
		Version thisVer = new Version(thisVersion);
		Version installedVer = new Version(installedVersion);
		// Any field count other than four on either side prints the matching format message and
		// sets ProductVersionCompareFailed before any field is compared.
		if(thisVer.numOfFields() != 4 || installedVer.numOfFields() != 4)
		{
			if(thisVer.numOfFields() != 4)
			{
				error(ERROR_THIS_VERSION_FORMAT);
				ip.setVariable(VERSION_FOUND_VAR, "ProductVersionCompareFailed");
			}
			if(installedVer.numOfFields() != 4)
			{
				error(ERROR_THAT_VERSION_FORMAT);
				ip.setVariable(VERSION_FOUND_VAR, "ProductVersionCompareFailed");
			}
			return;
		}
		
		// installedVer is the receiver, so GREATER means the installed copy is higher and maps to
		// NEWER; swapping the receiver would invert every verdict below. Example: EQUAL major and
		// minor followed by LESS release gives OLDER without checking build. A result that is not
		// LESS, EQUAL or GREATER and not above 99 matches no branch and leaves $VERSION_FOUND$ as
		// it was.
		int result = installedVer.compareMajorTo(thisVer);
		if(result == GREATER)
		{
			ip.setVariable(VERSION_FOUND_VAR, "NEWER");
			return;
		}
		else if(result == LESS)
		{
			ip.setVariable(VERSION_FOUND_VAR, "OLDER");
			return;
		}
		else if(result == EQUAL)
		{
			result = installedVer.compareMinorTo(thisVer);
			if(result == GREATER)
			{
				ip.setVariable(VERSION_FOUND_VAR, "NEWER");
				return;
			}
			else if(result == LESS)
			{
				ip.setVariable(VERSION_FOUND_VAR, "OLDER");
				return;
			}
			else if(result == EQUAL)
			{
				result = installedVer.compareReleaseTo(thisVer);
				if(result == GREATER)
				{
					ip.setVariable(VERSION_FOUND_VAR, "NEWER");
					return;
				}
				else if(result == LESS)
				{
					ip.setVariable(VERSION_FOUND_VAR, "OLDER");
					return;
				}
				else if(result == EQUAL)
				{
					result = installedVer.compareBuildTo(thisVer);
					if(result == GREATER)
					{
						ip.setVariable(VERSION_FOUND_VAR, "NEWER");
						return;
					}
					else if(result == LESS)
					{
						ip.setVariable(VERSION_FOUND_VAR, "OLDER");
						return;
					}
					else if(result == EQUAL)
					{
						ip.setVariable(VERSION_FOUND_VAR, "SAME");
						return;
					}
					else if(result >  ERROR_CODES_BEGIN)
					{
						// A failure code at any level ends the comparison, prints its message and
						// marks the comparison as failed.
						error(result);
						ip.setVariable(VERSION_FOUND_VAR, "ProductVersionCompareFailed");
						return;
					}
				}
				else if(result >  ERROR_CODES_BEGIN)
				{
					error(result);
					ip.setVariable(VERSION_FOUND_VAR, "ProductVersionCompareFailed");
					return;
				}
			}
			else if(result >  ERROR_CODES_BEGIN)
			{
				error(result);
				ip.setVariable(VERSION_FOUND_VAR, "ProductVersionCompareFailed");
				return;
			}
		}
		else if(result >  ERROR_CODES_BEGIN)
		{
			error(result);
			ip.setVariable(VERSION_FOUND_VAR, "ProductVersionCompareFailed");
			return;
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
	 * Prints one console line per known code, naming the installed version where the code refers
	 * to "that" side. Codes without a case print nothing.
	 */
	public static void error(int errorCode)
	{
		switch(errorCode)
		{
			case ERROR_THIS_MAJOR:
				System.out.println("ERROR: Invalid Major Symbol in 'this' Version");
				break;
			
			case ERROR_THAT_MAJOR:
				System.out.println("ERROR: Invalid Major symbol in installed Version");
				break;
			
			case ERROR_THIS_MINOR:
				System.out.println("ERROR: Invalid Minor Symbol in 'this' Version");
				break;
			
			case ERROR_THAT_MINOR:
				System.out.println("ERROR: Invalid Minor Symbol in installed Version");
				break;
				
			case ERROR_THIS_RELEASE_SYMBOL:
				System.out.println("ERROR: Invalid Internal Release Symbol in 'this' Version");
				break;
				
			case ERROR_THAT_RELEASE_SYMBOL:
				System.out.println("ERROR: Invalid Internal Release Symbol in installed Version");
				break;
				
			case ERROR_THIS_RELEASE_FORMAT:
				System.out.println("ERROR: Invalid Internal Release Format in 'this' Version");
				break;
				
			case ERROR_THAT_RELEASE_FORMAT:
				System.out.println("ERROR: Invalid Internal Release Format in installed Version");
				break;
				
			case ERROR_THIS_BUILD:
				System.out.println("ERROR: Invalid Build Symbol in 'this' Version");
				break;
				
			case ERROR_THAT_BUILD:
				System.out.println("ERROR: Invalid Build Symbol in installed Version");
				break;
				
			case ERROR_NULL_THIS_VERSION_STRING:
				System.out.println("ERROR: 'this' Version String = null");
				break;
				
			case ERROR_NULL_THAT_VERSION_STRING:
				System.out.println("ERROR: Installed Version String = null");
				break;
				
			case ERROR_THIS_VERSION_FORMAT:
				System.out.println("ERROR: Invalid Format in 'this' Version String");
				break;
				
			case ERROR_THAT_VERSION_FORMAT:
				System.out.println("ERROR: Invalid Format in installed Version String");
				break;
		}
	}
		
	public static void main(String[] args)
	{
		String thisVersion = new String("1.1.0.0");
		String installedVersion = new String("1.1.1.1");
		//Check For Nulls
		if(thisVersion == null || installedVersion == null)
		{
			if(thisVersion == null)
			{
				error(ERROR_NULL_THIS_VERSION_STRING);
			}
			if(installedVersion == null)
			{
				error(ERROR_NULL_THAT_VERSION_STRING);
			}
			return;
		}
		Version thisVer = new Version(thisVersion);
		Version installedVer = new Version(installedVersion);
		if(thisVer.numOfFields() != 4 || installedVer.numOfFields() != 4)
		{
			if(thisVer.numOfFields() != 4)
			{
				error(ERROR_THIS_VERSION_FORMAT);
			}
			if(installedVer.numOfFields() != 4)
			{
				error(ERROR_THAT_VERSION_FORMAT);
			}
			return;
		}
		
		int result = thisVer.compareMajorTo(installedVer);
		if(result == LESS)
		{
			System.out.println("Installed Version is NEWER");
			return;
		}
		else if(result == GREATER)
		{
			System.out.println("Installed Version is OLDER");
			return;
		}
		else if(result == EQUAL)
		{
			result = thisVer.compareMinorTo(installedVer);
			if(result == LESS)
			{
				System.out.println("Installed Version is NEWER");
				return;
			}
			else if(result == GREATER)
			{
				System.out.println("Installed Version is OLDER");
				return;
			}
			else if(result == EQUAL)
			{
				result = thisVer.compareReleaseTo(installedVer);
				if(result == LESS)
				{
					System.out.println("Installed Version is NEWER");
					return;
				}
				else if(result == GREATER)
				{
					System.out.println("Installed Version is OLDER");
					return;
				}
				else if(result == EQUAL)
				{
					result = thisVer.compareBuildTo(installedVer);
					if(result == LESS)
					{
						System.out.println("Installed Version is NEWER");
						return;
					}
					else if(result == GREATER)
					{
						System.out.println("Installed Version is OLDER");
						return;
					}
					else if(result == EQUAL)
					{
						System.out.println("Installed Version is the SAME");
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
