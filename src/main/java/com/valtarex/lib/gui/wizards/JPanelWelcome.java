/*
 * Builds and drives the wizard's first page, with an image on the left and, on the right, a large
 * welcome text, an intro text and a fixed "continue" hint from the resource bundle. The
 * constructor stores the dialog, this page's ID, the ID of the page to show next and the title,
 * builds the layout, applies an optional image and both texts, then packs the dialog to fit. On
 * activation it sets fixed wizard buttons on the event thread. Next goes to the stored page ID,
 * Back asks the dialog, and Finish is always accepted.
 */
package com.valtarex.lib.gui.wizards;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JWrappingLabel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/** Wizard welcome page */
public class JPanelWelcome extends JPanel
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

  GridBagLayout gridBagLayout1 = new GridBagLayout();
  /**
   * The left panel holds only the image, and the right panel stacks the welcome text, intro text
   * and continue hint.
   */
  JPanel jPanelLeft = new JPanel();
  JPanel jPanelRight = new JPanel();
  JLabel jLabelWelcomeImage = new JLabel();
  JLabel jLabelContinueMessage = new JLabel();
  /**
   * Intro text, row 1 of the right panel; it takes the right panel's spare height.
   */
  JWrappingLabel jTextAreaIntroMessage = new JWrappingLabel();
  /**
   * Welcome text, row 0 of the right panel, in an 18-point font.
   */
  JWrappingLabel jTextAreaWelcomeMessage = new JWrappingLabel();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  JPanel jPanelBottomPad = new JPanel();

  /** Welcome image */
  ImageIcon m_iiWelcome;

  //---------------------------------------------------------------------------
  // Member Variables
  //---------------------------------------------------------------------------

  /** The dialog wizard this panel belongs to */
  private JDialogWizard m_dialogWizard = null;
  /** Unique ID */
  private int m_nID = JDialogWizard.INVALID_PAGE_ID;
  /** Next panel ID */
  private int m_nNextID = JDialogWizard.INVALID_PAGE_ID;
  /** Title */
  private String m_szTitle="";

  //---------------------------------------------------------------------------
  // Constructors
  //---------------------------------------------------------------------------

  /** Constructor. */
  public JPanelWelcome(
    JDialogWizard dialog, 
    int nID, 
    int nNextID, 
    String szTitle, 
    String szWelcomeMessage,
    String szIntroMessage,
    ImageIcon ii_Welcome
  ) 
    throws ExceptionConstructorFailed
  {
    // Init member variables
    m_dialogWizard = dialog;
    // The next-page ID is kept as given and returned unchanged by onNext.
    m_nID = nID;
    m_nNextID = nNextID;
    m_szTitle = szTitle;

    // jbInit runs before the optional image is applied, since it sets the default welcome.gif.
    try {
      jbInit();
    }
    catch(Exception e) {
      Trace.logError("Wizard", "Unable to initialize welcome panel");

      // A failure in jbInit, such as a missing image or resource key, is logged and reported only
      // as ExceptionConstructorFailed.
      throw new ExceptionConstructorFailed();
     }

     // A null image keeps the default set by jbInit.
     if (ii_Welcome != null) {
      m_iiWelcome = ii_Welcome;
      jLabelWelcomeImage.setIcon(m_iiWelcome);
     }

    // Load wizard data into components
    jTextAreaWelcomeMessage.setText(szWelcomeMessage);
    // The texts are set before the dialog is packed so its size accounts for them; the dialog must
    // be non-null here or the constructor throws NullPointerException.
    jTextAreaIntroMessage.setText(szIntroMessage);

    // Resize the wizard dialog to fit the new contents
    m_dialogWizard.pack();
  }

  //---------------------------------------------------------------------------
  // Functions
  //---------------------------------------------------------------------------

  /** Init GUI */
  void jbInit() throws Exception
  {
    Color cr_bkg = UIManager.getColor("window");

    // getResource returns null for a missing image, which makes building the ImageIcon fail inside
    // jbInit.
    m_iiWelcome = new ImageIcon(JPanelWelcome.class.getResource("welcome.gif"));

    jPanelRight.setLayout(gridBagLayout3);
    jPanelLeft.setLayout(gridBagLayout2);
    jTextAreaWelcomeMessage.setText("");
    // Both texts are set to wrap at word boundaries and to be read-only.
    jTextAreaWelcomeMessage.setLineWrap(true);
    jTextAreaWelcomeMessage.setWrapStyleWord(true);
    jTextAreaWelcomeMessage.setFont(new Font("Dialog", Font.PLAIN, 18));
    jTextAreaWelcomeMessage.setEditable(false);
    jTextAreaIntroMessage.setFont(new Font("Dialog", Font.PLAIN, 12));
    jTextAreaIntroMessage.setEditable(false);
    jTextAreaIntroMessage.setText("");
    jTextAreaIntroMessage.setLineWrap(true);
    jTextAreaIntroMessage.setWrapStyleWord(true);
    // A missing bundle key makes getString throw MissingResourceException, which the constructor
    // turns into ExceptionConstructorFailed.
    jLabelContinueMessage.setText(res.getString("IDS_To_continue_click"));
    jLabelWelcomeImage.setIcon(m_iiWelcome);
    this.setBackground(cr_bkg);
    // Same minimum size as the completion page.
    this.setMinimumSize(new Dimension(499, 337));
    this.setLayout(gridBagLayout1);
    jPanelLeft.setBackground(cr_bkg);
    jPanelRight.setBackground(cr_bkg);
    jPanelBottomPad.setBackground(cr_bkg);
    jPanelBottomPad.setMinimumSize(new Dimension(0, 0));
    jPanelBottomPad.setPreferredSize(new Dimension(0, 0));
    this.add(
      jPanelLeft, 
      new GridBagConstraints(
        1, 
        0, 
        1, 
        1, 
        0.0, 
        0.0
        ,GridBagConstraints.NORTHWEST, 
        GridBagConstraints.NONE, 
        new Insets(0, 0, 0, 0), 
        0, 
        0
      )
    );
    // The right panel is the only top-level cell with horizontal weight, so spare width goes to
    // the text side.
    this.add(
      jPanelRight, 
      new GridBagConstraints(
        2, 
        0, 
        1, 
        1, 
        0.5, 
        0.0
       ,GridBagConstraints.WEST, 
        GridBagConstraints.BOTH, 
        new Insets(0, 0, 0, 0), 
        0, 
        0
      )
    );
    jPanelLeft.add(
      jLabelWelcomeImage, 
      new GridBagConstraints(
        0, 
        0, 
        1, 
        1, 
        0.0, 
        0.0
        ,GridBagConstraints.NORTHWEST, 
        GridBagConstraints.NONE, 
        new Insets(0, 0, 0, 0), 
        0, 
        0
      )
    );
    // The continue hint sits in row 3 of the right panel, below the intro text, and keeps its
    // natural size.
    jPanelRight.add(
      jLabelContinueMessage, 
      new GridBagConstraints(
        0, 
        3, 
        1, 
        1, 
        0.5, 
        0.0
        ,GridBagConstraints.NORTHWEST, 
        GridBagConstraints.NONE, 
        new Insets(0, 12, 12, 12), 
        0, 
        0
      )
    );
    // The only cell in the right panel with vertical weight, so spare height goes to the intro
    // text and the continue hint stays at the bottom.
    jPanelRight.add(
      jTextAreaIntroMessage, 
      new GridBagConstraints(
        0, 
        1, 
        1, 
        1, 
        0.0, 
        0.5
        ,GridBagConstraints.NORTHWEST, 
        GridBagConstraints.BOTH, 
        new Insets(12, 12, 0,12), 
        0, 
        0
      )
    );
    jPanelRight.add(
      jTextAreaWelcomeMessage, 
      new GridBagConstraints(
        0, 
        0, 
        1, 
        1, 
        0.0, 
        0.0
        ,GridBagConstraints.WEST, 
        GridBagConstraints.BOTH, 
        new Insets(12, 12, 0,12), 
        0, 
        0
      )
    );
    // Zero-size pad whose 0.5 vertical weight takes spare height below the two panels.
    this.add(
      jPanelBottomPad, 
      new GridBagConstraints(
        0, 
        2, 
        2, 
        1, 
        0.0, 
        0.5
        ,GridBagConstraints.SOUTH, 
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
    // Do nothing here
  }

  /** Set active function */
  public void onSetActive()
  {
    // Update the wizard buttons on the event thread
    SwingUtilities.invokeLater(new Runnable() {
      // Runs later on the event thread; the buttons are always set to 10 and the default button to
      // 2.
      public void run() {
        Trace.logInfo("Wizard Welcome", "onSetActive");

        // Set wizard buttons
        m_dialogWizard.setWizardButtons(10);

        // Set default button
        m_dialogWizard.setDefaultButton(2);
      }
    });
  }

  /** onNext function; returns page to show */
  public int onNext()
  {
    // Returns the next-page ID given to the constructor.
    return(m_nNextID);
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
    // Do nothing here
  }
}
