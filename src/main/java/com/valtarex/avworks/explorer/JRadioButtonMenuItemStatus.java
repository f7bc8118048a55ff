package com.valtarex.avworks.explorer;

import javax.swing.JLabel;
import javax.swing.JRadioButtonMenuItem;

/**
 * Implements a radio botton menu that has a status message.
 */
public class JRadioButtonMenuItemStatus extends JRadioButtonMenuItem
{
    /**
     * The status bar on which the status message of this button is displayed
     */
    private JLabel m_labelStatus;
    
    /**
     * The saved status message from before this button's status was shown.
     */
    private String m_szStatusPrevious;
    
    /**
     * The status message for this button
     */
    private String m_szStatusText;
    
    /**
     * Constructs this component with the given arguments.
     * 
     * @param szStatusText
     *            the status text to display when this button is being
     *            hovered over.
     * @param labelStatus
     *            The status bar on which to display the given status text.
     */
    public JRadioButtonMenuItemStatus( String szStatusText, JLabel labelStatus )
    {
        // labelStatus must be non-null before the item is selected, because menuSelectionChanged
        // dereferences it.
        m_szStatusText = szStatusText;
        m_labelStatus = labelStatus;
    }

    /**
     * Constructs this component with no arguments.  It is intended
     * that this object be initialized by the use of {@link #setStatusText}
     * and {@link #setStatusLabel}.
     */
    public JRadioButtonMenuItemStatus()
    {
    }

    /**
     * This function gets called by the infrastructure when the menu item 
     * is selected or unselected, which allows this method to display the 
     * status text.
     */
    public void menuSelectionChanged( boolean bSelected )
    {
        // If the selection changed to true
        if ( bSelected )
        {
            // Save the status bar's previous status
            m_szStatusPrevious = m_labelStatus.getText();
            
            // Show the status text that is associated with this button.
            m_labelStatus.setText( m_szStatusText );
        }
        else
        {
            // Restore the status bar's previous status
            m_labelStatus.setText( m_szStatusPrevious );
        }
        
        // Call up the chain of command
        super.menuSelectionChanged( bSelected );
    }
    
    /**
     * Sets the status text and the status bar to use with this button.
     * 
     * @param szStatusText
     *            the status text to display when this button is being
     *            hovered over.
     * @param labelStatus
     *            The status bar on which to display the given status text.
     */
    public void setStatusText( String szStatusText, JLabel labelStatus )
    {
        m_szStatusText = szStatusText;
        m_labelStatus = labelStatus;
    }
    
    /**
     * Sets the status text to use with this button.
     * 
     * @param szStatusText
     *            the status text to display when this button is being
     *            hovered over.
     */
    public void setStatusText( String szStatusText )
    {
        m_szStatusText = szStatusText;
    }
    
    /**
     * Sets the status label to display the status message when this button
     * is being hovered over.
     * 
     * @param labelStatus
     *            The status bar on which to display the given status text.
     */
    public void setStatusLabel( JLabel labelStatus )
    {
        // This only changes which label is used. Text saved from the previous label is still
        // restored on the next deselect.
        m_labelStatus = labelStatus;
    }
}
