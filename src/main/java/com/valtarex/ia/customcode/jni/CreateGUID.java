package com.valtarex.ia.customcode.jni;

public class CreateGUID {
  static {
    // Thrown errors here surface on first use of the class.
    System.loadLibrary( "CreateGUID" );
  }
  
  // Implemented in the CreateGUID native library
  public native static String getGUID();
}
