/*
 * A non-modal Swing dialog that lists the keyboard macros held in the appliance session's
 * persistent data, and lets the user run, create, edit, copy or delete them. jbInit builds the
 * nested GridBag layout and wires the buttons, view radio buttons and list to handler methods. The
 * constructors then fill the shared list model. Selection changes drive setButtonState, which
 * enables actions according to whether the selected macro is global, whether the user may edit
 * globals, and whether the connection is stealth or passive. Create and edit open a modal
 * JDialogCreateEditMacro, and copy opens JDialogCopy. Delete changes the stored data on a worker
 * thread and posts the list update back to the event thread, and the
 * m_bChangingListInSeparateThread flag coordinates the two threads.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;

/**
 * This dialog displays a list of the keyboard macros.
 *
 */
public class JDialogMacros extends JDialogCentered
{

    /**
     * Prefix for every resource key the dialog reads; for example CNAME + "_Close" gives the key
     * "JDialogMacros_Close".
     */
    public static final String CNAME = "JDialogMacros";
    /**
     * Resource bundle for all visible text and mnemonics; the two View groups and every button
     * label come from it.
     */
    static ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res");
    /**
     * Trace context under which the renderer logs image-loading errors.
     */
    static String TRACE_CONTEXT = "VideoViewerTrace";
    JPanel panel1 = new JPanel();
    JPanel jPanelDefaultButtons = new JPanel();
    JPanel jPanelComponents = new JPanel();
    JButton jButtonClose = new JButton();
    JButton jButtonHelp = new JButton();
    JPanel jPanelList = new JPanel();
    JPanel jPanelButtons = new JPanel();
    JButton jButtonRun = new JButton();
    JButton jButtonCreate = new JButton();
    JButton jButtonEdit = new JButton();
    JButton jButtonDelete = new JButton();
    JButton jButtonCopy = new JButton();
    JScrollPane jScrollPaneList = new JScrollPane();
    JList jListMacros = new JList();
    /**
     * Backing model of jListMacros; every element is a KeyboardMacro, and the handlers cast them
     * directly, so a list index is also a model index.
     */
    DefaultListModel defaultListModelMacros = new DefaultListModel();
    /**
     * Read by jbInit, by each handler and by the renderer, so it must be set before jbInit runs.
     */
    ApplianceSession m_applianceSession;
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    GridBagLayout gridBagLayout5 = new GridBagLayout();
    JPanel jPanelTopLabel = new JPanel();
    JLabel jLabelDefinedMacros = new JLabel();
    GridBagLayout gridBagLayout6 = new GridBagLayout();
    JPanel jPanel1 = new JPanel();
    /**
     * True from a confirmed delete until its invokeLater block runs; while set, selection events
     * do not recompute the button state.
     */
    boolean m_bChangingListInSeparateThread = false;
    /**
     * A null or empty value means the Help button is neither configured nor placed; the boolean
     * constructor never assigns it, so it stays null there.
     */
    String m_szHelpURL;
    JPanel jPanelView = new JPanel();
    JRadioButton jRadioButtonViewLocal = new JRadioButton();
    JRadioButton jRadioButtonViewAll = new JRadioButton();
    JRadioButton jRadioButtonViewGlobal = new JRadioButton();
    GridBagLayout gridBagLayout7 = new GridBagLayout();
    ButtonGroup buttonGroupView = new ButtonGroup();
    /**
     * Created in jbInit but applied to jPanelView only in the PROJECT_DSVIEW_31 case.
     */
    TitledBorder titledBorder2;

    /**
     * Default constructor.
     */
    public JDialogMacros()
    {
        // The third null can only match the String parameter, so this call resolves to the
        // help-URL constructor with no frame, session or URL.
        this(null, null, null);
    }

    /**
     * Constructs the keyboard macros dialog.
     *
     * @param frame the parent frame for this dialog.
     * @param applianceSession the viewer
     * @param szHelpURL the help URL
     */
    public JDialogMacros(Frame frame,
                         final ApplianceSession applianceSession,
                         String szHelpURL)
    {
        // Non-modal with an empty title; jbInit replaces the title from the resource bundle.
        super(frame, "", false);
        // Both fields are assigned before jbInit, because jbInit reads the session's application
        // and tests the help URL.
        m_applianceSession = applianceSession;
        m_szHelpURL = szHelpURL;
        try
        {
            // Resizing is allowed while the layout is built and packed, and is switched off at the
            // end of the constructor, so the finished dialog has a fixed size.
            setResizable(true);
            jbInit();
            pack();
        }
        catch (Exception e)
        {
            // A failure while building the layout is only printed; construction goes on to fill
            // the list.
            e.printStackTrace();
        }
        // Loads local and global macros, which matches the All radio button that jbInit selects by
        // default.
        FillListBoxWithMacros(true, true);
        // Pressing Enter in the dialog triggers Close.
        getRootPane().setDefaultButton(jButtonClose);
        jListMacros.requestFocus();
        setResizable(false);
    }

    /**
     * Constructs the keyboard macros dialog.
     *
     * @param frame the parent frame for this dialog.
     * @param applianceSession the appliance session
     * @param bConnected not used
     */
    public JDialogMacros(Frame frame,
                         final ApplianceSession applianceSession,
                         final boolean bConnected)
    {
        // This variant leaves m_szHelpURL null, so no Help button is shown, and bConnected is
        // never read.
        super(frame, "", false);
        m_applianceSession = applianceSession;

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
        // Unlike the other constructor, this one loads the list through
        // getPersistentDataReference, always with both kinds of macro.
        fillMacrosInList();
        getRootPane().setDefaultButton(jButtonClose);
        jListMacros.requestFocus();
        setResizable(false);
    }

    /**
     * panel1 stacks three rows: jPanelComponents, a separator line and the Close/Help row. Inside
     * jPanelComponents the label spans columns 1 and 2 in row 0, the list sits at column 1 over
     * rows 1 and 2, the action buttons at column 2 row 1, and the view panel at column 2 row 2.
     */
    void jbInit() throws Exception
    {
        titledBorder2 = new TitledBorder(RES.getString(CNAME + "_View"));
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        panel1.setLayout(gridBagLayout4);
        setTitle(RES.getString(CNAME + "_Macros"));
        // Equal minimum and preferred sizes make pack produce a 348 by 405 content area.
        panel1.setMinimumSize(new Dimension(348, 405));
        panel1.setPreferredSize(new Dimension(348, 405));
        jPanelDefaultButtons.setLayout(gridBagLayout3);
        jPanelComponents.setLayout(gridBagLayout5);
        jButtonClose.setText(RES.getString(CNAME + "_Close"));
        jButtonClose.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                jButtonClose_actionPerformed(e);
            }
        });
        // The same non-empty test is repeated where the buttons are placed, so the two checks must
        // stay in step or a Help button would appear without text or a listener.
        if (m_szHelpURL != null && m_szHelpURL.length() > 0)
        {
            // Only the first character of the resource string is used as the mnemonic; a null or
            // empty string leaves the button without one.
            String szMnemonic = RES.getString(CNAME + "_Help_Mnemonic");
            if (szMnemonic != null && szMnemonic.length() > 0)
            {
                jButtonHelp.setMnemonic(szMnemonic.charAt(0));
            }
            jButtonHelp.setText(RES.getString(CNAME + "_Help"));
            jButtonHelp.addActionListener(new java.awt.event.ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    jButtonHelp_actionPerformed(e);
                }
            });
        }
        jPanelList.setLayout(gridBagLayout1);
        jPanelButtons.setLayout(gridBagLayout2);
        // Run, Edit, Delete and Copy start disabled until setButtonState sees a selected row;
        // Create is never disabled.
        jButtonRun.setEnabled(false);
        String szMnemonic = RES.getString(CNAME + "_Run_Mnemonic");
        if (szMnemonic != null && szMnemonic.length() > 0)
        {
            jButtonRun.setMnemonic(szMnemonic.charAt(0));
        }
        jButtonRun.setText(RES.getString(CNAME + "_Run"));
        jButtonRun.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                jButtonRun_actionPerformed(e);
            }
        });
        szMnemonic = RES.getString(CNAME + "_Create_Mnemonic");
        if (szMnemonic != null && szMnemonic.length() > 0)
        {
            jButtonCreate.setMnemonic(szMnemonic.charAt(0));
        }
        jButtonCreate.setText(RES.getString(CNAME + "_Create_"));
        jButtonCreate.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                jButtonCreate_actionPerformed(e);
            }
        });
        jButtonEdit.setEnabled(false);
        szMnemonic = RES.getString(CNAME + "_Edit_Mnemonic");
        if (szMnemonic != null && szMnemonic.length() > 0)
        {
            jButtonEdit.setMnemonic(szMnemonic.charAt(0));
        }
        jButtonEdit.setText(RES.getString(CNAME + "_Edit"));
        jButtonEdit.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                jButtonEdit_actionPerformed(e);
            }
        });
        jButtonDelete.setEnabled(false);
        szMnemonic = RES.getString(CNAME + "_Delete_Mnemonic");
        if (szMnemonic != null && szMnemonic.length() > 0)
        {
            jButtonDelete.setMnemonic(szMnemonic.charAt(0));
        }
        jButtonDelete.setText(RES.getString(CNAME + "_Delete"));
        jButtonDelete.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                jButtonDelete_actionPerformed(e);
            }
        });
        jButtonCopy.setEnabled(false);
        szMnemonic = RES.getString(CNAME + "_Copy_Mnemonic");
        if (szMnemonic != null && szMnemonic.length() > 0)
        {
            jButtonCopy.setMnemonic(szMnemonic.charAt(0));
        }
        jButtonCopy.setText(RES.getString(CNAME + "_Copy_"));
        jButtonCopy.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                jButtonCopy_actionPerformed(e);
            }
        });
        // The list width is set by the layout weights; only its height (160 minimum, 210
        // preferred) takes effect here.
        jScrollPaneList.setMinimumSize(new Dimension(100, 160));
        jScrollPaneList.setPreferredSize(new Dimension(100, 210));
        jListMacros.setModel(defaultListModelMacros);
        // Single selection lets every handler work from one getSelectedIndex value.
        jListMacros.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jListMacros.setCellRenderer(new RendererListBoxIcon());
        jListMacros.addListSelectionListener(new javax.swing.event.ListSelectionListener()
        {
            @Override
            public void valueChanged(ListSelectionEvent e)
            {
                jListMacros_valueChanged(e);
            }
        });
        jLabelDefinedMacros.setText(RES.getString(CNAME + "_Defined_Macros"));
        jPanelTopLabel.setLayout(gridBagLayout6);
        jPanel1.setBorder(BorderFactory.createEtchedBorder());
        // A 2-pixel-high panel with an etched border, drawn as a horizontal rule above the
        // Close/Help row.
        jPanel1.setMinimumSize(new Dimension(14, 2));
        jPanel1.setPreferredSize(new Dimension(14, 2));
        jPanelView.setLayout(gridBagLayout7);
        // Selected even when the view buttons are not shown, so the default state matches the
        // constructor's load of all macros.
        jRadioButtonViewAll.setSelected(true);
        // The View radio buttons get text, listeners and a border, and are placed in the panel
        // further down, only when getApplication() returns PROJECT_DSVIEW_31; otherwise the view
        // panel stays empty and the list always shows all macros.
        if(m_applianceSession.getApplication() == ApplianceSession.PROJECT_DSVIEW_31)
        {
            jRadioButtonViewAll.setText(RES.getString(CNAME + "_All_Macros"));
            jRadioButtonViewAll.addActionListener(new java.awt.event.ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    jRadioButtonViewAll_actionPerformed(e);
                }
            });
            jRadioButtonViewLocal.setText(RES.getString(CNAME + "_Local_Macros"));
            jRadioButtonViewLocal.addActionListener(new java.awt.event.ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    jRadioButtonViewLocal_actionPerformed(e);
                }
            });        jRadioButtonViewGlobal.setText(RES.getString(CNAME + "_Global_Macros"));
            jRadioButtonViewGlobal.addActionListener(new java.awt.event.ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    jRadioButtonViewGlobal_actionPerformed(e);
                }
            });
            // The titled border is added only here, so in other applications the empty view panel
            // shows no frame.
            jPanelView.setBorder(titledBorder2);
        }
        getContentPane().add(panel1, BorderLayout.CENTER);
        panel1.add(jPanelComponents,
                   new GridBagConstraints(0, 0, 1, 1, 0.5, 0.5
                                          , GridBagConstraints.CENTER,
                                          GridBagConstraints.BOTH,
                                          new Insets(0, 0, 0, 0), 0, 0));
        if (m_szHelpURL != null && m_szHelpURL.length() > 0)
        {
            // With Help present, Close is in column 0 with weight 0.5 and anchored EAST, so it is
            // pushed right against Help in column 1; its right inset is 0 because Help's 12-pixel
            // left inset supplies the gap.
            jPanelDefaultButtons.add(jButtonHelp,
                                     new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                     , GridBagConstraints.CENTER,
                                     GridBagConstraints.NONE,
                                     new Insets(12, 12, 11, 11), 0, 0));
            jPanelDefaultButtons.add(jButtonClose,
                                     new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
                                     , GridBagConstraints.EAST,
                                     GridBagConstraints.NONE,
                                     new Insets(12, 12, 11, 0), 0, 0));
        }
        else
        {
            // Without Help, Close alone takes the 11-pixel right inset that Help would otherwise
            // have.
            jPanelDefaultButtons.add(jButtonClose,
                                     new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
                                     , GridBagConstraints.EAST,
                                     GridBagConstraints.NONE,
                                     new Insets(12, 12, 11, 11), 0, 0));
        }
        panel1.add(jPanel1,
                   new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                          , GridBagConstraints.CENTER,
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets(12, 12, 0, 11), 0, 0));
        jPanelComponents.add(jPanelList,
                             new GridBagConstraints(1, 1, 1, 2, 1.0, 1.0
                                                    , GridBagConstraints.CENTER,
                                                    GridBagConstraints.BOTH,
                                                    new Insets(0, 0, 0, 0), 0, 0));
        // The buttons are added in reverse, but gridy sets their order from top to bottom: Run 0,
        // Create 1, Edit 2, Delete 3, Copy 4. Run has no top inset because it is first.
        jPanelButtons.add(jButtonCopy,
                          new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                                                 , GridBagConstraints.CENTER,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(12, 0, 0, 0), 0, 0));
        jPanelButtons.add(jButtonDelete,
                          new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                                                 , GridBagConstraints.CENTER,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(12, 0, 0, 0), 0, 0));
        jPanelButtons.add(jButtonEdit,
                          new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                                 , GridBagConstraints.CENTER,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(12, 0, 0, 0), 0, 0));
        jPanelButtons.add(jButtonCreate,
                          new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                 , GridBagConstraints.CENTER,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(12, 0, 0, 0), 0, 0));
        jPanelButtons.add(jButtonRun,
                          new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                 , GridBagConstraints.CENTER,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(0, 0, 0, 0), 0, 0));
        // The view panel is always added, even when it stays empty.
        jPanelComponents.add(jPanelView,
                             new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
                                                    , GridBagConstraints.NORTH,
                                                    GridBagConstraints.NONE,
                                                    new Insets(6, 0, 0, 0), 0,
                                                    0));
        // Must use the same test as the earlier block, so that buttons are placed only once they
        // have text and listeners.
        if(m_applianceSession.getApplication() == ApplianceSession.PROJECT_DSVIEW_31)
        {
            jPanelView.add(jRadioButtonViewAll,
                           new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                  , GridBagConstraints.WEST,
                                                  GridBagConstraints.NONE,
                                                  new Insets(3, 1, 0, 0), 0, 0));
            jPanelView.add(jRadioButtonViewLocal,
                           new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                  , GridBagConstraints.WEST,
                                                  GridBagConstraints.NONE,
                                                  new Insets(0, 1, 0, 0), 0, 0));
            jPanelView.add(jRadioButtonViewGlobal,
                           new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                                  , GridBagConstraints.WEST,
                                                  GridBagConstraints.NONE,
                                                  new Insets(0, 1, 0, 0), 0, 0));
        }
        jPanelComponents.add(jPanelTopLabel,
                             new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0
                                                    , GridBagConstraints.NORTHWEST,
                                                    GridBagConstraints.HORIZONTAL,
                                                    new Insets(0, 0, 0, 0), 0,
                                                    0));
        // The 0.5 horizontal weight with a WEST anchor keeps the label at the left of its row.
        jPanelTopLabel.add(jLabelDefinedMacros,
                           new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
                                                  , GridBagConstraints.WEST,
                                                  GridBagConstraints.NONE,
                                                  new Insets(12, 12, 0, 0), 0,
                                                  0));
        panel1.add(jPanelDefaultButtons,
                   new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                          GridBagConstraints.CENTER,
                                          GridBagConstraints.BOTH,
                                          new Insets(0, 0, 0, 0), 0, 0));
        jPanelList.add(jScrollPaneList,
                       new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                                              , GridBagConstraints.CENTER,
                                              GridBagConstraints.BOTH,
                                              new Insets(0, 12, 0, 0), 0, 0));
        // Adding to the viewport makes the list the scrolled view of the scroll pane.
        jScrollPaneList.getViewport().add(jListMacros, null);
        jPanelComponents.add(jPanelButtons,
                             new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                                                    , GridBagConstraints.CENTER,
                                                    GridBagConstraints.BOTH,
                                                    new Insets(0, 12, 0, 11), 0,
                                                    0));
        // The three buttons are grouped even when hidden, so at most one of them is selected at a
        // time.
        buttonGroupView.add(jRadioButtonViewAll);
        buttonGroupView.add(jRadioButtonViewLocal);
        buttonGroupView.add(jRadioButtonViewGlobal);
    }

    /**
     * Sends the selected macro's keystrokes through the session; with no selection (index -1)
     * nothing happens. setButtonState disables Run on stealth or passive connections.
     */
    void jButtonRun_actionPerformed(ActionEvent e)
    {
        int nSelection = jListMacros.getSelectedIndex();
        if (nSelection >= 0)
        {
            KeyboardMacro macro =
                (KeyboardMacro)defaultListModelMacros.get(nSelection);
            if (macro != null)
            {
                m_applianceSession.cmdSendMacroKeystrokes(macro);
            }
        }
    }

    void jButtonCreate_actionPerformed(ActionEvent e)
    {
        // Passing null as the macro opens the dialog for a new macro; because it is modal,
        // setVisible blocks until the user closes it.
        JDialogCreateEditMacro dlg =
            new JDialogCreateEditMacro((Frame)this.getParent(),
                                       m_applianceSession, null, m_szHelpURL);
        dlg.setModal(true);
        dlg.setVisible(true);
        if (dlg.wasOkPressed())
        {
            // The new macro is appended to the end of the current model and the list is not
            // reloaded.
            defaultListModelMacros.addElement(dlg.getMacro());
            // Only global macros are logged; separate events are passed to logEventMacro for
            // create, edit and delete.
            if (dlg.getMacro().isGlobalMacro())
            {
                m_applianceSession.logEventMacro(
                    ApplianceSessionInfo.EVENT_GLOBAL_MACRO_ADDED,
                        dlg.getMacro().getName(), dlg.getMacro().getID());
            }
        }
    }

    void jButtonEdit_actionPerformed(ActionEvent e)
    {
        // The index is kept, because after editing the row is replaced at this same position.
        int nSelection = jListMacros.getSelectedIndex();
        if (nSelection >= 0)
        {
            KeyboardMacro macro =
                (KeyboardMacro)defaultListModelMacros.get(nSelection);
            // The selected macro is handed to the dialog to edit; the result is read back from
            // persistent data, not from this object.
            JDialogCreateEditMacro dlg =
                new JDialogCreateEditMacro((Frame)this.getParent(),
                                           m_applianceSession, macro, m_szHelpURL);
            dlg.setModal(true);
            dlg.setVisible(true);
            if (dlg.wasOkPressed())
            {
                // Replace the edited list entry with the macro as stored
                // in the persistent data.

                ApplianceSessionInfo asi = m_applianceSession.getPersistentDataReference();
                KeyboardMacro oldMacro =
                    (KeyboardMacro)defaultListModelMacros.get(nSelection);
                // Removing the row clears the selection, which is why the same index is selected
                // again after the insert.
                defaultListModelMacros.remove(nSelection);
                // The stored copy is looked up by the old entry's ID; for example, if row 2 held
                // the macro with ID X, row 2 now holds asi.getMacro(X).
                KeyboardMacro newMacro = asi.getMacro(oldMacro.getID());
                defaultListModelMacros.add(nSelection, newMacro);
                // Re-selecting fires valueChanged, which runs setButtonState for the edited macro,
                // for example when it has become global.
                jListMacros.setSelectedIndex(nSelection);
                if (newMacro.isGlobalMacro())
                {
                    m_applianceSession.logEventMacro(
                        ApplianceSessionInfo.EVENT_GLOBAL_MACRO_MODIFIED, newMacro.getName(),
                                      newMacro.getID());
                }
            }
        }
    }

    void jButtonCopy_actionPerformed(ActionEvent e)
    {
        if (jListMacros.getSelectedIndex() >= 0)
        {
            // The selected value is the same object as the model element at the selected index.
            KeyboardMacro macro = (KeyboardMacro)jListMacros.getSelectedValue();
            JDialogCopy dlg = new JDialogCopy((Frame)this.getParent(),
                                              macro, m_applianceSession, m_szHelpURL);
            dlg.setModal(true);
            dlg.setVisible(true);
            if (dlg.wasOkPressed())
            {
                // After a copy the whole list is reloaded with all local and global macros,
                // whichever View radio button is selected.
                fillMacrosInList();
            }
        }
    }

    void jButtonDelete_actionPerformed(ActionEvent e)
    {
        // Final so that both inner runnables can use the index captured at click time.
        final int nSelected = jListMacros.getSelectedIndex();
        if (nSelected >= 0)
        {
            // The macro name is argument 0 of the MessageFormat pattern taken from the
            // _Delete_Confirm resource.
            Object[] args =
            {
                ((KeyboardMacro)defaultListModelMacros.get(nSelected)).getName()
            };
            int n =
                JOptionPane.showConfirmDialog(this,
                                              MessageFormat.format(RES.getString(
                    CNAME + "_Delete_Confirm"), args), RES.getString(CNAME +
                "_Delete_Macro_Title"), JOptionPane.YES_NO_OPTION,
                                              JOptionPane.QUESTION_MESSAGE);
            // No or closing the dialog leaves the macro in place.
            if (n == JOptionPane.YES_OPTION)
            {
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // Runs while the flag is still false, so the buttons reflect the selection before
                // the worker starts.
                setButtonState();
                m_bChangingListInSeparateThread = true;
                // Captured before the thread starts, so the worker and the event-thread update
                // both act on the macro the user confirmed.
                final KeyboardMacro macroToDelete =
                                (KeyboardMacro)defaultListModelMacros.get(nSelected);
                // The stored data is edited on this worker thread and the list model on the event
                // thread; the flag makes selection events skip setButtonState while the model
                // changes, and it is cleared only in the invokeLater block below, so the buttons
                // are recomputed once after the removal.
                new Thread(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        ApplianceSessionInfo asi = m_applianceSession.getPersistentDataReference();

                        // The macro object taken from the list is passed to removeMacro on the
                        // session info returned by getPersistentDataReference.
                        asi.removeMacro(macroToDelete);

                        // The edited session info is written back once the macro has left the
                        // stored data.
                        m_applianceSession.setPersistentData(asi);

                        // Only global macros are logged, and the call is made from the worker
                        // thread.
                        if (macroToDelete.isGlobalMacro())
                        {
                            m_applianceSession.logEventMacro(
                                ApplianceSessionInfo.EVENT_GLOBAL_MACRO_DELETED, macroToDelete.getName(),
                                macroToDelete.getID());
                        }

                        // The row removal, button state, flag reset and cursor reset are posted
                        // back to the event thread so the button state is set after every
                        // selection event fired by the removal.
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // The row is removed by the macro object, so a refill of the list
                                // since the confirmation does not remove a different entry.
                                defaultListModelMacros.removeElement(macroToDelete);
                                // Selecting the old index moves the highlight to the row that slid
                                // up; for example, deleting row 2 of 5 selects the macro that was
                                // row 3.
                                jListMacros.setSelectedIndex(nSelected);
                                // Recomputes the buttons for the new selection; an index at or
                                // past the list size gives the all-disabled case.
                                setButtonState();
                                // Cleared only after the removal and the re-selection, so the
                                // events those fire were skipped and this single setButtonState
                                // call decides the state.
                                m_bChangingListInSeparateThread = false;
                                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                            }
                        });
                    }
                }).start();
            }
        }
    }

    void jButtonClose_actionPerformed(ActionEvent e)
    {
        // Hides the dialog and then releases its window resources.
        setVisible(false);
        dispose();
    }

    void jButtonHelp_actionPerformed(ActionEvent e)
    {
        // Opens the help at the given URL with the macros topic ID.
        Help.launchHelp(m_szHelpURL, "IDH_MACROS");
    }

    /**
     * Listener for every selection change; while a delete is in progress the state is instead set
     * by the delete's event-thread block.
     */
    void jListMacros_valueChanged(ListSelectionEvent e)
    {
        if (!m_bChangingListInSeparateThread)
        {
            setButtonState();
        }
    }

    /**
     * Local view: loads only local macros (bLocal true, bGlobal false).
     */
    void jRadioButtonViewLocal_actionPerformed(ActionEvent e)
    {
        FillListBoxWithMacros(true, false);
    }

    /**
     * All view: loads local and global macros.
     */
    void jRadioButtonViewAll_actionPerformed(ActionEvent e)
    {
        FillListBoxWithMacros(true, true);
    }

    /**
     * Global view: loads only global macros (bLocal false, bGlobal true).
     */
    void jRadioButtonViewGlobal_actionPerformed(ActionEvent e)
    {
        FillListBoxWithMacros(false, true);
    }

    /**
     * Empties the model and reloads it from getPersistentData with the chosen kinds; an empty
     * array leaves an empty list. The selection is not restored, so the action buttons follow
     * whatever selection events the refill fires.
     */
    private void FillListBoxWithMacros(boolean bLocal, boolean bGlobal)
    {
        defaultListModelMacros.clear();
        KeyboardMacro[] macros =
            m_applianceSession.getPersistentData().getMacros(bLocal, bGlobal);
        for (int i = 0; i < macros.length; i++)
        {
            defaultListModelMacros.addElement(macros[i]);
        }
    }

    /**
     * Enables the four row actions from the selection. Run depends only on the connection being
     * neither stealth nor passive, and Copy is always allowed. Edit and Delete are always allowed
     * for local macros but need canUserEditGlobals for global ones. For example, a selected global
     * macro on a normal connection for a user who cannot edit globals enables only Run and Copy.
     */
    void setButtonState()
    {
        // Both bounds are checked because during a removal the list's selected index can point
        // past the end of the model.
        if (jListMacros.getSelectedIndex() >= 0 && jListMacros.getSelectedIndex() < defaultListModelMacros.size())
        {
            if (!((KeyboardMacro)defaultListModelMacros.get(jListMacros.
                                                            getSelectedIndex())).isGlobalMacro())
            {
                jButtonRun.setEnabled(!m_applianceSession.isStealthConnection() && !m_applianceSession.isPassiveConnection());
                jButtonEdit.setEnabled(true);
                jButtonDelete.setEnabled(true);
                jButtonCopy.setEnabled(true);
            }
            else
            {
                jButtonRun.setEnabled(!m_applianceSession.isStealthConnection() && !m_applianceSession.isPassiveConnection());
                jButtonEdit.setEnabled(m_applianceSession.canUserEditGlobals());
                jButtonDelete.setEnabled(m_applianceSession.canUserEditGlobals());
                jButtonCopy.setEnabled(true);
            }
        }
        else
        {
            // With no valid selection all four row actions are disabled; Create is not touched
            // here.
            jButtonRun.setEnabled(false);
            jButtonEdit.setEnabled(false);
            jButtonDelete.setEnabled(false);
            jButtonCopy.setEnabled(false);
        }
    }

    /**
     * Same loading steps as FillListBoxWithMacros, but always with both kinds, and it reads
     * getPersistentDataReference instead of getPersistentData.
     */
    private void fillMacrosInList()
    {
        defaultListModelMacros.removeAllElements();
        KeyboardMacro[] macros =
            m_applianceSession.getPersistentDataReference().getMacros(true,
            true);
        for (int i = 0; i < macros.length; i++)
        {
            defaultListModelMacros.addElement(macros[i]);
        }
    }

    /**
     * Draws a macro row by its name, with a global or personal icon unless getApplication()
     * returns PROJECT_AVWORKS_NAUTILUS, and with fixed blue or white colours instead of the look
     * and feel colours.
     */
    public class RendererListBoxIcon extends JLabel implements ListCellRenderer
    {
        public RendererListBoxIcon()
        {
            setOpaque(true);
        }

        /**
         * Builds a new JLabel for every call instead of reusing this renderer. It ignores the
         * list's own colours and the focus flag, and returns null for any value that is not a
         * KeyboardMacro.
         */
        @Override
        public Component getListCellRendererComponent(JList list, Object value,
            int nIndex, boolean bIsSelected, boolean bCellHasFocus)
        {
            if (value instanceof KeyboardMacro)
            {

                KeyboardMacro macro = (KeyboardMacro)value;
                JLabel component;

                // When getApplication() returns PROJECT_AVWORKS_NAUTILUS no icon is drawn; otherwise a
                // missing image resource is logged and the row is drawn with no icon.
                if(m_applianceSession.getApplication() != ApplianceSession.PROJECT_AVWORKS_NAUTILUS)
                {
                    ImageIcon iicon = null;
                    if (macro.isGlobalMacro())
                    {
                        try
                        {
                            // The image path is resolved relative to the package of
                            // JDialogSessionOptions, not of this class; a missing resource gives a
                            // null URL, which the ImageIcon constructor rejects with the
                            // NullPointerException caught below.
                            iicon =
                                    new ImageIcon(JDialogSessionOptions.class.getResource(
                                        "images/global.gif"));
                        }
                        catch(NullPointerException e)
                        {
                            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
                        }
                    }
                    else
                    {
                        try
                        {
                            iicon =
                                    new ImageIcon(JDialogSessionOptions.class.getResource(
                                        "images/personal.gif"));
                        }
                        catch(NullPointerException e)
                        {
                            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
                        }
                    }
                    // The macro name is drawn left-aligned, with whatever icon was loaded,
                    // possibly none.
                    component =
                        new JLabel(macro.getName(), iicon, JLabel.LEFT);
                }
                else
                {
                    component = new JLabel(macro.getName());
                }
                component.setOpaque(true);
                // Selected rows are white on blue and the others black on white; opacity is set
                // first so the background is actually painted.
                component.setBackground(bIsSelected ? Color.blue : Color.white);
                component.setForeground(bIsSelected ? Color.white : Color.black);
                return component;
            }
            // Non-macro values get no component, so the model must hold only KeyboardMacro
            // objects.
            return null;
        }
    }


}

// class JDialogMacros
