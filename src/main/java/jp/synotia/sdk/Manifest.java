/*
 * Exposes one permission-name string constant for other code to reference.
 */
package jp.synotia.sdk;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="jp.co.calvotor.sgn.potato2.permission.C2D_MESSAGE";
    }
}
