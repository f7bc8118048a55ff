/*
 * Keeps a fixed number of terminal lines as rows of MAX_NUMBER_COLUMNS bytes, with the newest line
 * in the last row and older lines above it. The constructor allocates the rows and fills them with
 * spaces. addLineToHistoryBuffer scrolls every row up by one and writes the new line at the
 * bottom, while m_nOldestLineInHistoryBuffer counts down from the buffer size to mark the first
 * filled row. performHistoryBufferSizeChanged reallocates the rows and keeps the newest lines
 * aligned to the bottom.
 */
package com.valtarex.telnet;

import java.awt.Dimension;

public class HistoryBuffer
{
    // History buffer variables
    private byte [][]				m_abyHistoryBuffer = null;
    private int						m_nHistoryBufSize;
    private int						m_nNumRows = TelnetSessionPropertiesTerminal.NUMBER_ROWS_24;
    private int						m_nNumCols = TelnetSessionPropertiesTerminal.NUMBER_COLUMNS_80;
    /**
     * Index of the topmost row that holds a received line. It equals m_nHistoryBufSize while
     * nothing has been added, and it is 0 once the buffer is full.
     */
    private int						m_nOldestLineInHistoryBuffer;

    public byte[][] getHistoryBuffer()
    {
        // Returns the live array, not a copy, so writes by a caller change the stored history.
        return m_abyHistoryBuffer;
    }

    public int getHistoryBufferSize()
    {
        return m_nHistoryBufSize;
    }

    public void setHistoryBufSize(int nHistoryBufSize)
    {
        if(nHistoryBufSize < m_nNumCols)
               m_nHistoryBufSize = m_nNumRows;
        else
            m_nHistoryBufSize = nHistoryBufSize;
    }

    private void initHistoryBuffer()
    {
        m_abyHistoryBuffer = new byte [m_nHistoryBufSize][TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS];
        emptyBuffer(m_abyHistoryBuffer);
    }

    private void emptyBuffer(byte[][] byBuffer)
    {
        // One template row of 0x20 (ASCII space) bytes is built once and then copied into each
        // row.
        byte byEmptyRow[] = new byte [TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS];
        for(int j = 0; j < TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS; j++)
            byEmptyRow[j] = 0x20;

        // Only the first m_nHistoryBufSize rows are blanked, so byBuffer must have at least that
        // many rows of MAX_NUMBER_COLUMNS bytes.
        for(int i = 0; i < m_nHistoryBufSize; i++)
            System.arraycopy(byEmptyRow,0,byBuffer[i],0,TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS);

    }

    public HistoryBuffer(int nHistoryBufSize, Dimension disp)
    {
        m_nHistoryBufSize = nHistoryBufSize;
        m_nNumRows = disp.width;
        m_nNumCols = disp.height;

        initHistoryBuffer();
        // No line has been added yet, so the oldest used row is set one past the last row.
        m_nOldestLineInHistoryBuffer = m_nHistoryBufSize;


    }

    public int getOldestLineInHistoryBuffer()
    {
        return m_nOldestLineInHistoryBuffer;
    }


    /**
     * Copies rows 1..size-1 up into rows 0..size-2, dropping the old row 0, then copies abyLine
     * into the last row. abyLine must hold at least MAX_NUMBER_COLUMNS bytes, or arraycopy throws.
     * With size 100, three calls move the oldest-line index through 99, 98 and 97, which leaves
     * the three lines in rows 97 to 99.
     */
    public void addLineToHistoryBuffer(byte[] abyLine)
    {
        for( int i = 1; i < m_nHistoryBufSize; i++)
            System.arraycopy(m_abyHistoryBuffer[i],0,m_abyHistoryBuffer[i-1],0,TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS);
        System.arraycopy(abyLine,0,m_abyHistoryBuffer[m_nHistoryBufSize - 1],0,TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS);

        // The index stops at 0, so a full buffer keeps reporting row 0 as its oldest line.
        if(m_nOldestLineInHistoryBuffer != 0)
            m_nOldestLineInHistoryBuffer--;

    }


    /**
     * Copies the first nColumnCount bytes of each of the first nNumSrcRows rows. Both arrays must
     * have at least that many rows and columns.
     */
    public void copyBuffer(byte [][]byBufferFrom, byte [][]byBufferTo, int nNumSrcRows, int nColumnCount)
    {
        for(int i = 0; i < nNumSrcRows; i++)
            System.arraycopy(byBufferFrom[i],0,byBufferTo[i],0,nColumnCount);
    }

    public void performHistoryBufferSizeChanged(int nNewSize)
    {
        int nOldSize = m_nHistoryBufSize;
        // The old rows are copied aside first because initHistoryBuffer replaces
        // m_abyHistoryBuffer with a fresh blank array.
        byte [][]byTempHistoryBuffer = new byte [nOldSize][TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS];

        copyBuffer(m_abyHistoryBuffer,byTempHistoryBuffer,m_nHistoryBufSize,TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS);

        // From here on, m_nHistoryBufSize holds the size that setHistoryBufSize settled on, which
        // may differ from nNewSize. The copy loops and the index math below use that value.
        setHistoryBufSize(nNewSize);

        initHistoryBuffer();

        // Copy the newest lines, starting from the bottom of both buffers
        int j = m_nHistoryBufSize - 1;
        int k = nOldSize -1;

        // Copies min(old, new) rows, walking upward from the bottom of both buffers. With old size
        // 100 and new size 50, old rows 50..99 land in new rows 0..49, so the oldest lines are the
        // ones lost.
        if(m_nHistoryBufSize > nOldSize)
        {
            for(int i = 0; i < nOldSize; i++)
                System.arraycopy(byTempHistoryBuffer[k--],0,m_abyHistoryBuffer[j--],0,TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS);
        }
        else
        {
            for(int i = 0; i < m_nHistoryBufSize; i++)
                    System.arraycopy(byTempHistoryBuffer[k--],0,m_abyHistoryBuffer[j--],0,TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS);
        }


        // Recompute the oldest used line for the new buffer size
        int nUsedBufferSize = (nOldSize - m_nOldestLineInHistoryBuffer);
        if(nUsedBufferSize > m_nHistoryBufSize)
            m_nOldestLineInHistoryBuffer = 0;
        else
            m_nOldestLineInHistoryBuffer = m_nHistoryBufSize - nUsedBufferSize;
    }
}
