package com.rallabex.foobarcon.xposed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.view.KeyEvent;

import com.android.server.policy.PhoneWindowManager;
import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.FooHttpControl.UtilFooControl;
import com.rallabex.standin.player.PlayerStandIn;
import com.rallabex.util.AppPrefs;

import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.IXposedHookZygoteInit;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

/**
 * The Xposed framework's part for the module, and no more: loads the class named in
 * assets/xposed_init, calls initZygote, then handleLoadPackage for the system server and for the
 * app, then passes volume key events through the hooked methods. Robolectric hosts the app, its
 * service connected to the player's stand-in. Run: mvn -B test -Dtest=ModXposedExample (alone: like
 * the framework's, the stand-in's hooks last as long as the JVM, and ModXposedTest loads the module too)
 */
@RunWith(RobolectricTestRunner.class)
public class ModXposedExample {
    /**
     * Index of the next Xposed log item not yet printed; it only grows, because ShadowLog keeps
     * the whole log for the test.
     */
    private int logged;

    @Test
    public void run() throws Throwable {
        PlayerStandIn player = new PlayerStandIn(new File("stubs/player-data.json")).start(0);
        player.command("Start", "0");
        player.command("VolumeDB", "100");
        Application app = RuntimeEnvironment.getApplication();
        AppPrefs.getInstance().putString("preferences_server_ip", player.getAddress());
        ServiceController<FooControlService> service = Robolectric.buildService(FooControlService.class).create();
        // At most 1000 rounds of idling the main looper and sleeping 10 ms, about 10 s. The run
        // goes on even if the service never connects, and the printed line shows the outcome.
        for (int i = 0; i < 1000 && !FooControlService.isConnected(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        print("app " + app.getPackageName() + " on Android SDK " + Build.VERSION.SDK_INT + ", service connected: "
                + FooControlService.isConnected() + ", player at " + player.getAddress());
        print("the app's \"xposed\" prefs: " + app.getSharedPreferences("xposed", Context.MODE_PRIVATE).getAll()
                + " (FooControlService writes service_active only below Android 7)");

        String entry;
        // Only the first line of xposed_init is read, trimmed, as the entry class name. An empty
        // asset makes readLine return null, and trim() then throws.
        try (BufferedReader in = new BufferedReader(new InputStreamReader(app.getAssets().open("xposed_init")))) {
            entry = in.readLine().trim();
        }
        print("xposed_init: " + entry);
        // Created through its no-argument constructor and then cast to both hook interfaces, so
        // the entry class has to implement IXposedHookZygoteInit and IXposedHookLoadPackage.
        Object module = Class.forName(entry).getDeclaredConstructor().newInstance();
        IXposedHookZygoteInit.StartupParam startup = new IXposedHookZygoteInit.StartupParam();
        // Only modulePath is filled in; the other StartupParam fields keep their defaults.
        startup.modulePath = app.getPackageCodePath();
        ((IXposedHookZygoteInit) module).initZygote(startup);
        printLog();

        print("system server: handleLoadPackage(android)");
        // The system server runs as package and process "android"; the app's process is named
        // after its package.
        loadPackage(module, "android", "android");
        print("app: handleLoadPackage(" + app.getPackageName() + ")");
        loadPackage(module, app.getPackageName(), app.getPackageName());

        print("system server: the window policy, built through its hooked constructor");
        // A null receiver with the constructor asks the bridge to build the object, running the
        // constructor hooks the module placed; their log lines are printed next.
        PhoneWindowManager policy = (PhoneWindowManager) XposedBridge.handleHookedMethod(PhoneWindowManager.class.getDeclaredConstructor(), null);
        printLog();
        Method intercept = PhoneWindowManager.class.getDeclaredMethod("interceptKeyBeforeQueueing", KeyEvent.class, int.class);
        Method dispatch = UtilFooControl.class.getDeclaredMethod("dispatchKeyEvent", Context.class, KeyEvent.class);
        // Taken before the keys so that the later line shows whether the volume or the playing
        // item moved.
        String before = volume(player);
        print("the module intercepts (use_vol_mod and service_active): " + VolumeKeyHooks.isVolumeModActive());
        // Each key goes down and then up, and each event passes the system server's hook first and
        // then the app's, so both hooks see the same pair in order.
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_VOLUME_DOWN);
            // The trailing 0 is the policyFlags argument of interceptKeyBeforeQueueing.
            call("system server: PhoneWindowManager.interceptKeyBeforeQueueing(" + KeyEvent.actionToString(action) + " VOLUME_DOWN)", intercept, policy, key, 0);
            // The null receiver calls dispatchKeyEvent as a static method; the application is
            // passed as its Context.
            call("app: UtilFooControl.dispatchKeyEvent(" + KeyEvent.actionToString(action) + " VOLUME_DOWN)", dispatch, null, app, key);
        }
        // About half a second of looper rounds, so that broadcasts and player commands set off by
        // the keys can finish before the volume is read again.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        print("player: " + before + " before the keys, " + volume(player) + " after");
        // Printed only when the module does not intercept; otherwise the before and after line is
        // the whole outcome.
        if (!VolumeKeyHooks.isVolumeModActive()) {
            print("so the keys stay the phone's: the system server's hook hands them to the window policy (not booted"
                    + " here, it answers 0), and the app's hook reports them handled without the app's own volume step");
        }

        // Torn down in reverse start order: the service first, then the player it talks to.
        service.destroy();
        player.stop();
    }

    /**
     * Builds the parameter the framework would pass. The test's own class loader is used for both
     * processes because the android package's classes, such as PhoneWindowManager, and the app's
     * classes are all on the one test classpath.
     */
    private void loadPackage(Object module, String packageName, String processName) {
        XC_LoadPackage.LoadPackageParam lpparam = new XC_LoadPackage.LoadPackageParam();
        lpparam.packageName = packageName;
        lpparam.processName = processName;
        lpparam.classLoader = getClass().getClassLoader();
        try {
            ((IXposedHookLoadPackage) module).handleLoadPackage(lpparam);
        } catch (Throwable t) {
            // the framework logs what a module throws and goes on
            XposedBridge.log("error in handleLoadPackage: " + t);
        }
        // Also prints the error line that the catch above logged.
        printLog();
    }

    /**
     * Runs a method through the bridge so the module's hooks run around it, then prints the return
     * value or what was thrown. A failing call therefore does not end the walkthrough.
     */
    private void call(String what, Member method, Object thisObject, Object... args) {
        try {
            print(what + " -> " + XposedBridge.handleHookedMethod(method, thisObject, args));
        } catch (Throwable t) {
            print(what + " -> threw " + t);
        }
        printLog();
    }

    private static String volume(PlayerStandIn player) throws Exception {
        JSONObject info = new JSONObject(player.template("info.json"));
        return "volumedb " + info.getString("volumedb") + ", item " + info.getString("playlistItemPlaying");
    }

    /**
     * Prints only the Xposed-tagged items added since the last call, moving logged past them.
     */
    private void printLog() {
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("Xposed");
        for (; logged < items.size(); logged++) {
            print("  [Xposed] " + items.get(logged).msg);
        }
    }

    private static void print(String text) {
        System.out.println(text);
    }
}
