package com.valtarex.lib.gui.wizards;

import javax.swing.JPanel;

/** Empty interior page, a template for pages (Back, Next, Cancel; Next goes to ID + 1) */
public class JPanelWizardTemplate extends JPanel
  implements InterfaceWizardPanel
{
  private JDialogWizard m_dialogWizard;
  private int m_nID;
  private String m_szTitle;

  public JPanelWizardTemplate(JDialogWizard dialogWizard, int nID, String szTitle)
  {
    m_dialogWizard = dialogWizard;
    m_nID = nID;
    m_szTitle = szTitle;
  }

  public int getID()
  {
    return(m_nID);
  }

  public String getTitle()
  {
    return(m_szTitle);
  }

  public void onInit()
  {
  }

  public void onSetActive()
  {
    m_dialogWizard.setWizardButtons(11);
  }

  public int onNext()
  {
    return(m_nID + 1);
  }

  public int onBack()
  {
    return(m_dialogWizard.getPreviousPageID());
  }

  public boolean onFinish()
  {
    return(true);
  }

  public void onDestroy()
  {
  }
}
