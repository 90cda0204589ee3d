/*
 * Holds the package's C2D_MESSAGE permission name as a string constant.
 */
package daldavio.octopart_test;

public final class Manifest
{
  public static final class permission
  {
    public static final java.lang.String C2D_MESSAGE="daldavio.octopart_test.permission.C2D_MESSAGE";
  }
}
