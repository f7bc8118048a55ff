/*
 * Handles a toolbar action by loading the persistent session info, turning auto scale on and full
 * scale off, storing the info back and notifying the appliance window; any exception is logged
 * rather than thrown.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelToolbarNormal$8
  implements ActionListener
{
  private final PanelToolbarNormal toolbar;

  PanelToolbarNormal$8(PanelToolbarNormal toolbar)
  {
    this.toolbar = toolbar;
  }

  public void actionPerformed(ActionEvent event)
  {
    int defaultWidth = 640;
    int defaultHeight = 480;
    int defaultDecimation = 1;
    try
    {
      ApplianceSessionInfo sessionInfo = this.toolbar.y.getPersistentData();
      sessionInfo.setAutoScale(true);
      sessionInfo.setFullScale(false);
      sessionInfo.getPanedWidth();
      sessionInfo.getPanedHeight();
      sessionInfo.getDecimationFactor();
      // The change is stored before the window is notified; an exception at any step skips the
      // remaining steps.
      this.toolbar.y.setPersistentData(sessionInfo);
      this.toolbar.y.getApplianceWindow().notifyAutoScaleOccured();
    }
    catch (Exception e)
    {
      Trace.logError("VideoViewerTrace", "auto scale error", e);
    }
  }
}
