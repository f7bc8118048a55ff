/*
 * Base for panel controllers that keeps Swing fields and an appliance's property values in step in
 * both directions. updateViews runs the subclass's updateViewsImpl on the event thread. Document
 * listeners added through addDocumentListener push each text edit to the appliance and mark the
 * panel modified. The shared m_inUpdate flag ties the two together: it is set while either
 * direction is working, so a refresh that rewrites fields does not echo back as edits, and a
 * second refresh is not queued while one is pending. Components registered with addFieldMapping
 * can later be focused by property key.
 */
package com.valtarex.avworks.nmm.common;

import com.valtarex.lib.debug.Trace;

import java.awt.Component;
import java.util.HashMap;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public abstract class PanelController
{
    public static final String TRACE_CTXT = "PanelController";

    protected PanelController m_parentController = null;
    protected InterfaceAmpPanelController m_ampPanelController = null;
    
    // flag to avoid logic in listeners when internal components are updated
    protected boolean m_inUpdate = false;
    
    // runnable used to update views
    private UpdateViewsRunnable m_updateViews = new UpdateViewsRunnable();
    
    // mapping of unique property names to UI elements
    protected HashMap m_fieldMapping = new HashMap(); 
    
    public PanelController(InterfaceAmpPanelController controller,
                           PanelController parentController)
    {
        m_ampPanelController = controller;
        m_parentController = parentController;
    }
    
    public InterfaceAmpPanelController getAmpPanelController() {
        return m_ampPanelController;
    }
    
    /**
     * Both accessors go through the amp panel controller given to the constructor, so it must be
     * non-null before they are called.
     */
    public Appliance getAppliance()
    {
        return getAmpPanelController().getAmpController().getAppliance();
    }
    
    public AmpController getAmpController() 
    {
        return getAmpPanelController().getAmpController();
    }
    
    /**
     * Keys are compared by equals and hashCode, and a second mapping for the same key replaces the
     * first.
     */
    public void addFieldMapping(Object property, Component comp) {
        m_fieldMapping.put(property, comp);
    }
    
    public Component getComponentForField(Object property) {
        return (Component)m_fieldMapping.get(property);
    }
    
    /**
     * Each call adds a new listener, so adding two listeners to one document sends each edit to
     * the appliance twice.
     */
    public void addDocumentListener(JTextField component, String field) {
        component.getDocument().addDocumentListener(new NmmDocumentListener(field));
    }
    
    public void addDocumentListener(Document document, String field) {
        document.addDocumentListener(new NmmDocumentListener(field));
    }

    public void updateViews()
    {
        // if already in update, don't go through it again
        if (!m_inUpdate)
        {
            // Set before dispatch, so calls made before the queued run starts are dropped;
            // UpdateViewsRunnable clears the flag when it finishes.
            setInUpdate(true);
            
            if (SwingUtilities.isEventDispatchThread())
            {            
                m_updateViews.run();
            }
            else
            {
                // Off the event thread the update is queued and this method returns at once,
                // before the views change.
                SwingUtilities.invokeLater(m_updateViews);
            }
        }
    } // end updateViews()
    
    /**
     * Runs only on the event thread with m_inUpdate true, so field changes it makes are ignored by
     * NmmDocumentListener.
     */
    protected abstract void updateViewsImpl() throws Exception;

    protected void setInUpdate(boolean update)
    {
        Trace.logInfo(TRACE_CTXT, "Set in update to: " + update);
        m_inUpdate = update;
    }
    
    public boolean getInUpdated() {
        return m_inUpdate;
    }

    // A runnable used to update the GUI.
    class UpdateViewsRunnable implements Runnable
    {
        public void run()
        {
            try
            {
                // Any Throwable is logged rather than passed on, so the finally block always
                // clears the flag and later updates are not blocked.
                updateViewsImpl();
            }
            catch (Throwable e)
            {
                Trace.logError(TRACE_CTXT, "Error while updating GUI.", e);
            }
            finally
            {
                setInUpdate(false);
            }
        }
    } // end inner class UpdateViewsRunnable
    
    
    // A document listener to flag panel as modified
    class NmmDocumentListener implements DocumentListener
    {
        String m_propertyName;

        NmmDocumentListener(String property) {
            m_propertyName = property;
        }
        
        void setValue(DocumentEvent event)
        {
            if (m_inUpdate)
            {
                Trace.logInfo(TRACE_CTXT, "in update true in document listener.");
            }
            // panel state UNINITIALIZED means the panel must not pick up edits
            if (!m_inUpdate && getAmpPanelController().getPanelState() != InterfaceAmpPanelController.UNINITIALIZED) 
            {
                try
                {
                    Appliance appliance = getAmpPanelController().
                        getAmpController().getAppliance();
                    Document doc = event.getDocument();

                    // store the new text as the appliance's property value
                    String value = doc.getText(0, doc.getLength());
                    // Set around setAmpValue so that listeners fired by the resulting changes are
                    // ignored; the finally block clears it even when reading the text fails.
                    setInUpdate(true);
                    
                    boolean modified = appliance.setAmpValue(m_propertyName, value);
                    // The modified state is set to whatever setAmpValue returns for this one edit.
                    getAmpPanelController().setIsModified(modified);
                }
                catch (BadLocationException e)
                {
                    Trace.logError(TRACE_CTXT, 
                                   "Failed to update property for: " + m_propertyName);
                }
                finally
                {
                    setInUpdate(false);
                }
            }
        }
        
        /**
         * Attribute changes, insertions and removals all store the whole current text of the
         * document.
         */
        public void changedUpdate(DocumentEvent e) {
            setValue(e);
        }

        public void insertUpdate(DocumentEvent e) {
            setValue(e);
        }

        public void removeUpdate(DocumentEvent e) {
            setValue(e);
        }
    }
    
    public void setFocusOnField(Object field) {
        // Null or unmapped fields are ignored, and requestFocusInWindow can still decline to move
        // focus.
        if (field != null) {
            Component c = getComponentForField(field);
            if (c != null) {
                c.requestFocusInWindow();
            }
        }
    }
}
