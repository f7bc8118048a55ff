package com.valtarex.lib.net;

import com.valtarex.lib.exceptions.ExceptionInvalidArgument;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class IpAddress
{
    /**
     *  IP address.
     */
    private long m_lIpAddress;


    /**
     * Constructs an instance of the <code>IpAddress</code> class.
     *
     * @param   strIpAddress    IP address.
     *
     * @throws  ExceptionInvalidArgument    Thrown if the specified arguments are invalid.
     */
    public IpAddress(String strIpAddress) throws ExceptionInvalidArgument
    {
        // Parsing rejects anything that fails isValid(String), so no out-of-range value can reach
        // the field.
        this.m_lIpAddress = getLong(strIpAddress);
    }

    /**
     * Constructs an instance of the <code>IpAddress</code> class.
     *
     * @param   abyIpAddress    IP address.
     *
     * @throws  ExceptionInvalidArgument    Thrown if the specified arguments are invalid.
     */
    public IpAddress(byte[] abyIpAddress) throws ExceptionInvalidArgument
    {
        // Only the array length is checked; every 4-byte array maps to some valid address.
        m_lIpAddress = getLong(abyIpAddress);
    }

    /**
     * Constructs an instance of the <code>IpAddress</code> class.
     *
     * @param   lIpAddress    IP address.
     *
     * @throws  ExceptionInvalidArgument    Thrown if the specified arguments are invalid.
     */
    public IpAddress(long lIpAddress) throws ExceptionInvalidArgument
    {
        // A long can hold values outside 32 bits, so negatives and values above 0xffffffffL are
        // rejected here rather than truncated.
        if (!isValid(lIpAddress))
        {
            throw new ExceptionInvalidArgument();
        }
        m_lIpAddress = lIpAddress;
    }


    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        return getString();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object object)
    {
        if (object instanceof IpAddress)
        {
            // Two instances are equal exactly when their 32-bit values match, whichever
            // constructor built them.
            return (m_lIpAddress == ((IpAddress) object).getLong());
        }
        return false;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode()
    {
        // This follows the usual long-folding formula. Since the value never exceeds 32 bits, the
        // upper half is zero and the hash is the low 32 bits as an int.
        return (int) (m_lIpAddress ^ (m_lIpAddress >>> 32));
    }

    /**
     * Gets the string representation of the IP address.
     *
     * @return  The string representation of the IP address.
     */
    public String getString()
    {
        // The field is always valid, so the exception branch is not reached for a constructed
        // instance; it exists because the static helper declares the exception.
        try
        {
            return getString(m_lIpAddress);
        }
        catch (ExceptionInvalidArgument e)
        {
            return "";
        }
    }

    /**
     * Gets the byte array representation of the IP address.
     *
     * @return  The byte array representation of the IP address.
     */
    public byte[] getBytes()
    {
        // The zero-filled 4-byte fallback is returned only if the static conversion throws, which
        // a validated field does not trigger.
        try
        {
            return getBytes(m_lIpAddress);
        }
        catch (ExceptionInvalidArgument e)
        {
            return new byte[4];
        }
    }

    /**
     * This class holds IPv4 addresses only.
     */
    public boolean isIPV4()
    {
        return true;
    }

    public InetAddress getInetAddress()
    {
        try
        {
            return InetAddress.getByAddress(getBytes());
        }
        catch (UnknownHostException e)
        {
            // only thrown for an address of illegal length; getBytes always gives 4 bytes
            return null;
        }
    }

    /**
     * Gets the long representation of the IP address.
     *
     * @return  The long representation of the IP address.
     */
    public long getLong()
    {
        return m_lIpAddress;
    }


    /**
     * Returns true if this is a loopback IP address (127.x.x.x).
     *
     * @return  True if this is a loopback IP address; false otherwise.
     */
    public boolean isLoopbackAddress()
    {
        return (((0xff & (m_lIpAddress >> 24))) == ((byte) 127));
    }

    /**
     * Returns true if this is a zero address (0.0.0.0).
     *
     * @return  True if this is a zero address; false otherwise.
     */
    public boolean isZeroAddress()
    {
        return (m_lIpAddress == 0);

    }

    /**
     * Returns true if this is an all 255 address (255.255.255.255).
     *
     * @return  True if this is an all 255 address; false otherwise.
     */
    public boolean isAll255Address()
    {
        return (m_lIpAddress == 0xffffffffL);
    }


    /**
     * Gets the network address of the specified IP address and mask.
     *
     * @param   ipMask  network mask.
     *
     * @return  The network address of the specified IP address and mask.
     *
     * @throws  ExceptionInvalidArgument    Thrown if the specified arguments are invalid.
     */
    public IpAddress getNetworkAddress(IpAddress ipMask) throws ExceptionInvalidArgument
    {
        // The mask's own value is used as-is. Any 32-bit pattern is accepted, whether or not its
        // one bits are contiguous.
        return new IpAddress(getNetworkAddress(getLong(), ipMask.getLong()));
    }

    /**
     * Gets the broadcast address of the specified IP address and mask.
     *
     * @param   ipMask  network mask.
     *
     * @return  The broadcast address of the specified IP address and mask.
     *
     * @throws  ExceptionInvalidArgument    Thrown if the specified arguments are invalid.
     */
    public IpAddress getBroadcastAddress(IpAddress ipMask) throws ExceptionInvalidArgument
    {
        return new IpAddress(getBroadcastAddress(getLong(), ipMask.getLong()));
    }



    /**
     * Indicates whether the IP address is valid.
     *
     * @param   strIpAddress    IP address.
     *
     * @return  True if the specified IP address is valid; false otherwise.
     */
    public static boolean isValid(String strIpAddress)
    {
        try
        {
            // Null and empty input are rejected before tokenizing, because nextToken on an empty
            // tokenizer would throw.
            if ((strIpAddress == null) || (strIpAddress.length() == 0))
            {
                return false;
            }

            // Delimiters are returned as tokens so that empty octets are caught. In "1..2.3" a "."
            // arrives where a number is expected, and parseInt throws NumberFormatException, which
            // yields false.
            StringTokenizer st = new StringTokenizer(strIpAddress, ".", true);

            String strB0 = st.nextToken();
            // Limiting each octet to three characters keeps parseInt from overflowing on long
            // digit runs. Leading zeros such as "010" are still accepted and read as decimal 10.
            if (strB0.length()>3) return false;
            int iB0 = Integer.parseInt(strB0);
            if (!st.nextToken().equals("."))
            {
                return false;
            }
            String strB1 = st.nextToken();
            if (strB1.length()>3) return false;
            int iB1 = Integer.parseInt(strB1);
            if (!st.nextToken().equals("."))
            {
                return false;
            }
            String strB2 = st.nextToken();
            if (strB2.length()>3) return false;
            int iB2 = Integer.parseInt(strB2);
            if (!st.nextToken().equals("."))
            {
                return false;
            }
            String strB3 = st.nextToken();
            if (strB3.length()>3) return false;
            int iB3 = Integer.parseInt(strB3);

            // Anything after the fourth octet, such as a trailing "." or a fifth octet, makes the
            // string invalid.
            if (st.hasMoreTokens())
            {
                return false;
            }

            // The range checks come after the full token walk. A negative like "-1" passes the
            // length check and is rejected only here.
            if (iB0<0 || iB0>255) return false;
            if (iB1<0 || iB1>255) return false;
            if (iB2<0 || iB2>255) return false;
            if (iB3<0 || iB3>255) return false;
        }
        catch (NoSuchElementException nseExc)
        {
            // A string with fewer than four octets runs out of tokens and lands here.
            return false;
        }
        catch (NumberFormatException nfExc)
        {
            return false;
        }

        return true;
    }

    /**
     * Indicates whether the specified IP address (in byte array form) is
     * valid.
     *
     * @param   abyIpAddress    IP address (in byte array form).
     *
     * @return  True if the specified IP address (in byte array form) is valid;
     *          false otherwise.
     */
    public static boolean isValid(byte[] abyIpAddress)
    {
        if ((abyIpAddress == null) || (abyIpAddress.length != 4))
        {
            return false;
        }
        return true;
    }

    /**
     * Indicates whether the specified IP address (in long form)is
     * valid.
     *
     * @param   lIpAddress  IP address (in long form).
     *
     * @return  True if the specified IP address (in long form) is
     *          valid; false otherwise.
     */
    public static boolean isValid(long lIpAddress)
    {
        if ((lIpAddress < 0) || (lIpAddress > 0xffffffffL))
        {
            return false;
        }
        return true;
    }


    /**
     * Gets the string representation of the specified IP address (in long form).
     *
     * @param   lIpAddress  IP address (in long form).
     *
     * @return  The string representation of the specified IP address (in long form).
     *
     * @throws  ExceptionInvalidArgument    Thrown if the specified arguments are invalid.
     */
    public static String getString(long lIpAddress) throws ExceptionInvalidArgument
    {
        // The value must fit in 32 bits. Otherwise the shifts below would silently drop the high
        // bits.
        if (!isValid(lIpAddress))
        {
            throw new ExceptionInvalidArgument();
        }

        StringBuffer sb = new StringBuffer();

        // Get String representation of the IP address.
        sb.append((int) (0xff & (lIpAddress >> 24)));
        sb.append(".");
        sb.append((int) (0xff & (lIpAddress >> 16)));
        sb.append(".");
        sb.append((int) (0xff & (lIpAddress >> 8)));
        sb.append(".");
        sb.append((int) (0xff & (lIpAddress >> 0)));

        return sb.toString();
    }

    /**
     * Gets the string representation of the specified IP address (in byte array form).
     *
     * @param   abyIpAddress    IP address (in byte array form).
     *
     * @return  The string representation of the specified IP address (in byte array form).
     *
     * @throws  ExceptionInvalidArgument    Thrown if the specified arguments are invalid.
     */
    public static String getString(byte[] abyIpAddress) throws ExceptionInvalidArgument
    {
        if ((abyIpAddress == null) || (abyIpAddress.length != 4))
        {
            throw new ExceptionInvalidArgument();
        }

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < abyIpAddress.length; i++)
        {
            // The mask prints bytes above 127 unsigned, so (byte) 200 appears as 200 rather than
            // -56.
            sb.append(abyIpAddress[i] & 0xff);
            sb.append(".");
        }

        // This removes the trailing "." left by the loop. The length is always 4 at this point, so
        // the buffer is never empty.
        sb.setLength(sb.length() - 1);
        return sb.toString();
    }

    /**
     * Gets the byte array representation of the specified IP address (in long form).
     *
     * @param   lIpAddress  IP address (in long form).
     *
     * @return  The byte array representation of the specified IP address (in long form).
     *
     * @throws  ExceptionInvalidArgument    Thrown if the specified arguments are invalid.
     */
    public static byte[] getBytes(long lIpAddress) throws ExceptionInvalidArgument
    {
        if (!isValid(lIpAddress))
        {
            throw new ExceptionInvalidArgument();
        }

        byte[] abyIpAddress = new byte[4];

        // Each byte keeps the octet's bit pattern. Octets above 127 become negative Java bytes,
        // for example 200 becomes -56.
        abyIpAddress[0] = (byte) (0xff & (lIpAddress >> 24));
        abyIpAddress[1] = (byte) (0xff & (lIpAddress >> 16));
        abyIpAddress[2] = (byte) (0xff & (lIpAddress >> 8));
        abyIpAddress[3] = (byte) (0xff & (lIpAddress >> 0));

        return abyIpAddress;
    }

    /**
     * Gets the byte array representation of the specified IP address (in
     * string form).
     *
     * @param   strIpAddress    IP address (in string form).
     *
     * @return  The byte array representation of the specified IP address (in
     *          string form).
     *
     * @throws  ExceptionInvalidArgument    Thrown if the specified arguments are invalid.
     */
    public static byte[] getBytes(String strIpAddress) throws ExceptionInvalidArgument
    {
        // Full validation runs first, so the tokenizer below always yields exactly four numeric
        // tokens in the range 0 to 255.
        if (!isValid(strIpAddress))
        {
            throw new ExceptionInvalidArgument();
        }

        byte[] abyIpAddress = new byte[4];

        // Unlike isValid, delimiters are not returned here, because validation has already ruled
        // out empty octets.
        StringTokenizer st = new StringTokenizer(strIpAddress, ".");

        // The cast keeps the low 8 bits, so 255 is stored as -1 and converts back to 255 through
        // getLong(byte[]).
        abyIpAddress[0] = (byte) Integer.parseInt(st.nextToken());
        abyIpAddress[1] = (byte) Integer.parseInt(st.nextToken());
        abyIpAddress[2] = (byte) Integer.parseInt(st.nextToken());
        abyIpAddress[3] = (byte) Integer.parseInt(st.nextToken());

        return abyIpAddress;
    }

    /**
     * Gets the long representation of the specified IP address (in string form).
     *
     * @param   strIpAddress    IP address (in string form).
     *
     * @return  The long representation of the specified IP address (in string form).
     *
     * @throws  ExceptionInvalidArgument    Thrown if the specified arguments are invalid.
     */
    public static long getLong(String strIpAddress) throws ExceptionInvalidArgument
    {
        if (!isValid(strIpAddress))
        {
            throw new ExceptionInvalidArgument();
        }

        long lIpAddress = 0;

        StringTokenizer st = new StringTokenizer(strIpAddress, ".");

        // The shift happens in int, so 192 << 24 is negative. Widening to long sign-extends it,
        // and the mask clears the extended high bits, leaving 0xC0000000.
        lIpAddress += ((long) (Integer.parseInt(st.nextToken()) << 24) & 0xff000000L);
        lIpAddress += ((long) (Integer.parseInt(st.nextToken()) << 16) & 0x00ff0000L);
        lIpAddress += ((long) (Integer.parseInt(st.nextToken()) << 8) & 0x0000ff00L);
        lIpAddress += ((long) (Integer.parseInt(st.nextToken()) << 0) & 0x000000ffL);

        return lIpAddress;
    }

    /**
     * Gets the long representation of the specified IP address (in byte array form).
     *
     * @param   abyIpAddress    IP address (in byte array form).
     *
     * @return  The long representation of the specified IP address (in byte array form).
     *
     * @throws  ExceptionInvalidArgument    Thrown if the specified arguments are invalid.
     */
    public static long getLong(byte[] abyIpAddress) throws ExceptionInvalidArgument
    {
        if (!isValid(abyIpAddress))
        {
            throw new ExceptionInvalidArgument();
        }

        long lIpAddress = 0;

        // The byte is promoted to int with sign extension before shifting. For example, (byte)
        // 0xC0 << 16 gives 0xFFC00000, and the mask keeps only 0x00C00000.
        lIpAddress += ((long) (abyIpAddress[0] << 24) & 0xff000000L);
        lIpAddress += ((long) (abyIpAddress[1] << 16) & 0x00ff0000L);
        lIpAddress += ((long) (abyIpAddress[2] << 8) & 0x0000ff00L);
        lIpAddress += ((long) (abyIpAddress[3] << 0) & 0x000000ffL);

        return lIpAddress;
    }


    /**
     * Gets the network address of the specified IP address and mask (both are
     * in string form).
     *
     * @param   strIpAddress    IP address (in string form).
     * @param   strIpMask   network mask (in string form).
     *
     * @return  The network address of the specified IP address and mask (both
     *          are in string form).
     *
     * @throws  ExceptionInvalidArgument    Thrown if the specified arguments are invalid.
     */
    public static String getNetworkAddress(String strIpAddress, String strIpMask)
        throws ExceptionInvalidArgument
    {
        return getString(getLong(strIpAddress) & getLong(strIpMask));
    }

    /**
     * Gets the host address of the specified IP address and mask (both are in
     * string form).
     *
     * @param   strIpAddress    IP address (in string form).
     * @param   strIpMask   network mask (in string form).
     *
     * @return  The host address of the specified IP address and mask (both are
     *          in string form).
     *
     * @throws  ExceptionInvalidArgument    Thrown if the specified arguments are invalid.
     */
    public static String getHostAddress(String strIpAddress, String strIpMask)
        throws ExceptionInvalidArgument
    {
        return getString(getLong(strIpAddress) & (~getLong(strIpMask) & 0xffffffffL));
    }

    /**
     * Gets the first IP address on the network designated by the specified IP address and
     * mask (both are in string form).
     *
     * @param   strIpAddress    IP address (in string form).
     * @param   strIpMask   network mask (in string form).
     *
     * @return  The first IP address on the network designated by the specified
     *          IP address and mask (both are in string form).
     *
     * @throws  ExceptionInvalidArgument    Thrown if the specified arguments are invalid.
     */
    public static String getFirstAddressOnNetwork(String strIpAddress, String strIpMask)
        throws ExceptionInvalidArgument
    {
        return getString((getLong(strIpAddress) & getLong(strIpMask)) + 1);
    }

    /**
     * Gets the last IP address on the network designated by the specified IP address and
     * mask (both are in string form).
     *
     * @param   strIpAddress    IP address (in string form).
     * @param   strIpMask   network mask (in string form).
     *
     * @return  The last IP address on the network designated by the specified
     *          IP address and mask (both are in string form).
     *
     * @throws  ExceptionInvalidArgument    Thrown if the specified arguments are invalid.
     */
    public static String getLastAddressOnNetwork(String strIpAddress, String strIpMask)
        throws ExceptionInvalidArgument
    {
        long lIpAddress = getLong(strIpAddress);
        long lIpMask = getLong(strIpMask);

        return getString(((lIpAddress & lIpMask) | (~lIpMask & 0xffffffffL)) - 1);
    }

    /**
     * Gets the broadcast address of the specified IP address and mask (both are
     * in string form).
     *
     * @param   strIpAddress    IP address (in string form).
     * @param   strIpMask   network mask (in string form).
     *
     * @return  The broadcast address of the specified IP address and mask (both
     *          are in string form).
     *
     * @throws  ExceptionInvalidArgument    Thrown if the specified arguments are invalid.
     */
    public static String getBroadcastAddress(String strIpAddress, String strIpMask)
        throws ExceptionInvalidArgument
    {
        long lIpAddress = getLong(strIpAddress);
        long lIpMask = getLong(strIpMask);

        return getString((lIpAddress & lIpMask) | (~lIpMask & 0xffffffffL));
    }


    /**
     * Gets the network address of the specified IP address and mask (both are
     * in long form).
     *
     * @param   lIpAddress  IP address (in long form).
     * @param   lIpMask     network mask (in long form).
     *
     * @return  The network address of the specified IP address and mask (both
     *          are in long form).
     *
     * @throws  ExceptionInvalidArgument    Thrown if the specified arguments are invalid.
     */
    public static long getNetworkAddress(long lIpAddress, long lIpMask)
        throws ExceptionInvalidArgument
    {
        // The long overloads validate both arguments themselves, because unlike the string and
        // byte forms they receive no prior check from getLong.
        if (!isValid(lIpAddress))
        {
            throw new ExceptionInvalidArgument();
        }
        if (!isValid(lIpMask))
        {
            throw new ExceptionInvalidArgument();
        }

        return (lIpAddress & lIpMask);
    }

    /**
     * Gets the host address of the specified IP address and mask (both are in
     * long form).
     *
     * @param   lIpAddress  IP address (in long form).
     * @param   lIpMask     network mask (in long form).
     *
     * @return  The host address of the specified IP address and mask (both are
     *          in long form).
     *
     * @throws  ExceptionInvalidArgument    Thrown if the specified arguments are invalid.
     */
    public static long getHostAddress(long lIpAddress, long lIpMask)
        throws ExceptionInvalidArgument
    {
        if (!isValid(lIpAddress))
        {
            throw new ExceptionInvalidArgument();
        }
        if (!isValid(lIpMask))
        {
            throw new ExceptionInvalidArgument();
        }

        // The complement is masked to 32 bits for the same reason as in the string overload: the
        // result must stay non-negative.
        return (lIpAddress & (~lIpMask & 0xffffffffL));
    }

    /**
     * Gets the first IP address on the network designated by the specified IP address and
     * mask (both are in long form).
     *
     * @param   lIpAddress  IP address (in long form).
     * @param   lIpMask     network mask (in long form).
     *
     * @return  The first IP address on the network designated by the specified
     *          IP address and mask (both are in long form).
     *
     * @throws  ExceptionInvalidArgument    Thrown if the specified arguments are invalid.
     */
    public static long getFirstAddressOnNetwork(long lIpAddress, long lIpMask)
        throws ExceptionInvalidArgument
    {
        if (!isValid(lIpAddress))
        {
            throw new ExceptionInvalidArgument();
        }
        if (!isValid(lIpMask))
        {
            throw new ExceptionInvalidArgument();
        }

        // The caller receives the raw sum unchecked. It can be 0x100000000 for an all-ones address
        // and mask, and constructing an IpAddress from that throws.
        return ((lIpAddress & lIpMask) + 1);
    }

    /**
     * Gets the last IP address on the network designated by the specified IP address and
     * mask (both are in long form).
     *
     * @param   lIpAddress  IP address (in long form).
     * @param   lIpMask     network mask (in long form).
     *
     * @return  The last IP address on the network designated by the specified
     *          IP address and mask (both are in long form).
     *
     * @throws  ExceptionInvalidArgument    Thrown if the specified arguments are invalid.
     */
    public static long getLastAddressOnNetwork(long lIpAddress, long lIpMask)
        throws ExceptionInvalidArgument
    {
        if (!isValid(lIpAddress))
        {
            throw new ExceptionInvalidArgument();
        }
        if (!isValid(lIpMask))
        {
            throw new ExceptionInvalidArgument();
        }

        // The result can be -1 when the broadcast is 0. This method does not reject it; the
        // converting overloads do, through getString or getBytes.
        return (((lIpAddress & lIpMask) | (~lIpMask & 0xffffffffL)) - 1);
    }

    /**
     * Gets the broadcast address of the specified IP address and mask (both are
     * in long form).
     *
     * @param   lIpAddress  IP address (in long form).
     * @param   lIpMask     network mask (in long form).
     *
     * @return  The broadcast address of the specified IP address and mask (both
     *          are in long form).
     *
     * @throws  ExceptionInvalidArgument    Thrown if the specified arguments are invalid.
     */
    public static long getBroadcastAddress(long lIpAddress, long lIpMask)
        throws ExceptionInvalidArgument
    {
        if (!isValid(lIpAddress))
        {
            throw new ExceptionInvalidArgument();
        }
        if (!isValid(lIpMask))
        {
            throw new ExceptionInvalidArgument();
        }

        return ((lIpAddress & lIpMask) | (~lIpMask & 0xffffffffL));
    }


    /**
     * Gets the network address of the specified IP address and mask (both are
     * in byte array form).
     *
     * @param   abyIpAddress    IP address (in byte array form).
     * @param   abyMask     network mask (in byte array form).
     *
     * @return  The network address of the specified IP address and mask (both
     *          are in byte array form).
     *
     * @throws  ExceptionInvalidArgument    Thrown if the specified arguments are invalid.
     */
    public static byte[] getNetworkAddress(byte[] abyIpAddress, byte[] abyMask)
        throws ExceptionInvalidArgument
    {
        // Each array must have exactly 4 bytes or getLong throws. The result is a new array.
        return getBytes(getLong(abyIpAddress) & getLong(abyMask));
    }

    /**
     * Gets the host address of the specified IP address and mask (both are in
     * byte array form).
     *
     * @param   abyIpAddress    IP address (in byte array form).
     * @param   abyMask     network mask (in byte array form).
     *
     * @return  The host address of the specified IP address and mask (both are
     *          in byte array form).
     *
     * @throws  ExceptionInvalidArgument    Thrown if the specified arguments are invalid.
     */
    public static byte[] getHostAddress(byte[] abyIpAddress, byte[] abyMask)
        throws ExceptionInvalidArgument
    {
        return getBytes(getLong(abyIpAddress) & (~getLong(abyMask) & 0xffffffffL));
    }

    /**
     * Gets the first IP address on the network designated by the specified IP address and
     * mask (both are in byte array form).
     *
     * @param   abyIpAddress    IP address (in byte array form).
     * @param   abyMask     network mask (in byte array form).
     *
     * @return  The first IP address on the network designated by the specified
     *          IP address and mask (both are in byte array form).
     *
     * @throws  ExceptionInvalidArgument    Thrown if the specified arguments are invalid.
     */
    public static byte[] getFirstAddressOnNetwork(byte[] abyIpAddress, byte[] abyMask)
        throws ExceptionInvalidArgument
    {
        // getBytes rejects a sum above 0xffffffffL by throwing ExceptionInvalidArgument.
        return getBytes((getLong(abyIpAddress) & getLong(abyMask)) + 1);
    }

    /**
     * Gets the last IP address on the network designated by the specified IP address and
     * mask (both are in byte array form).
     *
     * @param   abyIpAddress    IP address (in byte array form).
     * @param   abyMask     network mask (in byte array form).
     *
     * @return  The last IP address on the network designated by the specified
     *          IP address and mask (both are in byte array form).
     *
     * @throws  ExceptionInvalidArgument    Thrown if the specified arguments are invalid.
     */
    public static byte[] getLastAddressOnNetwork(byte[] abyIpAddress, byte[] abyMask)
        throws ExceptionInvalidArgument
    {
        long lIpAddress = getLong(abyIpAddress);
        long lIpMask = getLong(abyMask);

        // getBytes rejects the value -1 that results when the broadcast is 0.
        return getBytes(((lIpAddress & lIpMask) | (~lIpMask & 0xffffffffL)) - 1);
    }

    /**
     * Gets the broadcast address of the specified IP address and mask (both are
     * in byte array form).
     *
     * @param   abyIpAddress    IP address (in byte array form).
     * @param   abyMask     network mask (in byte array form).
     *
     * @return  The broadcast address of the specified IP address and mask (both
     *          are in byte array form).
     *
     * @throws  ExceptionInvalidArgument    Thrown if the specified arguments are invalid.
     */
    public static byte[] getBroadcastAddress(byte[] abyIpAddress, byte[] abyMask)
        throws ExceptionInvalidArgument
    {
        long lIpAddress = getLong(abyIpAddress);
        long lIpMask = getLong(abyMask);

        return getBytes((lIpAddress & lIpMask) | (~lIpMask & 0xffffffffL));
    }
}
