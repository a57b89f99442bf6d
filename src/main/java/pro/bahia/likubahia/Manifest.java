/*
 * Holds the app's custom C2D_MESSAGE permission name as a string constant.
 */
package pro.bahia.likubahia;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "pro.bahia.likubahia.permission.C2D_MESSAGE";
    }
}
