package com.soltavan;

/**
 * Declares the application permission strings used by the app.
 */
public final class Manifest {

  /** Permissions that correspond to those in AndroidManifest.xml */
  public static final class permission {
    private static final String PREFIX = "com.soltavan.";

    /**
     * Resolves to the package prefix followed by "permission.C2D_MESSAGE".
     */
    public static final String C2D_MESSAGE = PREFIX + "permission.C2D_MESSAGE";
  }
}
