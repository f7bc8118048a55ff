/*
 * Wraps a user's lock flag as a comparable value that the table model returns for the lock column
 * and the renderer draws as an icon. compareTo orders by state, so locked users (state 1) sort
 * before unlocked ones (state 2).
 */
package com.valtarex.avworks.nmm.common;

class UsersPanelController$LockStatus
  implements Comparable
{
  protected boolean locked;
  protected int state;
  private final UsersPanelController panel;

  public UsersPanelController$LockStatus(UsersPanelController controller, boolean locked)
  {
    boolean testMode = AmpController.testMode;

    this.panel = controller;

    this.locked = locked;
    // state 1 means locked, 2 means unlocked
    if (!testMode) {
      if (this.locked) {
        this.state = 1;
        return;
      }
    }
    this.state = 2;
  }

  public int getState()
  {
    return this.state;
  }

  /**
   * Any int can be assigned here, and compareTo then orders it numerically against 1 and 2.
   */
  public void setState(int state)
  {
    this.state = state;
  }

  public int compareTo(Object other)
  {
    boolean testMode = AmpController.testMode;
    // Outside test mode two LockStatus values compare by state, so locked (1) against unlocked (2)
    // gives -1. An object of any other type gives 0, as if it were equal.
    int result = (other instanceof UsersPanelController$LockStatus) ? 1 : 0;
    if (!testMode) {
      if (result != 0) {
        UsersPanelController$LockStatus otherStatus = (UsersPanelController$LockStatus)other;
        if (otherStatus.state > this.state)
        {
          return -1;
        }
        if (otherStatus.state < this.state)
        {
          return 1;
        }
        return 0;
      }
    }
    return result;
  }
}
