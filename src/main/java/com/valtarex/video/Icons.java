/*
 * Supplies the button-bar and macro icons as two parallel tables, one normal and one rollover,
 * indexed by the same integer. The tables and the loaded flag are static, so every instance of
 * this class and of any subclass reads and fills the same storage. The first getIcon or
 * getRolloverIcon call that finds the flag false runs the overridable loadIcons. That method
 * builds each ImageIcon from a class-relative resource through loadIcon, then hands a count to
 * trackIcons. trackIcons blocks on a MediaTracker until those images finish and only then sets the
 * flag, so later calls just index the arrays.
 */
package com.valtarex.video;

import java.awt.Container;
import java.awt.MediaTracker;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Instances hold no state of their own and every method works on the static tables, so it does not
 * matter which instance calls first, only which class's loadIcons runs.
 */
public class Icons {

    private static final ResourceBundle RES = ResourceBundle
        .getBundle("com.valtarex.video.Res");

    /**
     * Slots 0 to 13 come before this index in both tables; from 14 onward (ctl-alt-del first) the
     * entries are key-combination and user images.
     */
    public static final int MACRO_ICON_INDEX_START = 14;

    /**
     * Icon array. Holds all the ImageIcons for the button bar and macros. To
     * change the button bar/macro icons, change this.
     */
    protected static ImageIcon m_aIcons[] = new ImageIcon[66];

    /**
     * Icon array. Holds all the rollover ImageIcons for the button bar and
     * macros. To change the button bar/macro icons, change this.
     */
    protected static ImageIcon m_aIconsRollover[] = new ImageIcon[66];

    /**
     * Flag used to indicate whether or not the icons have been loaded.
     */
    protected static boolean m_bIconsLoaded = false;

    public Icons() {
    }

    /**
     * Assigns all 66 slots of both arrays from image resources in index order, then waits for
     * every one of them. Any slot that trackIcons is later told to wait for must be assigned here,
     * because trackIcons calls getImage on each slot below its count and would fail on a null
     * slot.
     */
    protected void loadIcons() {
        // The index is the icon's identity for callers of getIcon, so inserting or reordering
        // entries shifts every later index, including the MACRO_ICON_INDEX_START boundary.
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
        m_aIcons[43] = loadIcon("images/ctl-alt-minus.gif");
        m_aIcons[44] = loadIcon("images/user-01.gif");
        m_aIcons[45] = loadIcon("images/user-02.gif");
        m_aIcons[46] = loadIcon("images/user-03.gif");
        m_aIcons[47] = loadIcon("images/user-04.gif");
        m_aIcons[48] = loadIcon("images/user-05.gif");
        m_aIcons[49] = loadIcon("images/user-06.gif");
        m_aIcons[50] = loadIcon("images/user-07.gif");
        m_aIcons[51] = loadIcon("images/user-08.gif");
        m_aIcons[52] = loadIcon("images/user-09.gif");
        m_aIcons[53] = loadIcon("images/user-10.gif");
        m_aIcons[54] = loadIcon("images/user-11.gif");
        m_aIcons[55] = loadIcon("images/user-12.gif");
        m_aIcons[56] = loadIcon("images/user-13.gif");
        m_aIcons[57] = loadIcon("images/user-14.gif");
        m_aIcons[58] = loadIcon("images/user-15.gif");
        m_aIcons[59] = loadIcon("images/user-16.gif");
        m_aIcons[60] = loadIcon("images/user-17.gif");
        m_aIcons[61] = loadIcon("images/user-18.gif");
        m_aIcons[62] = loadIcon("images/user-19.gif");
        m_aIcons[63] = loadIcon("images/user-20.gif");
        m_aIcons[64] = loadIcon("images/ctrl-alt-esc.gif");
        m_aIcons[65] = loadIcon("images/ctrl-alt-backspace.gif");

        // Rollover slot i pairs with normal slot i, and each name is the normal name with
        // -rollover inserted before .gif, so both blocks must be edited together.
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
        m_aIconsRollover[44] = loadIcon("images/user-01-rollover.gif");
        m_aIconsRollover[45] = loadIcon("images/user-02-rollover.gif");
        m_aIconsRollover[46] = loadIcon("images/user-03-rollover.gif");
        m_aIconsRollover[47] = loadIcon("images/user-04-rollover.gif");
        m_aIconsRollover[48] = loadIcon("images/user-05-rollover.gif");
        m_aIconsRollover[49] = loadIcon("images/user-06-rollover.gif");
        m_aIconsRollover[50] = loadIcon("images/user-07-rollover.gif");
        m_aIconsRollover[51] = loadIcon("images/user-08-rollover.gif");
        m_aIconsRollover[52] = loadIcon("images/user-09-rollover.gif");
        m_aIconsRollover[53] = loadIcon("images/user-10-rollover.gif");
        m_aIconsRollover[54] = loadIcon("images/user-11-rollover.gif");
        m_aIconsRollover[55] = loadIcon("images/user-12-rollover.gif");
        m_aIconsRollover[56] = loadIcon("images/user-13-rollover.gif");
        m_aIconsRollover[57] = loadIcon("images/user-14-rollover.gif");
        m_aIconsRollover[58] = loadIcon("images/user-15-rollover.gif");
        m_aIconsRollover[59] = loadIcon("images/user-16-rollover.gif");
        m_aIconsRollover[60] = loadIcon("images/user-17-rollover.gif");
        m_aIconsRollover[61] = loadIcon("images/user-18-rollover.gif");
        m_aIconsRollover[62] = loadIcon("images/user-19-rollover.gif");
        m_aIconsRollover[63] = loadIcon("images/user-20-rollover.gif");
        // These last two rollover names use an underscore before rollover, unlike the others, so
        // the resource files must carry exactly these names.
        m_aIconsRollover[64] = loadIcon("images/ctrl-alt-esc_rollover.gif");
        m_aIconsRollover[65] = loadIcon("images/ctrl-alt-backspace_rollover.gif");

        // Passing the full array length waits on all 66 normal and 66 rollover images before the
        // flag is set.
        trackIcons(m_aIcons.length);
    }

    /**
     * Wait until the first nNumIcons normal and rollover icons have loaded.
     */
    protected void trackIcons(int nNumIcons) {
        // Create a MediaTracker for the icons
        MediaTracker cTracker = new MediaTracker(new Container());

        // add the images for the normal icons
        for (int i = 0; i < nNumIcons; i++)
            cTracker.addImage(m_aIcons[i].getImage(), i);

        // add the images for the rollover icons
        for (int i = 0; i < nNumIcons; i++)
            cTracker.addImage(m_aIconsRollover[i].getImage(),
                m_aIcons.length + i);

        // make sure the images for the normal icons are loaded
        for (int i = 0; i < nNumIcons; i++) {
            // Waits ID by ID in ascending order. An InterruptedException ends the wait for that
            // one ID only and is dropped, so the loop moves to the next ID and the method still
            // returns normally.
            try {
                cTracker.waitForID(i);
            }
            catch (InterruptedException ex) {
            }
        }

        // make sure the images for the rollover icons are loaded
        for (int i = 0; i < nNumIcons; i++) {
            try {
                // Rollover IDs are offset by the full array length, not by nNumIcons, so they
                // never collide with normal IDs: with nNumIcons 44 they run 66 to 109, and with 66
                // they run 66 to 131.
                cTracker.waitForID(m_aIcons.length + i);
            }
            catch (InterruptedException ex) {
            }
        }

        // Set only after both wait loops finish, so getIcon and getRolloverIcon keep calling
        // loadIcons until one load has run to this point.
        m_bIconsLoaded = true;
    }

    /**
     * Helper function for loading an icon. Uses the .jar file as defined by the
     * Class object of this class.
     */
    protected ImageIcon loadIcon(String filename) {
        // The class object is looked up once and cached in iconsClass. Class.getResource resolves
        // a relative name against the package, so "images/x.gif" is looked up as
        // com/valtarex/video/images/x.gif. The class is always Icons, even when a subclass calls
        // this.
        return new ImageIcon((iconsClass == null
            ? (iconsClass = classForName("com.valtarex.video.Icons"))
            : iconsClass).getResource(filename));
    }

    /**
     * Triggers loadIcons on the first call that sees the shared flag false; dynamic dispatch means
     * a subclass's override runs for a subclass instance. The index is not checked: a value
     * outside 0 to 65 throws ArrayIndexOutOfBoundsException, and a slot the loader that ran did
     * not assign comes back null.
     */
    public final Icon getIcon(int i) {
        if (!m_bIconsLoaded)
            loadIcons();
        return m_aIcons[i];
    }

    /**
     * Same lazy load as getIcon, reading the parallel rollover table at the same index.
     */
    public final Icon getRolloverIcon(int i) {
        if (!m_bIconsLoaded)
            loadIcons();
        return m_aIconsRollover[i];
    }

    /**
     * Reports the fixed array length of 66, not how many slots the loader that ran assigned, and
     * does not trigger loading.
     */
    public final int getIconCount() {
        return m_aIcons.length;
    }

    /**
     * Holds the Class object that loadIcon resolves resource names against; it is null until the
     * first loadIcon call fills it.
     */
    static Class iconsClass;

    /**
     * Looks the class up by its full name rather than using getClass(), so resources always
     * resolve against Icons whatever the runtime class.
     */
    static Class classForName(final String s) {
        try {
            return Class.forName(s);
        }
        catch (ClassNotFoundException e) {
            // Rethrows the checked lookup failure as an unchecked NoClassDefFoundError carrying
            // the original as its cause, so loadIcon needs no throws clause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}
