/*
 * Forwards clicks on the panel's stop button to the owning panel's jButtonStop_actionPerformed
 * handler; jbInit registers one instance on stopButton.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPanelDiscoverWizardAddingAppliances$1 implements ActionListener
{

	JPanelDiscoverWizardAddingAppliances$1(JPanelDiscoverWizardAddingAppliances owner)
	{
		panel = owner;
	}

	public void actionPerformed(ActionEvent e)
	{
		panel.jButtonStop_actionPerformed(e);
	}

	private final JPanelDiscoverWizardAddingAppliances panel;
}
