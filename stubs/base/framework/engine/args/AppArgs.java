/*
 * Stand-in for the platform framework engine's start-argument holder (base.framework.engine.args),
 * which no registry serves: it keeps the arguments the app was started with.
 */
package base.framework.engine.args;

public final class AppArgs {
    private static final AppArgs INSTANCE = new AppArgs();

    private volatile String[] args = new String[0];

    private AppArgs() {
    }

    public static AppArgs getInstance() {
        return INSTANCE;
    }

    public void setArgs(String[] args) {
        this.args = args == null ? new String[0] : args.clone();
    }
}
