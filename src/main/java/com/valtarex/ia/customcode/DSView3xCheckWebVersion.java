/*
 * Checks a published version string against the installed one for an installer custom action.
 * install reads the installed version from $FULL_VERSION$, reads a text file from a fixed FTP URL
 * line by line, and compares the two strings field by field in major, minor, release and build
 * order. The first field that differs decides the outcome, which goes to $UPDATE_AVAIL$ as NEWER,
 * OLDER or SAME. It is WebVersionCompareFailed instead when a string is null or malformed, a
 * compare yields an error code, or the URL cannot be read. error turns error codes into console
 * messages, and main runs the same comparison but prints results instead of setting variables.
 */
package com.valtarex.ia.customcode;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * Keeps no instance state: every value lives in installer variables or locals, so nothing carries
 * over between calls to install.
 */
public class DSView3xCheckWebVersion extends com.zerog.ia.api.pub.CustomCodeAction {

	/**
	 * Installer variable names: the first is read through substitute to get the installed version,
	 * and the other three are outputs written by install.
	 */
	static private final String THIS_VERSION_VAR		= "$FULL_VERSION$";
	static private final String WEBUPDATE_VERSION_VAR	= "$WEBUPDATE_VERSION$";
	static private final String UPDATE_AVAIL_VAR		= "$UPDATE_AVAIL$";
	/**
	 * Written only by the IOException handler, as "Error: " plus the exception text; other
	 * failures leave it untouched.
	 */
	static private final String CHECK_WEB_ERROR_VAR		= "$CHECK_WEB_ERROR$";


	/**
	 * Ordering results from the Version compare methods as install reads them: LESS means the
	 * installed field is behind the published one and maps to NEWER, GREATER maps to OLDER, and
	 * EQUAL moves on to the next field.
	 */
	static private final int GREATER = 1;
	static private final int LESS = -1;
	static private final int EQUAL = 0;



	// Compare Error Codes
	static private final int ERROR_CODES_BEGIN 			= 99;
	/**
	 * Any compare result above ERROR_CODES_BEGIN (99) is handled as one of these codes; 106 to 111
	 * have no constant, so error prints nothing for them.
	 */
	static private final int ERROR_THIS_MAJOR 			= 100;
	static private final int ERROR_THAT_MAJOR 			= 101;
	static private final int ERROR_THIS_MINOR 			= 102;
	static private final int ERROR_THAT_MINOR 			= 103;
	static private final int ERROR_THIS_RELEASE_SYMBOL 	= 104;
	static private final int ERROR_THAT_RELEASE_SYMBOL 	= 105;
	static private final int ERROR_THIS_RELEASE_FORMAT 	= 112;
	static private final int ERROR_THAT_RELEASE_FORMAT 	= 113;
	static private final int ERROR_THIS_BUILD  			= 114;
	static private final int ERROR_THAT_BUILD  			= 115;

	// This is also an Error Code
	static private final int ERROR_NULL_THIS_VERSION_STRING = 116;
	static private final int ERROR_NULL_THAT_VERSION_STRING = 117;

	// Other Errors
	static private final int ERROR_THIS_VERSION_FORMAT 	= 118;
	/**
	 * Used when a string does not yield exactly four fields from numOfFields.
	 */
	static private final int ERROR_THAT_VERSION_FORMAT 	= 119;




	public DSView3xCheckWebVersion() {
	}



	/***************************************************************************
	 * Compare This Version String against the WebUpdate Version String.
	 * 
	 *	1) This version must NOT be null.
	 *	2) The Web version must NOT be null.
	 *	3) This and Web versions must have four fields.
	 *
	 *
	 *	Set $UPDATE_AVAIL$ as follows:
	 *
	 *	NEWER    	- A newer WebUpdate Version exists.
	 *	OLDER    	- This version is more advanced than the WebUpdate Version.
	 *	SAME     	- No WebUpdate Available.
	 *
	 *	OTHERWISE,
	 *
	 *	WebVersionCompareFailed
	 **************************************************************************/
	public void install(com.zerog.ia.api.pub.InstallerProxy ip)
			throws com.zerog.ia.api.pub.InstallException{


		// Every outcome handled inside the loop ends in break, so normally only the first line of
		// the file is compared. A compare result that is none of -1, 0, 1 or a value above 99 sets
		// no result, and the loop reads the next line. An empty file leaves $UPDATE_AVAIL$ and
		// $WEBUPDATE_VERSION$ unchanged.
		try {


			// A null here is only tested inside the loop, so it is reported only once the file has
			// at least one line.
			String strThisVersion = ip.substitute(THIS_VERSION_VAR);


			// A malformed URL or any failure to connect or read surfaces as an IOException, caught
			// at the end of install.
			URL url = new URL("ftp://updates.example/public/product-upgrades/DSView/version.txt");
			InputStream is = url.openStream();

			int compVersions = 0;

			// No charset is given, so bytes are decoded with the platform default.
			BufferedReader rd = new BufferedReader(new InputStreamReader(is));

			String strWebUpdateVersion = null;
			while ( (strWebUpdateVersion = rd.readLine()) != null ) {

				// Published before validation, so even a malformed line is visible in
				// $WEBUPDATE_VERSION$ alongside a failed result.
				ip.setVariable(WEBUPDATE_VERSION_VAR, strWebUpdateVersion);

				// NULL THIS VERSION STRING
				if (strThisVersion == null) {
					error(ERROR_NULL_THIS_VERSION_STRING);
					ip.setVariable(UPDATE_AVAIL_VAR, "WebVersionCompareFailed");
				}

				// NULL WEBUPDATE VERSION STRING
				if (strWebUpdateVersion == null) {
					error(ERROR_NULL_THAT_VERSION_STRING);
					ip.setVariable(UPDATE_AVAIL_VAR, "WebVersionCompareFailed");
				}

				// If Either Version String was null, fail.
				if ( (strThisVersion == null) || (strWebUpdateVersion == null) ) {
					// Leaves the loop before either string is parsed into a Version.
					break;
				}

				Version thisVersion = new Version(strThisVersion);
				Version webupdateVersion = new Version(strWebUpdateVersion);

				// CHECK VERSION FORMAT
				if ( (thisVersion.numOfFields() != 4) || (webupdateVersion.numOfFields() != 4) ) {

					// ERROR - bad This Version Format
					if (thisVersion.numOfFields() != 4) {
						// Each side is tested on its own so both messages print when both strings
						// are malformed; the result is WebVersionCompareFailed either way.
						error(ERROR_THIS_VERSION_FORMAT);
						ip.setVariable(UPDATE_AVAIL_VAR, "WebVersionCompareFailed");
					}

					// ERROR - bad WebUpdate Version Format
					if (webupdateVersion.numOfFields() != 4) {
						error(ERROR_THAT_VERSION_FORMAT);
						ip.setVariable(UPDATE_AVAIL_VAR, "WebVersionCompareFailed");
					}


					break;
				}


				// COMPARE VERSION - MAJOR
				compVersions = thisVersion.compareMajorTo(webupdateVersion);
				// Fields are compared from major down, going on only on EQUAL: if compareMajorTo
				// returns EQUAL and compareMinorTo returns LESS, the result is NEWER and release
				// and build are never compared.
				if (compVersions == LESS) {
					// Newer WebUpdate Version exists
					ip.setVariable(UPDATE_AVAIL_VAR, "NEWER");
					break;
				}
				else
				if (compVersions == GREATER) {
					// GREATER at any level means the installed field is ahead, so the published
					// version counts as older.
					ip.setVariable(UPDATE_AVAIL_VAR, "OLDER");
					break;
				}
				else
				if (compVersions > ERROR_CODES_BEGIN) {
					// Error codes are tested after LESS and GREATER; a code above 99 is printed by
					// error and marks the comparison failed.
					error(compVersions);
					ip.setVariable(UPDATE_AVAIL_VAR, "WebVersionCompareFailed");
					break;
				}


				// SAME MAJOR VERSION
				else
				if (compVersions == EQUAL) {

					// COMPARE VERSION - MINOR
					compVersions = thisVersion.compareMinorTo(webupdateVersion);
					if (compVersions == LESS) {
						// Newer WebUpdate Version exists
						ip.setVariable(UPDATE_AVAIL_VAR, "NEWER");
						break;
					}
					else
					if (compVersions == GREATER) {
						ip.setVariable(UPDATE_AVAIL_VAR, "OLDER");
						break;
					}
					else
					if (compVersions > ERROR_CODES_BEGIN) {
						error(compVersions);
						ip.setVariable(UPDATE_AVAIL_VAR, "WebVersionCompareFailed");
						break;
					}
					else
					// SAME MINOR VERSION
					if (compVersions == EQUAL) {

						// COMPARE VERSION - RELEASE
						compVersions = thisVersion.compareReleaseTo(webupdateVersion);
						if (compVersions == LESS) {
							// Newer WebUpdate Version exists
							ip.setVariable(UPDATE_AVAIL_VAR, "NEWER");
							break;
						}
						else
						if (compVersions == GREATER) {
							ip.setVariable(UPDATE_AVAIL_VAR, "OLDER");
							break;
						}
						else
						if (compVersions > ERROR_CODES_BEGIN) {
							error(compVersions);
							ip.setVariable(UPDATE_AVAIL_VAR, "WebVersionCompareFailed");
							break;
						}

						// SAME RELEASE VERSION
						else
						if (compVersions == EQUAL) {

							// COMPARE VERSION - BUILD
							compVersions = thisVersion.compareBuildTo(webupdateVersion);
							// Build is the last field, so EQUAL here means all four compared equal
							// and the result is SAME.
							if (compVersions == LESS) {
								// Newer WebUpdate Version exists
								ip.setVariable(UPDATE_AVAIL_VAR, "NEWER");
								break;
							}
							else
							if (compVersions == GREATER) {
								ip.setVariable(UPDATE_AVAIL_VAR, "OLDER");
								break;
							}
							else
							if (compVersions == EQUAL) {
								// SAME VERSION
								ip.setVariable(UPDATE_AVAIL_VAR, "SAME");
								break;
							}
							else
							if (compVersions > ERROR_CODES_BEGIN) {
								error(compVersions);
								ip.setVariable(UPDATE_AVAIL_VAR, "WebVersionCompareFailed");
								break;
							}
						}
						else
						if (compVersions > ERROR_CODES_BEGIN) {
							error(compVersions);
							ip.setVariable(UPDATE_AVAIL_VAR, "WebVersionCompareFailed");
							break;
						}
					}
					else
					if (compVersions > ERROR_CODES_BEGIN) {
						error(compVersions);
						ip.setVariable(UPDATE_AVAIL_VAR, "WebVersionCompareFailed");
						break;
					}
				}
				else
				if (compVersions > ERROR_CODES_BEGIN) {
					error(compVersions);
					ip.setVariable(UPDATE_AVAIL_VAR, "WebVersionCompareFailed");
					break;
				}
			}

		}
		catch (java.io.IOException e) {

			// toString carries the exception class name and message, giving a reason to go with
			// the failed result.
			String errStr = e.toString();

			ip.setVariable(UPDATE_AVAIL_VAR, "WebVersionCompareFailed");
			ip.setVariable(CHECK_WEB_ERROR_VAR, "Error: " +  errStr);

		}



	} // INSTALL





	/**
	 * Nothing to undo: install only sets installer variables.
	 */
	public void uninstall(com.zerog.ia.api.pub.UninstallerProxy up)
				throws com.zerog.ia.api.pub.InstallException{

	}

	public java.lang.String getInstallStatusMessage(){
		return "";
	}

	public java.lang.String getUninstallStatusMessage(){
		return "";
	}





	/***************************************************************************
	 * Error - print version compare errors to the console
	 **************************************************************************/
	static public void error(int errId) {
		// Prints one fixed line to standard output for each known code; any other value, such as
		// 106 or a plain compare result, falls to default and prints nothing.
		switch (errId) {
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
			default:
				break;
		}



	}



	public static void main(String[] args) {

		
		try {


			String strThisVersion = new String("0.8.0.0");

			URL url = new URL("ftp://updates.example/public/product-upgrades/DSView/version.txt");
			InputStream is = url.openStream();

			int compVersions = 0;

			BufferedReader rd = new BufferedReader(new InputStreamReader(is));

			String strWebUpdateVersion = null;
			// Same control flow as install: each printed outcome breaks, so normally only the
			// first line is compared.
			while ( (strWebUpdateVersion = rd.readLine()) != null ) {


				System.out.println("This Version = " +  strThisVersion);
				System.out.println("WebUpdate Version = " +  strWebUpdateVersion);


				// NULL THIS VERSION STRING
				if (strThisVersion == null) {
					error(ERROR_NULL_THIS_VERSION_STRING);
				}

				// NULL WEBUPDATE VERSION STRING
				if (strWebUpdateVersion == null) {
					error(ERROR_NULL_THAT_VERSION_STRING);
				}

				// If Either Version String was null, fail.
				if ( (strThisVersion == null) || (strWebUpdateVersion == null) ) {
					break;
				}

				Version thisVersion = new Version(strThisVersion);
				Version webupdateVersion = new Version(strWebUpdateVersion);

				// CHECK VERSION FORMAT
				if ( (thisVersion.numOfFields() != 4) || (webupdateVersion.numOfFields() != 4) ) {

					// ERROR - bad This Version Format
					if (thisVersion.numOfFields() != 4) {
						error(ERROR_THIS_VERSION_FORMAT);
					}

					// ERROR - bad WebUpdate Version Format
					if (webupdateVersion.numOfFields() != 4) {
						error(ERROR_THAT_VERSION_FORMAT);
					}


					break;
				}


				// COMPARE VERSION - MAJOR
				compVersions = thisVersion.compareMajorTo(webupdateVersion);
				if (compVersions == LESS) {
					// Newer WebUpdate Version exists
					System.out.println("A Newer WebUpdate Version is Available");
					break;
				}
				else
				if (compVersions == GREATER) {
					// Here GREATER is worded as no updates, where install reports OLDER.
					System.out.println("NO WebUpdates Available.");
					break;
				}
				else
				if (compVersions > ERROR_CODES_BEGIN) {
					error(compVersions);
					break;
				}


				// SAME MAJOR VERSION
				else
				if (compVersions == EQUAL) {

					// COMPARE VERSION - MINOR
					compVersions = thisVersion.compareMinorTo(webupdateVersion);
					if (compVersions == LESS) {
						// Newer WebUpdate Version exists
						System.out.println("A Newer WebUpdate Version is Available");
						break;
					}
					else
					if (compVersions == GREATER) {
						System.out.println("No WebUpdates Available");
						break;
					}
					else
					if (compVersions > ERROR_CODES_BEGIN) {
						error(compVersions);
						break;
					}
					else
					// SAME MINOR VERSION
					if (compVersions == EQUAL) {

						// COMPARE VERSION - RELEASE
						compVersions = thisVersion.compareReleaseTo(webupdateVersion);
						if (compVersions == LESS) {
							// Newer WebUpdate Version exists
							System.out.println("A Newer WebUpdate Version is Available");
							break;
						}
						else
						if (compVersions == GREATER) {
							System.out.println("No WebUpdates Available");
							break;
						}
						else
						if (compVersions > ERROR_CODES_BEGIN) {
							error(compVersions);
							break;
						}

						// SAME RELEASE VERSION
						else
						if (compVersions == EQUAL) {

							// COMPARE VERSION - BUILD
							compVersions = thisVersion.compareBuildTo(webupdateVersion);
							if (compVersions == LESS) {
								// Newer WebUpdate Version exists
								System.out.println("A Newer WebUpdate Version is Available");
								break;
							}
							else
							if (compVersions == GREATER) {
								System.out.println("No WebUpdates Available");
								break;
							}
							else
							if (compVersions == EQUAL) {
								// SAME VERSION
								System.out.println("This Version is Current.");
								break;
							}
							else
							if (compVersions > ERROR_CODES_BEGIN) {
								error(compVersions);
								break;
							}
						}
						else
						if (compVersions > ERROR_CODES_BEGIN) {
							error(compVersions);
							break;
						}
					}
					else
					if (compVersions > ERROR_CODES_BEGIN) {
						error(compVersions);
						break;
					}
				}
				else
				if (compVersions > ERROR_CODES_BEGIN) {
					error(compVersions);
					break;
				}
			}

		}
		catch (java.io.IOException e) {

			// Only reports the failure on the console; main neither returns a status nor rethrows.
			String errStr = e.toString();

			System.out.println("Error: " +  errStr);
			System.out.println("Return Error to InstallAnywhere");
		}
		
	} //main


}
