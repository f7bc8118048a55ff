/*
 * Worker thread that writes a caller-supplied set of property names and values to the appliance
 * over the amp's ASMP connection. Unless skipChecks is set, it then replaces any running upgrade
 * monitor with a new one, and it starts the monitor. It repeats the start step of
 * FirmwareUploadThread for callers that already hold the names and values. Failures are reported
 * only while the dialog is showing, and the dialog is re-enabled in that case. An ASMP request
 * failure is shown as a formatted message; anything else goes through the amp's exception display.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;

import java.text.MessageFormat;

class SnmpSetThread extends Thread
{
    SnmpSetThread(JDialogUpgradeApplianceFirmware firmware,
        String threadName, Object[] names, Object[] values)
    {
        super(threadName);
        this.firmware = firmware;
        this.names = names;
        this.values = values;
    }

    @Override
    public void run()
    {
        // Read once, so both checks below see the same value for this run.
        final boolean skipChecks = AmpControllerAvr.skipChecks;

        try {
            // The arrays are passed through unchanged. Pairing each name with the value at the
            // same index is the caller's job.
            AvrSnmpHelper.set(this.firmware.amp.getAsmpConnection(), this.names, this.values);
            
            // An older monitor that is still alive is only asked to stop through its finished
            // flag. It is not joined, so it may still be running when the new one starts.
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
            // If the dialog has been closed, the error is dropped and the dialog is not
            // re-enabled.
            if (this.firmware.isShowing()) {
                String base_errorMessageText =
                    JDialogUpgradeApplianceFirmware.resourceManager.getString(
                        decodeString(""));

                // The resource text is a MessageFormat pattern whose {0} receives the file name.
                // The exception message is appended after a space.
                String errorMessageText = MessageFormat.format(base_errorMessageText,
                        JDialogUpgradeApplianceFirmware.getFileName()
                    );

                com.valtarex.lib.gui.dialogs.Message.show(this.firmware, errorMessageText + " " + ex.getMessage());
                this.firmware.enableDialog(true);
            }
        }
        catch (Exception ex) {
            if (this.firmware.isShowing()) {
                String msgText = JDialogUpgradeApplianceFirmware.resourceManager.getString(
                        decodeString("")
                    );

                // Other failures are shown with the dialog's trace context and a resource message
                // through the amp's exception display.
                this.firmware.amp.showException(null, this.firmware.getTraceContext(), msgText, ex);
                this.firmware.enableDialog(true);
            }
        }
    }

    private final JDialogUpgradeApplianceFirmware firmware;

    /**
     * Parallel name and value arrays, stored as the references given to the constructor.
     */
    private final Object[] names;
    private final Object[] values;
    
    /**
     * Same XOR-by-index scheme as the other decodeString methods, with five keys of its own picked
     * by index modulo keyLen.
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
                    key = 54; 
                    break;
                }
                case 1: {
                    key = 48; 
                    break;
                }
                case 2: {
                    key = 26; 
                    break;
                }
                case 3: {
                    key = 103; 
                    break;
                }
                default: {
                    key = 67; 
                    break;
                }
            
            }

            data[i] = (char) (ch ^ key);
        }

        return new String(data);
    }
}
