/*
 * A wizard page where the user moves discovered appliances between an available list and a
 * selected list, then hands the chosen ones to the wizard. When the page becomes active, it fills
 * the available list from an ApplianceInfo vector stored in the wizard, empties the selected list
 * and preselects every available row. The Add and Remove buttons move the highlighted entries
 * between the two DefaultListModels. onNext refuses to advance while the selected list is empty.
 * Otherwise it stores the chosen ApplianceInfo objects in the wizard and moves to the next page
 * id. The models installed by onInit must exist before onSetActive or either button handler casts
 * them.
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

/**
 * This wizard panel lets the user choose which of the listed appliances to add.
 */
public class JPanelDiscoverWizardSelectAppliances extends JPanel
		implements InterfaceWizardPanel
{
	static ResourceManager resourceManager = ResourceManager.getManager(zkmToString(""));
    
    GridBagLayout layout = new GridBagLayout();  
    
    private JDialogWizard wizard = null;
    /**
     * Default only; the constructor replaces it with its pageId argument.
     */
    private int pageId = 5;
    /**
     * Not set by the constructor, so onNext always returns 6, or 6 - 1 = 5 when it stays on the
     * page.
     */
    private int nextPageId = 6;
    private String title = "";
    JLabel availableLabel = new JLabel();
    JLabel selectedLabel = new JLabel();
    JScrollPane availableScrollPane = new JScrollPane();
    JListValtarex availableList = new JListValtarex();
    JButton addButton = new JButton();
    JButton removeButton = new JButton();
    JScrollPane selectedScrollPane = new JScrollPane();
    JListValtarex selectedList = new JListValtarex();
    JWrappingLabel descriptionLabel = new JWrappingLabel();
    
    public JPanelDiscoverWizardSelectAppliances(JDialogWizard wizard, int pageId, String title)
    {
        this.wizard = wizard;
        this.pageId = pageId;
        this.title = title;
        try
        {
            // jbInit runs first, then onInit. onInit's model setup is queued on the event thread
            // before any later onSetActive work, so the models are in place when that work runs.
            jbInit();
            onInit();
        }
        catch(Exception e)
        {
            Trace.logError(zkmToString(""), zkmToString(""));
            Trace.logError(zkmToString(""), e.getMessage());
        }
    }

    void jbInit() throws Exception
    {
        this.setLayout(layout);
        
        String availableLabelText = resourceManager.getString(zkmToString(""));
        // Only placeholder {0} is used here, filled with the plural appliance name; the selected
        // label below works the same way.
        availableLabelText = MessageFormat.format(availableLabelText, BrandingInfo.getApplianceNamePlural());
        String selectedLabelText = resourceManager.getString(zkmToString(""));
        selectedLabelText = MessageFormat.format(selectedLabelText, BrandingInfo.getApplianceNamePlural());

        availableLabel.setText(availableLabelText);
        selectedLabel.setText(selectedLabelText);
        
        addButton.setText(resourceManager.getString(zkmToString("")));
        // Both button listeners just forward to the handler methods at the end of the class.
        addButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonAdd_actionPerformed(e);
            }
        });
        
        removeButton.setText(resourceManager.getString(zkmToString("")));
        removeButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonRemove_actionPerformed(e);
            }
        });
                
        selectedList.setBackground(UIManager.getColor(zkmToString("")));
        // Each list uses a fixed 32-pixel cell width and five visible rows to set its preferred
        // scroll size. The BOTH fill of its scroll pane decides the width actually shown.
        selectedList.setFixedCellWidth(32);
        selectedList.setVisibleRowCount(5);

        availableList.setBackground(UIManager.getColor(zkmToString("")));
        availableList.setFixedCellWidth(32);
        availableList.setVisibleRowCount(5);
        
        String message = resourceManager.getString(zkmToString(""));
        // The description has four placeholders, {0} to {3}, and each one gets the plural
        // appliance name.
        message = MessageFormat.format(message, BrandingInfo.getApplianceNamePlural(),
                                                BrandingInfo.getApplianceNamePlural(),
                                                BrandingInfo.getApplianceNamePlural(),
                                                BrandingInfo.getApplianceNamePlural());
        descriptionLabel.setText(message);
        
        // The description spans all three columns of row 0, and the labels sit in row 2. The lists
        // take columns 0 and 2 across rows 3 and 4. Add is anchored SOUTH in row 3 and Remove
        // NORTH in row 4, so the two buttons meet in the middle between the lists.
        this.add(availableLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 5, 0), 0, 0));

        this.add(availableScrollPane, new GridBagConstraints(0, 3, 1, 2, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 12, 0, 5), 0, 0));
        
        this.add(addButton, new GridBagConstraints(1, 3, 1, 1, 0.0, 1.0,
                GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
        
        this.add(removeButton, new GridBagConstraints(1, 4, 1, 1, 0.0, 1.0,
                GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
        
        this.add(selectedScrollPane, new GridBagConstraints(2, 3, 1, 2, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 11), 0, 0));
        
        this.add(selectedLabel, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 0, 5, 0), 0, 0));
        
        this.add(descriptionLabel, new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 12, 0, 11), 0, 0));
        
        // The lists sit in the scroll panes' viewports, so long lists scroll.
        selectedScrollPane.getViewport().add(selectedList, null);
        availableScrollPane.getViewport().add(availableList, null);
    }

    @Override
    public String getTitle()
    {
        return title;
    }
    
    @Override
    public int getID()
    {
        return pageId;
    }
    
    @Override
    public void onInit()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
            	Trace.logInfo(zkmToStringOnInit(""), zkmToStringOnInit(""));
            	
            	availableList.setCellRenderer(new ListCellRendererIconName());
            	// Both lists get fresh empty DefaultListModels. Every later getModel() cast to
            	// DefaultListModel depends on this having run.
            	availableList.setModel(new DefaultListModel<IconNameValue>());
            	selectedList.setCellRenderer(new ListCellRendererIconName());
            	selectedList.setModel(new DefaultListModel<IconNameValue>());
            }
        });
    }
    
    @Override
    public void onSetActive()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            @SuppressWarnings("unchecked")
            public void run()
            {
            	Trace.logInfo(zkmToStringOnSetActive(""), zkmToStringOnSetActive(""));
            	
            	wizard.setWizardButtons(11);
                wizard.setDefaultButton(2);
                
                /* Fill the available list from the appliances stored in the wizard */
                Vector<ApplianceInfo> discoveredAppliances = (Vector<ApplianceInfo>)wizard.getValue(zkmToStringOnSetActive(""));
                // The wizard value must be present, since size() is called on it. The available
                // model is cleared before refilling, so showing the page again does not duplicate
                // entries.
                DefaultListModel<IconNameValue> appliances = (DefaultListModel<IconNameValue>)availableList.getModel();
                appliances.removeAllElements();
                for (int index = 0; index < discoveredAppliances.size(); ++index)
                {
                	String iconName;
                	IconNameValue inv;
                	ApplianceInfo appliance = discoveredAppliances.elementAt(index);
                	String name = appliance.getName();

                	appliance.getType();
                	// Every entry gets its icon name from the same constant, whatever the
                	// appliance's type.
                	iconName = zkmToStringOnSetActive("");
                	
                	// The ApplianceInfo rides along as the entry's value, and onNext reads it back
                	// from there.
                	inv = new IconNameValue(iconName, name, appliance);
                	appliances.addElement(inv);
                }
                // The selected list is emptied too, so each visit starts with every appliance on
                // the available side.
                appliances = (DefaultListModel<IconNameValue>)selectedList.getModel();
                appliances.removeAllElements();
                // Selects rows 0 through size - 1, so one press of Add moves every discovered
                // appliance across.
                availableList.setSelectionInterval(0, availableList.getModel().getSize()-1);
                availableList.grabFocus();
            }
        });
    }
    
    @Override
    @SuppressWarnings("unchecked")
    public int onNext()
    {
    	Trace.logInfo(zkmToString(""), zkmToString(""));
    	
        DefaultListModel<IconNameValue> selectedAppliances = (DefaultListModel<IconNameValue>)selectedList.getModel();
        
        // Only entries in the selected list count, whatever is highlighted in either list.
        int length = selectedAppliances.getSize();
        
        /* If not at least one appliance is selected show error, return same page */
        if (length == 0)
        {
            String message = resourceManager.getString(zkmToString(""));
            message = MessageFormat.format(message, BrandingInfo.getApplianceNamePlural(),
                                                    BrandingInfo.getApplianceNamePlural(),
                                                    BrandingInfo.getApplianceNamePlural());

            // The warning is shown together with the selected list, and the method then returns
            // without storing anything.
            Message.invokeLater(this, message, selectedList);
            // 6 - 1 = 5, which equals the default pageId, so the wizard stays on this page.
            return nextPageId - 1;
        }
        
        /* Pass each of the selected appliances on to the wizard */
        Vector<ApplianceInfo> appliances = new Vector<ApplianceInfo>();
        // Copies the appliances in the order they appear in the selected list.
        for (int index = 0; index < length; ++index)
        {
        	IconNameValue inv = selectedAppliances.elementAt(index);
        	ApplianceInfo appliance = (ApplianceInfo)inv.getValue();
        	appliances.addElement(appliance);
        }
        // A new vector is stored each time Next succeeds, so it replaces any value from an earlier
        // visit.
        wizard.putValue(zkmToString(""), appliances);
        return nextPageId;
    }
    
    @Override
    public int onBack()
    {
    	Trace.logInfo(zkmToString(""), zkmToString(""));
        // Back goes to the page the wizard recorded as previous.
        return wizard.getPreviousPageID();
    }
    
    @Override
    public boolean onFinish()
    {
        return true;
    }

    @Override
    public void onDestroy()
    {
    }
    
    /**
     * Adds the selected discovered appliances to the list of user-selected appliances.
     *
     * @param e The ActionEvent information class for this notification
     */
    @SuppressWarnings("unchecked")
    void jButtonAdd_actionPerformed(ActionEvent e)
    {
        // The selected values are copied into an array first, so removing them from the model does
        // not change what the loop walks over. For example, with A, B, C, D available and B and D
        // highlighted, B then D are appended to the selected list and A, C stay behind.
        Object[] values = availableList.getSelectedValues();
        DefaultListModel<Object> available = (DefaultListModel<Object>)availableList.getModel();
        DefaultListModel<Object> selected = (DefaultListModel<Object>)selectedList.getModel();

        for (int index = 0; index < values.length; ++index)
        {
            selected.addElement(values[index]);
            available.removeElement(values[index]);
        }
    }
    
    /**
     * Removes the selected user-selected appliances from the list and adds to the list of discovered appliances.
     *
     * @param e The ActionEvent information class for this notification
     */
    @SuppressWarnings("unchecked")
    void jButtonRemove_actionPerformed(ActionEvent e)
    {
        // Returned entries are appended to the end of the available list, not put back in their
        // old positions. For example, returning B to the list A, C gives A, C, B.
        Object[] values = selectedList.getSelectedValues();
        DefaultListModel<Object> available = (DefaultListModel<Object>)availableList.getModel();
        DefaultListModel<Object> selected = (DefaultListModel<Object>)selectedList.getModel();

        for (int index = 0; index < values.length; ++index)
        {
            available.addElement(values[index]);
            selected.removeElement(values[index]);
        }
    }

    /**
     * Decodes an XOR-obfuscated string constant of this panel.
     */
    private static String zkmToString(String s)
    {
        // Each character is XORed with one of five keys picked by its index modulo 5. For example,
        // index 7 gives case 2 and key 68. Running the method twice gives back the input.
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int index = 0; index < length; index++)
        {
            char c = chars[index];
            int key;
            switch (index % 5)
            {
            case 0:
                key = 51;
                break;
            case 1:
                key = 64;
                break;
            case 2:
                key = 68;
                break;
            case 3:
                key = 57;
                break;
            default:
                key = 27;
                break;
            }
            chars[index] = (char)(c ^ key);
        }
        return new String(chars);
    }

    /**
     * Decodes an XOR-obfuscated string constant used while initializing the lists.
     */
    private static String zkmToStringOnInit(String s)
    {
        // Same scheme with its own five keys. For example, index 7 gives case 2 and key 74.
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int index = 0; index < length; index++)
        {
            char c = chars[index];
            int key;
            switch (index % 5)
            {
            case 0:
                key = 111;
                break;
            case 1:
                key = 43;
                break;
            case 2:
                key = 74;
                break;
            case 3:
                key = 3;
                break;
            default:
                key = 23;
                break;
            }
            chars[index] = (char)(c ^ key);
        }
        return new String(chars);
    }

    /**
     * Decodes an XOR-obfuscated string constant used when the page becomes active.
     */
    private static String zkmToStringOnSetActive(String s)
    {
        // Same scheme with its own five keys. For example, index 7 gives case 2 and key 58.
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int index = 0; index < length; index++)
        {
            char c = chars[index];
            int key;
            switch (index % 5)
            {
            case 0:
                key = 47;
                break;
            case 1:
                key = 74;
                break;
            case 2:
                key = 58;
                break;
            case 3:
                key = 8;
                break;
            default:
                key = 56;
                break;
            }
            chars[index] = (char)(c ^ key);
        }
        return new String(chars);
    }
}
