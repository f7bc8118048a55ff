package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.InterfaceAVWorksNMM;
import com.valtarex.avworks.services.NmmDb;
import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.avworks.services.Products;
import com.valtarex.avworks.services.ProductsDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.Patch;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Wizard page that lets the user pick a vendor and then a product, and hands off to that product's
 * own NMM new-appliance wizard. Vendor selection changes drive the product list through
 * valueChanged.
 */
public class JPanelNewWizardProductSel extends JPanel implements InterfaceWizardPanel, ListSelectionListener
{
	public static final String CNAME = "JPanelNewWizardProductSel";
	
    static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.explorer.Res");

    JLabel jLabelPromptSelect = new JLabel();
    JLabel jLabelVendor = new JLabel();
    JLabel jLabelProduct = new JLabel();
    JScrollPane jScrollPaneVendor = new JScrollPane();
    JScrollPane jScrollPaneProduct = new JScrollPane();
    JList jListVendor = new JList();
    JList jListProduct = new JList();
    GridBagLayout gridBagLayout1 = new GridBagLayout();

    private JDialogWizard   m_dialogWizard = null;          // Reference to dialog wizard
    private int             m_nID = -1;                     // ID
    private String          m_szTitle = "";                 // Title
    /**
     * Alias of this, so the anonymous Runnables in onSetActive can lay out the panel itself rather
     * than the Runnable.
     */
    private final JPanelNewWizardProductSel m_panelProductSel  = this;
    
    /**
     * Filled by readProductList on every onSetActive. It stays null until the first successful
     * read, and the list builders and valueChanged check for that.
     */
    private ProductInfo [] m_apiFullProductList = null;

    
    /**
     * Builds the layout, installs the list models and the vendor listener, then patches the owning
     * dialog. Any layout failure is logged and rethrown as ExceptionConstructorFailed.
     */
    public JPanelNewWizardProductSel(JDialogWizard dlg, int nID, String szTitle)
        throws ExceptionConstructorFailed
    {
    	// For other methods to use
    	m_dialogWizard = dlg;
        // Save parameters
        m_nID = nID;
        m_szTitle = szTitle;
        // Initialize GUI
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            Trace.logError("NewApplianceWizard", "Unable to initialize panel");
            throw new ExceptionConstructorFailed();
        }
        // Initialize me
        onInit();
        
        // Runs after onInit so the dialog is patched only once the panel has been fully built.
        new Patch().fixNonResizableDlg(m_dialogWizard);
    }



    void jbInit() throws Exception
    {
        this.setLayout(gridBagLayout1);
        
        jLabelPromptSelect.setText(res.getString("JPanelNewWizardProductSel_Select_Product_From_List"));
        jLabelVendor.setText(res.getString("JPanelNewWizardProductSel_Vendor_"));
        jLabelProduct.setText(res.getString("JPanelNewWizardProductSel_Product_"));
        jScrollPaneProduct.setPreferredSize(new Dimension(100, 132));
        jScrollPaneVendor.setPreferredSize(new Dimension(100, 132));
        this.add(jLabelPromptSelect, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.add(jLabelVendor, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 0, 0, 11), 0, 0));
        this.add(jLabelProduct, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 0, 0));
        this.add(jScrollPaneVendor, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 11), 0, 0));
        jScrollPaneVendor.getViewport().add(jListVendor, null);
        this.add(jScrollPaneProduct, new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        jScrollPaneProduct.getViewport().add(jListProduct, null);
    }


    /************************/
    /* InterfaceWizardPanel */
    /************************/

    public String getTitle()
    {
        return m_szTitle;
    }



    public int getID()
    {
        return m_nID;
    }



    public void onInit()
    {
        Trace.logInfo("NewApplianceWizard", "onInit setting List models");
        // Fresh DefaultListModels are required because updateVendorList and updateProductsList
        // cast the models to DefaultListModel.
        jListVendor.setModel(new DefaultListModel());
        jListProduct.setModel(new DefaultListModel());
        jListProduct.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Only the vendor list is listened to. Product selection is read directly in onNext.
        jListVendor.addListSelectionListener(this);
    }


    /**
     * Reloads products from the database each time the page is shown. If the read fails, the error
     * has already been shown and the page is left as it was.
     */
    public void onSetActive()
    {
    	// Read all of the products from the dBase
    	if (!readProductList())
    	{
    		return;
    	}
        // The list and visibility updates are deferred to the event thread. Because
        // updateVendorList and updateProductsList queue their own Runnables, the list contents
        // land after this Runnable finishes.
        SwingUtilities.invokeLater(new Runnable(){
            public void run(){
                m_dialogWizard.setWizardButtons(11);
                m_dialogWizard.setDefaultButton(2);
                
            	String[] aszVendorList = getEnabledVendorList();
            	

            	updateVendorList(aszVendorList);
            	// With several vendors the vendor column is shown. With zero vendors neither
            	// branch runs, so both lists stay empty.
            	if (aszVendorList.length > 1)
            	{
                	jScrollPaneVendor.setVisible(true);
                	jListVendor.setVisible(true);
                	jLabelVendor.setVisible(true);
                	m_panelProductSel.getLayout().layoutContainer(m_panelProductSel);
            	}
            	else if (aszVendorList.length == 1)
            	{
            		// Only one Vendor so skip the vendor selection page
                	jScrollPaneVendor.setVisible(false);
                	jLabelVendor.setVisible(false);
                	jListVendor.setVisible(false);
                	m_panelProductSel.getLayout().layoutContainer(m_panelProductSel);
                	// We know that the first Vendor in the list will have at least
                	// one product, so get that
                	String szVendor = aszVendorList[0];
                	// The result always includes the aggregator/other-device entry, so the length
                	// is at least 1. A length of 1 therefore means no real product matched this
                	// vendor.
                	String[] aszProductList = getEnabledProductListForVendor(szVendor);
                	updateProductsList(aszProductList);
                	// When exactly one entry exists, the nested wizard starts straight away
                	// without the user clicking Next. That entry is the aggregator entry, so it is
                	// swapped for the vendor's aggregator product name, as onNext does.
                	if (aszProductList.length == 1)
                	{
                		// Only one product is available for this vendor so skip to the next Wizard page
                		String szProduct = aszProductList[0];
                		try
                		{
                			szProduct = ProductsDb.getProductList("WHERE ID=" + Products.getAggProductByVendor(szVendor))[0].getName();
                		}
                		catch (Exception ex)
                		{
                			Trace.logError("NewApplianceWizard", "Unable to retrieve Aggregator device name:  " + ex);
                			return;
                		}
                		if (!launchNmmNewApplianceWizard(szVendor, szProduct))
                		{
                			// User pressed BACK button on NMM New Appliance Wizard Page 1
                			// lets put up a Main Wizard page
                			m_dialogWizard.showPage(NewApplianceWizard.WELCOME_PAGE);
                		}
                		else
                		{
                        	Trace.logInfo("NewApplianceWizard","User did NOT press BACK so close");
                			m_dialogWizard.closeWizard(true);
                		}
                	}
            	}
            }});
        
        
    	
    }
    
    
    



    /**
     * Gives notice that the next button has been clicked.
     * @return the id of the next page to go to or -1 if the wizard is finished.
     */
    public int onNext()
    {
    	// At the time of this call. The Vendor and Product should be populated
    	// the next step is simply to launch the NMM NewApplianceWizard page
    	Object[] aoVendor = this.jListVendor.getSelectedValues();
    	// Returning 2 keeps the wizard on this page, which is the page ID the other paths also use
    	// to stay put.
    	if (aoVendor.length != 1)
    	{
    		// No Selection
    		Message.show(this, res.getString("JPanelNewWizardProductSel_Please_Select_Vendor"), jListVendor);
    		return NewApplianceWizard.PRODUCT_SELECT_PAGE;
    	}
    	Object[] aoProduct = this.jListProduct.getSelectedValues();
    	if (aoProduct.length != 1)
    	{
    		// No Selection
    		Message.show(this, res.getString("JPanelNewWizardProductSel_Please_Select_Product"), jListProduct);
    		return NewApplianceWizard.PRODUCT_SELECT_PAGE;
    	}
    	// Lets try to bring up the new Appliance Wizard
    	String szVendorSel = (String)aoVendor[0];
    	String szProductSel = (String)aoProduct[0];
    	// The synthetic "other device" entry is not a real product name, so it is swapped for the
    	// vendor's aggregator product name from the database.
    	if (szProductSel.equalsIgnoreCase(res.getString("JPanelNewWizardProductSel_AggregatorOtherDevice")))
    	{
    		// Look up the name of the aggregator product for this vendor
        	ProductInfo[] aProducts = null;
     		String szQuery = "WHERE ID=" + Products.getAggProductByVendor(szVendorSel);
     		try
               {
                   aProducts = ProductsDb.getProductList(szQuery);
                   // If the query returns an empty array this throws
                   // ArrayIndexOutOfBoundsException, which neither catch block below handles.
                   szProductSel = aProducts[0].getName();
               }
               catch (ExceptionRequestFailed ex)
               {
                   Trace.logError("NewApplianceWizard - OnNext", "Unable to retrieve Aggregator device name:  " + ex);
               	   Message.show(this, res.getString("JPanelNewWizardProductSel_Please_Select_Product"), jListProduct);
           		   return NewApplianceWizard.PRODUCT_SELECT_PAGE;
               }
               catch (ExceptionNoValue ex)
               {
                   Trace.logError("NewApplianceWizard - OnNext", "Unable to retrieve Aggregator device name:  " + ex);
               	   Message.show(this, res.getString("JPanelNewWizardProductSel_Please_Select_Product"), jListProduct);
           		   return NewApplianceWizard.PRODUCT_SELECT_PAGE;
               }
    	}
    	
    	
		// Returns false both when the user pressed Back in the nested wizard and on any failure,
		// so in both cases this page stays.
		if (!launchNmmNewApplianceWizard(szVendorSel, szProductSel))
		{
			// User pressed BACK button on NMM New Appliance Wizard Page 1
			// Keep this page
			return NewApplianceWizard.PRODUCT_SELECT_PAGE; // Keep the Product/Vendor Page
		}
		else
		{
        	Trace.logInfo("NewApplianceWizard","User did NOT press BACK so close");
			m_dialogWizard.closeWizard(true);
			return -1; // No page so close the New Appliance Wizard
		}
    }




    /**
     * Gives notice that the back button has been clicked.
     * @return the id of the next page to go to.
     */
    public int onBack()
    {
        return m_dialogWizard.getPreviousPageID();
    }




    /**
     * Gives notice that the finish button has been clicked.
     *
     * @return <b>true</b> if the wizard should finish, <b>false</b> otherwise.
     */
    public boolean onFinish()
    {
        return true;
    }




    /**
     * Gives notice that one or more pages will be destroyed.
     */
    public void onDestroy()
    {
    }


    /**************/
    /* Behavioral */
    /**************/



    private boolean readProductList()
    {
        try
        {
        	Trace.logInfo("NewApplianceWizard", "Reading Product List from DBase");
            m_apiFullProductList = ProductsDb.getProductList();
            // Only logs each product's enabled and add-allowed flags. Nothing is filtered here.
            for(int i = 0; i < m_apiFullProductList.length; i++)
            {
                boolean bEnabled = m_apiFullProductList[i].isEnabled();
                boolean bAddAllowed = m_apiFullProductList[i].isAddAllowed();
                Trace.logInfo("NewApplianceWizard", "PRODUCT "
                		+m_apiFullProductList[i].getName()
                		+ " "
                		+ m_apiFullProductList[i].getVendor()
                		+(bEnabled ? "=ENABLED" : "=DISABLED")
                		+(bAddAllowed ? " ADD=ENABLED" : " ADD=DISABLED"));
            }
        }
        catch(Exception e)
        {
        	Trace.logError("NewApplianceWizard", "Unable to retrieve list of products", e);
            Message.show(this, res.getString("JPanelNewWizardProductSel_Unable_To_Retrieve_Vendors"));
        	return false;
        }
    	return true;
    }
    
	/**
	 * Returns the distinct vendors, compared case-insensitively, of enabled products that allow
	 * adding and whose ID is not Integer.MAX_VALUE, in database order. The first spelling seen for
	 * a vendor is the one kept.
	 */
	private String[] getEnabledVendorList()
	{
		Trace.logInfo("NewApplianceWizard", "Getting Vendor List");
		Vector vectVendors = new Vector();
        if (m_apiFullProductList == null)
        {
        	return new String[0]; // Empty list
        }
        for(int i = 0; i < m_apiFullProductList.length; i++)
        {
            // Add VENDORS of Enabled ProductS
            if (m_apiFullProductList[i].isEnabled())
            {
            	if ((m_apiFullProductList[i].isAddAllowed())
            		&& (m_apiFullProductList[i].getID() != Integer.MAX_VALUE))
            	{
                	String szVendor = m_apiFullProductList[i].getVendor();
                	// See if we already have this Vendor
                	boolean bFound = false;
                	Enumeration enumVendorList = vectVendors.elements();
                	while (enumVendorList.hasMoreElements())
                	{
                		if (((String)enumVendorList.nextElement()).equalsIgnoreCase(szVendor))
                		{
                			bFound = true;
                		}
                	}
                	if (!bFound)
                	{
                		vectVendors.addElement(szVendor);                		
            			Trace.logInfo("NewApplianceWizard", "Found Enabled Vendor " + szVendor);
                	}
            	}
            }
        }
        String[] aszVendorList = new String[vectVendors.size()];
        vectVendors.copyInto(aszVendorList);
        return aszVendorList;
	}
	
	
	/**
	 * Returns the sorted names of enabled, add-allowed products for this vendor (case-insensitive
	 * match), plus every product with ID Integer.MAX_VALUE whatever its vendor. The localized
	 * aggregator entry is always appended.
	 */
	private String[] getEnabledProductListForVendor(String szVendorName)
	{
		Trace.logInfo("NewApplianceWizard", "Getting Product List for Vendor " + szVendorName);
		Vector vectProducts = new Vector();
        if (m_apiFullProductList == null)
        {
        	return new String[0]; // Empty list
        }
        for(int i = 0; i < m_apiFullProductList.length; i++)
        {
            // Add enabled products of this vendor
            if (m_apiFullProductList[i].isEnabled())
            {
            	// Products with ID Integer.MAX_VALUE are listed under every vendor.
            	if ((m_apiFullProductList[i].isAddAllowed()) && ((szVendorName.equalsIgnoreCase(m_apiFullProductList[i].getVendor()))
            			|| (m_apiFullProductList[i].getID() == Integer.MAX_VALUE) ))
            	{
            		// For an NMM just put the NMM device name in the list and not
            		// the driver name for that device
                	if (((m_apiFullProductList[i].getID() < 101) ||
                	        (m_apiFullProductList[i].getID() > 199))
                	        && (!vectProducts.contains(m_apiFullProductList[i].getName())))
                	{
                		vectProducts.addElement(m_apiFullProductList[i].getName());
                	}
                 	Trace.logInfo("NewApplianceWizard", "Found Enabled Product " + m_apiFullProductList[i].getName());
            	}
            }
        }
        // This entry is added unconditionally, so the result is never empty even when
        // m_apiFullProductList has no match.
        vectProducts.addElement(res.getString("JPanelNewWizardProductSel_AggregatorOtherDevice"));
        String[] aszProductList = new String[vectProducts.size()];
        vectProducts.copyInto(aszProductList);
        Arrays.sort(aszProductList);
        return aszProductList;
	}

	
	/**
	 * Replaces the vendor list on the event thread and auto-selects the only entry. That selection
	 * fires valueChanged, which fills the product list.
	 */
	private void updateVendorList(final String[] aszValues)
	{
		SwingUtilities.invokeLater(new Runnable(){
		public void run(){
			DefaultListModel mData = (DefaultListModel)jListVendor.getModel();
			mData.removeAllElements();
			for(int i = 0; i < aszValues.length; i++){
			    mData.addElement(aszValues[i]);
			}
			if (aszValues.length == 1)
			{
				jListVendor.setSelectedIndex(0);
			}
		}});
	}
	
	
	/**
	 * Replaces the product list on the event thread. A single entry is auto-selected so onNext can
	 * accept it without a user click.
	 */
	private void updateProductsList(final String[] aszValues)
	{
		SwingUtilities.invokeLater(new Runnable(){
		public void run(){
			DefaultListModel mData = (DefaultListModel)jListProduct.getModel();
			mData.removeAllElements();
			for(int i = 0; i < aszValues.length; i++){
			    mData.addElement(aszValues[i]);
			}
			if (aszValues.length == 1)
			{
				jListProduct.setSelectedIndex(0);
			}
		}});
	}
	
	
	
	/**
	 * Hides this dialog, runs the product's NMM wizard (blocking), and returns false if the user
	 * backed out or anything failed. On failure it also closes this wizard and reports the error.
	 */
	public boolean launchNmmNewApplianceWizard(String szVendor, String szProduct)
	{
        try
        {
            // If we have a generic appliance then set the vendor name to "All"
            // so that we get all Generic Appliance NMMs
            if (szProduct.equalsIgnoreCase(
                    AVWorksBranding.getString("productGenericApplianceName", "Generic Appliance")))
            {
                // Generic appliances match on vendor "All" so that all generic-appliance NMMs are
                // found.
                szVendor = "All";
            }
    		Trace.logInfo("NewApplianceWizard", "Show the NMMs New Appliance Wizard for "
    				+szVendor + " " + szProduct);
            // Assumes readProductList succeeded. A null list raises NullPointerException, which
            // the catch below turns into the error path.
            for (int i = 0; i < m_apiFullProductList.length; i++)
            {
            	// Find the Product
            	if (szProduct.equalsIgnoreCase (m_apiFullProductList[i].getName())
            			&& (szVendor.equalsIgnoreCase(m_apiFullProductList[i].getVendor())
            				|| (m_apiFullProductList[i].getID() == Integer.MAX_VALUE) ) )
            	{
            		Trace.logInfo("NewApplianceWizard", "F Add Appliance is hidden");
            		int nProductID = m_apiFullProductList[i].getID();
            		Trace.logInfo("NewApplianceWizard", "Product ID="+nProductID);
            		int nNmmID = m_apiFullProductList[i].getNmmID();
            		Trace.logInfo("NewApplianceWizard", "NMM ID="+nNmmID);
                    final InterfaceAVWorksNMM nmmIf = NmmDb.getNmm(nNmmID);
                    Runnable doHide = new Runnable()
                    {
                    	public void run()
                    	{
                    		Trace.logInfo("NewApplianceWizard", "Hiding Main Add Appliance Wizard");
                    		m_dialogWizard.setVisible(false);
                    	}
                    };
                    // If we are on the event dispatch thread then
                    // don't use SwingUtilities, just invoke the Runnable
                    if (SwingUtilities.isEventDispatchThread())
                    {
                        doHide.run();
                    }
                    else
                    {
                        SwingUtilities.invokeAndWait(doHide);
                    }
                    Trace.logInfo("NewApplianceWizard", "Main Add Appliance is hidden");
                	// Launch the NewApplianceWizard for the NMM             	
            		Trace.logInfo("NewApplianceWizard", "About to invoke NMM newApplianceWizard method");
            		// Blocks until the NMM wizard ends. A true result means the user pressed Back
            		// on its first page.
            		boolean bUserBack = nmmIf.newApplianceWizard(nProductID);
            		Trace.logInfo("NewApplianceWizard", "Back from NMM newApplianceWizard method");
            		if (bUserBack)
            		{
            			// User hit BACK button on NMM first wizard page so bring
            			// the Main Wizard page back.
                		Trace.logInfo("NewApplianceWizard", "NMM newApplianceWizard method returned true");
                        // Call from outside event thread so invokeLater
                        SwingUtilities.invokeLater(new Runnable(){
                            public void run(){
                           		Trace.logInfo("NewApplianceWizard", "Re-display Main Add Wizard Page");
                           		m_dialogWizard.setVisible(true);
                          		Trace.logInfo("NewApplianceWizard", "Main Wizard is visible again");
                        		
                            }});
                		return false;
            		}
            		else
            		{
                		Trace.logInfo("NewApplianceWizard", "NMM newApplianceWizard method returned false");
                		Trace.logInfo("NewApplianceWizard", "Close new appliance wizard");
            		}
                    // Returns at the first matching product. Later matches are ignored.
                    return true;
            	}
            }
    		// Falls through to the error dialog below when no product matched.
    		Trace.logError("NewApplianceWizard", "Unable to find Product Info for "
    				+szVendor + " " + szProduct);
        }
        catch (Exception ex)
        {
        	Trace.logError("NewApplianceWizard", "Failed to load NMM newApplianceWizard", ex);
        }
        // Final so it can be used from the inner class below
        String szApplianceName = AVWorksBranding.getApplianceName(true);
        Object[] aoArgs = {szApplianceName};
        final String szError = MessageFormat.format(res.getString("JPanelNewWizardProductSel_Unable_Start_New_Appliance_Wizard"), aoArgs);

        // Call from outside event thread so invokeLater
        SwingUtilities.invokeLater(new Runnable(){
            public void run(){
                // Closes the wizard and shows the error on the event thread, since this method can
                // run off that thread.
                m_dialogWizard.closeWizard(true);
                Trace.logError("NewApplianceWizard", szError);
                Message.show(null, szError);
    		}});
        return false;
	}


    public void valueChanged(ListSelectionEvent le) 
    {
    	// Selection events can arrive before any product read has succeeded.
    	if (m_apiFullProductList == null)
    	{
    		return; // There is nothing to do
    	}
		// Handle changes in vendor selection
		// First make sure that Vendor selection changed
		if (le.getSource() == jListVendor)
		{
			Object[] aoVendor = jListVendor.getSelectedValues(); 
	    	// Multi-selection of vendors, or clearing the selection, leaves the product list
	    	// unchanged.
	    	if (aoVendor.length == 1)
	    	{
	    		// Update the products list
	    		String[] aszProducts = getEnabledProductListForVendor((String)aoVendor[0]);
	    		updateProductsList(aszProducts);
	    	}
		}
    }

    
}
