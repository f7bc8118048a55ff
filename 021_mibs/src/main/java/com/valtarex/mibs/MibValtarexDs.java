/*
 * Loads the DS-MIB.xml classpath resource through MibXmlLoader once, on first initialization of
 * the class, and logs the start, the finish or the failure.
 */
package com.valtarex.mibs;

import com.valtarex.lib.debug.Trace;
import com.valtarex.protocols.snmp.MibXmlLoader;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class static loads the XML file of the MIB table
 * when referenced.
 */
public final class MibValtarexDs {
    static {
        try {
            String loadingMessage = "Loading MIB DS-MIB.xml";

            Trace.logInfo("MibValtarexDs:<clinit>", loadingMessage);

            // The leading slash resolves the name from the classpath root rather than this
            // package, and a missing resource gives null.
            InputStream inStream = MibValtarexDs.class.getResourceAsStream("/DS-MIB.xml");

            MibXmlLoader.loadMib(inStream);

            loadingMessage = "Loaded MIB DS-MIB.xml";

            Trace.logInfo("MibValtarexDs:<clinit>", loadingMessage);
        } catch (IOException ioe) {
            Trace.logError("MibValtarexDs:<clinit>", "Could Not Load Mib: DS-MIB.xml", ioe);
        } catch (NullPointerException npe) {
            // Both failures are logged rather than rethrown, so neither escapes the static
            // initializer and referencing the class still succeeds.
            Trace.logError("MibValtarexDs:<clinit>", "Could Not Load Mib: DS-MIB.xml", npe);
        }

    }
}
