package com.valtarex.lib.nativelib;

/**
 * Receives keys as scancodes; press and release arrive as separate calls.
 */
public interface InterfaceNativeKeyEventListener
{
  /**
   * The implementer's key press handling; receives the scancode of the key.
   */
  void notifyKeyPressed( short sScanCode );

  /**
   * The implementer's key release handling; receives the scancode of the key.
   */
  void notifyKeyReleased( short sScanCode );

  /**
   * The implementer's key press handling on Linux; receives the scancode and the key state.
   */
  void notifyKeyPressedLinux( short sScanCode, int nKeyState );
}
