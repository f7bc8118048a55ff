/*
 * A combo box that installs its own text-field editor and list renderer and paints both with a
 * UIManager background chosen from its enabled and editable state. setEditable and setEnabled
 * recolor after each change. Enter in the editor closes an open popup; otherwise the editor's
 * listener clicks the root pane's default button.
 */
package com.valtarex.lib.gui.components;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class JComboBoxValtarex extends JComboBox
{
	public JComboBoxValtarex( ComboBoxModel aModel )
	{
		super(aModel);
		init();
	}


	public JComboBoxValtarex( Object[] items )
	{
		super(items);
		init();
	}


	public JComboBoxValtarex( Vector items )
	{
		super(items);
		init();
	}


	public JComboBoxValtarex()
	{
		init();
	}


	public void setEditable( boolean b )
	{
		super.setEditable(b);
		updateBackgroundColor();
	}


	public void setEnabled( boolean b )
	{
		super.setEnabled(b);
		updateBackgroundColor();
	}


	protected void updateBackgroundColor()
	{
		// A disabled box uses "control"; an enabled one uses "TextField.background" when editable,
		// else "ComboBox.background".
		String sColor = "control";

		if (isEnabled())
		{
			sColor = isEditable() ? "TextField.background" : "ComboBox.background";
		}
		getEditor().getEditorComponent().setBackground(UIManager.getColor(sColor));
		((ListCellRendererValtarex)getRenderer()).setBackgroundColor(UIManager.getColor(sColor));
	}


	private void init()
	{
		MyComboBoxEditor wcbe = new MyComboBoxEditor(this);
		setEditor(wcbe);
		setRenderer(new ListCellRendererValtarex());
		// This must follow setEditor and setRenderer, because it colors the editor component and
		// the renderer.
		updateBackgroundColor();
		wcbe.addActionListener(new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				JButton jb = JComboBoxValtarex.this.getRootPane().getDefaultButton();

				// if there is a default button, click it
				if (jb != null)
				{
					// Presses the button visibly for 20 milliseconds before releasing it.
					jb.doClick(20);
				}
			}
		});
	}

	public class ListCellRendererValtarex extends BasicComboBoxRenderer
	{
		Color m_cBackgroundColor;


		public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus )
		{
			Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

			// Selected cells keep the selection color set by the superclass.
			if (!isSelected)
			{
				c.setBackground(m_cBackgroundColor);
			}
			return c;
		}


		public void setBackgroundColor( Color c )
		{
			m_cBackgroundColor = c;
		}
	}

	public class MyComboBoxEditor extends BasicComboBoxEditor
	{
		public MyComboBoxEditor( JComboBox jcb )
		{
			// The combo box's editor is not yet replaced here, so MyTextField copies the border of
			// the editor it had before.
			editor = new MyTextField("", 9, jcb);
		}


		public void setItem( Object anObject )
		{
			super.setItem(anObject);
			// Selecting all text lets typing replace the shown item.
			editor.selectAll();
		}
	}

	public class MyTextField extends JTextField
	{
		private JComboBox m_jcb;


		public MyTextField( String argValue, int argColumns, JComboBox jcb )
		{
			super(argValue, argColumns);
			m_jcb = jcb;
			super.setBorder(((JComponent)jcb.getEditor().getEditorComponent()).getBorder());
		}


		public void fireActionPerformed()
		{
			// isPopupVisible and hidePopup act on the enclosing combo box, not on m_jcb.
			if (isPopupVisible())
			{
				hidePopup();
			}
			else
			{
				super.fireActionPerformed();
			}
		}


		/**
		 * Left empty so later calls cannot replace the border copied in the constructor.
		 */
		public void setBorder( Border b )
		{}
	}

}
