package com.valtarex.avworks.explorer;

import static org.junit.Assert.assertTrue;

import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.avworks.services.ProductsDb;
import java.awt.Window;
import org.junit.Test;

public class ExplorerLicenseTest
{
    @Test
    public void addLicenseRefusesAWrongKey() throws Exception
    {
        JFrameExplorer fe = ExplorerFixture.frame();
        ExplorerFixture.idle(fe);
        ExplorerFixture.clickLater(fe.jMenuItemToolsLicenseManager);
        JDialogLicenseManager lm = ExplorerFixture.window(JDialogLicenseManager.class);
        ExplorerFixture.clickLater(lm.jButtonAdd);
        JDialogAddLicense al = ExplorerFixture.window(JDialogAddLicense.class);
        al.jTextFieldProductCode.setText("1.0.0");
        al.jTextFieldKey.setText("0123456789");
        ExplorerFixture.clickLater(al.jButtonOK);

        Window msg = ExplorerFixture.ownedBy(al);
        msg.dispose();
        ProductInfo pi = ProductsDb.getProductInfo(1);
        assertTrue(pi.isEnabled() && pi.isAddAllowed());

        ExplorerFixture.clickAndWait(al.jButtonCancel);
        ExplorerFixture.clickAndWait(lm.jButtonClose);
    }
}
