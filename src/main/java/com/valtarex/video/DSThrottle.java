package com.valtarex.video;

/**
 * This class defines the constants to represent the purposefully limited
 * bandwidth to send the video data over the network.
 */
public class DSThrottle
{
  /**Fast Ethernet throttle.
   */
  public static final int DSTHROTTLE_FAST_ETHERNET = 0;
  /**Full T-1 throttle.
   */
  public static final int DSTHROTTLE_FULL_T1 = 1;
  /**Fractional T-1 (512) throttle.
   */
  public static final int DSTHROTTLE_FRACTIONAL_T1_512 = 2;
  /**Fractional T-1 (256) throttle.
   */
  public static final int DSTHROTTLE_FRACTIONAL_T1_256 = 3;
  /**Gateway throttle.
   */
  public static final int DSTHROTTLE_GATEWAY = 4;

  /** This class is not to be instantiated.
   */
  private DSThrottle()
  {
  }
}
