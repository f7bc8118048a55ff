package com.valtarex.avworks.nmm.cps;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class JPanelPortsSettings$PortSelectionListener implements
        ListSelectionListener
{
    // In order to be able to reference the containing class
    private final JPanelPortsSettings jpanel;
    
    JPanelPortsSettings$PortSelectionListener(JPanelPortsSettings o) 
    {
        jpanel = o;
    }
    
    /**
     * Modify is enabled for any selected row. Console is enabled only when the single selected
     * port is a serial port.
     */
    public void valueChanged(ListSelectionEvent e)
    {
        boolean selected = jpanel.m_jtPortTable.getSelectedRowCount() > 0;

        CpsPortDetails select = jpanel.getSelectedPort();

        // The console button is only enabled for a selected serial port
        boolean isSPCDType = select != null && select.isSerialPort();

        jpanel.m_jbConsoleButton.setEnabled(selected && isSPCDType);

        jpanel.m_jbModifyButton.setEnabled(selected);
    } // valueChanged()

} // PortSelectionListener
