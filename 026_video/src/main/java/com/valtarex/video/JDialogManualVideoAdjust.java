/*
 * Shows a dialog that lets the user tune an appliance's video capture one setting at a time on a
 * single shared slider. Eight toggle buttons pick the setting, and each handler relabels the
 * slider, sets its range and loads the value last reported through UpdateDisplay into it. Moving
 * the slider only raises a flag; a background thread waits for the value to settle, converts it
 * back to appliance units and sends it, then asks for fresh settings. A second thread feeds the
 * performance bar from the video packet count, and both threads loop until the dialog is disposed.
 * Only initDialogManualVideoAdjust fetches the first settings and starts those threads, so it must
 * run after construction.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.LaunchBrowserHelp;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicSliderUI;
import javax.swing.plaf.metal.MetalSliderUI;

public class JDialogManualVideoAdjust extends JDialogCentered implements WindowListener
{
	/**
	 * Trace category used by every log call in this class except the help loader, which logs under
	 * its own category.
	 */
	private static final String TRACE_CONTEXT = "VideoViewerTrace";

	/**
	 * Amount subtracted from the appliance's horizontal position so the 0..400 slider maps onto
	 * appliance positions 3700..4100, for example 3850 shows as 150.
	 */
	static int HORIZONTAL_POSITION_OFFSET = 3700;
	/**
	 * Offset for the vertical position in the same way: slider 0..40 stands for appliance values
	 * 10..50.
	 */
	static int VERTICAL_POSITION_OFFSET = 10;
	/**
	 * Scale between the appliance's phase value and the fine slider: the slider shows phase / 8
	 * with integer division, so phase 100 shows as 12 and is sent back as 96.
	 */
	static int FINE_DIVISOR = 8;

	/**
	 * Localized strings for titles, tooltips, slider captions and button labels, all looked up by
	 * key in jbInit and the mode handlers.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.video.Res");
	/**
	 * Connection to the appliance; every command in this class goes through it, and it is null
	 * when the no-argument constructor is used.
	 */
	InterfaceApplianceSession m_applianceSession;
	JPanel panel1 = new JPanel();
	JPanel jPanelImageAdjust = new JPanel();
	JPanel jPanelImageUpdate = new JPanel();
	JPanel jPanelPerformance = new JPanel();
	JPanel jPanelDefaultButtons = new JPanel();
	JToggleButton jButtonImageCaptureWidth = new JToggleButton();
	JToggleButton jButtonImageFine = new JToggleButton();
	JToggleButton jButtonImageCaptureHorz = new JToggleButton();
	JToggleButton jButtonImageCaptureVert = new JToggleButton();
	JToggleButton jButtonContrast = new JToggleButton();
	JToggleButton jButtonBrightness = new JToggleButton();
	JToggleButton jButtonNoiseThreshold = new JToggleButton();
	JToggleButton jButtonPriorityThreshold = new JToggleButton();
	JSlider jSliderVideo = new JSlider();
	JLabel jLabelSliderTop = new JLabel();
	JLabel jLabelSliderRight = new JLabel();
	JLabel jLabelSliderLeft = new JLabel();
	JPanel jPanelSlider = new JPanel();
	JButton jButtonAutoVideoAdjust = new JButton();
	JButton jButtonRefreshImage = new JButton();
	JToggleButton jToggleButtonVideoTestPattern = new JToggleButton();
	JProgressBar jProgressBarPerformanceMonitor = new JProgressBar();
	JLabel jLabelPerformanceMonitor = new JLabel();
	JButton jButtonHelp = new JButton();
	JButton jButtonClose = new JButton();
	JLabel jLabelSliderValue = new JLabel();
	/**
	 * Mode whose value the slider currently edits; the value thread compares it by identity
	 * against the eight mode buttons. It starts as a separate button that matches none of them, so
	 * a settled value before any mode is chosen sends no setting command.
	 */
	JToggleButton jButtonSelected = new JToggleButton();
	/**
	 * Last settings reported by the appliance, in appliance units; the mode handlers and the
	 * auto-adjust thread convert them to slider positions.
	 */
	int	m_nBrightness = 0;
	int m_nContrast = 0;
	int m_nHorzPosition = 0;
	int m_nVertPosition = 0;
	int m_nWidth = 0;
	int m_nFine = 0;
	int m_nHorzResolution = 0;
	int m_nVertResolution = 0;
	int m_nNoiseThreshold = 0;
	int m_nPriorityThreshold = 0;
	/**
	 * Set by UpdateDisplay and polled, after being cleared, by the code that requests settings and
	 * waits up to five seconds for them.
	 */
	boolean m_bVideoSetupDataReceived = false;
	/**
	 * While true, slider changes come from the code itself (new range, loaded value), so
	 * jSliderVideo_stateChanged does not queue them for sending.
	 */
	boolean m_bChangingSliderParameters = false;
	/**
	 * Raised by the slider listener for user changes and cleared by the value thread once it has
	 * dealt with the change; read and written only through the synchronized accessors below.
	 */
	boolean m_bSliderValueChanged = false;
	/**
	 * Mode of the value the value thread sent last; auto-adjust clears it.
	 */
	JToggleButton m_buttonValueSent = null;
	/**
	 * Set only when the look and feel supplied a Metal slider UI; otherwise it stays null and the
	 * default UI is kept.
	 */
	VideoAdjustSliderUI m_videoAdjustSliderUI;
	JButton jButtonIncrement = new JButton();
	JButton jButtonDecrement = new JButton();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	GridBagLayout gridBagLayout4 = new GridBagLayout();
	GridBagLayout gridBagLayout5 = new GridBagLayout();
	GridBagLayout gridBagLayout6 = new GridBagLayout();

	/**
	 * Builds the layout and window behaviour; it does not talk to the appliance, that waits for
	 * initDialogManualVideoAdjust.
	 */
	public JDialogManualVideoAdjust(Frame frame, InterfaceApplianceSession applianceSession)
	{
		super(frame, "", false);
		Trace.logInfo(TRACE_CONTEXT, "(JDialogManualVideoAdjust constructor)");
		m_applianceSession = applianceSession;

		// Layout errors are printed and construction continues, so a failing resource lookup
		// leaves a partly built dialog rather than an exception.
		try
		{
			setResizable(true);
			jbInit();
			pack();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Range of the performance bar: a 100 ms sample of 250 or more packets shows as a full
		// bar, larger deltas are clamped by the bar's model.
		jProgressBarPerformanceMonitor.setMinimum(0);
		jProgressBarPerformanceMonitor.setMaximum(250);

		// Closing from the title bar hides the window, and windowClosing below then also disposes
		// it, which ends both worker threads.
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		this.addWindowListener(this);
		// Enter activates Close unless the focused mode or test-pattern toggle has taken Enter
		// through its own keyboard binding.
		this.getRootPane().setDefaultButton(this.jButtonClose);
		
		jSliderVideo.requestFocus(); 
		// Resizing is allowed during pack and turned off afterwards so the packed size is kept.
		setResizable(false);
	}
	
	public JDialogManualVideoAdjust()
	{
		this(null, null);
	}
	
	/**
	 * Blocks the calling thread for up to 50 x 100 ms while the appliance answers the settings
	 * request; if the request throws, the wait is skipped and the slider starts from the zeroed
	 * fields.
	 */
	void initDialogManualVideoAdjust()
	{
		Trace.logInfo(TRACE_CONTEXT, "(JDialogManualVideoAdjust initDialogManualVideoAdjust)");
		m_bVideoSetupDataReceived = false;
		// Request current settings from the appliance, then wait for the response
		try
		{
			m_applianceSession.cmdVideoSetup();
			int repeat = 0;
			while(!m_bVideoSetupDataReceived && repeat++ < 50)
				try { Thread.sleep(100);}
				catch (InterruptedException e) {}
		}
		catch (IOException e) { e.printStackTrace();}
		
		// Simulate click on the contrast button to set default mode
		jButtonContrast.setSelected(true);
		// Selecting contrast only after the wait lets the slider load the reported contrast
		// instead of the initial 0.
		jButtonContrast_actionPerformed(null);

		// The current packet total is passed in so the first bar value counts only packets
		// received after the dialog opened.
		new PerformanceMonitorThread(this, m_applianceSession.getTotalVideoPacketsReceived());
		new ThreadChangeVideoValue(this);
	}
	
	/**
	 * Creates every control and places it; each mode toggle gets the same handler on click and on
	 * Enter, and the Enter binding applies only while that toggle has focus.
	 */
	void jbInit() throws Exception
	{
		panel1.setLayout(gridBagLayout6);
		setTitle(res.getString("IDS_Manual_Video_Adjust"));
		jPanelImageAdjust.setBorder(BorderFactory.createEtchedBorder());
		jPanelImageAdjust.setLayout(gridBagLayout5);
		jPanelImageUpdate.setBorder(BorderFactory.createEtchedBorder());
		jPanelImageUpdate.setLayout(gridBagLayout2);
		jPanelPerformance.setBorder(BorderFactory.createEtchedBorder());
		jPanelPerformance.setLayout(gridBagLayout3);
		jPanelDefaultButtons.setLayout(gridBagLayout1);
		
		
		jButtonImageCaptureWidth.setToolTipText(res.getString("IDS_Image_Capture_Width"));
		jButtonImageCaptureWidth.setIcon(new ImageIcon(loadClass("com.valtarex.video.JDialogManualVideoAdjust").getResource("images/capturewidth24.gif")));
		jButtonImageCaptureWidth.setMargin(new Insets(0, 0, 0, 0));
		// The toggles are not in a ButtonGroup; each handler selects its own button and deselects
		// the other seven to keep exactly one mode selected.
		jButtonImageCaptureWidth.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonImageCaptureWidth_actionPerformed(e);
			}
		});
		// An Enter binding does not flip a toggle, so the handler's own setSelected calls are what
		// select the mode when it is reached this way.
		jButtonImageCaptureWidth.registerKeyboardAction( 
			new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) { jButtonImageCaptureWidth_actionPerformed(e); }}, 
			KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JButton.WHEN_FOCUSED);
		
		jButtonImageFine.setToolTipText(res.getString("IDS_Image_Capture_Fine"));
		jButtonImageFine.setIcon(new ImageIcon(loadClass("com.valtarex.video.JDialogManualVideoAdjust").getResource("images/fineadjust24.gif")));
		jButtonImageFine.setMargin(new Insets(0, 0, 0, 0));
		jButtonImageFine.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonImageFine_actionPerformed(e);
			}
		});
		jButtonImageFine.registerKeyboardAction( 
			new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) { jButtonImageFine_actionPerformed(e); }}, 
			KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JButton.WHEN_FOCUSED);
		
		jButtonImageCaptureHorz.setToolTipText(res.getString("IDS_Image_Capture_Horz"));
		jButtonImageCaptureHorz.setIcon(new ImageIcon(loadClass("com.valtarex.video.JDialogManualVideoAdjust").getResource("images/horizontalposition24.gif")));
		jButtonImageCaptureHorz.setMargin(new Insets(0, 0, 0, 0));
		jButtonImageCaptureHorz.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonImageCaptureHorz_actionPerformed(e);
			}
		});
		jButtonImageCaptureHorz.registerKeyboardAction( 
			new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) { jButtonImageCaptureHorz_actionPerformed(e); }}, 
			KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JButton.WHEN_FOCUSED);
		
		jButtonImageCaptureVert.setToolTipText(res.getString("IDS_Image_Capture_Vert"));
		jButtonImageCaptureVert.setIcon(new ImageIcon(loadClass("com.valtarex.video.JDialogManualVideoAdjust").getResource("images/verticalposition24.gif")));
		jButtonImageCaptureVert.setMargin(new Insets(0, 0, 0, 0));
		jButtonImageCaptureVert.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonImageCaptureVert_actionPerformed(e);
			}
		});
		jButtonImageCaptureVert.registerKeyboardAction( 
			new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) { jButtonImageCaptureVert_actionPerformed(e); }}, 
			KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JButton.WHEN_FOCUSED);
		
		jButtonContrast.setToolTipText(res.getString("IDS_Contrast"));
		jButtonContrast.setIcon(new ImageIcon(loadClass("com.valtarex.video.JDialogManualVideoAdjust").getResource("images/contrast24.gif")));
		jButtonContrast.setMargin(new Insets(0, 0, 0, 0));
		jButtonContrast.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonContrast_actionPerformed(e);
			}
		});
		jButtonContrast.registerKeyboardAction( 
			new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) { jButtonContrast_actionPerformed(e); }},
			KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JButton.WHEN_FOCUSED);
		
		jButtonBrightness.setToolTipText(res.getString("IDS_Brightness"));
		jButtonBrightness.setIcon(new ImageIcon(loadClass("com.valtarex.video.JDialogManualVideoAdjust").getResource("images/brightness24.gif")));
		jButtonBrightness.setMargin(new Insets(0, 0, 0, 0));
		jButtonBrightness.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonBrightness_actionPerformed(e);
			}
		});
		jButtonBrightness.registerKeyboardAction( 
			new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) { jButtonBrightness_actionPerformed(e); }}, 
			KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JButton.WHEN_FOCUSED);
		
		jButtonNoiseThreshold.setToolTipText(res.getString("IDS_Noise_Threshold"));
		jButtonNoiseThreshold.setIcon(new ImageIcon(loadClass("com.valtarex.video.JDialogManualVideoAdjust").getResource("images/noisethreshold24.gif")));
		jButtonNoiseThreshold.setMargin(new Insets(0, 0, 0, 0));
		jButtonNoiseThreshold.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonNoiseThreshold_actionPerformed(e);
			}
		});
		jButtonNoiseThreshold.registerKeyboardAction( 
			new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) { jButtonNoiseThreshold_actionPerformed(e); }}, 
			KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JButton.WHEN_FOCUSED);
		
		jButtonPriorityThreshold.setToolTipText(res.getString("IDS_Priority_Threshold"));
		jButtonPriorityThreshold.setIcon(new ImageIcon(loadClass("com.valtarex.video.JDialogManualVideoAdjust").getResource("images/prioritythreshold24.gif")));
		jButtonPriorityThreshold.setMargin(new Insets(0, 0, 0, 0));
		jButtonPriorityThreshold.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonPriorityThreshold_actionPerformed(e);
			}
		});
		jButtonPriorityThreshold.registerKeyboardAction( 
			new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) { jButtonPriorityThreshold_actionPerformed(e); }}, 
			KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JButton.WHEN_FOCUSED);

		Trace.logInfo(TRACE_CONTEXT, "SliderUI:" + jSliderVideo.getUI());
		// The custom UI is installed only over the Metal UI; with any other look and feel the
		// slider keeps its default UI.
		if(jSliderVideo.getUI() instanceof MetalSliderUI)
		{
			m_videoAdjustSliderUI = new VideoAdjustSliderUI(this, jSliderVideo);
			jSliderVideo.setUI(m_videoAdjustSliderUI);
		}
		// Initial tick spacing only; every mode handler replaces it through setSliderParams.
		jSliderVideo.setMajorTickSpacing(10);
		jSliderVideo.setMinorTickSpacing(5);
		jSliderVideo.setPaintTicks(true);
		jSliderVideo.setPaintLabels(false);	// Don't display numbers under slider
		// Every slider change, including those from the code, reaches jSliderVideo_stateChanged,
		// which decides whether it counts as a user change.
		jSliderVideo.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				jSliderVideo_stateChanged(e);
			}
		});

		// Value shown below the slider
		jLabelSliderValue.setHorizontalAlignment(SwingConstants.CENTER);
		jLabelSliderValue.setHorizontalTextPosition(SwingConstants.CENTER);
		// Placeholder text, replaced by the current value on the first slider change.
		jLabelSliderValue.setText("jLabel1");
		jLabelSliderValue.setVerticalAlignment(SwingConstants.TOP);
		jLabelSliderValue.setVerticalTextPosition(SwingConstants.TOP);

		// THis label is used for the title of the slider
		jLabelSliderTop.setHorizontalAlignment(SwingConstants.CENTER);
		jLabelSliderTop.setHorizontalTextPosition(SwingConstants.CENTER);
		// Placeholder captions; the mode handler run from initDialogManualVideoAdjust replaces all
		// three.
		jLabelSliderTop.setText("jLabel1");
		
		// this label is used for the text on the high end of the slider
		jLabelSliderRight.setHorizontalTextPosition(SwingConstants.LEFT);
		jLabelSliderRight.setText("jLabel2");
		
		// This label is used for the text on the low end of the slider
		jLabelSliderLeft.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabelSliderLeft.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabelSliderLeft.setText("jLabel3");

		jPanelSlider.setLayout(gridBagLayout4);
		jButtonAutoVideoAdjust.setToolTipText(res.getString("IDS_Automatic_Video_Adjustment"));
		jButtonAutoVideoAdjust.setIcon(new ImageIcon(loadClass("com.valtarex.video.JDialogManualVideoAdjust").getResource("images/autoadjust24.gif")));
		jButtonAutoVideoAdjust.setMargin(new Insets(0, 0, 0, 0));
		jButtonAutoVideoAdjust.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonAutoVideoAdjust_actionPerformed(e);
			}
		});
		jButtonRefreshImage.setToolTipText(res.getString("IDS_Refresh_Image"));
		jButtonRefreshImage.setIcon(new ImageIcon(loadClass("com.valtarex.video.JDialogManualVideoAdjust").getResource("images/refreshscreen24.gif")));
		jButtonRefreshImage.setMargin(new Insets(0, 0, 0, 0));
		jButtonRefreshImage.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonRefreshImage_actionPerformed(e);
			}
		});
		jToggleButtonVideoTestPattern.setToolTipText(res.getString("IDS_Video_Test_Pattern"));
		jToggleButtonVideoTestPattern.setIcon(new ImageIcon(loadClass("com.valtarex.video.JDialogManualVideoAdjust").getResource("images/testpattern24.gif")));
		jToggleButtonVideoTestPattern.setMargin(new Insets(0, 0, 0, 0));
		jToggleButtonVideoTestPattern.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jToggleButtonVideoTestPattern_actionPerformed(e);
			}
		});
		// This toggle's Enter binding uses a separate handler, because a key binding does not flip
		// the button and the command has to send the opposite of the current state.
		jToggleButtonVideoTestPattern.registerKeyboardAction( 
			new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) { jToggleButtonVideoTestPattern_actionPerformed_byKeystroke(e); }}, 
			KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JButton.WHEN_FOCUSED);
		jLabelPerformanceMonitor.setHorizontalAlignment(SwingConstants.CENTER);
		jLabelPerformanceMonitor.setHorizontalTextPosition(SwingConstants.CENTER);
		jLabelPerformanceMonitor.setText(res.getString("IDS_Performance_Monitor"));
		jButtonHelp.setMnemonic(res.getString("IDS_Help_Mnemonic").charAt(0));
		jButtonHelp.setText(res.getString("IDS_Help"));
		jButtonHelp.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonHelp_actionPerformed(e);
			}
		});
		jButtonClose.setText(res.getString("IDS_Close"));
		jButtonClose.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonClose_actionPerformed(e);
			}
		});
		panel1.setBounds(new Rectangle( -1, 1, 502, 295));
		jButtonIncrement.setToolTipText(res.getString("IDS_Increment_Button_Tooltip"));
		jButtonIncrement.setMargin(new Insets(0, 2, 0, 2));
		jButtonIncrement.setText(res.getString("IDS_Increment_Button_Symbol"));
		jButtonIncrement.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonIncrement_actionPerformed(e);
			}
		});
		jButtonDecrement.setToolTipText(res.getString("IDS_Decrement_Button_Tooltip"));
		jButtonDecrement.setMargin(new Insets(0, 2, 0, 2));
		jButtonDecrement.setText(res.getString("IDS_Decrement_Button_Symbol"));
		jButtonDecrement.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonDecrement_actionPerformed(e);
			}
		});
		jPanelSlider.setBorder(BorderFactory.createLoweredBevelBorder());
		// The content is a 2 x 2 grid: adjustment panel top left, update buttons top right,
		// performance bar bottom left, Help and Close bottom right.
		this.getContentPane().add(panel1, BorderLayout.CENTER);
		// Only the adjustment panel has nonzero weights here, so it takes all extra space when the
		// dialog grows.
		panel1.add(jPanelImageAdjust, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 12, 0, 0), 0, 0));
		panel1.add(jPanelImageUpdate, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 12, 0, 11), 0, 0));
		panel1.add(jPanelDefaultButtons, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 12, 11, 11), 0, 0));
		jPanelDefaultButtons.add(jButtonClose, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
		jPanelDefaultButtons.add(jButtonHelp, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		panel1.add(jPanelPerformance, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 12, 11, 0), 0, 0));
		// The slider panel sits in row 1 and spans the eight button columns above it.
		jPanelImageAdjust.add(jPanelSlider, new GridBagConstraints(0, 1, 8, 1, 0.0, 0.5
				,GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(12, 12, 11, 11), 0, 0));
		// Inside the slider panel the middle column holds title, slider and value; the left column
		// holds the low-end caption and decrement button, the right column the high-end caption
		// and increment button.
		jPanelSlider.add(jSliderVideo, new GridBagConstraints(1, 1, 1, 1, 0.5, 0.5
				,GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 11, 0, 11), 0, 0));
		jPanelSlider.add(jLabelSliderValue, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jPanelSlider.add(jLabelSliderTop, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jPanelSlider.add(jLabelSliderRight, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jPanelSlider.add(jButtonIncrement, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 11, 11), 0, 0));
		jPanelSlider.add(jLabelSliderLeft, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jPanelSlider.add(jButtonDecrement, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 10, 10, 0), 0, 0));
		// The outermost buttons carry weightx 0.5 with WEST and EAST anchors, which pushes spare
		// width to both ends and keeps the row of eight buttons centred.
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
	}

	/**
	 * Every mode handler follows the same order: block queued sends, wait for any pending user
	 * change to be sent, switch mode and captions, load the new range and value, then allow sends
	 * again. Loading the range while sends are allowed would let the value thread send the new
	 * mode's slider value for a different setting.
	 */
	void jButtonImageCaptureWidth_actionPerformed(ActionEvent e)
	{
		changingSliderParameters(true);
		waitForPendingSliderValueChangeToClear();
		jButtonImageCaptureWidth.setSelected(true);
		jButtonSelected = jButtonImageCaptureWidth;
		jButtonImageFine.setSelected(false);
		jButtonImageCaptureHorz.setSelected(false);
		jButtonImageCaptureVert.setSelected(false);
		jButtonContrast.setSelected(false);
		jButtonBrightness.setSelected(false);
		jButtonNoiseThreshold.setSelected(false);
		jButtonPriorityThreshold.setSelected(false);
		jLabelSliderLeft.setText(res.getString("IDS_Narrower"));
		jLabelSliderRight.setText(res.getString("IDS_Width"));
		jLabelSliderTop.setText(res.getString("IDS_Image_Capture_Width"));
		// Width uses the full 0..4095 range with ticks every 409; the reported value is shown
		// unchanged.
		setSliderParams(0, 4095, 409, 409, m_nWidth);
		changingSliderParameters(false);
	}

	void jButtonImageFine_actionPerformed(ActionEvent e)
	{
		changingSliderParameters(true);
		waitForPendingSliderValueChangeToClear();
		jButtonImageCaptureWidth.setSelected(false);
		jButtonImageFine.setSelected(true);
		jButtonSelected = jButtonImageFine;
		jButtonImageCaptureHorz.setSelected(false);
		jButtonImageCaptureVert.setSelected(false);
		jButtonContrast.setSelected(false);
		jButtonBrightness.setSelected(false);
		jButtonNoiseThreshold.setSelected(false);
		jButtonPriorityThreshold.setSelected(false);
		jLabelSliderLeft.setText(res.getString("IDS_Earlier"));
		jLabelSliderRight.setText(res.getString("IDS_Later"));
		jLabelSliderTop.setText(res.getString("IDS_Image_Capture_Fine"));
		// Fine range 0..30 matches phase values 0..240 at the scale of FINE_DIVISOR.
		setSliderParams(0, 30, 3, 3, m_nFine/FINE_DIVISOR);
		changingSliderParameters(false);
	}

	void jButtonImageCaptureHorz_actionPerformed(ActionEvent e)
	{
		changingSliderParameters(true);
		waitForPendingSliderValueChangeToClear();
		jButtonImageCaptureWidth.setSelected(false);
		jButtonImageFine.setSelected(false);
		jButtonImageCaptureHorz.setSelected(true);
		jButtonSelected = jButtonImageCaptureHorz;
		jButtonImageCaptureVert.setSelected(false);
		jButtonContrast.setSelected(false);
		jButtonBrightness.setSelected(false);
		jButtonNoiseThreshold.setSelected(false);
		jButtonPriorityThreshold.setSelected(false);
		jLabelSliderLeft.setText(res.getString("IDS_Left"));
		jLabelSliderRight.setText(res.getString("IDS_Right"));
		jLabelSliderTop.setText(res.getString("IDS_Image_Capture_Horz"));
		// HORIZONTAL_POSITION_OFFSET is subtracted from the position reported by the appliance so the slider
		// range starts at 0; it is added back when a new position is sent.
		setSliderParams(0, 400, 40, 40, m_nHorzPosition - HORIZONTAL_POSITION_OFFSET);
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
		jButtonSelected = jButtonImageCaptureVert;
		jButtonContrast.setSelected(false);
		jButtonBrightness.setSelected(false);
		jButtonNoiseThreshold.setSelected(false);
		jButtonPriorityThreshold.setSelected(false);
		jLabelSliderLeft.setText(res.getString("IDS_Down"));
		jLabelSliderRight.setText(res.getString("IDS_Up"));
		jLabelSliderTop.setText(res.getString("IDS_Image_Capture_Vert"));
		// Vertical slider 0..40 covers appliance positions 10..50; a reported value outside it is
		// clamped by the slider model, for example 5 gives -5 and shows as 0.
		setSliderParams(0, 40, 4, 4, m_nVertPosition - VERTICAL_POSITION_OFFSET);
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
		jButtonSelected = jButtonContrast;
		jButtonBrightness.setSelected(false);
		jButtonNoiseThreshold.setSelected(false);
		jButtonPriorityThreshold.setSelected(false);
		jLabelSliderLeft.setText(res.getString("IDS_Min"));
		jLabelSliderRight.setText(res.getString("IDS_Max"));
		jLabelSliderTop.setText(res.getString("IDS_Contrast"));
		// Contrast and brightness use 0..255 with ticks every 25.
		setSliderParams(0, 255, 25, 25, m_nContrast);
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
		jButtonSelected = jButtonBrightness;
		jButtonNoiseThreshold.setSelected(false);
		jButtonPriorityThreshold.setSelected(false);
		jLabelSliderLeft.setText(res.getString("IDS_Min"));
		jLabelSliderRight.setText(res.getString("IDS_Max"));
		jLabelSliderTop.setText(res.getString("IDS_Brightness"));
		setSliderParams(0, 255, 25, 25, m_nBrightness);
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
		jButtonSelected = jButtonNoiseThreshold;
		jButtonPriorityThreshold.setSelected(false);
		jLabelSliderLeft.setText(res.getString("IDS_Min"));
		jLabelSliderRight.setText(res.getString("IDS_Max"));
		jLabelSliderTop.setText(res.getString("IDS_Noise_Threshold"));
		// Noise and priority thresholds use 0..200 with ticks every 20.
		setSliderParams(0, 200, 20, 20, m_nNoiseThreshold);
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
		jButtonSelected = jButtonPriorityThreshold;
		jLabelSliderLeft.setText(res.getString("IDS_Min"));
		jLabelSliderRight.setText(res.getString("IDS_Max"));
		jLabelSliderTop.setText(res.getString("IDS_Priority_Threshold"));
		setSliderParams(0, 200, 20, 20, m_nPriorityThreshold);
		changingSliderParameters(false);
	}

	/**
	 * Runs the appliance's automatic adjustment off the event thread and then reloads the slider;
	 * the private constructor starts the thread itself.
	 */
	static class ThreadWaitForAutoVideoAdjust extends Thread
	{
		final JDialogManualVideoAdjust dialog;
		
		private ThreadWaitForAutoVideoAdjust(JDialogManualVideoAdjust dialog)
		{
			this.dialog = dialog;
			start();
		}
		
		public void run()
		{
			// Controls are disabled on the event thread before the command so the user cannot
			// change modes or values during the adjustment; Help and Close stay enabled.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					dialog.enableAllControls(false);
				}
			});
			try
			{
				dialog.m_applianceSession.cmdAutoAdjustVideo();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			// Fixed six second pause before asking for settings, so the request follows the
			// adjustment rather than racing it.
			try { Thread.sleep(6000);}
			catch (InterruptedException e1) {}

			dialog.m_bVideoSetupDataReceived = false;
			// Request current settings from the appliance, then wait for the response
			try
			{
				dialog.m_applianceSession.cmdVideoSetup();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			int repeat = 0;
			// Same bounded wait as in initDialogManualVideoAdjust: up to 50 x 100 ms for
			// UpdateDisplay to report.
			while(!dialog.m_bVideoSetupDataReceived && repeat++ < 50)
				try { Thread.sleep(100);}
				catch (InterruptedException e) {}
			
			// The slider is touched only on the event thread, after the settings wait, so it shows
			// the post-adjustment value of whichever mode is selected.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					// This setValue is made while changingSliderParameters is set, so it is not
					// queued as a user change and is not sent back to the appliance.
					dialog.changingSliderParameters(true);
					if(dialog.jButtonImageCaptureWidth.isSelected())
						dialog.jSliderVideo.setValue(dialog.m_nWidth);
					else if(dialog.jButtonImageFine.isSelected())
						dialog.jSliderVideo.setValue(dialog.m_nFine / FINE_DIVISOR);
					else if(dialog.jButtonImageCaptureHorz.isSelected())
						dialog.jSliderVideo.setValue(dialog.m_nHorzPosition - HORIZONTAL_POSITION_OFFSET);
					else if(dialog.jButtonImageCaptureVert.isSelected())
						dialog.jSliderVideo.setValue(dialog.m_nVertPosition - VERTICAL_POSITION_OFFSET);
					else if(dialog.jButtonContrast.isSelected())
						dialog.jSliderVideo.setValue(dialog.m_nContrast);
					else if(dialog.jButtonBrightness.isSelected())
						dialog.jSliderVideo.setValue(dialog.m_nBrightness);
					else if(dialog.jButtonNoiseThreshold.isSelected())
						dialog.jSliderVideo.setValue(dialog.m_nNoiseThreshold);
					else if(dialog.jButtonPriorityThreshold.isSelected())
						dialog.jSliderVideo.setValue(dialog.m_nPriorityThreshold);
					dialog.changingSliderParameters(false);
					// The appliance now holds the adjusted values, so the next value set is sent.
					dialog.m_buttonValueSent = null;
					dialog.enableAllControls(true);
				}
			});
		}
	}
	
	/**
	 * Only the toggle's selected state is cleared here; this method sends no test-pattern command
	 * before starting the adjustment thread.
	 */
	void jButtonAutoVideoAdjust_actionPerformed(ActionEvent e)
	{
		if(jToggleButtonVideoTestPattern.isSelected())
			jToggleButtonVideoTestPattern.setSelected(false);
		new ThreadWaitForAutoVideoAdjust(this);
	}

	void jButtonRefreshImage_actionPerformed(ActionEvent e)
	{
		try
		{
			m_applianceSession.cmdRefreshPane();
		}
		catch (IOException e1) { e1.printStackTrace();}
	}

	/**
	 * For a mouse click the toggle has already flipped when this runs, so isSelected is the state
	 * the user asked for.
	 */
	void jToggleButtonVideoTestPattern_actionPerformed(ActionEvent e)
	{
		try
		{
			m_applianceSession.cmdVideoTestPattern(jToggleButtonVideoTestPattern.isSelected());
			// The settings request follows the pattern change so the reported values are refreshed
			// after it.
			m_applianceSession.cmdVideoSetup(); // to correctly update the screen
		}
		catch (IOException e1) { e1.printStackTrace();}
	}

	void jToggleButtonVideoTestPattern_actionPerformed_byKeystroke(ActionEvent e)
	{
		try
		{
			// The Enter binding leaves the toggle unchanged, so the opposite of its current state
			// is sent and the toggle is then flipped to match.
			m_applianceSession.cmdVideoTestPattern(!jToggleButtonVideoTestPattern.isSelected());
			jToggleButtonVideoTestPattern.setSelected(!jToggleButtonVideoTestPattern.isSelected());			
			m_applianceSession.cmdVideoSetup(); // to correctly update the screen
		}
		catch (IOException e1) { e1.printStackTrace();}
	}

	/**
	 * Looks up the help page key in a separate bundle and hands it to the browser helper; a failed
	 * bundle load is only logged.
	 */
	void jButtonHelp_actionPerformed(ActionEvent e)
	{
	    ResourceBundle helpRes = null;
		try
		{
			Trace.logInfo("Help", "Loading Help.properties resource bundle");
			helpRes = ResourceBundle.getBundle("com.valtarex.video.Help");
			Trace.logInfo("Help", "Successfully loaoded Help.properties");
		}
		catch (Exception ex) 
		{
			Trace.logError("Help", "FAILED TO LOAD com.valtarex.video.Help");
		}
		
	    LaunchBrowserHelp.showPage(helpRes.getString("IDH_MANUAL_VIDEO_ADJUST"));
	}


	/**
	 * Turns the test pattern off, tells the session the dialog is closing, then hides and disposes
	 * it; after dispose isDisplayable is false, so both worker loops end on their next check.
	 */
	void jButtonClose_actionPerformed(ActionEvent e)
	{
		closeTestPattern();
		m_applianceSession.closingManualVideoAdjustDlg();

		setVisible(false);
		dispose();
	}

	// Slider UI installed in place of the Metal slider UI.
	static class VideoAdjustSliderUI extends BasicSliderUI
	{
		private final JDialogManualVideoAdjust dialog;
		
		public VideoAdjustSliderUI(JDialogManualVideoAdjust dialog, JSlider slider)
		{
			super(slider);
			this.dialog = dialog;
		}
	}

	/**
	 * The value label follows every change, while only changes made outside a parameter switch are
	 * flagged for the value thread; increment, decrement and dragging all pass this test.
	 */
	void jSliderVideo_stateChanged(ChangeEvent e)
	{
		Trace.logInfo(TRACE_CONTEXT, "(JDialogManualVideoAdjust jSliderVideo_stateChanged) jSliderVideo.getValue:" + jSliderVideo.getValue() + " minorTick:" 
			+ jSliderVideo.getMinorTickSpacing() + " majorTick:" + jSliderVideo.getMajorTickSpacing() + " maximum:" + jSliderVideo.getMaximum() + " minimum:" 
			+ jSliderVideo.getMinimum());
		jLabelSliderValue.setText(Integer.toString(jSliderVideo.getValue()));

		if(!areSliderParametersChanging())
		{
			sliderValueChanged(true);
		}
	}

	/**
	 * Stores a full settings report from the appliance and then raises the received flag last, so
	 * a waiting loop sees the flag only after all fields are set. Frequency becomes the width
	 * value and phase the fine value; the slider itself is not moved here.
	 */
	void UpdateDisplay(int nBrightness, int nContrast, int nHorzPosition, int nVertPosition, int nRGBFrequency,
		int nRGBPhase, int nRGBHorzResolution, int nRGBVertResolution, int nNoiseThreshold, int nPriorityThreshold)
	{
		Trace.logInfo(TRACE_CONTEXT, "(JDialogManualVideoAdjust UpdateDisplay)" + " nBrightness:" + nBrightness + " nContrast:" + nContrast + " nHorzPosition:" +
			nHorzPosition + " nVertPosition:" + nVertPosition + " nRGBFrequency:" + nRGBFrequency + " nRGBPhase:" + nRGBPhase + " nRGBHorzResolution:" + 
			nRGBHorzResolution + " nRGBVertResolution:" + nRGBVertResolution + " nNoiseThreshold:" + nNoiseThreshold + " nPriorityThreshold:" + nPriorityThreshold);
		m_nBrightness = nBrightness;
		m_nContrast = nContrast;
		m_nHorzPosition = nHorzPosition;
		m_nVertPosition = nVertPosition;
		m_nWidth = nRGBFrequency;
		m_nFine = nRGBPhase;
		m_nHorzResolution = nRGBHorzResolution;
		m_nVertResolution = nRGBVertResolution;
		m_nNoiseThreshold = nNoiseThreshold;
		m_nPriorityThreshold = nPriorityThreshold;
		m_bVideoSetupDataReceived = true;
	}

	/**
	 * Debounces slider changes and sends them to the appliance; it polls the change flag once per
	 * second and runs until the dialog is no longer displayable.
	 */
	static class ThreadChangeVideoValue extends Thread
	{
		private final JDialogManualVideoAdjust dialog;
		
		ThreadChangeVideoValue(JDialogManualVideoAdjust dialog)
		{
			this.dialog = dialog;
			start();
		}
		
		public void run()
		{
			// -1 is outside every slider range, so the first settled value always differs from it.
			int previouslySentValue = -1;
					
			while(dialog.isDisplayable()) // if dialog is disposed, the loop is terminated
			{
				if(dialog.hasSliderValueChanged())
				{
					// Two samples 100 ms apart must match before a value is sent. Dragging 40,
					// then 55, then 60 gives 55 and 60, which differ, so the loop retries at once,
					// skipping the one second pause; the next pair 60 and 60 is sent.
					int firstValue = dialog.jSliderVideo.getValue();
					
					// Sleep, giving the user time to finish changing the slider value
					try { Thread.sleep(100);}
					catch (InterruptedException e) {}
					
					// Get the new value again, to see if the value is continuing to be changed by the user
					int secondValue = dialog.jSliderVideo.getValue();
		
					// If the value is still changing, move on to another attempt
					if (firstValue != secondValue)
					{
						try
						{
							Thread.sleep(100);
							continue;
						}
						catch (InterruptedException e) {}
					}
					// If this iteration completes normally (doesn't call continue), the value has stabilized,
					// so it can be sent to the appliance, unless it is the value that was sent last for the same mode.
					if(secondValue != previouslySentValue || dialog.jButtonSelected != dialog.m_buttonValueSent)
					{
						// At this point it has been determined that the user has let go of the slider and has stayed there
						// for at least 100ms, and the number is new, so it needs to be sent to the appliance.
						
						try
						{
							// Converts back to appliance units: fine is multiplied by
							// FINE_DIVISOR, horizontal and vertical have their offsets added, the
							// others are sent unchanged.
							if(dialog.jButtonSelected == dialog.jButtonImageCaptureWidth)
								dialog.m_applianceSession.cmdVideoWidth(secondValue);
							else if(dialog.jButtonSelected == dialog.jButtonImageFine)
								dialog.m_applianceSession.cmdVideoFine(secondValue * FINE_DIVISOR);
							else if(dialog.jButtonSelected == dialog.jButtonImageCaptureHorz)
								dialog.m_applianceSession.cmdVideoHorzCapture(secondValue + HORIZONTAL_POSITION_OFFSET);
							else if(dialog.jButtonSelected == dialog.jButtonImageCaptureVert)
								dialog.m_applianceSession.cmdVideoVertCapture(secondValue + VERTICAL_POSITION_OFFSET);
							else if(dialog.jButtonSelected == dialog.jButtonContrast)
								dialog.m_applianceSession.cmdVideoContrast(secondValue);
							else if(dialog.jButtonSelected == dialog.jButtonBrightness)
								dialog.m_applianceSession.cmdVideoBrightness(secondValue);
							else if(dialog.jButtonSelected == dialog.jButtonNoiseThreshold)
								dialog.m_applianceSession.cmdVideoNoiseThreshold(secondValue);
							else if(dialog.jButtonSelected == dialog.jButtonPriorityThreshold)
								dialog.m_applianceSession.cmdVideoPriorityThreshold(secondValue);
							
						// Request the value for the video parameter chosen, which will update all the parameters, so
						// none of the other numbers will need to be changed manually.
							dialog.m_applianceSession.cmdVideoSetup();
							// The pane refresh follows the setting so the viewer shows an image
							// captured with the new value.
							dialog.m_applianceSession.cmdRefreshPane();
						}
						catch (IOException e1)
						{
							Trace.logError(TRACE_CONTEXT, e1.getMessage(), e1);
						}

						// save the previously sent value, so the same value is not sent twice in a row.
						previouslySentValue = secondValue;
						// Value and mode are recorded even when a command threw, so the same
						// failed value is not retried until the user moves the slider again.
						dialog.m_buttonValueSent = dialog.jButtonSelected;
					}
					
					// Whenever there is nothing more to be done, the value can be reset to show that there is currently no value change pending.
					dialog.sliderValueChanged(false);
				}
				
				try { Thread.sleep(1000);}catch (InterruptedException e) {}
			}
		}
	}

	/**
	 * Feeds the performance bar with packets received per 100 ms sample until the dialog is
	 * disposed.
	 */
	static class PerformanceMonitorThread extends Thread
	{
		final JDialogManualVideoAdjust dialog;
		int m_nLastPacketCount = 0;
		public PerformanceMonitorThread(JDialogManualVideoAdjust dialog, int nCurrentPacketCount)
		{
			this.dialog = dialog;
			Trace.logInfo(TRACE_CONTEXT, "(JDialogManualVideoAdjust PerformanceMonitorThread constructor)");
			m_nLastPacketCount = nCurrentPacketCount;
			start();
		}

		public void run()
		{
			Trace.logInfo(TRACE_CONTEXT, "(JDialogManualVideoAdjust PerformanceMonitorThread run)");
			while(dialog.isDisplayable())
			{
				// The count is read on this thread and the difference is taken on the event
				// thread; with totals 1200 then 1330 the bar shows 130.
				final int nCurrentCount = dialog.m_applianceSession.getTotalVideoPacketsReceived();
				// Update the progress bar on the event dispatch thread.

				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						dialog.jProgressBarPerformanceMonitor.setValue(nCurrentCount - m_nLastPacketCount);
						m_nLastPacketCount = nCurrentCount;
					}
				});

				try { Thread.sleep(100);}
				catch (InterruptedException e) {}
			}
		}
	}

	/**WindowListener interface**/
	public void windowActivated(WindowEvent e)
	{}
	
	public void windowClosed(WindowEvent e)
	{}
	
	/**
	 * Same shutdown as the Close button; hiding is already done by HIDE_ON_CLOSE, and dispose ends
	 * the worker threads.
	 */
	public void windowClosing(WindowEvent e)
	{
		Trace.logInfo(TRACE_CONTEXT, "(JDialogManualVideoAdjust windowClosing)");

		closeTestPattern();
		m_applianceSession.closingManualVideoAdjustDlg();

		this.dispose();
	}
	
	public void windowDeactivated(WindowEvent e)
	{}
	
	public void windowDeiconified(WindowEvent e)
	{}
	
	public void windowIconified(WindowEvent e)
	{}
	
	public void windowOpened(WindowEvent e)
	{}
	/**end of WindowListener interface**/

	private synchronized void changingSliderParameters(boolean changing)
	{
		m_bChangingSliderParameters = changing;
	}

	private synchronized boolean areSliderParametersChanging()
	{
		return m_bChangingSliderParameters;
	}

	private synchronized void sliderValueChanged(boolean changed)
	{
		m_bSliderValueChanged = changed;
	}

	private synchronized boolean hasSliderValueChanged()
	{
		return m_bSliderValueChanged;
	}

	// This function is used prior to changing the slider to a new video value to be adjusted.
	// The slider moving can create a slider value changed event.
	// When the slider value changed event occurs, the value thread may send a new value to the appliance.
	// If the slider value is reset to the value for the new video value to be adjusted, it can result in the wrong video value
	//     being set to what the slider value was.  I.e. If the contrast slider was being changed, but just before the new button was pressed,
	//     it's value was forced to 0 the contrast value could actually be set to zero, which would be pretty bad.
	// To prevent this from happening, the following function should be called before the slider is reset to a new video value to be adjusted
	//     by the user.  It blocks until the pending change is cleared by the value thread, or until the wait runs out.
	void waitForPendingSliderValueChangeToClear()
	{
		// 20 checks 100 ms apart; after that the mode switch goes ahead even if the change is
		// still pending.
		int count = 20; // wait no more than two seconds
		if(hasSliderValueChanged())
		{
			Trace.logInfo(TRACE_CONTEXT, "(JDialogManualVideoAdjust waitForPendingSliderChangeToClear) m_bSliderParameterChanged, waiting for it to clear");
			while(hasSliderValueChanged() && count > 0)
			{
				count--;
				try { Thread.sleep(100);}
				catch (InterruptedException e) {}
			}
		}
	}

	/**
	 * Sets the range before the value so the value is not clamped to the old range; range changes
	 * can fire change events, which is why callers set the parameter-changing flag first.
	 */
	void setSliderParams(int nMinimum, int nMaximum, int nMajorTicks, int nMinorTicks, int nValue)
	{
		Trace.logInfo(TRACE_CONTEXT, "(JDialogManualVideoAdjust setSliderParams)");
		jSliderVideo.setMinimum(nMinimum);
		jSliderVideo.setMaximum(nMaximum);
		jSliderVideo.setMajorTickSpacing(nMajorTicks);
		jSliderVideo.setMinorTickSpacing(nMinorTicks);
		jSliderVideo.setValue(nValue);
	}
	
	/**
	 * Values outside the 0..250 range set in the constructor are clamped by the bar's model.
	 */
	void setPerformanceMonitor(int nValue)
	{
		jProgressBarPerformanceMonitor.setValue(nValue);
	}
	
	void jButtonIncrement_actionPerformed(ActionEvent e)
	{
		Trace.logInfo(TRACE_CONTEXT, "(JDialogManualVideoAdjust jButtonIncrement_actionPerformed)");
		// Setting the value fires the change listener like a drag, so the step is debounced and
		// sent by the value thread; at either end the model clamps it and nothing changes.
		jSliderVideo.setValue(jSliderVideo.getValue() + 1);
	}
	
	void jButtonDecrement_actionPerformed(ActionEvent e)
	{
		Trace.logInfo(TRACE_CONTEXT, "(JDialogManualVideoAdjust jButtonDecrement_actionPerformed)");
		jSliderVideo.setValue(jSliderVideo.getValue() - 1);
	}
	
	/**
	 * Toggles every control the user could use to change a setting; Help and Close are left out,
	 * so the dialog can still be closed during an automatic adjustment.
	 */
	final void enableAllControls(boolean fEnable)
	{
		try
		{
			jButtonImageCaptureWidth.setEnabled(fEnable);
			jButtonImageFine.setEnabled(fEnable);
			jButtonImageCaptureHorz.setEnabled(fEnable);
			jButtonImageCaptureVert.setEnabled(fEnable);
			jButtonContrast.setEnabled(fEnable);
			jButtonBrightness.setEnabled(fEnable);
			jButtonNoiseThreshold.setEnabled(fEnable);
			jButtonPriorityThreshold.setEnabled(fEnable);
			jSliderVideo.setEnabled(fEnable);
			jButtonAutoVideoAdjust.setEnabled(fEnable);
			jButtonRefreshImage.setEnabled(fEnable);
			jToggleButtonVideoTestPattern.setEnabled(fEnable);
			jButtonIncrement.setEnabled(fEnable);
			jButtonDecrement.setEnabled(fEnable);
		}
		catch (NullPointerException e)
		{}
	}

	// Turns the test pattern off if it is currently shown.
	private void closeTestPattern()
	{
		// Only the appliance command is sent; the toggle keeps its selected state.
		if(jToggleButtonVideoTestPattern.isSelected())
			try
			{
				m_applianceSession.cmdVideoTestPattern(false);
			}
			catch (IOException e)
			{
				Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
			}
	}
	
	/**
	 * Returns false after turning off the test pattern.
	 */
	public boolean doEscape()
	{
		closeTestPattern();
		return false;
	}

    /**
     * Wraps the checked lookup so jbInit can fetch image resources inline; the relative image
     * paths resolve against this class's package.
     */
    static Class loadClass(String name)
    {
    	try
    	{
    		return Class.forName(name);
    	}
    	catch (ClassNotFoundException e)
    	{
    		throw new NoClassDefFoundError(e.getMessage());
    	}
    }
}
