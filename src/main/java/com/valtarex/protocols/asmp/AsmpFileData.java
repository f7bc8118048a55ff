package com.valtarex.protocols.asmp;

//=======================================================================================

/**
 * This class defines a file block for ASMP.
 */
public class AsmpFileData
    {
    /**
     * Stays null until data is supplied; getData hides that from callers.
     */
    private byte[] m_byData                             = null;
    private int m_nBlockNumber                          = 0;

    /**
     * Constructor for object used to set or get File Data.
     * 
     * @param nBlockNumber Block number for File Data.
     */
    public AsmpFileData( int nBlockNumber )
        {
        m_nBlockNumber   = nBlockNumber;
        }

    /**
     * Constructor for object used to set or get File Data.
     * 
     * @param nBlockNumber Block number for File Data.
     * @param byData Data contents.
     */
    public AsmpFileData( int nBlockNumber, byte[] byData )
        {
        m_nBlockNumber   = nBlockNumber;
        m_byData         = byData;
        }
    
    /**
     * Returns file block data.
     * 
     * @return Data contents.
     */
    public byte[] getData()
        {
        // A block built with the block-number-only constructor has no data yet; an empty array
        // lets callers take its length without a null check.
        if( m_byData == null )
            {
            return new byte[0];
            }
        
        // The stored array itself is returned, so changes by the caller show up in this block.
        return m_byData;
        }

    /**
     * Sets file block data.
     * 
     * @param byData Data contents.
     */
    public void setData( byte[] byData )
        {
        m_byData = byData;
        }

    /**
     * Returns a file block number.
     * 
     * @return Block number.
     */
    public int getBlockNumber()
        {
        return m_nBlockNumber;
        }
    
    /**
     * Set a file block number.
     * 
     * @param nBlockNumber Block number.
     */
    public void setBlockNumber( int nBlockNumber )
        {
        m_nBlockNumber = nBlockNumber;
        }
    }

//=======================================================================================
