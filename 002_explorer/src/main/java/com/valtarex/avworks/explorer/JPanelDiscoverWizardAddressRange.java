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

    static ResourceManager resources = ResourceManager.getManager(unscramble(""));

    GridBagLayout layout = new GridBagLayout();
    private JDialogWizard wizard = null;
    private int pageId = 2;

    @SuppressWarnings("unused")
	private int ipPartCount = 3;
    private String title = "";

    JLabel headerLabel = new JLabel();
    JLabel startLabel = new JLabel();
    JLabel endLabel = new JLabel();
    int ipColumnWidth = 3;
    JTextFieldIPAddress startAddressField = new JTextFieldIPAddress(ipColumnWidth);
    JTextFieldIPAddress endAddressField = new JTextFieldIPAddress(ipColumnWidth);

    private static boolean useDefaultRange = AVWorksBranding.getDefaultAddressRange();

    // -------------------------------------------------------------------------
    public JPanelDiscoverWizardAddressRange(JDialogWizard wizard, int pageId, String title)
    {
        super();
        this.wizard = wizard;
        this.pageId = pageId;
        this.title = title;

        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            Trace.logError(unscramble(""), unscramble(""));
            Trace.logError(unscramble(""), e.getMessage());
        }

    } // END JPanelDiscoverWizardAddressRange()

    // -------------------------------------------------------------------------
    void jbInit() throws Exception
    {
        this.headerLabel.setText(resources.getString(unscramble("")));

        this.setLayout(this.layout);

        startLabel.setText(resources.getString(unscramble("")));
        endLabel.setText(resources.getString(unscramble("")));

        this.add(headerLabel, new GridBagConstraints(0, 0, 4, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 11, 11), 0, 0));

        this.add(startLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0, 
                                                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 24, 11, 12), 0, 0));

        this.add(endLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 24,
                0, 12), 0, 0));

        this.add(startAddressField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(12, 12, 11, 200), 0, 0));

        this.add(endAddressField, new GridBagConstraints(1, 2, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(
                12, 12, 0, 200), 0, 0));

    }

    // -------------------------------------------------------------------------
    public String getTitle()
    {
        return title ;
    }

    // -------------------------------------------------------------------------
    public int getID()
    {
        return pageId;
    }

    // -------------------------------------------------------------------------
    /**
     *
     * @see InterfaceWizardPanel
     */
    public void onInit()
    {

    }

    // -------------------------------------------------------------------------
    /**
     *
     * @see InterfaceWizardPanel
     */
    public void onSetActive()
    {

    	// Try to get the assigned Address range first.
        try
        {
            Long start = (Long) wizard.getValue(unscramble(""));
            if (start != null){

            	Trace.logInfo(unscramble(""), unscramble(""));

                long startLong = start.longValue();

            	Trace.logInfo(unscramble(""), unscramble(""));

                long endLong = ((Long) wizard.getValue(unscramble(""))).longValue();


            	SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            try
                            {
                                startAddressField.setText(IpAddress.getString(startLong));
                                endAddressField.setText(IpAddress.getString(endLong));
                            }
                            catch (Exception e)
                            {
                            	Trace.logError(unscramble(""), unscramble(""));
                                Trace.logError(unscramble(""), e.getMessage());
                            }

                        }

                        // Reverses the XOR masking applied to string literals.
                        private String unscramble(String s)
                        {
                            char[] chars = s.toCharArray();
                            int length = chars.length;
                            for (int index = 0; index < length; index++)
                            {
                                char ch = chars[index];
                                int key;
                                switch (index % 5)
                                {
                                    case 0:
                                        key = 88;
                                        break;
                                    case 1:
                                        key = 67;
                                        break;
                                    case 2:
                                        key = 35;
                                        break;
                                    case 3:
                                        key = 34;
                                        break;
                                    default:
                                        key = 98;
                                        break;
                                }
                                chars[index] = (char) (ch ^ key);
                            }
                            return new String(chars);
                        }
                    });

            }
            else if (useDefaultRange)
            {

                Enumeration list = NetworkInterface.getNetworkInterfaces();

                 find_network_address_loop: while (list.hasMoreElements())
                 {

                     NetworkInterface interface1 = (NetworkInterface) list.nextElement();

                     Enumeration inetList = interface1.getInetAddresses();

                                while (inetList.hasMoreElements())
                                 {

                                      InetAddress address = (InetAddress) inetList.nextElement();

                                      byte[] bytes = address.getAddress();

                                      if (!(address instanceof Inet4Address) || ((bytes[0]==0) && (bytes[1]==0) && (bytes[2]==0) && (bytes[3]==0)) || (bytes[0]==127))
                                      {

                                           continue;

                                      }
                                      SwingUtilities.invokeLater(new Runnable()
                                       {
                                            public void run()
                                            {
                                                 try
                                                 {
                                                      byte[] bytes = address.getAddress();

                                                      bytes[3] = (byte) 1;

                                                      IpAddress ia = new IpAddress(bytes);
                                                      startAddressField.setText(ia.getString());

                                                      // ---
                                                      bytes = address.getAddress();
                                                      bytes[3] = (byte) 254;

                                                      ia = new IpAddress(bytes);
                                                      endAddressField.setText(ia.getString());
                                                 }
                                                 catch (Exception ex)
                                                 {
                                                	 
                                                      Trace.logError(unscramble(""), ex.getMessage());
                                                 }
                                            }

                                            // Reverses the XOR masking applied to string literals.
                                            private String unscramble(String s)
                                            {
                                                char[] chars = s.toCharArray();
                                                int length = chars.length;
                                                for (int index = 0; index < length; index++)
                                                {
                                                    char ch = chars[index];
                                                    int key;
                                                    switch (index % 5)
                                                    {
                                                        case 0:
                                                            key = 90;
                                                            break;
                                                        case 1:
                                                            key = 112;
                                                            break;
                                                        case 2:
                                                            key = 49;
                                                            break;
                                                        case 3:
                                                            key = 23;
                                                            break;
                                                        default:
                                                            key = 105;
                                                            break;
                                                    }
                                                    chars[index] = (char) (ch ^ key);
                                                }
                                                return new String(chars);
                                            }
                                       });
                                       break find_network_address_loop;

                                 }

                         }

                 Trace.logInfo(unscramble(""), unscramble(""));

            }
            else
            {
                SwingUtilities.invokeLater(new Runnable()
               {
                    public void run()
                    {
                         startAddressField.setText("");
                         endAddressField.setText("");
                    }
               });

            	Trace.logInfo(unscramble(""), unscramble(""));

            }
        }
        catch (Exception e)
        {
            Trace.logError(unscramble(""),
                    unscramble(""));

            Trace.logError(unscramble(""),
                    e.getMessage());
        }

        Trace.logInfo(unscramble(""), unscramble(""));

        SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {

                    Trace.logInfo(unscramble(""), unscramble(""));

                    wizard.setWizardButtons(11);

                    Trace.logInfo(unscramble(""), unscramble(""));

                    wizard.setDefaultButton(2);

                    startAddressField.requestFocusInWindow();

                }

                // Reverses the XOR masking applied to string literals.
                private String unscramble(String s)
                {
                    char[] chars = s.toCharArray();
                    int length = chars.length;
                    for (int index = 0; index < length; index++)
                    {
                        char ch = chars[index];
                        int key;
                        switch (index % 5)
                        {
                            case 0:
                                key = 99;
                                break;
                            case 1:
                                key = 33;
                                break;
                            case 2:
                                key = 5;
                                break;
                            case 3:
                                key = 81;
                                break;
                            default:
                                key = 48;
                                break;
                        }
                        chars[index] = (char) (ch ^ key);
                    }
                    return new String(chars);
                }
           });

        Trace.logInfo(unscramble(""), unscramble(""));
    }

    // -------------------------------------------------------------------------
    public int onNext()
    {

        Trace.logInfo(unscramble(""), unscramble(""));

        long start = 0;
        long end = -1;

        try
        {
            if(this.startAddressField.isDataValid() == false)
            {
                Trace.logError(unscramble(""),
                        unscramble(""));
                return 2;
            }

            start = IpAddress.getLong(this.startAddressField.getText().trim());

        }
        catch (ExceptionInvalidArgument e)
        {

        	Trace.logError(unscramble(""), e.getMessage(), e);

            Message.invokeLater(this, resources.getString(unscramble("")), this.endAddressField);

            return 2;
        }

        try
        {
            if(this.endAddressField.isDataValid() == false)
            {
                Trace.logError(unscramble(""), unscramble(""));

                return 2;
            }

            end = IpAddress.getLong(this.endAddressField.getText().trim());

        }
        catch (ExceptionInvalidArgument e)
        {

        	Trace.logError(unscramble(""), e.getMessage(), e);

            Message.invokeLater(this, resources.getString(unscramble("")), this.endAddressField);

            return 2;
        }

        if(end < start)
        {

        	Trace.logError(unscramble(""), unscramble(""));

            Message.invokeLater(this, resources.getString(unscramble("")), this.endAddressField);

            return 2;
        }

        Long startObj = new Long(start);
        Long endObj = new Long(end);

        wizard.putValue(unscramble(""), startObj);
        wizard.putValue(unscramble(""), endObj);
        wizard.putValue(unscramble(""), unscramble(""));

        return 3;

    }

    // -------------------------------------------------------------------------
    public int onBack()
    {
        wizard.setWizardButtons(10);

        return wizard.getPreviousPageID();
    }

    // -------------------------------------------------------------------------
    public boolean onFinish()
    {
        return true;
    }

    // -------------------------------------------------------------------------
    public void onDestroy()
    {

    }

    // -------------------------------------------------------------------------
    // Reverses the XOR masking applied to string literals.
    private static String unscramble(String s)
    {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int index = 0; index < length; index++)
        {
            char ch = chars[index];
            int key;
            switch (index % 5)
            {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 125;
                    break;
            }
            chars[index] = (char) (ch ^ key);
        }
        return new String(chars);
    }

} // END class JPanelDiscoverWizardAddressRange
