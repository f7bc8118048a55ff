/*
 * Serves as the common base for the migration wizard pages. It defines page IDs 1 to 5, which the
 * pages return from onNext and onBack to choose the next page. It holds the page ID, the title and
 * the owning wizard dialog, which subclass constructors must set. It also loads one shared
 * resource bundle and gives default lifecycle methods that only log.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.ResourceManager;

import javax.swing.JPanel;

public abstract class JPanelMigrate_Base
        extends JPanel
        implements InterfaceWizardPanel
{
	public static final int MIGRATION_WELCOME_PAGE = 1;
    public static final int MIGRATION_SELECT_PAGE = 2;
    public static final int MIGRATION_COPY_NAMES_PAGE = 3;
    public static final int MIGRATION_PROGRESS_PAGE = 4;
    public static final int MIGRATION_FINISH_PAGE = 5;

    protected int m_nID = -1;
    protected JDialogWizard m_dialogWizard = null;
    protected String m_szTitle = "";
    
    /**
     * Static, so it is loaded once when the class initializes and shared by every page.
     */
    static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.explorer.Res");

	public int getID()
	{
		Trace.logInfo(this.getClass().getName(), "getID");
		return m_nID;
	} //end-getID()
	
	public String getTitle()
	{
		Trace.logInfo(this.getClass().getName(), "getTitle");
		return m_szTitle;
	} //end-getTitle()

	/**
	 * Delegates to the wizard dialog, so m_dialogWizard must already have been set by the
	 * subclass.
	 */
	public int onBack()
	{
		Trace.logInfo(this.getClass().getName(), "onBack");
		return m_dialogWizard.getPreviousPageID();
	} //end-onBack()

	public void onDestroy()
	{
		Trace.logInfo(this.getClass().getName(), "onDestroy");
	} //end-onDestroy()

	/**
	 * Default returns true without doing any work; subclasses override it when finishing needs
	 * action.
	 */
	public boolean onFinish()
	{
		Trace.logInfo(this.getClass().getName(), "onFinish");
		return true;
	} //end-onFinish()

	public void onInit()
	{
		Trace.logInfo(this.getClass().getName(), "onInit");
	} //end-onInit()
} //end-JPanelMigrate_Base()
