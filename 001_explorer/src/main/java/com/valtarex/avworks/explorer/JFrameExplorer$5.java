package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksService;
import com.valtarex.lib.debug.Trace;

class JFrameExplorer$5 extends Thread
{
  private final JFrameExplorer frame;

  JFrameExplorer$5(JFrameExplorer explorer)
  {
    super();
    this.frame = explorer; }

  public void run()
  {
    // Shut the database down only once.
    synchronized (JFrameExplorer._access$300(this.frame))
    {
      boolean alreadyShutDown = JFrameExplorer._access$400(this.frame);
      if (!AbstractTableModelUnitList.controlFlag)
      {
        if (alreadyShutDown)
        {
          Trace.logInfo(decodeString(""), decodeString(""));
          return;
        }
        Trace.logInfo(decodeString(""), decodeString(""));
        JFrameExplorer._access$402(this.frame, true);
      }
    }
    Trace.logInfo(decodeString(""), decodeString(""));
    AVWorksService.shutdownDBase();
    Trace.logInfo(decodeString(""), decodeString(""));
  }

  private static String decodeString(String src) {
    char[] chars = src.toCharArray();
    String key = ",+\u0007\u007f\b";
    for (int i = 0; i < chars.length; i++)
      chars[i] ^= key.charAt(i % key.length());
    return new String(chars);
  }
}
