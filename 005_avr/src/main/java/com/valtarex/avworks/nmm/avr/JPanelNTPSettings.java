package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.ExceptionSnmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.components.JTextFieldIPAddress;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.renderers.NameValue;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.ThreadContinuous;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Network Time Settings panel (allows enable checkbox to be checked/unchecked, 
 * settings panel is displayed only when logged in as admin)
 */
public class JPanelNTPSettings extends JPanelAmpPanel
{
    static ResourceManager resources = ResourceManager.getManager(decodeString(""));
    private DocumentListener documentListener = null;
    private KeyListener keyListener = null;
    private ItemListener itemListener = null;
    // enum value used in mibs, boolean doesn't map to these values.
    private static final Integer DISABLED_VALUE = new Integer(1);
    private static final Integer ENABLED_VALUE = new Integer(2);
    private ThreadPollData pollThread;
    private boolean statusLoaded = false;
    private final Integer blankValue = new Integer(1);
    // status value for which the second status column is appended to the display
    private final Integer extendedStatusCode = new Integer(4);
    // The panel's layout.
    GridBagLayout panelLayout = new GridBagLayout();
    // The settings panel layout and children
    GridBagLayout settingsLayout = new GridBagLayout();
    // The settings panel holds the enable checkbox and the fields that get
    // disabled when the checkbox is unchecked.
    JCheckBox enableCheckBox = new JCheckBox();
    JPanel settingsPanel = new JPanel();
    JLabel primaryLabel = new JLabel();
    JTextFieldIPAddress primaryServerField = new JTextFieldIPAddress();
    JLabel primaryStatusLabel = new JLabel();
    JTextFieldIPAddress secondaryServerField = new JTextFieldIPAddress();
    JLabel secondaryStatusLabel = new JLabel();
    JLabel intervalLabel = new JLabel();
    JTextFieldValtarex intervalField = new JTextFieldValtarex();
    JLabel spacerLabel = new JLabel();

    /**Construct the panel*/
    public JPanelNTPSettings(AmpController controller) throws ExceptionConstructorFailed
    {
        super(controller, resources.getString(decodeString("")), new StringBuffer().append(resources.getString(decodeString("")))
                .append(decodeString(""))
                .append(resources.getString(decodeString(""))).toString(), resources.getString(decodeString("")), decodeString(""));

        // whole panel hidden until permission is granted.
        settingsPanel.setVisible(false);
        try
        {
            jbInit();
            primaryServerField.setStyle(1);
            ((AbstractDocument) intervalField.getDocument()).setDocumentFilter(new LimitedSizeFilter(2));
        }
        catch(Exception e)
        {
            logError(decodeString("") + e.getMessage(), e);
            throw new ExceptionConstructorFailed(e.getMessage());
        }
    }

    /**Initialize the components*/
    void jbInit() throws Exception
    {
        this.setLayout(panelLayout);
        settingsPanel.setLayout(settingsLayout);
        primaryLabel.setText(resources.getString(decodeString("")));
        intervalLabel.setText(resources.getString(decodeString("")));
        enableCheckBox.setText(resources.getString(decodeString("")));
        primaryServerField.setColumns(12);
        primaryServerField.setName(resources.getString(decodeString("")));
        secondaryServerField.setColumns(12);
        secondaryServerField.setName(resources.getString(decodeString("")));
        intervalField.setColumns(4);
        settingsPanel.add(enableCheckBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0,
                0));
        settingsPanel.add(primaryLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 35, 5, 5), 0, 0));
        settingsPanel.add(primaryServerField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 5), 0,
                0));
        settingsPanel.add(primaryStatusLabel, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 5), 0,
                0));
        settingsPanel.add(secondaryServerField, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 5), 0,
                0));
        settingsPanel.add(secondaryStatusLabel, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 5), 0,
                0));
        settingsPanel.add(intervalLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 35, 5, 5), 0, 0));
        settingsPanel.add(intervalField, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
        this.add(settingsPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.add(spacerLabel, new GridBagConstraints(1, 1, 1, 1, 0.1, 0.1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    }

    /** Page closing; validate the fields and pause the polling thread if they are valid */
    public boolean onKillActive()
    {
        logInfo(decodeString(""));

        if(pageState != 103)
            return false;

        try
        {
            boolean isDataValid = validateInputFields();

            if(!isDataValid)
            {
                return true;
            }

            Trace.logInfo(decodeString(""), decodeString(""));
            this.pollThread.suspendThread();
            return false;
        }
        catch(ExceptionInvalidArgument ex)
        {
            Message.show(this, ex.getMessage());
            return true;
        }
        catch(Exception ex)
        {
            controller.showException(null, getTraceContext(), "", ex);
            return true;
        }
    }

    /**Page will be activated, do what is needed*/
    public boolean onSetActive()
    {
        super.onSetActive();
        // if the page is being reactivated, restart the polling thread
        if(pageState == 103)
        {
            Trace.logInfo(decodeString(""), decodeString(""));
            // restart polling thread
            this.pollThread.resumeThread();
            this.pollThread.interrupt(); // get it going right away;
        }

        return true;
    }

    /** Destroy: shut off polling thread. */
    public void onDestroy()
    {
        logInfo(decodeString(""));

        if(pageState == 103)
        {
            Trace.logInfo(decodeString(""), decodeString(""));
            this.pollThread.stopThread();
        }

        this.pageState = 104;
    }

    /**Initialize the panel and fetch/display initial data*/
    @Override
    protected boolean initialize()
    {
        removeEventListeners();

        settingsPanel.setVisible(controller.getAppliance().isUserApplianceAdmin());

        try
        {
            Object[] enableNameList = new Object[] { decodeString(""), decodeString("") };
            InterfaceValueObject[] enableData = AvrSnmpHelper.getValues(controller.getAsmpConnection(), enableNameList);
            enableCheckBox.setSelected(enableData[0].getInteger().equals(ENABLED_VALUE));
            intervalField.setText(enableData[1].toString());
            logInfo(decodeString("") + enableData);
        }
        catch(ExceptionAsmpRequestFailed e)
        {
            errorCode = e.getErrorCode();
            logError(e.getMessage(), e);
            return false;
        }
        catch(Exception e)
        {
            logError(e.getMessage(), e);
            return false;
        }
        try
        {
            Object[] serverNameList = new Object[] { decodeString("") };
            InterfaceValueObject[][] dataTable = AvrSnmpHelper.getTableValues(controller.getAsmpConnection(), serverNameList);
            // Update the fields;
            primaryServerField.setText(displayIPAddress(dataTable[0][0].toString()));
            secondaryServerField.setText(displayIPAddress(dataTable[1][0].toString()));
            enablePanel(enableCheckBox.isSelected());
            addEventListeners();

            Trace.logInfo(decodeString(""), decodeString(""));
            pollThread = new ThreadPollData(this);
            pollThread.start();
        }
        catch(ExceptionAsmpRequestFailed e)
        {
            errorCode = e.getErrorCode();
            logError(e.getMessage(), e);
            return false;
        }
        catch(Exception e)
        {
            logError(e.getMessage(), e);
            return false;
        }

        return true;
    }

    /**Attempt to validate and apply all the changed data to the appliance.
     * 1) The fields are validated first; nothing is written if they are not valid.<br>
     * 2) The enable value (and the interval when enabled) is written. If the interval is rejected, the focus is
     *    set on it and an error message is displayed; other failures show a generic message.<br>
     * 3) When enabled, the primary address is written. On failure the focus is set on it and an error message
     *    is displayed.<br>
     * 4) The secondary address is written. Same as #3.<br>
     * After a successful write the status fields are refreshed. */
    @Override
    protected boolean applyValues()
    {
        List oidList = new ArrayList();
        List valueList = new ArrayList();
        String errorMessage = "";
        try
        {
            boolean isDataValid = validateInputFields();
            // Write the enable value and values
            if(!isDataValid)
                return false;

            try
            {
                isDataValid = this.enableCheckBox.isSelected();
                if(isDataValid)
                {
                    oidList.add(decodeString(""));
                    valueList.add(ENABLED_VALUE);

                    oidList.add(decodeString(""));
                    valueList.add(Integer.valueOf(intervalField.getText().trim()));
                }
                else
                {
                    // Disable the NTP service, forget about the other values for now.
                    oidList.add(decodeString(""));
                    valueList.add(DISABLED_VALUE);
                }

                // actually write the values;
                AvrSnmpHelper.set(controller.getAsmpConnection(), oidList.toArray(), valueList.toArray());
            }
            catch(ExceptionSnmpRequestFailed snmpe)
            {
                logError(snmpe.getMessage(), snmpe);
                errorCode = snmpe.getErrorCode();

                // index of the interval value in the write
                if(snmpe.getErrorIndex() == 2)
                {
                    fieldLabel = intervalLabel.getText();
                    intervalField.requestFocusInWindow();
                }
                else
                {
                    errorMessage = resources.getString(decodeString(""));
                    Message.show(this, errorMessage);
                    return false;
                }
                String[] args = new String[1];
                args[0] = fieldLabel;
                errorMessage = getResourceString(resources, decodeString(""), args) + " " + snmpe.getMessage();
                Message.show(this, errorMessage);

                return false;
            }

            // If the NTP box is checked, write the server addresses.
            if(enableCheckBox.isSelected())
            {
                List addressOidList;
                try
                {
                    addressOidList = Arrays.asList(new Object[] { decodeString("") });
                    List addressValueList = Arrays.asList(new Object[] { readIPAddress(primaryServerField) });
                    AvrSnmpHelper.set(controller.getAsmpConnection(), addressOidList.toArray(), addressValueList.toArray(), errorMessage);
                    errorMessage = "";
                }
                catch(ExceptionSnmpRequestFailed snmpe)
                {
                    logError(snmpe.getMessage(), snmpe);
                    // Notify the user;
                    errorCode = snmpe.getErrorCode();
                    fieldLabel = resources.getString(decodeString(""));
                    primaryServerField.requestFocus();
                    Message.show(this, getResourceString(resources, decodeString(""), new String[] { fieldLabel }) + " " + snmpe.getMessage());

                    return false;
                }
                try
                {
                    addressOidList = Arrays.asList(new Object[] { decodeString("") });
                    List addressValueList = Arrays.asList(new Object[] { readIPAddress(secondaryServerField) });
                    AvrSnmpHelper.set(controller.getAsmpConnection(), addressOidList.toArray(), addressValueList.toArray(), errorMessage);
                }
                catch(ExceptionSnmpRequestFailed snmpe)
                {
                    logError(snmpe.getMessage(), snmpe);
                    // Notify the user;
                    errorCode = snmpe.getErrorCode();
                    fieldLabel = resources.getString(decodeString(""));
                    secondaryServerField.requestFocus();
                    Message.show(this, getResourceString(resources, decodeString(""), new String[] { fieldLabel }) + " " + snmpe.getMessage());
                    return false;
                }
            }
            else
            {
                // get the values so we can update the status fields
                Thread.currentThread().sleep(500);
                updateStatus();
                setIsModified(false);
                return true;
            }
            Thread.currentThread().sleep(500);

            // get the values so I can update the status fields
            updateStatus();

            setIsModified(false);

            return true;
        }
        catch(ExceptionAsmpRequestFailed er)
        {
            errorCode = er.getErrorCode();
            logError(er.getMessage(), er);
            errorMessage = resources.getString(decodeString(""));
            Message.show(this, errorMessage + " " + er.getMessage());
            return false;
        }
        catch(ExceptionRequestFailed er)
        {
            logError(er.getMessage(), er);
            Message.show(this, resources.getString(decodeString("")));
            return false;
        }
        catch(ExceptionInvalidArgument ia)
        {
            logError(ia.getMessage(), ia);
            // Can't happen since the values have to be validated, but catch it anyway.
            return false;
        }
        catch(Exception e)
        {
            logError(e.getMessage(), e);
            Message.show(this, resources.getString(decodeString("")));
            return false;
        }
    }

    /**Validate input on the page.
     * @throws ExceptionInvalidArgument if any field is not correct and set the focus on that field.
     * @return true if everything is ok */
    private boolean validateInputFields() throws ExceptionInvalidArgument
    {
        if(enableCheckBox.isSelected())
        {
            validateInt(intervalField, intervalLabel, 0, 99);

            if(primaryServerField.isDataValid())
            {
                if(secondaryServerField.isDataValid())
                {
                    // check that the IP addresses are different
                    if(readIPAddress(primaryServerField).equals(readIPAddress(secondaryServerField)))
                    {
                        secondaryServerField.requestFocusInWindow();
                        Message.show(this, resources.getString(decodeString("")));
                        return false;
                    }
                    else
                    {
                        // checks are valid IPs, right format.
                        return true;
                    }
                }
            }
            return false;
        }
        else
        {
            // data always valid if this isn't checked.
            return true;
        }
    }

    /** Read the value of an IP address field. If it is blank, replace it with the default address. */
    private String readIPAddress(JTextFieldValtarex field)
    {
        String ipAddress = field.getText().trim();
        return ipAddress.length() > 0 ? ipAddress : decodeString("");
    }

    /** Display IP address. If it is the default address replace it with a blank. */
    private String displayIPAddress(String address)
    {
        return address.equals(decodeString("")) ? "" : address;
    }

    /**Establish listeners for the fields on the page.*/
    private void addEventListeners()
    {
        this.documentListener = new DocumentListener()
        {
            public void changedUpdate(DocumentEvent e) {}

            public void insertUpdate(DocumentEvent e)
            {
                // mark page as modified.
                setIsModified(true);
            }

            public void removeUpdate(DocumentEvent e)
            {
                // mark page as modified.
                setIsModified(true);
            }
        };
        this.keyListener = new KeyAdapter()
        {
            public void keyTyped(KeyEvent e)
            {
                char ch = e.getKeyChar();
                if(ch == KeyEvent.VK_BACK_SPACE)
                {
                    setIsModified(true);
                }
                else
                {
                    if(ch >= '0' && ch <= '9')
                    {
                        // mark the page modified
                        setIsModified(true);
                        return;
                    }
                    else
                    {
                        // only digits are accepted
                        e.consume();
                    }
                }
            }
        };
        this.itemListener = new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                if(e.getStateChange() == ItemEvent.SELECTED || e.getStateChange() == ItemEvent.DESELECTED)
                {
                    enablePanel(enableCheckBox.isSelected());
                    // mark page as modified.
                    setIsModified(true);
                }
            }
        };

        primaryServerField.getDocument().addDocumentListener(documentListener);
        secondaryServerField.getDocument().addDocumentListener(documentListener);
        intervalField.addKeyListener(keyListener);
        enableCheckBox.addItemListener(itemListener);
    }

    /** Enable/disable the settings panel.*/
    private void enablePanel(boolean enable)
    {
        primaryLabel.setEnabled(enable);
        primaryServerField.setEnabled(enable);
        secondaryServerField.setEnabled(enable);
        intervalLabel.setEnabled(enable);
        intervalField.setEnabled(enable);
        primaryStatusLabel.setEnabled(enable);
        secondaryStatusLabel.setEnabled(enable);
    }

    /** Remove the listeners from the fields on the page. This is called in initialize. */
    private void removeEventListeners()
    {
        if(documentListener != null)
        {
            primaryServerField.getDocument().removeDocumentListener(documentListener);
            secondaryServerField.getDocument().removeDocumentListener(documentListener);
            documentListener = null;
        }
        if(keyListener != null)
        {
            intervalField.removeKeyListener(keyListener);
            keyListener = null;
        }

        if(itemListener == null)
        {
            return;
        }
        enableCheckBox.removeItemListener(itemListener);
        itemListener = null;
    }

    /**Set the focus on a particular erroneous field which caused problems while
    *   writting. */
    private void setErrorFieldFocus(Object[] oids, int errorIndex)
    {
        if(errorIndex <= -1 || errorIndex >= oids.length)
        {
            return;
        }

        boolean errorFieldIsInterval = oids[errorIndex].equals(decodeString(""));

        if(errorFieldIsInterval)
        {
            fieldLabel = intervalLabel.getText();
            intervalField.requestFocusInWindow();
        }
        else
        {
            fieldLabel = null;
            logError(decodeString("") + errorIndex);
        }
        fieldLabel = removeColon(fieldLabel);
    }

    /**Updates the NTP servers status fields. If it fails after the status was loaded, pop up an exception. */
    private void updateStatus()
    {
        try
        {
            Object[] sourceNameList = new Object[] { decodeString(""), decodeString("") };

            InterfaceValueObject[][] resultData = AvrSnmpHelper.getTableValues(controller.getAsmpConnection(), sourceNameList);
            // put up a trace message
            logInfo(decodeString("") + resultData[0][0] + "" + resultData[0][1]);
            logInfo(decodeString("") + resultData[1][0] + "" + resultData[1][1]);

            if(secondaryServerField.getText().equalsIgnoreCase(""))
            {
                resultData[1][0].setValue(new NameValue("", blankValue));
            }
            setStatusField(primaryStatusLabel, resultData[0]);

            setStatusField(secondaryStatusLabel, resultData[1]);

            this.statusLoaded = true;
        }
        catch(ExceptionAsmpRequestFailed e)
        {
            errorCode = e.getErrorCode();
            logError(e.getMessage(), e);
        }
        catch(Exception e)
        {
            if(this.statusLoaded)
            {
                this.statusLoaded = false;
                Trace.logError(getTraceContext(), e.getMessage(), e);
                String errorMessage = resources.getString(decodeString("")) + " " + e.getMessage();
                controller.showException(null, null, null, new ExceptionRequestFailed(errorMessage, e));
            }
        }
    }

    /** Sets the text for a status field; a convenience method to handle the next bit.*/
    private void setStatusField(JLabel statusDisplay, InterfaceValueObject[] results) throws Exception
    {
        Integer fieldType = results[0].getInteger();
        final String text = results[0].toString();

        final String appendix = fieldType.equals(extendedStatusCode) ? (decodeString("") + results[1].toString()) : "";
        final JLabel label = statusDisplay;
        // dispatch the event to the display
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                label.setText(text + appendix);
            }
        });
    }

    private static class ThreadPollData extends ThreadContinuous
    {
        private boolean suspended = false;
        private Map pollValues = new HashMap();
        private java.util.Map pollLabels = new HashMap();
        /**the panel to signal when data arrives*/
        private final JPanelNTPSettings panelToBeSignaled;

        ThreadPollData(JPanelNTPSettings panelToBeSignaled)
        {
            super(decodeString(""), 15000);
            this.panelToBeSignaled = panelToBeSignaled;
        }

        protected void performTask()
        {
            if(suspended)
            {
                return;
            }
            panelToBeSignaled.updateStatus();
        }

        public void suspendThread()
        {
            Trace.logInfo(decodeString(""), decodeString(""));
            suspended = true;
        }

        public void resumeThread()
        {
            Trace.logInfo(decodeString(""), decodeString(""));
            suspended = false;
        }
    }

    /**Inner class to limit the length of data entered to a maximum size.*/
    class LimitedSizeFilter extends DocumentFilter
    {
        /**Max size of the string.*/
        int maxLength;

        public LimitedSizeFilter(int length)
        {
            maxLength = length;
        }

        /**@see DocumentFilter#insertString(FilterBypass, int, String, AttributeSet)*/
        public void insertString(FilterBypass fb, int offset, String text, AttributeSet attributes) throws BadLocationException
        {
            replace(fb, offset, 0, text, attributes);
        }

        /**@see DocumentFilter#replace(FilterBypass, int, int, String, AttributeSet)*/
        public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attributes) throws BadLocationException
        {
            if((fb.getDocument().getLength() - length + text.length()) > maxLength)
            {
                throw new BadLocationException(decodeString(""), offset);
            }
            else
            {
                fb.replace(offset, length, text, attributes);
            }
        }
    }

    private static String decodeString(String str)
    {
        char[] temp = str.toCharArray();
        int tempLength = temp.length;
        for(int i = 0;i < tempLength;i++)
        {
            char charToAdd;
            switch(i % 5)
            {
            case 0:
                charToAdd = 'y';
                break;
            case 1:
                charToAdd = 'j';
                break;
            case 2:
                charToAdd = 1;
                break;
            case 3:
                charToAdd = ',';
                break;
            default:
                charToAdd = '[';
                break;
            }
            temp[i] = (char) (temp[i] ^ charToAdd);
        }
        return new String(temp);
    }
}
