/*
 * A toolbar with three unfocusable buttons that act on an appliance session: align the local
 * cursor, refresh the image, and switch full screen mode. initToolbar must supply the session and
 * panel before the buttons are used; until then the align and refresh handlers catch the
 * NullPointerException and log it. Full screen mode is switched by building the other frame type
 * around the same panel and session, then disposing the window the session returns from
 * getApplianceWindow.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.linux.LinuxLibrary;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;

public class JToolbarDSViewer extends JToolBar
{
	/* Class constants */
	final static ResourceBundle RES =
		ResourceBundle.getBundle("com.valtarex.video.Res");
	private static final String TRACE_CONTEXT = "VideoViewerTrace";
	
	/* Class variables */	
	private JButton jButtonAlignLocalCursor = new JButton();
	private JButton jButtonRefreshImage = new JButton();
	private JButton jButtonFullScreen = new JButton();
	
	/**
	 * Session and panel are both null until an initToolbar call sets them.
	 */
	private InterfaceApplianceSession m_applianceSession;
	private JPanelAppliance m_appliancePanel;
	/**
	 * Decides which way the full screen button switches; the handler reads it but never changes
	 * it.
	 */
	private boolean m_bFullScreenModeActive;
	
	public JToolbarDSViewer()
	{
		super();
		
		try 
		{
			jbInit();
			
			// These always steal the focus otherwise when clicked on.
			this.jButtonAlignLocalCursor.setFocusable(false);
			this.jButtonFullScreen.setFocusable(false);
			this.jButtonRefreshImage.setFocusable(false);		
		} 
		catch(Exception e) 
		{
			e.printStackTrace();
		}
		
		// Assume it is not in full screen mode when creating it
		m_bFullScreenModeActive = false;
	}
	
	private void jbInit() throws Exception
	{
		this.jButtonAlignLocalCursor.setToolTipText(
			RES.getString("IDS_Align_Local_Cursor"));
		this.jButtonAlignLocalCursor.setIcon(
			new ImageIcon(JToolbarDSViewer.class.getResource(
					"images/alignmouse16.gif")));
		this.jButtonAlignLocalCursor.addActionListener(
			new java.awt.event.ActionListener() 
		{
			public void actionPerformed(ActionEvent evt)
			{
				jButtonAlignLocalCursor_actionPerformed(evt);
			}
		});
		this.setEnabled(true);
		this.setAlignmentX((float)0.0);
		this.setAlignmentY((float)0.4814815);
		this.setFloatable(false);		
		this.jButtonRefreshImage.setToolTipText(
			RES.getString("IDS_Refresh_Image"));
		this.jButtonRefreshImage.setIcon(
			new ImageIcon(JToolbarDSViewer.class.getResource(
					"images/refreshscreen16.gif")));
		this.jButtonRefreshImage.addActionListener(
			new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				jButtonRefreshImage_actionPerformed(evt);
			}
		});
		this.jButtonFullScreen.setToolTipText(
			RES.getString("IDS_Full_Screen_Mode"));
		this.jButtonFullScreen.setIcon(
			new ImageIcon(JToolbarDSViewer.class.getResource(
					"images/fullscreen16.gif")));
		this.jButtonFullScreen.addActionListener(
			new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				jButtonFullScreen_actionPerformed(evt);
			}
		});
		this.add(jButtonAlignLocalCursor, null);
		this.add(jButtonRefreshImage, null);
		this.add(jButtonFullScreen, null);
	}
	
	/* Sets the session and panel for a toolbar that is not in full
	 * screen mode.
	 */
    public void initToolbar(
		InterfaceApplianceSession applianceSession, 
		JPanelAppliance appliancePanel)
    {
        m_applianceSession = applianceSession;
        m_appliancePanel = appliancePanel;
		m_bFullScreenModeActive = false;
    }

	/* Sets the session and panel, and whether full screen mode is
	 * active.
	 */
    public void initToolbar(
			InterfaceApplianceSession applianceSession, 
			JPanelAppliance appliancePanel, 
			boolean bIsFullScreenModeActive)
    {
        m_applianceSession = applianceSession;
        m_appliancePanel = appliancePanel;
		m_bFullScreenModeActive = bIsFullScreenModeActive;
    }
	
	/**
	 * IO failures and a null session are logged rather than rethrown, so a click never throws out
	 * of this handler.
	 */
	void jButtonAlignLocalCursor_actionPerformed(ActionEvent e)
	{
		try
		{
			m_applianceSession.cmdMouseAlign();
		} 
		catch (IOException s_ex)
		{
			Trace.logError(TRACE_CONTEXT,
				"Align Local Cursor button", s_ex);
		} 
		catch (NullPointerException ex)
		{
			Trace.logError(TRACE_CONTEXT,
			"Align Local Cursor button, m_applianceSession null", ex);
		}
	}

	void jButtonRefreshImage_actionPerformed(ActionEvent e)
	{
		try
		{
			m_applianceSession.cmdRefreshPane();
		} 
		catch (IOException s_ex)
		{
			Trace.logError(TRACE_CONTEXT,
				"Refresh Image button", s_ex);
		} 
		catch (NullPointerException ex)
		{
			Trace.logError(TRACE_CONTEXT,
				"Refresh Image button, m_applianceSession null", ex);
		}
	}

	void jButtonFullScreen_actionPerformed(ActionEvent e)
	{
		// The flag must match the real window type, because the cast below relies on it.
		if (m_bFullScreenModeActive)
		{
			// In full screen mode and want it off

			JFrameFullScreen jFrameFullScreen = 
				(JFrameFullScreen)m_applianceSession.getApplianceWindow();
					
			// The windowed viewer is built around the same panel and session before the full
			// screen frame is disposed.
			JFrameViewer jfViewer = 
				new JFrameViewer(
					m_appliancePanel, 
					m_applianceSession);

			jFrameFullScreen.dispose();
		} 
		else // Not in full screen mode and want it on
		{
			JFrameViewer jFrameViewer =
				(JFrameViewer) m_applianceSession.getApplianceWindow();

			// The native key listener and control focus are turned off only when the Linux library
			// is loaded.
			if(LinuxLibrary.isLibraryLoaded())
			{
				// turn off the key listener
				LinuxLibrary.stopKeyListener(jFrameViewer);
					
				try
				{
					// turn off control focus for linux systems
					m_applianceSession.cmdFocusControl(false);
				} 
				catch (IOException ior_ioe)
				{
					Trace.logError(TRACE_CONTEXT,
						"JToolbarDSViewer.jButtonFullScreen_actionPerformed",
						ior_ioe);
				}
			}
				
			// The stored pane width, pane height and decimation factor are read here to size the
			// full screen frame.
			ApplianceSessionInfo dataRepo = 
				m_applianceSession.getPersistentData();
					
			m_appliancePanel.setVisible(false);

			/* Stop the video and flush pending input before switching
			 * to the full screen frame.
			 */
			try
			{
				// A failure in either call is logged, and the switch to full screen still goes
				// ahead.
				m_applianceSession.cmdStopVideo();
				m_applianceSession.flushInputQueue();
			} 
			catch (IOException s_ex)
			{
				Trace.logError(TRACE_CONTEXT,
								s_ex.getMessage(), s_ex);
			}

			JFrameFullScreen jFrameFullScreen = 
				new JFrameFullScreen(
					m_appliancePanel, 
					m_applianceSession, 
					dataRepo.getPanedWidth(), 
					dataRepo.getPanedHeight(), 
					dataRepo.getDecimationFactor());

			// The old viewer is disposed only after the full screen frame has been constructed.
			jFrameViewer.dispose();
		}
	}
}
