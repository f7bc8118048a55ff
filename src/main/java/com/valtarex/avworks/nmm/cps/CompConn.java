package com.valtarex.avworks.nmm.cps;

/**
 * Compares names of connections by sorting the substring after the first character by integer value
 */

class CompConn implements Comparable {

    
    String connectionPath;
    
    /**
     * These fields only hold the results of the latest comparison and are overwritten on every
     * call.
     */
    int number = 0;
    int otherNumber = 0;
    
   
    public CompConn(String connName)
    {
        connectionPath = connName;
    }
    public int compareTo(Object obj)
    {
        try {
            
            // Both strings drop their first character and parse the rest, so "P12" vs "P3" gives
            // 12 - 3 = 9 and sorts 3 before 12. If either side does not parse, the comparison
            // falls back to plain string order.
            number = Integer.parseInt(connectionPath.substring(1));
            otherNumber = Integer.parseInt(obj.toString().substring(1));
        }
        catch (Exception e) { return connectionPath.compareTo(obj.toString());}
        
        return (number - otherNumber);
    }
    
    public String toString()
    {
        return connectionPath;
    }
}
