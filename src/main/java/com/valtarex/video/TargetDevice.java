package com.valtarex.video;

import com.valtarex.lib.interfaces.SessionStatus;

/**
 * The target device an OEM launcher hands to its session in place of the session status
 * an InterfaceViewer3 would give.
 */
public interface TargetDevice extends SessionStatus
{
}
