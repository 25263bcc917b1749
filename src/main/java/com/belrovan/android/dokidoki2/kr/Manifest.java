/*
 * Holds the package's C2D_MESSAGE permission name as a string constant.
 */
package com.belrovan.android.dokidoki2.kr;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.belrovan.android.dokidoki2.kr.permission.C2D_MESSAGE";
  }
}
