package com.valtarex.lib.gui.wizards;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionAlreadyExists;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ButtonPanel;
import com.valtarex.lib.util.Message;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
* The primary class used for creating lightweight, customizable wizards. It is based on
* <CODE>JDialog</CODE>
* <p>
* In order to create a new wizard, you first need to instantiate a 
* <CODE>JDialogWizard</CODE>.  Once that class is instantiated, you can add pages 
* to the wizard, specify which buttons you want on the wizard, and finally show 
* the wizard.
* <p>
* In addition to adding in static pages, one can also add pages using a template
* approach, where a "template" is added as the page which is then filled in by
* <CODE>InterfaceWizardPanel</CODE> objects.
* <p>
* Only the <CODE>Back, Next</CODE>, and <CODE>Cancel</CODE>
* buttons are added to the wizard.  It is the responsibility of the various implementations
* of <CODE>InterfaceWizardPanel</CODE> to provide a button to display <CODE>Help</CODE>, 
* should they require.
* 
* @see         JPanelWelcome
* @see         JPanelInterior
* @see         JPanelCompletion
* @see         InterfaceWizardPanel
* @see         JPanelWizardTemplate
*/
public class JDialogWizard extends JDialogCentered {
    static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.lib.gui.wizards.Res");

    JPanel jpanelWizard = new JPanel();
    JPanel jPanelWizardButtons = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JButton jButtonBack = new JButton();
    JButton jButtonNextFinDone = new JButton();
    JButton jButtonCancel = new JButton();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    JPanel jPanelWizardTop = new JPanel();
    CardLayout cardLayout1 = new CardLayout();
    JPanel jPanelDivider = new JPanel();

    /**
    * Page ID meaning "no page".
    */
    public static final int INVALID_PAGE_ID = -1;


    private int m_nButtons = 2;
    private int m_nCurrentPage = INVALID_PAGE_ID;
    private Hashtable m_hashtable = new Hashtable();
    private Vector m_vPreviousPages = new Vector();
    private boolean m_bCanceled = false;

    /**
    * Constructs an invisible modal wizard with no parent and no page/components. 
    * 
    * @exception           Thrown if an error occurs when initializing the wizard.
    */
    public JDialogWizard() throws ExceptionConstructorFailed {
        this(null, true);
    }

   /**
    * Constructs an invisible modal wizard with a parent frame, but no page/components.
    * 
    * @fparam frame        the parent frame
    * @exception           Thrown if an error occurs when initializing the wizard.
    */
    public JDialogWizard(Frame frame) throws ExceptionConstructorFailed {
        this(frame, true);
    }

   /**
    * Constructs an invisible wizard, but no page/components.
    * 
    * @fparam frame        the parent frame
    * @fparam bModal       true if the wizard is modal;  false otherwise
    * @exception           Thrown if an error occurs when initializing the wizard.
    */
    private JDialogWizard(Frame frame, boolean bModal) throws ExceptionConstructorFailed {
        // The title is left empty here. showPage replaces it with the title of each page it shows.
        super(frame, "", bModal);
        try {
            jbInit();
            // The dialog is packed once before the buttons are equalized, so they have real sizes.
            // It is packed again afterwards because equal widths can change the panel's size.
            pack();
            setResizable(false);

            // Set up the graphical state of the buttons
            ButtonPanel.equalize(jPanelWizardButtons);
            pack();
        } catch (Exception e) {
            // The message is shown before the exception is thrown, so callers see both the dialog
            // and ExceptionConstructorFailed.
            Message.show(frame, res.getString("IDS_Unable_to_display_the"));
            Trace.logError("Wizard", "Unable to initialize wizard");
            throw new ExceptionConstructorFailed();
        }
    }

   /**
    * Initialize the wizard with various parameters.  Sets the back button, 
    * the title, its mnemonic, and sets the next button. Also sets the cancel button.
    */
    void jbInit() throws Exception {
        jpanelWizard.setLayout(gridBagLayout1);
        jPanelWizardButtons.setLayout(gridBagLayout3);
        // The mnemonic is the first character of the resource string. An empty resource string
        // would throw here, which the constructor turns into ExceptionConstructorFailed.
        jButtonBack.setMnemonic(res.getString("IDS_Back_Mnemonic").charAt(0));
        jButtonBack.setText(res.getString("IDS_Back"));
        jButtonBack.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonBack_actionPerformed(e);
            }
        });
        
        jButtonNextFinDone.setText(res.getString("IDS_Next"));
        jButtonNextFinDone.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonNextFinDone_actionPerformed(e);
            }
        });

        jButtonCancel.setText(res.getString("IDS_Cancel"));
        jButtonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonCancel_actionPerformed(e);
            }
        });
        jPanelWizardTop.setLayout(cardLayout1);
        jPanelDivider.setBorder(BorderFactory.createEtchedBorder());
        // The divider is kept 2 pixels high and stretches horizontally through its HORIZONTAL fill
        // in row 1.
        jPanelDivider.setMaximumSize(new Dimension(32767, 2));
        jPanelDivider.setMinimumSize(new Dimension(14, 2));
        jPanelDivider.setPreferredSize(new Dimension(14, 2));
        // The key listener is on the dialog itself, so ESC reaches it only when the dialog owns
        // the key focus.
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                jpanelWizard_keyPressed(e);
            }
        });
        getContentPane().add(jpanelWizard);
        // Back carries half the horizontal weight and is anchored east, so the button group sits
        // to the right, with Next and Cancel following in columns 1 and 2.
        jPanelWizardButtons.add(jButtonBack, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(12, 12, 11, 0), 0, 0));
        jPanelWizardButtons.add(jButtonNextFinDone, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 0, 11, 0), 0, 0));
        jPanelWizardButtons.add(jButtonCancel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 5, 11, 11), 7, 0));

        jpanelWizard.add(jPanelDivider, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // The page area is in row 0 with BOTH fill and non-zero weights, so it takes any extra
        // space above the divider and the buttons.
        jpanelWizard.add(jPanelWizardTop, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.5, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        jpanelWizard.add(jPanelWizardButtons, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

   /**
    * Creates a sample wizard
    */
    static public void main(String[] args) {

        // Try to set the native Look and Feel
    
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Trace.startLogging(null);
        try {

            // Show our frame.
            
            JFrame frame = new JFrame("Test");
            frame.setBounds(50, 50, 500, 400);
            frame.setVisible(true);
    
            // Create our wizard using a frame.
    
            JDialogWizard wizard = new JDialogWizard(frame);
    
            // Load the image as a resource next to this class.
            
            ImageIcon image = new ImageIcon(JDialogWizard.class.getResource("welcome.gif"));
    
            // Add the welcome page, which is also shown first.
            
            wizard.addWelcomePage(1, 2, "Welcome Title Test", "Welcome to the Test Wizard This is a really long welcome", "This wizard helps you test the wizard.  This is a really long introduction text for someone who really goes crazy.", image);
    
            // Add the second page as an interior page
            // using a template panel.
            
            wizard.addInteriorPage("Test Header Title", "Test Header Message", null, new JPanelWizardTemplate(wizard, 2, "Page 2 Title"));

            // Test data for the completion page.
            wizard.putValue("FinishStatus", "You have successfully completed the test wizard with this long status message.");
            wizard.putValue("FinishClose", "To close the test wizard press Finish.");
            // Test values for the completion page. These keys are read from the shared value table
            // by JPanelCompletion.
            wizard.putValue("FinishButtons", new Integer(25));
            wizard.putValue("FinishHeader", "The New Appliance Wizard was unsuccessful");
            wizard.putValue("FinishExclamation", new Boolean(true));
            String[] szLines = { "Unit1 was successfully updated", "Unit2 failed to updated, Reason: The unit was having a really really bad day", "three", "four", "five", "six", "seven", "eight", "nine", "ten", "eleven" };
            JList list = new JList(szLines);
            wizard.putValue("FinishComponent", list);

            // Now add the last page.
            
            wizard.addCompletionPage(3, "Finish Title Test", image);

            // We need to pack before displaying the window.
            
            wizard.pack();

            // Show the wizard.
            
            wizard.setVisible(true);
        } catch (Exception e) {
            Trace.logError("DialogWizard", "Unit Test Error");
        }
        // The process exits after the modal wizard returns, whether it finished, was cancelled, or
        // failed.
        System.exit(0);
    }

   /**
    * Specifies a value to be associated with the specified key on the wizard.
    * The value can be retrieved by calling the <code>getValue</code> method.
    * 
    * @fparam key          the key to be used to reference the value. 
    * @fparam value        the value to store
    * @return              the previous value for the key, or null
    * 
    * @see #getValue
    */
    public Object putValue(Object key, Object value) {
        // Values share one Hashtable across all pages, which lets one page leave data for another.
        // A null key or value throws NullPointerException.
        return m_hashtable.put(key, value);
    }

   /**
    * Removes the value associated with key <code>key</code> from this wizard's 
    * key/object hashtable.
    * 
    * @fparam key          the key to be used to reference the value. 
    * @return              the removed value, or null
    * 
    * @see #getValue
    */
    public Object removeValue(Object key) {
        return m_hashtable.remove(key);
    }

   /**
    * Returns the value associated with key <code>key</code> for this wizard
    * key/object hashtable, or null if there is none.
    * 
    * @fparam key          the key to be used to reference the value. 
    * 
    * @see #putValue
    */
    public Object getValue(Object key) {
        return m_hashtable.get(key);
    }

   /**
    * Overrides <code>Component.setVisible</code> to display the wizard dialog
    * centered in its parent's bounds.
    * 
    * @fparam bShow          true to show the wizard;  false to hide it
    */
    public void setVisible(boolean bShow) {
        if (bShow) {
            // getParent() is used without a null check, and the public constructors allow a null
            // frame. Showing a wizard built with no parent depends on JDialogCentered giving it a
            // non-null owner.
            Rectangle rectParent = getParent().getBounds();
            Rectangle rectChild = getBounds();
            // The dialog is centred on its parent's bounds and clamped at 0. For example, a
            // 500x400 parent at (50,50) with a 300x200 dialog gives (150,150).
            int nPosX = rectParent.x + (rectParent.width - rectChild.width) / 2;
            int nPosY = rectParent.y + (rectParent.height - rectChild.height) / 2;
            // A negative position, which occurs when the dialog is larger than its parent near the
            // screen origin, is clamped to 0 so the title bar stays on screen.
            setLocation((nPosX > 0) ? nPosX : 0, (nPosY > 0) ? nPosY : 0);
        }
        super.setVisible(bShow); // Show the dialog
    }

   /**
    * Adds a new page to the wizard.  The page is registered under its
    * ID and must be a <code>JPanel</code> that implements
    * <code>InterfaceWizardPanel</code>.  Pages cannot be removed
    * from the wizard once they are added.
    * <p>
    * This method is used only internally for adding welcome, completion,
    * and interior pages.
    *
    * @fparam panel        the page to add
    * 
    * @see InterfaceWizardPanel
    */
    private void addPage(InterfaceWizardPanel panel) {
        // Every page must be a JPanel as well as an InterfaceWizardPanel. The other methods cast
        // every child of jPanelWizardTop to InterfaceWizardPanel, so nothing else may be added to
        // it.
        JPanel jPanel = (JPanel)panel;
        String szName = Integer.toString(panel.getID());
        // The card name is the page ID in decimal, for example "2" for ID 2. showPage relies on
        // this naming to switch cards.
        jPanelWizardTop.add(szName, jPanel);
    }

   /**
    * Adds a new welcome page to the wizard and shows it.
    *
    * @fparam nID          ID for this page
    * @fparam nNextID      ID of the page shown after this one
    * @fparam szTitle      Title text to display on the page
    * @fparam szPromptText Prompt text to display on the page
    * @fparam szText       Text to display in the interior of the page
    * @fparam image        image to display on the page.
    * 
    * @see InterfaceWizardPanel
    * @see JPanelWelcome
    * @see ImageIcon
    */
    public void addWelcomePage(int nID, int nNextID, String szTitle, String szPromptText, String szText, ImageIcon image) throws ExceptionRequestFailed {
        try {
            JPanelWelcome welcomePanel = new JPanelWelcome(this, nID, nNextID, szTitle, szPromptText, szText, image);
            addPage(welcomePanel);
            // The welcome page is shown as soon as it is added, which makes it the first page.
            // Calling this twice makes the later welcome page the current one.
            showPage(nID);
        } catch (Exception e) {
            Trace.logError("Wizard", "Failed to add welcome page " + szTitle);
            throw new ExceptionRequestFailed();
        }
    }

   /**
    * Adds an already constructed completion page to the wizard.
    *
    * @fparam panel      the completion page to add
    * 
    * @see InterfaceWizardPanel
    * @see JPanelCompletion
    */
    public void addCompletionPage(JPanelCompletion panel) throws ExceptionRequestFailed {
        try {
            addPage(panel);
        } catch (Exception e) {
            Trace.logError("Wizard", "Failed to add completion page ");
            throw new ExceptionRequestFailed();
        }
    }

   /**
    * Adds a new completion page to the wizard using the
    * ID for that page, its title and image.
    *
    * @fparam nID        ID for this page
    * @fparam szTitle    Title text to display on the page
    * @fparam image      image to display on the page.
    * 
    * @see InterfaceWizardPanel
    * @see JPanelCompletion
    * @see ImageIcon
    */
    public void addCompletionPage(int nID, String szTitle, ImageIcon image) throws ExceptionRequestFailed {
        try {

            JPanelCompletion completionPanel = new JPanelCompletion(this, nID, szTitle, image);
            addPage(completionPanel);
        } catch (Exception e) {
            Trace.logError("Wizard", "Failed to add completion page " + szTitle);
            throw new ExceptionRequestFailed();
        }
    }

   /**
    * Adds a new interior page to the wizard using the interior headers
    * and the panel to display in the interior.
    * The interior panel must implement <code>InterfaceWizardPanel</code>, 
    * even if it is the system-provided <code>JPanelWizardTemplate</code> class.
    * 
    * @fparam szTitle       Header Title text to display on the page
    * @fparam szPromptText  Header message text to display on the page
    * @fparam image         image to display on the page.
    * @fparam panel         panel to display in the interior
    * 
    * @see InterfaceWizardPanel
    * @see JPanelWizardTemplate
    * @see ImageIcon
    */
    public void addInteriorPage(String szTitle, String szPromptText, ImageIcon image, InterfaceWizardPanel panel) throws ExceptionAlreadyExists, ExceptionRequestFailed {
        try {

            // Construct our panel and add it to the wizard.
            
            JPanelInterior pagePanel = new JPanelInterior();
            pagePanel.setComponentPanel(szTitle, szPromptText, image, panel);
            addPage(pagePanel);
        } catch (Exception e) {
            Trace.logError("Wizard", "Failed to add interior page " + szTitle);
            throw new ExceptionRequestFailed();
        }

    }

   /**
    * Sets which buttons are enabled on the wizard. The <code>Back</code> and
    * <code>Cancel</code> buttons are optionally enabled, as is the 
    * <code>Next</code>, <code>Finish</code>, or <code>Done</code> button depending
    * on the flags passed in. If the Next, Finish and Done flags are <em>all</em>
    * set, an error is logged and nothing changes.<br>
    * <pre>
    *    0x00  none
    *    0x01  Back
    *    0x02  Next
    *    0x04  Finish
    *    0x08  Cancel
    *    0x10  Done</pre>
    * <p>
    * If the argument is 0, then all the buttons are disabled.
    * The update is scheduled asynchronously in the GUI thread.
    */
    public void setWizardButtons(int iButtonMask) {
        try {
            setWizardButtons(iButtonMask, true);
        } catch (Exception e) {
            Trace.logError("Wizard", "Unable to update the buttons", e);
        }
    }

    /**
    * Updates the buttons in the GUI thread, either later (bAsync) or
    * waiting for the update to finish.
    */
    public void setWizardButtons(final int nButtons, boolean bAsync) throws ExceptionRequestFailed {
        Runnable runProc = new Runnable() {
            public void run() {
                // A mask with Next, Finish and Done all set is rejected before m_nButtons is
                // stored, so the saved mask and the buttons stay as they were. Any two of the
                // three are accepted, and Next wins over Finish, which wins over Done.
                if ((nButtons & 2) != 0 && (nButtons & 4) != 0 && (nButtons & 0x10) != 0) {
                    Trace.logError("JWizard", "Invalid Argument to setWizardButtons call");
                    return;
                }
                m_nButtons = nButtons;
                if ((nButtons & 1) != 0)
                    jButtonBack.setEnabled(true);
                else
                    jButtonBack.setEnabled(false);
                if ((nButtons & 8) != 0)
                    jButtonCancel.setEnabled(true);
                else
                    jButtonCancel.setEnabled(false);
                if ((nButtons & 2) != 0) {
                    jButtonNextFinDone.setEnabled(true);
                    jButtonNextFinDone.setText(res.getString("IDS_Next"));
                    jButtonNextFinDone.setMnemonic(res.getString("IDS_Next_Mnemonic").charAt(0));
                } else if ((nButtons & 4) != 0) {
                    jButtonNextFinDone.setEnabled(true);
                    jButtonNextFinDone.setText(res.getString("IDS_Finish"));
                    jButtonNextFinDone.setMnemonic(res.getString("IDS_Finish_Mnemonic").charAt(0));
                } else if ((nButtons & 0x10) != 0) {
                    jButtonNextFinDone.setEnabled(true);
                    jButtonNextFinDone.setText(res.getString("IDS_Done"));
                    jButtonNextFinDone.setMnemonic(res.getString("IDS_Done_Mnemonic").charAt(0));
                } else {
                    jButtonNextFinDone.setEnabled(false);
                    jButtonNextFinDone.setText(res.getString("IDS_Next"));
                    jButtonNextFinDone.setMnemonic(res.getString("IDS_Next_Mnemonic").charAt(0));
                }
            }
        };

        // If we want to run this in the GUI thread
        
        if (bAsync == true)
            SwingUtilities.invokeLater(runProc);
        else {

            // Else try to run it in the correct thread synchronously.
            
            try {
                SwingUtilities.invokeAndWait(runProc);
            } catch (Exception e) {
                Trace.logError("Wizard", "Unable to update the buttons", e);
                throw new ExceptionRequestFailed();
            }
        }

    }

   /**
    * Sets the default button on the wizard from a button mask
    * (same flags as <code>setWizardButtons</code>). Next, Finish and Done
    * select the Next/Finish/Done button; otherwise Back, then Cancel.
    *
    * @fparam iButtonMask        button flags
    */
    public void setDefaultButton(int iButtonMask) {
        // The checks run in priority order, so a mask with both Next and Back makes the
        // Next/Finish/Done button the default. A mask of 0 leaves the current default unchanged.
        if ((iButtonMask & 2) != 0)
            getRootPane().setDefaultButton(jButtonNextFinDone);
        else if ((iButtonMask & 4) != 0)
            getRootPane().setDefaultButton(jButtonNextFinDone);
        else if ((iButtonMask & 0x10) != 0)
            getRootPane().setDefaultButton(jButtonNextFinDone);
        else if ((iButtonMask & 1) != 0)
            getRootPane().setDefaultButton(jButtonBack);
        else if ((iButtonMask & 8) != 0)
            getRootPane().setDefaultButton(jButtonCancel);
    }

   /**
    * Sets the default button on the wizard explicitly to the passed in
    * button.
    *
    * @fparam button  the <code>JButton</code> to set as the default.
    */
    public void setDefaultButton(JButton button) {
        getRootPane().setDefaultButton(button);
    }

   /**
    * Shows a specific page within the wizard.  This method is called by the 
    * wizard itself when its back/next buttons have been triggered.
    * <p>
    * The show page method performs the following tasks:<br>
    * <code>onSetActive</code> on the page to show<br>
    * sets the title for the wizard<br>
    * <code>show</code> for the new page<br>
    */
    public void showPage(final int nPageToShow) {

        Trace.logInfo("Wizard:showPage", "Show Page " + nPageToShow);

        final String szPageName = Integer.toString(nPageToShow);
        // m_nCurrentPage is set before the page is searched for, so an ID that matches no added
        // page still becomes the current page. Later Next and Back clicks then find no page and do
        // nothing.
        m_nCurrentPage = nPageToShow;
        Trace.logInfo("Wizard:showPage", "Finding Page");
        Component[] listWizardPanels = jPanelWizardTop.getComponents();
        for (int nIndex = 0; nIndex < listWizardPanels.length; nIndex++) {
            InterfaceWizardPanel pageCurrent = (InterfaceWizardPanel)(listWizardPanels[nIndex]);
            if (m_nCurrentPage == pageCurrent.getID()) {
                Trace.logInfo("Wizard:showPage", "Found Page, calling Page's onSetActive");
                // onSetActive runs on the caller's thread, which may be a worker thread from the
                // button handlers. Only the title change and the card switch are moved to the GUI
                // thread.
                pageCurrent.onSetActive();
                Trace.logInfo("Wizard:showPage", "Page's onSetActive completed");
                final String szTitle = pageCurrent.getTitle();

                // Schedule to be run in GUI thread later.
                
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        Trace.logInfo("Wizard:showPage:invokeLater", "Setting Title");
                        setTitle(szTitle);
                        Trace.logInfo("Wizard:showPage:invokeLater", "Showing new page");
                        CardLayout cardLayout = (CardLayout)(jPanelWizardTop.getLayout());
                        // Cards are keyed by the decimal page ID string that addPage used. Two
                        // pages with the same ID share that key, and the loop above stops at the
                        // first page added with it.
                        cardLayout.show(jPanelWizardTop, szPageName);
                        Trace.logInfo("Wizard:showPage:invokeLater", "Page shown");
                    }
                });
                Trace.logInfo("Wizard:showPage", "showPage done");
                return;
            }
        }
    }

   /**
    * Processes the <code>Next</code>/<code>Finish</code>/<code>Done</code> button
    * for the current page.
    * <p>
    * If the <code>Finish</code> or <code>Done</code> button is pressed, this calls
    * <code>onFinish</code> on the current page and closes the wizard when it returns true.
    * <p>
    * Otherwise <code>onNext()</code> is called, which returns the page
    * to show next.  If that is the current page or invalid, nothing happens.
    */
    void jButtonNextFinDone_actionPerformed(ActionEvent aE) {
        jButtonNextFinDone.setEnabled(false);

        // Create a thread to run this in.
        
        new Thread(new Runnable() {
            // This runs on a new thread, not the event thread, so onNext and onFinish may block
            // without freezing the dialog. Because of that, the pages' callbacks must not assume
            // they run on the Swing thread.
            public void run() {
                jPanelWizardTop.grabFocus();

                // Loop through all of our pages.
                
                Component[] listWizardPanels = jPanelWizardTop.getComponents();
                for (int nIndex = 0; nIndex < listWizardPanels.length; nIndex++) {
                    InterfaceWizardPanel pageCurrent = (InterfaceWizardPanel)(listWizardPanels[nIndex]);

                    // See if this is the current page.  
                    
                    if (m_nCurrentPage == pageCurrent.getID()) {

                        // The button text tells whether this is finish/done or next.
                        
                        String szButtonText = jButtonNextFinDone.getText();
                        // Finish and Done are told apart from Next only by the button's current
                        // text. The text is set from the same resource strings in
                        // setWizardButtons, so a change to the labels there must keep these keys
                        // in step, or Finish would be treated as Next.
                        if (szButtonText.equalsIgnoreCase(res.getString("IDS_Finish")) || szButtonText.equalsIgnoreCase(res.getString("IDS_Done"))) {
                            int nButtonSav = m_nButtons;
                            // Buttons are disabled before the page callback and restored from the
                            // saved mask afterwards, so a second click cannot start another Finish
                            // while one is running. setWizardButtons(int) queues its update with
                            // invokeLater, so the disable and the restore reach the screen in call
                            // order.
                            setWizardButtons(0);
                            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                            Trace.logInfo("Wizard:onFinish", "Calling page onFinish");
                            boolean bCallNextPage = pageCurrent.onFinish();
                            Trace.logInfo("Wizard:onFinish", "onFinish returned page " + new Boolean(bCallNextPage).toString());
                            // The saved mask is restored even when onFinish returns true.
                            // closeWizard then disables the buttons again, and that request is
                            // queued after this restore, so the dialog still ends with all buttons
                            // disabled.
                            setWizardButtons(nButtonSav);
                            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

                            // If the page agreed to finish, close the wizard.
                            
                            if (bCallNextPage == true) {
                                closeWizard(false);
                            }
                            
                        } else {

                            // Disable all the buttons until the call to onNext is completed.
                            
                            Trace.logInfo("Wizard:onNext", "Disable Buttons (Old=" + m_nButtons + ")");
                            int nButtonSav = m_nButtons;
                            setWizardButtons(0);
                            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                            // Always call onNext on the current page.
                            
                            Trace.logInfo("Wizard:onNext", "Calling current page onNext");
                            int nNextPageID = pageCurrent.onNext();
                            Trace.logInfo("Wizard:onNext", "onNext returned page " + nNextPageID);
                            Trace.logInfo("Wizard:onNext", "Re-enable Buttons (Old=" + nButtonSav + ")");

                            setWizardButtons(nButtonSav);
                            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

                            // If a new page was supplied that isn't the current page,
                            // remember the old page, and show the new page.
                            
                            if (nNextPageID == INVALID_PAGE_ID || nNextPageID == m_nCurrentPage) {
                                Trace.logInfo("Wizard:onNext", "Next Page " + nNextPageID + " is same or invalid. Ignoring");
                            } else {
                                // The page being left is pushed before showPage changes
                                // m_nCurrentPage. getPreviousPageID therefore returns the page
                                // that led here, for example 1 after moving from page 1 to page 2.
                                m_vPreviousPages.addElement(new Integer(m_nCurrentPage));
                                Trace.logInfo("Wizard:onNext", "Showing Next Page " + nNextPageID);
                                showPage(nNextPageID);
                            }
                        }
                        Trace.logInfo("Wizard:onNext", "Done");
                        return;
                    }
                }

                // Shouldn't be able to get here.
                
                Trace.logError("Wizard:onNext", "Error - Current Page not found =" + m_nCurrentPage);
                setWizardButtons(m_nButtons);
            }
        }).start();
    }

   /**
    * Processes the <code>Back</code> button by calling <code>onBack()</code>
    * on the current page.
    * <p>
    * The <code>onBack()</code>  method returns which page number to show, which
    * might be the same page id as the original, in which case no action is taken.
    * 
    */
    void jButtonBack_actionPerformed(ActionEvent aE) {

        // Create a thread to run this in.
        
        new Thread(new Runnable() {
            public void run() {
                jPanelWizardTop.grabFocus();
                Component[] listWizardPanels = jPanelWizardTop.getComponents();
                for (int nIndex = 0; nIndex < listWizardPanels.length; nIndex++) {
                    InterfaceWizardPanel pageCurrent = (InterfaceWizardPanel)(listWizardPanels[nIndex]);
                    if (m_nCurrentPage == pageCurrent.getID()) {

                        // Always call onBack on the current page.
                        
                        int nButtonSav = m_nButtons;
                        // Unlike the Next path, this handler restores the saved mask only when
                        // onBack keeps the current page. After an accepted Back, the buttons stay
                        // disabled until the page that is shown calls setWizardButtons itself.
                        setWizardButtons(0);
                        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        Trace.logInfo("Wizard", "Calling page onBack");
                        int nNextPageID = pageCurrent.onBack();
                        Trace.logInfo("Wizard", "onBack returned page " + nNextPageID);

                        // Show the returned page and drop the last remembered page.
                        
                        if (nNextPageID == INVALID_PAGE_ID || nNextPageID == m_nCurrentPage) {
                            Trace.logInfo("Wizard", "Previous Page " + nNextPageID + " is same or invalid. Ignoring");
                            setWizardButtons(nButtonSav);
                        } else {
                            // One history entry is dropped for each accepted Back, whatever page
                            // onBack returns. The guard keeps an empty history from throwing when
                            // Back is used without a prior Next.
                            if (m_vPreviousPages.size() > 0)
                                m_vPreviousPages.removeElementAt(m_vPreviousPages.size() - 1);
                            Trace.logInfo("Wizard", "Showing Previous Page " + nNextPageID);
                            showPage(nNextPageID);
                        }

                        Trace.logInfo("Wizard", "Re-enable Buttons (Old=" + nButtonSav + ")");

                        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        return;
                    }
                }
            }
        }).start();
    }

   /**
    * Processes a click on the <code>Cancel</code> button.
    * 
    */
    void jButtonCancel_actionPerformed(ActionEvent aE) {

        // Create a thread to run this in.
        
        new Thread(new Runnable() {
            public void run() {
                // Cancel always closes without asking the current page. The flag passed marks the
                // close as a cancel for isCanceled.
                closeWizard(true);
            }
        }).start();

    }

   /**
    * Handles closing down the wizard.
    * 
    * @fparam bCanceled   When true, the wizard was canceled.
    */
    public void closeWizard(boolean bCanceled) {

        // Disable the buttons so the user can't act again while closing.
        
        setWizardButtons(0);
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        setCanceled(bCanceled);

        // Fire an on destroy message to all of the panels.
        
        Component[] listWizardPanels = jPanelWizardTop.getComponents();
        for (int nIndex = 0; nIndex < listWizardPanels.length; nIndex++) {
            InterfaceWizardPanel pageCurrent = (InterfaceWizardPanel)(listWizardPanels[nIndex]);
            // onDestroy is sent to every page that was added, including pages never shown. Order
            // follows the order in which the pages were added.
            pageCurrent.onDestroy();
        }
        
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            
        // Now close the dialog.
        
        setVisible(false);

    }

    /**
     * Escape handling from the centred dialog base also cancels. It runs closeWizard on the
     * calling thread and reports the key as handled.
     */
    public boolean doEscape() {
        closeWizard(true);
        return true;
    }


   /**
    * Returns whether the wizard was canceled.
    * <p>
    * This returns false if the wizard has not yet been closed,
    * or if it was closed by finishing; true if it was canceled.
    *
    * @see #setCanceled
    * @see #closeWizard
    */
    public synchronized boolean isCanceled() {
        return m_bCanceled;
    }

   /**
    * Sets whether the wizard was canceled.
    *
    * @fparam bCanceled   true if the wizard was canceled; false otherwise.
    *
    * @see #closeWizard
    * @see #isCanceled
    */
    private synchronized void setCanceled(boolean bCanceled) {
        m_bCanceled = bCanceled;
    }

   /**
    * Gets the ID of the last remembered previous page.
    *
    * @return the page ID, or <code>INVALID_PAGE_ID</code> if there is none
    * 
    * @see InterfaceWizardPanel
    */
    public int getPreviousPageID() {
        // The history holds Integer page IDs pushed by Next. An empty history yields
        // INVALID_PAGE_ID rather than an exception.
        if (m_vPreviousPages.size() > 0)
            return ((Integer)m_vPreviousPages.elementAt(m_vPreviousPages.size() - 1)).intValue();
        else
            return INVALID_PAGE_ID;
    }

   /**
    * Cancels the wizard when ESC is pressed without modifiers.
    *
    */
    void jpanelWizard_keyPressed(KeyEvent e) {
        int nKeyCode = e.getKeyCode();
        // Only an unmodified key is handled. Code 27 is the escape key code, and it cancels the
        // wizard on a separate thread in the same way as the Cancel button.
        if (e.isControlDown() == false && e.isAltDown() == false && e.isShiftDown() == false) {
            switch (nKeyCode) {
                case KeyEvent.VK_ESCAPE: {

                    // Create a thread to run this in.
                    
                    new Thread(new Runnable() {
                        public void run() {
                            closeWizard(true);
                        }
                    }).start();
                    break;
                }
            }
        }

    }


   /**
    * Sets the cursor to the busy cursor.
    * 
    */
    public void showBusyCursor() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            }
        });
    }

   /**
    * Sets the cursor to the normal cursor.
    * 
    */
    public void showNormalCursor() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        });
    }
}
