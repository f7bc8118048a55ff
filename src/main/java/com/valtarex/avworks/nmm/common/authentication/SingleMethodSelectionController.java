/*
 * Lets the user choose exactly one authentication method with radio buttons. The constructor adds
 * the selection panel to the settings panel, registers itself with each supported method
 * controller and turns allwaysOn off. It then fills the buttons from the method prompts and groups
 * them. Button i and m_authMethodList entry i always stand for the same method. A click goes
 * through actionPerformed to readSelectedAuthMethods, which writes each method's enable flag, and
 * updateViewsImpl copies the flags back onto the buttons.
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

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class SingleMethodSelectionController extends PanelController implements MethodSelectionController, ActionListener {

	protected ListSelectionPanel m_view;
	protected List m_authMethodList;

	/**
	 * Constructor for class SingleMethodSelectionController
	 */
	public SingleMethodSelectionController(final AuthSettingsPanelController aspc) {
		super(aspc, null);

		// The view is created here, so m_view is set before setAuthMethods below uses it.
		aspc.getMethodSelectionPanel().add(createView());

		m_authMethodList = aspc.getSupportedAuthMethods();

        Iterator loop = m_authMethodList.iterator();
        ArrayList prompts = new ArrayList();
        AuthMethodController aspCtrl;

        while (loop.hasNext()) {
            aspCtrl = (AuthMethodController) loop.next();
            aspCtrl.setMethodSelectionController(this);
            aspCtrl.setAllwaysOn(false);
            prompts.add(aspCtrl.getUsePrompt());
        }
        // Prompts are added in list order, and this order is what pairs each button with a method
        // by index.
        m_view.setAuthMethods(prompts, true);

        // create a Button Group for the AuthMethodActionBoxes to ensure that only one AuthMethod is selected
        loop = m_view.getAuthMethodRadioButtons().iterator();
        // The ButtonGroup lets only one button be selected at a time.
        ButtonGroup g = new ButtonGroup();
        while (loop.hasNext()) {
            JRadioButton rb = (JRadioButton) loop.next();
            g.add(rb);
            rb.addActionListener(this);
        }
	}

	/**
	 * Walks buttons and methods in pairs until the shorter list runs out. The selected method is
	 * enabled during the walk, and the others are disabled only after it. The panel is marked
	 * modified only if some button differed from its method's enable flag.
	 */
	protected void readSelectedAuthMethods() {
        boolean changeDetected = false;
        AuthMethodController method;
        int i = 0;

        Iterator loop = m_view.getAuthMethodRadioButtons().iterator();
        ArrayList methodNotChecked = new ArrayList();

        while (loop.hasNext() && (i < m_authMethodList.size())) {
            JRadioButton rb = (JRadioButton) loop.next();
            method = (AuthMethodController) m_authMethodList.get(i++);
            if (rb.isSelected() != method.getAuthSupport().getIsEnabled()) {
                changeDetected = true;
            }
            if (rb.isSelected()) {
           		method.getAuthSupport().setIsEnabled(rb.isSelected());
            } else {
            	methodNotChecked.add(method);
            }

        }

        loop = methodNotChecked.iterator();

        while (loop.hasNext()) {
            method = (AuthMethodController) loop.next();
            method.getAuthSupport().setIsEnabled(false);
        }

        if (changeDetected) {
            getAmpPanelController().setIsModified(true);
        }
	}

	/**
	 * Creates the method selection view.
	 */
	protected Component createView() {
		m_view = new ListSelectionPanel();

		return m_view;
	}

	/**
	 * Returns the method selection view, creating it if needed.
	 */
	public Component getView() {
		if (m_view == null) {
			createView();
		}

		return m_view;
	}

    /**
     * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
     */
    public void actionPerformed(ActionEvent event) {
        // m_inUpdate is set for the length of the read and is reset in finally, even when the read
        // throws.
        m_inUpdate = true;

        try {
            readSelectedAuthMethods();

        } finally {
            m_inUpdate = false;
        }

    }

	/**
	 * @see com.valtarex.avworks.nmm.common.PanelController#updateViewsImpl()
	 */
	public void updateViewsImpl() throws Exception {
		List rbList = m_view.getAuthMethodRadioButtons();
		AuthMethodController method;

        // A method with no button at its index is skipped. Each button shows its method's enable
        // flag and is clickable only if that method is licensed.
        for (int i =0; i < m_authMethodList.size(); i++) {

    		method = (AuthMethodController) m_authMethodList.get(i);

            if (i < rbList.size()) {
                JRadioButton rb = (JRadioButton) rbList.get(i);
                rb.setSelected(method.getAuthSupport().getIsEnabled());
                rb.setEnabled(method.getAuthSupport().getIsLicensed());
            }
        }

	}

	/**
	 * @see com.valtarex.avworks.nmm.common.authentication.MethodSelectionController#getIsSelected(AuthMethodController)
	 */
	public boolean getIsSelected(AuthMethodController method) {
		// Finds the method by reference identity. Returns false when it is not in the list or has
		// no button at its index.
		int i = 0;
		List rbList = m_view.getAuthMethodRadioButtons();
		AuthMethodController authMethod;

	    while (i < m_authMethodList.size()) {
	    	authMethod = (AuthMethodController) m_authMethodList.get(i);
	    	if (method == authMethod)
	    		if (rbList.size() > i)
	    			return ((JRadioButton) rbList.get(i)).isSelected();
	    	i++;
	    }

	    return false;
	}

}
