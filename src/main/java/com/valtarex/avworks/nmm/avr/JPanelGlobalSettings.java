/*
 * Shows a read-only page of three label and text-field rows (product type, serial number,
 * language) for one appliance. The constructor hands the page title, a longer title, a description
 * and a help id to the parent panel, then builds the layout in jbInit; any layout failure is
 * logged and turned into ExceptionConstructorFailed. The fields start empty and are filled only
 * when initialize runs: two values come from the device through AvrSnmpHelper over the
 * controller's connection, and the product type comes from the controller's appliance info.
 * Nothing on the page can be edited, so onOK and onApply have nothing to save and just succeed.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class JPanelGlobalSettings extends JPanelAmpPanel
{
   // Class name for trace facility
   public static final String CNAME = "JPanelGlobalSettings"; //$NON-NLS-1$
   
   /**
    * One resource manager is shared by all instances and supplies every user-visible string on
    * this page.
    */
   static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res"); 

   /**
    * Inner panel holding the label and field grid; jbInit adds it to this panel at cell 0,0,
    * anchored north-west.
    */
   JPanel m_jpMainPanel = new JPanel();
   JLabel m_jlProductType = new JLabel();
   JTextFieldValtarex m_jtfProductType = new JTextFieldValtarex();
   JLabel m_jlSerialNumber = new JLabel();
   JTextFieldValtarex m_jtfSerialNumber = new JTextFieldValtarex();
   JLabel m_jlLanguage = new JLabel();
   JTextFieldValtarex m_jtfLanguage = new JTextFieldValtarex();

   /*----------------------------------------------------------------------------
    * Constructor
    *--------------------------------------------------------------------------*/

   public JPanelGlobalSettings(AmpControllerAvr _controller) throws ExceptionConstructorFailed
   {
      // Use the parent constructor first. It will set the displayable name
      // and the help hook for this page.
      super(_controller,
            res.getString("JPanelGlobalSettings_Global"), //$NON-NLS-1$
            res.getString("JPanelGlobalSettings_Global") + " - " + res.getString("JPanelGlobalSettings_General"), //$NON-NLS-1$
            res.getString("JPanelGlobalSettings_Displays_global"), //$NON-NLS-1$
            "IDH_SETTINGS_TAB_GLOBAL"); //$NON-NLS-1$

      // The original exception reaches only the log; callers get an ExceptionConstructorFailed
      // that carries just the localized message.
      try
      {
         jbInit();
      } catch (Exception exc)
      {
         final String szMsg = res.getString("JPanelGlobalSettings_Failed_to_construct_global_settings"); //$NON-NLS-1$
         logError(szMsg, exc);
         throw new ExceptionConstructorFailed(szMsg);
      }      
   }

   /*----------------------------------------------------------------------------
    * jbInit
    *--------------------------------------------------------------------------*/

   void jbInit() throws Exception
   {
      // The outer panel and the inner grid each get their own GridBagLayout, because the
      // constraints used for one have no meaning to the other.
      setLayout(new GridBagLayout());
      
      m_jpMainPanel.setLayout(new GridBagLayout());
      
      // Populate the label and set partial text strings
      m_jlProductType.setText(res.getString("JPanelGlobalSettings_Product_Type_")); //$NON-NLS-1$
      m_jlSerialNumber.setText(res.getString("JPanelGlobalSettings_Serial_Number_EID_")); //$NON-NLS-1$
      m_jlLanguage.setText(res.getString("JPanelGlobalSettings_Language_")); //$NON-NLS-1$
      
      // Set all text fields to be non-editable
      m_jtfProductType.setEditable(false);
      // The fields are display only, which is why onOK and onApply never have to read them back.
      m_jtfSerialNumber.setEditable(false);
      m_jtfLanguage.setEditable(false);

      // Add the product type field
      m_jpMainPanel.add(
            m_jlProductType,
            new GridBagConstraints(GridBagConstraints.RELATIVE, 
                  GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, 
                  GridBagConstraints.WEST, GridBagConstraints.NONE,
                  new Insets(5, 20, 5, 5), 0, 0));
      // A field uses gridwidth 0 (REMAINDER), so it closes its row and the next label starts a new
      // one; weightx 1.0 with HORIZONTAL fill lets the field take all the spare width, while its
      // label has weight 0 and keeps its natural size.
      m_jpMainPanel.add(
            m_jtfProductType,
            new GridBagConstraints(GridBagConstraints.RELATIVE, 
                  GridBagConstraints.RELATIVE, 0, 1, 1.0, 0.0,
                  GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
                  new Insets(5, 5, 5, 30), 0, 0));
      
      // Add the serial number field
      m_jpMainPanel.add(
            m_jlSerialNumber,
            new GridBagConstraints(GridBagConstraints.RELATIVE,
                  GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0,
                  GridBagConstraints.WEST, GridBagConstraints.NONE,
                  new Insets(5, 20, 5, 5), 0, 0));
      m_jpMainPanel.add(
            m_jtfSerialNumber,
            new GridBagConstraints(GridBagConstraints.RELATIVE,
                  GridBagConstraints.RELATIVE, 0, 1, 1.0, 0.0, 
                  GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                  new Insets(5, 5, 5, 30), 0, 0));

      // The language row follows the same pattern: 20 pixels of left inset on the label and 30
      // pixels of right inset on the field, so all three rows line up.
      m_jpMainPanel.add(
            m_jlLanguage,
            new GridBagConstraints(GridBagConstraints.RELATIVE,
                  GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0,
                  GridBagConstraints.WEST, GridBagConstraints.NONE,
                  new Insets(5, 20, 5, 5), 0, 0));
      
      m_jpMainPanel.add(
            m_jtfLanguage,
            new GridBagConstraints(GridBagConstraints.RELATIVE,
                  GridBagConstraints.RELATIVE, 0, 1, 1.0, 0.0,
                  GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                  new Insets(5, 5, 5, 30), 0, 0));

      // Add the main panel to the content panel
      add(m_jpMainPanel,
         new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
         GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
         new Insets(0, 0, 0, 0), 0, 0));
   }

   /*----------------------------------------------------------------------------
    * GUI Member Functions
    *--------------------------------------------------------------------------*/

   /** Retrieves from the AMP Appliance the data for the fields here. */
   protected boolean initialize()
   {
      // Returns true only when all three fields were set; every failure path logs and returns
      // false.
      try
      {                            
         // Create a string array to store what SNMP fields we need
         Object[] sFields =
         {
            "valtarex.ds.dsManagement.dsServer.dsSerialNumber.0", //$NON-NLS-1$
            "valtarex.ds.dsManagement.dsServer.dsLanguage.0", //$NON-NLS-1$
         };
         
         // Get the values from the device
         InterfaceValueObject[] values =
            AvrSnmpHelper.getValues(m_acController.getAsmpConnection(), sFields);
         
         // Set the text fields with the info
         m_jtfSerialNumber.setText(values[0].toString());
         // The values array is read by position in the same order as sFields, so index 0 is the
         // serial number and index 1 is the language.
         m_jtfLanguage.setText(values[1].toString());
         // The product type is not requested from the device; it is taken from the appliance info
         // the controller already holds.
         m_jtfProductType.setText(m_acController.getApplianceInfo().getType());
         
         return true;
      } catch (ExceptionAsmpRequestFailed exc)
      {
         // Only a failed ASMP request records its error code in m_nErrorStatus; the generic catch
         // below leaves that status unchanged.
         m_nErrorStatus = exc.getErrorCode();
         logError(exc.getMessage(), exc);
         return false;
      } catch (Exception exc)
      {
         // Any other exception, for example an index error if fewer values than requested come
         // back, is logged under a generic localized message.
         final String szMsg = res.getString("JPanelGlobalSettings_Unable_to_initialize"); //$NON-NLS-1$
         logError(szMsg, exc);

         return false;
      }
      
   }

   /**
    * OK always succeeds because the page holds no changes.
    */
   public boolean onOK()
   {
      // No need to save anything, as we don't save per se, so
      // always return true.
      return true;
   }

   public boolean onApply()
   {
      // Apply is likewise a no-op that reports success.
      return true;
   }

   /* (non-Javadoc)
    * @see com.valtarex.avworks.nmm.common.JPanelAmpPanel#getTraceContext()
    */
   public String getTraceContext()
   {      
      // Fixed label that tags this page's entries in the trace facility.
      return "AVR AMP Global Settings"; //NON-NLS //$NON-NLS-1$
   }
}
