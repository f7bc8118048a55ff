/*
 * Wraps a user's lock flag as a sortable table cell value. The constructor maps locked to state 1
 * and unlocked to state 2, or always to 2 when AmpControllerAvr.skipChecks is set. compareTo
 * orders by state, so in ascending order locked rows come before unlocked ones.
 */
package com.valtarex.avworks.nmm.avr;

class JPanelUsersSettings$LockStatus
    implements Comparable
{

    public int getState()
    {
        return state;
    }

    public void setState(int state)
    {
        this.state = state;
    }

    public int compareTo(Object other)
    {
        boolean skipChecks = AmpControllerAvr.skipChecks;
        boolean isLockStatus = other instanceof JPanelUsersSettings$LockStatus;
        if (!skipChecks && isLockStatus)
        {
            JPanelUsersSettings$LockStatus ls = (JPanelUsersSettings$LockStatus)other;
            if (ls.state > state)
                return -1;
            return ls.state < state ? 1 : 0;
        } else
        {
            // A non-LockStatus argument compares as equal (0) when checks apply.
            return (skipChecks && isLockStatus) ? 1 : 0;
        }
    }

    protected boolean locked;
    /**
     * 1 means locked and 2 unlocked; the cell renderer picks the locked icon on 1.
     */
    protected int state;
    private final JPanelUsersSettings owner;

    public JPanelUsersSettings$LockStatus(JPanelUsersSettings settings, boolean locked)
    {
	boolean skipChecks = AmpControllerAvr.skipChecks;
        owner = settings;

        this.locked = locked;
	if (skipChecks)
	    state = 2;
        if (!skipChecks) {
	    if (this.locked)
		state = 1;
            else
		state = 2;
	}
    }
}
