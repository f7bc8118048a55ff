/*
 * Modal dialog that lists the macros in the telnet frame's shared macro table model and lets the
 * user run, create, edit or delete them. The constructor builds the layout through jbInit, binds
 * the buttons to one SymAction dispatcher, and attaches a selection listener that keeps Run, Edit
 * and Delete in step with the table selection. Running a macro looks it up by name, converts its
 * keystrokes with the frame's parseKeystrokes and hands the resulting bytes to the frame's video
 * terminal. Create and edit open a modal JDialogCreateEditMacro; edit first stores the selected
 * macro in the frame's m_mMacro, and both clear m_mMacro and m_jdcem afterwards. Deleting rewrites
 * the stored macro string through the frame's m_ito when it is non-null, otherwise through m_iv.
 */
package com.valtarex.telnet;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ButtonPanel;
import com.valtarex.lib.util.LaunchBrowserHelp;
import com.valtarex.lib.util.Message;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class JDialogMacro extends JDialogCentered {

  /**
   * Shared by all instances; every title, label, tooltip and message text comes from it, and
   * action commands are set from it too, though SymAction dispatches on the event source rather
   * than the command string.
   */
  static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.telnet.Res");
  JFrameTelnet m_jft = null;
  JDialogCreateEditMacro m_jdcem = null;
  /**
   * The same model object the table displays, so row indices read from the table are passed
   * straight to deleteMacro.
   */
  AbstractTableModelMacroDatastore m_atmmd;
  private static String ESCAPE_KEY="Escape Key";
  private ListSelectionListenerUnitList m_lslulUnitListSelectionListener = null;


  /*
    JDialogMacro constructor
  */

  public JDialogMacro(JFrame frame) {
    super(frame, "", true);

     // The cast requires the owner to be a JFrameTelnet; any other JFrame throws
     // ClassCastException here, before any component is set up.
     m_jft = (JFrameTelnet) frame;
     m_atmmd=m_jft.m_atmmd;

    // jbInit reads m_jft.m_nOperatingMode, so it must run after m_jft is assigned above.
    jbInit();

    m_jtableMacro.setColumnSelectionAllowed(false);
    m_jtableMacro.setIntercellSpacing(new Dimension(0,0));

    SymAction lSymAction = new SymAction();
    m_jbRun.addActionListener(lSymAction);
    m_jbClose.addActionListener(lSymAction);
    m_jbCreate.addActionListener(lSymAction);
    m_jbEdit.addActionListener(lSymAction);
    m_jbDelete.addActionListener(lSymAction);

    // The table shows the frame's model directly, so changes made through that model by the
    // create/edit dialog appear once the table is refreshed with updateUI.
    m_jtableMacro.setModel(m_jft.m_atmmd);

    /*
      set the table background color
      using the look & feel table background Colour.
     */

    m_jtableMacro.setBackground(UIManager.getColor("Table.background"));

    /* 
     add the listener for the table selection change.
     */
    m_lslulUnitListSelectionListener = new ListSelectionListenerUnitList();
    // All three selection-dependent buttons start disabled in jbInit, and from then on only this
    // listener and the delete handler change their enabled state.
    m_jtableMacro.getSelectionModel().addListSelectionListener(m_lslulUnitListSelectionListener);

    /*
      Outside operating mode 3 the help button gets an action listener.
    */
    if(m_jft.m_nOperatingMode != JFrameTelnet.MODE_DS_SSL)
    {
        m_jbHelp.addActionListener(lSymAction);
    }
  }

  /**
   * Sizes the window once, after the native peer exists and the insets are known: the 424x326 size
   * set in jbInit is treated as the content size and the border insets are added around it. For
   * example, insets of 30 at the top and 4 on each other side give 432x360. It also makes Create
   * the default button, so Enter triggers it.
   */
  public void addNotify()
  {
        // Read before super.addNotify() so that it is still the size set in jbInit.
        Dimension size = getSize();

        super.addNotify();

        if ( frameSizeAdjusted )
            return;
        // The flag stops a later addNotify, such as one after dispose and showing the dialog
        // again, from adding the insets a second time.
        frameSizeAdjusted = true;

        // Adjust size of frame according to the insets
        Insets insets = getInsets();
        setSize( insets.left + insets.right + size.width,
                insets.top + insets.bottom + size.height );

        m_jbCreate.requestFocusInWindow();
        getRootPane().setDefaultButton(m_jbCreate);
  }

  boolean frameSizeAdjusted = false;


  JScrollPane m_jspMacro = new JScrollPane();

  JTableValtarex m_jtableMacro = new JTableValtarex();

  JButton m_jbRun = new JButton();
  JButton m_jbClose = new JButton();
  JButton m_jbCreate = new JButton();
  JButton m_jbEdit = new JButton();
  JButton m_jbDelete = new JButton();
  JButton m_jbHelp = new JButton();
  JLabel m_jlabelDefinedMacro = new JLabel();
  BevelBorder bevelBorder1 = new BevelBorder(BevelBorder.RAISED);
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JPanel jPanelButton = new JPanel();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  JPanel jPanelPad = new JPanel();

  /**
   * Lays out the content pane as a grid: the label in row 0, the table's scroll pane spanning rows
   * 1 to 4 of column 0, Run, Create, Edit and Delete stacked in column 1, and the button panel
   * across row 5. Run, Edit and Delete start disabled until a row is selected.
   */
  private void jbInit() {
    this.setTitle(res.getString("IDS_Macros"));
    getContentPane().setLayout(gridBagLayout1);
    this.setSize(new Dimension(424, 326));
    this.setVisible(false);
    m_jspMacro.setOpaque(true);

    // Escape typed while the dialog window itself has focus goes to this_keyTyped, which hides and
    // disposes the dialog.
    this.addKeyListener(new KeyAdapter() {
      public void keyTyped(KeyEvent e) {
        this_keyTyped(e);
      }
    });
    jPanelButton.setLayout(gridBagLayout2);
    // The negative internal padding (-169, -193) subtracts that many pixels from the size
    // GridBagLayout works out for the scroll pane, so the weights of 1.0 stretch it into the free
    // space instead.
    getContentPane().add(m_jspMacro, new GridBagConstraints(0, 1, 1, 4, 1.0, 1.0,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 16, 0, 13), -169, -193));

    /*
      set the scroll pane background color
      using the look & feel table background Colour.
     */
    m_jspMacro.getViewport().setBackground(UIManager.getColor("Table.background"));

    m_jtableMacro.setShowVerticalLines(false);
    m_jtableMacro.setShowHorizontalLines(false);

    m_jtableMacro.setToolTipText(res.getString("IDS_Table_holds_all"));

    m_jspMacro.getViewport().add(m_jtableMacro);
    m_jtableMacro.setBounds(0, 0, 282, 0);

    m_jbRun.setText(res.getString("IDS_Run"));
    m_jbRun.setActionCommand(res.getString("IDS_Run"));
    m_jbRun.setBorder(bevelBorder1);
    m_jbRun.setToolTipText(res.getString("IDS_Executes_selected"));
    // Enabled later only by the selection listener, and only when exactly one row is selected.
    m_jbRun.setEnabled(false);
    getContentPane().add(m_jbRun, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 12,
        11), 0, 8));

    m_jbClose.setText(res.getString("IDS_Close"));
    m_jbClose.setActionCommand(res.getString("IDS_Close"));

    m_jbClose.setBorder(bevelBorder1);

    m_jbClose.setToolTipText(res.getString("IDS_Closes_Macro_Dialog"));

    m_jbCreate.setText(res.getString("IDS_Create_Dot"));
    m_jbCreate.setActionCommand(res.getString("IDS_Create_Dot"));

    m_jbCreate.setBorder(bevelBorder1);

    m_jbCreate.setToolTipText(res.getString("IDS_Create_a_macro"));
    getContentPane().add(m_jbCreate, new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 11),
        0, 8));
    m_jbEdit.setText(res.getString("IDS_Edit"));
    m_jbEdit.setActionCommand(res.getString("IDS_Edit"));

    m_jbEdit.setBorder(bevelBorder1);

    m_jbEdit.setToolTipText(res.getString("IDS_Edit_selected_macro_"));
    m_jbEdit.setEnabled(false);
    getContentPane().add(m_jbEdit, new GridBagConstraints(1, 3, 1, 1, 1.0, 1.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 11),
        0, 8));

    m_jbDelete.setText(res.getString("IDS_Delete"));
    m_jbDelete.setActionCommand(res.getString("IDS_Delete"));

    m_jbDelete.setBorder(bevelBorder1);

    m_jbDelete.setToolTipText(res.getString("IDS_Delete_selected_macro"));

    m_jbDelete.setEnabled(false);
    getContentPane().add(m_jbDelete, new GridBagConstraints(1, 4, 1, 1, 1.0, 1.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 11), 20, 8));
    /*
      Outside operating mode 3 the help button is added next to the close button.
    */
    if(m_jft.m_nOperatingMode != JFrameTelnet.MODE_DS_SSL)
    {
        m_jbHelp.setText(res.getString("IDS_Help"));
        m_jbHelp.setActionCommand(res.getString("IDS_Help"));
        m_jbHelp.setBorder(bevelBorder1);
        m_jbHelp.setToolTipText(res.getString("IDS_Online_Help"));

        // Help sits at gridx 2, to the right of Close; Close's right inset is 0 here and 11 in the
        // else branch, so whichever button is right-most gets the 11-pixel margin.
        jPanelButton.add(m_jbHelp, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST
                  , GridBagConstraints.HORIZONTAL, new Insets(12, 5, 11, 11), 43,8));

        jPanelButton.add(m_jbClose, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                  GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 11, 0),
                  43, 8));
    }
    else {
        jPanelButton.add(m_jbClose, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                  GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 11, 11),
                  43, 8));
    }
    m_jlabelDefinedMacro.setHorizontalAlignment(SwingConstants.LEFT);
    m_jlabelDefinedMacro.setText(res.getString("IDS_Defined_Macros"));
    getContentPane().add(m_jlabelDefinedMacro, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 16, 0, 13), 199, 0));
    getContentPane().add(jPanelButton, new GridBagConstraints(0, 5, 2, 1, 1.0, 1.0,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    // The pad at gridx 0 has weight 1.0 and absorbs the panel's spare width, pushing Close and
    // Help to the right edge.
    jPanelButton.add(jPanelPad, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

    // Start the label with a black foreground.
    m_jlabelDefinedMacro.setForeground(Color.black);

    // Give the buttons in the panel equal sizes.
    ButtonPanel.equalize(jPanelButton);
  }


  /**
   * One listener shared by the buttons that picks a handler by comparing the event source with
   * each button field; Help is only registered outside MODE_DS_SSL, so onHelp is reachable only in
   * those modes.
   */
  class SymAction implements java.awt.event.ActionListener {
    public void actionPerformed(ActionEvent event) {
      Object object = event.getSource();
      if (object == m_jbRun)
        m_jbRun_actionPerformed(event);
      else if (object == m_jbClose)
        m_jbClose_actionPerformed();
      else if (object == m_jbCreate)
        m_jbCreate_actionPerformed(event);
      else if (object == m_jbEdit)
        m_jbEdit_actionPerformed(event);
      else if (object == m_jbDelete)
        m_jbDelete_actionPerformed(event);
      else if (object == m_jbHelp)
        onHelp();
    }
  }

    /*
        private class for the listselector on the JTable
    */
    private class ListSelectionListenerUnitList implements ListSelectionListener
    {

       /**
        * Recomputes the button states from the current selection on every change: with no rows
        * selected, all three are disabled; with one row, Run, Edit and Delete are enabled; with
        * two or more, only Delete is enabled, because Run and Edit act on a single row. Events
        * whose source is not a DefaultListSelectionModel are ignored.
        */
       public void valueChanged(ListSelectionEvent e) {

          if(e.getSource() instanceof javax.swing.DefaultListSelectionModel){
               if(((DefaultListSelectionModel)e.getSource()).isSelectionEmpty() == true){
                   m_jbEdit.setEnabled(false);
                   m_jbDelete.setEnabled(false);
                   m_jbRun.setEnabled(false);
               }
               else{

                   if(m_jtableMacro.getSelectedRows().length > 1 ){
                    m_jbEdit.setEnabled(false);
                    m_jbRun.setEnabled(false);
                   }
                   else{
                      m_jbEdit.setEnabled(true);
                      m_jbRun.setEnabled(true);

                  }

              m_jbDelete.setEnabled(true);

               }

          }

          return ;
       }
    }


void m_jbRun_actionPerformed(ActionEvent e) {
	m_jbRun_actionPerformed_Interaction1(e);
}
  /**
   * Takes the macro name from column 0 of the lowest selected row and fetches the macro from the
   * model by that name. If parseKeystrokes returns null, the run is abandoned and m_mMacro is
   * cleared. Any exception is logged and the dialog stays open.
   */
  void m_jbRun_actionPerformed_Interaction1(ActionEvent e) {
    try{

      // getSelectedRow returns -1 when nothing is selected, which is the case the check below
      // reports to the user.
      int rownum = m_jtableMacro.getSelectedRow();

      if(rownum < 0)
      {
          Message.show(this,  res.getString("IDS_You_must_first_select"));
          return;
      }

      String strMacroName = (String) m_jtableMacro.getValueAt(rownum, 0);

      m_jft.m_mMacro = m_atmmd.getMacro(strMacroName);
      String strMacro = m_jft.parseKeystrokes(m_jft.m_mMacro.m_szKeystrokes);
      if (strMacro == null) {
        m_jft.m_mMacro = null;
        return;
      }

      // ISO-8859-1 maps each char to one byte; with String.getBytes, a character above U+00FF
      // becomes '?'. The byte string is stored before the flag below is set.
      m_jft.videoTerminal1.m_abyMacroString = strMacro.getBytes("ISO-8859-1");

      // flag telling the terminal that a macro is running
      m_jft.videoTerminal1.m_bMacro = true;
      // reset m_mMacro, since it is also used by Edit, and m_jdcem,
      // so a new dialog gets created with new data
      m_jft.m_mMacro = null;
      m_jdcem = null;
    }
    catch(Exception ex)
    {
       Trace.logError("JDialogMacro.m_jbRun_actionPerformed()","failed to run macro " + ex.getMessage());
    }

  }

  /**
   * Only hides the dialog, so it can be shown again with its state intact; Escape, by contrast,
   * also disposes it.
   */
  void m_jbClose_actionPerformed() {
  	try {
  		setVisible(false);
  	} catch (Exception ex) {
  		Trace.logError("JDialogMacro", "Exception during Close Dialog", ex );
  	}
  }

void m_jbCreate_actionPerformed(ActionEvent e) {
	m_jbCreate_actionPerformed_Interaction1(e);
}
  /**
   * Reuses m_jdcem when one is left over, otherwise builds a new one. Because the dialog is modal,
   * setVisible(true) blocks until the user closes it, so the refresh and the clearing below run
   * only afterwards.
   */
  void m_jbCreate_actionPerformed_Interaction1(ActionEvent e) {
    try{
        if (m_jdcem == null)
        {
            m_jdcem = new JDialogCreateEditMacro(m_jft);
        }
        m_jdcem.setModal(true);
        m_jdcem.setLocationRelativeTo( this );

        m_jdcem.setVisible(true);
        m_jtableMacro.updateUI();

        m_jdcem = null ;
        m_jft.m_mMacro = null;
    }
    catch(Exception ex)
    {
       Trace.logError("JDialogMacro.m_jbCreate_actionPerformed()","failed to create/edit macro " + ex.getMessage());
    }

  }


void m_jbEdit_actionPerformed(ActionEvent e) {
	m_jbEdit_actionPerformed_Interaction1(e);
}
  /**
   * Looks up the selected macro by its column-0 name and stores it in the frame's m_mMacro, so the
   * frame holds it while a fresh JDialogCreateEditMacro is built and shown. The modal setVisible
   * blocks until that dialog closes; the handler then clears m_mMacro and m_jdcem and repaints the
   * table to pick up the changes.
   */
  void m_jbEdit_actionPerformed_Interaction1(ActionEvent e) {
    try{

        int rownum = m_jtableMacro.getSelectedRow();

        if(rownum < 0)
        {
          Message.show(this,  res.getString("IDS_You_must_first_select"));
          return;
        }


        String strMacroName = (String) m_jtableMacro.getValueAt(rownum, 0);
        m_jft.m_mMacro = m_atmmd.getMacro(strMacroName);

        m_jdcem = new JDialogCreateEditMacro(m_jft);
        m_jdcem.setLocationRelativeTo( this );
        m_jdcem.setModal(true);
        m_jdcem.setVisible(true);

        m_jft.m_mMacro = null;
        m_jdcem = null;

        // to refresh the table
        m_jtableMacro.updateUI();

    }
    catch(Exception ex)
    {
      Trace.logError("JDialogMacro.m_jbEdit_actionPerformed()","failed to edit macro " + ex.getMessage());
    }


  }


/**
 * Asks for confirmation with IDS_Delete_Macro_Message, formatted with the count of selected rows
 * (three rows give the parameter "3"), and proceeds only if the answer is 0. After each row is
 * removed, the remaining macros are serialised with prepMacrosForDB and saved as an application
 * preference: through m_ito under the telnet key, or through m_iv under the telnet or SCV key
 * chosen by m_bTelnet. If that save fails, the error is logged and the method returns, keeping the
 * deletions already made in the model.
 */
void m_jbDelete_actionPerformed(ActionEvent e) {

    Trace.logInfo("JDialogMacro", "Inside Delete Macro actionperformed method");

    int selectedRows[];

    selectedRows = m_jtableMacro.getSelectedRows();

    if(selectedRows.length == 0)
    {
        Message.show(this,res.getString("IDS_You_must_first_select"));
        return;
    }

    Object[] params = {Integer.toString(selectedRows.length)};


    String multipleselection = MessageFormat.format(res.getString("IDS_Delete_Macro_Message"), params);

    if(Message.showReasonMessage(this, res.getString("IDS_Delete_Macro"),
                        multipleselection ,
                        0,
                        3, false
                        )
                ==  0)

    {

        String macroName = "";
        int indices[];
        // For example, with rows {1,3} selected, deleting 3 first leaves row 1 where it was,
        // whereas deleting 1 first would move the old row 3 to index 2.
        indices = selectedRows;
        // itereate from bottom to top since top selected items will
        // change when deleted
        for(int i= indices.length-1; i >=0;i--) {
            macroName = (String) m_jtableMacro.getValueAt(indices[i],0);

            Trace.logInfo("JDialogMacro", "Deleting macro in position " + indices[i]);
            m_atmmd.deleteMacro(indices[i]);

            try{

                String strMacro = m_atmmd.prepMacrosForDB();
                if (m_jft.m_ito != null)
                {
                    Trace.logInfo("JDialogMacro", "Setting Application Preferences " + strMacro);
                    m_jft.m_ito.setApplicationPreference("Telnet Terminal Macros", strMacro);
                }
                else
                {
                    Trace.logInfo("JDialogMacro", "Setting Application Preferences " + strMacro);
                    m_jft.m_iv.setApplicationPreference(m_jft.m_bTelnet ? "Telnet Terminal Macros"
                                    : "SCV Terminal Macros", strMacro);
                }
            }
            catch(Exception ex)
            {
                Trace.logError("JDialogMacro.m_jbDelete_actionPerformed()","failed to delete macro " + ex.getMessage());
                return;
            }
        }


        // update the table
        m_jtableMacro.updateUI();

        // Saves the list for the node or unit: a non-empty serialised string is written as is, and
        // when every macro has been deleted (an empty string), defaultMacro() is written instead.
        // The application preference is then written again with the current string, which may be
        // empty. The m_ito path always uses the telnet key, while the m_iv path chooses the telnet
        // or SCV key by m_bTelnet.
        try{
            if (m_atmmd.prepMacrosForDB().length() != 0)
            {
                if (m_jft.m_ito != null)
                {
                    m_jft.m_ito.setNodeProperty(m_jft.m_szNodeID, "Telnet Terminal Macros",
                                    m_atmmd.prepMacrosForDB());

                    Trace.logInfo("JDialogMacro", "Setting Application Preferences ");
                }
                else
                {
                    if (m_jft.m_bTelnet) {
                        m_jft.m_iv.setUnitPreference(m_jft.m_szDeviceId, m_jft.m_szUnitType,
                                     "Telnet Terminal Macros", m_atmmd.prepMacrosForDB());
                    }
                    else {
                        m_jft.m_iv.setUnitPreference(m_jft.m_szDeviceId, m_jft.m_szUnitType,
                                    "SCV Terminal Macros", m_atmmd.prepMacrosForDB());
                    }
                }
            }
            else
            {
                if (m_jft.m_ito != null)
                {
                    m_jft.m_ito.setNodeProperty(m_jft.m_szNodeID, "Telnet Terminal Macros",
                                                m_atmmd.defaultMacro());
                }
                else {
                    if (m_jft.m_bTelnet) {
                        m_jft.m_iv.setUnitPreference(m_jft.m_szDeviceId, m_jft.m_szUnitType,
                                        "Telnet Terminal Macros", m_atmmd.defaultMacro());
                    }
                    else {
                        m_jft.m_iv.setUnitPreference(m_jft.m_szDeviceId,
                		m_jft.m_szUnitType, "SCV Terminal Macros", m_atmmd.defaultMacro());
                    }                }
            }


            String strMacro = m_atmmd.prepMacrosForDB();
            if (m_jft.m_ito != null) {
                m_jft.m_ito.setApplicationPreference("Telnet Terminal Macros", strMacro);
            }
            else {
                if (m_jft.m_bTelnet) {
                    m_jft.m_iv.setApplicationPreference("Telnet Terminal Macros", strMacro);
                }
                else {
                    m_jft.m_iv.setApplicationPreference("SCV Terminal Macros", strMacro);
                }
            }
        }
        catch(Exception ex)
        {
            Trace.logError("JDialogMacro.m_jbDelete_actionPerformed()","failed to delete macro " + ex.getMessage());
        }

        m_jbDelete.setEnabled(false);
        m_jbEdit.setEnabled(false);
        m_jbDelete.setEnabled(false);
        m_jbRun.setEnabled(false);

        // The old selection indices now point at other macros or past the end of the list, so the
        // selection is dropped rather than kept.
        m_jtableMacro.clearSelection();
        // Moves keyboard focus from the table to the next component.
        m_jtableMacro.transferFocus();
    }

}


  /**
   * Loads the Help bundle on each call and opens the page stored under IDH_CONFIGURE_MACROS
   * through LaunchBrowserHelp.
   */
  void onHelp(){
    ResourceBundle rb = null;
    try {
      Trace.logInfo("Help", "Loading Help.properties resource bundle");
      rb = ResourceBundle.getBundle("com.valtarex.telnet.Help");
      Trace.logInfo("Help", "Successfully loaded Help.properties");
    }
    catch (Exception ex) {
      Trace.logError("Help", "FAILED TO LOAD com.valtarex.telnet.Help");
    }
	LaunchBrowserHelp.showPage(rb.getString("IDH_CONFIGURE_MACROS"));
  }

    /**
     * Logs the title of the dialog being closed and returns false.
     */
    public  boolean doEscape()
    {
        Trace.logInfo("JDialogMacro", "<ESC> key pressed. \"" + this.getTitle() + "\" dialog is closing...");
        return false;
    }


    /**
     * VK_ESCAPE is 27, the same value as the ESC character, so comparing it with the typed
     * character matches the Escape key. The dialog is hidden and then disposed, releasing its
     * native resources, which Close does not do.
     */
    void this_keyTyped(KeyEvent e) {
    	if(e.getKeyChar() == (char)KeyEvent.VK_ESCAPE)
    	{
    		this.setVisible(false);
    		dispose();
    	}
  }

}
