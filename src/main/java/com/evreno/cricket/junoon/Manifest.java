/*
 * Exposes the package's C2D_MESSAGE permission name as a string constant.
 */
package com.evreno.cricket.junoon;

public final class Manifest {
   public static final class permission {
       public static final String C2D_MESSAGE="com.evreno.cricket.junoon.permission.C2D_MESSAGE";
   }
}
