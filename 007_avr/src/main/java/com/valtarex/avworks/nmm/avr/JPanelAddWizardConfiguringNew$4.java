/*
 * Carries one progress value and sets it on the panel's bar when run, ignoring any exception, so
 * the update can be handed to another thread.
 */
package com.valtarex.avworks.nmm.avr;

class JPanelAddWizardConfiguringNew$4 implements Runnable {
  private final int progress;
  private final JPanelAddWizardConfiguringNew wizardPanel;

  JPanelAddWizardConfiguringNew$4(JPanelAddWizardConfiguringNew jpawcn, int i) {
      this.wizardPanel = jpawcn;
      this.progress = i;
  }

  public void run() {
      try {
          this.wizardPanel.progressBar.setValue(progress);
      } catch (Exception exception) {
      }
  }
}
