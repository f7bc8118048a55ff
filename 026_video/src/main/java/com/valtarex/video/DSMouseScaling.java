package com.valtarex.video;

/**
 * This class defines constants to represent the scaling applied to mouse-motion events.
 */
public class DSMouseScaling
{
  /**
   * DSMOUSESCALING_NORMAL means that no scaling has been applied.
   */
  public static final int DSMOUSESCALING_NORMAL = 0;

  /**
   * DSMOUSESCALING_LOW means that a small scaling has been applied.
   */
  public static final int DSMOUSESCALING_LOW = 1;

  /**
   * DSMOUSESCALING_HIGH means that a large scaling has been applied.
   */
  public static final int DSMOUSESCALING_HIGH = 2;

  /**
   * DSMOUSESCALING_CUSTOM means that neither normal, low, or high
   * scaling has been applied.
   */
  public static final int DSMOUSESCALING_CUSTOM = 3;

  /** This class is not to be instantiated.
   */
  private DSMouseScaling()
  {
  }
}
