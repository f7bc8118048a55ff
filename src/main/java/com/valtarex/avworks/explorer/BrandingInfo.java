package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.gui.panels.BackgroundImage;

import java.awt.Color;
import java.awt.Insets;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Contains Convenience methods for retrieving branding info from the 
 * branding properties manager.
 */
public class BrandingInfo {

  /**
   * Passes straight through to the branding service; the branding key and any default are chosen
   * there.
   */
  public static String getProductName() {
    return AVWorksBranding.getProductName();
  }


  /**
   * Passes straight through to the branding service.
   */
  public static ImageIcon getApplicationIcon() {
	 return AVWorksBranding.getApplicationIcon();  
  }


  /**
   * Returns an array of images which should be used when painting the 
   * background of the view selector pane.
   */
  public static BackgroundImage[] getViewSelectorPaneBackgroundImages() {
	  // Key "vspImage" is the branding entry holding the view selector pane's background image
	  // list.
	  return AVWorksBranding.getBackgroundImages("vspImage");
  }


  /**
   * Returns an array of images which should be used when painting the 
   * background of the group selector pane.
   */
  public static BackgroundImage[] getGroupSelectorPaneBackgroundImages() {
	  // Key "gspImage" is the branding entry holding the group selector pane's background image
	  // list.
	  return AVWorksBranding.getBackgroundImages("gspImage"); 
  }


  /**
   * Returns the background color of the view selector pane. 
   */
  public static Color getViewSelectorPaneBackgroundColor() {
	  // Falls back to light gray when the branding key is absent; every color getter below follows
	  // the same key-plus-default pattern.
	  return AVWorksBranding.getColor("vspBackgroundColor", Color.lightGray); 
  }


  /**
   * Returns the color specified for normal control text in the view selector pane.
   */
  public static Color getViewSelectorPaneControlTextNormalColor() {
	  return AVWorksBranding.getColor("vspControlTextColorNormal", Color.black); 
  }


  /**
   * Returns the color specified for selected control text in the view selector pane.
   */
  public static Color getViewSelectorPaneControlTextSelectedColor() {
	  // Selected text defaults to light gray, the same as the pane background default, so with no
	  // branding the two can match.
	  return AVWorksBranding.getColor("vspControlTextColorSelected", Color.lightGray); 
  }


  /**
   * Returns the color specified for normal tab background in the view selector pane.
   */
  public static Color getViewSelectorPaneTabBackgroundNormalColor() {
	  return AVWorksBranding.getColor("vspTabBackgroundNormal", Color.white); 
  }


  /**
   * Returns the color specified for selected tab background in the view selector pane.
   */
  public static Color getViewSelectorPaneTabBackgroundSelectedColor() {
	  return AVWorksBranding.getColor("vspTabBackgroundSelected", Color.blue); 
  }


  /**
   * Returns the color specified for Tab highlighting in the view selector pane.
   */
  public static Color getViewSelectorPaneTabHighlightColor() {
	  return AVWorksBranding.getColor("vspTabHighlight", Color.white); 
  }


  /**
   * Returns the color specified for Tab shadow in the view selector pane.
   */
  public static Color getViewSelectorPaneTabShadowColor() {
	  return AVWorksBranding.getColor("vspTabShadow", Color.blue); 
  }


  /**
   * Returns the image which should be used on the appliance selector button  
   * (when not selected).
   */    
  public static ImageIcon getAppliancesImageNormal() {
	  // Every image getter defaults to null when the key is unset, so callers must handle a null
	  // icon.
	  return AVWorksBranding.getImage("vspAppliancesImageNormal", null); 
  }


  /**
   * Returns the image which should be used on the appliance selector button  
   * (when selected).
   */    
  public static ImageIcon getAppliancesImageSelected() {
	  return AVWorksBranding.getImage("vspAppliancesImageSelected", null); 
  }


  /**
   * Returns the image which should be used on the server selector button  
   * (when not selected).
   */    
  public static ImageIcon getServersImageNormal() {
	  return AVWorksBranding.getImage("vspServersImageNormal", null); 
  }


  /**
   * Returns the image which should be used on the server selector button  
   * (when selected).
   */    
  public static ImageIcon getServersImageSelected() {
	  return AVWorksBranding.getImage("vspServersImageSelected", null); 
  }


  /**
   * Returns the image which should be used on the sites selector button  
   * (when not selected).
   */    
  public static ImageIcon getSitesImageNormal() {
	  return AVWorksBranding.getImage("vspSitesImageNormal", null); 
  }


  /**
   * Returns the image which should be used on the sites selector button  
   * (when selected).
   */    
  public static ImageIcon getSitesImageSelected() {
	  return AVWorksBranding.getImage("vspSitesImageSelected", null); 
  }


  /**
   * Returns the image which should be used on the folders selector button  
   * (when not selected).
   */    
  public static ImageIcon getFoldersImageNormal() {
	  return AVWorksBranding.getImage("vspFoldersImageNormal", null); 
  }


  /**
   * Returns the image which should be used on the folders selector button  
   * (when selected).
   */    
  public static ImageIcon getFoldersImageSelected() {
	  return AVWorksBranding.getImage("vspFoldersImageSelected", null); 
  }


  /**
   * Returns the background color of the unit selector pane title bar.
   */
  public static Color getUnitSelectorPaneTitlebarBackgroundColor() {
	  return AVWorksBranding.getColor("uspTitleBackgroundColor", Color.lightGray); 
  }


  /**
   * Returns the color of the unit selector pane title bar text color
   */
  public static Color getUnitSelectorPaneTitlebarTextColor() {
	  return AVWorksBranding.getColor("uspTitleTextColor", Color.lightGray); 
  }


  /**
   * Returns the color of the background in the group selector pane.
   */
  public static Color getGroupSelectorPaneBackgroundColor() {
	  return AVWorksBranding.getColor("gspBackgroundColor", Color.white); 
  }


  /**
   * Returns true if appliances are enabled in the group selector pane.
   */
  public static boolean isGroupSelectorPaneEnabledForAppliances() {
	  // Boolean flags here default to true, so a branding file that omits the key keeps the
	  // feature on.
	  return AVWorksBranding.getBoolean("gspAppliancesEnabled", true);
  }

  /**
   * Returns true if servers are enabled in the group selector pane.
   */
  public static boolean isGroupSelectorPaneEnabledForServers() {
	  return AVWorksBranding.getBoolean("gspServersEnabled", true);
  }

  /**
   * Returns the icon used to indicate an open node on the group selector pane tree view.
   */
  public static ImageIcon getGroupSelectorPaneTreeViewOpenIcon() {
	  return AVWorksBranding.getImage("gspTreeViewOpenIcon", null);
  }


  /**
   * Returns the icon used to indicate an closed node on 
   * the group selector pane tree view.  This icon will also 
   * be used for all leaf nodes unless an icon is specified 
   * via getGroupSelectorPaneTreeViewLeafIcon().
   */
  public static ImageIcon getGroupSelectorPaneTreeViewClosedIcon() {
	  // Null when unset; the leaf icon falls back to this one only by the rule stated above, which
	  // this method does not apply itself.
	  return AVWorksBranding.getImage("gspTreeViewClosedIcon", null);
  }


  /**
   * Returns the icon used to indicate an leaf node on the group selector pane tree view.
   * If not specified, the icon returned form getGroupSelectorPaneTreeViewClosedIcon() 
   * will be used instead. 
   */
  public static ImageIcon getGroupSelectorPaneTreeViewLeafIcon() {
	  // Null means no leaf icon was branded, which is the signal to use the closed icon instead.
	  return AVWorksBranding.getImage("gspTreeViewLeafIcon", null);
  }


  /**
   * Returns true if the root node should be visible in the groups selecor pane tree view. 
   */
  public static boolean isGroupSelectorPaneTreeViewRootVisible() {
	  return AVWorksBranding.getBoolean("gspTreeViewRootVisible", true);
  }


  /**
   * Returns true if the root node of the groups selecor pane tree view 
   * shouls show handles which allow it to be expanded/collapsed. 
   */
  public static boolean isGroupSelectorPaneTreeViewRootHandlesEnabled() {
	  return AVWorksBranding.getBoolean("gspTreeViewShowsRootHandles", true);
  }


  /**
   * Returns the color for normal tree text lable in the groups selecor pane tree view. 
   */
  public static Color getGroupSelectorPaneTreeViewTextNormalColor() {
	  return AVWorksBranding.getColor("gspTreeTextColorNormal", Color.black); 
  }


  /**
   * Returns the color for selected tree text lable in the groups selecor pane tree view. 
   */
  public static Color getGroupSelectorPaneTreeViewTextSelectedlColor() {
	  return AVWorksBranding.getColor("gspTreeTextColorSelected", Color.black); 
  }


  /**
   * Returns the background color for selected tree text lable in the groups selecor pane tree view. 
   */
  public static Color getGroupSelectorPaneTreeViewTextBackgroundSelectedColor() {
	  return AVWorksBranding.getColor("gspTreeTextBackgroundColorSelected", Color.darkGray); 
  }


  /**
   * Returns the name used to refer to an appliance (Singular case)
   */
  public static String getApplianceNameSingular() {
	  // true asks the branding service for the singular form and false for the plural.
	  return AVWorksBranding.getApplianceName(true);
  }


  /**
   * Returns the name used to refer to an appliance (Plural case)
   */
  public static String getApplianceNamePlural() {
	  return AVWorksBranding.getApplianceName(false);
  }


  /**
   * Returns the mnemonic to be used for the menu option dealing with the appliancec... 
   * @exception com.valtarex.lib.exceptions.ExceptionNoValue 
   *                thrown if no value exists for the given key...
   */
  public static char getApplianceNameMnemonic() throws ExceptionNoValue{
	  // An empty default makes a missing key and an empty value look the same, and both throw
	  // below.
	  String mne = AVWorksBranding.getString("ApplianceNameMnemonic", "");
	  if (mne.length() == 0) throw new ExceptionNoValue();
	  // Only the first character is used, so a value of "Ab" gives mnemonic 'A'.
	  return mne.charAt(0); 
  }


   /**
   * Returns the name used to refer to the CLI Port.
   */
  public static String getCLIPortName() {
	  return AVWorksBranding.getString("CLIPortName", "CLI");
  }


  /**
   * Returns the name used to refer to a server (Singular case)
   */
  public static String getServerNameSingular() {
	  return AVWorksBranding.getServerName(true);
  }


  /**
   * Returns the name used to refer to a server (Plural case)
   */
  public static String getServerNamePlural() {
	  return AVWorksBranding.getServerName(false);
  }


  /**
   * Returns the mnemonic to be used when referring to a server.  
   * @exception com.valtarex.lib.exceptions.ExceptionNoValue 
   *                thrown if no value exists for the given key...
   */
  public static char getServerNameMnemonic() throws ExceptionNoValue {
	  // An empty default makes a missing key and an empty value look the same, and both throw
	  // below.
	  String mne = AVWorksBranding.getString("ServerNameMnemonic", "");
	  if (mne.length() == 0) throw new ExceptionNoValue();
	  // Only the first character is used; any further characters are ignored.
	  return mne.charAt(0); 
  }  


  /**
   * Returns the copyright image used for the splash screen.
   */
  public static ImageIcon getSplashScreenImage(){
    return AVWorksBranding.getImage("ProductSplashCopyrightGraphic",
            null);
  }


  /**
   * Returns the URL the user will be directed to if they want updates to the
   * product.
   * @exception com.valtarex.lib.exceptions.ExceptionNoValue 
   *                 thrown if there is an exception
   */
  public static URL getProductUpdateUrl() throws ExceptionNoValue{
	  try{
	    // A missing key yields "", which new URL rejects, so an absent entry ends in
	    // ExceptionNoValue below.
	    String url = AVWorksBranding.getString("ProductUpdateUrl", "");
	    return new URL(url);
	  }catch(Exception e) {
	    // Any failure, including a malformed URL, reaches the caller only as ExceptionNoValue; the
	    // cause is dropped.
	    throw new ExceptionNoValue();
	  }
  }


  /**
   * Returns true if the view selector pane should be in a "buttons" style, 
   * otherwise returns false indicating a "tabs" style.
   */
  public static boolean isViewSelectorPaneStyleButtons() {
	  // The match ignores case and the default is "BUTTONS"; any other value, such as "tabs" or a
	  // typo, selects the tabs style.
	  if (AVWorksBranding.getString("vspStyle", "BUTTONS").equalsIgnoreCase("BUTTONS")) return true;
	  else return false;
  }


  /**
   * Returns the position of the view selector pane: 7 (SwingConstants.WEST) 
   * for "WEST", 3 (SwingConstants.EAST) for "EAST", otherwise 0.
   */
  public static int getViewSelectorPaneSelectorPosition() {
	  // Defaults to "WEST". The match ignores case, and an unrecognised value gives 0 rather than
	  // an exception.
	  String s = AVWorksBranding.getString("vspSelectorPosition", "WEST");
	  if (s.equalsIgnoreCase("WEST")) return 7;
	  else if (s.equalsIgnoreCase("EAST")) return 3;
	  else return 0;
  }


  /**
   * Returns the inset (spacings) of the selector pane from the outer 
   * edges of the window.
   */
  public static Insets getViewSelectorPaneSelectorInsets() {
	  // A new zero Insets is built on each call, so the default never shares one instance across
	  // callers.
	  return AVWorksBranding.getInset("vspSelectorInsets", new Insets(0,0,0,0));
  }


  /**
   * Returns the inset (spacings) of the tree view in the group selector pane.
   */
  public static Insets getGroupSelectorPaneTreeViewInsets() {
	  // The default leaves 65 pixels at the top of the tree and none on the other sides.
	  return AVWorksBranding.getInset("gspTreeInsets", new Insets(65,0,0,0));
  }
 
  /**
   * Returns true if the License Manager feature is enabled.
   * 
   * @return true if enabled.
   */
  public static boolean isLicenseManagerEnabled() {
    // Unlike the pane flags, this feature is off unless branding turns it on.
    return AVWorksBranding.getBoolean("LicenseManagerEnabled", false);
  }

  /**
   * Returns true if the Migrate feature is enabled.
   * 
   * @return true if enabled.
   */
  public static boolean isMigrateEnabled() {
    return AVWorksBranding.getBoolean(AVWorksBranding.MIGRATE_ENABLED_KEY, false);
  }
}
