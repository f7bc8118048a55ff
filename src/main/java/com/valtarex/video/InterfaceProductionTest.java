/*
 * Declares two callbacks keyed by a test ID: one reports that thumbnails finished, the other
 * reports a result flag.
 */
package com.valtarex.video;

public interface InterfaceProductionTest {
	public void thumbnailsComplete(String testID);
	public void thumbnailsResult(String testID, boolean pst2Complete);
}
