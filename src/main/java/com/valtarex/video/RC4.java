/*
 * Encrypts or decrypts in place with RC4: the constructor turns the key into a 256-byte
 * permutation, and each rc4 call continues one keystream from the shared x, y and state, so both
 * ends must make matching calls in the same order.
 */
package com.valtarex.video;

/**
 * RC4 stream cipher; the same call encrypts and decrypts.
 */
public class RC4 {

	byte[] state = new byte[256];
	int x;
	int y;
	int byteCount = 0;
	public RC4(byte[] key)
	{
		x = 0;
		y = 0;

		for (int i = 0 ; i < 256 ; i++) {
			state[i] = (byte) i;
		}

		// Key scheduling.
		int counter = 0;
		for (int i = 0 , j = 0 ; i < 256 ; i++) {
			byte a = state[i];
			// Signed bytes are summed, but the mask keeps j within 0 to 255; an empty key throws
			// at key[0].
			j = (j + key[counter] + a) & 0xFF;
			byte b = state[j];
			state[j] = (byte) (a & 0xFF);
			state[i] = (byte) (b & 0xFF);

			counter++;
			if (counter >= key.length)
				counter = 0;
		}
	}


	// Applies four keystream bytes to each int, lowest byte first.
	void rc4(int[] array, int counter) {
		for (int i = counter ; i < array.length ; i++) {
			for (int j = 0 ; j < 4 ; j++) {
				x = ( x + 1 ) & 0xFF;
				y = ( state[x] + y ) & 0xFF;

				byte a = state[x];
				state[x] = state[y];
				state[y] = a;

				int k = ( (state[x] & 0xFF) + (state[y] & 0xFF) ) & 0xFF;
				byte dataByte = state[k];
				// Keystream byte j goes to bits j*8, so j=1 XORs into bits 8 to 15.
				int dataInt = (dataByte&0xFF) << j*8;
				array[i] ^= dataInt;
			}
		}
	}



	/**
	 * Covers indices counter through length-1, so length is an end index, not a count.
	 */
	void rc4(byte[] array, int counter, int length) {
		for (int i = counter ; i < length ; i++) {
			x = ( x + 1 ) & 0xFF;
			y = ( state[x] + y ) & 0xFF;

			byte a = state[x];
			state[x] = state[y];
			state[y] = a;

			int k = ( (state[x] & 0xFF) + (state[y] & 0xFF) ) & 0xFF;
			byte dataByte = state[k];
			array[i] ^= dataByte;
			byteCount++;
		}
	}
	public int getByteCount(){return byteCount;}
}
