package com.valtarex.lib.util;

import java.awt.Dialog;
import java.awt.Dimension;

/**
 * Work-arounds for AWT/Swing faults.
 */
public class Patch
{
    /**
     * A dialog made non-resizable gets other window insets than the ones it was packed with, and
     * its contents are clipped; grow it to at least its preferred size.
     */
    public void fixNonResizableDlg(Dialog dlg)
    {
        Dimension dimSize = dlg.getSize();
        Dimension dimPreferred = dlg.getPreferredSize();
        dlg.setSize(Math.max(dimSize.width, dimPreferred.width),
                    Math.max(dimSize.height, dimPreferred.height));
    }
}
