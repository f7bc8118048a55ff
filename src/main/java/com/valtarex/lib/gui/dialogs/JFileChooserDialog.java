/*
 * Wraps JFileChooser so that approving a name adds the active filter's extension when the name
 * lacks it, reopens the chooser when nothing usable was chosen, and in save mode asks before
 * reusing an existing file. Filters come from a Properties table mapping extension to description;
 * each entry becomes a FileFilterInfo kept in m_hashFilters, and a "*" key turns on the built-in
 * accept-all filter instead of a custom one. A property listener tracks which filter is active
 * through m_bIsSelectedAllFilesFilter and m_szAppExt, and an action listener records the chosen
 * file. showDialog loops over super.showDialog and reads that shared state until the user cancels,
 * confirms, or the choice is settled.
 */
package com.valtarex.lib.gui.dialogs;

import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.util.Message;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.FileChooserUI;
import javax.swing.plaf.basic.BasicFileChooserUI;
import javax.swing.plaf.metal.MetalFileChooserUI;

/**
 * JFileChooserDialog - Wrapper class for javax.swing.JFileChooser.
 * 
 * The file chooser dialog will add an extension to the filename that the user enters if it does not
 * already contain one.
 * 
 * Properties propFilters - a list of extensions to look for on the wildcard and the description.
 * For the All Files wildcard use "*" as the extension.  If propFilters is left as null then the "All Files Filter" will be used.
 * 
 * @see javax.swing.JFileChooser
 */
public class JFileChooserDialog extends JFileChooser {

    /**
     * Inner class to hold information pertaining to file filters.
     */
    class FileFilterInfo extends FileFilter {

        private String m_description = null;
        private String m_extension = null;

        /**
         * The extension is lower-cased once here so accept can compare it against lower-cased
         * names; a null szExtension throws NullPointerException.
         */
        public FileFilterInfo(String szExtension, String szDesc) {
            m_description = szDesc;
            m_extension = szExtension.toLowerCase();
        }

        public String getDescription() {
            return m_description;
        }

        public String getExtension() {
            return m_extension;
        }

        /**
         * Directories always pass so the user can still browse into folders. Other files match by
         * suffix with no dot required, e.g. extension "TXT" is stored as "txt" and accepts both
         * "Notes.Txt" and "report_txt".
         */
        public boolean accept(File f) {
            if (f == null) {
                return false;
            }

            if (f.isDirectory()) {
                return true;
            }

            return f.getName().toLowerCase().endsWith(m_extension);
        }
    }
    static ResourceBundle res =
        ResourceBundle.getBundle("com.valtarex.lib.gui.dialogs.Res");

    /**
     * These bundle defaults are replaced by the arguments of the full constructor.
     */
    private String m_szFileExistsWarn = res.getString("IDS_The_file_exists");

    private String m_szInvalidFileName =
        res.getString("IDS_Invalid_text_in_the");

    private String m_szTitle = res.getString("IDS_Open_File");
    private String m_szButton = res.getString("IDS_Open");
    /**
     * A filter key equal to this marks the accept-all choice rather than a custom filter.
     */
    private String m_szAllFilesExt = "*";
    private String m_szInitDirectory = ".";
	// empty file is no valid fileName, thus empty file is invalid file.
	private String m_szEmptyFile = "";
	private String m_szDotExt = ".";

	/**
	 * Extension appended to typed names; it starts as szDefaultExt and is replaced whenever a
	 * FileFilterInfo becomes the active filter. The two short constructors leave it null.
	 */
	private String m_szAppExt = null;
	private File m_fSelectedFile = null;
	private String m_szSelectedFile = null;

    private boolean m_bIsNoFileSelected = true;
	/**
	 * Passed to setSelectedFile to clear the choice after the user declines to overwrite.
	 */
	private File m_fEmptyFile = new File(m_szEmptyFile);

    private Component m_parent = null;
    private Properties m_propFilters = new Properties();
    /**
     * Keyed by extension and, unlike the choosable filter list, it also holds the "*" entry, so
     * getSelectedFileExt can match it too.
     */
    private Hashtable m_hashFilters = new Hashtable();

    private boolean m_bIsAllFilesFilter = false;
    private boolean m_bIsSelectedAllFilesFilter = false;
    private boolean m_bIsFilterChanged = false;
    private boolean m_bIsOpenMode = false;

    /**
     * With no filter table, m_propFilters stays an empty Properties, so initDialog adds no filters
     * and never compares against the null m_szAppExt.
     */
    public JFileChooserDialog(boolean bIsOpenMode) {
        super();
        m_bIsOpenMode = bIsOpenMode;

        m_bIsAllFilesFilter = true;
        setAcceptAllFileFilterUsed(true);
        initDialog();
    }

    public JFileChooserDialog(Component parent, boolean bIsOpenMode) {
        super();
        m_parent = parent;
        m_bIsOpenMode = bIsOpenMode;

        m_bIsAllFilesFilter = true;
        setAcceptAllFileFilterUsed(true);
        initDialog();
    }

	/* Parameter szDefaultExt names the initially selected filter and the
	 * extension appended to file names; it must not be null.
	 * szInitDirectory is the directory the chooser opens in.
	 */
	public JFileChooserDialog(
        Component parent,
        Properties propFilters,
		String szDefaultExt,
        String szTitle,
        String szButton,
        boolean bIsOpenMode,
        String szInitDirectory)
        throws ExceptionConstructorFailed {
        super();

        m_parent = parent;
        m_propFilters = propFilters;

        if (m_propFilters == null) {
            m_bIsAllFilesFilter = true;
            setAcceptAllFileFilterUsed(true);
        } else {
            // A "*" key keeps the built-in accept-all filter; any other key set shows only the
            // listed filters.
            if (m_propFilters.containsKey(m_szAllFilesExt)) {
                m_bIsAllFilesFilter = true;
                setAcceptAllFileFilterUsed(true);
            } else {
                m_bIsAllFilesFilter = false;
                setAcceptAllFileFilterUsed(false);
            }
        }

		// initDialog calls m_szAppExt.equals for every filter key, so a null default would fail
		// there.
		if(szDefaultExt!=null){
			m_szAppExt = szDefaultExt;
		}
		else{
			throw new ExceptionConstructorFailed(
                "Parameter szSelectedFileExt cannot be null");
		}

        m_szTitle = szTitle;
        m_szButton = szButton;

        m_bIsOpenMode = bIsOpenMode;
        m_szInitDirectory = szInitDirectory;

        // Runs last because it reads the title, button text, filters, default extension and start
        // directory set above.
        initDialog();
    }

	/**
	 * Puts the kept file name back into the name field of a BasicFileChooserUI.
	 */
	class RunnerB implements Runnable {
		private BasicFileChooserUI m_ui;
		private String m_szFileName;

		RunnerB(BasicFileChooserUI ui, String szFileName) {
			m_ui = ui;
			m_szFileName = szFileName;
		}

		public void run() {
			m_ui.setFileName(m_szFileName);
		}
	}

	/**
	 * Puts the kept file name back into the name field of a MetalFileChooserUI.
	 */
	class RunnerM implements Runnable {
		private MetalFileChooserUI m_ui;
		private String m_szFileName;

		RunnerM(MetalFileChooserUI ui, String szFileName) {
			m_ui = ui;
			m_szFileName = szFileName;
		}

		public void run() {
			m_ui.setFileName(m_szFileName);
		}
	}

	// this method is to keep what user has already input into the file name
	// text field.
	private void keepFileNameValue(JFileChooser fc) {
		// The name is read now and written back on a later event-queue turn, after the chooser has
		// finished reacting to the filter change.
		FileChooserUI bl = fc.getUI();
		if (bl instanceof BasicFileChooserUI) {
			final BasicFileChooserUI bFC =
				(BasicFileChooserUI) (fc.getUI());
			final String fileNameValue = bFC.getFileName();
			SwingUtilities.invokeLater(new RunnerB(bFC, fileNameValue));
		} else
			if (bl instanceof MetalFileChooserUI) {
			final MetalFileChooserUI bFC =
				(MetalFileChooserUI) (fc.getUI());
			final String fileNameValue = bFC.getFileName();
			SwingUtilities.invokeLater(new RunnerM(bFC, fileNameValue));

		}
	}

    // initialization file chooser dialog
    private void initDialog() {
        int i = 0;
        Object fsChoosableFileFilters[] = null;
        String szExtension = "";
        String szDescription = "";
        FileFilterInfo filterInfo = null;
        FileFilterInfo selectedFilterInfo = null;

		// set title and approve button mnemonic of this dialog.
		setDialogTitle(m_szTitle);
		// The first character of the button text becomes the mnemonic, so empty button text throws
		// StringIndexOutOfBoundsException.
		setApproveButtonMnemonic(m_szButton.charAt(0));

        if (m_propFilters != null) {
            for (Enumeration en = m_propFilters.propertyNames();
                en.hasMoreElements();
                i++) {
                szExtension = (String) en.nextElement();
                szDescription = m_propFilters.getProperty(szExtension);
                filterInfo = new FileFilterInfo(szExtension, szDescription);

                m_hashFilters.put(szExtension, filterInfo);

                if (!szExtension.equals(m_szAllFilesExt)) {
                    addChoosableFileFilter(filterInfo);
                }

                // Properties keys are unique, so at most one filter matches the default extension
                // and becomes the initial filter.
                if (m_szAppExt.equals(szExtension) == true) {
                    if(filterInfo!=null){
                        selectedFilterInfo = filterInfo;
                    }
                }
            }
        }

		if (selectedFilterInfo != null) {
			setFileFilter(selectedFilterInfo);
		}

        setCurrentDirectory(new File(m_szInitDirectory));

        addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                String sProp = evt.getPropertyName();
                final JFileChooser fc = (JFileChooser) evt.getSource();

                if (sProp.equals("fileFilterChanged")) {
                    // Any new filter that is not a FileFilterInfo is the built-in accept-all
                    // filter.
                    if (evt.getNewValue() instanceof FileFilterInfo) {
                        m_bIsSelectedAllFilesFilter = false;
                        FileFilterInfo filterInfo = null;
                        filterInfo = (FileFilterInfo) evt.getNewValue();
                        m_szAppExt = filterInfo.getExtension();
                    } else {
                        m_bIsSelectedAllFilesFilter = true;
                    }

                    m_bIsFilterChanged = true;

					// Switching filters can clear the name field, so the typed name is saved and
					// put back afterwards.
					keepFileNameValue(fc);
                } else if (sProp.equals("SelectedFileChangedProperty")) {
                    m_fSelectedFile = fc.getSelectedFile();
					if (m_fSelectedFile != null) {
						if(m_fSelectedFile.isDirectory()){

						}
                    }
                }
            }
        });

        addActionListener(new ActionListener() {
            // Runs on both approve and cancel; a null selection marks the pass as having no file.
            public void actionPerformed(ActionEvent e) {
                JFileChooser fc = (JFileChooser) e.getSource();

				m_fSelectedFile = fc.getSelectedFile();

				if (m_fSelectedFile == null) {
					m_bIsNoFileSelected = true;
				}
			}
		});
	}

    public int showDialog(Component parent, String approveButtonText) {
        int nShowDialogBtn = -1;

        do {
            // Cleared on each pass so only this pass's action event can set it.
            m_bIsNoFileSelected = false;

			nShowDialogBtn = super.showDialog(parent, approveButtonText);

			if (nShowDialogBtn == JFileChooser.CANCEL_OPTION) {
				break;
			} else if (nShowDialogBtn == JFileChooser.APPROVE_OPTION) {
				// Approve with no file, and no filter switch since construction, shows the message
				// and reopens the chooser.
				if (m_bIsNoFileSelected && !m_bIsFilterChanged) {
                    Message.show(parent, m_szInvalidFileName);

                    continue;
                }

				boolean bNeedToOverWrite = false;

				// Under the accept-all filter the name is kept as typed and only its existence is
				// checked.
				if (m_bIsSelectedAllFilesFilter) {
					if (m_fSelectedFile.exists() == true) {
						bNeedToOverWrite = true;
					}
				}

				else {
					// Under a custom filter the extension is appended when the path lacks it, e.g.
					// filter "txt" turns "report" into "report.txt", while "notes.txt" is kept.
					String szAppExt = getSelectedFileExt();

					if (szAppExt != null) {
						String szSelFile = m_fSelectedFile.getAbsolutePath();

						if (!szSelFile.endsWith(szAppExt)) {
							m_fSelectedFile =
								new File(szSelFile
                                    + m_szDotExt
                                    + szAppExt);

							setSelectedFile(m_fSelectedFile);
                        }

                        if (m_fSelectedFile.exists() == true) {
                            bNeedToOverWrite = true;
                        }
                    }
                }

				/**
				 * if user's file name is empty file, do nothing.
				 */
				if ((m_fSelectedFile.getName().equals(m_szEmptyFile) == true)
					|| (m_bIsOpenMode == true)
					|| (bNeedToOverWrite == false)) {

					if (m_fSelectedFile.getName().equals(m_szEmptyFile)
                        == true) {
                        nShowDialogBtn = -1;
                    } else {
                        // need to add the file extension name to file.
                        if ((m_bIsSelectedAllFilesFilter == false)
                            && (m_szAppExt != null)
                            && (getSelectedFileExt() == null)) {
							m_fSelectedFile =
								new File(
									m_fSelectedFile.getAbsolutePath()
										+ m_szDotExt
										+ m_szAppExt);

                            setSelectedFile(m_fSelectedFile);
                        }
                    }

                    break;
                } else {
                    // Yes returns APPROVE_OPTION with the existing file; No clears the selection
                    // and the loop shows the chooser again.
                    int ret =
                        JOptionPaneFixedSize.showConfirmDialog(
                            parent,
                            m_szFileExistsWarn,
                            m_szTitle,
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.WARNING_MESSAGE);

                    if (ret == JOptionPane.YES_OPTION) {
                        break;
                    } else {
                        m_bIsNoFileSelected = true;

						setSelectedFile(m_fEmptyFile);
					}
				}
			} else {
				// Any other result, such as ERROR_OPTION, is reported as -1.
				nShowDialogBtn = -1;
				break;
			}
		} while (true);

        return nShowDialogBtn;
    }

    /**
     * With a custom filter this returns its extension. With accept-all it searches the filter keys
     * for a ".ext" suffix of the chosen name, e.g. "data.csv" with keys "txt" and "csv" gives
     * "csv", and null when none match. Hashtable order is unspecified, so if two keys both match,
     * either may be returned.
     */
    private String getSelectedFileExt() {
		FileFilterInfo filterInfo = null;
		String szRet = null;
		String szExt = null;

		if (m_bIsSelectedAllFilesFilter == false) {
			return m_szAppExt;
		}

        Enumeration it = m_hashFilters.keys();

        while (it.hasMoreElements()) {
            szExt = (String) it.nextElement();

			if (m_fSelectedFile.getName().endsWith(m_szDotExt + szExt)
                == true) {
                szRet = szExt;

				break;
            }
        }

        return szRet;
    }

    /**
     * Directories are ignored, so browsing into a folder does not replace the remembered file;
     * null clears it.
     */
    public void setSelectedFile(File file) {
		if (file == null || file.isDirectory() == false) {
			m_fSelectedFile = file;

			super.setSelectedFile(m_fSelectedFile);
		}
    }

    /**
     * Returns the tracked field, which includes any extension appended by showDialog.
     */
    public File getSelectedFile() {
		return m_fSelectedFile;
	}

    public Properties getPropFilters() {
		return m_propFilters;
    }

    /**
     * The size comes straight from the layout manager's preferred size for the current contents.
     */
    public Dimension getPreferredSize() {
        return getLayout().preferredLayoutSize(this);
    }
}
