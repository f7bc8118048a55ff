package com.valtarex.lib.gui.propsheet;

import javax.swing.ImageIcon;

/**
 * A page (tab) of a JDialogPropertySheet.
 *
 * @see JDialogPropertySheet
 */
public interface InterfacePropertySheetPanel
{
	/** @return the tab title */
	public String getTitle();

	/** @return the tab tooltip */
	public String getTooltip();

	/** @return the tab icon, or null */
	public ImageIcon getIcon();

	/** Called once before the sheet is shown; @return false if the page cannot be shown */
	public boolean onInit();

	/** Called each time the page's tab is selected */
	public void onSetActive();

	/** @return true if the page's values may be saved */
	public boolean isPageValid();

	/** Apply pressed; @return true if the values were saved */
	public boolean onApply();

	/** OK pressed; @return true if the values were saved */
	public boolean onOk();

	/** Help pressed while the page is selected */
	public void onHelp();

	/** Called when the sheet closes */
	public void onDestroy();
}
