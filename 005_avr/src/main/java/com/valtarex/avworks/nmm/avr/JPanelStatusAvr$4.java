/*
 * Serves the session table's data out of the panel. Column count and names come from the list
 * reached through _access$400, and rows come from the session array reached through _access$500.
 * Each cell is read from the JPanelStatusAvr$Session at that row. The getter that a column maps to
 * depends on the appliance's MIB major version and on a feature check, so that name list has to
 * match the column layout chosen in getValueAt.
 */
package com.valtarex.avworks.nmm.avr;

import javax.swing.table.AbstractTableModel;

class JPanelStatusAvr$4 extends AbstractTableModel {
		
		/**
		 * Stores a reference to the AVR Status panel. 
		 */
		private final JPanelStatusAvr panel;

		/**
		 * Constructor for JPanelStatusAvr$4
		 * 
		 * @param newSuper a reference to the AVR Status panel
		 */
		JPanelStatusAvr$4(final JPanelStatusAvr newSuper){ 
			super();
			panel = newSuper;
		}
				

        public int getColumnCount() {
			// The column count is the length of the name list, and getColumnName casts each entry
			// of that list to String.
			return JPanelStatusAvr._access$400(panel).size();
        }        

        public int getRowCount() {
			if (!AmpControllerAvr.skipChecks){
				// A null session array counts as zero rows, so the table stays empty until an
				// array is set.
				if (JPanelStatusAvr._access$500(panel) == null)
					return 0;
			}
            return JPanelStatusAvr._access$500(panel).length;
        }

        public String getColumnName(int column) {
            return (String) JPanelStatusAvr._access$400(panel).get(column);
        }
        
        public Class getColumnClass(int column){
			if (!AmpControllerAvr.skipChecks){
				// The first call caches a Class in a static field through class$: one field for
				// column 0 and one shared by every later column. With skipChecks set, the cached
				// fields are returned as they are and may still be null.
				return (column == 0) 
					? (JPanelStatusAvr.firstColumnClass 
					    == null 
					    ? JPanelStatusAvr.firstColumnClass = JPanelStatusAvr.class$("") 
					    : JPanelStatusAvr.firstColumnClass) 
					: (JPanelStatusAvr.secondColumnClass 
						== null 
						? JPanelStatusAvr.secondColumnClass = JPanelStatusAvr.class$("")
						: JPanelStatusAvr.secondColumnClass);
			} else {
				return (column == 0) 
					? JPanelStatusAvr.firstColumnClass 
					: JPanelStatusAvr.secondColumnClass;
			}
        }
        
        public Object getValueAt(int rowIndex, int columnIndex) {
			if (!AmpControllerAvr.skipChecks){
				// A row outside the current array throws a RuntimeException that carries the index
				// and the last valid index.
				if ((rowIndex > -1) && (rowIndex < JPanelStatusAvr._access$500(panel).length)) {
					JPanelStatusAvr$Session session = JPanelStatusAvr._access$500(panel)[rowIndex];
					// There are three layouts. MIB version 2 or higher with the feature has six
					// columns, starting with the status icon. Version 2 or higher without it has
					// five columns. Lower versions have four columns and no display type. For
					// example, column 2 is the server name below version 2 but the duration when
					// the feature is present.
					if (((AmpControllerAvr) JPanelStatusAvr._access$600(panel)).getAppliance().
							getMibMajorVersion() >= 2)
					{
						if (JPanelStatusAvr._access$700(panel).				
								isFeatureSupported(""))
						{
							if (columnIndex == 0)
								return session.getStatusIcon();
							if (columnIndex ==1)
								return session.getUser();
							if (columnIndex == 2)
								return session.getDurationString();
							if (columnIndex == 3)
								return session.getDisplayType();
							if (columnIndex == 4)
								return session.getServerName();
							if (columnIndex == 5)
								return session.getClientIpAddress();
							/*
							 * If we reach this point, then a column with wrong
							 * index was requested!
							 */
							throw new RuntimeException("" 
								+ columnIndex 
								+ ""
								+ (JPanelStatusAvr._access$400(panel).size() - 1)
								+ ""
							);
						} else {
							if (columnIndex == 0)
								return session.getUser();
							if (columnIndex ==1)
								return session.getDurationString();
							if (columnIndex == 2)
								return session.getDisplayType();
							if (columnIndex == 3)
								return session.getServerName();
							if (columnIndex == 4)
								return session.getClientIpAddress();
							/*
							 * If we reach this point, then a column with wrong
							 * index was requested!
							 */
							throw new RuntimeException("" 
								+ columnIndex 
								+ ""
								+ (JPanelStatusAvr._access$400(panel).size() - 1)
								+ ""
							);
						}
					} else {
						if (columnIndex == 0)
							return session.getUser();
						if (columnIndex ==1)
							return session.getDurationString();
						if (columnIndex == 2)
							return session.getServerName();
						if (columnIndex == 3)
							return session.getClientIpAddress();
						/*
						 * If we reach this point, then a column with wrong
						 * index was requested!
						 */
						throw new RuntimeException("" 
							+ columnIndex 
							+ ""
							+ (JPanelStatusAvr._access$400(panel).size() - 1)
							+ ""
						);
					}
				} else {
					throw new RuntimeException("" 
						+ rowIndex 
						+ ""
						+ (JPanelStatusAvr._access$500(panel).length - 1)
						+ ""
					);
				}
			}
			// With skipChecks set, every call ends here and throws, and no cell value is produced.
			throw new RuntimeException("" 
				+ rowIndex 
				+ ""
				+ (rowIndex + 1)
				+ ""
			);
        }
    }
