/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.valtarex.telnet;

class SecureCpsConnection$1 {

}
