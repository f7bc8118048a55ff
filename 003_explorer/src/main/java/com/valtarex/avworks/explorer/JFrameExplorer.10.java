package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksService;
import com.valtarex.avworks.services.ActionItem;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.InterfaceAVWorksNMM;
import com.valtarex.avworks.services.NmmDb;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.StringUtilities;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;
import javax.swing.DefaultSingleSelectionModel;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.border.BevelBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class JFrameExplorer extends JFrame
{    
    static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.explorer.Res");

    //status bar
	JLabel jLabelStatus = new JLabel();

	JTree jTreeGroups = new JTree();
	
	String m_szLastStatusValue;

    AbstractTableModelUnitList m_atmul;

    private int m_nSelectedView = 1;
    
    private Cursor m_cursorDrag = DragSource.DefaultMoveNoDrop;

    private BufferedImage m_biNoDrop = null;
    private BufferedImage m_biDrop = null;
    private Rectangle2D m_r2dNoDrop = new Rectangle2D.Float();
    private Rectangle2D m_r2dDrop = new Rectangle2D.Float();
    
    private DragSourceContext m_dscDragSourceContext = null;
    
    // offset of image by mouse location
    private int m_nPixelsOffsetNoDrop = 8;

    // url to find 64x64 nodrop image
    private URL m_urlNoDrop64 = JFrameExplorer.class.getResource("nodrop64.gif");
    
    /**
     * This starts from the branding default. initializeDirectDraw and setDirectDraw can change it
     * later.
     */
    private static boolean m_bDirectDraw = AVWorksBranding.getDefaultDirectDraw();
    
    /**
     * This class makes an ESC keypress close the popup window.
     * When it closes, it clears the highlighted entry and removes its key listener from the invoker.
     */
    private class JPopupMenuKeyListener extends JPopupMenu
    {
		KeyAdapter m_keyAdapter;
		
		@Override
		public void setVisible(boolean bVisible)
		{
			// This acts only when a visible menu is being hidden. A repeated setVisible(false)
			// then does not clear the selection or remove the listener a second time.
			if (!bVisible && isVisible())
			{
                ((DefaultSingleSelectionModel) getSelectionModel()).clearSelection();

				// The listener is removed from the invoker. createAndShowPopupMenu registers the
				// adapter on the frame itself, and it removes it from there in its ESC handler.
				getInvoker().removeKeyListener(m_keyAdapter);
			}
			super.setVisible(bVisible);
		}
		
		public void setKeyAdapter(KeyAdapter keyAdapter)
		{
			m_keyAdapter = keyAdapter;
		}
    }

	/**
	 * Returns the proper column header type based on the selected tree node in the group tree
	 * 
	 * @param tni
	 * @return the column header type, 0 if there is none for the node
	 */
	private int getColumnHeaderTypeByNodeType(GspTreeNodeInfo tni)
    {
		int nReturn = 0;
		
		if (tni == null)
		{
			nReturn = 0;			
		}
		
		else
		{
			// Node types not listed here keep the return value 0, meaning no column header.
			switch (tni.getType())
			{
				case 2:
				case 5:
				case 8:
				case 13:
				case 14:
					nReturn = 1;
					break;
				case 3:
				case 6:
					nReturn = 2;
					break;
				case 10:
					nReturn = 3;
					break;
				case 11:
					nReturn = 4;
					break;
			}
		}
		
		return nReturn;
	}
	
	/**
	 * return the view filter that should be applied for the selected view
	 * 
	 * @return
	 */
	private UnitListFilter getViewFilter()
	{
		UnitListFilter unitlistfilterReturn = null;
		
		// View 1 uses the appliance filter and view 2 the server filter. Any other view value
		// falls back to DEFAULT.
		switch (m_nSelectedView)
		{
			case 1:
				unitlistfilterReturn = UnitListFilter.getApplianceFilter();
				break;
			case 2:
				unitlistfilterReturn = UnitListFilter.getServerFilter();
				break;
			default:
				unitlistfilterReturn = UnitListFilter.DEFAULT;
				break;
		}
		
		return unitlistfilterReturn;
	}
	
	public boolean isValidDragAndDrop(DropTargetEvent dte)
	{
		boolean bReturn = false;
		
		// get access to the drop target - use it as a JTree
		DropTargetContext dtc = dte.getDropTargetContext();
		JTree jtreeTarget = null;
		Point ptMouseLoc = null;
		GspTreeNodeInfo tni = null;
		

		Component compContext = dtc.getComponent();
		if (compContext instanceof JTree)
		{
			jtreeTarget = (JTree)compContext; 
			
			// Any event that is not a drag event is cast as a drop event. Callers may pass only
			// these two kinds; any other subtype throws ClassCastException.
			if (dte instanceof DropTargetDragEvent)
            {
                DropTargetDragEvent dtde = (DropTargetDragEvent) dte;
                ptMouseLoc = dtde.getLocation();
            }
            
            else
            {
                DropTargetDropEvent dtde = (DropTargetDropEvent) dte;
                ptMouseLoc = dtde.getLocation();
            }
			
			// This is null when the pointer is over no row, or over a row without GspTreeNodeInfo.
			// Both cases reject the drop.
			tni = getTreeNodeByLoc(jtreeTarget, ptMouseLoc);
		}
		
		
		
		// no tree node under the mouse means no valid drop
		if (tni != null)
		{
			int nType = tni.getType();

			// only views 3 and 4 accept drops, and not onto some node types
			switch (m_nSelectedView)
			{
				// View 3 rejects drops onto node types 10, 7 and 8. View 4 rejects drops onto
				// types 12 and 13. All other views reject every drop.
				case 3:
					if ( (nType != 10) &&
							(nType != 7) &&
							(nType != 8) )
					{
						bReturn = true;
					}
					break;

				case 4:
					if ( (nType != 12) &&
							(nType != 13) )
					{
						bReturn = true;
					}
					break;

				default:
					bReturn = false;
			}
		}

		return bReturn;
	}

	/**
	 * get the GspTreeNodeInfo for the specified TreePath
	 * 
	 * @param tp
	 * @return
	 */
	private GspTreeNodeInfo getTreeNodeByPath(TreePath tp)
    {
		// the drop target would be an object of DefaultMutableTreeNode type as a leaf
		DefaultMutableTreeNode dmtnTarget = null;
		Object targetNodeObject = null;
		GspTreeNodeInfo tniTarget = null;

		if (tp == null)
		{
			return null;
		}
		
		dmtnTarget = (DefaultMutableTreeNode)tp.getLastPathComponent();

		if (dmtnTarget == null)
		{
			return null;
		}

		targetNodeObject = dmtnTarget.getUserObject();

		// The instanceof check alone would also reject null. Either way, a node holding some other
		// object yields null.
		if ( (targetNodeObject == null) || !(targetNodeObject instanceof GspTreeNodeInfo) )
		{
			return null;
		}
	
		tniTarget = (GspTreeNodeInfo)targetNodeObject;

		return tniTarget;
    }

	/**
	 * get the GspTreeNodeInfo at the specified location in the tree
	 * 
	 * @param jt
	 * @param ptMouseLoc
	 * @return
	 */
	private GspTreeNodeInfo getTreeNodeByLoc(JTree jt, Point ptMouseLoc)
    {
		TreePath tp = null;

		// This is null when the point is not over a row.
		tp = jt.getPathForLocation(ptMouseLoc.x,ptMouseLoc.y);

		if (tp == null)
		{
			return null;
		}
		
		return getTreeNodeByPath(tp);
    }

    /**
     * Create an image of the table cell together with the square NO_DROP icon
     * using the displaying row index, cell rectangle for row and column 0, and mouse location
     * 
     * @param nViewRowIndex
     * @param rectTableCell0
     * @param ptMouseLoc
     */
    private void createNoDropBufImage(int nViewRowIndex, Rectangle rectTableCell0, Point ptMouseLoc)
    {
        // first create a buffered image of the NO_DROP icon image
        ImageIcon ii = new ImageIcon(m_urlNoDrop64);        

        // create a graphics instance to create the image
        Graphics g;
        Point pLowerLeft;
        int nCellHeight = (int)rectTableCell0.getHeight();
        int nCellWidth;

        int nIconWidth = ii.getIconWidth();
        int nIconHeight = ii.getIconHeight();

        // get the JLable component from the table to use normal painting methods
        int nColToDraw;
        
        nColToDraw = 0;

        // get a cell renderer to use for the image of the cell
        TableCellRenderer tcr = jTableUnitList.getCellRenderer(nViewRowIndex, nColToDraw);

        // get a rendered component to use for the image of the cell
        JLabel jlCell = ((JLabel)tcr.getTableCellRendererComponent(jTableUnitList, jTableUnitList.getValueAt(nViewRowIndex, nColToDraw), false, false, nViewRowIndex, nColToDraw));

        // save original opacity, then remove it to set to transparent
        boolean bOriginalOpacity = jlCell.isOpaque();
        // The renderer component is also what the table paints with. Opacity is cleared only while
        // it is copied here, and restored right after.
        jlCell.setOpaque(false);

        FontMetrics fm = jlCell.getFontMetrics(jlCell.getFont());
        g = jlCell.getGraphics();
        Rectangle2D rect2dStringBounds = fm.getStringBounds(jlCell.getText(), g);;        

        // This is the width actually used by the label. With an icon 16 wide, a gap of 4 and text
        // 100 wide it gives 16 + 2*4 + 100 = 124. The renderer must return a JLabel that has an
        // icon, or this line throws.
        int nCellWidthUsed = jlCell.getIcon().getIconWidth() + (2 * jlCell.getIconTextGap()) + (int)rect2dStringBounds.getWidth();
        
        nCellWidth = nCellWidthUsed;
        
        // size that cell as needed
        jlCell.setSize(nCellWidthUsed, nCellHeight);

        // create a buffered image using just the height and width needed, with a transparent background
        m_biNoDrop = new BufferedImage(nCellWidth, nCellHeight+nIconHeight, BufferedImage.TYPE_INT_ARGB_PRE);
        
        // set up graphics for drawing the image
        Graphics2D g2d = m_biNoDrop.createGraphics(); 


        // set transparency
        float fAlpha = 0.7F;

        // SRC writes the cell pixels at 70% alpha instead of blending them, so the image starts
        // translucent.
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, fAlpha));

        // draw the cell data to the buffered image
        // this version uses the actual rendered JComponent for that cell
        jlCell.paint(g2d);

        // reset the original opaqueness
        jlCell.setOpaque(bOriginalOpacity);

        // draw the no drop icon to the buffered image,
        // fully opaque and behind the cell data
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.DST_OVER, 1.0F));

        // The y value is half the cell icon height minus the pointer offset. A 16-pixel icon gives
        // 8 - 8 = 0.
        pLowerLeft = new Point(0, (jlCell.getIcon().getIconHeight() / 2) - (m_nPixelsOffsetNoDrop));

        ii.paintIcon(null, g2d, pLowerLeft.x, pLowerLeft.y);


        // remember to dispose of graphics object
        g2d.dispose();
        
    }

    /**
     * Create an image of the table cell
     * using the displaying row index, cell rectangle for row and column 0, and mouse location
     * <br>Uses the actual JLabel from the table, and paints colors from the label
     * 
     * @param nViewRowIndex
     * @param rectTableCell0
     * @param ptMouseLoc
     */
    private void createDropBufImage(int nViewRowIndex, Rectangle rectTableCell0, Point ptMouseLoc)
    {
        // the icon height reserves room below the cell image
        ImageIcon ii = new ImageIcon(m_urlNoDrop64);        

        // create a graphics instance to create the image
        Graphics g;
        int nCellHeight = (int)rectTableCell0.getHeight();
        int nCellWidth;

        int nIconHeight = ii.getIconHeight();

        // get the JLable component from the table to use normal painting methods
        int nColToDraw;
        
        nColToDraw = 0;

        // get a cell renderer to use for the image of the cell
        TableCellRenderer tcr = jTableUnitList.getCellRenderer(nViewRowIndex, nColToDraw);

        // get a rendered component to use for the image of the cell
        JLabel jlCell = ((JLabel)tcr.getTableCellRendererComponent(jTableUnitList, jTableUnitList.getValueAt(nViewRowIndex, nColToDraw), false, false, nViewRowIndex, nColToDraw));

        // save original opacity, then remove it to set to transparent
        boolean bOriginalOpacity = jlCell.isOpaque();
        jlCell.setOpaque(false);

        // set up some data members
        FontMetrics fm = jlCell.getFontMetrics(jlCell.getFont());
        g = jlCell.getGraphics();
        Rectangle2D rect2dStringBounds = fm.getStringBounds(jlCell.getText(), g);;        

        int nCellWidthUsed = jlCell.getIcon().getIconWidth() + (2 * jlCell.getIconTextGap()) + (int)rect2dStringBounds.getWidth();
        
        nCellWidth = nCellWidthUsed;
        
        // size that cell as needed
        jlCell.setSize(nCellWidthUsed, nCellHeight);

        // create a buffered image using just the height and width needed, with a transparent background
        m_biDrop = new BufferedImage(nCellWidth, nCellHeight+nIconHeight, BufferedImage.TYPE_INT_ARGB_PRE);
       
        // set up graphics for drawing the image
        Graphics2D g2d = m_biDrop.createGraphics(); 


        // set transparency
        float fAlpha = 0.7F;

        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, fAlpha));

        // draw the cell data to the buffered image
        // this version uses the actual rendered JComponent for that cell
        jlCell.paint(g2d);

        // reset the original opaqueness
        jlCell.setOpaque(bOriginalOpacity);

        // remember to dispose of graphics object
        g2d.dispose();
        
    }

    /**
     * m_biNoDrop must already have been built by createNoDropBufImage; this method only draws it.
     */
    private void updateNoDropBufImage(Point pMouseLoc)
    {
        // draw the NO_DROP buffered image at the current mouse location
        ImageIcon ii = new ImageIcon(m_urlNoDrop64);
        
        int nIconWidth = ii.getIconWidth();
        int nIconHeight = ii.getIconHeight();

        // set up graphics for drawing the image
        Graphics2D g2d = (Graphics2D) jTreeGroups.getGraphics();

        // restore the tree contents under the NO_DROP icon
        // erase everything
        jTreeGroups.paintImmediately(jTreeGroups.getBounds());

        // set up the rectangle to indicate the icon location at the mouse pointer, offset as specified
        m_r2dNoDrop.setRect(pMouseLoc.x - m_nPixelsOffsetNoDrop,
                            pMouseLoc.y - m_nPixelsOffsetNoDrop,
                            (double)(m_biNoDrop.getWidth()),
                            (double)(m_biNoDrop.getHeight())
                            );
        
        // draw the updated buffered image
        g2d.drawImage(m_biNoDrop, AffineTransform.getTranslateInstance(m_r2dNoDrop.getX(), m_r2dNoDrop.getY()), null);

        // remember to dispose of graphics object
        g2d.dispose();        
    }

    /**
     * m_biDrop must already have been built by createDropBufImage.
     */
    private void updateDropBufImage(Point pMouseLoc)
    {
        // draw the drop buffered image at the current mouse location
        ImageIcon ii = new ImageIcon(m_urlNoDrop64);
        
        int nIconWidth = ii.getIconWidth();
        int nIconHeight = ii.getIconHeight();

        // set up graphics for drawing the image
        Graphics2D g2d = (Graphics2D) jTreeGroups.getGraphics();

        // restore the tree contents under the image
        // erase everything
        jTreeGroups.paintImmediately(jTreeGroups.getBounds());

        // set up the rectangle to indicate the icon location at the mouse pointer, offset as specified
        m_r2dDrop.setRect(pMouseLoc.x - m_nPixelsOffsetNoDrop,
                            pMouseLoc.y - m_nPixelsOffsetNoDrop,
                            (double)(m_biDrop.getWidth()),
                            (double)(m_biDrop.getHeight())
                            );
        
        // draw the updated buffered image
        g2d.drawImage(m_biDrop, AffineTransform.getTranslateInstance(m_r2dDrop.getX(), m_r2dDrop.getY()), null);

        // remember to dispose of graphics object
        g2d.dispose();        
    }

    private void updateDragCursor(Cursor c)
    {
        // This sets the stored m_cursorDrag on the active drag. When no drag is in progress it
        // does nothing.
        if (m_dscDragSourceContext != null)
        {
            m_dscDragSourceContext.setCursor(m_cursorDrag);
        }
    }

    private Cursor getCustomCursorFromIcon(URL urlDragCursor, URL urlDragCursor64)
    {
        // get the system toolkit
        Toolkit toolkit = Toolkit.getDefaultToolkit();
    
        // set up some defaults in case not found
        Image image = null;
        Cursor cursorReturn = null;     
        URL urlCursor = null;
        Point pointHotSpot = new Point(13,12);
        String strCursorName = "DragCursor";
        int nCursorDefaultWidth = 64;
        int nCursorDefaultHeight = 64;

        // use this as default
        cursorReturn = DragSource.DefaultMoveNoDrop;

        // get best size specified for the cursor
        // getBestCursorSize(width, height)
        Dimension d= toolkit.getBestCursorSize(nCursorDefaultWidth, nCursorDefaultHeight);

        {
            // A best size of 0 means custom cursors are not supported. The default no-drop cursor
            // is returned in that case.
            if (d.getWidth() != 0.0)
            {
                // A best size under 64 uses the small image, and anything else uses the 64-pixel
                // one. The hot spot stays at (13,12) in both.
                if (d.getWidth() < 64)
                {
                    urlCursor = urlDragCursor;
                    ImageIcon iiCursorIcon = new ImageIcon(urlCursor);
		                    // create an awt image to use with toolkit method
                    image = iiCursorIcon.getImage();
                }
            
                else
                {
                    urlCursor = urlDragCursor64;
                    ImageIcon iiCursorIcon = new ImageIcon(urlCursor);
		                    // create an awt image to use with toolkit method
                    image = iiCursorIcon.getImage();
                }
            
            
                // create a cursor using the specified image
                cursorReturn = toolkit.createCustomCursor(image, pointHotSpot, urlCursor.getFile());
            }
        }
            
        return cursorReturn;
    }

    private static void initializeDirectDraw()
    {
    	// set system property on Windows systems
    	String osname = System.getProperty("os.name");

    	// Only Windows reads the file. On other systems m_bDirectDraw keeps the branding default
    	// from its static initializer, and sun.java2d.noddraw is never set.
    	if (osname.startsWith("Windows"))
    	{
			try
			{
				// find the flag in the .properties file
	            String strPropFullPathname = AVWorksService.getDBasePath() + File.separator + "ddraw.properties";
				FileInputStream fis = new FileInputStream(new File(strPropFullPathname));
				Properties propert = new Properties();
				propert.load(fis);
				fis.close();

				// Only "true" or "false", trimmed and in any case, override the default. Any other
				// value, or no key at all, reaches the last branch and uses the branding default.
				String strFlag = propert.getProperty("DirectDraw", "default");
				
				strFlag = strFlag.trim();
				
				if (strFlag.equalsIgnoreCase("true"))
				{
					m_bDirectDraw = true;
				}
				else if (strFlag.equalsIgnoreCase("false"))
				{
					m_bDirectDraw = false;
				}
				else 
				{
					m_bDirectDraw = AVWorksBranding.getDefaultDirectDraw();
				}
			}
					
			catch (Exception e)
			{
				m_bDirectDraw = AVWorksBranding.getDefaultDirectDraw();
			}

			finally
			{
				// This runs on every path, including after an exception. The property is set only
				// when DirectDraw ends up off, and Java2D reads it only at startup, so this must
				// run before any window or image is created.
				if (!m_bDirectDraw)
				{
					System.setProperty("sun.java2d.noddraw", "true");
				}
			}
		}
	}

	public static boolean isDirectDraw()
	{
		return m_bDirectDraw;
	}

	public static void setDirectDraw(boolean b)
	{
		m_bDirectDraw = b;
	}

	/**
    * Create a popup menu and show it
    * 
    * @param nViewRowIndex
    * @param nX
    * @param nY
    */
    private void createAndShowPopupMenu(int nViewRowIndex, int nX, int nY)
    {
    	// The status text is saved before menu items start changing it on hover, so ESC can put it
    	// back.
    	m_szLastStatusValue = jLabelStatus.getText();
    	
        // After this the selection holds exactly this row. That makes the selected-row checks for
        // Delete and Rename below true, so both items are always added.
        jTableUnitList.clearSelection();
        jTableUnitList.addRowSelectionInterval(nViewRowIndex,nViewRowIndex);
        
        UnitInfo 	ui = m_atmul.getRow(nViewRowIndex);

        JPopupMenuKeyListener popupmenu = new JPopupMenuKeyListener();

        popupmenu.setBorder(new BevelBorder(BevelBorder.RAISED));
		final KeyAdapter keyadapterPopup = new KeyAdapter() 
		{                                
			public void keyTyped(KeyEvent e) 
			{
				char cKeyPressed = e.getKeyChar();

				// In keyTyped the ESC character has the same code as VK_ESCAPE (27), so the char
				// can be compared to the key code directly.
				if (cKeyPressed == KeyEvent.VK_ESCAPE)
				{
					// Hiding the menu removes the adapter from the invoker table. The next call
					// removes it from this frame, where line 674 registered it.
					popupmenu.setVisible(false);//This should remove the key listener
					removeKeyListener(this);
					jLabelStatus.setText(m_szLastStatusValue);
					// The event is consumed so the ESC does not reach other listeners once the
					// menu has handled it.
					e.consume();
				}

			}
		};
        
		popupmenu.setKeyAdapter(keyadapterPopup);
		this.addKeyListener(keyadapterPopup);

		// hash the long labels into the popup menu
		String szApplianceSingular = BrandingInfo.getApplianceNameSingular();
		String szServerSingular = BrandingInfo.getServerNameSingular();
        
        {
            // get all the known actions for this unit
            // add actions to the popup menu in the order given
            boolean bAllActions = true;
            // true asks for every action the unit's NMMs offer, not just the primary ones.
            ActionItem[] ais = getActionsForUnit(ui, bAllActions);
            String type = getDeviceType(ui);

            populateMenu(popupmenu, ais, ui.getID(), type);
            
            //Check whether popup menu added any option else only display Assign to/Delete
            if (popupmenu.getComponentCount() > 0)
            {
            	popupmenu.addSeparator();            
            }
        }
        
		// add menu item for Delete, only allowed with a selection
		if (jTableUnitList.getSelectedRowCount() >= 1)
		{
			String szTip = 
				MessageFormat.format(
						res.getString("JFrameExplorer_MenuStatus_Edit_Delete"),  //$NON-NLS-1$
						new Object[] {szApplianceSingular, szServerSingular});
			JMenuItemStatus jmiDelete = (JMenuItemStatus)popupmenu.add(new JMenuItemStatus(szTip, jLabelStatus));
			jmiDelete.setText(res.getString("JFrameExplorer_Delete"));  //$NON-NLS-1$
			jmiDelete.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent e) 
				{
					doActionDelete();
				}
			});
		}
		
		// add menu item for Rename
		if (jTableUnitList.getSelectedRowCount() >= 1)
		{
			String szTip = 
				MessageFormat.format(
						res.getString("JFrameExplorer_MenuStatus_Edit_Rename"),  //$NON-NLS-1$
						new Object[] {szApplianceSingular, szServerSingular});
			JMenuItemStatus jmi = (JMenuItemStatus)popupmenu.add(new JMenuItemStatus(szTip, jLabelStatus));
			jmi.setText(res.getString("JFrameExplorer_Rename"));  //$NON-NLS-1$
			jmi.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent e) 
				{
					doActionRename();
				}
			});
		}
			
		// add first tier options: Assign To,Properties
		{
			String szCustomCaption1 = getCustomFieldLabel(0,true);
			String szCustomCaption2 = getCustomFieldLabel(2,true);
			String szTip = 
				MessageFormat.format(
						res.getString("JFrameExplorer_MenuStatus_Edit_AssignTo"),  //$NON-NLS-1$
						new Object[] {szApplianceSingular, szServerSingular, szCustomCaption1, szCustomCaption2});
			JMenuItemStatus jmi = (JMenuItemStatus)popupmenu.add(new JMenuItemStatus(szTip, jLabelStatus));
			jmi.setText(res.getString("JFrameExplorer_Assign_To"));  //$NON-NLS-1$
			jmi.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent e) 
				{
					doActionAssignTo();
				}
			});
			// create the separator
			popupmenu.addSeparator();
		}

		
		// add menu item for Properties
		{
			String szTip = 
				MessageFormat.format(
						res.getString("JFrameExplorer_MenuStatus_View_Properties"),  //$NON-NLS-1$
						new Object[] {szApplianceSingular, szServerSingular});
			JMenuItemStatus jmi = (JMenuItemStatus)popupmenu.add(new JMenuItemStatus(szTip, jLabelStatus));
			jmi.setText(res.getString("JFrameExplorer_Properties"));  //$NON-NLS-1$
			jmi.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent e) 
				{
					doActionViewProperties();
				}
			});
		}		
		
		
		// set the popup menu
		popupmenu.show(jTableUnitList, nX, nY);
	}
    
    /**
     * Launches the default action for the given unit
     * 
     * @param unitInfo
     */
    private void launchDefaultActionForUnit(UnitInfo unitInfo)
    {
        // disable this window to prevent repeated launches of an action
        try
        {
            // The frame stays disabled only while actions are chosen and handed off. launchItem
            // returns as soon as its thread starts, so the frame is enabled again before the
            // action itself finishes.
            disableJFrameExplorer();
            
            // find the primary actions to associate with the click and launch one.
            ActionItem[] items = getActionsForUnit(unitInfo, false);
            // No action for the unit means nothing happens and nothing is shown.
            if (items.length == 0)
            {
                //do nothing -- no action to launch for this unit
            }

            else if (items.length == 1)
            {
                launchItem(items[0], unitInfo);
            }

            else
            {
                //prompt user to choose an item...
                getItemToLaunchFromUser(items, unitInfo);
            }
        }
        
        finally
        {
            // The finally block re-enables the frame even when getting actions or launching
            // throws.
            enableJFrameExplorer();
        }
    }

    /**
     * Given an array of action items, show a dialog that allows the user to choose
     * the item to launch.  If the user cancels (or the dialog fails) do nothing.
     * @param actionItems
     * @param unitInfo
     */
    private void getItemToLaunchFromUser(ActionItem[] actionItems, UnitInfo unitInfo)
    {
        Trace.logInfo("JFrameExplorer", "getItemToLaunchFromUser(" + StringUtilities.arrayToString(actionItems) + ")");
        // show the dialog
        try
        {
            JDialogActionChooser cChooser = new JDialogActionChooser(this, actionItems);
            cChooser.setLocationRelativeTo(this);
            cChooser.setVisible(true);
            // The chosen item is launched only on OK. Cancel, or any exception while building or
            // showing the chooser, launches nothing and is only logged.
            if (cChooser.m_bOK)
            {
                launchItem(cChooser.m_itemChosen, unitInfo);
            }
        }
        
        catch (Exception e)
        {
            Trace.logError("JFrameExplorer:getItemToLaunchFromUser", "failed to launch JDialogActionChooser");
        }
    }

    /**
     * Launch the given item
     * @param item
     * @param unitInfo
     */
    private void launchItem(final ActionItem item, final UnitInfo unitInfo)
    {
        //start a new thread for launching so that the GUI does not
        //hang if an action hangs
        
        Runnable r = new Runnable()
        {
            public void run()
            {
                try
                {
                    InterfaceAVWorksNMM nmm = NmmDb.getNmm(item.getNmmID());
                    nmm.performAction(unitInfo.getID(), getDeviceType(unitInfo), item);
                }
                
                catch (ExceptionRequestFailed e)
                {
                    Trace.logError("JFrameExplorer:launchDefaultActionForUnit", "The peformAction method failed for NMM ID=" + item.getNmmID() +
                        " Unit ID=" + unitInfo.getID() + " Action name=" + item.getText());
                }
                
                catch (Exception e)
                {
                    Trace.logError("JFrameExplorer:launchDefaultActionForUnit", "Failed to launch the default action for NMM ID=" + item.getNmmID() +
                        " Unit ID=" + unitInfo.getID() + " Action name=" + item.getText(), e);
                    String errorMessage = res.getString("JFrameExplorer_Could_Not_Execute_Default_Action");
                    Message.show(JFrameExplorer.this, errorMessage);
                }
            }       
        };
        // Each launch gets its own thread, so a hanging action blocks that thread and not the GUI.
        new Thread(r).start();
    }
    
    /**
     * populate the popup menu with items from the specified array of ActionItems
     * @param jpMenu
     * @param ais
     * @param nID
     * @param szUnitType
     */
    private void populateMenu(JPopupMenuKeyListener jpMenu, ActionItem[] ais, int nID, String szUnitType)
    {
        ActionItem itemAction = null;

        for (int i = 0; i < ais.length; i++)
        {
            itemAction = ais[i];
            Trace.logInfo("JFrameExplorer:addNmmSpecificServerPopupMenus", "found item " + itemAction.getText());
            
            // Items that are not menu items are skipped, though they still count for launching.
            if (itemAction.isMenuItem())
            {
                Trace.logInfo("JFrameExplorer:addNmmSpecificServerPopupMenus", "creating menu=" + itemAction.getText());
                // Newlines are replaced with spaces so multi-line action text shows on one menu
                // line.
                String szItemText = itemAction.getText().replace('\n', ' ');
                String szToolTipText = itemAction.getTooltip();
                JMenuItemStatus jmi = (JMenuItemStatus)jpMenu.add(new JMenuItemStatus(szToolTipText, jLabelStatus));
                jmi.setText(szItemText);

                // The unit ID is wrapped in a one-element array for the action handler.
                jmi.addActionListener(new AbstractActionTaskButton(itemAction, new int[] {nID}, szUnitType));
            }
        }
    }

    /**
     * get an array of all the actions that can be performed on the given unit
     * @param unitInfo
     * @param bAllActions - true => return all actions; false => only return the primary
     *                              (default) actions for the unit
     * @return
     */
    private ActionItem[] getActionsForUnit(UnitInfo unitInfo, boolean bAllActions)
    {
        //collect actions from all NMMs
        Vector vActionItems = new Vector();
        String type = getDeviceType(unitInfo);
        
        //if the nmm id is set, use that nmm and no other
        for (Iterator iterNmms = iterateNmmsForUnit(unitInfo); iterNmms.hasNext();)
        {
            ActionItem[] actionItems = getNmmSpecificActions((InterfaceAVWorksNMM)iterNmms.next(), unitInfo.getID(), type);
            // With bAllActions false, only primary actions are kept. That is what a double-click
            // launch relies on.
            mergeActionItems(vActionItems, actionItems, bAllActions); //only add primary actions unless all are wanted
        }
        
        // Items keep the order of the NMM iteration. For duplicates, the first occurrence wins.
        return (ActionItem[])vActionItems.toArray(new ActionItem[vActionItems.size()]);
    }

    /**
     * @param unitInfo
     * @return "Appliance" for an appliance, "Device" otherwise
     */
    private String getDeviceType(UnitInfo unitInfo)
    {
        // This string is passed to the NMMs for both action lookup and execution, so both must use
        // the same value.
        return unitInfo.isAppliance() ? "Appliance" : "Device"; 
    }
    
    /**
     * @param unitInfo
     * @return the iterator of NMMs to use for the given unit.  If the unitInfo is
     * for an appliance, the iterator has a single item in it - the appliance's NMM,
     * or no item if that NMM is not found.
     * If the unit is a server, the iterator will contain all
     * NMMs.  If one of the NMMs can't execute an activity, it should throw an 
     * unchecked exception, which is caught in this class and a message logged. 
     */
    private Iterator iterateNmmsForUnit(UnitInfo unitInfo)
    {
        Iterator iterNmms = null;
        // An appliance is cast to ApplianceInfo, so isAppliance() must only be true for
        // ApplianceInfo objects.
        if (unitInfo.isAppliance())
        {
            //if the unit is an appliance use the known nmm id
            ApplianceInfo applianceInfo = (ApplianceInfo)unitInfo;
            try
            {
                // An appliance is asked only through its own NMM, even if other NMMs also have
                // actions.
                iterNmms = Arrays.asList(new InterfaceAVWorksNMM[] {NmmDb.getNmm(applianceInfo.getNmmID())}).iterator();
            }

            catch (ExceptionNoValue e)
            {
                Trace.logError("JFrameExplorer", "No NMM found for NMMID " + applianceInfo.getNmmID());
                // When no NMM is found, an empty iterator is returned, so the unit gets no actions
                // at all rather than an error.
                iterNmms = new Vector().iterator();
            }
        }

        else
        {
            //if the unit is a server, iterate thru all the NMMs
            iterNmms = NmmDb.iterateNmms();
        }
        
        return iterNmms;
    }
    
    
    /**
     * Merge new ActionItems into v.  New ActionItems that are identical to old items in v
     * are not added again.  For the definition of "identical", see ActionItem.hashCode() and
     * ActionItem.equals() methods.
     * @param v
     * @param newItems
     */
    private void mergeActionItems(Vector v, ActionItem[] newItems)
    {
        mergeActionItems(v,newItems,true);
    }
    
    /**
     * Merge new ActionItems into v.  New ActionItems that are identical to old items in v
     * are not added again.  For the definition of "identical", see ActionItem.hashCode() and
     * ActionItem.equals() methods.
     * @param v
     * @param newItems
     * @param bAllActions - true => add all items; false => only add items for the primary action (default for unit)
     */
    private void mergeActionItems(Vector v, ActionItem[] newItems, boolean bAllActions)
    {
        int nmmCount = newItems.length;
        for (int i = 0; i < nmmCount; i++)
        {
            if ((bAllActions) || //all actions should be added => skip this check
                (newItems[i].isPrimaryAction()))  //otherwise skip non-primary actions
            {    
                // Duplicates are found with equals(), scanning the vector each time. Merging n
                // items therefore costs about n squared comparisons.
                if (v.contains(newItems[i]) == false)
                {
                    v.add(newItems[i]);
                }
            }
        }
    }
    
    /**
     * get the set of ActionItems to show in popup menus for units of the given type
     * @param nmm
     * @param unitId
     * @param unitType
     * @return
     */
    private ActionItem[] getNmmSpecificActions(InterfaceAVWorksNMM nmm, int unitId, String unitType)
    {
        return getNmmSpecificActions(nmm, new int[] {unitId}, unitType);    
    }
    /**
     * @param nmm
     * @param unitIds
     * @param unitType
     * @return the NMM's action items, or an empty array if it fails to supply them
     */
    private ActionItem[] getNmmSpecificActions(InterfaceAVWorksNMM nmm, int[] unitIds, String unitType)
    {
        ActionItem[] actionItems = null;
        Trace.logInfo("JFrameExplorer:addNmmSpecificUnitPopupMenus", "getting actions from " + nmm);
        try
        {
            actionItems = nmm.getActionItems(unitIds, unitType);
        }
        
        catch (Exception e)
        {
            Trace.logInfo("JFrameExplorer:addNmmSpecificServerPopupMenus", "Failed to get any action items for NMM class=" + nmm.getClass().getName() + " " +
                "Unit ID=" + unitIds + " Unit Type=" + unitType);
            // Any failure from one NMM yields an empty array. The caller's loop then continues
            // with the remaining NMMs.
            actionItems = new ActionItem[0];
        }
        return actionItems;
    }
}
