package com.valtarex.lib.gui.components;

import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.Message;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

public class JTextFieldIPAddress extends JTextFieldValtarex
{
	static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.lib.gui.components.Res");

	/** when this flag is set, an address is required */
	public static final int ADDRESS_REQUIRED  = 0x01;
	/** when this flag is set, only numeric IP addresses are required */
	public static final int NUMERIC_IP        = 0x02;
	/** when this flag is set, broadcast addresses are acceptable */
	public static final int ALLOW_BROADCAST   = 0x04;
	/** when this flag is set, loopback addresses are acceptable */
	public static final int ALLOW_LOOPBACK    = 0x08;
	/** when this flag is set, the all-zeros address is acceptable */
	public static final int ALLOW_ALL_ZEROS   = 0x10;

	private boolean m_bRequired;
	private boolean m_bNumericOnly;
	private boolean m_bNoLoopback;
	private boolean m_bNoBroadcast;
	private boolean m_bNotAllZeros;


	public JTextFieldIPAddress()
	{
		this(0);
	}


	/**
	 * Loopback, broadcast and all-zeros addresses are rejected unless their ALLOW flag is given;
	 * flag 0 accepts an optional, non-numeric address.
	 */
	public JTextFieldIPAddress(int iFlags)
	{
		setStyle(iFlags);
		
		setName(res.getString("IDS_Default_Adddress_Name"));
	}

	/**
	 * Set the validation flags (ADDRESS_REQUIRED, NUMERIC_IP, ALLOW_...).
	 */
	public void setStyle(int iFlags)
	{
		m_bRequired   = (iFlags & JTextFieldIPAddress.ADDRESS_REQUIRED) != 0;
		m_bNumericOnly= (iFlags & JTextFieldIPAddress.NUMERIC_IP)       != 0;
		m_bNoLoopback = (iFlags & JTextFieldIPAddress.ALLOW_LOOPBACK)   == 0;
		m_bNoBroadcast= (iFlags & JTextFieldIPAddress.ALLOW_BROADCAST)  == 0;
		m_bNotAllZeros= (iFlags & JTextFieldIPAddress.ALLOW_ALL_ZEROS)  == 0;
	}


	/**
	 * Validate and return IP address
	 * @exception ExceptionInvalidArgument - if text is invalid
	 */
	public IpAddress getIpAddress()
			throws ExceptionInvalidArgument
	{
		IpAddress addr;

		// isDataValid has already shown any message, so this only throws.
		if (isDataValid() == false)
			throw new ExceptionInvalidArgument();

		String sName = getText().trim();

		try
		{
			// Host names are resolved here, which can block on a DNS lookup.
			InetAddress InetAdd = InetAddress.getByName(sName);

			// create an IPAddress object - this should never fail.
			addr = new IpAddress(InetAdd.getAddress());
		}
		catch(UnknownHostException x)
		{
			// the address couldn't be resolved to an IP address
			String sError = MessageFormat.format(res.getString("IDS_The_Address_field_is_unknown"),
						new Object[] {getName(), sName});

			Message.show(this, sError);

			requestFocusInWindow();

			throw new ExceptionInvalidArgument(x);
		}
		return (addr);
	}


	/**
	 * Validate the this text field.
	 * @return true if everything is ok.
	 */
	public boolean isDataValid()
	{
		String s;
		String sAddress = getText().trim();

		if (sAddress.length() == 0)
		{
			if (m_bRequired == false)
				return (true);

			s = MessageFormat.format(res.getString("IDS_The_Address_field_is"), 
									new Object[]{getName()});
			Message.show(this, s);

			requestFocusInWindow();
			
			return(false);
		}

		// Longer than 128 characters is rejected before any parsing.
		if (sAddress.length() > 128)
		{
			s = MessageFormat.format(res.getString("IDS_The_Address_field_is1"), 
									new Object[]{getName()});
			Message.show(this, s);
			requestFocusInWindow();
			
			return(false);
		}

		// single word, no blanks?
		if (sAddress.indexOf(' ') != -1)
		{
			s = MessageFormat.format(res.getString("IDS_The_Address_field_is2"), 
									new Object[]{getName()});
			Message.show(this, s);
			requestFocusInWindow();
			
			return(false);
		}

		try
		{
			IpAddress iAddress = new IpAddress(sAddress);   // might throw exception
			
			if (iAddress.isZeroAddress() == true)
			{
				if (m_bNotAllZeros == true) 
				{
					s = MessageFormat.format(res.getString("IDS_The_Address_field_is4"), 
									new Object[]{getName()});
					Message.show(this, s);
					requestFocusInWindow();
					
					return(false);
				}
			}

			if (iAddress.isLoopbackAddress() == true)
			{
				if (m_bNoLoopback == true) 
				{
					s = MessageFormat.format(res.getString("IDS_The_Address_field_is3"), 
									new Object[]{getName()});
					Message.show(this, s);
					requestFocusInWindow();
					
					return(false);
				}
			}
			
			if (iAddress.getLong() == 0xFFFFFFFFL)
			{
				if (m_bNoBroadcast == true) 
				{
					s = MessageFormat.format(res.getString("IDS_The_Address_field_is255"), 
									new Object[]{getName()});
					Message.show(this, s);
					requestFocusInWindow();

					return(false);
				}
			}
		}

		catch(ExceptionInvalidArgument x)
		{
			// not a numeric IP address

			// if only numeric IP addresses are allowed ... 
			if (m_bNumericOnly == true)
			{
				s = MessageFormat.format(res.getString("IDS_The_Address_field_is6"), 
									new Object[]{getName()});
				Message.show(this, s);
				requestFocusInWindow();
				
				return(false);
			}

			// check string format
			
			// lable = [a-zA-Z0-9]([a-zA-Z0-9\-]*[a-zA-Z0-9])?
			String sLabel = "[a-zA-Z0-9]([a-zA-Z0-9\\-]*[a-zA-Z0-9])?";
			// sAddress = lable(\.lable)*
			if (sAddress.matches(sLabel + "(\\." + sLabel + ")*") == false)
			{
				s = MessageFormat.format(res.getString("IDS_The_Address_field_is7"), 
									new Object[]{getName()});
				Message.show(this, s);
				requestFocusInWindow();
				return (false);
			}
		}
		return true;
	}
}
