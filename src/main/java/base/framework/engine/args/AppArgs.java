/*
 * Eager singleton holding a volatile string array that setArgs replaces as a whole.
 */
package base.framework.engine.args;

import java.util.Arrays;

/**
 * The start arguments the application hands over at start (the permissions it must hold), kept
 * for the modules that read them later.
 */
public class AppArgs {

    private static final AppArgs INSTANCE = new AppArgs();

    private volatile String[] args = new String[0];

    private AppArgs() {
    }

    public static AppArgs getInstance() {
        return INSTANCE;
    }

    public void setArgs(String[] args) {
        // A null input becomes an empty array. Any other input is copied, so later changes to the
        // caller's array do not show here.
        this.args = args == null ? new String[0] : Arrays.copyOf(args, args.length);
    }
}
