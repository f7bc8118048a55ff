/*
 * Mutable holder for one input port's assignment: the port, its rip ID, the assigned switch and
 * whether a switch was detected. It has plain getters and setters and no validation.
 */
package com.valtarex.avworks.nmm.avr;

public class AvrAssignSwitchInfo
{

    private String inputPort;
    private String ripID;
    private String assignedSwitch;
    private boolean switchDetected;

    public AvrAssignSwitchInfo(String inputPort, String ripID, String assignedSwitch, boolean switchDetected)
    {
        this.inputPort = inputPort;
        this.ripID = ripID;
        this.assignedSwitch = assignedSwitch;
        this.switchDetected = switchDetected;
    }

    /**
     * The defaults are three empty strings and false.
     */
    public AvrAssignSwitchInfo()
    {
        this("", "", "", false);
    }

    public String getInputPort()
    {
        return inputPort;
    }

    public void setInputPort(String inputPort)
    {
        this.inputPort = inputPort;
    }

    public String getRipID()
    {
        return ripID;
    }

    public void setRipID(String ripID)
    {
        this.ripID = ripID;
    }

    public String getAssignedSwitch()
    {
        return assignedSwitch;
    }

    public void setAssignedSwitch(String assignedSwitch)
    {
        this.assignedSwitch = assignedSwitch;
    }

    public boolean isSwitchDetected()
    {
        return switchDetected;
    }

    public void setSwitchDetected(boolean switchDetected)
    {
        this.switchDetected = switchDetected;
    }
}
