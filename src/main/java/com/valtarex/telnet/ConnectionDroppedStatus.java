/*
 * Runnable whose run sets the status label of the monitor's frame to the IDS_Connection_dropped
 * resource string.
 */
package com.valtarex.telnet;

/**
 *  Shows the "connection dropped" status on the telnet frame.
 */
  class ConnectionDroppedStatus implements Runnable {
      /**
       * The label is looked up through this monitor's frame each time run is called, not stored at
       * construction.
       */
      final private JFrameTelnet.ThreadConnectionMonitor m_monitor;

      ConnectionDroppedStatus(final JFrameTelnet.ThreadConnectionMonitor threadConnMonitor) {
          m_monitor = threadConnMonitor;
      }

      public void run() {
          m_monitor.frame.JLabelStatus.setText(JFrameTelnet.res.getString("IDS_Connection_dropped"));
      }
  }
