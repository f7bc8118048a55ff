/*
 * Drives a non-modal dialog that lets the user tune an appliance's video capture and encoding
 * settings with one shared slider. Eight toggle buttons choose which setting the slider edits, and
 * each selection handler maps the value last stored from the appliance onto a slider range. A
 * background sender thread notices settled slider moves, maps them back to appliance units, sends
 * the matching command and asks for fresh setup data, whose reply arrives through UpdateDisplay.
 * Two synchronized flags coordinate the event thread with the sender thread.
 * initDialogManualVideoAdjust must run after construction to fetch the current values and start
 * the sender and performance threads, which run until the dialog is disposed.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.win32.Win32Library;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;

/**
		This class supports the manual video adjustment dialog box.

 */
public class JDialogManualVideoAdjust extends JDialogCentered implements WindowListener
{
	/**
	 * Context tag passed with every trace and error message this dialog logs.
	 */
	private static final String TRACE_CONTEXT= "VideoViewerTrace";
	/**
	 * Added to the horizontal slider value before sending and subtracted from the stored position
	 * when filling the slider, so the 0..400 slider covers 3700..4100; a stored 3850 shows as 150.
	 */
	private static int HORIZONTAL_POSITION_OFFSET= 3700;
	/**
	 * Same shift for the vertical position: the 0..40 slider covers 10..50, so a stored 25 shows
	 * as 15.
	 */
	private static int VERTICAL_POSITION_OFFSET= 10;
	/**
	 * Scale between the fine slider and the phase value: the slider runs 0..30 and sends its value
	 * times 8, so 0..240 in steps of 8; a stored 100 shows as 12 by integer division and is sent
	 * back as 96.
	 */
	private static int FINE_DIVISOR= 8;
	
	public static final String CNAME= "JDialogManualVideoAdjust";
	/**
	 * Resource bundle supplying every title, label and tooltip string; keys are looked up when a
	 * control is built or a setting is selected.
	 */
	static ResourceManager res= ResourceManager.getManager("com.valtarex.video.Res");
	/**
	 * Receives every command and reports packet counts; the constructor and jbInit both read its
	 * encoding type while building the dialog.
	 */
	ApplianceSession m_applianceSession;
	JPanel panel1= new JPanel();
	JPanel jPanelImageAdjust= new JPanel();
	JPanel jPanelImageUpdate= new JPanel();
	JPanel jPanelPerformance= new JPanel();
	JPanel jPanelDefaultButtons= new JPanel();
	/**
	 * These eight toggles pick the setting the slider edits; they share no button group, so each
	 * handler selects its own toggle and deselects the other seven by hand.
	 */
	JToggleButton jButtonImageCaptureWidth= new JToggleButton();
	JToggleButton jButtonImageFine= new JToggleButton();
	JToggleButton jButtonImageCaptureHorz= new JToggleButton();
	JToggleButton jButtonImageCaptureVert= new JToggleButton();
	JToggleButton jButtonContrast= new JToggleButton();
	JToggleButton jButtonBrightness= new JToggleButton();
	JToggleButton jButtonNoiseThreshold= new JToggleButton();
	JToggleButton jButtonPriorityThreshold= new JToggleButton();
	JSlider jSliderVideo= new JSlider();
	JLabel jLabelSliderTop= new JLabel();
	JLabel jLabelSliderRight= new JLabel();
	JLabel jLabelSliderLeft= new JLabel();
	JPanel jPanelSlider= new JPanel();
	JButton jButtonAutoVideoAdjust= new JButton();
	JButton jButtonRefreshImage= new JButton();
	JToggleButton jToggleButtonVideoTestPattern= new JToggleButton();
	JProgressBar jProgressBarPerformanceMonitor= new JProgressBar();
	JLabel jLabelPerformanceValue= new JLabel();
	JLabel jLabelPerforamnceUnits= new JLabel();
	JLabel jLabelPerformanceMonitor= new JLabel();
	JButton jButtonHelp= new JButton();
	JButton jButtonClose= new JButton();
	JLabel jLabelSliderValue= new JLabel();
	/**
	 * The toggle whose setting the slider currently edits; the sender thread compares against it
	 * by identity to pick a command. The starting instance is never added to a panel, so it
	 * matches none of the eight until a handler replaces it.
	 */
	JToggleButton jButtonSelected= new JToggleButton();
	int m_nBrightness= 0;                       // These variables are used to store the returned video state data
	int m_nContrast= 0;                         // from the appliance.
	int m_nHorzPosition= 0;
	int m_nVertPosition= 0;
	int m_nWidth= 0;
	int m_nFine= 0;
	int m_nHorzResolution= 0;
	int m_nVertResolution= 0;
	int m_nNoiseThreshold= 0;
	int m_nPriorityThreshold= 0;
	boolean m_bVideoSetupDataReceived= false;   // Indicates that the latest VideoSetup data has been received
	boolean m_bChangingSliderParameters= false; // Indicates the slider parameters are changing
	boolean m_bSliderValueChanged= false;       // Slider parameter value has changed, a change event has not
												// been fully processed yet.
	JToggleButton m_buttonValueSent= null;      // Control of the value sent last; cleared by auto-adjust
	/**
	 * Stays null unless jbInit finds the Metal slider delegate and installs the replacement.
	 */
	VideoAdjustSliderUI m_videoAdjustSliderUI;
	JButton jButtonIncrement= new JButton();
	JButton jButtonDecrement= new JButton();
	GridBagLayout gridBagLayout1= new GridBagLayout();
	GridBagLayout gridBagLayout2= new GridBagLayout();
	GridBagLayout gridBagLayout3= new GridBagLayout();
	GridBagLayout gridBagLayout4= new GridBagLayout();
	GridBagLayout gridBagLayout5= new GridBagLayout();
	GridBagLayout gridBagLayout6= new GridBagLayout();
	/**
	 * Help location; when null or empty, jbInit neither shows nor wires the Help button.
	 */
	String m_szHelpURL;
	/**
	 * Native helper used to keep the dialog on top; left null when the native library fails to
	 * link.
	 */
	private Win32Library m_libWin32;
	
	public JDialogManualVideoAdjust()
	{
		this(null, null, null);
	}

	/**
	 * Builds a non-modal dialog with an empty title, which jbInit replaces, and lays out every
	 * control.
	 */
	public JDialogManualVideoAdjust(Frame frame, ApplianceSession applianceSession, String szHelpURL)
	{
        super(frame, "", false);

		Trace.logInfo(TRACE_CONTEXT,"(JDialogManualVideoAdjust constructor)");
		
		// A link failure is swallowed so the dialog still works without the native library;
		// setVisible checks that the library loaded before using this helper.
		try{
			m_libWin32= new Win32Library();
		}catch(java.lang.UnsatisfiedLinkError nle)
		{
		}
		
		m_applianceSession= applianceSession;
        m_szHelpURL= szHelpURL;
		// Any exception while building the layout is printed, and construction carries on with
		// whatever was built.
		try
		{
			// Resizable only while pack sizes the layout; resizing is switched off again at the
			// end of construction, leaving the packed size fixed.
			setResizable(true);
			jbInit();
			pack();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		jProgressBarPerformanceMonitor.setMinimum(0);
		// The bar's maximum depends on encoding type: 250 packets per second for DVC, otherwise
		// 5000. Larger readings clamp to a full bar, while the label still shows the raw count.
		jProgressBarPerformanceMonitor.setMaximum(m_applianceSession.getVideoEncodingType()==ApplianceSession.VIDEO_ENCODING_DVC ?
				250:5000); 
		jLabelPerformanceValue.setText("0");
		// The frame's close box only hides by default, but windowClosing also disposes the dialog,
		// which ends the background loops that run while it is displayable.
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		addWindowListener(this);
		// Enter presses Close unless the focused control has its own Enter binding, as the toggles
		// set up in jbInit do.
		getRootPane().setDefaultButton(jButtonClose);
		
		// Focus starts on the slider, so the arrow keys adjust the selected setting straight away.
		jSliderVideo.requestFocus();
		setResizable(false);
	}

	/**
	 * Called after construction to load the appliance's current settings and start the worker
	 * threads; without it the slider edits nothing and no change is ever sent. It blocks its
	 * caller for up to about five seconds while waiting for the reply.
	 */
	void initDialogManualVideoAdjust()
	{
		Trace.logInfo(TRACE_CONTEXT,"(JDialogManualVideoAdjust initDialogManualVideoAdjust)");
        m_bVideoSetupDataReceived= false;
        try
        {    // Get the latest video data from the appliance
            // UpdateDisplay sets the received flag when the reply lands; the loop below polls it
            // every 100 ms, at most 50 times.
            m_applianceSession.cmdVideoSetup();
            int i= 0;            // Wait a bit for a response (if we don't get a response in 5 seconds, let it go.)
            while ((!m_bVideoSetupDataReceived) && (i++ < 50))
            {
                try
                {
                    Thread.sleep(100);
                }
                catch(InterruptedException ie)
                {
                }
            }
        }
        catch(IOException ioe)
        {
            ioe.printStackTrace();
        }

		// Contrast is the starting setting; calling its handler directly fills the slider from the
		// freshly received contrast without queuing a send, because the handler raises the
		// changing flag around its setValue.
		jButtonContrast.setSelected(true);
        jButtonContrast_actionPerformed(null);
		
		// Starting from the current packet total means the first reading counts only packets
		// received during the first second after opening.
		new PerformanceMonitorThread(m_applianceSession.getTotalVideoPacketsReceived());
		// Both threads start themselves in their constructors and stop once the dialog is no
		// longer displayable.
		new ThreadChangeVideoValue();
	}
	
	/**
	 * Sets icons, tooltips, listeners and the grid-bag layout. The threshold tooltips depend on
	 * the session's encoding type, so the session field must already be assigned when this runs.
	 */
	void jbInit() throws Exception
	{
		panel1.setLayout(gridBagLayout6);
		setTitle(res.getString("JDialogManualVideoAdjust_Manual_Video_Adjust"));
		jPanelImageAdjust.setBorder(BorderFactory.createEtchedBorder());
		jPanelImageAdjust.setLayout(gridBagLayout5);
		jPanelImageUpdate.setBorder(BorderFactory.createEtchedBorder());
		jPanelImageUpdate.setLayout(gridBagLayout2);
		jPanelPerformance.setBorder(BorderFactory.createEtchedBorder());
		jPanelPerformance.setLayout(gridBagLayout3);
		jPanelDefaultButtons.setLayout(gridBagLayout1);
		jButtonImageCaptureWidth.setToolTipText(res.getString("JDialogManualVideoAdjust_Image_Capture_Width"));
		jButtonImageCaptureWidth.setIcon(new ImageIcon(JDialogManualVideoAdjust.class.getResource("images/capturewidth24.gif")));
		jButtonImageCaptureWidth.setMargin(new Insets(0, 0, 0, 0));
		jButtonImageCaptureWidth.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonImageCaptureWidth_actionPerformed(e);
			}
		} );
		// A focused-component Enter binding is consulted before the root pane's default button, so
		// Enter on a focused toggle selects that setting instead of pressing Close; every toggle
		// below gets the same binding.
		jButtonImageCaptureWidth.registerKeyboardAction(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonImageCaptureWidth_actionPerformed(e);
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED );
		jButtonImageFine.setToolTipText(res.getString("JDialogManualVideoAdjust_Image_Capture_Fine"));
		jButtonImageFine.setIcon(new ImageIcon(JDialogManualVideoAdjust.class.getResource("images/fineadjust24.gif")));
		jButtonImageFine.setMargin(new Insets(0, 0, 0, 0));
		jButtonImageFine.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonImageFine_actionPerformed(e);
			}
		} );
		jButtonImageFine.registerKeyboardAction(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonImageFine_actionPerformed(e);
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED );
		jButtonImageCaptureHorz.setToolTipText(res.getString("JDialogManualVideoAdjust_Image_Capture_Horz"));
		jButtonImageCaptureHorz.setIcon(new ImageIcon(JDialogManualVideoAdjust.class.getResource("images/horizontalposition24.gif")));
		jButtonImageCaptureHorz.setMargin(new Insets(0, 0, 0, 0));
		jButtonImageCaptureHorz.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonImageCaptureHorz_actionPerformed(e);
			}
		} );
		jButtonImageCaptureHorz.registerKeyboardAction(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonImageCaptureHorz_actionPerformed(e);
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED );
		jButtonImageCaptureVert.setToolTipText(res.getString("JDialogManualVideoAdjust_Image_Capture_Vert"));
		jButtonImageCaptureVert.setIcon(new ImageIcon(JDialogManualVideoAdjust.class.getResource("images/verticalposition24.gif")));
		jButtonImageCaptureVert.setMargin(new Insets(0, 0, 0, 0));
		jButtonImageCaptureVert.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonImageCaptureVert_actionPerformed(e);
			}
		} );
		jButtonImageCaptureVert.registerKeyboardAction(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonImageCaptureVert_actionPerformed(e);
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED );
		jButtonContrast.setToolTipText(res.getString("JDialogManualVideoAdjust_Contrast"));
		jButtonContrast.setIcon(new ImageIcon(JDialogManualVideoAdjust.class.getResource("images/contrast24.gif")));
		jButtonContrast.setMargin(new Insets(0, 0, 0, 0));
		jButtonContrast.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonContrast_actionPerformed(e);
			}
		} );
		jButtonContrast.registerKeyboardAction(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonContrast_actionPerformed(e);
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED );
		jButtonBrightness.setToolTipText(res.getString("JDialogManualVideoAdjust_Brightness"));
		jButtonBrightness.setIcon(new ImageIcon(JDialogManualVideoAdjust.class.getResource("images/brightness24.gif")));
		jButtonBrightness.setMargin(new Insets(0, 0, 0, 0));
		jButtonBrightness.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonBrightness_actionPerformed(e);
			}
		} );
		jButtonBrightness.registerKeyboardAction(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonBrightness_actionPerformed(e);
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED );
		// For encodings other than AVC these two buttons stand for block and pixel noise
		// thresholds, matching the ranges their handlers load.
		if(m_applianceSession.getVideoEncodingType()==ApplianceSession.VIDEO_ENCODING_AVC)
			jButtonNoiseThreshold.setToolTipText(res.getString("JDialogManualVideoAdjust_Noise_Threshold"));
		else
			jButtonNoiseThreshold.setToolTipText(res.getString("JDialogManualVideoAdjust_Block_Noise_Threshold"));
		jButtonNoiseThreshold.setIcon(new ImageIcon(JDialogManualVideoAdjust.class.getResource("images/noisethreshold24.gif")));
		jButtonNoiseThreshold.setMargin(new Insets(0, 0, 0, 0));
		jButtonNoiseThreshold.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonNoiseThreshold_actionPerformed(e);
			}
		} );
		jButtonNoiseThreshold.registerKeyboardAction(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonNoiseThreshold_actionPerformed(e);
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED );
		if(m_applianceSession.getVideoEncodingType()==ApplianceSession.VIDEO_ENCODING_AVC)
            jButtonPriorityThreshold.setToolTipText(res.getString("JDialogManualVideoAdjust_Priority_Threshold"));
        else
            jButtonPriorityThreshold.setToolTipText(res.getString("JDialogManualVideoAdjust_Pixel_Noise_Threshold"));
		jButtonPriorityThreshold.setIcon(new ImageIcon(JDialogManualVideoAdjust.class.getResource("images/prioritythreshold24.gif")));
		jButtonPriorityThreshold.setMargin(new Insets(0, 0, 0, 0));
		jButtonPriorityThreshold.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonPriorityThreshold_actionPerformed(e);
			}
		} );
		jButtonPriorityThreshold.registerKeyboardAction(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonPriorityThreshold_actionPerformed(e);
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED );
		Trace.logInfo(TRACE_CONTEXT,"SliderUI:" + jSliderVideo.getUI());
		// Only under the Metal look and feel is the delegate swapped for VideoAdjustSliderUI,
		// which adds nothing to BasicSliderUI, so the slider is drawn by the basic delegate; other
		// look and feels keep their own.
		if(jSliderVideo.getUI() instanceof javax.swing.plaf.metal.MetalSliderUI)
		{
			m_videoAdjustSliderUI= new VideoAdjustSliderUI(jSliderVideo);
			jSliderVideo.setUI(m_videoAdjustSliderUI);
		}
		// These tick spacings are placeholders; each selection handler replaces range and ticks
		// through setSliderParams.
		jSliderVideo.setMajorTickSpacing(10);
		jSliderVideo.setMinorTickSpacing(5);
		jSliderVideo.setPaintTicks(true);
		jSliderVideo.setPaintLabels(false);
		// Every value change, whether from dragging, arrow keys, the +/- buttons or a handler's
		// setValue, reaches jSliderVideo_stateChanged.
		jSliderVideo.addChangeListener(new javax.swing.event.ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				jSliderVideo_stateChanged(e);
			}
		} );
		jLabelSliderValue.setHorizontalAlignment(SwingConstants.CENTER);
		jLabelSliderValue.setHorizontalTextPosition(SwingConstants.CENTER);
		// Placeholder label texts are overwritten as soon as any setting is selected.
		jLabelSliderValue.setText("jLabel1");
		jLabelSliderValue.setVerticalAlignment(SwingConstants.TOP);
		jLabelSliderValue.setVerticalTextPosition(SwingConstants.TOP);
		jLabelSliderTop.setHorizontalAlignment(SwingConstants.CENTER);
		jLabelSliderTop.setHorizontalTextPosition(SwingConstants.CENTER);
		jLabelSliderTop.setText("jLabel1");
		jLabelSliderRight.setHorizontalTextPosition(SwingConstants.LEFT);
		jLabelSliderRight.setText("jLabel2");
		jLabelSliderLeft.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabelSliderLeft.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabelSliderLeft.setText("jLabel3");
		jPanelSlider.setLayout(gridBagLayout4);
		jButtonAutoVideoAdjust.setToolTipText(res.getString("JDialogManualVideoAdjust_Automatic_Video_Adjustment"));
		jButtonAutoVideoAdjust.setIcon(new ImageIcon(JDialogManualVideoAdjust.class.getResource("images/autoadjust24.gif")));
		jButtonAutoVideoAdjust.setMargin(new Insets(0, 0, 0, 0));
		jButtonAutoVideoAdjust.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonAutoVideoAdjust_actionPerformed(e);
			}
		} );
		jButtonRefreshImage.setToolTipText(res.getString("JDialogManualVideoAdjust_Refresh_Image"));
		jButtonRefreshImage.setIcon(new ImageIcon(JDialogManualVideoAdjust.class.getResource("images/refreshscreen24.gif")));
		jButtonRefreshImage.setMargin(new Insets(0, 0, 0, 0));
		jButtonRefreshImage.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonRefreshImage_actionPerformed(e);
			}
		} );
		jToggleButtonVideoTestPattern.setToolTipText(res.getString("JDialogManualVideoAdjust_Video_Test_Pattern"));
		jToggleButtonVideoTestPattern.setIcon(new ImageIcon(JDialogManualVideoAdjust.class.getResource("images/testpattern24.gif")));
		jToggleButtonVideoTestPattern.setMargin(new Insets(0, 0, 0, 0));
		jToggleButtonVideoTestPattern.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jToggleButtonVideoTestPattern_actionPerformed(e);
			}
		} );
		// Enter does not toggle this button by itself, so the keystroke goes to a separate handler
		// that flips the selection; a mouse click has already changed the selection before its
		// action listener runs.
		jToggleButtonVideoTestPattern.registerKeyboardAction(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jToggleButtonVideoTestPattern_actionPerformed_byKeystroke(e);
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED );
		jLabelPerformanceMonitor.setHorizontalAlignment(SwingConstants.CENTER);
		jLabelPerformanceMonitor.setHorizontalTextPosition(SwingConstants.CENTER);
		jLabelPerformanceMonitor.setText(res.getString("JDialogManualVideoAdjust_Performance_Monitor"));
		jLabelPerformanceValue.setMinimumSize(new Dimension(30, 20));
		jLabelPerformanceValue.setMaximumSize(new Dimension(30, 20));
		jLabelPerformanceValue.setPreferredSize(new Dimension(30, 20));
		jLabelPerformanceValue.setVerticalAlignment(SwingConstants.CENTER);
		jLabelPerformanceValue.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabelPerformanceValue.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabelPerforamnceUnits.setText(res.getString("JDialogManualVideoAdjust_Performance_Monitor_Units"));
		jLabelPerforamnceUnits.setVerticalAlignment(SwingConstants.CENTER);
		// The Help button gets text, mnemonic and listener only with a non-empty help location;
		// the layout code repeats the same test before adding it.
		if ((m_szHelpURL!=null) && (m_szHelpURL.length()>0))
		{
			String mnemonic= res.getString("JDialogManualVideoAdjust_Help_Mnemonic");
			if ((mnemonic!=null) && (mnemonic.length()>0))
				jButtonHelp.setMnemonic(mnemonic.charAt(0));
			jButtonHelp.setText(res.getString("JDialogManualVideoAdjust_Help"));
			jButtonHelp.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					jButtonHelp_actionPerformed(e);
				}
			} );
		}
		jButtonClose.setText(res.getString("JDialogManualVideoAdjust_Close"));
		jButtonClose.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonClose_actionPerformed(e);
			}
		} );
		panel1.setBounds(new Rectangle(-1, 1, 502, 295));
		jButtonIncrement.setToolTipText(res.getString("JDialogManualVideoAdjust_Increment_Button_Tooltip"));
		jButtonIncrement.setMargin(new Insets(0, 2, 0, 2));
		jButtonIncrement.setText(res.getString("JDialogManualVideoAdjust_Increment_Button_Symbol"));
		jButtonIncrement.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonIncrement_actionPerformed(e);
			}
		} );
		jButtonDecrement.setToolTipText(res.getString("JDialogManualVideoAdjust_Decrement_Button_Tooltip"));
		jButtonDecrement.setMargin(new Insets(0, 2, 0, 2));
		jButtonDecrement.setText(res.getString("JDialogManualVideoAdjust_Decrement_Button_Symbol"));
		jButtonDecrement.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonDecrement_actionPerformed(e);
			}
		} );
		jPanelSlider.setBorder(BorderFactory.createLoweredBevelBorder());
		// panel1 holds four blocks in a two-by-two grid: the adjustment controls and the
		// image-update buttons on top, the performance meter and the Close/Help buttons below.
		getContentPane().add(panel1, BorderLayout.CENTER);
		panel1.add(jPanelImageAdjust, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 12, 0, 0), 0, 0));
		panel1.add(jPanelImageUpdate, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 12, 0, 11), 0, 0));
		panel1.add(jPanelDefaultButtons, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 12, 11, 11), 0, 0));
		// Close sits in row 1 so that Help, when present, appears above it.
		jPanelDefaultButtons.add(jButtonClose, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
		if ((m_szHelpURL!=null) && (m_szHelpURL.length()>0))
			jPanelDefaultButtons.add(jButtonHelp, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
					,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		panel1.add(jPanelPerformance, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 12, 11, 0), 0, 0));
		// The slider block spans all eight toggle columns; inside it, decrement, slider and
		// increment share row 1, with the left label, the current value and the right label
		// beneath them.
		jPanelImageAdjust.add(jPanelSlider, new GridBagConstraints(0, 1, 8, 1, 0.0, 0.5
				,GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(12, 12, 11, 11), 0, 0));
		jPanelSlider.add(jSliderVideo, new GridBagConstraints(1, 1, 1, 1, 0.5, 0.5
				,GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 11, 0, 11), 0, 0));
		jPanelSlider.add(jLabelSliderValue, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jPanelSlider.add(jLabelSliderTop, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
		jPanelSlider.add(jLabelSliderRight, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jPanelSlider.add(jButtonIncrement, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 11, 11), 0, 0));
		jPanelSlider.add(jLabelSliderLeft, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jPanelSlider.add(jButtonDecrement, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 10, 10, 0), 0, 0));
		// The first and last toggles carry the only horizontal weight, so spare width splits
		// evenly to either side and the row stays centered.
		jPanelImageAdjust.add(jButtonPriorityThreshold, new GridBagConstraints(7, 0, 1, 1, 0.5, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		jPanelImageAdjust.add(jButtonNoiseThreshold, new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		jPanelImageAdjust.add(jButtonBrightness, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		jPanelImageAdjust.add(jButtonContrast, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		jPanelImageAdjust.add(jButtonImageCaptureVert, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		jPanelImageAdjust.add(jButtonImageCaptureHorz, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		jPanelImageAdjust.add(jButtonImageFine, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		jPanelImageAdjust.add(jButtonImageCaptureWidth, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
				,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		jPanelImageUpdate.add(jButtonAutoVideoAdjust, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.5
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jPanelImageUpdate.add(jButtonRefreshImage, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.5
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jPanelImageUpdate.add(jToggleButtonVideoTestPattern, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.5
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jPanelPerformance.add(jLabelPerformanceMonitor, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jPanelPerformance.add(jProgressBarPerformanceMonitor, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 12, 0, 11), 0, 0));
		jPanelPerformance.add(jLabelPerformanceValue, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 1, 3), 0, 0));
		jPanelPerformance.add(jLabelPerforamnceUnits, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 3, 0, 0), 0, 0));
	}

	/**
	 * Every selection handler keeps one order: raise the changing flag, wait for a queued slider
	 * move to be sent for the previous control, switch the selection, relabel, load the slider,
	 * lower the flag. Waiting before switching makes the pending value go out under the old
	 * control rather than the new one. Width uses the stored value directly on 0..4095 with ticks
	 * every 409.
	 */
	void jButtonImageCaptureWidth_actionPerformed(ActionEvent e)
	{
		changingSliderParameters(true);
		waitForPendingSliderValueChangeToClear();
		jButtonImageCaptureWidth.setSelected(true);
		jButtonSelected= jButtonImageCaptureWidth;
		jButtonImageFine.setSelected(false);
		jButtonImageCaptureHorz.setSelected(false);
		jButtonImageCaptureVert.setSelected(false);
		jButtonContrast.setSelected(false);
		jButtonBrightness.setSelected(false);
		jButtonNoiseThreshold.setSelected(false);
		jButtonPriorityThreshold.setSelected(false);
		jLabelSliderLeft.setText(res.getString("JDialogManualVideoAdjust_Narrower"));
		jLabelSliderRight.setText(res.getString("JDialogManualVideoAdjust_Width"));
		jLabelSliderTop.setText(res.getString("JDialogManualVideoAdjust_Image_Capture_Width"));
		setSliderParams(0, 4095, 4095/10, 4095/10, m_nWidth);
		changingSliderParameters(false);
	}

	void jButtonImageFine_actionPerformed(ActionEvent e)
	{
		changingSliderParameters(true);
		waitForPendingSliderValueChangeToClear();
		jButtonImageCaptureWidth.setSelected(false);
		jButtonImageFine.setSelected(true);
		jButtonSelected= jButtonImageFine;
		jButtonImageCaptureHorz.setSelected(false);
		jButtonImageCaptureVert.setSelected(false);
		jButtonContrast.setSelected(false);
		jButtonBrightness.setSelected(false);
		jButtonNoiseThreshold.setSelected(false);
		jButtonPriorityThreshold.setSelected(false);
		jLabelSliderLeft.setText(res.getString("JDialogManualVideoAdjust_Earlier"));
		jLabelSliderRight.setText(res.getString("JDialogManualVideoAdjust_Later"));
		jLabelSliderTop.setText(res.getString("JDialogManualVideoAdjust_Image_Capture_Fine"));
		setSliderParams(0, 30, 30/10, 30/10, m_nFine/FINE_DIVISOR);
		changingSliderParameters(false);
	}

	void jButtonImageCaptureHorz_actionPerformed(ActionEvent e)
	{
		changingSliderParameters(true);
		waitForPendingSliderValueChangeToClear();
		jButtonImageCaptureWidth.setSelected(false);
		jButtonImageFine.setSelected(false);
		jButtonImageCaptureHorz.setSelected(true);
		jButtonSelected= jButtonImageCaptureHorz;
		jButtonImageCaptureVert.setSelected(false);
		jButtonContrast.setSelected(false);
		jButtonBrightness.setSelected(false);
		jButtonNoiseThreshold.setSelected(false);
		jButtonPriorityThreshold.setSelected(false);
		jLabelSliderLeft.setText(res.getString("JDialogManualVideoAdjust_Left"));
		jLabelSliderRight.setText(res.getString("JDialogManualVideoAdjust_Right"));
		jLabelSliderTop.setText(res.getString("JDialogManualVideoAdjust_Image_Capture_Horz"));
		// A stored position below the offset gives a negative value, which the slider model clamps
		// to 0; one above 4100 clamps to 400.
		setSliderParams(0, 400, 400/10, 400/10, m_nHorzPosition-HORIZONTAL_POSITION_OFFSET);
		changingSliderParameters(false);
	}

	void jButtonImageCaptureVert_actionPerformed(ActionEvent e)
	{
		changingSliderParameters(true);
		waitForPendingSliderValueChangeToClear();
		jButtonImageCaptureWidth.setSelected(false);
		jButtonImageFine.setSelected(false);
		jButtonImageCaptureHorz.setSelected(false);
		jButtonImageCaptureVert.setSelected(true);
		jButtonSelected= jButtonImageCaptureVert;
		jButtonContrast.setSelected(false);
		jButtonBrightness.setSelected(false);
		jButtonNoiseThreshold.setSelected(false);
		jButtonPriorityThreshold.setSelected(false);
		jLabelSliderLeft.setText(res.getString("JDialogManualVideoAdjust_Down"));
		jLabelSliderRight.setText(res.getString("JDialogManualVideoAdjust_Up"));
		jLabelSliderTop.setText(res.getString("JDialogManualVideoAdjust_Image_Capture_Vert"));
		setSliderParams(0, 40, 40/10, 40/10, m_nVertPosition-VERTICAL_POSITION_OFFSET);
		changingSliderParameters(false);
	}

	void jButtonContrast_actionPerformed(ActionEvent e)
	{
		changingSliderParameters(true);
		waitForPendingSliderValueChangeToClear();
		jButtonImageCaptureWidth.setSelected(false);
		jButtonImageFine.setSelected(false);
		jButtonImageCaptureHorz.setSelected(false);
		jButtonImageCaptureVert.setSelected(false);
		jButtonContrast.setSelected(true);
		jButtonSelected= jButtonContrast;
		jButtonBrightness.setSelected(false);
		jButtonNoiseThreshold.setSelected(false);
		jButtonPriorityThreshold.setSelected(false);
		jLabelSliderLeft.setText(res.getString("JDialogManualVideoAdjust_Min"));
		jLabelSliderRight.setText(res.getString("JDialogManualVideoAdjust_Max"));
		jLabelSliderTop.setText(res.getString("JDialogManualVideoAdjust_Contrast"));
		// Contrast and brightness use the stored value directly on 0..255 with ticks every 25.
		setSliderParams(0, 255, 255/10, 255/10, m_nContrast);
		changingSliderParameters(false);
	}

	void jButtonBrightness_actionPerformed(ActionEvent e)
	{
		changingSliderParameters(true);
		waitForPendingSliderValueChangeToClear();
		jButtonImageCaptureWidth.setSelected(false);
		jButtonImageFine.setSelected(false);
		jButtonImageCaptureHorz.setSelected(false);
		jButtonImageCaptureVert.setSelected(false);
		jButtonContrast.setSelected(false);
		jButtonBrightness.setSelected(true);
		jButtonSelected= jButtonBrightness;
		jButtonNoiseThreshold.setSelected(false);
		jButtonPriorityThreshold.setSelected(false);
		jLabelSliderLeft.setText(res.getString("JDialogManualVideoAdjust_Min"));
		jLabelSliderRight.setText(res.getString("JDialogManualVideoAdjust_Max"));
		jLabelSliderTop.setText(res.getString("JDialogManualVideoAdjust_Brightness"));
		setSliderParams(0, 255, 255/10, 255/10, m_nBrightness);
		changingSliderParameters(false);
	}

	void jButtonNoiseThreshold_actionPerformed(ActionEvent e)
	{
		changingSliderParameters(true);
		waitForPendingSliderValueChangeToClear();
		jButtonImageCaptureWidth.setSelected(false);
		jButtonImageFine.setSelected(false);
		jButtonImageCaptureHorz.setSelected(false);
		jButtonImageCaptureVert.setSelected(false);
		jButtonContrast.setSelected(false);
		jButtonBrightness.setSelected(false);
		jButtonNoiseThreshold.setSelected(true);
		jButtonSelected= jButtonNoiseThreshold;
		jButtonPriorityThreshold.setSelected(false);
		jLabelSliderLeft.setText(res.getString("JDialogManualVideoAdjust_Min"));
		jLabelSliderRight.setText(res.getString("JDialogManualVideoAdjust_Max"));
		// AVC encoding uses a 0..200 noise range. Any other type uses 0..250, shown under the
		// block-noise label.
		if(m_applianceSession.getVideoEncodingType()==ApplianceSession.VIDEO_ENCODING_AVC)
		{
			jLabelSliderTop.setText(res.getString("JDialogManualVideoAdjust_Noise_Threshold"));
			setSliderParams(0, 200, 200/10, 200/10, m_nNoiseThreshold);
		}
		else
		{
			jLabelSliderTop.setText(res.getString("JDialogManualVideoAdjust_Block_Noise_Threshold"));
			setSliderParams(0, 250, 250/10, 250/10, m_nNoiseThreshold);
		}
		changingSliderParameters(false);
	}

	void jButtonPriorityThreshold_actionPerformed(ActionEvent e)
	{
		changingSliderParameters(true);
		waitForPendingSliderValueChangeToClear();
		jButtonImageCaptureWidth.setSelected(false);
		jButtonImageFine.setSelected(false);
		jButtonImageCaptureHorz.setSelected(false);
		jButtonImageCaptureVert.setSelected(false);
		jButtonContrast.setSelected(false);
		jButtonBrightness.setSelected(false);
		jButtonNoiseThreshold.setSelected(false);
		jButtonPriorityThreshold.setSelected(true);
		jButtonSelected= jButtonPriorityThreshold;
		jLabelSliderLeft.setText(res.getString("JDialogManualVideoAdjust_Min"));
		jLabelSliderRight.setText(res.getString("JDialogManualVideoAdjust_Max"));
		// AVC encoding treats this control as priority threshold, range 0..200. Any other type
		// uses it as pixel noise threshold, range 0..15, with ticks every 2.
		if(m_applianceSession.getVideoEncodingType()==ApplianceSession.VIDEO_ENCODING_AVC)
		{
			jLabelSliderTop.setText(res.getString("JDialogManualVideoAdjust_Priority_Threshold"));
			setSliderParams(0, 200, 200/10, 200/10, m_nPriorityThreshold);
		}
		else
		{
			jLabelSliderTop.setText(res.getString("JDialogManualVideoAdjust_Pixel_Noise_Threshold"));
			// Ticks every 2 across 0..15; the divide-by-ten rule used elsewhere would give 1.
			setSliderParams(0, 15, 2, 2, m_nPriorityThreshold);
		}
		changingSliderParameters(false);
	}

	/**
	 * Auto-adjust runs on its own thread, keeping the event thread free while it waits up to
	 * roughly eleven seconds for results.
	 */
	void jButtonAutoVideoAdjust_actionPerformed(ActionEvent e)
	{
		// Deselects the test-pattern toggle before the worker starts; the worker later re-enables
		// every control.
		if(jToggleButtonVideoTestPattern.isSelected())
			jToggleButtonVideoTestPattern.setSelected(false);
		new ThreadWaitForAutoVideoAdjust();
	}

	void jButtonRefreshImage_actionPerformed(ActionEvent e)
	{
		try
		{
			m_applianceSession.cmdRefreshPane();
		}
		catch(IOException ioe)
		{
			ioe.printStackTrace();
		}
	}

	/**
	 * A click has already flipped the toggle, so isSelected is the new state. A setup request
	 * follows so UpdateDisplay receives the values now in effect. The auto-adjust button's enabled
	 * state is inverted on each call, so it is disabled while the pattern is on if it started
	 * enabled.
	 */
	void jToggleButtonVideoTestPattern_actionPerformed(ActionEvent e)
	{
		try
		{
			m_applianceSession.cmdVideoTestPattern(jToggleButtonVideoTestPattern.isSelected());
			m_applianceSession.cmdVideoSetup();
			jButtonAutoVideoAdjust.setEnabled(!jButtonAutoVideoAdjust.isEnabled());
		}
		catch(IOException ioe)
		{
			ioe.printStackTrace();
		}
	}

	/**
	 * Sends the opposite of the current selection, then flips the toggle to match, since Enter on
	 * the focused toggle does not change it. If the command throws, the toggle keeps its old state
	 * and no setup request is sent.
	 */
	void jToggleButtonVideoTestPattern_actionPerformed_byKeystroke(ActionEvent e)
	{
		try
		{
			m_applianceSession.cmdVideoTestPattern(!jToggleButtonVideoTestPattern.isSelected());
			jToggleButtonVideoTestPattern.setSelected(!jToggleButtonVideoTestPattern.isSelected());
			m_applianceSession.cmdVideoSetup();
		}catch(IOException ioe)
		{
			ioe.printStackTrace();
		}
	}

	void jButtonHelp_actionPerformed(ActionEvent e)
	{
		// Opens help at the topic for this dialog within the configured help location.
		Help.launchHelp(m_szHelpURL, "IDH_MANUAL_VIDEO_ADJUST");
	}

	/**
	 * The test pattern is switched off first, while the session is still usable; dispose then ends
	 * the background loops and fires windowClosed, which tells the session the dialog has gone.
	 */
	void jButtonClose_actionPerformed(ActionEvent e)
	{
		closeTestPattern();
		setVisible(false);
		dispose();
	}

	/**
	 * Updates the value label on every change but queues a send only for user-driven moves, since
	 * handlers and auto-adjust raise the changing flag around their setValue calls. Repeated
	 * changes before the sender runs leave a single pending send, which carries whatever value the
	 * slider holds when the sender reads it.
	 */
	void jSliderVideo_stateChanged(ChangeEvent e)
	{
		Trace.logInfo(TRACE_CONTEXT, "(JDialogManualVideoAdjust jSliderVideo_stateChanged)"
										 + " jSliderVideo.getValue:" + jSliderVideo.getValue()
										 + " minorTick:" + jSliderVideo.getMinorTickSpacing()
										 + " majorTick:" + jSliderVideo.getMajorTickSpacing()
										 + " maximum:" + jSliderVideo.getMaximum()
										 + " minimum:" + jSliderVideo.getMinimum());
		jLabelSliderValue.setText(Integer.toString(jSliderVideo.getValue()));
		if(!areSliderParametersChanging())
            sliderValueChanged(true);
	}

	/**
	 * Receives the appliance's setup reply and stores it for the selection handlers and
	 * auto-adjust; it does not move the slider itself. Frequency is kept as the capture width and
	 * phase as the fine value. Setting the received flag last releases whichever wait loop is
	 * polling for it.
	 */
	void UpdateDisplay(int nBrightness,
					 int nContrast,
					 int nHorzPosition,
					 int nVertPosition,
					 int nRGBFrequency,
					 int nRGBPhase,
					 int nRGBHorzResolution,
					 int nRGBVertResolution,
					 int nNoiseThreshold,
					 int nPriorityThreshold)
	{
		Trace.logInfo(TRACE_CONTEXT, "(JDialogManualVideoAdjust UpdateDisplay)"
										 + " nBrightness:" + nBrightness
										 + " nContrast:" + nContrast
										 + " nHorzPosition:" + nHorzPosition
										 + " nVertPosition:" + nVertPosition
										 + " nRGBFrequency:" + nRGBFrequency
										 + " nRGBPhase:" + nRGBPhase
										 + " nRGBHorzResolution:" + nRGBHorzResolution
										 + " nRGBVertResolution:" + nRGBVertResolution
										 + " nNoiseThreshold:" + nNoiseThreshold
										 + " nPriorityThreshold:" + nPriorityThreshold);
		m_nBrightness= nBrightness;
		m_nContrast= nContrast;
		m_nHorzPosition= nHorzPosition;
		m_nVertPosition= nVertPosition;
		m_nWidth= nRGBFrequency;
		m_nFine= nRGBPhase;
		m_nHorzResolution= nRGBHorzResolution;
		m_nVertResolution= nRGBVertResolution;
		m_nNoiseThreshold= nNoiseThreshold;
		m_nPriorityThreshold= nPriorityThreshold;

		m_bVideoSetupDataReceived= true;
	}

	public void windowActivated(WindowEvent e)
	{
	}

	/**
	 * Runs after dispose, from either the Close button or the window's close box.
	 */
	public void windowClosed(WindowEvent e)
	{
		m_applianceSession.closingManualVideoAdjustDlg();
	}

	/**
	 * Mirrors the Close button: test pattern off, then dispose, which leads to windowClosed.
	 */
	public void windowClosing(WindowEvent e)
	{
		Trace.logInfo(TRACE_CONTEXT, "(JDialogManualVideoAdjust windowClosing)");
		closeTestPattern();
		dispose();
	}

	public void windowDeactivated(WindowEvent e)
	{
	}

	public void windowDeiconified(WindowEvent e)
	{
	}

	public void windowIconified(WindowEvent e)
	{
	}

	public void windowOpened(WindowEvent e)
	{
	}

	/**
	 * These flags are touched by the event thread, the sender thread and the auto-adjust thread,
	 * so every read and write goes through the dialog's monitor.
	 */
	private synchronized void changingSliderParameters(boolean bChanging)
	{
		m_bChangingSliderParameters= bChanging;
	}

	private synchronized boolean areSliderParametersChanging()
	{
		return m_bChangingSliderParameters;
	}

	private synchronized void sliderValueChanged(boolean bChanged)
    {
        m_bSliderValueChanged= bChanged;
    }

    private synchronized boolean hasSliderValueChanged()
    {
        return m_bSliderValueChanged;
    }

	/**
	 * Blocks the caller for up to 2 seconds, 20 polls of 100 ms, so the sender thread can deliver
	 * a queued move; the sender checks once a second plus a 100 ms settle, so one cycle fits. If
	 * the flag is still set after that, the handler continues and the value goes to whichever
	 * control is selected when the sender next looks.
	 */
	void waitForPendingSliderValueChangeToClear()
	{
		if(hasSliderValueChanged())
		{
			Trace.logInfo(TRACE_CONTEXT, "(JDialogManualVideoAdjust waitForPendingSliderChangeToClear)"
											 + " m_bSliderParameterChanged, waiting for it to clear");
			int i= 20;
			while((hasSliderValueChanged()) && (i > 0))
            {
                try
                {
                    Thread.sleep(100);
                }
                catch(InterruptedException ie)
                {
                }
                i--;
            }
		}
	}

	/**
	 * Range is set before the value so the value lands inside the new range; clamping while min
	 * and max change can fire change events, which the changing flag raised by every caller keeps
	 * from being queued.
	 */
	void setSliderParams(int nMin, int nMax, int nMajor, int nMinor, int nInitialValue)
	{
		Trace.logInfo(TRACE_CONTEXT, "(JDialogManualVideoAdjust setSliderParams)");
		jSliderVideo.setMinimum(nMin);
		jSliderVideo.setMaximum(nMax);
		jSliderVideo.setMajorTickSpacing(nMajor);
		jSliderVideo.setMinorTickSpacing(nMinor);
		jSliderVideo.setValue(nInitialValue);
	}

	/**
	 * Shows the given number on the bar and ten times it on the label, e.g. 25 fills 25 units of
	 * the bar and reads 250.
	 */
	void setPerformanceMonitor(int nPercent)
	{
		jProgressBarPerformanceMonitor.setValue(nPercent);
		jLabelPerformanceValue.setText("" + (nPercent * 10));
	}

	/**
	 * Steps the raw slider value by one, which for the fine setting means 8 phase units; the
	 * slider model keeps the value inside the current range, and the change event queues a send
	 * just like a drag.
	 */
	void jButtonIncrement_actionPerformed(ActionEvent e)
	{
		Trace.logInfo(TRACE_CONTEXT, "(JDialogManualVideoAdjust jButtonIncrement_actionPerformed)");
		jSliderVideo.setValue(jSliderVideo.getValue()+1);
	}

	void jButtonDecrement_actionPerformed(ActionEvent e)
	{
		Trace.logInfo(TRACE_CONTEXT, "(JDialogManualVideoAdjust jButtonDecrement_actionPerformed)");
		jSliderVideo.setValue(jSliderVideo.getValue()-1);
	}

	/**
	 * Switches all fourteen adjustment and image controls together; Help and Close stay usable
	 * throughout.
	 */
	private void enableAllControls(boolean bEnable)
	{
		try
		{
			jButtonImageCaptureWidth.setEnabled(bEnable);
			jButtonImageFine.setEnabled(bEnable);
			jButtonImageCaptureHorz.setEnabled(bEnable);
			jButtonImageCaptureVert.setEnabled(bEnable);
			jButtonContrast.setEnabled(bEnable);
			jButtonBrightness.setEnabled(bEnable);
			jButtonNoiseThreshold.setEnabled(bEnable);
			jButtonPriorityThreshold.setEnabled(bEnable);
			jSliderVideo.setEnabled(bEnable);
			jButtonAutoVideoAdjust.setEnabled(bEnable);
			jButtonRefreshImage.setEnabled(bEnable);
			jToggleButtonVideoTestPattern.setEnabled(bEnable);
			jButtonIncrement.setEnabled(bEnable);
			jButtonDecrement.setEnabled(bEnable);
		}
		catch(NullPointerException npe)
		{
		}
	}

	/**
	 * Sends the off command only when the toggle is selected; a failure is logged and closing
	 * continues.
	 */
	private void closeTestPattern()
	{
		if (jToggleButtonVideoTestPattern.isSelected())
		{
			try
			{
				m_applianceSession.cmdVideoTestPattern(false);
			}
			catch(IOException ioe)
			{
				Trace.logError(TRACE_CONTEXT, ioe.getMessage(), ioe);
			}
		}
	}

	/**
	 * Switches off an active test pattern before returning false.
	 */
	public boolean doEscape()
	{
		closeTestPattern();	
		return false;
	}
	
	/**
	 * When showing, keeps the dialog above other windows through the native helper if the library
	 * loaded, otherwise just brings it forward; a failed native request is ignored. Hiding passes
	 * straight through.
	 */
	public void setVisible(boolean bVisible)
	{
		if (bVisible)
		{
			if (Win32Library.isWin32LibLoaded())
			{
				try {
					m_libWin32.alwaysOnTop(this);
				} catch (ExceptionRequestFailed e) {
				} // end try/catch
			}
			else
			{
				toFront();
			} // end if/else
		}
		super.setVisible(bVisible);
	}

	/**
	 * Once a second, samples the session's packet total and posts the difference from the previous
	 * sample to the event thread, giving packets per second. The previous count is read and
	 * updated only inside the posted task, so each reading is measured against the one last
	 * displayed.
	 */
	class PerformanceMonitorThread extends Thread
	{
		int m_nLastPacketCount= 0;

		public PerformanceMonitorThread(int nLastPacketCount)
		{
			Trace.logInfo(TRACE_CONTEXT, "(JDialogManualVideoAdjust PerformanceMonitorThread constructor)");
			m_nLastPacketCount= nLastPacketCount;
			start();
		}
		
		public void run()
		{
			Trace.logInfo(TRACE_CONTEXT, "(JDialogManualVideoAdjust PerformanceMonitorThread run)");
			// isDisplayable turns false after dispose, so the loop ends within about a second of
			// the dialog closing.
			while(isDisplayable())
			{
				final int nPacketCount= m_applianceSession.getTotalVideoPacketsReceived();
				SwingUtilities.invokeLater(new Runnable()
									{
										public void run()
										{
											// E.g. totals of 12000 then 12180 show 180; with the
											// DVC maximum of 250 the bar is 72 percent full.
											int nValue= nPacketCount - m_nLastPacketCount;
											jProgressBarPerformanceMonitor.setValue(nValue);
											jLabelPerformanceValue.setText("" + nValue);
											m_nLastPacketCount= nPacketCount;
										}
									});
										
				try
				{
					Thread.sleep(1000);
				}
				catch(InterruptedException ie)
				{
				}
			}
		}
	}

    /**
     * Adds no behaviour of its own; installing it gives the slider the basic delegate's painting
     * and input handling.
     */
    class VideoAdjustSliderUI extends javax.swing.plaf.basic.BasicSliderUI
	{
		public VideoAdjustSliderUI(javax.swing.JSlider sliderComponent)
		{
			super(sliderComponent);
		}
	}

	/**
	 * Sender loop: once a second it checks the pending flag, waits until the slider value holds
	 * still across 100 ms, maps it for the selected control and sends it, then requests fresh
	 * setup data and a pane refresh. It runs until the dialog is disposed.
	 */
	class ThreadChangeVideoValue extends Thread
	{
		ThreadChangeVideoValue()
		{
			start();
		}

		public void run()
		{
			// -1 lies below every slider range, so the first settled value is always sent.
			int nPreviousValue= -1;
			while(isDisplayable())
			{
				if(hasSliderValueChanged())
                {
                    int nValue1= jSliderVideo.getValue();   // Read the value,
                    try
                    {
                        sleep(100);                         // wait a bit,
                    }
                    catch(InterruptedException ie)
                    {
                    }
                    int nValue2= jSliderVideo.getValue();            // Now check again
                    if(nValue1 != nValue2)                  // If the value has changed,
                    {
                        try
                        {
                            sleep(100);                     // wait again.
                            // Jumping to the loop top skips the flag clear and the one-second
                            // pause, so sampling resumes at once until two readings match. If this
                            // sleep is interrupted, control falls through and the latest reading
                            // is sent.
                            continue;
                        }
                        catch(InterruptedException ie)
                        {
                        }
                    }
                    // The same value is never sent twice in a row for the same control. The pending
                    // flag is still cleared below, so a repeated value is silently dropped.
                    if(nValue2 != nPreviousValue || jButtonSelected != m_buttonValueSent)
                    {
                        try
                        {
                            // Each branch reverses the mapping its handler used to load the
                            // slider, e.g. horizontal 150 is sent as 3850 and fine 12 as 96. If
                            // jButtonSelected matches none of the eight, no setting command goes
                            // out but the setup and refresh requests still do.
                            if(jButtonSelected == jButtonImageCaptureWidth)
                                m_applianceSession.cmdVideoWidth(nValue2);
                            else if(jButtonSelected == jButtonImageFine)
								m_applianceSession.cmdVideoFine(nValue2*FINE_DIVISOR);
                            else if(jButtonSelected == jButtonImageCaptureHorz)
								m_applianceSession.cmdVideoHorzCapture(nValue2+HORIZONTAL_POSITION_OFFSET);
                            else if(jButtonSelected == jButtonImageCaptureVert)
								m_applianceSession.cmdVideoVertCapture(nValue2+VERTICAL_POSITION_OFFSET);
                            else if(jButtonSelected == jButtonContrast)
                                m_applianceSession.cmdVideoContrast(nValue2);
                            else if(jButtonSelected == jButtonBrightness)
                                m_applianceSession.cmdVideoBrightness(nValue2);
                            else if(jButtonSelected == jButtonNoiseThreshold)
                                m_applianceSession.cmdVideoNoiseThreshold(nValue2);
                            else if(jButtonSelected == jButtonPriorityThreshold)
                                m_applianceSession.cmdVideoPriorityThreshold(nValue2);

                            m_applianceSession.cmdVideoSetup();      // Get the latest video data from the appliance
                            m_applianceSession.cmdRefreshPane();
                        }
                        catch(IOException ioe)
                        {
                            Trace.logError(TRACE_CONTEXT, ioe.getMessage(), ioe);
                        }
                        // Recorded even after an IOException, so the same value is not retried for
                        // the same control.
                        nPreviousValue= nValue2;
                        m_buttonValueSent= jButtonSelected;
                    }

					// Cleared only after the send, which is the point
					// waitForPendingSliderValueChangeToClear waits for.
					sliderValueChanged(false);
				}
				try
				{
					sleep(1000);
				}
				catch(InterruptedException ie)
				{
				}
			}
		}
	}
	
	/**
	 * Runs one auto-adjust: disable the controls, send the command, wait for the appliance's new
	 * settings, then load the slider from them and re-enable the controls. It starts itself on
	 * construction and ends after one pass.
	 */
	private class ThreadWaitForAutoVideoAdjust extends Thread
	{
		private ThreadWaitForAutoVideoAdjust()
		{
			start();
		}

		public void run()
		{
			// The disabling is posted to the event thread, since this runs off it; the command is
			// sent from this thread meanwhile.
			SwingUtilities.invokeLater(new Runnable()
									{
										public void run()
										{
											enableAllControls(false);  // Disable controls until auto-adjust is done
										}
									});

			try
			{
				m_applianceSession.cmdAutoAdjustVideo();
			}
			catch(IOException ioe)
			{
				ioe.printStackTrace();
			}
			// Cleared after the command so the poll below waits for a fresh reply; 61 polls of 100
			// ms give about 6 seconds.
			m_bVideoSetupDataReceived= false;
			int i= 60;             // Wait a bit for the command to finish (if we don't get a response in about 6 seconds, let it go.)
			while (!m_bVideoSetupDataReceived && (i-- >= 0))
			{	
				try
				{
					sleep(100);
				}
				catch(InterruptedException ie)
				{
				}
			}

			// With no reply, it asks for setup data explicitly and waits up to another 5 seconds;
			// after that the slider is loaded from whatever values are stored, fresh or not.
			if(!m_bVideoSetupDataReceived)
            {
                try
                {    // Get the latest video data from the appliance
                    m_applianceSession.cmdVideoSetup();
                }
                catch(IOException ioe)
                {
                    ioe.printStackTrace();
                }
                i= 0;            // Wait a bit for the response (if we don't get a response in 5 seconds, let it go.)
                while ((!m_bVideoSetupDataReceived) && (i++ < 50))
                {
                    try
                    {
                        sleep(100);
                    }
                    catch(InterruptedException ie)
                    {
                    }
                }
            }

			// The slider is set from the stored values using the same per-control mapping as the
			// button handlers. The changing flag is raised here, so this setValue is not queued as
			// a user change and the auto-adjust results are not sent back to the appliance.
			SwingUtilities.invokeLater(new Runnable()
									{
										public void run()
                                        {
											changingSliderParameters(true);
											// The selected toggle picks the value here; it names
											// the same control as jButtonSelected once any handler
											// has run.
											if(jButtonImageCaptureWidth.isSelected())
												jSliderVideo.setValue(m_nWidth);
											else if(jButtonImageFine.isSelected())
												jSliderVideo.setValue(m_nFine/FINE_DIVISOR);
											else if(jButtonImageCaptureHorz.isSelected())
												jSliderVideo.setValue(m_nHorzPosition-HORIZONTAL_POSITION_OFFSET);
											else if(jButtonImageCaptureVert.isSelected())
												jSliderVideo.setValue(m_nVertPosition-VERTICAL_POSITION_OFFSET);
											else if(jButtonContrast.isSelected())
												jSliderVideo.setValue(m_nContrast);
											else if(jButtonBrightness.isSelected())
												jSliderVideo.setValue(m_nBrightness);
											else if(jButtonNoiseThreshold.isSelected())
												jSliderVideo.setValue(m_nNoiseThreshold);
											else if(jButtonPriorityThreshold.isSelected())
												jSliderVideo.setValue(m_nPriorityThreshold);
											changingSliderParameters(false);
											// The appliance now holds the adjusted values, so the next value set is sent.
											m_buttonValueSent= null;
											// Re-enables all fourteen controls in one step.
											enableAllControls(true);
										}
									});
		}
	}
}
