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
import com.valtarex.lib.net.MacAddress;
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

public class JPanelAddWizardLocateExisting extends JPanel implements InterfaceWizardPanel {
  public static final String CNAME = "JPanelAddWizardLocateExisting";
  static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");

  JWrappingLabel jWrappingLabel1 = new JWrappingLabel();
  JWrappingLabel jWrappingLabel2 = new JWrappingLabel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JProgressBar      jProgressBar1    = new JProgressBar();

  private JDialogWizard   m_dialogWizard = null;
  private int       m_nID         = -1;
  private String    m_szTitle     = "";
  private Object [] m_aoProductType = new Object [] {"<PRODUCT TYPE>"};

  public JPanelAddWizardLocateExisting (JDialogWizard  dialogWizard,
                                        int            nID,
                                        String         szTitle)
    throws ExceptionConstructorFailed
  {
    m_dialogWizard = dialogWizard;
    m_nID          = nID;
    m_szTitle      = szTitle;
    // This replaces the "<PRODUCT TYPE>" placeholder. If ProductType is not an Object[], the
    // constructor throws ClassCastException before jbInit runs.
    m_aoProductType = (Object[])m_dialogWizard.getValue ("ProductType");

    try
    {
      jbInit();
    }
    catch (Exception ex)
    {
      // Any layout failure is turned into ExceptionConstructorFailed, so the caller never gets a
      // half-built panel.
      Trace.logError ("DsAddWizard", "Unable to initialize panel");
      throw new ExceptionConstructorFailed ();
    }
    onInit();
  }

  //lay out the status labels and the progress bar
  void jbInit() throws Exception {
    // m_aoProductType supplies the format argument for the resource pattern.
    jWrappingLabel1.setText(MessageFormat.format(res.getString("JPanelAddWizardLocateExisting_Search_Appliance_InProgress"), m_aoProductType));
    setLayout(gridBagLayout1);
    jWrappingLabel2.setText(res.getString("JPanelAddWizardLocateExisting_Please_wait_"));
    this.add(jWrappingLabel1, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    this.add(jWrappingLabel2, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
    this.add(jProgressBar1, new GridBagConstraints(0,2,1,1,0.0, 0.5
            ,GridBagConstraints.NORTH,GridBagConstraints.NONE,new Insets(12,0,0,0), 150,0));
  }

  /**
   * Gets the title for the wizard panel.
   *
   * @return Title for the wizard panel.
   */
  public String getTitle() {
    return m_szTitle;
  }

  /**
   * Gets the id that this panel represents.
   *
   * @return the id.
   */
  public int getID() {
    return m_nID;
  }

  /**
   * Initialize the panel (once!).
   */
  public void onInit() {
  }
  class ThreadProgress extends ThreadContinuous
  {
    private int m_nCurrentProgress = 0;

    public ThreadProgress ()
    {
      // The thread calls performTask at the 1000 interval given here, so the bar advances by one
      // on each tick.
      super (1000);
    }

    protected void performTask ()
    {
      // The counter grows without limit. setProgress ignores values above the bar's maximum, so a
      // long search leaves the bar full.
      JPanelAddWizardLocateExisting.this.setProgress (m_nCurrentProgress ++);
    }
  }

  class ApplianceLocator implements Runnable
  {
    String m_szApplianceAddress;

    public ApplianceLocator (String szApplianceAddress)
    {
      m_szApplianceAddress = szApplianceAddress;
    }

    public void run ()
    {
      Trace.logInfo ("DsAddWizard", "Locate Existing search thread started");

      // The progress thread runs only while the search runs. It is stopped after getApplianceInfo
      // returns, whether the result is true or false.
      ThreadProgress thProgress = new ThreadProgress ();
      Trace.logInfo ("DsAddWizard", "Starting Search Progress Thread");
      thProgress.start ();

      getApplianceInfo (m_szApplianceAddress);

      thProgress.stopThread ();

      Trace.logInfo ("DsAddWizard", "Locate Existing search thread stopped");
    }

    public boolean getApplianceInfo (String applianceAddress)
    {
      Trace.logInfo("DsAddWizard", "Searching for existing DSR at "+ applianceAddress);
      try
      {
        // Name resolution runs before any probe. If the host cannot be resolved, the outer catch
        // shows page 10 and none of the three methods is tried.
        InetAddress inetAddress = InetAddress.getByName (applianceAddress);
        // Discovery falls back in a fixed order: XML first, then ASMP, then AIDP. Any exception
        // from one method moves on to the next. A normal false return does not fall back, because
        // that path has already shown a result page.
        try{
          //try discover xml ...
          return discoverViaXml(applianceAddress);
        }catch(Exception e){
          // if failed try discover via asmp
          try{
            // ASMP is only tried when the XML path threw. A wrong-type result from XML returns
            // false and never gets here.
            return discoverViaAsmp(inetAddress);
          }catch(Exception e2){
            //if failed discover via aidp
            return discoverViaAidp(inetAddress);
          }
        }
      }
      catch (Exception ex)
      {
        // Reached when resolution fails or when the last fallback, AIDP, throws. In both cases
        // page 10 is shown and the search ends with false.
        Trace.logError("DsAddWizard", "Error obtaining information from applinace", ex);
        m_dialogWizard.showPage(AvrAddApplianceWizard.EXISTING_NOT_FOUND_PAGE);
      }
      return false;
    }


    private boolean discoverViaXml(String applianceAddress ) throws IOException, ExceptionRequestFailed{
      XmlDiscoveryInfo xmlDiscoverInfo = null;
      try{
        HashMap<String, Object> xmlMap = new HashMap<String, Object>();
        DiscoveryXmlHandler.getXmlDiscoverProperties(xmlMap);
        // Offline RIPs are excluded from this discovery request.
        xmlMap.put("IncludeOfflineRips", new Boolean(false));
        String httpPortString = (String)m_dialogWizard.getValue("httpPort");
        String httpsPortString = (String)m_dialogWizard.getValue("httpsPort");
        if(httpPortString == null){
          // These defaults, 80 for HTTP and 443 for HTTPS, apply only when the wizard has no
          // stored port values.
          httpPortString = "80";
        }
        if(httpsPortString == null){
          httpsPortString = "443";
        }
        xmlMap.put("HttpPort", httpPortString);
        xmlMap.put("HttpsPort", httpsPortString);
        xmlDiscoverInfo = DiscoveryXmlHandler.readDiscoveryXml(applianceAddress,xmlMap);
      }catch(ExceptionRequestFailed e){
        Trace.logInfo("DsAddWizard", "Unit not found via discoverXml "+applianceAddress);
        // Rethrowing as ExceptionRequestFailed lets getApplianceInfo fall back to ASMP.
        throw new ExceptionRequestFailed(e.getMessage());
      }

      ProductInfo productInfo =
        (ProductInfo) m_dialogWizard.getValue ("ProductInfo");

      String szApplianceType = AVWorksBranding.getApplianceName (true);
      Object [] aoProductType = new Object [] {
                                            szApplianceType};

      Trace.logInfo("DsAddWizard", "Product ID="+xmlDiscoverInfo.getType() );
      try
      {
        // found a unit, now check the type
        if(!xmlDiscoverInfo.getType().equalsIgnoreCase(productInfo.getName())){
          // This log prints getProductID, not the type that was compared, so the "Found Type"
          // shown may not be the value that failed to match.
          Trace.logInfo ("DsAddWizard", "Unit found, not correct type "+
                  "Found Type="+xmlDiscoverInfo.getProductID() +
                  " Adding Type="+productInfo.getID ());
          throw new ExceptionRequestFailed();
        }else{
          //save the productID of the unit ...
          xmlDiscoverInfo.setProductID(productInfo.getID());
        }
      }
      catch (Exception ex)
      {
        // The finish header is built from the branded appliance name. The status line is built
        // from the wizard's ProductType, so the two can name different products.
        m_dialogWizard.putValue ("FinishHeader",
                                 MessageFormat.format (
                                   res.getString ("JPanelAddWizardLocateExisting_New_Wizard_Unsuccessful"),
                                   aoProductType));
        m_dialogWizard.putValue ("FinishExclamation", new Boolean (true));
        m_dialogWizard.putValue
          ("FinishStatus",
           MessageFormat.format
           (res.getString ("JPanelAddWizardLocateExisting_A_unit_responded_but_not_type"),
            m_aoProductType));
        m_dialogWizard.putValue
          ("FinishClose",
           res.getString ("JPanelAddWizardLocateExisting_Click_Finish_to_exit_"));
        // Pages 13, 11 and 10 and button code 5 are wizard-specific ids. This panel switches pages
        // directly instead of going through onNext.
        m_dialogWizard.putValue ("FinishButtons", new Integer (5));
        m_dialogWizard.showPage (AvrAddApplianceWizard.FINISH_PAGE);
        return false;
      }

      m_dialogWizard.putValue ("MacAddress", xmlDiscoverInfo.getMacAddr());

      setStatusMessage (MessageFormat.format (res.getString ("JPanelAddWizardLocateExisting_Found_Appliance"), m_aoProductType));
      Trace.logInfo("DsAddWizard", "Found Appliance MAC=" + xmlDiscoverInfo.getMacAddr() );
      Trace.logInfo("DsAddWizard", "Product ID ="+productInfo.getID());
      Trace.logInfo("DsAddWizard", "Product Type ="+productInfo.getName());
      m_dialogWizard.putValue ("ApplianceInfo", xmlDiscoverInfo);
      m_dialogWizard.showPage (AvrAddApplianceWizard.EXISTING_FOUND_PAGE);
      return true;

    }

    private boolean discoverViaAsmp(InetAddress inetAddress) throws Exception {
      AsmpConnection asmpConnection = new AsmpConnection();
      try{
        asmpConnection.openAnonymousConnection(inetAddress);

      }catch(Exception e){
        // If opening the connection fails, the session is closed first and the error is then
        // wrapped so the caller moves on to AIDP.
        asmpConnection.closeAsmpSession();
        throw new ExceptionRequestFailed(e);
      }

      // RIP and server info are read only after the type check passes. The session is closed on
      // both the true and the false path. An exception from the SNMP reads skips closing and goes
      // to the AIDP fallback.
      if(getApplianceInfo(new AvrAsmpHelper(asmpConnection).discover())){
        //now go get extra rip and server info ...
        AvrRipInfo[] ripInfo = AvrSnmpHelper.getRipInfo(asmpConnection);
        m_dialogWizard.putValue ("RipInfo", ripInfo);
        AvrServerInfo[] avrServerInfo = AvrSnmpHelper.getServerInfo(asmpConnection);
        m_dialogWizard.putValue ("ServerInfo", avrServerInfo);
        m_dialogWizard.showPage (AvrAddApplianceWizard.EXISTING_FOUND_PAGE);
        asmpConnection.closeAsmpSession();
        return true;
      }else{
        asmpConnection.closeAsmpSession();
        return false;
      }

    }

    private boolean discoverViaAidp(InetAddress inetAddress) throws IOException,ExceptionRequestFailed{
      AidpSession aidpSession = new AidpSession (inetAddress);

      // Discover:
      AidpDiscoverInfo[] aAidpInfo = aidpSession.discover ();

      // Zero responders and more than one responder both stop the search on page 10. Only a single
      // answer is accepted as the appliance at this address.
      if (aAidpInfo.length == 0)
      {
        Trace.logInfo("DsAddWizard", "NOTE: NO DSRs WERE FOUND");
        m_dialogWizard.showPage (AvrAddApplianceWizard.EXISTING_NOT_FOUND_PAGE);
        return false;
      }
      else if (aAidpInfo.length != 1)
      {
        Trace.logError("DsAddWizard", "Too many DSRs found. NumFound="+aAidpInfo.length);
        m_dialogWizard.showPage (AvrAddApplianceWizard.EXISTING_NOT_FOUND_PAGE);

        return false;
      }
      else
      {
        try
        {
          VarBind bindSysName = new VarBind ("mib-2.system.sysName.0");
          boolean fRetVal     = aidpSession.snmpGet (bindSysName);

          // Without sysName the unit cannot be named, so a failed SNMP get ends the search on page
          // 10.
          if (!fRetVal)
          {
            Trace.logError("DsAddWizard", "Unable to obtain appliance MIB-II system vars");
            m_dialogWizard.showPage (AvrAddApplianceWizard.EXISTING_NOT_FOUND_PAGE);

            return false;
          }

          String szApplianceName = bindSysName.getStringValue ();

          boolean succeeded = getApplianceInfo(new DiscoverInfo(aAidpInfo[0], szApplianceName));
          if(!succeeded){
            return false;
          }
          //now go get extra rip and server info ...
          AvrRipInfo[] ripInfo = AvrAidpHelper.getRipInfo(aAidpInfo[0].getIpAddress().toString());
          m_dialogWizard.putValue ("RipInfo", ripInfo);
          AvrServerInfo[] avrServerInfo = AvrAidpHelper.getServerInfo(aAidpInfo[0].getIpAddress().toString());
          m_dialogWizard.putValue ("ServerInfo", avrServerInfo);
          m_dialogWizard.showPage (AvrAddApplianceWizard.EXISTING_FOUND_PAGE);
          return true;

        }
        catch (Exception ex)
        {
          Trace.logError ("JPanelAddWizardLocateExisting", "discoverViaAidp(" + inetAddress + ")", ex);

          // This exception reaches the outer catch, which shows page 10.
          throw new ExceptionRequestFailed(ex);
        }
      }
    }

    private boolean getApplianceInfo(DiscoverInfo discoverInfo) throws IOException, ExceptionRequestFailed {
      ProductInfo productInfo =
       (ProductInfo) m_dialogWizard.getValue ("ProductInfo");

      String szApplianceType = AVWorksBranding.getApplianceName (true);
      Object [] aoProductType = new Object [] {
                                            szApplianceType};

      Trace.logInfo("DsAddWizard", "Product ID="+discoverInfo.getProductID() );
      try
      {
        // Product IDs are compared as ints with !=. A mismatch is thrown and caught just below, so
        // every type mismatch shares the same finish-page setup.
        if (discoverInfo.getProductID () != productInfo.getID ())
        {
          Trace.logInfo ("DsAddWizard", "Unit found, not correct type "+
                  "Found Type="+discoverInfo.getProductID() +
                  " Adding Type="+productInfo.getID ());
          throw new ExceptionRequestFailed();
        }
      }
      catch (Exception ex)
      {
        m_dialogWizard.putValue ("FinishHeader",
                                 MessageFormat.format (
                                   res.getString ("JPanelAddWizardLocateExisting_New_Wizard_Unsuccessful"),
                                   aoProductType));
        m_dialogWizard.putValue ("FinishExclamation", new Boolean (true));
        m_dialogWizard.putValue
          ("FinishStatus",
           MessageFormat.format
           (res.getString ("JPanelAddWizardLocateExisting_A_unit_responded_but_not_type"),
            m_aoProductType));
        m_dialogWizard.putValue
          ("FinishClose",
           res.getString ("JPanelAddWizardLocateExisting_Click_Finish_to_exit_"));
        m_dialogWizard.putValue ("FinishButtons", new Integer (5));
        m_dialogWizard.showPage (AvrAddApplianceWizard.FINISH_PAGE);

        return false;
      }

      // An appliance reporting no ethernet interface gives no MAC address.
      MacAddress macAddress = discoverInfo.getMacAddress();
      if (macAddress != null)
        m_dialogWizard.putValue ("MacAddress", macAddress);

      setStatusMessage (MessageFormat.format (res.getString ("JPanelAddWizardLocateExisting_Found_Appliance"), m_aoProductType));
      Trace.logInfo("DsAddWizard", "Found Appliance MAC=" + (macAddress == null ? "" : macAddress.getString()) );
      Trace.logInfo("DsAddWizard", "Product ID ="+productInfo.getID());
      Trace.logInfo("DsAddWizard", "Product Type ="+productInfo.getName());

      String szSysName = discoverInfo.getName ();
      Trace.logInfo("DsAddWizard", "Appliance Name="+szSysName);
      setStatusMessage
        (MessageFormat.format
         (res.getString ("JPanelAddWizardLocateExisting_Reading_Appliance_info"),
          m_aoProductType));

      // no sysName: build a default one from the product name and the tail of the MAC
      if (szSysName.length () == 0)
      {
        Trace.logInfo("DsAddWizard", "SysName was blank");
        // The default name uses the MAC string from index 9 onward. For a colon-separated
        // "00:11:22:33:44:55" that leaves "33:44:55". This assumes the string is at least 9
        // characters long. Without a MAC address the default name is the product name alone.
        String szMac = (macAddress == null) ? "" : " " + macAddress.getString().substring (9);
        Trace.logInfo("DsAddWizard", "Type="+productInfo.getName()+" MAC="+szMac);
        szSysName = productInfo.getName ()+ szMac;
        Trace.logInfo("DsAddWizard", "Default SysName="+szSysName);
      }

      // The name, whether from sysName or the default, goes through Unit.getUniqueName before it
      // is stored.
      String szName = Unit.getUniqueName (szSysName);
      Trace.logInfo("DsAddWizard", "Unique Appliance Name="+szName);

      ApplianceInfo appInfo = new ApplianceInfo
        (0, szName, productInfo.getName (),
         productInfo.getID (), "", discoverInfo.getIpAddress().toString(),
         "", "" ,
         productInfo.getNmmID(), true);

      m_dialogWizard.putValue ("ApplianceInfo", appInfo);

      return true;
    }
  }

  /**
   * Method invoked when this panel becomes the active panel in the wizard panel. Handlers should use this
   * method to initialize whatever required to be done once it has been set as the active panel.
   */
  public void onSetActive() {
    // reset the progress bar and start the locator thread
    Trace.logInfo ("DsAddWizard", "Locate Existing Page Set Active");
    Runnable runnable = new Runnable ()
    {
      public void run ()
      {
        // Button and default-button code 8 is applied on the event thread before the search
        // starts.
        m_dialogWizard.setWizardButtons (8);
        m_dialogWizard.setDefaultButton (8);
        setStatusMessage (MessageFormat.format (res.getString ("JPanelAddWizardLocateExisting_Search_Appliance_InProgress"), m_aoProductType));
        try
        {
          // zero the progress bar
          jProgressBar1.setMinimum (0);
          // This gives a maximum of 15 ticks. The ticks come at the progress thread's interval, so
          // the bar fills well before a slow discovery finishes.
          jProgressBar1.setMaximum (10 + 5);
          jProgressBar1.setValue   (0);
        }
        catch (Exception ex) {}

        // IpAddress must have been stored by an earlier page. If it is null, getString throws here
        // on the event thread and no search starts.
        IpAddress ipAddress = (IpAddress) m_dialogWizard.getValue ("IpAddress");

        // Discovery blocks on network I/O, so it runs on its own thread. It is started from the
        // Swing thread so the page can keep painting.
        Thread thread = new Thread (new ApplianceLocator (ipAddress.getString ()));
        Trace.logInfo("DsAddWizard", "Starting Search Existing Thread");
        thread.start ();
      }
    };

    // All UI setup for activation is deferred to the event thread.
    SwingUtilities.invokeLater (runnable);
  }

  /**
   * Method invoked when the Next button is pressed. Should return the panel Id to be advanced to or -1
   * to abort the navigation.  This method allows any special logic to be performed on a per wizard page
   * basis.
   *
   * @return a panel id (this panel or another) or -1 to cancel the navigation
   */
  public int onNext() {
    // Navigation is driven by showPage from the locator, so Next never advances from here.
    return JDialogWizard.INVALID_PAGE_ID;
  }

  /**
   * Method invoked when the Back button is pressed. Should return the panel Id to be advanced to or -1
   * to abort the navigation.  This method allows any special logic to be performed on a per wizard page
   * basis.
   *
   * @return a panel id (this panel or another) or -1 to cancel the navigation
   */
  public int onBack() {
    return JDialogWizard.INVALID_PAGE_ID;
  }

  /**
   * Method invoked when the Finish button has been pressed.  The panel could obtain the necessary
   * information from the wizard manager and apply it or handle it in whatever necessary way. Should
   * return true if the processing was completed successfully (so that the dialog can be closed) or
   * false if errors occurred or the processing should not be performed for any reason.
   *
   * @return true if the processing was completed successfully, false if not.
   */
  public boolean onFinish() {
    return true;
  }

  /**
   * Method invoked prior to the panel being destroyed or never used again (the wizard dialog is about
   * to be closed).  Should be used to cleanup any data or references to prevent memory leaks.
   */
  public void onDestroy() {
    Trace.logInfo("DsAddWizard", "onDestroy");
  }

  /**
   * Utility for updating the status label control.
   *
   * @param szMessage the message to set on the control.
   */
  public void setStatusMessage (final String szMessage)
  {
    // Callers include the worker thread, so the label update is posted to the event thread.
    Runnable runnable = new Runnable ()
    {
      public void run ()
      {
        jWrappingLabel1.setText (szMessage);
      }
    };

    SwingUtilities.invokeLater (runnable);
  }
  public void setProgress (final int nProgress) {
    Runnable runnable = new Runnable () {
      public void run () {
        try {
          int max = jProgressBar1.getMaximum();
          // Values past the maximum are dropped so the bar stays at full instead of being set
          // beyond its range.
          if(nProgress <= max){
            Trace.logInfo("DsAddWizard", "Progress="+nProgress);
            jProgressBar1.setValue (nProgress);
          }
        }
        catch (Exception ex) {}
      }
    };

    SwingUtilities.invokeLater (runnable);
  }
}
