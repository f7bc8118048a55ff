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

public class JDialogAbout extends JDialogCentered
{
	public static final String CNAME = "JDialogAbout";
	static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.explorer.Res");
	JPanel jpMainPanel = new JPanel();
	JPanel jpCardPanel = new JPanel();
	JPanel panelComponents = new JPanel();
	JLabel jLabelImage = new JLabel();
	JLabel jLabelProductName = new JLabel();
	JLabel jLabelProductVersion = new JLabel();
	JLabel jLabelCopyright = new JLabel();
	JWrappingLabel jLabelSunCopyright = new JWrappingLabel();
	JWrappingLabel jLabelHsqlCopyright = new JWrappingLabel();
	JWrappingLabel jLabelMindtermCopyright = new JWrappingLabel();

	JPanel jPanelDivider = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JPanel jPanelAdvanced = new JPanel();
	JTabbedPane jTabbedPaneVersions = new JTabbedPane();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	JPanel jPanelVersions = new JPanel();
	JScrollPane jScrollPaneVersions = new JScrollPane();
	JTableValtarex jTableVersions = new JTableValtarex();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	JPanel jPanelPackages = new JPanel();
	JScrollPane jScrollPanePackages = new JScrollPane();
	JTableValtarex jTablePackages = new JTableValtarex();
	GridBagLayout gridBagLayout4 = new GridBagLayout();
	JPanel jPanelSystemProperties = new JPanel();
	JScrollPane jScrollPaneSystemProperties = new JScrollPane();
	GridBagLayout gridBagLayout5 = new GridBagLayout();
	JTableValtarex jTableSystemProperties = new JTableValtarex();
	JButton jButtonOK = new JButton();
	JPanel jPanelMemory = new JPanel();
	JLabel jLabelUsed = new JLabel();
	JLabel jLabelAllocated = new JLabel();
	JLabel jLabelPercentUsed = new JLabel();
	JButton jButtonForceGC = new JButton();
	JTextFieldValtarex jTextFieldUsed = new JTextFieldValtarex();
	JTextFieldValtarex jTextFieldAllocated = new JTextFieldValtarex();
	GridBagLayout gridBagLayout6 = new GridBagLayout();
	JProgressBar jProgressBarPercentUsed = new JProgressBar();

	/**
	 * These three models fill their rows in their own constructors, so the directory scan, package
	 * list and property lookup all happen when the dialog is built, not when the advanced view is
	 * first shown.
	 */
	private AbstractTableModelVersion m_atmVersion = new AbstractTableModelVersion();
	private AbstractTableModelPackages m_atmPackages = new AbstractTableModelPackages();
	private AbstractTableModelSystemProperties m_atmSystemProperties = new AbstractTableModelSystemProperties();
	/**
	 * Stays null until the first shift-click into the advanced view; closeDialog stops it and
	 * resets it to null.
	 */
	ThreadContinuous m_threadUpdate = null;

	/**
	 * Read once, when the class loads, and shown only when brand.jar's manifest can be read.
	 */
	private static final String COPYRIGHT_NOTICE = AVWorksBranding.getCopyrightNotice();

	GridBagLayout gridBagLayout7 = new GridBagLayout();
	CardLayout cardLayout1 = new CardLayout();
	CardLayout cardLayout2 = new CardLayout();

	/**
	 * Public entry for the application: the dialog is always modal and owned by the given frame.
	 */
	public JDialogAbout(java.awt.Frame frame, String sTitle)
	{
		this(frame, sTitle, true);
	}

	private JDialogAbout(java.awt.Frame frame, String sTitle, boolean modal)
	{
		super(frame, sTitle, modal);
		try
		{
			// Must come first, because the model, icon and text calls below act on components that
			// jbInit lays out.
			jbInit();

			jTableVersions.setModel(m_atmVersion);
			jTablePackages.setModel(m_atmPackages);
			jTableSystemProperties.setModel(m_atmSystemProperties);

			ImageIcon image = AVWorksBranding.getImage("AboutImage", null);
			// GridBagLayout skips invisible components, so a missing image leaves no empty cell
			// beside the product labels.
			if (image == null)
			{
				jLabelImage.setVisible(false);
			}
			else
			{
				jLabelImage.setIcon(image);
			}

			String productName = AVWorksBranding.getProductName();
			// An empty product name leaves jbInit's placeholder text in the label.
			if (productName.length() > 0)
			{
				jLabelProductName.setText(productName);
			}

			try
			{
				File brandingFile = new File("./brand.jar");
				JarFile aJarFile = new JarFile(brandingFile);
				Manifest mf = aJarFile.getManifest();
				// Closing before reading the attributes is fine, since the Manifest object has
				// already been built from the jar.
				aJarFile.close();
				Attributes aAttributes = mf.getMainAttributes();
				jLabelProductVersion.setText("Version: " + aAttributes.getValue("Implementation-Version"));
				jLabelCopyright.setText(COPYRIGHT_NOTICE);
			}
			catch (Exception e)
			{
				jLabelProductVersion.setText("Version: Unknown");
				jLabelCopyright.setText("");
			}

			java.awt.Font font = this.getFont();
			// Third-party notices are drawn at 90% of the dialog font; for example, a 12-point
			// font gives 10.8 points.
			java.awt.Font font2 = font.deriveFont(font.getSize() * .9F);

			jLabelSunCopyright.setFont(font2);
			jLabelSunCopyright.setText(res.getString("JDialogAbout_SunCopyright"));
			jLabelSunCopyright.setRows(3);
			jLabelSunCopyright.setColumns(1);

			jLabelHsqlCopyright.setFont(font2);
			jLabelHsqlCopyright.setText(res.getString("JDialogAbout_HsqlCopyright"));
			jLabelHsqlCopyright.setRows(2);
			jLabelHsqlCopyright.setColumns(1);

			// jbInit hides this label; only a true branding flag fills it in and shows it.
			if (AVWorksBranding.getBoolean("MindtermCopyright", false) == true)
			{
				jLabelMindtermCopyright.setFont(font2);
				jLabelMindtermCopyright.setText(res.getString("JDialogAbout_MindtermCopyright"));
				jLabelMindtermCopyright.setVisible(true);
				jLabelMindtermCopyright.setRows(2);
				jLabelMindtermCopyright.setColumns(1);
			}

			// panelComponents_mousePressed reads this visibility flag to decide which way to
			// toggle, so the dialog must start with it false.
			jPanelAdvanced.setVisible(false);

			pack();

			// Add ability to close dialog via Escape
			this.addKeyListener(new KeyAdapter()
			{
				public void keyPressed(KeyEvent e)
				{
					if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
					{
						closeDialog();
					}
				}
			});

			// Makes Enter press OK, which routes through closeDialog like Escape does.
			getRootPane().setDefaultButton(jButtonOK);
			jButtonOK.requestFocus();
		}
		catch (java.lang.Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Ownerless, untitled and non-modal; main uses it so setVisible returns at once.
	 */
	public JDialogAbout()
	{
		this(null, "", false);
	}

	/**
	 * Builds the whole component tree and wires listeners. The texts set here are placeholders
	 * that the constructor overwrites, except the memory labels and the Force GC caption.
	 */
	void jbInit() throws Exception
	{
		panelComponents.setLayout(gridBagLayout1);
		
		
		jLabelImage.setHorizontalAlignment(SwingConstants.LEFT);
		jLabelProductName.setHorizontalAlignment(SwingConstants.CENTER);
		jLabelProductName.setText("Product Name");
		jLabelProductVersion.setHorizontalAlignment(SwingConstants.CENTER);
		jLabelProductVersion.setText("Product Version");
		jLabelCopyright.setHorizontalAlignment(SwingConstants.CENTER);
		jLabelCopyright.setText("Copyright");
		jLabelSunCopyright.setAlignmentX((float) 2.0);
		jLabelSunCopyright.setText("Sun Copyright");
		jLabelHsqlCopyright.setAlignmentX((float) 2.0);
		jLabelHsqlCopyright.setText("HSQL Copyright");
		
		jLabelMindtermCopyright.setAlignmentX((float) 2.0);
		jLabelMindtermCopyright.setText("Brand1 Copyright");
		jLabelMindtermCopyright.setVisible(false);

		jPanelDivider.setBorder(BorderFactory.createEtchedBorder());
		jPanelDivider.setMinimumSize(new Dimension(14, 2));
		jPanelDivider.setPreferredSize(new Dimension(14, 2));
		jPanelAdvanced.setLayout(gridBagLayout2);
		jPanelVersions.setLayout(gridBagLayout3);
		jScrollPaneVersions.setPreferredSize(new Dimension(400, 120));
		jPanelPackages.setLayout(gridBagLayout4);
		jScrollPanePackages.setPreferredSize(new Dimension(400, 120));
		jPanelSystemProperties.setLayout(gridBagLayout5);
		jScrollPaneSystemProperties.setPreferredSize(new Dimension(400, 120));
		jButtonOK.setText(res.getString("JDialogAbout_OK"));
		jButtonOK.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonOK_actionPerformed(e);
			}
		});
		jPanelMemory.setLayout(gridBagLayout6);
		jLabelUsed.setText("Used:");
		jLabelAllocated.setText("Allocated:");
		jLabelPercentUsed.setText("% Used:");
		jButtonForceGC.setText("Force GC");
		jButtonForceGC.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonForceGC_actionPerformed(e);
			}
		});
		jTextFieldUsed.setOpaque(false);
		jTextFieldUsed.setEditable(false);
		jTextFieldAllocated.setOpaque(false);
		jTextFieldAllocated.setEditable(false);
		jProgressBarPercentUsed.setStringPainted(true);

		// Global mouse adapter to catch shift-click
		MouseAdapter globalMl = new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				panelComponents_mousePressed(e);
			}
		};

		// Add global mouse listener to all components so shift-click will work
		// anywhere
		panelComponents.addMouseListener(globalMl);
		jLabelSunCopyright.addMouseListener(globalMl);
		jLabelHsqlCopyright.addMouseListener(globalMl);
		jLabelMindtermCopyright.addMouseListener(globalMl);
		jPanelAdvanced.addMouseListener(globalMl);
		jPanelPackages.addMouseListener(globalMl);
		jPanelSystemProperties.addMouseListener(globalMl);
		jPanelVersions.addMouseListener(globalMl);
		jPanelMemory.addMouseListener(globalMl);
		jScrollPaneVersions.addMouseListener(globalMl);
		this.addMouseListener(globalMl);

		// Closing from the title bar also goes through closeDialog, so the update thread is
		// stopped there too.
		this.addWindowListener(new WindowAdapter()
		{  
			public void windowClosing(WindowEvent e)
			{
				this_windowClosing(e);
			}
		});

		jpMainPanel.setLayout(gridBagLayout7);
		// cardLayout2 drives the card panel; panelComponents is added first, so it is the card
		// shown at start and the one first() returns to.
		jpCardPanel.setLayout(cardLayout2);
		jpImagePanel.setLayout(gridBagLayout8);
		jpProductPanel.setLayout(gridBagLayout9);

		jpMainPanel.add(jpCardPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 12, 11, 11), 0, 0));
		jpCardPanel.add(panelComponents, "panelComponents");
		panelComponents.add(jpImagePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 10, 5), 0, 0));
		jpImagePanel.add(jLabelImage, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jpImagePanel.add(jpProductPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
		jpProductPanel.add(jLabelProductName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
		jpProductPanel.add(jLabelProductVersion, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
		jpProductPanel.add(jLabelCopyright, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
		
		panelComponents.add(jLabelSunCopyright, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 5), 0, 0));
		panelComponents.add(jLabelHsqlCopyright, new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		panelComponents.add(jLabelMindtermCopyright, new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		panelComponents.add(jPanelDivider, new GridBagConstraints(0, 8, 2, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 0, 11), 0, 0));

		// Added second, so next() from the first card lands here.
		jpCardPanel.add(jPanelAdvanced, "jPanelAdvanced");
		// A gridwidth and gridheight of 0 equal GridBagConstraints.REMAINDER, so the tab pane
		// takes the rest of its row and column.
		jPanelAdvanced.add(jTabbedPaneVersions, new GridBagConstraints(0, 0, 0, 0, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 0), 0, 0));
		jTabbedPaneVersions.add(jPanelVersions, "Versions");
		jPanelVersions.add(jScrollPaneVersions, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));
		jTabbedPaneVersions.add(jPanelPackages, "Packages");
		jPanelPackages.add(jScrollPanePackages, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));
		jTabbedPaneVersions.add(jPanelSystemProperties, "System Properties");
		jPanelSystemProperties.add(jScrollPaneSystemProperties, new GridBagConstraints(0, 0, 0, 0, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));
		jTabbedPaneVersions.add(jPanelMemory, "Memory");
		jScrollPaneSystemProperties.getViewport().add(jTableSystemProperties, null);
		jScrollPanePackages.getViewport().add(jTablePackages, null);
		jScrollPaneVersions.getViewport().add(jTableVersions, null);
		jPanelMemory.add(jLabelUsed, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 0, 0), 8, 0));
		jPanelMemory.add(jLabelAllocated, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 0, 0), 6, 0));
		jPanelMemory.add(jLabelPercentUsed, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 0), 16, 0));
		jPanelMemory.add(jButtonForceGC, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
		jPanelMemory.add(jTextFieldAllocated, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, 0), 0, 0));
		jPanelMemory.add(jTextFieldUsed, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, 0), 80, 0));
		jPanelMemory.add(jProgressBarPercentUsed, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
		// Placed below the card panel rather than inside a card, so OK stays visible in both
		// views.
		jpMainPanel.add(jButtonOK, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
		this.getContentPane().add(jpMainPanel);
		// The size comes only from pack(), which is called again on each toggle between the views.
		setResizable(false);
	}

	void jButtonOK_actionPerformed(ActionEvent e)
	{
		closeDialog();
	}

	/**
	 * The thread is stopped before dispose so it no longer queues updates to the dialog's fields.
	 * Resetting the field lets a later shift-click start a fresh thread.
	 */
	void closeDialog()
	{
		if (m_threadUpdate != null)
		{
			m_threadUpdate.stopThread();
			m_threadUpdate = null;
		}
		this.dispose();
	}

	/**
	 * Only asks the JVM to collect garbage; the Memory tab shows any change on the update thread's
	 * next pass.
	 */
	void jButtonForceGC_actionPerformed(ActionEvent e)
	{
		System.gc();
	}

	/**
	 * A shift-click from the main card starts the update thread if none exists, then shows the
	 * advanced card, moves to it with next() and repacks. A second shift-click goes back with
	 * first(), hides the advanced card and repacks. The thread keeps running after returning to
	 * the main card, until closeDialog. Presses without shift do nothing.
	 */
	void panelComponents_mousePressed(MouseEvent e)
	{
		// Advanced mode is enabled by shift-click on panel or sub-panel
		if (e.isShiftDown() == true)
		{
			if (jPanelAdvanced.isVisible() == true)
			{
				cardLayout2.first(jpCardPanel);
				jPanelAdvanced.setVisible(false);
				pack();
			}
			else
			{
				if (m_threadUpdate == null)
				{
					m_threadUpdate = new ThreadUpdate(this, 1000L);
					m_threadUpdate.start();
				}

				jPanelAdvanced.setVisible(true);
				cardLayout2.next(jpCardPanel);
				pack();
			}
		}
	}

	/**
	 * Lists each regular file in the working directory whose jar manifest has both
	 * Implementation-Version and Implementation-Title, one row per jar. Rows appear in the order
	 * listFiles returns, which is not sorted.
	 */
	static class AbstractTableModelVersion extends AbstractTableModel
	{
		public static final int COLUMN_TITLE = 0;
		public static final int COLUMN_VERSION = 1;
		String[] aszColumns;
		Vector m_vData;

		public AbstractTableModelVersion()
		{
			aszColumns = new String[] { "Title",
				"Version"
			};
			m_vData = new Vector();

			File[] aFiles = (new File(".")).listFiles();
			for (int i = 0; i < aFiles.length; i++)
			{
				// Every regular file is opened as a jar. Non-jars throw, and jars without a
				// manifest give a null mf, which also throws; the catch skips both kinds of file.
				if (aFiles[i].isFile() == true)
				{
					JarFile aJarFile = null;
					try
					{
						aJarFile = new JarFile(aFiles[i]);
						Manifest mf = aJarFile.getManifest();
						Attributes aAttributes = mf.getMainAttributes();
						String sVersion = aAttributes.getValue("Implementation-Version");
						if (sVersion != null)
						{
							String sTitle = aAttributes.getValue("Implementation-Title");
							if (sTitle != null)
							{
								NameValue nv = new NameValue(sTitle, sVersion);
								m_vData.addElement(nv);
							}
						}
					}
					catch (Exception e)
					{
						// Not a jar file
					}
					finally
					{
						// Runs whether the manifest read worked or not, so each jar opened is
						// closed.
						if (aJarFile != null)
						{
							try
							{
								aJarFile.close();
							}
							catch (Exception ex)
							{
							}
						}
					}
				}
			}
		}

		public int getRowCount()
		{
			return m_vData.size();
		}

		public int getColumnCount()
		{
			return aszColumns.length;
		}

		public String getColumnName(int nColumn)
		{
			return aszColumns[nColumn];
		}

		/**
		 * Column 0 gives the title; any other column index gives the version.
		 */
		public Object getValueAt(int row, int col)
		{
			NameValue nv = (NameValue) m_vData.elementAt(row);
			if (col == COLUMN_TITLE)
			{
				return nv.getName();
			}
			else
			{
				return (String) nv.getValue();
			}
		}
	}

	/**
	 * Snapshot of Package.getPackages() at construction: packages known to this class's loader and
	 * its parents. A package without an implementation version gets a null value.
	 */
	static class AbstractTableModelPackages extends AbstractTableModel
	{
		public static final int COLUMN_PACKAGE = 0;
		public static final int COLUMN_VERSION = 1;
		String[] aszColumns;
		Vector m_vData;

		public AbstractTableModelPackages()
		{
			aszColumns = new String[] { "Package",
				"Version"
			};

			m_vData = new Vector();

			// Packages loaded after the dialog is built do not appear, since the list is never
			// refreshed.
			Package[] aPackages = Package.getPackages();
			for (int i = 0; i < aPackages.length; i++)
			{
				try
				{
					Package aPackage = aPackages[i];
					String name = aPackage.getName();
					String version = aPackage.getImplementationVersion();
					NameValue nv = new NameValue(name, version);
					m_vData.addElement(nv);
				}
				catch (Exception e)
				{
				}
			}
		}

		public int getRowCount()
		{
			return m_vData.size();
		}

		public int getColumnCount()
		{
			return aszColumns.length;
		}

		public String getColumnName(int nColumn)
		{
			return aszColumns[nColumn];
		}

		public Object getValueAt(int row, int col)
		{
			NameValue nv = (NameValue) m_vData.elementAt(row);
			if (col == COLUMN_PACKAGE)
			{
				return nv.getName();
			}
			else
			{
				return (String) nv.getValue();
			}
		}
	}

	/**
	 * Shows a fixed list of system property names. A property that is not set still gets a row,
	 * with a null value.
	 */
	static class AbstractTableModelSystemProperties extends AbstractTableModel
	{
		public static final int COLUMN_NAME = 0;
		public static final int COLUMN_VALUE = 1;
		String[] aszColumns;
		String[] aszSystemProperties;
		Vector m_vData;

		public AbstractTableModelSystemProperties()
		{
			aszColumns = new String[] { "Name",
				"Value"
			};

			aszSystemProperties = new String[] { "java.version",
				"java.vendor",
				"java.vendor.url",
				"java.home",
				"java.vm.specification.name",
				"java.vm.specification.vendor",
				"java.vm.specification.version",
				"java.vm.name",
				"java.vm.vendor",
				"java.vm.version",
				"java.class.path",
				"os.name",
				"os.version",
				"os.arch",
				"user.name",
				"user.home",
				"user.dir",
				"user.language",
				"user.country",
				"user.variant",
				"avct.browser.path"
			};

			m_vData = new Vector();
			for (int i = 0; i < aszSystemProperties.length; i++)
			{
				try
				{
					String name = aszSystemProperties[i];
					// If getProperty throws, for instance a SecurityException, the catch skips
					// only that row.
					NameValue nv = new NameValue(name, System.getProperty(name));
					m_vData.addElement(nv);
				}
				catch (Exception e)
				{
				}

			}
		}

		public int getRowCount()
		{
			return m_vData.size();
		}

		public int getColumnCount()
		{
			return aszColumns.length;
		}

		public String getColumnName(int nColumn)
		{
			return aszColumns[nColumn];
		}

		public Object getValueAt(int row, int col)
		{
			NameValue nv = (NameValue) m_vData.elementAt(row);
			if (col == COLUMN_NAME)
			{
				return nv.getName();
			}
			else
			{
				return (String) nv.getValue();
			}
		}
	}

	/**
	 * Background job that reads JVM memory figures and hands them to the Memory tab.
	 */
	static class ThreadUpdate extends ThreadContinuous
	{
		final JDialogAbout dialog;

		ThreadUpdate(JDialogAbout dlg, long interval)
		{
			super(interval);
			dialog = dlg;
		}

		/**
		 * Reads the figures on this thread and posts the widget updates with invokeLater, so Swing
		 * components are changed only on the event thread. Example: allocated 64,000,000 and free
		 * 16,000,000 give used 48,000,000 and percentUsed 75.
		 */
		public void performTask()
		{
			// Log that the update thread is running
			Trace.logInfo("About:Update", "Updating");
			Runtime anInstance = Runtime.getRuntime();
			// Declared final so the anonymous Runnable below can capture these values.
			final long allocated = anInstance.totalMemory();
			final long used = (allocated - anInstance.freeMemory());
			// Multiplying before dividing keeps the integer result; used / allocated * 100 would
			// be 0 for any used below allocated. The value falls within the progress bar's default
			// 0 to 100 range.
			final long percentUsed = used * 100 / allocated;

			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					dialog.jTextFieldUsed.setText(Long.toString(used));
					dialog.jTextFieldAllocated.setText(Long.toString(allocated));
					dialog.jProgressBarPercentUsed.setValue((int) percentUsed);
				}
			});
		}
	}

	/**
	 * Standalone launch of the dialog with logging started, using the ownerless non-modal
	 * constructor.
	 */
	public static void main(String[] args)
	{
		Trace.startLogging(null);
		JDialogAbout dlg = new JDialogAbout();
		dlg.setVisible(true);
	}

	void this_windowClosing(WindowEvent e)
	{
		closeDialog();
	}

	/**
	 * Although declared after the methods, these fields are still initialised before any
	 * constructor body runs, so jbInit can use them.
	 */
	JPanel jpImagePanel = new JPanel();
	GridBagLayout gridBagLayout8 = new GridBagLayout();
	JPanel jpProductPanel = new JPanel();
	GridBagLayout gridBagLayout9 = new GridBagLayout();
};
