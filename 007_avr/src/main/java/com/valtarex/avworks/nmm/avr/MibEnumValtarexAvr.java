/*
 * Builds a static table of MibEnumObject entries once, when the class is loaded; each entry pairs
 * an integer value with a localized label. The entries fall into groups. The first entry of a
 * group gets a name and the entries after it pass null. Values usually count up from 1, and
 * several groups end with 9999. Labels come from resourceManager, either read directly with
 * getString or through getResourceString, which inserts one branding name from the argument arrays
 * with MessageFormat and logs through Trace when a key is missing. Every name, key and log text
 * first passes through decodeString. Java runs static initializers in textual order, so
 * resourceManager and the argument arrays must stay above the table.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.MibEnumObject;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ResourceManager;

import java.text.MessageFormat;
import java.util.MissingResourceException;

/**
 * The MibEnumValtarexAvr class contains all the MibEnums of the MIB valtarexAvr as
 * constants.
 */

public final class MibEnumValtarexAvr
{
   /**
    * This field is assigned first among the static fields, so it is already set when the table and
    * getResourceString read it during class initialization. The manager name passes through
    * decodeString like every other literal here. getResourceString checks this field for null
    * before using it. The table's direct getString calls make no such check, so those entries rely
    * on getManager returning a manager. The field is package-private and not final, so a later
    * reassignment would affect later getResourceString calls, but not the labels already stored in
    * the table.
    */
   static ResourceManager resourceManager =
         ResourceManager.getManager(decodeString(""));
         
   /**
    * Each of these four arrays wraps a single branding name, so a resource pattern can refer to it
    * as {0}. A pattern that used {1} would get no value from a one-element array, and
    * MessageFormat leaves such a placeholder in the output as literal text. The names are read
    * once, while the class initializes, so every label built from them keeps the value fetched at
    * that moment. This array supplies the two entries with value 3 whose labels are formatted.
    */
   private static Object[] applianceNameArgs = {AVWorksBranding.getApplianceName(true)};
   /**
    * Supplies the label of value 1 in one early group and the label of value 22 in the long group
    * that runs to 49. Those are the two entries that format with it.
    */
   private static Object[] serverNameArgs = {AVWorksBranding.getServerName(true)};
   /**
    * Supplies the labels of values 23, 24 and 25 in the group that runs to 49. Those three entries
    * share this one array, which MessageFormat only reads.
    */
   private static Object[] cascadeSwitchNameArgs = {AVWorksBranding.getCascadeSwitchName(true)};
   /**
    * Supplies the labels of values 20 and 21 in the group that runs to 49. If any of these arrays
    * were declared below the table, it would still be null when the table is built.
    * getResourceString would then see null arguments and return the raw pattern with {0} left in
    * place.
    */
   private static Object[] dsrIqNameArgs = {AVWorksBranding.getDsrIqName(true)};
   
   // Each group of values starts with the entry carrying the object name; the following entries have none
   final static MibEnumObject enumValues[] = 
   {
   new MibEnumObject(decodeString(""), 1, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 2, resourceManager.getString(decodeString(""))),

   new MibEnumObject(decodeString(""), 1, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 2, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 3, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 4, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 5, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 6, resourceManager.getString(decodeString(""))),

   new MibEnumObject(decodeString(""), 1, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 2, resourceManager.getString(decodeString(""))),

   new MibEnumObject(decodeString(""), 1, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 2, resourceManager.getString(decodeString(""))),

   new MibEnumObject(decodeString(""), 1, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 2, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 3, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 4, resourceManager.getString(decodeString(""))),

   new MibEnumObject(decodeString(""), 1, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 2, resourceManager.getString(decodeString(""))),

   new MibEnumObject(decodeString(""), 1, getResourceString(decodeString(""), serverNameArgs)),
   new MibEnumObject(null, 2, resourceManager.getString(decodeString(""))),

   new MibEnumObject(decodeString(""), 1, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 2, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 3, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 4, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 5, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 6, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 7, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 8, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 9, resourceManager.getString(decodeString(""))),

   new MibEnumObject(decodeString(""), 1, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 2, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 3, getResourceString(decodeString(""), applianceNameArgs)),

   new MibEnumObject(decodeString(""), 1, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 2, resourceManager.getString(decodeString(""))),

   new MibEnumObject(decodeString(""), 1, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 2, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 3, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 4, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 5, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 6, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 7, resourceManager.getString(decodeString(""))),

   new MibEnumObject(decodeString(""), 1, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 2, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 3, getResourceString(decodeString(""), applianceNameArgs)),

   new MibEnumObject(decodeString(""), 1, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 2, resourceManager.getString(decodeString(""))),

   new MibEnumObject(decodeString(""), 1, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 2, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 3, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 4, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 5, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 6, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 7, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 8, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 9, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 9999, resourceManager.getString(decodeString(""))),

   new MibEnumObject(decodeString(""), 1, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 2, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 3, resourceManager.getString(decodeString(""))),

   new MibEnumObject(decodeString(""), 1, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 2, resourceManager.getString(decodeString(""))),

   new MibEnumObject(decodeString(""), 1, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 2, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 3, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 4, resourceManager.getString(decodeString(""))),

   new MibEnumObject(decodeString(""), 1, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 2, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 3, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 4, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 5, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 6, resourceManager.getString(decodeString(""))),

   new MibEnumObject(decodeString(""), 1, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 2, resourceManager.getString(decodeString(""))),

   new MibEnumObject(decodeString(""), 1, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 2, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 3, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 4, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 5, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 6, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 7, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 8, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 9, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 10, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 11, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 12, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 13, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 14, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 15, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 16, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 17, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 18, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 19, resourceManager.getString(decodeString(""))),

   new MibEnumObject(decodeString(""), 1, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 2, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 3, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 4, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 9999, resourceManager.getString(decodeString(""))),

   new MibEnumObject(decodeString(""), 1, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 2, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 3, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 4, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 5, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 6, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 7, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 8, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 9, resourceManager.getString(decodeString(""))),

   new MibEnumObject(decodeString(""), 1, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 2, resourceManager.getString(decodeString(""))),

   new MibEnumObject(decodeString(""), 1, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 2, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 3, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 4, resourceManager.getString(decodeString(""))),

   new MibEnumObject(decodeString(""), 1, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 2, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 3, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 9999, resourceManager.getString(decodeString(""))),

   new MibEnumObject(decodeString(""), 1, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 2, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 3, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 4, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 5, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 6, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 7, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 8, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 9, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 10, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 11, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 12, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 13, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 14, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 15, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 16, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 17, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 18, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 19, resourceManager.getString(decodeString(""))),

   new MibEnumObject(decodeString(""), 1, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 2, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 3, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 4, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 5, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 6, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 7, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 8, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 9, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 10, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 11, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 12, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 13, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 14, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 15, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 16, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 17, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 18, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 19, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 20, getResourceString(decodeString(""), dsrIqNameArgs)),
   new MibEnumObject(null, 21, getResourceString(decodeString(""), dsrIqNameArgs)),
   new MibEnumObject(null, 22, getResourceString(decodeString(""), serverNameArgs)),
   new MibEnumObject(null, 23, getResourceString(decodeString(""), cascadeSwitchNameArgs)),
   new MibEnumObject(null, 24, getResourceString(decodeString(""), cascadeSwitchNameArgs)),
   new MibEnumObject(null, 25, getResourceString(decodeString(""), cascadeSwitchNameArgs)),
   new MibEnumObject(null, 26, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 27, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 28, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 29, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 30, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 31, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 32, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 33, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 34, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 35, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 36, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 37, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 38, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 39, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 40, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 41, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 42, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 43, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 44, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 45, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 46, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 47, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 48, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 49, resourceManager.getString(decodeString(""))),

   new MibEnumObject(decodeString(""), 1, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 2, resourceManager.getString(decodeString(""))),

   new MibEnumObject(decodeString(""), 1, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 2, resourceManager.getString(decodeString(""))),

   new MibEnumObject(decodeString(""), 1, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 2, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 3, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 4, resourceManager.getString(decodeString(""))),

   new MibEnumObject(decodeString(""), 1, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 2, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 3, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 4, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 5, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 6, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 7, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 8, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 9, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 10, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 11, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 12, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 13, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 14, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 15, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 16, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 17, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 18, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 19, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 20, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 21, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 22, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 9999, resourceManager.getString(decodeString(""))),

   new MibEnumObject(decodeString(""), 1, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 2, resourceManager.getString(decodeString(""))),

   new MibEnumObject(decodeString(""), 1, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 2, resourceManager.getString(decodeString(""))),

   new MibEnumObject(decodeString(""), 1, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 2, resourceManager.getString(decodeString(""))),

   new MibEnumObject(decodeString(""), 1, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 2, resourceManager.getString(decodeString(""))),

   new MibEnumObject(decodeString(""), 1, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 2, resourceManager.getString(decodeString(""))),

   new MibEnumObject(decodeString(""), 1, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 2, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 3, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 4, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 5, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 6, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 7, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 9999, resourceManager.getString(decodeString(""))),

   new MibEnumObject(decodeString(""), 1, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 2, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 3, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 4, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 5, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 6, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 7, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 8, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 9, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 10, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 11, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 12, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 13, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 14, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 15, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 16, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 17, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 9999, resourceManager.getString(decodeString(""))),

   new MibEnumObject(decodeString(""), 1, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 2, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 3, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 4, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 5, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 6, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 7, resourceManager.getString(decodeString(""))),

   new MibEnumObject(decodeString(""), 1, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 2, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 3, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 4, resourceManager.getString(decodeString(""))),

   new MibEnumObject(decodeString(""), 1, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 2, resourceManager.getString(decodeString(""))),

   new MibEnumObject(decodeString(""), 1, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 2, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 3, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 4, resourceManager.getString(decodeString(""))),

   new MibEnumObject(decodeString(""), 1, resourceManager.getString(decodeString(""))),
   new MibEnumObject(null, 2, resourceManager.getString(decodeString("")))};
   
   /**
    * Retrieve a formatted message from a message resource string.  The set of resource
    * messages is determined by the resourceManager data member.
    * @param key The key that is used to look up the message in the resource bundle.
    * @param arguments An object array containing all of the arguments for the 
    * parameters specified in the resource string determined by the key parameter.
    * @return The localized message string corresponding to the resource associated 
    * with the key parameter.  An empty string is returned if the resource manager 
    * is null, or an error occurs while retrieving the resource.
    */
    static public String getResourceString(String key, Object[] arguments)
   {
      // Starts as the empty string, which is what the caller receives when the manager is null or
      // the key lookup throws. In those cases no assignment below takes effect before the return.
      String result = "";
      // Without this guard, a null manager would cause a NullPointerException on the getString
      // call, which the catch below does not handle. With it, the method logs and falls through to
      // return the empty result.
      if (resourceManager != null)
      {
         // The try covers both the lookup and the formatting, but only MissingResourceException is
         // caught. MessageFormat.format throws IllegalArgumentException for a malformed pattern,
         // such as an unclosed brace, and that exception leaves this method uncaught. During the
         // table's construction it would then abort class initialization.
         try
         {
            // The raw pattern is stored in result before any formatting. If getString throws at
            // this point, the assignment never happens and result keeps its empty initial value.
            result = resourceManager.getString(key);
            // With null arguments the raw pattern is returned as written, so quoting rules are not
            // applied. For example, a pattern it''s {0} comes back unchanged. With arguments
            // {"X"}, MessageFormat would turn the doubled quote into one and return it's X.
            if (arguments != null)
            {
               // MessageFormat replaces each {n} with the string form of arguments[n]. With the
               // one-element arrays above, a pattern a {0} b and a branding name N yields a N b.
               // Braces that are not valid placeholders make format throw instead of returning.
               result = MessageFormat.format(result, arguments);
            }
         }
         catch (MissingResourceException e)
         {
            // The log text joins a decoded prefix, the missing key, a decoded middle part and the
            // manager's toString form. This identifies both what was asked for and where it was
            // looked up. Nothing is rethrown, so the caller gets the empty initial result.
            Trace.logError(decodeString(""),
                decodeString("") + key + decodeString("")
                + resourceManager + "");
         }
      }
      else
      {
         // This path is reached only when resourceManager is null. It logs a fixed decoded message
         // without the key, and the method then returns the empty initial result.
         Trace.logError(decodeString(""),
             decodeString(""));
      }
      // Returns either the empty string, the raw pattern when no arguments were given, or the
      // formatted message. This method itself never returns null from the empty-string or
      // formatted paths.
      return result;
   }

   // XOR-decodes an obfuscated string literal
   static private String decodeString( String str ) {
      // toCharArray returns a new array, so the XOR below changes only this copy and leaves the
      // argument string as it was. A null argument would throw NullPointerException here, before
      // the loop.
      char[] chars = str.toCharArray();

      // The output has exactly as many characters as the input, because each position is rewritten
      // in place and none are added or removed.
      int len = chars.length;

      // Each character is handled on its own, and its mask depends only on its index. The same
      // input string therefore always produces the same output string.
      for ( int k = 0; k < len; ++k )
      {
         // this decodes the string char by char

         char ch = chars[k];
         // Every branch of the switch, including default, assigns ofs, so this starting value is
         // always overwritten before it is used.
         int ofs = 0;
         // k is never negative, so k%5 cycles through 0 to 4 and the mask pattern repeats every
         // five characters. For example, k=7 gives 7%5=2 and mask 0x7f, and k=9 gives 4, which
         // falls to default and mask 0x36.
         switch (k%5)
         {
            // Indices 0, 5, 10 and so on use mask 0x76. For example, the character 'A' (0x41) at
            // index 0 becomes 0x41^0x76=0x37, the character '7'.
            case 0:
               ofs = 0x76;
               break;

            // Indices 1, 6, 11 and so on use mask 0x3d.
            case 1:
               ofs = 0x3d;
               break;

            // Indices 2, 7, 12 and so on use mask 0x7f. This is the largest of the five masks, and
            // it still fits in seven bits.
            case 2:
               ofs = 0x7f;
               break;

            // Indices 3, 8, 13 and so on use mask 0x66.
            case 3:
               ofs = 0x66;
               break;

            // Only remainder 4 reaches default, because remainders 0 to 3 each have their own
            // case, so indices 4, 9, 14 and so on use mask 0x36.
            default:
               ofs = 0x36;
               break;
         }

         // common for encoding/decoding
         chars[k] = (char)(ch ^ ofs);
      }

      // Each mask is below 0x80, so the XOR changes only the low seven bits of a character and
      // keeps its higher bits. Because (c^m)^m equals c, applying decodeString to its own output
      // returns the original string. For example, 0x37 at index 0 becomes 0x37^0x76=0x41 again.
      return new String(chars);
   }
}
