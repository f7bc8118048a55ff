/*
 * Shows a modal dialog that lists the products ProductsDb marks as both enabled and add-allowed,
 * and lets the user add or remove licenses. The constructor builds the widgets in jbInit, which
 * also fills the list model from the database. If that read fails, construction ends in
 * ExceptionConstructorFailed. Add passes the same list model to JDialogAddLicense. Delete, turned
 * on by the selection listener, clears the product's enabled and add-allowed flags in the database
 * and drops its name from the model. Help opens a browser help page looked up in the Help resource
 * bundle.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.avworks.services.ProductsDb;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.components.JListValtarex;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.Patch;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.StringUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class JDialogLicenseManager extends JDialogCentered
{
   public static final String CNAME ="JDialogLicenseManager";
   /**
    * Shared lookup for the localized titles, button texts, mnemonics and messages used by the
    * dialog.
    */
   static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.explorer.Res");
   JPanel panelLicenseManager = new JPanel();

   GridBagLayout gridBagLayoutLicenseManager = new GridBagLayout();
   JLabel jLabelLicensedProducts = new JLabel();
   JPanel jPanelButton = new JPanel();
   GridBagLayout gridBagLayoutButton = new GridBagLayout();
   JButton jButtonAdd = new JButton();
   JButton jButtonDelete = new JButton();
   JButton jButtonClose = new JButton();
	JButton jButtonHelp = new JButton();

	JLabel jLabelPad = new JLabel();
   JFrameExplorer m_jfe;
   /**
    * Full product list from the last database read, including products that are not shown because
    * they are disabled or not add-allowed.
    */
   ProductInfo[] m_apiProducts;
   /**
    * Holds only product names as strings; the same instance is passed to JDialogAddLicense, so any
    * change that dialog makes to the model shows in this list.
    */
   DefaultListModel m_dlmProducts;
   JScrollPane jScrollPaneLicensedProducts = new JScrollPane();
   JListValtarex jListLicensedProducts = new JListValtarex();

   /**
    * Builds and sizes the dialog. Any exception, including a failed products read in jbInit, is
    * logged, reported to the user and turned into ExceptionConstructorFailed, so the caller never
    * receives a half-built dialog.
    */
   public JDialogLicenseManager(Frame frame, String title, boolean modal)
                                                  throws ExceptionConstructorFailed
   {
      super(frame, title, modal);
      try
      {
         jbInit();
         // Packing after jbInit sizes the dialog to the preferred sizes set there, such as the 240
         // by 120 list pane.
         pack();
         // The owner must be a JFrameExplorer; any other Frame makes this cast throw, and
         // construction fails.
         m_jfe = (JFrameExplorer)frame;
         ButtonPanel.equalize(this.jPanelButton);
         getRootPane().setDefaultButton(jButtonClose);

         // Escape closes the dialog the same way as the Close button.
         addKeyListener(new KeyAdapter(){
            public void keyPressed(KeyEvent e)
            {
               if (e.getKeyCode()==KeyEvent.VK_ESCAPE)
                  jButtonClose_actionPerformed();
            }
         });
         jButtonClose.requestFocus();
      }
      catch (Exception ex)
      {
         Trace.logError(CNAME, "Exception Occurred in Constructor with the following message\n" + ex.getMessage());
         Message.show(this, res.getString("JDialogLicenseManager_Could_not_display_Lic"));
         throw new ExceptionConstructorFailed();
      }
      // Reached only when construction succeeded, since the catch block rethrows.
      new Patch().fixNonResizableDlg(this);
   }

   /**
    * Sets texts, mnemonics and listeners and lays out the panels before loading the list, so the
    * model is already attached to the list when names are added.
    */
   void jbInit() throws Exception
   {
      this.panelLicenseManager.setLayout(gridBagLayoutLicenseManager);
      this.setModal(true);
      this.setResizable(false);
      this.setTitle(res.getString("JDialogLicenseManager_License_Manager"));
      jLabelLicensedProducts.setText(res.getString("JDialogLicenseManager_Licensed_products_"));
      jPanelButton.setLayout(gridBagLayoutButton);
      // Each mnemonic is the first character of its resource string, so an empty string here would
      // throw and fail construction.
      jButtonAdd.setMnemonic(res.getString("JDialogLicenseManager_single_char_4").charAt(0));
      jButtonAdd.setText(res.getString("JDialogLicenseManager_Add"));
      jButtonAdd.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent e)
         {
            jButtonAdd_actionPerformed(e);
         }
      });
      // Delete starts disabled because nothing is selected yet; the selection listener turns it
      // on.
      jButtonDelete.setEnabled(false);
      jButtonDelete.setMnemonic(res.getString("JDialogLicenseManager_single_char_D").charAt(0));
      jButtonDelete.setText(res.getString("JDialogLicenseManager_Delete"));
      jButtonDelete.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent e)
         {
            jButtonDelete_actionPerformed(e);
         }
      });
      jButtonClose.setMnemonic(res.getString("JDialogLicenseManager_single_char_C").charAt(0));
      jButtonClose.setText(res.getString("JDialogLicenseManager_Close"));
      jButtonClose.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent e)
         {
            jButtonClose_actionPerformed();
         }
      });

      jButtonHelp.setMnemonic(res.getString("JDialogLicenseManager_single_char_3").charAt(0));
      jButtonHelp.setText(res.getString("JDialogLicenseManager_Help"));
      jButtonHelp.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent e)
         {
            jButtonHelp_actionPerformed();
         }
      });

      m_dlmProducts = new DefaultListModel<String>();
      jListLicensedProducts.setModel(m_dlmProducts);
      // Single selection means Delete always works on exactly one name.
      jListLicensedProducts.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      jListLicensedProducts.setVisibleRowCount(6);
      jListLicensedProducts.addListSelectionListener(new ListSelectionListener(){
         public void valueChanged(ListSelectionEvent e)
         {
            jListLicensedProducts_valueChanged(e);
         }
      });
      jScrollPaneLicensedProducts.setPreferredSize(new Dimension(240, 120));
      getContentPane().add(panelLicenseManager, BorderLayout.CENTER);
      panelLicenseManager.add(jLabelLicensedProducts, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 5, 0), 0, 0));
      // The button panel sits in column 2 from row 0 and spans six rows with vertical fill, so it
      // runs the full height beside the label and list.
      panelLicenseManager.add(jPanelButton, new GridBagConstraints(2, 0, 1, 6, 0.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
      jPanelButton.add(jButtonClose, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(-5, 5, -20, 11), 0, 0));
      // Negative bottom insets of -20 pull the next button up, tightening the stack of Add, Delete
      // and Close.
      jPanelButton.add(jButtonAdd, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 5, -20, 11), 0, 0));
      jPanelButton.add(jButtonDelete, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(-5, 5, -20, 11), 0, 0));
		jPanelButton.add(jButtonHelp, new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(-5, 5, 11, 11), 0, 0));

		// Invisible label with 40 pixels of internal vertical padding keeps empty space under the
		// list and sets the dialog's height.
		panelLicenseManager.add(jLabelPad, new GridBagConstraints(0, 2, 2, 2, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 40));
      panelLicenseManager.add(jScrollPaneLicensedProducts, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 12, 0, 12), 0, 0));
      jScrollPaneLicensedProducts.getViewport().add(jListLicensedProducts, null);
      // A false result means the database request failed; throwing here lets the constructor
      // report the failure and abort.
      if (!loadProductsListFromDb()) throw new Exception("Unable to read from ProductsDb");
   }

   void jButtonClose_actionPerformed()
   {
      dispose();
   }

   /**
    * Enables Delete only while a row is selected; getSelectedIndex returns -1 once the selection
    * is cleared, for example after a delete.
    */
   void jListLicensedProducts_valueChanged(ListSelectionEvent e)
   {
      int nIndex = jListLicensedProducts.getSelectedIndex();
      jButtonDelete.setEnabled(nIndex >= 0);
   }

   void jButtonAdd_actionPerformed(ActionEvent e)
   {
      try
      {
         JDialogAddLicense jdal = new JDialogAddLicense(this, "", true, m_dlmProducts);
         jdal.setLocationRelativeTo(this);
         // The add dialog is modal, so setVisible returns only after it closes.
         jdal.setVisible(true);
      }
      catch (ExceptionConstructorFailed ex1)
      {
         // A failed add dialog is only logged; this dialog stays open and unchanged.
         Trace.logError(CNAME, "failed to launch JDialogAddLicense");
      }
   }

   /**
    * Adds the names of products that are both enabled and add-allowed. For example, out of three
    * products where one has add disallowed, two names are shown. It returns false only when the
    * request fails. Finding no values is logged and still counts as success, which leaves the list
    * empty.
    */
   boolean loadProductsListFromDb()
   {
      boolean bSuccess = true;
      try
      {
         int nCount = ProductsDb.getCount();
         m_apiProducts = ProductsDb.getProductList();
         for(int x=0; x < nCount; x++)
         {
            if (m_apiProducts[x].isEnabled() && m_apiProducts[x].isAddAllowed())
               m_dlmProducts.addElement(m_apiProducts[x].getName());
         }
      }
      catch (ExceptionNoValue ex)
      {
         Trace.logError(CNAME + ".loadProductsListFromDb", "No Values Found when requesting ProductInfo from ProductsDb");
      }
      catch (ExceptionRequestFailed ex)
      {
         Trace.logError(CNAME + ".loadProductsListFromDb", "Unable to load License Manager JList with contents of Database " +  ex.getMessage());
         bSuccess = false;
      }
      return bSuccess;
   }

   /**
    * Deleting keeps the database row: it clears the product's enabled and add-allowed flags, so
    * loadProductsListFromDb leaves the product out on the next load.
    */
   void jButtonDelete_actionPerformed(ActionEvent e)
   {
      String strName = ((String)jListLicensedProducts.getSelectedValue()).trim();
      String strFormated = strName;
      try
      {
         // The WHERE clause matches NAME against the two-byte ASCII hex form of the name; if
         // conversion rejects the name, the plain trimmed name is used instead.
         strFormated = StringUtilities.toTwoByteAsciiHex(strName);
      }
      catch(ExceptionInvalidArgument ex) {}

      int nResponse = JOptionPane.showConfirmDialog(this, res.getString("JDialogLicenseManager_Are_you_sure_") + " " + strName + "?",
                                         res.getString("JDialogLicenseManager_Confirm_Delete"), JOptionPane.YES_NO_OPTION);
      if (nResponse != JOptionPane.YES_OPTION) return;//Cancel request

      String strWhere = "WHERE NAME=" + SqlCmd.quote(strFormated);
      ProductInfo[] pi = null;
      try
      {
         pi = ProductsDb.getProductList(strWhere);
         if (pi == null) return;
         // More than one matching row is only logged and nothing changes, so an ambiguous name is
         // never disabled.
         if (pi.length > 1)
            Trace.logInfo("JDialogLicenseManager.jButtonDelete_actionPerformed", "There was more than one product that matched the search criteria.");
         else
         {
            // Both flags are cleared before modify writes the record back. The name leaves the
            // model only after modify returns without an exception; otherwise the catch below logs
            // the error and the list stays as it was.
            pi[0].setEnabled(false);
            pi[0].setAddAllowed(false);
            ProductsDb.modify(pi[0]);
            m_dlmProducts.removeElement(strName);
            // Clearing the selection makes getSelectedIndex return -1; Delete is also disabled
            // directly here.
            jListLicensedProducts.clearSelection();
            jButtonDelete.setEnabled(false);
         }
      }
      catch (Exception ex)
      {Trace.logError(CNAME + ".jButtonDelete_actionPerformed", "Unable to delete license " + strName + " " + ex.getMessage());}
   }

   void jListLicensedProducts_mousePressed(MouseEvent e)
   {
      jButtonDelete.setEnabled(true);
   }
	/**********************************************************************

		Method: jButtonHelp_actionPerformed

		Description:
			This method loads the help properties file and shows
			the license manager help page.

	 **********************************************************************/
	void jButtonHelp_actionPerformed()
	{
		ResourceBundle rbHelp = null;

		try
		{
			Trace.logInfo("Help", "Loading Help.properties resource bundle");
			rbHelp =  ResourceBundle.getBundle("com.valtarex.avworks.explorer.Help");
			Trace.logInfo("Help", "Successfully loaoded Help.properties");
		}
		catch (Exception e)
		{
			Trace.logError("Help", "FAILED TO LOAD com.valtarex.avworks.explorer.Help");
		}
		// The help topic is looked up by key in the bundle and shown for the dialog's owner
		// window, cast to JFrame.
		BrowserHelper.showHelpPage((JFrame)getOwner(), rbHelp.getString("IDH_LICENSE_MANAGER"));
	}
}
