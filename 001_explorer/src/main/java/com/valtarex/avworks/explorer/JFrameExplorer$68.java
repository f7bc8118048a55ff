/*
 * Collects the windows whose type is 4, 5, 7, 8 or 9 through findWindowsByTypes and passes that
 * array to AVWorksWindowManager.cascadeWindows.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksWindow;
import com.valtarex.avworks.services.AVWorksWindowManager;

class JFrameExplorer$68
    implements Runnable
{

    private final JFrameExplorer explorer;

    JFrameExplorer$68(JFrameExplorer frame)
    {
        explorer = frame;
    }

    public void run()
    {
        int permittedTypes[] = {
            4, 5, 7, 8, 9
        };
        AVWorksWindow windows[] = AVWorksWindowManager.findWindowsByTypes(permittedTypes, true);
        AVWorksWindowManager.cascadeWindows(windows);
    }
}
