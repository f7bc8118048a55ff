package com.valtarex.protocols.asmp;

//=======================================================================================

/**
 * This class defines a file description for ASMP.
 */
public class AsmpFileInfo
    {
    /**
     * Permanent file type.
     */
    public final static int FILE_TYPE_PERMANENT         = 1;

    /**
     * Temporary file type.
     */
    public final static int FILE_TYPE_TEMPORARY         = 2;

    /**
     * Defaults apply when only the filename constructor is used: temporary type and size 0.
     */
    private String m_szFilename                         = "";
    private int m_nFileType                             = FILE_TYPE_TEMPORARY;
    private long m_lFileSize                            = 0;

    /**
     * Constructor for object used to get file size.
     * 
     * @param szFilename Name of file.
     */
    public AsmpFileInfo( String szFilename )
        {
        // A null filename is stored as given and overrides the empty-string default.
        m_szFilename     = szFilename;
        }

    /**
     * Constructor for object used to set file size when uploading file.
     * 
     * @param szFilename Name of file.
     * @param nFileType File type.
     * @param lFileSize Size of file.
     */
    public AsmpFileInfo( String szFilename, int nFileType, long lFileSize )
        {
        // The file type is not checked against FILE_TYPE_PERMANENT or FILE_TYPE_TEMPORARY.
        m_szFilename     = szFilename;
        m_nFileType      = nFileType;
        m_lFileSize      = lFileSize;
        }
    
    /**
     * Gets the name of the file.
     * 
     * @return File name.
     */
    public String getFilename()
        {
        return m_szFilename;
        }

    /**
     * Gets the type of the file.
     * 
     * @return File type.
     */
    public int getFileType()
        {
        return m_nFileType;
        }
    
    /**
     * Sets the file type.
     * 
     * @param nFileType File Type.
     */
    public void setFileType( int nFileType )
        {
        m_nFileType = nFileType;
        }
        
    /**
     * Gets the size of the file.
     * 
     * @return File size.
     */
    public long getFileSize()
        {
        return m_lFileSize;
        }

    /**
     * Sets the size of the file.
     * 
     * @param lFileSize File size.
     */
    public void setFileSize( long lFileSize )
        {
        m_lFileSize = lFileSize;
        }
    }

//=======================================================================================
