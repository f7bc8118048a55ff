/*
 * Presents one checkbox per supported authentication method and keeps each method's enabled flag
 * in step with its box. The constructor adds the view to the parent's method-selection panel,
 * makes itself the selector for every method controller, builds the boxes from their use prompts
 * and listens to each box. Box i belongs to method i of the supported list, an index pairing that
 * readSelectedAuthMethods, updateViewsImpl and getIsSelected all depend on. Clicks copy box states
 * into the auth supports, while updateViewsImpl copies the supports back into the boxes.
 */
package com.valtarex.avworks.nmm.common.authentication;

import com.valtarex.avworks.nmm.common.PanelController;
import com.valtarex.avworks.nmm.common.authentication.components.ListSelectionPanel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;

public class PrioritizedLdapSelectionController extends PanelController 
    implements MethodSelectionController, ActionListener
{
    protected List m_authMethodList;
    protected ListSelectionPanel m_view;

    public PrioritizedLdapSelectionController(AuthSettingsPanelController controller)
    {
        super(controller, null);       
        // createView assigns m_view, which setAuthMethods and getAuthMethodCheckBoxes below depend
        // on.
        controller.getMethodSelectionPanel().add(createView());

        m_authMethodList = controller.getSupportedAuthMethods();

        // Add this as the controller for all of the controllers so we can tell what is selected
        Iterator itr = m_authMethodList.iterator();
        ArrayList prompts = new ArrayList();
        while (itr.hasNext())
        {
            AuthMethodController authController = (AuthMethodController) itr.next();
            authController.setMethodSelectionController(this);
            // Every controller is first set not to be always on, and then only local
            // authentication is set to true.
            authController.setAllwaysOn(false);
            if (authController instanceof LocalAuthController)
            {
                authController.setAllwaysOn(true);
            }

            // Get the prompt information from each auth controller
            prompts.add(authController.getUsePrompt());
        }

        // Now create the selection panel with the prompts.
        m_view.setAuthMethods(prompts, false);

        // Listen for updates on each of the check boxes. These are the same
        // order as the auth methods.
        List checkboxes = m_view.getAuthMethodCheckBoxes();
        Iterator cbItr = checkboxes.iterator();
        while (cbItr.hasNext())
        {
            JCheckBox checkbox = (JCheckBox) cbItr.next();
            checkbox.addActionListener(this);
        }
    }

    protected void readSelectedAuthMethods()
    {
        int i = 0;
        boolean modelChanged = false;

        List checkboxes = m_view.getAuthMethodCheckBoxes();
        Iterator itr = checkboxes.iterator();
        ArrayList disableList = new ArrayList();
        // Stops at the shorter of the two lists, so extra boxes or extra methods are left alone.
        while (itr.hasNext() && i < m_authMethodList.size())
        {
            JCheckBox cb = (JCheckBox) itr.next();
            AuthMethodController controller = (AuthMethodController) m_authMethodList
                    .get(i++);
            if (cb.isSelected() != controller.getAuthSupport().getIsEnabled())
            	modelChanged = true;
            // Selected methods are enabled as the loop reaches them, and unselected ones are only
            // collected here. For example, boxes [on, off, on] enable methods 0 and 2 during the
            // loop, and method 1 is disabled afterwards.
            if (cb.isSelected())
            {
            	controller.getAuthSupport().setIsEnabled(cb.isSelected());
            }
            else
                disableList.add(controller); 
        }
        // Disable the deselected methods after all selections have been read
        itr = disableList.iterator();
        while (itr.hasNext())
        {
            AuthMethodController authController = (AuthMethodController) itr.next();
            authController.getAuthSupport().setIsEnabled(false);
        }

        
        // The panel is marked modified only if at least one box differed from its method's enabled
        // flag.
        if (modelChanged)
        { 
            getAmpPanelController().setIsModified(true);
        }
    }
    
    /**
     * Each call builds a new panel and replaces m_view.
     */
    protected Component createView()
    {
        m_view = new ListSelectionPanel();
        return m_view;
    }

    /**
     * Creates the view on first use if it does not exist yet, and then returns the same instance.
     */
    public Component getView()
    {
        if (m_view == null)
        {
            createView();
        }
        return m_view;
    }

    public void actionPerformed(ActionEvent e)
    {
        // The inherited m_inUpdate flag is raised for the read and cleared in finally, so it is
        // reset even if reading throws.
        m_inUpdate = true;
        try
        {
            readSelectedAuthMethods();
        }
        finally
        {
            m_inUpdate = false;
        }
    }

    /**
     * Calling setSelected does not fire ActionEvents, so this refresh does not loop back into
     * readSelectedAuthMethods. The local box is disabled and hidden, while every other box is
     * usable only when its method is licensed.
     */
    public void updateViewsImpl()
        throws Exception
    {
        List checkboxes = m_view.getAuthMethodCheckBoxes();
        
        for (int i = 0; i < m_authMethodList.size(); i++)
        {
            AuthMethodController controller = (AuthMethodController) m_authMethodList
                    .get(i);

            // Methods without a matching box are skipped.
            if (i < checkboxes.size())
            {
                JCheckBox cb = (JCheckBox) checkboxes.get(i);
                cb.setSelected(controller.getAuthSupport().getIsEnabled());
                if (controller instanceof LocalAuthController)
                {
                    // Disable this because it is a hidden always on field. 
                    cb.setEnabled(false);
                    cb.setVisible(false); 
                }
                else
                {
                    cb.setEnabled(controller.getAuthSupport().getIsLicensed());
                }
            }
        }
    }

    /**
     * @see com.valtarex.avworks.nmm.common.authentication.MethodSelectionController#getIsSelected(com.valtarex.avworks.nmm.common.authentication.AuthMethodController)
     */
    public boolean getIsSelected(AuthMethodController controller)
    {
        List checkboxes = m_view.getAuthMethodCheckBoxes();
        for (int i = 0; i < m_authMethodList.size(); i++)
        {
            if (controller == (AuthMethodController) m_authMethodList.get(i))
            {
                if (checkboxes.size() > i)
                {
                    return ((JCheckBox) checkboxes.get(i)).isSelected();
                }
            }
        }
        return false;
    }
}
