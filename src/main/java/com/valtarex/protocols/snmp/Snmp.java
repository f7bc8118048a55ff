/*
 * Desktop SNMP application. Loading the class reads a resource bundle whose values are MIB class
 * names; main applies the system look and feel, starts trace logging, and registers each listed
 * class through Mib. It then constructs Snmp, which builds, sizes, centres and shows the main
 * frame.
 */
package com.valtarex.protocols.snmp;

import com.valtarex.lib.debug.Trace;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.UIManager;

public class Snmp {

   static ResourceBundle m_mibList;
   static {
		// Load the MibList resource bundle
    	m_mibList = ResourceBundle.getBundle("com.valtarex.protocols.snmp.MibList");
   }
   /**
    * Left false, so the frame keeps its preset size and is validated rather than packed.
    */
   boolean packFrame = false;

   //Construct the application
   public Snmp() {
      JFrameSnmp frame = new JFrameSnmp( true );
      //Validate frames that have preset sizes
      //Pack frames that have useful preferred size info, e.g. from their layout
      if (packFrame) {
         frame.pack();
      }
      else {
         frame.validate();
      }
      //Center the window
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension frameSize = frame.getSize();
      // The frame size is clamped to the screen so that the centring offsets below are never
      // negative; e.g. a 1024-wide screen and an 800-wide frame give x = 112.
      if (frameSize.height > screenSize.height) {
         frameSize.height = screenSize.height;
      }
      if (frameSize.width > screenSize.width) {
         frameSize.width = screenSize.width;
      }
      frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
      frame.setVisible(true);
   }

   //Main method
   public static void main(String[] args) {
      try {
         UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      }
      catch(Exception e) {
         e.printStackTrace();
      }

      Trace.startLogging(null);

      for( Enumeration e = m_mibList.getKeys(); e.hasMoreElements(); )
      {
         // The keys serve only to look up values; each value must be a fully qualified class name.
         String szMibClass = m_mibList.getString( (String)e.nextElement() );

         // Each failure is logged and printed, and the loop goes on, so one bad entry does not
         // stop the other MIBs from registering.
         try
         {
            Mib.register( szMibClass );
         }

         catch( Exception exception )
         {
            Trace.logError("SNMP", "Exception on mib " + szMibClass + "registration." );

            exception.printStackTrace();
         }
      }

      new Snmp();
   }
}
