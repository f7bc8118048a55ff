/*
 * Shows a wait cursor while a connection to the named appliance is tried, then, after a 1.5 second
 * pause, opens an elapsed-time progress dialog with a cancel button, unless a stop was asked for
 * first. The constructor builds and sizes the dialog, adding a connection message and a listener.
 * The caller ends the thread through either stop method, which sets the stopRequested flag that
 * run checks.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.JDialogElapsedTime;

import java.awt.Cursor;
import java.text.MessageFormat;

class AvrNmmInterface$ThreadApplianceAvailable
extends Thread
{
  JDialogElapsedTime progressDialog;
  /**
   * Set by both stop methods, but run reads it only once, after the pause, so a later stop cannot
   * hide a dialog already shown.
   */
  boolean stopRequested;
  Object key;
  boolean canceled = false;
  String applianceName;
  private final AvrNmmInterface nmmInterface;
  
  AvrNmmInterface$ThreadApplianceAvailable(AvrNmmInterface avrnmminterface, Object launchKey, String name)
  {
    super("Appliance Availability Check");
    nmmInterface = avrnmminterface;
    key = launchKey;
    applianceName = name;
    Object args[] = { applianceName };
    String message = MessageFormat.format(AvrNmmInterface.resources.getString("AvrNmmInterface_Connecting_to_0"), args);
    progressDialog = new JDialogElapsedTime(AvrNmmInterface._access$200(avrnmminterface), AvrNmmInterface.resources.getString("AvrNmmInterface_ElapsedTime_Title"), message);
    String ampMessage = MessageFormat.format(AvrNmmInterface.resources.getString("AsmpConnection_Opening_AMP"), AmpController.messageArgs);
    progressDialog.addMessage("amp_connection_msg", ampMessage);
    progressDialog.pack();
    progressDialog.addListener(new AvrNmmInterface$3(this));
  }
  
  public void run()
  {
    try
    {
      AvrNmmInterface._access$300(nmmInterface).setCursor(Cursor.getPredefinedCursor(3));
      // A stop that comes within these 1.5 seconds means the dialog is never shown, so quick
      // connections show no dialog.
      Thread.sleep(1500L);
      AvrNmmInterface._access$400(nmmInterface).setCursor(Cursor.getPredefinedCursor(0));
      if (!stopRequested)
      {
        progressDialog.setEnableCancelButton(true);
        progressDialog.setVisible(true);
      }
    }
    catch (Exception exception)
    {
      // Puts the normal cursor back if the pause fails, for example when the thread is
      // interrupted.
      AvrNmmInterface._access$500(nmmInterface).setCursor(Cursor.getPredefinedCursor(0));
    }
  }
  
  JDialogElapsedTime getProgressDialog()
  {
    return progressDialog;
  }
  
  void stopThread()
  {
    Trace.logInfo("AvrNmmInterface:stopThread", " Stopping ThreadApplianceAvailable.");
    stopRequested = true;
  }
  
  void stopThreadAndCloseProgress()
  {
    Trace.logInfo("AvrNmmInterface:stopThread", " Stopping ThreadApplianceAvailable.");
    // Hides and disposes the dialog whether or not run has shown it yet.
    if (progressDialog != null)
    {
      progressDialog.setVisible(false);
      progressDialog.dispose();
    }
    stopRequested = true;
  }
  
  boolean wasCanceled()
  {
    return canceled;
  }
}
