/*
 * Runs the product-selection step of a new-wizard page when posted as a Runnable. It sets the
 * buttons on the object from _access$000, loads the product types and hands them to the panel.
 * Then it either shows the type list, stops, or goes on to the subtypes. With exactly one type and
 * one subtype, it launches the appliance wizard and closes. The static
 * AbstractTableModelUnitList.controlFlag is read once at the start, and it changes which of these
 * paths are taken.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;

class JPanelNewWizardProductSel$1 implements Runnable {

    /**
     * Panel whose list components and accessor methods run reads and changes; it is fixed at
     * construction.
     */
    private final JPanelNewWizardProductSel panel;


    JPanelNewWizardProductSel$1(JPanelNewWizardProductSel panel) {
        this.panel = panel;
    }


    public void run() {
        // Read once so every branch below sees the same value. When it is set, the multi-type
        // branch and the launch are skipped. A single type then goes straight to closeWizard.
        boolean flag = AbstractTableModelUnitList.controlFlag;
        JPanelNewWizardProductSel._access$000(panel).setWizardButtons(11);

        JPanelNewWizardProductSel._access$000(panel).setDefaultButton(2);

        // The length of this array alone decides the path: more than one type stays on the page,
        // zero types returns, and exactly one type continues.
        String product[] = JPanelNewWizardProductSel._access$100(panel);
        JPanelNewWizardProductSel._access$200(panel, product);
        // several product types: let the user choose and stay on this page
        if (product.length > 1 && !flag) {
            panel.productTypeLabel.setVisible(true);
            panel.productTypeScroll.setVisible(true);
            panel.productTypeList.setVisible(true);
            // Lays out the container again at once so the three components made visible above get
            // space in the current view.
            JPanelNewWizardProductSel._access$300(panel).getLayout()
                .layoutContainer(
                JPanelNewWizardProductSel._access$300(panel));
            return;
        }
        // Reached with zero types, or with several types while the flag is set; both leave the
        // page as it is.
        if (product.length != 1) {
            return;
        }
        // With one type there is nothing to choose, so the chooser components are hidden and the
        // layout is recomputed.
        panel.productTypeLabel.setVisible(false);
        panel.productTypeList.setVisible(false);
        panel.productTypeScroll.setVisible(false);
        JPanelNewWizardProductSel._access$300(panel).getLayout()
            .layoutContainer(
            JPanelNewWizardProductSel._access$300(panel));
        String type = product[0];
        String subType[] = JPanelNewWizardProductSel._access$400(panel,
            type);
        JPanelNewWizardProductSel._access$500(panel, subType);
        // With the flag clear, zero or several subtypes end here. For example, two subtypes leave
        // the page showing for the user to choose.
        if (!flag
            && subType.length != 1) {
            return;
        }
        String sub = subType[0];

        if (!flag) {
            // A false result sends the object from _access$000 to page 1 and returns without
            // closing. A true result is logged, and then the wizard is closed below.
            if (!panel.launchNmmNewApplianceWizard(type, sub)) {
                JPanelNewWizardProductSel._access$000(panel).showPage(1);
                return;
            }
            Trace
                .logInfo(
                    decodeString(""),
                    decodeString(""));
        }
        // Reached after a successful launch, or whenever the flag is set and there is exactly one
        // type.
        JPanelNewWizardProductSel._access$000(panel).closeWizard(
            true);
    }


    // Reverses the XOR masking applied to the stored literals.
    private static String decodeString(String s) {
        // Each char is XORed with a key picked by its index modulo 5, so index 5 reuses the key of
        // index 0. Applying the same method twice gives back the input.
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 60;
                    break;
                default:
                    key = 17;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
