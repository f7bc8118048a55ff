/*
 * Background thread that sends the upgrade request for each checked rip row. It suspends the
 * controller and marks the dialog as updating. It then walks the rows, saving each row's version
 * mismatch count. For every checked row it writes the reboot value to that row's upgrade control
 * over the controller's ASMP connection, and sets the dialog's pending-message flag. Afterwards it
 * stores the saved counts, clears the busy and updating state, and resumes the controller after a
 * pause. Any exception ends the run: it is logged, reported if the dialog is showing, and the
 * dialog is disposed.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.Message;

import java.text.MessageFormat;

import javax.swing.SwingUtilities;

class JDialogToolsUpgradeRipFirmware$11 extends Thread {

    private final JDialogToolsUpgradeRipFirmware dialog;

    JDialogToolsUpgradeRipFirmware$11(JDialogToolsUpgradeRipFirmware dialog) {
        this.dialog = dialog;
    }

    public void run() {
        try {
            // The controller stays suspended until a resumeThread call below. Every path makes
            // that call only if the dialog is still showing.
            JDialogToolsUpgradeRipFirmware.getController(dialog)
            .suspendThread();
            JDialogToolsUpgradeRipFirmware.setUpdating(dialog, true);
            // Each row's count is read before that row's request is sent. The whole array is
            // stored on the dialog after the loop.
            Integer mismatches[] = new Integer[JDialogToolsUpgradeRipFirmware
                    .getRipTypes(dialog).length];
            int i = 0;
            do {
                if (i >= JDialogToolsUpgradeRipFirmware.getRipTypes(dialog).length) {
                    break;
                }
                mismatches[i] = JDialogToolsUpgradeRipFirmware
                        .getRipTypes(dialog)[i].getVersMismatches();
                // Only checked rows get a request; unchecked rows contribute just their mismatch
                // count.
                if (JDialogToolsUpgradeRipFirmware.getRipTypes(dialog)[i]
                        .isSelected()) {
                    Trace.logInfo(
                            decode(""),
                            (new StringBuffer()).append(
                                    decode(""))
                                    .append(JDialogToolsUpgradeRipFirmware
                                            .getRipTypes(dialog)[i]
                                                    .getType().toString())
                                                    .append(decode("")).toString());
                    JDialogToolsUpgradeRipFirmware.getRipTypes(dialog)[i]
                            .getUpgradeStatus().setName("");
                    // Each checked row goes out in its own one-element setValues call. A failure
                    // on one row jumps to a catch block, so later rows get no request.
                    InterfaceValueObject objects[] = new InterfaceValueObject[1];
                    objects[0] = JDialogToolsUpgradeRipFirmware
                            .getRipTypes(dialog)[i].getUpgradeControl();
                    objects[0].setValue(JDialogToolsUpgradeRipFirmware
                            .getRebootValue());
                    AvrSnmpHelper.setValues(dialog.controller.getAsmpConnection(),
                            objects);
                    // The row refresh reads this flag and shows its message once no mismatch
                    // remains.
                    JDialogToolsUpgradeRipFirmware.setPendingMessage(dialog,
                            true);
                    // The button change goes through invokeLater because this code runs on its own
                    // thread, not the Swing event thread.
                    SwingUtilities
                    .invokeLater(new JDialogToolsUpgradeRipFirmware$12(this));
                }
                i++;
            } while (AmpControllerAvr.guardFlag == 0);
            JDialogToolsUpgradeRipFirmware.setVersMismatches(dialog, mismatches);
            dialog.setBusy(false);
            JDialogToolsUpgradeRipFirmware.setUpdating(dialog, false);
            if (dialog.isShowing()) {
                // The thread waits 0x1388 = 5000 ms before resuming the controller. If the dialog
                // has closed, both the wait and the resume are skipped.
                sleep(0x1388L);
                JDialogToolsUpgradeRipFirmware.getController(dialog)
                .resumeThread();
            }
        } catch (ExceptionAsmpRequestFailed failed) {
            // When the ASMP request fails, the help-bundle text, formatted with the product name
            // arguments, is shown followed by the failure's message.
            Trace.logError(
                    decode(""),
                    (new StringBuffer())
                    .append(
                            decode(""))
                            .append(failed.getMessage())
                            .toString(), failed);
            if (dialog.isShowing()) {
                String s = MessageFormat.format(JDialogToolsUpgradeRipFirmware
                        .getHelpBundle().getString(
                                decode("")),
                                JDialogToolsUpgradeRipFirmware.getProductNameArgs());
                Message.show(
                        dialog,
                        (new StringBuffer()).append(s).append(" ").append(
                                failed.getMessage())
                                .toString());
                if (dialog.isShowing()) {
                    JDialogToolsUpgradeRipFirmware.getController(dialog)
                    .resumeThread();
                }
                JDialogToolsUpgradeRipFirmware.setUpdating(dialog, false);
            }
            // The dialog is disposed after any failure, whether or not it was still showing.
            dialog.dispose();
        } catch (Exception exception) {
            // Any other exception takes the same route, but it is reported through the
            // controller's showException instead of a plain message.
            Trace
            .logError(
                    decode(""),
                    (new StringBuffer())
                    .append(
                            decode(""))
                            .append(exception.getMessage())
                            .toString(), exception);
            if (dialog.isShowing()) {
                dialog.controller.showException(null,
                        decode(""),
                        "",
                        exception);
                if (dialog.isShowing()) {
                    JDialogToolsUpgradeRipFirmware.getController(dialog)
                    .resumeThread();
                }
                JDialogToolsUpgradeRipFirmware.setUpdating(dialog, false);
            }
            dialog.dispose();
        }
    }

    /**
     * Lets the queued button runnable reach the dialog held by this thread.
     */
    static JDialogToolsUpgradeRipFirmware getOuter(
            JDialogToolsUpgradeRipFirmware$11 _this) {
        return _this.dialog;
    }

    // XOR-decodes an obfuscated string literal
    private static String decode(String s) {
        // Same five-key position cycle as the row refresh, with a different set of keys.
        char chars[] = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 37;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 69;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
