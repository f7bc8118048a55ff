/*
 * A background worker that adds the wizard's chosen appliances one per performTask call, each to
 * the NMM named by its NMM ID. For every appliance it writes a name and a status row into results,
 * and it posts the progress percentage to the owner's progress bar on the Swing thread. It reads
 * the owner's stopped flag before each add. When the list is used up it stops itself. cleanup
 * deletes any IDs in idsToRemove, fires a database-modified event if appliances were added, marks
 * rows that were never reached, and asks the owner to show the next page.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.InterfaceAVWorksNMM;
import com.valtarex.avworks.services.NmmDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ThreadContinuous;

import java.util.Vector;

import javax.swing.SwingUtilities;

class JPanelDiscoverWizardAddingAppliances$ThreadAddAppliances extends ThreadContinuous
{
    /**
     * This is the ApplianceInfo list from the wizard. index walks it from 0 and is never reset.
     */
    Vector appliances;
    Vector addedAppliances = new Vector();
    int index = 0;
    int total = 0;
    int done = 0;
    Vector idsToRemove = new Vector();
    /**
     * It has one row per appliance: column 0 holds the name (or the address if the name is empty)
     * and column 1 the status text. The owner reads it through getErrorStatus after the run.
     */
    String[][] results = (String[][])null;
    /**
     * This is set when any appliance fails, is skipped because of Stop, or is never reached. The
     * owner's gotoNextPage uses it to choose the error page.
     */
    boolean error = false;
    private final JPanelDiscoverWizardAddingAppliances owner;
    
    public boolean wasError()
    {
        return error;
    }
    
    String[][] getErrorStatus()
    {
        return results;
    }
    
    /**
     * Handles at most one appliance per call and advances index by one, so Stop takes effect
     * between appliances, not during an add.
     */
    protected void performTask()
    {
        Trace.logInfo(decode(""), decode(""));
        
        if (index < appliances.size())
        {
            ApplianceInfo info = null;
            int nmmNumber = -1;
            InterfaceAVWorksNMM nmm = null;
            String statusStr = "";
            
            try
            {
                info = (ApplianceInfo) appliances.elementAt(index);
                nmmNumber = info.getNmmID();
                nmm = NmmDb.getNmm(nmmNumber);
                
                // Once Stop is pressed, each later call still advances through the list, giving
                // every remaining appliance the stopped status and setting error.
                if (owner.stopped)
                {
                    Trace.logInfo(decode(""), decode(""));
                    statusStr = JPanelDiscoverWizardAddingAppliances.resources.getString(decode(""));
                }
                else
                    nmm.addAppliance(info);
            }
            catch (Exception e)
            {
                // A failed lookup or add is logged with the exception message and reported as a
                // failure status instead of ending the worker.
                Trace.logError(decode(""), decode("") + e.getMessage());
                statusStr = JPanelDiscoverWizardAddingAppliances.resources.getString(decode(""));
            }

            // A non-empty status here always means stopped or failed; an empty one is replaced by
            // the success text.
            if (statusStr.length() != 0)
                error = true;
            else
                statusStr = JPanelDiscoverWizardAddingAppliances.resources.getString(decode(""));

            String name = info.getName();
            
            if (name.length() == 0)
                name = info.getAddress();

            results[index][0] = name;
            results[index][1] = statusStr;
            // Every appliance processed here is recorded, whether it succeeded, failed or was
            // skipped. This recording is what later makes cleanup fire the database event.
            addedAppliances.addElement(info);
            done += 1;
            index += 1;
            updateProgress();
        }
        else {
            Trace.logInfo(decode(""), decode(""));

            stopThread();
        }
    }
    
    protected void updateProgress()
    {
        // This uses integer percent, for example done 3 of total 8 gives 300 / 8 = 37. total is at
        // least 1 here because this runs only after an element was processed.
        final int percent = done * 100 / total;

        // The bar is a Swing component, so the update is queued on the event thread rather than
        // set from this worker thread.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                try
                {
                    owner.progressBar.setValue(percent);
                }
                catch (Exception e)
                {
                    Trace.logError(decode(""), decode("") + e.getMessage());
                }
            }

            // Reverses the XOR obfuscation applied to string literals.
            private String decode(String s)
            {
                char[] chars = s.toCharArray();
                for (int i = 0; i < chars.length; i++)
                {
                    int key;
                    switch (i % 5)
                    {
                        case 0:
                            key = 21;
                            break;
                        case 1:
                            key = 21;
                            break;
                        case 2:
                            key = 78;
                            break;
                        case 3:
                            key = 76;
                            break;
                        default:
                            key = 75;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ key);
                }
                return new String(chars);
            }
        });
    }
    
    /**
     * Finishes the run. It removes queued IDs from both the database and addedAppliances,
     * broadcasts a change if anything is left in addedAppliances, and fills the rows the loop
     * never reached.
     */
    protected void cleanup()
    {
        Trace.logInfo(decode(""), decode(""));

        int[] _ids = null;

        // Each queued ID removes only the first matching entry from addedAppliances. All IDs then
        // go to AppliancesDb.delete in one call.
        if (idsToRemove.size() > 0)
        {
            Trace.logInfo(decode(""), decode(""));

            _ids = new int[idsToRemove.size()];

            for (int i = 0; i < idsToRemove.size(); i++)
            {
                Integer $id = (Integer)idsToRemove.elementAt(i);
                _ids[i] = $id.intValue();
                Trace.logInfo(decode(""), decode("") + $id.toString());

                for (int j = 0; j < addedAppliances.size(); j++)
                {
                    ApplianceInfo addedAppliance = (ApplianceInfo)addedAppliances.elementAt(j);
                    if (addedAppliance.getID() != $id.intValue())
                        continue;
                    addedAppliances.removeElementAt(j);
                    break;
                }
            }
            Trace.logInfo(decode(""), decode(""));

            AppliancesDb.delete(_ids);
        }

        if (addedAppliances.size() > 0)
            AVWorksEventBroadcaster.fireDatabaseModifiedEvent();
        
        // If the run ended before the last appliance, each remaining row gets a not-processed
        // status and error is forced on, so the owner shows the table.
        if (index < appliances.size())
        {
            error = true;

            for (int k = index; k < appliances.size(); k++)
            {
                ApplianceInfo info = (ApplianceInfo)appliances.elementAt(k);
                String name = info.getName();
                
                if (name.length() == 0)
                    name = info.getAddress();

                results[k][0] = name;
                results[k][1] = JPanelDiscoverWizardAddingAppliances.resources.getString(decode(""));
            }
        }

        // The owner builds Swing components in gotoNextPage, so it is called on the event thread.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                owner.gotoNextPage();
            }
        });
    }
    
    JPanelDiscoverWizardAddingAppliances$ThreadAddAppliances(JPanelDiscoverWizardAddingAppliances owner, Vector _appliances)
    {
        super(10L);
        this.owner = owner;
        
        appliances = _appliances;
        // This is sized n by 2 up front, so performTask and cleanup can write any index without
        // growing the array.
        results = new String[appliances.size()][2];
        
        total = 0;
        done = 0;
        // This leaves total equal to appliances.size(), which updateProgress uses as the divisor.
        for (int i = 0; i < appliances.size(); i++)
        {
            total += 1;
            ApplianceInfo info = (ApplianceInfo) _appliances.elementAt(i);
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
                    key = 101;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 57;
                    break;
                default:
                    key = 37;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
