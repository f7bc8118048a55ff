// Stand-in for the installer host's custom-code API (com.zerog.ia.api.pub): the exception an action throws.
package com.zerog.ia.api.pub;

public class InstallException extends Exception
{
    public InstallException(String message)
    {
        super(message);
    }
}
