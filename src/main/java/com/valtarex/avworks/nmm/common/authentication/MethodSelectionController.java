/*
 * Lets each authentication method controller ask whether it is currently selected.
 */
package com.valtarex.avworks.nmm.common.authentication;

interface MethodSelectionController
{

    void updateViews() throws Exception;

    boolean getIsSelected(AuthMethodController controller);
}
