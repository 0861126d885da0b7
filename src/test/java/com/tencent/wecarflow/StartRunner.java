/*
 * Runs the app's start as a single sandbox test and reports what it shows. start may first cache a
 * car account and the account server URL, then hosts the own services, waits for the account and
 * may grant the manifest's permissions. It builds the entry intent from system properties and sets
 * up that activity. While the activity is finishing and has started another activity of the app,
 * it moves on to that one. Finally it prints the last activity's view tree and the dialogs over
 * it, and draws both into one PNG.
 */
package com.tencent.wecarflow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The program's start as Android runs it: the manifest's Application (FlowApplication, which loads
 * FlowApplicationLike), then the launcher activity (the splash, which goes on to the main screen), or the activity that -Dstart.activity names
 * (with -Dstart.action / -Dstart.data for a deep link; -Dstart.action alone opens the activity whose intent
 * filter takes it; -Dstart.extras=key=value,... adds the extras an entry point reads; -Dstart.granted=true starts
 * with the manifest's permissions granted, as after a first run; -Dstart.wecarId=<id> starts a car registered on an
 * earlier run, whose account the TAES framework hands on before the activity opens; -Dstart.accountServer=<url> points
 * the account server's setting at a server of this machine, where a first start registers the car). Prints the view tree with its texts and
 * saves a PNG of the screen with the dialogs shown over it (-Dstart.png, default target/start/screen.png).
 * Not a test by name: run it with `mvn -B test -Dtest=StartRunner` (README, "Start").
 */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class StartRunner {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        String wecarId = System.getProperty("start.wecarId");
        // Must come before host and the wait, since awaitAccountReady returns true only once an
        // account with a car id is handed on.
        if (wecarId != null) {
            // A later start of a car registered on an earlier one (the account server is out of reach here).
            com.tencent.taes.remote.api.account.bean.WeCarAccount account = new com.tencent.taes.remote.api.account.bean.WeCarAccount();
            account.setWeCarId(wecarId);
            new com.tencent.taes.account.AccountCacheMgrImpl().setAccount(account);
        }
        String accountServer = System.getProperty("start.accountServer");
        if (accountServer != null) {
            // the account server's setting: a first start registers the car there
            com.tencent.taes.remote.api.account.extra.CommonAccountRequest.setAccountRequestBaseURL(accountServer);
        }
        OwnServices.host(app);
        // The result is printed, not asserted, so a start without a registered car still opens its
        // activity after the 10 s wait.
        System.out.println("Account handed on: " + OwnServices.awaitAccountReady());
        if (Boolean.getBoolean("start.granted")) {
            // A later run: the user granted what the manifest asks for (a first run asks for it).
            String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            shadowOf(app).grantPermissions(asked);
        }
        Intent intent = entryIntent(app);
        System.out.println("Start: " + intent);
        // Loads the component's class by name; asSubclass throws ClassCastException if it is not
        // an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so the activity is laid out
        // before idle lets its delayed work run.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        Activity activity = controller.get();
        idle();
        // The launcher (the splash) goes on to the main screen: the app's activity it starts as it finishes opens.
        Intent next;
        // Follows only a started intent whose component lies in the app's package; an intent for
        // another package or without a component ends the loop, as does an activity that is not
        // finishing. getNextStartedActivity removes the intent it returns, so each one is followed
        // once.
        while (activity.isFinishing() && (next = shadowOf(activity).getNextStartedActivity()) != null
                && next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
            System.out.println("Then: " + next);
            // The next activity is set up before the finished one is paused, stopped and
            // destroyed, so the new screen is up when the old one goes.
            ActivityController<? extends Activity> finished = controller;
            controller = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            finished.pause().stop().destroy();
            activity = controller.get();
            idle();
        }
        View root = activity.getWindow().getDecorView().getRootView();
        System.out.println("Screen of " + activity.getClass().getName() + ":");
        dump(root, 0);
        // The dialogs shown over the screen (e.g. the first run's agreement) are windows of their own.
        List<View> dialogs = new ArrayList<>();
        // Only dialogs held by DialogFragments of the support fragment manager are found; a dialog
        // shown without a fragment is neither listed nor drawn.
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                        && ((DialogFragment) fragment).getDialog().isShowing()) {
                    View dialog = ((DialogFragment) fragment).getDialog().getWindow().getDecorView();
                    System.out.println("Dialog " + fragment.getClass().getName() + " over it:");
                    dump(dialog, 1);
                    dialogs.add(dialog);
                }
            }
        }
        // The default is relative to the working directory, which under mvn is the project folder.
        File png = new File(System.getProperty("start.png", "target/start/screen.png"));
        save(root, dialogs, png);
        System.out.println("PNG: " + png.getAbsolutePath());
        // Tears down the last activity only; each earlier one was destroyed as the loop moved on.
        controller.pause().stop().destroy();
    }

    /**
     * Lets the start's delayed work (splash, first page, delayed inits) run, the clock moving on in
     * steps with the player's own threads running between them, as a device's clock does.
     */
    private static void idle() throws InterruptedException {
        // With the default of 5 seconds this is 500 steps of 10 ms sandbox time, each followed by
        // 1 ms of real sleep, so worker threads get at least half a second of real time.
        for (long ms = 0; ms < Long.getLong("start.idleSeconds", 5) * 1000; ms += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(1);
        }
    }

    /**
     * Chooses the entry activity in this order: start.activity names it directly, else
     * start.action is resolved against the manifest's intent filters, else the launcher activity
     * is used. Data and extras are then added in every case.
     */
    private static Intent entryIntent(Application app) {
        String activity = System.getProperty("start.activity");
        String action = System.getProperty("start.action");
        String data = System.getProperty("start.data");
        Intent intent;
        if (activity != null) {
            // With a named activity the action defaults to ACTION_VIEW, and the intent is not
            // matched against any filter.
            intent = new Intent(action != null ? action : Intent.ACTION_VIEW);
            intent.setComponent(new ComponentName(app.getPackageName(), activity));
        } else if (action != null) {
            // A deep link: the activity whose intent filter takes the action (and data), as Android resolves it.
            intent = new Intent(action).addCategory(Intent.CATEGORY_DEFAULT).setPackage(app.getPackageName());
            // Data is set before the query so filters with data entries are matched against it; it
            // is set again below to the same value.
            if (data != null) {
                intent.setData(android.net.Uri.parse(data));
            }
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
            if (found.isEmpty()) {
                throw new IllegalStateException("no activity of the manifest takes " + intent);
            }
            // When several activities match, the first one the package manager returns is taken.
            intent.setComponent(new ComponentName(app.getPackageName(), found.get(0).activityInfo.name));
        } else {
            // ACTION_MAIN with CATEGORY_LAUNCHER is the pair a launcher activity declares in its
            // filter.
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
            if (found.isEmpty()) {
                throw new IllegalStateException("the manifest names no launcher activity");
            }
            intent.setComponent(new ComponentName(app.getPackageName(), found.get(0).activityInfo.name));
        }
        if (data != null) {
            intent.setData(android.net.Uri.parse(data));
        }
        // Extras the entry point reads, e.g. -Dstart.extras=from=open_user_center (comma-separated key=value).
        String extras = System.getProperty("start.extras");
        if (extras != null) {
            // For "from=open_user_center, a = 1" the extras become from → open_user_center and a →
            // 1 after trimming. Only the first '=' splits, so "k=a=b" gives k → a=b. A pair with
            // no '=' or with an empty key is skipped, and all values are strings.
            for (String pair : extras.split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    intent.putExtra(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
        return intent;
    }

    /**
     * Prints one line per view, indented two spaces per level. A line holds the class name, the
     * id's entry name, a gone or invisible mark, the bounds and any text. It then recurses into
     * the children of a ViewGroup.
     */
    private static void dump(View view, int depth) {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            line.append("  ");
        }
        line.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // getResourceEntryName throws a RuntimeException for an id with no resource entry,
                // such as one generated at runtime, so the raw id is printed in hex instead.
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                line.append(" #").append(Integer.toHexString(view.getId()));
            }
        }
        // A visible view adds only the space, so its line goes straight on to the bounds.
        line.append(' ').append(view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? "gone " : "invisible ");
        // Left and top are relative to the parent, not to the screen; width and height are in
        // pixels.
        line.append('[').append(view.getLeft()).append(',').append(view.getTop()).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight()).append(']');
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), depth + 1);
            }
        }
    }

    private static void save(View root, List<View> dialogs, File png) throws Exception {
        // A view not yet laid out has 0 width or height, which createBitmap rejects; the floor of
        // 1 keeps the save from throwing.
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (View dialog : dialogs) {
            // dimmed screen, the dialog centred on it, as a dialog window shows
            canvas.drawColor(0x99000000);
            canvas.save();
            // Centred by the dialog's own laid-out size: a 600x400 dialog on the 1280x720 screen
            // is drawn at 340,160.
            canvas.translate((width - dialog.getWidth()) / 2f, (height - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
            canvas.restore();
        }
        // The absolute file is used so that a bare file name, which has no parent, still yields
        // the working directory as the folder to create.
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
