/*
 * Stores a product id and two flags parsed from a period-separated product code.
 */
package com.valtarex.avworks.explorer;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

class JDialogAddLicense$ProductId
{
    int productId;
    boolean enabled;
    boolean addAllowed;

    JDialogAddLicense$ProductId(JDialogAddLicense license)
    {
        this.license=license;
        this.enabled = false;
        this.addAllowed = false;
    }
    
    /**
     * Reads tokens in groups of three, and each flag is true only for 1, so "42.1.0" gives 42,
     * true, false. A later group overwrites an earlier one, and an incomplete group throws
     * NoSuchElementException.
     */
    void parseProductCode(String code) throws NumberFormatException,
            NoSuchElementException
    {
        StringTokenizer atoms = new StringTokenizer(code, ".");

        while (atoms.hasMoreTokens())
        {
            this.productId = Integer.parseInt(atoms.nextToken());
            this.enabled = Integer.parseInt(atoms.nextToken()) == 1 ? true
                    : false;
            this.addAllowed = Integer.parseInt(atoms.nextToken()) == 1 ? true
                    : false;

            // When singleStep is nonzero, only the first group is read.
            if (AbstractTableModelUnitList.singleStep != 0)
                break;
        }
    }

    private final JDialogAddLicense license;
}
