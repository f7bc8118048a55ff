package com.valtarex.telnet;

/**
 * Title of the messages the terminal shows the operator.
 */
class ExceptionTable
{
	static String szTitle = JFrameTelnet.res.getString("IDS_Serial_Console_Viewer");
}
