/*
 * A property-sheet tab that lists every known connection path for one unit. The constructor builds
 * the layout, then stores the sheet and unit; `onInit` asks each NMM from `NmmDb` for the unit's
 * paths and fills the list with one text line per path. The page edits nothing, so the validity,
 * OK and Apply hooks accept at once, while `onHelp` opens a browser help page.
 */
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

public class JPanelPropertiesConnectionsTab extends JPanel implements InterfacePropertySheetPanel
{
    /**
     * Shared by all instances; it supplies the header, description, title and tooltip text.
     */
    static ResourceManager resourceManager = ResourceManager.getManager( zkmToString( "" ) );

    JPanel contentPanel = new JPanel();
    GridBagLayout contentLayout = new GridBagLayout();
    GridBagLayout panelLayout = new GridBagLayout();
    JLabel headerLabel = new JLabel();
    JWrappingLabel descriptionLabel = new JWrappingLabel();
    JListValtarex connectionList = new JListValtarex();
    JScrollPane listScrollPane = new JScrollPane();

    /** Parent property sheet. */
    protected JDialogPropertySheet propertySheet;

    /**
     * Assigned only after `jbInit` succeeds; `onInit` reads its ID, so that hook depends on
     * successful construction.
     */
    private UnitInfo unitInfo = null;

    // Create a viewport size for the list
    private static final Dimension viewportSize = new Dimension( 150, 64 );

    public JPanelPropertiesConnectionsTab( JDialogPropertySheet sheet, UnitInfo unitInfo ) throws ExceptionConstructorFailed
    {
        super();

        // Both arguments are required: `unitInfo` feeds `onInit` and `sheet` supplies the owner
        // frame for help.
        if( sheet == null || unitInfo == null )
        {
            Trace.logError( zkmToString( "" ), zkmToString( "" ) );
            throw new ExceptionConstructorFailed();
        }

        // Any layout failure is logged and turned into `ExceptionConstructorFailed`, so callers
        // see a single failure type.
        try
        {
            jbInit();
        }
        catch( Exception ex )
        {
            Trace.logError( zkmToString( "" ), zkmToString( "" ) );
            throw new ExceptionConstructorFailed();
        }

        propertySheet = sheet;
        this.unitInfo = unitInfo;

    } // JPanelPropertiesConnectionsTab constructor

    void jbInit() throws Exception
    {
        contentPanel.setLayout( contentLayout );

        this.setLayout( panelLayout );
        headerLabel.setText( resourceManager.getString( zkmToString( "" ) ) );
        // `MessageFormat` substitutes the singular appliance name into the pattern's first
        // argument.
        descriptionLabel.setText( MessageFormat.format( resourceManager.getString( zkmToString( "" ) ), new String[] { BrandingInfo.getApplianceNameSingular() } ) );
        connectionList.setFont( new Font( zkmToString( "" ), Font.PLAIN, 11));
        listScrollPane.setViewportView( connectionList );
        listScrollPane.getViewport().setPreferredSize( viewportSize );
        // Rows come from gridy, not add order: header at 0, list at 1, description at 2. The list
        // and description both have weighty 1.0, so they split extra height.
        contentPanel.add( headerLabel, new GridBagConstraints( 0, 0, 1, 1, 1.0, 0.0 ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 11, 11, 11, 11 ), 0, 0 ) );
        contentPanel.add( descriptionLabel, new GridBagConstraints( 0, 2, 1, 1, 1.0, 1.0 ,GridBagConstraints.SOUTHWEST, GridBagConstraints.BOTH, new Insets( 11, 11, 11, 11 ), 0, 0 ) );
        contentPanel.add( listScrollPane, new GridBagConstraints( 0, 1, 1, 1, 1.0, 1.0 ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets( 0, 11, 0, 12 ), 0, 0 ) );
        this.add( contentPanel, new GridBagConstraints( 0, 0, 1, 1, 1.0, 1.0 ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 ) );

    } // jbInit

    public boolean onInit()
    {
        boolean bResult = true;

        Vector connections = new Vector();
        // Paths from every NMM are gathered into one list, in iterator order and then path order.
        for( Iterator nmmIterator = NmmDb.iterateNmms(); nmmIterator.hasNext(); )
        {
            InterfaceAVWorksNMM nmm = (InterfaceAVWorksNMM)nmmIterator.next();

            try
            {
                ConnectionPathInfo[] path = nmm.getConnectionPaths( unitInfo.getID() );
                for( int pathIndex = 0; pathIndex < path.length; pathIndex++ )
                {
                    // Each entry is the path's type followed directly by its description.
                    connections.addElement( path[pathIndex].getType() + "" +
                        path[pathIndex].getDescription() );
                }
            }
            catch( Exception ex )
            {
                // A failing NMM is logged and skipped, so paths from the remaining NMMs are still
                // shown; the method still returns true.
                Trace.logInfo( zkmToString( "" ), zkmToString( "" ) );
            } // try
        }

        // Replaces any previous list contents, so a repeated `onInit` does not duplicate entries.
        connectionList.setListData( connections );
        return bResult;

    } // onInit

    public void onSetActive()
    {
    }

    /**
     * Nothing on this page is editable, so OK has nothing to save.
     */
    public boolean onOk()
    {
        return true;

    } // onOk

    public void onDestroy()
    {
    }

    public boolean onApply()
    {
        return true;

    } // onApply

    public void onHelp()
    {
        ResourceBundle rb = null;

        try
        {
            Trace.logInfo( zkmToString( "" ), zkmToString( "" ) );
            rb = ResourceBundle.getBundle( zkmToString( "" ) );
            Trace.logInfo( zkmToString( "" ), zkmToString( "" ) );
        }
        catch( Exception ex )
        {
            Trace.logError( zkmToString( "" ), zkmToString( "" ) );
        } // try

        // The sheet's owner is cast to `JFrame`, so the sheet must be owned by a frame rather than
        // a dialog.
        BrowserHelper.showHelpPage( (JFrame)(propertySheet.getOwner()), rb.getString( zkmToString( "" ) ) );

    } // onHelp

    public boolean isPageValid()
    {
        return true;
    }

    public String getTitle()
    {
        return resourceManager.getString( zkmToString( "" ) );
    }

    public String getTooltip()
    {
        return resourceManager.getString( zkmToString( "" ) );

    } // getTooltip

    public ImageIcon getIcon()
    {
        // With null, the tab is shown without an icon.
        return null;
    }




  /**
   * Each character is XORed with one of five key values chosen by its index modulo 5. For example,
   * index 7 gives 7 % 5 = 2 and uses '@'. The length is preserved, and applying the method twice
   * returns the input because XOR undoes itself.
   */
  private static String zkmToString( String s )
  {
    // convert string to char array
    char[] ac = s.toCharArray();
    int i = ac.length;

    // decrypt chars
    for( int j = 0; j < i; j++ )
    {
      int k = j;
      char c = ac[k];
      int l;
      switch( j%5 )
      {
      case 0: l = 'n'; break;
      case 1: l = '{'; break;
      case 2: l = '@'; break;
      case 3: l = 'V'; break;
      default:l = 20;  break;
      }
      ac[k] = (char)(c^l);
    }
    return new String( ac );
  }


} // JPanelPropertiesConnectionsTab
