package com.valtarex.protocols.snmp;

import java.util.Enumeration;
import java.util.Vector;

/**
 * VarBindList's are collections of <i>VarBinds</i>.
 * <table>
 * <b>Exceptions</b>
 * <tr><td><code><i>ExceptionInvalidIndex</i></code></td><td>A method is called with a bad index
 * </table>
 */

public class VarBindList
{
    // ----------------
    // fields
    // ----------------
    private Vector m_vVarBindList = null;   // contains the varbinds

    // ----------------
    // constructors
    // ----------------
    /**
     * Creates a VarBindList object with which <i>VarBind</i> objects can be stored
     */
    public VarBindList()
    {
        m_vVarBindList = new Vector();
    }

    // ----------------
    // methods
    // ----------------
    /**
     * Adds the specified VarBind to the end of the list
     * @param vb This is the varbind to add
     */
    public final synchronized void addVarBind(VarBind vb)
    {
        m_vVarBindList.addElement(vb);
    }

    /**
     * Returns an Enumeration with the objects in this VarBindList
     * @return Enumeration of varbinds
     */
    public final synchronized Enumeration varbinds()
    {
        // The Enumeration is backed by the live Vector, so changing the list while it is being
        // walked affects what it returns.
        return m_vVarBindList.elements();
    }

    /**
     * Removes all varbinds from the list
     */
    public final synchronized void removeVarBinds()
    {
        m_vVarBindList.removeAllElements();
    }

    public final synchronized void removeVarBindAt(int index) throws ExceptionInvalidIndex
    {
        try
        {
            m_vVarBindList.removeElementAt(index);
        }
        catch(ArrayIndexOutOfBoundsException ai)
        {
            // The Vector's own index exception is replaced so callers only deal with
            // ExceptionInvalidIndex.
            throw new ExceptionInvalidIndex();
        }
    }

    /**
     * Returns the number of varbinds in the varbindlist
     * @return int size of list
     */
    public final int size()
    {
        // This is the only method that is not synchronized, so size and a later varbindAt are not
        // one atomic step.
        return m_vVarBindList.size();
    }

    /**
     * Returns the varbind at the specified index
     * @param index The index of the varbind to retrieve
     * @return The varbind specified
     * @exception ExceptionInvalidIndex An invalid index was passed
     */
    public final synchronized VarBind varbindAt(int index) throws ExceptionInvalidIndex
    {
        VarBind vb = null;
        try
        {
            vb = (VarBind)m_vVarBindList.elementAt(index);
        }
        catch(ArrayIndexOutOfBoundsException ai)
        {
            // A negative or too-large index comes out as ExceptionInvalidIndex instead of a
            // runtime exception.
            throw new ExceptionInvalidIndex();
        }
        return vb;
    }
}
