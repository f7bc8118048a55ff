package com.valtarex.avworks.explorer;

import javax.swing.JLabel;
import javax.swing.JRadioButtonMenuItem;

/**
 * Sub-class of JRadioButtonMenuItem to support Masthead status area text<br>
 * when an item is highlighted in the menu.
 */

public class JRadioButtonMenuItemStatus extends JRadioButtonMenuItem
{
	private JLabel statusLabel;

	private String savedText;
	private String statusText;

	public JRadioButtonMenuItemStatus(String actionCommand, JLabel statusLabel)
	{
		this.statusText = actionCommand;
		this.statusLabel = statusLabel;
	}

  	public JRadioButtonMenuItemStatus()
	{
		
	}

		/** superclass method to support menu highlight state */

		public void menuSelectionChanged( boolean isIncluded )
		{
        		if (isIncluded) 
		{
            		savedText = statusLabel.getText();
            		statusLabel.setText(statusText);
 
            		if ( AbstractTableModelUnitList.alternateFlow )
            		{
            			statusLabel.setText(savedText);
            		}
            	}
		else 
		{
            		statusLabel.setText(savedText);
        	}

			// call super class handler to keep things honest ...
                        
			super.menuSelectionChanged( isIncluded );
		}

	/** set status area text and the label that shows it */

	public void setStatusText(String s, JLabel statusLabel)
	{
		this.statusText = s;
		this.statusLabel = statusLabel;
	}

	/** lets update the status area text if application changes its mind */

	public void setStatusText(String s)
	{
		this.statusText = s;
	}

	/** set status area Label */

	public void setStatusLabel(JLabel l )
	{
		this.statusLabel = l;
	}
}
