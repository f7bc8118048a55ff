/*
 * Stores one product id and two flags parsed from a period-separated code.
 */
package com.valtarex.avworks.explorer;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/*
 * Product id with its enabled and add-allowed flags,
 * parsed from a product code.
 */
class JDialogAddLicense$ProductId {
    int productId;
    boolean enabled;
    boolean addAllowed;
    private final JDialogAddLicense dialog;

    JDialogAddLicense$ProductId(JDialogAddLicense dialog) {
        this.dialog = dialog;
        this.enabled = false;
        this.addAllowed = false;
    }

    void parseProductCode(String str)
      throws NumberFormatException, NoSuchElementException {

        StringTokenizer st = new StringTokenizer(str, ".");

        // Tokens are read three at a time as id, enabled and add-allowed, and only the value 1
        // sets a flag: "7.1.0" gives id 7, enabled, not add-allowed. A token count that is not a
        // multiple of three throws NoSuchElementException, and later groups overwrite earlier
        // ones.
        while (st.hasMoreTokens()) {
            productId = Integer.parseInt(st.nextToken());
            enabled = (Integer.parseInt(st.nextToken()) == 1);
            addAllowed = (Integer.parseInt(st.nextToken()) == 1);
        }
    }
}
