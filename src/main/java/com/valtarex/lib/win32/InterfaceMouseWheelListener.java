/*
 * Callbacks for mouse wheel movement and for key presses and releases.
 */
package com.valtarex.lib.win32;

public interface InterfaceMouseWheelListener
{
	void notifyMouseWheel( short sWheelDelta, short sFlags, long lXPos, long lYPos);
	void notifyKeyPressed( short sCharacter );
	void notifyKeyReleased( short sCharacter );
}
