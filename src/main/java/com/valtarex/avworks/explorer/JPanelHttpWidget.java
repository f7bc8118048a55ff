/*
 * Edits an HttpInfo as two text fields, one for the HTTP port and one for the HTTPS port. setInfo
 * copies its port strings into the fields, and getInfo builds a new HttpInfo from the trimmed text
 * without checking it. isDataValid is the separate check: each field must parse as an integer from
 * 1 to 65535. Any edit to either field, including one made through setInfo, notifies the single
 * registered ChangeListener.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.nmm.common.HttpInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class JPanelHttpWidget 
extends JPanel
{
	public static final String CNAME = "JPanelHttpWidget";

	static ResourceManager res = 
	 ResourceManager.getManager("com.valtarex.avworks.explorer.Res");

	/**
	 * Five columns give room for the longest valid port, 65535.
	 */
	private static int TEXT_FIELD_SIZE = 5;
	
	private boolean bInMacroButtonClick = false;
	private boolean bButtonUnsetPending = false;

	JPanel jPanelPorts  = new JPanel();
	JLabel jLabelHttpPort = new JLabel();
	JTextFieldValtarex jTextFieldHttpPort = new JTextFieldValtarex();
	JLabel jLabelHttpsPort = new JLabel();
	JTextFieldValtarex jTextFieldHttpsPort = new JTextFieldValtarex();
	JCheckBox jCheckBoxCommandWindow;
	//Layout
	GridBagLayout gridBagLayout0 = new GridBagLayout();
	GridBagLayout gridBagLayout1 = new GridBagLayout();

	/**
	 * Every insert, removal or attribute change in either field fires one notification. Replacing
	 * text can therefore produce two events, one for the removal and one for the insert.
	 */
	private	DocumentListener m_docListener 
	 = new DocumentListener()
	 { 
		 public void changedUpdate(DocumentEvent e){ fireStateChanged(); }
		 public void insertUpdate(DocumentEvent e){ fireStateChanged(); }
		 public void removeUpdate(DocumentEvent e){ fireStateChanged(); }
	 }; 

	private ChangeListener m_listener;
	JDialogPropertySheet m_jdps = null;

	public JPanelHttpWidget()
	{
		Trace.logInfo(CNAME + ".constructor", "entered");

		jbInit();

		Trace.logInfo(CNAME + ".constructor", "exited");
	}

	public void setPropertySheet(JDialogPropertySheet jdps)
	{
		m_jdps = jdps;
	}

	private void jbInit()
	{
		Trace.logInfo("JPanelOptionsGeneral.jbInit","entered");	
				
		jLabelHttpPort.setText(res.getString("JPanelHttpWidget_HttpPort"));
		jLabelHttpPort.setEnabled(true);

		jTextFieldHttpPort.setText("");
		jTextFieldHttpPort.setHorizontalAlignment(JTextFieldValtarex.LEFT);
		jTextFieldHttpPort.setEditable(true);
		jTextFieldHttpPort.setEnabled(true);
		jTextFieldHttpPort.setColumns(TEXT_FIELD_SIZE);
		jTextFieldHttpPort.getDocument().addDocumentListener(m_docListener);

		jLabelHttpsPort.setText(res.getString("JPanelHttpWidget_HttpsPort"));
		jLabelHttpsPort.setEnabled(true);

		jTextFieldHttpsPort.setText("");
		jTextFieldHttpsPort.setHorizontalAlignment(JTextFieldValtarex.LEFT);
		jTextFieldHttpsPort.setEditable(true);
		jTextFieldHttpsPort.setEnabled(true);
		jTextFieldHttpsPort.setColumns(TEXT_FIELD_SIZE);
		jTextFieldHttpsPort.getDocument().addDocumentListener(m_docListener);

		jPanelPorts.setLayout(gridBagLayout1);
		// The ports form a 2x2 grid with labels in column 0 and fields in column 1. Weights of 0.1
		// and 1.0 give most of the spare width to the field column, while fill NONE keeps each
		// field at its column size.
		jPanelPorts.add(jLabelHttpPort, 
		 new GridBagConstraints(0, 0, 1, 1, 0.1, 0.0
		 ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
		 new Insets(5, 4, 6, 5), 0, 0));
		jPanelPorts.add(jTextFieldHttpPort, 
		 new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
		 ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
		 new Insets(5, 4, 6, 5), 0, 0));
		jPanelPorts.add(jLabelHttpsPort, 
		 new GridBagConstraints(0, 1, 1, 1, 0.1, 0.0
		 ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
		 new Insets(5, 4, 6, 5), 0, 0));
		jPanelPorts.add(jTextFieldHttpsPort, 
		 new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
		 ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
		 new Insets(5, 4, 6, 5), 0, 0));

		setLayout(gridBagLayout0);
		// Weighty 1.0 with a NORTHWEST anchor keeps the port grid at the top-left as the panel
		// grows.
		add(jPanelPorts, 
		 new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
		 ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
		 new Insets(0, 10, 0, 0), 0, 0));	
	}

	public HttpInfo getInfo()
	{
		// Only surrounding spaces are removed; empty or non-numeric text passes through unchanged.
		String szHttpPort = jTextFieldHttpPort.getText().trim();
		String szHttpsPort = jTextFieldHttpsPort.getText().trim();

		return new HttpInfo(szHttpPort, szHttpsPort);
	}

	public void setInfo(HttpInfo info)
	{
		// setText fires document events, so loading values also notifies the change listener.
		jTextFieldHttpPort.setText(info.m_szHttpPort);

		jTextFieldHttpsPort.setText(info.m_szHttpsPort);
	}

	public boolean isDataValid()
	{
		// The HTTP field is checked before the HTTPS field. The first failure shows the message,
		// focuses that field and returns false, so the second field is not checked. For example, "
		// 443 " passes after trimming. "0" and "70000" fail the range check, and "" or "80a" fail
		// parsing and are caught below.
		String szMsgPortInvalid = res.getString("JPanelHttpWidget_Port_Invalid");

		String szPort = jTextFieldHttpPort.getText().trim();

		try 
		{
			int nPort = Integer.parseInt(szPort);

			if((nPort < 1) || (nPort > 65535))
			{
				Message.show(this, szMsgPortInvalid);
				jTextFieldHttpPort.requestFocus();
				return false;
			}	
		}
		catch(Exception e)
		{
			Message.show(this, szMsgPortInvalid);
			jTextFieldHttpPort.requestFocus();
			return false;
		}

		szPort = jTextFieldHttpsPort.getText().trim();

		try 
		{
			int nPort = Integer.parseInt(szPort);

			if((nPort < 1) || (nPort > 65535))
			{
				Message.show(this, szMsgPortInvalid);
				jTextFieldHttpsPort.requestFocus();
				return false;
			}	
		}
		catch(Exception e)
		{
			Message.show(this, szMsgPortInvalid);
			jTextFieldHttpsPort.requestFocus();
			return false;
		}

		return true;
	}

	/**
	 * Only one listener is held, so adding a second replaces the first.
	 */
	public void addChangeListener(ChangeListener listener) 
	{ 
		m_listener = listener; 
	}

	public void removeChangeListener(ChangeListener listener) 
	{ 
		// Compares by identity and clears the slot only for the listener that is currently held.
		if(listener == m_listener)
		{
			m_listener = null; 
		}	
	}

	private void fireStateChanged()
	{
		if(m_listener != null)
		{
			// A new event with this panel as its source is created for each notification.
			m_listener.stateChanged(new ChangeEvent(this));
		}	
	}

}
