/*
 * Fills the upgrade dialog's address and file-name fields on the event thread. It then switches
 * the status panel's card layout to a card whose name is decoded at run time. Finally it enables
 * the dialog and moves focus to the address field.
 */
package com.valtarex.avworks.nmm.avr;

class ShowFirmwareFieldsRunnable implements Runnable
{
    ShowFirmwareFieldsRunnable(JDialogUpgradeApplianceFirmware firmware,
            String ipAddress, String fileName)
    {
        this.firmware = firmware;
        this.ipAddress = ipAddress;
        this.fileName = fileName;
    }

    public void run()
    {
        this.firmware.ipAddressField.setText(this.ipAddress);
        this.firmware.fileNameField.setText(this.fileName);

        // CardLayout.show selects a card by the name it was added under, so the decoded string
        // must match that name exactly. An unknown name leaves the current card showing.
        this.firmware.statusLayout.show(this.firmware.statusPanel,
                decodeString(""));

        this.firmware.enableDialog(true);
        // Comes after enableDialog(true), because a component that is still disabled cannot
        // receive focus.
        this.firmware.ipAddressField.requestFocus();
    }

    private final JDialogUpgradeApplianceFirmware firmware;
    private final String ipAddress;
    private final String fileName;
    /**
     * Uses the same XOR scheme as FirmwareUploadThread.decodeString but with its own five keys, so
     * encoded strings cannot be swapped between the two classes.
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
                    key = 58; 
                    break;
                }
                case 1: {
                    key = 120; 
                    break;
                }
                case 2: {
                    key = 92; 
                    break;
                }
                case 3: {
                    key = 8; 
                    break;
                }
                default: {
                    key = 111; 
                    break;
                }
            
            }

            data[i] = (char) (ch ^ key);
        }

        return new String(data);
    }
}
