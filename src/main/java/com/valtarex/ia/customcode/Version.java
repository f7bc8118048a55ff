/*
 * Parses a dot-separated version string and compares two versions one part at a time. A string
 * with four parts fills major, minor, release and build in that order, and any other count leaves
 * them null. Each compare method returns 1, -1 or 0 for greater, less or equal. It can instead
 * return an error code of 100 or above that names which side and which part would not parse, so
 * callers must check for these codes before reading the result as an ordering.
 */
package com.valtarex.ia.customcode;

public class Version {
  private String version; // fully formated this version
  private String major;
  private String minor;
  private String release;
  private String build;
  /**
   * Holds every part between the dots, kept even when there are not four; numOfFields reports how
   * many.
   */
  private String[] fields;

  private final static int GREATER = 1;
  private final static int LESS = -1;
  private final static int EQUAL = 0;
  private final static int DEFAULT = -3;
  private final static int ERROR_THIS_MAJOR = 100;
  private final static int ERROR_THAT_MAJOR = 101;
  private final static int ERROR_THIS_MINOR = 102;
  private final static int ERROR_THAT_MINOR = 103;
  private final static int ERROR_THIS_RELEASE_SYMBOL = 104;
  private final static int ERROR_THAT_RELEASE_SYMBOL = 105;
  private final static int ERROR_THIS_RELEASE_FORMAT = 112; 
  private final static int ERROR_THAT_RELEASE_FORMAT = 113;
  private final static int ERROR_THIS_BUILD = 114;
  private final static int ERROR_THAT_BUILD = 115;
  
  public Version( String v) {
    // Parse version
    version = v;

    fields = getSubstrings();
    if (fields.length == 4) {
      major = fields[0];
      minor = fields[1];
      release = fields[2];
      build = fields[3];
    }
  
  }

  public int numOfFields() {
    return fields.length;
  }

  /**
   * The this side is parsed first, so when both majors are unparsable the result is
   * ERROR_THIS_MAJOR. A null major, left when the string did not have four parts, also makes
   * parseInt throw and lands in the same error.
   */
  public int compareMajorTo(Version that) {
    int thisMajor;

    try {
      thisMajor = Integer.parseInt( major );
    } catch (NumberFormatException nfe) {
      return ERROR_THIS_MAJOR;
    }
    int thatMajor;
    try {
      thatMajor = Integer.parseInt( that.major );
    } catch (NumberFormatException nfe) {
      return ERROR_THAT_MAJOR;
    }

    if (thisMajor > thatMajor) return GREATER;
    if (thisMajor < thatMajor) return LESS;
    if (thisMajor == thatMajor) return EQUAL;
    return DEFAULT;
  }

  public int compareMinorTo(Version that) {
    int thisMinor;
    try {
      thisMinor = Integer.parseInt( minor );
    } catch (NumberFormatException nfe) {
      return ERROR_THIS_MINOR;
    }
    int thatMinor;
    try {
      thatMinor = Integer.parseInt( that.minor );
    } catch (NumberFormatException nfe) {
      return ERROR_THAT_MINOR;
    }

    if (thisMinor > thatMinor) return GREATER;  
    if (thisMinor < thatMinor) return LESS; 
    if (thisMinor == thatMinor) return EQUAL;
    return DEFAULT;
  }

  public int compareReleaseTo(Version that) {
    int thisRelease;
    int thatRelease;

    // A release is either a number or a single letter A-Z

    try {
      thisRelease = Integer.parseInt( release );
    } catch ( NumberFormatException nfe ) {

      // Convert letter to number
      if( release.length() != 1)  return ERROR_THIS_RELEASE_FORMAT;
      
      // A letter maps to its position, with A as 0 through Z as 25, on the same scale as numeric
      // releases. So release C compares equal to release 2 and greater than release 1. A lowercase
      // letter is not found and gives ERROR_THIS_RELEASE_SYMBOL.
      thisRelease = (new String("ABCDEFGHIJKLMNOPQRSTUVWXYZ")).indexOf(release);
      if( thisRelease == -1)  return ERROR_THIS_RELEASE_SYMBOL;

    }

    try {
      thatRelease = Integer.parseInt( that.release ); 
    } catch (NumberFormatException nfe) {

      // Convert letter to number
      if( that.release.length() != 1)  return ERROR_THAT_RELEASE_FORMAT;
      thatRelease = (new String("ABCDEFGHIJKLMNOPQRSTUVWXYZ")).indexOf(that.release);
      if( thatRelease == -1)  return ERROR_THAT_RELEASE_SYMBOL;
    }

    if (thisRelease > thatRelease) { return GREATER; }
    if (thisRelease < thatRelease) { return LESS; }
    if (thisRelease == thatRelease) { return EQUAL; }
    return DEFAULT;
  }

  public int compareBuildTo(Version that) {
    int thisBuild;
    int thatBuild;

    try {
      thisBuild = Integer.parseInt( build );
    } catch ( NumberFormatException nfe) {
      return ERROR_THIS_BUILD;
    }

    try {
      thatBuild = Integer.parseInt( that.build );
    } catch ( NumberFormatException nfe) {
      return ERROR_THAT_BUILD;
    }

    if (thisBuild > thatBuild) { return GREATER; }
    if (thisBuild < thatBuild) { return LESS; }
    if (thisBuild == thatBuild) { return EQUAL; }

    return DEFAULT;
  }

  // Splits the version string into the parts between the '.' characters.
  public String[] getSubstrings() {
  // This first pass counts the parts: n starts at one and grows by one for each dot found. Each
  // search starts one past the previous dot, so 1.2.A.30 gives n = 4.
  char vc = '.';
    int n = 0;
    int cur = 0;
   
    do { ++n; ++cur; }
    while ( (cur= version.indexOf(vc, cur) ) != -1);

    String[] s = new String[n];
     int prevn = 0;                
     int uplim = 0;
    for(int i = 0; i < n; ++i) {
      uplim = version.indexOf( vc, prevn);

      if (uplim != -1)
        s[i] = version.substring( prevn , uplim);
      else
        s[i] = version.substring( prevn );

      // prevn moves just past the dot that ended this part. Adjacent dots yield empty parts, so
      // 1..2 splits into 1, an empty string and 2.
      prevn = uplim+1;
        }

        return s;
  }
}
