/*
 * Runnable that, when run, calls videoViewer.launch with the captured argument array and the value
 * that AvrNmmInterface._access$000 returns for the captured interface.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.video.videoViewer;

class AvrNmmInterface$1 implements Runnable
{

    public void run()
    {
        videoViewer.launch(args, AvrNmmInterface._access$000(nmmInterface));
    }

    AvrNmmInterface$1(AvrNmmInterface avrnmminterface, String as[])
    {
        super();
        nmmInterface = avrnmminterface;
        args = as;
    }

    private final String args[];
    private final AvrNmmInterface nmmInterface;
}
