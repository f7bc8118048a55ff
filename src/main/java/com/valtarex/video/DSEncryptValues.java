/*
 * Holds one session's initial encryption values, which dsConnectApplet fills and returns.
 */
package com.valtarex.video;

    class DSEncryptValues
    {
        /**
         * Low 32 bits of System.currentTimeMillis() at connect time.
         */
        public int nTimeStamp;
		public int nConsoleRandomNum;
		public int nApplianceRandomNum;
		public byte []baSessionKey;
    };
