package com.valtarex.avworks.nmm.avr;

import java.net.URL;

import javax.swing.ImageIcon;

class JPanelStatusAvr$SessionStatusIcon extends ImageIcon implements Comparable, Cloneable {
	
	/**
	 * Stores a reference to the AVR Status panel. 
	 */
	private final JPanelStatusAvr panel;

	/**
	 * Defines a rank for the icons when comparing them to one another.
	 */
	protected int rank;

	/**
	 * Contains a reference to the original URL the icon was loaded from, 
	 * for later cloning. 
	 */
	URL iconUrl;

	/**
	 * Constructor for JPanelStatusAvr$SessionStatusIcon
	 */
	public JPanelStatusAvr$SessionStatusIcon(
			final JPanelStatusAvr newPanel, 
			int newRank
	){ 
		super();
		panel = newPanel;
		rank = newRank;
	}

	public JPanelStatusAvr$SessionStatusIcon(
			final JPanelStatusAvr newPanel, 
			int newRank, 
			final URL newIconUrl
	){ 
		super(newIconUrl);
		panel = newPanel;
		rank = newRank;
		iconUrl = newIconUrl;
	}

	/**
	 * Clones this object by creating a new instance of it. If the origin URL
	 * has not been used to initialize the component NullPointerException is 
	 * thrown.
	 *
	 * @see java.lang.Object#clone()
	 */
	public Object clone()throws NullPointerException {
		if (!AmpControllerAvr.skipChecks){			
			if (iconUrl == null) {
				throw new NullPointerException(
					""
				);
			} else {
				return new JPanelStatusAvr$SessionStatusIcon(
					panel,
					rank,
					iconUrl
				);
			}
		} 
		return this;
	}

	/**
	 * Compares this object with the specified object for order.
	 *
	 * @param o the Object to be compared.
	 *
	 * @return -1, 0 or 1 as the rank of the specified icon is greater than,
	 * 			equal to, or less than the rank of this icon.
	 */
	public int compareTo(Object o) {
		if (!AmpControllerAvr.skipChecks){
			if (o instanceof JPanelStatusAvr$SessionStatusIcon){
				return ((JPanelStatusAvr$SessionStatusIcon) o).rank > rank 
					? -1 
					: ((JPanelStatusAvr$SessionStatusIcon) o).rank < rank 
						? 1 
						: 0;
			}
		}
		return 0;
	}
}
