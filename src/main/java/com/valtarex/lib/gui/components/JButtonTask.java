package com.valtarex.lib.gui.components;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.UIManager;

/**
 * A task-style button that paints its own icon and up to three lines of text, greying the icon and
 * underlining the text while the mouse is over it.
 */
public class JButtonTask extends JButton
{
	private boolean m_bMouseOver = false;
	/**
	 * Gap in pixels kept left of the icon, between icon and text, and around each text line when
	 * sizing.
	 */
	private final int BUTTON_PAD = 2;
	private Dimension m_dimPreferredSize = null;
	private Dimension m_dimMinimumSize = null;
	
	public JButtonTask()
	{
		// Rollover is tracked by hand because paintComponent draws everything itself and ignores
		// the rollover icon.
		addMouseListener(new MouseAdapter()
		{
			public void mouseEntered(MouseEvent e)
			{
				jButton1_mouseEntered(e);

			}
			
			public void mouseExited(MouseEvent e)
			{
				jButton1_mouseExited(e);
			}
		});
	}
	protected void paintComponent(Graphics g)
	{
		FontMetrics fm = getFontMetrics(this.getFont());
		Dimension size = getSize();
		
		//paint the background of the button is fillContentArea = true
		if (isContentAreaFilled())
		{
			g.setColor(getBackground());
			g.fillRect(0,0,size.width,size.height);
		}

		Icon icon = getIcon();
		
		// we don't use rollover icons so if the mouse is over the button, then 
		// just paint the disabled icon.
		if (m_bMouseOver && icon != null)
 			icon = getDisabledIcon(icon);
		
		if (icon != null)
		{
			// paint the icon, this goofy math centers the icon vertically
			int x = BUTTON_PAD;
			// Centres the icon vertically, e.g. height 50 with a 16-pixel icon gives y = 17.
			int y = (size.height - icon.getIconHeight()) / 2;
	
			new Rectangle(x,y,icon.getIconWidth(), icon.getIconHeight());
			icon.paintIcon(this, g, x, y);
		}
		
		if (m_bMouseOver)
			g.setColor(UIManager.getColor("textHighlight"));
		else
			g.setColor(getForeground());
			
		// paint the text in the area next to the icon
		String aszLines[] = getTextLines();
		// y is the baseline, so each line is first moved down by the max ascent before drawing;
		// the first line sits at maxAscent, not 0.
		int y = 0;
		int x = BUTTON_PAD;
	
		// if there is an icon, move the text over to make room for the icon
		if (icon != null) x += (BUTTON_PAD + icon.getIconWidth());
		
		// paint each line of text.
		for (int iString = 0; iString < aszLines.length; iString++)
		{
			String s = aszLines[iString];
			// advance one line by the font's max ascent
			y += fm.getMaxAscent(); 
			g.drawString(s, x, y);
			
			// if the mouse is over draw an underline
			if (m_bMouseOver)
			{
				// Underline length matches the drawn string width and sits one pixel below the
				// baseline.
				int w = (int)fm.getStringBounds(s, g).getWidth();
				g.drawLine(x, y + 1, x + w, y + 1);
			}
		}
	}

	// override if you don't like the default calculation
	public void setPreferredSize(Dimension dim)
	{
		m_dimPreferredSize = dim;
	}

	// override if you don't like the default calculation
	public void setMinimumSize(Dimension dim)
	{
		m_dimMinimumSize = dim;
	}
	
	/**
	 * Width is pad+icon+pad plus the widest line plus pad; height is the larger of the icon and
	 * text heights. With a 16x16 icon and two 10-pixel-ascent lines: text height 2*(10+2)+2 = 26,
	 * icon height 20, so height 26.
	 */
	public Dimension getPreferredSize()
	{
		// An explicitly set size always wins over the calculation below.
		if (m_dimPreferredSize != null) return m_dimPreferredSize;

		FontMetrics fm = getFontMetrics(this.getFont());
		// getGraphics returns null before the button is displayed; getStringBounds then uses a
		// default render context.
		Graphics g = getGraphics();

		// get the text into an array of Strings
		// the array should contain the number of lines to be displayed

		int iMaxLineWidth = 0;
		String aszLines[] = getTextLines();
		
		// get the height of the lines
		int iTextHeight = aszLines.length * (fm.getMaxAscent() + BUTTON_PAD) + BUTTON_PAD;
		
		// calculate the max width of the text lines;
		for (int i = 0; i < aszLines.length; i++)
		{
			String s = aszLines[i];
			Rectangle2D rc2d = fm.getStringBounds(s, g);
			int iWidth = (int)rc2d.getWidth();
			if (iWidth > iMaxLineWidth) iMaxLineWidth = iWidth;
		} 
		// pad it to the right
		iMaxLineWidth += BUTTON_PAD;

		int iIconWidth = 0;
		int iIconHeight = 0;

		Icon icon = getIcon();
		if (icon != null)
		{
			iIconWidth = BUTTON_PAD + icon.getIconWidth() + BUTTON_PAD;
			iIconHeight = BUTTON_PAD + icon.getIconHeight() + BUTTON_PAD;
		}
		
		int iMaxHeight = iIconHeight > iTextHeight ? iIconHeight : iTextHeight;
		int iWidth = iIconWidth + iMaxLineWidth;
		return new Dimension(iWidth, iMaxHeight);
	}

	public Dimension getMinimumSize()
	{
		if (m_dimMinimumSize != null) return m_dimMinimumSize;
		// Fixed fallback of 100x50 whenever no minimum size was set.
		return new Dimension(100, 50);
	}

	/**
	 * Splits the text on newlines and keeps at most the first three lines; empty lines are dropped
	 * by StringTokenizer, and empty text yields an empty array.
	 */
	public String[] getTextLines()
	{
		FontMetrics fm = getFontMetrics(this.getFont());
		Graphics g = getGraphics();

		String sText = getText();

		StringTokenizer st = new StringTokenizer(sText, "\n");
		
		// a button can display up to 3 lines of text
		int iMaxLines = st.countTokens();
		if (iMaxLines > 3) iMaxLines = 3;
	
		// create an array with that many strings in it.	
		String aszLines[] = new String[iMaxLines];
		for (int i = 0; i < aszLines.length; i++)
		{
			aszLines[i] = st.nextToken();
		}
		return aszLines;
		
	}
	
	void jButton1_mouseEntered(MouseEvent e)
	{
		m_bMouseOver = true;
		repaint();
	}

	void jButton1_mouseExited(MouseEvent e)
	{
		m_bMouseOver = false;
		repaint();
	}
	public Icon getDisabledIcon(Icon icon)
	{
		if (!(icon instanceof ImageIcon)) return icon;
		ImageIcon ii = (ImageIcon) icon;
		Image img = javax.swing.GrayFilter.createDisabledImage(ii.getImage());
		ImageIcon iiGray = new ImageIcon(img);
		return iiGray;
	}

	// Task buttons should not have traversable focus policy
	public boolean isFocusTraversable()
	{
		return false;
	}
}
