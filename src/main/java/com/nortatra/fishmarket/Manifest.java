/*
 * Declares the JPush message permission name as a compile-time string constant.
 */
package com.nortatra.fishmarket;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.nortatra.fishmarket.permission.JPUSH_MESSAGE";
  }
}
