package com.valtarex.lib.gui.propsheet;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Modal property sheet: one tab per InterfacePropertySheetPanel page and the buttons OK, Cancel,
 * Apply and Help (in that order, in the panel that is the second child of the content pane).
 * <p>
 * OK asks every page isPageValid, then onOk, and closes when all agree; Apply calls onApply on
 * every page and disables itself when all succeed; Help calls onHelp of the selected page; Cancel,
 * ESC and closing the window close without saving. Closing calls onDestroy on every page.
 * Pages share values through putValue/getValue; "Parent Frame" holds the owner frame.
 */
public class JDialogPropertySheet extends JDialogCentered
{
	static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.lib.gui.propsheet.Res");

	private static final String TRACE_CONTEXT = "JDialogPropertySheet";

	JTabbedPane m_jtpPages = new JTabbedPane();
	JPanel m_jpButtons = new JPanel();
	JButton m_jbOk = new JButton();
	JButton m_jbCancel = new JButton();
	JButton m_jbApply = new JButton();
	JButton m_jbHelp = new JButton();

	private Vector m_vPages = new Vector();
	private Hashtable m_hashtable = new Hashtable();
	private boolean m_bInitialized = false;

	public JDialogPropertySheet(Frame frameOwner, String szTitle)
	{
		super(frameOwner, szTitle, true);
		if (frameOwner != null)
			putValue("Parent Frame", frameOwner);

		m_jbOk.setText(res.getString("IDS_OK"));
		m_jbCancel.setText(res.getString("IDS_Cancel"));
		m_jbApply.setText(res.getString("IDS_Apply"));
		m_jbHelp.setText(res.getString("IDS_Help"));
		m_jbOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { doOk(); }
		});
		m_jbCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { closeSheet(); }
		});
		m_jbApply.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { doApply(); }
		});
		m_jbHelp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { getSelectedPage().onHelp(); }
		});
		m_jtpPages.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e)
			{
				if (m_bInitialized && m_jtpPages.getSelectedIndex() >= 0)
					getSelectedPage().onSetActive();
			}
		});
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) { closeSheet(); }
		});

		m_jpButtons.setLayout(new FlowLayout(FlowLayout.RIGHT, 6, 0));
		m_jpButtons.setBorder(BorderFactory.createEmptyBorder(11, 12, 11, 6));
		m_jpButtons.add(m_jbOk);
		m_jpButtons.add(m_jbCancel);
		m_jpButtons.add(m_jbApply);
		m_jpButtons.add(m_jbHelp);
		ButtonPanel.equalize(m_jpButtons);

		m_jtpPages.setBorder(BorderFactory.createEmptyBorder(12, 12, 0, 12));
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(m_jtpPages, BorderLayout.CENTER);
		getContentPane().add(m_jpButtons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(m_jbOk);
		m_jbApply.setEnabled(false);
	}

	/**
	 * Add a page as a new tab; the page must be a Component.
	 */
	public void addPage(InterfacePropertySheetPanel page)
	{
		m_vPages.addElement(page);
		m_jtpPages.addTab(page.getTitle(), page.getIcon(), (java.awt.Component)page, page.getTooltip());
	}

	/**
	 * Initialize all pages; the Apply button starts disabled.
	 * @return false if a page failed to initialize
	 */
	public boolean onInit()
	{
		for (int i = 0; i < m_vPages.size(); i++)
		{
			if (page(i).onInit() == false)
			{
				Trace.logError(TRACE_CONTEXT, "Page " + page(i).getTitle() + " failed to initialize");
				return false;
			}
		}
		setApplyButtonEnabled(false);
		// packed once the pages are in, so each page's size counts the parts its components add
		// when they are made displayable (a table's column header)
		pack();
		m_bInitialized = true;
		if (m_jtpPages.getSelectedIndex() >= 0)
			getSelectedPage().onSetActive();
		return true;
	}

	public Object putValue(String szKey, Object value)
	{
		return m_hashtable.put(szKey, value);
	}

	public Object getValue(String szKey)
	{
		return m_hashtable.get(szKey);
	}

	public void setApplyButtonEnabled(boolean bEnabled)
	{
		m_jbApply.setEnabled(bEnabled);
	}

	/**
	 * ESC closes the sheet as Cancel does.
	 */
	public boolean doEscape()
	{
		closeSheet();
		return true;
	}

	void doOk()
	{
		for (int i = 0; i < m_vPages.size(); i++)
		{
			if (page(i).isPageValid() == false)
			{
				m_jtpPages.setSelectedIndex(i);
				return;
			}
		}
		for (int i = 0; i < m_vPages.size(); i++)
		{
			if (page(i).onOk() == false)
			{
				m_jtpPages.setSelectedIndex(i);
				return;
			}
		}
		closeSheet();
	}

	void doApply()
	{
		boolean bApplied = true;
		for (int i = 0; i < m_vPages.size(); i++)
		{
			if (page(i).onApply() == false)
				bApplied = false;
		}
		if (bApplied)
			setApplyButtonEnabled(false);
	}

	void closeSheet()
	{
		for (int i = 0; i < m_vPages.size(); i++)
			page(i).onDestroy();
		dispose();
	}

	private InterfacePropertySheetPanel getSelectedPage()
	{
		return (InterfacePropertySheetPanel)m_jtpPages.getSelectedComponent();
	}

	private InterfacePropertySheetPanel page(int nIndex)
	{
		return (InterfacePropertySheetPanel)m_vPages.elementAt(nIndex);
	}
}
