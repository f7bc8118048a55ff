/*
 * Implements one wizard page where the user picks appliances from a list of discovered ones. Each
 * time the page becomes active, it reads a Vector of ApplianceInfo from the wizard's shared value
 * store, shows those entries in the left list with every row highlighted, and empties the right
 * list. The Add and Remove buttons move highlighted rows between the two lists. On Next, the right
 * list's ApplianceInfo objects are written back to the wizard's value store, or a message is shown
 * if that list is empty. The constructor builds the layout and then queues onInit, whose list
 * models every later method depends on.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.components.JListValtarex;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.renderers.IconNameValue;
import com.valtarex.lib.gui.renderers.ListCellRendererIconName;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class JPanelDiscoverWizardSelectAppliances 
    extends JPanel 
    implements InterfaceWizardPanel 
{
  /**
   * Static, so it is shared by all instances; every label text and button caption below is looked
   * up through it.
   */
  static ResourceManager resourceManager = ResourceManager.getManager(zkmToString(""));	
  
  GridBagLayout layout = new GridBagLayout();
  private JDialogWizard wizard = null;
  private int pageId = 5;
  private int nextPageId = 6;
  private String title = "";
  
  JLabel messageLabel = new JLabel();
  JLabel secondaryLabel = new JLabel();
  JScrollPane availableScrollPane = new JScrollPane();
  JListValtarex availableList = new JListValtarex();
  JButton addButton = new JButton();
  JButton removeButton = new JButton();
  JScrollPane selectedScrollPane = new JScrollPane();
  JListValtarex selectedList = new JListValtarex();
  JWrappingLabel instructionLabel = new JWrappingLabel();
  
  /**
   * Runs jbInit and then onInit; any exception from either is logged through Trace and swallowed,
   * so a failed build still returns a panel that may be only partly laid out.
   */
  public JPanelDiscoverWizardSelectAppliances(
      JDialogWizard wizard, 
      int pageId, 
      String title) 
  {    
    this.wizard = wizard;
    this.pageId = pageId;
    this.title = title;
    
    try 
    {
      jbInit();
      
      onInit();
    }
    catch(Exception e) 
    {
      Trace.logError(zkmToString(""), zkmToString(""));
      Trace.logError(zkmToString(""), e.getMessage());      
    }
  }
  
  /**
   * Builds a three-column grid: the instruction text across row 0, the two list captions on row 2,
   * and the two lists each spanning rows 3 and 4, with the buttons in the middle column between
   * them.
   */
  void jbInit() 
    throws 
      Exception 
  {
    this.setLayout(layout);
        
    // MessageFormat fills each placeholder in the resource pattern with the plural appliance name
    // from BrandingInfo, so a pattern containing {0} shows that plural.
    String messageText = 
      MessageFormat.format(
          resourceManager.getString(zkmToString("")), 
          BrandingInfo.getApplianceNamePlural());

    String secondaryText = 
      MessageFormat.format(
          resourceManager.getString(zkmToString("")), 
          BrandingInfo.getApplianceNamePlural());

    
    messageLabel.setText(messageText);
    secondaryLabel.setText(secondaryText);
    
    addButton.setText(resourceManager.getString(zkmToString("")));
    addButton.addActionListener(
        new java.awt.event.ActionListener() 
        {
          public void actionPerformed(ActionEvent event) 
          {
            jButtonAdd_actionPerformed(event);
          }
        }    
    );
    
    removeButton.setText(resourceManager.getString(zkmToString("")));
    removeButton.addActionListener(
        new java.awt.event.ActionListener() 
        {
          public void actionPerformed(ActionEvent event) 
          {
            jButtonRemove_actionPerformed(event);
          }
        }    
    );
    
    selectedList.setBackground(UIManager.getColor(zkmToString("")));
    // A fixed cell width keeps each list's preferred width independent of how long the appliance
    // names are, so the two list columns, both with weightx 1.0, share the spare width instead of
    // the longer list taking it.
    selectedList.setFixedCellWidth(32);
    selectedList.setVisibleRowCount(5);
      
    availableList.setBackground(UIManager.getColor(zkmToString("")));
    availableList.setFixedCellWidth(32);
    availableList.setVisibleRowCount(5);
    
    // Four arguments, all the same plural name, so the pattern may use any of {0} to {3}.
    String instructionText = 
      MessageFormat.format(
          resourceManager.getString(zkmToString("")), 
          BrandingInfo.getApplianceNamePlural(), 
          BrandingInfo.getApplianceNamePlural(), 
          BrandingInfo.getApplianceNamePlural(), 
          BrandingInfo.getApplianceNamePlural());
    
    instructionLabel.setText(instructionText);

    this.add(
        messageLabel, 
        new GridBagConstraints(
            0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
            GridBagConstraints.NONE, new Insets(12, 12, 5, 0), 0, 0));
    
    this.add(
        availableScrollPane, 
        new GridBagConstraints(
            0, 3, 1, 2, 1.0, 1.0, GridBagConstraints.WEST, 
            GridBagConstraints.BOTH, new Insets(0, 12, 0, 5), 0, 0));

    // Add sits in row 3 anchored SOUTH and Remove in row 4 anchored NORTH, so the pair meets near
    // the vertical middle of the lists, which span both rows.
    this.add(
        addButton, 
        new GridBagConstraints(
            1, 3, 1, 1, 0.0, 1.0, GridBagConstraints.SOUTH, 
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
    
    this.add(
        removeButton, 
        new GridBagConstraints(
            1, 4, 1, 1, 0.0, 1.0, GridBagConstraints.NORTH, 
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    
    this.add(
        selectedScrollPane, 
        new GridBagConstraints(
            2, 3, 1, 2, 1.0, 1.0, GridBagConstraints.WEST, 
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 11), 0, 0));

    this.add(
        secondaryLabel, 
        new GridBagConstraints(
            2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
            GridBagConstraints.NONE, new Insets(12, 0, 5, 0), 0, 0));

    // Weighty 1.0 with BOTH fill gives the wrapping instruction text vertical room to grow as it
    // wraps onto more lines.
    this.add(
        instructionLabel, 
        new GridBagConstraints(
            0, 0, 3, 1, 1.0, 1.0, 
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 12, 0, 11), 0, 0));
        
    // Adding to the viewport makes each list the scrolled view of its pane.
    selectedScrollPane.getViewport().add(selectedList, null);
    availableScrollPane.getViewport().add(availableList, null);
  }
  
  public String getTitle()
  {
    return title;
  }

  public int getID() 
  {
    return pageId;
  }

  /**
   * Queued on the event thread, so it runs after the constructor returns. It installs fresh
   * DefaultListModel instances; onSetActive, onNext and both button handlers cast the models to
   * DefaultListModel, so they must run after this. Because invokeLater runs tasks in the order
   * queued, an onSetActive queued later finds these models in place.
   */
  public void onInit() 
  {
    SwingUtilities.invokeLater(
        new Runnable()
        {
          public void run()
          {
            // Make sure the source list is empty
            Trace.logInfo(zkmToString(""), zkmToString(""));
            
            availableList.setCellRenderer(new ListCellRendererIconName());
            availableList.setModel(new DefaultListModel());

            selectedList.setCellRenderer(new ListCellRendererIconName());
            selectedList.setModel(new DefaultListModel());             
          
          }

          // String decoder with this runnable's own key
          private String zkmToString(String s)
          {
            // XORs each character with one of five fixed keys, chosen by the character's index
            // modulo 5, and builds a new String from the result; each copy of this method in the
            // class has its own five keys.
            char[] chars = s.toCharArray();
            
            for(int i = 0; i < chars.length; i++)
            {
              int key;
              
              // For example, index 7 gives 7 % 5 = 2, so the third key is used, and the keys
              // repeat every five characters.
              switch (i % 5)
              {
                case 0:
                  key = 70;
                  break;
                case 1:
                  key = 91;
                  break;
                case 2:
                  key = 21;
                  break;
                case 3:
                  key = 112;
                  break;
                default:
                  key = 34;
                  break;
              }
              
              chars[i] = (char)(chars[i] ^ key);
            }
            
            return new String(chars);
          }
        }
    );
  }

  /**
   * Rebuilds both lists every time the page is shown, so rows moved on an earlier visit are
   * dropped when the user returns to this page.
   */
  public void onSetActive() 
  {
    SwingUtilities.invokeLater(
        new Runnable() 
        {
          public void run() 
          {
            Trace.logInfo(zkmToString(""), zkmToString(""));
            
            wizard.setWizardButtons(11);
            wizard.setDefaultButton(2);
    
            // The loop expects a non-null Vector whose elements are all ApplianceInfo; any other
            // element type raises ClassCastException at the cast below.
            Vector vLocalItems = (Vector)wizard.getValue(zkmToString(""));
    
            DefaultListModel model = (DefaultListModel)availableList.getModel();
            
            // Clears rows left over from a previous visit before refilling the list.
            model.removeAllElements();
            
            for(int i = 0; i < vLocalItems.size(); i++)
            {
              ApplianceInfo info = (ApplianceInfo)vLocalItems.elementAt(i);
              
              String applianceName = info.getName();
              info.getType();
              String tooltip = zkmToString("");
              
              // Each row shows the appliance name and carries the ApplianceInfo itself as its
              // value, which onNext later unwraps.
              IconNameValue nameTypeItem = new IconNameValue(tooltip, applianceName, info);
              
              model.addElement(nameTypeItem);
            }
            
            model = (DefaultListModel)selectedList.getModel();
            
            model.removeAllElements();
            
            // Highlights every row, so for 4 appliances the interval is 0 to 3, and a single click
            // on Add moves them all.
            availableList.setSelectionInterval(0, availableList.getModel().getSize()-1);
            availableList.grabFocus();
          }

          // String decoder with this runnable's own key
          private String zkmToString(String s)
          {
            char[] chars = s.toCharArray();
            
            for(int i = 0; i < chars.length; i++)
            {
              int key;
              
              switch (i % 5)
              {
                case 0:
                  key = 77;
                  break;
                case 1:
                  key = 2;
                  break;
                case 2:
                  key = 67;
                  break;
                case 3:
                  key = 74;
                  break;
                default:
                  key = 52;
                  break;
              }
              
              chars[i] = (char)(chars[i] ^ key);
            }
            
            return new String(chars);
          }
        }
    );
  }
  
  /**
   * Reads only the right-hand list; rows still in the left list are not passed on.
   */
  public int onNext() 
  {
    Trace.logInfo(zkmToString(""), zkmToString(""));
    
    DefaultListModel model = (DefaultListModel)selectedList.getModel();
    
    int selectedCount = model.getSize();
    
    // With nothing chosen, the message is queued with the right-hand list passed along, nothing is
    // written to the value store, and 5 is returned instead of 6.
    if (selectedCount == 0)
    {
      String messageFormat = resourceManager.getString(zkmToString(""));
      
      String messageText = MessageFormat.format(messageFormat, 
          BrandingInfo.getApplianceNamePlural(), BrandingInfo.getApplianceNamePlural(), BrandingInfo.getApplianceNamePlural());
      
      Message.invokeLater(
          this, 
          messageText,
          selectedList);
      
      return 5;
    }
    
    // Collects the entries in the right list's display order, which is the order in which they
    // were added there.
    Vector vItems = new Vector();
    
    for(int i = 0; i < selectedCount; i++)
    {
      // Unwraps the ApplianceInfo that onSetActive stored as each row's value.
      ApplianceInfo nameTypeItem = (ApplianceInfo)((IconNameValue)model.elementAt(i)).getValue();
      
      vItems.addElement(nameTypeItem);	
    }
    
    // Replaces whatever an earlier pass stored under this key.
    wizard.putValue(zkmToString(""), vItems);
    
    return 6;
  }

  public int onBack() 
  {
    Trace.logInfo(zkmToString(""), zkmToString(""));
    
    // Defers to the wizard's record of the previous page rather than to a fixed number.
    return wizard.getPreviousPageID();
  }

  public boolean onFinish() 
  {
    return true;
  }

  public void onDestroy() 
  {
  }

  /**
   * For each highlighted left row, appends it to the end of the right list and then removes it
   * from the left list; destModel holds the left list's model and srcModel the right list's.
   * removeElement drops the first equal entry. With nothing highlighted, the array is empty and
   * nothing changes.
   */
  void jButtonAdd_actionPerformed(ActionEvent e) 
  {
    Object[] items = availableList.getSelectedValues();
    
    DefaultListModel destModel = (DefaultListModel)availableList.getModel();
    
    DefaultListModel srcModel = (DefaultListModel)selectedList.getModel();
    
    for(int i = 0; i < items.length; i++)
    {
      srcModel.addElement(items[i]);
      
      destModel.removeElement(items[i]);
    }
  }

  /**
   * The reverse of Add: returned rows are appended to the end of the left list, not put back in
   * their former position, and are then removed from the right list.
   */
  void jButtonRemove_actionPerformed(ActionEvent e) 
  {
    Object[] items = selectedList.getSelectedValues();
    
    DefaultListModel destModel = (DefaultListModel)availableList.getModel();
    
    DefaultListModel srcModel = (DefaultListModel)selectedList.getModel();
    
    for(int i = 0; i < items.length; i++)
    {
      destModel.addElement(items[i]);
      
      srcModel.removeElement(items[i]);
    }
  }

  /**
   * Same XOR scheme as the inner copies, with its own five keys; the static methods and the
   * methods of the outer instance call this copy.
   */
  private static String zkmToString(String s)
  {
    char[] chars = s.toCharArray();
    
    for(int i = 0; i < chars.length; i++)
    {
      int key;
      
      switch (i % 5)
      {
        case 0:
          key = 121;
          break;
        case 1:
          key = 32;
          break;
        case 2:
          key = 43;
          break;
        case 3:
          key = 110;
          break;
        default:
          key = 45;
          break;
      }
      
      chars[i] = (char)(chars[i] ^ key);
    }
    
    return new String(chars);
  }
}
