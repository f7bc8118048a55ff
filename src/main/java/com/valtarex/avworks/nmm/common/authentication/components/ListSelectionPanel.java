/*
 * Turns a list of method names into a vertical column of radio buttons or check boxes, one per
 * name. It records each control in a matching list, which callers read through the getters.
 */
package com.valtarex.avworks.nmm.common.authentication.components;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class ListSelectionPanel extends JPanel
{
    /**
     * Filled only when setAuthMethods is called with isRadio true; m_methodCheckBoxes is filled
     * only when it is false.
     */
    protected ArrayList m_methodRadioButtons = new ArrayList();
    protected ArrayList m_methodCheckBoxes = new ArrayList();
    
    /**
     * Every list element must be a String, or the cast throws ClassCastException. Controls are
     * appended on each call and none are removed, so calling twice with the same names shows each
     * name twice. An empty list adds nothing.
     */
    public void setAuthMethods(List methods, boolean isRadio)
    {
        GridBagConstraints c = new GridBagConstraints();
        // REMAINDER puts each control on its own row, stacking them vertically.
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2, 5, 2, 30);
        setLayout(new GridBagLayout());
        
        JRadioButton radioButton;
        JCheckBox checkBox;
        
        for (Iterator itr = methods.iterator(); itr.hasNext();)
        {
            String method = (String) itr.next();
            if (isRadio)
            {
                radioButton = new JRadioButton();
                radioButton.setText(method);
                m_methodRadioButtons.add(radioButton);
                add(radioButton, c);
            }
            else
            {
                checkBox = new JCheckBox();
                checkBox.setText(method);
                m_methodCheckBoxes.add(checkBox);
                add(checkBox, c);
            }
        }
    }
        
    public List getAuthMethodRadioButtons()
    {
        // Returns a read-only view of the live list, so controls added by a later setAuthMethods
        // call show through it.
        return Collections.unmodifiableList(m_methodRadioButtons);
    }
    
    public List getAuthMethodCheckBoxes()
    {
        return Collections.unmodifiableList(m_methodCheckBoxes);
    }
}
