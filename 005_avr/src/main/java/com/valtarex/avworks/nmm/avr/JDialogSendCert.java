/*
 * Lets the user pick a certificate file, shows its details, and uploads it to the device behind
 * the controller's connection. The controller constructor builds the layout and starts a thread
 * that creates the file chooser. Browse checks the chosen file with displayCertificate (unless
 * AmpControllerAvr.skipChecks is set) and only then enables Send. Send wraps the file in a
 * progress-reporting stream and runs a background thread that uploads it, sets two values to start
 * the load, polls the load status and reports the outcome. The handlers share certFile,
 * certStream, progressDialog and statusMessage, so Browse must succeed before Send can run.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.exceptions.ExceptionUserCancelled;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.dialogs.InputStreamProgressMonitoring;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.JDialogProgress;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.StringUtilities;
import com.mindbright.jca.security.cert.CertificateEncodingException;
import com.mindbright.security.x509.X509Certificate;
import com.mindbright.ssh2.SSH2KeyFingerprint;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class JDialogSendCert extends JDialogCentered
{
	/**
	 * Shared by every instance; supplies the text of all labels, buttons, progress text and result
	 * messages in this dialog.
	 */
	protected static final ResourceManager resourceManager
	= ResourceManager.getManager(decodeString(""));
	
	private static final Integer pendingStatus = new Integer(1);
	/**
	 * Compared with Integer.equals, so it matches by value against the first result of the check
	 * made after a successful load; any other value brings up a warning message.
	 */
	private static final Integer expectedStatus = new Integer(2);

	/**
	 * Set only by the controller constructor; the send thread, getLoadStatus and getLoadFailReason
	 * all reach the device through it.
	 */
	AmpControllerAvr controller;
	/**
	 * Created on a separate thread started by the controller constructor, and dereferenced
	 * directly by the Browse handler.
	 */
	protected JFileChooser fileChooser = null;
	/**
	 * Updated to the parent folder of each accepted file; it is the start folder handed to
	 * JFileChooser when the chooser is built.
	 */
	protected File lastDirectory;
	//
	// Private members
	//
	private File certFile = null;
	/**
	 * A new stream is opened for each Send; the send thread closes it after the upload, after an
	 * IOException and after a cancel.
	 */
	private InputStream certStream = null;
	/**
	 * Holds this dialog so the anonymous threads and Runnables can pass it as the parent of
	 * Message.show.
	 */
	private JDialogSendCert selfDialog = this;
	/**
	 * Built lazily on the first Send when checks are on, then reused by later sends; every exit of
	 * the send thread re-enables the parent and hides it.
	 */
	private JDialogProgress progressDialog;
	/**
	 * Written by the send thread after polling ends and then shown to the user.
	 */
	private String statusMessage = "";
	private final String unusedText = decodeString("");
	
	/**
	 * Builds the layout and disables Send, but sets neither controller nor fileChooser, so Browse
	 * and Send depend on those being set elsewhere.
	 */
	public JDialogSendCert (Frame parent, boolean modal)
	{ 
		super (parent, modal);
		initComponents();
		sendButton.setEnabled(false);
	}

	/**
	 * Lays out four content-pane rows: file picker (row 0), certificate details (row 1), action
	 * buttons (row 2) and an empty button panel (row 3). In the details panel, labels sit in
	 * column 0 and fields span columns 1 to 3, except the validity row, which holds the from
	 * field, the to label and the to field.
	 */
	private void initComponents()
	{
		buttonPanel = new javax.swing.JPanel();
		filePanel = new com.valtarex.lib.gui.panels.JPanelSizeConstrained();
		infoLabel = new javax.swing.JLabel();
		browseButton = new javax.swing.JButton();
		filePathField = new com.valtarex.lib.gui.components.JTextFieldValtarex();
		certPanel = new com.valtarex.lib.gui.panels.JPanelSizeConstrained();
		subjectField = new com.valtarex.lib.gui.components.JTextFieldValtarex();
		subjectLabel = new javax.swing.JLabel();
		validFromLabel = new javax.swing.JLabel();
		serialLabel = new javax.swing.JLabel();
		bubbleLabel = new javax.swing.JLabel();
		md5Label = new javax.swing.JLabel();
		issuerField = new com.valtarex.lib.gui.components.JTextFieldValtarex();
		issuerLabel = new javax.swing.JLabel();
		serialField = new com.valtarex.lib.gui.components.JTextFieldValtarex();
		bubbleField = new com.valtarex.lib.gui.components.JTextFieldValtarex();
		md5Field = new com.valtarex.lib.gui.components.JTextFieldValtarex();
		validFromField = new com.valtarex.lib.gui.components.JTextFieldValtarex();
		validToLabel = new javax.swing.JLabel();
		validToField = new com.valtarex.lib.gui.components.JTextFieldValtarex();
		actionPanel = new com.valtarex.lib.gui.panels.JPanelSizeConstrained();
		sendButton = new javax.swing.JButton();
		closeButton = new javax.swing.JButton();
		helpButton = new javax.swing.JButton();
		spacerLabel = new javax.swing.JLabel();

		getContentPane().setLayout(new java.awt.GridBagLayout());

		// Closing the window disposes the dialog, the same as the Close button.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setResizable(false);

		buttonPanel.setLayout(new java.awt.GridBagLayout());

		java.awt.GridBagConstraints gridBagConstraints1;
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 3;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(10, 10, 10, 10);
		getContentPane().add(buttonPanel, gridBagConstraints1);

		filePanel.setLayout(new java.awt.GridBagLayout());

		filePanel.setBorder(new javax.swing.border.TitledBorder(resourceManager
		.getString(decodeString(""))));
		filePanel.setDoubleBuffered(false);
		filePanel.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, 70));
		filePanel.setMinimumSize(new java.awt.Dimension(200, 100));
		filePanel.setPreferredSize(new java.awt.Dimension(850, 90));

		infoLabel.setText(ResourceBundle.getBundle(decodeString(""))
		.getString(decodeString("")));
		java.awt.GridBagConstraints gridBagConstraints2;
		gridBagConstraints2 = new java.awt.GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 0;
		gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.weightx = 0.1;
		gridBagConstraints2.weighty = 0.1;
		gridBagConstraints2.insets = new java.awt.Insets(5, 5, 5, 5);
		filePanel.add(infoLabel, gridBagConstraints2);

		browseButton.setText(resourceManager.getString(decodeString("")));
		browseButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				m_jbBrowseActionPerformed(evt);
			}
		});

		java.awt.GridBagConstraints gridBagConstraints4;
		gridBagConstraints4 = new java.awt.GridBagConstraints();
		gridBagConstraints4.gridx = 2;
		gridBagConstraints4.gridy = 0;
		gridBagConstraints4.ipadx = 15;
		gridBagConstraints4.ipady = 1;
		gridBagConstraints4.weightx = 0.1;
		gridBagConstraints4.weighty = 0.1;
		gridBagConstraints4.insets = new java.awt.Insets(5, 15, 5, 15);
		filePanel.add(browseButton, gridBagConstraints4);

		// Read-only; only the Browse handler writes the chosen path here.
		filePathField.setEditable(false);
		filePathField.setMinimumSize(new java.awt.Dimension(300, 19));
		filePathField.setPreferredSize(new java.awt.Dimension(1000, 19));
		java.awt.GridBagConstraints gridBagConstraints5;
		gridBagConstraints5 = new java.awt.GridBagConstraints();
		gridBagConstraints5.gridx = 1;
		gridBagConstraints5.gridy = 0;
		gridBagConstraints5.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints5.weightx = 1.0;
		gridBagConstraints5.weighty = 1.0;
		filePanel.add(filePathField, gridBagConstraints5);

		java.awt.GridBagConstraints gridBagConstraints3;
		gridBagConstraints3 = new java.awt.GridBagConstraints();
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.gridy = 0;
		gridBagConstraints3.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints3.weightx = 1.0;
		gridBagConstraints3.weighty = 1.0;
		gridBagConstraints3.insets = new java.awt.Insets(10, 10, 10, 10);
		getContentPane().add(filePanel, gridBagConstraints3);

		certPanel.setLayout(new java.awt.GridBagLayout());

		certPanel.setBorder(new javax.swing.border.TitledBorder(resourceManager
		.getString(decodeString(""))));
		certPanel.setMinimumSize(new java.awt.Dimension(200, 200));
		certPanel.setPreferredSize(new java.awt.Dimension(850, 200));

		// Every detail field is read-only; displayCertificate fills them and
		// clearCertificateDetails empties them.
		subjectField.setEditable(false);
		java.awt.GridBagConstraints gridBagConstraints7;
		gridBagConstraints7 = new java.awt.GridBagConstraints();
		gridBagConstraints7.gridx = 1;
		gridBagConstraints7.gridy = 0;
		gridBagConstraints7.gridwidth = 3;
		gridBagConstraints7.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints7.weightx = 1.0;
		gridBagConstraints7.weighty = 1.0;
		gridBagConstraints7.insets = new java.awt.Insets(5, 5, 5, 5);
		certPanel.add(subjectField, gridBagConstraints7);

		subjectLabel.setText(resourceManager.getString(decodeString("")));
		java.awt.GridBagConstraints gridBagConstraints6;
		gridBagConstraints6 = new java.awt.GridBagConstraints();
		gridBagConstraints6.gridx = 0;
		gridBagConstraints6.gridy = 0;
		gridBagConstraints6.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints6.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints6.weightx = 0.1;
		gridBagConstraints6.weighty = 0.1;
		gridBagConstraints6.insets = new java.awt.Insets(5, 5, 5, 5);
		certPanel.add(subjectLabel, gridBagConstraints6);

		validFromLabel.setText(resourceManager.getString(decodeString("")));
		java.awt.GridBagConstraints gridBagConstraints8;
		gridBagConstraints8 = new java.awt.GridBagConstraints();
		gridBagConstraints8.gridx = 0;
		gridBagConstraints8.gridy = 2;
		gridBagConstraints8.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints8.weightx = 0.1;
		gridBagConstraints8.weighty = 0.1;
		gridBagConstraints8.insets = new java.awt.Insets(5, 5, 5, 5);
		certPanel.add(validFromLabel, gridBagConstraints8);

		serialLabel.setText(resourceManager.getString(decodeString("")));
		java.awt.GridBagConstraints gridBagConstraints9;
		gridBagConstraints9 = new java.awt.GridBagConstraints();
		gridBagConstraints9.gridx = 0;
		gridBagConstraints9.gridy = 3;
		gridBagConstraints9.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints9.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints9.weightx = 0.1;
		gridBagConstraints9.weighty = 0.1;
		gridBagConstraints9.insets = new java.awt.Insets(5, 5, 5, 5);
		certPanel.add(serialLabel, gridBagConstraints9);

		bubbleLabel.setText(resourceManager.getString(decodeString("")));
		java.awt.GridBagConstraints gridBagConstraints10;
		gridBagConstraints10 = new java.awt.GridBagConstraints();
		gridBagConstraints10.gridx = 0;
		gridBagConstraints10.gridy = 4;
		gridBagConstraints10.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints10.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints10.weightx = 0.1;
		gridBagConstraints10.weighty = 0.1;
		gridBagConstraints10.insets = new java.awt.Insets(5, 5, 5, 5);
		certPanel.add(bubbleLabel, gridBagConstraints10);

		md5Label.setText(resourceManager.getString(decodeString("")));
		java.awt.GridBagConstraints gridBagConstraints11;
		gridBagConstraints11 = new java.awt.GridBagConstraints();
		gridBagConstraints11.gridx = 0;
		gridBagConstraints11.gridy = 5;
		gridBagConstraints11.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints11.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints11.weightx = 0.1;
		gridBagConstraints11.weighty = 0.1;
		gridBagConstraints11.insets = new java.awt.Insets(5, 5, 5, 5);
		certPanel.add(md5Label, gridBagConstraints11);

		issuerField.setEditable(false);
		java.awt.GridBagConstraints gridBagConstraints12;
		gridBagConstraints12 = new java.awt.GridBagConstraints();
		gridBagConstraints12.gridx = 1;
		gridBagConstraints12.gridy = 1;
		gridBagConstraints12.gridwidth = 3;
		gridBagConstraints12.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints12.weightx = 1.0;
		gridBagConstraints12.weighty = 1.0;
		gridBagConstraints12.insets = new java.awt.Insets(5, 5, 5, 5);
		certPanel.add(issuerField, gridBagConstraints12);

		issuerLabel.setText(resourceManager.getString(decodeString("")));
		java.awt.GridBagConstraints gridBagConstraints13;
		gridBagConstraints13 = new java.awt.GridBagConstraints();
		gridBagConstraints13.gridx = 0;
		gridBagConstraints13.gridy = 1;
		gridBagConstraints13.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints13.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints13.weightx = 0.1;
		gridBagConstraints13.weighty = 0.1;
		gridBagConstraints13.insets = new java.awt.Insets(5, 5, 5, 5);
		certPanel.add(issuerLabel, gridBagConstraints13);

		serialField.setEditable(false);
		java.awt.GridBagConstraints gridBagConstraints14;
		gridBagConstraints14 = new java.awt.GridBagConstraints();
		gridBagConstraints14.gridx = 1;
		gridBagConstraints14.gridy = 3;
		gridBagConstraints14.gridwidth = 3;
		gridBagConstraints14.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints14.weightx = 1.0;
		gridBagConstraints14.weighty = 1.0;
		gridBagConstraints14.insets = new java.awt.Insets(5, 5, 5, 5);
		certPanel.add(serialField, gridBagConstraints14);

		bubbleField.setEditable(false);
		java.awt.GridBagConstraints gridBagConstraints15;
		gridBagConstraints15 = new java.awt.GridBagConstraints();
		gridBagConstraints15.gridx = 1;
		gridBagConstraints15.gridy = 4;
		gridBagConstraints15.gridwidth = 3;
		gridBagConstraints15.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints15.weightx = 1.0;
		gridBagConstraints15.weighty = 1.0;
		gridBagConstraints15.insets = new java.awt.Insets(5, 5, 5, 5);
		certPanel.add(bubbleField, gridBagConstraints15);

		md5Field.setEditable(false);
		java.awt.GridBagConstraints gridBagConstraints16;
		gridBagConstraints16 = new java.awt.GridBagConstraints();
		gridBagConstraints16.gridx = 1;
		gridBagConstraints16.gridy = 5;
		gridBagConstraints16.gridwidth = 3;
		gridBagConstraints16.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints16.weightx = 1.0;
		gridBagConstraints16.weighty = 1.0;
		gridBagConstraints16.insets = new java.awt.Insets(5, 5, 5, 5);
		certPanel.add(md5Field, gridBagConstraints16);

		validFromField.setEditable(false);
		java.awt.GridBagConstraints gridBagConstraints17;
		gridBagConstraints17 = new java.awt.GridBagConstraints();
		// The validity row is split: from date in column 1, the to label in column 2, the to date
		// in column 3, each one column wide.
		gridBagConstraints17.gridx = 1;
		gridBagConstraints17.gridy = 2;
		gridBagConstraints17.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints17.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints17.weightx = 1.0;
		gridBagConstraints17.weighty = 1.0;
		gridBagConstraints17.insets = new java.awt.Insets(5, 5, 5, 5);
		certPanel.add(validFromField, gridBagConstraints17);

		validToLabel.setText(resourceManager.getString(decodeString("")));
		java.awt.GridBagConstraints gridBagConstraints18;
		gridBagConstraints18 = new java.awt.GridBagConstraints();
		gridBagConstraints18.gridx = 2;
		gridBagConstraints18.gridy = 2;
		gridBagConstraints18.weightx = 0.1;
		gridBagConstraints18.weighty = 0.1;
		gridBagConstraints18.insets = new java.awt.Insets(5, 5, 5, 5);
		certPanel.add(validToLabel, gridBagConstraints18);

		validToField.setEditable(false);
		java.awt.GridBagConstraints gridBagConstraints19;
		gridBagConstraints19 = new java.awt.GridBagConstraints();
		gridBagConstraints19.gridx = 3;
		gridBagConstraints19.gridy = 2;
		gridBagConstraints19.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints19.weightx = 1.0;
		gridBagConstraints19.weighty = 1.0;
		gridBagConstraints19.insets = new java.awt.Insets(5, 5, 5, 5);
		certPanel.add(validToField, gridBagConstraints19);

		java.awt.GridBagConstraints gridBagConstraints20;
		gridBagConstraints20 = new java.awt.GridBagConstraints();
		gridBagConstraints20.gridx = 0;
		gridBagConstraints20.gridy = 1;
		gridBagConstraints20.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints20.weightx = 1.0;
		gridBagConstraints20.weighty = 1.0;
		gridBagConstraints20.insets = new java.awt.Insets(10, 10, 10, 10);
		getContentPane().add(certPanel, gridBagConstraints20);

		// A fixed 33-pixel height keeps the button strip from growing when the dialog lays out.
		actionPanel.setLayout(new java.awt.GridBagLayout());

		actionPanel.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, 33));
		actionPanel.setMinimumSize(new java.awt.Dimension(200, 33));
		actionPanel.setPreferredSize(new java.awt.Dimension(850, 33));

		sendButton.setText(resourceManager.getString(decodeString("")));
		sendButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				m_jbSendActionPerformed(evt);
			}
		});

		java.awt.GridBagConstraints gridBagConstraints22;
		gridBagConstraints22 = new java.awt.GridBagConstraints();
		gridBagConstraints22.gridx = 1;
		gridBagConstraints22.gridy = 0;
		gridBagConstraints22.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints22.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints22.insets = new java.awt.Insets(5, 5, 5, 5);
		actionPanel.add(sendButton, gridBagConstraints22);

		closeButton.setText(resourceManager.getString(decodeString("")));
		closeButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				m_jbCloseActionPerformed(evt);
			}
		});

		java.awt.GridBagConstraints gridBagConstraints23;
		gridBagConstraints23 = new java.awt.GridBagConstraints();
		gridBagConstraints23.gridx = 2;
		gridBagConstraints23.gridy = 0;
		gridBagConstraints23.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints23.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints23.insets = new java.awt.Insets(5, 5, 5, 5);
		actionPanel.add(closeButton, gridBagConstraints23);

		helpButton.setText(resourceManager.getString(decodeString("")));
		helpButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				m_jbHelpActionPerformed(evt);
			}
		});

		java.awt.GridBagConstraints gridBagConstraints24;
		gridBagConstraints24 = new java.awt.GridBagConstraints();
		gridBagConstraints24.gridx = 3;
		gridBagConstraints24.gridy = 0;
		gridBagConstraints24.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints24.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints24.insets = new java.awt.Insets(5, 5, 5, 5);
		actionPanel.add(helpButton, gridBagConstraints24);

		java.awt.GridBagConstraints gridBagConstraints21;
		gridBagConstraints21 = new java.awt.GridBagConstraints();
		gridBagConstraints21.gridx = 0;
		gridBagConstraints21.gridy = 0;
		// The spacer in column 0 takes all extra width (weightx 1.0), which pushes Send, Close and
		// Help to the right edge.
		gridBagConstraints21.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints21.weightx = 1.0;
		gridBagConstraints21.weighty = 1.0;
		gridBagConstraints21.insets = new java.awt.Insets(5, 5, 5, 5);
		actionPanel.add(spacerLabel, gridBagConstraints21);

		java.awt.GridBagConstraints gridBagConstraints42;
		gridBagConstraints42 = new java.awt.GridBagConstraints();
		gridBagConstraints42.gridx = 0;
		gridBagConstraints42.gridy = 2;
		gridBagConstraints42.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints42.weightx = 1.0;
		gridBagConstraints42.weighty = 1.0;
		gridBagConstraints42.insets = new java.awt.Insets(10, 10, 10, 10);
		getContentPane().add(actionPanel, gridBagConstraints42);

	}

	/**
	 * Loads a resource bundle, looks up the help page entry in it and opens that page through
	 * BrowserHelper. The owner is cast to JFrame, so the dialog must be owned by a JFrame. A
	 * failure to load the bundle is only logged here.
	 */
	private void m_jbHelpActionPerformed(java.awt.event.ActionEvent evt)
	{
		Trace.logInfo(decodeString(""), decodeString("") + this.getTitle() + decodeString(""));

		ResourceBundle resourceBundle = null;

		try
		{
			Trace.logInfo(decodeString(""), decodeString(""));
			resourceBundle = ResourceBundle.getBundle(decodeString(""));
			Trace.logInfo(decodeString(""), decodeString(""));
		}
		catch (Exception e)
		{
			Trace.logError(decodeString(""), decodeString(""));
		}

		BrowserHelper.showHelpPage((JFrame)getOwner(), resourceBundle
		.getString(decodeString("")));
	}

	/**
	 * Runs on the event thread. It prepares the progress dialog and monitored stream, shows the
	 * progress dialog, and hands the upload and status polling to a new thread so the UI keeps
	 * repainting and the Cancel button keeps working.
	 */
	private void m_jbSendActionPerformed(java.awt.event.ActionEvent evt)
	{
		Trace.logInfo(decodeString(""), decodeString("") + this.getTitle() + decodeString(""));

		try
		{
			// The progress dialog is only created when checks are on; after the first Send the
			// existing instance is reused.
			if (!AmpControllerAvr.skipChecks)
			{
				
				if (progressDialog == null)
				{
					String progressMessage = resourceManager.getString(decodeString(""));
					progressDialog = new JDialogProgress(this, progressMessage);
				}

			}
			// The stream reports bytes read to progressDialog; its constructor can throw
			// ExceptionConstructorFailed, which the outer catch turns into a message.
			certStream = new InputStreamProgressMonitoring(certFile, progressDialog);
			
			// Reset to zero because the progress dialog is reused across sends and would otherwise
			// start at the last value.
			progressDialog.setValue(0);

			progressDialog.setStatusMessage(
					resourceManager.getString(decodeString(""))
			);

			progressDialog.pack();

			// The Cancel button is enabled and the parent is disabled before showing; every exit
			// path of the thread below calls reEnableParent to undo this.
			progressDialog.checkCancelButton();
			progressDialog.setEnableCancelButton(true);
			progressDialog.disableParent();
			progressDialog.setVisible(true);

			// A single-use worker: upload first, then set the load trigger, then poll. Each
			// failure hides the progress dialog and shows the exception message through
			// invokeLater, because Swing components must be touched on the event thread.
			Thread sendFileThread = new Thread()
			{
				public void run()
				{
					// Read once, so the polling loop and the result handling below use one
					// consistent value even if the shared flag changes mid-run.
					boolean skipChecks = AmpControllerAvr.skipChecks;
					Object [] names, values;

					try
					{
						// Uploads over the session of the controller's connection; the file length
						// is passed as the total size for the transfer.
						AvrSnmpHelper.sendFile(controller.getAsmpConnection().getAsmpSession(), certStream,
								certFile.length(), decodeString(""));
						certStream.close();
					}
					catch (IOException e)
					{
						try
						{
							certStream.close();
						}
						catch (IOException e2) { /* can't do anything, in progress anyway */ }

						final String errMessage = e.getMessage();
						SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								progressDialog.reEnableParent();
								progressDialog.setVisible(false);
								Message.show(selfDialog, errMessage);
							}
						});
						return;
					}
					catch (ExceptionAsmpRequestFailed e)
					{
						final String errMessage = e.getMessage();
						SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								progressDialog.reEnableParent();
								progressDialog.setVisible(false);
								Message.show(selfDialog, errMessage);
							}
						});
						return;
					}
					catch (ExceptionRequestFailed e)
					{
						final String errMessage = e.getMessage();
						SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								progressDialog.reEnableParent();
								progressDialog.setVisible(false);
								Message.show(selfDialog, errMessage);
							}
						});
						return;
					}
					catch (ExceptionUserCancelled e)
					{
						try
						{
							certStream.close();
						}
						catch (IOException e2) { /* can't do anything, in progress anyway */ }

						SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								progressDialog.reEnableParent();
								progressDialog.setVisible(false);
							}
						});
						return;
					}
					catch (Exception e)
					{
						final String errMessage = e.getMessage();
						SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								progressDialog.reEnableParent();
								progressDialog.setVisible(false);
								Message.show(selfDialog, errMessage);
							}
						});
						return;
					}

					// names and values pair up by position: the first name gets the first value (a
					// string) and the second name gets the number 4. Setting them starts the load
					// of the uploaded file.
					names = new Object [] {
							decodeString(""),
					decodeString("")
					};
					values = new Object [] { decodeString(""), new Integer(4) };

					try
					{
						//Load files now

						AvrSnmpHelper.set(controller.getAsmpConnection(), names, values);

						// Seeded with 2 so the loop runs at least once. It sleeps 2 seconds and
						// then reads the status, until it is no longer 2. Example: polls returning
						// 2, 2, then 3 end after about 6 seconds with status 3. With skipChecks
						// the loop stops after its first poll whatever the value.
						int status = 2;
						//LOOP UNTIL WE ARE PAST PENDING STATE (STATUS 2)
						while (status == 2)
						{
							Thread.sleep(2000);
							status = getLoadStatus();
							
							if (skipChecks)
							{
								break;
							}
						}
						
						// With skipChecks the fail-reason query still runs, and any exception from
						// it goes to the handlers below, but the message shown is the empty
						// statusMessage.
						if (skipChecks)
						{
							statusMessage = getLoadFailReason();
							statusMessage = "";
							Trace.logError(decodeString(""), decodeString(""));
						}
						else
						{
							// Status 3 picks the success text from the resource manager; 4 shows
							// the reason string read from the device; any other value leaves the
							// message empty and logs an error.
							switch (status)
							{
								case 3:
									statusMessage = resourceManager.getString(decodeString(""));
									break;
								case 4:
									statusMessage = getLoadFailReason();
									break;
								default:
									statusMessage = "";
									Trace.logError(decodeString(""), decodeString(""));
							}
						}

						Message.show(selfDialog, statusMessage);

						progressDialog.reEnableParent();
						progressDialog.setVisible(false);
						// Unless checks are skipped, only status 3 goes on to the final check;
						// every other status ends the thread here after the message.
						if (!skipChecks && status != 3)
						{
							return;
						}

						// Reads two values in one request and compares the first, as an Integer,
						// with expectedStatus (2); a different value shows a warning from the
						// resource manager.
						if (!AvrSnmpHelper.getValues
						(controller.getAsmpConnection(), new Object[] {
								decodeString("") ,
								decodeString("")
						}
						)[0].getInteger().equals(expectedStatus))
						{
							Message.show(selfDialog, resourceManager.getString(decodeString("")));
						}
					}
					catch (ExceptionAsmpRequestFailed e)
					{
						final String errMessage = e.getMessage();
						SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								progressDialog.reEnableParent();
								progressDialog.setVisible(false);
								Message.show(selfDialog, errMessage);
							}
						});
						return;

					}
					catch (ExceptionUserCancelled e)
					{
						final String errMessage = e.getMessage();
						SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								progressDialog.reEnableParent();
								progressDialog.setVisible(false);
								Message.show(selfDialog, errMessage);
							}
						});
						return;
					}
					catch (Exception e)
					{
						final String errMessage = e.getMessage();
						SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								progressDialog.reEnableParent();
								progressDialog.setVisible(false);
								Message.show(selfDialog, errMessage);
							}
						});
						return;
					}
				}

				// XOR-decodes an obfuscated string literal (this thread's own key)
				private String decodeString(String s)
				{
					// Same scheme as the dialog's own decoder but with a different five-key cycle,
					// so strings inside this thread only come out right through this method. Each
					// char is XORed with a key chosen by its position modulo 5 (index 6 uses the
					// key for 1); XOR undoes itself, so applying it twice gives back the input.
					char[] chars = s.toCharArray();
					int length = chars.length;
					for (int index = 0; index < length; index++)
					{
						int key;
						switch (index % 5)
						{
							case 0:
								key = 89;
								break;
							case 1:
								key = 90;
								break;
							case 2:
								key = 125;
								break;
							case 3:
								key = 85;
								break;
							default:
								key = 86;
								break;
						}
						chars[index] = (char) (chars[index] ^ key);
					}
					return new String(chars);
				}
			}
			;

			sendFileThread.start();

		}
		catch (ExceptionConstructorFailed e)
		{
			final String errMessage = e.getMessage();
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					progressDialog.reEnableParent();
					progressDialog.setVisible(false);
					Message.show(selfDialog, errMessage);
				}
			});
		}

	}
	/**
	 * Sends a one-name query on the controller's connection and returns the first result as a
	 * string; any request failure propagates to the caller.
	 */
	public String getLoadFailReason() throws Exception
	{
		return AvrSnmpHelper.getValues
		(controller.getAsmpConnection(), new Object[] {
				decodeString("")
		}
		)[0].getString();
	}

	/**
	 * Sends a one-name query and unboxes the first result's Integer into an int; the send thread
	 * compares it against 2, 3 and 4.
	 */
	public int getLoadStatus() throws Exception
	{
		int status = AvrSnmpHelper.getValues
		(controller.getAsmpConnection(), new Object [] { decodeString("") })[0].getInteger();
		return status;
	}

	/**
	 * Logs the action and disposes the dialog; an upload thread that is still running is not
	 * stopped by this.
	 */
	private void m_jbCloseActionPerformed(java.awt.event.ActionEvent evt)
	{
		Trace.logInfo(decodeString(""), decodeString("") + this.getTitle() + decodeString(""));

		dispose();
	}

	/**
	 * Shows the file chooser. On approval it records the path and folder. With checks on, a file
	 * that displayCertificate rejects shows an error, clears the details and disables Send, and
	 * certFile is left unchanged. Otherwise certFile is set and Send is enabled.
	 */
	private void m_jbBrowseActionPerformed(ActionEvent evt)
	{
		boolean skipChecks = AmpControllerAvr.skipChecks;
		
		Trace.logInfo(decodeString(""), decodeString("") + this.getTitle() + decodeString(""));
		// Fixes the chooser's preferred size to its layout's current preferred size before each
		// open.
		Dimension chooserSize = fileChooser.getLayout().preferredLayoutSize(fileChooser);
		fileChooser.setPreferredSize(chooserSize);
		if(fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			File file = fileChooser.getSelectedFile();
			filePathField.setText(file.getPath());
			lastDirectory = file.getParentFile();
			
			if (!skipChecks)
			{
				
				if(!this.displayCertificate(file.getPath()))
				{
					final String errMessage =
						resourceManager.getString(decodeString(""));
	
					// The error message is posted with invokeLater, so it appears after this
					// handler has cleared the fields and disabled Send.
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							Message.show(selfDialog, errMessage);
						}
					});
	
					clearCertificateDetails();
					sendButton.setEnabled(false);
					return;
				}
	
	
				certFile = new File(file.getPath());

			}
			else
			{
				this.certFile = file;
			}
			// Send becomes clickable only once a file has been accepted, which keeps certFile set
			// whenever the send handler runs.
			sendButton.setEnabled(true);
		}
	}

	/**
	 * Called at the start of every displayCertificate and after a rejected file, so details from
	 * an earlier file never stay next to a new path.
	 */
	protected void clearCertificateDetails()
	{
		subjectField.setText("");
		issuerField.setText("");
		validFromField.setText("");
		validToField.setText("");
		serialField.setText("");
		bubbleField.setText("");
		md5Field.setText("");
	}

	private javax.swing.JButton sendButton;
	private javax.swing.JButton closeButton;
	private javax.swing.JButton helpButton;
	private javax.swing.JPanel buttonPanel;
	private javax.swing.JButton browseButton;
	private com.valtarex.lib.gui.components.JTextFieldValtarex filePathField;
	private javax.swing.JLabel infoLabel;
	private javax.swing.JLabel spacerLabel;
	private com.valtarex.lib.gui.components.JTextFieldValtarex issuerField;
	private javax.swing.JLabel issuerLabel;
	private com.valtarex.lib.gui.components.JTextFieldValtarex md5Field;
	private javax.swing.JLabel md5Label;
	private javax.swing.JLabel bubbleLabel;
	private javax.swing.JLabel serialLabel;
	private javax.swing.JLabel subjectLabel;
	private com.valtarex.lib.gui.components.JTextFieldValtarex validFromField;
	private javax.swing.JLabel validFromLabel;
	private javax.swing.JLabel validToLabel;
	private com.valtarex.lib.gui.components.JTextFieldValtarex validToField;
	private com.valtarex.lib.gui.components.JTextFieldValtarex subjectField;
	private com.valtarex.lib.gui.components.JTextFieldValtarex bubbleField;
	private com.valtarex.lib.gui.components.JTextFieldValtarex serialField;
	private com.valtarex.lib.gui.panels.JPanelSizeConstrained certPanel;
	private com.valtarex.lib.gui.panels.JPanelSizeConstrained actionPanel;
	private com.valtarex.lib.gui.panels.JPanelSizeConstrained filePanel;

	/**
	 * Main constructor. It sizes the dialog to its preferred size, centres it on the controller's
	 * main frame, makes Browse the default button (Enter opens the chooser) and starts the
	 * chooser-building thread.
	 */
	public JDialogSendCert(AmpControllerAvr controller, String filePath, String unusedText) 
	throws ExceptionConstructorFailed
	{
		super(controller.getMainFrame(), filePath, true);
		initComponents();
		this.setSize(this.getPreferredSize().width, this.getPreferredSize().height);
		this.setResizable(false);
		sendButton.setEnabled(false);
		filePathField.setText("");
		this.controller = controller;
		this.setLocationRelativeTo(this.controller.getMainFrame());
		this.getRootPane().setDefaultButton(browseButton);
		browseButton.requestFocus();
		// Browse is disabled and a wait cursor is shown while the JFileChooser is built, then both
		// are restored, so the user is not offered Browse while the chooser is still being
		// created.
		Thread addFileChooser = new Thread(decodeString(""))
		{
			public void run()
			{
				browseButton.setEnabled(false);
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				fileChooser = new JFileChooser(lastDirectory);
				browseButton.setEnabled(true);
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		};
		addFileChooser.start();
		ButtonPanel.equalize(buttonPanel);
		pack();
	}

	/**
	 * Works in three stages: compare the first 27 chars of the file with a fixed header; read the
	 * whole file, base64-decode the text before an end marker and parse it to fill subject,
	 * issuer, serial and two fingerprints; then parse the file again with the standard
	 * CertificateFactory for the validity dates. A failure in the first two stages returns false;
	 * a failure in the third is only logged, and the method still returns true with the dates left
	 * empty.
	 */
	protected boolean displayCertificate(String filePath) 
	{
		Trace.logInfo(decodeString(""), decodeString("") + this.getTitle() + decodeString(""));

		clearCertificateDetails();

		FileReader certReader = null;

		try
		{
			certReader = new FileReader(filePath);
			// A read can return fewer than 27 chars; unread slots stay at char zero, so a short
			// file fails the comparison.
			char [] certHeaderBuffer = new char[27];
			certReader.read(certHeaderBuffer, 0, 27);
			String certHeaderString = new String(certHeaderBuffer);
			
			// With skipChecks the header is read but never compared, so any readable file passes
			// this stage.
			if (!AmpControllerAvr.skipChecks)
			{
				if (!certHeaderString.equals(decodeString("")))
				{
					Trace.logInfo(decodeString(""), decodeString(""));
					certReader.close();
					return false;
				}
				certReader.close();
			}
		}
		catch (FileNotFoundException e)
		{
			Trace.logError(decodeString(""), decodeString(""));
			return false;
		}
		catch (IOException e)
		{
			Trace.logError(decodeString(""), decodeString(""));
			return false;
		}

		byte [] certificate = null;
		FileInputStream certificateStream = null;

		try
		{
			// The buffer is sized from the file length cast to int, and a single read fills it.
			certificate = new byte [(int) new File(filePath).length()];
			certificateStream = new FileInputStream (filePath);
			certificateStream.read(certificate);
			certificateStream.close();
		}
		catch (FileNotFoundException e)
		{
			Trace.logError(decodeString(""), decodeString(""));
			return false;
		}
		catch (IOException e)
		{
			Trace.logError(decodeString(""), decodeString(""));
			return false;
		}

		try
		{
			String cert = new String(certificate);
			// Only text before the first occurrence of the end marker is kept as the encoded body.
			String base64Encoded = cert.substring(0, cert.indexOf(decodeString("")));
			
			// replaceAll takes regular expressions, so both patterns are stripped as regexes
			// before base64 decoding.
			base64Encoded = base64Encoded.replaceAll(decodeString(""), "");
			base64Encoded = base64Encoded.replaceAll(decodeString(""), "");
			
			byte [] derEncoded = StringUtilities.decodeBase64(base64Encoded);

			// Parses the DER bytes with the Mindbright X.509 class; a parse failure arrives as
			// ExceptionInvalidArgument and makes the method return false.
			X509Certificate x509cert = new X509Certificate (derEncoded);

			subjectField.setText(x509cert.getSubjectDN());
			issuerField.setText(x509cert.getIssuerDN());
			serialField.setText(x509cert.getSerialNumber().toString());

			try
			{
				// Both fingerprints are computed over the certificate's re-encoded bytes: a
				// bubble-babble string and an MD5 hex digest.
				bubbleField.setText(SSH2KeyFingerprint.bubbleBabble(x509cert.getEncoded()));
				md5Field.setText(SSH2KeyFingerprint.md5Hex(x509cert.getEncoded()));
			}
			catch (CertificateEncodingException e)
			{
				Trace.logError(decodeString(""), decodeString(""));
				return false;
			}
		}
		catch (ExceptionInvalidArgument e)
		{
			Trace.logError(decodeString(""), decodeString(""));
			return false;
		}

		try
		{
			// This stream was already closed right after the read above; a failure here is only
			// logged.
			certificateStream.close();
		}
		catch (IOException e)
		{
			Trace.logError(decodeString(""), decodeString(""));
		}

		FileInputStream certFactoryStream = null;
		java.security.cert.X509Certificate x509cert = null;
		
		try
		{
			certFactoryStream = new FileInputStream(filePath);
		} 
		catch (FileNotFoundException e)
		{
			Trace.logError(decodeString(""), decodeString(""));
			return false;
		}

		try
		{
			// A second, independent parse through the standard JCA factory reading the file
			// stream; the result is cast to java.security.cert.X509Certificate, and its notBefore
			// and notAfter dates are shown using Date.toString.
			CertificateFactory certificateFactory = CertificateFactory.getInstance(decodeString(""));
			x509cert = (java.security.cert.X509Certificate)
			certificateFactory.generateCertificate(certFactoryStream);
			validFromField.setText(x509cert.getNotBefore().toString());
			validToField.setText(x509cert.getNotAfter().toString());
		}
		catch (CertificateException e)
		{
			Trace.logError(decodeString(""), decodeString(""));
		}

		// The factory stream is closed whether or not the dates were parsed.
		try
		{
			certFactoryStream.close();
		}
		catch (IOException e)
		{
			Trace.logError(decodeString(""), decodeString(""));
		}

		return true;
	}

	// XOR-decodes an obfuscated string literal
	private static String decodeString(String s)
	{
		// Each char is XORed with a key chosen by its position modulo 5, so the pattern repeats
		// every five chars (index 7 uses the same key as index 2). The length is preserved, and
		// because XOR undoes itself, applying the method twice returns the original string.
		char[] chars = s.toCharArray();
		int length = chars.length;
		for (int index = 0; index < length; index++)
		{
			int key;
			switch (index % 5)
			{
				case 0:
					key = 7;
					break;
				case 1:
					key = 127;
					break;
				case 2:
					key = 10;
					break;
				case 3:
					key = 52;
					break;
				default:
					key = 116;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars);
	}
}
