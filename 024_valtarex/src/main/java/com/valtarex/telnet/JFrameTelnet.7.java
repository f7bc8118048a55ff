package com.valtarex.telnet;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;
import com.valtarex.lib.interfaces.InterfaceWindowManager;
import com.valtarex.lib.util.LaunchBrowserHelp;
import com.valtarex.lib.util.Message;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.util.ResourceBundle;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/*****************************************************************************
 * JFrameTelnet
 * Creates a GUI to emulate Telnet sessions.
 *****************************************************************************
 */
public class JFrameTelnet extends JFrame
    implements InterfaceWindowManager
{
    /** The resource bundle with bundle name: com.valtarex.telnet.Res */
    static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.telnet.Res");
    
    private  ThreadTelnet m_threadTelnet = null; 
    public  VideoTerminal videoTerminal1 = null;
    private  ThreadConnectionMonitor    m_threadConnectionMonitor = null;
    
    static final Object LOCK = new Object();
    
    // this will be set to TRUE if a process gets spawned from the command line
    protected static boolean m_bStartedFromCommandLine = false;
    private boolean m_bFrameClosed = false;
    private boolean m_bConnectedSuccessfully = false;
    private boolean m_bConnectionLost = false;
    String m_szNodeID = "";
    InterfaceTelnetOptions m_ito = null;
    /**
     * Modes 0 and 3 hide help buttons in the dialogs, and mode 3 also sends disconnect events on
     * close.
     */
    static int m_nOperatingMode = -1; // operating mode of application, initially set to an invalid value
    
    public static String LOG_FILENAME_PREFIX = "scvTelnet";
    
    public JPropertySheetPageSessionPropertiesTerminal m_PageSessionPropertiesTerminal; 
    public TelnetSessionPropertiesLogging m_tspLogging = null;
    public TelnetSessionPropertiesLogin m_tspLogin = null;
    
    public boolean m_bDLogging = false;
    public String m_szLogDirectory = "";  
    public boolean m_bPauseLogging = false;
    public File m_fLog = new File("default.log");
    public FileWriter m_fw;	      
    
    public JToolBar JToolBar = new JToolBar();
    public JToggleButton JToggleButtonHistory = new JToggleButton();
    public JButton JButtonGotoBeginning = new JButton();
    public JButton JButtonPreviousPage = new JButton();
    public JButton JButtonNextPage = new JButton();
    public JButton JButtonGotoEnd = new JButton();
    public JPanel JPanelLogging = new JPanel();
    public JLabel JLabelLogging = new JLabel();
    public JMenuBar JMenuBar = new JMenuBar();
    public JCheckBoxMenuItem JCheckBoxMenuItemHistory = new JCheckBoxMenuItem();
    public JMenuItem JMenuItemBeginning = new JMenuItem();
    public JMenuItem JMenuItemPreviousPage = new JMenuItem();
    public JMenuItem JMenuItemNextPage = new JMenuItem();
    public JMenuItem JMenuItemEnd = new JMenuItem();
    public JMenuItem JMenuItemStartStopLogging = new JMenuItem();
    public JMenuItem JMenuItemPauseResumeLogging = new JMenuItem();
    // cached Class objects for the reflective lookup of the About dialog constructor
    static Class class$java$lang$String;
    static Class class$java$awt$Frame;

    public static class AllFilesFilter extends FileFilter {
    	
    	public AllFilesFilter(JFrameTelnet parent) {
    		super();
    	}
    	
    	// accept all files
        public boolean accept(File f) {
            if (f.isDirectory()) {
                return true;
            }
        	return true;            
        } //accept()

        //The description of this filter
        public String getDescription() {
            return res.getString("IDS_All_Files");
        }
    }    
    
    public static class LogFilter extends FileFilter {
    	
    	public LogFilter(JFrameTelnet parent) {
    		super();
    	}
    	
    	// Accept all dirs and all .log files.
        public boolean accept(File f) {
            if (f.isDirectory()) {
                return true;
            }

            String extension = null;
            String s = f.getName();
            int i = s.lastIndexOf('.');

            // A name with no dot or a leading dot only, such as ".log", has no extension and is
            // rejected.
            if (i <= 0) { // no extension, filter it out 
            	return false;
            }
            
            // A trailing dot, as in "name.", leaves extension null and the file is rejected.
            if (i > 0 &&  i < s.length() - 1) {
                extension = s.substring(i+1).toLowerCase();
            }

            if (extension != null && extension.compareTo("log")==0) {
            	return true;
            }
            
            return false;
        }

        //The description of this filter
        public String getDescription() {
            return ".log";
        }
    }
    
    /**
     * Keeps the history toggle in the menu and tool bar in step with the enabled state of all
     * eight navigation controls.
     */
    public void enableHistoryItems(boolean enabled) {
	    JCheckBoxMenuItemHistory.setSelected(enabled);
	    JToggleButtonHistory.setSelected(enabled);
	    JButtonGotoBeginning.setEnabled(enabled);
	    JButtonPreviousPage.setEnabled(enabled);
	    JButtonNextPage.setEnabled(enabled);
	    JButtonGotoEnd.setEnabled(enabled);
	    JMenuItemBeginning.setEnabled(enabled);
	    JMenuItemPreviousPage.setEnabled(enabled);
	    JMenuItemNextPage.setEnabled(enabled);
	    JMenuItemEnd.setEnabled(enabled);
    	
    }
    
    // history navigation codes: 1 = beginning, 2 = previous page, 4 = next page, 6 = end
    void JButtonGotoBeginning_actionPerformed(ActionEvent e) {
        videoTerminal1.navigateHistory(1);
        videoTerminal1.requestFocus();
    }

    void JButtonPreviousPage_actionPerformed(ActionEvent e) {
        videoTerminal1.navigateHistory(2);
        videoTerminal1.requestFocus();
    }

    void JButtonNextPage_actionPerformed(ActionEvent e) {
        videoTerminal1.navigateHistory(4);
        videoTerminal1.requestFocus();
    }

    void JButtonGotoEnd_actionPerformed(ActionEvent e) {
        videoTerminal1.navigateHistory(6);
        videoTerminal1.requestFocus();
    }

    void JMenuItemBeginning_actionPerformed(ActionEvent e) {
        videoTerminal1.navigateHistory(1);
        videoTerminal1.requestFocus();
    }

    void JMenuItemPreviousPage_actionPerformed(ActionEvent e) {
        videoTerminal1.navigateHistory(2);
        videoTerminal1.requestFocus();
    }

    void JMenuItemNextPage_actionPerformed(ActionEvent e) {
        videoTerminal1.navigateHistory(4);
        videoTerminal1.requestFocus();
    }

    void JMenuItemEnd_actionPerformed(ActionEvent e) {
        videoTerminal1.navigateHistory(6);    	
        videoTerminal1.requestFocus();    
    }

    void JMenuItemHelpAbout_actionPerformed(ActionEvent e) {
    	try {
    		final Class clazz = Class.forName("com.valtarex.telnet.JDialogAbout");
    		
            // The About dialog is built by reflection with a (Frame, String, boolean) constructor,
            // so this class has no compile-time dependency on it; any failure is only logged.
            final Object about = clazz.getConstructor(new Class[] {class$java$awt$Frame == null ? (class$java$awt$Frame=class$("java.awt.Frame")) : class$java$awt$Frame, class$java$lang$String == null ? (class$java$lang$String=class$("java.lang.String")) : class$java$lang$String, boolean.class}).newInstance(new Object[] {this, getProductName(), new Boolean(true)});
            
            clazz.getMethod("setVisible", new Class[] {boolean.class}).invoke(about, new Object[] {new Boolean(true)});
    	} catch (Exception e2) {
    		Trace.logError("JFrameTelnet.JMenuItemHelpAbout_actionPerformed()", new StringBuffer().append("failed to instantiate ").append(e2.getMessage()).toString());
    	}
    }

    void JFrameTelnet_windowOpened(WindowEvent e) {
        videoTerminal1.requestFocus();
    }

    void JFrameTelnet_windowClosing(WindowEvent e) {
        // The prompt appears only when the options ask for it and the frame is still enabled; a
        // disabled frame means the close was already confirmed.
        if ((videoTerminal1.getTelnetOptions() != null) && 
                videoTerminal1.getTelnetOptions().getPromptOnExit()) {
            if (isEnabled()) {
                if (!promptUserToExit())
                    return;
            }
        }
        closeFrame();
    }

    void JMenuItemPreferences_actionPerformed(ActionEvent e) {
        JDialogPropertySheet jpsDlg = null;
        // do not show help button in preferences window in operating modes 3 and 0
         boolean doShowHelpButton = true;
        
        if (m_nOperatingMode == 3 ||
        	m_nOperatingMode == 0) {
        	doShowHelpButton = false;
        }
        
        try {
            jpsDlg = new JDialogPropertySheet(this, res.getString("IDS_Preferences"));
        } catch (Exception be) {
            Trace.logError("JFrameTelnet.JMenuItemPreferences_actionPerformed()", "failed to create Preferences Property Sheet");
            return;
        }
        
        // Here the button is hidden before pages are added and before onInit.
        if (doShowHelpButton == false) {
        	hideHelpButton(jpsDlg);
        }

        try {
            jpsDlg.addPage(new JPropertySheetPagePreferencesGeneral(this, jpsDlg, videoTerminal1, m_ito));
        } catch (Exception be) {
            Trace.logError("JFrameTelnet.JMenuItemPreferences_actionPerformed", "failed to add General Property Sheet");
            return;
        }


        if (jpsDlg.onInit()) {
            jpsDlg.pack();
            jpsDlg.setLocationRelativeTo(this);
            jpsDlg.setVisible(true);
        }
        else {
            Trace.logError("JFrameTelnet", "JPropertySheet initialization failed");
        }
        videoTerminal1.requestFocus();
	}
	
	/**
	 * Resets logging state and the menu text; the writer is flushed and closed but the reference
	 * is kept, so closeFrame may close it again.
	 */
	void closeLog(boolean closeLogPanel)
	{
		
		m_bDLogging = false;
		m_bPauseLogging = false;	
        if (m_fw != null) {
            try {
                m_fw.flush();
                m_fw.close();                      
            }
            catch (Exception e) {
                Trace.logError("JFrameTelnet", "*** Exception processing in JMenuItemStartStopLogging_actionPerformed.");
                Trace.logError("JFrameTelnet", e.getMessage());
            }
        }
        JMenuItemStartStopLogging.setText(res.getString("IDS_Start"));
        JMenuItemPauseResumeLogging.setText(res.getString("IDS-Pause"));
        JLabelLogging.setText(res.getString("IDS_Logging"));
        if(closeLogPanel)
        {
        	JPanelLogging.setVisible(false);
	        JLabelLogging.setVisible(false);
        	
        }
        JMenuItemPauseResumeLogging.setVisible(false);
   	}	
	
	void JMenuItemStartStopLogging_actionPerformed(ActionEvent e) {
		if (m_bDLogging == false) {
			// Logging has not started - do initialization and begin logging
			try {
				m_szLogDirectory = m_tspLogging.getLogFileDirectory();
				// Note: m_szLogDirectory could be empty if the config file 
				// it was read from did not have a <Logging> section 
				if (m_szLogDirectory.length() == 0) {
					createDefaultLogDirectory();
				}

				final JFileChooser fc = new JFileChooser(m_szLogDirectory);
				fc.setFileHidingEnabled(true);
				fc.addChoosableFileFilter(new AllFilesFilter(this));
				fc.addChoosableFileFilter(new LogFilter(this));
				// The suggested name is the prefix plus a date string, for example scvTelnet plus
				// the date plus ".log", in the log directory.
				fc.setSelectedFile(new File(m_szLogDirectory
						+ System.getProperty("file.separator")
						+ LOG_FILENAME_PREFIX + getDateString() + ".log"));
				// Only the two filters added above are offered, with the "All Files" one standing
				// in for Swing's built-in filter.
				fc.setAcceptAllFileFilterUsed(false);

				int returnVal = fc.showDialog(this, res.getString("IDS_Log"));
				if (returnVal != JFileChooser.APPROVE_OPTION) {
					return;
				}

				m_fLog = fc.getSelectedFile();
				String filename = m_fLog.getName();
				String pathAndFilename = m_fLog.getPath();
				// A name with no dot gets ".log" appended; any name that already has a dot, such
				// as "a.txt", is kept as typed.
				if (filename.lastIndexOf('.') < 0) {
					m_fLog = new File(pathAndFilename + ".log");
				}

				// FileWriter truncates an existing file, so choosing an existing log overwrites
				// it.
				m_fw = new FileWriter(m_fLog);

				// The flag is set only once the writer is open; on any failure logging stays off
				// and the menus are unchanged.
				m_bDLogging = true;
			} catch (Exception e4) { 
				Message.show(this, res.getString("IDS_Error_Unable_to1"));
				Trace.logError("JFrameTelnet", "*** Exception processing in JMenuItemStartStopLogging_actionPerformed.");
				Trace.logError("JFrameTelnet", e4.getMessage());
				return;
			}
			JMenuItemStartStopLogging.setText(res.getString("IDS_Stop"));
			JPanelLogging.setVisible(true);
			JLabelLogging.setVisible(true);	        
			JMenuItemPauseResumeLogging.setVisible(true);
		}
		else {
			// Logging has started - reset everything
			final boolean closeLogPanel = true; 
			closeLog(closeLogPanel);
		}
	}	
	
	void JMenuItemPauseResumeLogging_actionPerformed(ActionEvent e) {
		if (m_bPauseLogging == true) {
			// Logging is Paused - Resume Logging
			m_bPauseLogging = false;
			JMenuItemPauseResumeLogging.setText(res.getString("IDS_Pause"));
			JPanelLogging.setVisible(true);
			JLabelLogging.setText(res.getString("IDS_Logging"));			
		} else {
			// Logging is not Paused - Pause the Logging
			m_bPauseLogging = true;
			
			JMenuItemPauseResumeLogging.setText(res.getString("IDS_Resume"));
			JPanelLogging.setVisible(true);
			JLabelLogging.setText(res.getString("IDS_Logging_Paused"));
			// When logging is paused, flush the data to the file so that 
			// up to this point it will be on the disk.
			try {
				// Pausing flushes so the file holds all data logged up to the pause.
				m_fw.flush();
			}
			catch (Exception e2) {
				Trace.logError("JFrameTelnet", "*** Exception processing in JMenuItemPauseResumeLogging_actionPerformed.");
				Trace.logError("JFrameTelnet", e2.getMessage());
		    }
		}
	}
    
    void JMenuItemSessionProperties_actionPerformed(ActionEvent e) {
    	doActionSessionProperties();
    }

    void JButtonSessionProperties_actionPerformed(ActionEvent e) {
    	doActionSessionProperties();
    }
    private void doActionSessionProperties() {
        JDialogPropertySheet jpsDlg = null;

        // do not show help button in session properties window in operating modes 3 and 0
         boolean doShowHelpButton = true;
        
        if (m_nOperatingMode == 3 ||
        	m_nOperatingMode == 0) {
        	doShowHelpButton = false;
        }
        
        try {
            jpsDlg = new JDialogPropertySheet(this, res.getString("IDS_Session_Properties"));
        } catch (Exception be) {
            Trace.logError("JFrameTelnet.JMenuItemPreferences_actionPerformed", "failed to create Session Properties Sheet");
            return;
        }

        try {        
            m_PageSessionPropertiesTerminal = new JPropertySheetPageSessionPropertiesTerminal(this, jpsDlg, 
            		videoTerminal1, m_szNodeID, m_ito);
            jpsDlg.addPage(m_PageSessionPropertiesTerminal);            	               
        } catch (Exception be) {
            Trace.logError("JFrameTelnet.JMenuItemPreferences_actionPerformed", "failed to add Session Property Sheet");
            return;
        }

        try {
            jpsDlg.addPage(new JPropertySheetPageSessionPropertiesLoginScripts(this, jpsDlg, videoTerminal1, m_szNodeID, m_ito));
        } catch (Exception be) {
            Trace.logError("JFrameTelnet.JMenuItemPreferences_actionPerformed", "failed to add Login Scripts Property Sheet");
            return;
        }

        try {
            jpsDlg.addPage(new JPropertySheetPageSessionPropertiesLogging(this, jpsDlg, videoTerminal1, m_szNodeID, m_ito));
        } catch (Exception be) {
            Trace.logError("JFrameTelnet.JMenuItemPreferences_actionPerformed", "failed to add Logging Session Properties Sheet");
            return;
        }        

        if (jpsDlg.onInit()) {
        	// The help button is hidden only after onInit, since hiding depends on the button
        	// panel being in place.
        	if (doShowHelpButton == false) {
        		hideHelpButton(jpsDlg);
        	}
        	
            jpsDlg.pack();
            jpsDlg.setLocationRelativeTo(this);
            jpsDlg.setVisible(true);
        }
        else {
            Trace.logError("JFrameTelnet", "JPropertySheet initialization failed");
        }
        videoTerminal1.requestFocus();
    }
    
    // hides the fourth button of the dialog's button panel (the help button)
    void hideHelpButton(JDialogPropertySheet jpsDlg) {
        Component[] jdlgChildren = jpsDlg.getContentPane().getComponents();
        if (jdlgChildren[1] instanceof JPanel) {
            JPanel jpButtonPanel = (JPanel)jdlgChildren[1];
            Component[] buttonChildren  = jpButtonPanel.getComponents();
            JButton jbHelp = (JButton)buttonChildren[3];
            jbHelp.setVisible(false);
        }
    	
    }

    void JMenuItemHelpTopics_actionPerformed(ActionEvent e) {
    	doActionLaunchHelp();
        videoTerminal1.requestFocus();
    }
    
    void JButtonHelp_actionPerformed(ActionEvent e) {
    	doActionLaunchHelp();
        videoTerminal1.requestFocus();
    }
    
    private void doActionLaunchHelp() {
         ResourceBundle helpProps = null;
         
         try {
         	Trace.logInfo("Help", "Loading Help.properties resource bundle");
             // If the bundle fails to load, helpProps stays null and the following getString call
             // throws.
             helpProps = ResourceBundle.getBundle("com.valtarex.telnet.Help");
         	Trace.logInfo("Help", "Successfully loaded Help.properties");
         } catch (Exception e1) {
         	Trace.logError("Help", "FAILED TO LOAD com.valtarex.telnet.Help");
         }	
                 	         
         // use LaunchBrowserHelp utility function to launch the browser
         // and view the Help page                
         LaunchBrowserHelp.showPage( helpProps.getString("IDH_MENU_CONTENTS_AND_INDEX"));                                    	
    }
    
    void JMenuItemExit_actionPerformed(ActionEvent e) {
        // if user has preferences set to prompt on exit, prompt....
        if ( videoTerminal1.getTelnetOptions().getPromptOnExit() ) {
            if (!promptUserToExit())
                return;
        }

        fireWindowClosingEvent();
    }
    

    private boolean promptUserToExit() {
        if (JOptionPane.showConfirmDialog(this, 
                                          res.getString("IDS_Are_you_sure_you_want_to_exit"), 
                                          getProductName(), 
                                          JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return false;
        }
        
        return true;
    }
    
    /**
     * Closes the frame by stopping the Telnet and Connection Monitor
     * threads; exits the process if started from the command line.
     */
    private void closeFrame() {
        Trace.logInfo("JFrameTelnet.closeFrame", "closeFrame");
        // A repeated close is only traced, not stopped: the shutdown thread runs again, and each
        // step tolerates null threads and a closed writer.
        if(m_bFrameClosed)
        {
        	Trace.logInfo("JFrameTelnet.closeFrame", "ALREADY CLOSED!");        	
        }
        m_bFrameClosed = true;
        // Close everything on a background thread rather than
        // on the AWT/Swing dispatcher thread.
        
        Thread thread = new Thread(new Runnable() {
        	public void run() {
		        if (isVisible()) {
		            setVisible(false);
		        }
		
		        videoTerminal1.shutdown();
		                        
		        // Stop the Telnet Thread
		        Trace.logInfo("JFrameTelnet.closeFrame", "Waiting for Telnet Thread...");
		        // Holding LOCK while stopping and clearing m_threadTelnet keeps other code that
		        // synchronizes on LOCK from seeing a half-stopped thread; the reference is nulled
		        // even if the stop throws.
		        synchronized (LOCK) {
		            Trace.logInfo("JFrameTelnet.closeFrame", "Is there a Telnet Thread?");
		            if (m_threadTelnet != null) {
		                try {
		                    Trace.logInfo("JFrameTelnet.closeFrame", "Yes, so stop Telnet Thread");
		                    m_threadTelnet.stopThreadAndWait(8000);
		                }
		                catch (Exception e) {
		                    // do nothing
		                }
		                m_threadTelnet = null;
		            } else {
		            	Trace.logInfo("JFrameTelnet.closeFrame", "No Telnet Thread");
		            }
		        }
		                        
		        // Stop the Connection Monitoring Thread.
		        if (m_threadConnectionMonitor != null) {
		            try {
		                Trace.logInfo("JFrameTelnet.closeFrame", "Waiting for Telnet Connection Monitor Thread to stop...");
		                m_threadConnectionMonitor.stopThreadAndWait(8000);
		                
		                // Wake up any threads waiting on this frame.
		                synchronized (JFrameTelnet.this) {
		                    try {
		                        JFrameTelnet.this.notifyAll();
		                    }
		                    catch (Exception e) {
		                    }
		                }
		                
		            }
		            catch (Exception e) { }
		            m_threadConnectionMonitor = null;
		        } else {
		        	Trace.logInfo("JFrameTelnet.closeFrame", "No Telnet Connection Monitor Thread");
		        }
		
		        // Disconnect events are sent only in operating mode 3 and only after a successful
		        // connection; a lost connection is reported as abnormal, anything else as normal.
		        if (    (m_nOperatingMode == 3) &&
		                (m_bConnectedSuccessfully == true) ) {
		            if (m_bConnectionLost == true) {
		                sendDisconnectedAbnormallyEvent();
		            }
		            else {
		                sendDisconnectedNormallyEvent();
		            }
		        }
		                
		        Trace.logInfo("JFrameTelnet.closeFrame", "disposing");
		        // The log writer is flushed and closed after dispose, so output from the shutdown
		        // of the terminal and threads can still reach the file.
		        dispose();
		
		        if (m_fw != null) {
		            try {
		                m_fw.flush();
		                m_fw.close();                      
		            }
		            catch (Exception e) {
		                Trace.logError("JFrameTelnet", "*** Exception processing in closeFrame method.");
		                Trace.logError("JFrameTelnet", e.getMessage());
		            }
		        }
		        
		        // Only a process spawned from the command line exits here; when hosted by another
		        // program the frame just disposes and the host keeps running.
		        if (m_bStartedFromCommandLine == true) {
		            System.exit(0);     
		        }        	        
        	}
        });

        // The default login timer is stopped on the calling thread before the background close
        // starts.
        videoTerminal1.setDefaultLoginTimer(false);
        thread.start();
    }
    

    /**
     * Interface Implementation for Closing the User Interface 
     */
    public void fireWindowClosingEvent() {
        // Disable the GUI right away
        setEnabled(false);
        // If the Connection Monitors are waiting, wake them up
        // to close them down.
        synchronized (this) {
            try {
                this.notifyAll();
            }
            catch (Exception e) {
                Trace.logError("JFrameTelnet", "Exception occurred in fireWindowClosingEvent", e);
            }
        }
        
        // Closing goes through a WINDOW_CLOSING event so that one path, the window listener,
        // handles both the menu exit and the window close box.
        dispatchEvent(new WindowEvent(this, java.awt.event.WindowEvent.WINDOW_CLOSING));
    }

    /**
     * @return true if both %U and %W substitutions are found in the
     * auto login send strings, else false
     */
    protected boolean foundSubstituteStrings() {
    	boolean retVal = false;
    	boolean foundSubstitutionChars = false;
    	boolean foundWAttributeSubstitutionChar = false;
    	
    	if (m_tspLogin != null) {
    		String[] loginSendData = m_tspLogin.getAutoLoginSend();
    		if (loginSendData.length == 4) { 
    			for (int i=0; i<4; i++) {
    				if ( loginSendData[i].toUpperCase().indexOf("%U") >= 0) { 
    					foundSubstitutionChars = true; 
    				}
    				
    				if ( loginSendData[i].toUpperCase().indexOf("%W") >= 0) { 
    					foundWAttributeSubstitutionChar = true; 
    				}
    			}
    		}
    	}
    	
    	if (foundSubstitutionChars && foundWAttributeSubstitutionChar) {
    		retVal = true;
    	}
    	
       	return retVal;
    }
    
    
    // Enables or disables all menus and tool bar components
    public void enableAll(final boolean bEnableFinal) {
    	
    	try {
    		if(SwingUtilities.isEventDispatchThread())
    		{
    			int menuCount=JMenuBar.getMenuCount();
        		for(int loopC=0; loopC<menuCount;loopC++)
        		{
        			JMenuBar.getMenu(loopC).setEnabled(bEnableFinal);
        		}
    		    
    		    final Component JToolBarArr[] = JToolBar.getComponents();
    		    
    		    for(int loopTV=0;loopTV<JToolBarArr.length;loopTV++)
    		    {
    		    	JToolBarArr[loopTV].setEnabled(bEnableFinal);
    		    }
    		}
    		else
    		{
    			final Runnable myRunnable=new Runnable(){
    				public void run(){
    					int menuCount=JMenuBar.getMenuCount();
    	        		for(int loopC=0; loopC<menuCount;loopC++)
    	        		{
    	        			JMenuBar.getMenu(loopC).setEnabled(bEnableFinal);
    	        		}
    	        		
    	        	    final Component JToolBarArr[] = JToolBar.getComponents();
    	        	    
    	        	    for(int loopTV=0;loopTV<JToolBarArr.length;loopTV++)
    	        	    {
    	        	    	JToolBarArr[loopTV].setEnabled(bEnableFinal);
    	        	    }
    				}
    			};
    			SwingUtilities.invokeAndWait(myRunnable);
    		}
    		
    	} catch (Exception e) {
    		Trace.logError("JFrameTelnet.enableAll()", new StringBuffer().append("An exception occurred on invokeAndWait() call ").append(e.getMessage()).toString());
    	}
    }
}
