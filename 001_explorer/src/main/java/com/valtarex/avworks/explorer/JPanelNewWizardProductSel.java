/*
 * Drives the vendor-and-product page of a new appliance wizard, fed by the product list from
 * ProductsDb. Each time the page is activated it reloads the products and fills the vendor list
 * with distinct vendors of enabled, add-allowed products. Selecting a vendor rebuilds the sorted
 * product list through the selection listener. Once a single vendor and product are chosen, by the
 * user in onNext or automatically when each list has one entry, the page hides its wizard and
 * hands the product ID to the NMM that ProductInfo names, then either closes the wizard or shows
 * it again when the NMM reports Back.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.InterfaceAVWorksNMM;
import com.valtarex.avworks.services.NmmDb;
import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.avworks.services.ProductsDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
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
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This page of the New New Appliance wizard will display the global
 * list of vendors and when a vendor is selected, the corresponding
 * list of products.
 *
 */
public class JPanelNewWizardProductSel  extends javax.swing.JPanel implements InterfaceWizardPanel, ListSelectionListener
{
	// Internationalization
	static ResourceManager resources = ResourceManager.getManager("com.valtarex.avworks.explorer.Res");

	// GUI Widgets
    JLabel instructionLabel = new JLabel();
    JLabel vendorLabel = new JLabel();
    JLabel productLabel = new JLabel();
    JScrollPane vendorScrollPane = new JScrollPane();
    JScrollPane productScrollPane = new JScrollPane();
    JList vendorList = new JList();
	JList productList = new JList();
	GridBagLayout gridBagLayout = new GridBagLayout();

	// Variables needed by the mechanics of a JDialogWizard
	private JDialogWizard wizard = null;
	private int pageId = -1;
	private String title = "";
	/**
	 * Needed inside the anonymous Runnables, where this refers to the Runnable instead of the
	 * panel.
	 */
	private final JPanelNewWizardProductSel panel = this;

	// List of all products known by AVWorks
	private ProductInfo [] products = null;

	/**
	 * Constructor creates the widgets and set the mechanics data.
	 *
	 * @param wizard The wizard to which this page belongs
	 * @param pageId This page's ID
	 * @param title This page's title
	 * @throws ExceptionConstructorFailed Thrown if the constructor cannot create the widgets
	 */
	public JPanelNewWizardProductSel(JDialogWizard wizard, int pageId, String title) throws ExceptionConstructorFailed
	{
		this.wizard = wizard;
		this.pageId = pageId;
		this.title = title;
		try
		{
			// Any failure building the widgets becomes ExceptionConstructorFailed, so onInit only
			// runs on a fully laid-out panel.
			jbInit();
		}
		catch(Exception ex)
		{
			Trace.logError("NewApplianceWizard", "Unable to initialize panel");
			throw new ExceptionConstructorFailed();
		}
		// Must follow jbInit: it installs the DefaultListModels that updateVendorList and
		// updateProductsList later cast getModel() to.
		onInit();

		// Work-around for non-resizable dialog bug
		new Patch().fixNonResizableDlg(this.wizard);
	}

	/**
	 * Initialize the components in the page
	 *
	 * @throws Exception
	 */
	void jbInit() throws Exception
    {
		// Two-column grid: row 0 holds the instruction spanning both columns, row 1 the two
		// captions, row 2 the two scroll panes, which alone get weight 1.0 so they absorb any
		// extra size; the right inset of 11 separates the columns.
		this.setLayout(gridBagLayout);
        instructionLabel.setText(resources.getString("JPanelNewWizardProductSel_Select_Product_From_List"));
        vendorLabel.setText(resources.getString("JPanelNewWizardProductSel_Vendor_"));
        productLabel.setText(resources.getString("JPanelNewWizardProductSel_Product_"));
        productScrollPane.setPreferredSize(new Dimension(100, 132));
        vendorScrollPane.setPreferredSize(new Dimension(100, 132));
        this.add(instructionLabel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.add(vendorLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 0, 0, 11), 0, 0));
        this.add(productLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 0, 0));
        this.add(vendorScrollPane, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 11), 0, 0));
        vendorScrollPane.getViewport().add(vendorList, null);
        this.add(productScrollPane, new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        productScrollPane.getViewport().add(productList, null);
    }

	/**
	 * Return the title of this page (used for display in the wizard).
	 *
	 * @return The title of this page
	 */
	public String getTitle()
	{
		return title;
	}

	/**
	 * Return the ID of this page
	 *
	 * @return The ID of this page
	 */
	public int getID()
	{
		return pageId;
	}

	/**
	 * Handle the page's initial creation (build the list data models)
	 *
	 * Called when the page is initially created.
	 */
	public void onInit()
	{
		Trace.logInfo("NewApplianceWizard", "onInit setting List models");
		vendorList.setModel(new DefaultListModel());
		productList.setModel(new DefaultListModel());
		productList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// Add listener to update the products list when vendor changes
		vendorList.addListSelectionListener(this);
	}

	/**
	 * Handle page activation
	 *
	 * Called when the page is activated.
	 */
	public void onSetActive()
	{
		// Reading happens on the calling thread before any GUI work; on failure the user has
		// already been told and the page is left as it was.
		if (readProductList() == false)
			return;

		// Update the wiznard state
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{

				// updateVendorList queues its own Runnable, so the vendor model is filled only
				// after this Runnable finishes; vendors.length is taken from the array, not from
				// the model.
				wizard.setWizardButtons(11);
				wizard.setDefaultButton(2);
				String[] vendors = getEnabledVendorList();
				updateVendorList(vendors);
				if (vendors.length > 1)
				{
					vendorScrollPane.setVisible(true);
					vendorList.setVisible(true);
					vendorLabel.setVisible(true);
					panel.getLayout().layoutContainer(panel);
				}
				// With exactly one vendor the vendor column is hidden and its products are built
				// here directly; the later auto-selection in updateVendorList fires valueChanged
				// and rebuilds the same list again.
				if (vendors.length == 1)
				{
					vendorScrollPane.setVisible(false);
					vendorLabel.setVisible(false);
					vendorList.setVisible(false);
					panel.getLayout().layoutContainer(panel);

					String vendor = vendors[0];
					String[] products = getEnabledProductListForVendor(vendor);
					updateProductsList(products);

					// One product for the only vendor means there is nothing to choose, so the NMM
					// wizard starts at once; when it returns false the wizard shows page 1 instead
					// of staying on this page.
					if (products.length == 1)
					{
						String product = products[0];

						if (launchNmmNewApplianceWizard(vendor, product) == false)
						{
							wizard.showPage(1);
							return;
						}

						Trace.logInfo("NewApplianceWizard", "User did NOT press BACK so close");
						wizard.closeWizard(true);
					}
				}
			}
		});
	}


	public int onNext()
	{
		// Both lists must have exactly one selection; the vendor list has no single-selection mode
		// set, so more than one vendor can be selected and is rejected here too.
		Object[] selectedVendors = vendorList.getSelectedValues();
		if (selectedVendors.length != 1)
		{
			Message.show(this, resources.getString("JPanelNewWizardProductSel_Please_Select_Vendor"), vendorList);
			return 2;
		}

		Object[] selectedProducts = productList.getSelectedValues();
		if (selectedProducts.length != 1)
		{
			Message.show(this, resources.getString("JPanelNewWizardProductSel_Please_Select_Product"), productList);
			return 2;
		}

		// The same value 2 is returned for every failure case, and -1 only after the wizard has
		// been closed.
		if (launchNmmNewApplianceWizard((String)selectedVendors[0], (String)selectedProducts[0]) == false)
			return 2;

		Trace.logInfo("NewApplianceWizard", "User did NOT press BACK so close");
		wizard.closeWizard(true);
		return -1;
	}

	public int onBack()
	{
		return wizard.getPreviousPageID();
	}

	public boolean onFinish()
	{
		return true;
	}

	public void onDestroy()
	{
	}

	/**
	 * Returns false only when loading or logging throws; a null list from ProductsDb throws at
	 * products.length and is reported the same way.
	 */
	private boolean readProductList()
	{
		try
		{
			Trace.logInfo("NewApplianceWizard", "Reading Product List from DBase");
			products = ProductsDb.getProductList();

			// The loop only logs each product's enabled and add-allowed flags; filtering happens
			// in the list builders.
			for(int i = 0; i < products.length; i++)
			{
				boolean enabled = products[i].isEnabled();
				boolean addAllowed = products[i].isAddAllowed();
				Trace.logInfo("NewApplianceWizard", "PRODUCT "+products[i].getName()+" "+products[i].getVendor()+(enabled?"=ENABLED":"=DISABLED")+(addAllowed?" ADD=ENABLED":" ADD=DISABLED"));
				if (AbstractTableModelUnitList.singleStep != 0)
					break;
			}
		}
		catch (Exception ex)
		{
			Trace.logError("NewApplianceWizard", "Unable to retrieve list of products", ex);
			Message.show(this, resources.getString("JPanelNewWizardProductSel_Unable_To_Retrieve_Vendors"));
			return false;
		}

		return true;
	}


	/**
	 * Vendor names are kept in the order first met and are not sorted.
	 */
	private String[] getEnabledVendorList()
	{
		Trace.logInfo("NewApplianceWizard", "Getting Vendor List");

		Vector vendors = new Vector();

		if (products == null)
			return new String[0];

		// Build list of distinct vendor names
		for(int i=0; i<products.length; i++)
		{
			if (AbstractTableModelUnitList.singleStep != 0 || products[i].isEnabled())
			{
				if (AbstractTableModelUnitList.singleStep != 0 || products[i].isAddAllowed())
				{
					// Skip the Generic appliance
					if (AbstractTableModelUnitList.singleStep == 0 && products[i].getID() == Integer.MAX_VALUE)
						continue;

					boolean foundIt = false;
					String name = products[i].getVendor();
					Enumeration e = vendors.elements();
					while (e.hasMoreElements())
					{
						String vendor = (String) e.nextElement();
						// Duplicates are found case-insensitively and the first spelling wins,
						// e.g. products from "Acme" then "ACME" give the single entry "Acme".
						if (vendor.equalsIgnoreCase(name))
						{
							foundIt = true;

							if (AbstractTableModelUnitList.singleStep != 0)
								break;
						}
					}

					if (foundIt == false)
					{
						vendors.addElement(name);
						Trace.logInfo("NewApplianceWizard", "Found Enabled Vendor "+name);
					}
				}
			}

			if (AbstractTableModelUnitList.singleStep != 0)
				break;
		}

		String[] retVal = new String[vendors.size()];
		vendors.copyInto(retVal);
		return retVal;
	}

	/**
	 * Products whose ID is Integer.MAX_VALUE are added for every vendor, so the entry left out of
	 * the vendor list still appears under each one.
	 */
	private String[] getEnabledProductListForVendor(String vendor)
	{
		Trace.logInfo("NewApplianceWizard", "Getting Product List for Vendor "+vendor);

		Vector products_for_vendor = new Vector();

		if (products == null)
			return new String[0];

		for(int i=0; i<products.length; i++)
		{
			if (AbstractTableModelUnitList.singleStep != 0 || products[i].isEnabled())
			{
				if (AbstractTableModelUnitList.singleStep != 0 || products[i].isAddAllowed())
				{
				    if (AbstractTableModelUnitList.singleStep != 0 || vendor.equalsIgnoreCase(products[i].getVendor()) || products[i].getID() == Integer.MAX_VALUE)
				    {
				    	String name = products[i].getName();
				    	products_for_vendor.addElement(name);
				    	Trace.logInfo("NewApplianceWizard", "Found Enabled Product "+products[i].getName());
				    }
				}
			}

			if (AbstractTableModelUnitList.singleStep != 0)
				break;
		}

		// Make a sorted array of product names
		String[] retVal = new String[products_for_vendor.size()];
		products_for_vendor.copyInto(retVal);
		// Natural String order is case-sensitive, so "Zeta" sorts before "alpha".
		Arrays.sort(retVal);
		return retVal;
	}

	private void updateVendorList(final String[] vendorNames)
	{
	    // The swing components must be updated on the GUI thread
	    SwingUtilities.invokeLater(new Runnable()
	    {
			public void run()
			{
			    // The cast relies on onInit having set a DefaultListModel.
			    DefaultListModel model = (DefaultListModel)vendorList.getModel();
			    model.removeAllElements();
			    for(int i = 0; i < vendorNames.length; i++)
			    {
			    	model.addElement(vendorNames[i]);
			    	if (AbstractTableModelUnitList.singleStep != 0)
			    		break;
			    }

			    // If only one, select and force product list to be built.
			    if (vendorNames.length == 1)
				    vendorList.setSelectedIndex(0);

			}
		});
	}

	private void updateProductsList(final String[] productNames)
	{
	    // The swing components must be updated on the GUI thread
	    SwingUtilities.invokeLater(new Runnable()
	    {
			public void run()
			{
			    // The model is cleared first so switching vendors never mixes products from two
			    // vendors.
			    DefaultListModel model = (DefaultListModel)productList.getModel();
			    model.removeAllElements();
			    for(int i = 0; i < productNames.length; i++)
			    {
			    	model.addElement(productNames[i]);
			    	if (AbstractTableModelUnitList.singleStep != 0)
			    		break;
			    }

			    // If only one, select.
			    if (productNames.length == 1)
			    	productList.setSelectedIndex(0);
			}
		});
	}

	/**
	 * Returns true only when the NMM wizard ran and Back was not pressed; callers then close this
	 * wizard. Every other outcome returns false, including Back, which queues the wizard to be
	 * shown again.
	 */
	public boolean launchNmmNewApplianceWizard(final String vendor, String product)
	{
		try
		{
			String selvendor = vendor;
			// The generic appliance is matched under vendor "All"; since the loop also accepts any
			// product whose ID is Integer.MAX_VALUE, that entry is found whatever vendor was
			// selected.
			if (product.equalsIgnoreCase(AVWorksBranding.getString("productGenericApplianceName", "Generic Appliance")))
				selvendor = "All";
			Trace.logInfo("NewApplianceWizard", "Show the NMMs New Appliance Wizard for "+selvendor+" "+product);
			// Product names are compared case-insensitively, and the first product matching both
			// name and vendor is used.
			for(int i = 0; i < products.length; i++)
			{
			    if (product.equalsIgnoreCase(products[i].getName()))
			    {
				    if (selvendor.equalsIgnoreCase(products[i].getVendor()) || products[i].getID() == Integer.MAX_VALUE)
				    {
						Trace.logInfo("NewApplianceWizard", "F Add Appliance is hidden");

						int productID = products[i].getID();
						Trace.logInfo("NewApplianceWizard", "Product ID="+productID);
						int nmmID = products[i].getNmmID();
						Trace.logInfo("NewApplianceWizard", "NMM ID="+nmmID);
						InterfaceAVWorksNMM nmm = NmmDb.getNmm(nmmID);
						//Hide the wizard window so the NMM wizard window appears alone
						Runnable hideWizard = new Runnable()
						{
							public void run()
							{
								Trace.logInfo("NewApplianceWizard", "Hiding Main Add Appliance Wizard");
								wizard.setVisible(false);
							}
						};
						// Hiding must be complete before the blocking NMM call: on the event
						// thread it runs directly, elsewhere invokeAndWait waits for the event
						// thread to finish it.
						if (SwingUtilities.isEventDispatchThread())
						{
							hideWizard.run();
							if (AbstractTableModelUnitList.singleStep != 0)
								SwingUtilities.invokeAndWait(hideWizard);
						}
						else
						{
							SwingUtilities.invokeAndWait(hideWizard);
						}
						Trace.logInfo("NewApplianceWizard", "Main Add Appliance is hidden");

						//Invoke the wizard and wait for it to return
						Trace.logInfo("NewApplianceWizard", "About to invoke NMM newApplianceWizard method");
						// Blocks until the NMM wizard ends; its result is true when the user
						// pressed Back there.
						boolean back_pressed = nmm.newApplianceWizard(productID);
						Trace.logInfo("NewApplianceWizard", "Back from NMM newApplianceWizard method");
						if (back_pressed)
						{
							Trace.logInfo("NewApplianceWizard", "NMM newApplianceWizard method returned true");
							//Update the main wizard window and show before returning to the action handler
						    SwingUtilities.invokeLater(new Runnable()
						    {
								public void run()
								{
									Trace.logInfo("NewApplianceWizard", "Re-display Main Add Wizard Page");
									wizard.setVisible(true);
									Trace.logInfo("NewApplianceWizard", "Main Wizard is visible again");
								}
							});

						    return false;
						}

						Trace.logInfo("NewApplianceWizard", "NMM newApplianceWizard method returned false");
						Trace.logInfo("NewApplianceWizard", "Close new appliance wizard");
						return true;
					}
				}

				if (AbstractTableModelUnitList.singleStep != 0)
					break;
			}

			// Reached when no product matched; like an exception, it falls through to the error
			// dialog below.
			Trace.logError("NewApplianceWizard", "Unable to find Product Info for "+selvendor+" "+product);
		}
		catch (Exception ex)
		{
			Trace.logError("NewApplianceWizard", "Failed to load NMM newApplianceWizard", ex);
		}

		// The message is formatted here so the queued Runnable only closes the wizard and shows
		// text; the dialog has no parent because the wizard may already be hidden or closing.
		final String applianceName = AVWorksBranding.getApplianceName(true);
		Object args[] = new Object[] { applianceName };
		final String message = MessageFormat.format(resources.getString("JPanelNewWizardProductSel_Unable_Start_New_Appliance_Wizard"), args);

		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				// Closing is queued, so onSetActive's showPage(1) and onNext's return run before
				// the wizard actually closes on this path.
				wizard.closeWizard(true);
				Trace.logError("NewApplianceWizard", message);
				Message.show(null, message);
			}
		});

		return false;
	}

	public void valueChanged(ListSelectionEvent event)
	{
		// Selections made before any product list was read are ignored.
		if (products == null)
			return;

		if (event.getSource() == vendorList)
		{
		    Object[] sel = vendorList.getSelectedValues();
		    // Multiple or cleared vendor selections leave the previous product list unchanged.
		    if (sel.length == 1)
		    {
				String[] pList = getEnabledProductListForVendor((String) sel[0]);
				updateProductsList(pList);
		    }
		}
	}
}
