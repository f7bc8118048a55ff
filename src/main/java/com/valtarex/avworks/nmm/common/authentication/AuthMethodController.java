package com.valtarex.avworks.nmm.common.authentication;

import com.valtarex.avworks.nmm.common.BadFieldValueException;
import com.valtarex.avworks.nmm.common.model.ApplianceRequest;
import com.valtarex.avworks.nmm.common.model.AuthSupport;

import javax.swing.JPanel;

public interface AuthMethodController
{
	/*
	 * This string is used as the key name into the model for this method need.
	 */
	public static final String IS_ENABLED = "is_enabled";

	/**
	 * Tells us what string is associated with this controller
	 */
	public String getShortNameKey();

	/**
	 * Returns the panel that provides options for the authentication method. Returns null if there is no options panel 
	 * for this controller.
	 */
	public JPanel getOptionsPanel();

	/**
	 * let all the fields validate themselves
	 */
	public boolean validateInputFields();

	/**
	 * Gives the method controller the shared selection controller.
	 */
	public void setMethodSelectionController(MethodSelectionController mSelController);

	/**
	 * Returns the translated string English equivalent of “Use <management device> for authentication
	 * <determined by the auth version>”
	 */
	public String getUsePrompt();

	/**
	 * Calls the corresponding updateView method for the controllers option panel.
	 */
	public void updateViews();

	/**
	 * Used to apply the option panels values.
	 */
	public boolean applyValues(ApplianceRequest request) throws BadFieldValueException, Exception;

	/**
	 * returns the corresponding AuthSupport object
	 */
	public AuthSupport getAuthSupport();

	/**
	 * Sets whether this method is forced to stay enabled.
	 */
	public void setAllwaysOn(boolean b);

	/**
	 * Returns an error message if this controller owns errorField and has focused it, and
	 * otherwise returns null, so the caller can try the next controller.
	 */
	public String setErrorFieldFocus(Object errorField);
}
