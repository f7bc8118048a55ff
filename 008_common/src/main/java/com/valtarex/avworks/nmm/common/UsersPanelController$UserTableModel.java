/*
 * Exposes the controller's users collection as rows of the user table, with a leading lock column
 * when lockingSupported is set. Column names come from the controller's resources bundle, and the
 * column count and column indexes come from controller helpers. getValueAt and getColumnClass
 * route each column index to the lock status, the User itself or the user's access level. Column
 * classes are looked up once and cached in static fields on the controller.
 */
package com.valtarex.avworks.nmm.common;

import javax.swing.table.AbstractTableModel;

class UsersPanelController$UserTableModel extends AbstractTableModel
{
  /**
   * Holds two names without locking and three with it. getColumnName indexes it directly, so an
   * index past its length throws ArrayIndexOutOfBoundsException.
   */
  String[] columnNames;
  private final UsersPanelController panel;

  UsersPanelController$UserTableModel(UsersPanelController controller)
  {
    boolean testMode = AmpController.testMode;
    this.panel = controller;

    // with locking supported, column 0 is the lock column and the rest shift by one
    int offset = controller.lockingSupported ? 1 : 0;
    // Without locking, slots 0 and 1 are filled and the constructor returns. With locking, slot 0
    // gets the lock column's name and the code below fills slots 1 and 2.
    if (!testMode) {
      if (offset == 0) {
        this.columnNames = new String[2];
        this.columnNames[0] = UsersPanelController.resources.
          getString(decodeString(""));
        this.columnNames[1] = UsersPanelController.resources.
          getString(decodeString(""));
        return;
      }
      this.columnNames = new String[3];
      this.columnNames[0] = UsersPanelController.resources.
        getString(decodeString(""));
    }

    if (testMode) {
      this.columnNames = new String[2]; }
    this.columnNames[(0 + offset)] = UsersPanelController.resources.
      getString(decodeString(""));

    this.columnNames[(1 + offset)] = UsersPanelController.resources.
      getString(decodeString(""));
  }

  /**
   * The count comes from the controller rather than from columnNames.length, so the two must agree
   * or getColumnName can run past the array.
   */
  public int getColumnCount() {
    return UsersPanelController._access$300(this.panel);
  }

  /**
   * The row count is read from the controller's users collection on every call, so rows follow
   * that collection directly.
   */
  public int getRowCount() {
    return this.panel.users.size();
  }

  public String getColumnName(int columnIndex)
  {
    return this.columnNames[columnIndex];
  }

  public Class getColumnClass(int columnIndex)
  {
    boolean testMode = AmpController.testMode;
    // When _access$000 is false every column gets the default class. Otherwise the column equal to
    // _access$100 gets lockColumnClass and every other column gets the default class.
    int column = UsersPanelController._access$000(this.panel) ? 1 : 0;
    if (!testMode) {
      if (column == 0)
      {
        Class columnClass = UsersPanelController.defaultColumnClass;
        // class$ runs only while the static cache is null, and later calls reuse the cached Class.
        if (columnClass == null) {
          columnClass = UsersPanelController.class$(decodeString(""));

          UsersPanelController.defaultColumnClass = columnClass;
        }
        return columnClass;
      }
      column = columnIndex;
    }
    Class columnClass;
    if (column == UsersPanelController._access$100(this.panel))
    {
      columnClass = UsersPanelController.lockColumnClass;

      if (!testMode && columnClass == null) {
        columnClass = UsersPanelController.class$(decodeString(""));

        UsersPanelController.lockColumnClass = columnClass;
      }
    }
    else
    {
      columnClass = UsersPanelController.defaultColumnClass;

      if (!testMode && columnClass == null) {
        columnClass = UsersPanelController.class$(decodeString(""));

        UsersPanelController.defaultColumnClass = columnClass;
      }
    }
    return columnClass;
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    boolean testMode = AmpController.testMode;
    User user = (User)this.panel.users.elementAt(rowIndex);

    // Outside test mode with _access$000 true, the column equal to _access$100 yields a
    // LockStatus. In either case the column equal to _access$200 then yields the User, and the
    // column equal to _access$400 yields getAccessLevel(). When _access$000 is false the lock
    // check is skipped.
    int column = UsersPanelController._access$000(this.panel) ? 1 : 0;
    int target;
    if (!testMode) {
      if (column != 0)
      {
        column = columnIndex;
        target = UsersPanelController._access$100(this.panel);
        if (column == target)
        {
          // A new LockStatus is built on each call, so it reflects the current isLocked() value
          // and any setState change on it is not kept.
          return new UsersPanelController$LockStatus(this.panel, user.isLocked());
        }
        column = columnIndex;
      }
      else
      {
        column = columnIndex;
      }
      target = UsersPanelController._access$200(this.panel);
    }
    else
    {
      target = UsersPanelController._access$200(this.panel);
    }

    if (!testMode) {
      if (column == target) {
        return user; }
      column = columnIndex;
      target = UsersPanelController._access$400(this.panel);
    }

    if (column == target) {
      return user.getAccessLevel();
    }

    // A column index that matches none of the known columns throws a RuntimeException with a
    // message from the resources bundle.
    throw new RuntimeException(UsersPanelController.resources.
      getString(decodeString("")));
  }

  /**
   * Returns a copy of the input with each char XORed against one of five fixed key values, chosen
   * by its index modulo 5.
   */
  private static String 
    decodeString(String encoded)
  {
    char[] chars = encoded.toCharArray();
    int length = chars.length;
    for (int index = 0; index < length; index++) {
      char c = chars[index];
      int cipher;
      switch (index % 5) {
      case 0:  cipher = 51;break;
      case 1:  cipher = 42;break;
      case 2:  cipher = 40;break;
      case 3:  cipher = 16;break;
      default: 
        cipher = 100; }
      chars[index] = ((char)(c ^ cipher));
    }
    return new String(chars);
  }
}
