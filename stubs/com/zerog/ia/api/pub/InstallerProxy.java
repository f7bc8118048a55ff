// Stand-in for the installer host's custom-code API (com.zerog.ia.api.pub): the installer
// variables an install action reads (substitute) and sets (setVariable).
package com.zerog.ia.api.pub;

import java.util.Map;

public class InstallerProxy extends UninstallerProxy
{
    public InstallerProxy(Map<String, String> variables)
    {
        super(variables);
    }

    /** Sets the variable named "$NAME$" (or "NAME") to the value's text. */
    public void setVariable(String name, Object value)
    {
        m_variables.put(name.replace("$", ""), String.valueOf(value));
    }
}
