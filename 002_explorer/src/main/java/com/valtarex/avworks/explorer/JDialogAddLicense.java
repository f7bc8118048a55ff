/*
 * Shows a dialog where the user enters one or more product codes and a hash. On OK the codes are
 * parsed into ProductId objects, and the hash that ProductInfo computes from the whole code text
 * is compared with the typed one. On a match, each product's flags are written to ProductsDb.
 * Names of products that end up both enabled and add-allowed are appended to the caller's list
 * model. processProductIds rebuilds productIds and updateProducts then reads it, so the two must
 * run in that order.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.avworks.services.ProductsDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.Patch;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class JDialogAddLicense extends JDialogCentered {
    /*
     * STATIC DATA
     */
    static ResourceManager resources = ResourceManager.getManager(decodeString(""));

    /*
     * DIALOG DATA
     */
    JPanel inputPanel = new JPanel();
    GridBagLayout inputLayout = new GridBagLayout();
    JLabel productCodeLabel = new JLabel();
    JTextField productCodeField = new JTextField();
    JLabel hashLabel = new JLabel();
    JTextField hashField = new JTextField();
    JPanel buttonPanel = new JPanel();
    GridBagLayout buttonLayout = new GridBagLayout();
    JButton helpButton = new JButton();
    JButton cancelButton = new JButton();
    JButton okButton = new JButton();

    /*
     * DATA SPECIFIC TO DIALOG LOGIC HANDLING
     */
    String productCodeText;
    /**
     * Holds the ProductId objects from the last processProductIds call, which updateProducts
     * consumes.
     */
    Vector productIds;
    private String hashValue;
    
    /*
     * SOMETHING TO DISPLAY
     */
    DefaultListModel productList;

    /**
     * Builds and sizes the dialog through jbInit; the list model passed in is kept so
     * updateProducts can append to it.
     */
    public JDialogAddLicense(Dialog owner, String title, boolean modal, DefaultListModel productList)
        throws ExceptionConstructorFailed
    {
        super(owner, title, modal);
        try {
            this.productList = productList;
            
            jbInit();
            ButtonPanel.equalize(buttonPanel);
            // Pressing Enter in either field triggers OK through the default button, and the key
            // listener below makes Escape act like Cancel.
            getRootPane().setDefaultButton(okButton);
            pack();
            
            addKeyListener(new java.awt.event.KeyAdapter() {
                 public void keyPressed(KeyEvent e) {
                     if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                         jButtonCancel_actionPerformed();
                     }
                 }
              });
            productCodeField.requestFocus();
            
        } catch (Exception ex) {
            // A failure while building the dialog is logged and reported, and the dialog is
            // disposed; the Patch call below still runs afterwards.
            Trace.logError(decodeString(""),
                decodeString("") + ex.getMessage());
            Message.show(this, resources.getString(decodeString("")));
            dispose();
        }

        Patch patch = new Patch();
        patch.fixNonResizableDlg(this);
    }

    void jbInit() throws Exception {
        /*
         *  Dialog customization after visual editing.
         */

        inputPanel.setLayout(inputLayout);
        productCodeLabel.setText(resources.getString(decodeString("")));
        hashLabel.setText(resources.getString(decodeString("")));
        buttonPanel.setLayout(buttonLayout);
        helpButton.setMnemonic(resources.getString(decodeString("")).charAt(0));
        helpButton.setText(resources.getString(decodeString("")));
        helpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonHelp_actionPerformed();
            }
        });
        cancelButton.setText(resources.getString(decodeString("")));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonCancel_actionPerformed();
            }
        });
        okButton.setText(resources.getString(decodeString("")));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonOK_actionPerformed();
            }
        });
        productCodeField.setBackground(UIManager.getColor(decodeString("")));
        hashField.setBackground(UIManager.getColor(decodeString("")));

        /*
         *  Dialog sizing and location.
         */

        this.setResizable(false);
        this.setTitle(resources.getString(decodeString("")));
        getContentPane().add(inputPanel);
                
        // The input panel is a single column holding the code label, code field, hash label, hash
        // field and button row in rows 0 to 4.
        inputPanel.add(productCodeLabel,
            new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12,
                    12, 5, 0), 0, 0));

        inputPanel.add(productCodeField,
            new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 12, 0, 11), 0, 0));

        inputPanel.add(hashLabel,
            new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(12, 12, 5, 0), 0, 0));

        inputPanel.add(hashField,
            new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(0, 12, 20, 11), 0, 0));
        inputPanel.add(buttonPanel,
            new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // The buttons sit in columns 1 to 3, so from left to right they read OK, Cancel, Help; the
        // 40-pixel left inset on OK pushes the group away from the left edge.
        buttonPanel.add(helpButton,
            new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 11, 11), 0, 0));
        buttonPanel.add(cancelButton,
            new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 11, 5), 0, 0));
        buttonPanel.add(okButton,
            new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 40, 11, 5), 0, 0));
    }

    /**
     * Validates in a fixed order: parse the codes, compute the expected hash from the full code
     * text, compare it with the typed hash, then update products and close. A parse failure
     * returns early with the dialog still open, and a hash mismatch shows a message and also keeps
     * the dialog open for correction.
     */
    void jButtonOK_actionPerformed() {
        
        /*
         *  Grab off the data.
         */
        productCodeText = productCodeField.getText();
        
        /*
         * Get the Product Id(s) and see if they are valid.
         */
        if (processProductIds(productCodeText) == false) {
            return;
        }
        try{
        hashValue = ProductInfo.getDisplayableHashValue(productCodeText);
        Trace.logInfo(decodeString(""), decodeString("") +
            hashValue);
        } catch (ExceptionRequestFailed ex) {
            Trace.logError(decodeString(""), decodeString(""));
        } 

        String hash = hashField.getText();
        String s = null;
        // compareTo returns 0 only for an exact, case-sensitive match between the typed hash and
        // the computed one.
        if (hashValue.compareTo(hash) == 0)
        {
            updateProducts();
            dispose();
            return;
        }
        s = resources.getString(decodeString(""));
        Message.show(this, s);
    }

    /**
     * Closes the dialog without touching products or the list model.
     */
    void jButtonCancel_actionPerformed() {
        dispose();
    }

    /**
     * Returns true only when every token parses. On the first bad token it logs, warns, returns
     * focus to the code field and returns false. productIds is replaced at the start, so after a
     * failure it holds only the tokens parsed before it. An empty input yields no tokens, an empty
     * vector and true.
     */
    boolean processProductIds(String str) {
        /*
         *  Split the input into the individual product codes.
         */
        StringTokenizer st = new StringTokenizer(str, decodeString(""));
        // Extract the product Id(s).
        String productCodeArray[] = new String[st.countTokens()];

        int i = 0;
        productIds = new Vector();

        while (st.hasMoreTokens()) {
            productCodeArray[i++] = st.nextToken();
        }

        try {
            for (i = 0; i < productCodeArray.length; i++) {
                JDialogAddLicense$ProductId productId = new JDialogAddLicense$ProductId(this);
                productId.parseProductCode(productCodeArray[i]);
                productIds.addElement(productId);
            }
            return true;
        } catch (Exception nfex) {
            Trace.logError(decodeString(""),
                decodeString(""), nfex);
            Message.show(this, resources.getString(decodeString("")));
            productCodeField.requestFocus();
        }
        return false;
    }

    /**
     * Handles each product independently: a missing entry, a failed lookup or a failed modify is
     * logged and skipped, and the loop continues with the next id.
     */
    void updateProducts() {
        if (productIds == null) {
            return;
        }
        
        int count = productIds.size();
        if (count == 0) {
            return;
        }

        ProductInfo productInfo = null;
        for (int i = 0; i < count; i++) {
            JDialogAddLicense$ProductId productId = (JDialogAddLicense$ProductId) productIds.elementAt(i);

            try {
                productInfo = ProductsDb.getProductInfo(productId.productId);
            } catch (ExceptionNoValue nvex) {
                Trace.logError(decodeString(""),
                    productId.productId +
                    decodeString(""));
                continue;
            } catch (ExceptionRequestFailed rfex) {
                Trace.logError(decodeString(""),
                    decodeString("") + rfex.getMessage());
                continue;
            }

            // The flags from the code overwrite whatever the database held before modify saves
            // them.
            productInfo.setEnabled(productId.enabled);
            productInfo.setAddAllowed(productId.addAllowed);
            try {
                ProductsDb.modify(productInfo);
            } catch (ExceptionRequestFailed rfex) {
                Trace.logError(decodeString(""),
                    decodeString("") + productId.productId +
                    decodeString("") + rfex.getMessage());
                continue;
            }

            // Only products that are both enabled and add-allowed get their name added to the list
            // model.
            if (productId.enabled && productId.addAllowed) {
                productList.addElement(productInfo.getName());
            }
        }
    }

    /**
     * Help button callback; loads the help resource bundle and shows the
     * help page it names.
     */
    void jButtonHelp_actionPerformed() {
        ResourceBundle rb = null;

        // Load the help resource bundle.
        try {
            Trace.logInfo(decodeString(""), decodeString(""));
            rb = ResourceBundle.getBundle(
                decodeString(""));
            Trace.logInfo(decodeString(""), decodeString(""));
        } catch (Exception ex) {
            Trace.logError(decodeString(""),
                decodeString(""));
        }

        String s = rb.getString(decodeString(""));
        
        // Requires this dialog's owner to be a JDialog whose own owner is a JFrame; otherwise the
        // casts throw ClassCastException.
        BrowserHelper.showHelpPage((JFrame)((JDialog)this.getOwner()).getOwner(),
            s);

    }

    // Decodes an obfuscated string literal.
    private static String decodeString(String arg) {
        // Uses the same scheme as the document filter's helper but with its own five constants:
        // each character is XORed with the constant chosen by its index modulo 5, and the length
        // is unchanged.
        char[] chars = arg.toCharArray();
        int index = 0;
        int length = chars.length;
        while (index < length) {
            if (index % 5 == 0) chars[index] = (char) ((chars[index]) ^ 50);
            else if (index % 5 == 1) chars[index] = (char) ((chars[index]) ^ 97);
            else if (index % 5 == 2) chars[index] = (char) ((chars[index]) ^ 102);
            else if (index % 5 == 3) chars[index] = (char) ((chars[index]) ^ 19);
            else chars[index] = (char) ((chars[index]) ^ 47);
            index++;
        }
        return new String(chars);
    }
}
