/*
 * Declares the DES calls; each one reads from an input array at an offset and writes to an output
 * array at an offset, so callers can work on parts of larger buffers.
 */
package com.valtarex.video;

/**
 * DES cipher operations in ECB, CBC, CFB64 and OFB64 modes.
 */
interface DesCrypt
{
  /**
   * Unlike the other calls, this one takes no length and no initialization vector.
   */
  void ecb_encrypt(byte in[], int nIn,
                   byte out[], int nOut, boolean encrypt);

  void cbc_encrypt(byte in[], int inOffset, int len,
                   byte out[], int nOut, byte ivec[], boolean encrypt);

  void cfb64_encrypt(byte in[], int in_offset, int len,
                     byte out[], int out_offset, byte ivec[],
                     int num[], boolean encrypt);

  /**
   * Has no encrypt flag, because in OFB mode the same operation both encrypts and decrypts.
   */
  void ofb64_encrypt(byte in[], int inOffset, int len,
                     byte out[], int outOffset, byte ivec[], int num[]);
}
