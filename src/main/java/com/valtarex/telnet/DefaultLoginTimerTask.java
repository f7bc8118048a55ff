/*
 * Handles expiry of the default serial console login timer. When run, it clears the terminal's
 * auto-login flags, hides the status dialog and shows the non-blank terminal rows from
 * m_nLastRowRecorded on as the timeout reason. It then cancels the timer. In a view window it
 * notifies observers that auto-login is completed; otherwise it stops the serial console viewer.
 */
package com.valtarex.telnet;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.Message;

import java.text.MessageFormat;
import java.util.TimerTask;

/**
 * runs when the default serial console login timer expires
 */
class DefaultLoginTimerTask
    extends TimerTask
{
    DefaultLoginTimerTask( VideoTerminal terminal )
    {
        super();

        this.terminal = terminal;
    }

    public void run()
    {
        terminal.m_bAutoLoginInProgress = false;
        terminal.m_bDefaultLoginTimerStarted = false;
        terminal.m_FrameWnd.showStatusDialog( false );
        Trace.logInfo( "VideoTerminal.setDefaultLoginTimer", "Default Login Timer expired." );

        String szMessage = "";
        String szTmpMessage;

        // collect the non-empty terminal rows since the last recorded row
        for ( int iRow = terminal.m_nLastRowRecorded; iRow < terminal.m_nNumRows; iRow++ )
        {
            // Each row's bytes become a String in the platform default charset. Blank rows are
            // skipped, and kept rows are trimmed and joined with newlines, so rows "  login:  "
            // and "   " give "login:\n".
            szTmpMessage = new String( terminal.m_abyTerminalBuffer[iRow] );

            if ( szTmpMessage.trim().length() != 0 )
            {
                szMessage = szMessage + szTmpMessage.trim() + "\n";
            }
        }

        Object[] messageArgs =
                             { szMessage };

        // The collected text fills placeholder {0} of the IDS_Time_Out resource pattern.
        String szReason = MessageFormat.format( VideoTerminal.res.getString( "IDS_Time_Out" ), messageArgs );

        Message.showReasonMessage( terminal.m_FrameWnd, VideoTerminal.res.getString( "IDS_Message" ), szReason );

        // notify observers of the login timeout when running in a view window
        if ( terminal.m_FrameWnd.m_bViewWindow )
        {
            terminal.m_FrameWnd.notifyObservers( JFrameTelnet.HINT_AUTOLOGIN_COMPLETED );
        }

        terminal.m_timerDefaultLogin.cancel();

        if ( !terminal.m_FrameWnd.m_bViewWindow )
        {
            terminal.m_FrameWnd.stopSerialConsoleViewer();
        }
    }

    private final VideoTerminal terminal;
}
