/*
 * Builds and runs the Discovery wizard page where the user chooses either an IPv4 From/To address
 * range or an IPv6 address prefix, plus HTTP and HTTPS ports when branding enables them. The
 * constructor lays out the widgets through jbInit. The wizard then calls onSetActive each time the
 * page is shown, and onNext or onBack when the user leaves it. Entered values pass between this
 * page and the rest of the wizard only through the named values held by the JDialogWizard: onNext
 * validates the fields and stores them, and onSetActive reads them back to refill the fields.
 * Every change onSetActive makes to the fields is posted to the Swing event thread with
 * SwingUtilities.invokeLater.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.nmm.common.HttpInfo;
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Implements the InterfaceWizardPanel callbacks. The only methods with real behaviour are
 * onSetActive, onNext and onBack; the rest return fixed values or do nothing.
 */
public class JPanelDiscoverWizardAddressRange extends JPanel implements InterfaceWizardPanel {
    public static final String CNAME = "JPanelDiscoverWizardAddressRange";

    // Resource manager for locale-specific resources
    static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.explorer.Res");

    GridBagLayout gridBagLayout1 = new GridBagLayout();

    // Required reference to the parent dialog
    private JDialogWizard m_dialogWizard = null;

    // This page's ID
    private int m_nID = 2;
    private int m_nNextID = 3;

    /**
     * Passed as is to setStyle on the IPv6 field in onNext, depending on which radio button is
     * selected.
     */
    private final int IPV4_STYLE = 129;
    private final int IPV6_STYLE = 897;

    // Title for this page
    private String m_szTitle = "";

    JLabel jLabelPleaseEnter = new JLabel();
    JLabel jLabelFromAddress = new JLabel();
    JLabel jLabel3 = new JLabel();
    /**
     * Field initializers run in textual order, so this must stay above the two fields that read
     * it; if it moved below them, they would be built with the default int value 0 instead of 3.
     */
    int nStyle = 3;
    JTextFieldIPAddress jTextFieldFromAddress = new JTextFieldIPAddress(nStyle);
    JTextFieldIPAddress jTextFieldToAddress = new JTextFieldIPAddress(nStyle);
    JLabel jLabelIPv6AddressPrefix = new JLabel();
    JTextFieldIPAddress jTextFieldIPv6Address = new JTextFieldIPAddress(IPV6_STYLE);
    JRadioButton jrbIPv4Address = new JRadioButton();
    JRadioButton jrbIPv6Address = new JRadioButton();
    ButtonGroup bgIPStack = new ButtonGroup();

    // HTTP port
    JLabel jLabelHttpPort = new JLabel();
    JTextField jTextFieldHttpPort = new JTextField();

    // HTTPS port
    JLabel jLabelHttpsPort = new JLabel();
    JTextField jTextFieldHttpsPort = new JTextField();

    /**
     * Static, so it is read once when the class loads and is shared by every instance; onSetActive
     * uses it only when no From address has been stored yet.
     */
    private static boolean m_bDefaultAddressRange = AVWorksBranding.getDefaultAddressRange();
    /**
     * When false, the port labels and fields are hidden, and both onSetActive and onNext skip
     * every port step, so the httpPort and httpsPort values are never read or written.
     */
    private boolean m_bHttpPorts = AVWorksBranding.getBoolean("AGG_Port_Prompts", false);

    /**
     * nID and szTitle replace the field defaults and are what getID and getTitle return.
     */
    public JPanelDiscoverWizardAddressRange(JDialogWizard dialogWizard, int nID,
            String szTitle) {
        m_dialogWizard = dialogWizard;
        m_nID = nID;
        m_szTitle = szTitle;
        // A failure inside jbInit is only logged, so the page can still be created with only the
        // widgets that were added before the exception.
        try {
            jbInit();
        } catch (Exception ex) {
            Trace.logError("DiscoverWizard-AddressRange",
                    "*** constructor Unable to load page.");
            Trace.logError("DiscoverWizard-AddressRange", ex.getMessage());
        }
    }

    /**
     * jbInit
     * 
     */
    void jbInit() throws Exception {
        jLabelPleaseEnter.setText(res
                .getString("JPanelDiscoverWizardAddressRange_Please_enter_the"));
        this.setLayout(gridBagLayout1);
        jLabelFromAddress.setText(res
                .getString("JPanelDiscoverWizardAddressRange_From_Address_"));
        jLabel3.setText(res.getString("JPanelDiscoverWizardAddressRange_To_Address_"));

        // Set up the HTTP port field options
        jLabelHttpPort.setText(res.getString("JPanelDiscoverWizardAddressRange_HttpPort"));
        jLabelHttpPort.setVisible(m_bHttpPorts);
        jTextFieldHttpPort.setColumns(5);
        jTextFieldHttpPort.setVisible(m_bHttpPorts);

        // Set up the HTTPS port field options
        jLabelHttpsPort.setText(res
                .getString("JPanelDiscoverWizardAddressRange_HttpsPort"));
        jLabelHttpsPort.setVisible(m_bHttpPorts);
        jTextFieldHttpsPort.setColumns(5);
        jTextFieldHttpsPort.setVisible(m_bHttpPorts);

        jLabelIPv6AddressPrefix.setText(res
                .getString("JPanelDiscoverWizardAddressRange_IPv6AddressPrefix"));
        jrbIPv4Address.setText(res
                .getString("JPanelDiscoverWizardAddressRange_IPv4Option"));
        // Keeps the enabled state matched to the selection: the From and To fields are editable
        // only while IPv4 is selected, and the IPv6 prefix field only while it is not.
        jrbIPv4Address.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent ie) {
                jTextFieldIPv6Address.setEnabled(!jrbIPv4Address.isSelected());
                jTextFieldFromAddress.setEnabled(jrbIPv4Address.isSelected());
                jTextFieldToAddress.setEnabled(jrbIPv4Address.isSelected());
            }
        });
        // Selected after the IPv4 listener is attached, so the listener fires here and disables
        // the IPv6 field from the start.
        jrbIPv4Address.setSelected(true);
        jrbIPv6Address.setText(res
                .getString("JPanelDiscoverWizardAddressRange_IPv6Option"));
        jrbIPv6Address.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent ie) {
                jTextFieldFromAddress.setEnabled(!jrbIPv6Address.isSelected());
                jTextFieldToAddress.setEnabled(!jrbIPv6Address.isSelected());
                jTextFieldIPv6Address.setEnabled(jrbIPv6Address.isSelected());
            }
        });
        // The group makes the two buttons mutually exclusive, so switching generates a deselect
        // event on one and a select event on the other; both listeners set the same enabled
        // states, so the order they run in does not matter.
        bgIPStack.add(jrbIPv4Address);
        bgIPStack.add(jrbIPv6Address);

        // Rows 0 to 7 hold, in order: the prompt, the IPv4 option, From, To, the IPv6 option, the
        // IPv6 prefix, HTTP port and HTTPS port. The larger left insets on the field labels indent
        // them under their radio button.
        this
                .add(jLabelPleaseEnter, new GridBagConstraints(0, 0, 4, 1, 0, 0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 12, 4,
                                11), 0, 0));
        this
                .add(jrbIPv4Address, new GridBagConstraints(0, 1, 1, 1, 0, 0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 12, 4,
                                11), 0, 0));
        this
                .add(jLabelFromAddress, new GridBagConstraints(0, 2, 1, 1, 0, 0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,
                                34, 4, 3), 0, 0));
        // The 175-pixel right inset keeps the stretched IPv4 fields narrower than the IPv6 prefix
        // field, which uses a 20-pixel inset.
        this
                .add(jTextFieldFromAddress, new GridBagConstraints(1, 2, 1, 1, 1.0, 0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 3,
                                4, 175), 0, 0));
        this
                .add(jLabel3, new GridBagConstraints(0, 3, 1, 1, 0, 0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,
                                34, 0, 3), 0, 0));
        this
                .add(jTextFieldToAddress, new GridBagConstraints(1, 3, 2, 1, 1.0, 1.0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 3,
                                0, 175), 0, 0));
        this
                .add(jrbIPv6Address, new GridBagConstraints(0, 4, 1, 1, 0, 0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 12, 0,
                                11), 0, 0));
        this
                .add(jLabelIPv6AddressPrefix, new GridBagConstraints(0, 5, 1, 1, 0, 0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,
                                34, 0, 3), 0, 0));
        this
                .add(jTextFieldIPv6Address, new GridBagConstraints(1, 5, 2, 1, 1.0, 1.0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 3,
                                0, 20), 0, 0));
        this
                .add(jLabelHttpPort, new GridBagConstraints(0, 6, 1, 1, 0, 0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,
                                24, 0, 3), 0, 0));
        // Fill NONE with a 200-pixel right inset keeps the port fields at their five-column
        // preferred width instead of stretching across the cell.
        this.add(jTextFieldHttpPort, new GridBagConstraints(1, 6, 2, 1, 1, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 3, 0, 200), 0,
                0));
        this
                .add(jLabelHttpsPort, new GridBagConstraints(0, 7, 1, 1, 0, 0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,
                                24, 0, 3), 0, 0));
        this.add(jTextFieldHttpsPort, new GridBagConstraints(1, 7, 2, 1, 1, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 3, 0, 200), 0,
                0));
    }

    /**
     * getTitle
     * 
     * @return the localized title for this wizard panel
     */
    public String getTitle() {
        return m_szTitle;
    }

    /**
     * getID
     * 
     * @return the ID for this wizard panel
     */
    public int getID() {
        return m_nID;
    }

    /**
     * onInit
     */
    public void onInit() {
    }

    /**
     * onSetActive
     * <P>
     * Fills in the address range and port fields and updates the wizard buttons.
     */
    public void onSetActive() {
        String portValue;
        String httpsPortValue;

        try {
            // See if there is a From Address already set
            Long laddress = (Long) m_dialogWizard.getValue("FromAddress");
            // A stored From address means onNext has already run on this page, so the last
            // accepted range is restored instead of a default being computed.
            if (laddress != null) {
                final long lFromAddress;

                // Set the initial value of the 'From' address
                Trace.logInfo("DiscoverWizard-AddressRange",
                        "onSetActive Setting From Address");
                lFromAddress = laddress.longValue();

                // Set the initial value of the 'To' address
                Trace.logInfo("DiscoverWizard-AddressRange",
                        "onSetActive Setting To Address");
                // Assumes ToAddress is present whenever FromAddress is, which holds because onNext
                // stores them together. A missing value would throw here, and the outer catch
                // would only log it.
                final long lToAddress = ((Long) m_dialogWizard.getValue("ToAddress"))
                        .longValue();

                // The captured longs are final so the Runnable can read them; converting them back
                // to dotted text happens on the event thread.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        try {
                            jTextFieldFromAddress.setText(IpAddress.getString(lFromAddress));
                            jTextFieldToAddress.setText(IpAddress.getString(lToAddress));
                        } catch (Exception ex) {
                            Trace.logError("DiscoverWizard-AddressRange",
                                    "*** onSetActive Unable to determine local host address");
                            Trace.logError("DiscoverWizard-AddressRange", ex.getMessage());
                        }
                    }
                });
            } else {
                // No range has been stored yet, so when branding asks for a default, the range is
                // built from the first usable IPv4 address of this machine.
                if (m_bDefaultAddressRange) {
                    // Get the network interfaces for this machine
                    searchInterfaces:
                    for (Enumeration enumNis = NetworkInterface.getNetworkInterfaces(); enumNis
                            .hasMoreElements();) {

                        // Get the addresses for this interface
                        for (Enumeration enumInas = ((NetworkInterface) enumNis.nextElement())
                                .getInetAddresses(); enumInas.hasMoreElements();) {

                            // Get an IPv4 address which is theoretically the one attached
                            // to the LAN (don't want to search the loopback interfaces)
                            InetAddress ipaThisHost = (InetAddress) enumInas.nextElement();
                            // IPv6 addresses on an interface are skipped; only an IPv4 address can
                            // seed the default range.
                            if (ipaThisHost instanceof Inet4Address) {
                                // The routing address is 0.0.0.0, so ignore this
                                byte[] ipTemp = ipaThisHost.getAddress();
                                if (((ipTemp[0] != 0) || (ipTemp[1] != 0) || (ipTemp[2] != 0) || (ipTemp[3] != 0))
                                        && (ipTemp[0] != 127)) {
                                    SwingUtilities.invokeLater(new Runnable() {
                                        public void run() {
                                            try {
                                                byte[] ipTemp = ipaThisHost.getAddress();
                                                ipTemp[3] = (byte) 1;
                                                IpAddress ipHost1 = new IpAddress(ipTemp);
                                                jTextFieldFromAddress.setText(ipHost1
                                                        .getString());

                                                ipTemp = ipaThisHost.getAddress();
                                                // The address is read again and its last byte set to
                                                // 0xfe (254), so the same host gives a To address of
                                                // 192.168.5.254.
                                                ipTemp[3] = (byte) 0xfe;
                                                IpAddress ipHost2 = new IpAddress(ipTemp);
                                                jTextFieldToAddress
                                                        .setText(ipHost2.getString());
                                            } catch (Exception ex) {
                                                Trace.logError(
                                                        "DiscoverWizard-AddressRange", ex
                                                                .getMessage());
                                            }
                                        }
                                    });
                                    // The labeled break leaves both loops after the first
                                    // qualifying address. If no interface has one, the fields are
                                    // left unchanged.
                                    break searchInterfaces;
                                }
                            }
                        }
                    }
                    Trace.logInfo("DiscoverWizard-AddressRange",
                            "onSetActive Exiting For addresses ");
                } else {
                    // With no stored range and no default wanted, both address fields are cleared.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            jTextFieldFromAddress.setText("");
                            jTextFieldToAddress.setText("");
                        }
                    });
                    Trace.logInfo("DiscoverWizard-AddressRange",
                            "onSetActive Done, set blank addresses.");
                }
            }

            // Set the HTTP and HTTPS port numbers
            if (m_bHttpPorts) {
                // The global HTTP options supply the starting port values. Values this page stored
                // on an earlier visit, checked next, take precedence.
                portValue = HttpInfo.getHttpOptions().m_szHttpPort;
                httpsPortValue = HttpInfo.getHttpOptions().m_szHttpsPort;
                if (m_dialogWizard.getValue("httpPort") != null) {
                    portValue = (String) m_dialogWizard.getValue("httpPort");
                }
                if (m_dialogWizard.getValue("httpsPort") != null) {
                    httpsPortValue = (String) m_dialogWizard.getValue("httpsPort");
                }

                // These final copies exist only so the Runnable below can capture the chosen
                // strings.
                final String portValue1 = portValue;
                final String httpsPortValue1 = httpsPortValue;
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        jTextFieldHttpPort.setText(portValue1);
                        jTextFieldHttpsPort.setText(httpsPortValue1);
                    }
                });
            }
        } catch (Exception ex) {
            // Any failure above, including a missing ToAddress or an error enumerating interfaces,
            // ends up here. It is only logged, so the button update below still runs.
            Trace.logError("DiscoverWizard-AddressRange",
                    "*** onSetActive Unable to determine local host address");
            Trace.logError("DiscoverWizard-AddressRange", ex.getMessage());
        }

        // Update the wizard buttons
        Trace.logInfo("DiscoverWizard-AddressRange",
                "onSetActive Updating Button State");

        // Posted after the field updates queued above, so it runs after them on the event thread.
        // It also runs when the try block failed.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                Trace.logInfo("DiscoverWizard-AddressRange",
                        "onSetActive Setting Wizard Button State");
                m_dialogWizard.setWizardButtons(11);
                Trace.logInfo("DiscoverWizard-AddressRange",
                        "onSetActive Setting Wizard Default Button");
                m_dialogWizard.setDefaultButton(2);
                // Focus goes to the From field even when IPv6 is selected.
                jTextFieldFromAddress.requestFocusInWindow();
            }
        });

        // Done with activation
        Trace.logInfo("DiscoverWizard-AddressRange", "onSetActive exiting");
    }

    /**
     * onNext
     * <P>
     * Called when the user clicks the 'Next' button. Validates the entered values and stores them
     * in the wizard.
     * 
     * @return the ID of the page to make current; this page's ID if a value is invalid
     */
    public int onNext() {
        Trace.logInfo("DiscoverWizard-AddressRange", "onNext");

        // Placeholder values; they reach the wizard only in the IPv4 case, and only after both
        // fields have parsed.
        long lnFromAddress = 0L;
        long lnToAddress = -1L;

        // Check if it's an IPv4 Range by validating first field
        if (jrbIPv4Address.isSelected()) {
            // From Address
            jTextFieldIPv6Address.setStyle(IPV4_STYLE);
            try {
                // When the field reports invalid data, the method returns without showing a
                // message here; a message is shown only when parsing throws
                // ExceptionInvalidArgument.
                if (!jTextFieldFromAddress.isDataValid()) {
                    Trace.logError("DiscoverWizard-AddressRange",
                            "onNext Invalid From Address");
                    return DiscoverWizard.PAGE_2_NETWORK_ADDRESS;
                }

                // The text is trimmed so stray spaces around a well-formed address do not cause a
                // parse failure.
                lnFromAddress = IpAddress.getLong(jTextFieldFromAddress.getText().trim());
            } catch (ExceptionInvalidArgument ex) {
                Trace.logError("DiscoverWizard-AddressRange", ex.getMessage(), ex);
                Message.invokeLater(this, res
                        .getString("JPanelDiscoverWizardAddressRange_The_From_Address_field"),
                        jTextFieldToAddress);
                return DiscoverWizard.PAGE_2_NETWORK_ADDRESS;
            }

            // To Address
            try {
                if (!jTextFieldToAddress.isDataValid()) {
                    Trace.logError("DiscoverWizard-AddressRange",
                            "onNext Invalid To Address");
                    return DiscoverWizard.PAGE_2_NETWORK_ADDRESS;
                }

                // Parsed the same way as the From address. Both must succeed before the two are
                // compared.
                lnToAddress = IpAddress.getLong(jTextFieldToAddress.getText().trim());
            } catch (ExceptionInvalidArgument ex) {
                Trace.logError("DiscoverWizard-AddressRange", ex.getMessage(), ex);
                Message.invokeLater(this, res
                        .getString("JPanelDiscoverWizardAddressRange_The_To_Address_field"),
                        jTextFieldToAddress);
                return DiscoverWizard.PAGE_2_NETWORK_ADDRESS;
            }

            // Verify From is not greater than To
            if (lnToAddress < lnFromAddress) {
                Trace.logError("DiscoverWizard-AddressRange",
                        "onNext Invalid To Address (From greater than To)");
                Message.invokeLater(this, res
                        .getString("JPanelDiscoverWizardAddressRange_The_To_Address_field3"),
                        jTextFieldToAddress);
                return DiscoverWizard.PAGE_2_NETWORK_ADDRESS;
            }
        }

        // Check if it's an IPv6 Address Prefix by validating first field
        byte[] IPv6Address = null;
        // Starts as -1 (0xFFFFFFFF as an int) and is replaced only when the text after the slash
        // parses.
        int nIPv6PrefixLength = 0xFFFFFFFF;
        if (jrbIPv6Address.isSelected()) {
            // Text with no colon, such as an IPv4 address typed into the prefix field, is rejected
            // with a message before any other check.
            if (jTextFieldIPv6Address.getText().indexOf(':') < 0) {
                Trace.logError(JPanelDiscoverWizardAddressRange.CNAME,
                        "onNext Invalid IPv6 Address Prefix - not IPv6");
                Message.invokeLater(this, res
                        .getString("JPanelDiscoverWizardAddressRange_The_IPv6AddressPrefix_field"),
                        jTextFieldIPv6Address);
                return DiscoverWizard.PAGE_2_NETWORK_ADDRESS;
            }

            // IPv6 Address Prefix
            jTextFieldIPv6Address.setStyle(IPV6_STYLE);
            try {
                if (!jTextFieldIPv6Address.isDataValid()) {
                    Trace.logError("DiscoverWizard-AddressRange",
                            "onNext Invalid IPv6 Address Prefix");
                    return DiscoverWizard.PAGE_2_NETWORK_ADDRESS;
                }
                // Splits on the slash into an address part and a length part, so "2001:db8::/32"
                // gives the bytes of "2001:db8::" and a prefix length of 32.
                StringTokenizer st = new StringTokenizer(jTextFieldIPv6Address.getText(), "/");
                IPv6Address = IpAddress.getBytes(st.nextToken());
                nIPv6PrefixLength = Integer.parseInt(st.nextToken());
            } catch (ExceptionInvalidArgument ex) {
                Trace.logError("DiscoverWizard-AddressRange", ex.getMessage(), ex);
                Message.invokeLater(this, res
                        .getString("JPanelDiscoverWizardAddressRange_The_IPv6AddressPrefix_field"),
                        jTextFieldIPv6Address);
                return DiscoverWizard.PAGE_2_NETWORK_ADDRESS;
            }
        }

        // Check the HTTP and HTTPS port field information
        String portValue = null;
        String httpsPortValue = null;
        // The two ports are checked in order, HTTP first. Each failure shows a message next to its
        // own field and keeps the wizard on this page.
        if (m_bHttpPorts) {
            // Validate the entered HTTP port
            try {
                portValue = jTextFieldHttpPort.getText();
                // A non-numeric or empty entry makes parseInt throw, which lands in the same catch
                // as an out-of-range value.
                int markerPort = Integer.parseInt(portValue);

                // Only 1 to 65535 is accepted, so "0" or "70000" is rejected and "8080" passes.
                // The untrimmed text, not the parsed int, is what gets stored.
                if (markerPort < 1 || markerPort > 65535) {
                    throw new Exception("Invalid Port Range");
                }
            } catch (Exception e) {
                Trace.logError("DiscoverWizard-HTTP-PORT", e.getMessage(), e);
                Message.invokeLater(this, res
                        .getString("JPanelDiscoverWizardAddressRange_The_Http_field"),
                        jTextFieldHttpPort);
                return DiscoverWizard.PAGE_2_NETWORK_ADDRESS;
            }

            try {
                httpsPortValue = jTextFieldHttpsPort.getText();
                int markerPort = Integer.parseInt(httpsPortValue);

                if (markerPort < 1 || markerPort > 65535) {
                    throw new Exception("Invalid Port Range");
                }
            } catch (Exception e) {
                Trace.logError("DiscoverWizard-HTTPS-PORT", e.getMessage(), e);
                Message.invokeLater(this, res
                        .getString("JPanelDiscoverWizardAddressRange_The_Https_field"),
                        jTextFieldHttpsPort);
                return DiscoverWizard.PAGE_2_NETWORK_ADDRESS;
            }
        }

        // Store the values in the wizard
        if (jrbIPv4Address.isSelected()) {
            // All checks have passed at this point, so exactly one of the IPv4 or IPv6 groups is
            // stored, chosen by the selected radio button.
            Long laddrFrom = new Long(lnFromAddress);
            Long laddrTo = new Long(lnToAddress);
            m_dialogWizard.putValue("FromAddress", laddrFrom);
            m_dialogWizard.putValue("ToAddress", laddrTo);
        }
        // The prefix bytes and length are stored as separate values, with the length boxed as an
        // Integer.
        if (jrbIPv6Address.isSelected()) {
            m_dialogWizard.putValue("IPv6Address", IPv6Address);
            m_dialogWizard.putValue("IPv6Prefix", new Integer(nIPv6PrefixLength));
        }
        // The Community value is always stored as "public"; nothing on this page lets the user
        // change it.
        m_dialogWizard.putValue("Community", "public");
        if (m_bHttpPorts) {
            m_dialogWizard.putValue("httpPort", portValue);
            m_dialogWizard.putValue("httpsPort", httpsPortValue);
        }
        // Stored on every successful Next, so later pages can tell which address group applies.
        Boolean ipv6 = new Boolean(jrbIPv6Address.isSelected());
        m_dialogWizard.putValue("IPv6Discovery", ipv6);

        // Proceed to the next page
        return DiscoverWizard.PAGE_3_SEARCHING_NETWORK;
    }

    /**
     * onBack
     * <P>
     * Called when the user clicks the 'Back' button.
     * 
     * @return the ID of the previous page
     */
    public int onBack() {
        // Sets the button state before the wizard moves away from this page.
        m_dialogWizard.setWizardButtons(10);
        // The wizard tracks the previous page, so this page does not need to know which page came
        // before it.
        return m_dialogWizard.getPreviousPageID();
    }

    /**
     * onFinish
     * 
     * @return true to close this wizard
     */
    public boolean onFinish() {
        // Returning true lets the wizard close whenever Finish is used on this page.
        return true;
    }

    /**
     * onDestroy
     */
    public void onDestroy() {
    }
}
