/*
 * Asks the local user whether to accept another user's request to share the session, with a
 * countdown that ends the request after m_nTimeout seconds. Calling setVisible(true) starts a
 * background thread that decrements the counter once a second and refreshes the timeout label.
 * Unless OK was clicked first, that thread hides the dialog when the count reaches zero. After
 * Yes, No or the timeout has hidden the dialog, the caller reads getShareResponse, which turns
 * m_bOkClicked, m_bTimedOut and the passive-share checkbox into one of the four SHARE_RESPONSE
 * codes. The username decides whether the passive checkbox appears, and the help URL decides
 * whether the Help button appears.
 */
package com.valtarex.video;

import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

public class JDialogShareResponse extends JDialogCentered
{
    public static final String CNAME = "JDialogShareResponse";

    static ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res");

    /**
     * Codes returned by getShareResponse: FULL and VIEW_ONLY need m_bOkClicked, TIMEOUT needs
     * m_bTimedOut, and DENIED covers every other state.
     */
    public static final int SHARE_RESPONSE_TIMEOUT	= 0;
    public static final int SHARE_RESPONSE_DENIED	= 1;
    public static final int SHARE_RESPONSE_FULL		= 2;
    public static final int SHARE_RESPONSE_VIEW_ONLY = 3;

    JPanel panel1 = new JPanel();
    JPanel jPanelUser = new JPanel();
    JPanel jPanelButtons = new JPanel();
    JLabel jLabelShareRequest1 = new JLabel();
    JLabel jLabelShareRequest2 = new JLabel();
    JButton jButtonOK = new JButton();
    JButton jButtonCancel = new JButton();
    JButton jButtonHelp = new JButton();
    ButtonGroup buttonGroupUser = new ButtonGroup();
    JLabel jLabelTimeoutNotice = new JLabel();
    JCheckBox jCheckBoxPassiveShare = new JCheckBox();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    GridBagLayout gridBagLayout4 = new GridBagLayout();

    int m_nId = 0;
    /**
     * Seconds left before the request times out. The setVisible thread counts it down in place, so
     * once the dialog is shown it no longer holds the starting value.
     */
    int m_nTimeout = 30;
    /**
     * Set only by the countdown thread when the count reaches zero.
     */
    boolean m_bTimedOut = false;
    /**
     * Set by OK and read both by the countdown loop and by getShareResponse.
     */
    boolean m_bOkClicked = false;
    /**
     * An empty name hides the passive-share checkbox, so OK can then only yield
     * SHARE_RESPONSE_FULL.
     */
    String m_szUsername = "";
    ApplianceSession m_applianceSession;
    String m_szHelpURL;

    /**
     * Leaves m_nTimeout at 30 and the username empty, so this form never shows the passive-share
     * checkbox.
     */
    public JDialogShareResponse(Frame frame, ApplianceSession applianceSession, String szHelpURL)
    {
        super(frame, "", false);

        m_applianceSession = applianceSession;
        m_szHelpURL = szHelpURL;
        try
        {
            jbInit();
            pack();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        getRootPane().setDefaultButton(jButtonOK);
    }

    public JDialogShareResponse(Frame frame, ApplianceSession applianceSession, int nId, int nTimeout, String szUsername, String szHelpURL)
    {
        super(frame, "", false);

        m_applianceSession = applianceSession;
        m_nId = nId;
        m_nTimeout = nTimeout;
        m_szUsername = szUsername;
        m_szHelpURL = szHelpURL;
        try
        {
            jbInit();
            pack();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        getRootPane().setDefaultButton(jButtonOK);
    }

    public JDialogShareResponse() { this(null, null, null); }

    private void jbInit() throws Exception
    {
        getContentPane().setLayout(gridBagLayout4);
        panel1.setLayout(gridBagLayout3);
        jPanelUser.setLayout(gridBagLayout2);
        jPanelButtons.setLayout(gridBagLayout1);
        // The window's close control does nothing, so the dialog ends only through Yes, No or the
        // timeout.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setResizable(false);

        this.setTitle(RES.getString("JDialogShareResponse_Share_Request_Title"));

        // m_szUsername must be non-null here, because length() is called on it directly.
        if(m_szUsername.length() > 0)
        {
			Object[] arguments = new Object[]
			{
				m_szUsername
			};

            String szLabelText = MessageFormat.format(
                RES.getString("JDialogShareResponse_User_Wants_To_Share_With_Username"), arguments);

            jLabelShareRequest1.setText(szLabelText);
            jCheckBoxPassiveShare.setText(RES.getString("JDialogShareResponse_Share_Passive"));
            jCheckBoxPassiveShare.setVisible(true);
        }
        else
        {
            jLabelShareRequest1.setText(RES.getString("JDialogShareResponse_User_Wants_To_Share1"));
            jCheckBoxPassiveShare.setVisible(false);
        }

        jLabelShareRequest2.setText(RES.getString("JDialogShareResponse_User_Wants_To_Share2"));
        jLabelTimeoutNotice.setHorizontalAlignment(SwingConstants.CENTER);
		// The starting count is shown before any thread runs. For example, 30 stays on the label
		// until the first tick replaces it with 29.
		Object[] args = new Object[]
		{
			"" + m_nTimeout
		};
        String szTimeoutString = MessageFormat.format(RES.getString("JDialogShareResponse_Request_Will_Timeout"), args);
        jLabelTimeoutNotice.setText(szTimeoutString);

        jButtonOK.setText(RES.getString("JDialogShareResponse_Yes"));
        jButtonOK.addActionListener(new java.awt.event.ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            jButtonOK_actionPerformed(e);
          }
        });
        jButtonCancel.setText(RES.getString("JDialogShareResponse_No"));
        jButtonCancel.addActionListener(new java.awt.event.ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            jButtonCancel_actionPerformed(e);
          }
        });

        // Help is wired here and added to the button panel further down only for a non-empty URL,
        // so without one the button never appears.
        if(m_szHelpURL != null && m_szHelpURL.length() > 0)
        {
            jButtonHelp.setText(RES.getString("JDialogShareResponse_Help"));
            jButtonHelp.addActionListener(new java.awt.event.ActionListener()
            {
              public void actionPerformed(ActionEvent e)
              {
                jButtonHelp_actionPerformed(e);
              }
            });
        }

        getContentPane().add(panel1);

        jPanelUser.add(jLabelShareRequest1, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanelUser.add(jLabelShareRequest2, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 0, 0));
        jPanelUser.add(jLabelTimeoutNotice, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 0, 0));
        jPanelUser.add(jCheckBoxPassiveShare, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 0, 0));

        jPanelButtons.add(jButtonOK, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanelButtons.add(jButtonCancel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        if(m_szHelpURL != null && m_szHelpURL.length() > 0)
        {
            jPanelButtons.add(jButtonHelp, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        }

        panel1.add(jPanelUser, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 20, 0, 10), 0, 0));
        panel1.add(jPanelButtons, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(17, 0, 32, 0), 0, 0));
    }

    public boolean wasOkClicked()
    {
        return m_bOkClicked;
    }

    /**
     * Every call with true starts a new countdown thread and then lets the base class show the
     * dialog. Calls with false go straight to the base class, which is how the thread itself hides
     * the dialog.
     */
    public void setVisible(boolean bVisible)
    {
        if(bVisible == true)
        {
            Thread thread = new Thread(new Runnable()
            {
                public void run()
                {
                    // The pre-decrement means each pass shows one less than before. Starting at
                    // 30, the label shows 29, 28 and so on down to 0, with a one-second sleep
                    // after each, so the request lasts about 30 seconds. A starting value of 0 or
                    // less skips the loop and times out at once.
                    while(m_bOkClicked == false && m_nTimeout > 0)
                    {
						Object[] arg = new Object[]
						{
							"" + --m_nTimeout
						};
                        String szTimeoutString = MessageFormat.format(RES.getString("JDialogShareResponse_Request_Will_Timeout"), arg);
                        jLabelTimeoutNotice.setText(szTimeoutString);
                        try
                        {
                            // An interruption is ignored, and the loop simply goes on to the next
                            // tick.
                            Thread.sleep(1000);	// 1 second
                        }
                        catch(InterruptedException ie)
                        {
                        }
                    }

                    if(m_nTimeout <= 0)
                    {
                        // if the ok button was clicked the dialog may of already been closed
                        m_bTimedOut = true;
                        setVisible(false);
                    }
                }
            });
            thread.start();
        }
        super.setVisible(bVisible);
    }

    void jButtonOK_actionPerformed(ActionEvent e)
    {
        // tells the run method to terminate
        m_bOkClicked = true;
        setVisible(false);
        dispose();
    }

    void jButtonCancel_actionPerformed(ActionEvent e)
    {
        setVisible(false);
        dispose();
    }

    void jButtonHelp_actionPerformed(ActionEvent e)
    {
        Help.launchHelp(m_szHelpURL,"IDH_SHARE_RESPONSE");
    }

    /**
     * Reads the flags as they stand when called. Before any button is pressed or the timeout ends,
     * it returns SHARE_RESPONSE_DENIED.
     */
    public int getShareResponse()
    {
        int nResponse = SHARE_RESPONSE_DENIED; // defaults to denied

        if(m_bOkClicked)
        {
            // When no username was given the checkbox is hidden and so stays unselected, which
            // makes OK give FULL.
            if(jCheckBoxPassiveShare.isSelected())
            {
                nResponse = SHARE_RESPONSE_VIEW_ONLY;
            }
            else
            {
                nResponse = SHARE_RESPONSE_FULL;
            }
        }
        else if(m_bTimedOut)
        {
            // A timeout counts only when OK was not clicked. No sets neither flag, so it falls
            // back to DENIED.
            nResponse = SHARE_RESPONSE_TIMEOUT;
        }

        return nResponse;
    }

    /**
     * Shows the dialog on its own with a 30 second count. The session is null, which jbInit never
     * uses in this class. A username makes the passive checkbox appear, and a help URL makes Help
     * appear.
     */
    public static void main(String[] args)
    {
        try
        {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch (Exception e)
        {
            // If the system look and feel cannot be set, no dialog is shown.
            return;
        }
        JDialogShareResponse dlg = new JDialogShareResponse(null, null, 1, 30, "User A", "help");
        dlg.setVisible(true);
    }
}
