package com.valtarex.avworks.explorer;

public interface IMigrationWizard
{
    /**
     * Page identifiers 1 to 5 for the migration wizard, from welcome to finish.
     */
    public static int MIGRATION_WELCOME_PAGE = 1;
	public static int MIGRATION_SELECT_PAGE = 2;
	public static int MIGRATION_COPY_NAMES_PAGE = 3;
	public static int MIGRATION_PROGRESS_PAGE = 4;
	public static int MIGRATION_FINISH_PAGE = 5;
}
