/*
 * Declares the calls made on a viewer window: reading its panel, pixel buffer, toolbar and bitmap
 * sizes, setting it up for a session, and repainting, raising or ending it.
 */
package com.valtarex.video;

import java.awt.Component;

/**
 * Viewer-independent calls made on a viewer window.
 */
interface InterfaceViewWindow {
  public JPanelAppliance getPanelAppliance();
  public byte[] getPixelArray();
  public int getBitmapWidth();
  public int getBitmapHeight();
  public int getPixelArrayWidth();
  public JToolbarDSViewer getToolbar();
  /**
   * Heights, widths and the pixel-area top arrive as short, so callers must keep them within the
   * short range; the total bitmap width and session top are int.
   */
  public void initWindow(InterfaceApplianceSession dsRemoteSession, int bppMode, int totalBmpWidth, short operatingHeight, short operatingWidth, short pixelAreaTop, short pixelAreaHeight, int sessionTop);
  public void initToolbar(InterfaceApplianceSession dsRemoteSession);
  public void mouseAlign();
  public void repaintAppliance();
  public void terminate();
  public void bringWindowToTop();
  public boolean isVisible();
  public Component getViewComponent();
}
