package com.valtarex.avworks.explorer;

import static org.junit.Assert.assertTrue;

import com.valtarex.avworks.services.CustomFoldersDb;
import java.util.concurrent.Callable;
import org.junit.Test;

public class ExplorerFoldersTest
{
    @Test
    public void newFolderIsAddedToTheDatabaseAndTheTree() throws Exception
    {
        final JFrameExplorer fe = ExplorerFixture.frame();
        ExplorerFixture.clickAndWait(fe.jRadioButtonMenuItemViewFolders);
        ExplorerFixture.idle(fe);
        assertTrue(ExplorerFixture.selectNode(fe.jTreeGroups, 12, null));
        ExplorerFixture.idle(fe);

        ExplorerFixture.clickLater(fe.jMenuItemNewFolder);
        JDialogNewFolder dlg = ExplorerFixture.window(JDialogNewFolder.class);
        dlg.jTextFieldFolderName.setText("Lab");
        ExplorerFixture.clickAndWait(dlg.jButtonOK);

        ExplorerFixture.until(new Callable<Boolean>() { public Boolean call() throws Exception {
            return ExplorerFixture.selectNode(fe.jTreeGroups, 14, "Lab"); } });
        assertTrue(CustomFoldersDb.isNameDefined(1, "Lab") || CustomFoldersDb.isNameDefined(0, "Lab"));
    }
}
