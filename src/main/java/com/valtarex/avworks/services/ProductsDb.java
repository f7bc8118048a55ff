package com.valtarex.avworks.services;

import com.valtarex.lib.database.DBaseRequestQueryResults;
import com.valtarex.lib.database.DatabaseUtilities;
import com.valtarex.lib.database.DefaultTableDefinition;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.database.TableDefinition;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.StringUtilities;

import java.util.Vector;

/**
 * This class provides a means to read from and write to PRODUCTS database.
 *
 */
public class ProductsDb {
   /**
    * Static table schema for PRODUCTS, filled once by the static block below and handed to
    * DatabaseUtilities.createTable when the table is missing.
    */
   protected static DefaultTableDefinition
       m_tdTableDefinition = new DefaultTableDefinition("PRODUCTS");
   /** The Products database table. */
   public static final String PRODUCTS="PRODUCTS";
/** The column name for the product ID. */
   public static final String ID="ID";
   /** The column name for the product name. */
   public static final String NAME="NAME";
   /** The column name for the product vendor. */
   public static final String VENDOR="VENDOR";
   /** The column name for the NMM ID of the product. */
   public static final String NMMID="NMMID";
   /** The column name for the product add boolean. */
   public static final String ADD="ADD";
   /** The column name for the product enabled flag. */
   public static final String OPTION1="OPTION1";
   /** The column name for the product option hash. */
   public static final String OPTION2="OPTION2";

   static {
      // ID is declared first and flagged as primary key; the column order here is the order
      // createProductsTable uses.
      m_tdTableDefinition.addColumn(ID, "INTEGER", null, true); // primary key
      m_tdTableDefinition.addColumn(VENDOR, "VARCHAR", null);
      m_tdTableDefinition.addColumn(NAME, "VARCHAR", null);
      m_tdTableDefinition.addColumn(NMMID, "INTEGER", null);
      m_tdTableDefinition.addColumn(ADD, "INTEGER", null);
      m_tdTableDefinition.addColumn(OPTION1, "INTEGER", null);
      m_tdTableDefinition.addColumn(OPTION2, "VARCHAR", null);
   }

   public static TableDefinition getTableDefinition() {
       return(m_tdTableDefinition);
   }

   /**
    * Use this method to read the number of products in the database.
    *
    * @return the number of products currently in the database
    * @exception ExceptionRequestFailed
    */
   public static int getCount() throws ExceptionRequestFailed {
      // Request the count of records
      StringBuffer sbRequest = new StringBuffer();
      sbRequest.append("SELECT COUNT(ID) FROM ").
          append(PRODUCTS);
      // The query handle is closed right after the single fetch; getCount only needs one row, so
      // no paging loop is required.
      int nReqID = DatabaseSession.executeQuery(sbRequest.toString());
      DBaseRequestQueryResults res = DatabaseSession.getQueryResults(
          nReqID, 1);
      DatabaseSession.closeQuery(nReqID);
      // COUNT always yields exactly one row, so any other row count means the request itself
      // failed rather than the table being empty.
      if (res.getRowCount()!=1) {
         Trace.logError("ProductsDb:getCount", "Unable to read maximum PRODUCT ID");
         throw new ExceptionRequestFailed();
      }
      res.nextRow();
      return (res.getInt(1));
   }

   /**
    * Use this method to read a ProductsInfo object for a particular product.
    *
    * @return a ProductInfo object for the given ID
    * @exception ExceptionRequestFailed
    * @exception ExceptionNoValue
    */
   public static ProductInfo getProductInfo(int iID) throws ExceptionRequestFailed, ExceptionNoValue{

      ProductInfo gettingProductInfo = null;
      String appNameAscii = null;
      String vendorNameAscii = null;

      // Construct the SELECT statement to get the product record
      StringBuffer sbRequest = new StringBuffer();
      StringBuffer buff = sbRequest.append("SELECT * FROM ");
      buff.append(PRODUCTS).append(" WHERE (ID=");
      buff.append(Integer.toString(iID)).append(");");


      int nReqID =
          DatabaseSession.executeQuery(sbRequest.toString());

      DBaseRequestQueryResults res =
          DatabaseSession.getQueryResults(nReqID, 1);
      DatabaseSession.closeQuery(nReqID);
      // A missing ID and a duplicate ID both land here, since exactly one row is required; callers
      // see ExceptionNoValue in either case.
      if (res.getRowCount() != 1) {
         // id not found, fail
         Trace.logInfo("ProductsDb.getProductInfo", "No value was available");
         throw new ExceptionNoValue();
      }
      res.nextRow();

      int id = res.getInt(ID);
      String vendor = res.getString(VENDOR);
      String name = res.getString(NAME);
      int nmmId = res.getInt(NMMID);
      int addInt = res.getInt(ADD);
      int option1Int = res.getInt(OPTION1);
      String hashValue = res.getString(OPTION2);

      boolean add = false;
      // The ADD and OPTION1 columns store booleans as integers: only 1 means true, any other value
      // (including 0 or a stray 2) reads as false.
      if(addInt == 1){
         add = true;
      }
      boolean option = false;
      if(option1Int == 1){
         option = true;
      }

      // Convert the product and vendors names to an ASCII string
      try{
         // Names are stored as two-byte ASCII hex by modify; rows written in plain text fail
         // conversion and are kept as read, so both forms load.
         vendorNameAscii = StringUtilities.fromTwoByteAsciiHex(vendor);
         vendor = vendorNameAscii;
      }
      catch(ExceptionInvalidArgument e) {
         // String was not an AscII hex string, do nothing
      }
      try{
         appNameAscii = StringUtilities.fromTwoByteAsciiHex(name);
         name = appNameAscii;
      }
      catch(ExceptionInvalidArgument e) {
         // String was not an AscII hex string, do nothing
      }

      // The display name is derived from the decoded internal name, and both are passed so the raw
      // name survives any branding substitution.
      gettingProductInfo = new ProductInfo(id, vendor, determineDisplayName(id, name), name,
      nmmId, add, option, hashValue);


      return gettingProductInfo;
   }

   /**
    * Use this method to read a ProductsInfo objects for all products in
    * the database. There is no filter which limits the contents of the
    * returned ProductsInfo in any way.
    *
    * @return a ProductsInfo object with info about each product in the database
    * @see #getProductList(java.lang.String)
    * @exception ExceptionRequestFailed
    * @exception ExceptionNoValue
    */
   public static ProductInfo[] getProductList()
       throws ExceptionRequestFailed, ExceptionNoValue{
      return(getProductList(null));
   }

   /**
    * Use this method to read the ProductsInfo for all products which meet the
    * qualifications of a particular filter.
    *
    * @param sWhereFilter a string qualifying the criteria for product selection.
    * If null or a zero length string is passed, no filter is applied.
    * @return a ProductsInfo object with info about products in the database
    * which qualify with the sWhereFilter parameter
    * @see #getProductList()
    * @exception ExceptionRequestFailed
    * @exception ExceptionNoValue
    */
   public static ProductInfo[] getProductList(String sWhereFilter)
       throws ExceptionRequestFailed, ExceptionNoValue {

      ProductInfo gettingProductInfo = null;
      String appNameAscii = null;
      String vendorNameAscii = null;

      // An empty table is reported as ExceptionNoValue before any query runs, matching the result
      // when a filter matches nothing.
      if(getCount() == 0) {
         Trace.logInfo("ProductsDb.getProductList", "No values were available");
         throw new ExceptionNoValue();
      }
      Vector vect = new Vector();
      String cmd;
      boolean bContinue = true;
      DBaseRequestQueryResults res;

      // Construct the SELECT statement to get all matching records
      if (sWhereFilter != null && sWhereFilter.length()!=0) {
          StringBuffer sbRequest = new StringBuffer();
          // sWhereFilter is appended verbatim after the table name, so it must carry its own WHERE
          // keyword, e.g. "WHERE VENDOR='x'".
          sbRequest.append(
              "SELECT * FROM ").append(PRODUCTS).append(" ").append(
                  sWhereFilter).append(";");
          cmd = sbRequest.toString();
      }
      else {
         cmd = "SELECT * FROM " + PRODUCTS + ";";
      }
      int nReqID =
          DatabaseSession.executeQuery(cmd);

      // Results are fetched in pages of 3 rows from the same open query; the loop ends on an empty
      // page or a short page.
      while (bContinue) {
         res =
             DatabaseSession.getQueryResults(nReqID, 3);
         int nRows = res.getRowCount();
         if (nRows == 0) // no more rows in the table
             break;

         // Read each row from the returned data, and add to the vector
         for (int nNumRows = 1; nNumRows <= nRows; ++nNumRows) {
             res.nextRow();

             int id = res.getInt(ID);
             String product = res.getString(NAME);
             String vendor = res.getString(VENDOR);
             int nmmId = res.getInt(NMMID);
             int addInt = res.getInt(ADD);
             int optionInt1 = res.getInt(OPTION1);
             String optionString = res.getString(OPTION2);

             boolean add = false;
             boolean option = false;
             if(addInt == 1){
                add = true;
             }
             if(optionInt1 == 1){
                option = true;
             }

             // Convert the product and vendors names to an ASCII string
             try {
                vendorNameAscii = StringUtilities.fromTwoByteAsciiHex(vendor);
                vendor = vendorNameAscii;
             }
             catch(ExceptionInvalidArgument e) {
                // String was not an AscII hex string, do nothing
             }
             try {
                appNameAscii = StringUtilities.fromTwoByteAsciiHex(product);
                product = appNameAscii;
             }
             catch(ExceptionInvalidArgument e) {
                // String was not an AscII hex string, do nothing
             }

             gettingProductInfo = new ProductInfo(id, vendor, determineDisplayName(id, product),
                 product, nmmId, add, option, optionString);

             vect.add(gettingProductInfo);
         }
         // If (number of rows returned) < (maybe max number of rows available)
         // then we know the query is finished - we do not have to ask again
         if (res.getRowCount() < 3)
             bContinue = false;
      }
      DatabaseSession.closeQuery(nReqID);

      // A filter that matches no rows throws ExceptionNoValue rather than returning an empty
      // array.
      if (vect.size() == 0) {
         Trace.logInfo("ProductsDb.getProductList", "No values were available");
         throw new ExceptionNoValue();
      }
      ProductInfo[] products = new ProductInfo[vect.size()];
      vect.copyInto(products);
      return (products);
   }

   /**
    * Use this method to create the table if it does not exist.
    *
    * @return true if create table succeeded, otherwise false.
    */
   public static boolean createProductsTable() {

      boolean isSuccessful = false;
      try {
          Trace.logInfo("ProductsDb", "Creating PRODUCTS table");
          // Failure is reported only through the boolean result and the log;
          // ExceptionRequestFailed is not passed to the caller.
          DatabaseUtilities.createTable(m_tdTableDefinition,AVWorksService.getConnection());
          isSuccessful = true;
      }
      catch(ExceptionRequestFailed e) {
          Trace.logError("ProductsDb",
              "Failed to create PRODUCTS table");
      }

      return isSuccessful;
   }


   /**
    * Use this method to modify the information for a particular product
    * in the database. The ProductInfo object is used to pass and retrieve
    * the data intended to be modify.
    *
    * @param ProductsInfo a ProductsInfo object containing info about a product
    * @exception ExceptionRequestFailed
    */
   public static void modify(ProductInfo ProductsInfo)
       throws ExceptionRequestFailed{

      // A null argument is rejected before any database work; the log tag still reads "add".
      if(ProductsInfo == null) {
         Trace.logError("ProductsDb:add",
             "Invalid argument");
         throw new ExceptionRequestFailed();
      }

      Trace.logInfo("ProductsDb:modify","Product="+ProductsInfo.getName());

      int modified = 0;
      String vendorPortedAscii = null;
      String namePortedAscii = null;

      int add = 0;
      if(ProductsInfo.isAddAllowed()){
         add = 1;
      }
      int option = 0;
      if(ProductsInfo.isEnabled()){
         option = 1;
      }

      String vendor = ProductsInfo.getVendor();

      // Convert the vendor name to a two-byte ASCII hex string
      try {
         // Names are written as two-byte ASCII hex to match the decoding in getProductInfo and
         // getProductList; on failure the plain string is stored.
         vendorPortedAscii = StringUtilities.toTwoByteAsciiHex(vendor);
      }
      catch(ExceptionInvalidArgument e) {
         // Conversion failed, keep the original string
         vendorPortedAscii = vendor;
      }

      String appName = ProductsInfo.getInternalName();

      // Convert the product name to a two-byte ASCII hex string
      try {
         namePortedAscii = StringUtilities.toTwoByteAsciiHex(appName);
      }
      catch(ExceptionInvalidArgument e) {
         // Conversion failed, keep the original string
         namePortedAscii = appName;
      }

      StringBuffer sbRequest = new StringBuffer();
      try {
         StringBuffer buff = sbRequest.append("UPDATE ");
         buff.append(PRODUCTS).append(" SET ");

         buff.append(ID + "=" +
                     Integer.toString(ProductsInfo.getID()) + ",");
         buff.append(VENDOR + "=" +
                     SqlCmd.quote(vendorPortedAscii) + ",");
         buff.append(NAME + "=" +
                     SqlCmd.quote(namePortedAscii) + ",");
         buff.append(NMMID + "=" +
                     Integer.toString(ProductsInfo.getNmmID()) + ",");
         buff.append(ADD + "=" +
                     Integer.toString(add) + ",");
         buff.append(OPTION1 + "=" +
                     Integer.toString(option) + ",");
         // OPTION2 is rewritten from the product ID plus "ENABLED" on every modify, so any hash
         // value held in the ProductInfo passed in is not used.
         buff.append(OPTION2 + "=" +
                     SqlCmd.quote(ProductInfo.getDisplayableHashValue(
                         ProductsInfo.getID() + "ENABLED")) +
                     " ");
         // ID also appears in SET with the same value, so the row key does not change.
         buff.append(" WHERE (ID=");
         buff.append(Integer.toString(ProductsInfo.getID())).append(");");
      }

      catch (Exception ex) {
          Trace.logError("ProductsDb:modify",
              "ERROR : SQL request to modify Products table failed."
              );
          throw new ExceptionRequestFailed();
      }

      // Zero updated rows means no product with that ID exists; the call then fails instead of
      // inserting a row.
      modified = DatabaseSession.executeUpdate(sbRequest.toString());
      if (modified >= 1)
          return;

      // If the product did not exist, fail
      Trace.logError("ProductsDb.modify",
          "ERROR : The product was not found");
      throw new ExceptionRequestFailed();
   }

   /**
    * Determines what is the correct display name for a product.
    */
   public static String determineDisplayName(int id, String defaultName) {
      String name = defaultName;

      // Replace APPLIANCES LABEL with a logical label.
      if (id == Integer.MAX_VALUE) {
         // Get the name of this appliance from the branding file if it exists,
         // else use the default value
         name = AVWorksBranding.getString("productGenericApplianceName",
                                          defaultName);
      }
      return name;
   }
}
