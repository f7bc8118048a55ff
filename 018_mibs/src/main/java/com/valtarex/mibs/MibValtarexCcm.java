package com.valtarex.mibs;

import com.valtarex.lib.debug.Trace;
import com.valtarex.protocols.snmp.MibXmlLoader;

import java.io.IOException;
import java.io.InputStream;

/**
 * Class that loads the CCM MIB from the CCM-MIB.xml resource
 */
public final class MibValtarexCcm
{

    /**
     * Loads the MIB from the CCM-MIB.xml resource.
     * Failures are logged, not thrown.
     */
    static
    {
        // Runs once, at class initialization; catching keeps a failed load from failing
        // initialization.
        try
        {
            Trace.logInfo("MibValtarexCcm:<clinit>", "Loading MIB " + "CCM-MIB.xml");
            // The leading slash resolves from the classpath root, not this package; a missing
            // resource yields null here.
            InputStream is = MibValtarexCcm.class.getResourceAsStream("/CCM-MIB.xml");
            MibXmlLoader.loadMib(is);
            Trace.logInfo("MibValtarexCcm:<clinit>", "Loaded MIB " + "CCM-MIB.xml");
        }
        catch (IOException ioe)
        {
            Trace.logError("MibValtarexCcm:<clinit>", "Could Not Load Mib: CCM-MIB.xml", ioe);
        }
        catch (NullPointerException npe)
        {
            Trace.logError("MibValtarexCcm:<clinit>", "Could Not Load Mib: CCM-MIB.xml", npe);
        }
    }

}
