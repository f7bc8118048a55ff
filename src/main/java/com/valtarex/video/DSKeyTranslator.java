package com.valtarex.video;

/**
 * Translates the scan codes the native keyboard hooks report into USB HID usage codes.
 * Keys of the main block are numbered as PC scan code set 1 (1..88, plus the Japanese keys
 * 112, 115, 121, 123 and 125); the extended keys follow from 89 (Home) to 109 (Menu).
 */
public class DSKeyTranslator
{
	private static final int[] m_anScanCodeToUsb = new int[128];

	static
	{
		for (int i = 0; i < m_anScanCodeToUsb.length; i++)
		{
			m_anScanCodeToUsb[i] = -1;
		}
		m_anScanCodeToUsb[1] = 0x29;
		m_anScanCodeToUsb[2] = 0x1e;
		m_anScanCodeToUsb[3] = 0x1f;
		m_anScanCodeToUsb[4] = 0x20;
		m_anScanCodeToUsb[5] = 0x21;
		m_anScanCodeToUsb[6] = 0x22;
		m_anScanCodeToUsb[7] = 0x23;
		m_anScanCodeToUsb[8] = 0x24;
		m_anScanCodeToUsb[9] = 0x25;
		m_anScanCodeToUsb[10] = 0x26;
		m_anScanCodeToUsb[11] = 0x27;
		m_anScanCodeToUsb[12] = 0x2d;
		m_anScanCodeToUsb[13] = 0x2e;
		m_anScanCodeToUsb[14] = 0x2a;
		m_anScanCodeToUsb[15] = 0x2b;
		m_anScanCodeToUsb[16] = 0x14;
		m_anScanCodeToUsb[17] = 0x1a;
		m_anScanCodeToUsb[18] = 0x08;
		m_anScanCodeToUsb[19] = 0x15;
		m_anScanCodeToUsb[20] = 0x17;
		m_anScanCodeToUsb[21] = 0x1c;
		m_anScanCodeToUsb[22] = 0x18;
		m_anScanCodeToUsb[23] = 0x0c;
		m_anScanCodeToUsb[24] = 0x12;
		m_anScanCodeToUsb[25] = 0x13;
		m_anScanCodeToUsb[26] = 0x2f;
		m_anScanCodeToUsb[27] = 0x30;
		m_anScanCodeToUsb[28] = 0x28;
		m_anScanCodeToUsb[29] = 0xe0;
		m_anScanCodeToUsb[30] = 0x04;
		m_anScanCodeToUsb[31] = 0x16;
		m_anScanCodeToUsb[32] = 0x07;
		m_anScanCodeToUsb[33] = 0x09;
		m_anScanCodeToUsb[34] = 0x0a;
		m_anScanCodeToUsb[35] = 0x0b;
		m_anScanCodeToUsb[36] = 0x0d;
		m_anScanCodeToUsb[37] = 0x0e;
		m_anScanCodeToUsb[38] = 0x0f;
		m_anScanCodeToUsb[39] = 0x33;
		m_anScanCodeToUsb[40] = 0x34;
		m_anScanCodeToUsb[41] = 0x35;
		m_anScanCodeToUsb[42] = 0xe1;
		m_anScanCodeToUsb[43] = 0x31;
		m_anScanCodeToUsb[44] = 0x1d;
		m_anScanCodeToUsb[45] = 0x1b;
		m_anScanCodeToUsb[46] = 0x06;
		m_anScanCodeToUsb[47] = 0x19;
		m_anScanCodeToUsb[48] = 0x05;
		m_anScanCodeToUsb[49] = 0x11;
		m_anScanCodeToUsb[50] = 0x10;
		m_anScanCodeToUsb[51] = 0x36;
		m_anScanCodeToUsb[52] = 0x37;
		m_anScanCodeToUsb[53] = 0x38;
		m_anScanCodeToUsb[54] = 0xe5;
		m_anScanCodeToUsb[55] = 0x55;
		m_anScanCodeToUsb[56] = 0xe2;
		m_anScanCodeToUsb[57] = 0x2c;
		m_anScanCodeToUsb[58] = 0x39;
		m_anScanCodeToUsb[59] = 0x3a;
		m_anScanCodeToUsb[60] = 0x3b;
		m_anScanCodeToUsb[61] = 0x3c;
		m_anScanCodeToUsb[62] = 0x3d;
		m_anScanCodeToUsb[63] = 0x3e;
		m_anScanCodeToUsb[64] = 0x3f;
		m_anScanCodeToUsb[65] = 0x40;
		m_anScanCodeToUsb[66] = 0x41;
		m_anScanCodeToUsb[67] = 0x42;
		m_anScanCodeToUsb[68] = 0x43;
		m_anScanCodeToUsb[69] = 0x53;
		m_anScanCodeToUsb[70] = 0x47;
		m_anScanCodeToUsb[71] = 0x5f;
		m_anScanCodeToUsb[72] = 0x60;
		m_anScanCodeToUsb[73] = 0x61;
		m_anScanCodeToUsb[74] = 0x56;
		m_anScanCodeToUsb[75] = 0x5c;
		m_anScanCodeToUsb[76] = 0x5d;
		m_anScanCodeToUsb[77] = 0x5e;
		m_anScanCodeToUsb[78] = 0x57;
		m_anScanCodeToUsb[79] = 0x59;
		m_anScanCodeToUsb[80] = 0x5a;
		m_anScanCodeToUsb[81] = 0x5b;
		m_anScanCodeToUsb[82] = 0x62;
		m_anScanCodeToUsb[83] = 0x63;
		m_anScanCodeToUsb[86] = 0x64;
		m_anScanCodeToUsb[87] = 0x44;
		m_anScanCodeToUsb[88] = 0x45;
		m_anScanCodeToUsb[89] = 0x4a;
		m_anScanCodeToUsb[90] = 0x52;
		m_anScanCodeToUsb[91] = 0x4b;
		m_anScanCodeToUsb[92] = 0x50;
		m_anScanCodeToUsb[94] = 0x4f;
		m_anScanCodeToUsb[95] = 0x4d;
		m_anScanCodeToUsb[96] = 0x51;
		m_anScanCodeToUsb[97] = 0x4e;
		m_anScanCodeToUsb[98] = 0x49;
		m_anScanCodeToUsb[99] = 0x4c;
		m_anScanCodeToUsb[100] = 0x58;
		m_anScanCodeToUsb[101] = 0xe4;
		m_anScanCodeToUsb[102] = 0x48;
		m_anScanCodeToUsb[103] = 0x46;
		m_anScanCodeToUsb[104] = 0x54;
		m_anScanCodeToUsb[105] = 0xe6;
		m_anScanCodeToUsb[106] = 0x48;
		m_anScanCodeToUsb[107] = 0xe3;
		m_anScanCodeToUsb[108] = 0xe7;
		m_anScanCodeToUsb[109] = 0x65;
		m_anScanCodeToUsb[112] = 0x88;
		m_anScanCodeToUsb[115] = 0x87;
		m_anScanCodeToUsb[121] = 0x8a;
		m_anScanCodeToUsb[123] = 0x8b;
		m_anScanCodeToUsb[125] = 0x89;
	}

	/**
	 * @param nScanCode the scan code reported by the native library
	 * @return the USB usage code of the key, or -1 if the scan code is unknown
	 */
	public static int translateKeyScanCodeToUSB(int nScanCode)
	{
		if (nScanCode < 0 || nScanCode >= m_anScanCodeToUsb.length)
		{
			return -1;
		}
		return m_anScanCodeToUsb[nScanCode];
	}
}
