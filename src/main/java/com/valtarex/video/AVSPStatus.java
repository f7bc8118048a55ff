package com.valtarex.video;

import java.util.Random;

/**
 * State of an AVSP login: the client and appliance random numbers that join the video
 * connection to the session, and what the appliance answered to the login request
 * (DSConnect.dsConnectApplianceAVSP).
 *
 * The share/pre-emption mode byte of the 0x8305 reply holds what the channel allows:
 * 0x01 sharing, 0x02 stealth, 0x04 pre-emption, 0x08 the pre-empted user may reject.
 * The misc word holds the kind of session granted: 0x20 shared, 0x40 passive, 0x80 stealth.
 */
public class AVSPStatus
{
	private static final int SHARE_MODE_SHARING = 0x01;
	private static final int SHARE_MODE_STEALTH = 0x02;
	private static final int SHARE_MODE_PREEMPTION = 0x04;
	private static final int SHARE_MODE_CAN_REJECT = 0x08;

	private static final int SESSION_TYPE_SHARED = 0x20;
	private static final int SESSION_TYPE_PASSIVE = 0x40;
	private static final int SESSION_TYPE_STEALTH = 0x80;

	private int m_nClientRandom;
	private int m_nApplianceRandom;
	private byte m_bLoginStatus = -1;
	private boolean m_bVideoSocketUsed = true;
	private boolean m_bVideoEncrypted;
	private String m_szUserName = "";
	private byte m_bSharePreemptionMode;
	private byte m_bPreemptionTimeout;
	private byte m_bShareRequestTimeout;
	private byte m_bVideoEncodingType;
	private short m_sVideoSessionType;

	public AVSPStatus()
	{
		m_nClientRandom = new Random().nextInt();
	}

	public int getClientRandom()
	{
		return m_nClientRandom;
	}

	public int getApplianceRandom()
	{
		return m_nApplianceRandom;
	}

	public void setApplianceRandom(int nApplianceRandom)
	{
		m_nApplianceRandom = nApplianceRandom;
	}

	public byte getLoginStatus()
	{
		return m_bLoginStatus;
	}

	public void setLoginStatus(byte bLoginStatus)
	{
		m_bLoginStatus = bLoginStatus;
	}

	public void setVideoSocketUsed(boolean bVideoSocketUsed)
	{
		m_bVideoSocketUsed = bVideoSocketUsed;
	}

	public boolean isVideoEncrypted()
	{
		return m_bVideoEncrypted;
	}

	public void setVideoEncrypted(boolean bVideoEncrypted)
	{
		m_bVideoEncrypted = bVideoEncrypted;
	}

	public String getUserName()
	{
		return m_szUserName;
	}

	public void setUserName(String szUserName)
	{
		m_szUserName = szUserName;
	}

	public void setSharePreemptionMode(byte bMode)
	{
		m_bSharePreemptionMode = bMode;
	}

	public void setPreemptionTimeout(byte bTimeout)
	{
		m_bPreemptionTimeout = bTimeout;
	}

	public int getPreemptionTimeout()
	{
		return m_bPreemptionTimeout & 0xFF;
	}

	public void setShareRequestTimeout(byte bTimeout)
	{
		m_bShareRequestTimeout = bTimeout;
	}

	public int getShareRequestTimeout()
	{
		return m_bShareRequestTimeout & 0xFF;
	}

	public void setVideoEncodingType(byte bType)
	{
		m_bVideoEncodingType = bType;
	}

	public void setVideoSessionType(short sType)
	{
		m_sVideoSessionType = sType;
	}

	public boolean isSharingAvailable()
	{
		return (m_bSharePreemptionMode & SHARE_MODE_SHARING) != 0;
	}

	public boolean isStealthModeAvailable()
	{
		return (m_bSharePreemptionMode & SHARE_MODE_STEALTH) != 0;
	}

	public boolean isPreemptionAvailable()
	{
		return (m_bSharePreemptionMode & SHARE_MODE_PREEMPTION) != 0;
	}

	public boolean isPreemptionTimeoutAvailable()
	{
		return m_bPreemptionTimeout != 0;
	}

	public boolean canOtherUserRejectPreemption()
	{
		return (m_bSharePreemptionMode & SHARE_MODE_CAN_REJECT) != 0;
	}

	public boolean doesPreemptedUserHaveRightToRejectPreemption()
	{
		return canOtherUserRejectPreemption();
	}

	public boolean isSharedSession()
	{
		return (m_sVideoSessionType & SESSION_TYPE_SHARED) != 0;
	}

	public boolean isPassiveSession()
	{
		return (m_sVideoSessionType & SESSION_TYPE_PASSIVE) != 0;
	}

	public boolean isStealthSession()
	{
		return (m_sVideoSessionType & SESSION_TYPE_STEALTH) != 0;
	}
}
