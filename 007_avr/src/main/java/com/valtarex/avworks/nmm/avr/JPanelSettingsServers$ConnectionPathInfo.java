/*
 * Holds one server row of the servers table: its connection path, database name, switch details
 * and identifiers, plus an optional pending new name. setNewServerName records the new name and
 * writes it into the attached InterfaceValueObject. getNameValue writes it again when read, so a
 * value object attached later still gets the pending name. toString gives the text that the
 * renderer shows and that compareTo sorts by. For switch entries, that text comes from the
 * appliance interface that ConnectionPath resolves from the path.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.services.ApplianceInterface;
import com.valtarex.avworks.services.ConnectionPath;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.Vector;

class JPanelSettingsServers$ConnectionPathInfo implements Comparable {
   String connectionPath;
   String serverDbName;
   boolean switchFlag;
   /**
    * The constructor fills this with a shallow clone of the caller's vector. Later adds or removes
    * on the caller's vector don't show here, but the elements themselves are shared.
    */
   Vector interfacesConnectedToSwitch;
   private boolean nameModified;
   private String newServerName;
   private int serverType;
   private String ripId;
   private int switchChannel;
   private int serverDbId;
   private int serverMibIndex;
   private InterfaceValueObject nameValue;
   private final JPanelSettingsServers servers;

   public JPanelSettingsServers$ConnectionPathInfo(JPanelSettingsServers servers, String connectionPath, String serverDbName, boolean switchFlag, int serverType, String ripId, int switchChannel, Vector interfaces, int serverDbId, int serverMibIndex) {
      // Every default set here is overwritten by the arguments below, except the rename fields,
      // which start unset.
      this.nameModified = false;
      this.newServerName = null;
      this.serverType = 0;
      this.ripId = "";
      this.switchChannel = 0;
      this.servers = servers;
      this.connectionPath = connectionPath;
      this.serverDbName = serverDbName;
      this.switchFlag = switchFlag;
      this.interfacesConnectedToSwitch = (Vector)interfaces.clone();
      this.serverType = serverType;
      this.ripId = ripId;
      this.switchChannel = switchChannel;
      this.serverDbId = serverDbId;
      this.serverMibIndex = serverMibIndex;
      this.nameValue = null;
   }

   public String getConnectionPath() {
      return this.connectionPath;
   }

   public void setConnectionPath(String connectionPath) {
      this.connectionPath = connectionPath;
   }

   public String getServerDbName() {
      return this.serverDbName;
   }

   public String getRipId() {
      return this.ripId;
   }

   public int getServerDbID() {
      return this.serverDbId;
   }

   public int getSwitchChannel() {
      return this.switchChannel;
   }

   /**
    * With guardFlag zero, a non-null name marks the entry modified and is copied into nameValue if
    * one is attached. A null name resets the pending name to empty and clears the flag.
    */
   public void setNewServerName(String name) {
      int guardFlag = AmpControllerAvr.guardFlag;
      if (name != null) {
         this.newServerName = name;
         this.nameModified = true;
         InterfaceValueObject value = this.nameValue;
         if (guardFlag == 0) {
            if (value == null) {
               return;
            }
         }

         value.setValue(name);
         if (guardFlag == 0) {
            return;
         }
      }

      this.newServerName = "";
      this.nameModified = false;
   }

   public boolean isSwitch() {
      return this.switchFlag;
   }

   public Vector getInterfacesConnectedToSwitch() {
      return this.interfacesConnectedToSwitch;
   }

   public String getConnectionPathText() {
      if (AmpControllerAvr.guardFlag == 0) {
         if (this.isSwitch()) {
            try {
               // A switch entry shows the switch name parsed from the appliance name, followed by
               // the interface name. A failed request falls back to the raw path, and a runtime
               // error yields null.
               ApplianceInterface applianceInterface = ConnectionPath.getApplianceInterface(this.getConnectionPath());
               String switchName = ConnectionPath.parseSwitchName(applianceInterface.getApplianceName());
               String interfaceName = applianceInterface.getInterfaceName();
               return switchName + "" + interfaceName;
            } catch (ExceptionRequestFailed ex) {
               Trace.logInfo(unscramble(""), unscramble(""));
               return this.getConnectionPath();
            } catch (RuntimeException ex) {
               Trace.logError(unscramble(""), ex.toString());
               return null;
            }
         }
      }

      return this.getConnectionPath();
   }

   public String toString() {
      String text = this.getConnectionPathText();
      // With guardFlag zero, a null text is logged and replaced with a dump of the path, database
      // name, switch flag and interfaces, so no null reaches the table or compareTo.
      if (AmpControllerAvr.guardFlag == 0 && text == null) {
         Trace.logError(unscramble(""), unscramble(""));
         text = unscramble("");
         text = text + this.connectionPath + unscramble("") + this.serverDbName + unscramble("") + this.switchFlag + unscramble("") + this.interfacesConnectedToSwitch.toString();
      }

      return text;
   }

   public int compareTo(Object other) throws RuntimeException {
      // With guardFlag zero, any argument that is not a ConnectionPathInfo, null included, throws
      // IllegalArgumentException. Otherwise the two toString texts are compared lexically.
      int result = other instanceof JPanelSettingsServers$ConnectionPathInfo ? 1 : 0;
      if (AmpControllerAvr.guardFlag == 0) {
         if (result == 0) {
            throw new IllegalArgumentException(unscramble(""));
         }

         try {
            result = this.toString().compareTo(other.toString());
         } catch (RuntimeException ex) {
            throw ex;
         }
      }

      return result;
   }

   public void setDbName(String serverDbName) {
      this.serverDbName = serverDbName;
   }

   public boolean isNameModified() {
      return this.nameModified;
   }

   public void setNameValue(InterfaceValueObject nameValue) {
      this.nameValue = nameValue;
   }

   public InterfaceValueObject getNameValue() {
      // Reapplies a pending new name before returning, so callers see it even if setNewServerName
      // ran before setNameValue.
      if (AmpControllerAvr.guardFlag == 0) {
         if (this.newServerName != null && this.nameModified && this.nameValue != null) {
            this.nameValue.setValue(this.newServerName);
         }
      }

      return this.nameValue;
   }

   /**
    * With guardFlag zero, this returns an empty string when no value object is attached, and
    * otherwise the object's current value as text.
    */
   public String getServerAppName() {
      Object value = this.nameValue;
      if (AmpControllerAvr.guardFlag == 0) {
         if (value == null) {
            return "";
         }

         value = this.nameValue.getValue();
      }

      return value.toString();
   }

   /**
    * A pending new name takes precedence over the database name. After setNewServerName(null) the
    * flag is false, so the database name shows again.
    */
   public String getDisplayName() {
      String name = this.newServerName;
      if (AmpControllerAvr.guardFlag == 0) {
         if (name != null && this.nameModified) {
            return this.newServerName;
         }

         name = this.serverDbName;
      }

      return name;
   }

   public int getServerMibIndex() {
      return this.serverMibIndex;
   }

   // Decodes an XOR-obfuscated string literal.
   private static String unscramble(String text) {
      char[] chars = text.toCharArray();
      int length = chars.length;
      for (int i = 0; i < length; i++) {
         char c = chars[i];
         int key;
         switch (i % 5) {
         case 0:
            key = 62;
            break;
         case 1:
            key = 12;
            break;
         case 2:
            key = 85;
            break;
         case 3:
            key = 22;
            break;
         default:
            key = 80;
            break;
         }
         chars[i] = (char) (c ^ key);
      }
      return new String(chars);
   }
}
