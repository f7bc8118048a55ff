/*
 * Packs all columns of the rip table at most once; the panel's shared columnsPacked flag makes
 * repeat runs return early.
 */
package com.valtarex.avworks.nmm.avr;

/**
 * Packs the columns of the rip table once
 */
class JPanelRipsSettings$ColumnPackingTask implements Runnable {

  private final JPanelRipsSettings settings;

  JPanelRipsSettings$ColumnPackingTask(JPanelRipsSettings settings) {
    this.settings = settings;
  }

  public void run() {
    if (settings.columnsPacked)
      return;
    new JPanelUsersSettings$TableColumnPacker(settings.ripTable).packAllColumns(2);
    settings.columnsPacked = true;
  }
}
