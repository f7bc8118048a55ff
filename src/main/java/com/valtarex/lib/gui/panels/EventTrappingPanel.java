package com.valtarex.lib.gui.panels;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

/**
 * Panel with a content pane and, over it, a transparent glass pane that swallows mouse and key
 * events while event trapping is enabled (e.g. while the panel is busy).
 * <p>
 * As with a JFrame, setLayout and add on the panel go to the content pane; setContentPane
 * replaces the content pane.
 */
public class EventTrappingPanel extends JPanel
{
	/** the content pane */
	protected Container contentPane;

	private JPanel m_jpGlassPane = new JPanel();

	public EventTrappingPanel()
	{
		super(null);
		super.setLayout(new LayoutFill());

		m_jpGlassPane.setOpaque(false);
		m_jpGlassPane.setVisible(false);
		m_jpGlassPane.addMouseListener(new MouseAdapter() {});
		m_jpGlassPane.addMouseMotionListener(new MouseAdapter() {});
		m_jpGlassPane.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) { e.consume(); }
			public void keyReleased(KeyEvent e) { e.consume(); }
			public void keyTyped(KeyEvent e) { e.consume(); }
		});
		super.addImpl(m_jpGlassPane, null, 0);
		contentPane = new JPanel();
		super.addImpl(contentPane, null, -1);
	}

	public Container getContentPane()
	{
		return contentPane;
	}

	public void setContentPane(Container cContentPane)
	{
		if (contentPane != null)
			super.remove(contentPane);
		contentPane = cContentPane;
		// added behind the glass pane
		super.addImpl(contentPane, null, -1);
		revalidate();
		repaint();
	}

	/**
	 * Swallow the mouse and key events over the panel.
	 */
	public void enableEventTrapping()
	{
		m_jpGlassPane.setVisible(true);
		m_jpGlassPane.setFocusable(true);
		m_jpGlassPane.requestFocusInWindow();
	}

	/**
	 * Let events reach the content pane again.
	 */
	public void disableEventTrapping()
	{
		m_jpGlassPane.setVisible(false);
		m_jpGlassPane.setFocusable(false);
	}

	public void setLayout(LayoutManager layout)
	{
		if (contentPane == null)
			super.setLayout(layout);
		else
			contentPane.setLayout(layout);
	}

	protected void addImpl(Component comp, Object constraints, int index)
	{
		contentPane.add(comp, constraints, index);
	}

	public void remove(Component comp)
	{
		if (comp == contentPane || comp == m_jpGlassPane)
			super.remove(comp);
		else
			contentPane.remove(comp);
	}

	/**
	 * Lays the glass pane and the content pane over the whole panel.
	 */
	private class LayoutFill implements LayoutManager
	{
		public void addLayoutComponent(String name, Component comp) {}
		public void removeLayoutComponent(Component comp) {}

		public Dimension preferredLayoutSize(Container parent)
		{
			return contentPane.getPreferredSize();
		}

		public Dimension minimumLayoutSize(Container parent)
		{
			return contentPane.getMinimumSize();
		}

		public void layoutContainer(Container parent)
		{
			int nWidth = parent.getWidth();
			int nHeight = parent.getHeight();
			m_jpGlassPane.setBounds(0, 0, nWidth, nHeight);
			contentPane.setBounds(0, 0, nWidth, nHeight);
		}
	}
}
