/*
 * Shows a Swing dialog for editing trace settings that are kept in one static Properties object
 * shared by every instance. The constructor builds the widgets through jbInit, fills the filter
 * combo, then copies each property, or its default, into the check boxes and text fields. OK
 * writes the widget state back into the same Properties, passes it to Trace.startLogging and
 * disposes the dialog. Cancel only disposes it, so the shared properties keep their last values. A
 * dialog opened later in the same JVM therefore starts from what the last OK stored.
 */
package com.valtarex.lib.debug;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Settings dialog whose widget fields are laid out by jbInit and read or written only by the
 * constructor and the OK handler.
 */
public class JDialogTraceSettings extends JDialog
{
	/**
	 * Loaded once when the class initialises; every caption, the title and the three filter combo
	 * items come from this bundle, and getString throws MissingResourceException for an absent
	 * key.
	 */
	static ResourceBundle res = ResourceBundle.getBundle( "com.valtarex.lib.debug.Res" );

	/**
	 * Each GridBagLayout is given to exactly one panel in jbInit and is not shared.
	 */
	GridBagLayout gridBagLayout5 = new GridBagLayout();
	GridBagLayout gridBagLayout4 = new GridBagLayout();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JPanel jPanelButtons = new JPanel();
	JPanel jPanelFilters = new JPanel();
	JPanel jPanelOutputFields = new JPanel();
	JPanel jPanelDestination = new JPanel();
	JButton jButtonCancel = new JButton();
	JButton jButtonOK = new JButton();
	JCheckBox jCheckBoxContext = new JCheckBox();
	JCheckBox jCheckBoxTime = new JCheckBox();
	JPanel panel1 = new JPanel();
	JCheckBox jCheckBoxDate = new JCheckBox();
	JCheckBox jCheckBoxAppendFile = new JCheckBox();
	JCheckBox jCheckBoxOutputFile = new JCheckBox();
	JCheckBox jCheckBoxOutputConsole = new JCheckBox();
	JTextField jTextFieldMessage = new JTextField();
	JTextField jTextFieldContext = new JTextField();
	JTextField jTextFieldContextWidth = new JTextField();
	JLabel jLabelMessage = new JLabel();
	JLabel jLabelContext = new JLabel();
	JLabel jLabelFilter = new JLabel();
	JLabel jLabelContextWidth = new JLabel();
	JComboBox jComboBoxFilter = new JComboBox();
	JPanel jPanelDebugLevel = new JPanel();
	GridBagLayout gridBagLayout6 = new GridBagLayout();
	/**
	 * Created in jbInit; titledBorder4 starts with an empty title that jbInit replaces later from
	 * the bundle.
	 */
	TitledBorder titledBorder1;
	TitledBorder titledBorder2;
	TitledBorder titledBorder3;
	TitledBorder titledBorder4;
	JCheckBox jCheckBoxInfo = new JCheckBox();
	JCheckBox jCheckBoxError = new JCheckBox();
	JCheckBox jCheckBoxStack = new JCheckBox();

	/**
	 * Static, so all dialogs read and write the same object; it starts empty, so the first dialog
	 * shows only the constructor defaults: console off, file off, append on, fields DATE and TIME.
	 */
	static Properties m_propertiesTrace = new Properties();

	/**
	 * Constructs a new trace settings dialog box
	 *
	 * @param parent parent frame to place the dialog box above
	 * @param title dialog box title
	 * @param modal flag indicating if this is a modal dialog that stops computation
	 * elsewhere in the application while being displayed
	 */
	public JDialogTraceSettings( Frame parent, String title, boolean modal )
	{
		super( parent, title, modal );

		try {
			// Must run before the loading below, because it sets the context width to "25" and the
			// loading then overwrites it.
			jbInit();

			// The order of these three items fixes the indexes 0, 1 and 2 that the FilterType code
			// below selects.
			jComboBoxFilter.addItem( res.getString( "IDS_Filter_None" ) );
			jComboBoxFilter.addItem( res.getString( "IDS_Filter_Inclusive" ) );
			jComboBoxFilter.addItem( res.getString( "IDS_Filter_Exclusive" ) );

			Boolean b;

			String sToTheConsole = "LogToConsole";
			String sLogToConsole = m_propertiesTrace.getProperty( sToTheConsole, "false" ).trim();
			// The Boolean string constructor gives true only for "true" in any letter case, so
			// "yes", "1" or an empty value all untick the box; trim lets " true " count.
			b = new Boolean( sLogToConsole );
			jCheckBoxOutputConsole.setSelected( b.booleanValue() );

			String sToTheFile = "LogToFile";
			String sLogToFile = m_propertiesTrace.getProperty( sToTheFile, "false" ).trim();
			b = new Boolean( sLogToFile );
			jCheckBoxOutputFile.setSelected( b.booleanValue() );

			String sAppendLogFile = "AppendLogFile";
			// AppendLogFile is the only flag that defaults to true when the key is absent.
			String sValue = m_propertiesTrace.getProperty( sAppendLogFile, "true" ).trim();
			b = new Boolean( sValue );
			jCheckBoxAppendFile.setSelected( b.booleanValue() );

			String sLogInfo = "LogInfo";
			sValue = m_propertiesTrace.getProperty( sLogInfo, "false" ).trim();
			b = new Boolean( sValue );
			jCheckBoxInfo.setSelected( b.booleanValue() );

			String sLogError = "LogError";
			sValue = m_propertiesTrace.getProperty( sLogError, "false" ).trim();
			b = new Boolean( sValue );
			jCheckBoxError.setSelected( b.booleanValue() );

			String sLogStack = "LogStack";
			sValue = m_propertiesTrace.getProperty( sLogStack, "false" ).trim();
			b = new Boolean( sValue );
			jCheckBoxStack.setSelected( b.booleanValue() );

			String sFormatWidth = "ContextWidth";
			// With no stored value the field shows "0", not the "25" written by jbInit.
			String sContextWidth = m_propertiesTrace.getProperty( sFormatWidth, "0" ).trim();

			String sFieldsToOutput = "OutputFields";
			// Only DATE, TIME and CONTEXT have check boxes; CLASS and METHOD in this default are
			// never written back, so pressing OK on a fresh dialog stores just "TIME DATE".
			String sFormat = m_propertiesTrace.getProperty( sFieldsToOutput, "DATE TIME CLASS METHOD" ).trim();

			jTextFieldContextWidth.setText( sContextWidth );

			// A case-sensitive substring test, so "date" leaves the box unticked while "DATETIME"
			// ticks both Date and Time.
			if ( sFormat.indexOf( "DATE" ) != -1 )
			{
				jCheckBoxDate.setSelected( true );
			}
			else
			{
				jCheckBoxDate.setSelected( false );
			}

			if ( sFormat.indexOf( "TIME" ) != -1 )
			{
				jCheckBoxTime.setSelected( true );
			}
			else
			{
				jCheckBoxTime.setSelected( false );
			}

			if ( sFormat.indexOf( "CONTEXT" ) != -1 )
			{
				jCheckBoxContext.setSelected( true );
			}
			else
			{
				jCheckBoxContext.setSelected( false );
			}

			int iMin = 0;

			int iDelta = 0;
			// Matched without regard to case; any other value, including the "none" written by OK,
			// selects index 0.
			String s = m_propertiesTrace.getProperty( "FilterType", "None" ).trim();
			if ( s.equalsIgnoreCase( "inclusive" ) )
				jComboBoxFilter.setSelectedIndex( 1 );
			else if ( s.equalsIgnoreCase( "exclusive" ) )
				jComboBoxFilter.setSelectedIndex( 2 );
			else
				jComboBoxFilter.setSelectedIndex( 0 );

			// Filter texts default to empty and are shown trimmed.
			s = m_propertiesTrace.getProperty( "FilterContextContains", "" ).trim();
			jTextFieldContext.setText( s );

			s = m_propertiesTrace.getProperty( "FilterMessageContains", "" ).trim();
			jTextFieldMessage.setText( s );

			// Packed after the values are set, so the layout is sized from the filled-in widgets.
			this.pack();
		}
		catch ( Exception e )
		{
			// Any failure in jbInit or the loading is only printed; the constructor still returns,
			// with the widgets in whatever state they had reached.
			e.printStackTrace();
		}
	}

	/**
	 * Constructs a new trace settings dialog box
	 */
	public JDialogTraceSettings()
	{
		// Passes a null owner and an empty title, which jbInit then replaces, and makes the dialog
		// non-modal.
		this( null, "", false );
	}


	/**
	 * Initialization of the user interface
	 */
	void jbInit() throws Exception
	{
		// The three etched borders use the same light and grey shades and differ only in their
		// bundle captions.
		titledBorder1 = new TitledBorder(
				BorderFactory.createEtchedBorder( Color.white,
				new Color( 134, 134, 134 ) ),
				res.getString( "IDS_Destination" ) );

		titledBorder2 = new TitledBorder(
				BorderFactory.createEtchedBorder( Color.white,
				new Color( 134, 134, 134 ) ),
				res.getString( "IDS_Output_Fields" ) );

		titledBorder3 = new TitledBorder(
				BorderFactory.createEtchedBorder( Color.white,
				new Color( 134, 134, 134 ) ),
				res.getString( "IDS_Filters" ) );

		// Starts without a caption; jbInit sets the Debug Level title once the debug panel has
		// this border.
		titledBorder4 = new TitledBorder( "" );

		jPanelButtons.setLayout( gridBagLayout1 );
		jPanelFilters.setLayout( gridBagLayout2 );
		jPanelFilters.setBorder( titledBorder3 );
		jPanelOutputFields.setBorder( titledBorder2 );
		jPanelOutputFields.setLayout( gridBagLayout4 );
		jPanelDestination.setBorder( titledBorder1 );
		jPanelDestination.setLayout( gridBagLayout3 );

		jButtonCancel.setText( res.getString( "IDS_Cancel" ) );
		// Each anonymous listener only forwards the event to a package-private handler method of
		// this class.
		jButtonCancel.addActionListener(
			new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					jButtonCancel_actionPerformed( e );
				}
			} );

		jButtonOK.setText( res.getString( "IDS_OK" ) );
		jButtonOK.addActionListener(
			new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					jButtonOK_actionPerformed( e );
				}
			} );

		jCheckBoxContext.setText( res.getString( "IDS_Context" ) );
		jCheckBoxTime.setText( res.getString( "IDS_Time" ) );
		jCheckBoxTime.addActionListener(
			new ActionListener()
			{
				public void actionPerformed( ActionEvent evt )
				{
					jCheckBoxTime_actionPerformed( evt );
				}
			} );

		panel1.setLayout( gridBagLayout5 );
		jCheckBoxDate.setText( res.getString( "IDS_Date" ) );
		jCheckBoxAppendFile.setText( res.getString( "IDS_Append_To_File" ) );
		jCheckBoxOutputFile.setText( res.getString( "IDS_Output_to_File_trace" ) );
		jCheckBoxOutputConsole.setText( res.getString( "IDS_Output_to_Debug" ) );
		jLabelMessage.setText( res.getString( "IDS_Message_Contains" ) );
		jLabelContext.setText( res.getString( "IDS_Context_Contains" ) );
		jLabelFilter.setText( res.getString( "IDS_Filter" ) );
		jLabelContextWidth.setText( res.getString( "IDS_Context_Width" ) );
		jComboBoxFilter.addActionListener(
			new ActionListener()
			{
				public void actionPerformed( ActionEvent evt )
				{
					jComboBoxFilter_actionPerformed( evt );
				}
			} );

		jPanelDebugLevel.setLayout( gridBagLayout6 );
		this.setResizable( false );
		// Replaces the title passed to the constructor, so the "Test" title from main is never
		// seen.
		this.setTitle( res.getString( "IDS_Trace_Settings_Title" ) );

		jTextFieldContextWidth.setPreferredSize( new Dimension( 25, 21 ) );
		// Placeholder only; the constructor sets this field from ContextWidth once jbInit returns.
		jTextFieldContextWidth.setText( "25" );
		jPanelDebugLevel.setBorder( titledBorder4 );
		titledBorder4.setTitle( res.getString( "IDS_Debug_Level" ) );
		jCheckBoxInfo.setText( res.getString( "IDS_Debug_Level_Info" ) );
		jCheckBoxError.setText( res.getString( "IDS_Debug_Level_Error" ) );
		jCheckBoxStack.setText( res.getString( "IDS_Debug_Level_Stack" ) );

		// The filter panel has labels in column 0 and fields in column 1, in rows 0 (filter type),
		// 1 (context) and 2 (message); the message field's weightx of 0.5 gives column 1 the extra
		// width.
		jPanelFilters.add( jTextFieldMessage,
			new GridBagConstraints( 1, 2, 1, 1, 0.5, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.HORIZONTAL, new Insets( 12, 12, 7, 11 ), 0, 0 ) );

		jPanelFilters.add( jLabelFilter,
			new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets( 7, 12, 0, 0 ), 0, 0 ) );

		jPanelFilters.add( jComboBoxFilter,
			new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.HORIZONTAL, new Insets( 7, 12, 0, 11 ), 0, 0 ) );

		jPanelFilters.add( jTextFieldContext,
			new GridBagConstraints( 1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.HORIZONTAL, new Insets( 12, 12, 0, 11 ), 0, 0 ) );

		jPanelFilters.add( jLabelContext,
			new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets( 12, 12, 0, 0 ), 0, 0 ) );

		jPanelFilters.add( jLabelMessage,
			new GridBagConstraints( 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets( 12, 12, 7, 0 ), 0, 0 ) );

		// panel1 places destination and output fields side by side in row 0; debug level, filters
		// and buttons each span both columns in rows 1, 2 and 3.
		panel1.add( jPanelDestination,
			new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
			GridBagConstraints.BOTH, new Insets( 12, 12, 0, 0 ), 0, 0 ) );

		panel1.add( jPanelOutputFields,
			new GridBagConstraints( 1, 0, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER,
			GridBagConstraints.BOTH, new Insets( 12, 12, 0, 11 ), 0, 0 ) );

		panel1.add( jPanelDebugLevel,
			new GridBagConstraints( 0, 1, 2, 1, 0.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
			new Insets( 12, 12, 0, 11 ), 0, 0 ) );

		// The three level boxes share one row; only Stack has weightx, so the spare width goes to
		// its right and the boxes stay packed to the left.
		jPanelDebugLevel.add( jCheckBoxInfo,
			new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
			new Insets( 0, 7, 0, 0 ), 0, 0 ) );

		jPanelDebugLevel.add( jCheckBoxError,
			new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
			new Insets( 0, 12, 0, 0 ), 0, 0 ) );

		jPanelDebugLevel.add( jCheckBoxStack,
			new GridBagConstraints( 2, 0, 1, 1, 0.5, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
			new Insets( 0, 12, 0, 0 ), 0, 0 ) );

		jPanelOutputFields.add( jCheckBoxDate,
			new GridBagConstraints( 0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets( 7, 7, 0, 0 ), 0, 0 ) );

		jPanelOutputFields.add( jCheckBoxTime,
			new GridBagConstraints( 0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets( 0, 7, 0, 0 ), 0, 0 ) );

		jPanelOutputFields.add( jTextFieldContextWidth,
			new GridBagConstraints( 1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.HORIZONTAL, new Insets( 0, 12, 11, 11 ), 0, 0 ) );

		// The left inset of 24 indents the width label under the Context box, and the ipadx of 10
		// widens the label.
		jPanelOutputFields.add( jLabelContextWidth,
			new GridBagConstraints( 0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets( 0, 24, 11, 0 ), 10, 0 ) );

		jPanelOutputFields.add( jCheckBoxContext,
			new GridBagConstraints( 0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets( 0, 7, 0, 0 ), 0, 0 ) );

		jPanelDestination.add( jCheckBoxOutputConsole,
			new GridBagConstraints( 0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets( 7, 7, 0, 0 ), 0, 0 ) );

		jPanelDestination.add( jCheckBoxOutputFile,
			new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets( 0, 7, 0, 0 ), 0, 0 ) );

		// Indented by 24 so Append sits under Output to File; weighty 0.5 takes the spare height,
		// keeping the boxes at the top.
		jPanelDestination.add( jCheckBoxAppendFile,
			new GridBagConstraints( 0, 2, 1, 1, 0.0, 0.5, GridBagConstraints.NORTHWEST,
			GridBagConstraints.NONE, new Insets( 0, 24, 7, 0 ), 0, 0 ) );

		// weightx 0.5 with EAST anchoring pushes OK, and Cancel after it, toward the right edge.
		jPanelButtons.add( jButtonOK,
			new GridBagConstraints( 0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.EAST,
			GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );

		jPanelButtons.add( jButtonCancel,
			new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
			GridBagConstraints.NONE, new Insets( 0, 12, 0, 0 ), 0, 0 ) );

		panel1.add( jPanelFilters,
			new GridBagConstraints( 0, 2, 2, 1, 0.0, 0.5, GridBagConstraints.CENTER,
			GridBagConstraints.BOTH, new Insets( 12, 12, 0, 11 ), 0, 0 ) );

		panel1.add( jPanelButtons,
			new GridBagConstraints( 0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER,
			GridBagConstraints.HORIZONTAL, new Insets( 12, 12, 11, 11 ), 0, 0 ) );

		// In NORTH the panel keeps its preferred height instead of stretching with the content
		// pane.
		this.getContentPane().add( panel1, BorderLayout.NORTH );
	}

	/**
	 * Handles testing for this dialog
	 *
	 * @param args command line arguments (options)
	 */
	public static void main( String[] args )
	{
		// Being modal, setVisible blocks until OK or Cancel disposes the dialog, and only then
		// does exit run.
		JDialogTraceSettings dlg = new JDialogTraceSettings( null, "Test", true );
		dlg.setVisible( true );
		System.exit( 0 );
	}

	/**
	 * Handles selecting the time for the trace statements
	 *
	 * @param e action event causing this call
	 */
	void jCheckBoxTime_actionPerformed( ActionEvent e )
	{
	}

	/**
	 * Handles context filter selection
	 *
	 * @param e action event causing this call
	 */
	void jComboBoxFilter_actionPerformed( ActionEvent e )
	{
	}

	/**
	 * Handles when the user has clicked ok
	 *
	 * @param e action event causing this call
	 */
	void jButtonOK_actionPerformed( ActionEvent e )
	{
		String sData;

		String sToTheConsole = "LogToConsole";
		// Written as the literal words "true" and "false" so that the constructor's Boolean parse
		// reads them back unchanged.
		sData = ( jCheckBoxOutputConsole.isSelected() ? "true" : "false" );
		m_propertiesTrace.setProperty( sToTheConsole, sData );

		String sToTheFile = "LogToFile";
		sData = ( jCheckBoxOutputFile.isSelected() ? "true" : "false" );
		m_propertiesTrace.setProperty( sToTheFile, sData );

		String sAppendLogFile = "AppendLogFile";
		sData = ( jCheckBoxAppendFile.isSelected() ? "true" : "false" );
		m_propertiesTrace.setProperty( sAppendLogFile, sData );

		String sLogInfo = "LogInfo";
		sData = ( jCheckBoxInfo.isSelected() ? "true" : "false" );
		m_propertiesTrace.setProperty( sLogInfo, sData );

		String sLogError = "LogError";
		sData = ( jCheckBoxError.isSelected() ? "true" : "false" );
		m_propertiesTrace.setProperty( sLogError, sData );

		String sLogStack = "LogStack";
		sData = ( jCheckBoxStack.isSelected() ? "true" : "false" );
		m_propertiesTrace.setProperty( sLogStack, sData );

		String sFieldsToOutput = "OutputFields";
		// Built in the fixed order TIME, DATE, CONTEXT, each with a leading space; with Time and
		// Context ticked the result is " TIME CONTEXT", trimmed to "TIME CONTEXT".
		sData = "";

		if ( jCheckBoxTime.isSelected() )
		{
			sData += " TIME";
		}
		if ( jCheckBoxDate.isSelected() )
		{
			sData += " DATE";
		}
		if ( jCheckBoxContext.isSelected() )
		{
			sData += " CONTEXT";
		}
		sData = sData.trim();
		// With nothing ticked an empty string is stored; since the key then exists, the next
		// dialog ticks none of the boxes instead of using the default.
		m_propertiesTrace.setProperty( sFieldsToOutput, sData );

		String sFormatWidth = "ContextWidth";
		// Stored exactly as typed, with no check that it is a number.
		sData = jTextFieldContextWidth.getText();
		m_propertiesTrace.setProperty( sFormatWidth, sData );

		// Maps the localised combo text back to a fixed keyword by comparing it with the same
		// bundle strings that filled the combo.
		sData = (String) jComboBoxFilter.getSelectedItem();
		if ( sData.equalsIgnoreCase( res.getString( "IDS_Filter_Inclusive" ) ) )
			m_propertiesTrace.setProperty( "FilterType", "inclusive" );
		else if ( sData.equalsIgnoreCase( res.getString( "IDS_Filter_Exclusive" ) ) )
			m_propertiesTrace.setProperty( "FilterType", "exclusive" );
		else
			m_propertiesTrace.setProperty( "FilterType", "none" );

		// Stored untrimmed; the constructor trims these values when it reads them back.
		m_propertiesTrace.setProperty( "FilterContextContains", jTextFieldContext.getText() );
		m_propertiesTrace.setProperty( "FilterMessageContains", jTextFieldMessage.getText() );

		// Passes the shared static Properties object itself, which the next dialog also reads.
		Trace.startLogging( m_propertiesTrace );

		this.dispose();
	}

	/**
	 * Handles when the user has clicked cancel
	 *
	 * @param e action event causing this call
	 */
	void jButtonCancel_actionPerformed( ActionEvent e )
	{
		// Discards the widget edits; the shared properties keep the values from the last OK.
		this.dispose();
	}
}
