package com.valtarex.video;

/**
 * The settings an appliance returns in its APCP session setup response
 * (see ProtocolAPCP.receiveSessionSetup).
 */
public class ApcpSessionSetup
{
	public byte m_bVersionMajor;
	public byte m_bVersionMinor;
	public int m_nConnectionCapabilities;
	/** TCP port to reconnect to, 0 to keep the APCP socket. */
	public short m_sTcpPort;
	public byte[] m_abRandomAuth;

	public ApcpSessionSetup()
	{
	}

	public int getTcpPort()
	{
		return m_sTcpPort & 0xFFFF;
	}
}
