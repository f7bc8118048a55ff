/*
 * Worker thread that streams the chosen firmware file to the appliance over the amp's ASMP
 * session, then sets two properties telling the appliance to start the upgrade. Unless skipChecks
 * is set, it then replaces any running upgrade monitor with a new one, and it starts the monitor.
 * Each failure during the send is mapped to its own runnable, posted to the Swing event thread to
 * restore the dialog and report it. Failures in the start step are shown only while the dialog is
 * still on screen.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;

import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.SwingUtilities;

class FirmwareUploadThread extends Thread
{
    FirmwareUploadThread(JDialogUpgradeApplianceFirmware firmware)
    {
        this.firmware = firmware;
    }

    @Override
    public void run()
    {
        // Read once into a final local, so the checks below all see the same value for this run.
        final boolean skipChecks = AmpControllerAvr.skipChecks;

        String failureMessage;

        // The file length comes from firmwareFile while the data comes from the already opened
        // inputStream. The stream is closed here only when the send returns normally.
        try {
            // -------------------------------------------------------------------
            // Send the firmware file to the appliance via SNMP
            // -------------------------------------------------------------------
            AvrSnmpHelper.sendFile(this.firmware.amp.getAsmpConnection().getAsmpSession(), this.firmware.inputStream, this.firmware.firmwareFile.length(), this.firmware.getMaskedFileName());

            // -------------------------------------------------------------------
            // Ok, we're done sending the file via SNMP.
            // -------------------------------------------------------------------
            this.firmware.inputStream.close();
        }
        catch (java.io.IOException ex) {
            // The I/O path closes the stream too. A failure while closing is ignored, so the
            // original exception's message is the one reported.
            try {
                this.firmware.inputStream.close();
            }
            catch (IOException ex2) {
                // ignored
            }
            failureMessage = ex.getMessage();
            // Each failure path posts its UI work to the event thread and returns, so the
            // start-upgrade step below runs only after a successful send.
            SwingUtilities.invokeLater(new IoFailureRunnable(this, failureMessage));
            return;
        }
        catch (com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed ex) {
            // Each exception goes to the first clause that matches its type, so the specific kinds
            // listed above take precedence over the final catch of Exception.
            failureMessage = ex.getMessage();
            SwingUtilities.invokeLater(new AsmpFailureRunnable(this,
                    failureMessage));
            return;
        }
        catch (com.valtarex.lib.exceptions.ExceptionRequestFailed ex) {
            failureMessage = ex.getMessage();
            SwingUtilities.invokeLater(
                new RequestFailureRunnable(this, failureMessage));
            return;
        }
        catch (com.valtarex.lib.exceptions.ExceptionUserCancelled ex) {
            // Cancellation restores the dialog but shows no message.
            SwingUtilities.invokeLater(new CancelledRunnable(this));
            return;
        }
        catch (Exception ex) {
            // Ok, this exception is not related to Asmp peculiarities.
            failureMessage = ex.getMessage();
            SwingUtilities.invokeLater(
                new GenericFailureRunnable(this, failureMessage));
            return;
        }

        // Reached only after a successful send: the progress dialog is released and hidden, and
        // the upgrade dialog stays disabled while the appliance is told to start.
        this.firmware.progressDialog.reEnableParent();
        this.firmware.progressDialog.setVisible(false);
        this.firmware.enableDialog(false);

        // -------------------------------------------------------------------
        // Tell the appliance to start the upgrade process.
        // -------------------------------------------------------------------
        final String aavswAvrv2_firmwareUpgradeProcedurePropertyUri =
            decodeString("");

        final String aavswAvrv2_firmwareUpgradeActionPropertyUri =
            decodeString("");

        // names and values are parallel arrays paired by index. The first property receives the
        // masked file name and the second the constant 3.
        Object[] names = new Object[] {
                aavswAvrv2_firmwareUpgradeProcedurePropertyUri,
                aavswAvrv2_firmwareUpgradeActionPropertyUri 
            };

        Object[] values = new Object[] {
                this.firmware.getMaskedFileName(),
                new Integer(3)
            };

        try {
            AvrSnmpHelper.set(this.firmware.amp.getAsmpConnection(), names, values);

            // When checks are on, a monitor that is still alive is only signalled to stop through
            // its finished flag. It is not waited for before a fresh ThreadUpgradeMonitor, an
            // inner class of the dialog, takes its place.
            if (!skipChecks) {
                // watch for the upgrade process to complete
                if (this.firmware.upgradeMonitor != null) {
                    if (!skipChecks) {
                        if (this.firmware.upgradeMonitor.isAlive()) {
                            // tell it to quit
                            this.firmware.upgradeMonitor.finished = true;
                        }
                    }
                }

                this.firmware.upgradeMonitor = this.firmware.new ThreadUpgradeMonitor();
            }

            // Starts whichever monitor the field holds at this point.
            this.firmware.upgradeMonitor.start();
        }
        catch (ExceptionAsmpRequestFailed ex) {
            // Errors from the start step are reported only while the dialog is on screen. If it
            // has been closed, the failure is dropped and enableDialog is not called.
            if (this.firmware.isShowing()) {
                String base_errorMessageText = JDialogUpgradeApplianceFirmware.resourceManager.getString(
                        decodeString(""));

                // The resource text is used as a MessageFormat pattern whose {0} receives the file
                // name. The exception's own message is then appended after a space.
                String errorMessageText = MessageFormat.format(
                        base_errorMessageText,
                        JDialogUpgradeApplianceFirmware.getFileName()
                    );

                com.valtarex.lib.gui.dialogs.Message.show(this.firmware, errorMessageText + " " + ex.getMessage());
                this.firmware.enableDialog(true);
            }
        }
        catch (Exception ex) {
            if (this.firmware.isShowing()) {
                String msgText = JDialogUpgradeApplianceFirmware.resourceManager.getString(
                        decodeString(""));

                // Any other failure goes to the amp's exception display, together with the
                // dialog's trace context and a resource message.
                this.firmware.amp.showException(null, this.firmware.getTraceContext(), msgText, ex);
                this.firmware.enableDialog(true);
            }
        }
    }
        
    /**
     * XORs each character with one of five keys, chosen by the character's index modulo keyLen.
     * For example, index 7 gives 7 % 5 = 2, so the third key is used. Since XOR is its own
     * inverse, the same routine turns an encoded string back into its plain form.
     */
    private static String decodeString(String characters)
    {   
        char[] data = characters.toCharArray();
        int len = data.length;
        final int keyLen = 5;

        for (int i = 0; i < len; i++) {
            char ch = data[i];
            int key;

            switch (i % keyLen) {
            
                case 0: {
                    key = 59; 
                    break;
                }
                case 1: {
                    key = 15; 
                    break;
                }
                case 2: {
                    key = 11; 
                    break;
                }
                case 3: {
                    key = 18; 
                    break;
                }
                default: {
                    key = 126; 
                    break;
                }
            
            }

            // Every key is below 128, so the XOR changes only the low seven bits, and the cast
            // keeps the result a char.
            data[i] = (char) (ch ^ key);
        }

        return new String(data);
    }

    /**
     * The owning upgrade dialog, whose stream, file, connection and monitor fields this thread
     * reads and writes. It is package-private so the failure runnables can reach the dialog
     * through it.
     */
    final JDialogUpgradeApplianceFirmware firmware;	
}
