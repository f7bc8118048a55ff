package com.valtarex.ssh2;

import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogElapsedTime;
import com.valtarex.telnet.JFrameTelnet;

import java.awt.Frame;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

/**
 * JFrameSSH<br>
 * Terminal frame of an SSH2 shell session: the telnet frame, whose terminal talks to the shell
 * of an SSH2 session instead of a telnet connection.
 */
public class JFrameSSH extends JFrameTelnet
{
    private Frame m_fParent;
    private String m_szSshAddress;
    private int m_nSshPort;
    private JDialogElapsedTime m_jdetSshStatus;

    // The SSH2 session holding the shell
    private SSH2Client m_ssh2Client = null;

    boolean m_bUseCacheCred = true;

    public JFrameSSH(Frame frame, String szAddress, int nPort, String szServerName, String szDeviceId,
            String szUnitType, String szIntfViewer, String szDefaultLoginScriptKey, String szCliAccessCharacter,
            boolean bViewWindow, boolean bTelnet, JDialogElapsedTime jdetStatus) throws ExceptionConstructorFailed
    {
        super(frame, szAddress, nPort, szServerName, szDeviceId, szUnitType, szIntfViewer,
              szDefaultLoginScriptKey, szCliAccessCharacter, bViewWindow, bTelnet, jdetStatus);
        m_fParent = frame;
        m_szSshAddress = szAddress;
        m_nSshPort = nPort;
        m_jdetSshStatus = jdetStatus;
    }

    public void setCacheCredentialsFlag(boolean bUseCacheCred)
    {
        m_bUseCacheCred = bUseCacheCred;
    }

    /**
     * Logs in to the SSH2 server and opens a shell, then runs the viewer on it until it closes.
     *
     * @return the viewer's result, or the SSH2Client status if no shell could be opened.
     */
    public int startSSH2Shell(boolean bUseCacheCred) throws ExceptionRequestFailed
    {
        try
        {
            m_ssh2Client = new SSH2Client(m_fParent, this, m_szSshAddress, m_nSshPort, m_jdetSshStatus);
            int nStatus = m_ssh2Client.startSSH2ClientShell(bUseCacheCred);
            if (nStatus != SSH2Client.SUCCESS)
                return nStatus;
        }
        catch (ExceptionConstructorFailed ecf)
        {
            throw new ExceptionRequestFailed(ecf.getMessage());
        }
        catch (IOException ioe)
        {
            throw new ExceptionRequestFailed(ioe.getMessage());
        }
        return startSerialConsoleViewer(m_bUseCacheCred);
    }

    /**
     * The terminal's connection: the streams of the SSH2 shell.
     */
    protected Socket createSocket(final InetAddress addr, final int nPort) throws IOException
    {
        final SSH2Client ssh2Client = m_ssh2Client;
        return new Socket()
        {
            public InputStream getInputStream()
            {
                return ssh2Client.getSshChannel().getStdOut();
            }

            public OutputStream getOutputStream()
            {
                return ssh2Client.getSshChannel().getStdIn();
            }

            public InetAddress getInetAddress()
            {
                return addr;
            }

            public int getPort()
            {
                return nPort;
            }

            public synchronized void close()
            {
                ssh2Client.stopSSH2Client();
            }
        };
    }
}
