/*
 * Completion page for an add wizard: it hands its wizard, ID, title and icon to JPanelCompletion
 * and does no finishing work of its own.
 */
package com.valtarex.avworks.nmm.cps;

import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.gui.wizards.JPanelCompletion;

import javax.swing.ImageIcon;

public class JPanelAddWizardFinishPage extends JPanelCompletion
{
	public JPanelAddWizardFinishPage(JDialogWizard dialogWizard,
		int nID,
		String szTitle,
		ImageIcon imageIcon) throws ExceptionConstructorFailed
	{
		super(dialogWizard, nID, szTitle, imageIcon);
	}
  
	/**
	 * Returns true unconditionally, with no validation or side effects.
	 */
	public boolean onFinish()
	{
		return true;
	}
}
