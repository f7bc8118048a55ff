package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.DatabaseSession;
import com.valtarex.avworks.services.NmmDb;
import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.avworks.services.ProductsDb;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class determines and installs any new products to be automatically added for new installations
 **/

public class InstallNewProducts
{

   /**
    * This method checks for the existence of the automatic install configuration files containing
    * NMM and Product information that is to be installed into the database. If they are all found
    * the contents of those files are used to make the appropriate database updates.
    * */

   public static void install() throws ExceptionRequestFailed
   {

      try
      {
         boolean nmmFileExists = false;
         boolean productsFileExists = false;
         boolean configFileExists = false;

         File nmmFile = new File( decodeString( "" ) );
         nmmFileExists = nmmFile.exists();

         File productsFile = new File( decodeString( "" ) );
         productsFileExists = productsFile.exists();

         File configFile = new File( decodeString( "" ) );
         configFileExists = configFile.exists();

         //unless all of these files exist don't bother doing anything
         if ( nmmFileExists && productsFileExists && configFileExists )
         {
            //get the new nmm and product information from the files
            NewNmmInfo nmmInfo[] = getNewNmmInformation();
            NewProductInfo products[] = getNewProductInformation();

            //loop through the nmm info from the file
            for ( int i = 0; i < nmmInfo.length; i++ )
            {
               //check if the nmm exists in the database
               try
               {
                  NmmDb.getNmmList( decodeString( "" ) + nmmInfo[i].a );
                  Trace
                        .logInfo( decodeString( "" ),
                              decodeString( "" ) + nmmInfo[i].a
                                    + decodeString( "" ) );
               }
               catch ( ExceptionNoValue e )
               {
                  //since the nmm doesn't exist construct the sql string that will update the database
                  Trace.logInfo( decodeString( "" ),
                        decodeString( "" ) + nmmInfo[i].a
                              + decodeString( "" ) );
                  StringBuffer sql = new StringBuffer();
                  sql
                        .append( decodeString( "" ) );
                  sql
                        .append( decodeString( "" ) );
                  sql
                        .append( decodeString( "" ) );
                  sql
                        .append( decodeString( "" ) );
                  sql
                        .append( decodeString( "" ) );
                  sql
                        .append( decodeString( "" ) );
                  sql
                        .append( decodeString( "" ) );
                  sql
                        .append( decodeString( "" ) );
                  sql
                        .append( decodeString( "" ) );
                  sql
                        .append( decodeString( "" ) );
                  sql.append( nmmInfo[i].a + decodeString( "" ) );
                  sql.append( SqlCmd.quote( nmmInfo[i].b ) + decodeString( "" ) );
                  sql.append( SqlCmd.quote( nmmInfo[i].c ) + decodeString( "" ) );
                  sql.append( SqlCmd.quote( nmmInfo[i].d ) + decodeString( "" ) );
                  sql.append( nmmInfo[i].e );
                  sql.append( decodeString( "" ) );

                  Trace.logInfo( decodeString( "" ),
                        decodeString( "" ) + sql.toString() );

                  //add the new nmm to the database
                  int rowsChanged = DatabaseSession.executeUpdate( sql.toString() );

                  if ( rowsChanged == 1 )
                  {
                     Trace.logInfo( decodeString( "" ),
                           decodeString( "" ) + nmmInfo[i].a
                                 + decodeString( "" ) );
                  }
                  else
                  {
                     Trace.logError( decodeString( "" ),
                           decodeString( "" ) + nmmInfo[i].a
                                 + decodeString( "" ) );
                     throw new ExceptionRequestFailed();
                  }
               }
            }

            //loop through the product info from the file
            for ( int i = 0; i < products.length; i++ )
            {
               //check if the product exists in the database
               try
               {
                  ProductInfo productList[] = ProductsDb
                        .getProductList( decodeString( "" )
                           + products[i].a );
                  Trace
                        .logInfo( decodeString( "" ),
                              decodeString( "" ) + products[i].a
                                    + decodeString( "" ) );

                  for ( int j = 0; j < productList.length; j++ )
                  {

                     String modelNumber = Integer.toString( productList[j].getID() );
                     boolean enabled = productList[j].isEnabled();
                     boolean fromAOL = products[i].f.equalsIgnoreCase( "" );
                     boolean isAddAllowed = productList[j].isAddAllowed();

                     if ( fromAOL )
                     {
                        //only update products that are neither enabled nor addable yet
                        if ( !enabled && !isAddAllowed )
                        {
                           //construct the sql that will update the flags for the product
                           String displayableBinValue = "";
                           String displayableHexValue = ProductInfo
                                 .getDisplayableHashValue( modelNumber
                                       + decodeString( "" ) );

                           StringBuffer sql = new StringBuffer();

                           sql
                                 .append( decodeString( "" ) );
                           sql
                                 .append( decodeString( "" )
                                       + displayableBinValue + "" );
                           sql.append( decodeString( "" )
                                 + SqlCmd.quote( displayableHexValue ) + " " );
                           sql.append( decodeString( "" )
                                 + modelNumber + decodeString( "" ) );

                           Trace.logInfo( decodeString( "" ),
                                 decodeString( "" )
                                       + sql.toString() );

                           //update the product in the database
                           int rowsChanged = DatabaseSession.executeUpdate( sql.toString() );

                           if ( rowsChanged == 1 )
                           {
                              Trace.logInfo( decodeString( "" ),
                                    decodeString( "" ) + modelNumber
                                          + decodeString( "" ) );
                           }
                           else
                           {
                              Trace.logError( decodeString( "" ),
                                    decodeString( "" ) + modelNumber
                                          + decodeString( "" ) );
                              throw new ExceptionRequestFailed();
                           }
                        }
                     }
                  }

               }
               catch ( ExceptionNoValue e )
               {
                  //since the product doesn't exist construct the sql string that will update the database
                  Trace.logInfo( decodeString( "" ),
                        decodeString( "" ) + products[i].a
                              + decodeString( "" ) );
                  StringBuffer sql2 = new StringBuffer();
                  sql2
                        .append( decodeString( "" ) );
                  sql2
                        .append( decodeString( "" ) );
                  sql2
                        .append( decodeString( "" ) );
                  sql2
                        .append( decodeString( "" ) );
                  sql2
                        .append( decodeString( "" ) );
                  sql2
                        .append( decodeString( "" ) );
                  sql2
                        .append( decodeString( "" ) );
                  sql2
                        .append( decodeString( "" ) );
                  sql2
                        .append( decodeString( "" ) );
                  sql2
                        .append( decodeString( "" ) );
                  sql2
                        .append( decodeString( "" ) );
                  sql2
                        .append( decodeString( "" ) );
                  sql2.append( products[i].a + decodeString( "" ) );
                  sql2.append( SqlCmd.quote( products[i].b ) + decodeString( "" ) );
                  sql2.append( SqlCmd.quote( products[i].c ) + decodeString( "" ) );
                  sql2.append( products[i].d + decodeString( "" ) );
                  sql2.append( products[i].e + decodeString( "" ) );
                  sql2.append( products[i].f + decodeString( "" ) );
                  sql2.append( SqlCmd.quote( products[i].g ) + " " );
                  sql2
                        .append( decodeString( "" ) );

                  Trace.logInfo( decodeString( "" ),
                        decodeString( "" ) + sql2.toString() );

                  //add the new product to the database
                  int rowsChanged = DatabaseSession.executeUpdate( sql2.toString() );

                  if ( rowsChanged == 1 )
                  {
                     Trace.logInfo( decodeString( "" ),
                           decodeString( "" ) + products[i].a
                                 + decodeString( "" ) );
                  }
                  else
                  {
                     Trace.logError( decodeString( "" ),
                           decodeString( "" ) + products[i].a
                                 + decodeString( "" ) );
                     throw new ExceptionRequestFailed();
                  }

               }
            }

         }
         else
         {
            Trace
                  .logInfo(
                        decodeString( "" ),
                        decodeString( "" )
                              + nmmFileExists + decodeString( "" )
                              + productsFileExists + decodeString( "" )
                              + configFileExists );
         }
      }
      catch ( Exception e )
      {
         Trace
               .logError(
                     decodeString( "" ),
                     decodeString( "" ), e );
         throw new ExceptionRequestFailed();
      }
   }

   /**
    * This method retrieves and constructs an array containing all new NMM information currently in
    * the NMM install file. If it fails in any way to determine correct new NMM information it
    * throws an ExceptionRequestFailed.
    */

   private static NewNmmInfo[] getNewNmmInformation() throws ExceptionRequestFailed
   {
      try
      {
         Trace.logInfo( decodeString( "" ),
               decodeString( "" ) );

         File nmmFile = new File( decodeString( "" ) );
         //if the nmm file does not exist fail
         if ( nmmFile.exists() == false )
         {
            Trace.logInfo( decodeString( "" ),
                  decodeString( "" ) );
            throw new ExceptionRequestFailed();
         }

         Trace.logInfo( decodeString( "" ),
               decodeString( "" ) );

         //load the contents of the nmm file into a Properties object
         FileInputStream nmmFileInputStream = new FileInputStream( nmmFile );
         Properties nmmProperties = new Properties();
         nmmProperties.load( nmmFileInputStream );
         nmmFileInputStream.close();

         Trace.logInfo( decodeString( "" ),
               decodeString( "" ) );

         //create storage for new nmm info
         Vector<NewNmmInfo> nmmInfoVector = new Vector<NewNmmInfo>();

         Trace.logInfo( decodeString( "" ),
               decodeString( "" ) );

         //loop through all properties in the Properties object extracting the information and adding it to the vector
         Enumeration nmmEnumeratedProperties = nmmProperties.propertyNames();
         while ( nmmEnumeratedProperties.hasMoreElements() )
         {
            String currentNmmName = (String)nmmEnumeratedProperties.nextElement();

            String currentNmmPropertyValue = nmmProperties.getProperty( currentNmmName );

            //parse the information from the property
            StringTokenizer nmmInfoTokenizer = new StringTokenizer( currentNmmPropertyValue,
                  "" );

            String packageName = nmmInfoTokenizer.nextToken().trim();
            String nmmImplementationClassName = nmmInfoTokenizer.nextToken().trim();
            String rtpUtilityClassName = nmmInfoTokenizer.nextToken().trim();
            String eventHandlerClassName = nmmInfoTokenizer.nextToken().trim();

            Trace.logInfo( decodeString( "" ),
                  decodeString( "" ) + currentNmmName
                        + decodeString( "" ) + packageName
                        + decodeString( "" )
                        + nmmImplementationClassName
                        + decodeString( "" ) + rtpUtilityClassName
                        + decodeString( "" )
                        + eventHandlerClassName );

            //add the nmm info to the vector
            nmmInfoVector.add( new NewNmmInfo( currentNmmName, packageName,
                  nmmImplementationClassName, rtpUtilityClassName, eventHandlerClassName ) );
         }

         //create the array of new nmm info to be returned
         NewNmmInfo newNmmArray[] = new NewNmmInfo[nmmInfoVector.size()];
         //copy the nmm info from the vector into the array
         nmmInfoVector.copyInto( newNmmArray );

         return newNmmArray;
      }
      catch ( Exception e )
      {
         Trace.logError( decodeString( "" ),
               decodeString( "" ) );
         throw new ExceptionRequestFailed();
      }
   }

   /**
    * This method retrieves and constructs an array containing all new product information
    * currently in the products install file. If it fails in any way to determine correct new product
    * information it throws an ExceptionRequestFailed.
    */

   private static NewProductInfo[] getNewProductInformation() throws ExceptionRequestFailed
   {
      try
      {
         //get the current configuration to check if a product can be added and is enabled
         ConfigurationInfo config = getConfigurationInformation();

         Trace.logInfo( decodeString( "" ),
               decodeString( "" ) );

         File productsFile = new File( decodeString( "" ) );
         //if the product file does not exist fail
         if ( productsFile.exists() == false )
         {
            Trace.logInfo( decodeString( "" ),
                  decodeString( "" ) );
            throw new ExceptionRequestFailed();
         }

         Trace.logInfo( decodeString( "" ),
               decodeString( "" ) );

         //load the contents of the products file into a Properties object
         FileInputStream productsFileInputStream = new FileInputStream( productsFile );
         Properties productProperties = new Properties();
         productProperties.load( productsFileInputStream );
         productsFileInputStream.close();
         Trace.logInfo( decodeString( "" ),
               decodeString( "" ) );

         //create storage for new product info
         Vector<NewProductInfo> productVector = new Vector<NewProductInfo>();
         Trace.logInfo( decodeString( "" ),
               decodeString( "" ) );

         //loop through all properties in the Properties object extracting the information and adding it to the vector
         Enumeration productEnumeratedProperties = productProperties.propertyNames();
         while ( productEnumeratedProperties.hasMoreElements() )
         {
            String currentProduct = (String)productEnumeratedProperties.nextElement();

            String currentProductPropertyValue = productProperties.getProperty( currentProduct );

            //parse the information from the property
            StringTokenizer productInfoTokenizer = new StringTokenizer( currentProductPropertyValue,
                  "" );

            String colorValue = productInfoTokenizer.nextToken().trim();
            String imageValue = productInfoTokenizer.nextToken().trim();
            String functionValue = productInfoTokenizer.nextToken().trim();
            boolean productAddAllowed = config.isAddAllowed( currentProduct );
            String addAllowed;
            if ( productAddAllowed )
            {
               addAllowed = "";
            }
            else
            {
               addAllowed = "";
            }
            String enabled;
            String inv;
            if ( config.isProductEnabled( currentProduct ) )
            {
               enabled = "";
               inv = ProductInfo.getDisplayableHashValue( currentProduct + decodeString( "" ) );
            }
            else
            {
               enabled = "";
               inv = ProductInfo.getDisplayableHashValue( currentProduct + decodeString( "" ) );
            }

            NewProductInfo product = new NewProductInfo( currentProduct, colorValue, imageValue,
                  functionValue, addAllowed, enabled, inv );
            productVector.add( product );
            Trace.logInfo( decodeString( "" ),
                  decodeString( "" ) + product );
         }

         //create the array of new product info to be returned
         NewProductInfo newProductsArray[] = new NewProductInfo[productVector.size()];

         //copy the product info from the vector into the array
         productVector.copyInto( newProductsArray );

         return newProductsArray;
      }
      catch ( Exception e )
      {
         Trace.logError( decodeString( "" ),
               decodeString( "" ), e );
         throw new ExceptionRequestFailed();
      }
   }

   /**
    * This method reads the configuration file and returns the products that may be added and the
    * products that are enabled. If it fails in any way it throws an ExceptionRequestFailed.
    */

   private static ConfigurationInfo getConfigurationInformation() throws ExceptionRequestFailed
   {
      try
      {
         Trace.logInfo( decodeString( "" ),
               decodeString( "" ) );

         File configFile = new File( decodeString( "" ) );
         //if the configuration file does not exist fail
         if ( configFile.exists() == false )
         {
            Trace.logInfo( decodeString( "" ),
                  decodeString( "" ) );
            throw new ExceptionRequestFailed();
         }

         Trace.logInfo( decodeString( "" ),
               decodeString( "" ) );

         FileInputStream configFileInputStream = new FileInputStream( configFile );

         Properties configProperties = new Properties();
         configProperties.load( configFileInputStream );
         configFileInputStream.close();

         Trace.logInfo( decodeString( "" ),
               decodeString( "" ) );

         Trace.logInfo( decodeString( "" ),
               decodeString( "" ) );

         // extract the list of products that may be added
         String addAllowedProducts = configProperties.getProperty( decodeString( "" ) );

         // extract the list of enabled products
         String enabledProducts = configProperties.getProperty( decodeString( "" ) );

         StringTokenizer configFileTokenizer = new StringTokenizer( addAllowedProducts,
               "" );
         Vector<String> addAllowedProductsVector = new Vector<String>();

         // loop through all tokens present in addAllowedProducts extracting the information and adding it to the vector
         while ( configFileTokenizer.hasMoreTokens() )
         {
            addAllowedProductsVector.add( configFileTokenizer.nextToken() );
         }

         configFileTokenizer = new StringTokenizer( enabledProducts, "" );
         Vector<String> enabledProductsVector = new Vector<String>();

         // loop through all tokens present in enabledProducts extracting the information and adding it to the vector
         while ( configFileTokenizer.hasMoreTokens() )
         {
            enabledProductsVector.add( configFileTokenizer.nextToken() );
         }

         String addAllowedProductsArray[] = new String[addAllowedProductsVector.size()];

         // copy the addAllowedProducts info from the vector into the array
         addAllowedProductsVector.copyInto( addAllowedProductsArray );

         String enabledProductsArray[] = new String[enabledProductsVector.size()];

         // copy the enabledProducts info from the vector into the array
         enabledProductsVector.copyInto( enabledProductsArray );

         ConfigurationInfo config = new ConfigurationInfo( addAllowedProductsArray,
               enabledProductsArray );

         return config;
      }
      catch ( Exception e )
      {
         Trace.logError( decodeString( "" ),
               decodeString( "" ) );
         throw new ExceptionRequestFailed();
      }
   }

   /**
    * This method decodes an obfuscated string by xor-ing each character with a repeating key.
    */

   private static String decodeString( String input )
   {
      char value[] = input.toCharArray();

      for ( int i = 0, l = value.length; i < l; i++ )
      {
         switch ( i % 5 )
         {
            case 0:
               value[i] ^= 'r';
               break;
            case 1:
               value[i] ^= 'L';
               break;
            case 2:
               value[i] ^= 9;
               break;
            case 3:
               value[i] ^= 54;
               break;
            default:
               value[i] ^= 'Z';
               break;
         }
      }
      return ( new String( value ) );
   }

}
