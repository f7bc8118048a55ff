/*
 * Runs a dialog that moves servers between two lists, those the user does not have and those
 * assigned to it, and writes the assigned list back to the user only when OK is pressed. The
 * constructor builds the layout through jbInit, attaches empty list models and wires the selection
 * listeners. showUser then fills both models from the user and the shared settings and opens the
 * dialog. Add and Remove shift selected entries between the models, and OK copies the assigned
 * model into the user and flags the parent dialog. Resource keys, layout constraints and log texts
 * all pass through descramble before use.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.components.JListValtarex;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog used to assign servers to a user.
 * @see JDialogAddUser
 */
public class JDialogUserAccessRights extends JDialogCentered {
   /**
    * Shared by every instance and loaded once when the class initializes; all button, label and
    * title texts are looked up through it.
    */
   static ResourceManager resources;
   static {
      resources = 
            ResourceManager.getManager(descramble(""));
   }
   
   BorderLayout borderLayout = new BorderLayout();
   JPanel headerPanel = new JPanel();
   JPanel mainPanel = new JPanel();
   JPanel buttonPanel = new JPanel();
   GridBagLayout mainLayout = new GridBagLayout();
   JLabel titleLabel = new JLabel();
   JLabel userLabel = new JLabel();
   JPanel addRemovePanel = new JPanel();
   JButton addButton = new JButton();
   JButton removeButton = new JButton();
   GridBagLayout headerLayout = new GridBagLayout();
   GridBagLayout addRemoveLayout = new GridBagLayout();
   JPanel buttonBar = new JPanel();
   JButton helpButton = new JButton();
   JButton cancelButton = new JButton();
   JButton okButton = new JButton();
   JLabel assignedLabel = new JLabel();
   JLabel availableLabel = new JLabel();
   JListValtarex availableList = new JListValtarex();
   JListValtarex assignedList = new JListValtarex();
   protected DefaultListModel assignedModel;
   protected DefaultListModel availableModel;
   protected JPanelUsersSettings settings;
   JScrollPane availableScroll = new JScrollPane();
   JScrollPane assignedScroll = new JScrollPane();
   protected JPanelUsersSettings.User user;
   protected JDialogAddUser addUserDialog;
   
   protected boolean modified = false;
   Border border;
   GridBagLayout buttonLayout = new GridBagLayout();
   FlowLayout buttonBarLayout = new FlowLayout();
   
   public JDialogUserAccessRights(JDialogAddUser dlgAddUser) throws ExceptionConstructorFailed {
      super(dlgAddUser, resources.getString(descramble("")), true);
      this.addUserDialog = dlgAddUser;
      // The settings panel supplies the full server list that showUser uses to work out which
      // servers are still available.
      this.settings = addUserDialog.usersSettings;
      jbInit();
      // jbInit does not use the models, so they can be created after it and attached to the lists
      // here.
      assignedModel = new DefaultListModel();
      availableModel = new DefaultListModel();
      assignedList.setModel(assignedModel);
      availableList.setModel(availableModel);

      setSize(getPreferredSize());
      //Center ourselves over the user dialog.
      setLocationRelativeTo(dlgAddUser);
      
      // The two listeners keep a selection in at most one list: choosing in the assigned list
      // clears the available list, so only Remove is enabled, and the reverse holds for Add.
      assignedList.addListSelectionListener(new ListSelectionListener() {
         public void valueChanged(ListSelectionEvent e) {
            boolean haveSelection = (assignedList.getSelectedIndices().length > 0);
            if (haveSelection) {
               //Selection is in the assigned list.  Clear the
               //selection in the available list.
               availableList.clearSelection();
            }
            //Enable the removeButton accordingly.
            removeButton.setEnabled(haveSelection);
         }
      });

      availableList.addListSelectionListener(new ListSelectionListener() {
         public void valueChanged(ListSelectionEvent e) {
            boolean haveSelection = (availableList.getSelectedIndices().length > 0);
            if (haveSelection) {
               //Selection is in the available list.  Clear the
               //selection in the assigned list.
               assignedList.clearSelection();
            }
            //Enable the addButton accordingly.
            addButton.setEnabled(haveSelection);
         }
      });
      
      
      // Both start disabled because nothing is selected yet; only the listeners or the add/remove
      // handlers change them afterwards.
      addButton.setEnabled(false);
      removeButton.setEnabled(false);
      
      this.setResizable(false);
      
      ButtonPanel.equalize(buttonBar);
      
      // pack recomputes the size from the final layout, replacing the size set earlier from
      // getPreferredSize.
      pack();
      availableList.requestFocus();
   }

   /**
    * Builds the component tree: header at the top, the two lists with the add/remove buttons
    * between them in the middle, and the OK/Cancel/Help bar at the bottom.
    */
   private void jbInit() {
      border = BorderFactory.createLineBorder(Color.gray, 2);
      getContentPane().setLayout(borderLayout);
      mainPanel.setLayout(mainLayout);
      titleLabel.setHorizontalAlignment(SwingConstants.LEFT);
      titleLabel.setText(resources.getString(descramble("")));
      userLabel.setText("");
      addButton.setText(resources.getString(descramble("")));
      addButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent e) {
            m_jbAdd_actionPerformed(e);
         }
      });
      removeButton.setText(resources.getString(descramble("")));
      removeButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent e) {
            m_jbRemove_actionPerformed(e);
         }
      });
      headerPanel.setLayout(headerLayout);
      addRemovePanel.setLayout(addRemoveLayout);
      buttonPanel.setLayout(buttonLayout);
      helpButton.setText(resources.getString(descramble("")));
      helpButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent e) {
            m_jbHelp_actionPerformed(e);
         }
      });
      
      cancelButton.setText(resources.getString(descramble("")));
      cancelButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent e) {
            m_jbCancel_actionPerformed(e);
         }
      });
      okButton.setText(resources.getString(descramble("")));
      okButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent e) {
            m_jbOk_actionPerformed(e);
         }
      });
      buttonBar.setLayout(buttonBarLayout);
      assignedLabel.setText(resources.getString(descramble("")));
      availableLabel.setText(resources.getString(descramble("")));
      this.getContentPane().add(headerPanel, descramble(""));
      // Title in column 0 at natural width, user name in column 1 taking all extra width (weightx
      // 1), and a separator spanning both columns in row 1.
      headerPanel.add(titleLabel,
      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
      headerPanel.add(userLabel,
      new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
      headerPanel.add(new JSeparator(SwingConstants.HORIZONTAL),
      new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 10), 0, 0));
      this.getContentPane().add(mainPanel, descramble(""));
      // Main grid: available list in column 0, add/remove buttons in column 1, assigned list in
      // column 2, all in row 2; the lists have weight 1 both ways so they share any growth while
      // the button column keeps its preferred size.
      mainPanel.add(addRemovePanel,
      new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      addRemovePanel.add(addButton,
      new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
      addRemovePanel.add(removeButton,
      new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
      mainPanel.add(availableScroll,
      new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 5, 10), 0, 0));
      availableScroll.getViewport().add(availableList, null);
      mainPanel.add(assignedScroll,
      new GridBagConstraints(2, 2, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 5, 10), 0, 0));
      assignedScroll.getViewport().add(assignedList, null);
      // The assigned label spans rows 0 and 1 so it lines up beside the available label, which
      // occupies row 1 only.
      mainPanel.add(assignedLabel,
      new GridBagConstraints(2, 0, 1, 2, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 5), 0, 0));
      mainPanel.add(availableLabel,
      new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 0), 0, 0));
      this.getContentPane().add(buttonPanel, descramble(""));
      // A gridwidth of 0 equals GridBagConstraints.REMAINDER; weightx 1 with an EAST anchor and no
      // fill pushes the button bar to the right edge.
      buttonPanel.add(buttonBar,
      new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));
      buttonBar.add(okButton, null);
      buttonBar.add(cancelButton, null);
      buttonBar.add(helpButton, null);
   }
   
   /**
    * Showing through setVisible(true) always throws; showUser calls super.setVisible(true)
    * directly, so the dialog can only appear after its models are filled. Hiding passes through
    * unchanged.
    */
   public void setVisible(boolean b) {
      if (b)
         throw new RuntimeException(descramble(""));
      super.setVisible(b);
   }

   /**
    * Rebuilds both lists from scratch on each call. Example: settings hold A, B, C and the user
    * has B, so assigned becomes [B] and available [A, C]. The membership test uses the Hashtable,
    * so it relies on the Server objects' hashCode and equals; a server listed twice for the user
    * appears twice in the assigned list.
    */
   public void showUser(JPanelUsersSettings.User user) throws Exception {
      modified = false;
      this.user = user;
      userLabel.setText(user.name);
      assignedModel.removeAllElements();
      availableModel.removeAllElements();

      int index = 0;
      Hashtable hashtable = new Hashtable();

      for (index = 0; index < user.getServerCount(); index++) {
         JPanelUsersSettings.Server s = user.getServerAt(index);
         assignedModel.addElement(s);
         hashtable.put(s, s);
      }
      for (index = 0; index < settings.getServerCount(); index++) {
         JPanelUsersSettings.Server s = settings.getServerAt(index);
         if (hashtable.get(s) == null) {
            availableModel.addElement(s);
         }
      }
      // Pressing Enter in the dialog triggers OK.
      getRootPane().setDefaultButton(okButton);  
      
      super.setVisible(true);
      
   }

   /**
    * Replaces the user's server list with the assigned model's contents in display order, then
    * marks the parent's access list as modified whether or not any entry was moved.
    */
   void m_jbOk_actionPerformed(ActionEvent e) {
      //Update the server list of the current user.
      user.clearServerList();
      for (int index=0; index < assignedModel.getSize(); index++) {
         JPanelUsersSettings.Server s = (JPanelUsersSettings.Server)assignedModel.get(index);
         user.addServer(s);
      }
      addUserDialog.setAccessListModified(true);
      this.setVisible(false);
      this.dispose();
   }

   /**
    * The user object is only written by the OK handler, so closing here drops every move made in
    * the dialog.
    */
   void m_jbCancel_actionPerformed(ActionEvent e) {
      this.setVisible(false);
      this.dispose();
   }

   /**
    * Loads the help bundle on each click and logs before and after; a failure to load is logged
    * rather than rethrown.
    */
   void m_jbHelp_actionPerformed(ActionEvent e) {
      ResourceBundle resources = null;
      
      try{
         Trace.logInfo(descramble(""), descramble(""));
         resources = ResourceBundle.getBundle(descramble(""));
         Trace.logInfo(descramble(""), descramble(""));
      }
      catch(Exception ex){
         Trace.logError(descramble(""), descramble(""));
         
      }
      
      // The help page is shown over the application's main frame, reached through the settings
      // panel's controller, with its page key taken from the loaded bundle.
      BrowserHelper.showHelpPage(addUserDialog.usersSettings.getController().getMainFrame(),
               resources.getString(descramble("")));
      
   }

   /**
    * Appends each selected server to the end of the assigned list in selection order and removes
    * the first equal entry from the available list. Example: available [A, C, D] and assigned [B]
    * with A and D selected give assigned [B, A, D] and available [C].
    */
   void m_jbAdd_actionPerformed(ActionEvent e) {
      Object[] objs = availableList.getSelectedValues();
      for (int index=0; index < objs.length; index++) {
         assignedModel.addElement(objs[index]);
         availableModel.removeElement(objs[index]);
      }
      //Clear the selection and disable the add button until the owner
      //gives us a new selection.
      availableList.clearSelection();
      // Disabled explicitly as well as by clearing the selection, so the button stays off until a
      // new selection is made.
      addButton.setEnabled(false);
      modified = true;
   }

   /**
    * Mirror of the add handler: returned servers go to the end of the available list, not back to
    * their earlier position.
    */
   void m_jbRemove_actionPerformed(ActionEvent e) {
      Object[] objs = assignedList.getSelectedValues();
      for (int index=0; index < objs.length; index++) {
         assignedModel.removeElement(objs[index]);
         availableModel.addElement(objs[index]);
      }
      //Clear the selection and disable the remove button until
      //the owner gives us a new selection.
      assignedList.clearSelection();
      removeButton.setEnabled(false);
      modified = true;
   }
   /**
    * Decodes a string scrambled with a repeating five-character XOR key.
    */
   private static String descramble(String string) {
      char[] chars = string.toCharArray();
      for (int i=0, length=chars.length;i < length; i++) {
         int c = 0;
         // The key value is picked by position modulo 5; for example character 7 gives 7 % 5 = 2
         // and is combined with 0x72, and the cycle restarts every five characters.
         switch (i % 5) {
            case 0:
               c = 0x5D;
               break;
            case 1:
               c = 0x54;
               break;
            case 2:
               c = 0x72;
               break;
            case 3:
               c = 0x36;
               break;
            case 4:
               c = 0x79;
               break;
         }
         // XOR is its own inverse, so applying this method twice with the same positions restores
         // the input; the compound assignment narrows the result back to char, and since every key
         // value is below 0x80 only the low seven bits of a character change.
         chars[i] ^= c;
      }
      return new String(chars);
   }
}
