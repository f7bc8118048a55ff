/*
 * Wraps a single wizard page in a frame with a header (bold title, message and icon), an etched
 * divider, and a card-layout area that holds the page. setComponentPanel installs the page and
 * header texts once; every InterfaceWizardPanel call is then forwarded to that page, with fixed
 * fallbacks while it is empty. getPreferredSize keeps the frame at least 499 by 311 pixels.
 */
package com.valtarex.lib.gui.wizards;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionAlreadyExists;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JWrappingLabel;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/** Wizard interior page */
public class JPanelInterior extends JPanel
  implements InterfaceWizardPanel
{
  //---------------------------------------------------------------------------
  // Constants
  //---------------------------------------------------------------------------

  /** Preferred Width */
  public static final int PREFERRED_WIDTH = 499;
  /** Preferred Height */
  public static final int PREFERRED_HEIGHT = 311;

  //---------------------------------------------------------------------------
  // Member Variables - GUI
  //---------------------------------------------------------------------------

  JLabel jLabelHeaderIcon = new JLabel();
  /**
   * Header message uses a wrapping label so long messages can span several lines inside the
   * fixed-height header.
   */
  JWrappingLabel jLabelHeaderMessage = new JWrappingLabel();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  JLabel jLabelHeaderTitle = new JLabel();
  JPanel jPanelDividerTop = new JPanel();
  JPanel jPanelWizardHeader = new JPanel();
  /**
   * Card-layout holder for the wrapped page; every forwarding method treats its first child as
   * that page.
   */
  JPanel JPanelWizardPage = new JPanel();
  CardLayout cardLayout1 = new CardLayout();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  ImageIcon m_iiHeader;

  //---------------------------------------------------------------------------
  // Constructors
  //---------------------------------------------------------------------------

  /** Default constructor */
  public JPanelInterior() throws ExceptionConstructorFailed
  {
    // Init GUI
    try {
      // Layout is built before any page can be added; setComponentPanel relies on the header
      // labels and page holder existing.
      jbInit();
    }
    catch(Exception e) {
      Trace.logError("Wizard", "Unable to initialize interior panel");

      // Any layout failure, such as a missing header image resource, is logged and surfaces only
      // as ExceptionConstructorFailed.
      throw new ExceptionConstructorFailed();
    }
  }

  //---------------------------------------------------------------------------
  // Functions
  //---------------------------------------------------------------------------

  /** Initialize GUI components. */
  void jbInit() throws Exception
  {
    // Default header icon, replaced when setComponentPanel receives a non-null icon.
    m_iiHeader = new ImageIcon(JPanelInterior.class.getResource("wizard_unit.gif"));
    jPanelWizardHeader.setBackground(UIManager.getColor("window"));
    // Header is fixed at 58 pixels high, both minimum and preferred, across the preferred frame
    // width.
    jPanelWizardHeader.setMinimumSize(new Dimension(PREFERRED_WIDTH, 58));
    jPanelWizardHeader.setPreferredSize(new Dimension(PREFERRED_WIDTH, 58));
    jPanelWizardHeader.setLayout(gridBagLayout2);
    // A 2-pixel-high strip whose etched border draws the divider line under the header.
    jPanelDividerTop.setMinimumSize(new Dimension(14, 2));
    jPanelDividerTop.setPreferredSize(new Dimension(14, 2));
    jPanelDividerTop.setBorder(BorderFactory.createEtchedBorder());
    // Placeholder texts shown until setComponentPanel supplies the real title and message.
    jLabelHeaderTitle.setText("Header Title");
    jLabelHeaderTitle.setFont(new Font("Dialog", Font.BOLD, 12));
    jLabelHeaderMessage.setText("Header Message");
    jLabelHeaderIcon.setMinimumSize(new Dimension(49, 49));
    jLabelHeaderIcon.setIcon(m_iiHeader);
    JPanelWizardPage.setLayout(cardLayout1);
    this.setLayout(gridBagLayout1);
    jPanelWizardHeader.add(
      jLabelHeaderTitle, 
      new GridBagConstraints(
        0, 
        0, 
        1, 
        1, 
        0.0, 
        0.0
        ,GridBagConstraints.WEST, 
        GridBagConstraints.HORIZONTAL, 
        new Insets(12, 12, 0, 12), 
        0, 
        0
      )
    );
    // The message is the only header cell with horizontal weight, so it takes spare width and
    // pushes the icon to the right edge.
    jPanelWizardHeader.add(
      jLabelHeaderMessage, 
      new GridBagConstraints(
        0, 
        1, 
        1, 
        1, 
        0.5, 
        0.0
        ,GridBagConstraints.WEST, 
        GridBagConstraints.BOTH, 
        new Insets(2, 24, 12, 12), 
        0, 
        0
      )
    );
    // The icon spans both header rows, beside the title and the message.
    jPanelWizardHeader.add(
      jLabelHeaderIcon, 
      new GridBagConstraints(
        1, 
        0, 
        1, 
        2, 
        0.0, 
        0.0
        ,GridBagConstraints.NORTHEAST, 
        GridBagConstraints.NONE, 
        new Insets(12, 12, 12, 12), 
        0, 
        0
      )
    );
    // The page area in row 2 is the only weighted cell, so all extra space in the frame goes to
    // the wrapped page.
    this.add(
      JPanelWizardPage, 
      new GridBagConstraints(
        0, 
        2, 
        1, 
        1, 
        0.5, 
        0.5
        ,GridBagConstraints.NORTHWEST, 
        GridBagConstraints.BOTH, 
        new Insets(12, 12, 11, 11), 
        0, 
        0
      )
    );
    this.add(
      jPanelDividerTop, 
      new GridBagConstraints(
        0, 
        1, 
        1, 
        1, 
        0.0, 
        0.0
        ,GridBagConstraints.CENTER, 
        GridBagConstraints.BOTH, 
        new Insets(0, 0, 0, 0), 
        0, 
        0
      )
    );
    this.add(
      jPanelWizardHeader, 
      new GridBagConstraints(
        0, 
        0, 
        1, 
        1, 
        0.0, 
        0.0
        ,GridBagConstraints.NORTH, 
        GridBagConstraints.BOTH, 
        new Insets(0, 0, 0, 0), 
        0, 
        0
      )
    );
  }

  //---------------------------------------------------------------------------
  // InterfaceWizardPanel Functions
  //---------------------------------------------------------------------------

  /** Set component panel */
  public void setComponentPanel(
    String szTitle, 
    String szHeaderMessage,
    ImageIcon ii_Header,
    InterfaceWizardPanel panel
  ) 
  throws ExceptionAlreadyExists
  {
    // Only allow one component panel to be added
    if (JPanelWizardPage.getComponents().length > 0) {
      // A second call throws ExceptionAlreadyExists and leaves the first page and header texts
      // unchanged.
      throw(new ExceptionAlreadyExists());
    }

    // Get component and add to card layout panel
    JPanel panelComponent = (JPanel)panel;
    // The page is cast to JPanel, so an implementation that is not a JPanel throws
    // ClassCastException; its ID, as a string, becomes its card name, e.g. ID 3 gives "3".
    String szID = Integer.toString(panel.getID());
    JPanelWizardPage.add(szID, panelComponent);

    // Set header and icon
    jLabelHeaderTitle.setText(szTitle);
    jLabelHeaderMessage.setText(szHeaderMessage);
 
    // A null icon keeps the current header icon.
    if (ii_Header != null) {
      m_iiHeader = ii_Header;
      jLabelHeaderIcon.setIcon(m_iiHeader);
    }
  }

  /** Return Title */
  public String getTitle()
  {
    // Return title from components
    Component[] comp = JPanelWizardPage.getComponents();
    // With no page installed the title is an empty string.
    if (comp.length > 0) {
      return(((InterfaceWizardPanel)comp[0]).getTitle());
    } else {
      return("");
    }
  }
  
  /** Return ID */
  public int getID()
  {
    // Return ID from components
    Component[] comp = JPanelWizardPage.getComponents();
    // With no page installed the ID is INVALID_PAGE_ID.
    if (comp.length > 0) {
      return(((InterfaceWizardPanel)comp[0]).getID());
    } else {
      return(JDialogWizard.INVALID_PAGE_ID);
    }
  }

  /** On init */
  public void onInit()
  {
    // Init components
    Component[] comp = JPanelWizardPage.getComponents();
    // Before a page is installed, onInit, onSetActive and onDestroy do nothing.
    if (comp.length > 0) {
      ((InterfaceWizardPanel)comp[0]).onInit();
    }
  }

  /** On active */
  public void onSetActive()
  {
    // Call on active for components
    Component[] comp = JPanelWizardPage.getComponents();
    if (comp.length > 0) {
      ((InterfaceWizardPanel)comp[0]).onSetActive();
    }
  }

  /** On next */
  public int onNext()
  {
    // Call on next for components
    Component[] comp = JPanelWizardPage.getComponents();
    // With no page, both Next and Back report INVALID_PAGE_ID.
    if (comp.length > 0) {
      return(((InterfaceWizardPanel)comp[0]).onNext());
    } else {
      return(JDialogWizard.INVALID_PAGE_ID);
    }
  }

  /** On back */
  public int onBack()
  {
    // Call on back for components
    Component[] comp = JPanelWizardPage.getComponents();
    if (comp.length > 0) {
      return(((InterfaceWizardPanel)comp[0]).onBack());
    } else {
      return(JDialogWizard.INVALID_PAGE_ID);
    }
  }

  /** On finish */
  public boolean onFinish()
  {
    Component[] comp = JPanelWizardPage.getComponents();
    if (comp.length > 0) {
      // With no page, Finish is accepted.
      return(((InterfaceWizardPanel)comp[0]).onFinish());
    } else {
      return(true);
    }
  }

  /** On destroy */
  public void onDestroy()
  {
    // Call destroy on components
    Component[] comp = JPanelWizardPage.getComponents();
    if (comp.length > 0) {
      ((InterfaceWizardPanel)comp[0]).onDestroy();
    }
  }

  //---------------------------------------------------------------------------
  // Overwriteable Functions - javax.swing.JPanel
  //---------------------------------------------------------------------------

  /** Get preferred size */
  public Dimension getPreferredSize()
  {
    // Raises each dimension of the layout's preferred size to at least its minimum, e.g. 400 by
    // 350 becomes 499 by 350.
    Dimension dim = super.getPreferredSize();

    // Check preferred width
    if (dim.width < PREFERRED_WIDTH) {
      dim.width = PREFERRED_WIDTH;
    }
    // Check preferred height
    if (dim.height < PREFERRED_HEIGHT) {
      dim.height = PREFERRED_HEIGHT;
    }

    return(dim);
  }
}
