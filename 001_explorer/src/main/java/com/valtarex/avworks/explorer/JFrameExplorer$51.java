/*
 * Builds and shows the appliance discovery wizard: a welcome page, six interior pages numbered 2
 * through 7, each backed by its own panel, and a completion page numbered 8. Titles and texts come
 * from the frame's resource bundle, with the appliance name filled in by MessageFormat.
 * _access$4100 is called before building, and _access$3800 runs in finally on every exit. Any
 * exception while building or showing the wizard is only logged.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.wizards.JDialogWizard;

import java.text.MessageFormat;

import javax.swing.ImageIcon;

class JFrameExplorer$51
  implements Runnable
{
  private final JFrameExplorer frame;

  JFrameExplorer$51(JFrameExplorer explorer)
  {
    this.frame = explorer;
  }

  public void run()
  {
    try
    {
      JFrameExplorer._access$4100(this.frame);
      JDialogWizard wizard = new JDialogWizard(JFrameExplorer._access$4600());
      // The class reference is cached in the static JFrameExplorer.cm and looked up only while
      // that field is null; the same icon is used on the welcome and completion pages.
      ImageIcon icon = new ImageIcon((JFrameExplorer.cm == null ? (JFrameExplorer.cm = JFrameExplorer.class$(decodeString(""))) : JFrameExplorer.cm).getResource(decodeString("")));

      // MessageFormat puts the plural appliance name in as argument {0}; the welcome body is this
      // text followed by a second resource string that is appended unformatted.
      String welcomeText = MessageFormat.format(JFrameExplorer.resources.getString(decodeString("")), BrandingInfo.getApplianceNamePlural());

      wizard.addWelcomePage(1, 2, JFrameExplorer.resources.getString(decodeString("")), JFrameExplorer.resources.getString(decodeString("")), new StringBuffer().append(welcomeText).append(JFrameExplorer.resources.getString(decodeString(""))).toString(), icon);

      wizard.setWizardButtons(10);
      wizard.setDefaultButton(2);

      // Each panel gets the wizard, its own page number and a resource string, and the numbers 2
      // to 7 follow the order in which the pages are added.
      JPanelDiscoverWizardAddressRange addressRangePanel = new JPanelDiscoverWizardAddressRange(wizard, 2, JFrameExplorer.resources.getString(decodeString("")));

      wizard.addInteriorPage(JFrameExplorer.resources.getString(decodeString("")), JFrameExplorer.resources.getString(decodeString("")), null, addressRangePanel);

      JPanelDiscoverWizardSearchingNetwork searchingPanel = new JPanelDiscoverWizardSearchingNetwork(wizard, 3, JFrameExplorer.resources.getString(decodeString("")));
      wizard.addInteriorPage(JFrameExplorer.resources.getString(decodeString("")), JFrameExplorer.resources.getString(decodeString("")), null, searchingPanel);

      JPanelDiscoverWizardNoAppliancesFound noneFoundPanel = new JPanelDiscoverWizardNoAppliancesFound(wizard, 4, JFrameExplorer.resources.getString(decodeString("")));

      String noneFoundText = JFrameExplorer.resources.getString(decodeString(""));
      // The none-found, select and adding pages each format both the title and the description
      // with the same one-element array holding the plural name.
      Object[] noneFoundArgs = { BrandingInfo.getApplianceNamePlural() };
      noneFoundText = MessageFormat.format(noneFoundText, noneFoundArgs);
      wizard.addInteriorPage(MessageFormat.format(JFrameExplorer.resources.getString(decodeString("")), noneFoundArgs), noneFoundText, null, noneFoundPanel);

      JPanelDiscoverWizardSelectAppliances selectPanel = new JPanelDiscoverWizardSelectAppliances(wizard, 5, JFrameExplorer.resources.getString(decodeString("")));

      String selectText = JFrameExplorer.resources.getString(decodeString(""));
      Object[] selectArgs = { BrandingInfo.getApplianceNamePlural() };
      selectText = MessageFormat.format(selectText, selectArgs);
      wizard.addInteriorPage(MessageFormat.format(JFrameExplorer.resources.getString(decodeString("")), selectArgs), selectText, null, selectPanel);

      JPanelDiscoverWizardAddingAppliances addingPanel = new JPanelDiscoverWizardAddingAppliances(wizard, 6, JFrameExplorer.resources.getString(decodeString("")));

      String addingText = JFrameExplorer.resources.getString(decodeString(""));
      Object[] addingArgs = { BrandingInfo.getApplianceNamePlural() };
      addingText = MessageFormat.format(addingText, addingArgs);
      wizard.addInteriorPage(MessageFormat.format(JFrameExplorer.resources.getString(decodeString("")), addingArgs), addingText, null, addingPanel);

      JPanelDiscoverWizardNotAllAppliancesAdded notAllAddedPanel = new JPanelDiscoverWizardNotAllAppliancesAdded(wizard, 7, JFrameExplorer.resources.getString(decodeString("")));

      // This page uses the singular name from AVWorksBranding.getApplianceName(false), and only in
      // its description.
      wizard.addInteriorPage(JFrameExplorer.resources.getString(decodeString("")), MessageFormat.format(JFrameExplorer.resources.getString(decodeString("")), new Object[] { AVWorksBranding.getApplianceName(false) }), null, notAllAddedPanel);

      // These values are stored on the wizard by key; the last one is an Integer 4.
      wizard.putValue(decodeString(""), JFrameExplorer.resources.getString(decodeString("")));

      String pluralText = MessageFormat.format(JFrameExplorer.resources.getString(decodeString("")), BrandingInfo.getApplianceNamePlural());
      wizard.putValue(decodeString(""), pluralText);
      wizard.putValue(decodeString(""), JFrameExplorer.resources.getString(decodeString("")));
      wizard.putValue(decodeString(""), new Integer(4));

      wizard.addCompletionPage(8, JFrameExplorer.resources.getString(decodeString("")), icon);

      // Resizing is allowed only around pack(), so the dialog is sized to its content and then
      // fixed at that size before it is shown.
      wizard.setResizable(true);
      wizard.pack();
      wizard.setResizable(false);
      wizard.setVisible(true);
    }
    catch (Exception e) {
      // Failures are logged with the exception but never shown to the user.
      Trace.logError(decodeString(""), decodeString(""), e);
    } finally {
      // This runs whether the wizard finished, threw or returned early, so _access$3800 always
      // follows the _access$4100 call at the top of the try.
      JFrameExplorer._access$3800(this.frame);
    }
  }

  /**
   * Each character is XORed with the key character at i % 5, so applying this twice returns the
   * input.
   */
  private static String decodeString(String src) {
    char[] chars = src.toCharArray();
    String key = "\u0015\u0016Z1D";
    for (int i = 0; i < chars.length; i++)
      chars[i] ^= key.charAt(i % key.length());
    return new String(chars);
  }
}
