/*
 * A radio-button menu item that shows its own status text in a shared label while highlighted,
 * then restores the label's earlier text when highlighting ends.
 */
package com.valtarex.avworks.explorer;

import javax.swing.JLabel;
import javax.swing.JRadioButtonMenuItem;

public class JRadioButtonMenuItemStatus extends JRadioButtonMenuItem
{
  private JLabel statusLabel;
  private String savedText;
  private String statusText;

  public JRadioButtonMenuItemStatus(String text, JLabel label)
  {
    this.statusText = text;
    this.statusLabel = label;
  }

  public JRadioButtonMenuItemStatus()
  {
  }

  /**
   * Saves the label's text before overwriting it so deselection can restore it; the label must be
   * set first, since the no-argument constructor leaves it null.
   */
  public void menuSelectionChanged(boolean isIncluded)
  {
    if (isIncluded)
    {
      this.savedText = this.statusLabel.getText();
      this.statusLabel.setText(this.statusText);
      // While singleStep is nonzero, the saved text is put back at once, so the status text does
      // not stay visible.
      if (AbstractTableModelUnitList.singleStep != 0 )
      {
      
      this.statusLabel.setText(this.savedText);
      }
    }
    else
    {
      this.statusLabel.setText(this.savedText);
    }
    super.menuSelectionChanged(isIncluded);

  }

  public void setStatusText(String statusText, JLabel statusLabel)
  {
    this.statusText = statusText;
    this.statusLabel = statusLabel;
  }

  public void setStatusText(String statusText)
  {
    this.statusText = statusText;
  }

  public void setStatusLabel(JLabel statusLabel)
  {
    this.statusLabel = statusLabel;
  }

}
