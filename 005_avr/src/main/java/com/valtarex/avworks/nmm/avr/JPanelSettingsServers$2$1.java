/*
 * Runnable that holds one row's connection info and, when run on the thread the click listener
 * starts, has the panel launch the video viewer for that row.
 */
package com.valtarex.avworks.nmm.avr;

class JPanelSettingsServers$2$1 implements Runnable
{
	private final JPanelSettingsServers$ConnectionPathInfo connectionPathInfo;
    private final JPanelSettingsServers$2 listener; 
	
	JPanelSettingsServers$2$1(JPanelSettingsServers$2 mouseListener, JPanelSettingsServers$ConnectionPathInfo info) {
        super();
        listener = mouseListener;
        connectionPathInfo = info;
    }

    public void run()
    {
        JPanelSettingsServers._access$200(JPanelSettingsServers$2._access$100(listener), connectionPathInfo);
    } //End of run()
    
}
