package com.valtarex.avworks.nmm.avr;

class JDialogUpgradeApplianceFirmware$9
  implements Runnable
{
  private final String firstText;
  private final String secondText;
  private final JDialogUpgradeApplianceFirmware dialog;
  
  JDialogUpgradeApplianceFirmware$9(JDialogUpgradeApplianceFirmware dialog, String firstText, String secondText)
  {
    this.dialog = dialog;
    this.firstText = firstText;
    this.secondText = secondText;
  }
  
  public void run()
  {
    dialog.addressField.setText(firstText);
    dialog.fileNameField.setText(secondText);
    // The card is chosen by name, so the decoded text must match a name under which a card was
    // added to statusPanel.
    dialog.statusLayout.show(dialog.statusPanel, decodeString(""));
    
    dialog.enableDialog(true);
    // Focus is requested after enableDialog(true), because a disabled field cannot take focus.
    dialog.addressField.requestFocus();
  }
  
  // XOR-decodes a string with a five-character repeating key
  private static String decodeString(String encoded)
  {
    char[] chars = encoded.toCharArray();
    int length = chars.length;
    for (int j = 0; j < length; j++)
    {
      chars[j] = ((char)(chars[j] ^ 
      
        (j % 5 == 0 ? '-' : j % 5 == 1 ? 'z' : j % 5 == 2 ? '?' : j % 5 == 3 ? '8' : '\037')));
    }
    
    return new String(chars);
  }
}
