package com.valtarex.ssh2.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

/**
 * AWTGridBagContainer<br>
 * Lays out a container with a GridBagLayout, one row after another.
 */
public class AWTGridBagContainer
{
    private final Container m_container;
    private final GridBagLayout m_layout = new GridBagLayout();
    private final GridBagConstraints m_constraints = new GridBagConstraints();

    public AWTGridBagContainer(Container container)
    {
        m_container = container;
        m_container.setLayout(m_layout);
    }

    public GridBagConstraints getConstraints()
    {
        return m_constraints;
    }

    /**
     * Adds a component to the given row, after those already in it, spanning nColSpan columns
     * (0 for the rest of the row).
     */
    public void add(Component comp, int nRow, int nColSpan)
    {
        m_constraints.gridy = nRow;
        m_constraints.gridx = GridBagConstraints.RELATIVE;
        m_constraints.gridwidth = nColSpan == 0 ? GridBagConstraints.REMAINDER : nColSpan;
        m_container.add(comp, m_constraints);
    }

    public GridBagLayout getLayout()
    {
        return m_layout;
    }
}
