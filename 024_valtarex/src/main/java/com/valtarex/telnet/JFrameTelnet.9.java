package com.valtarex.telnet;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.interfaces.InterfaceWindowManager;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.ThreadContinuous;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Observable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.filechooser.FileFilter;

public class JFrameTelnet
    extends JFrame
    implements InterfaceWindowManager
{
  static ResourceBundle res = ResourceBundle.getBundle(
      "com.valtarex.telnet.Res");

  private ThreadTelnet m_threadTelnet = null;
  public VideoTerminal videoTerminal1 = null;
  static String m_szProductName = "";
  static final Object LOCK = new Object();
  private boolean m_bFrameClosed = false;
  private boolean m_bConnectionLost = false;

  public JToggleButton JToggleButtonHistory = new JToggleButton();
  public JButton JButtonGotoBeginning = new JButton();
  public JButton JButtonPreviousPage = new JButton();
  public JButton JButtonNextPage = new JButton();
  public JButton JButtonGotoEnd = new JButton();
  public JButton JButtonSessionProperties = new JButton();
  public JButton JButtonScreenCapture = new JButton();
  public JButton JButtonPrintScreen = new JButton();
  public JButton JButtonPasteScreen = new JButton();
  public JButton JButtonHelp = new JButton();
  public JMenuBar JMenuBar = new JMenuBar();
  public JMenuItem JMenuItemExit = new JMenuItem();
  public JCheckBoxMenuItem JCheckBoxMenuItemHistory = new JCheckBoxMenuItem();
  public JMenuItem JMenuItemBeginning = new JMenuItem();
  public JMenuItem JMenuItemPreviousPage = new JMenuItem();
  public JMenuItem JMenuItemNextPage = new JMenuItem();
  public JMenuItem JMenuItemEnd = new JMenuItem();
  public JMenuItem JMenuItemPreferences = new JMenuItem();
  public JMenuItem JMenuItemStartStopLogging = new JMenuItem();
  public JMenuItem JMenuItemPauseResumeLogging = new JMenuItem();
  public JMenuItem JMenuItemSessionProperties = new JMenuItem();
  public JMenuItem JMenuItemScreenCapture = new JMenuItem();
  public JMenuItem JMenuItemPaste = new JMenuItem();
  public JMenuItem JMenuItemPrintScreen = new JMenuItem();
  public JMenu JMenuMacros = new JMenu();
  public JMenuItem JMenuItemConfigure = new JMenuItem();
  public JMenuItem JMenuItemHelpTopics = new JMenuItem();
  public JMenuItem JMenuItemHelpAbout = new JMenuItem();

  // Builds a compact timestamp string from the current date and time
  public String getDateString()
  {
    DateFormat dateFormat = null;
    SimpleDateFormat timeFormat;
    String szTimeStamp = "";
    int nDataIndex = 0;

    dateFormat = DateFormat.getDateInstance(DateFormat.SHORT,
                                            Locale.getDefault());

    timeFormat = new SimpleDateFormat("H:mm:ss", Locale.getDefault());

    String szDate = dateFormat.format(new Date());
    String szTime = timeFormat.format(new Date());
    szDate = szDate.replace(' ', ' ');
    szDate = szDate.replace('/', ' ');
    szDate = szDate.replace(':', ' ');
    szTime = szTime.replace(':', ' ');

    StringTokenizer st = new StringTokenizer(szDate + " " + szTime);

    while (st.hasMoreTokens())
    {
      // Each pass consumes exactly one token, so the loop ends once the tokenizer is empty. A date
      // that yields more than three tokens shifts every later field, and tokens past the seventh
      // are counted but never read.
      switch (nDataIndex++)
      {
        case 0: // month
          String szToken = st.nextToken();
          if (szToken.length() == 1)
          {
            szTimeStamp += "0" + szToken;
          }
          else
            szTimeStamp += szToken;
          break;

        case 1: // day
          szToken = st.nextToken();
          if (szToken.length() == 1)
          {
            szTimeStamp += "0" + szToken;
          }
          else
            szTimeStamp += szToken;
          break;

        case 2: // year
          szTimeStamp += st.nextToken() + "_";
          break;

        case 3: // Hour
          szToken = st.nextToken();
          if (szToken.length() == 1)
          {
            szTimeStamp += "0" + szToken;
          }
          else
            szTimeStamp += szToken;
          break;

        case 4: // minute
          szTimeStamp += st.nextToken();
          break;

        case 5: // second
          szTimeStamp += st.nextToken();
          break;

        case 6: // skip this
          st.nextToken();
          break;
      }

    }

    return szTimeStamp;
  }

  // Returns the frame size to use for the requested size
  public Dimension inquireNewSize(Dimension p_IncomingSize)
  {
    Rectangle rMenuBarSize = JMenuBar.getBounds();
    Insets insets = getInsets();
    // getInsets() is called twice, so every inset is counted twice in the client-area math.
    Insets SubInsets = getInsets();
    int nXWidth = (int) p_IncomingSize.getWidth() - insets.left - insets.right
        - SubInsets.left - SubInsets.right;
    int nYHeight = (int) p_IncomingSize.getHeight() - insets.top
        - insets.bottom - SubInsets.top - SubInsets.bottom - rMenuBarSize.height;

    Trace.logInfo("JFrameTelnet", "inquireNewSize(): nX:" + nXWidth + " nY:"
                  + nYHeight);

    Dimension dimensionNew = new Dimension(nXWidth + insets.left + insets.right
                                           + SubInsets.left + SubInsets.right,
                                           nYHeight + insets.top + insets.bottom
                                           + SubInsets.top + SubInsets.bottom
                                           + rMenuBarSize.height);
    Trace.logInfo("JFrameTelnet", "inquireNewSize() returning X: " +
                  dimensionNew.getWidth() + " Y:" + dimensionNew.getHeight());

    pack();
    return dimensionNew;
  }

  public void setNewSize(Rectangle p_NewBounds)
  {
    Trace.logInfo("JFrameTelnet",
                  "setNewSize(): rNewBounds:"
                  + p_NewBounds.getLocation().getX() + " "
                  + p_NewBounds.getLocation().getY() + " "
                  + p_NewBounds.getWidth() + " " + p_NewBounds.getHeight());
    Rectangle rMenuBarSize = JMenuBar.getBounds();
    Insets insets = getInsets();
    Insets SubInsets = getInsets();

    int nXWidth = (int) p_NewBounds.getWidth() - insets.left - insets.right
        - SubInsets.left - SubInsets.right;
    int nYHeight = (int) p_NewBounds.getHeight() - insets.top - insets.bottom
        - SubInsets.top - SubInsets.bottom - rMenuBarSize.height;

    Trace.logInfo("JFrameTelnet", "setNewSize(): nX:" + nXWidth + " nY:" +
                  nYHeight);

    setBounds(p_NewBounds);
    if (getState() == Frame.ICONIFIED)
      setState(Frame.NORMAL);
    pack();
    toFront();
  }

  String getProductNameDirectory()
  {
    // check AVWorks first
    try
    {
      Class AVWorksClass = Class.forName(
          "com.valtarex.avworks.services.AVWorksBranding");
      Method AVWorksMethod = AVWorksClass.getMethod("getString",
          new Class[] {String.class, String.class});

      // ok we have AVWorks. Use branding value
      m_szProductName = (String) AVWorksMethod.invoke(null,
          new Object[] {new String("DBaseDirectoryName"), new String("Valtarex AVWorks")

      });

      // os.name is expected to be present. A null here would throw, and the catch below would
      // treat it like a missing class.
      if (System.getProperty("os.name").indexOf("Win") == -1)
      {
        // replace spaces with underscore
        m_szProductName = m_szProductName.replaceAll(" ", "_");
      }

    }

    catch (Exception ex)
    {
      Trace.logInfo("JFrameTelnet", "Could not find Branding class. Using default product name.");
    }

    return m_szProductName;
  }

  public static class AllFilesFilter
      extends FileFilter
  {
    private final JFrameTelnet frame;

    public AllFilesFilter(JFrameTelnet frame)
    {
      this.frame = frame;
    }

    // Accept all directories and all files.
    public boolean accept(File f)
    {
      if (f.isDirectory())
      {
        return true;
      }
      return true;
    }

    // The description of this filter
    public String getDescription()
    {
      return res.getString("IDS_All_Files");
    }
  }

  //This filter will allow the user to filter the file extensions and only show files of a certain type to the user.
  //If no files of the selected type exists within the directory being viewed, no files will be displayed.
  public static class LogFilter
      extends FileFilter
  {
    private final JFrameTelnet frame;

    public LogFilter(JFrameTelnet frame)
    {
      this.frame = frame;
    }

    //Accept all directories and .log files.
    public boolean accept(File f)
    {

      if (f.isDirectory())
      {
        return true;
      }

      String extension = null;
      String s = f.getName();
      int i = s.lastIndexOf('.');
      if (i <= 0)
      {
        // no extension so can't be Log file
        return false;
      }

      if ( (i > 0) && (i < s.length() - 1))
      {
        extension = s.substring(i + 1).toLowerCase();
      }
      if (extension != null && extension.compareTo("log") == 0)
      {
        return true;
      }
      return false;

    }

    //The description of this filter
    public String getDescription()
    {
      return ".log";
    }
  }

  class SymMenu
      implements MenuListener
  {
    public void menuDeselected(MenuEvent event)
    {
    }

    public void menuSelected(MenuEvent event)
    {
      Object object = event.getSource();
      if (object == JMenuMacros)
        JMenuMacros_menuSelected(event);

    }

    public void menuCanceled(MenuEvent event)
    {
    }
  }

  /**
   * Polls the telnet thread once every 1000 ms. The first time it finds a lost connection, it
   * schedules the disconnect on the Swing thread, alerts the user unless the frame is already
   * closed, and then stops itself, so each loss is reported only once.
   */
  static class ThreadConnectionMonitor
      extends ThreadContinuous
  {
    final JFrameTelnet frame;

    public ThreadConnectionMonitor(JFrameTelnet frame)
    {
      super(1000L);
      this.frame = frame;
    }

    protected void performTask()
    {
      // Holds LOCK while the flags and the thread reference are read and written. Message.show is
      // called on this thread while LOCK is still held.
      synchronized (LOCK)
      {
        if (frame.m_threadTelnet != null && frame.m_threadTelnet.
            wasConnectionLost())
        {
          frame.m_bConnectionLost = true;
          Trace.logInfo(
              "JFrameTelnet.ThreadConnectionMonitor.performTask()",
              "the connection to the device was lost");
          SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {
              try
              {
                frame.m_threadTelnet.disconnect();
                frame.videoTerminal1.m_bEndSentFromServer = true;
                frame.videoTerminal1.m_MacroThread.killMacroThread();
              }

              catch (Exception ex)
              {}
            }
          });
          if (!frame.m_bFrameClosed)
          {
            frame.showStatusDialog(false);
            Message.show(frame,
                         MessageFormat.format(res.getString(
                "IDS_The_connection"),
                                              new Object[] {frame.
                getProductName()}));
            // The simulated close runs the normal window-closing path, so the connection-lost
            // shutdown does the same cleanup as a user closing the window.
            frame.fireWindowClosingEvent();
            frame.videoTerminal1.setDefaultLoginTimer(false);
          }
          stopThread();
        }
      }
    }
  }

  private static class ObservableTelnet
      extends Observable
  {
    private final JFrameTelnet frame;

    private ObservableTelnet(JFrameTelnet frame)
    {
      this.frame = frame;
    }

    public void setChanged()
    {
      super.setChanged();
    }
  }

  static class SymWindow
      extends WindowAdapter
  {
    private final JFrameTelnet frame;

    SymWindow(JFrameTelnet frame)
    {
      this.frame = frame;
    }

    public void windowClosing(WindowEvent event)
    {
      if (event.getSource() == frame)
        frame.JFrameTelnet_windowClosing(event);
    }

    public void windowOpened(WindowEvent event)
    {
      if (event.getSource() == frame)
        frame.JFrameTelnet_windowOpened(event);
    }

    // activation is handled the same way as opening
    public void windowActivated(WindowEvent event)
    {
      if (event.getSource() == frame)
        frame.JFrameTelnet_windowOpened(event);
    }
  }

  class SymAction
      implements ActionListener
  {
    /**
     * The first chain handles history and navigation. The second chain starts again with a fresh
     * if rather than else-if, so a source matched in the first chain is checked again here. Screen
     * capture, print and paste each share one handler between their button and their menu item.
     */
    public void actionPerformed(ActionEvent event)
    {
      Object object = event.getSource();
      if (object == JCheckBoxMenuItemHistory)
        JCheckBoxMenuItemHistory_actionPerformed(event);
      else if (object == JToggleButtonHistory)
        JToggleButtonHistory_actionPerformed(event);
      else if (object == JButtonGotoBeginning)
        JButtonGotoBeginning_actionPerformed(event);
      else if (object == JButtonPreviousPage)
        JButtonPreviousPage_actionPerformed(event);
      else if (object == JButtonNextPage)
        JButtonNextPage_actionPerformed(event);
      else if (object == JButtonGotoEnd)
        JButtonGotoEnd_actionPerformed(event);
      else if (object == JButtonScreenCapture)
        JButtonScreenCapture_actionPerformed(event);
      else if (object == JMenuItemScreenCapture)
        JButtonScreenCapture_actionPerformed(event);
      else if (object == JButtonPrintScreen)
        JButtonPrintScreen_actionPerformed(event);
      else if (object == JMenuItemPrintScreen)
        JButtonPrintScreen_actionPerformed(event);
      else if (object == JButtonPasteScreen)
        JButtonPasteScreen_actionPerformed(event);
      else if (object == JMenuItemPaste)
        JButtonPasteScreen_actionPerformed(event);
      else if (object == JMenuItemBeginning)
        JMenuItemBeginning_actionPerformed(event);
      else if (object == JMenuItemPreviousPage)
        JMenuItemPreviousPage_actionPerformed(event);
      else if (object == JMenuItemNextPage)
        JMenuItemNextPage_actionPerformed(event);
      else if (object == JMenuItemEnd)
        JMenuItemEnd_actionPerformed(event);

      if (object == JMenuItemPreferences)
        JMenuItemPreferences_actionPerformed(event);
      else if (object == JMenuItemStartStopLogging)
        JMenuItemStartStopLogging_actionPerformed(event);
      else if (object == JMenuItemPauseResumeLogging)
      {
        JMenuItemPauseResumeLogging_actionPerformed(event);
      }
      else if (object == JMenuItemSessionProperties)
        JMenuItemSessionProperties_actionPerformed(event);
      else if (object == JMenuItemExit)
        JMenuItemExit_actionPerformed(event);
      else if (object == JButtonSessionProperties)
        JButtonSessionProperties_actionPerformed(event);
      else if (object == JMenuItemHelpTopics)
        JMenuItemHelpTopics_actionPerformed(event);
      else if (object == JButtonHelp)
        JButtonHelp_actionPerformed(event);
      else if (object == JMenuItemHelpAbout)
        JMenuItemHelpAbout_actionPerformed(event);
      else if (object == JMenuItemConfigure)
        JMenuItemConfigure_actionPerformed(event);
    }
  }
}
