/*
 * Carries three sizes captured at construction and, when run, writes them into two text fields and
 * a bar of the object that _access$000 returns for the stored update.
 */
package com.valtarex.avworks.explorer;

class JDialogAbout$ThreadUpdate$1
  implements Runnable
{
  private final long otherSize;
  private final long selfSize;
  private final long percentage;
  private final JDialogAbout$ThreadUpdate update;

  JDialogAbout$ThreadUpdate$1(JDialogAbout$ThreadUpdate paramThreadUpdate, long paramLong1, long paramLong2, long paramLong3)
  {
    this.update = paramThreadUpdate; this.otherSize = paramLong1; this.selfSize = paramLong2; this.percentage = paramLong3;
  }

  public void run() { JDialogAbout$ThreadUpdate._access$000(this.update).otherSizeField.setText(Long.toString(this.otherSize));
    JDialogAbout$ThreadUpdate._access$000(this.update).selfSizeField.setText(Long.toString(this.selfSize));
    // The cast keeps only the low 32 bits, so a percentage from 0 to 100 passes through unchanged.
    JDialogAbout$ThreadUpdate._access$000(this.update).percentageBar.setValue((int)this.percentage);
  }
}
