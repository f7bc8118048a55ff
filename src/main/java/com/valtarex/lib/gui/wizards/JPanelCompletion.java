/*
 * Builds and drives the wizard's final page, which shows an image on the left and, on the right, a
 * header, an optional warning icon beside a status text, a scrollable area for an optional
 * component, and a closing text. The constructor lays out the widgets in jbInit, applies an
 * optional image and fills the three texts from the dialog's FinishHeader, FinishStatus and
 * FinishClose values. Each time the page becomes active, onSetActive reads those values again,
 * plus FinishButtons, FinishExclamation and FinishComponent, and applies them on the Swing event
 * thread. Navigation is fixed: there is no forward page, Back asks the dialog for the previous
 * page, and Finish is always accepted.
 */
package com.valtarex.lib.gui.wizards;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JWrappingLabel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/** Wizard completion panel */
public class JPanelCompletion extends JPanel
  implements InterfaceWizardPanel
{
  //---------------------------------------------------------------------------
  // Constants
  //---------------------------------------------------------------------------

  /** Resource bundle. */
  static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.lib.gui.wizards.Res");  // NOI18n

  //---------------------------------------------------------------------------
  // Member Variables - GUI
  //---------------------------------------------------------------------------

  /** Completion image */
  ImageIcon m_iiCompletion;

  /**
   * Layout of the panel itself: column 1 holds the image panel, column 2 the text panel, and a
   * zero-size pad in row 2 takes spare height so both panels stay at the top.
   */
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JPanel jPanelLeft = new JPanel();
  JPanel jPanelRight = new JPanel();
  JLabel jLabelCompletionImage = new JLabel();
  /**
   * The three wrapping labels get their text only from wizard values, in the constructor and again
   * in each onSetActive.
   */
  JWrappingLabel jWrappingLabelClose = new JWrappingLabel();
  JWrappingLabel jWrappingLabelStatus = new JWrappingLabel();
  JWrappingLabel jWrappingLabelHeader = new JWrappingLabel();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  JPanel jPanelBottomPad = new JPanel();
  /**
   * Holds either the component supplied as FinishComponent or a blank placeholder label, chosen in
   * onSetActive.
   */
  JScrollPane jScrollPaneOptionalComponent = new JScrollPane();
  JLabel jLabelExclamation = new JLabel();
  /**
   * Warning icon loaded in jbInit; onSetActive shows or hides it per activation.
   */
  ImageIcon m_iiExclamation;

  //---------------------------------------------------------------------------
  // Member Variables
  //---------------------------------------------------------------------------

  /** Dialog wizard */
  protected JDialogWizard m_dialogWizard = null;
  /** Unique ID */
  protected int m_nID = JDialogWizard.INVALID_PAGE_ID;
  /** Title */
  protected String m_szTitle="";

  //---------------------------------------------------------------------------
  // Constructors
  //---------------------------------------------------------------------------

  /** Constructor. */
  public JPanelCompletion(
    JDialogWizard dialog, 
    int nID,
    String szTitle,
    ImageIcon ii_Completion
  ) 
    throws ExceptionConstructorFailed
  {
    // Init member variables
    m_dialogWizard = dialog;
    m_nID = nID;
    m_szTitle = szTitle;

    // jbInit must run before the optional image is applied, because it sets the default image and
    // would otherwise overwrite the caller's icon.
    try {
      jbInit();
    }
    catch(Exception e) {
      Trace.logError("Wizard", "Unable to initialize completion panel");

      // Any failure while building the widgets is logged and reported only as
      // ExceptionConstructorFailed, so the caller never gets a half-built panel.
      throw new ExceptionConstructorFailed();
     }

     // A null image keeps the default welcome.gif set by jbInit.
     if (ii_Completion != null) {
      m_iiCompletion = ii_Completion;
      jLabelCompletionImage.setIcon(m_iiCompletion);
     }

    // Load wizard data into components
    jWrappingLabelHeader.setText((String)m_dialogWizard.getValue("FinishHeader"));
    // Each wizard value is cast to String, so a value of another type makes the constructor throw
    // ClassCastException; these texts are set again from the same keys on every activation.
    jWrappingLabelStatus.setText((String)m_dialogWizard.getValue("FinishStatus"));
    jWrappingLabelClose.setText((String)m_dialogWizard.getValue("FinishClose"));
  }

  //---------------------------------------------------------------------------
  // Functions
  //---------------------------------------------------------------------------

  /** Initialize GUI components. */
  void jbInit() throws Exception
  {
    // One background color, taken from the look-and-feel "window" key, is applied to this panel,
    // both sub-panels, the pad and the scroll viewport, so the page shows no seams.
    Color cr_bkg = UIManager.getColor("window");

    // If either image resource is missing, getResource returns null and building the ImageIcon
    // fails; the constructor turns that into ExceptionConstructorFailed.
    m_iiCompletion = new ImageIcon(JPanelCompletion.class.getResource("welcome.gif"));
    m_iiExclamation = new ImageIcon(JPanelCompletion.class.getResource("exclamation.gif"));

    jPanelRight.setLayout(gridBagLayout3);
    jPanelLeft.setLayout(gridBagLayout2);
    jWrappingLabelHeader.setFont(new Font("Dialog", Font.PLAIN, 18));
    jWrappingLabelClose.setText("");
    jLabelCompletionImage.setIcon(m_iiCompletion);
    this.setBackground(cr_bkg);
    // Sets the smallest size the panel reports to its container.
    this.setMinimumSize(new Dimension(499, 337));
    this.setLayout(gridBagLayout1);
    jPanelLeft.setBackground(cr_bkg);
    jPanelRight.setBackground(cr_bkg);
    jPanelBottomPad.setBackground(cr_bkg);
    jPanelBottomPad.setMinimumSize(new Dimension(0, 0));
    jPanelBottomPad.setPreferredSize(new Dimension(0, 0));
    jScrollPaneOptionalComponent.getViewport().setBackground(cr_bkg);
    // With the 60-pixel vertical internal padding given in its constraints, this area is at least
    // 72 pixels tall (12 preferred plus 60).
    jScrollPaneOptionalComponent.setPreferredSize(new Dimension(72, 12));
    jLabelExclamation.setIcon(m_iiExclamation);
    jPanelLeft.add(jLabelCompletionImage, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanelRight.add(
      jWrappingLabelHeader, 
      new GridBagConstraints(
        0, 
        0, 
        2, 
        1, 
        0.0, 
        0.0, 
        GridBagConstraints.NORTHWEST, 
        GridBagConstraints.BOTH, 
        new Insets(12, 12, 0, 12), 
        0, 
        0)
    );
    jPanelRight.add(
      jLabelExclamation, 
      new GridBagConstraints(
        0, 
        1, 
        1, 
        1, 
        0.0, 
        0.0, 
        GridBagConstraints.NORTHWEST, 
        GridBagConstraints.NONE, 
        new Insets(12, 12, 0, 0), 
        0, 
        0
      )
    );
    // The only cell in the right panel with non-zero weights, so it takes all extra width and
    // height the right panel receives.
    jPanelRight.add(
      jScrollPaneOptionalComponent,
      new GridBagConstraints(
        0, 
        2, 
        2, 
        1, 
        1.0, 
        1.0
        ,GridBagConstraints.CENTER, 
        GridBagConstraints.BOTH, 
        new Insets(12, 12, 12, 12), 
        0, 
        60)
      );
    jPanelRight.add(
      jWrappingLabelClose, 
      new GridBagConstraints(
        0,
        3,
        2,
        1,
        0.0,
        0.0,
        GridBagConstraints.NORTHWEST, 
        GridBagConstraints.HORIZONTAL, 
        new Insets(0, 12, 12, 12), 
        0, 
        0
      )
    );
    // Status text sits in column 1 next to the warning icon in column 0; when the icon is hidden
    // it takes no space in the layout.
    jPanelRight.add(
      jWrappingLabelStatus, 
      new GridBagConstraints(
        1,
        1,
        1,
        1,
        0.0,
        0.0,
        GridBagConstraints.NORTHWEST, 
        GridBagConstraints.BOTH, 
        new Insets(12, 12, 0, 12), 
        0, 
        0)
    );
    this.add(
      jPanelLeft, 
      new GridBagConstraints(
        1, 
        0, 
        1, 
        1, 
        0.0, 
        0.0,
        GridBagConstraints.NORTHWEST, 
        GridBagConstraints.NONE, 
        new Insets(0, 0, 0, 0), 
        0, 
        0
      )
    );
    // The right panel is the only top-level cell with horizontal weight, so all spare width goes
    // to the text side while the image keeps its natural size.
    this.add(
      jPanelRight, 
      new GridBagConstraints(
        2, 
        0, 
        1, 
        1, 
        0.5, 
        0.0,
        GridBagConstraints.WEST, 
        GridBagConstraints.BOTH, 
        new Insets(0, 0, 0, 0), 
        0, 
        0
      )
    );
    // Zero-size pad whose 0.5 vertical weight absorbs spare height below the image and text
    // panels.
    this.add(
      jPanelBottomPad, 
      new GridBagConstraints(
        0, 
        2, 
        2, 
        1, 
        0.0, 
        0.5,
        GridBagConstraints.SOUTH, 
        GridBagConstraints.NONE, 
        new Insets(0, 0, 0, 0), 
        0, 
        0
      )
    );
  }

  //---------------------------------------------------------------------------
  // InterfaceWizardPanel Functions
  //---------------------------------------------------------------------------

  /** Return Title */
  public String getTitle()
  {
    return(m_szTitle);
  }

  /** Return ID */
  public int getID()
  {
    return(m_nID);
  }

  /** Initialize */
  public void onInit()
  {
  }

  /** Set active function */
  public void onSetActive()
  {
    // Deferred to the event thread, so the wizard values are read when the runnable runs, not when
    // onSetActive is called.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        Trace.logInfo("Wizard Completion", "onSetActive");

        // Set wizard buttons; defaults apply when none were supplied
        Integer nID = (Integer)m_dialogWizard.getValue("FinishButtons");
        // Without a FinishButtons value the buttons are set to 12 and the default button to 4.
        if (nID == null) {
          m_dialogWizard.setWizardButtons(12);
          m_dialogWizard.setDefaultButton(4);
        } else {
          // A supplied value is used both for the set of buttons and for the default button.
          int n_ButtonID = nID.intValue();
          m_dialogWizard.setWizardButtons(n_ButtonID);
          m_dialogWizard.setDefaultButton(n_ButtonID);
        }

        Boolean obExclamation = (Boolean) m_dialogWizard.getValue("FinishExclamation");
        // A missing FinishExclamation value is treated as false, hiding the icon.
        if (obExclamation != null && obExclamation.booleanValue()) {
          jLabelExclamation.setVisible(true);
        } else {
          jLabelExclamation.setVisible(false);
        }

        Component comp = (Component)m_dialogWizard.getValue("FinishComponent");
        // Without a component the area gets no border and a one-space label, which also replaces
        // any component shown on an earlier activation.
        if (comp == null) {
          jScrollPaneOptionalComponent.setBorder(BorderFactory.createEmptyBorder());
          jScrollPaneOptionalComponent.setViewportView(new JLabel(" ")); // NOI18N (internal use only)
        } else {
          // A supplied component is framed with a black line border and placed in the viewport; a
          // value that is not a Component throws ClassCastException.
          jScrollPaneOptionalComponent.setBorder(BorderFactory.createLineBorder(Color.black));
          jScrollPaneOptionalComponent.setViewportView(comp);
        }

        // Set header, status and close texts
        jWrappingLabelHeader.setText((String)m_dialogWizard.getValue("FinishHeader"));
        jWrappingLabelStatus.setText((String)m_dialogWizard.getValue("FinishStatus"));
        jWrappingLabelClose.setText((String)m_dialogWizard.getValue("FinishClose"));
      }
    });
  }

  /** onNext */
  public int onNext()
  {
    // Returns INVALID_PAGE_ID, the same value used for an unset ID, so this page offers no forward
    // page.
    return(JDialogWizard.INVALID_PAGE_ID);
  }

  /** onBack function; returns page to show */
  public int onBack()
  {
    // The dialog decides which page Back returns to.
    return(m_dialogWizard.getPreviousPageID());
  }

  /** onFinish function - causes completion */
  public boolean onFinish()
  {
    // Finish is always accepted from this page.
    return(true);
  }

  /** Destroy */
  public void onDestroy()
  {
  }
}
