/*
 * Reads three property files from the working directory (nmm.dat, products.dat and config.dat) and
 * writes their entries into the NMM and PRODUCTS database tables. install checks that all three
 * files exist, then parses nmm.dat and products.dat. The Add and Enable lists from config.dat
 * decide each product's add flag, enabled flag and hash. Next it inserts every NMM row that is not
 * yet present, and only after that passes each product to installProduct, which either inserts the
 * product or re-enables an existing one. installAggProduct builds a new product from an existing
 * enabled product's vendor and a given name, then sends it through installProduct. SQL is built as
 * plain strings, and every failure is logged and surfaced as ExceptionRequestFailed.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.DatabaseSession;
import com.valtarex.avworks.services.NmmDb;
import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.avworks.services.ProductsDb;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.StringUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Has only static methods and private holder classes with no shared state, so each install call
 * reads the three files again.
 */
public class InstallNewProducts 
{
	
	
	
	/**
	 * Parses both nmm.dat and products.dat before any database write, so a parse error in either
	 * file stops the run before any row is inserted. If a file is missing, the method logs that
	 * and returns normally; it does not treat this as an error.
	 */
	public static void install() throws ExceptionRequestFailed
	{
		try
		{
			boolean	bNmmDatExists;
			boolean	bProductsDatExists;
			boolean	bConfigDatExists;

		
			// Existence is checked only here; the reader methods check again and throw
			// ExceptionRequestFailed if a file has vanished in between.
			bNmmDatExists = (new File("nmm.dat")).exists();
			bProductsDatExists = (new File("products.dat")).exists();
			bConfigDatExists = (new File("config.dat")).exists();
			if (bNmmDatExists && bProductsDatExists && bConfigDatExists)
			{

				int					i;
				NewNmmInfo[]		aNewNmmInfo;
				NewProductInfo[]	aNewProductInfo;

				// Read info from nmm.dat file ...

				aNewNmmInfo = getNewNmmInformation();

				// Read the info from the products.dat file ...

				aNewProductInfo = getNewProductInformation();
				

				// Now add each NMM that does not exist yet ...

				for (i = 0; i < aNewNmmInfo.length; i++)
				{
					try
					{
						
						// The returned list is discarded because the lookup only tests existence:
						// an ExceptionNoValue from it sends control to the insert path in the
						// catch block.
						NmmDb.getNmmList("WHERE ID=" + aNewNmmInfo[i].m_szID);
						Trace.logInfo("InstallNewProducts:install", "NMM ID " + aNewNmmInfo[i].m_szID + " already exists");
					}
					catch (ExceptionNoValue e)
					{
						int				index;
						StringBuffer	sbSql;
						
						Trace.logInfo("InstallNewProducts:install", "NMM ID " + aNewNmmInfo[i].m_szID + " does not exist, new NMM will be installed");

						// No such NMM exists yet, add a new one ...

						sbSql = new StringBuffer();

						sbSql.append("INSERT INTO NMM ");
						sbSql.append("( ");
						sbSql.append("ID, ");
						sbSql.append("NAME, ");
						sbSql.append("JAR, ");
						sbSql.append("CLASS, ");
						sbSql.append("PRIORITY ");
						sbSql.append(") ");
						sbSql.append("VALUES");
						sbSql.append("( ");
						// ID and priority are appended unquoted, so the nmm.dat key and fourth
						// field must be valid SQL numeric literals; only the text fields go
						// through SqlCmd.quote.
						sbSql.append(aNewNmmInfo[i].m_szID + ", ");
						sbSql.append(SqlCmd.quote(aNewNmmInfo[i].m_szName) + ", ");
						sbSql.append(SqlCmd.quote(aNewNmmInfo[i].m_szJar) + ", ");
						sbSql.append(SqlCmd.quote(aNewNmmInfo[i].m_szClass) + ", ");
						sbSql.append(aNewNmmInfo[i].m_szPriority);
						sbSql.append(");");

						Trace.logInfo("InstallNewProducts:install", "Execute SQL command=" + sbSql.toString());

						index = DatabaseSession.executeUpdate(sbSql.toString());
						// Exactly one affected row is required; any other count throws, and the
						// outer catch turns that into a fresh ExceptionRequestFailed that stops
						// the remaining NMMs and all products.
						if (index != 1)
						{
							Trace.logError("InstallNewProducts:install", "Failed to add NMM ID " + aNewNmmInfo[i].m_szID + " to the NMM table");
							
							throw new ExceptionRequestFailed();
						}

						Trace.logInfo("InstallNewProducts:install", "NMM ID " + aNewNmmInfo[i].m_szID + " successfully inserted new NMM");
						
					}	// catch (ExceptionNoValue e)
				} // for (i = 0; i < aNewNmmInfo.length; i++)



				// Now either update the product (specifically the Enable flag) or 
				// add the product ...

				for (i = 0; i < aNewProductInfo.length; i++)
				{
					// A failure in installProduct propagates through the outer catch, so products
					// after the failing one are not processed.
					installProduct(aNewProductInfo[i].m_szID, aNewProductInfo[i].m_szEnabled, 
								   aNewProductInfo[i].m_szVendor, aNewProductInfo[i].m_szName, 
								   aNewProductInfo[i].m_szNmmID, aNewProductInfo[i].m_szAddAllowed, 
								   aNewProductInfo[i].m_szHash);
				}
			}
			else
			{
				Trace.logInfo("InstallNewProducts:install", "Did not find all three files." +
							  "No products will be installed. nmm.dat exists=" + bNmmDatExists + 
							  " products.dat exists=" + bProductsDatExists +
							  " config.dat exists=" + bConfigDatExists);
			}
		}
		catch (Exception e)
		{
			// Every exception, including the ExceptionRequestFailed thrown above, is replaced by a
			// new ExceptionRequestFailed; the original cause appears only in the log.
			Trace.logError("InstallNewProducts:install", "installation of new products failed", e);
			
			throw new ExceptionRequestFailed();
		}

	} // public static void install() throws ExceptionRequestFailed

	
	
	/**
	 * For an ID that exists, the stored row changes only when the request is to enable ("1"), the
	 * stored product is disabled and its add flag is false. In that case OPTION1 becomes 1 and
	 * OPTION2 becomes the hash of the stored ID plus "ENABLED". Existing products are never
	 * disabled, and vendor, name, NMM ID and the passed szHash are used only when inserting a new
	 * row.
	 */
	public static void installProduct(
			String szProductID, String szEnabled, String szVendor, String szName, String szNmmID, String szAddAllowed, String szHash
	)
	throws ExceptionRequestFailed
	{
		
		
		try
		{
			ProductInfo[]	aProductInfo;


			try
			{
				// szProductID is concatenated unquoted, so it must be numeric text.
				// ExceptionNoValue from this lookup is what selects the insert branch.
				aProductInfo = ProductsDb.getProductList("WHERE ID=" + szProductID);
				Trace.logInfo("InstallNewProducts:installProduct", "Product ID " + szProductID + " already exists");
				

				// Only the enabled flag of an existing product is updated ...

				int j;
				boolean bIsEnabledBoolean = false;
				int bIsEnabled;

				for (j = 0; j< aProductInfo.length; j++)
				{
					String szNewProductID;
					String szDisplayableHash;

					// The stored row's ID, not the argument, feeds both the new hash and the WHERE
					// clause.
					szNewProductID = Integer.toString(aProductInfo[j].getID());
					bIsEnabledBoolean = aProductInfo[j].isEnabled();				
					// Only the exact string "1" counts as a request to enable; "0", "true" or
					// anything else maps to 0.
					if (szEnabled.equalsIgnoreCase("1"))
					{
						bIsEnabled = 1;
					}
					else
					{
						bIsEnabled = 0;
					}
					boolean bIsAddAllowed = aProductInfo[j].isAddAllowed();				


					// Example: request "1", stored enabled=false, add=false gives an update.
					// Stored enabled=true, or add=true, or a request of "0", leaves the row
					// untouched.
					if (bIsEnabled == 1 && bIsEnabledBoolean == false && bIsAddAllowed == false)
					{


						// Enabled flag only needs to be changed if the desired state (enabled) is
						// not the same as the actual state.

						// The Hash also needs to be changed based on the new enabled
						// flag value.

						szDisplayableHash = ProductInfo.getDisplayableHashValue(szNewProductID + "ENABLED");

						StringBuffer	sbSql;
						int				index;
						

						// We need to re-enable the product.

						sbSql = new StringBuffer();

						// First update the product item itself.

						sbSql.append("UPDATE PRODUCTS SET ");
						// Inside this branch szEnabled is always "1", so this always writes
						// OPTION1=1.
						sbSql.append("OPTION1=" + szEnabled + ","); 

						// Update the hash since the enabled flag is
						// being changed.
					
						sbSql.append("OPTION2=" + SqlCmd.quote(szDisplayableHash) + " ");

						sbSql.append("WHERE (ID=" + szNewProductID + ");");


						Trace.logInfo("InstallNewProducts:installProduct", "Execute SQL command=" + sbSql.toString());

						index = DatabaseSession.executeUpdate(sbSql.toString());
						// As with the NMM insert, any count other than one row aborts through the
						// outer catch.
						if (index != 1)
						{
							Trace.logError("InstallNewProducts:installProduct", "Failed to enable Product ID " + szNewProductID + " to the PRODUCTS table");
							
							throw new ExceptionRequestFailed();
						}
						Trace.logInfo("InstallNewProducts:installProduct", "Product ID " + szNewProductID + " successfully updated in the PRODUCTS table");
					}
				} // for (j = 0; j< aProductInfo.length; j++)
			
			}
			catch (ExceptionNoValue e)
			{
				int				index;
				StringBuffer	sbSql;
				
				Trace.logInfo("InstallNewProducts:installProduct", "Product ID " + szProductID + " does not exist, new Product will be installed");

				// No such product exists yet, add a new one ...

				sbSql = new StringBuffer();

				// ADD and OPTION1 receive the "1"/"0" flags and OPTION2 the precomputed hash. ID,
				// NMMID, ADD and OPTION1 are inserted unquoted, so all four must be numeric text.
				sbSql.append("INSERT INTO PRODUCTS ");
				sbSql.append("( ");
				sbSql.append("ID, ");
				sbSql.append("VENDOR, ");
				sbSql.append("NAME, ");
				sbSql.append("NMMID, ");
				sbSql.append("ADD, ");
				sbSql.append("OPTION1, ");
				sbSql.append("OPTION2 ");
				sbSql.append(") ");
				sbSql.append("VALUES");
				sbSql.append("( ");
				sbSql.append(szProductID + ", ");
				sbSql.append(SqlCmd.quote(szVendor) + ", ");
				sbSql.append(SqlCmd.quote(szName) + ", ");
				sbSql.append(szNmmID + ", ");
				sbSql.append(szAddAllowed + ", ");
				sbSql.append(szEnabled + ", ");
				sbSql.append(SqlCmd.quote(szHash) + " ");
				sbSql.append(");");

				Trace.logInfo("InstallNewProducts:installProduct", "Execute SQL command=" + sbSql.toString());

				index = DatabaseSession.executeUpdate(sbSql.toString());
				if (index != 1)
				{
					Trace.logError("InstallNewProducts:installProduct", "Failed to add Product ID " + szProductID + " to the PRODUCTS table");
					
					throw new ExceptionRequestFailed();
				}

				Trace.logInfo("InstallNewProducts:installProduct", "Product ID " + szProductID + " successfully inserted new PRODUCTS");
			
			}	// catch (ExceptionNoValue e)
		}
		catch (Exception e)
		{
			// Wraps every failure, including the row-count throws above, in a new
			// ExceptionRequestFailed after logging the cause.
			Trace.logError("InstallNewProducts:installProduct", "installation of new products failed", e);
			
			throw new ExceptionRequestFailed();
		}
	} // public static void installProduct( .... ) throws ExceptionRequestFailed


	/**
	 * Creates an enabled product named strProductName under the vendor of the existing product
	 * productCode, with NMM ID 3 and the add flag set. It returns without doing anything if that
	 * product is disabled, if a matching product already exists, or if the names cannot be
	 * hex-encoded. If no product has ID productCode, it only logs; other failures propagate.
	 */
	public static void installAggProduct(
		int				productCode,
		String	strProductName
		) throws ExceptionRequestFailed
	{
		try
		{
			String	szVendorName;
			ProductInfo[]	aAggProductInfoCheck, aProductInfo;


			aProductInfo = ProductsDb.getProductList("WHERE ID=" + productCode);
			Trace.logInfo("InstallNewProducts:installAggProduct", "Product ID " + productCode + " exists");
			
			// Only the first row of the lookup is consulted.
			if (aProductInfo[0].isEnabled() == false)
			{
				return;
			}

			szVendorName = aProductInfo[0].getVendor();

			aAggProductInfoCheck = ProductsDb.getProductList();
			for (int j = 0; j < aAggProductInfoCheck.length; j++)
			{
				// A product counts as a duplicate when its name matches, ignoring case, and either
				// its vendor matches, ignoring case, or its ID is Integer.MAX_VALUE. That ID
				// matches regardless of vendor.
				if (strProductName.equalsIgnoreCase(aAggProductInfoCheck[j].getName()) && (szVendorName.equalsIgnoreCase(aAggProductInfoCheck[j].getVendor()) || aAggProductInfoCheck[j].getID() == Integer.MAX_VALUE)) {
					Trace.logInfo("InstallNewProducts.installAggProduct", "Found an existing product with same vendor and product name (vendor = " + szVendorName + "  product = " + strProductName + ") -> Will not create a new product.");
					return;
				}
			}

			// The new ID is the String.hashCode of the lowercased vendor followed by the unchanged
			// name, written in decimal and possibly negative. Because the name is not lowercased,
			// "Acme"+"Tool" and "Acme"+"tool" yield different IDs even though the check above
			// treats them as the same name.
			String strProductCode = Integer.toString((szVendorName.toLowerCase() + strProductName).hashCode());

			// The hash always uses "ENABLED" because the product is installed with the enabled
			// flag set to "1".
			String newHash = ProductInfo.getDisplayableHashValue(strProductCode + "ENABLED");

			String szVendorName2, szProductName;
			try
			{
				// Both the name and the vendor are stored hex-encoded; if either cannot be
				// encoded, the product is skipped with an info log instead of an error.
				szProductName = StringUtilities.toTwoByteAsciiHex(strProductName);
				szVendorName2 = StringUtilities.toTwoByteAsciiHex(szVendorName);
			}
			catch (ExceptionInvalidArgument e)
			{
				Trace.logInfo("InstallNewProducts:installAggProduct", "product name: " + strProductName + "\n" +
				"vendor name: " + szVendorName + "  " + e);
				return;
			}

			String productName = szProductName;
			String vendorName = szVendorName2;

			// If the derived ID already exists, installProduct takes its update path and at most
			// re-enables that row instead of inserting a new one.
			installProduct(strProductCode, "1", vendorName, productName, "3",  "1",  newHash);
		}
		catch (ExceptionNoValue e)
		{
			Trace.logInfo("InstallNewProducts:installAggProduct", "Product ID " + productCode + " does not exist, new Product will not be installed");
		}
	}	// public static void installAggProduct( .. ) throws ExceptionRequestFailed


	
	
	
	/**
	 * Each nmm.dat entry has the form ID=name,jar,class,priority, with the key as the NMM ID. An
	 * entry with fewer than four non-empty comma fields throws NoSuchElementException, which the
	 * catch turns into ExceptionRequestFailed, so one bad entry fails the whole read. Extra fields
	 * are ignored. Result order follows the Properties enumeration, not the file.
	 */
	private static NewNmmInfo[] getNewNmmInformation() throws ExceptionRequestFailed
	{
		try
		{			
			File			fileNmmDat;


			Trace.logInfo("InstallNewProducts:getNewNmmInformation", "Checking for the existence of nmm.dat");

			fileNmmDat = new File("nmm.dat");
			if (!fileNmmDat.exists())
			{
				Trace.logInfo("InstallNewProducts:getNewNmmInformation", "nmm.dat does not exist, nothing to do");
				
				throw new ExceptionRequestFailed();
			}

			Trace.logInfo("InstallNewProducts:getNewNmmInformation", "nmm.dat exists, reading the file");


			FileInputStream	fisNmmDat;
			Properties		propertiesNmmDat;
			Enumeration		enumNmmDat;

			String			szId, szName, szJar, szClass, szPriority;
			String			szKey, szProperty;
			StringTokenizer	myStringTokenizer;
			NewNmmInfo[]	aNewNmmInfo;


			fisNmmDat = new FileInputStream(fileNmmDat);
				
			propertiesNmmDat = new Properties();
			propertiesNmmDat.load(fisNmmDat);

			fisNmmDat.close();

			Trace.logInfo("InstallNewProducts:getNewNmmInformation", "Properties successfully read from nmm.dat");
						
			
			Vector	vectorNmmInfo;

			
			vectorNmmInfo = new Vector();
		
			// For each property found, add the NMM to the vector ...

			Trace.logInfo("InstallNewProducts:getNewNmmInformation", "Evaluating properties read from nmm.dat");

			enumNmmDat = propertiesNmmDat.propertyNames();
			while (enumNmmDat.hasMoreElements())
			{
				// This key is the NMM ID ...

				szKey = (String) enumNmmDat.nextElement();
				szProperty = propertiesNmmDat.getProperty(szKey);


				// StringTokenizer skips empty fields, so "a,,b,c,d" yields a, b, c, d and the
				// fourth value shifts into place.
				myStringTokenizer = new StringTokenizer(szProperty, ",");
				
				// This represents, in order, the NMM field name, JAR name, Class 
				// name and priority for the given NMM ID ...

				szId = szKey;
				szName = myStringTokenizer.nextToken().trim();
				szJar = myStringTokenizer.nextToken().trim();
				szClass = myStringTokenizer.nextToken().trim();
				szPriority = myStringTokenizer.nextToken().trim();

				Trace.logInfo("InstallNewProducts:getNewNmmInformation", "Found NMM info: ID=" + szId + " Name=" + szName + " JAR=" + szJar + " Class=" + szClass + " Priority=" + szPriority);

				vectorNmmInfo.add(new NewNmmInfo(szId, szName, szJar, szClass, szPriority));
				
			} // while (enumNmmDat.hasMoreElements())

			
			// Construct the array ...

			aNewNmmInfo = new NewNmmInfo[vectorNmmInfo.size()];
			// Copies the untyped Vector into a typed array for the caller.
			vectorNmmInfo.copyInto(aNewNmmInfo);

			return aNewNmmInfo;
		}
		catch (Exception e)
		{
			Trace.logError("InstallNewProducts:getNewNmmInformation", "failed to get new NMM information from nmm.dat");
			
			throw new ExceptionRequestFailed();
		}
	} // private static NewNmmInfo[] getNewNmmInformation() throws ExceptionRequestFailed
	
	
	
	/**
	 * Loads config.dat first, so a missing or malformed config.dat fails the whole product read
	 * even when products.dat is fine.
	 */
	private static NewProductInfo[] getNewProductInformation() throws ExceptionRequestFailed
	{
		try
		{
			ConfigurationInfo	myConfigurationInfo;
			File				fileProductsDat;


			// Get the configuration information first ...			

			myConfigurationInfo = getConfigurationInformation();

			Trace.logInfo("InstallNewProducts:getNewProductInformation", "Checking for the existence of products.dat");

			fileProductsDat = new File("products.dat");
			if (!fileProductsDat.exists())
			{
				Trace.logInfo("InstallNewProducts:getNewProductInformation", "products.dat does not exist, nothing to do");
				
				throw new ExceptionRequestFailed();
			}

			Trace.logInfo("InstallNewProducts:getProductInformation", "products.dat exists, reading the file");


			FileInputStream		fisProductsDat;
			Properties			propertiesProductsDat;
			Enumeration			enumProductsDat;

			String				szID, szVendor, szName, szNmmID, szAdd, szEnabled, szHash;
			String				szKey, szProperty;
			StringTokenizer		myStringTokenizer;
			NewProductInfo[]	aNewProductInfo;


			fisProductsDat = new FileInputStream(fileProductsDat);
				
			propertiesProductsDat = new Properties();
			propertiesProductsDat.load(fisProductsDat);

			fisProductsDat.close();

			Trace.logInfo("InstallNewProducts:getNewProductInformation", "Properties successfully read from products.dat");
						
			
			Vector	vectorProductsInfo;

			
			vectorProductsInfo = new Vector();
		
			// For each property found, add the product to the vector ...

			Trace.logInfo("InstallNewProducts:getNewProductInformation", "Evaluating properties read from products.dat");

			enumProductsDat = propertiesProductsDat.propertyNames();
			while (enumProductsDat.hasMoreElements())
			{
				// This key is the product ID ...

				szKey = (String) enumProductsDat.nextElement();
				// Each entry has the form ID=vendor,name,nmmID. The add flag, enabled flag and
				// hash are not taken from this file.
				szProperty = propertiesProductsDat.getProperty(szKey);
				
				// The hash is calculated from the ID and the enabled flag.

				myStringTokenizer = new StringTokenizer(szProperty, ",");
				
				// This represents, in order, the product Vendor name,
				// name and NMM ID for the given product ID ...
				// We get the Add and Enabled flags from the configuration
				// information.

				szID = szKey;
				// Fewer than three non-empty fields throws and aborts the read; any fields beyond
				// the third are ignored.
				szVendor = myStringTokenizer.nextToken().trim();
				szName = myStringTokenizer.nextToken().trim();
				szNmmID = myStringTokenizer.nextToken().trim();

				// Membership is an exact string match against the config tokens, which are not
				// trimmed. With Add=1, 2 the token is " 2", so product 2 is not allowed.
				if (myConfigurationInfo.isAddAllowed(szID))
				{
					szAdd = "1";
				}
				else
				{
					szAdd = "0";
				}

				if (myConfigurationInfo.isProductEnabled(szID))
				{
					szEnabled = "1";
					// The hash input is the product ID followed by ENABLED or DISABLED, so the
					// stored hash always matches the stored enabled flag.
					szHash = ProductInfo.getDisplayableHashValue(szID + "ENABLED");
				}
				else
				{
					szEnabled = "0";
					szHash = ProductInfo.getDisplayableHashValue(szID + "DISABLED");
				}

				NewProductInfo	newProductInfo;
				
				newProductInfo = new NewProductInfo(szID, szVendor, szName, szNmmID, szAdd, szEnabled, szHash);
				vectorProductsInfo.add(newProductInfo);

				Trace.logInfo("InstallNewProducts:getNewProductInformation", "Found " + newProductInfo);

			} // while (enumProductsDat.hasMoreElements())

			
			// Construct the array ...

			aNewProductInfo = new NewProductInfo[vectorProductsInfo.size()];
			vectorProductsInfo.copyInto(aNewProductInfo);

			return aNewProductInfo;
		}
		catch (Exception e)
		{
			Trace.logError("InstallNewProducts:getNewProductInformation", "failed to get the new product information", e);
			
			throw new ExceptionRequestFailed();
		}
	} // private static NewProductInfo getNewProductInformation() throws ExceptionRequestFailed
	
	
	
	/**
	 * Reads the comma-separated Add and Enable properties from config.dat. If either is absent,
	 * getProperty returns null and the StringTokenizer constructor throws, which this method
	 * reports as ExceptionRequestFailed. An empty value gives an empty list.
	 */
	private static ConfigurationInfo getConfigurationInformation() throws ExceptionRequestFailed
	{
		try
		{			
			File			fileConfigDat;


			Trace.logInfo("InstallNewProducts:getConfigurationInformation", "Checking for the existence of config.dat");

			fileConfigDat = new File("config.dat");
			if (!fileConfigDat.exists())
			{
				Trace.logInfo("InstallNewProducts:getConfigurationInformation", "config.dat does not exist, nothing to do");
				
				throw new ExceptionRequestFailed();
			}

			Trace.logInfo("InstallNewProducts:getConfigurationInformation", "config.dat exists, reading the file");
				

			FileInputStream	fisConfigDat;
			Properties		propertiesConfigDat;
			String			szAdd, szEnable;


			fisConfigDat = new FileInputStream(fileConfigDat);
				
			propertiesConfigDat = new Properties();
			propertiesConfigDat.load(fisConfigDat);

			fisConfigDat.close();

			Trace.logInfo("InstallNewProducts:getConfigurationInformation", "Properties successfully read from config.dat");

			Trace.logInfo("InstallNewProducts:getConfigurationInformation", "Evaluating properties read from config.dat");

			// Comma-separated list of the product IDs that may be added

			szAdd = propertiesConfigDat.getProperty("Add");

			// Comma-separated list of the product IDs to enable
			
			szEnable = propertiesConfigDat.getProperty("Enable");
			
			StringTokenizer	myStringTokenizer;
			Vector			productIDsToAdd, productIDsToEnable;
			String[]		aProductIDsToAdd, aProductIDsToEnable;
			String			szID;

			productIDsToAdd = new Vector();
			// Tokens are kept exactly as written, including surrounding spaces, and duplicates are
			// kept.
			myStringTokenizer = new StringTokenizer(szAdd, ",");
			while (myStringTokenizer.hasMoreTokens())
			{
				szID = myStringTokenizer.nextToken();
				productIDsToAdd.add(szID);
			}

			productIDsToEnable = new Vector();
			myStringTokenizer = new StringTokenizer(szEnable, ",");
			while (myStringTokenizer.hasMoreTokens())
			{
				szID = myStringTokenizer.nextToken();
				productIDsToEnable.add(szID);
			}

			
			// Construct the arrays ...

			aProductIDsToAdd = new String[productIDsToAdd.size()];
			productIDsToAdd.copyInto(aProductIDsToAdd);

			aProductIDsToEnable = new String[productIDsToEnable.size()];
			productIDsToEnable.copyInto(aProductIDsToEnable);
			
			return new ConfigurationInfo(aProductIDsToAdd, aProductIDsToEnable);
		}
		catch (Exception e)
		{
			Trace.logError("InstallNewProducts:getConfigurationInformation", "failed to get config information from config.dat");
			
			throw new ExceptionRequestFailed();
		}
	} // private static ConfigurationInfo getConfigurationInformation() throws ExceptionRequestFailed
	
	
	
	
	/**
	 * Holds the raw, unvalidated strings from one nmm.dat entry until they are spliced into the
	 * INSERT.
	 */
	private static class NewNmmInfo
	{
		public NewNmmInfo(String	ID,
						  String	Name,
						  String	JAR,
						  String	Class,
						  String	Priority)
		{
			m_szID = ID;
			m_szName = Name;
			m_szJar = JAR;
			m_szClass = Class;
			m_szPriority = Priority;
		}
		
		
		
		public String m_szID;
		public String m_szName;
		public String m_szJar;
		public String m_szClass;
		public String m_szPriority;
		
	}	// private static class NewNmmInfo

	
	
	/**
	 * Combines one products.dat entry with the add and enabled flags and hash derived from
	 * config.dat; toString exists for the trace log.
	 */
	private static class NewProductInfo
	{
		public NewProductInfo(String	ID,
							  String	Vendor,
							  String	Name,
							  String	NmmID,
							  String	Add,
							  String	Enabled,
							  String	Hash)
		{
			m_szID = ID;
			m_szVendor = Vendor;
			m_szName = Name;
			m_szNmmID = NmmID;
			m_szAddAllowed = Add;
			m_szEnabled = Enabled;
			m_szHash = Hash;
		}
		
		public String toString()
		{
			String	szResult;

			
			szResult = "Product info: ID=" + m_szID;
			szResult += " Vendor=" + m_szVendor;
			szResult += " Name=" + m_szName;
			szResult += " NmmID=" + m_szNmmID;
			szResult += " Add=" + m_szAddAllowed;
			szResult += " Enabled=" + m_szEnabled;
			szResult += " Hash=" + m_szHash;

			return szResult;
		}

		public String m_szID;
		public String m_szVendor;
		public String m_szName;
		public String m_szNmmID;
		public String m_szAddAllowed;		// "1" or "0"
		public String m_szEnabled;			// "1" or "0"
		public String m_szHash;
	}	// private static class NewProductInfo

	
	
	/**
	 * Holds the two ID lists from config.dat and answers membership questions with linear,
	 * case-sensitive exact comparisons.
	 */
	private static class ConfigurationInfo
	{
		public ConfigurationInfo(String[] aProductIDsToAdd, String[] aProductIDsToEnable)
		{
			m_aProductIDsToAdd = aProductIDsToAdd;
			m_aProductIDsToEnable = aProductIDsToEnable;
		}	// public ConfigurationInfo(String[] aProductIDsToAdd, String[] aProductIDsToEnable)


		
		/**
		 * Stops at the first match; an empty Enable list makes every product disabled.
		 */
		public boolean isProductEnabled(String szID)
		{
			boolean	bResult;


			bResult = false;
			for (int i = 0; i < m_aProductIDsToEnable.length; i++)
			{
				if (m_aProductIDsToEnable[i].equals(szID))
				{
					bResult = true;
					break;
				}
			}	// for (int i = 0; i < m_aProductIDsToEnable.length; i++)
			
			return bResult;
		}
		


		/**
		 * Same lookup over the Add list; an empty list means no product gets the add flag.
		 */
		public boolean isAddAllowed(String szID)
		{
			boolean	bResult;

			
			bResult = false;
			for (int i = 0; i < m_aProductIDsToAdd.length; i++)
			{
				if (m_aProductIDsToAdd[i].equals(szID))
				{
					bResult = true;
					break;
				}
			}
			
			return bResult;
		}


		private String[] m_aProductIDsToAdd;
		private String[] m_aProductIDsToEnable;

	}	// private static class ConfigurationInfo

	
	
}
