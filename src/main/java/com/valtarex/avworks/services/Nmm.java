package com.valtarex.avworks.services;

import com.valtarex.lib.debug.Trace;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 *      Nmm.java
 * Common NMM type identifiers shared by all AVWorks modules.
 */
public class Nmm
{
    //Static interface information
	// NMM.DAT:  ENUM: Array.NmmType
    // NMM.DAT:  BEGIN Enum
    // NMM.DAT: 
	// NMM.DAT: 	  # Auto Enums
    public static final int AVR_NMM        = 1;
    public static final int CPS_NMM        = 2;
    public static final int AGGREGATOR_NMM = 3;
    public static final int GENERIC_NMM    = 1000000;
    
	// NMM.DAT: 	  # Manual Enums
    public static final int NMM_COUNT	   = 4;
    // NMM.DAT:  END   Enum
    
    /**
    *
    * main()
    *
    * This function scans the Nmm.java file, looking for the NMM.DAT comment
    * WhereVer it is found, that comment is parsed and put into NMM.DAT.
    * This way, the NMM.DAT is always up to date and driven from the source code
    *
    */
    public static void main(String args[])
    {
        PrintWriter pwOut = null;
        
        //
        //  Open the NMM.DAT for output
        //
        try
        {
            FileWriter fwOut = new FileWriter("./NMM.DAT");
            
            BufferedWriter bwOut = new BufferedWriter(fwOut);
            
            pwOut = new PrintWriter(bwOut, true);
        }
        catch (IOException ioExcept)
        {
            Trace.logError("Nmm:main", "Unable to create output DAT file : NMM.DAT");
            return;
        }

        //
        // Open the input file - Nmm.java
        //
        BufferedReader brIn;
        try
        {
            FileReader frIn = new FileReader("./Nmm.java");
            brIn = new BufferedReader(frIn);
        }
        catch (FileNotFoundException fnfExcept)
        {
            Trace.logError("Nmm:main", "Unable to open Nmm.java");
            return;
        }

        //
        // Write the NMM.DAT header information
        //
        pwOut.println("###############################################################################");
        pwOut.println("# NMM.DAT");
        pwOut.println("# "); 
        pwOut.println("# Auto Generated - DO NOT EDIT");
        pwOut.println("###############################################################################");

        //
        // Read each line of the file, looking for the NMM.DAT header
        // Each one found will be parsed and moved into NMM.DAT file
        //
        String strLine;
        String strDATComment  = "// NMM.DAT:";
        try
        {
            while (null != (strLine = brIn.readLine()))
            {
                // Trim the line removing both leading and trailing spaces
                String strTrimmedLine = strLine.trim();

                // Is this a NMM.DAT comment?
                if (strTrimmedLine.startsWith(strDATComment))
                {
                    String strDATCommand = strTrimmedLine.substring(strDATComment.length()).trim();
                    
                    pwOut.println(strDATCommand);
                }

            } // End read the file
        }
        catch (IOException ioExcept)
        {
            Trace.logError("Nmm:main", "ERROR: " +ioExcept.getMessage());
            return;
        }

    } // End main
    
} // End Nmm
