package com.rallabex.foobarcon.xposed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.android.server.policy.PhoneWindowManager;
import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.standin.player.PlayerStandIn;
import com.rallabex.util.AppPrefs;

import de.robv.android.xposed.IXposedHookZygoteInit;
import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/**
 * The module loaded into the system server: volume keys passing through its hook of the window
 * policy send the app's broadcasts, which FooReceiver turns into the player's commands.
 */
@RunWith(RobolectricTestRunner.class)
public class ModXposedTest {
    private PlayerStandIn player;
    private ServiceController<FooControlService> service;

    @Before
    public void startPlayerAndService() throws Exception {
        // Baseline for the assertions: item 3 playing at volumedb 200.
        player = new PlayerStandIn(new File("stubs/player-data.json")).start(0);
        player.command("Start", "3");
        player.command("VolumeDB", "200");
        AppPrefs.getInstance().putString("preferences_server_ip", player.getAddress());
        service = Robolectric.buildService(FooControlService.class).create();
        // The key tests need the service connected, so setup blocks here for up to 10 s rather
        // than racing it.
        waitFor(FooControlService::isConnected);
    }

    @After
    public void stop() {
        service.destroy();
        player.stop();
    }

    @Test
    public void volumeKeysControlThePlayer() throws Throwable {
        Application app = RuntimeEnvironment.getApplication();
        // The app publishes service_active only below Android 7 (FooControlService): done here.
        app.getSharedPreferences("xposed", Context.MODE_PRIVATE).edit()
                .putBoolean("service_active", true).putInt("vol_step", 4).commit();

        // An empty StartupParam is enough for this test, and the app's own package is never
        // loaded; only the system server's hooks are exercised.
        ModXposed mod = new ModXposed();
        mod.initZygote(new IXposedHookZygoteInit.StartupParam());
        XC_LoadPackage.LoadPackageParam system = new XC_LoadPackage.LoadPackageParam();
        system.packageName = "android";
        system.processName = "android";
        // The test's class loader serves as the system server's because PhoneWindowManager is on
        // the test classpath.
        system.classLoader = getClass().getClassLoader();
        try {
            mod.handleLoadPackage(system);
        } catch (NoClassDefFoundError e) {
            // android.view.WindowManagerPolicy is gone on this SDK: the init hook is not installed
        }

        // The system server builds its window policy and gives it a context and a handler.
        PhoneWindowManager policy = (PhoneWindowManager) XposedBridge.handleHookedMethod(PhoneWindowManager.class.getDeclaredConstructor(), null);
        // Filled in before afterHookedMethod below, so the capture hook sees a policy that already
        // has its context and handler.
        setField(policy, "mContext", app);
        setField(policy, "mHandler", new Handler(Looper.getMainLooper()));
        // The hook is called directly with a param that carries only thisObject, so capture
        // happens even on SDKs where the install above failed.
        XC_MethodHook.MethodHookParam init = new XC_MethodHook.MethodHookParam();
        init.thisObject = policy;
        new ContextCaptureHook().afterHookedMethod(init);

        Method intercept = PhoneWindowManager.class.getDeclaredMethod("interceptKeyBeforeQueueing", KeyEvent.class, int.class);
        // Robolectric's long-press timeout; the test advances the paused main looper by it instead
        // of sleeping.
        Duration longPress = Duration.ofMillis(ViewConfiguration.getLongPressTimeout());

        // short press: the volume by vol_step (4 dB)
        assertEquals(0, XposedBridge.handleHookedMethod(intercept, policy, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP), 0));
        // A result of 0 leaves the pass-to-user flag clear, so the key does not reach the phone's
        // own volume handling.
        assertEquals(0, XposedBridge.handleHookedMethod(intercept, policy, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP), 0));
        // One short press with vol_step 4 takes volumedb from 200 to 160, a change of 40; waitFor
        // gives the broadcast and the HTTP command up to 10 s.
        waitFor(() -> info().optInt("volumedb") == 160);

        // long press: the previous track
        XposedBridge.handleHookedMethod(intercept, policy, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN), 0);
        // Advancing by exactly the timeout runs the pending long-press callback before the up
        // event arrives.
        shadowOf(Looper.getMainLooper()).idleFor(longPress);
        XposedBridge.handleHookedMethod(intercept, policy, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN), 0);
        // Item 3 becomes item 2, and the volume is checked to stay at 160.
        assertTrue(ShadowToast.showedToast("Playing previous track"));
        waitFor(() -> info().optInt("playlistItemPlaying") == 2);
        assertEquals(160, info().optInt("volumedb"));

        // long press with long_key not "track": the volume step, again every half timeout while held
        app.getSharedPreferences("xposed", Context.MODE_PRIVATE).edit().putString("long_key", "volume").commit();
        XposedBridge.handleHookedMethod(intercept, policy, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP), 0);
        // Held for one and a half timeouts: one step at the timeout and a repeat half a timeout
        // later, two steps of 40 that take volumedb from 160 to 80.
        shadowOf(Looper.getMainLooper()).idleFor(longPress.plus(longPress.dividedBy(2)));
        XposedBridge.handleHookedMethod(intercept, policy, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP), 0);
        // A further timeout after the release checks that the repeats stop; one more step would
        // move volumedb past 80.
        shadowOf(Looper.getMainLooper()).idleFor(longPress);
        waitFor(() -> info().optInt("volumedb") == 80);
        // The track stays at 2, so with long_key set to volume the long press no longer changes
        // tracks.
        assertEquals(2, info().optInt("playlistItemPlaying"));
    }

    private JSONObject info() {
        try {
            return new JSONObject(player.template("info.json"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The field is always looked up on PhoneWindowManager, whatever obj's runtime class, and
     * private access is opened first.
     */
    private static void setField(Object obj, String name, Object value) throws Exception {
        Field field = PhoneWindowManager.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(obj, value);
    }

    /** Runs the main looper (the app's receivers and task results) until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is checked before each round, so a condition that already holds returns at
        // once, and one that never holds fails with "timed out" after 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
