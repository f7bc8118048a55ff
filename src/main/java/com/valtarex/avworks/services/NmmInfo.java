package com.valtarex.avworks.services;

/**
 * Immutable description of one row of the NMM table.
 */
public class NmmInfo {

    /** constructor
      * @param nmmID
      * @param szName
      * @param szJar
      * @param szNmmClassName
      */
    // if priority is not specified, the given id 
    // will serve as the priority
    public NmmInfo(int nmmID, String szName, String szJar, String szNmmClassName)
    {
        // Without an explicit priority, the ID becomes the priority, so ID 2 gets priority 2.
        // NmmDb instead uses ID times 10 when the column is null.
        this(nmmID, szName, szJar, szNmmClassName, nmmID);
    }

    /** constructor
      * @param nmmID
      * @param szName
      * @param szJar
      * @param szNmmClassName
      * @param priority
      */
    public NmmInfo(int nmmID, String szName, String szJar, String szNmmClassName, int priority)
    {
        m_nID = nmmID;
        m_szName = szName;
        m_szJar = szJar;
        m_szNmmClass = szNmmClassName;
        m_nPriority = priority;
    }
    
    /** This method returns the ID of the NMM
      * @return NMM ID
      */
    public int getID()
    {
        return m_nID;
    }

    /** This method returns the Name of the NMM
      * @return NMM Name
      */
    public String getName()
    {
        return m_szName;
    }

    /** This method returns the Jar associated with the NMM
      * @return NMM Jar
      */
    public String getJar()
    {
        return m_szJar;
    }

    /** This method returns the NmmClass class path/name associated with the NMM
      * @return NMM Class
      */
    public String getNmmClass()
    {
        return m_szNmmClass;
    }

    /** This method returns the NMM priority.
      * @return NMM priority
      */
    public int getPriority()
    {
        return m_nPriority;
    }
    
    
    private int m_nID;
    private String m_szName;
    private String m_szJar;
    private String m_szNmmClass;
    private int m_nPriority;        
}
