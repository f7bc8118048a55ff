package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.ResourceManager;

import javax.swing.JPanel;

public abstract class JPanelMigrate_Base extends JPanel implements InterfaceWizardPanel
{
  protected int pageId = -1;
  protected JDialogWizard wizard = null;
  protected String title = "";
   static ResourceManager resources;
	
  public int getID() 
  {
    Trace.logInfo(getClass().getName(), decodeString(""));      
    return pageId; 
  }
  
  public String getTitle() 
  { 
    Trace.logInfo(getClass().getName(), decodeString(""));      
    return title;
  }
   
  public int onBack() 
  { 
    Trace.logInfo(getClass().getName(), decodeString(""));
    return wizard.getPreviousPageID();
  }
  
  public void onDestroy() 
  { 
    Trace.logInfo(getClass().getName(), decodeString(""));      
  }
  
  public boolean onFinish() 
  { 
    Trace.logInfo(getClass().getName(), decodeString(""));      
    return true; 
  }
  
  public void onInit() 
  { 
    Trace.logInfo(getClass().getName(), decodeString(""));      
  }


   // XOR-decodes an obfuscated string literal
   private static String decodeString(String string)
   {
      char ac[] = string.toCharArray();
      for(int k = 0; k < ac.length; k++)
      {
         int i = k; 
         int j;
         switch(k % 5)
         {
            case 0:
               j = 31;
               break;

            case 1:
               j = 9;
               break;

            case 2:
               j = 15;
               break;

            case 3:
               j = 121;
               break;

            default:
               j = 107;
               break;
         }
         ac[i] = (char)(ac[i] ^ j);
      }
      return new String(ac);
   }
   
   static {resources = ResourceManager.getManager(decodeString(""));}
}
