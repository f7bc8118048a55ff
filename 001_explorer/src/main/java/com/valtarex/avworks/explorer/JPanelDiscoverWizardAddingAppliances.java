/*
 * A wizard page that adds the discovered appliances to the system. When it becomes active it takes
 * the appliance list from the wizard's values and starts a ThreadAddAppliances on it. It then
 * shows a progress bar and a Stop button that only raises the stopped flag the worker checks. When
 * the worker finishes, gotoNextPage fills wizard values for a results page, with an error table
 * when needed, and shows page 8. The thread field is guarded by lock in onDestroy and gotoNextPage
 * and is cleared at the end, so a later activation starts a fresh run.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.renderers.TableCellRendererNoFocus;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.TableColumn;

public class JPanelDiscoverWizardAddingAppliances extends JPanel implements InterfaceWizardPanel
{
    /**
     * This is static so that the nested table model and worker can read the same strings through
     * the owner class.
     */
    static ResourceManager resources = ResourceManager.getManager(decode(""));
    GridBagLayout layout = new GridBagLayout();
    /**
     * Null means no run is in progress. onSetActive starts a worker only when it is null, and
     * gotoNextPage sets it back to null.
     */
    JPanelDiscoverWizardAddingAppliances$ThreadAddAppliances thread = null;
    /**
     * This Boolean object serves only as the monitor for reading and clearing thread in onDestroy
     * and gotoNextPage.
     */
    Boolean lock = new Boolean(true);
    JLabel messageLabel = new JLabel();
    JLabel detailLabel = new JLabel();
    JProgressBar progressBar = new JProgressBar();
    JButton stopButton = new JButton();
    /**
     * This is written on the event thread by the Stop action and read by the worker before each
     * appliance.
     */
    boolean stopped = false;

    public String getTitle()
    {
        return title;
    }
    
    public int getID()
    {
        return pageId;
    }
    
    public void onInit()
    {
        Trace.logInfo(decode(""), decode(""));
    }
    
    /**
     * Next is disabled while the run is in progress. An empty or missing list skips straight to
     * pageId + 2; with the default pageId of 6, that is page 8.
     */
    public void onSetActive()
    {
        Trace.logInfo(decode(""), decode(""));
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                try
                {
                    wizard.setNextButtonEnabled(false);
                    
                    // The body runs at most once: it either returns or assigns thread, which ends
                    // the loop. If a worker already exists, re-entering the page starts nothing
                    // new.
                    while (thread == null)
                    {
                        Vector appliances = (Vector) wizard.getValue(decode(""));
                        
                        if (appliances == null || appliances.size() == 0)
                        {
                            Trace.logInfo(decode(""), decode(""));
                            wizard.showPage(pageId + 2);
                            return;
                        }
                        
                        thread = new JPanelDiscoverWizardAddingAppliances$ThreadAddAppliances(JPanelDiscoverWizardAddingAppliances.this, appliances);
                        thread.start();
                    }
                }
                catch (Exception e)
                {
                    Trace.logError(decode(""), decode("") + e.getMessage());
                }
            }
        });
    }
    
    public int onNext()
    {
        Trace.logInfo(decode(""), decode(""));
        return -1;
    }
    
    public int onBack()
    {
        Trace.logInfo(decode(""), decode(""));
        return -1;
    }
    
    public boolean onFinish()
    {
        Trace.logInfo(decode(""), decode(""));
        return true;
    }
    
    /**
     * This stops a running worker under lock, so it cannot act on a thread reference that
     * gotoNextPage is clearing at the same moment.
     */
    public void onDestroy()
    {
        Trace.logInfo(decode(""), decode(""));
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                try
                {
                    synchronized (lock)
                    {
                        if (thread != null)
                            thread.stopThread();
                    }
                }
                catch (Exception e)
                {
                    Trace.logError(decode(""), decode("") + e.getMessage());
                }
            }
        });
    }
    
    /**
     * Stop does not end the worker directly. It raises stopped and disables Next, Back and Stop,
     * and the worker then marks each remaining appliance as stopped and moves on by itself.
     */
    void jButtonStop_actionPerformed(ActionEvent ae)
    {
        Trace.logInfo(decode(""), decode(""));
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                try
                {
                    stopped = true;
                    wizard.setNextButtonEnabled(false);
                    wizard.setBackButtonEnabled(false);
                    stopButton.setEnabled(false);
                }
                catch (Exception e)
                {
                    Trace.logError(decode(""), decode("") + e.getMessage());
                }
            }
        });
    }
    
    /**
     * This runs on the event thread after the worker's cleanup and reads its error flag and
     * results. Both branches put the page text into the wizard and show page 8; only the error
     * branch adds the status table.
     */
    public void gotoNextPage()
    {
        if (thread.wasError())
        {
            String results[][] = thread.getErrorStatus();
            String detail = MessageFormat.format(resources.getString(decode("")), BrandingInfo.getApplianceNamePlural(), BrandingInfo.getApplianceNameSingular(),
                    AVWorksBranding.getCascadeSwitchName(true));
            
            JPanelDiscoverWizardAddingAppliances$TableModelErrorStatus model = new JPanelDiscoverWizardAddingAppliances$TableModelErrorStatus(
                    JPanelDiscoverWizardAddingAppliances.this, results);
            
            JTableValtarex table = new JTableValtarex(model);
            
            // JTable.getColumn matches these strings against the headers that
            // TableModelErrorStatus supplies. A mismatch throws IllegalArgumentException.
            TableColumn serverNameColumn = table.getColumn(AVWorksBranding.getServerName(true));
            TableColumn statusColumn = table.getColumn(resources.getString(decode("")));
            
            table.setBackground(UIManager.getColor(decode("")));
            table.setRowSelectionAllowed(false);
            table.setColumnSelectionAllowed(false);
            
            // The same no-focus renderer is shared by both columns, together with disabled
            // selection, so the table reads as a plain report.
            TableCellRendererNoFocus rendererNoFocus = new TableCellRendererNoFocus();
            serverNameColumn.setCellRenderer(rendererNoFocus);
            statusColumn.setCellRenderer(rendererNoFocus);
            
            wizard.putValue(decode(""), resources.getString(decode("")));
            wizard.putValue(decode(""), detail);
            wizard.putValue(decode(""), new Boolean(true));
            wizard.putValue(decode(""), table);
            wizard.putValue(decode(""), resources.getString(decode("")));
            wizard.putValue(decode(""), new Integer(4));
            
            wizard.showPage(8);
        }
        else
        {
            wizard.putValue(decode(""), resources.getString(decode("")));
            String detail = MessageFormat.format(resources.getString(decode("")), BrandingInfo.getApplianceNamePlural(), BrandingInfo.getApplianceNameSingular(),
                    AVWorksBranding.getCascadeSwitchName(true));
            
            wizard.putValue(decode(""), detail);
            wizard.putValue(decode(""), resources.getString(decode("")));
            wizard.putValue(decode(""), new Integer(4));
            wizard.putValue(decode(""), new Boolean(false));
            wizard.showPage(8);
        }
        
        // Clearing thread under lock lets a later onSetActive start a new worker, and makes a
        // later onDestroy find nothing to stop.
        synchronized (lock)
        {
            thread = null;
        }
    }

    // Reverses the XOR obfuscation applied to string literals.
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 126;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 27;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

    private String title = "";
    private int pageId = 6;
    private int nextPageId = 8;
    private JDialogWizard wizard = null;
    
    /**
     * Message text spans both grid columns in row 0 and the detail label sits in row 1. The
     * progress bar and Stop button share row 2, and the bar's ipady of 10 makes it 10 pixels
     * taller than its minimum.
     */
    void jbInit() throws Exception
    {
        {
            String line2 = MessageFormat.format(resources.getString(decode("")), BrandingInfo.getApplianceNamePlural());
            
            messageLabel.setText(line2);
        }
        
        this.setLayout(layout);
        stopButton.setSelected(true);
        stopButton.setText(resources.getString(decode("")));
        stopButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonStop_actionPerformed(e);
            }
        });
        this.add(messageLabel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 11, 11), 0, 0));
        this.add(detailLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 12, 11, 12), 0, 0));
        this.add(progressBar, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 12, 0, 11), 0, 10));
        this.add(stopButton, new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    }
    
    /**
     * If jbInit throws, the error is logged and the panel keeps whatever components were added
     * before the failure.
     */
    public JPanelDiscoverWizardAddingAppliances(JDialogWizard wizard_, int id, String title_)
    {
        this.wizard = wizard_;
        this.pageId = id;
        this.title = title_;
        
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            Trace.logError(decode(""), decode(""));
            Trace.logError(decode(""), e.getMessage());
        }
    }
}
