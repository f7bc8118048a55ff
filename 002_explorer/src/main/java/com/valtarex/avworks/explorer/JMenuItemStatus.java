package com.valtarex.avworks.explorer;

import javax.swing.JLabel;
import javax.swing.JMenuItem;

/**
 * <p>
 * This class overrides default handling to change the status line of it's main frame and optionally reset status if it was disabled.
 * </p>
 */
public class JMenuItemStatus extends JMenuItem
{

    private JLabel statusLabel;

    private String savedText;

    private String statusText = null;

    private String disabledStatusText = null;

    /**
     * Standard constructor.
     * @param statusText text to use when menu item is highlighted
     * @param statusLabel JLabel to use as a status field
     */
    public JMenuItemStatus(String statusText, JLabel statusLabel)
    {
        this.statusText = statusText;
        this.statusLabel = statusLabel;
    }


    /**
     * Standard constructor with support for disabled status text.
     * @param statusText text to use when menu item is highlighted and enabled
     * @param disabledStatusText text to use when menu item is highlighted and disabled
     * @param statusLabel JLabel to use as a status field
     */
    public JMenuItemStatus(String statusText, String disabledStatusText, JLabel statusLabel)
    {
        this.statusText = statusText;
        this.disabledStatusText = disabledStatusText;
        this.statusLabel = statusLabel;
    }


    /**
     * Constructor without status label; one has to be set before the item is selected.
     */
    public JMenuItemStatus()
    {
    }


    /**
     * Sets the status label text when this menuitem is selected, restoring the previous text when deselected, or if disabled shows disabledStatusText.
     * @param selected
     */
    public void menuSelectionChanged(boolean selected)
    {
        if(!selected) // menu bar is closing
        {
            statusLabel.setText(savedText);
            super.menuSelectionChanged(selected);
            return;
        }

        savedText = statusLabel.getText();

        if(!isEnabled()) // if disabled show msg from disabledStatusText
        {
            if(this.disabledStatusText != null)
            {
                statusLabel.setText(disabledStatusText);
                super.menuSelectionChanged(selected);
                return;
            }
        }
        // enabled, or no disabledStatusText
        statusLabel.setText(statusText);
        super.menuSelectionChanged(selected);
    }


    /**
     * Convenience method so constructor need not be used.
     * statusText  - shows status bar text when the current Menu is highlighted but enabled
     *  statusLabel - JLable for this menu item
     */
    public void setStatusText(String statusText, JLabel statusLabel)
    {
        this.statusText = statusText;
        this.statusLabel = statusLabel;

        return;
    }


    /**
     * Sets text to change menus status text too if the menu item has been disabled.
     */
    public void setStatusText(String statusText, String disabledStatusText, JLabel statusLabel)
    {
        this.statusText = statusText;
        this.disabledStatusText = disabledStatusText;
        this.statusLabel = statusLabel;

        return;
    }


    /**
     * Sets the status text shown when the item is highlighted.
     */
    public void setStatusText(String statusText)
    {
        this.statusText = statusText;
    }


    /**
     * Sets the status texts shown when the item is highlighted while enabled and disabled.
     */
    public void setStatusText(String statusText, String disabledStatusText)
    {
        this.statusText = statusText;
        this.disabledStatusText = disabledStatusText;
    }


    /**
     * Sets the status text shown when the item is highlighted while disabled.
     */
    public void setDisabledStatusText(String disabledStatusText)
    {
        this.disabledStatusText = disabledStatusText;
    }


    /**
     * Sets the label used as the status field.
     */
    public void setStatusLabel(JLabel statusLabel)
    {
        this.statusLabel = statusLabel;
    }
}
