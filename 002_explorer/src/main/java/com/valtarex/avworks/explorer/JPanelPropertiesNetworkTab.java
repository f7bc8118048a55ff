package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.avworks.services.DatabaseSession;
import com.valtarex.avworks.services.ServerInfo;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JTextFieldIPAddress;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.propsheet.InterfacePropertySheetPanel;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Custom panel used to view/edit network properties for the selected
 * unit.
 */
public class JPanelPropertiesNetworkTab extends JPanel
    implements InterfacePropertySheetPanel
{
    //-------------------------------------------------------------------------
    //
    // public methods:
    //
    // Constructors:
    // 
    //   JPanelPropertiesNetworkTab( JDialogPropertySheet propSheet,
    //                               UnitInfo unit )
    //
    // InterfacePropertySheetPanel implementation:
    // 
    //   boolean onInit()
    //   boolean onOk()
    //   boolean onApply()
    //   void    onHelp()
    //   void    onSetActive()
    //   boolean isPageValid()
    //
    // Page descriptor methods:
    // 
    //   public String getTitle()
    //   public String getTooltip()
    //   public ImageIcon getIcon()
    //
    //-------------------------------------------------------------------------

    static ResourceManager resources =
        ResourceManager.getManager(decode(""));

    private static int columnCount = 32;

    GridBagLayout layout = new GridBagLayout();
    JLabel addressLabel = new JLabel();
    JTextFieldIPAddress addressField;
    JLabel browserLabel = new JLabel();
    JTextField browserUrlField = new JTextField();
    JLabel spacerLabel = new JLabel(" ");

    protected JDialogPropertySheet propertySheet;
    private UnitInfo unit = null;
    // set when the unit was written to the database and listeners still need to be told
    private boolean modified = false;
    private boolean changed = false;
    private boolean initialized = false;
    private boolean browserSupported = false;

    //=========================================================================
    //
    //  Public methods
    //
    //=========================================================================

    /**
     * Construct a new <code>JPanelPropertiesNetworkTab</code> instance.
     *
     * @param propSheet the parent property sheet.
     *
     * @param unit the <code>UnitInfo</code> instance of the selected unit.
     * 
     * @exception ExceptionConstructorFailed an error occurred.
     */
    public JPanelPropertiesNetworkTab( JDialogPropertySheet propSheet,
                                       UnitInfo unit )
        throws ExceptionConstructorFailed
    {
        super();

        // Initialize locals:

        if( propSheet == null || unit == null )
        {
            Trace.logError( decode(""),
                            decode(""));
            throw new ExceptionConstructorFailed();
        }

        propertySheet = propSheet;
        this.unit = unit;
        
        // determine whether browsing properties are supported
        browserSupported = this.unit
                .isPropertySupported(decode(""));

        // Initialize GUI elements:

        boolean isAppliance = unit.isAppliance();
        boolean isV = isAppliance ? true : false;


        addressField = new JTextFieldIPAddress(isV);

        try
        {
            jbInit();
        }
        catch ( Exception ex )
        {
            Trace.logError( decode(""),
                            decode(""));
            
            throw new ExceptionConstructorFailed();
        }
    }


    //=========================================================================
    //
    //  Private methods
    //
    //=========================================================================


    /** Build and initialize the user-interface elements. */
    void jbInit() throws Exception
    {
        this.setLayout( layout );

        browserLabel.setText( resources.getString(decode("")) + "" );
        browserLabel.setVisible( browserSupported );
        browserUrlField.setColumns(columnCount);
        browserUrlField.setVisible( browserSupported );
        
        addressLabel.setText( resources.getString( decode("") ) );
        addressLabel.setVisible( unit.isAppliance() );
        addressField.setColumns(columnCount);
        addressField.setVisible( unit.isAppliance() );
        
        this.add( addressLabel,  new GridBagConstraints( 0,    0,   1,  1,  0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12,11,12,12), 0, 0 ));
		this.add( addressField,  new GridBagConstraints(  1,    0,   1,  1,  1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12,0,11,11), 0, 0 ));       
        this.add( browserLabel,  new GridBagConstraints( 0,    1,   1,  1,  0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12,11,12,12), 0, 0 ));
        this.add( browserUrlField,  new GridBagConstraints(  1,    1,   1,  1,  1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12,0,11,11), 0, 0 ));      
	    this.add( spacerLabel,  new GridBagConstraints( 0,    2,   2,  1,  0.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12,11,12,12), 0, 0 ));
    }

    /**
     * Called once at startup. Fills in the fields and starts listening
     * for edits.
     *
     * @return true
     *     initialization successful, OK.
	 *
	 * @see JDialogPropertySheet
     */

    public boolean onInit()
    {
    	if(browserSupported)
    	{
            browserUrlField.setText(unit.getBrowserURL());
    	}

    	if(unit.isAppliance())
    	{
            addressField.setText(unit.getAddress());
    	}
    	
        JPanelPropertiesNetworkTab$1 l = new JPanelPropertiesNetworkTab$1(this);

    	if(browserSupported)
    	{
            browserUrlField.getDocument().addDocumentListener(l);
    	}
    	
    	if(unit.isAppliance())
    	{
            addressField.getDocument().addDocumentListener(l);
    	}
    	
		this.initialized = true;		
        return true;
    }

    /**
     * Called each time this tab becomes active.
	 * 
	 * @see JDialogPropertySheet
     */
    public void onSetActive()
    {
    }

    /**
     * Called when the user clicks OK/Done/Save in the prop sheet dialog.
     * Applies the changes.
     *
	 * @see JDialogPropertySheet
     */
    public boolean onOk()
    {
    	return applyChanges();
    }

	private boolean applyChanges()
	{
		try
		{
			// nothing was edited
			if ( !this.changed )
			{
				return true;
			}

			if(browserSupported)
			{
	            String url = browserUrlField.getText().trim();
	            if ( !url.equals(unit.getBrowserURL()) )
	            {
                    // only update if something changed
	                this.unit.setBrowserURL(url);
	
	                // perform update in the database (either appliance or server table)
                    if (unit.isAppliance()) 
                    {
                        AppliancesDb.modify((ApplianceInfo) unit);
                    }
                    else 
                    {
                        ServersDb.modify((ServerInfo) unit);
                    }
                    
	                this.modified = true;
	            }
			}
			
			if(unit.isAppliance())
			{
	            String addr = addressField.getText().trim();	            
	            if ( !addr.equals(unit.getAddress()) )
	            {
					// only update if something changed
					
					String q = 
						decode("")
						+ SqlCmd.quote( addr )
						+ " "
						+ decode("")
						+ unit.getID()
						+ "";
					
					DatabaseSession.executeUpdate(q);
					this.modified = true;
					
					this.unit.setAddress(addr);
					
					Trace.logInfo(decode(""), decode(""));
	            }
			}
						
			fireDbaseModifyEvent();						    
			this.changed = false;
		}
		catch ( Exception e )
		{
			Trace.logError( decode(""), decode(""), e);
			Message.show( this, resources.getString( decode("") ) );
			return false;
		}
		return true;
	}

	/**
	 * Called by the property sheet when the window is closed
	 *
	 * @see JDialogPropertySheet
	 */

	public void onDestroy()
	{
		String key = decode("") + unit.getName();
		UnitInfo oldUnit = (UnitInfo)this.propertySheet.getValue(key);
		if(oldUnit == null)
		{
			fireDbaseModifyEvent();
		}
	}

    /**
     * Called when the user clicks Apply/Done/Save in the prop sheet dialog.
     * Applies the changes.
     *
	 * @see JDialogPropertySheet
     */
    public boolean onApply()
    {
    	return applyChanges();
    }

    /** Help event handling. */

    public void onHelp()
    {
		ResourceBundle helpTopics = null;
		
        try
		{
		    Trace.logInfo(decode(""),
		                  decode(""));
			helpTopics = ResourceBundle.getBundle( decode("") );
			Trace.logInfo( decode(""),
			               decode(""));
		} 
		catch ( Exception ex )
		{
			Trace.logError( decode(""), decode(""));
		}
		
		BrowserHelper.showHelpPage( (JFrame) this.propertySheet.getOwner(),
									helpTopics.getString( decode("") ) );
	}


	//-------------------------------------------------------------------------
	//
	//  Page validation
	//
	//-------------------------------------------------------------------------

    /**
     * Called each time a tab is about to lose focus. Allows you to test the 
     * page's input controls for validity.  If false is returned, the new tab
     * will not be selected - i.e., the user must correct the bad input first.
     *
     * @return true
     *      page is valid, OK to move to a different tab.
     * @return false
     *      page is invalid, do not change selection.
	 *
	 * @see JDialogPropertySheet
     */

    public boolean isPageValid()
    {        
    	boolean allValid = true;
    	if(browserSupported)
    	{
    	   String url = browserUrlField.getText().trim();

    	   if ( !url.equals(unit.getBrowserURL()) )
    	   {
    	       if ( url.length() > 256 )
    	       {
    	           Message.show(this, resources.getString(decode("")));
    	           this.browserUrlField.grabFocus();
    	           allValid = false;
    	       }
    	   }
    	}
    	
    	if(allValid && unit.isAppliance())
    	{
    	   allValid = validateAddress();
    	}
    	
    	
    	return allValid;
    }


	//-------------------------------------------------------------------------
	//
	//  Page descriptor methods.
	//
	//-------------------------------------------------------------------------

    /**
     * Return the title of this notebook tab.
     *
     * @return the title.
     */
    
    public String getTitle()
    {
        return resources.getString( decode("") );
    }

    /**
     * Return the tooltip associated with this page.
     *
     * @return the tooltip.
     */

    public String getTooltip()
    {
        return resources.getString( decode("") );
    }

    /**
     * Return the icon associated with this page.
     *
     * @return always null, this page has no icon.
     */

    public ImageIcon getIcon()
    {
        return null;
    }

    private void fireDbaseModifyEvent()
    {
        String key = decode("") + unit.getName();
        if(modified)
        {
        	AVWorksEventBroadcaster.fireApplianceOrServerModifiedEvent(unit);    						
            propertySheet.putValue(key, unit);
            modified = false;
        }
    }


    private boolean validateAddress()
    {
		String address = this.addressField.getText().trim();
		
		if(address.equalsIgnoreCase(this.unit.getAddress()))
		{
		    // No change to the address ... nothing to do here!
			return true;
		}
		
		if(!this.addressField.isDataValid())
		{
		    return false;
		}

		try
		{
			// Ensure that this host name or IP address does not already exist
			// in the appliances database ...

			if(AppliancesDb.isAddressDefined(address))
			{
				Message.show(this,
					resources.getString(decode("")));
				
				this.addressField.requestFocusInWindow();
				return false;
			}
		}
		catch(ExceptionRequestFailed ex)
		{
			Trace.logError(decode(""), decode(""));
			Message.show(this,
				resources.getString(decode("")));
			this.addressField.requestFocusInWindow();
			return false;
		}

		return true;
	}

    /** Read access to the edit flag for the document listener. */
    static boolean isChanged(JPanelPropertiesNetworkTab tab)
    {
        return tab.changed;
    }

    /** Write access to the edit flag for the document listener. */
    static boolean setChanged(JPanelPropertiesNetworkTab tab, boolean changed)
    {
        tab.changed = changed;
        return changed;
    }

    private static String decode(String input)
	{
        char chars[] = input.toCharArray();
        for(int i = 0, len = chars.length; i < len; i++)
        {
            char c1 = chars[i];
            int mask;
            switch(i % 5)
            {
            case 0:
                mask = 81;
                break;

            case 1:
                mask = 93;
                break;

            case 2:
                mask = 7;
                break;

            case 3:
                mask = 85;
                break;

            default:
                mask = 92;
                break;
            }
            c1 = (char)(c1 ^ mask);
            chars[i] = c1;
        }

        return new String(chars);
	}
	
}
