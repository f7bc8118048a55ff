/*
 * Lists the database directory through the platform file system view ahead of use, logging before
 * and after.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksService;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.io.File;

import javax.swing.filechooser.FileSystemView;

class JFrameExplorer$4 implements Runnable
{
    private final JFrameExplorer explorer;

    JFrameExplorer$4(final JFrameExplorer explorer)
    {
        this.explorer = explorer;
    }

    public void run()
    {
        try
        {
            // preloads the file system view for the database path
            Trace.logInfo("JFrameExplorer.fsLoader", "Preloading file system view");
            // Getting the path from the service can throw ExceptionRequestFailed; the listing is
            // then skipped and the error is logged, not rethrown.
            File rootPath = new File(AVWorksService.getDBasePath());
            FileSystemView fs = FileSystemView.getFileSystemView();
            // Hidden files are left out, and the returned array is dropped.
            fs.getFiles(rootPath, true);
            Trace.logInfo("JFrameExplorer.fsLoader", "File System view preloaded");
        }
        catch(ExceptionRequestFailed e)
        {
            Trace.logError("JFrameExplorer.fsLoader", "Unable to preload file system view", e);
        }
    }
}
