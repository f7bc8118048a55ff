package com.valtarex.telnet;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.propsheet.InterfacePropertySheetPanel;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;
import com.valtarex.lib.gui.renderers.ListCellRendererNameValue;
import com.valtarex.lib.gui.renderers.NameValue;
import com.valtarex.lib.util.LaunchBrowserHelp;
import com.valtarex.lib.util.Message;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * General page of the telnet preferences property sheet: prompt-on-exit, four terminal colors and
 * caret type. Each color button's background is the working value, so reading it back in onOk and
 * onApply gives the user's choice.
 */
public class JPropertySheetPagePreferencesGeneral extends JPanel implements InterfacePropertySheetPanel
{
	static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.telnet.Res");

	private VideoTerminal m_videoTerminal;
	private InterfaceTelnetOptions m_ito = null;
	private JFrameTelnet m_jft;
	//holds a pointer to the container Dialog
	JDialogPropertySheet m_jdPropertySheet;

	protected void jbInit()
	{
		this.setLayout(new GridBagLayout());
		JPanelComponents.setLayout(new GridBagLayout());
		this.add(JPanelComponents, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 50, 0), 0, 0));

		JPanelColors.setBorder(titledBorderColors);
		JPanelColors.setLayout(new GridBagLayout());
		JPanelComponents.add(JPanelColors, new GridBagConstraints(0, 1, 4, 2, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 12, 0, 11), 0, 0));
		JLabelBackground.setText(res.getString("IDS_Background"));
		JPanelColors.add(JLabelBackground, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 11, 0), 0, 0));
		JLabelNormalMode.setText(res.getString("IDS_Normal_Mode"));
		JPanelColors.add(JLabelNormalMode, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 12, 5, 0), 0, 0));
		JLabelHistoryMode.setText(res.getString("IDS_History_Mode"));
		JPanelColors.add(JLabelHistoryMode, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 12, 5, 11), 0, 0));
		JPanelColors.add(JButtonNormalBackgroundColor, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 12, 11, 11), 0, 0));
		JPanelColors.add(JButtonHistoryBackgroundColor, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 12, 11, 11), 0, 0));
		JLabelText.setText(res.getString("IDS_Text"));
		JPanelColors.add(JLabelText, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 11, 0), 0, 0));
		JPanelColors.add(JButtonNormalTextColor, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 12, 11, 11), 0, 0));
		JPanelColors.add(JButtonHistoryTextColor, new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 12, 11, 11), 0, 0));
		JLabelCaret.setText(res.getString("IDS_Caret"));
		JPanelComponents.add(JLabelCaret, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(20, 12, 11, 0), 0, 0));
		JPanelComponents.add(JComboBoxCaret, new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 12, 11, 0), 0, 0));
		JCheckBoxPromptOnExit.setText(res.getString("IDS_Prompt_on_exit"));
		JCheckBoxPromptOnExit.setActionCommand(res.getString("IDS_Prompt_on_exit"));
		JPanelComponents.add(JCheckBoxPromptOnExit, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
		titledBorderColors.setTitle(res.getString("IDS_Colors"));
	}

	//************************************************************************************************
	//** stores the references passed in and registers the color button listeners
	public JPropertySheetPagePreferencesGeneral(JFrameTelnet jft, JDialogPropertySheet jdPropertySheet, VideoTerminal videoTerminal, InterfaceTelnetOptions ito)
		throws ExceptionConstructorFailed
	{
		//make a pointer to the container PropertySHeet object
		m_jdPropertySheet = jdPropertySheet;
		// Layout is built before the listeners are registered, so the buttons exist with their
		// labels when they are wired up.
		jbInit();
		m_videoTerminal = videoTerminal;
    // When an options interface is given, preferences are written through it; when it is null they
    // go through the frame's m_iv instead.
    m_ito = ito;
		m_jft = jft;
		//register events
		SymAction lSymAction = new SymAction();
		JButtonNormalBackgroundColor.addActionListener(lSymAction);
		JButtonHistoryBackgroundColor.addActionListener(lSymAction);
		JButtonNormalTextColor.addActionListener(lSymAction);
		JButtonHistoryTextColor.addActionListener(lSymAction);
	}

	//************************************************************************************************
	//** onInit fills the page with the current telnet options
	public boolean onInit()
	{
		// initialize the combo box contents
		initCaretComboBox();
		//Show the current telnet options to the user
		JCheckBoxPromptOnExit.setSelected(m_videoTerminal.getTelnetOptions().getPromptOnExit());
		// Colors are held as button backgrounds; these starting values are what onOk compares
		// against to decide whether anything changed.
		JButtonNormalBackgroundColor.setBackground(m_videoTerminal.getTelnetOptions().getNormalVtBackgroundColor());
		JButtonNormalTextColor.setBackground(m_videoTerminal.getTelnetOptions().getNormalVtTextColor());
		JButtonHistoryBackgroundColor.setBackground(m_videoTerminal.getTelnetOptions().getHistoryVtBackgroundColor());
		JButtonHistoryTextColor.setBackground(m_videoTerminal.getTelnetOptions().getHistoryVtTextColor());
		// A new listener is added each time onInit runs, so calling it more than once stacks
		// duplicate listeners.
		JCheckBoxPromptOnExit.addActionListener(new ActionListener()
		{
			//anonymous inner class
			//enable the apply button on the property sheet when
			//the checkbox changes
			public void actionPerformed(ActionEvent e)
			{
				m_jdPropertySheet.setApplyButtonEnabled(true);
			}
		});
		return (true);
	}

	// **********************************************************************
	// caret type combobox (2 = block, 1 = underline)
	private void initCaretComboBox()
	{
		JComboBoxCaret.setRenderer(new ListCellRendererNameValue());
		// The stored values are 2 for block and 1 for underline; these integers are what gets
		// written as the CaretType preference.
		NameValue nvCaretBlock = new NameValue(res.getString("IDS_Block"), new Integer(TelnetOptions.BLOCK_CARET));
		JComboBoxCaret.addItem(nvCaretBlock);
		NameValue nvCaretUnderline = new NameValue(res.getString("IDS_Underline"), new Integer(TelnetOptions.UNDERLINE_CARET));
		JComboBoxCaret.addItem(nvCaretUnderline);
		// determine what the caret type should be
		switch (m_videoTerminal.getTelnetOptions().getCaretType())
		{
			// Only 1 selects underline; any other stored value, including an unknown one, falls
			// back to block.
			case TelnetOptions.UNDERLINE_CARET:
				JComboBoxCaret.setSelectedItem(nvCaretUnderline);
				break;
			default:
				JComboBoxCaret.setSelectedItem(nvCaretBlock);
				break;
		}
		//when the combo box changes, we need to mark the
		//property sheet as changed
		JComboBoxCaret.addActionListener(new ActionListener()
		{
			//anonymous inner class
			//enable the apply button on the property sheet when
			//the combo box changes
			public void actionPerformed(ActionEvent e)
			{
				m_jdPropertySheet.setApplyButtonEnabled(true);
				return;
			}
		});
	}
	//************************************************************************************************
	//onSetActive: nothing to do when this page becomes active
	public void onSetActive()
	{
	}

	//************************************************************************************************
	//onOk saves the options if they have changed
	public boolean onOk()
	{
		// Extract the Caret information from the combo boxes
		NameValue nvCaret = (NameValue) JComboBoxCaret.getSelectedItem();
		// Assumes a selection exists; initCaretComboBox always adds two items and selects one.
		Integer intCaret = (Integer) nvCaret.getValue();
		// Options are built from the controls and written only if they differ from the terminal's
		// current ones, so an unchanged page returns true with no write.
		TelnetOptions to = new TelnetOptions(
			JCheckBoxPromptOnExit.isSelected(),
			JButtonNormalBackgroundColor.getBackground(),
			JButtonNormalTextColor.getBackground(),
			JButtonHistoryBackgroundColor.getBackground(),
			JButtonHistoryTextColor.getBackground(),
			intCaret
		);
		// if the options have changed
		if (!m_videoTerminal.getTelnetOptions().equals(to))
		{
			//Save the telnet options
			try
			{
				// Storage is written before the terminal is updated, so a failed write leaves the
				// terminal on its old options and keeps the page open by returning false.
				writeTelnetOptionsToDB(to);
				//update the video terminal options
				m_videoTerminal.setTelnetOptions(to);
				return (true);
			}
			catch (ExceptionRequestFailed e)
			{
				Trace.logError("JPropertySheetPagePreferencesGeneral", e.getMessage());
				Message.show(this, res.getString("IDS_Could_not_update"));
				return (false);
			}
		}
		return (true);
	}

	/**
	 * Each value is stored as a string: the boolean as "true"/"false", colors as the signed ARGB
	 * int from getRGB, e.g. opaque white is -1. A failure stops the remaining writes, so earlier
	 * keys may already be saved.
	 */
	private void writeTelnetOptionsToDB(TelnetOptions to) throws ExceptionRequestFailed
	{
		try
		{
			//Prompt On Exit
      if (m_ito != null)
        m_ito.setApplicationPreference("PromptOnExit", String.valueOf(to.getPromptOnExit()));
      else
			m_jft.m_iv.setApplicationPreference("PromptOnExit", String.valueOf(to.getPromptOnExit()));

			//Normal Background Color
			int rgbNormalBackgroundColor = to.getNormalVtBackgroundColor().getRGB();
      // Each key picks m_ito when present, otherwise the frame's m_iv, matching the choice made
      // for PromptOnExit.
      if (m_ito != null)
        m_ito.setApplicationPreference("NormalBackgroundColor", Integer.toString(rgbNormalBackgroundColor));
      else
			m_jft.m_iv.setApplicationPreference("NormalBackgroundColor", Integer.toString(rgbNormalBackgroundColor));

			//Normal Text Color
			int rgbNormalTextColor = to.getNormalVtTextColor().getRGB();
      if (m_ito != null)
        m_ito.setApplicationPreference("NormalTextColor", Integer.toString(rgbNormalTextColor));
      else
			m_jft.m_iv.setApplicationPreference("NormalTextColor", Integer.toString(rgbNormalTextColor));

			//History Background Color
			int rgbHistoryBackgroundColor = to.getHistoryVtBackgroundColor().getRGB();
      if (m_ito != null)
        m_ito.setApplicationPreference("HistoryBackgroundColor", Integer.toString(rgbHistoryBackgroundColor));
			else
      m_jft.m_iv.setApplicationPreference("HistoryBackgroundColor", Integer.toString(rgbHistoryBackgroundColor));

			//History Text Color
			int rgbHistoryTextColor = to.getHistoryVtTextColor().getRGB();
      if (m_ito != null)
        m_ito.setApplicationPreference("HistoryTextColor", Integer.toString(rgbHistoryTextColor));
      else
			m_jft.m_iv.setApplicationPreference("HistoryTextColor", Integer.toString(rgbHistoryTextColor));

			// write the caret type
			int iCaretType = to.getCaretType();
      if (m_ito != null)
        m_ito.setApplicationPreference("CaretType", Integer.toString(iCaretType));
      else
			m_jft.m_iv.setApplicationPreference("CaretType", Integer.toString(iCaretType));
		}
		catch (ExceptionRequestFailed e)
		{
			Trace.logError("JPropertySheetPagePreferencesGeneral", " ****** writeTelnetOptions() failed - ExceptionRequestFailed\n");
			throw new ExceptionRequestFailed("Unable to write telnet options - request failed.");
		}
    catch (ExceptionNotSupported en)
    {
      // Not supported is reported to callers as a request failure, so onOk and onApply need only
      // one catch.
      Trace.logError("JPropertySheetPagePreferencesGeneral", " ****** writeTelnetOptions() failed - ExceptionRequestFailed\n");
      throw new ExceptionRequestFailed("Unable to write telnet options - request failed.");
    }
		return;
	}

	//****************************************************************************
	//onDestroy: nothing to clean up
	public void onDestroy()
	{
		return;
	}

	//************************************************************************************
	//onHelp shows the help page for the telnet preferences
	public void onHelp()
	{
		ResourceBundle HelpRes = null;
		// Locate the Help.properties resource bundle
		try
		{
			Trace.logInfo("Help", "Loading Help.properties resource bundle");
			// If loading fails, HelpRes stays null and the showPage call below then throws.
			HelpRes = ResourceBundle.getBundle("com.valtarex.telnet.Help");
			Trace.logInfo("Help", "Successfully loaded Help.properties");
		}
		catch (Exception e)
		{
			Trace.logError("Help", "FAILED TO LOAD com.valtarex.telnet.Help");
		}
		// launch the help page
		LaunchBrowserHelp.showPage(HelpRes.getString("IDH_TELNET_PREFERENCES"));
	}

	//********************************************************************************************
	//isPageValid rejects text colors that are the same as their background color
	public boolean isPageValid()
	{
		//is the normal background the same color as the text?
		if (JButtonNormalTextColor.getBackground().equals(JButtonNormalBackgroundColor.getBackground()))
		{
			// The text must differ from its background or it would be invisible; focus moves to
			// the text button so the user can change it.
			Message.show(this, res.getString("The_normal_mode_text"));
			JButtonNormalTextColor.grabFocus();
			return (false);
		}
		//is the history mode background the same color is the history mode text?
		if (JButtonHistoryTextColor.getBackground().equals(JButtonHistoryBackgroundColor.getBackground()))
		{
			Message.show(this, res.getString("IDS_The_history_mode_text"));
			JButtonHistoryTextColor.grabFocus();
			return (false);
		}
			return (true);
	}

	//******************************************************************************************
	//getTitle is your chance to provide a title for your property page
	public String getTitle()
	{
		return (res.getString("IDS_General"));
	}

	//******************************************************************************************
	//getTooltip provides some descriptive help for the page tab
	public String getTooltip()
	{
		return (res.getString("IDS_Session_Properties_General"));
	}

	//******************************************************************************************
	//getIcon provides an icon for the property page tab; this page has none
	public ImageIcon getIcon()
	{
		// Returning null means the tab shows no icon.
		return (null);
	}

	JPanel	JPanelComponents							 = new JPanel();
	JPanel	JPanelColors									 = new JPanel();
	JLabel	JLabelBackground							 = new JLabel();
	JLabel	JLabelNormalMode							 = new JLabel();
	JLabel	JLabelHistoryMode							 = new JLabel();
	JButton	JButtonNormalBackgroundColor	= new JButton();
	JButton	JButtonHistoryBackgroundColor = new JButton();
	JLabel	JLabelText										 = new JLabel();
	JButton	JButtonNormalTextColor				= new JButton();
	JButton	JButtonHistoryTextColor				= new JButton();
	JLabel	JLabelCaret										 = new JLabel();
	JComboBox JComboBoxCaret								 = new JComboBox();
	JCheckBox	JCheckBoxPromptOnExit					 = new JCheckBox();
	/**
	 * Created with its title here and given it again in jbInit.
	 */
	TitledBorder titledBorderColors						 = new TitledBorder(res.getString("IDS_Colors"));

	//*******************************************************
	//Using this SymAction Class
	//To put all the possible automatic action handler
	//into one class
	class SymAction implements ActionListener
	{
		//*******************************************
		//actionPerformed is the only entrypoint into these
		//action handler
		public void actionPerformed(ActionEvent event)
		{
			// One listener serves all four color buttons; the event source decides which chooser
			// opens.
			Object object = event.getSource();
			if (object == JButtonNormalBackgroundColor)
			{
				JButtonNormalBackgroundColor_actionPerformed(event);
			}
			else if (object == JButtonHistoryBackgroundColor)
			{
				JButtonHistoryBackgroundColor_actionPerformed(event);
			}
			else if (object == JButtonNormalTextColor)
			{
				JButtonNormalTextColor_actionPerformed(event);
			}
			else if (object == JButtonHistoryTextColor)
			{
				JButtonHistoryTextColor_actionPerformed(event);
			}
		}
	}

	//************************************************
	//******* JButtonNormalBackgroundColor
	//************************************************
	void JButtonNormalBackgroundColor_actionPerformed(ActionEvent event)
	{
		Color colorAttempted = null;
		//show the hourglass cursor
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// The instance is discarded; showDialog is static and builds its own chooser.
		new JColorChooser();
		//show the color chooser modal dlg
		colorAttempted = JColorChooser.showDialog(JPropertySheetPagePreferencesGeneral.this, res.getString("IDS_Normal_Mode1"), JButtonNormalBackgroundColor.getBackground());
		//if the user picked a color, then use it and enable the apply button
		if (colorAttempted != null)
		{
			JButtonNormalBackgroundColor.setBackground(colorAttempted);
			m_jdPropertySheet.setApplyButtonEnabled(true);
		}
		//turn the hour glass cursor back into the default cursor
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		return;
	}

	//************************************************
	//******* JButtonHistoryBackgroundColor *******
	//************************************************
	void JButtonHistoryBackgroundColor_actionPerformed(ActionEvent event)
	{
		Color colorAttempted = null;
		//show the hourglass cursor
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		new JColorChooser();
		//show the color chooser modal dlg
		colorAttempted = JColorChooser.showDialog(JPropertySheetPagePreferencesGeneral.this, res.getString("IDS_History_Mode1"), JButtonHistoryBackgroundColor.getBackground());
		//if the user picked a color, then use it and enable the apply button
		if (colorAttempted != null)
		{
			JButtonHistoryBackgroundColor.setBackground(colorAttempted);
			m_jdPropertySheet.setApplyButtonEnabled(true);
		}
		//turn the hour glass cursor back into the default cursor
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	//************************************************
	//******* JButtonNormalTextColor *******
	//************************************************
	void JButtonNormalTextColor_actionPerformed(ActionEvent event)
	{
		Color colorAttempted = null;
		//show the hourglass cursor
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		//get an instance of the JColorChooser dlg
		new JColorChooser();
		//show the color chooser modal dlg
		colorAttempted = JColorChooser.showDialog(JPropertySheetPagePreferencesGeneral.this, res.getString("IDS_Normal_Mode_Text"), JButtonNormalTextColor.getBackground());
		//if the user picked a color, then use it and enable the apply button
		if (colorAttempted != null)
		{
			//turn on the apply button
			m_jdPropertySheet.setApplyButtonEnabled(true);
			JButtonNormalTextColor.setBackground(colorAttempted);
		}
		//turn the hour glass cursor back into the default cursor
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	//************************************************
	//******* JButtonHistoryTextColor *******
	//************************************************
	void JButtonHistoryTextColor_actionPerformed(ActionEvent event)
	{
		Trace.logInfo("Telnet-General Preferences", "History Text Color");
		Color colorAttempted = null;
		Trace.logInfo("Telnet-General Preferences", "Show Color Chooser Dialog");
		//show the hour glass cursor
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		//get an instance of the JColorChooser dlg
		new JColorChooser();
		//show the color chooser modal dlg
		colorAttempted = JColorChooser.showDialog(JPropertySheetPagePreferencesGeneral.this, res.getString("IDS_History_Mode_Text"), JButtonHistoryTextColor.getBackground());
		//if the user picked a color, then use it and enable the apply button
		if (colorAttempted != null)
		{
			//turn on the apply button
			m_jdPropertySheet.setApplyButtonEnabled(true);
			JButtonHistoryTextColor.setBackground(colorAttempted);
		}
		//turn the hour glass cursor back into the default cursor
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Matches onOk: writes and updates the terminal only when the options differ, and returns
	 * false if storage fails so the sheet can stay open.
	 */
	public boolean onApply()
	{
		// Extract the Caret information from the combo boxes
		NameValue nvCaret = (NameValue) JComboBoxCaret.getSelectedItem();
		Integer intCaret = (Integer) nvCaret.getValue();
		TelnetOptions to = new TelnetOptions(
			JCheckBoxPromptOnExit.isSelected(),
			JButtonNormalBackgroundColor.getBackground(),
			JButtonNormalTextColor.getBackground(),
			JButtonHistoryBackgroundColor.getBackground(),
			JButtonHistoryTextColor.getBackground(),
			intCaret
		);
		// if the options have changed
		if (!m_videoTerminal.getTelnetOptions().equals(to))
		{
			//Save the telnet options
			try
			{
				writeTelnetOptionsToDB(to);
				//update the video terminal options
				m_videoTerminal.setTelnetOptions(to);
				return (true);
			}
			catch (ExceptionRequestFailed e)
			{
				Trace.logError("JPropertySheetPagePreferencesGeneral", e.getMessage());
				Message.show(this, res.getString("IDS_Could_not_update"));
				return (false);
			}
		}
		return (true);
	}
}
