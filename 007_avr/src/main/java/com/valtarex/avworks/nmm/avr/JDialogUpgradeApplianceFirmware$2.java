package com.valtarex.avworks.nmm.avr;

import java.awt.Cursor;

import javax.swing.JFileChooser;

class JDialogUpgradeApplianceFirmware$2 extends Thread
{
  private final JDialogUpgradeApplianceFirmware dialog;
  
  JDialogUpgradeApplianceFirmware$2(JDialogUpgradeApplianceFirmware dialog, String threadName)
  {
    super(threadName);this.dialog = dialog;
  }
  
  public void run()
  {
    dialog.browseButton.setEnabled(false);
    dialog.setCursor(Cursor.getPredefinedCursor(3));
    dialog.fileChooser = new JFileChooser(dialog.defaultDirectory);
    
    dialog.browseButton.setEnabled(true);
    dialog.setCursor(Cursor.getPredefinedCursor(0));
  }
}
