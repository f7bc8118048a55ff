package com.valtarex.avworks.nmm.avr;

class JPanelAddWizardEnterSwitchConfig$4
  implements Runnable
{
  private final JPanelAddWizardEnterSwitchConfig panel;

  JPanelAddWizardEnterSwitchConfig$4(JPanelAddWizardEnterSwitchConfig panel)
  {
    this.panel = panel;
  }
  
  public void run()
  {
    // Set the wizard buttons and default button.
    JPanelAddWizardEnterSwitchConfig.accessWizard(this.panel).setWizardButtons(11);
    
    JPanelAddWizardEnterSwitchConfig.accessWizard(this.panel).setDefaultButton(2);
    
    // Update contents of the assign switch pane and component states.
    JPanelAddWizardEnterSwitchConfig.accessUpdateAssignSwitchTable(this.panel);
    JPanelAddWizardEnterSwitchConfig.accessInitializeComponentStates(this.panel);
  }
}
