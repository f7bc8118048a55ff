/*
 * Builds and runs an About dialog that shows product branding and has a hidden second card of
 * diagnostic tabs. The constructor calls jbInit to lay out both cards of a CardLayout, attaches
 * the three table models, and then fills the labels from branding calls, a jar manifest and the
 * resource bundle. A shift-click on almost any panel switches between the info card and the
 * details card. The first switch also starts a ThreadUpdate, which reads heap figures and posts
 * them to the memory tab. closeDialog stops that thread before disposing, and it is the single
 * exit for the OK button, the window close and key presses.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.renderers.NameValue;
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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;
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
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

@SuppressWarnings("serial")
public class JDialogAbout extends JDialogCentered
{
    /**
     * Shared by every instance and resolved once, when the class loads. It supplies the localized
     * description, detail, extra and OK texts.
     */
    static ResourceManager resourceManager = ResourceManager.getManager(unscramble(""));
	JPanel mainPanel = new JPanel();
	JPanel contentPanel = new JPanel();
	JPanel infoPanel = new JPanel();
	JLabel logoLabel = new JLabel();
	JLabel productNameLabel = new JLabel();
	JLabel versionLabel = new JLabel();
	JLabel copyrightLabel = new JLabel();
	JWrappingLabel descriptionLabel = new JWrappingLabel();
	JWrappingLabel detailLabel = new JWrappingLabel();
	JWrappingLabel extraLabel = new JWrappingLabel();

	JPanel separatorPanel = new JPanel();

	GridBagLayout infoLayout = new GridBagLayout();

	JPanel detailsPanel = new JPanel();
	JTabbedPane tabbedPane = new JTabbedPane();

	GridBagLayout detailsLayout = new GridBagLayout();

	JPanel versionPanel = new JPanel();
	JScrollPane versionScrollPane = new JScrollPane();
	JTableValtarex versionTable = new JTableValtarex();
	GridBagLayout versionLayout = new GridBagLayout();

	JPanel packagesPanel = new JPanel();
	JScrollPane packagesScrollPane = new JScrollPane();
	JTableValtarex packagesTable = new JTableValtarex();
	GridBagLayout packagesLayout = new GridBagLayout();

	JPanel systemPropertiesPanel = new JPanel();
	JScrollPane systemPropertiesScrollPane = new JScrollPane();
	GridBagLayout systemPropertiesLayout = new GridBagLayout();
	JTableValtarex systemPropertiesTable = new JTableValtarex();
	JButton okButton = new JButton();

	JPanel memoryPanel = new JPanel();
	JLabel totalMemoryLabel = new JLabel();
	JLabel freeMemoryLabel = new JLabel();
	JLabel memoryUsageLabel = new JLabel();
	JButton forceGcButton = new JButton();
	JTextFieldValtarex totalMemoryField = new JTextFieldValtarex();
	JTextFieldValtarex freeMemoryField = new JTextFieldValtarex();
	GridBagLayout memoryLayout = new GridBagLayout();
	JProgressBar memoryBar = new JProgressBar();

	/**
	 * Each model fills its rows once, in its own constructor, so the tables show a snapshot taken
	 * when the dialog was built rather than live data.
	 */
	private AbstractTableModelVersion versionModel =
		new AbstractTableModelVersion();
	private AbstractTableModelPackages packagesModel =
		new AbstractTableModelPackages();
	private AbstractTableModelSystemProperties systemPropertiesModel =
		new AbstractTableModelSystemProperties();
	/**
	 * Null until the first shift-click opens the details card. closeDialog resets it to null, so
	 * at most one updater runs per open dialog.
	 */
	ThreadContinuous updateThread = null;

	/**
	 * Read once when the class loads and shown only when the manifest lookup in the constructor
	 * succeeds.
	 */
	private static final String copyrightNotice =
		AVWorksBranding.getCopyrightNotice();
	GridBagLayout mainLayout = new GridBagLayout();
	CardLayout secondCardLayout = new CardLayout();
	CardLayout cardLayout = new CardLayout();

	JPanel headerPanel = new JPanel();
	GridBagLayout headerLayout = new GridBagLayout();
	JPanel textPanel = new JPanel();
	GridBagLayout textLayout = new GridBagLayout();

	/**
	 * Public entry point that always builds a modal dialog; the private constructor does all the
	 * work.
	 */
	public JDialogAbout(Frame frame, String title)
	{
		this(frame, title, true);
	}

	/**
	 * The order matters here: jbInit must create and place the components before the models, icon
	 * and texts are applied to them.
	 */
	private JDialogAbout(Frame frame, String title, boolean modal)
	{
		super(frame, title, modal);
		try
		{
			jbInit();
			versionTable.setModel(versionModel);
			packagesTable.setModel(packagesModel);
			systemPropertiesTable.setModel(systemPropertiesModel);
			// With no branding image, the logo label is hidden so the header keeps no empty cell
			// beside the text column.
			ImageIcon aboutIcon =
				AVWorksBranding.getImage(unscramble(""), null);
			if (aboutIcon != null)
			{
				logoLabel.setIcon(aboutIcon);
			}
			else
			{
				logoLabel.setVisible(false);
			}

			// An empty product name keeps the placeholder text that jbInit set.
			String productName = AVWorksBranding.getProductName();
			if (productName.length() > 0)
			{
				productNameLabel.setText(productName);
			}

			try
			{
				// Reads the version from a fixed jar's manifest. Any failure falls through to the
				// catch, including an unreadable file or a jar with no manifest, because
				// getManifest then returns null and the next call throws.
				File f = new File(unscramble(""));
				JarFile jarFile = new JarFile(f);
				Manifest mf = jarFile.getManifest();
				// The Manifest object is already parsed in memory, so closing the jar before
				// reading its attributes is fine.
				jarFile.close();
				String v = mf.getMainAttributes().getValue(unscramble(""));
				// When the main section has no version, each per-entry section is scanned in
				// iteration order and the first non-null value wins.
				if (null == v) {
	                Collection<Attributes> e = mf.getEntries().values();
					for (Iterator iter = e.iterator(); iter.hasNext();) {
						Attributes a = (Attributes) iter.next();
						v = (String) a.getValue(unscramble(""));
						if (null != v) {
							break;
						}

					}
				}

				// If no section carried a version, v is still null here, and string concatenation
				// renders it as the text null.
				versionLabel.setText(unscramble("") + v);
				copyrightLabel.setText(copyrightNotice);
			}
			catch (Exception e)
			{
				versionLabel.setText(unscramble(""));
				copyrightLabel.setText("");
			}

			Font labelFont = getFont();
			// The wrapping labels use 90 percent of the dialog font; for example, a 12 point font
			// becomes 10.8 point.
			Font smallerFont = labelFont.deriveFont(labelFont.getSize() * .9f);
			descriptionLabel.setFont(smallerFont);
			descriptionLabel.setText(resourceManager.getString(unscramble("")));
			descriptionLabel.setRows(3);
			descriptionLabel.setColumns(1);
			detailLabel.setFont(smallerFont);
			detailLabel.setText(resourceManager.getString(unscramble("")));
			detailLabel.setRows(2);
			detailLabel.setColumns(1);
			// The extra label stays hidden, as jbInit left it, unless the branding flag is true;
			// the default is false.
			if (AVWorksBranding.getBoolean(unscramble(""), false))
			{
				extraLabel.setFont(smallerFont);
				extraLabel.setText(
					resourceManager.getString(unscramble("")));
				extraLabel.setVisible(true);
				extraLabel.setRows(2);
				extraLabel.setColumns(1);
			}
			// The details card starts hidden and is revealed only by panelComponents_mousePressed.
			// pack then sizes the dialog for the info card.
			detailsPanel.setVisible(false);
			pack();
			// Any key other than Enter closes the dialog. Enter is left to the root pane's default
			// button, set just below, which also closes it through the OK action.
			addKeyListener(new KeyAdapter()
			{
				@Override
                public void keyPressed(KeyEvent evt)
				{
					if (evt.getKeyCode() != KeyEvent.VK_ENTER)
					{
						closeDialog();
					}
				}
			});
			getRootPane().setDefaultButton(okButton);
			okButton.requestFocus();

		}
		catch (Exception ex)
		{
			// A failure anywhere above is only printed, so the dialog can still be shown with
			// whatever was configured before the exception.
			ex.printStackTrace();
		}
	}

	/**
	 * Builds a non-modal dialog with no owner and an empty title, as used by main.
	 */
	public JDialogAbout()
	{
		this(null, "", false);
	}

	/**
	 * Pure layout and wiring: it creates the component tree and listeners but loads no data. The
	 * constructor relies on it running first.
	 */
	void jbInit() throws Exception
	{
		infoPanel.setLayout(infoLayout);
		logoLabel.setHorizontalAlignment(SwingConstants.LEFT);
		productNameLabel.setHorizontalAlignment(SwingConstants.CENTER);
		productNameLabel.setText(unscramble(""));
		versionLabel.setHorizontalAlignment(SwingConstants.CENTER);
		versionLabel.setText(unscramble(""));
		copyrightLabel.setHorizontalAlignment(SwingConstants.CENTER);
		copyrightLabel.setText(unscramble(""));
		descriptionLabel.setAlignmentX((float) 2.0);
		descriptionLabel.setText(unscramble(""));
		detailLabel.setAlignmentX((float) 2.0);
		detailLabel.setText(unscramble(""));
		extraLabel.setAlignmentX((float) 2.0);
		extraLabel.setText(unscramble(""));
		extraLabel.setVisible(false);
		// A 2-pixel-high etched strip, used as a horizontal rule under the info text.
		separatorPanel.setBorder(BorderFactory.createEtchedBorder());
		separatorPanel.setMinimumSize(new Dimension(14, 2));
		separatorPanel.setPreferredSize(new Dimension(14, 2));
		detailsPanel.setLayout(detailsLayout);
		versionPanel.setLayout(versionLayout);
		// All three table scroll panes ask for the same 400 by 120 size, so the tabs match in
		// size.
		versionScrollPane.setPreferredSize(new Dimension(400, 120));
		packagesPanel.setLayout(packagesLayout);
		packagesScrollPane.setPreferredSize(new Dimension(400, 120));
		systemPropertiesPanel.setLayout(systemPropertiesLayout);
		systemPropertiesScrollPane.setPreferredSize(new Dimension(400, 120));
		okButton.setText(resourceManager.getString(unscramble("")));
		okButton.addActionListener(new java.awt.event.ActionListener()
		{
			@Override
            public void actionPerformed(ActionEvent e)
			{
				jButtonOK_actionPerformed(e);
			}
		});
		memoryPanel.setLayout(memoryLayout);
		totalMemoryLabel.setText(unscramble(""));
		freeMemoryLabel.setText(unscramble(""));
		memoryUsageLabel.setText(unscramble(""));
		forceGcButton.setText(unscramble(""));
		forceGcButton.addActionListener(new java.awt.event.ActionListener()
		{
			@Override
            public void actionPerformed(ActionEvent e)
			{
				jButtonForceGC_actionPerformed(e);
			}
		});
		totalMemoryField.setOpaque(false);
		totalMemoryField.setEditable(false);
		freeMemoryField.setOpaque(false);
		freeMemoryField.setEditable(false);
		memoryBar.setStringPainted(true);
		// One shared listener is added to the dialog and to many of its child panels and labels. A
		// press lands on the component under the pointer, so without these registrations a
		// shift-click over a child would not toggle the cards.
		MouseAdapter secondCardMouseListener = new MouseAdapter()
		{
			@Override
            public void mousePressed(MouseEvent evt)
			{
				panelComponents_mousePressed(evt);
			}
		};
		infoPanel.addMouseListener(secondCardMouseListener);
		descriptionLabel.addMouseListener(secondCardMouseListener);
		detailLabel.addMouseListener(secondCardMouseListener);
		extraLabel.addMouseListener(secondCardMouseListener);
		detailsPanel.addMouseListener(secondCardMouseListener);
		packagesPanel.addMouseListener(secondCardMouseListener);
		systemPropertiesPanel.addMouseListener(secondCardMouseListener);
		versionPanel.addMouseListener(secondCardMouseListener);
		memoryPanel.addMouseListener(secondCardMouseListener);
		versionScrollPane.addMouseListener(secondCardMouseListener);
		addMouseListener(secondCardMouseListener);
		addWindowListener(new WindowAdapter()
		{
			@Override
            public void windowClosing(WindowEvent evt)
			{
				this_windowClosing(evt);
			}
		});
		mainPanel.setLayout(mainLayout);
		// contentPanel's cards are infoPanel, added first, and detailsPanel, added second. The
		// first, next and show order depends on this add order.
		contentPanel.setLayout(cardLayout);
		headerPanel.setLayout(headerLayout);
		textPanel.setLayout(textLayout);
		// GridBagConstraints arguments in order are gridx, gridy, gridwidth, gridheight, weightx,
		// weighty, anchor, fill, insets, ipadx and ipady. Here the content fills all the spare
		// space and the OK button sits in row 1 below it.
		mainPanel.add(contentPanel,
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				1.0,
				1.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(12, 12, 11, 11),
				0,
				0));
		contentPanel.add(infoPanel, unscramble(""));
		infoPanel.add(headerPanel,
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				1.0,
				1.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 10, 5),
				0,
				0));
		headerPanel.add(logoLabel,
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0),
				0,
				0));
		headerPanel.add(textPanel,
			new GridBagConstraints(
				1,
				0,
				1,
				1,
				1.0,
				1.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 0, 0),
				0,
				0));
		textPanel.add(productNameLabel,
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 5),
				0,
				0));
		textPanel.add(versionLabel,
			new GridBagConstraints(
				0,
				1,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 0, 0, 5),
				0,
				0));
		textPanel.add(copyrightLabel,
			new GridBagConstraints(
				0,
				2,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 0, 0, 5),
				0,
				0));
		// The text rows are at gridy 4, 5, 6 and 8. GridBagLayout gives empty rows such as 3 and 7
		// no height, so the gaps add no space.
		infoPanel.add(descriptionLabel,
			new GridBagConstraints(
				0,
				4,
				2,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(10, 5, 0, 5),
				0,
				0));
		infoPanel.add(detailLabel,
			new GridBagConstraints(
				0,
				5,
				2,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 0, 5),
				0,
				0));
		infoPanel.add(extraLabel,
			new GridBagConstraints(
				0,
				6,
				2,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 0, 5),
				0,
				0));
		infoPanel.add(separatorPanel,
			new GridBagConstraints(
				0,
				8,
				2,
				1,
				0.0,
				0.0,
				GridBagConstraints.NORTH,
				GridBagConstraints.HORIZONTAL,
				new Insets(12, 12, 0, 11),
				0,
				0));
		contentPanel.add(detailsPanel, unscramble(""));
		// A gridwidth and gridheight of 0 equal GridBagConstraints.REMAINDER, so the tabbed pane
		// takes the rest of the row and column.
		detailsPanel.add(tabbedPane,
			new GridBagConstraints(
				0,
				0,
				0,
				0,
				1.0,
				1.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(5, 5, 0, 0),
				0,
				0));
		// Tab order is version, packages, system properties, then memory, following the add order.
		tabbedPane.add(versionPanel, unscramble(""));
		versionPanel.add(versionScrollPane,
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				1.0,
				1.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(6, 6, 6, 6),
				0,
				0));
		tabbedPane.add(packagesPanel, unscramble(""));
		packagesPanel.add(packagesScrollPane,
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				1.0,
				1.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(6, 6, 6, 6),
				0,
				0));
		tabbedPane.add(systemPropertiesPanel, unscramble(""));
		systemPropertiesPanel.add(systemPropertiesScrollPane,
			new GridBagConstraints(
				0,
				0,
				0,
				0,
				1.0,
				1.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(6, 6, 6, 6),
				0,
				0));
		tabbedPane.add(memoryPanel, unscramble(""));
		// Each table goes into its scroll pane's viewport so that the column headers show and long
		// lists scroll.
		systemPropertiesScrollPane.getViewport().add(
			systemPropertiesTable,
			null);
		packagesScrollPane.getViewport().add(packagesTable, null);
		versionScrollPane.getViewport().add(versionTable, null);
		memoryPanel.add(totalMemoryLabel,
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(6, 6, 0, 0),
				8,
				0));
		memoryPanel.add(freeMemoryLabel,
			new GridBagConstraints(
				0,
				1,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(6, 6, 0, 0),
				6,
				0));
		memoryPanel.add(memoryUsageLabel,
			new GridBagConstraints(
				0,
				2,
				2,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(6, 6, 6, 0),
				16,
				0));
		memoryPanel.add(forceGcButton,
			new GridBagConstraints(
				3,
				2,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets(6, 6, 6, 6),
				0,
				0));
		memoryPanel.add(freeMemoryField,
			new GridBagConstraints(
				1,
				1,
				2,
				1,
				1.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(6, 6, 0, 0),
				0,
				0));
		// The ipadx of 80 widens the total field beyond its minimum; the free field shares its
		// columns 1 and 2.
		memoryPanel.add(totalMemoryField,
			new GridBagConstraints(
				1,
				0,
				2,
				1,
				1.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(6, 6, 0, 0),
				80,
				0));
		memoryPanel.add(memoryBar,
			new GridBagConstraints(
				2,
				2,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(6, 6, 6, 6),
				0,
				0));
		mainPanel.add(okButton,
			new GridBagConstraints(
				0,
				1,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets(0, 5, 5, 5),
				0,
				0));
		// setResizable(false) means the dialog's size comes only from the pack calls in the
		// constructor and the card toggle.
		getContentPane().add(mainPanel);
		setResizable(false);
	}

	void jButtonOK_actionPerformed(ActionEvent e)
	{
		closeDialog();
	}

	/**
	 * The updater is stopped and cleared before dispose, so a later shift-click on a re-shown
	 * dialog starts a new one.
	 */
	void closeDialog()
	{
		if (updateThread != null)
		{
			updateThread.stopThread();
			updateThread = null;
		}
		dispose();
	}

	void jButtonForceGC_actionPerformed(ActionEvent e)
	{
		// Only requests a collection; the next ThreadUpdate pass shows any change in the figures.
		System.gc();
	}

	/**
	 * Only shift-presses act; plain clicks do nothing. Each shift-click toggles between the two
	 * cards and repacks, because the cards differ in size.
	 */
	void panelComponents_mousePressed(MouseEvent evt)
	{
		if (evt.isShiftDown())
		{
			if (detailsPanel.isVisible())
			{
				// Going back to the info card leaves updateThread running; only closeDialog stops
				// it.
				cardLayout.first(contentPanel);
				detailsPanel.setVisible(false);
				pack();
			}
			else
			{
				// Starts the memory updater lazily on the first switch to details and reuses it on
				// later switches. The 1000L value goes to the ThreadContinuous constructor.
				if (updateThread == null)
				{
					updateThread = new ThreadUpdate(1000L);
					updateThread.start();
				}
				detailsPanel.setVisible(true);
				cardLayout.next(contentPanel);
				pack();
			}
		}
	}

	/**
	 * Standalone launcher: it starts Trace logging with a null argument and shows the non-modal,
	 * ownerless dialog.
	 */
	public static void main(String[] args)
	{
		Trace.startLogging(null);
		JDialogAbout dlg = new JDialogAbout();
		dlg.setVisible(true);
	}

	/**
	 * Window closing goes through closeDialog so that the updater is stopped as well.
	 */
	void this_windowClosing(WindowEvent e)
	{
		closeDialog();
	}

	// Decodes an obfuscated string literal.
	private static String unscramble(String string) {
		// XORs each char with one of five keys chosen by index modulo 5. Because XOR is its own
		// inverse, applying the same routine twice returns the input.
		char[] chars = string.toCharArray();
		for (int index = 0; index < chars.length; ++index) {
			int key;
			switch (index % 5) {
				case 0:
					key = 40;
					break;
				case 1:
					key = 53;
					break;
				case 2:
					key = 105;
					break;
				case 3:
					key = 26;
					break;
				default:
					key = 20;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars);
	}

	/**
	 * Inner class, so it reaches the enclosing dialog's memory fields directly. Each performTask
	 * call takes one heap sample.
	 */
	class ThreadUpdate extends ThreadContinuous
	{
		ThreadUpdate(long sleep)
		{
			super(sleep);
		}

		@Override
        public void performTask()
		{
			Trace.logInfo(unscramble(""), unscramble(""));
			Runtime r = Runtime.getRuntime();
			// The heap figures come from the running JVM and are read on this worker thread, not
			// the event thread.
			final long total = r.totalMemory();
			final long used = total - r.freeMemory();
			// Integer percent of the current heap in use. For example, total 200 MB with 150 MB
			// free gives used 50 MB and (50 * 100) / 200 = 25.
			final long percent = (used * 100) / total;
			// The values are captured in final locals, and the Swing updates are posted with
			// invokeLater so that the components change only on the event dispatch thread.
			Runnable uiMemory = new Runnable()
			{
				@Override
                public void run()
				{
					totalMemoryField.setText(Long.toString(total));
					// This field receives used, the total minus free, not the raw free figure.
					freeMemoryField.setText(Long.toString(used));
					memoryBar.getModel().setValue((int) percent);
				}
			};
			SwingUtilities.invokeLater(uiMemory);
		}

		// Decodes an obfuscated string literal.
		private String unscramble(String string) {
			char[] chars = string.toCharArray();
			for (int index = 0; index < chars.length; ++index) {
				int key;
				switch (index % 5) {
					case 0:
						key = 10;
						break;
					case 1:
						key = 53;
						break;
					case 2:
						key = 47;
						break;
					case 3:
						key = 77;
						break;
					default:
						key = 103;
						break;
				}
				chars[index] = (char) (chars[index] ^ key);
			}
			return new String(chars);
		}
	};

	/**
	 * One row per jar-like regular file in a listed directory. Each row pairs a name read from the
	 * manifest with a version found the same way as in the dialog's constructor.
	 */
	class AbstractTableModelVersion extends AbstractTableModel
	{

		String[] columnNames = { unscramble(""), unscramble("") };
		Vector rows = new Vector();

		public AbstractTableModelVersion()
		{
			// listFiles returns the entries of one directory. Subdirectories are skipped by the
			// isFile test below.
			File[] files = (new File("")).listFiles();
			for (int i = 0; i < files.length; i++)
			{
				if (files[i].isFile())
				{
					try
					{
						// A file that is not a jar, or that has no manifest, throws here or at
						// getMainAttributes. The catch then skips it without adding a row.
						JarFile jarFile = new JarFile(files[i]);
						Manifest mf = jarFile.getManifest();
						jarFile.close();
						Attributes a = mf.getMainAttributes();
						String v = (String) a.getValue(unscramble(""));
						// When the main section has no version, a moves to the first section that
						// has one. Within this search, a is set to null after each section that
						// lacks one, so a file where no section carries a version is skipped.
						if (null == v) {
			                Collection<Attributes> e = mf.getEntries().values();
							for (Iterator iter = e.iterator(); iter.hasNext();) {
								a = (Attributes) iter.next();
								v = (String) a.getValue(unscramble(""));
								if (null != v) {
									break;
								}
								a = null;
							}
							// no manifest section carries a version
							if (a == null) {
								continue;
							}
						}
						// The name is read from the same Attributes object that supplied the
						// version, and a row is added only when that name is non-null.
						String name = a.getValue(unscramble(""));
						if (name != null) {
							NameValue nv = new NameValue(name, v);
							rows.addElement(nv);
						}
					}
					catch (Exception e)
					{
						continue;
					}
				}
			}
		}

        @Override
        public int getRowCount() {
			return rows.size();
		}

        @Override
        public int getColumnCount() {
			return columnNames.length;
		}

        @Override
        public String getColumnName(int col) {
			return columnNames[col];
		}

        @Override
        public Object getValueAt(int row, int col) {
			// Column 0 is the name; every other column index returns the value cast to String.
			NameValue packageInfo = (NameValue) rows.elementAt(row);
			return (col == 0)
				? packageInfo.getName()
				: (String) packageInfo.getValue();
		}

		// Decodes an obfuscated string literal.
		private String unscramble(String string) {
			char[] chars = string.toCharArray();
			for (int index = 0; index < chars.length; ++index) {
				int key;
				switch (index % 5) {
					case 0:
						key = 41;
						break;
					case 1:
						key = 44;
						break;
					case 2:
						key = 3;
						break;
					case 3:
						key = 104;
						break;
					default:
						key = 23;
						break;
				}
				chars[index] = (char) (chars[index] ^ key);
			}
			return new String(chars);
		}
	}

	/**
	 * Lists every package returned by Package.getPackages, with its implementation version.
	 */
	class AbstractTableModelPackages extends AbstractTableModel
	{
		String[] columnNames = { unscramble(""), unscramble("") };
		Vector rows = new Vector();

		public AbstractTableModelPackages()
		{
			Package[] p = Package.getPackages();
			for (int i = 0; i < p.length; i++)
			{
				try
				{
					String name = p[i].getName();
					// The implementation version is null for packages that declare none, so those
					// rows show a null value.
					String version = p[i].getImplementationVersion();
					NameValue packageInfo = new NameValue(name, version);
					rows.addElement(packageInfo);
				}
				catch (Exception e)
				{
				}
			}
		}

        @Override
        public int getRowCount() {
			return rows.size();
		}

        @Override
        public int getColumnCount() {
			return columnNames.length;
		}

        @Override
        public String getColumnName(int col) {
			return columnNames[col];
		}

        @Override
        public Object getValueAt(int row, int col) {
			NameValue packageInfo = (NameValue) rows.elementAt(row);
			return (col == 0)
				? packageInfo.getName()
				: (String) packageInfo.getValue();
		}

		// Decodes an obfuscated string literal.
		private String unscramble(String string) {
			char[] chars = string.toCharArray();
			for (int index = 0; index < chars.length; ++index) {
				int key;
				switch (index % 5) {
					case 0:
						key = 42;
						break;
					case 1:
						key = 17;
						break;
					case 2:
						key = 123;
						break;
					case 3:
						key = 7;
						break;
					default:
						key = 98;
						break;
				}
				chars[index] = (char) (chars[index] ^ key);
			}
			return new String(chars);
		}
	}

	/**
	 * Shows a fixed list of system property names with their current values, read once.
	 */
	class AbstractTableModelSystemProperties extends AbstractTableModel
	{
		String[] columnNames = { unscramble(""), unscramble("") };
		/**
		 * The twenty-one names here set both the row count and the row order.
		 */
		String[] propertyNames =
			{
				unscramble(""),
				unscramble(""),
				unscramble(""),
				unscramble(""),
				unscramble(""),
				unscramble(""),
				unscramble(""),
				unscramble(""),
				unscramble(""),
				unscramble(""),
				unscramble(""),
				unscramble(""),
				unscramble(""),
				unscramble(""),
				unscramble(""),
				unscramble(""),
				unscramble(""),
				unscramble(""),
				unscramble(""),
				unscramble(""),
				unscramble("") };
		Vector rows = new Vector();

		public AbstractTableModelSystemProperties()
		{
			for (int i = 0; i < propertyNames.length; i++)
			{
				try
				{
					String name = propertyNames[i];
					// System.getProperty returns null for an unset property, so such a row still
					// appears, with a null value. A security manager denial throws and the empty
					// catch drops that row.
					NameValue propertyInfo =
						new NameValue(name, System.getProperty(name));
					rows.addElement(propertyInfo);
				}
				catch (Exception e)
				{
				}
			}
		}

        @Override
        public int getRowCount() {
			return rows.size();
		}

        @Override
        public int getColumnCount() {
			return columnNames.length;
		}

        @Override
        public String getColumnName(int col) {
			return columnNames[col];
		}

        @Override
        public Object getValueAt(int row, int col) {
			// Rows are indexed directly, so row must be below getRowCount.
			NameValue propertyInfo = (NameValue) rows.elementAt(row);
			return (col == 0)
				? propertyInfo.getName()
				: (String) propertyInfo.getValue();
		}

		// Decodes an obfuscated string literal.
		private String unscramble(String string) {
			char[] chars = string.toCharArray();
			for (int index = 0; index < chars.length; ++index) {
				int key;
				switch (index % 5) {
					case 0:
						key = 75;
						break;
					case 1:
						key = 60;
						break;
					case 2:
						key = 70;
						break;
					case 3:
						key = 4;
						break;
					default:
						key = 38;
						break;
				}
				chars[index] = (char) (chars[index] ^ key);
			}
			return new String(chars);
		}
	}
}
