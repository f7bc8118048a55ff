package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.ThreadContinuous;

import java.text.MessageFormat;

/**
 * A thread looking at the value of the Rip table and changing the model associated with the table
 * accordingly
 */
class JPanelRipsSettings$ThreadRipTableUpdater extends ThreadContinuous {
  /**
   * An indicator indicating if the thread work has already been suspended
   */
  protected boolean suspended = false;
  private final JPanelRipsSettings settings;

  /**
   * The constructor
   */
  JPanelRipsSettings$ThreadRipTableUpdater(JPanelRipsSettings settings) {
    super(5000L);
    this.settings = settings;
  }

  /**
   * Suspends the periodic update of the Rip table
   */
  public void suspendThread() {
    Trace.logInfo(zkmToString(""), zkmToString(""));
    suspended = true;
  }

  /**
   * Resumes the periodic update of the Rip table
   */
  public void resumeThread() {

    Trace.logInfo(zkmToString(""), zkmToString(""));
    suspended = false;
  }

  /**
   * Reloads the language and the Rip table unless the thread is suspended
   */
  public void performTask() {
    if (suspended)
      return;

    try {
      try {
        // keep a language that is modified or being edited
        if (!settings.isModified() && !settings.languageEditing)
          settings.language = settings.getLanguage();
        settings.ripTableModel.loadRipTable();
      }
      catch (Exception e) {
        Trace.logError(e.toString(), "");
        throw new ExceptionAsmpRequestFailed();
      }
    }
    catch (ExceptionAsmpRequestFailed e) {
      settings.logError(e.getMessage(), e);
      String dsrIqName = AVWorksBranding.getDsrIqName(true);
      String pattern = JPanelRipsSettings.resourceManager.getString(zkmToString(""));
      Object[] binds = new Object[] { dsrIqName, e.getMessage() };
      String message = e.getMessage();
      if (message == null || message.trim().equals("")) {
        pattern = JPanelRipsSettings.resourceManager.getString(zkmToString(""));
        binds = new Object[] { dsrIqName };
      }
      settings.controller.showException(null, null, null,
          new ExceptionRequestFailed(MessageFormat.format(pattern, binds)));
      settings.storeErrorCode(e.getErrorCode());
    }
    catch (Exception e) {
      String pattern = JPanelRipsSettings.resourceManager.getString(zkmToString(""));
      settings.logError(zkmToString(""), e);
      settings.controller
          .showException(
              null,
              null,
              null,
              new ExceptionRequestFailed(MessageFormat.format(pattern,
                  AVWorksBranding.getDsrIqName(true))));
    }
  }

  private static String zkmToString(String str) {
    char[] zkmStringArray = str.toCharArray();
    int length = zkmStringArray.length;
    for (int i = 0; i < length; i++) {
      int current = i;
      zkmStringArray[current] = (char) (zkmStringArray[current] ^ (i % 5 != 1 ?
          i % 5 != 2 ? i % 5 != 3 ? i % 5 != 4 ? 89 : 111
              : 87 : 30 : 61));
    }
    return new String(zkmStringArray);
  }
}
