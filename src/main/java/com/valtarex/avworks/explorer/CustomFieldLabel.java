/*
 * Mutable bean for one custom field label. It holds the label's ID as a string, plus singular and
 * plural display texts.
 */
package com.valtarex.avworks.explorer;

/**
 * Bean for the custom field label information
 * 
 *
 */
public class CustomFieldLabel {
	
	/**
	 * The fields are package-private, so other classes in this package can read or change them
	 * without going through the setters.
	 */
	String customFieldLabelId;
	String customFieldLabelSingular;
	String customFieldLabelPlural;	
	
	/**
	 * A new instance starts with ID "0" and empty texts, so the getters return non-null values
	 * until a setter stores null.
	 */
	public CustomFieldLabel() {
		customFieldLabelId = "0";
		customFieldLabelSingular = "";
		customFieldLabelPlural = "";
	}
	
	
	public String getCustomFieldLabelId() {
		return customFieldLabelId;
	}
	public void setCustomFieldLabelId(String customFieldLabelId) {
		this.customFieldLabelId = customFieldLabelId;
	}
	public String getCustomFieldLabelSingular() {
		return customFieldLabelSingular;
	}
	public void setCustomFieldLabelSingular(String customFieldLabelSingular) {
		this.customFieldLabelSingular = customFieldLabelSingular;
	}
	public String getCustomFieldLabelPlural() {
		return customFieldLabelPlural;
	}
	public void setCustomFieldLabelPlural(String customFieldLabelPlural) {
		this.customFieldLabelPlural = customFieldLabelPlural;
	}

}
