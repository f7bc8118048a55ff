/*
 * Replaces the icon loader with one that fills only slots 0 to 43 of the shared normal and
 * rollover tables, using the same resource names and indices as the base loader, and waits for
 * just those 44 pairs. Because the tables and the loaded flag are static in Icons, whichever
 * loader runs first decides the contents for every instance. If this one runs first, slots 44 to
 * 65 keep whatever they held before, and base-class instances will not reload them.
 */
package com.valtarex.video;

import java.util.ResourceBundle;

/**
 * Adds no state; its only change from Icons is the overridden loadIcons, which the inherited
 * getIcon and getRolloverIcon reach through dynamic dispatch.
 */
public class IconsNautilusObwi extends Icons {

    private static final ResourceBundle RES = ResourceBundle
        .getBundle("com.valtarex.video.Res");

    public IconsNautilusObwi() {
    }

    /**
     * Runs only while the shared flag is still false, so it never runs if a base-class load has
     * already completed, and a completed run here stops the base loader from ever running.
     */
    protected void loadIcons() {
        // Each slot uses the same file as the same slot in the base loader, so a given index means
        // the same image under either class.
        m_aIcons[0] = loadIcon("images/align-local-cursor.gif");
        m_aIcons[1] = loadIcon("images/refresh-screen.gif");
        m_aIcons[2] = loadIcon("images/single-cursor-mode.gif");
        m_aIcons[3] = loadIcon("images/capture-to-file.gif");
        m_aIcons[4] = loadIcon("images/capture-to-clipboard.gif");
        m_aIcons[5] = loadIcon("images/connected-users.gif");
        m_aIcons[6] = loadIcon("images/macros.gif");
        m_aIcons[7] = loadIcon("images/macro-groups.gif");
        m_aIcons[8] = loadIcon("images/automatic-video-adjust.gif");
        m_aIcons[9] = loadIcon("images/manual-video-adjust.gif");
        m_aIcons[10] = loadIcon("images/session-options.gif");
        m_aIcons[11] = loadIcon("images/power-control.gif");
        m_aIcons[12] = loadIcon("images/virtual-media.gif");
        m_aIcons[13] = loadIcon("images/exclusive-mode.gif");
        m_aIcons[14] = loadIcon("images/ctl-alt-del.gif");
        m_aIcons[15] = loadIcon("images/alt-tab.gif");
        m_aIcons[16] = loadIcon("images/alt-esc.gif");
        m_aIcons[17] = loadIcon("images/ctl-esc.gif");
        m_aIcons[18] = loadIcon("images/alt-space.gif");
        m_aIcons[19] = loadIcon("images/alt-enter.gif");
        m_aIcons[20] = loadIcon("images/alt-hyphen.gif");
        m_aIcons[21] = loadIcon("images/alt-f4.gif");
        m_aIcons[22] = loadIcon("images/prtscrn.gif");
        m_aIcons[23] = loadIcon("images/alt-prtscrn.gif");
        m_aIcons[24] = loadIcon("images/f1.gif");
        m_aIcons[25] = loadIcon("images/pause.gif");
        m_aIcons[26] = loadIcon("images/sun-open-execute.gif");
        m_aIcons[27] = loadIcon("images/sun-help.gif");
        m_aIcons[28] = loadIcon("images/sun-props-menu.gif");
        m_aIcons[29] = loadIcon("images/sun-front-select.gif");
        m_aIcons[30] = loadIcon("images/sun-stop-a.gif");
        m_aIcons[31] = loadIcon("images/sun-stop-q.gif");
        m_aIcons[32] = loadIcon("images/sun-again.gif");
        m_aIcons[33] = loadIcon("images/sun-undo.gif");
        m_aIcons[34] = loadIcon("images/sun-copy.gif");
        m_aIcons[35] = loadIcon("images/sun-cut.gif");
        m_aIcons[36] = loadIcon("images/sun-paste.gif");
        m_aIcons[37] = loadIcon("images/sun-find.gif");
        m_aIcons[38] = loadIcon("images/sun-power-sleep.gif");
        m_aIcons[39] = loadIcon("images/sun-mute.gif");
        m_aIcons[40] = loadIcon("images/sun-vol-plus.gif");
        m_aIcons[41] = loadIcon("images/sun-vol-minus.gif");
        m_aIcons[42] = loadIcon("images/ctl-alt-plus.gif");
        // Slot 43 is the last one assigned here; slots 44 to 65 are left untouched, and
        // getIconCount still reports 66.
        m_aIcons[43] = loadIcon("images/ctl-alt-minus.gif");

        // Rollover slot i again pairs with normal slot i over the same range, 0 to 43, so the two
        // blocks must stay the same length.
        m_aIconsRollover[0] = loadIcon("images/align-local-cursor-rollover.gif");
        m_aIconsRollover[1] = loadIcon("images/refresh-screen-rollover.gif");
        m_aIconsRollover[2] = loadIcon("images/single-cursor-mode-rollover.gif");
        m_aIconsRollover[3] = loadIcon("images/capture-to-file-rollover.gif");
        m_aIconsRollover[4] = loadIcon("images/capture-to-clipboard-rollover.gif");
        m_aIconsRollover[5] = loadIcon("images/connected-users-rollover.gif");
        m_aIconsRollover[6] = loadIcon("images/macros-rollover.gif");
        m_aIconsRollover[7] = loadIcon("images/macro-groups-rollover.gif");
        m_aIconsRollover[8] = loadIcon("images/automatic-video-adjust-rollover.gif");
        m_aIconsRollover[9] = loadIcon("images/manual-video-adjust-rollover.gif");
        m_aIconsRollover[10] = loadIcon("images/session-options-rollover.gif");
        m_aIconsRollover[11] = loadIcon("images/power-control-rollover.gif");
        m_aIconsRollover[12] = loadIcon("images/virtual-media-rollover.gif");
        m_aIconsRollover[13] = loadIcon("images/exclusive-mode-rollover.gif");
        m_aIconsRollover[14] = loadIcon("images/ctl-alt-del-rollover.gif");
        m_aIconsRollover[15] = loadIcon("images/alt-tab-rollover.gif");
        m_aIconsRollover[16] = loadIcon("images/alt-esc-rollover.gif");
        m_aIconsRollover[17] = loadIcon("images/ctl-esc-rollover.gif");
        m_aIconsRollover[18] = loadIcon("images/alt-space-rollover.gif");
        m_aIconsRollover[19] = loadIcon("images/alt-enter-rollover.gif");
        m_aIconsRollover[20] = loadIcon("images/alt-hyphen-rollover.gif");
        m_aIconsRollover[21] = loadIcon("images/alt-f4-rollover.gif");
        m_aIconsRollover[22] = loadIcon("images/prtscrn-rollover.gif");
        m_aIconsRollover[23] = loadIcon("images/alt-prtscrn-rollover.gif");
        m_aIconsRollover[24] = loadIcon("images/f1-rollover.gif");
        m_aIconsRollover[25] = loadIcon("images/pause-rollover.gif");
        m_aIconsRollover[26] = loadIcon("images/sun-open-execute-rollover.gif");
        m_aIconsRollover[27] = loadIcon("images/sun-help-rollover.gif");
        m_aIconsRollover[28] = loadIcon("images/sun-props-menu-rollover.gif");
        m_aIconsRollover[29] = loadIcon("images/sun-front-select-rollover.gif");
        m_aIconsRollover[30] = loadIcon("images/sun-stop-a-rollover.gif");
        m_aIconsRollover[31] = loadIcon("images/sun-stop-q-rollover.gif");
        m_aIconsRollover[32] = loadIcon("images/sun-again-rollover.gif");
        m_aIconsRollover[33] = loadIcon("images/sun-undo-rollover.gif");
        m_aIconsRollover[34] = loadIcon("images/sun-copy-rollover.gif");
        m_aIconsRollover[35] = loadIcon("images/sun-cut-rollover.gif");
        m_aIconsRollover[36] = loadIcon("images/sun-paste-rollover.gif");
        m_aIconsRollover[37] = loadIcon("images/sun-find-rollover.gif");
        m_aIconsRollover[38] = loadIcon("images/sun-power-sleep-rollover.gif");
        m_aIconsRollover[39] = loadIcon("images/sun-mute-rollover.gif");
        m_aIconsRollover[40] = loadIcon("images/sun-vol-plus-rollover.gif");
        m_aIconsRollover[41] = loadIcon("images/sun-vol-minus-rollover.gif");
        m_aIconsRollover[42] = loadIcon("images/ctl-alt-plus-rollover.gif");
        m_aIconsRollover[43] = loadIcon("images/ctl-alt-minus-rollover.gif");

        // The count must not exceed the assigned range, since trackIcons calls getImage on every
        // slot below it and an unassigned slot is null. With 44 it waits on normal IDs 0 to 43 and
        // rollover IDs 66 to 109, then sets the shared flag so no loader runs again.
        trackIcons(44);
    }
}
