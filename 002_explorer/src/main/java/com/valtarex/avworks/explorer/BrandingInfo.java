/*
 * Static accessors for branding settings, each a thin wrapper over AVWorksBranding. Most pass a
 * key, run through unscramble, together with a value of the wanted type: a color, image, flag,
 * string or insets. A few turn the returned string into a char, a URL, a boolean or an int
 * position code. The mnemonic and update URL getters throw ExceptionNoValue when they cannot
 * produce a value.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.gui.panels.BackgroundImage;

import java.awt.Color;
import java.awt.Insets;
import java.net.URL;

import javax.swing.ImageIcon;

public class BrandingInfo {

	/**
	 * The product name and application icon come straight from AVWorksBranding, with no key
	 * argument.
	 */
	public static String getProductName() {
		return AVWorksBranding.getProductName();
	}

	public static ImageIcon getApplicationIcon() {
		return AVWorksBranding.getApplicationIcon();
	}

	public static BackgroundImage[] getViewSelectorPaneBackgroundImages() {
		return AVWorksBranding.getBackgroundImages(unscramble(""));
	}

	public static BackgroundImage[] getGroupSelectorPaneBackgroundImages() {
		return AVWorksBranding.getBackgroundImages(unscramble(""));
	}

	/**
	 * Each color getter passes a fixed Color constant, and several share the same one. For
	 * example, the view selector background and its selected control text both pass lightGray.
	 */
	public static Color getViewSelectorPaneBackgroundColor() {
		return AVWorksBranding.getColor(unscramble(""), Color.lightGray);
	}

	public static Color getViewSelectorPaneControlTextNormalColor() {
		return AVWorksBranding.getColor(unscramble(""), Color.black);
	}

	public static Color getViewSelectorPaneControlTextSelectedColor() {
		return AVWorksBranding.getColor(unscramble(""), Color.lightGray);
	}

	public static Color getViewSelectorPaneTabBackgroundNormalColor() {
		return AVWorksBranding.getColor(unscramble(""), Color.white);
	}

	public static Color getViewSelectorPaneTabBackgroundSelectedColor() {
		return AVWorksBranding.getColor(unscramble(""), Color.blue);
	}

	public static Color getViewSelectorPaneTabHighlightColor() {
		return AVWorksBranding.getColor(unscramble(""), Color.white);
	}

	public static Color getViewSelectorPaneTabShadowColor() {
		return AVWorksBranding.getColor(unscramble(""), Color.blue);
	}

	/**
	 * Images come in normal and selected pairs for appliances, servers, sites and folders, and
	 * each passes null as the image argument.
	 */
	public static ImageIcon getAppliancesImageNormal() {
		return AVWorksBranding.getImage(unscramble(""), null);
	}

	public static ImageIcon getAppliancesImageSelected() {
		return AVWorksBranding.getImage(unscramble(""), null);
	}

	public static ImageIcon getServersImageNormal() {
		return AVWorksBranding.getImage(unscramble(""), null);
	}

	public static ImageIcon getServersImageSelected() {
		return AVWorksBranding.getImage(unscramble(""), null);
	}

	public static ImageIcon getSitesImageNormal() {
		return AVWorksBranding.getImage(unscramble(""), null);
	}

	public static ImageIcon getSitesImageSelected() {
		return AVWorksBranding.getImage(unscramble(""), null);
	}

	public static ImageIcon getFoldersImageNormal() {
		return AVWorksBranding.getImage(unscramble(""), null);
	}

	public static ImageIcon getFoldersImageSelected() {
		return AVWorksBranding.getImage(unscramble(""), null);
	}

	public static Color getUnitSelectorPaneTitlebarBackgroundColor() {
		return AVWorksBranding.getColor(unscramble(""), Color.lightGray);
	}

	public static Color getUnitSelectorPaneTitlebarTextColor() {
		return AVWorksBranding.getColor(unscramble(""), Color.lightGray);
	}

	public static Color getGroupSelectorPaneBackgroundColor() {
		return AVWorksBranding.getColor(unscramble(""), Color.white);
	}

	/**
	 * Every flag getter here passes true, except isLicenseManagerEnabled, which passes false.
	 */
	public static boolean isGroupSelectorPaneEnabledForAppliances() {
		return AVWorksBranding.getBoolean(unscramble(""), true);
	}

	public static boolean isGroupSelectorPaneEnabledForServers() {
		return AVWorksBranding.getBoolean(unscramble(""), true);
	}

	public static ImageIcon getGroupSelectorPaneTreeViewOpenIcon() {
		return AVWorksBranding.getImage(unscramble(""), null);
	}

	public static ImageIcon getGroupSelectorPaneTreeViewClosedIcon() {
		return AVWorksBranding.getImage(unscramble(""), null);
	}

	public static ImageIcon getGroupSelectorPaneTreeViewLeafIcon() {
		return AVWorksBranding.getImage(unscramble(""), null);
	}

	public static boolean isGroupSelectorPaneTreeViewRootVisible() {
		return AVWorksBranding.getBoolean(unscramble(""), true);
	}

	public static boolean isGroupSelectorPaneTreeViewRootHandlesEnabled() {
		return AVWorksBranding.getBoolean(unscramble(""), true);
	}

	public static Color getGroupSelectorPaneTreeViewTextNormalColor() {
		return AVWorksBranding.getColor(unscramble(""), Color.black);
	}

	public static Color getGroupSelectorPaneTreeViewTextSelectedlColor() {
		return AVWorksBranding.getColor(unscramble(""), Color.black);
	}

	public static Color getGroupSelectorPaneTreeViewTextBackgroundSelectedColor() {
		return AVWorksBranding.getColor(unscramble(""), Color.darkGray);
	}

	/**
	 * The boolean selects the word form: true for the singular name and false for the plural.
	 * getServerName below works the same way.
	 */
	public static String getApplianceNameSingular() {
		return AVWorksBranding.getApplianceName(true);
	}

	public static String getApplianceNamePlural() {
		return AVWorksBranding.getApplianceName(false);
	}

	public static char getApplianceNameMnemonic()
		throws ExceptionNoValue {
		String s = AVWorksBranding.getString(unscramble(""), "");
		// With skipChecks false, a zero-length setting throws ExceptionNoValue. Otherwise i is
		// reused to hold the first character, so a value of "Appliance" yields 'A'.
		int i = s.length();

		if (!AbstractTableModelUnitList.skipChecks) {
			if (i == 0)
				throw new ExceptionNoValue();

			i = s.charAt(0);
		}

		return (char) i;
	}

	public static String getCLIPortName() {
		return AVWorksBranding.getString(unscramble(""), unscramble(""));
	}

	public static String getServerNameSingular() {
		return AVWorksBranding.getServerName(true);
	}

	public static String getServerNamePlural() {
		return AVWorksBranding.getServerName(false);
	}

	/**
	 * Works like getApplianceNameMnemonic: it returns the first character of its own setting, or
	 * throws ExceptionNoValue when that setting is empty.
	 */
	public static char getServerNameMnemonic()
		throws ExceptionNoValue {
		String s = AVWorksBranding.getString(unscramble(""), "");
		int i = s.length();

		if (!AbstractTableModelUnitList.skipChecks) {
			if (i == 0)
				throw new ExceptionNoValue();

			i = s.charAt(0);
		}

		return (char) i;
	}

	public static ImageIcon getSplashScreenImage() {
		return AVWorksBranding.getImage(unscramble(""), null);
	}

	public static URL getProductUpdateUrl()
		throws ExceptionNoValue {
		URL url = null;

		// Any Exception raised here, such as a MalformedURLException from new URL, is rethrown as
		// ExceptionNoValue. Callers therefore handle a single exception type.
		try {
			String s = AVWorksBranding.getString(unscramble(""), "");
			url = new URL(s);
		}
		catch (Exception exception) {
			throw new ExceptionNoValue();
		}

		return url;
	}

	public static boolean isViewSelectorPaneStyleButtons() {
		// Compares the style setting with a fixed value, ignoring case. With skipChecks false, the
		// result is true on a match and false otherwise.
		boolean matches = AVWorksBranding.getString(unscramble(""), unscramble("")).equalsIgnoreCase(unscramble(""));

		if (!AbstractTableModelUnitList.skipChecks) {
			if (matches)
				return true;

			matches = false;
		}

		return matches;
	}

	public static int getViewSelectorPaneSelectorPosition() {
		boolean skip = AbstractTableModelUnitList.skipChecks;
		String s = AVWorksBranding.getString(unscramble(""), unscramble(""));
		// Maps the position setting to an int code, ignoring case. A match with the first value
		// gives 7 and a match with the second gives 3. With skipChecks false, anything else gives
		// 0.
		int matches = s.equalsIgnoreCase(unscramble("")) ? 1 : 0;

		if (!skip) {
			if (matches != 0)
				return 7;

			matches = s.equalsIgnoreCase(unscramble("")) ? 1 : 0;
		}

		if (!skip) {
			if (matches != 0)
				return 3;

			matches = 0;
		}

		return matches;
	}

	public static Insets getViewSelectorPaneSelectorInsets() {
		// This getter passes all-zero insets, while the tree-view getter below passes a top inset
		// of 65 and zero for the other sides.
		return AVWorksBranding.getInset(unscramble(""), new Insets(0, 0, 0, 0));
	}

	public static Insets getGroupSelectorPaneTreeViewInsets() {
		return AVWorksBranding.getInset(unscramble(""), new Insets(65, 0, 0, 0));
	}

	public static boolean isLicenseManagerEnabled() {
		return AVWorksBranding.getBoolean(unscramble(""), false);
	}

	// XORs each character with a five-value repeating key
	private static String unscramble(String s) {
		// XOR is its own inverse: applying the same key twice restores a character, so this one
		// routine both scrambles and unscrambles.
		char chars[] = s.toCharArray();
		int length = chars.length;

		for (int j = 0; j < length; j++) {
			int k = j;
			char c = chars[k];
			byte key;

			// The key depends on the character's index modulo 5, so the pattern repeats every five
			// characters. For example, index 7 uses the case 2 key.
			switch (j % 5) {
				case 0:
					key = 79;
					break;

				case 1:
					key = 112;
					break;

				case 2:
					key = 42;
					break;

				case 3:
					key = 7;
					break;

				default:
					key = 11;
					break;
			}

			// The positive byte key widens to int before the XOR, so only the low bits change and
			// any higher bits of the character are kept.
			chars[k] = (char) (c ^ key);
		}

		return new String(chars);
	}
}
