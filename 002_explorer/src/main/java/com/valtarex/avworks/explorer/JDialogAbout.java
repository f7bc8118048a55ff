/*
 * Builds and runs the application's About dialog. It is a card panel whose first card shows
 * branding, product name, version and description text, and whose second card holds tabs of table
 * data and live heap figures. The three table models fill themselves while the dialog's fields
 * initialize. jbInit then lays out the components and wires the listeners, and the constructor
 * attaches the models, the branding text and a version read from a JAR manifest. Shift-clicking
 * the dialog or its panels switches cards, and opening the details card starts a
 * JDialogAbout_ThreadUpdate with a 1000 ms argument that feeds the memory tab until closeDialog
 * stops it.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.ThreadContinuous;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

/**
 * The application's About box dialog. Displays product information, version
 * details, and a table (or list) of system properties.
 */
public class JDialogAbout extends JDialogCentered
{
	/**
	 * Class-wide resource lookup, created once when the class loads; jbInit and the constructor
	 * fetch button and description text through it.
	 */
	static ResourceManager resourceManager = ResourceManager
			.getManager(decodeString(""));

	JPanel contentPanel = new JPanel();
	JPanel mainCardPanel = new JPanel();
	JPanel aboutPanel = new JPanel();
	JLabel iconLabel = new JLabel();
	JLabel productNameLabel = new JLabel();
	JLabel versionLabel = new JLabel();
	JLabel copyrightLabel = new JLabel();
	JWrappingLabel descriptionLabel = new JWrappingLabel();
	JWrappingLabel secondaryLabel = new JWrappingLabel();
	JWrappingLabel extraLabel = new JWrappingLabel();
	JPanel separatorPanel = new JPanel();
	GridBagLayout aboutLayout = new GridBagLayout();
	JPanel detailsPanel = new JPanel();
	JTabbedPane detailsTabs = new JTabbedPane();
	GridBagLayout detailsLayout = new GridBagLayout();
	JPanel packagesPanel = new JPanel();
	JScrollPane packagesScrollPane = new JScrollPane();
	JTableValtarex packagesTable = new JTableValtarex();
	GridBagLayout packagesLayout = new GridBagLayout();
	JPanel versionPanel = new JPanel();
	JScrollPane versionScrollPane = new JScrollPane();
	JTableValtarex versionTable = new JTableValtarex();
	GridBagLayout versionLayout = new GridBagLayout();
	JPanel propertiesPanel = new JPanel();
	JScrollPane propertiesScrollPane = new JScrollPane();
	GridBagLayout propertiesLayout = new GridBagLayout();
	JTableValtarex propertiesTable = new JTableValtarex();
	JButton okButton = new JButton();
	JPanel systemPanel = new JPanel();
	JLabel totalMemoryTitleLabel = new JLabel();
	JLabel usedMemoryTitleLabel = new JLabel();
	JLabel percentTitleLabel = new JLabel();
	JButton forceGcButton = new JButton();
	JTextFieldValtarex totalMemoryField = new JTextFieldValtarex();
	JTextFieldValtarex usedMemoryField = new JTextFieldValtarex();
	GridBagLayout systemLayout = new GridBagLayout();
	JProgressBar memoryUsageBar = new JProgressBar();

	/**
	 * The three table models are built during field initialization, before jbInit runs. Each reads
	 * its data in its own constructor, so every table is a snapshot from dialog creation; they
	 * receive this while construction is still under way and only store it.
	 */
	private JDialogAbout_AbstractTableModelVersion versionTableModel = new JDialogAbout_AbstractTableModelVersion(this);

	private JDialogAbout_AbstractTableModelPackages packagesTableModel = new JDialogAbout_AbstractTableModelPackages(this);

	private JDialogAbout_AbstractTableModelSystemProperties systemPropertiesTableModel = new JDialogAbout_AbstractTableModelSystemProperties(this);
	/**
	 * Stays null until the details card is first opened; closeDialog stops and clears it so the
	 * sampling thread does not outlive the dialog.
	 */
	ThreadContinuous updateThread = null;

	/**
	 * Read once per class load from the branding service, and shown only when the manifest read in
	 * the constructor succeeds.
	 */
	private static final String copyrightNotice = AVWorksBranding
			.getCopyrightNotice();
	GridBagLayout contentLayout = new GridBagLayout();
	CardLayout spareCardLayout = new CardLayout();
	CardLayout mainCardLayout = new CardLayout();
	JPanel iconPanel = new JPanel();
	GridBagLayout iconPanelLayout = new GridBagLayout();
	JPanel textPanel = new JPanel();
	GridBagLayout textPanelLayout = new GridBagLayout();

	/**
	 * @param frame
	 *            Frame
	 * @param title
	 *            String
	 */
	public JDialogAbout(Frame frame, String title)
	{
		// Entry point for callers with an owner frame. It is always modal, so setVisible(true)
		// blocks the caller until the dialog closes.
		this(frame, title, true);
	}

	/**
	 * @param frame
	 *            Frame
	 * @param title
	 *            String
	 * @param modal
	 *            boolean
	 */
	private JDialogAbout(Frame frame, String title, boolean modal)
	{
		super(frame, title, modal);
		try
		{
			boolean z=AbstractTableModelUnitList.controlFlag;
			// jbInit must run first, because it builds the layout that the models, icon and texts
			// below are set into.
			jbInit();
			packagesTable.setModel(versionTableModel);
			versionTable.setModel(packagesTableModel);
			propertiesTable.setModel(systemPropertiesTableModel);

			// brand the dialog
			ImageIcon icon = AVWorksBranding.getImage(decodeString(""),null);
			// When no branding image is found, the icon label is hidden so the text panel takes
			// its space instead of leaving an empty cell.
			if(z||icon != null)
			{
				iconLabel.setIcon(icon);
			}// END - if(icon != null)
			else
			{
				iconLabel.setVisible(false);
			}
			
			String productName = AVWorksBranding.getProductName();
			// An empty product name keeps the placeholder text that jbInit set.
			if (productName.length() > 0)
			{
				productNameLabel.setText(productName);
			}// END - if(productName.length() > 0)

			// get the current version from the jar
			try
			{
				// The version comes from a manifest attribute of a JAR at a fixed path. A missing
				// file, a null manifest or any other error drops to the catch.
				File jar = new File(decodeString(""));
				JarFile jarFile = new JarFile(jar);
				Manifest manifest = jarFile.getManifest();
				Attributes a = manifest.getMainAttributes();
				String version = a.getValue(decodeString(""));
				// A missing attribute gives null, which string concatenation shows as the text
				// null rather than failing.
				versionLabel.setText(decodeString("")+version);
				copyrightLabel.setText(JDialogAbout.copyrightNotice);
			} catch (Exception ex)
			{
				versionLabel.setText(decodeString(""));
				copyrightLabel.setText("");
			}

			// apply a smaller font to the text labels
			Font baseFont = this.getFont();
			// Derives a font at 90% of the dialog's size, so 12 pt becomes 10.8 pt;
			// deriveFont(float) changes only the size and keeps the family and style.
			Font smallerFont = baseFont.deriveFont(baseFont.getSize() * 0.9f);
			descriptionLabel.setFont(smallerFont);
			descriptionLabel
					.setText(resourceManager.getString(decodeString("")));
			descriptionLabel.setRows(3);
			descriptionLabel.setColumns(1);

			secondaryLabel.setFont(smallerFont);
			secondaryLabel.setText(resourceManager.getString(decodeString("")));
			secondaryLabel.setRows(2);
			secondaryLabel.setColumns(1);

			if(!z)
			{
				// The extra label, hidden in jbInit, is filled and shown only when this branding
				// flag is true, with false passed as the default.
				if(AVWorksBranding.getBoolean(decodeString(""),false))
				{
					extraLabel.setFont(smallerFont);
					extraLabel.setText(resourceManager.getString(decodeString("")));
					extraLabel.setVisible(true);
					extraLabel.setRows(2);
					extraLabel.setColumns(1);
				}

				// The dialog opens on the about card with the details hidden, and pack then sizes
				// the window for the components as they stand.
				this.detailsPanel.setVisible(false);

				this.pack();

				// Escape closes through closeDialog, the same path as OK and the window close box,
				// so the update thread is stopped as well.
				this.addKeyListener(new KeyAdapter()
				{
					public void keyReleased(KeyEvent evt)
					{
						if(evt.getKeyCode() == KeyEvent.VK_ESCAPE)
						{
							closeDialog();
						}
					}
				});
				// Enter triggers OK as the root pane's default button, and the initial focus is
				// requested for it.
				this.getRootPane().setDefaultButton(okButton);
				okButton.requestFocus();
			}
		} catch (Exception ex)
		{
			// Any failure while building is printed and swallowed, so the dialog may still appear
			// only partly set up.
			ex.printStackTrace();
		}
	}

	public JDialogAbout()
	{
		// Used by main: no owner frame, an empty title and not modal.
		this(null, "", false);
	}

	/**
	 * Initializes the controls on the dialog.
	 * @throws Exception
	 */
	void jbInit() throws Exception
	{
		boolean z=AbstractTableModelUnitList.controlFlag;
		aboutPanel.setLayout(aboutLayout);
		iconLabel.setHorizontalAlignment(SwingConstants.LEFT);
		productNameLabel.setHorizontalAlignment(SwingConstants.CENTER);
		// These placeholder texts are overwritten by the constructor wherever branding or manifest
		// data are found.
		productNameLabel.setText(decodeString(""));
		versionLabel.setHorizontalAlignment(SwingConstants.CENTER);
		versionLabel.setText(decodeString(""));
		copyrightLabel.setHorizontalAlignment(SwingConstants.CENTER);
		copyrightLabel.setText(decodeString(""));
		descriptionLabel.setAlignmentX(2.0f);
		descriptionLabel.setText(decodeString(""));
		secondaryLabel.setAlignmentX(2.0f);
		secondaryLabel.setText(decodeString(""));
		extraLabel.setAlignmentX(2.0f);
		extraLabel.setText(decodeString(""));
		// Hidden until the constructor finds the branding flag set.
		extraLabel.setVisible(false);
		separatorPanel.setBorder(BorderFactory.createEtchedBorder());
		// A 2-pixel-high etched strip acts as a rule below the text; the HORIZONTAL fill in its
		// constraints stretches it to the panel width.
		separatorPanel.setMinimumSize(new Dimension(14, 2));
		separatorPanel.setPreferredSize(new Dimension(14, 2));
		detailsPanel.setLayout(detailsLayout);
		packagesPanel.setLayout(packagesLayout);
		// Each table's scroll pane asks for 400 by 120 pixels, which drives the details card's
		// size when packed.
		packagesScrollPane.setPreferredSize(new Dimension(400, 120));
		versionPanel.setLayout(versionLayout);
		versionScrollPane.setPreferredSize(new Dimension(400, 120));
		propertiesPanel.setLayout(propertiesLayout);
		propertiesScrollPane.setPreferredSize(new Dimension(400, 120));
		okButton.setText(resourceManager.getString(decodeString("")));
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
					jButtonOK_actionPerformed(e);
			}
		});
		systemPanel.setLayout(systemLayout);
		totalMemoryTitleLabel.setText(decodeString(""));
		usedMemoryTitleLabel.setText(decodeString(""));
		percentTitleLabel.setText(decodeString(""));
		forceGcButton.setText(decodeString(""));
		forceGcButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
					jButtonForceGC_actionPerformed(e);
			}
		});
		totalMemoryField.setOpaque(false);
		totalMemoryField.setEditable(false);
		usedMemoryField.setOpaque(false);
		usedMemoryField.setEditable(false);
		memoryUsageBar.setStringPainted(true);

		// One shared listener sits on the panels, labels and dialog, so a shift-click on most
		// background areas toggles the cards; the tables and buttons are not given this listener.
		MouseListener l = new MouseAdapter()
		{
			public void mousePressed(MouseEvent evt)
			{
				panelComponents_mousePressed(evt);
			}
		};
		aboutPanel.addMouseListener(l);
		descriptionLabel.addMouseListener(l);
		secondaryLabel.addMouseListener(l);
		extraLabel.addMouseListener(l);
		detailsPanel.addMouseListener(l);
		versionPanel.addMouseListener(l);
		propertiesPanel.addMouseListener(l);
		packagesPanel.addMouseListener(l);
		systemPanel.addMouseListener(l);
		packagesScrollPane.addMouseListener(l);
		this.addMouseListener(l);

		// The window close box also goes through closeDialog, so the update thread is stopped
		// whichever way the dialog closes.
		this.addWindowListener(new java.awt.event.WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				this_windowClosing(e);
			}
		});
		contentPanel.setLayout(contentLayout);
		mainCardPanel.setLayout(mainCardLayout);
		iconPanel.setLayout(iconPanelLayout);
		textPanel.setLayout(textPanelLayout);
		// The card panel fills the first grid row and takes all extra space through its 1.0
		// weights, and the OK button sits in row 1 beneath it.
		contentPanel.add(mainCardPanel, new GridBagConstraints(0, 0, 1, 1,
				1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(12, 12, 11, 11), 0,
				0));
		// Added first, so the about panel is the card CardLayout shows initially and the one
		// first() returns to.
		mainCardPanel.add(aboutPanel, decodeString(""));
		aboutPanel.add(iconPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 10, 5), 0, 0));
		iconPanel.add(iconLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		iconPanel.add(textPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 0, 0), 0, 0));
		textPanel.add(productNameLabel, new GridBagConstraints(0, 0, 1, 1,
				0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
		textPanel.add(versionLabel, new GridBagConstraints(0, 1, 1, 1, 0.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(5, 0, 0, 5), 0, 0));
		textPanel.add(copyrightLabel, new GridBagConstraints(0, 2, 1, 1, 0.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(5, 0, 0, 5), 0, 0));
		// Rows 1 to 3 and row 7 hold nothing, and GridBagLayout gives empty rows no height, so the
		// labels and separator stack directly below the icon row.
		aboutPanel.add(descriptionLabel, new GridBagConstraints(0, 4, 2, 1,
				0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 5), 0, 0));
		aboutPanel.add(secondaryLabel, new GridBagConstraints(0, 5, 2, 1, 0.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 0, 5), 0, 0));
		aboutPanel.add(extraLabel, new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 0, 5), 0, 0));
		aboutPanel.add(separatorPanel, new GridBagConstraints(0, 8, 2, 1, 0.0,
				0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
				new Insets(12, 12, 0, 11), 0, 0));
		// The second card, which mainCardLayout.next brings up from the about card.
		mainCardPanel.add(detailsPanel, decodeString(""));
		// A gridwidth and gridheight of 0 equal GridBagConstraints.REMAINDER, so the tab pane
		// spans the rest of its row and column.
		detailsPanel.add(detailsTabs, new GridBagConstraints(0, 0, 0, 0, 1.0,
				1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 0, 0), 0, 0));
		detailsTabs.add(packagesPanel, decodeString(""));
		packagesPanel.add(packagesScrollPane, new GridBagConstraints(0, 0, 1,
				1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));
		detailsTabs.add(versionPanel, decodeString(""));
		versionPanel.add(versionScrollPane, new GridBagConstraints(0, 0, 1, 1,
				1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(6, 6, 6, 6), 0, 0));
		detailsTabs.add(propertiesPanel, decodeString(""));
		propertiesPanel.add(propertiesScrollPane, new GridBagConstraints(0, 0,
				0, 0, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));
		detailsTabs.add(systemPanel, decodeString(""));
		// Placing each table in a scroll pane's viewport gives it scrolling and a column header.
		propertiesScrollPane.getViewport().add(propertiesTable, null);
		versionScrollPane.getViewport().add(versionTable, null);
		packagesScrollPane.getViewport().add(packagesTable, null);
		systemPanel.add(totalMemoryTitleLabel, new GridBagConstraints(0, 0, 1,
				1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(6, 6, 0, 0), 8, 0));
		systemPanel.add(usedMemoryTitleLabel, new GridBagConstraints(0, 1, 1,
				1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(6, 6, 0, 0), 6, 0));
		systemPanel.add(percentTitleLabel, new GridBagConstraints(0, 2, 2, 1,
				0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(6, 6, 6, 0), 16, 0));
		systemPanel.add(forceGcButton, new GridBagConstraints(3, 2, 1, 1, 0.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(6, 6, 6, 6), 0, 0));
		systemPanel.add(usedMemoryField, new GridBagConstraints(1, 1, 2, 1,
				1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, 0), 0, 0));
		systemPanel.add(totalMemoryField, new GridBagConstraints(1, 0, 2, 1,
				1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, 0), 80, 0));
		// The usage bar sits in column 2 of the percent row, between its title and the force-GC
		// button in column 3.
		systemPanel.add(memoryUsageBar, new GridBagConstraints(2, 2, 1, 1,
				0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
		contentPanel.add(okButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 5, 5, 5), 0, 0));
		this.getContentPane().add(contentPanel);
		// The size is fixed, and pack recomputes it on each card switch.
		this.setResizable(false);
		if(z)
			JFrameExplorer.controlToggle=!JFrameExplorer.controlToggle;
	}

	/**
	 * @param evt
	 *            ActionEvent
	 */
	void jButtonOK_actionPerformed(ActionEvent evt)
	{
		closeDialog();
	}

	/**
	 * Stops the sampling thread before disposing so no further queued updates target the disposed
	 * dialog; clearing the field lets a later details toggle start a fresh thread.
	 */
	void closeDialog()
	{
		boolean z=AbstractTableModelUnitList.controlFlag;
		if(!z && updateThread != null)
		{
			updateThread.stopThread();
			updateThread = null;
		}
		this.dispose();
	}

	void jButtonForceGC_actionPerformed(ActionEvent e)
	{
		// This only requests a collection, and the memory tab shows any effect at the thread's
		// next sample.
		System.gc();
	}

	/**
	 * Without Shift the press is ignored. With Shift, if the details are showing they are hidden
	 * and the about card is restored. Otherwise the update thread is started once, the details
	 * card is shown, and pack resizes the dialog to fit it.
	 */
	void panelComponents_mousePressed(MouseEvent evt)
	{
		boolean z=AbstractTableModelUnitList.controlFlag;
		if(z||evt.isShiftDown())
		{
			if(z ? evt.isShiftDown() : detailsPanel.isVisible())
			{
				mainCardLayout.first(mainCardPanel);
				detailsPanel.setVisible(false);
				this.pack();
			}
			else if(!z)
			{
				// The thread is started only on the first opening; later toggles reuse it, and it
				// keeps sampling while the about card is shown.
				if(updateThread == null)
				{
					updateThread = new JDialogAbout_ThreadUpdate(this, 1000);
					updateThread.start();
				}
				// The constructor hid detailsPanel, so it is made visible again before next()
				// moves to it.
				detailsPanel.setVisible(true);
				mainCardLayout.next(mainCardPanel);
				this.pack();
			}
			if(z)
				this.pack();
		}
	}

	/**
	 * @param s
	 *            String[]
	 */
	public static void main(String[] s)
	{
		// Logging is started before the dialog is built, and the no-argument constructor makes the
		// dialog non-modal with no owner.
		Trace.startLogging(null);
		new JDialogAbout().setVisible(true);
	}

	/**
	 * @param event
	 *            WindowEvent
	 */
	void this_windowClosing(WindowEvent event)
	{
		// Routes the close box through the same shutdown as OK and Escape.
		closeDialog();
	}

	/**
	 * XORs each character with one of five keys chosen by its index modulo 5; applying it twice
	 * returns the input, and the output length always equals the input length.
	 */
	private static String decodeString(String s)
	{
		char[] c = s.toCharArray();
		for (int i = 0; i < c.length; i++)
		{
			switch (i % 5)
			{
				case 0:
				{
					c[i] ^= 92;
					break;
				}
				case 3:
				{
					c[i] ^= 26;
					break;
				}
				case 1:
				{
					c[i] ^= 29;
					break;
				}
				case 2:
				{
					c[i] ^= 13;
					break;
				}
				case 4:
				{
					c[i] ^= 31;
					break;
				}
			}
		}
		return new String(c);
	}
}
