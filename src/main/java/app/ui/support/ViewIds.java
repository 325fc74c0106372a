/*
 * Two fixed integer view ids; as compile-time constants they are copied into the code that uses
 * them.
 */
package app.ui.support;

public abstract class ViewIds {
    public static final int firstViewId = 2131362146;
    public static final int secondViewId = 2131362334;
}
