/*
 * Builds and runs the Global Sessions settings page for one appliance. It lays out sections for
 * the video session timeout, the preemption warning, keyboard/mouse and video encryption,
 * connection sharing and the login timeout. It reads their current values over the controller's
 * ASMP connection and writes the user's edits back. The property sheet calls initialize to load,
 * onKillActive before leaving the page and applyValues to save, and the last two share
 * validateInputFields. Feature flags set in initialize decide which sections show and which OIDs
 * are read and written. Listeners are detached while values load and reattached afterwards, so
 * only user edits mark the page modified.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.ExceptionSnmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AppliancePropertiesDb;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.gui.components.JComboBoxValtarex;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.renderers.NameValue;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Class for the Global->Sessions settings panel
 * <DL><DT><B>Description:</B>
 * <DD>This panel displays the sessions settings and handles interactions with the end user
 * </DL>
 */
public class JPanelSessionsSettings extends JPanelAmpPanel {

  //////////////////////////////////////////////////////////////////////////
  // Constants
  //////////////////////////////////////////////////////////////////////////

  /**
   * Class name. Used for debugging
   */
  public static final String CNAME = "JPanelSessionsSettings";


  /**
   * Associated resources
   */
  static ResourceManager res =
     ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");

  /**
   * Disabled value ( 0 )
   */
  private final Integer TIMEOUT_DISABLED_VAL = new Integer(0);

  /**
   * Default preemption warning timeout in seconds
   */
  private final Integer TIMEOUT_DEFAULT_PREEMPTION_VAL = new Integer(30);

  /**
   * Minimum Timeout in minutes
   */
  private final Integer SESSION_MIN_TIMEOUT = new Integer(1);

  /**
   * Maximum Timeout in minutes
   */
  private final Integer SESSION_MAX_TIMEOUT = new Integer(60);


  /**
   * Starting value for the combo box min
   */
  private final int SESSION_START_TIMEOUT = 10;

  /**
   * Ending value for the combo box min
   */
  private final int SESSION_END_TIMEOUT = SESSION_MAX_TIMEOUT.intValue();

  /**
   * Increment between the values of the timeout combo boxes
   */
  private final int SESSION_TIMEOUT_INCREMENT = 5;

  /**
   * Minimum preemption warning timeout
   */
  private final Integer PREEMPTION_MIN_TIMEOUT = new Integer( 5 );

  /**
   * Maximum preemption warning timeout
   */
  private final Integer PREEMPTION_MAX_TIMEOUT = new Integer( 120 );

  /**
   * Minimum login timeout
   */
  private final Integer LOGIN_TIMEOUT_START = new Integer( 20 );

  /**
   * Maximum login timeout
   */
  private final Integer LOGIN_TIMEOUT_END = new Integer( 120 );

  /**
   * Increment between the login timeout values
   */
  private final int LOGIN_TIMEOUT_INCREMENT =   10;//seconds

  /**
   * Starting value for the preemption combo box in seconds
   */
  private final int PREEMPTION_START_TIMEOUT = 5;

  /**
   * Ending value for the preemption combo box in seconds
   */
  private final int PREEMPTION_END_TIMEOUT = PREEMPTION_MAX_TIMEOUT.intValue();

  /**
   * The encryption is disabled
   */
  private final int ENCRYPTION_DISABLED = 1;

  /**
   * The encryption is enabled
   */
  private final int ENCRYPTION_ENABLED = 2;

  /**
   * These values are written to and compared against the connection sharing OIDs. A read value
   * equal to SHARING_ENABLED checks the matching box, and any other value leaves it clear.
   */
  private final Integer SHARING_DISABLED = new Integer(1);

  /**
   * Used for the automatic, exclusive and stealth options as well as the main sharing switch.
   */
  private final Integer SHARING_ENABLED = new Integer(2);

  //////////////////////////////////////////////////////////////////////////
  // Private data members
  //////////////////////////////////////////////////////////////////////////

  private boolean m_bPreemptionWarningSupported = false;   // If true then preemption is supported...
  /**
   * Set in initialize from the ConnectionSharing feature. It gates the sharing panel, its OIDs in
   * applyValues and its listeners in addEventListeners.
   */
  private boolean m_bConnectionSharingSupported = false;
  /**
   * True only when the appliance MIB major version is 2 or higher. It gates the video encryption
   * row, its three OIDs and its listeners.
   */
  private boolean m_bVideoEncSupported = false;
  /**
   * Set from the LoginTimeoutSupport feature. It gates the login timeout panel, its validation,
   * its OID and the local property store update after a successful apply.
   */
  private boolean m_bLoginTimeout = false;
  /**
   * One instance is shared by the minutes and preemption combo boxes. It is kept in a field so
   * removeEventListeners can detach that same instance.
   */
  private MinutesItemListener m_ilMinutes = null;          // For combo boxes with timeout values
  /**
   * Supplies the appliance, the ASMP connection, feature checks, the main frame and exception
   * display. It is set once in the constructor.
   */
  private AmpControllerAvr m_acController;
  /**
   * Starts at 1, so video encryption stays off until initialize reads the real version.
   */
  private int m_nMibMajorVersion =1;
  /**
   * Attached only to the keyboard/mouse encryption boxes, where it stops the user from clearing
   * all three.
   */
  EncryptionLevelItemListener elItemListener = null;
  /**
   * Shared by the two enable check boxes, the video encryption boxes and the sharing option
   * controls. Any change reruns setFieldAccess and marks the page modified.
   */
  EnableItemL                 m_LEnableItem = null;
  /**
   * Non-null only after addEventListeners has run with connection sharing supported.
   */
  ShareModeL                  m_LShareMode  = null;

  /**
   * Layouts for the page and its sub-panels, assigned to their containers in jbInit.
   */
  GridBagLayout m_gridBagLayout1 = new GridBagLayout();
  GridBagLayout m_gridBagLayout2 = new GridBagLayout();
  GridBagLayout m_gridBagLayout3 = new GridBagLayout();
  GridBagLayout m_gridBagLayout4 = new GridBagLayout();
  GridBagLayout m_gridBagLayout5 = new GridBagLayout();
  GridBagLayout m_gridBagLayout6 = new GridBagLayout();
  GridBagLayout m_gridBagLayout7 = new GridBagLayout();
  GridBagLayout m_gridBagLayout8 = new GridBagLayout();
  /**
   * Holds the session timeout enable box, the minutes combo and the unit label in a single row.
   */
  JPanel m_jpTopPanel = new JPanel();
  JLabel m_jLabelMinutes = new JLabel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JCheckBox m_jCheckBoxEnabled = new JCheckBox();
  /**
   * Editable, so the user may type a value that is not in the 10 to 60 list. validateInputFields
   * enforces the 1 to 60 range.
   */
  JComboBoxValtarex m_jComboBoxMinutes = new JComboBoxValtarex();
  /**
   * These borders are built in jbInit, where their resource titles are applied.
   */
  TitledBorder titledBorder1;
  TitledBorder titledBorder2;
  TitledBorder titledBorder3;
  TitledBorder titledBorder4;
  TitledBorder preemptionTitledBorder;

  /**
   * Main encryption panel
   */
  JPanel m_jpEncryption = new JPanel();

  /**
   * Panel containing all encrytion labels
   */
  JPanel m_jpEncLabels = new JPanel();

  /**
   * Panel containing all encryption choice
   */
  JPanel m_jpEncChoice = new JPanel();

  /**
   * Video encryption label
   */
  JLabel m_jlVideoEncryp = new JLabel();

  /**
   * Panel for encrytion of the video
   */
  JPanel m_jpVideoEncryp = new JPanel();

  /**
   * Label for the keyboard and mouse encryption
   */
  JLabel m_jlKBMEncryp = new JLabel();

  /**
   * Panel for encryption of the keyboard and mouse
   */
  JPanel m_jpKBMEncryp = new JPanel();

  /**
   * Check box for 128 bit AVSP encryption
   */
  JCheckBox m_cbVideo128 = new JCheckBox();

  /**
   * Check box for DES encryption
   */
  JCheckBox m_cbVideoDES = new JCheckBox();

  /**
   * Check box for 3DES encryption
   */
  JCheckBox m_cbVideo3DES = new JCheckBox();

  /**
   * Check box for 128  bit AVSP keyboard and mouse encryption
   */
  JCheckBox m_cbKBM128 = new JCheckBox();

  /**
   * Check box for DES keyboard and mouse encryption
   */
  JCheckBox m_cbKBMDES = new JCheckBox();

  /**
   * Check box for 3DES keyboard and mouse encryption
   */
  JCheckBox m_cbKBM3DES = new JCheckBox();

  GridBagLayout gridBagLayout2 = new GridBagLayout();
  /**
   * Main panel for the preemption timeout
   */
  JPanel m_jpPreemption = new JPanel();
  /**
   * Enables the preemption warning
   */
  JCheckBox m_jcbPreemptionEnable = new JCheckBox();
  /**
   * Combo box containing the second values for the warning
   */
  JComboBoxValtarex m_jComboBoxPreemptionSeconds = new JComboBoxValtarex();
  /**
   * The label to the right of the combo box
   */
  JLabel m_jlPreemptionSeconds = new JLabel();

  /**
   * Master sharing switch. The other three sharing options and the input control timeout combo are
   * enabled only while it is checked.
   */
  JCheckBox m_cbEnableSharing = new JCheckBox();
  JCheckBox m_cbAutoSharing   = new JCheckBox();
  JCheckBox m_cbExclusive     = new JCheckBox();
  JCheckBox m_cbStealth       = new JCheckBox();

  /**
   * Hidden in jbInit and shown by initialize only after the sharing values have loaded.
   */
  JPanel       m_jpConnectionSharing = new JPanel();
  TitledBorder m_tbConnectionSharing;
  JLabel m_jlInCtrlTO = new JLabel();
  JLabel m_jlSeconds  = new JLabel ();
  /**
   * Not editable. It lists 0.1 to 5.0 in locale format, and each index lines up with the same
   * index in m_alInCTO.
   */
  JComboBoxValtarex m_kbInCtrlTO  = new JComboBoxValtarex();
  /**
   * Runs parallel to m_kbInCtrlTO and holds the same values as String.valueOf of a double. A
   * device value can therefore be matched by text and a selection turned back into tenths; for
   * example, index 24 holds "2.5".
   */
  ArrayList        m_alInCTO     = new ArrayList();
  JLabel           m_jlFiller    = new JLabel();
  /**
   * Formats the input control timeout labels for the user's locale. With one minimum fraction
   * digit, 5.0 is shown as "5.0" rather than "5", and a decimal comma may appear, which is why
   * matching uses m_alInCTO instead.
   */
  NumberFormat     m_nf          = NumberFormat.getInstance();

  /**
   * Hidden until initialize finds LoginTimeoutSupport.
   */
  JPanel        m_jpTimeouts        = new JPanel();
  TitledBorder  m_tbTimeouts;
  JLabel m_jlLoginTimeout = new JLabel();
  JLabel m_jlTimeoutSeconds = new JLabel();
  /**
   * Editable. initialize fills it with 20 to 120 in steps of 10, and typed values are checked
   * against the same bounds.
   */
  JComboBoxValtarex m_jComboBoxTimeoutSeconds = new JComboBoxValtarex();
  JLabel m_jlFiller2 = new JLabel();

  /**
   * Created and attached only when login timeout is supported.
   */
  LoginTimeoutL m_logTimeoutListener = null;

  //////////////////////////////////////////////////////////////////////////
  // Methods
  //////////////////////////////////////////////////////////////////////////


  /**
   * The DBCS aware constructor
   *@param acController                            The AVR controller object
   *@exception ExceptionConstructorFailed          If a failure occurs in the constructor
   */
  public JPanelSessionsSettings( AmpControllerAvr acController )
    throws ExceptionConstructorFailed
  {
    // Passes the localized page name, a combined Global - Sessions heading, a page description and
    // a fixed identifier string to the base panel.
    super( acController, res.getString("JPanelSessionsSettings_Sessions"),
        res.getString("JPanelSessionsSettings_Global") + " - " +res.getString("JPanelSessionsSettings_Sessions"), 
        res.getString("JPanelSessionsSettings_Specify_video_session"),
        "IDH_SETTINGS_TAB_GLOBAL_SESSIONS"                                     );

    // Configures the shared formatter before initialize formats any input control timeout entries.
    m_nf.setParseIntegerOnly(false);
    m_nf.setMinimumFractionDigits(1);
    m_acController = acController;

    // Hide the panel initially
    getContentPane().setVisible(false);
    try
    {
      // jbInit must run before setFieldAccess, which reads the enable boxes. Both start unchecked,
      // so both timeout combos start disabled.
      jbInit();
      setFieldAccess();
      
    }
    catch ( Exception e )
    {
      // Any layout failure is logged and rethrown as the constructor's checked exception, keeping
      // only the message.
      logError( "Constructor failed with exception: " + e.getMessage(), e );
      throw new ExceptionConstructorFailed( e.getMessage() );
    }
  }


  /**
   * Does the initial GUI setup on construction
   */
  void jbInit() throws Exception
  {
    // Every titled border on the page uses the same etched edge colours; only the title text
    // differs.
    titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)));
    setLayout(m_gridBagLayout1);
    m_jpTopPanel.setLayout(m_gridBagLayout2);
    m_jLabelMinutes.setText(res.getString("JPanelSessionsSettings_Minutes"));
    m_jpTopPanel.setBorder(titledBorder1);
    m_jCheckBoxEnabled.setText(res.getString("JPanelSessionsSettings_Enabled"));
    // Typing in this editable combo is limited to digits, backspace and '.' by TimeoutKeyListener
    // once listeners are attached.
    m_jComboBoxMinutes.setEditable(true);
    titledBorder1.setTitle(res.getString("JPanelSessionsSettings_Video_session_timeout"));
    titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)));
    titledBorder2.setTitle(res.getString("JPanelSessionsSettings_Encryption_Title"));
    titledBorder3 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)));
    titledBorder3.setTitle(res.getString("JPanelSessionsSettings_Enc_Title_Video"));
    m_jpEncryption.setBorder(titledBorder2);
    m_jpEncryption.setLayout(m_gridBagLayout3);
    m_jpEncLabels.setLayout(m_gridBagLayout3);
    m_jpEncChoice.setLayout(m_gridBagLayout3);
    m_jlVideoEncryp.setText(res.getString("JPanelSessionsSettings_Enc_Title_Video"));
    m_jpVideoEncryp.setLayout(m_gridBagLayout4);
    titledBorder4 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)));
    titledBorder4.setTitle(res.getString("JPanelSessionsSettings_Enc_Title_KeyboardMouse"));
    m_jlKBMEncryp.setText(res.getString("JPanelSessionsSettings_Enc_Title_KeyboardMouse"));
    m_jpKBMEncryp.setLayout(m_gridBagLayout5);
    m_cbVideo128.setBorder(null);
    m_cbVideo128.setText(res.getString("JPanelSessionsSettings_ENUM_128"));
    m_cbVideoDES.setBorder(null);
    m_cbVideoDES.setText(res.getString("JPanelSessionsSettings_ENUM_DES"));
    m_cbVideo3DES.setBorder(null);
    m_cbVideo3DES.setText(res.getString("JPanelSessionsSettings_ENUM_3DES"));
    m_cbKBM128.setBorder(null);
    m_cbKBM128.setText(res.getString("JPanelSessionsSettings_ENUM_128"));
    m_cbKBMDES.setBorder(null);
    m_cbKBMDES.setText(res.getString("JPanelSessionsSettings_ENUM_DES"));
    m_cbKBM3DES.setBorder(null);
    m_cbKBM3DES.setText(res.getString("JPanelSessionsSettings_ENUM_3DES"));
    preemptionTitledBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)));
    preemptionTitledBorder.setTitle( res.getString("JPanelSessionsSettings_Video_Session_Preemption_Timeout"));
    m_jpPreemption.setLayout(m_gridBagLayout6);
    m_jcbPreemptionEnable.setText(res.getString("JPanelSessionsSettings_Preemption_Enabled"));
    m_jpPreemption.setBorder(preemptionTitledBorder);
    m_jComboBoxPreemptionSeconds.setEditable(true);
    m_jlPreemptionSeconds.setText(res.getString("JPanelSessionsSettings_Seconds"));
    // Stays hidden unless initialize finds connection sharing supported.
    m_jpConnectionSharing.setVisible(false);
    m_jpConnectionSharing.setLayout(m_gridBagLayout7);
    m_tbConnectionSharing = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)));
    m_tbConnectionSharing.setTitle(res.getString("JPanelSessionsSettings_Video_Title_Connection"));
    m_jpConnectionSharing.setBorder(m_tbConnectionSharing);
    m_cbEnableSharing.setText(res.getString("JPanelSessionsSettings_Video_EnableSharing"));
    m_cbAutoSharing.setText(res.getString("JPanelSessionsSettings_Video_AutoSharing"));
    m_cbExclusive.setText(res.getString("JPanelSessionsSettings_Video_ExConnections"));
    m_cbStealth.setText(res.getString("JPanelSessionsSettings_Video_StealthConnections"));
    // A gridy of -1 equals GridBagConstraints.RELATIVE, so each section added to the page stacks
    // below the previous one in the order of these add calls. Reordering the calls reorders the
    // page.
    add(m_jpTopPanel,       
                new GridBagConstraints(0, -1, 1, 1, 1.0, 0.0
                     ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(4, 11, 0, 0), 0, 0));
    m_jpTopPanel.add(m_jCheckBoxEnabled,       
                             new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                  ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 20, 5, 0), 0, 0));
    m_jpTopPanel.add(m_jComboBoxMinutes,       
                             new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                  ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));
    m_jpTopPanel.add(m_jLabelMinutes,       
                             new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0
                                  ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));
    // The preemption section sits directly under the session timeout section; initialize hides it
    // when the feature is absent.
    add(m_jpPreemption,   
          new GridBagConstraints(0, -1, 1, 1, 1.0, 0.0
        ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(4, 11, 0, 0), 0, 0));
    m_jpPreemption.add(m_jcbPreemptionEnable,   
                               new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                     ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 20, 5, 0), 0, 0));
    m_jpPreemption.add(m_jComboBoxPreemptionSeconds,   
                               new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 20, 5, 0), 0, 0));
    m_jpPreemption.add(m_jlPreemptionSeconds,   
                               new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0
                                    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));

    // Labels go into m_jpEncLabels and check box rows into m_jpEncChoice, each stacked with a
    // relative gridy. A label and its row line up only while both columns add their entries in the
    // same order.
    m_jpEncLabels.add(m_jlVideoEncryp,      
                              new GridBagConstraints(0, -1, 1, 1, 0.0, 0.0
                                     ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
    // Within a row, DES, 3DES and 128-bit boxes sit left to right, the same order applyValues uses
    // when writing the table rows.
    m_jpVideoEncryp.add(m_cbVideo128,      
                                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 20, 5, 0), 0, 0));
    m_jpVideoEncryp.add(m_cbVideoDES,      
                                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 20, 5, 0), 0, 0));
    m_jpVideoEncryp.add(m_cbVideo3DES,      
                                new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 20, 5, 0), 0, 0));
    m_jpEncChoice.add(m_jpVideoEncryp,       
                               new GridBagConstraints(0, -1, 1, 1, 0.0, 0.0
                                    ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    m_jpEncLabels.add(m_jlKBMEncryp,     
                               new GridBagConstraints(0, -1, 1, 1, 0.0, 0.0
                                     ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
    m_jpKBMEncryp.add(m_cbKBM128,      
                               new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 20, 5, 0), 0, 0));
    m_jpKBMEncryp.add(m_cbKBMDES,      
                               new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 20, 5, 0), 0, 0));
    m_jpKBMEncryp.add(m_cbKBM3DES,      
                               new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 20, 5, 0), 0, 0));
    m_jpEncChoice.add(m_jpKBMEncryp,      
                               new GridBagConstraints(0, -1, 1, 1, 0.0, 0.0
                                    ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    add(m_jpEncryption,       
              new GridBagConstraints(0, -1, 1, 1, 1.0, 0.0
                   ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(4, 11, 0, 0), 0, 0));
    // The label column sits to the left of the choice column, and only the choice column is given
    // extra width.
    m_jpEncryption.add(m_jpEncLabels,     
                               new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                     ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 24, 0, 0), 0, 0));
    m_jpEncryption.add(m_jpEncChoice,     
                               new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                     ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    m_jlInCtrlTO.setText(res.getString("JPanelSessionsSettings_Connection_Sharing_InCtrlTO"));
    m_jlSeconds.setText(res.getString("JPanelSessionsSettings_Connection_Sharing_Seconds"));
    // The input control timeout list is fixed, so typing into this combo is not allowed.
    m_kbInCtrlTO.setEditable(false);
    add(m_jpConnectionSharing,    
                    new GridBagConstraints(0, -1, 1, 1, 1.0, 0.0
                         ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(4, 11, 0, 0), 0, 0));
    // Sharing grid: enable and automatic options on row 0, exclusive and stealth on row 1, and the
    // timeout label, combo and unit on row 2. The right-hand check boxes span two columns so their
    // row lines up with the combo and unit label below.
    m_jpConnectionSharing.add(m_cbEnableSharing,           
                               new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                  ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 20, 4, 0), 0, 0));
    m_jpConnectionSharing.add(m_cbAutoSharing,          
                               new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0
                                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4,  0, 4, 0), 0, 0));
    m_jpConnectionSharing.add(m_cbExclusive,
                               new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                  ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 20, 4, 0), 0, 0));
    m_jpConnectionSharing.add(m_cbStealth,
                               new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0
                               , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4,  0, 4, 0), 0, 0)); 
    m_jpConnectionSharing.add(m_jlInCtrlTO,      
                                     new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                         ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 24, 4, 0), 0, 0));
    m_jpConnectionSharing.add(m_kbInCtrlTO,         
                     new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                           ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 0, 4, 0), 0, 0));
    m_jpConnectionSharing.add(m_jlSeconds, 
                     new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0
                           ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 5, 4, 0), 0, 0));

    // Hidden until initialize finds LoginTimeoutSupport.
    m_jpTimeouts.setVisible(false);
    m_jpTimeouts.setLayout(m_gridBagLayout8);
    m_tbTimeouts = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)));
    m_tbTimeouts.setTitle(res.getString("JPanelSessionsSettings_Login_Timeout"));
    m_jpTimeouts.setBorder(m_tbTimeouts);

    m_jlTimeoutSeconds.setText(res.getString("JPanelSessionsSettings_Login_Timeout_Seconds"));
    m_jlFiller2.setText(" ");
    m_jComboBoxTimeoutSeconds.setEditable(true);
    add(m_jpTimeouts,      
                 new GridBagConstraints(0, -1, 1, 1, 1.0, 0.0
                      ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(4, 11, 0, 0), 0, 0));
    // The login timeout combo leads its row, with the seconds label taking the leftover width.
    m_jpTimeouts.add(m_jComboBoxTimeoutSeconds,     
                            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 0), 0, 0));
    m_jpTimeouts.add(m_jlTimeoutSeconds,     
                             new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                  ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));


    // Added last with weighty 1.0, this empty label absorbs leftover height so the sections above
    // stay packed at the top.
    add(m_jlFiller,   
             new GridBagConstraints(0, -1, 1, 1, 1.0, 1.0
           ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

  }




  /**
   * Attempts to finish the current operation before the user closes the property sheet.
   * Displays a popup if there is an error.
   */
  public boolean onKillActive()
  {
    logInfo( "onKillActive() was called.");

    // Returns true to report failure, meaning the page could not be left, and false to report
    // success. Validation runs only in state READY.
    if ( m_nState == READY )
    {
      try
      {
        // Attempt to validate the selection. If there is an exception information
        // will be displayed. Otherwise the current operation continues.
        validateInputFields();
        // Return success
        return false;
      }
      catch( ExceptionInvalidArgument e )
      {
        // Validation errors carry a ready-made localized message, so it is shown as is. Focus has
        // already moved to the field at fault.
        Message.show( this, e.getMessage() );
        // Return failure
        return true;
      }
      catch( Exception e )
      {
        // Any other failure goes through the controller's exception display, and the page still
        // refuses to be left.
        m_acController.showException( null, getTraceContext(), "", e);
        // Return failure
        return true;
      }
    }
    // Return success
    return false;
  }




  /**
   * Initializes the UI and get current data from the appliance
   * @return Whether the initialization was successful
   */
  protected boolean initialize()
  {
    // Only appliance administrators see the page content. The values below are loaded for any
    // user.
    getContentPane().setVisible(m_acController.getAppliance().isUserApplianceAdmin());
    try
    {
      // The MIB major version is read first because the video encryption flag depends on it.
      m_nMibMajorVersion = m_acController.getAppliance().getMibMajorVersion();
      // Feature flags are set before anything else below, because the OID lists, panel visibility
      // and listener wiring all depend on them.
      m_bPreemptionWarningSupported = m_acController.isFeatureSupported("PreemptionWarningFeature");
      m_bConnectionSharingSupported = m_acController.isFeatureSupported("ConnectionSharing");
      m_bVideoEncSupported = (m_nMibMajorVersion >= 2);
      m_jpPreemption.setVisible(m_bPreemptionWarningSupported);
      m_jpVideoEncryp.setVisible(m_bVideoEncSupported);
      m_jlVideoEncryp.setVisible(m_bVideoEncSupported);
      m_bLoginTimeout = m_acController.isFeatureSupported("LoginTimeoutSupport");
      m_jpTimeouts.setVisible(m_bLoginTimeout);

      // Listeners are removed before the combos and check boxes are filled, so the programmatic
      // addItem and setSelected calls do not mark the page modified. addEventListeners at the end
      // of the try block restores them.
      removeEventListeners();
      // Initially populate the minutes values
      for ( int i = SESSION_START_TIMEOUT; i <= SESSION_END_TIMEOUT; i += SESSION_TIMEOUT_INCREMENT )
      {
        // Produces 10, 15, ..., 60, which is eleven entries.
        m_jComboBoxMinutes.addItem( String.valueOf(i) );
      }

      // Reuses the session step of 5, from 5 to 120 seconds, which gives 24 entries: 5, 10, ...,
      // 120.
      for ( int i = PREEMPTION_START_TIMEOUT; i <= PREEMPTION_END_TIMEOUT; i += SESSION_TIMEOUT_INCREMENT )
      {
        m_jComboBoxPreemptionSeconds.addItem( String.valueOf(i) );
      }
      // Fifty input control timeout choices. The device stores tenths of a second, so l is both
      // the device value and ten times the shown value; for example, l = 25 is shown as 2.5.
      for ( long l = 1; l <= 50; l+= 1 )
      {
        // The value is computed as a double divided by 10, exactly as the device value is
        // converted later, so String.valueOf yields identical text and indexOf can match it.
        m_alInCTO.add( String.valueOf(((double) l)/10) );
        // The display list gets the locale-formatted form of the same number, so both lists keep
        // equal length and order.
        m_kbInCtrlTO.addItem( m_nf.format(((double) l)/10));
      }
      ArrayList alOIDs = new ArrayList();

      // Get Global level settings
      alOIDs.add( "valtarex.ds.dsManagement.dsSession.dsSessionTimeout.0" );
      // The preemption OID is added second and only when supported, so aValues[1] exists exactly
      // in that case.
      if ( m_bPreemptionWarningSupported )
      {
        alOIDs.add( "valtarex.ds.dsManagement.dsSession.dsSessionPreemptionTimeout.0" );
      }
      // Results are read by position in the order the OIDs were added, so aValues[0] is the
      // session timeout.
      InterfaceValueObject[] aValues = AvrSnmpHelper.getValues(
                             m_acController.getAsmpConnection(), alOIDs.toArray() );
      // Parse out the current timeout and preemption timeout
      InterfaceValueObject ivoTimeout = aValues[0];

      // If no timeout then show as disabled
      if (((Integer) ivoTimeout.getValue()).equals(TIMEOUT_DISABLED_VAL) )
      {
        // A stored 0 means the session timeout is off. The minutes combo keeps its current
        // selection and is disabled by setFieldAccess.
        m_jCheckBoxEnabled.setSelected(false);
      }
      else // It is enabled
      {
        m_jCheckBoxEnabled.setSelected(true);
        // An editable combo accepts a selected item that is not in its list, so a device value
        // such as 7 still shows as text.
        m_jComboBoxMinutes.setSelectedItem( ivoTimeout.toString() );
      }
      if ( m_bPreemptionWarningSupported )
      {
        ivoTimeout = aValues[1];
        if ( ((Integer) ivoTimeout.getValue()).equals( TIMEOUT_DISABLED_VAL ))
        {
          m_jcbPreemptionEnable.setSelected(false);
          // With the warning off, the combo is preset to 30 seconds, so checking the box later
          // starts from that value.
          m_jComboBoxPreemptionSeconds.setSelectedItem(TIMEOUT_DEFAULT_PREEMPTION_VAL.toString());
        }
        else
        {
          m_jcbPreemptionEnable.setSelected(true);
          m_jComboBoxPreemptionSeconds.setSelectedItem( ivoTimeout.toString() );
        }
      }

      // Runs after both enable boxes are set, so each combo is enabled only while its box is
      // checked.
      setFieldAccess();
      alOIDs = new ArrayList();
      alOIDs.add( "valtarex.ds.dsManagement.dsServer.dsKeyboardMouseEncryptionTable.dsKeyboardMouseEncryptionTableEntry.dsKeyboardMouseEncryptionTableIndex");
      alOIDs.add("valtarex.ds.dsManagement.dsServer.dsKeyboardMouseEncryptionTable.dsKeyboardMouseEncryptionTableEntry.dsKeyboardMouseEncryptionTableControl");

      // Reads the keyboard/mouse encryption table. setKBMEncryptionLevels takes rows 0 to 2 as
      // DES, 3DES and 128-bit and throws if fewer than three rows arrive, which makes initialize
      // return false.
      setKBMEncryptionLevels(AvrSnmpHelper.getTableValues(
                    m_acController.getAsmpConnection(), alOIDs.toArray()));
      //check for connection sharing
      if (m_bConnectionSharingSupported)
      {
        // The list is reused for the sharing OIDs; the five results are then read by position 0 to
        // 4 in this order.
        alOIDs.clear();
        alOIDs.add("valtarex.ds.dsManagement.dsVideoControl.dsVideoControlSharingAllowed.0");
        alOIDs.add("valtarex.ds.dsManagement.dsVideoControl.dsVideoControlAutomaticSharing.0");
        alOIDs.add("valtarex.ds.dsManagement.dsVideoControl.dsVideoControlExclusiveSessionsAllowed.0");
        alOIDs.add("valtarex.ds.dsManagement.dsVideoControl.dsVideoControlStealthSessionsAllowed.0");
        alOIDs.add("valtarex.ds.dsManagement.dsVideoControl.dsVideoControlInputControlTimeout.0");
        aValues = AvrSnmpHelper.getValues(
          m_acController.getAsmpConnection(), alOIDs.toArray() );

        // The box is checked only when the value equals SHARING_ENABLED; any other value clears
        // it. The four dependent controls are then enabled to match the box.
        m_cbEnableSharing.setSelected(aValues[0].getInteger().compareTo(SHARING_ENABLED) == 0);
        m_cbAutoSharing.setEnabled(m_cbEnableSharing.isSelected());
        m_cbExclusive.setEnabled(m_cbEnableSharing.isSelected());
        m_cbStealth.setEnabled(m_cbEnableSharing.isSelected());
        m_kbInCtrlTO.setEnabled(m_cbEnableSharing.isSelected());
        m_cbAutoSharing.setSelected(aValues[1].getInteger().compareTo(SHARING_ENABLED) == 0);
        m_cbExclusive.setSelected(aValues[2].getInteger().compareTo(SHARING_ENABLED) == 0);
        m_cbStealth.setSelected(aValues[3].getInteger().compareTo(SHARING_ENABLED) == 0);
        // The device input control timeout is in tenths of a second: 25 becomes 2.5, which is
        // found at index 24 of m_alInCTO. A value outside 1 to 50 gives index -1, which leaves the
        // combo with nothing selected.
        String szInCto = String.valueOf(aValues[4].getInteger().doubleValue()/10);
        int inIndex = m_alInCTO.indexOf(szInCto);
        m_kbInCtrlTO.setSelectedIndex(inIndex);
        // The panel becomes visible only after its values are loaded.
        m_jpConnectionSharing.setVisible(true);

      }
      //check for video encyption
      if ( m_bVideoEncSupported )
      {
        alOIDs.clear();
        alOIDs.add( "valtarex.ds.dsManagement.dsVideoControl.dsVideoEncryptionTable.dsVideoEncryptionTableEntry.dsVideoEncryptionTableIndex");
        alOIDs.add("valtarex.ds.dsManagement.dsVideoControl.dsVideoEncryptionTable.dsVideoEncryptionTableEntry.dsVideoEncryptionTableControl");
        // Rows 0 to 2 of the video table fill the video DES, 3DES and 128-bit boxes.
        setVideoEncryptionLevels( AvrSnmpHelper.getTableValues( m_acController.
                                  getAsmpConnection(), alOIDs.toArray() ));
      }
      if ( m_bLoginTimeout )
      {
        alOIDs.clear();
        alOIDs.add( "valtarex.ds.dsManagement.dsServer.dsLoginTimeout.0" );
        aValues = AvrSnmpHelper.getValues(m_acController.getAsmpConnection(), alOIDs.toArray());
        // Builds 20, 30, ..., 120 seconds, which is eleven entries, then selects the device value
        // as text.
        for (int i = LOGIN_TIMEOUT_START; i <= LOGIN_TIMEOUT_END; i += 10)
          m_jComboBoxTimeoutSeconds.addItem(Integer.toString(i));
        m_jComboBoxTimeoutSeconds.setSelectedItem(aValues[0].toString());
      }
      // Reattached only after every value has loaded, so the loading above never marks the page
      // modified.
      addEventListeners();
    }
    catch( ExceptionAsmpRequestFailed ea )
    {
      // The ASMP error code is kept in the inherited m_nErrorStatus, and false tells the caller
      // that loading failed.
      m_nErrorStatus = ea.getErrorCode();
      logError( ea.getMessage(), ea );
      return false;
    }
    catch ( Exception e )
    {
      // Any other failure, including a short encryption table, is logged and reported as a failed
      // load.
      logError( e.getMessage(), e);
      return false;
    }
    return true;
  }


  /**
   * Applies the changes made by the user to the appliance
   * @return Whether the apply was successful
   */
  protected boolean applyValues()
  {
    logInfo( "applyValues called in JPanelSessionSettings" );
    // Saving is refused outright when no keyboard/mouse encryption level is checked.
    // checkKBMEncryptionSelection has already shown the message.
    if (!checkKBMEncryptionSelection())
    {
      logInfo( "returning false applyValues without saving because no encryption level enabled" );
      return false;
    }

    boolean bResult = true;
    ArrayList alOIDs = new ArrayList();

    // Create an array of the oids of the values being set
    alOIDs.add( "valtarex.ds.dsManagement.dsSession.dsSessionTimeout.0" );
    // Keyboard/mouse control rows 1, 2 and 3 are paired below with DES, 3DES and 128-bit, in that
    // order. This matches the rows that setKBMEncryptionLevels reads.
    alOIDs.add("valtarex.ds.dsManagement.dsServer.dsKeyboardMouseEncryptionTable.dsKeyboardMouseEncryptionTableEntry.dsKeyboardMouseEncryptionTableControl.1");
    alOIDs.add("valtarex.ds.dsManagement.dsServer.dsKeyboardMouseEncryptionTable.dsKeyboardMouseEncryptionTableEntry.dsKeyboardMouseEncryptionTableControl.2");
    alOIDs.add("valtarex.ds.dsManagement.dsServer.dsKeyboardMouseEncryptionTable.dsKeyboardMouseEncryptionTableEntry.dsKeyboardMouseEncryptionTableControl.3");
    // Each optional OID block must be matched by a value block in the same order below, because
    // the set call pairs OIDs and values by position. The login timeout OID is appended last,
    // inside the try block.
    if ( m_bPreemptionWarningSupported )
    {
      alOIDs.add( "valtarex.ds.dsManagement.dsSession.dsSessionPreemptionTimeout.0" );

    }
    if (m_bVideoEncSupported)
    {
      alOIDs.add("valtarex.ds.dsManagement.dsVideoControl.dsVideoEncryptionTable.dsVideoEncryptionTableEntry.dsVideoEncryptionTableControl.1");
      alOIDs.add("valtarex.ds.dsManagement.dsVideoControl.dsVideoEncryptionTable.dsVideoEncryptionTableEntry.dsVideoEncryptionTableControl.2");
      alOIDs.add("valtarex.ds.dsManagement.dsVideoControl.dsVideoEncryptionTable.dsVideoEncryptionTableEntry.dsVideoEncryptionTableControl.3");
    }
    if ( m_bConnectionSharingSupported )
    {
      alOIDs.add("valtarex.ds.dsManagement.dsVideoControl.dsVideoControlSharingAllowed.0");
      // With sharing off, only the master switch is written. The dependent settings are not sent.
      if ( m_cbEnableSharing.isSelected() )
      {
        alOIDs.add("valtarex.ds.dsManagement.dsVideoControl.dsVideoControlAutomaticSharing.0");
        alOIDs.add("valtarex.ds.dsManagement.dsVideoControl.dsVideoControlExclusiveSessionsAllowed.0");
        alOIDs.add("valtarex.ds.dsManagement.dsVideoControl.dsVideoControlStealthSessionsAllowed.0");
        alOIDs.add("valtarex.ds.dsManagement.dsVideoControl.dsVideoControlInputControlTimeout.0");
      }
    }
    try
    {
      // Validate input fields and throw exception if invalid
      validateInputFields();
      ArrayList alValues = new ArrayList();
      // Save global settings on check box
      if ( m_jCheckBoxEnabled.isSelected() )
      {
        // The minutes text has already passed validateInputFields; for example, "25" is sent as
        // 25.
        Object oValue =  m_jComboBoxMinutes.getSelectedItem();
        alValues.add( new Integer( (String) oValue));
      }
      else
      {
        // A disabled timeout is written as 0, the same value that initialize reads as disabled.
        alValues.add( TIMEOUT_DISABLED_VAL );
      }
      // Each encryption level is written as ENCRYPTION_ENABLED or ENCRYPTION_DISABLED, in DES,
      // 3DES, 128-bit order to match the rows 1, 2 and 3 OIDs.
      alValues.add( m_cbKBMDES.isSelected() ? new Integer( ENCRYPTION_ENABLED ) : new Integer( ENCRYPTION_DISABLED));
      alValues.add( m_cbKBM3DES.isSelected() ? new Integer( ENCRYPTION_ENABLED ) : new Integer ( ENCRYPTION_DISABLED));
      alValues.add( m_cbKBM128.isSelected() ? new Integer( ENCRYPTION_ENABLED ) : new Integer ( ENCRYPTION_DISABLED));


      if ( m_bPreemptionWarningSupported )
      {
        if ( m_jcbPreemptionEnable.isSelected() )
        {
          // The preemption value is taken as the typed or selected text; it was checked against 5
          // to 120 during validation.
          alValues.add( new Integer( (String) m_jComboBoxPreemptionSeconds.getSelectedItem() ));
        }
        else
        {
          alValues.add( TIMEOUT_DISABLED_VAL );
        }
      }
      if ( m_bVideoEncSupported )
      {
        // The video levels follow the same DES, 3DES, 128-bit order as their OIDs.
        alValues.add( m_cbVideoDES.isSelected() ? new Integer( ENCRYPTION_ENABLED ) : new Integer( ENCRYPTION_DISABLED));
        alValues.add( m_cbVideo3DES.isSelected() ? new Integer( ENCRYPTION_ENABLED ) : new Integer ( ENCRYPTION_DISABLED));
        alValues.add( m_cbVideo128.isSelected() ? new Integer( ENCRYPTION_ENABLED ) : new Integer ( ENCRYPTION_DISABLED));
      }
      if ( m_bConnectionSharingSupported )
      {
        alValues.add( m_cbEnableSharing.isSelected() ?
            SHARING_ENABLED :
            SHARING_DISABLED );
        if ( m_cbEnableSharing.isSelected() )
        {
          alValues.add( m_cbAutoSharing.isSelected() ?
            SHARING_ENABLED :
            SHARING_DISABLED );
          alValues.add( m_cbExclusive.isSelected() ?
              SHARING_ENABLED :
              SHARING_DISABLED );
          alValues.add( m_cbStealth.isSelected() ?
              SHARING_ENABLED :
              SHARING_DISABLED );
          // Turns the selected label back into tenths through the parallel list: index 24 gives
          // "2.5", which times 10 is 25.0 and is stored as 25.
          int inIndex = m_kbInCtrlTO.getSelectedIndex();
          double dInCTO = (Double.valueOf((String)m_alInCTO.get(inIndex))).doubleValue() * 10;
          alValues.add(new Integer(new Double(dInCTO).intValue()));
        }
      }
      if (m_bLoginTimeout)
      {
        // Added last to both lists, after any sharing values, so the positions still match.
        alOIDs.add( "valtarex.ds.dsManagement.dsServer.dsLoginTimeout.0" );
        alValues.add(new Integer((String) m_jComboBoxTimeoutSeconds.getSelectedItem()));
      }
      // A single SNMP set carries every OID. A failure raises ExceptionSnmpRequestFailed with an
      // error index into this list.
      AvrSnmpHelper.set( m_acController.getAsmpConnection(), alOIDs.toArray(), alValues.toArray() );
      if (m_bLoginTimeout)
      {
        // After a successful set, the login timeout text is also stored locally under
        // LOGIN_TIMEOUT for this appliance's ID.
        String loginTimeout = (String) m_jComboBoxTimeoutSeconds.getSelectedItem();
        AppliancePropertiesDb.setValue( m_acController.getApplianceInfo().getID(),
                                                          "LOGIN_TIMEOUT", loginTimeout);
      }
    }
    catch( ExceptionSnmpRequestFailed ef )
    {
      m_nErrorStatus = ef.getErrorCode();
      logError( ef.getMessage(), ef );

      // Cleared first, because setErrorFieldFocus fills it only when the failing OID is the
      // session timeout.
      m_szErrorLabel = null;
      // SNMP error indexes count from 1, so subtracting one gives the position in the OID array.
      // An index of 0 becomes -1 and is ignored.
      setErrorFieldFocus( alOIDs.toArray(), ef.getErrorIndex() - 1 );

      String szFormat = "";
      // With a known field, the message names it; otherwise a generic sessions failure text is
      // used. The exception message is appended either way.
      if ( m_szErrorLabel != null )
      {
        String[] aszMessageParams = { m_szErrorLabel };
        szFormat =
          JPanelSessionsSettings.this.getResourceString
          (
            res,
            "JPanelSessionsSettings_Apply_Failed",
            aszMessageParams
          );
      }
      else
      {
        szFormat =
          res.getString("JPanelSessionsSettings_Sessions_Apply_Failed");
      }
      Message.show( this, szFormat + " "  + ef.getMessage()   );
      bResult = false;
    }
    catch( ExceptionAsmpRequestFailed ea )
    {
      m_nErrorStatus = ea.getErrorCode();
      logError( ea.getMessage(), ea );

      // ASMP failures carry no field index, so only the generic text and the exception message are
      // shown.
      String szFormat = res.getString("JPanelSessionsSettings_Sessions_Apply_Failed");
      Message.show( this, szFormat + " "  + ea.getMessage()   );

      bResult = false;
    }
    catch( Exception e )
    {
      // Other failures, including validation errors, show only the exception message, and the
      // apply reports false.
      Message.show( this, e.getMessage() );
      bResult = false;
    }
    return bResult;
  }

  //private methods

  /**
   * Checks if valid information was entered into all field which require it
   */
  private void validateInputFields() throws ExceptionInvalidArgument
  {
    // Validate the entered timeout
    if ( m_jCheckBoxEnabled.isSelected() )
    {
      try
      {
        // A null or non-numeric entry raises NumberFormatException and is reported with the same
        // range message as an out-of-range value.
        int nTimeout = Integer.parseInt( (String) m_jComboBoxMinutes.getSelectedItem() );
        // Accepts 1 to 60 inclusive. For example, 0 or 61 fail, even though the list itself starts
        // at 10.
        if ( nTimeout < SESSION_MIN_TIMEOUT.intValue() || nTimeout > SESSION_MAX_TIMEOUT.intValue() )
        {
          // Focus moves to the offending combo before the exception is thrown, so the field at
          // fault is active once the message closes.
          m_jComboBoxMinutes.requestFocus();
          // Fills the localized pattern with the label passed through removeColon, then the
          // minimum and the maximum.
          Object[] oMessageParams = { removeColon( m_jLabelMinutes.getText() ), SESSION_MIN_TIMEOUT, SESSION_MAX_TIMEOUT };
          String sFormat =
             JPanelSessionsSettings.this.getResourceString
             (
               res,
               "JPanelSessionsSettings_Timeout_value_entered",
               oMessageParams
             );
          throw new ExceptionInvalidArgument( sFormat );
        }
      }
      catch( NumberFormatException nfe )
      {
        m_jComboBoxMinutes.requestFocus();
        Object[] oMessageParams = { removeColon( m_jLabelMinutes.getText() ), SESSION_MIN_TIMEOUT, SESSION_MAX_TIMEOUT };
        String sFormat =
           JPanelSessionsSettings.this.getResourceString
           (
              res,
              "JPanelSessionsSettings_Timeout_value_entered",
              oMessageParams
           );
         throw new ExceptionInvalidArgument( sFormat );
      }
    }

    //validate the entered preemption warning timeout
    if ( m_bPreemptionWarningSupported && m_jcbPreemptionEnable.isSelected() )
    {
      try
      {
        // Accepts 5 to 120 seconds inclusive.
        int nTimeout = Integer.parseInt( (String) m_jComboBoxPreemptionSeconds.getSelectedItem() );
        if ( nTimeout < PREEMPTION_MIN_TIMEOUT.intValue() || nTimeout > PREEMPTION_MAX_TIMEOUT.intValue() )
        {
          m_jComboBoxPreemptionSeconds.requestFocus();
          Object[] oMessageParams = { removeColon( m_jlPreemptionSeconds.getText() ), PREEMPTION_MIN_TIMEOUT, PREEMPTION_MAX_TIMEOUT };
          String sFormat =
             JPanelSessionsSettings.this.getResourceString
             (
               res,
               "JPanelSessionsSettings_Timeout_value_entered",
               oMessageParams
             );
          throw new ExceptionInvalidArgument( sFormat );
        }
      }
      catch( NumberFormatException nfe )
      {
        m_jComboBoxPreemptionSeconds.requestFocus();
        // A non-numeric preemption entry uses a different message pattern that takes only the
        // label.
        Object[] oMessageParams = { removeColon( m_jlPreemptionSeconds.getText() ) };
        String sFormat =
           JPanelSessionsSettings.this.getResourceString
           (
              res,
              "JPanelSessionsSettings_Timeout_value_must_be",
              oMessageParams
           );
         throw new ExceptionInvalidArgument( sFormat );
      }
    }
    if ( m_bLoginTimeout )
    {
      try
      {
        // Accepts 20 to 120 seconds inclusive; for example, a typed 15 fails.
        int nTimeout = Integer.parseInt( (String) m_jComboBoxTimeoutSeconds.getSelectedItem() );
        if ( nTimeout < LOGIN_TIMEOUT_START.intValue() || nTimeout > LOGIN_TIMEOUT_END.intValue() )
        {
          m_jComboBoxTimeoutSeconds.requestFocus();
          Object[] oMessageParams = { removeColon( m_jlTimeoutSeconds.getText() ), LOGIN_TIMEOUT_START, LOGIN_TIMEOUT_END };
          String sFormat =
              JPanelSessionsSettings.this.getResourceString
              (
                  res,
                  "JPanelSessionsSettings_Timeout_value_entered",
                  oMessageParams
              );
          throw new ExceptionInvalidArgument( sFormat );
        }
      }
      catch( NumberFormatException nfe )
      {
        m_jComboBoxTimeoutSeconds.requestFocus();
        // A non-numeric login timeout uses the label-only message key, with the bounds passed as
        // extra arguments.
        Object[] oMessageParams = { removeColon( m_jlTimeoutSeconds.getText() ), LOGIN_TIMEOUT_START, LOGIN_TIMEOUT_END };
        String sFormat =
            JPanelSessionsSettings.this.getResourceString
            (
                res,
                "JPanelSessionsSettings_Timeout_value_must_be",
                oMessageParams
            );
        throw new ExceptionInvalidArgument( sFormat );
      }
    }
  }


  /**
   * Set the keyboard and mouse encryption levels
   *@param aValues         The encryption table values read from the appliance
   */
  private void setKBMEncryptionLevels( InterfaceValueObject[][] aValues )
    throws Exception
  {
    // Three rows are required because rows 0, 1 and 2 are read below. Fewer rows stop initialize
    // with the localized error.
    if ( aValues.length < 3)
    {
      throw new Exception(res.getString("JPanelSessionsSettings_ENUM_Encryption_init_eror"));

    }
    // Column 1 of each row holds the control value wrapped in a NameValue. A value of 2, the
    // number applyValues writes as ENCRYPTION_ENABLED, checks the box; any other value clears it.
    if (((Integer) ((NameValue)aValues[0][1].getValue()).getValue()).intValue() == 2 )
      m_cbKBMDES.setSelected(true);
    else
    {
      m_cbKBMDES.setSelected(false);
    }
    if (  ((Integer) ((NameValue)aValues[1][1].getValue()).getValue()).intValue() == 2 )
      m_cbKBM3DES.setSelected(true);
    else
      m_cbKBM3DES.setSelected(false);
    if (((Integer) ((NameValue)aValues[2][1].getValue()).getValue()).intValue() == 2 )
      m_cbKBM128.setSelected(true);
    else
      m_cbKBM128.setSelected(false);
  }

  /**
   * Mirrors setKBMEncryptionLevels for the video encryption table. It needs at least three rows
   * and fills the video DES, 3DES and 128-bit boxes from rows 0 to 2.
   */
  private void setVideoEncryptionLevels( InterfaceValueObject[][] aValues )
  throws Exception
  {
    if ( aValues.length < 3)
      throw new Exception(res.getString("JPanelSessionsSettings_ENUM_Encryption_init_eror"));
    if (((Integer) ((NameValue)aValues[0][1].getValue()).getValue()).intValue() == 2 )
      m_cbVideoDES.setSelected(true);
    else
    {
      m_cbVideoDES.setSelected(false);
    }
    if (  ((Integer) ((NameValue)aValues[1][1].getValue()).getValue()).intValue() == 2 )
    {
      m_cbVideo3DES.setSelected(true);
    }
    else
      m_cbVideo3DES.setSelected(false);
    if (((Integer) ((NameValue)aValues[2][1].getValue()).getValue()).intValue() == 2 )
      m_cbVideo128.setSelected(true);
    else
      m_cbVideo128.setSelected(false);
  }

  /**
   * Called at the end of initialize, after all values are loaded. Each listener is created fresh
   * and stored so that removeEventListeners can find it.
   */
  private void addEventListeners()
  {
    m_LEnableItem = new EnableItemL();
    m_jCheckBoxEnabled.addItemListener( m_LEnableItem );
    m_jcbPreemptionEnable.addItemListener( m_LEnableItem );


    m_ilMinutes = new MinutesItemListener();
    m_jComboBoxMinutes.addItemListener( m_ilMinutes );
    m_jComboBoxPreemptionSeconds.addItemListener( m_ilMinutes );

    // Only the keyboard/mouse boxes get the guard listener; the video boxes only mark the page
    // modified through m_LEnableItem.
    elItemListener = new EncryptionLevelItemListener();
    m_cbKBMDES.addItemListener(elItemListener);
    m_cbKBM3DES.addItemListener(elItemListener);
    m_cbKBM128.addItemListener(elItemListener);
    if ( m_bVideoEncSupported )
    {
      m_cbVideoDES.addItemListener(m_LEnableItem);
      m_cbVideo3DES.addItemListener(m_LEnableItem);
      m_cbVideo128.addItemListener(m_LEnableItem);
    }
    if ( m_bConnectionSharingSupported )
    {
      // The master sharing box gets its own listener because it must also enable or disable the
      // dependent controls.
      m_LShareMode = new ShareModeL();
      m_cbEnableSharing.addItemListener( m_LShareMode );
      m_cbAutoSharing.addItemListener( m_LEnableItem );
      m_cbExclusive.addItemListener( m_LEnableItem );
      m_cbStealth.addItemListener( m_LEnableItem );
      m_kbInCtrlTO.addItemListener( m_LEnableItem );
    }

    // One key listener instance serves every editor. It is attached to each combo editor's
    // JTextField, where the typing happens.
    TimeoutKeyListener timeoutKeyListener = new TimeoutKeyListener();
    ((JTextField) m_jComboBoxMinutes.getEditor().getEditorComponent()).addKeyListener(timeoutKeyListener);
    ((JTextField) m_jComboBoxPreemptionSeconds.getEditor().getEditorComponent()).addKeyListener(timeoutKeyListener);
    ((JTextField) m_kbInCtrlTO.getEditor().getEditorComponent()).addKeyListener(timeoutKeyListener);
    if ( m_bLoginTimeout )
    {
      // A new login timeout listener is made on every call; removeEventListeners detaches the
      // previous one first.
      m_logTimeoutListener = new LoginTimeoutL();
      m_jComboBoxTimeoutSeconds.addItemListener(m_logTimeoutListener);
      ((JTextField) m_jComboBoxTimeoutSeconds.getEditor().getEditorComponent()).addKeyListener(timeoutKeyListener);
    }
  }


  /**
   * Clears listeners from fields.
   */
  private void removeEventListeners()
  {
    logInfo("removing listeners from components");
    if( m_ilMinutes != null )
    {
      m_jComboBoxMinutes.removeItemListener( m_ilMinutes );
      m_jComboBoxPreemptionSeconds.removeItemListener( m_ilMinutes );
      m_ilMinutes = null;
    }

    // Swing's removeItemListener does nothing for a listener that was never added, so the video
    // boxes can be cleared here without checking the feature flag.
    if ( m_LEnableItem != null )
    {
      m_jCheckBoxEnabled.removeItemListener(m_LEnableItem);
      m_jcbPreemptionEnable.removeItemListener( m_LEnableItem );
      m_cbVideoDES.removeItemListener(m_LEnableItem);
      m_cbVideo3DES.removeItemListener(m_LEnableItem);
      m_cbVideo128.removeItemListener(m_LEnableItem);
      m_LEnableItem = null;
    }
    if ( m_LShareMode != null )
    {
      m_cbEnableSharing.removeItemListener( m_LShareMode );
      m_LShareMode = null;
    }

    if (elItemListener != null)
    {
      m_cbKBMDES.removeItemListener(elItemListener);
      m_cbKBM3DES.removeItemListener(elItemListener);
      m_cbKBM128.removeItemListener(elItemListener);
      elItemListener = null;
    }

    // Every key listener on each editor component is removed, not only this panel's, because the
    // TimeoutKeyListener instance is not kept in a field.
    KeyListener[] removeList =
      m_jComboBoxMinutes.getEditor().getEditorComponent().getKeyListeners();
    for ( int i = 0; i < removeList.length; i++ )
    {
      m_jComboBoxMinutes.getEditor().getEditorComponent().removeKeyListener(removeList[i]);
    }
    removeList =
      m_jComboBoxPreemptionSeconds.getEditor().getEditorComponent().getKeyListeners();
    for ( int i = 0; i < removeList.length; i++ )
    {
      m_jComboBoxPreemptionSeconds.getEditor().getEditorComponent().removeKeyListener(removeList[i]);
    }
    removeList = m_kbInCtrlTO.getEditor().getEditorComponent().getKeyListeners();
    for ( int i =0; i < removeList.length; i++ )
    {
      m_kbInCtrlTO.getEditor().getEditorComponent().removeKeyListener(removeList[i] );
    }
    // Guarded by the feature flag, the same condition under which addEventListeners created this
    // listener.
    if ( m_bLoginTimeout )
    {
      m_jComboBoxTimeoutSeconds.removeItemListener(m_logTimeoutListener);
      m_logTimeoutListener = null;
    }
  }


  /**
   * Enables the timeout combo boxes according to their check boxes.
   */
  private void setFieldAccess()
  {
    // Called from the constructor, after loading in initialize, and on every change seen by
    // EnableItemL.
    boolean bEnable = m_jCheckBoxEnabled.isSelected();
    m_jComboBoxMinutes.setEnabled( bEnable );
    bEnable = m_jcbPreemptionEnable.isSelected();
    m_jComboBoxPreemptionSeconds.setEnabled( bEnable );
  }


  /**
   * Set the error field focus based on the oid
   */
  private void setErrorFieldFocus( Object[] aoOIDs, int nIndex )
  {
    // An index below 0 or past the end of the OID list leaves m_szErrorLabel as it was, which
    // applyValues set to null beforehand.
    if ( nIndex > -1 )
    {
      if ( nIndex < aoOIDs.length )
      {
        // Only the session timeout OID maps to a field. Any other failing OID gets no label and is
        // logged.
        if ( aoOIDs[nIndex].equals( "valtarex.ds.dsManagement.dsSession.dsSessionTimeout.0" ))
        {
          m_szErrorLabel = m_jLabelMinutes.getText();
          m_jComboBoxMinutes.requestFocus();
        }
        else
        {
          m_szErrorLabel = null;
          logError( "Unknown error index=" + nIndex );
        }
        // Applied in both branches, so removeColon is also called when the label is null.
        m_szErrorLabel = removeColon( m_szErrorLabel );
      }
    }
  }

  /**
   * Checks if one of the encryption level was selected
   */
  private boolean checkKBMEncryptionSelection()
  {
    // Fails only when all three keyboard/mouse levels are cleared.
    if ( !m_cbKBM128.isSelected() && !m_cbKBMDES.isSelected() &&
         !m_cbKBM3DES.isSelected())
    {
      // Puts the branded viewer product name into the error pattern, passing a resource string as
      // the second argument to the branding lookup.
      Object[] oMessageParams = { AVWorksBranding.getString(
                         "vsvProductName", 
                         res.getString("JPanelSessionsSettings_Video_Session_Viewer") )};
      String sFormat = MessageFormat.format(
                         res.getString("JPanelSessionsSettings_ENUM_Encryption_error"),
                         oMessageParams);
      // The message is shown over the controller's main frame rather than this panel.
      Message.show( m_acController.getMainFrame(), sFormat );
      logInfo("no encryption levels are selected, disable the apply and ok buttons");
      // Resets the inherited modified flag directly instead of going through setIsModified.
      m_bIsModified = false;

      return false;
    }
    return true;
  }

  /**
   * Makes the dependent sharing controls follow the master check box, then marks the page
   * modified.
   */
  class ShareModeL implements ItemListener
  {
    public final void itemStateChanged(ItemEvent ilEvent)
    {
      m_cbAutoSharing.setEnabled( m_cbEnableSharing.isSelected() );
      m_cbExclusive.setEnabled( m_cbEnableSharing.isSelected() );
      m_cbStealth.setEnabled( m_cbEnableSharing.isSelected() );
      m_kbInCtrlTO.setEnabled( m_cbEnableSharing.isSelected() );
      setIsModified(true);
    }
  }

//A ItemListener to handle events from the enable check box
class EnableItemL implements ItemListener
{
  /**
   * Rechecks which timeout combos are enabled after any change on the controls it is attached to,
   * even those that do not affect the combos.
   */
  public void itemStateChanged( ItemEvent ieEvent )
  {
    setFieldAccess();
    setIsModified( true );
  }
}

/**
 * Event listener for the keyboard and mouse encryption levels
 */
class EncryptionLevelItemListener implements ItemListener
{
  /**
   * If the change leaves no level checked, the message has been shown and the box that changed is
   * checked again. That re-check fires this listener once more, which now passes and marks the
   * page modified. For example, clearing 3DES while DES and 128-bit are clear puts 3DES back.
   */
  public void itemStateChanged( ItemEvent ieEvent )
  {
    if (checkKBMEncryptionSelection())
      setIsModified(true);
    else
      ((JCheckBox) ieEvent.getItem()).setSelected(true);
  }
}



// A ItemListener to handle events from the timeout combo boxes
class MinutesItemListener implements ItemListener
{
  /**
   * Any selection change in either timeout combo marks the page modified. Values are not checked
   * until validation.
   */
  public void itemStateChanged( ItemEvent ieEvent )
  {
    setIsModified(true);
  }
}

/**
 * Only marks the page modified; the login timeout range is checked in validateInputFields.
 */
class LoginTimeoutL implements ItemListener
{
  public void itemStateChanged( ItemEvent ieEvent )
  {
    setIsModified(true);
  }
}

// Key listener to handle the timeouts
class TimeoutKeyListener implements KeyListener
{
  /**
   * Key presses and releases both mark the page modified, including keys that keyTyped later
   * consumes.
   */
  public void keyPressed(KeyEvent keyEvent)
  {
    setIsModified(true);
  }
  public void keyReleased(KeyEvent keyEvent)
  {
    setIsModified(true);
  }
  public void keyTyped(KeyEvent keyEvent)
  {
    // Backspace and '.' pass through untouched. Other characters outside 0 to 9 are consumed, so
    // they never reach the text field; for example, typing 'a' is dropped while '7' is inserted. A
    // '.' in the integer fields is later rejected by validateInputFields as non-numeric.
    char chKeyChar = keyEvent.getKeyChar();
    if ( !( chKeyChar == KeyEvent.VK_BACK_SPACE ||
             chKeyChar == '.' )
     )
    {
      if ( !(chKeyChar >= '0' && chKeyChar <= '9'))
      {
        keyEvent.consume();
      }
      // Reached for every character that is neither backspace nor '.', whether or not it was
      // consumed.
      setIsModified(true);
    }
  }

}

}
