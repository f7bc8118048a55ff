package com.valtarex.avworks.explorer;

import javax.swing.JLabel;
import javax.swing.JMenuItem;

/**
 * <p>
 * An extension of a JMenuItem which has a status bar.
 * </p>
 * 
 */
public class JMenuItemStatus extends JMenuItem
{
  /**
   * The status bar label 
   */
  private JLabel m_labelStatus;

  /**
   * The previous status of the status bar label
   */
  private String m_szStatusPrevious;

  /**
   * The status text associated with the enabled menu item
   */
  private String m_szStatusText = null;

  /**
   * The status text associated with a disabled menu item
   */
  private String m_szStatusTextDisabledItem = null;
 

  /**
   * Constructor.
   * 
   * @param szStatusText The status text to be put on the status bar label
   *                     when this menu item is chosen
   * @param labelStatus The status bar label
   */
  public JMenuItemStatus( String szStatusText, JLabel labelStatus )
  {
    m_szStatusText = szStatusText;
    m_labelStatus = labelStatus;
  }

  /**
   * Constructor.
   * 
   * @param szStatusText The status text to be put on the status bar label
   *                     when this enabled menu item is chosen
   * @param szStatusTextDisabledItem The status text to be put on the status 
   *                     bar label when this  disabled menu item is chosen
   *
   * @param labelStatus The status bar label
   */
  public JMenuItemStatus( String szStatusText, String szStatusTextDisabledItem,
                          JLabel labelStatus )
  {  
    m_szStatusText = szStatusText;
    m_szStatusTextDisabledItem = szStatusTextDisabledItem;
    m_labelStatus = labelStatus; 
  }
  
  /**
   * Constructor.
   */
  public JMenuItemStatus()
  {
  }


  /**
  * Overrides JMenuItem in order to trap events when the item is pointed to,
  * showing the status text while selected and restoring the previous text
  * afterwards.
  */
  public void menuSelectionChanged(boolean isIncluded )
  {
    // When the item gains selection, the label's current text is saved so it can be restored on
    // leaving.
    if ( isIncluded == true )
    {
      // Assumes a status label was supplied; the no-argument constructor leaves it null, and
      // selection would then throw before one is set.
      m_szStatusPrevious = m_labelStatus.getText();

      // if the menu item is disabled then the status text to display will
      // be the status text for a disabled menu item
      if ( !this.isEnabled() && m_szStatusTextDisabledItem != null )
      {
        m_labelStatus.setText( m_szStatusTextDisabledItem );
      }
      else  // enabled menu item
      {
        m_labelStatus.setText( m_szStatusText );
      }
    }
    else
    {
      // Restores whatever the label showed on entry, even if other code changed it meanwhile; if
      // no entry was seen first this writes null.
      m_labelStatus.setText( m_szStatusPrevious );
    }

    // Called last so the normal JMenuItem selection handling still runs after the status text is
    // updated.
    super.menuSelectionChanged( isIncluded );
  }

  /**
   * Sets the status text to be put on the status bar label
   * when this enabled menu item is chosen, and the status bar label.
   * The status text of a disabled menu item is not changed.
   * 
   * @param szStatusText The status text to be put on the status bar label
   *                     when this menu item is chosen
   * @param labelStatus The status bar label
   */
  public void setStatusText( String szStatusText, JLabel labelStatus )
  {
    // Leaves the disabled-item text as it was.
    m_szStatusText = szStatusText;
    m_labelStatus = labelStatus;
  }

  /**
   * Sets the status text to be put on the status bar label
   * when this menu item is chosen.
   * 
   * @param szStatusText The status text to be put on the status bar label
   *                     when this enabled menu item is chosen
   * @param szStatusTextDisabledItem The status text to be put on the status 
   *                     bar label when this  disabled menu item is chosen
   *
   * @param labelStatus The status bar label
   */
  public void setStatusText( String szStatusText, 
                             String szStatusTextDisabledItem,
                             JLabel labelStatus )
  {  
    m_szStatusText = szStatusText ;
    m_szStatusTextDisabledItem = szStatusTextDisabledItem;  
    m_labelStatus = labelStatus;  
  }

  /**
   * Sets the status text to be put on the status bar label
   * when this enabled menu item is chosen. This does not
   * change the status text of a disabled menu item
   *
   * @param szStatusText The status text to be put on the status bar label
   *                     when this menu item is chosen
   */
  public void setStatusText( String szStatusText )
  {
    // Only the enabled text changes; the label and disabled text are kept.
    m_szStatusText = szStatusText;
  }

  /**
   * Sets the status text to be put on the status bar label
   * when this menu item is chosen.
   *
   * @param szStatusText The status text to be put on the status bar label
   *                     when this enabled menu item is chosen
   * @param szStatusTextDisabledItem The status text to be put on the status 
   *                     bar label when this  disabled menu item is chosen  
   */
  public void setStatusText( String szStatusText, String szStatusTextDisabledItem )
  {
    m_szStatusText = szStatusText;
    m_szStatusTextDisabledItem = szStatusTextDisabledItem;
  }
  
  /**
   * Sets the status text to be put on the status bar label
   * when this disabled menu item is chosen.
   *
   * @param szStatusTextDisabledItem The status text to be put on the status 
   *                     bar label when this disabled menu item is chosen
   * 
   */
  public void setDisabledStatusText( String szStatusTextDisabledItem )
  { 
    m_szStatusTextDisabledItem = szStatusTextDisabledItem;    
  }

  /**
   * Sets the status bar label associated with this menu item. 
   * The status text associated with the enabled menu item and the 
   * disabled menu item is not changed
   * 
   * @param labelStatus The status bar label
   */
  public void setStatusLabel( JLabel labelStatus )
  {
    // Changing the label while the item is selected makes the restore on leaving write the saved
    // text into the new label.
    m_labelStatus = labelStatus;
  }
  
  
}
