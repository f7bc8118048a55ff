/*
 * Image icon that carries a Rip status number, so status icons can be ordered by that number and
 * copied. It keeps its image URL so that clone can rebuild an equal icon from that same URL.
 */
package com.valtarex.avworks.nmm.avr;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * A class encapsulating data about the status of a Rip
 */
class JPanelRipsSettings$RipStatusIcon extends ImageIcon implements Comparable, Cloneable {
  URL url;
  protected int status;
  private final JPanelRipsSettings settings;

  /**
   * Constructor of StatusIcon
   * 
   * @param settings the panel owning the icon
   * @param status the status of the DSR
   */
  public JPanelRipsSettings$RipStatusIcon(JPanelRipsSettings settings, int status) {
    super();
    this.settings = settings;
    this.status = status;
  }

  /**
   * Storing the URL is what lets clone work; icons built with the other constructor have no URL.
   */
  public JPanelRipsSettings$RipStatusIcon(JPanelRipsSettings settings, int status, URL url) {
    super(url);
    this.settings = settings;
    this.status = status;
    this.url = url;
  }

  public Object clone() throws NullPointerException {
    // Cloning an icon built without a URL throws NullPointerException.
    if (url == null)
      throw new NullPointerException(zkmToString(""));

    return new JPanelRipsSettings$RipStatusIcon(settings, status, url);
  }

  public int compareTo(Object o) {
    // Orders icons by ascending status: comparing status 1 with 3 returns -1, and 3 with 1 returns
    // 1. Any argument that is not a status icon compares as equal.
    if (o instanceof JPanelRipsSettings$RipStatusIcon) {
      if (((JPanelRipsSettings$RipStatusIcon) o).status > status)
        return -1;
      if (((JPanelRipsSettings$RipStatusIcon) o).status < status)
        return 1;
      return 0;
    }
    return 0;
  }

  private static String zkmToString(String str) {
    char[] zkmStringArray = str.toCharArray();
    int length = zkmStringArray.length;
    for (int i = 0; i < length; i++) {
      int current = i;
      zkmStringArray[current] = (char) (zkmStringArray[current] ^ (i % 5 != 1 ?
          i % 5 != 2 ? i % 5 != 3 ? i % 5 != 4 ? 61 : 97
              : 97 : 39 : 5));
    }
    return new String(zkmStringArray);
  }
}
