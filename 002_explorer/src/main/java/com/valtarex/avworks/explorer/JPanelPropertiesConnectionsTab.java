package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.avworks.services.ConnectionPathInfo;
import com.valtarex.avworks.services.InterfaceAVWorksNMM;
import com.valtarex.avworks.services.NmmDb;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JListValtarex;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.propsheet.InterfacePropertySheetPanel;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * panel to list the connections applied to a node in the properties
 * dialog
 */
public class JPanelPropertiesConnectionsTab extends JPanel implements InterfacePropertySheetPanel
{
    static ResourceManager resources = ResourceManager.getManager(decodeString(""));

    JPanel contentPanel = new JPanel();
    GridBagLayout contentLayout = new GridBagLayout();
    GridBagLayout panelLayout = new GridBagLayout();
    JLabel titleLabel = new JLabel();
    JWrappingLabel descriptionLabel = new JWrappingLabel();
    JListValtarex connectionList = new JListValtarex();
    JScrollPane listScroll = new JScrollPane();
    /** reference to the parent dialog, use to invoke browser for help */
    protected JDialogPropertySheet propertySheet;
    /** the unit - used to get connections for UnitNode and child classes from the NMMs */
    private UnitInfo unitInfo = null;

    private static final Dimension preferredListSize = new Dimension(150, 64);

    /**
     * constructor - sets the reference to the parent property dialog and
     * initializes components in a GridBagLayout
     * @param parent the parent dialog
     * @param unit the unit whose connections to get
     * @exception ExceptionConstructorFailed if a necessary parameter is null
     * or error occurs initializing components
     */
    public JPanelPropertiesConnectionsTab(JDialogPropertySheet parent, UnitInfo unit) throws ExceptionConstructorFailed
    {
        if (parent == null || unit == null)
        {
            Trace.logError(decodeString(""),
                                    decodeString(""));
            throw new ExceptionConstructorFailed();
        }

        //initialize UI components
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            Trace.logError(decodeString(""),
                           decodeString(""));
            throw new ExceptionConstructorFailed();
        }

        //save parent and unit
        propertySheet = parent;
        unitInfo = unit;
    }

    /**
     * set the layout of various components on the panel
     * @exception Exception any unexpected error in setup
     */
    void jbInit() throws Exception
    {
        //set the layouts of the subpanel and this panel
        contentPanel.setLayout(contentLayout);
        this.setLayout(panelLayout);

        //put the label text in the labels
        //initially there will be no connections
        titleLabel.setText(resources.getString(decodeString("")));
        Object[] labelText =
        {
            BrandingInfo.getApplianceNameSingular()
        };
        descriptionLabel.setText(MessageFormat.format(resources.getString(decodeString("")),
                                 labelText));

        //change the font of the listbox
        connectionList.setFont(new Font(decodeString(""), 0, 11));
        //create a scroll pane for the list
        listScroll.setViewportView(connectionList);
        listScroll.getViewport().setPreferredSize(preferredListSize);

        //create a GridBagConstraints and add each component to this panel
        contentPanel.add(titleLabel,
                         new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                                new Insets(11, 11, 11, 11), 0, 0));
        contentPanel.add(descriptionLabel,
                         new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.BOTH,
                                                new Insets(11, 11, 11, 11), 0, 0));
        contentPanel.add(listScroll,
                         new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                                new Insets(0, 11, 0, 12), 0, 0));

        this.add(contentPanel,
                 new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                        new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * called when the page is first initialized, add connections
     */
    public boolean onInit()
    {
        //connections to add to the list
        Vector connectionItems = new Vector();

        //get control path for each connection we can get
        Iterator nmmList = NmmDb.iterateNmms();
            while (nmmList.hasNext())
            {
                InterfaceAVWorksNMM nmm = (InterfaceAVWorksNMM)nmmList.next();


                //run getConnectionPaths in a try block here so if one fails,
                //we can continue with the other(s)
                try
                {
                    ConnectionPathInfo[] connInfos = nmm.getConnectionPaths(unitInfo.getID());
                    for (int i = 0; i < connInfos.length; i++)
                    {
                        connectionItems.addElement(connInfos[i].getType() + "" + connInfos[i].getDescription());
                    }
                }
                //we catch Exception, because it's possible this could throw an unchecked exception
                catch (Exception ex)
                {
                    Trace.logInfo(decodeString(""),
                                  decodeString(""));
                    continue;
                }

            }

        //put connections into the list
        connectionList.setListData(connectionItems);

        return true;
    }

    /**
     * called when page has been made active
     * does nothing in this case
     */
    public void onSetActive()
    {
        //do nothing
    }

    /**
     * called when a request to save info in the page is made
     * always returns true because this page does not permit changes
     */
    public boolean onOk()
    {
        //do nothing (no changes to save), but return true, so field will pass
        //"validation" for OK button
        return true;
    }

    /**
     * called before the page is removed from the dialog
     * does nothing in this case
     */
    public void onDestroy()
   {
       //do nothing
   }

    /**
     * called when a request to save info in the page is made
     * always returns true because this page does not permit changes
     */
    public boolean onApply()
    {
        //do nothing (no changes to save), but return true, so field will pass
        //"validation" for OK button
        return true;
    }

    /**
     * called when a request to show help is made,
     * shows a local help browser with documentation about the connections tab
     */
    public void onHelp()
    {
        ResourceBundle configFile = null;

        //get help page from config file
        try
        {
            Trace.logInfo(decodeString(""), decodeString(""));
            configFile = ResourceBundle.getBundle(decodeString(""));
            Trace.logInfo(decodeString(""), decodeString(""));
        }
        catch (Exception ex)
        {
            Trace.logError(decodeString(""), decodeString(""));
        }

        BrowserHelper.showHelpPage((javax.swing.JFrame)propertySheet.getOwner(),
                                   configFile.getString(decodeString("")));
    }

    /**
     * called by parent dialog to ensure page in valid state
     * always returns true
     */
    public boolean isPageValid()
    {
        return true;
    }

    /**
     * returns the title for the page
     */
    public String getTitle()
    {
        String title = resources.getString(decodeString(""));
        return title;
    }

    /**
     * returns the tooltip for the page's tab
     */
    public String getTooltip()
    {
        return resources.getString(decodeString(""));
    }

    /**
     * returns the icon for this page's tab
     * currently there is no icon to show
     */
    public ImageIcon getIcon()
    {
        return null;
    }

    /**
     * decodes an encoded string constant by xor-ing each character
     * with a repeating five-value key
     */
    private static String decodeString(String s)
    {
        char[] cs = s.toCharArray();
        int length = cs.length;
        for (int i = 0; i < length; i++)
        {
            int index = i;
            char c = cs[index];
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 2;
                    break;
            }
            cs[index] = (char) (c ^ key);
        }
        return new String(cs);
    }
}
