package com.valtarex.avworks.nmm.common;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.exceptions.ExceptionUserCancelled;
import com.valtarex.lib.gui.renderers.NameValue;
import com.valtarex.lib.net.MacAddress;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.protocols.asmp.AsmpErrorStatus;
import com.valtarex.protocols.asmp.AsmpFileData;
import com.valtarex.protocols.asmp.AsmpFileInfo;
import com.valtarex.protocols.asmp.ThreadAsmpSession;
import com.valtarex.protocols.snmp.AsnObject;
import com.valtarex.protocols.snmp.AsnObjectIdentifier;
import com.valtarex.protocols.snmp.AsnOctetString;
import com.valtarex.protocols.snmp.ExceptionBadEnumValue;
import com.valtarex.protocols.snmp.ExceptionInvalidIndex;
import com.valtarex.protocols.snmp.ExceptionUnknownMibName;
import com.valtarex.protocols.snmp.Mib;
import com.valtarex.protocols.snmp.MibNode;
import com.valtarex.protocols.snmp.SnmpErrorStatus;
import com.valtarex.protocols.snmp.SnmpRequest;
import com.valtarex.protocols.snmp.SnmpSessionInfo;
import com.valtarex.protocols.snmp.ThreadSnmpService;
import com.valtarex.protocols.snmp.VarBind;
import com.valtarex.protocols.snmp.VarBindList;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class SnmpHelper
   implements InterfaceSnmpConstants
{
   private static final String TRACE_CONTEXT = "SnmpHelper";

   // class name (used in log messages)
   public static final String CNAME = "SnmpHelper";

   // resource manager
   static ResourceManager res;

   /**
    * Holds the appliance name as the single argument for the MessageFormat patterns used in error
    * messages.
    */
   protected static Object[] APPLIANCE = new Object[] { AVWorksBranding
         .getApplianceName(true) };

   protected static String UTF8_ENCODING = "UTF-8";
   /**
    * This is the size of each full block written by sendFile. Only the final block of a file can
    * be shorter.
    */
   protected static int BLOCK_SIZE = 4096;


   protected Hashtable m_htMibVarTable;

   /**
    * Public constructor.
    */
   public SnmpHelper()
   {
      m_htMibVarTable = new Hashtable(200);
      registerSnmpHelperOids();
      MibEnum.registerEnumerationList("mib-2", MibEnumMibII.mibIIEntries);
   }

   private void registerSnmpHelperOids()
   {
      // Add entries for the necessary OIDs handled by SnmpHelper
      // (ASN type 4 = OCTET STRING, 2 = INTEGER)
      mvPut("mib-2.system.sysName.0", 4, false, true);
      mvPut("mib-2.system.sysDescr.0", 4, false, true);
      mvPut("mib-2.system.sysContact.0", 4, false, true);
      mvPut("mib-2.system.sysObjectID.0", 4, false, true);
      mvPut("mib-2.interfaces.ifTable.ifEntry.ifType", 2, true,
            false);
      mvPut("mib-2.interfaces.ifTable.ifEntry.ifPhysAddress",
            4, false, false);
   }

   //------------------------- access methods --------------------------//

   /**
    * The get method will return an array of values based on an array of field
    * identifiers provided.
    * 
    * @param {@link AsmpConnection}connection The AsmpConnection for this
    *        request.
    * @param aFields The array of field identifiers that represent the MIB
    *        variables or MIB tables.
    * @return Array of objects representing the values of the fields requested.
    * @throws ExceptionInvalidArgument Thrown if the connection or the fields
    *         array passed to this method are null or empty.
    * @throws ExceptionAsmpRequestFailed Thrown if the connection to the remote
    *         device could not be established or the agent returns an error
    *         code.
    * @throws ExceptionSnmpRequestFailed Thrown if the agent returns an error
    *         status.
    * @throws ExceptionRequestFailed Thrown if the request generated through the
    *         connection is unsuccessful.
    * @throws Exception Thrown for any other failure of the request.
    */
   public Object[] get(AsmpConnection connection, Object[] aFields)
         throws ExceptionInvalidArgument, ExceptionAsmpRequestFailed,
         ExceptionSnmpRequestFailed, ExceptionRequestFailed, Exception
   {
      return get(connection, aFields, "");
   }

   /**
    * The get method will return an array of values based on an array of field
    * identifiers provided. A suffix may be optionally provided.
    * 
    * @param {@link AsmpConnection}connection The AsmpConnection for this
    *        request.
    * @param aFields The array of field identifiers that represent the MIB
    *        variables or MIB tables.
    * @param strSuffix The suffix to add the to OID of the variable. Some cases
    *        the suffix is not required and the empty string should be passed in
    *        as the strSuffix: e.g. scalar variables.
    * @return Array of objects representing the values of the fields requested.
    * @throws ExceptionInvalidArgument Thrown if the connection, the fields
    *         array, or the string suffix passed to this method are null or
    *         empty.
    * @throws ExceptionAsmpRequestFailed Thrown if the connection to the remote
    *         device could not be established or the agent returns an error
    *         code.
    * @throws ExceptionSnmpRequestFailed Thrown if the agent returns an error
    *         status.
    * @throws ExceptionRequestFailed Thrown if the request generated through the
    *         connection is unsuccessful.
    * @throws Exception Thrown for any other failure of the request.
    */
   public Object[] get(AsmpConnection connection, Object[] aFields,
                       String strSuffix) throws ExceptionInvalidArgument,
         ExceptionAsmpRequestFailed, ExceptionSnmpRequestFailed,
         ExceptionRequestFailed, Exception
   {
      if (connection == null || aFields == null || aFields.length == 0
            || strSuffix == null)
      {
         logError("get method called with an invalid argument.");
         String strMsg = res.getString("SnmpHelper_Req_Failed_internal");
         throw new ExceptionInvalidArgument(strMsg);
      }

      Object[] aRetVal = new Object[aFields.length];
      try
      {
         VarBindList vbList = createVarBindList(aFields, strSuffix);
         if (vbList.size() != aFields.length)
         {
            logError("Size of varbind list=" + vbList.size()
                  + " returned by createVarBindList method is " + "less than "
                  + "requested number of fields=" + aFields.length + ".");
            String strMsg = res.getString("SnmpHelper_Req_Failed_internal");
            throw new ExceptionRequestFailed(strMsg);
         }

         SnmpRequest req = new SnmpRequest(vbList, null, "", AsnObject.SNMP_PDU_GET, 0, 0);

         logGetInfo("get", vbList);
         logInfo("Making ASMP Get request.");

         int nAsmpStatus = connection.asmpRequest(req);
         String strMsg = "";

         if ((nAsmpStatus == 0) && (0 == req.getErrorStatus()))
         {
            logInfo("ASMP Get request succeeded.");
            // reorder the vars per original request to set correct values
            vbList = reorderPerOriginalRequest(req.getVarBindList(), aFields);
            if (vbList.size() != aFields.length)
            {
               logError("ASMP Get did not return all of the values requested.");
               strMsg = res.getString("SnmpHelper_Req_Failed_internal");
               throw new ExceptionRequestFailed(strMsg);
            }
            for (int i = 0; i < vbList.size(); i++)
            {
               aRetVal[i] = ((SnmpValueObject) createReturnValue(vbList
                     .varbindAt(i), aFields[i])).getValue();
            }
         }
         else
         {
            if (nAsmpStatus != 0)
            {
               // Statuses below 256 are treated as SNMP error statuses carried by ASMP. Statuses
               // of 256 and above are ASMP agent codes.
               if (nAsmpStatus < 256)
               {
                  int nErrorIndex = req.getErrorIndex();
                  logError("ASMP Get request failed. AsmpStatus="
                        + nAsmpStatus + ", SnmpStatus="
                        + req.getErrorStatus() + " ("
                        + req.getErrorStatusMessage() + "), ErrorIndex="
                        + nErrorIndex + ".");
                  strMsg = getErrorStatusMessage(req.getErrorStatus());
                  throw new ExceptionSnmpRequestFailed(strMsg, req
                        .getErrorStatus(), nErrorIndex);
               }
               else
               {
                  // nAsmpStatus is returned by an ASMP agent

                  logError("ASMP Get request failed. AsmpStatus="
                        + nAsmpStatus + " "
                        + AsmpErrorStatus.getErrorStatusMessage(nAsmpStatus)
                        + ".");
                  strMsg = getErrorStatusMessage(nAsmpStatus);
                  throw new ExceptionAsmpRequestFailed(strMsg, nAsmpStatus);
               }
            }
            if (0 != req.getErrorStatus())
            {
               int nErrorIndex = req.getErrorIndex();
               logError("ASMP Get request failed. AsmpStatus="
                     + nAsmpStatus + ", SnmpStatus="
                     + req.getErrorStatus() + " ("
                     + req.getErrorStatusMessage() + "), ErrorIndex="
                     + nErrorIndex + ".");
               strMsg = getErrorStatusMessage(req.getErrorStatus());
               throw new ExceptionSnmpRequestFailed(strMsg,
                     req.getErrorStatus(), nErrorIndex);
            }
            logError("ASMP Get request failed. AsmpStatus="
                  + nAsmpStatus + ", SnmpStatus="
                  + req.getErrorStatus() + " ("
                  + req.getErrorStatusMessage() + ".");
            // This path is reached only when both statuses are 0, which the success test above
            // already handled. It is kept as a final fallback.
            strMsg = getErrorStatusMessage(nAsmpStatus);
            throw new ExceptionRequestFailed(strMsg);
         }
      }
      catch (Exception e)
      {
         logError(e.getMessage(), e);
         String strExcMsg = e.getMessage();
         // An exception with no message is replaced by a generic communications failure naming the
         // appliance. An exception with a message is rethrown unchanged.
         if (strExcMsg == null || strExcMsg.trim().length() == 0)
         {
            String strMsg = MessageFormat.format(res
                  .getString("SnmpHelper_Request_Failed_ASMP_communications"),
                  APPLIANCE);

            throw new ExceptionRequestFailed(strMsg);

         }
         // throw the exception that the agent passed to us
         throw e;
      }
      return aRetVal;
   } // end get

   /**
    * The getMibValues method returns an array of <code>SnmpValueObject</code>
    * based on an array of field identifiers provided.
    * 
    * @param {@link AsmpConnection}connection The AsmpConnection for this
    *        request.
    * @param aFields The array of field identifiers that represent the MIB
    *        variables or MIB tables.
    * @return Array of objects representing the values of the fields requested.
    * @throws ExceptionInvalidArgument Thrown if the connection or the fields
    *         array passed to this method are null or empty.
    * @throws ExceptionAsmpRequestFailed Thrown if the connection to the remote
    *         device could not be established or the agent returns an error
    *         code.
    * @throws ExceptionSnmpRequestFailed Thrown if the agent returns an error
    *         status.
    * @throws ExceptionRequestFailed Thrown if the request generated through the
    *         connection is unsuccessful.
    * @throws Exception Thrown for any other failure of the request.
    */
   public InterfaceValueObject[] getMibValues(AsmpConnection connection,
                                              Object[] aFields)
         throws ExceptionInvalidArgument, ExceptionAsmpRequestFailed,
         ExceptionSnmpRequestFailed, ExceptionRequestFailed, Exception
   {
      return getMibValues(connection, aFields, "");
   }

   /**
    * The getValues method returns an array of <code>SnmpValueObject</code>
    * based on an array of field identifiers provided. The identifier for each
    * field is made up of the MIB variable identifer, concatenated to a string
    * suffix.
    * 
    * @param {@link AsmpConnection}connection The AsmpConnection for this
    *        request.
    * @param aFields The array of field identifiers that represent the MIB
    *        variables or MIB tables.
    * @param strSuffix The suffix to add the to OID of the variable. Some cases
    *        the suffix is not required and the empty string should be passed in
    *        as the strSuffix: e.g. scalar variables.
    * @return Array of <code>SnmpValueObject</code> objects representing the
    *         values of the fields requested.
    * @throws ExceptionInvalidArgument Thrown if the <code>AsmpConnection</code>,
    *         the fields array, or the suffix passed to this method are null or
    *         empty.
    * @throws ExceptionAsmpRequestFailed Thrown if the connection to the remote
    *         device could not be established or the agent returns an error
    *         code.
    * @throws ExceptionSnmpRequestFailed Thrown if the agent returns an error
    *         status.
    * @throws ExceptionRequestFailed Thrown if the request generated through the
    *         connection is unsuccessful.
    * @throws Exception Thrown for any other failure of the request.
    */
   public InterfaceValueObject[] getMibValues(AsmpConnection connection,
                                              Object[] aFields, String strSuffix)
         throws ExceptionInvalidArgument, ExceptionAsmpRequestFailed,
         ExceptionSnmpRequestFailed, ExceptionRequestFailed, Exception
   {
      if (connection == null || aFields == null || aFields.length == 0
            || strSuffix == null)
      {
         logError("getValues method called with an invalid argument.");
         String strMsg = res.getString("SnmpHelper_Req_Failed_internal");
         throw new ExceptionInvalidArgument(strMsg);
      }

      SnmpValueObject[] aRetVal = new SnmpValueObject[aFields.length];
      try
      {
         VarBindList vbList = createVarBindList(aFields, strSuffix);
         if (vbList.size() != aFields.length)
         {
            logError("Size of varbind list=" + vbList.size()
                  + " returned by createVarBindList method is " + "less than "
                  + "requested number of fields=" + aFields.length + ".");
            String strMsg = res.getString("SnmpHelper_Req_Failed_internal");
            throw new ExceptionRequestFailed(strMsg);
         }

         SnmpRequest req = new SnmpRequest(vbList, null, "", AsnObject.SNMP_PDU_GET, 0, 0);

         logGetInfo("getValues", vbList);
         logInfo("Making ASMP Get request.");

         int nAsmpStatus = connection.asmpRequest(req);
         String strMsg = "";

         if ((nAsmpStatus == 0) && (0 == req.getErrorStatus()))
         {
            logInfo("ASMP Get request succeeded.");
            // reorder the vars per original request to set correct values
            vbList = reorderPerOriginalRequest(req.getVarBindList(), aFields);
            if (vbList.size() != aFields.length)
            {
               logError("ASMP Get did not return all of the values requested.");
               strMsg = res.getString("SnmpHelper_Req_Failed_internal");
               throw new ExceptionRequestFailed(strMsg);
            }
            for (int i = 0; i < vbList.size(); i++)
            {
               aRetVal[i] = (SnmpValueObject) createReturnValue(vbList
                     .varbindAt(i), aFields[i]);
            }
         }
         else
         {
            if (nAsmpStatus != 0)
            {
               if (nAsmpStatus < 256)
               {
                  int nErrorIndex = req.getErrorIndex();
                  // The bounds check keeps an out-of-range error index from failing while the log
                  // line is being built.
                  String strErrorField = nErrorIndex < aFields.length ? aFields[nErrorIndex]
                        .toString()
                        : "";
                  logError("ASMP Get request failed. AsmpStatus="
                        + nAsmpStatus + ", SnmpStatus="
                        + req.getErrorStatus() + " ("
                        + req.getErrorStatusMessage() + "), ErrorIndex="
                        + nErrorIndex + ", Field=" + strErrorField + ".");
                  strMsg = getErrorStatusMessage(req.getErrorStatus());
                  throw new ExceptionSnmpRequestFailed(strMsg, req
                        .getErrorStatus(), nErrorIndex);
               }
               else
               {
                  // nAsmpStatus is returned by an ASMP agent
                  logError("ASMP Get request failed. AsmpStatus="
                        + nAsmpStatus + " "
                        + AsmpErrorStatus.getErrorStatusMessage(nAsmpStatus)
                        + ".");
                  strMsg = getErrorStatusMessage(nAsmpStatus);
                  throw new ExceptionAsmpRequestFailed(strMsg, nAsmpStatus);
               }
            }
            if (0 != req.getErrorStatus())
            {
               int nErrorIndex = req.getErrorIndex();
               logError("ASMP Get request failed. AsmpStatus="
                     + nAsmpStatus + ", SnmpStatus="
                     + req.getErrorStatus() + " ("
                     + req.getErrorStatusMessage() + "), ErrorIndex="
                     + nErrorIndex + ".");
               strMsg = getErrorStatusMessage(req.getErrorStatus());
               throw new ExceptionSnmpRequestFailed(strMsg,
                     req.getErrorStatus(), nErrorIndex);
            }

            logError("ASMP Get request failed. AsmpStatus="
                  + nAsmpStatus + ", SnmpStatus="
                  + req.getErrorStatus() + " ("
                  + req.getErrorStatusMessage() + ".");
            strMsg = getErrorStatusMessage(nAsmpStatus);
            throw new ExceptionRequestFailed(strMsg);

         }
      }
      catch (Exception e)
      {
         logError(e.getMessage(), e);
         String strExcMsg = e.getMessage();
         if (strExcMsg == null || strExcMsg.trim().length() == 0)
         {
            String strMsg = MessageFormat.format(res
                  .getString("SnmpHelper_Request_Failed_ASMP_communications"),
                  APPLIANCE);
            throw new ExceptionRequestFailed(strMsg, e);
         }
         // throw the exception that the agent passed to us
         throw e;
      }

      return aRetVal;

   } // end getMibValues method

   /**
    * The getNextMibValues method returns the next MIB values given one or more
    * fields.
    * 
    * @param {@link AsmpConnection}connection The AsmpConnection for this
    *        request.
    * @param aFields The array of field identifiers that represent the MIB
    *        variables or MIB tables.
    * @return Array of <code>SnmpValueObject</code> objects representing the
    *         values of the fields requested. (Array of nulls returned if end
    *         of MIB is reached.)
    * @throws ExceptionInvalidArgument Thrown if the <code>AsmpConnection</code>
    *         or the fields array passed to this method are null or empty.
    * @throws ExceptionAsmpRequestFailed Thrown if the connection to the remote
    *         device could not be established or the agent returns an error
    *         code.
    * @throws ExceptionSnmpRequestFailed Thrown if the agent returns an error
    *         status.
    * @throws ExceptionRequestFailed Thrown if the request generated through the
    *         connection is unsuccessful.
    * @throws Exception Thrown for any other failure of the request.
    */
   public SnmpValueObject[] getNextMibValues(final AsmpConnection connection,
                                             final Object[] aFields)
         throws ExceptionInvalidArgument, ExceptionAsmpRequestFailed,
         ExceptionSnmpRequestFailed, ExceptionRequestFailed, Exception
   {
      if (connection == null || aFields == null || aFields.length == 0)
      {
         logError("getNextMibValues method called with an invalid argument.");
         final String strMsg = res
               .getString("SnmpHelper_Req_Failed_internal");
         throw new ExceptionInvalidArgument(strMsg);
      }

      final SnmpValueObject[] aRetVal = new SnmpValueObject[aFields.length];
      try
      {
         VarBindList vbList = createVarBindList(aFields, "", true);
         if (vbList.size() != aFields.length)
         {
            logError("Size of varbind list="
                  + vbList.size()
                  + " returned by createVarBindList method is "
                  + "less than requested number of fields=" + aFields.length
                  + ".");
            String strMsg = res.getString("SnmpHelper_Req_Failed_internal");
            throw new ExceptionRequestFailed(strMsg);
         }

         SnmpRequest req = new SnmpRequest(vbList, null, "",
               AsnObject.SNMP_PDU_GETNEXT, 0, 0);

         logGetInfo("getNextMibValues", vbList);
         logInfo("Making ASMP GetNext request.");

         final int nAsmpStatus = connection.asmpRequest(req);
         String strMsg = "";

         if ((nAsmpStatus == 0) && (0 == req.getErrorStatus()))
         {
            logInfo("ASMP GetNext request succeeded.");
            vbList = req.getVarBindList();
            if (vbList == null || vbList.size() == 0)
            {
               logInfo("ASMP GetNext response empty--reached end of MIB.");
               // aRetVal elements are left null
            }
            else
            {
               if (vbList.size() != aFields.length)
               {
                  logError("ASMP GetNext did not return all of the values requested.");
                  strMsg = res
                        .getString("SnmpHelper_Req_Failed_internal");
                  throw new ExceptionRequestFailed(strMsg);
               }
               for (int i = 0; i < vbList.size(); i++)
               {
                  aRetVal[i] = (SnmpValueObject) createReturnValue(vbList
                        .varbindAt(i), aFields[i]);
               }
            }
         }
         else
         {
            // NOSUCHNAME signals the end of the MIB
            if (nAsmpStatus == AsmpErrorStatus.NOSUCHNAME)
            {
               logInfo("ASMP GetNext reached end of MIB.");
               // aRetVal elements are left null
            }
            else if (nAsmpStatus != 0)
            {
               if (nAsmpStatus < 256)
               {
                  int nErrorIndex = req.getErrorIndex();
                  logError("ASMP GetNext request failed. AsmpStatus="
                        + nAsmpStatus + ", SnmpStatus="
                        + req.getErrorStatus() + " ("
                        + req.getErrorStatusMessage() + "), ErrorIndex="
                        + nErrorIndex + ".");
                  strMsg = getErrorStatusMessage(req.getErrorStatus());
                  throw new ExceptionSnmpRequestFailed(strMsg, req
                        .getErrorStatus(), nErrorIndex);
               }
               else
               {
                  // nAsmpStatus is returned by an ASMP agent
                  logError("ASMP GetNext request failed. AsmpStatus="
                        + nAsmpStatus + " "
                        + AsmpErrorStatus.getErrorStatusMessage(nAsmpStatus)
                        + ".");
                  strMsg = getErrorStatusMessage(nAsmpStatus);
                  throw new ExceptionAsmpRequestFailed(strMsg, nAsmpStatus);
               }
            }
            else if (0 != req.getErrorStatus())
            {
               int nErrorIndex = req.getErrorIndex();
               logError("ASMP GetNext request failed. AsmpStatus="
                     + nAsmpStatus + ", SnmpStatus="
                     + req.getErrorStatus() + " ("
                     + req.getErrorStatusMessage() + "), ErrorIndex="
                     + nErrorIndex + ".");
               strMsg = getErrorStatusMessage(req.getErrorStatus());
               throw new ExceptionSnmpRequestFailed(strMsg,
                     req.getErrorStatus(), nErrorIndex);
            }
            else
            {
               logError("ASMP GetNext request failed. AsmpStatus="
                     + nAsmpStatus + ", SnmpStatus="
                     + req.getErrorStatus() + " ("
                     + req.getErrorStatusMessage() + ".");
               strMsg = getErrorStatusMessage(nAsmpStatus);
               throw new ExceptionRequestFailed(strMsg);
            }
         }
      }
      catch (Exception e)
      {
         logError(e.getMessage(), e);
         String strExcMsg = e.getMessage();
         if (strExcMsg == null || strExcMsg.trim().length() == 0)
         {
            String strMsg = MessageFormat
                  .format(res
                        .getString("SnmpHelper_Request_Failed_ASMP_communications"),
                        APPLIANCE);
            throw new ExceptionRequestFailed(strMsg);
         }
         // throw the exception that the agent passed to us
         throw e;
      }

      return aRetVal;

   } // end getNextMibValues method

   /**
    * The getMibTableValues method returns an array (of arrays) of
    * <code>SnmpValueObject</code> based on an array of field identifiers
    * provided. The identifier for each field is made up of the MIB variable
    * identifer, concatenated to a string suffix.
    * <p>
    * <code>WARNING:</code> When using this method, make sure that at the end
    * of all the OIDs in the row there is at least one instance in the table.
    * Otherwise, this method could iterate the entire table containing
    * unpredictable results.
    * 
    * @param {@link AsmpConnection}connection The AsmpConnection for this request.
    * @param aFields The array of field identifiers that represent the MIB
    *        table. Assumptions: (1) Need to be able to append ".1" to the
    *        oids/fields in the aFields array and come up with the oid for the
    *        table.
    * @return Array of <code>SnmpValueObject</code> objects representing the
    *         values of the fields requested.
    * @throws ExceptionInvalidArgument Thrown if the <code>AsmpConnection</code>
    *         or the fields array passed to this method are null or empty.
    * @throws ExceptionAsmpRequestFailed Thrown if the connection to the ASMP
    *         agent fails or if the agent returns an error code.
    * @throws ExceptionSnmpRequestFailed Thrown if the agent returns an error
    *         status.
    * @throws ExceptionRequestFailed Thrown if the request generated through the
    *         connection is unsuccessful.
    * @throws Exception Thrown for any other failure of the request.
    */
   public InterfaceValueObject[][] getMibTableValues(
                                                     AsmpConnection connection,
                                                     Object[] aFields)
         throws ExceptionInvalidArgument, ExceptionAsmpRequestFailed,
         ExceptionSnmpRequestFailed, ExceptionRequestFailed, Exception
   {

      if (connection == null || aFields == null
            || (null != aFields && 0 == aFields.length))
      {
         logError("getTableValues method called with an invalid argument.");
         String strMsg = res.getString("SnmpHelper_Req_Failed_internal");
         throw new ExceptionInvalidArgument(strMsg);
      }

      // call get values on the first item in the table. We're doing this
      // because some devices do not return those entries with end of mibs.
      // When calling gettablevalues the first time, if we have a end of mib,
      // we'll capture that error message and not do anything. By calling getvalues
      // on the first item, that will enable us to tell if the table exist or not.
      // For those devices that actually return an end of mib, we'll log that error
      // message and not do anything. If the table does not exist, that error message
      // will get thrown back to the caller.
      try
      {
         // This probes the first instance (".1") so that a missing table raises an error now.
         // End-of-MIB (NOSUCHNAME) is tolerated because some devices report it for an empty table.
         getMibValues(connection, aFields, ".1");
      }
      catch (ExceptionAsmpRequestFailed e)
      {
         if (e.getErrorCode() != AsmpErrorStatus.NOSUCHNAME)
         {
            throw e;
         }
      }

      Vector vRows = new Vector(10, 5);
      try
      {
         VarBindList vbList = createVarBindList(aFields, "");
         if (vbList.size() != aFields.length)
         {
            logError("Size of varbind list=" + vbList.size()
                  + " returned by createVarBindList method is " + "less than "
                  + "requested number of fields=" + aFields.length + ".");
            String strMsg = res.getString("SnmpHelper_Req_Failed_internal");
            throw new ExceptionRequestFailed(strMsg);
         }

         SnmpRequest req = new SnmpRequest(vbList, null, "",
               AsnObject.SNMP_PDU_GETNEXT, 0, 0);

         // Remembers the last OID returned. An agent that repeats it would otherwise loop forever.
         String strPrevVarOid = "";
         int nAsmpStatus = 0;
         do
         {
            Vector vTmp = new Vector(aFields.length);
            logGetInfo("getTableValues", req.getVarBindList());
            logInfo("Making ASMP GetNext request.");
            nAsmpStatus = connection.asmpRequest(req);

            if ((nAsmpStatus == 0) && (0 == req.getErrorStatus()))
            {
               logInfo("ASMP GetNext request succeeded.");
               vbList = req.getVarBindList();
               if (vbList == null || vbList.size() == 0)
               {
                  logInfo("ASMP GetNext response empty--reached end of MIB.");
                  break;
               }
               // reordering vars in var bind to be consistent with original
               // request
               vbList = reorderPerOriginalRequest(vbList, aFields);
               // A short reordered list means at least one column has walked past its table, so
               // the walk stops.
               if (vbList.size() != aFields.length)
               {
                  logInfo("ASMP GetNext reached end of table.");
                  break;
               }
               String strVarOid = vbList.varbindAt(0).getName();
               if (strVarOid.equals(strPrevVarOid))
               {
                  logError("GetNext returned previous OID ("
                        + strVarOid + ").");
                  break;
               }
               strPrevVarOid = strVarOid;
               if (isEmptyRow(vbList))
               {
                  // When isEmptyRow marks a row empty, the row is skipped without advancing the
                  // request, so the same GetNext is sent again. The repeated-OID check above is
                  // what ends that loop. The base isEmptyRow always returns false, so this path is
                  // taken only when a subclass overrides it.
                  continue;
               }
               for (int i = 0; i < vbList.size(); i++)
               {
                  vTmp.addElement((SnmpValueObject) createReturnValue(vbList
                        .varbindAt(i), aFields[i]));
               }
               vRows.addElement(vTmp);
               // The returned OIDs become the next request, which advances every column by one
               // row.
               req.setNewVarBindList(vbList);
            }
            else
            {
               // NOSUCHNAME signals the end of the MIB
               if (nAsmpStatus == AsmpErrorStatus.NOSUCHNAME)
               {
                  logInfo("ASMP GetNext reached end of MIB.");
                  break;
               }

               if (nAsmpStatus != 0)
               {
                  if (nAsmpStatus < 256)
                  {
                     int nErrorIndex = req.getErrorIndex();
                     logError("ASMP Get request failed. AsmpStatus="
                           + nAsmpStatus + ", SnmpStatus="
                           + req.getErrorStatus() + " ("
                           + req.getErrorStatusMessage() + "), ErrorIndex="
                           + nErrorIndex + ".");
                     String strMsg = getErrorStatusMessage(req
                           .getErrorStatus());
                     throw new ExceptionSnmpRequestFailed(strMsg, req
                           .getErrorStatus(), nErrorIndex);
                  }
                  else
                  {
                     // nAsmpStatus is returned by an ASMP agent
                     logError("ASMP Get request failed. AsmpStatus="
                           + nAsmpStatus + " "
                           + AsmpErrorStatus
                                 .getErrorStatusMessage(nAsmpStatus) + ".");
                     String strMsg = getErrorStatusMessage(nAsmpStatus);

                     throw new ExceptionAsmpRequestFailed(strMsg,
                           nAsmpStatus);
                  }
               }

               if (0 != req.getErrorStatus())
               {
                  int nErrorIndex = req.getErrorIndex();
                  logError("ASMP GetNext request failed. AsmpStatus="
                        + nAsmpStatus + ", SnmpStatus="
                        + req.getErrorStatus() + " ("
                        + req.getErrorStatusMessage() + "), ErrorIndex="
                        + nErrorIndex + ".");
                  String strMsg = getErrorStatusMessage(req
                        .getErrorStatus());
                  throw new ExceptionSnmpRequestFailed(strMsg, req
                        .getErrorStatus(), nErrorIndex);
               }

               logError("ASMP GetNext request failed. AsmpStatus="
                     + nAsmpStatus + ", SnmpStatus="
                     + req.getErrorStatus() + " ("
                     + req.getErrorStatusMessage() + ".");
               String strMsg = getErrorStatusMessage(nAsmpStatus);
               throw new ExceptionRequestFailed(strMsg);
            }
         }
         while (nAsmpStatus == 0);
      }
      catch (Exception e)
      {
         logError(e.getMessage(), e);
         String strExcMsg = e.getMessage();
         if (strExcMsg == null || strExcMsg.trim().length() == 0)
         {
            String strMsg = MessageFormat
                  .format(res
                        .getString("SnmpHelper_Request_Failed_ASMP_communications"),
                        APPLIANCE);
            throw new ExceptionRequestFailed(strMsg);
         }
         // throw the exception that the agent passed to us
         throw e;
      }

      // put data in format required to be returned
      InterfaceValueObject[][] aRetVal;

      int nRows = vRows.size();
      if (nRows > 0)
      {
         // The column count is taken from the first row. Every row has aFields.length entries,
         // because shorter responses end the loop.
         int nColumns = ((Vector) vRows.elementAt(0)).size();
         aRetVal = new SnmpValueObject[nRows][nColumns];
         for (int i = 0; i < nRows; i++)
         {
            Vector vTmp = (Vector) vRows.elementAt(i);
            for (int j = 0; j < nColumns; j++)
            {
               SnmpValueObject valueObj = (SnmpValueObject) vTmp
                     .elementAt(j);
               aRetVal[i][j] = valueObj;
            }
         }
      }
      else
      {
         // No rows gives an empty outer array, never null.
         aRetVal = new SnmpValueObject[0][];
      }

      return aRetVal;
   }

   /**
    * The set method sets an array of values to the device.
    * 
    * @param {@link AsmpConnection}connection The AsmpConnection for this
    *        request.
    * @param aFields The array of fields identifiers to which the values are to
    *        be set.
    * @param aValues The array of values to be stored at the given location
    *        indicated by the fields array. To use this method, the array of
    *        value objects should be at least as long as the (non-empty) array
    *        of fields.
    * @throws ExceptionInvalidArgument Thrown if the <code>AsmpConnection</code>,
    *         the fields array, or the values array passed to this method are
    *         null or empty.
    * @throws ExceptionAsmpRequestFailed Thrown if the connection to the remote
    *         device could not be established or the agent returns an error
    *         code.
    * @throws ExceptionSnmpRequestFailed Thrown if the agent returns an error
    *         status.
    * @throws ExceptionRequestFailed Thrown if the request generated through the
    *         connection is unsuccessful.
    * @throws Exception Thrown for any other failure of the request.
    */
   public void setMibValues(AsmpConnection connection, Object[] aFields,
                            Object[] aValues) throws ExceptionInvalidArgument,
         ExceptionAsmpRequestFailed, ExceptionSnmpRequestFailed,
         ExceptionRequestFailed, Exception
   {
      setMibValues(connection, aFields, aValues, "");

   }

   /**
    * The set method sets an array of values to the device. The index value is
    * appended to all OIDs.
    * 
    * @param {@link AsmpConnection}connection The AsmpConnection for this
    *        request.
    * @param aFields The array of fields identifiers to which the values are to
    *        be set.
    * @param aValues The array of values to be stored at the given location
    *        indicated by the fields array. To use this method, the array of
    *        value objects should be at least as long as the (non-empty) array
    *        of fields.
    * @param strIndex The row index value to use as a suffix for the OID.
    * @throws ExceptionInvalidArgument Thrown if the <code>AsmpConnection</code>,
    *         the fields array, the values array, or the index passed to this
    *         method are null or empty.
    * @throws ExceptionAsmpRequestFailed Thrown if the connection to the remote
    *         device could not be established or the agent returns an error
    *         code.
    * @throws ExceptionSnmpRequestFailed Thrown if the agent returns an error
    *         status.
    * @throws ExceptionRequestFailed Thrown if the request generated through the
    *         connection is unsuccessful.
    * @throws Exception Thrown for any other failure of the request.
    */
   public void setMibValues(AsmpConnection connection, Object[] aFields,
                            Object[] aValues, String strIndex)
         throws ExceptionInvalidArgument, ExceptionAsmpRequestFailed,
         ExceptionSnmpRequestFailed, ExceptionRequestFailed, Exception
   {

      // aValues may be longer than aFields. Only the first aFields.length values are used.
      if (connection == null || aFields == null || aFields.length == 0
            || aValues == null || aValues.length < aFields.length
            || strIndex == null)
      {
         logError("set method called with an invalid argument.");
         String strMsg = res.getString("SnmpHelper_Req_Failed_internal");
         throw new ExceptionInvalidArgument(strMsg);
      }

      try
      {
         VarBindList vbList = createVarBindList(aFields, aValues, strIndex);
         if (vbList.size() != aFields.length)
         {
            logError("Size of varbind list=" + vbList.size()
                  + " returned by createVarBindList method is " + "less than "
                  + "requested number of fields=" + aFields.length + ".");
            String strMsg = res.getString("SnmpHelper_Req_Failed_internal");
            throw new ExceptionRequestFailed(strMsg);
         }

         SnmpRequest req = new SnmpRequest(vbList, null, "", AsnObject.SNMP_PDU_SET, 0,
               0);

         logSetInfo("set", vbList, aValues);
         logInfo("Making ASMP Set request.");

         int nAsmpStatus = connection.asmpRequest(req);
         String strMsg;

         if ((nAsmpStatus == 0) && (0 == req.getErrorStatus()))
         {
            logInfo("ASMP Set request succeeded.");
         }
         else
         {
            if (nAsmpStatus != 0)
            {
               if (nAsmpStatus < 256)
               {
                  int nErrorIndex = req.getErrorIndex();
                  logError("ASMP Set request failed. AsmpStatus="
                        + nAsmpStatus + ", SnmpStatus="
                        + req.getErrorStatus() + " ("
                        + req.getErrorStatusMessage() + "), ErrorIndex="
                        + nErrorIndex + ".");
                  strMsg = getErrorStatusMessage(req.getErrorStatus());
                  throw new ExceptionSnmpRequestFailed(strMsg, req
                        .getErrorStatus(), nErrorIndex);
               }
               else
               {
                  // nAsmpStatus is returned by an ASMP agent
                  logError("ASMP Set request failed. AsmpStatus="
                        + nAsmpStatus + " "
                        + AsmpErrorStatus.getErrorStatusMessage(nAsmpStatus)
                        + ".");
                  strMsg = getErrorStatusMessage(nAsmpStatus);

                  throw new ExceptionAsmpRequestFailed(strMsg, nAsmpStatus);
               }
            }

            if (0 != req.getErrorStatus())
            {
               int nErrorIndex = req.getErrorIndex();
               logError("ASMP Set request failed. AsmpStatus="
                     + nAsmpStatus + ", SnmpStatus="
                     + req.getErrorStatus() + " ("
                     + req.getErrorStatusMessage() + "), ErrorIndex="
                     + nErrorIndex + ".");
               strMsg = getErrorStatusMessage(req.getErrorStatus());

               throw new ExceptionSnmpRequestFailed(strMsg,
                     req.getErrorStatus(), nErrorIndex);
            }

            logError("ASMP Set request failed. AsmpStatus="
                  + nAsmpStatus + ", SnmpStatus="
                  + req.getErrorStatus() + " ("
                  + req.getErrorStatusMessage() + ".");
            strMsg = getErrorStatusMessage(nAsmpStatus);

            throw new ExceptionRequestFailed(strMsg);
         }
      }
      catch (Exception e)
      {
         logError(e.getMessage(), e);
         String strExcMsg = e.getMessage();
         if (strExcMsg == null || strExcMsg.trim().length() == 0)
         {
            String strMsg = MessageFormat
                  .format(res
                        .getString("SnmpHelper_Request_Failed_ASMP_communications"),
                        APPLIANCE);
            throw new ExceptionRequestFailed(strMsg);
         }
         // throw the exception that the agent passed to us
         throw e;
      }
   }

   /**
    * The setMibValues method sets an array of values to a connected agent.
    * 
    * @param {@link AsmpConnection}connection The AsmpConnection for this
    *        request.
    * @param aValues The non-empty array of <code>SnmpValueObject</code>
    *        values to be stored.
    * @throws ExceptionInvalidArgument Thrown if the <code>AsmpConnection</code>
    *         or the values array passed to this method are null or empty.
    * @throws ExceptionAsmpRequestFailed Thrown if the connection to the remote
    *         device could not be established or the agent returns an error
    *         code.
    * @throws ExceptionSnmpRequestFailed Thrown if the agent returns an error
    *         status.
    * @throws ExceptionRequestFailed Thrown if the request generated through the
    *         connection is unsuccessful.
    * @throws Exception Thrown for any other failure of the request.
    */
   public void setMibValues(AsmpConnection connection, InterfaceValueObject[] aValues)
         throws ExceptionInvalidArgument, ExceptionAsmpRequestFailed,
         ExceptionSnmpRequestFailed, ExceptionRequestFailed, Exception
   {
      if (connection == null || aValues == null || aValues.length == 0)
      {
         logError("setValues method called with an invalid argument.");
         String strMsg = res.getString("SnmpHelper_Req_Failed_internal");
         throw new ExceptionInvalidArgument(strMsg);
      }

      try
      {
         SnmpValueObject[] saValues = new SnmpValueObject[aValues.length];
         for(int i = 0; i < aValues.length; i++)
         {
            // Every element must be an SnmpValueObject, otherwise a ClassCastException occurs and
            // is reported through the catch below.
            saValues[i] = (SnmpValueObject)aValues[i];
         }
         VarBindList vbList = new VarBindList();
         for (int i = 0; i < saValues.length; i++)
         {
            vbList.addVarBind((saValues[i]).getVarBind());
         }
         SnmpRequest req = new SnmpRequest(vbList, null, "", AsnObject.SNMP_PDU_SET, 0,
               0);

         logSetInfo("setValues", vbList, saValues);
         logInfo("Making ASMP Set request.");

         int nAsmpStatus = connection.asmpRequest(req);
         String strMsg;

         if ((nAsmpStatus == 0) && (0 == req.getErrorStatus()))
         {
            logInfo("ASMP Set request succeeded.");
         }
         else
         {
            if (nAsmpStatus != 0)
            {
               if (nAsmpStatus < 256)
               {
                  int nErrorIndex = req.getErrorIndex();
                  logError("ASMP Set request failed. AsmpStatus="
                        + nAsmpStatus + ", SnmpStatus="
                        + req.getErrorStatus() + " ("
                        + req.getErrorStatusMessage() + "), ErrorIndex="
                        + nErrorIndex + ".");
                  strMsg = getErrorStatusMessage(req.getErrorStatus());
                  throw new ExceptionSnmpRequestFailed(strMsg, req
                        .getErrorStatus(), nErrorIndex);
               }
               else
               {
                  // nAsmpStatus is returned by an ASMP agent
                  logError("ASMP Set request failed. AsmpStatus="
                        + nAsmpStatus + " "
                        + AsmpErrorStatus.getErrorStatusMessage(nAsmpStatus)
                        + ".");
                  strMsg = getErrorStatusMessage(nAsmpStatus);

                  throw new ExceptionAsmpRequestFailed(strMsg, nAsmpStatus);
               }
            }

            if (0 != req.getErrorStatus())
            {
               int nErrorIndex = req.getErrorIndex();
               logError("ASMP Set request failed. AsmpStatus="
                     + nAsmpStatus + ", SnmpStatus="
                     + req.getErrorStatus() + " ("
                     + req.getErrorStatusMessage() + "), ErrorIndex="
                     + nErrorIndex + ".");
               strMsg = SnmpErrorStatus.getErrorStatusMessage(req
                     .getErrorStatus());

               throw new ExceptionSnmpRequestFailed(strMsg,
                     req.getErrorStatus(), nErrorIndex);
            }

            logError("ASMP Set request failed. AsmpStatus="
                  + nAsmpStatus + ", SnmpStatus="
                  + req.getErrorStatus() + " ("
                  + req.getErrorStatusMessage() + ".");
            strMsg = getErrorStatusMessage(nAsmpStatus);

            throw new ExceptionRequestFailed(strMsg);
         }
      }
      catch (Exception e)
      {
         logError(e.getMessage(), e);
         String strExcMsg = e.getMessage();
         if (strExcMsg == null || strExcMsg.trim().length() == 0)
         {
            String strMsg = MessageFormat
                  .format(res
                        .getString("SnmpHelper_Request_Failed_ASMP_communications"),
                        APPLIANCE);
            throw new ExceptionRequestFailed(strMsg);
         }
         // throw the exception that the agent passed to us
         throw e;
      }
   }

   /**
    * The addRow method adds a row of values to connected agent.
    * 
    * @param {@link AsmpConnection}connection The AsmpConnection for this
    *        request.
    * @param aFields The array of fields identifiers to which the values are to
    *        be set.
    * @param aValues The array of values to be stored at the given location
    *        indicated by the fields array. To use this method, the array of
    *        value objects should be at least as long as the (non-empty) array
    *        of fields.
    * @throws ExceptionInvalidArgument Thrown if the <code>AsmpConnection</code>,
    *         the fields array, or the values array passed to this method are
    *         null or empty.
    * @throws ExceptionAsmpRequestFailed Thrown if the connection to the remote
    *         device could not be established or the agent returns an error
    *         code.
    * @throws ExceptionSnmpRequestFailed Thrown if the agent returns an error
    *         status.
    * @throws ExceptionRequestFailed Thrown if the request generated through the
    *         connection is unsuccessful.
    * @throws Exception Thrown for any other failure of the request.
    */
   public void addRow(AsmpConnection connection, Object[] aFields, Object[] aValues)
         throws ExceptionInvalidArgument, ExceptionAsmpRequestFailed,
         ExceptionSnmpRequestFailed, ExceptionRequestFailed, Exception
   {
      if (connection == null || aFields == null || aFields.length == 0
            || aValues == null || aValues.length < aFields.length)
      {
         logError("addRow method called with an invalid argument.");
         String strMsg = res.getString("SnmpHelper_Req_Failed_internal");
         throw new ExceptionInvalidArgument(strMsg);
      }

      // get the first field to see if the table exists.
      // if the table does not exist, this call will throw an exception back to
      // calling function; an end of MIB status is ignored.
      try
      {
         getMibValues(connection, aFields, ".1");
      }
      catch (ExceptionAsmpRequestFailed e)
      {
         if (e.getErrorCode() != AsmpErrorStatus.NOSUCHNAME)
         {
            throw e;
         }
      }

      // Only the first field's table is searched for a free row. The index found is then used for
      // every field.
      String strIndex = findEmptyRow(connection, aFields[0]);
      if (strIndex == null || strIndex.trim().length() == 0)
      {
         String strMsg = res.getString("SnmpHelper_Add_failed_the_table");
         logError(strMsg);
         throw new ExceptionRequestFailed(strMsg);
      }

      setMibValues(connection, aFields, aValues, strIndex);
   }

   /**
    * The deleteRow method deletes the row that the given value object belongs
    * to.
    * 
    * 
    * @param {@link AsmpConnection}connection The AsmpConnection for this
    *        request.
    * @param valueObject The value object of the row to be deleted. To use
    *        this method, the value object must be an SnmpValueObject and will
    *        be used to calculate the row to delete.
    * @throws ExceptionInvalidArgument Thrown if the <code>AsmpConnection</code>
    *         or the value object passed to this method are null or invalid.
    * @throws ExceptionAsmpRequestFailed Thrown if the connection to the remote
    *         device could not be established or the agent returns an error
    *         code.
    * @throws ExceptionSnmpRequestFailed Thrown if the agent returns an error
    *         status.
    * @throws ExceptionRequestFailed Thrown if the request generated through the
    *         connection is unsuccessful.
    * @throws Exception Thrown for any other failure of the request.
    */
   public void deleteRow(AsmpConnection connection, InterfaceValueObject valueObject)
         throws ExceptionInvalidArgument, ExceptionAsmpRequestFailed,
         ExceptionSnmpRequestFailed, ExceptionRequestFailed, Exception
   {
      if (connection == null || valueObject == null
            || valueObject instanceof SnmpValueObject == false )
      {
         logError("deleteRow method called with an invalid argument.");
         String strMsg = res.getString("SnmpHelper_Req_Failed_internal");
         throw new ExceptionInvalidArgument(strMsg);
      }

      VarBind varBind = ((SnmpValueObject)valueObject).getVarBind();
      if (varBind == null)
      {
         logError("deleteRow method called with an invalid argument.");
         String strMsg = res.getString("SnmpHelper_Req_Failed_internal");
         throw new ExceptionInvalidArgument(strMsg);
      }

      // The row is deleted by writing that table's "empty" marker value into its marker column at
      // the row's instance.
      String strMibName = trimMibPrefix(varBind.getName());

      // get the field and value that mark a row as empty
      Object[] sFields = { getEmptyRowFieldId(strMibName) };
      Object[] sValues = { getEmptyRowFieldValue(strMibName) };

      String strIndex = getInstance(varBind);
      if (strIndex == null || strIndex.trim().length() == 0)
      {
         logError("Attempt to delete row for given varBind="
               + strMibName + ", failed--could not determine index.");
         String strMsg = res.getString("SnmpHelper_DeleteRow_failed");
         throw new ExceptionRequestFailed(strMsg);
      }

      setMibValues(connection, sFields, sValues, strIndex);
   }

   /**
    * Returns the NameValue objects for the MIB variable enumerations.
    * 
    * @param fieldId The fieldId is used in the mib var table to get the MIB OID
    *        string.
    * @return Array of NameValue objects based on the MIB variable enums. Null
    *         is returned if the field id is unknown or the MIB variable's enums
    *         are not defined.
    * @throws ExceptionInvalidArgument Thrown if the field id is null.
    * @throws ExceptionUnknownMibName
    * @throws ExceptionBadEnumValue
    */
   public NameValue[] getMibEnumPairs(Object fieldId)
         throws ExceptionInvalidArgument, ExceptionUnknownMibName,
         ExceptionBadEnumValue
   {
      if (fieldId == null)
      {
         logError("getMibEnumPairs method called with an invalid argument.");
         String strMsg = res.getString("SnmpHelper_Req_Failed_internal");
         throw new ExceptionInvalidArgument(strMsg);
      }

      // Stays empty only if no enums are found. Every path that fails to find them returns null
      // instead.
      NameValue[] aTmp = {};
      // The lookup uses the field id itself, with no instance stripped, so a field carrying an
      // instance is not found and null is returned.
      MibVar objMibVar = (MibVar) m_htMibVarTable.get(fieldId);
      if (objMibVar != null)
      {
         // get the enumerations for the MIB variable identifiers based on the
         // MIB OID string.
         MibEnumObject[] enumList = MibEnum
               .getEnumObjectsForOID(objMibVar.szName);
         if (enumList != null)
         {
            aTmp = new NameValue[enumList.length];

            for (int i = 0; i < aTmp.length; i++)
            {

               String szName = enumList[i].getStrValue();
               int nValue = enumList[i].getIntValue();
               aTmp[i] = new NameValue(szName, new Integer(nValue));
            }
         }
         else
         {
            logError("Could not get the MIB enum objects for variable name="
                  + objMibVar.szName + ".");
            return null;
         }
      }
      else
      {
         logError("Could not find MibVar item for given field ID="
               + fieldId + ".");
         return null;
      }
      return aTmp;
   }

   public static void sendFile(ThreadAsmpSession threadAsmpSession, InputStream isThisFile,
                               long lThisFileSize, String strDestinationFileName)
         throws ExceptionRequestFailed, ExceptionAsmpRequestFailed,
         ExceptionUserCancelled
   {
      try
      {
         int nOpenWriteStatus = threadAsmpSession
               .openWrite(new AsmpFileInfo(strDestinationFileName,
                     2, lThisFileSize));
         if (nOpenWriteStatus != 0)
         {
            logError("ASMP openWrite request failed for remote file ("
                  + strDestinationFileName + "). AsmpStatus="
                  + nOpenWriteStatus);
            String strMsg = getErrorStatusMessage(nOpenWriteStatus);
            throw new ExceptionAsmpRequestFailed(strMsg, nOpenWriteStatus);
         }

         logInfo("ASMP openWrite request for remote file ("
               + strDestinationFileName + ") succeeded.");
         int nFileBlock = 0;
         int nCurBlockSize = 0;
         // Bytes accumulate in one buffer until exactly BLOCK_SIZE is filled. Only full blocks are
         // written inside the loop, and block numbers start at 1.
         byte[] aBuffer = new byte[BLOCK_SIZE];
         do
         {
            // read into the free part of the buffer
            int nAvailable = isThisFile.read(aBuffer, nCurBlockSize, BLOCK_SIZE
                  - nCurBlockSize);
            if (nAvailable == -1)
            {
               // end of file reached
               break;
            }
            nCurBlockSize += nAvailable;

            // Accumulate up to BLOCK_SIZE bytes before writing to file.
            if (nCurBlockSize >= BLOCK_SIZE)
            {
               if (nCurBlockSize > BLOCK_SIZE)
               {
                  logInfo("Read more than BLOCK_SIZE="
                        + BLOCK_SIZE + " worth of "
                        + "data from input stream for file: "
                        + strDestinationFileName + " (nCurBlockSize="
                        + nCurBlockSize + ").");
               }
               write(threadAsmpSession, ++nFileBlock, aBuffer);
               // Resetting to 0 reuses the buffer from the start for the next block.
               nCurBlockSize = 0;
            }
         }
         while (true);

         // write remaining bytes to file if > zero
         if (nCurBlockSize > 0)
         {
            // read remaining bytes into a byte string
            byte[] aCurBlock = new byte[nCurBlockSize];
            System.arraycopy(aBuffer, 0, aCurBlock, 0, nCurBlockSize);
            write(threadAsmpSession, ++nFileBlock, aCurBlock);
         }

         logInfo("Successfully sent remote file ("
               + strDestinationFileName + ").  Total blocks written="
               + nFileBlock + ".");
         closeWrite(threadAsmpSession, strDestinationFileName);
      }
      catch (IOException e)
      {
         try
         {
            closeWrite(threadAsmpSession, strDestinationFileName);
         }
         catch (Exception e2)
         {
         }
         // An IOException whose message contains "cancel" (after the first character) is reported
         // as a user cancellation. A null message throws NullPointerException here.
         if (e.getMessage().indexOf("cancel") > 0)
         {
            throw new ExceptionUserCancelled();
         }

         logError("IOException caught reading input stream for  remote file ("
               + strDestinationFileName + ") to be sent."
               + "  exception: " + e.getMessage());
         String strMsg = MessageFormat.format(res
               .getString("SnmpHelper_Write_request_failed2_Appliance0"),
               APPLIANCE);
         throw new ExceptionRequestFailed(strMsg);
      }
      catch (ExceptionAsmpRequestFailed e1)
      {
         // The Asmp error status msg was already filled in.
         try
         {
            closeWrite(threadAsmpSession, strDestinationFileName);
         }
         catch (Exception e2)
         {
         }
         logError("ExceptionAsmpRequestFailed caught attempting to send remote file ("
               + strDestinationFileName + ").  exception: " + e1.getMessage());
         throw e1;
      }
      catch (ExceptionRequestFailed e2)
      {
         try
         {
            closeWrite(threadAsmpSession, strDestinationFileName);
         }
         catch (Exception e)
         {
         }
         logError("ExceptionRequestFailed caught attempting to send remote file ("
               + strDestinationFileName + ").  exception: " + e2.getMessage());
         String strMsg = e2.getMessage();
         // A null message from e2 would throw NullPointerException here.
         if (strMsg.trim().length() == 0)
         {
            strMsg = MessageFormat
                  .format(res
                        .getString("SnmpHelper_Write_request_failed1_Appliance0"),
                        APPLIANCE);
         }
         throw new ExceptionRequestFailed(strMsg);
      }
      catch (Exception e3)
      {
         try
         {
            closeWrite(threadAsmpSession, strDestinationFileName);
         }
         catch (Exception e2)
         {
         }

         logError("Exception attempting to send remote file ("
               + strDestinationFileName + ").  exception: "
               + e3.getMessage());
         String strMsg = MessageFormat
               .format(res
                     .getString("SnmpHelper_Write_request_failed2_Appliance0"),
                     APPLIANCE);
         throw new ExceptionRequestFailed(strMsg);
      }

   }

   public static void retrieveFile(ThreadAsmpSession threadAsmpSession, OutputStream osThisFile,
                                   String strThisRemoteFile)
         throws ExceptionRequestFailed, ExceptionAsmpRequestFailed
   {
      try
      {
         AsmpFileInfo fileInfo = new AsmpFileInfo(strThisRemoteFile);
         int nOpenReadStatus = threadAsmpSession.openRead(fileInfo);
         if (nOpenReadStatus != 0)
         {
            logError("ASMP openRead request failed for remote file ("
                  + strThisRemoteFile + "). AsmpStatus="
                  + nOpenReadStatus);
            String strMsg = getErrorStatusMessage(nOpenReadStatus);
            throw new ExceptionAsmpRequestFailed(strMsg, nOpenReadStatus);
         }
         long lFileSize = fileInfo.getFileSize();
         logInfo("ASMP openRead request for remote file ("
               + strThisRemoteFile + ") succeeded.  File size=" + lFileSize
               + ".");

         int nFileBlock = 0;
         do
         {
            // Block numbers start at 1, matching sendFile.
            nFileBlock++;
            AsmpFileData fileData = new AsmpFileData(nFileBlock);
            int nReadStatus = threadAsmpSession.read(fileData);
            if (nReadStatus != 0)
            {
               logError("ASMP read request for block="
                     + nFileBlock + " failed. AsmpStatus="
                     + nReadStatus);
               String strMsg = AsmpErrorStatus
                     .getErrorStatusMessage(nReadStatus);
               throw new ExceptionAsmpRequestFailed(strMsg, nReadStatus);
            }

            logInfo("ASMP read request for block="
                  + nFileBlock + " succeeded.");
            byte[] abBuffer = fileData.getData();
            osThisFile.write(abBuffer);
            lFileSize -= abBuffer.length;
         }
         while (lFileSize > 0);

         logInfo("Successfully retrieved remote file ("
               + strThisRemoteFile + ").  Total blocks read=" + nFileBlock
               + ".");
         closeRead(threadAsmpSession, strThisRemoteFile);

      }
      catch (IOException e)
      {
         try
         {
            closeRead(threadAsmpSession, strThisRemoteFile);
         }
         catch (Exception e2)
         {
         }

         logError("IOException caught writing to output stream  while retrieving remote file ("
                     + strThisRemoteFile + ". exception: " + e.getMessage(), e);
         String strMsg = MessageFormat
               .format(res
                     .getString("SnmpHelper_Read_request_failed1_Appliance0"),
                     APPLIANCE);
         throw new ExceptionRequestFailed(strMsg);
      }
      // The Asmp error status msg was already filled in.
      catch (ExceptionAsmpRequestFailed e1)
      {
         try
         {
            closeRead(threadAsmpSession, strThisRemoteFile);
         }
         catch (Exception e2)
         {
         }
         logError("ExceptionAsmpRequestFailed caught attempting to retrieve remote file ("
               + strThisRemoteFile + ").  exception: " + e1.getMessage());
         throw e1;
      }
      catch (Exception e2)
      {
         try
         {
            closeRead(threadAsmpSession, strThisRemoteFile);
         }
         catch (Exception e)
         {
         }
         logError("Exception attempting to retrieve remote file ("
                     + strThisRemoteFile + ").  exception: " + e2.getMessage(),e2);
         String strMsg = MessageFormat
               .format(res
                     .getString("SnmpHelper_Read_request_failed1_Appliance0"),
                     APPLIANCE);
         throw new ExceptionRequestFailed(strMsg);
      }
   }

   public static long getRemoteFileSize(ThreadAsmpSession threadAsmpSession,
                                        String strRemoteFileName)
         throws ExceptionRequestFailed, ExceptionAsmpRequestFailed
   {
      long lRemoteFileSize = 0;

      try
      {
         AsmpFileInfo fileInfo = new AsmpFileInfo(strRemoteFileName);
         int nOpenReadStatus = threadAsmpSession.openRead(fileInfo);
         if (nOpenReadStatus != 0)
         {
            logError("ASMP openRead request failed for remote file ("
                  + strRemoteFileName + "). AsmpStatus=" + nOpenReadStatus);
            String strMsg = getErrorStatusMessage(nOpenReadStatus);
            throw new ExceptionAsmpRequestFailed(strMsg, nOpenReadStatus);
         }
         lRemoteFileSize = fileInfo.getFileSize();
         logInfo("ASMP openRead request for remote file ("
               + strRemoteFileName + ") succeeded.  File size="
               + lRemoteFileSize + ".");
         // The file is opened only to learn its size and is closed straight away.
         closeRead(threadAsmpSession, strRemoteFileName);
      }
      catch (ExceptionAsmpRequestFailed e1)
      {
         // The Asmp error status msg was already filled in.
         logError("ExceptionAsmpRequestFailed caught attempting to open remote file ("
               + strRemoteFileName + ").  exception: " + e1.getMessage());
         throw e1;
      }
      catch (ExceptionRequestFailed rfe)
      {
         logError("ExceptionRequestFailed caught attempting to open remote file ("
               + strRemoteFileName + ").  exception: " + rfe.getMessage());

         throw new ExceptionRequestFailed(rfe.getMessage());
      }

      return lRemoteFileSize;
   }

   protected static void write(ThreadAsmpSession threadAsmpSession, int nBlockNumber,
                               byte[] abBlockBytes)
         throws ExceptionRequestFailed, ExceptionAsmpRequestFailed

   {
      AsmpFileData fileData = new AsmpFileData(nBlockNumber, abBlockBytes);
      int nStatus = threadAsmpSession.write(fileData);
      if (nStatus == 0)
      {
         logInfo("ASMP write request for block="
               + nBlockNumber + " succeeded.");
      }
      else
      {
         logError("ASMP write request for block=" + nBlockNumber
               + " failed. AsmpStatus=" + nStatus);
         String strMsg = getErrorStatusMessage(nStatus);
         throw new ExceptionAsmpRequestFailed(strMsg, nStatus);
      }
   }

   protected static void closeWrite(ThreadAsmpSession threadAsmpSession, String strRemoteFileName)
         throws ExceptionRequestFailed
   {
      // A close failure is only logged, so the cleanup calls in the catch blocks never fail
      // because of it.
      int nCloseWriteStatus = threadAsmpSession.closeWrite();
      if (nCloseWriteStatus != 0)
      {
         logError("ASMP closeWrite request failed for remote file ("
               + strRemoteFileName + "). AsmpStatus=" + nCloseWriteStatus);
      }
   }

   protected static void closeRead(ThreadAsmpSession threadAsmpSession, String strRemoteFileName)
         throws ExceptionRequestFailed
   {
      int nCloseReadStatus = threadAsmpSession.closeRead();
      if (nCloseReadStatus != 0)
      {
         logError("ASMP closeRead request failed for remote file ("
               + strRemoteFileName + "). AsmpStatus=" + nCloseReadStatus);
      }
   }

   //----------------------------- utility methods --------------------------//

   /**
    * This method will handle proper determination for adding an instance to the
    * OID along with creating a VarBind list.
    * 
    * @param aFields The field IDs.
    * @param strSuffix The instance to add onto the varbind.
    * @return The varbind list.
    * @throws ExceptionUnknownMibName
    * @throws ExceptionInvalidArgument
    */
   protected VarBindList createVarBindList(Object[] aFields, String strSuffix)
         throws ExceptionUnknownMibName, ExceptionInvalidArgument
   {
      return createVarBindList(aFields, strSuffix, false);
   }

   /**
    * This method will handle proper determination for adding an instance to the
    * OID along with creating a VarBind list.
    * 
    * @param aFields The field IDs
    * @param strSuffix The instance
    * @param bGetNext GetNext request flag. For GetNext requests, fields that
    *        are not in the MIB variable table are used as OIDs as they are.
    * @return The varbind list.
    * @throws ExceptionUnknownMibName
    * @throws ExceptionInvalidArgument
    */
   protected VarBindList createVarBindList(Object[] aFields, String strSuffix,
                                           boolean bGetNext)
         throws ExceptionUnknownMibName, ExceptionInvalidArgument
   {

      VarBindList vbList = new VarBindList();
      // Called for its side effect only; the returned root node is discarded.
      MibNode.getRoot();
      for (int i = 0; i < aFields.length; i++)
      {
         VarBind vbVar = null;
         String strMibNum = null;
         String strTblField = null;
         String sTmpField = aFields[i].toString();
         MibVar objMibVar = (MibVar) m_htMibVarTable.get(aFields[i]);
         if (objMibVar != null)
         {

            // Scalar entries already carry their ".0" instance, so the suffix is ignored for them.
            if (objMibVar.isScalor())
            {
               vbVar = new VarBind(objMibVar.szName);
            }
            // check for null or empty string
            else
            {
               String strPrefixSep;
               // Adds a dot only when the suffix lacks one: "" and ".1" are appended as they are,
               // and "1" becomes ".1".
               if (strSuffix == null || strSuffix.length() == 0)
               {
                  strPrefixSep = "";
               }
               else if (strSuffix.startsWith("."))
               {
                  strPrefixSep = "";
               }
               else
               {
                  strPrefixSep = ".";
               }
               vbVar = new VarBind(objMibVar.szName
                     + strPrefixSep + strSuffix);
            }

            vbList.addVarBind(vbVar);
         }
         else
         {
            // someone is trying to get back next field in a table
            if (bGetNext)
            {
               // For GetNext, an unregistered field is passed on as a literal OID, so a walk can
               // feed a returned OID back in as the next request.
               vbList.addVarBind(new VarBind((String) aFields[i]));
            }
            else
            {
               // For tables, the index position would be the instance number
               // on the end. Cut off last field in list and see if we have a
               // match. If so, append the index to the last field in the list.
               int nPos = sTmpField.lastIndexOf('.');
               // When the field has no dot, nPos is -1 and substring throws
               // StringIndexOutOfBoundsException. The callers' catch blocks then report it as a
               // request failure.
               strMibNum = sTmpField.substring(0, nPos);
               objMibVar = (MibVar) m_htMibVarTable.get(strMibNum);
               if (objMibVar != null)
               {
                  strTblField = objMibVar.szName
                        + sTmpField.substring(nPos);
                  vbVar = new VarBind(strTblField);
                  vbList.addVarBind(vbVar);
               }
               else
               {
                  // The field is skipped, not reported here. The callers detect it because the
                  // list ends up shorter than the field array.
                  logError("Could not find field=" + aFields[i] + ".");
               }
            }
         }
      }
      return vbList;
   }

   protected VarBindList createVarBindList(Object[] aFields, Object[] aValues,
                                           String strSuffix)
         throws ExceptionUnknownMibName, ExceptionInvalidArgument,
         ExceptionRequestFailed
   {
      VarBindList vbList = new VarBindList();

      for (int i = 0; i < aFields.length; i++)
      {
         String strMibName = null;
         String strTblField = null;
         int nPos = -1;
         String sTmpField = aFields[i].toString();
         MibVar objMibVar = (MibVar) m_htMibVarTable.get(aFields[i]);
         if (objMibVar != null)
         {
            vbList.addVarBind(createVarBind(objMibVar, aValues[i], strSuffix));
         }
         else
         {
            // For tables, the index position would be the instance number on
            // the end. Cut off last field in list and see if we have a match.
            // If so, append the index to the last field in the list.
            nPos = sTmpField.lastIndexOf('.');
            strMibName = sTmpField.substring(0, nPos);
            objMibVar = (MibVar) m_htMibVarTable.get(strMibName);
            if (objMibVar != null)
            {
               strTblField = sTmpField.substring(nPos);
               vbList.addVarBind(createVarBind(objMibVar, aValues[i],
                     strTblField));
            }
            else
            {
               logError("Could not find field=" + aFields[i] + ".");
            }
         }
      }
      return vbList;
   }

   /**
    * Creates the return value object for the given <code>VarBind</code>.
    * 
    * @param objVarBind The <code>VarBind</code>
    * @param fieldId The field id.
    * @return The <code>InterfaceValueObject</code> that represents the given
    *         field.
    * @throws ExceptionRequestFailed Thrown if the syntax of the VarBind is
    *         unknown or request failed.
    */
   protected InterfaceValueObject createReturnValue(VarBind objVarBind, Object fieldId)
         throws ExceptionRequestFailed
   {

      Object objSnmpValue = null;
      boolean bIsEnum = false;
      String strMibName = trimMibPrefix(objVarBind.getName());

      // remove the instance if not a scalor variable.
      MibVar objMibVar = (MibVar) m_htMibVarTable.get(fieldId);
      // Table columns come back with an instance appended; it is stripped so the name matches the
      // registered column key.
      if (objMibVar == null || !objMibVar.isScalor())
      {
         strMibName = trimInstance(strMibName);
      }

      try
      {
         int nSyntax = objVarBind.getSyntax();
         switch (nSyntax)
         {
            case AsnObject.ASN_INTEGER32:
               // find out if an int type is for an enum definition
               objMibVar = (MibVar) m_htMibVarTable.get(strMibName);
               if (null != objMibVar)
                  bIsEnum = objMibVar.isEnum();
               else
                  logError("Could not find field=" + strMibName);

               if (bIsEnum)
               {
                  int nEnumValue = objVarBind.getIntegerValue();
                  try
                  {
                     String sVal = MibEnum.getEnumForValue(strMibName,
                           nEnumValue);
                     objSnmpValue = new NameValue(sVal, new Integer(
                           nEnumValue));
                  }
                  catch (ExceptionUnknownMibName e)
                  {
                     logError("The MIB variable=" + strMibName
                           + " is an enum, but its enums "
                           + "have not been defined.", e);
                     objSnmpValue = new NameValue(
                           String.valueOf(nEnumValue),
                           new Integer(nEnumValue));
                  }
               }
               else
               {
                  objSnmpValue = new Integer(objVarBind.getIntegerValue());
               }
               break;

            case AsnObject.ASN_COUNTER32:
            case AsnObject.ASN_GAUGE32:
            case AsnObject.ASN_TIMETICKS:
               objSnmpValue = new Long(objVarBind.getUnsignedValue());
               break;

            case AsnObject.ASN_OCTETSTRING:
               boolean bIsPhysAddress = false;
               // drill down to leaf for getting correct field identifier
               objMibVar = (MibVar) m_htMibVarTable.get(strMibName);
               if (null != objMibVar)
               {
                  bIsPhysAddress = objMibVar.equals((MibVar) m_htMibVarTable
                        .get("mib-2.interfaces.ifTable.ifEntry.ifPhysAddress"));
               }
               else
               {
                  logError("Could not find field=" + strMibName);
               }

               if (bIsPhysAddress)
               { // convert from octetstring to string value
                  AsnOctetString objStr = (AsnOctetString) objVarBind
                        .getAsnObject();
                  // An empty octet string yields "" instead of being formatted.
                  if (objStr.getSizeOfValueField() > 0)
                  {
                     // Physical addresses use the library's formatted string form, not raw bytes
                     // decoded as text.
                     objSnmpValue = objStr.getStringValue(1);
                  }
                  else
                  {
                     objSnmpValue = "";
                  }
               }
               else
               {
                  byte[] abValue = objVarBind.getOctetStringValue();
                  String strTmp;
                  if (null != objMibVar && objMibVar.isUtf8())
                  {
                     strTmp = new String(abValue, UTF8_ENCODING);
                  }
                  else
                  {
                     // Without the UTF-8 flag, the bytes are decoded with the platform default
                     // charset.
                     strTmp = new String(abValue);
                  }
                  objSnmpValue = strTmp;
               }
               break;

            case AsnObject.ASN_BITS:
            case AsnObject.ASN_OBJECTIDENTIFIER:
            case AsnObject.ASN_IPADDRESS:
               objSnmpValue = objVarBind.getStringValue();
               break;

            case AsnObject.ASN_NULL:
               // ASN NULL is stored as a null value, not as an error.
               objSnmpValue = null;
               break;

            default:
               // Any other syntax ends up in the catch below and is rethrown with the generic
               // internal-failure message, with this one as its cause.
               String strMsg = "Invalid syntax=" + nSyntax
                     + " returned for VarBind.";
               throw new ExceptionRequestFailed(strMsg);
         }
      }
      catch (Exception e)
      {
         logError("Creating return value for VarBind=" + strMibName
               + " (" + e.getMessage() + ").");
         String strMsg = res.getString("SnmpHelper_Req_Failed_internal");
         throw new ExceptionRequestFailed(strMsg, e);
      }
      SnmpValueObject valObjSnmp = new SnmpValueObject(objVarBind, objSnmpValue);
      valObjSnmp.setIsEnum(bIsEnum);
      return valObjSnmp;
   }

   /**
    * Creates the VarBind using the given MibVar and appends the given suffix if
    * provided. All numeric values must be of type Integer, Long, or String. The
    * types for enums should be of type NameValue.
    * 
    * @param objMibVar The MibVar object.
    * @param objValue The value of the MIB variable.
    * @param strSuffix The suffix string to attach to the MIB var identifier to
    *        create the OID.
    * @return The VarBind object.
    * @throws ExceptionUnknownMibName
    * @throws ExceptionInvalidArgument
    * @throws ExceptionRequestFailed
    */
   protected VarBind createVarBind(MibVar objMibVar, Object objValue,
                                   String strSuffix)
         throws ExceptionUnknownMibName, ExceptionInvalidArgument,
         ExceptionRequestFailed
   {
      VarBind objTmp = null;

      // check for a scalor value
      if (objMibVar.bIsScalor)
      {
         objTmp = new VarBind(objMibVar.szName);
      }
      // check for table value
      // check for null or empty string
      else
      {
         String strPrefixSep;
         if (strSuffix == null || strSuffix.length() == 0)
         {
            strPrefixSep = "";
         }
         else if (strSuffix.startsWith("."))
         {
            strPrefixSep = "";
         }
         else
         {
            strPrefixSep = ".";
         }
         objTmp = new VarBind(objMibVar.szName + strPrefixSep
               + strSuffix);
      }

      try
      {
         switch (objMibVar.nAsnType)
         {
            case AsnObject.ASN_COUNTER32:
            case AsnObject.ASN_GAUGE32:
            case AsnObject.ASN_TIMETICKS:
               // The value must be a Long here. Any other type gives a ClassCastException, which
               // is reported as ExceptionRequestFailed.
               objTmp.setUnsignedValue((Long) objValue, objMibVar.nAsnType);
               break;

            case AsnObject.ASN_INTEGER32:
               // Enum columns accept a NameValue and send its Integer. A String is trimmed and
               // parsed, so "  7 " becomes 7. Any other value must already be an Integer.
               if (objMibVar.bIsEnum && objValue instanceof NameValue)
               {
                  NameValue objNameVal = (NameValue) objValue;
                  objTmp.setIntegerValue((Integer) objNameVal.getValue());
               }
               else if (objValue instanceof String)
               {
                  objTmp.setIntegerValue(new Integer(((String) objValue)
                        .trim()));
               }
               else
               {
                  objTmp.setIntegerValue((Integer) objValue);
               }
               break;
            case AsnObject.ASN_OCTETSTRING:
            {
               byte[] abBytes = null;
               // The value must be a String, and a null value throws when getBytes is called.
               String strValue = (String) objValue;
               if (objMibVar.bIsUtf8)
               {
                  abBytes = strValue.getBytes(UTF8_ENCODING);
               }
               else
               {
                  abBytes = strValue.getBytes();
               }
               objTmp.setOctetStringValue(abBytes);
               break;
            }
            case AsnObject.ASN_BITS:
               objTmp.setStringValue((String) objValue,
                     objMibVar.nAsnType);
               break;
            case AsnObject.ASN_NULL:
               objTmp.setNullValue();
               break;

            case AsnObject.ASN_OBJECTIDENTIFIER:
               objTmp.setStringValue((String) objValue,
                     objMibVar.nAsnType);
               break;

            case AsnObject.ASN_IPADDRESS:
               objTmp.setStringValue((String) objValue,
                     objMibVar.nAsnType);
               break;

            default:
               String strMsg = "Unknown syntax=" + objMibVar.nAsnType;
               throw new ExceptionRequestFailed(strMsg);
         }

      }
      catch (Exception e)
      {
         // objTmp is always set by this point, because both branches above assign it before the
         // try block.
         logError("createVarBind method failed for " + objTmp.getName()
               + " (" + e.getMessage() + ").", e);
         String strMsg = res.getString("SnmpHelper_Req_Failed_internal");
         throw new ExceptionRequestFailed(strMsg, e);
      }

      return objTmp;
   }

   /**
    * Picks, for each requested field in order, the first returned varbind whose name contains that
    * field id. A field with no match is skipped, so callers compare the result size with the field
    * count. Returns null when the list or the fields are empty.
    */
   protected VarBindList reorderPerOriginalRequest(VarBindList varBindList, Object[] fields)
   {

      int i = 0, j = 0;
      VarBindList returnVarBindList = null;
      // size() is read before the null test below, so a null list throws here rather than
      // returning null.
      int nVarBindLen = varBindList.size();

      if (null != varBindList && nVarBindLen > 0 && null != fields
            && fields.length > 0)
      {
         returnVarBindList = new VarBindList();
         for (i = 0; i < fields.length; i++)
         {
            for (j = 0; j < nVarBindLen; j++)
            {
               try
               {
                  VarBind objTmp = varBindList.varbindAt(j);
                  if (objTmp.getName().indexOf((String) fields[i]) >= 0)
                  {
                     returnVarBindList.addVarBind(objTmp);
                     break;
                  }
               }
               catch (ExceptionInvalidIndex e)
               {
                  // This should never happen
                  logError("ExceptionInvalidIndex thrown by call to varbindAt method in VarBindList.  i="
                        + i + ", size of VarBindList is " + nVarBindLen, e);
               }
            }
         }
      }
      return returnVarBindList;
   }

   protected boolean isEmptyRow(VarBindList vbList)
   {
      // Overriding class should implement this method. Overriding class will
      // have appropriate knowledge about specific table and what value to
      // check.
      return false;
   }

   protected String findEmptyRow(AsmpConnection connection, Object field)
         throws ExceptionInvalidArgument, ExceptionSnmpRequestFailed,
         ExceptionRequestFailed, Exception
   {
      String strInstance = null;

      try
      {

         // get the field that marks a row as empty
         Object[] fields = { getEmptyRowFieldId(field.toString()) };
         // The empty-marker column is walked one row at a time. The first row that isEmptyRow
         // accepts supplies the index.
         VarBindList vbList = createVarBindList(fields, "");
         if (vbList.size() != 1)
         {
            logError("Size of varbind list="
                  + vbList.size()
                  + " returned by createVarBindList method is "
                  + "more than one.");
            String strMsg = res.getString("SnmpHelper_Req_Failed_internal");
            throw new ExceptionRequestFailed(strMsg);
         }

         SnmpRequest req = new SnmpRequest(vbList, null, "",
               AsnObject.SNMP_PDU_GETNEXT, 0, 0);

         String strPrevVarOid = "";
         int nAsmpStatus = 0;
         do
         {

            logGetInfo("findEmptyRow", req.getVarBindList());
            logInfo("Making ASMP GetNext request.");
            nAsmpStatus = connection.asmpRequest(req);

            if ((nAsmpStatus == 0) && (0 == req.getErrorStatus()))
            {
               logInfo("ASMP GetNext request succeeded.");
               vbList = req.getVarBindList();
               if (vbList == null || vbList.size() == 0)
               {
                  logInfo("ASMP GetNext response empty--reached end of MIB.");
                  break;
               }
               // reordering vars in var bind to be consistent with original
               // request
               vbList = reorderPerOriginalRequest(vbList, fields);
               if (vbList.size() != fields.length)
               {
                  logInfo("ASMP GetNext reached end of table.");
                  break;
               }
               String strVarOid = vbList.varbindAt(0).getName();
               if (strVarOid.equals(strPrevVarOid))
               {
                  logError("GetNext returned previous OID ("
                        + strVarOid + ").");
                  break;
               }
               strPrevVarOid = strVarOid;
               if (isEmptyRow(vbList))
               {
                  // get index of this row
                  strInstance = getInstance(vbList.varbindAt(0));
                  logError("Found empty row with index=" + strInstance);
                  // we found a empty row. break out of loop.
                  break;
               }
               req.setNewVarBindList(vbList);
            }
            else
            {
               // NOSUCHNAME signals the end of the MIB
               if (nAsmpStatus == AsmpErrorStatus.NOSUCHNAME)
               {
                  logInfo("ASMP GetNext reached end of MIB.");
                  break;
               }

               if (nAsmpStatus != 0)
               {
                  if (nAsmpStatus < 256)
                  {
                     int nErrorIndex = req.getErrorIndex();
                     logError("ASMP GetNext request failed. AsmpStatus="
                           + nAsmpStatus + ", SnmpStatus="
                           + req.getErrorStatus() + " ("
                           + req.getErrorStatusMessage() + "), ErrorIndex="
                           + nErrorIndex + ".");
                     String strMsg = getErrorStatusMessage(req
                           .getErrorStatus());
                     throw new ExceptionSnmpRequestFailed(strMsg, req
                           .getErrorStatus(), nErrorIndex);
                  }
                  else
                  {
                     // nAsmpStatus is returned by an ASMP agent

                     logError("ASMP GetNext request failed. AsmpStatus="
                           + nAsmpStatus + " "
                           + AsmpErrorStatus
                                 .getErrorStatusMessage(nAsmpStatus) + ".");
                     String strMsg = getErrorStatusMessage(nAsmpStatus);

                     throw new ExceptionAsmpRequestFailed(strMsg,
                           nAsmpStatus);
                  }
               }

               if (0 != req.getErrorStatus())
               {
                  int nErrorIndex = req.getErrorIndex();
                  logError("ASMP GetNext request failed. AsmpStatus="
                        + nAsmpStatus + ", SnmpStatus="
                        + req.getErrorStatus() + " ("
                        + req.getErrorStatusMessage() + "), ErrorIndex="
                        + nErrorIndex + ".");
                  String strMsg = getErrorStatusMessage(req
                        .getErrorStatus());
                  throw new ExceptionSnmpRequestFailed(strMsg, req
                        .getErrorStatus(), nErrorIndex);
               }

               logError("ASMP GetNext request failed. AsmpStatus="
                     + nAsmpStatus + ", SnmpStatus="
                     + req.getErrorStatus() + " ("
                     + req.getErrorStatusMessage() + ".");
               String strMsg = getErrorStatusMessage(nAsmpStatus);
               throw new ExceptionRequestFailed(strMsg);
            }
         }
         while (nAsmpStatus == 0);
      }
      catch (Exception e)
      {

         logError(e.getMessage(), e);

         String sMsg = e.getMessage();

         if (sMsg == null || sMsg.trim().length() == 0)
         {
            String strMsg = MessageFormat
                  .format(res
                        .getString("SnmpHelper_Request_Failed_ASMP_communications"),
                        APPLIANCE);
            throw new ExceptionRequestFailed(strMsg);
         }
         // throw the original asmp exception
         throw e;
      }
      // Null means no empty row was found. addRow treats that as a failed add.
      return strInstance;
   }

   // Subclasses that support tables override this method.
   protected String getEmptyRowFieldId(String strMibName)
         throws ExceptionInvalidArgument
   {
      String strErrMsg = "The table for identifier=" + strMibName
            + " is not " + "supported by the getEmptyRowFieldId method.";
      logError(strErrMsg);
      String strMsg = res.getString("SnmpHelper_Req_Failed_internal");
      throw new ExceptionInvalidArgument(strMsg);

   }

   protected Object getEmptyRowFieldValue(String strMibName)
         throws ExceptionInvalidArgument
   {

      Object sRetVal = null;
      if (-1 != strMibName.indexOf("dsManagerTable"))
      {
         sRetVal = "0.0.0.0";
      }
      else if (-1 != strMibName.indexOf("dsTrapHostTable"))
      {
         sRetVal = "0.0.0.0";
      }
      // undefined table
      else
      {
         String strErrMsg = "The table for identifier="
               + strMibName + " is not "
               + "supported by the getEmptyRowFieldValue method.";
         logError(strErrMsg);
         String strMsg = res.getString("SnmpHelper_Req_Failed_internal");
         throw new ExceptionInvalidArgument(strMsg);
      }

      return sRetVal;
   }

   /**
    * The trimMibPrefix method removes the MIB prefix (i.e
    * "iso.org.dod.internet.private.enterprises.", or
    * "iso.org.dod.internet.mgmt.",
    * 
    * @param strName The MIB name.
    * @return The MIB name after removing the MIB prefix.
    */
   protected String trimMibPrefix(String strName)
   {
      String strPrefixEnterprises = "iso.org.dod.internet.private.enterprises.";
      String strPrefixMgmt = "iso.org.dod.internet.mgmt.";
      String strMibName;
      if (strName.startsWith(strPrefixEnterprises))
      {
         strMibName = strName.substring(strPrefixEnterprises.length());
      }
      else if (strName.startsWith(strPrefixMgmt))
      {
         strMibName = strName.substring(strPrefixMgmt.length());
      }
      else
      {
         strMibName = strName;
      }
      return strMibName;
   }

   /**
    * The trimInstance method removes the MIB instance suffix (i.e If the OID
    * strMibName is: 1.3.6.1.2.1.1.5.0, the string '0' is the instance suffix.
    * If the MIB name is .1.3.6.1.2.1.1.2, the string ".2" is the instance
    * suffix.)
    * 
    * @param strName The MIB name.
    * @return The MIB name after removing the instance identifier
    */
   protected String trimInstance(String strName)
   {
      String strTmpMibName;

      // return a string starting from first to next to the last
      // dot
      int nPos = strName.lastIndexOf(".");
      if (nPos != -1)
      {
         strTmpMibName = strName.substring(0, nPos);
      }
      else
      {
         strTmpMibName = strName;
      }
      return strTmpMibName;
   }

   /**
    * The getInstance method returns the MIB instance suffix (i.e If the OID
    * strMibName is: 1.3.6.1.2.1.1.5.0, the string '.0' is returned. If the MIB
    * name is .1.3.6.1.2.1.1.2, the string ".2" is returned.)
    * 
    * @param vbTmp The VarBind obj.
    * @return The instance.
    */
   protected String getInstance(VarBind vbTmp)
   {
      String strTrimmedName;
      strTrimmedName = trimInstance(vbTmp.getName());
      // Returns the last dot and everything after it, for example "x.y.5" gives ".5". A name with
      // no dot gives "".
      return vbTmp.getName().substring(strTrimmedName.length());
   }

   protected static void logGetInfo(String strFunc, VarBindList vbList)
   {
      logInfo(strFunc + " retrieving the following MIB variables: ");
      Enumeration enumVars = vbList.varbinds();
      while (enumVars.hasMoreElements())
      {
         logInfo(((VarBind) enumVars.nextElement()).getName());
      }
   }

   protected static void logSetInfo(String strFunc, VarBindList vbList,
                                    Object[] aValues)
   {
      logInfo(strFunc + " setting the following MIB variables and values: ");
      int i = 0;
      // There may be fewer values than varbinds. The extra varbinds are logged as having no value
      // instead of throwing.
      int nCount = aValues.length;
      Enumeration enumVars = vbList.varbinds();
      while (enumVars.hasMoreElements())
      {
         VarBind vb = (VarBind) enumVars.nextElement();
         String strValue;
         if (i < nCount)
         {
            strValue = aValues[i++].toString();
         }
         else
         {
            strValue = "<no more field values>";
         }
         logInfo(vb.getName() + " = " + strValue);
      }
   }

   /**
    * This utility method provides for consistent logging functionality to be
    * used by methods in this class.
    * 
    * @param strMsg The message to be logged
    */
   protected static void logInfo(String strMsg)
   {
      Trace.logInfo("NMM: SnmpHelper", strMsg);
   }

   /**
    * This utility method provides for consistent logging functionality to be
    * used by methods in this class.
    * 
    * @param strMsg The message to be logged
    */
   protected static void logError(String strMsg)
   {
      Trace.logError("NMM: SnmpHelper", strMsg);
   }

   /**
    * This utility method provides for consistent logging functionality to be
    * used by methods in this class.
    * 
    * @param strMsg The message to be logged
    * @param e The exception to be logged
    */
   protected static void logError(String strMsg, Exception e)
   {
      Trace.logError("NMM: SnmpHelper", strMsg, e);
   }

   /**
    * This method places MIB info. into a lookup table.
    * 
    * @param sFieldId The field identifier that is mapped to the MIB OID
    *        string.
    * @param nTypeAsn The ASN type of the OID.
    * @param bIsEnum Flag for indicating if the MIB variable is an enum type.
    * @param bIsScalor Flag for indicating if the MIB variable is a table or
    *        scalor variable.
    */
   protected void mvPut(String sFieldId, int nTypeAsn, boolean bIsEnum,
                        boolean bIsScalor)
   {
      // This overload always registers the variable as not UTF-8.
      final boolean bIsUtf8 = false;
      MibVar objMibVar = new MibVar(sFieldId, nTypeAsn, bIsEnum,
            bIsScalor, bIsUtf8);
      m_htMibVarTable.put(sFieldId, objMibVar);
   }

   /**
    * This method places MIB info. into a lookup table.
    * 
    * @param sFieldId The field identifier that is mapped to the MIB OID
    *        string.
    * @param nTypeAsn The ASN type of the OID.
    * @param bIsEnum Flag for indicating if the MIB variable is an enum type.
    * @param bIsScalor Flag for indicating if the MIB variable is a table or
    *        scalor variable.
    * @param bIsUtf8 Flag for indicating we should convert getting and setting
    *        string values to/from UTF-8.
    */
   protected void mvPut(String sFieldId, int nTypeAsn, boolean bIsEnum,
                        boolean bIsScalor, boolean bIsUtf8)
   {
      MibVar objMibVar = new MibVar(sFieldId, nTypeAsn, bIsEnum,
            bIsScalor, bIsUtf8);
      m_htMibVarTable.put(sFieldId, objMibVar);
   }
   
   /**
    * This method translates ASMP error status constants to error message
    * strings.
    * 
    * @param nErrorStatus The ASMP status containing the ASMP error code.
    * @return The message corresponding to the given error code or a general
    *         failure message if the error code is not known.
    */
   public static String getErrorStatusMessage(int nErrorStatus)
   {
      String strMsg;
      switch (nErrorStatus)
      {
         case AsmpErrorStatus.NOERROR :
            strMsg = res.getString("SnmpHelper_ASMP_Request_successful");
            break;

         case AsmpErrorStatus.BADVALUE :
            strMsg = res.getString("SnmpHelper_ASMP_Set_failed_badvalue");
            break;

         case AsmpErrorStatus.READONLY :
            strMsg = res.getString("SnmpHelper_ASMP_Set_failed_readonly");
            break;

         case AsmpErrorStatus.NOACCESS :
            strMsg = res.getString("SnmpHelper_ASMP_Request_failed_noaccess");
            break;

         // A timeout is reported with a message that names the appliance. Any unlisted code falls
         // back to the general failure message.
         case AsmpErrorStatus.REQUEST_TIMEOUT :
            strMsg = MessageFormat.format(res
                  .getString("SnmpHelper_ASMP_Request_timed_out_"), APPLIANCE);
            break;

         case AsmpErrorStatus.UNKNOWN_USER_PASSWORD :
            strMsg = res
                  .getString("SnmpHelper_ASMP_Unknown_User_Password");

            break;

         case AsmpErrorStatus.MAX_SESSIONS_ACTIVE :
            strMsg = res.getString("SnmpHelper_ASMP_Max_Sesions_Active");
            break;

         case AsmpErrorStatus.NO_USER_LOGGED_IN :
            strMsg = res.getString("SnmpHelper_ASMP_No_User_Logged_In");
            break;

         case AsmpErrorStatus.LOCKED_USER :
            strMsg = MessageFormat.format(res
                  .getString("SnmpHelper_ASMP_Locked_User"), APPLIANCE);

            break;
         default :
            strMsg = MessageFormat.format(res
                  .getString("SnmpHelper_ASMP_General_failure"), APPLIANCE);
            break;
      }

      return strMsg;
   }

   /**
    * Returns the MAC address of the first Ethernet interface of the device.
    * 
    * @param snmpService The SNMP service used for the requests.
    * @param sessionInfo The SNMP session information.
    * @return The MAC address, or null if no Ethernet interface was found.
    * @throws Exception Thrown if an SNMP request fails.
    */
   public MacAddress getMacAddress(ThreadSnmpService snmpService,
                                   SnmpSessionInfo sessionInfo)
         throws Exception
   {
      MacAddress macAddress = null;
      int nIfIndex = determineEthernetInterface(snmpService, sessionInfo);
      // Returns null without querying the address when there is no Ethernet interface (index 0).
      if (nIfIndex <= 0)
      {
         Trace.logInfo("SnmpHelper", "Unable to locate Ethernet Interface");
         return null;
      }
      Object[] aFields = { "mib-2.interfaces.ifTable.ifEntry.ifPhysAddress" };
      InterfaceValueObject[] aValues = getMibValues(snmpService, sessionInfo,
            aFields, Integer.toString(nIfIndex));
      if (aValues.length == aFields.length)
      {
         // Uses the raw bytes of the value object for the MAC address, not its formatted string.
         macAddress = new MacAddress(aValues[0].getByteArray());
      }
      return macAddress;
   }

   /**
    * Walks the interface table and returns the index of the first interface
    * whose type is Ethernet.
    * 
    * @param snmpService The SNMP service used for the requests.
    * @param sessionInfo The SNMP session information.
    * @return The interface index, or 0 if none was found.
    * @throws Exception Thrown if an SNMP request fails.
    */
   public int determineEthernetInterface(ThreadSnmpService snmpService,
                                         SnmpSessionInfo sessionInfo)
         throws Exception
   {
      // constructing a helper registers the mib-2 enumerations
      new SnmpHelper();
      AsnObjectIdentifier oidIfType = Mib
            .NameToOid("mib-2.interfaces.ifTable.ifEntry.ifType");
      Object[] aFields = { "mib-2.interfaces.ifTable.ifEntry.ifType" };
      // Walks the ifType column with GetNext, feeding each returned OID in as the next field.
      while (true)
      {
         SnmpValueObject[] aValues = getNextMibValues(snmpService,
               sessionInfo, aFields);
         // End of MIB leaves null elements without changing the length, so this check does not
         // catch it. A null entry then fails at getVarBind.
         if (aValues.length != aFields.length)
         {
            break;
         }
         AsnObjectIdentifier oidNext = Mib.NameToOid(aValues[0].getVarBind()
               .getName());
         // stop once the walk leaves the ifType column
         if (Mib.OidCompare(oidIfType, oidNext) != oidIfType.getOidValue().length
               || oidIfType.getOidValue().length + 1 != oidNext.getOidValue().length)
         {
            Trace.logInfo("SnmpHelper", "Unable to find ethernet interface");
            return 0;
         }
         // ifType 6 is ethernetCsmacd
         if (aValues[0].getInteger().intValue() == 6)
         {
            // The last arc of the returned OID is the ifIndex of the Ethernet interface.
            return oidNext.getOidValue()[oidNext.getOidValue().length - 1];
         }
         aFields = new Object[] { aValues[0].getVarBind().getName() };
      }
      Trace.logError("SnmpHelper", "Incorrect dataset in SNMP response");
      return 0;
   }

   /**
    * The getMibValues method returns an array of <code>SnmpValueObject</code>
    * using an SNMP Get request through the given SNMP service.
    * 
    * @param snmpService The SNMP service used for the request.
    * @param sessionInfo The SNMP session information.
    * @param aFields The array of field identifiers.
    * @param strSuffix The suffix to add to the OID of the variables.
    * @return Array of <code>SnmpValueObject</code> objects representing the
    *         values of the fields requested.
    * @throws ExceptionInvalidArgument Thrown if an argument is null or empty.
    * @throws ExceptionSnmpRequestFailed Thrown if the SNMP request fails.
    * @throws ExceptionRequestFailed Thrown if the request is unsuccessful.
    * @throws Exception Thrown for any other failure of the request.
    */
   public InterfaceValueObject[] getMibValues(ThreadSnmpService snmpService,
                                              SnmpSessionInfo sessionInfo,
                                              Object[] aFields, String strSuffix)
         throws ExceptionInvalidArgument, ExceptionSnmpRequestFailed,
         ExceptionRequestFailed, Exception
   {
      if (snmpService == null || sessionInfo == null || aFields == null
            || aFields.length == 0 || strSuffix == null)
      {
         logError("getValues method called with an invalid argument.");
         String strMsg = res.getString("SnmpHelper_Req_Failed_internal");
         throw new ExceptionInvalidArgument(strMsg);
      }

      SnmpValueObject[] aRetVal = new SnmpValueObject[aFields.length];
      try
      {
         VarBindList vbList = createVarBindList(aFields, strSuffix);
         if (vbList.size() != aFields.length)
         {
            logError("Size of varbind list=" + vbList.size()
                  + " returned by createVarBindList method is " + "less than "
                  + "requested number of fields=" + aFields.length + ".");
            String strMsg = res.getString("SnmpHelper_Req_Failed_internal");
            throw new ExceptionRequestFailed(strMsg);
         }

         SnmpRequest req = new SnmpRequest(vbList, sessionInfo.getAddress(),
               sessionInfo.getCommunityPassword(), AsnObject.SNMP_PDU_GET,
               sessionInfo.getTimeout(), sessionInfo.getRetries());

         logGetInfo("getValues", vbList);
         logInfo("Making SNMP Get request.");

         // A false result from the service is treated as an SNMP failure, and the request's error
         // status and index are reported.
         if (!snmpService.request(req))
         {
            logError("SNMP Get request failed. , SnmpStatus="
                  + req.getErrorStatus() + " ("
                  + req.getErrorStatusMessage() + "), ErrorIndex="
                  + req.getErrorIndex() + ".");
            String strMsg = getErrorStatusMessage(req.getErrorStatus());
            throw new ExceptionSnmpRequestFailed(strMsg,
                  req.getErrorStatus(), req.getErrorIndex());
         }

         logInfo("SNMP Get request succeeded.");
         // reorder the vars per original request to set correct values
         vbList = reorderPerOriginalRequest(req.getVarBindList(), aFields);
         if (vbList.size() != aFields.length)
         {
            logError("SNMP Get did not return all of the values requested.");
            String strMsg = res.getString("SnmpHelper_Req_Failed_internal");
            throw new ExceptionRequestFailed(strMsg);
         }
         for (int i = 0; i < vbList.size(); i++)
         {
            aRetVal[i] = (SnmpValueObject) createReturnValue(vbList
                  .varbindAt(i), aFields[i]);
         }
      }
      catch (Exception e)
      {
         logError(e.getMessage(), e);
         String strExcMsg = e.getMessage();
         if (strExcMsg == null || strExcMsg.trim().length() == 0)
         {
            String strMsg = MessageFormat.format(res
                  .getString("SnmpHelper_Unable_to_connect_to_Appliance0"),
                  APPLIANCE);
            throw new ExceptionRequestFailed(strMsg);
         }
         // throw the exception that the agent passed to us
         throw e;
      }

      return aRetVal;
   }

   /**
    * The getNextMibValues method returns the next MIB values given one or more
    * fields, using an SNMP GetNext request through the given SNMP service.
    * 
    * @param snmpService The SNMP service used for the request.
    * @param sessionInfo The SNMP session information.
    * @param aFields The array of field identifiers.
    * @return Array of <code>SnmpValueObject</code> objects representing the
    *         values of the fields requested. (Array of nulls returned if end
    *         of MIB is reached.)
    * @throws ExceptionInvalidArgument Thrown if an argument is null or empty.
    * @throws ExceptionSnmpRequestFailed Thrown if the SNMP request fails.
    * @throws ExceptionRequestFailed Thrown if the request is unsuccessful.
    * @throws Exception Thrown for any other failure of the request.
    */
   public SnmpValueObject[] getNextMibValues(ThreadSnmpService snmpService,
                                             SnmpSessionInfo sessionInfo,
                                             Object[] aFields)
         throws ExceptionInvalidArgument, ExceptionSnmpRequestFailed,
         ExceptionRequestFailed, Exception
   {
      if (snmpService == null || sessionInfo == null || aFields == null
            || aFields.length == 0)
      {
         logError("getNextMibValues method called with an invalid argument.");
         String strMsg = res.getString("SnmpHelper_Req_Failed_internal");
         throw new ExceptionInvalidArgument(strMsg);
      }

      SnmpValueObject[] aRetVal = new SnmpValueObject[aFields.length];
      try
      {
         VarBindList vbList = createVarBindList(aFields, "", true);
         if (vbList.size() != aFields.length)
         {
            logError("Size of varbind list="
                  + vbList.size()
                  + " returned by createVarBindList method is "
                  + "less than requested number of fields=" + aFields.length
                  + ".");
            String strMsg = res.getString("SnmpHelper_Req_Failed_internal");
            throw new ExceptionRequestFailed(strMsg);
         }

         SnmpRequest req = new SnmpRequest(vbList, sessionInfo.getAddress(),
               sessionInfo.getCommunityPassword(), AsnObject.SNMP_PDU_GETNEXT,
               sessionInfo.getTimeout(), sessionInfo.getRetries());

         logGetInfo("getNextMibValues", vbList);
         logInfo("Making SNMP GetNext request.");

         if (!snmpService.request(req))
         {
            logError("SNMP GetNext request failed. , SnmpStatus="
                  + req.getErrorStatus() + " ("
                  + req.getErrorStatusMessage() + "), ErrorIndex="
                  + req.getErrorIndex() + ".");
            String strMsg = getErrorStatusMessage(req.getErrorStatus());
            throw new ExceptionSnmpRequestFailed(strMsg,
                  req.getErrorStatus(), req.getErrorIndex());
         }

         logInfo("SNMP GetNext request succeeded.");
         vbList = req.getVarBindList();
         if (vbList == null || vbList.size() == 0)
         {
            logInfo("SNMP GetNext response empty--reached end of MIB.");
            // aRetVal elements are left null
         }
         else
         {
            if (vbList.size() != aFields.length)
            {
               logError("SNMP GetNext did not return all of the values requested.");
               String strMsg = res.getString("SnmpHelper_Req_Failed_internal");
               throw new ExceptionRequestFailed(strMsg);
            }
            for (int i = 0; i < vbList.size(); i++)
            {
               aRetVal[i] = (SnmpValueObject) createReturnValue(vbList
                     .varbindAt(i), aFields[i]);
            }
         }
      }
      catch (Exception e)
      {
         logError(e.getMessage(), e);
         String strExcMsg = e.getMessage();
         if (strExcMsg == null || strExcMsg.trim().length() == 0)
         {
            String strMsg = MessageFormat.format(res
                  .getString("SnmpHelper_Unable_to_connect_to_Appliance0"),
                  APPLIANCE);
            throw new ExceptionRequestFailed(strMsg);
         }
         // throw the exception that the agent passed to us
         throw e;
      }

      return aRetVal;
   }

   static
   {
      // Loaded once per class, before any constructor or static method runs, because every error
      // message in this class is built from res.
      res = ResourceManager.getManager("com.valtarex.avworks.nmm.common.Res");
   }
}
