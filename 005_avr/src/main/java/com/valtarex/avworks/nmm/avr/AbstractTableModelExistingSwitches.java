/*
 * Backs a two-column Swing table listing AvrSwitchInfo objects held in a Vector, showing each
 * parsed switch name and its type string. Rows can be added, replaced, deleted singly or in sets,
 * and looked up by index or by exact name. Rips can be attached to or removed from a switch by its
 * name. Each mutating method that succeeds fires fireTableDataChanged so views reload. The nested
 * PartiallyComparableString orders strings by the part after a separator while still displaying
 * the full text.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.ConnectionPath;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.util.ResourceManager;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class AbstractTableModelExistingSwitches extends AbstractTableModel
{
   static ResourceManager resources = ResourceManager.getManager(
      decode(""));
   /**
    * Raw Vector whose elements every accessor casts to AvrSwitchInfo; both setTableData and
    * deleteSwitch(int[]) replace it wholesale.
    */
   Vector switches = new Vector();
   String[] columnNames =
      {
      resources.getString(decode("")),
      resources.getString(decode("")),};

   public int getRowCount()
   {
      return switches.size();
   }

   public int getColumnCount()
   {
      return columnNames.length;
   }

   public String getColumnName(int col)
   {
      return columnNames[col];
   }

   /**
    * Unlike the other lookups, failures here, such as a bad row or a wrong element type, are
    * swallowed without logging and shown as an empty string. Columns other than 0 and 1 also show
    * empty.
    */
   public Object getValueAt(int row, int col)
   {
      try
      {

         AvrSwitchInfo sw = (AvrSwitchInfo)switches.elementAt(row);

         if (col == 0)
         {
            return ConnectionPath.parseSwitchName(sw.getSwitchName());
         }
         else if (col == 1)
         {
            return sw.getSwitchTypeStr();
         }
         else
         {
            return "";
         }

      }
      catch (Exception err)
      {
         return "";
      }
   }

   /**
    * Returns the internal Vector, so changes made through it fire no event; after
    * deleteSwitch(int[]) it is no longer the model's vector.
    */
   public Vector getTableData()
   {
      return switches;
   }

   public void setTableData(Vector switches)
   {
      this.switches = switches;
      fireTableDataChanged();
   }

   /**
    * Appends at the end, so the new row's index equals the old size.
    */
   public void addSwitch(AvrSwitchInfo vSwitch)
   {
      switches.addElement(vSwitch);
      fireTableDataChanged();
   }

   public AvrSwitchInfo getSwitch(int row)
   {
      if (row < 0)
      {
         Trace.logError(decode(""), 
            decode(""));
         return null;
      }
      else if (row < switches.size())
      {
         return (AvrSwitchInfo)switches.elementAt(row);
      }
      else
      {
         Trace.logError(decode(""), 
            decode(""));
         return null;
      }
   }

   /**
    * Linear scan that returns the first switch whose unparsed name equals the given name exactly,
    * or null when none matches.
    */
   public AvrSwitchInfo getSwitch(String name)
   {
      for (int i = 0; i < switches.size(); i++)
      {
         AvrSwitchInfo sw = (AvrSwitchInfo)switches.elementAt(i);
         if (sw.getSwitchName().equals(name))
         {
            return sw;
         }
      }
      return null;
   }

   public void setSwitch(int row, AvrSwitchInfo vSwitch)
   {
      if (row < 0)
      {
         Trace.logError(decode(""),
            decode(""));
         return;
      }
      else if (row < switches.size())
      {
         switches.setElementAt(vSwitch, row);
         fireTableDataChanged();
      }
      else
      {
         Trace.logError(decode(""),
            decode(""));
      }
   }

   /**
    * Removal shifts later rows up by one, so row indexes held by callers refer to different
    * switches afterwards.
    */
   public void deleteSwitch(int row)
   {
      if (row < 0)
      {
         Trace.logError(decode(""),
            decode(""));
         return;
      }
      else if (row < switches.size())
      {
         switches.removeElementAt(row);
         fireTableDataChanged();
      }
      else
      {
         Trace.logError(decode(""),
            decode(""));
      }
   }

   /**
    * Builds a new Vector that keeps every index not listed in rows. Positions therefore refer to
    * the table before deletion, and the order of rows does not matter. For example, four switches
    * and rows {3, 1, 9} keep indexes 0 and 2, because 9 and duplicates are ignored. A null array
    * is logged and throws ExceptionInvalidArgument.
    */
   public void deleteSwitch(int[] rows) throws ExceptionInvalidArgument
   {
      if (rows == null)
      {
         Trace.logError(decode(""),
            decode(""));
         throw new ExceptionInvalidArgument();
      }
      Vector newSwitches = new Vector();
      for (int i = 0; i < switches.size(); i++)
      {

         boolean addMember = true;

         for (int j = 0; j < rows.length; j++)
         {
            if (i == rows[j])
            {
               addMember = false;
               break;
            }
         }
         if (addMember)
         {
            newSwitches.addElement( (AvrSwitchInfo)switches.elementAt(i));
         }
      }
      switches = newSwitches;
      fireTableDataChanged();
   }

   /**
    * Visits every switch with the given name. If one such switch lacks the rip, the method returns
    * at once, skipping later matches and the change event. If no switch matches, the event still
    * fires.
    */
   public void deleteRipFromSwitch(String rip, String switchName)
   {
      for (int i = 0; i < switches.size(); i++)
      {
         AvrSwitchInfo sw = (AvrSwitchInfo)switches.elementAt(i);
         if (sw.getSwitchName().equals(switchName))
         {
            if (!sw.isRipAttached(rip))
            {
               return;
            }
            sw.deleteAttachedRip(rip);
         }
      }
      fireTableDataChanged();
   }

   /**
    * Adds the rip to every switch with that exact name, not just the first; the event fires even
    * when none matches.
    */
   public void addRipToSwitch(String rip, String switchName)
   {
      for (int i = 0; i < switches.size(); i++)
      {
         AvrSwitchInfo sw = (AvrSwitchInfo)switches.elementAt(i);
         if (sw.getSwitchName().equals(switchName))
         {
            sw.addAttachedRip(rip);
         }
      }
      fireTableDataChanged();
   }

   // Stored strings are XOR-scrambled with a rotating five-value key
   private static String decode(String s)
   {
      char[] chars = s.toCharArray();
      for (int i = 0; i < chars.length; i++)
      {
         int key;
         switch (i % 5)
         {
            case 0:
               key = 57;
               break;
            case 1:
               key = 97;
               break;
            case 2:
               key = 60;
               break;
            case 3:
               key = 113;
               break;
            default:
               key = 86;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars);
   }

   /**
    * Wraps a string so that sorting uses only the trimmed text after the first separator, while
    * toString still returns the whole value.
    */
   public static class PartiallyComparableString implements Comparable
   {
      protected String value;
      protected String separator;
      protected String comparableString;

      public PartiallyComparableString(String value, String separator)
         throws NullPointerException
      {
         // Both arguments are required; a null for either throws NullPointerException with a
         // message.
         if (value == null || separator == null)
         {
            throw new NullPointerException(decode(""));
         }
         this.value = value;
         this.separator = separator;
         setComparableStr();
      }

      /**
       * Takes the text after the separator's position, trimmed. For example, "12: Lobby" with ":"
       * gives index 2 and length 9 >= 4, so the key is "Lobby". With no separator, or with one at
       * the last character as in "Lobby:", the whole value is kept.
       */
      protected void setComparableStr()
      {
         int index = value.indexOf(separator);
         if (index < 0)
         {
            comparableString = value;
         }
         else if (value.length() >= index+2)
         {
            comparableString = value.substring(index+1);
            comparableString = comparableString.trim();
         }
         else
         {
            comparableString = value;
         }
      }

      /**
       * Compares the keys, using the other object's key when it is also a
       * PartiallyComparableString and its toString otherwise. For example, "1: Zone B" against "2:
       * Zone A" is positive, because "Zone B" sorts after "Zone A". An exception, such as one from
       * a null argument, is logged and the result stays 0, meaning equal.
       */
      public int compareTo(Object obj)
      {
         int result = 0;
         try
         {
            String str =  obj instanceof PartiallyComparableString ?
                          ((PartiallyComparableString)obj).toComparableString() :
                          obj.toString();
            result = comparableString.compareTo(str);
         }
         catch(Exception ex)
         {
            Trace.logError(decode(""), ex.toString());
         }

         return result;
      }

      public String toComparableString()
      {
         return comparableString;
      }

      public String toString()
      {
         return value;
      }

      // Stored strings are XOR-scrambled with a rotating five-value key
      private static String decode(String s)
      {
         char[] chars = s.toCharArray();
         for (int i = 0; i < chars.length; i++)
         {
            int key;
            switch (i % 5)
            {
               case 0:
                  key = 79;
                  break;
               case 1:
                  key = 36;
                  break;
               case 2:
                  key = 45;
                  break;
               case 3:
                  key = 77;
                  break;
               default:
                  key = 39;
                  break;
            }
            chars[i] = (char) (chars[i] ^ key);
         }
         return new String(chars);
      }
   }
}
