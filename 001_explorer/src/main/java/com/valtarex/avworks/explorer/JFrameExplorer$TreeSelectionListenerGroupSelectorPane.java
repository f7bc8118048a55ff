/*
 * Rebuilds the explorer's unit list whenever the selection in the group selector tree changes,
 * logging each change and then calling updateUnitList on the enclosing JFrameExplorer.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

class JFrameExplorer$TreeSelectionListenerGroupSelectorPane
  implements TreeSelectionListener
{
  private final JFrameExplorer explorer;

  private JFrameExplorer$TreeSelectionListenerGroupSelectorPane(JFrameExplorer explorer)
  {
    this.explorer = explorer;
  }

  public void valueChanged(TreeSelectionEvent event) {
    Trace.logInfo(zkmToString(""), zkmToString(""));
    this.explorer.updateUnitList();
  }

  /**
   * Package-visible constructor; the JFrameExplorer$1 argument is unused and only selects this
   * overload.
   */
  JFrameExplorer$TreeSelectionListenerGroupSelectorPane(JFrameExplorer explorer, JFrameExplorer$1 ignored) {
    this(explorer);
  }

  /**
   * Same scheme as the drop listener's helper: each character is XORed with a key picked by index
   * modulo 5, here from a different set of five keys.
   */
  private static String zkmToString(String s) {
    char[] chars = s.toCharArray();
    int length = chars.length;
    for (int i = 0; i < length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 97;
          break;
        case 1:
          key = 12;
          break;
        case 2:
          key = 35;
          break;
        case 3:
          key = 82;
          break;
        default:
          key = 54;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars);
  }
}
