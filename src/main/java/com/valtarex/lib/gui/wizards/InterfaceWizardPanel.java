package com.valtarex.lib.gui.wizards;

/**
 * A page of a JDialogWizard. The wizard calls these as the user moves through the pages.
 *
 * @see JDialogWizard
 */
public interface InterfaceWizardPanel
{
  /** @return the page ID */
  public int getID();

  /** @return the title the wizard shows for the page */
  public String getTitle();

  /** Called once when the page is set up */
  public void onInit();

  /** Called each time the page is shown */
  public void onSetActive();

  /** Next pressed; @return the ID of the page to show */
  public int onNext();

  /** Back pressed; @return the ID of the page to show */
  public int onBack();

  /** Finish/Done pressed; @return true to close the wizard */
  public boolean onFinish();

  /** Called when the wizard closes */
  public void onDestroy();
}
