/*
 * Shows a preferences dialog for the thumbnail view with two integer fields: the seconds each
 * server is viewed and the seconds between servers. The constructor fills both fields from the
 * owning thumbnail frame. The OK handler parses and range-checks each field in turn and writes it
 * to an ApplianceSessionInfo built from the viewer before closing. After the dialog closes,
 * callers use wasOKPressed to learn whether the values were accepted, and the two getters to read
 * the entered numbers. Help opens a page whose key is looked up in a separate help resource
 * bundle.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.interfaces.InterfaceViewer;
import com.valtarex.lib.util.LaunchBrowserHelp;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.Patch;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class JDialogThumbnailOptions extends JDialogCentered
{
    /**
     * Trace category used by this dialog's info and error log calls.
     */
    final static private String TRACE_CONTEXT = "VideoViewerTrace";
    
    /**
     * Localized strings for labels, buttons, title and warnings, loaded once when the class is
     * initialized, so a missing bundle makes the class fail to load.
     */
    final static ResourceBundle RES = ResourceBundle.getBundle("com.valtarex.video.Res"); //$NON-NLS-1$

    JPanel panel1 = new JPanel();
    JPanel jPanelComponents = new JPanel();
    JPanel jPanelButtons = new JPanel();
    JLabel jLabelViewTimePerServer = new JLabel();
    JTextField jTextFieldViewTimePerServer = new JTextField();
    JLabel jLabelTimeBetweenServers = new JLabel();
    JTextField jTextFieldTimeBetweenServers = new JTextField();
    JLabel jLabelSeconds1 = new JLabel();
    JLabel jLabelSeconds2 = new JLabel();    
    JButton jButtonOK = new JButton();
    JButton jButtonCancel = new JButton();
    /**
     * Target for the saved settings; created in the constructor from the viewer and written only
     * by the OK handler.
     */
    ApplianceSessionInfo m_sessionInfo;
    /**
     * Set to true only after both fields pass their range checks in the OK handler; Cancel leaves
     * it false.
     */
    boolean m_bOKPressed = false;
    /**
     * Starts as the frame's value; after OK it holds the parsed number even if that number failed
     * the range check.
     */
    int m_nViewTimePerServer = 0;
    int m_nTimeBetweenServers = 0;
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    JButton jButtonHelp = new JButton();
    GridBagLayout gridBagLayout5 = new GridBagLayout();

    public JDialogThumbnailOptions(Frame frame, String title, boolean modal, InterfaceViewer viewer)
    {
        super(frame, title, modal);
        try
        {
            // pack sizes the dialog from the preferred sizes of the components laid out in jbInit,
            // so it must come after it; an exception there is only printed and construction
            // continues.
            jbInit();
            pack();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

        m_sessionInfo = new ApplianceSessionInfo(viewer);
        
        // The owner frame must be a JFrameThumbnail; its current values seed both text fields so
        // the dialog opens showing the active settings.
        m_nViewTimePerServer = ((JFrameThumbnail)frame).getViewTimePerServer();
        jTextFieldViewTimePerServer.setText(Integer.toString(m_nViewTimePerServer));
        
        m_nTimeBetweenServers = ((JFrameThumbnail)frame).getTimeBetweenServers();
        jTextFieldTimeBetweenServers.setText(Integer.toString(m_nTimeBetweenServers));
                
        // Focus starts in the first field so the user can type at once; Enter runs OK because it
        // is the root pane's default button.
        jTextFieldViewTimePerServer.requestFocus();
        
        this.getRootPane().setDefaultButton(jButtonOK);
        
        new Patch().fixNonResizableDlg(this); 
    }

    public JDialogThumbnailOptions()
    {
        this(null, "", false, null);
    }

    void jbInit() throws Exception
    {
        panel1.setLayout(gridBagLayout3);
        this.getContentPane().setLayout(gridBagLayout5);
        this.setResizable(false);
        jPanelComponents.setLayout(gridBagLayout4);
        jPanelButtons.setLayout(gridBagLayout2);
        jLabelViewTimePerServer.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelViewTimePerServer.setLabelFor(jTextFieldViewTimePerServer);
		// The server name from BrandNaming fills the {0} placeholder in the localized label; this
		// label requests it with true as the second argument, the second label with false.
		Object[] o = {new String(BrandNaming.getServerName(false, true))};
		String s = MessageFormat.format(RES.getString("IDS_Thumbnail_Preferences_View_Time_Per_Server"), o); //$NON-NLS-1$
		jLabelViewTimePerServer.setText(s);
        // Two columns fit the accepted ranges, which top out at 60 in either field.
        jTextFieldViewTimePerServer.setColumns(2);
        jTextFieldTimeBetweenServers.setColumns(2);        
        jLabelTimeBetweenServers.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelTimeBetweenServers.setLabelFor(jTextFieldTimeBetweenServers);
		Object[] o1 = {new String(BrandNaming.getServerName(false, false))};
		String s1 = MessageFormat.format(RES.getString("IDS_Thumbnail_Preferences_Time_Between_Servers"), o1); //$NON-NLS-1$
		jLabelTimeBetweenServers.setText(s1);
        jLabelSeconds1.setLabelFor(jTextFieldViewTimePerServer);
        jLabelSeconds1.setText(RES.getString("IDS_Seconds")); //$NON-NLS-1$
        jLabelSeconds2.setLabelFor(jTextFieldTimeBetweenServers);
        jLabelSeconds2.setText(RES.getString("IDS_Seconds")); //$NON-NLS-1$        
        jButtonOK.setText(RES.getString("IDS_OK")); //$NON-NLS-1$
        jButtonOK.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonOK_actionPerformed(e);
            }
        });
        jButtonCancel.setText(RES.getString("IDS_Cancel")); //$NON-NLS-1$
        jButtonCancel.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonCancel_actionPerformed(e);
            }
        });
        this.setTitle(RES.getString("IDS_Thumbnail_Preferences_Title")); //$NON-NLS-1$
        
        jButtonHelp.setText(RES.getString("IDS_Help")); //$NON-NLS-1$
        // The mnemonic is the first character of the localized string, so that string must not be
        // empty.
        jButtonHelp.setMnemonic(RES.getString("IDS_Help_Mnemonic").charAt(0)); //$NON-NLS-1$
        jButtonHelp.addActionListener(new java.awt.event.ActionListener()
        {
             public void actionPerformed(ActionEvent e)
             {
                 jButtonHelp_actionPerformed(e); 
             }
        });

        // panel1 fills the content pane; the components panel sits above the buttons panel, and
        // both stay at preferred size, anchored to the top.
        this.getContentPane().add(panel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                       ,GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));       
            panel1.add(jPanelComponents,    new GridBagConstraints(0, 0, 1, 1, .5, .5
                    ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            panel1.add(jPanelButtons,    new GridBagConstraints(0, 1, 1, 1, 0, 0
                    ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        
             // OK, Cancel and Help share one row; only Help's column has weight, so any extra
             // width goes there while Help stays anchored to its west side.
             jPanelButtons.add(jButtonOK, new GridBagConstraints(0, 0, 1, 1, 0, 0
                     ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(12, 12, 12, 12), 0, 0));
             jPanelButtons.add(jButtonCancel, new GridBagConstraints(1, 0, 1, 1, 0, 0
                     ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 6, 12, 6), 0, 0));                     
             jPanelButtons.add(jButtonHelp, new GridBagConstraints(2, 0, 1, 1, .5, 0
                        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 12, 12), 0, 0));
             
             // Two rows of label, field and "seconds" label; ipadx 10 widens each field beyond its
             // two columns, and the last column takes any extra width.
             jPanelComponents.add(jLabelViewTimePerServer, new GridBagConstraints(0, 0, 1, 1, 0, 0
                        ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(12, 12, 12, 0), 0, 0));
             jPanelComponents.add(jTextFieldViewTimePerServer, new GridBagConstraints(1, 0, 1, 1, 0, 0
                        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 12, 0), 10, 0));                     
             jPanelComponents.add(jLabelSeconds1, new GridBagConstraints(2, 0, 1, 1, .5, 0
                        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 4, 12, 11), 0, 0));
             jPanelComponents.add(jLabelTimeBetweenServers, new GridBagConstraints(0, 1, 1, 1, 0, 0
                     ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(12, 12, 12, 0), 0, 0));
             jPanelComponents.add(jTextFieldTimeBetweenServers, new GridBagConstraints(1, 1, 1, 1, 0, 0
                     ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 12, 0), 10, 0));                             
             jPanelComponents.add(jLabelSeconds2, new GridBagConstraints(2, 1, 1, 1, .5, 0
                     ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 4, 12, 11), 0, 0));             
    }

    /**
     * Validates and saves the view time first, then the time between servers; a failing field
     * shows its warning, takes focus and returns with the dialog still open. Because the first
     * value is written before the second is checked, a rejected second field leaves the new view
     * time already stored. Examples: "3" is below 5 and rejected; " 12 " trims to 12 and is saved;
     * "abc" or an empty field throws while parsing and gets the same warning as an out-of-range
     * number.
     */
    void jButtonOK_actionPerformed(ActionEvent e)
    {
        Trace.logInfo(TRACE_CONTEXT, "(JDialogThumbnailOptions jButtonOK_actionPerformed)"); //$NON-NLS-1$
        try         
        {
            m_nViewTimePerServer = getViewTimePerServer();
            // Accepts 5 to 60 inclusive; throwing sends out-of-range values to the same warning as
            // unparsable text.
            if (m_nViewTimePerServer < 5 || m_nViewTimePerServer > 60)
                throw new Exception();
        }
        catch(Exception ex)
        {
            Message.show(this, RES.getString("IDS_Thumbnail_Preferences_View_Time_Warning")); //$NON-NLS-1$
            jTextFieldViewTimePerServer.requestFocus();
            return;
        }
        try         
        {
            Trace.logInfo(TRACE_CONTEXT, "(JDialogThumbnailOptions jButtonOK_actionPerformed) setThumbnailViewTimePerServer"); //$NON-NLS-1$
            // A failed write is only logged; the handler carries on and can still close with OK
            // recorded.
            m_sessionInfo.setThumbnailViewTimePerServer(m_nViewTimePerServer);
        }
        catch(Exception ex)
        {
            Trace.logError(TRACE_CONTEXT, "Failed to write setThumbnailViewTimePerServer", ex); //$NON-NLS-1$
        }
        try         
        {
            m_nTimeBetweenServers = getTimeBetweenServers();
            // This field accepts 1 to 60 inclusive, so 0 is rejected and 1 is allowed.
            if (m_nTimeBetweenServers < 1 || m_nTimeBetweenServers > 60)
                throw new Exception();
        }
        catch(Exception ex)
        {
            Message.show(this, RES.getString("IDS_Thumbnail_Preferences_Time_Between_Servers_Warning")); //$NON-NLS-1$
            jTextFieldTimeBetweenServers.requestFocus();
            return;
        }
        try         
        {
            Trace.logInfo(TRACE_CONTEXT, "(JDialogThumbnailOptions jButtonOK_actionPerformed) setThumbnailTimeBetweenServers"); //$NON-NLS-1$
            m_sessionInfo.setThumbnailTimeBetweenServers(m_nTimeBetweenServers);
        }
        catch(Exception ex)
        {
            Trace.logError(TRACE_CONTEXT, "Failed to write setThumbnailTimeBetweenServers", ex); //$NON-NLS-1$
        }
        // Reached only when both values parsed and passed their ranges, whether or not the session
        // writes succeeded.
        m_bOKPressed = true;
        setVisible(false);
        dispose();
    }

    /**
     * Closes without touching the session info, leaving wasOKPressed false.
     */
    void jButtonCancel_actionPerformed(ActionEvent e)
    {
        setVisible(false);
        dispose();
    }

    public boolean wasOKPressed()
    {
        return m_bOKPressed;
    }

    /**
     * Parses the trimmed field text as a decimal int; empty or non-numeric text throws
     * NumberFormatException, which the OK handler turns into a warning and any other caller must
     * handle itself.
     */
    public int getViewTimePerServer()
    {
        String strValue = jTextFieldViewTimePerServer.getText().trim();
        int nValue = new Integer(strValue).intValue();
        return nValue;
    }
    
    /**
     * Parses the time-between-servers field the same way as getViewTimePerServer.
     */
    public int getTimeBetweenServers()
    {
        String strValue = jTextFieldTimeBetweenServers.getText().trim();
        int nValue = new Integer(strValue).intValue();
        return nValue;
    }    
    
    /**
     * Looks up the help page key in the help bundle and opens that page in a browser; if the
     * bundle cannot be loaded, the failure is logged and no page is shown.
     */
    void jButtonHelp_actionPerformed( ActionEvent e )
    {
    	ResourceBundle res = null;
    	final String RES_CLSVER_HELP = "com.valtarex.video.Help"; //$NON-NLS-1$
    	
    	try {
    		Trace.logInfo("Help", "Loading Help.properties resource bundle"); //$NON-NLS-1$ //$NON-NLS-2$
			res = ResourceBundle.getBundle( RES_CLSVER_HELP );
			Trace.logInfo("Help", "Successfully loaoded Help.properties"); //$NON-NLS-1$ //$NON-NLS-2$
		} catch( Exception ee ) {
			Trace.logError("Help", "FAILED TO LOAD " + RES_CLSVER_HELP); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		if (res != null)
			LaunchBrowserHelp.showPage(res.getString( "IDH_SCAN_PREFERENCES" ) );    	
    }

}
