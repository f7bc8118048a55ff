/*
 * Keeps a list of ObjectDefinition records, each tying an object to an identifier, type and port.
 * Registration appends, unregistering removes by object identity, and both queries return new
 * arrays that later changes to the list do not affect. Iteration locks the Vector itself, which is
 * the same lock Vector's own methods use, so it is serialised with additions.
 */
package com.valtarex.lib.util;

import java.util.Vector;

/**
 * ObjectManager is a class that keeps track of created objects.
 * 
 */
public class ObjectManager
{
    private Vector m_vObjectList;

    public ObjectManager()
    {
        m_vObjectList = new Vector();
    }

    public void registerObject(String szId, int nType, int nPort,
        Object objToRegister)
    {
        // Add the object and create the type class
        ObjectDefinition ld = new ObjectDefinition(szId, nType, nPort,
            objToRegister);
        // There is no duplicate check: registering the same object twice keeps two entries, and
        // unregisterObject removes both.
        m_vObjectList.addElement(ld);
    }

    public void unRegisterObject(Object objToUnregister)
    {
        synchronized (m_vObjectList)
        {
            for (int x = 0; x < m_vObjectList.size(); x++)
            {
                ObjectDefinition ld = (ObjectDefinition)m_vObjectList.elementAt(x);
                if (ld.getObject() == objToUnregister)
                {
                    m_vObjectList.removeElementAt(x);
                    // the next element moved into this slot
                    x--;
                }
            }
        }
    }

    public ObjectDefinition[] getRegisteredObjects()
    {
        ObjectDefinition[] oda = null;
        synchronized (m_vObjectList)
        {
            oda = new ObjectDefinition[m_vObjectList.size()];
            m_vObjectList.copyInto(oda);
        }
        return oda;
    }

    public ObjectDefinition[] findObjectsByIdAndType(String szId, int nType)
    {
        Vector vResults = new Vector();
        synchronized (m_vObjectList)
        {
            for (int x = 0; x < m_vObjectList.size(); x++)
            {
                ObjectDefinition ld = (ObjectDefinition)m_vObjectList.elementAt(x);
                // An identifier matches by equals, and a null szId matches only entries whose
                // identifier is null. For example, szId "a" never matches an entry registered with
                // a null id.
                if ((ld.getType() == nType)
                    && ((ld.getIdentifier() != null && ld.getIdentifier().equals(
                        szId)) 
                        || 
                        (szId == null && ld.getIdentifier() == null)))
                {
                    vResults.addElement(ld);
                }
            }
        }
        ObjectDefinition[] oda = new ObjectDefinition[vResults.size()];
        vResults.copyInto(oda);
        return oda;
    }
  
}
