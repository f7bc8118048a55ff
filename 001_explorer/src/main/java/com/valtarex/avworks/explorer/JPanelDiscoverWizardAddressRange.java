/*
 * Shows a wizard page that collects an IPv4 start and end address for a discovery range. When the
 * page is shown, onSetActive fills the two fields from a start and end value already stored in the
 * wizard, or, if branding enables a default range, from the first non-loopback IPv4 address of a
 * local network interface. All field changes are queued to the Swing event thread with
 * invokeLater. onNext checks both fields, converts them to long values, rejects an end below the
 * start and stores both values in the wizard. Navigation depends on the page IDs that onNext and
 * onBack return.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.gui.components.JTextFieldIPAddress;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class JPanelDiscoverWizardAddressRange extends JPanel implements InterfaceWizardPanel
{
	/**
	 * Static, so it is loaded once when the class loads and shared by every instance; it supplies
	 * the label texts and error messages.
	 */
	static ResourceManager resources = ResourceManager.getManager(zkmToString(""));
	GridBagLayout layout = new GridBagLayout();
	private JDialogWizard wizard = null;
	/**
	 * The constructor replaces this default. defaultPageId is the ID that onNext returns after
	 * valid input.
	 */
	private int pageId = 2;
	private int defaultPageId = 3;
	private String title = "";
	JLabel startLabel = new JLabel();
	JLabel startAddressLabel = new JLabel();
	JLabel endAddressLabel = new JLabel();
	/**
	 * Read by the field initialisers below, so it must be declared before them; changing it later
	 * does not resize fields that already exist.
	 */
	int ipFieldColumns = 3;
	JTextFieldIPAddress startAddressField = new JTextFieldIPAddress(ipFieldColumns);
	JTextFieldIPAddress endAddressField = new JTextFieldIPAddress(ipFieldColumns);
	
	/**
	 * Static and read once at class load, so every page built later uses the same setting.
	 */
	private static boolean useDefaultAddressRange = AVWorksBranding.getDefaultAddressRange();

	/**
	 * If jbInit fails, the error is only logged, so the page can still be built with its layout
	 * partly done.
	 */
	public JPanelDiscoverWizardAddressRange(JDialogWizard wizard, int pageId, String title)
	{
		this.wizard = wizard;
		this.pageId = pageId;
		this.title = title;
		
		try {
		    jbInit();
		} catch (Exception e) {
			Trace.logError(zkmToString(""), zkmToString(""));
			Trace.logError(zkmToString(""), e.getMessage());
		}
	}

	/**
	 * Row 0 holds the heading across four columns; rows 1 and 2 pair a label in column 0 with an
	 * address field in column 1. The fields have horizontal weight 1 and a right inset of 200, so
	 * they stretch but leave a margin. The end field also has vertical weight 1, which gives the
	 * spare height to the last row and keeps the rows at the top.
	 */
	void jbInit() throws Exception
	{
		startLabel.setText(resources.getString(zkmToString("")));
		this.setLayout(layout);
		
		startAddressLabel.setText(resources.getString(zkmToString("")));
		endAddressLabel.setText(resources.getString(zkmToString("")));
		
		this.add(startLabel,
				 new GridBagConstraints(0, 0, 4, 1, 0, 0,
				 GridBagConstraints.WEST, GridBagConstraints.NONE,
				 new Insets(12, 12, 11, 11), 0, 0));
		
		this.add(startAddressLabel,
				 new GridBagConstraints(0, 1, 1, 1, 0, 0,
				 GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				 new Insets(12, 24, 11, 12), 0, 0));
		
		this.add(endAddressLabel,
				 new GridBagConstraints(0, 2, 1, 1, 0, 0,
				 GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				 new Insets(12, 24, 0, 12), 0, 0));
		
		this.add(startAddressField,
				 new GridBagConstraints(1, 1, 1, 1, 1, 0,
				 GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				 new Insets(12, 12, 11, 200), 0, 0));
		
		this.add(endAddressField,
				 new GridBagConstraints(1, 2, 2, 1, 1, 1,
				 GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				 new Insets(12, 12, 0, 200), 0, 0));
	}

	public String getTitle()
	{
		return title;
	}

	public int getID()
	{
	    return pageId;
	}

	/**
	 * Empty because the fields are filled again in onSetActive every time the page is shown.
	 */
	public void onInit()
	{
	}

	public void onSetActive()
	{
	    try
	    {
	        // Load back the previously entered range
	        Long startAddressIn = (Long) wizard.getValue(zkmToString(""));
	        // A stored start value takes priority over the default range; the stored longs are
	        // turned back into dotted text with IpAddress.getString.
	        if (startAddressIn != null)
	        {
	            Trace.logInfo(zkmToString(""), zkmToString(""));
	            long startAddressVal = startAddressIn.longValue();
	            Trace.logInfo(zkmToString(""), zkmToString(""));
	            Long endAddressIn = (Long) wizard.getValue(zkmToString(""));
	            // Copied into final locals so the anonymous Runnable can capture them.
	            final long startAddress = startAddressVal;
	            final long endAddress = endAddressIn.longValue();
	            
	            SwingUtilities.invokeLater(new Runnable() {
	            	public void run()
	            	{
	            		try
	            		{
		                    startAddressField.setText(IpAddress.getString(startAddress));;
		                    endAddressField.setText(IpAddress.getString(endAddress));;
	            		}
	            		catch (Exception e)
	            		{
	            			Trace.logError(zkmToString(""), zkmToString(""));
	            			Trace.logError(zkmToString(""), e.getMessage());
	            		}
	            	}
	            });
	        }
	        else{
	        	// Walks the interfaces and their addresses in enumeration order. If no address
	        	// passes both tests, the fields keep whatever text they already had.
	        	if (useDefaultAddressRange)
	        	{
	        		Enumeration<NetworkInterface> nics = NetworkInterface.getNetworkInterfaces();
	        		nicLoop:
		            while (nics.hasMoreElements())
		            {
		                NetworkInterface nic = nics.nextElement();
		                
		                Enumeration<InetAddress> nicAddresses = nic.getInetAddresses();
		                while (nicAddresses.hasMoreElements())
		                {
		                    InetAddress nicAddress = nicAddresses.nextElement();
		                    
		                    // Skip IPv6 addresses, the all-zero address and loopback
		                    // addresses; the loopback test only checks the first octet for 127.
		                    byte[] byteAddr = nicAddress.getAddress();
		                    if (nicAddress instanceof Inet4Address && (byteAddr[0] != 0 || byteAddr[1] != 0 || byteAddr[2] != 0 || byteAddr[3] != 0))
		                    {
		                    	if (byteAddr[0] != 127)
		                    	{
		                    		// Final copy so the Runnable below can capture it.
		                    		final InetAddress currentNicAddress = nicAddress;
		                    		
		                    		SwingUtilities.invokeLater(new Runnable(){
		                    			public void run()
		                    			{
		                    				try
				                            {
				                                // Form a start value of IP address with start_range of 1
				                                byte startAddr[] = currentNicAddress.getAddress();
				                                startAddr[3] = (byte) 1;
				                                IpAddress startIp = new IpAddress(startAddr);
				                                startAddressField.setText(startIp.getString());
				                                      
				                                // Form end value of IP address with end_range of 254
				                                byte endAddr[] = currentNicAddress.getAddress();
				                                endAddr[3] = (byte) 254;
				                                IpAddress endIp = new IpAddress(endAddr);
				                                endAddressField.setText(endIp.getString());
				                            }
				                            catch (Exception e)
				                            {
				                                Trace.logError(zkmToString(""), e.getMessage());
				                            }			
		                    			}
		                    		});
		                    	
		                    		// The labelled break leaves both loops after the first usable
		                    		// address, so only one field update is queued.
		                    		break nicLoop;
		                    	}
		                    }
		                }	                    
		            }   
		            
		            Trace.logInfo(zkmToString(""), zkmToString(""));
	        	}
	        	else
	        	{
		            // With no stored range and no default range, both fields are cleared so text
		            // from an earlier visit does not stay.
		            SwingUtilities.invokeLater(new Runnable(){
		            	public void run()
		            	{
		            		startAddressField.setText("");
		                    endAddressField.setText("");		
		            	}
		            });
		            Trace.logInfo(zkmToString(""), zkmToString(""));
	        	}
	        }
	        }
	        catch (Exception e)
	        {
	            Trace.logError(zkmToString(""), zkmToString(""));
	            Trace.logError(zkmToString(""), e.getMessage());
	        }
	
	        Trace.logInfo(zkmToString(""), zkmToString(""));
		    // invokeLater runs tasks in the order they were queued, so any field update queued
		    // above runs before the buttons are set and focus moves to the start field.
		    SwingUtilities.invokeLater( new Runnable() {
                public void run()
                {
                    Trace.logInfo(zkmToString(""), zkmToString(""));
                    wizard.setWizardButtons(11);
                    Trace.logInfo(zkmToString(""), zkmToString(""));
                    wizard.setDefaultButton(2);
                    startAddressField.requestFocusInWindow();
                }
                });   
	        Trace.logInfo(zkmToString(""), zkmToString(""));
	}

	/**
	 * The start field is checked and converted before the end field. Every failure returns 2
	 * instead of defaultPageId, and a conversion failure also shows a resource message.
	 */
	public int onNext()
	{
		Trace.logInfo(zkmToString(""), zkmToString(""));
		
		long startAddr = 0;
		// Both starting values are overwritten, or the method returns, before the range check
		// reads them.
		long endAddr = -1;
		
		try
		{
		    if (startAddressField.isDataValid() == false)
		    {
		        Trace.logError(zkmToString(""), zkmToString(""));
		        return 2;
		    }
		    
		    startAddr = IpAddress.getLong(startAddressField.getText().trim());
		}
		catch (ExceptionInvalidArgument e)
		{
		    Trace.logError(zkmToString(""), e.getMessage(), e);
		    Message.invokeLater(JPanelDiscoverWizardAddressRange.this, resources.getString(zkmToString("")), endAddressField);
		    return 2;
		}        
		
		try
		{
		    if (endAddressField.isDataValid() == false)
		    {
		        Trace.logError(zkmToString(""), zkmToString(""));
		        return 2;
		    }
		    
		    endAddr = IpAddress.getLong(endAddressField.getText().trim());
		}
		catch (ExceptionInvalidArgument e)
		{
		    Trace.logError(zkmToString(""), e.getMessage(), e);
		    Message.invokeLater(JPanelDiscoverWizardAddressRange.this, resources.getString(zkmToString("")), endAddressField);
		    return 2;
		}        
		
		// An end equal to the start passes, which gives a range of one address.
		if (endAddr < startAddr)
		{
		    Trace.logError(zkmToString(""), zkmToString(""));
		    Message.invokeLater(JPanelDiscoverWizardAddressRange.this, resources.getString(zkmToString("")), endAddressField);
		    return 2;
		}
		
		// Box the start address
		Long startAddressValue = new Long(startAddr);
		
		// Box the end address
		Long endAddressValue = new Long(endAddr);
		
		wizard.putValue(zkmToString(""), startAddressValue);
		wizard.putValue(zkmToString(""), endAddressValue);
	    
		// A third entry is stored together with the two range values.
		wizard.putValue(zkmToString(""), zkmToString(""));
	    
		return defaultPageId;
	}
	
	/**
	 * Sets the buttons to mask 10 and returns the wizard's own previous page ID instead of a fixed
	 * ID.
	 */
	public int onBack()
	{
        wizard.setWizardButtons(10);
        return wizard.getPreviousPageID();
	}

	/**
	 * Accepts without checking either field.
	 */
	public boolean onFinish()
	{
		return true;
	}
	
	public void onDestroy()
	{
	}

	// XORs each character with a repeating five-value key
	private static String zkmToString(String s)
	{
		char[] chars = s.toCharArray();
		int length = chars.length;
		for (int index = 0; index < length; index++)
		{
			char ch = chars[index];
			int key;
			// The position modulo 5 picks the key, so the key repeats every five characters. XOR
			// undoes itself, so applying the method twice returns the input.
			switch (index % 5)
			{
				case 0:
					key = 8;
					break;
				case 1:
					key = 50;
					break;
				case 2:
					key = 125;
					break;
				case 3:
					key = 35;
					break;
				default:
					key = 5;
					break;
			}
			chars[index] = (char) (ch ^ key);
		}
		return new String(chars);
	}
}
