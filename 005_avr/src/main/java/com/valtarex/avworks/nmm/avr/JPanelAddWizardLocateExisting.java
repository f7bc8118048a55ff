package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AsmpConnection;
import com.valtarex.avworks.nmm.common.DiscoverInfo;
import com.valtarex.avworks.nmm.common.DiscoveryXmlHandler;
import com.valtarex.avworks.nmm.common.XmlDiscoveryInfo;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.avworks.services.Unit;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.ThreadContinuous;
import com.valtarex.protocols.aidp.AidpDiscoverInfo;
import com.valtarex.protocols.aidp.AidpSession;
import com.valtarex.protocols.snmp.VarBind;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;
import java.net.InetAddress;
import java.text.MessageFormat;
import java.util.HashMap;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * A wizard panel used to locate an existing AVR.
 */
public class JPanelAddWizardLocateExisting extends JPanel implements
    InterfaceWizardPanel {
  static ResourceManager resources = ResourceManager
      .getManager(unscramble(""));
  JWrappingLabel infoLabel = new JWrappingLabel();
  JWrappingLabel hintLabel = new JWrappingLabel();
  GridBagLayout layout = new GridBagLayout();
  JProgressBar progressBar = new JProgressBar();
  private JDialogWizard wizard = null;
  private int panelId = -1;
  private String title = "";

  private Object[] messageArgs = new Object[] { unscramble("") };

  public JPanelAddWizardLocateExisting(JDialogWizard wizard, int panelID,
      String title) throws ExceptionConstructorFailed {
    this.wizard = wizard;
    this.panelId = panelID;
    this.title = title;
    messageArgs = (Object[]) this.wizard.getValue(unscramble(""));
    try {
      jbInit();
    } catch (Exception e) {
      Trace.logError(unscramble(""), unscramble(""));
      throw new ExceptionConstructorFailed();
    }
    onInit();
  }

  void jbInit() throws Exception {
    // set labels
    infoLabel.setText(MessageFormat.format(resources
        .getString(unscramble("")),
        messageArgs));
    // configure layout
    setLayout(this.layout);
    hintLabel.setText(resources
        .getString(unscramble("")));
    // configure and add components
    // add info label
    add(this.infoLabel, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));
    // add hint label
    add(this.hintLabel, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
        new Insets(12, 0, 0, 0), 0, 0));
    // add progress
    add(this.progressBar, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.5,
        GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(12, 0, 0,
            0), 150, 0));
  }

  // return the title of the panel
  public String getTitle() {
    return title;
  }

  // return the ID of the panel
  public int getID() {
    return panelId;
  }

  // called at the end of the constructor
  public void onInit() {
  }

  // this will be called when the window changes to this panel
  public void onSetActive() {
    Trace.logInfo(unscramble(""),
        unscramble(""));
    SwingUtilities.invokeLater(new Runnable() {
      private final JPanelAddWizardLocateExisting panel;

      {
        this.panel = JPanelAddWizardLocateExisting.this;
      }

      public void run() {
        // put the buttons in the correct state
        panel.wizard.setWizardButtons(8);
        panel.wizard.setDefaultButton(8);
        // set the status label
        panel.setStatusMessage(MessageFormat.format(resources
            .getString(unscramble("")),
            panel.messageArgs));
        // set up progress bar
        try {
          panel.progressBar.setMinimum(0);
          int defaultTries = 15;
          panel.progressBar.setMaximum(defaultTries);
          panel.progressBar.setValue(0);
        } catch (Exception e) {
          // progress bar setup is not essential
        }
        IpAddress address = (IpAddress) panel.wizard
            .getValue(unscramble(""));
        Thread locator = new Thread(new ApplianceLocator(panel, address.getString()));
        Trace
            .logInfo(unscramble(""),
                unscramble(""));
        locator.start();
      }
    });
  }

  public int onNext() {
    return -1;
  }

  // return the panel ID of the desired previous panel;
  public int onBack() {
    return -1;
  }

  // return true if it is ok to finish out of this dialog
  public boolean onFinish() {
    return true;
  }

  public void onDestroy() {
    Trace.logInfo(unscramble(""),
        unscramble(""));
  }

  public void setStatusMessage(String message) {
    // this needs to be done on the swing thread
    final String statusMessage = message;
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        infoLabel.setText(statusMessage);
      }
    });
  }

  public void setProgress(int progress) {
    // this needs to be done on the swing thread
    final int value = progress;
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        try {
          // check to make sure we can update the max so we don't crash
          // the progress bar
          int progressMax = progressBar.getMaximum();
          if (!AmpControllerAvr.skipChecks) {
            if (value > progressMax) {
              return;
            }
            Trace.logInfo(unscramble(""),
                unscramble("") + value);
          }
          progressBar.setValue(value);
        } catch (Exception e) {
          // ignore progress bar failures
        }
      }
    });
  }

  // Class ApplianceLocator
  class ApplianceLocator implements Runnable {
    String address;

    private final JPanelAddWizardLocateExisting panel;

    public ApplianceLocator(JPanelAddWizardLocateExisting panel, String address) {
      this.panel = panel;
      this.address = address;
    }

    public void run() {
      Trace.logInfo(unscramble(""),
          unscramble(""));
      // start up the progress thread
      ThreadProgress progress = new ThreadProgress(panel);
      Trace.logInfo(unscramble(""),
          unscramble(""));
      progress.start();
      getApplianceInfo(address);
      // stop the progress thread
      progress.stopThread();
      Trace
          .logInfo(unscramble(""),
              unscramble(""));
    }

    public boolean getApplianceInfo(String address) {
      Trace.logInfo(unscramble(""),
          unscramble("")
              + address);
      // resolve the address
      InetAddress ip;
      try {
        ip = InetAddress.getByName(address);
        try {
          return discoverViaXml(address);
        } catch (Exception e) {
          // fall back to ASMP discovery
        }
        try {
          return discoverViaAsmp(ip);
        } catch (Exception e) {
          // fall back to AIDP discovery
        }
        return discoverViaAidp(ip);
      } catch (Exception e) {
        Trace.logError(unscramble(""),
            unscramble(""), e);
        wizard.showPage(10);
        return false;
      }
    }

    private boolean discoverViaXml(String deviceName) throws IOException,
        ExceptionRequestFailed {
      // first instantiate the security params
      XmlDiscoveryInfo info = null;
      try {
        HashMap xmlSecurity = new HashMap();
        DiscoveryXmlHandler.getXmlDiscoverProperties(xmlSecurity);
        xmlSecurity.put(unscramble(""), new Boolean(false));
        info = DiscoveryXmlHandler.readDiscoveryXml(deviceName, xmlSecurity);
      } catch (ExceptionRequestFailed e) {
        Trace.logInfo(unscramble(""),
            unscramble("")
                + deviceName);
        throw new ExceptionRequestFailed(e.getMessage());
      }
      ProductInfo applianceType = (ProductInfo) wizard
          .getValue(unscramble(""));
      String applianceTypeName = AVWorksBranding.getApplianceName(true);
      Object[] params = new Object[] { applianceTypeName };
      // Check if the product type is correct
      Trace.logInfo(unscramble(""),
          unscramble("")
              + info.getType());
      try {
        if (!AmpControllerAvr.skipChecks) {
          if (!info.getType().equalsIgnoreCase(applianceType.getName())) {
            Trace
                .logInfo(
                    unscramble(""),
                    unscramble("")
                        + info.getProductID()
                        + unscramble("")
                        + applianceType.getID());
            throw new ExceptionRequestFailed();
          }
        }
        info.setProductID(applianceType.getID());
      } catch (Exception e) {
        wizard.putValue(unscramble(""),
            MessageFormat.format(resources
                .getString(unscramble("")),
                params));
        wizard.putValue(unscramble(""), new Boolean(true));
        // set up the error text based on the device type
        wizard
            .putValue(
                unscramble(""),
                MessageFormat
                    .format(
                        resources
                            .getString(unscramble("")),
                        messageArgs));
        wizard
            .putValue(
                unscramble(""),
                resources
                    .getString(unscramble("")));
        // store the previous page
        wizard.putValue(unscramble(""),
            new Integer(5));
        // go to the unexpected error page
        wizard.showPage(13);
        // get out
        return false;
      }
      // save the mac address
      wizard.putValue(unscramble(""), info.getMacAddr());
      // update the status label
      setStatusMessage(MessageFormat.format(resources
          .getString(unscramble("")), messageArgs));
      Trace.logInfo(unscramble(""),
          unscramble("")
              + info.getMacAddr());
      Trace.logInfo(unscramble(""),
          unscramble("")
              + applianceType.getID());
      Trace.logInfo(unscramble(""),
          unscramble("")
              + applianceType.getName());
      wizard.putValue(unscramble(""), info);
      wizard.showPage(11);
      return true;
    }

    private boolean discoverViaAsmp(InetAddress ip) throws Exception {
      AsmpConnection connection = new AsmpConnection();
      try {
        // try to make an anonymous connection
        connection.openAnonymousConnection(ip);
      } catch (Exception e) {
        connection.closeAsmpSession();
        throw new ExceptionRequestFailed(e);
      }
      // now get the discover data the ASMP way
      AvrAsmpHelper helper = new AvrAsmpHelper(connection);
      DiscoverInfo discoverInfo = helper.discover();
      boolean found = false;
      found = getApplianceInfo(discoverInfo);
      if (!AmpControllerAvr.skipChecks) {
        if (found) {
          AvrRipInfo[] ripInfo = AvrSnmpHelper.getRipInfo(connection);
          wizard.putValue(unscramble(""), ripInfo);
          AvrServerInfo[] serverInfo = AvrSnmpHelper.getServerInfo(connection);
          wizard.putValue(unscramble(""), serverInfo);
          // go to configure existing
          wizard.showPage(11);
          // close the connection
          connection.closeAsmpSession();
          return true;
        }
        // couldn't use the connection so close it
        connection.closeAsmpSession();
        found = false;
      }
      return found;
    }

    private boolean discoverViaAidp(InetAddress ip) throws IOException,
        ExceptionRequestFailed {
      boolean skipChecks = AmpControllerAvr.skipChecks;
      AidpDiscoverInfo[] pktArray = null;
      // first discover with AIDP
      AidpSession session = new AidpSession(ip);
      pktArray = session.discover();
      // see if something was found
      int pktcount = pktArray.length;
      if (!skipChecks && pktcount == 0) {
        Trace
            .logInfo(
                unscramble(""),
                unscramble(""));
        // default to manual
        wizard.showPage(10);
        return false;
      }
      if (!skipChecks) {
        // check the number of devices returned. there should only be one
        if (pktcount == 1) {
          // We have just successfully discovered the device using AIDP
          try {
            // the AIDP session will be used for the SNMP get
            VarBind deviceNameBind = new VarBind(unscramble(""));
            boolean success = session.snmpGet(deviceNameBind);
            if (success) {
              // get the name of the device
              String deviceName = deviceNameBind.getStringValue();
              // Now get the appliance information
              DiscoverInfo discoverInfo = new DiscoverInfo(pktArray[0],
                  deviceName);
              boolean infoSuccess = false;
              infoSuccess = getApplianceInfo(discoverInfo);
              if (infoSuccess) {
                AvrRipInfo[] ripInfo = AvrAidpHelper
                    .getRipInfo(pktArray[0].getIpAddress().toString());
                wizard.putValue(unscramble(""), ripInfo);
                AvrServerInfo[] serverInfo = AvrAidpHelper
                    .getServerInfo(pktArray[0].getIpAddress().toString());
                wizard.putValue(unscramble(""), serverInfo);
                // we're finished with this address so change to config existing.
                wizard.showPage(11);
                return true;
              }
              // the appliance check failed
              return false;
            }
            Trace
                .logError(unscramble(""),
                    unscramble(""));
            // just show the manual page
            wizard.showPage(10);
            return false;
          } catch (Exception e) {
            Trace
                .logError(unscramble(""),
                    unscramble("")
                        + ip + "",
                    e);
            throw new ExceptionRequestFailed(e);
          }
        }
        // there was more than one discovery packet
        Trace
            .logError(
                unscramble(""),
                unscramble("")
                    + pktArray.length);
        // just show the manual page
        wizard.showPage(10);
        return false;
      }
      return (pktcount & 1) != 0;
    }

    private boolean getApplianceInfo(DiscoverInfo info) throws IOException,
        ExceptionRequestFailed {
      boolean skipChecks = AmpControllerAvr.skipChecks;
      // check to see if the device type is correct.
      ProductInfo applianceType = (ProductInfo) wizard
          .getValue(unscramble(""));
      String applianceTypeName = AVWorksBranding.getApplianceName(true);
      Object[] params = new Object[] { applianceTypeName };
      Trace.logInfo(unscramble(""),
          unscramble("")
              + info.getProductID());
      try {
        if (skipChecks || info.getProductID() != applianceType.getID()) {
          if (!skipChecks) {
            Trace
                .logInfo(
                    unscramble(""),
                    unscramble("")
                        + info.getProductID()
                        + unscramble("")
                        + applianceType.getID());
          }
          throw new ExceptionRequestFailed();
        }
      } catch (Exception e) {
        wizard.putValue(unscramble(""),
            MessageFormat.format(resources
                .getString(unscramble("")),
                params));
        wizard.putValue(unscramble(""), new Boolean(true));
        // set up the error text based on the device type
        wizard
            .putValue(
                unscramble(""),
                MessageFormat
                    .format(
                        resources
                            .getString(unscramble("")),
                        messageArgs));
        wizard
            .putValue(
                unscramble(""),
                resources
                    .getString(unscramble("")));
        // store the previous page
        wizard.putValue(unscramble(""),
            new Integer(5));
        // go to the unexpected error page
        wizard.showPage(13);
        // get out
        return false;
      }
      // the product type check passed so save the mac address
      wizard.putValue(unscramble(""), info.getMacAddress());
      // update the status label
      setStatusMessage(MessageFormat.format(resources
          .getString(unscramble("")), messageArgs));
      Trace.logInfo(unscramble(""),
          unscramble("")
              + info.getMacAddress().getString());
      Trace.logInfo(unscramble(""),
          unscramble("")
              + applianceType.getID());
      Trace.logInfo(unscramble(""),
          unscramble("")
              + applianceType.getName());
      // get the name
      String name = info.getName();
      Trace.logInfo(unscramble(""),
          unscramble("") + name);
      setStatusMessage(MessageFormat.format(resources
          .getString(unscramble("")), messageArgs));
      if (name.length() == 0) {
        Trace.logInfo(unscramble(""),
            unscramble(""));
        String serialNumber = info.getMacAddress().getString();
        // trim the first 9 characters
        serialNumber = serialNumber.substring(9);
        Trace.logInfo(unscramble(""),
            unscramble("")
                + applianceType.getName() + unscramble("") + serialNumber);
        // put the name together based on the mac address
        name = applianceType.getName() + " " + serialNumber;
        Trace.logInfo(unscramble(""),
            unscramble("") + name);
      }
      // protect against duplicate names
      name = Unit.getUniqueName(name);
      Trace.logInfo(unscramble(""),
          unscramble("")
              + name);
      // create a simple device
      ApplianceInfo device = new ApplianceInfo(0, // unitID set
          // to 0 by
          // default
          name, applianceType.getName(), applianceType.getID(), "", info
              .getIpAddress().toString(), "", "", applianceType.getNmmID(),
          true);
      wizard.putValue(unscramble(""), device);
      return true;
    }
  }

  class ThreadProgress extends ThreadContinuous {
    private int ticks = 0;

    private final JPanelAddWizardLocateExisting panel;

    public ThreadProgress(JPanelAddWizardLocateExisting panel) {
      super(1000);
      this.panel = panel;
    }

    protected void performTask() {
      panel.setProgress(ticks++);
    }
  }

  private static String unscramble(String value) {
    final char[] chars = value.toCharArray();
    final int len = chars.length;
    for (int i = 0; i < len; i++) {
      final int pos = i;
      final char c = chars[pos];
      final int i1 = i % 5;
      int p = 28;
      switch (i1) {
      case 0:
        p = 36; // 0x24
        break;
      case 1:
        p = 50; // '2'
        break;
      case 2:
        p = 101; // 'e'
        break;
      case 3:
        p = 29; // '\035'
        break;
      }
      chars[pos] = (char) (c ^ p);
    }
    return new String(chars);
  }
}
