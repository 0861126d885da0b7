/*
 * Runnable that passes its PageLoader to the static PageLoader.load when run.
 */
package app.webview;

public class LoadRunnable implements Runnable {

    public final PageLoader owner;

    public LoadRunnable(PageLoader owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        PageLoader.load(owner);
    }

}
