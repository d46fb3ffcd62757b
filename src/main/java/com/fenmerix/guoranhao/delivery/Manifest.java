/*
 * Holds the app's custom permission name as a string constant.
 */
package com.fenmerix.guoranhao.delivery;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.fenmerix.guoranhao.delivery.permission.JPUSH_MESSAGE";
  }
}
