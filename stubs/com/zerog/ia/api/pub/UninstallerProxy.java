// Stand-in for the installer host's custom-code API (com.zerog.ia.api.pub): the host's table of
// installer variables, read by the actions through substitute().
package com.zerog.ia.api.pub;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UninstallerProxy
{
    private static final Pattern VARIABLE = Pattern.compile("\\$([^$]+)\\$");
    private static final String ENVIRONMENT_PREFIX = "lax.nl.env.exact_case.";

    protected final Map<String, String> m_variables = new HashMap<String, String>();

    public UninstallerProxy(Map<String, String> variables)
    {
        m_variables.putAll(variables);
    }

    /** Replaces each $NAME$ in the text with the variable's value; an unknown variable becomes empty. */
    public String substitute(String text)
    {
        Matcher m = VARIABLE.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find())
        {
            m.appendReplacement(sb, Matcher.quoteReplacement(valueOf(m.group(1))));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private String valueOf(String name)
    {
        if (m_variables.containsKey(name))
            return m_variables.get(name);
        if (name.equals("/"))
            return File.separator;
        if (name.startsWith(ENVIRONMENT_PREFIX))
        {
            String value = System.getenv(name.substring(ENVIRONMENT_PREFIX.length()));
            return value == null ? "" : value;
        }
        return "";
    }
}
