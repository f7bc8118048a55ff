/*
 * Modal dialog that asks for a folder name under a given parent ID; the caller shows it, then
 * reads wasCanceled, wasNewFolderAdded, getNewFolderName and getNewFolderID. OK, or Enter, shows a
 * wait cursor, disables the buttons and hands the work to JDialogNewFolder$5 on a new thread,
 * which reads the text field and parentID and writes the result fields back. The cursor and button
 * helpers make their Swing calls directly on the event thread, or through invokeAndWait from any
 * other thread, so the worker can call them. Cancel, Escape and closing the window only dispose,
 * leaving canceled true.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.Patch;
import com.valtarex.lib.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class JDialogNewFolder
  extends JDialogCentered
{
  /**
   * Shared with JDialogNewFolder$5, which looks up its message text here.
   */
  static ResourceManager resources =
    ResourceManager.getManager(zkmToString(""));

  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  JButton jButtonCanel = new JButton();
  JButton jButtonOK = new JButton();
  JLabel jLabelName = new JLabel();
  JTextField jtextfieldName = new JTextField();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  JButton jButtonHelp = new JButton();
  BorderLayout borderLayout1 = new BorderLayout();

  /**
   * Only the worker sets this to false, and only after a folder has been added.
   */
  boolean canceled = true;
  String newFolderName = "";
  int newFolderID = 0;
  boolean newFolderAdded = false;
  /**
   * Set before the dialog is shown; the worker passes it to CustomFoldersDb for both the duplicate
   * check and the add.
   */
  int parentID = 0;

  public JDialogNewFolder(Frame parent, int parentID)
    throws ExceptionConstructorFailed
  {
    super(parent, resources.getString(zkmToString("")), true);
    this.parentID = parentID;

    // Any exception while building or packing the layout is rethrown as
    // ExceptionConstructorFailed.
    try
    {
      jbInit();
      pack();
      jtextfieldName.requestFocus();
    }
    catch(Exception e)
    {
      throw new ExceptionConstructorFailed();
    }

    new Patch().fixNonResizableDlg(this);
  }

  void jbInit()
    throws Exception
  {
    jPanel2.setLayout(gridBagLayout2);
    jButtonCanel.setText(resources.getString(zkmToString("")));
    jButtonCanel.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonCancel_actionPerformed(e);
      }
    });
    jButtonOK.setText(resources.getString(zkmToString("")));
    jButtonOK.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonOK_actionPerformed(e);
      }
    });
    jPanel1.setLayout(gridBagLayout3);
    // Closing the window therefore behaves like Cancel: the result fields keep their initial
    // values.
    this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    this.setResizable(false);
    this.getContentPane().setLayout(borderLayout1);
    addKeyListener(new java.awt.event.KeyAdapter()
    {
      public void keyPressed(KeyEvent e)
      {
        this_keyPressed(e);
      }
    });
    jLabelName.setName("");
    jLabelName.setText(resources.getString(zkmToString("")));
    jButtonHelp.setMnemonic(resources.getString(zkmToString("")).charAt(0));
    jButtonHelp.setText(resources.getString(zkmToString("")));
    jButtonHelp.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonHelp_actionPerformed(e);
      }
    });
    this.getContentPane().add(jPanel1, zkmToString(""));
    this.getContentPane().add(jPanel2, zkmToString(""));
    // Only OK's column 0 has horizontal weight, so it takes all extra width, and NORTHEAST
    // anchoring pushes OK, Cancel and Help to the right edge in that order.
    jPanel2.add(jButtonCanel, new GridBagConstraints(1, 0, 1, 1, 0.0,
      0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
      new Insets(6, 12, 11,
      0), 0, 0));
    jPanel2.add(jButtonOK, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0,
      GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
      new Insets(6, 12, 11,
      0), 0, 0));
    jPanel2.add(jButtonHelp, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
      GridBagConstraints.NORTHEAST,
      GridBagConstraints.NONE,
      new Insets(6, 12, 11, 11),
      0, 0));
    jPanel1.add(jLabelName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 12, 6, 0), 0, 0));
    // Weight 0.5 with HORIZONTAL fill lets the text field absorb extra width next to the
    // fixed-size label.
    jPanel1.add(jtextfieldName, new GridBagConstraints(1, 0, 1, 1, 0.5,
      0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 6, 11), 0, 0));

    // Makes Enter follow the same path as clicking OK.
    this.getRootPane().setDefaultButton(jButtonOK);
  }

  /**
   * Buttons are disabled before the thread starts, so a second press cannot launch a second
   * worker; the worker re-enables them only when the user may retry.
   */
  void jButtonOK_actionPerformed(ActionEvent e)
  {
    showBusyCursor();
    disableButtons();

    // the folder is validated and stored off the event thread
    Thread t = new Thread(new JDialogNewFolder$5(this));

    t.start();
  }

  void jButtonCancel_actionPerformed(ActionEvent e)
  {
    dispose();
  }

  /**
   * Only a bare Escape closes the dialog; with Ctrl, Alt or Shift held, the key is ignored.
   */
  void this_keyPressed(KeyEvent e)
  {
    int key = e.getKeyCode();

    if (e.isControlDown() || e.isAltDown() || e.isShiftDown())
    {
      return;
    }

    switch (key)
    {
      case KeyEvent.VK_ESCAPE:
        dispose();
        break;
    }
  }

  /**
   * Logs, loads a resource bundle, then passes one of its strings to BrowserHelper. The cast
   * requires the owner given to the constructor to be a JFrame.
   */
  void jButtonHelp_actionPerformed(ActionEvent e)
  {
    ResourceBundle bundle = null;

    try
    {
      Trace.logInfo(zkmToString(""), zkmToString(""));
      bundle = ResourceBundle.getBundle(zkmToString(""));
      Trace.logInfo(zkmToString(""), zkmToString(""));
    }
    catch (Exception ex)
    {
      Trace.logError(zkmToString(""), zkmToString(""));
    }

    BrowserHelper.showHelpPage((JFrame) this.getOwner(), bundle.getString(zkmToString("")));
  }

  /**
   * Meaningful once the modal dialog has closed: true after Cancel, Escape, window close or a
   * failed request.
   */
  public boolean wasCanceled()
  {
    return canceled;
  }

  public boolean wasNewFolderAdded()
  {
    return newFolderAdded;
  }

  public String getNewFolderName()
  {
    return this.newFolderName;
  }

  public int getNewFolderID()
  {
    return this.newFolderID;
  }

  /**
   * Exceptions from invokeAndWait are swallowed, so on failure the cursor simply stays unchanged.
   */
  private void showBusyCursor()
  {
    try
    {
      if (SwingUtilities.isEventDispatchThread())
      {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        return;
      }

      SwingUtilities.invokeAndWait(new Runnable()
      {
        public void run()
        {
          setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
      });
    }
    catch (Exception ex)
    {
    }
  }

  /**
   * Package-private so the worker can restore the cursor after rejecting a name.
   */
  void showNormalCursor()
  {
    try
    {
      if (SwingUtilities.isEventDispatchThread())
      {
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        return;
      }

      SwingUtilities.invokeAndWait(new Runnable()
      {
        public void run()
        {
          setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
      });
    }
    catch (Exception ex)
    {
    }
  }

  /**
   * Same pattern as the cursor helpers; invoked from the event thread when OK is handled.
   */
  private void disableButtons()
  {
    try
    {
      if (SwingUtilities.isEventDispatchThread())
      {
    	  jButtonOK.setEnabled(false);
    	  jButtonCanel.setEnabled(false);
    	  jButtonHelp.setEnabled(false);
        return;
      }

      SwingUtilities.invokeAndWait(new Runnable()
      {
        public void run()
        {
        	jButtonOK.setEnabled(false);
        	jButtonCanel.setEnabled(false);
        	jButtonHelp.setEnabled(false);
        }
      });
    }
    catch (Exception ex)
    {
    }
  }
  /**
   * Called from the worker thread, where invokeAndWait blocks until the event thread has
   * re-enabled all three buttons.
   */
  void enableButtons()
  {
    try
    {
      if (SwingUtilities.isEventDispatchThread())
      {
    	  jButtonOK.setEnabled(true);
    	  jButtonCanel.setEnabled(true);
    	  jButtonHelp.setEnabled(true);
        return;
      }

      SwingUtilities.invokeAndWait(new Runnable()
      {
        public void run()
        {
        	jButtonOK.setEnabled(true);
        	jButtonCanel.setEnabled(true);
        	jButtonHelp.setEnabled(true);
        }
      });
    }
    catch (Exception ex)
    {
    }
  }

  /**
   * XORs each character with one of five constants chosen by its index modulo 5; applying it twice
   * returns the input.
   */
  private static String zkmToString(String zkmStr)
  {
		char[] chs = zkmStr.toCharArray();
		for(int i=0;i<chs.length;i++)   
		{
		   switch(i%5)   
		   {   
		   case 0:chs[i]^=52;break;   
		   case 1:chs[i]^=106;break;   
		   case 2:chs[i]^=122;break;   
		   case 3:chs[i]^=24;break;   
		   default:chs[i]^=106;break;
		   }   
		}
		return new String(chs); 
	}
}
