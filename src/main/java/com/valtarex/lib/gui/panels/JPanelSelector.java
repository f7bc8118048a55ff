package com.valtarex.lib.gui.panels;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

/**
 * A row of selectors (toggle buttons with an icon and a caption), one selected at a time, used to
 * choose the explorer's view. Selecting one runs its action.
 * <p>
 * Button style: flat buttons whose caption colour shows the selection. Tab style: raised tabs
 * whose background colour shows the selection.
 */
public class JPanelSelector extends javax.swing.JPanel
{
	/** selector positions (as the background image positions): WEST left, EAST right, else centre */
	public static final int EAST = 3;
	public static final int WEST = 7;

	private Color m_colorTextNormal;
	private Color m_colorTextSelected;
	private Color m_colorTabNormal = null;
	private Color m_colorTabSelected = null;
	private Color m_colorTabHighlight = null;
	private Color m_colorTabShadow = null;
	private boolean m_bTabs = false;

	private ButtonGroup m_bgSelectors = new ButtonGroup();
	private java.util.Hashtable m_hashSelectors = new java.util.Hashtable();

	public JPanelSelector(int nPosition, Color colorTextNormal, Color colorTextSelected)
	{
		super();
		setOpaque(false);
		int nAlign = FlowLayout.CENTER;
		if (nPosition == WEST)
			nAlign = FlowLayout.LEFT;
		else if (nPosition == EAST)
			nAlign = FlowLayout.RIGHT;
		setLayout(new FlowLayout(nAlign, 0, 0));
		m_colorTextNormal = colorTextNormal;
		m_colorTextSelected = colorTextSelected;
	}

	public JPanelSelector(int nPosition, Color colorTextNormal, Color colorTextSelected, Color colorTabNormal, Color colorTabSelected, Color colorTabHighlight, Color colorTabShadow)
	{
		this(nPosition, colorTextNormal, colorTextSelected);
		m_bTabs = true;
		m_colorTabNormal = colorTabNormal;
		m_colorTabSelected = colorTabSelected;
		m_colorTabHighlight = colorTabHighlight;
		m_colorTabShadow = colorTabShadow;
	}

	/**
	 * Add a selector.
	 * 
	 * @param nId            identifier returned by getSelection
	 * @param iiNormal       icon when not selected
	 * @param iiSelected     icon when selected
	 * @param szCaption      caption
	 * @param action         run when the selector is selected
	 */
	public void addSelector(int nId, ImageIcon iiNormal, ImageIcon iiSelected, String szCaption, Action action)
	{
		final JToggleButton jtb = new JToggleButton(szCaption, iiNormal);
		jtb.setSelectedIcon(iiSelected);
		jtb.setActionCommand(Integer.toString(nId));
		jtb.addActionListener(action);
		jtb.setFocusPainted(false);
		jtb.setVerticalTextPosition(SwingConstants.BOTTOM);
		jtb.setHorizontalTextPosition(SwingConstants.CENTER);
		jtb.setForeground(m_colorTextNormal);
		if (m_bTabs)
		{
			jtb.setContentAreaFilled(false);
			jtb.setOpaque(true);
			jtb.setBackground(m_colorTabNormal);
			jtb.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, m_colorTabHighlight, m_colorTabShadow));
		}
		else
		{
			jtb.setContentAreaFilled(false);
			jtb.setBorderPainted(false);
		}
		jtb.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e)
			{
				boolean bSelected = (e.getStateChange() == ItemEvent.SELECTED);
				jtb.setForeground(bSelected ? m_colorTextSelected : m_colorTextNormal);
				if (m_bTabs)
					jtb.setBackground(bSelected ? m_colorTabSelected : m_colorTabNormal);
			}
		});
		m_bgSelectors.add(jtb);
		m_hashSelectors.put(new Integer(nId), jtb);
		add(jtb);
	}

	/**
	 * Select a selector as if the user clicked it (its action runs).
	 */
	public void setSelected(int nId) throws ExceptionInvalidArgument
	{
		getSelector(nId).doClick(0);
	}

	/**
	 * Change the caption of a selector.
	 */
	public void setSelectorText(int nId, String szCaption) throws ExceptionInvalidArgument
	{
		getSelector(nId).setText(szCaption);
	}

	private JToggleButton getSelector(int nId) throws ExceptionInvalidArgument
	{
		JToggleButton jtb = (JToggleButton)m_hashSelectors.get(new Integer(nId));
		if (jtb == null)
		{
			Trace.logError("JPanelSelector", "No selector " + nId);
			throw new ExceptionInvalidArgument("No selector " + nId);
		}
		return jtb;
	}

	/**
	 * @return the identifier of the selected selector
	 * @exception ExceptionNoValue if none is selected
	 */
	public int getSelection() throws ExceptionNoValue
	{
		if (m_bgSelectors.getSelection() == null)
			throw new ExceptionNoValue();
		return Integer.parseInt(m_bgSelectors.getSelection().getActionCommand());
	}
}
