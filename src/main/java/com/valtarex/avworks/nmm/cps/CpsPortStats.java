/*
 * Adds received and sent byte counts, an error count and a packed word of signal states to the
 * port identity inherited from CpsPortInfo.
 */
package com.valtarex.avworks.nmm.cps;

import com.valtarex.lib.util.ResourceManager;

public class CpsPortStats extends CpsPortInfo
{
    int bytesReceived, bytesSent, errorCount, signalBits;
    static ResourceManager resources4 = ResourceManager.getManager("com.valtarex.avworks.nmm.cps.Res");
    CpsPortStats(int num, String name, int type, int rec, int sent, int errs, int sig)
    {
        super(num, type, name);
        bytesReceived = rec;
        bytesSent = sent;
        errorCount = errs;
        signalBits = sig;
    }
    // each signal occupies two bits of signalBits
    public int getSignalValue(int index)
    {
        // For index 2, offset is 4 and mask is 0x30, so signalBits 0x20 yields 2. Each result lies
        // in 0 to 3.
        int offset = index*2, mask = 0x03<<offset;
        return (signalBits&mask)>>offset;
    }

}
