/*
 * Gives the explorer UI one static place to read its branding settings. Most getters pass a
 * setting name through unscramble, hand it to AVWorksBranding together with a fallback of the
 * expected type, and return what comes back unchanged. A few getters convert the result: the
 * mnemonic getters take its first character, getProductUpdateUrl builds a URL, and
 * getViewSelectorPaneSelectorPosition maps the text to a SwingConstants value. The class keeps no
 * state, so its methods can be called in any order.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.gui.panels.BackgroundImage;

import java.awt.Color;
import java.awt.Insets;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

/**
 * Helper class to access branding information.
 */
public class BrandingInfo {

	public static String getProductName() {
		return AVWorksBranding.getProductName();
	}// getProductName

	public static ImageIcon getApplicationIcon() {
		return AVWorksBranding.getApplicationIcon();
	}// getApplicationIcon

	public static BackgroundImage[] getViewSelectorPaneBackgroundImages() {
		// The view selector and group selector background getters share this shape and differ only
		// in the setting name they pass.
		return AVWorksBranding.getBackgroundImages(unscramble(""));
	}// getViewSelectorPaneBackgroundImages

	public static BackgroundImage[] getGroupSelectorPaneBackgroundImages() {
		return AVWorksBranding.getBackgroundImages(unscramble(""));
	}// getGroupSelectorPaneBackgroundImages

	public static Color getViewSelectorPaneBackgroundColor() {
		// The second argument is the colour used as the fallback. Defaults differ per getter, so
		// check the matching one before changing a default.
		return AVWorksBranding.getColor(unscramble(""), Color.lightGray);
	}// getViewSelectorPaneBackgroundColor

	public static Color getViewSelectorPaneControlTextNormalColor() {
		return AVWorksBranding.getColor(unscramble(""), Color.BLACK);
	}// getViewSelectorPaneControlTextNormalColor

	public static Color getViewSelectorPaneControlTextSelectedColor() {
		return AVWorksBranding.getColor(unscramble(""), Color.LIGHT_GRAY);
	}// getViewSelectorPaneControlTextSelectedColor

	public static Color getViewSelectorPaneTabBackgroundNormalColor() {
		return AVWorksBranding.getColor(unscramble(""), Color.WHITE);
	}// getViewSelectorPaneTabBackgroundNormalColor

	public static Color getViewSelectorPaneTabBackgroundSelectedColor() {
		return AVWorksBranding.getColor(unscramble(""), Color.BLUE);
	}// getViewSelectorPaneTabBackgroundSelectedColor

	public static Color getViewSelectorPaneTabHighlightColor() {
		return AVWorksBranding.getColor(unscramble(""), Color.WHITE);
	}// getViewSelectorPaneTabHighlightColor

	public static Color getViewSelectorPaneTabShadowColor() {
		return AVWorksBranding.getColor(unscramble(""), Color.BLUE);
	}// getViewSelectorPaneTabShadowColor

	public static ImageIcon getAppliancesImageNormal() {
		// null is passed as the fallback image, so callers of the image getters should be prepared
		// to receive null.
		return AVWorksBranding.getImage(unscramble(""), null);
	}// getAppliancesImageNormal

	public static ImageIcon getAppliancesImageSelected() {
		return AVWorksBranding.getImage(unscramble(""), null);
	}// getAppliancesImageSelected

	public static ImageIcon getServersImageNormal() {
		return AVWorksBranding.getImage(unscramble(""), null);
	}// getServersImageNormal

	public static ImageIcon getServersImageSelected() {
		return AVWorksBranding.getImage(unscramble(""), null);
	}// getServersImageSelected

	public static ImageIcon getSitesImageNormal() {
		return AVWorksBranding.getImage(unscramble(""), null);
	}// getSitesImageNormal

	public static ImageIcon getSitesImageSelected() {
		return AVWorksBranding.getImage(unscramble(""), null);
	}// getSitesImageSelected

	public static ImageIcon getFoldersImageNormal() {
		return AVWorksBranding.getImage(unscramble(""), null);
	}// getFoldersImageNormal

	public static ImageIcon getFoldersImageSelected() {
		return AVWorksBranding.getImage(unscramble(""), null);
	}// getFoldersImageSelected

	public static Color getUnitSelectorPaneTitlebarBackgroundColor() {
		return AVWorksBranding.getColor(unscramble(""), Color.LIGHT_GRAY);
	}// getUnitSelectorPaneTitlebarBackgroundColor

	public static Color getUnitSelectorPaneTitlebarTextColor() {
		return AVWorksBranding.getColor(unscramble(""), Color.LIGHT_GRAY);
	}// getUnitSelectorPaneTitlebarTextColor

	public static Color getGroupSelectorPaneBackgroundColor() {
		return AVWorksBranding.getColor(unscramble(""), Color.WHITE);
	}// getGroupSelectorPaneBackgroundColor

	public static boolean isGroupSelectorPaneEnabledForAppliances() {
		// The boolean feature getters default to true for the group selector and tree view
		// settings, but to false for the license manager and migrate switches further down.
		return AVWorksBranding.getBoolean(unscramble(""), true);
	}// isGroupSelectorPaneEnabledForAppliances

	public static boolean isGroupSelectorPaneEnabledForServers() {
		return AVWorksBranding.getBoolean(unscramble(""), true);
	}// isGroupSelectorPaneEnabledForServers

	public static ImageIcon getGroupSelectorPaneTreeViewOpenIcon() {
		return AVWorksBranding.getImage(unscramble(""), null);
	}// getGroupSelectorPaneTreeViewOpenIcon

	public static ImageIcon getGroupSelectorPaneTreeViewClosedIcon() {
		return AVWorksBranding.getImage(unscramble(""), null);
	}// getGroupSelectorPaneTreeViewClosedIcon

	public static ImageIcon getGroupSelectorPaneTreeViewLeafIcon() {
		return AVWorksBranding.getImage(unscramble(""), null);
	}// getGroupSelectorPaneTreeViewLeafIcon

	public static boolean isGroupSelectorPaneTreeViewRootVisible() {
		return AVWorksBranding.getBoolean(unscramble(""), true);
	}// isGroupSelectorPaneTreeViewRootVisible

	public static boolean isGroupSelectorPaneTreeViewRootHandlesEnabled() {
		return AVWorksBranding.getBoolean(unscramble(""), true);
	}// isGroupSelectorPaneTreeViewRootHandlesEnabled

	public static Color getGroupSelectorPaneTreeViewTextNormalColor() {
		return AVWorksBranding.getColor(unscramble(""), Color.BLACK);
	}// getGroupSelectorPaneTreeViewTextNormalColor

	public static Color getGroupSelectorPaneTreeViewTextSelectedlColor() {
		return AVWorksBranding.getColor(unscramble(""), Color.BLACK);
	}// getGroupSelectorPaneTreeViewTextSelectedlColor

	public static Color getGroupSelectorPaneTreeViewTextBackgroundSelectedColor() {
		return AVWorksBranding.getColor(unscramble(""), Color.DARK_GRAY);
	}// getGroupSelectorPaneTreeViewTextBackgroundSelectedColor

	/**
	 * The boolean argument chooses the form: true in the singular getter and false in the plural
	 * one, with the same pattern in the server name getters.
	 */
	public static String getApplianceNameSingular() {
		return AVWorksBranding.getApplianceName(true);
	}// getApplianceNameSingular

	public static String getApplianceNamePlural() {
		return AVWorksBranding.getApplianceName(false);
	}// getApplianceNamePlural

	public static char getApplianceNameMnemonic() throws ExceptionNoValue {
		// The empty string is the fallback, so an absent setting and an empty one are treated the
		// same way by the check below.
		String mnemonic = AVWorksBranding.getString(unscramble(""), "");
		// Only the first character is used; a configured value of "Srv", for instance, gives 'S'.
		// If there is no value, ExceptionNoValue is thrown rather than a placeholder character
		// being returned, so the caller decides whether to set a mnemonic at all.
		if (mnemonic.length() == 0)
			throw new ExceptionNoValue();
		return mnemonic.charAt(0);
	}// getApplianceNameMnemonic

	public static String getCLIPortName() {
		// Both the setting name and the fallback go through unscramble, so the fallback port name
		// is itself stored in the same encoded form.
		return AVWorksBranding.getString(unscramble(""), unscramble(""));
	}// getCLIPortName()

	public static String getServerNameSingular() {
		return AVWorksBranding.getServerName(true);
	}// getServerNameSingular

	public static String getServerNamePlural() {
		return AVWorksBranding.getServerName(false);
	}// getServerNamePlural

	public static char getServerNameMnemonic() throws ExceptionNoValue {
		String mnemonic = AVWorksBranding.getString(unscramble(""), "");
		if (mnemonic.length() == 0)
			throw new ExceptionNoValue();
		return mnemonic.charAt(0);
	}// getServerNameMnemonic()

	public static ImageIcon getSplashScreenImage() {
		return AVWorksBranding.getImage(unscramble(""), null);
	}// getSplashScreenImage

	public static URL getProductUpdateUrl() throws ExceptionNoValue {
		try {
			// A blank or unparseable string makes the URL constructor throw MalformedURLException,
			// which the catch below turns into ExceptionNoValue.
			String urlString = AVWorksBranding.getString(unscramble(""), "");
			return new URL(urlString);
		} catch (Exception e) {
			throw new ExceptionNoValue();
		}
	}// getProductUpdateUrl

	public static boolean isViewSelectorPaneStyleButtons() {
		// The comparison ignores case, so the setting matches the button-style value in any
		// capitalisation; any other value yields false.
		return AVWorksBranding.getString(unscramble(""), unscramble("")).equalsIgnoreCase(unscramble(""));
	}// isViewSelectorPaneStyleButtons

	public static int getViewSelectorPaneSelectorPosition() {
		// The configured position is compared case-insensitively. The WEST match is checked first,
		// then EAST.
		String position = AVWorksBranding.getString(unscramble(""), unscramble(""));
		if (position.equalsIgnoreCase(unscramble("")))
			return SwingConstants.WEST;
		if (position.equalsIgnoreCase(unscramble("")))
			return SwingConstants.EAST;
		// Any value that matches neither comparison, including the fallback if it differs from
		// both, ends up as CENTER.
		return SwingConstants.CENTER;
	}// getViewSelectorPaneSelectorPosition

	public static Insets getViewSelectorPaneSelectorInsets() {
		// A new Insets object is built on every call, so the fallback is never an instance shared
		// between callers.
		return AVWorksBranding.getInset(unscramble(""), new Insets(0, 0, 0, 0));
	}// getViewSelectorPaneSelectorInsets

	public static Insets getGroupSelectorPaneTreeViewInsets() {
		// The fallback here has a non-zero top inset, unlike the zero insets used by the view
		// selector.
		return AVWorksBranding.getInset(unscramble(""), new Insets(65, 0, 0, 0));
	}// getGroupSelectorPaneTreeViewInsets

	public static boolean isLicenseManagerEnabled() {
		// Features behind these two switches stay off unless the branding setting turns them on.
		return AVWorksBranding.getBoolean(unscramble(""), false);
	}// isLicenseManagerEnabled

	public static boolean isMigrateEnabled() {
		return AVWorksBranding.getBoolean(unscramble(""), false);
	}// isMigrateEnabled

	/** Decodes a string obfuscated by XOR with a repeating five-character key. */
	private static String unscramble(String value) {
		// toCharArray returns a new array, so the loop below never changes the caller's string.
		char[] chars = value.toCharArray();
		int len = chars.length;
		for (int i = 0; i < len; i++) {
			// 'z' is the character used at positions where i % 5 is 4, since that position has no
			// case in the switch.
			char ich = 'z';
			// The character used repeats every five positions; at index 7, for example, 7 % 5 is
			// 2, so 'v' is used.
			switch (i % 5) {
			case 0:
				ich = 'T';
				break;
			case 1:
				ich = '@';
				break;
			case 2:
				ich = 'v';
				break;
			case 3:
				ich = 's';
				break;
			}
			// XOR with the same character is its own inverse, so running this method twice on a
			// string returns the original text.
			chars[i] = (char) (chars[i] ^ ich);
		}
		return new String(chars);
	}// unscramble
}
