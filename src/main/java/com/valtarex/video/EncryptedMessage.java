package com.valtarex.video;

/**
 * Simple container class for a message that has been encrypted with a 
 * password.
 * 
 */
public class EncryptedMessage
{
  /**
   * Initialization vector for the encrypted message
   */
  public byte[] m_baInitVector;

  /**
   * The length of the message prior to encryption.
   */
  public byte[] m_baMessageLength;

  /**
   * The length of the encrypted message.
   */
  public int m_nLength;

  /**
   * The encrypted message.
   */
  public byte[] m_baEncryptedMessage;

}
