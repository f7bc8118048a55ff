/*
 * Thread that runs the controller's initialize off the caller's thread, holding busyTarget busy
 * meanwhile and recording the outcome in the controller's state field. Success leaves state 103; a
 * false return or any Throwable sets 101. The error pane is shown on a false return, and also in
 * test mode, where initialize is skipped.
 */
package com.valtarex.avworks.nmm.common;

import com.valtarex.lib.debug.Trace;

class InterfaceAmpPanelController$ThreadedInitialize extends Thread {
    private final InterfaceAmpPanelController controller;

    InterfaceAmpPanelController$ThreadedInitialize(InterfaceAmpPanelController interfaceAmpPanelController, String str) {
        super(str);
        this.controller = interfaceAmpPanelController;
    }

    public void run() {
        String str = "";
        boolean testMode = AmpController.testMode;
        try {
            // Busy is cleared on both the normal path and the catch path, so it never stays set
            // after run ends.
            this.controller.busyTarget.setBusy(true);
            InterfaceAmpPanelController interfaceAmpPanelController = this.controller;
            if (!testMode) {
                if (interfaceAmpPanelController.initialize()) {
                    this.controller.state = 103;
                    if (testMode) {
                        this.controller.state = 101;
                        interfaceAmpPanelController = this.controller;
                        interfaceAmpPanelController.showErrorPane();
                    }
                } else {
                    this.controller.state = 101;
                    interfaceAmpPanelController = this.controller;
                    interfaceAmpPanelController.showErrorPane();
                }
            } else {
                // In test mode state is left as it was.
                interfaceAmpPanelController.showErrorPane();
            }
            this.controller.busyTarget.setBusy(false);
        } catch (Throwable e) {
            // A thrown error reads the same as initialize returning false.
            this.controller.state = 101;
            this.controller.busyTarget.setBusy(false);
            // The log text is the unscrambled prefix followed by the exception's message.
            Trace.logError(this.controller.getTraceContext(), new StringBuffer().append(unscramble(str)).append(e.getMessage()).toString(), e);
        }
    }

    // Decodes an XOR-scrambled string literal.
    private static String unscramble(String str) {
        // Each char is XORed with a key picked by its index mod 5. For example, index 7 gives 7 %
        // 5 = 2, key 56. Length is kept, and applying it twice restores the input.
        char[] charArray = str.toCharArray();
        int length = charArray.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 14;
                    break;
            }
            charArray[i] = (char) (charArray[i] ^ key);
        }
        return new String(charArray);
    }
}
