package com.valtarex.avworks.nmm.common;

import com.valtarex.avworks.services.OptionsDb;
import com.valtarex.avworks.services.ServerInfo;
import com.valtarex.avworks.services.ServerPropertiesDb;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionFileNotFound;
import com.valtarex.lib.exceptions.ExceptionFileNotReadable;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionNotAFile;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogLogin;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.ExecuteCmd;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.StringUtilities;
import com.valtarex.lib.util.UsernamePassword;

import java.awt.Frame;
import java.io.File;
import java.text.MessageFormat;

abstract public class AbstractLauncherTemplate implements InterfaceLauncher {
    private final static String TRACE_CONTEXT = "AbstractLauncherTemplate";
    static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.services.Res");

    /**
     * Launcher identification constants
     */
    public static final int LAUNCHER_VNC = 0;
    public static final int LAUNCHER_RDP = 1;

    /**
     * Return values from the launch method
     */
    public static final int LAUNCH_STATUS_SUCCESS = 0;
    public static final int LAUNCH_STATUS_ERROR_HANDLED = 1;
    public static final int LAUNCH_STATUS_UNEXPECTED_ERROR = 2;
    public static final int LAUNCH_STATUS_MISSING_UNIT_PROPERTIES = 3;
    public static final int LAUNCH_STATUS_MISSING_SYSTEM_PROPERTIES = 4;
    public static final int LAUNCH_STATUS_USER_CANCELLED = 5;

    /**
     * Macro language constants
     */
    public static final String MACRO_INDICATOR = "%";
    public static final int MACRO_LENGTH = 2;

    public static final String IP_ADDRESS_MACRO = MACRO_INDICATOR + "I";
    public static final String PORT_NUMBER_MACRO = MACRO_INDICATOR + "P";
    public static final String USERNAME_MACRO = MACRO_INDICATOR + "U";
    public static final String PASSWORD_MACRO = MACRO_INDICATOR + "W";

    /**
     * Protected members that subclasses will load through Constructors
     */
    protected String m_CDPapplication = "";
    protected String m_CDPapplicationArgs = "";
    protected String m_CDPlaunchInWindow = "";
    protected String m_CDPport = "";
    protected String m_CDP_IP = "";
    protected String m_CDPuseDefault = "";
    protected int m_defaultPortNumber = 0;

    private String m_szIpAddress = null;
    private int m_nPort = -1;

    protected Frame m_fParent = null;
    protected String m_szUnitType;
    protected int m_nUnitID;

    private String m_szCmd = null;
    private String m_szArgs = null;
    private boolean m_bLaunchInCommandWindow = false;

    protected String m_szContext = "";

    /**
     * Load the members specific to the launcher being used
     * 
     * @param nLauncherType
     *        Type of launcher to create
     * @param frame
     *        Frame as GUI owner
     * @param unitId
     *        id of unit being launched to
     * @param szUnitType
     *        Type of unit being launched to
     * @return Concrete implementation of the InterfaceLauncher
     */
    static public final InterfaceLauncher getInstance(int nLauncherType, Frame frame, int unitId,
            String szUnitType) {
        InterfaceLauncher newHelper = null;
        // An unknown type is logged and null is returned, so callers must check for null.
        switch (nLauncherType) {
            case LAUNCHER_VNC :
                newHelper = new VNCHelper(frame, unitId, szUnitType);
                break;
            case LAUNCHER_RDP :
                newHelper = new RDPHelper(frame, unitId, szUnitType);
                break;
            default :
                Trace.logError(TRACE_CONTEXT, "Unknown launcher type.");

        }
        return newHelper;
    }

    public String getContext() {
        return m_szContext;
    }

    /**
     * Helper method to get the ThirdPartyInfo for a unit.
     * 
     * @param unitInfo
     *        Info on the ServerInfo to get the info for
     * @param unitSpecificKeyType
     * @param unitSpecificGlobalStringKey
     * @param unitSpecificGlobalArgsKey
     * @param unitSpecificGlobalWindowKey
     * @param systemSpecificGlobalStringKey
     * @param systemSpecificGlobalArgsKey
     * @param systemSpecificGlobalWindowKey
     * @return Returns a storage object providing the 3rd party details, or null for appliances
     *         and when no application path is configured.
     */
    protected static ThirdPartyInfo getInfoForServer(UnitInfo unitInfo,
            String unitSpecificKeyType,
            String unitSpecificGlobalStringKey,
            String unitSpecificGlobalArgsKey,
            String unitSpecificGlobalWindowKey,
            String systemSpecificGlobalStringKey,
            String systemSpecificGlobalArgsKey,
            String systemSpecificGlobalWindowKey) {
        ThirdPartyInfo tpd = null;
        // Appliances are never given third-party launch details. Every other unit is cast to
        // ServerInfo.
        if (unitInfo.isAppliance()) {
            return null;
        }
        // The unit's own flag decides between the system-wide OptionsDb keys and the unit's own
        // keys. The path, the arguments and the window flag are always taken from the same source,
        // never a mix of both.
        if (((ServerInfo) unitInfo).getUseDefaultThirdParty(unitSpecificKeyType)) {
            // Get default 3rd party info
            tpd = AbstractLauncherTemplate.getInfoFromOptionsDB(systemSpecificGlobalStringKey,
                    systemSpecificGlobalArgsKey,
                    systemSpecificGlobalWindowKey);
        } else {
            // Get custom unit 3rd party info from unit info
            tpd = new ThirdPartyInfo(
                    ((ServerInfo) unitInfo).getThirdPartyApplicationPath(unitSpecificGlobalStringKey),
                    ((ServerInfo) unitInfo).getThirdPartyCommandLineArgs(unitSpecificGlobalArgsKey),
                    ((ServerInfo) unitInfo).getThirdPartyLaunchCommandWindow(unitSpecificGlobalWindowKey));
        }
        // Process results for empty info
        if (tpd != null
                && (tpd.m_szThirdPartyAppPath == null || (!StringUtilities.isNotEmpty(tpd.m_szThirdPartyAppPath)))) {
            tpd = null;
        }
        return tpd;
    }

    /**
     * Helper method to get the ThirdPartyDetails info from the the OptionsDB
     * 
     * @param systemSpecificGlobalStringKey
     * @param systemSpecificGlobalArgsKey
     * @param systemSpecificGlobalWindowKey
     * @return Returns a storage object providing the 3rd party details.
     */
    private static ThirdPartyInfo getInfoFromOptionsDB(String systemSpecificGlobalStringKey,
            String systemSpecificGlobalArgsKey,
            String systemSpecificGlobalWindowKey) {
        ThirdPartyInfo tpd;
        try {

            String szApp = null;
            // Only the string lookups fall back to null when the request fails. A failure reading
            // the window flag goes to the outer catch, and then the whole result is null.
            try {
                szApp = OptionsDb.getStringValue(systemSpecificGlobalStringKey, null);
            }
            catch (ExceptionRequestFailed ex) {
                Trace.logInfo("AbstractLauncherTemplategetInfoFromOptionsDB",
                        "DB Request failed: using null by default");
            }
            String szArgs = null;
            try {
                szArgs = OptionsDb.getStringValue(systemSpecificGlobalArgsKey, null);
            }
            catch (ExceptionRequestFailed ex) {
                Trace.logInfo("AbstractLauncherTemplategetInfoFromOptionsDB",
                        "DB Request failed: using null by default");
            }
            boolean bInWindow = OptionsDb.getBooleanValue(systemSpecificGlobalWindowKey, false);
            tpd = new ThirdPartyInfo(szApp, szArgs, bInWindow);
        }
        catch (ExceptionRequestFailed ex) {
            Trace.logError("AbstractLauncherTemplategetInfoFromOptionsDB", ex.getMessage(), ex);
            tpd = null;
        }
        return tpd;
    }

    public int launch(boolean bPrompt) {
        int nStatus = LAUNCH_STATUS_SUCCESS;

        // The steps run in a fixed order and stop at the first failure: the address and port must
        // be known before macros are expanded, and the properties step sets m_szArgs, which the
        // expansion then reads. Each failure is shown to the user and then reported as
        // LAUNCH_STATUS_ERROR_HANDLED, so a caller never sees the detailed status codes from this
        // method.
        if ((nStatus = determineIpAddressPort()) != LAUNCH_STATUS_SUCCESS) {
            Trace.logError(TRACE_CONTEXT,
                    "ERROR : Unable to determine IP Address and Port to launch [" + nStatus
                            + "]");
            showUnableToLaunch(null, null);
            nStatus = LAUNCH_STATUS_ERROR_HANDLED;
        } else if ((nStatus = getProperties()) != LAUNCH_STATUS_SUCCESS) {
            Trace.logError(TRACE_CONTEXT,
                    "ERROR : Unable to get properties to launch [" + nStatus + "]");
            showUnableToLaunch(null, null);
            nStatus = LAUNCH_STATUS_ERROR_HANDLED;
        } else if ((nStatus = expandCommandLineMacros()) != LAUNCH_STATUS_SUCCESS) {
            Trace.logError(TRACE_CONTEXT,
                    "ERROR : Unable to expand macros to launch [" + nStatus + "]");
            showUnableToLaunch(null, null);
            nStatus = LAUNCH_STATUS_ERROR_HANDLED;
        } else {

            // The expanded arguments may contain the password, so they are not logged
            Trace.logInfo(TRACE_CONTEXT, "Launching: Cmd[" + m_szCmd + "]");
            try {
                int nResult = ExecuteCmd.execute(m_szCmd,
                        m_szArgs,
                        m_bLaunchInCommandWindow,
                        true);
                Trace.logInfo(TRACE_CONTEXT, "3rd Party launch Completed with " + nResult);
                // Any nonzero result from the command is treated as a failed launch and shown to
                // the user with the command path.
                if (nResult != 0) {
                    Trace.logError(TRACE_CONTEXT,
                            "Problem launching 3rd Party launch. Error[" + nResult
                                    + "]");
                    nStatus = LAUNCH_STATUS_ERROR_HANDLED;
                    showUnableToLaunch("AbstractLauncherTemplate_UnableToPerform_ErrorEncountered",
                            new java.io.File(m_szCmd));
                }
            }
            catch (ExceptionRequestFailed erf) {
                Trace.logError(TRACE_CONTEXT, "ERROR : Unable to execute command", erf);
                nStatus = LAUNCH_STATUS_ERROR_HANDLED;
                // When the command was meant to run in a command window, the message names that
                // window instead of the command file, because the failure may be in the window
                // setup.
                if (m_bLaunchInCommandWindow)
                    showUnableToLaunch("AbstractLauncherTemplate_UnableToPerform_InvalidCmdWindow",
                            null);
                else
                    showUnableToLaunch("AbstractLauncherTemplate_UnableToPerform_ErrorEncountered",
                            new java.io.File(m_szCmd));
            }
            catch (ExceptionFileNotFound efnf) {
                Trace.logError(TRACE_CONTEXT, "ERROR : Command not found", efnf);
                nStatus = LAUNCH_STATUS_ERROR_HANDLED;
                showUnableToLaunch("AbstractLauncherTemplate_UnableToPerform_FileNotFound",
                        efnf.getFile());
            }
            catch (ExceptionNotAFile enaf) {
                Trace.logError(TRACE_CONTEXT, "ERROR : Command not a file", enaf);
                nStatus = LAUNCH_STATUS_ERROR_HANDLED;
                showUnableToLaunch("AbstractLauncherTemplate_UnableToPerform_NotAFile",
                        enaf.getFile());
            }
            catch (ExceptionFileNotReadable efnr) {
                Trace.logError(TRACE_CONTEXT, "ERROR : Command file not readable", efnr);
                nStatus = LAUNCH_STATUS_ERROR_HANDLED;
                showUnableToLaunch("AbstractLauncherTemplate_UnableToPerform_FileNotReadable",
                        efnr.getFile());
            }
        }
        return nStatus;
    }

    /**
     * Method to determine the IP Address of Unit to connect to
     * 
     * @return LAUNCH_STATUS_SUCCESS if successful LAUNCH_STATUS_UNEXPECTED_ERROR serious error was
     *         encountered LAUNCH_STATUS_MISSING_UNIT_PROPERTIES the properties that contain the
     *         IP Address could not be properly extracted from the system
     */
    private int determineIpAddressPort() {
        try {

            if (!m_szUnitType.equals("Device")) {
                // only support devices for now
                Trace.logError(TRACE_CONTEXT,
                        "ERROR : Invalid Unit Type [" + m_szUnitType + "]");
                return LAUNCH_STATUS_UNEXPECTED_ERROR;
            }
            // The returned info is not used. The call still throws ExceptionNoValue or
            // ExceptionRequestFailed when the unit cannot be looked up, and the launch stops
            // there.
            ServersDb.getServerInfo(m_nUnitID);
            // The port and address are read from the store only while m_nPort is not positive.
            // Once a later launch on the same object has a port, the stored values are reused and
            // not read again.
            if (m_nPort <= 0) {
                m_nPort = ServerPropertiesDb.getIntegerValue(m_nUnitID,
                        m_CDPport,
                        m_defaultPortNumber);
                m_szIpAddress = ServerPropertiesDb.getStringValue(m_nUnitID, m_CDP_IP, null);
            }
        }

        catch (ExceptionNoValue env) {
            Trace.logError(TRACE_CONTEXT, "ERROR : Unable to get unit information", env);
            return LAUNCH_STATUS_UNEXPECTED_ERROR;
        }
        catch (ExceptionRequestFailed erf) {
            Trace.logError(TRACE_CONTEXT, "ERROR : Request Failed, unable to get properties", erf);
            return LAUNCH_STATUS_MISSING_UNIT_PROPERTIES;
        }
        if (m_szIpAddress == null)
            m_szIpAddress = "";
        return LAUNCH_STATUS_SUCCESS;
    }

    /**
     * Method to go out to the persistent store to retrieve the information needed to launch
     */
    private int getProperties() {
        int nStatus = LAUNCH_STATUS_SUCCESS;

        try {
            boolean bUseDefault;
            if (m_szUnitType.equals("Device")) {
                // A unit with no stored use-default flag falls back to the system-wide launch
                // options.
                bUseDefault = ServerPropertiesDb.getBooleanValue(m_nUnitID, m_CDPuseDefault, true);
            } else {
                // only support devices for now
                Trace.logError(TRACE_CONTEXT,
                        "ERROR : Invalid Unit Type [" + m_szUnitType + "]");
                return LAUNCH_STATUS_UNEXPECTED_ERROR;
            }

            // Get the Launch Properties
            if (bUseDefault) {
                nStatus = getSystemDefinedProperties();
            } else {
                nStatus = getUnitDefinedProperties();
            }
        }
        catch (ExceptionRequestFailed erf) {
            Trace.logError(TRACE_CONTEXT,
                    "ERROR : Request Failed, unable to find unit launch property - UseDefault",
                    erf);
            nStatus = LAUNCH_STATUS_MISSING_UNIT_PROPERTIES;
        }

        return nStatus;
    }

    private int getSystemDefinedProperties() {
        Trace.logInfo(TRACE_CONTEXT, "Entering getSystemDefinedProperties.");
        int nStatus = LAUNCH_STATUS_SUCCESS;

        try {

            m_szCmd = OptionsDb.getStringValue(m_CDPapplication, null);
            m_szArgs = OptionsDb.getStringValue(m_CDPapplicationArgs, null);
            m_bLaunchInCommandWindow = OptionsDb.getBooleanValue(m_CDPlaunchInWindow, false);

            // A missing application is an error, but missing arguments are allowed; null arguments
            // skip macro expansion entirely.
            if (m_szCmd == null) {
                Trace.logError(TRACE_CONTEXT,
                        "ERROR : Request Failed, unable to system option properties for launch");
                nStatus = LAUNCH_STATUS_MISSING_SYSTEM_PROPERTIES;
            }
        }
        catch (ExceptionRequestFailed e) {
            Trace.logError(TRACE_CONTEXT,
                    "ERROR : Request Failed, unable to system option properties for launch",
                    e);
            nStatus = LAUNCH_STATUS_MISSING_SYSTEM_PROPERTIES;
        }
        return nStatus;
    }

    private int getUnitDefinedProperties() {
        Trace.logInfo(TRACE_CONTEXT, "Entering getUnitDefinedProperties.");
        int nStatus = LAUNCH_STATUS_SUCCESS;
        // m_szCmd is reset before the lookup so that a value left from an earlier launch is never
        // reused when the request fails. The request can still set it to null, which is reported
        // as missing unit properties.
        m_szCmd = "";
        try {
            if (m_szUnitType.equals("Device")) {
                m_szCmd = ServerPropertiesDb.getStringValue(m_nUnitID, m_CDPapplication, null);
                m_szArgs = ServerPropertiesDb.getStringValue(m_nUnitID,
                        m_CDPapplicationArgs,
                        null);
                m_bLaunchInCommandWindow = ServerPropertiesDb.getBooleanValue(m_nUnitID,
                        m_CDPlaunchInWindow,
                        false);
            } else {
                // only support devices for now
                Trace.logError(TRACE_CONTEXT,
                        "ERROR : Invalid Unit Type [" + m_szUnitType + "]");
                throw new ExceptionRequestFailed();
            }
        }
        catch (ExceptionRequestFailed e) {
            Trace.logError(TRACE_CONTEXT,
                    "ERROR : Request Failed, unable to unit option properties for launch",
                    e);
            // A failure on unit-level properties is reported with the system-properties status
            // code, the same code getSystemDefinedProperties uses.
            nStatus = LAUNCH_STATUS_MISSING_SYSTEM_PROPERTIES;
        }
        if (m_szCmd == null) {
            Trace.logError(TRACE_CONTEXT,
                    "ERROR : No application configured in unit option properties for launch");
            nStatus = LAUNCH_STATUS_MISSING_UNIT_PROPERTIES;
        }
        return nStatus;
    }

    /**
     * Substitute values for Macros.
     */
    private int expandCommandLineMacros() {

        if (m_szArgs == null) {
            // nothing to substitute
            Trace.logInfo(TRACE_CONTEXT, "No launch Arguments, no substitution");
            return LAUNCH_STATUS_SUCCESS;
        }

        StringBuffer args = new StringBuffer(m_szArgs);
        UsernamePassword credentials = null;

        int nStatus = LAUNCH_STATUS_SUCCESS;

        // The login dialog is shown only when the arguments actually ask for the user name or
        // password, and only when no user name is cached. Otherwise the cached credentials are
        // used.
        if (args.indexOf(USERNAME_MACRO) >= 0 || args.indexOf(PASSWORD_MACRO) >= 0) {
            if (CachedCredentials.getUsername().length() <= 0) {

                credentials = new UsernamePassword();

                try {
                    JDialogLogin login = new JDialogLogin(m_fParent, res.getString("AbstractLauncherTemplate_UserLoginTitle"),
                            credentials);

                    login.setModal(true);
                    login.setVisible(true);
                    // On cancel or on a failed dialog the status stays non-success, so no
                    // substitution happens and launch reports the failure instead of running with
                    // blank credentials.
                    if (!login.wasOkPressed()) {
                        Trace.logInfo(TRACE_CONTEXT, "User cancelled login");
                        nStatus = LAUNCH_STATUS_USER_CANCELLED;
                    }
                }
                catch (ExceptionConstructorFailed ecf) {
                    nStatus = LAUNCH_STATUS_UNEXPECTED_ERROR;
                    Trace.logError(TRACE_CONTEXT,
                            "ERROR : Unable to prompt for User Credentials",
                            ecf);
                }
            } else {
                credentials = CachedCredentials.getCredentials();
            }
        }

        if (nStatus == LAUNCH_STATUS_SUCCESS) {

            // Arguments that need no credentials still get an empty pair here, so the substitution
            // loop below can always call credentials without a null check.
            if (credentials == null)
                credentials = new UsernamePassword("", "");
            Trace.logInfo(TRACE_CONTEXT, "Arg String before substitution [" + m_szArgs + "]");

            // Use the string buffer to do the replace
            int nIndex = 0;

            String szSub = null;
            while ((nIndex = args.indexOf(MACRO_INDICATOR, nIndex)) >= 0) {
                try {
                    // A '%' in the last position has no code letter after it; substring then
                    // throws and the scan stops, leaving that trailing '%' in the arguments as it
                    // is.
                    szSub = args.substring(nIndex, nIndex + MACRO_LENGTH);
                }
                catch (StringIndexOutOfBoundsException e) {
                    Trace.logInfo(TRACE_CONTEXT, "Index out of bounds % at end. Index["
                            + nIndex + "] length[" + args.length() + "]");
                    break;
                }
                Trace.logInfo(TRACE_CONTEXT, "Processing macro [" + szSub + "]");
                int nEndIndex = nIndex + MACRO_LENGTH;
                if (szSub.equals(IP_ADDRESS_MACRO)) {
                    // do the substitution
                    args = args.replace(nIndex, nEndIndex, m_szIpAddress);

                    nIndex = nIndex + m_szIpAddress.length();
                } else if (szSub.equals(PORT_NUMBER_MACRO)) {
                    String szPort = String.valueOf(m_nPort);
                    // do the substitution
                    args = args.replace(nIndex, nEndIndex, szPort);
                    nIndex = nIndex + szPort.length();
                } else if (szSub.equals(USERNAME_MACRO)) {
                    String username = credentials.getUsername();
                    if (username == null)
                        username = "";
                    // do the substitution
                    args = args.replace(nIndex, nEndIndex, username);
                    nIndex = nIndex + username.length();

                } else if (szSub.equals(PASSWORD_MACRO)) {
                    String password = credentials.getPassword();
                    if (password == null)
                        password = "";
                    // do the substitution
                    args = args.replace(nIndex, nEndIndex, password);
                    nIndex = nIndex + password.length();

                } else {
                    // An unknown code such as "%%" or "%x" is kept unchanged and skipped as a
                    // two-character unit, so for "%%" the second '%' is never read as the start of
                    // another macro.
                    nIndex = nIndex + szSub.length();
                }
            }

            // Store the substituted arguments
            m_szArgs = args.toString();

            Trace.logInfo(TRACE_CONTEXT, "Arg String substitution complete");
        }

        return nStatus;
    }

    private void showUnableToLaunch(String szMessageKey, java.io.File cmd) {
        Object args[] = null;
        Trace.logInfo(TRACE_CONTEXT, "Problem launching");
        if (szMessageKey == null)
            szMessageKey = "AbstractLauncherTemplate_UnableToLaunch";
        String szUnableToLaunch = res.getString(szMessageKey);
        // The action text comes from the resource key m_szContext + "_Action", so each subclass
        // must set m_szContext to a prefix that has such an entry. The message pattern gets the
        // action as {0} and, when a file is given, the command path as {1}.
        String szAction = res.getString(m_szContext + "_Action");

        if (cmd == null)
            args = new Object[] {
                szAction
            };
        else
            args = new Object[] {
                    szAction, cmd.getPath()
            };

        String ErrorMessage = MessageFormat.format(szUnableToLaunch, args);

        Message.show(m_fParent, ErrorMessage);
    }
}
