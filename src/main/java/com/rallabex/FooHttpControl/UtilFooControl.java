/*
 * Static helpers for the controller: parsing and time formatting, volume and hardware-key
 * handling, playback commands and dialog or toast feedback. Three static flags carry state between
 * calls. upgradeWarned switches the upgrade warning from a dialog to a toast. volumeBusy makes
 * volume keys ignored while a volume change is pending. keyHandled stops key repeats from queuing
 * more skip tasks.
 */
package com.rallabex.FooHttpControl;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;

import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.settings.SettingsActivity;
import com.rallabex.util.AppPrefs;
import com.rallabex.util.Utils;
import com.rallabex.util.dialog.Dialogs;

public class UtilFooControl {
    static boolean upgradeWarned;
    static boolean volumeBusy;
    private static boolean keyHandled;

    private UtilFooControl() {
    }

    public static void setLoginError() {
    }

    /**
     * Shows the dialog until its button was pressed, and a toast after that; any failure is
     * swallowed.
     */
    public static void showUpgradeDialog(Context context) {
        try {
            if (upgradeWarned) {
                Utils.showToast(context, "Server JSON Problem. Please upgrade foo_httpcontrol");
            } else {
                Dialogs.showAlert(context, null, context.getString(R.string.ver_warning2, FooRemoteClient.formatVersion(9728)), null, new UpgradeClickListener(context), null);
            }
        } catch (Throwable throwable) {
            // Ignore dialog failures.
        }
    }

    public static void openServerFile(Context context, String path, boolean isPdf) {
        new DocumentDownloadTask(isPdf, context, path).execute();
    }

    /**
     * Returns -1 for "?"; any other non-integer throws NumberFormatException.
     */
    public static int parseIntOrDefault(String value) {
        if ("?".equals(value)) {
            return -1;
        }
        return Integer.parseInt(value);
    }

    /**
     * Returns -1.0 for "?" and for anything that does not parse.
     */
    public static float parseFloatOrDefault(String value) {
        float result = -1.0f;
        try {
            if (!"?".equals(value)) {
                result = Float.parseFloat(value);
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Leading field is space-padded. Example: 3725 gives " 1:02:05" and 65 gives " 1:05".
     */
    public static String formatTime(int seconds) {
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        seconds %= 60;
        if (hours > 0) {
            return String.format("%2d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%2d:%02d", minutes, seconds);
    }

    /**
     * The handler is created with the calling thread's Looper, so this must run on a Looper
     * thread.
     */
    public static void scheduleNowPlayingRefresh(boolean force) {
        new NowPlayingHandler(force).sendEmptyMessageDelayed(0, 1000L);
    }

    public static void refreshNowPlaying() {
        scheduleNowPlayingRefresh(false);
    }

    /**
     * volumeBusy is set before queuing, so hardware volume keys are ignored until it is cleared.
     */
    public static void changeVolume(Context context, boolean up, int step, double decibels) {
        volumeBusy = true;
        FooRemoteClient.executeTask(new VolumeChangeTask(up, step, decibels, context));
    }

    /**
     * Mode from preferences_hw_key: 0 disables, 2 skips tracks, 3 and 4 seek by 10 or 30, and any
     * other value changes volume by 2 (3 dB). Only volume keys on down and up are consumed.
     */
    public static boolean dispatchKeyEvent(Context context, KeyEvent event) {
        int mode = Integer.parseInt(AppPrefs.getInstance().getString("preferences_hw_key", "1"));
        if (mode == 0) {
            return false;
        }
        FooRemoteClient client = FooControlService.getController();
        if (client == null) {
            return false;
        }
        int keyCode = event.getKeyCode();
        if ((keyCode != KeyEvent.KEYCODE_VOLUME_UP) && (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN)) {
            return false;
        }
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                if (mode == 2) {
                    // Repeated key-down events are swallowed until key up.
                    if (keyHandled) {
                        return true;
                    }
                    keyHandled = true;
                    new SkipTrackTask(keyCode, client, context).execute();
                } else if ((mode == 3) || (mode == 4)) {
                    if (volumeBusy) {
                        return true;
                    }
                    new SeekTask(keyCode, client, context).execute(new Integer[]{mode == 3 ? 10 : 30});
                } else {
                    if (volumeBusy) {
                        return true;
                    }
                    changeVolume(context, keyCode == KeyEvent.KEYCODE_VOLUME_UP, 2, 3.0D);
                }
                return true;

            case KeyEvent.ACTION_UP:
                if (mode == 2) {
                    keyHandled = false;
                    FooControlService.resume();
                }
                return true;
        }
        return false;
    }

    static void resetPlaybackState() {
        AppPrefs.getNamedInstance("action")
                .edit()
                .putBoolean("paused", false)
                .putBoolean("master_muted", false)
                .putInt("vol_level", 0)
                .apply();
    }

    /**
     * Uses a temporary controller when the service is not running and passes that flag to the
     * task. With no controller, command 2 resets the saved playback state.
     */
    public static void sendControlCommand(Context context, int command) {
        FooRemoteClient client;
        boolean temporaryClient;
        if (!FooControlService.isRunning()) {
            client = FooControlService.createController();
            temporaryClient = true;
        } else {
            client = FooControlService.getController();
            temporaryClient = false;
        }
        if (client == null) {
            Log.w("UtilFooControl", "foo controller null");
            if (command == 2) {
                resetPlaybackState();
            }
            return;
        }
        new PlaybackActionTask(client, command, context, temporaryClient).execute();
    }

    /**
     * Outside linear mode the value is tenths of negative dB, so 125 shows "Vol -12.5 dB".
     */
    public static void showVolumeToast(Context context, int volume) {
        if (SettingsActivity.isLinearVolume()) {
            Utils.showToast(context, "Vol " + volume);
            return;
        }
        Utils.showToast(context, String.format("Vol %.1f dB", volume / -10.0D));
    }

    /**
     * Removes one leading "#B -", "#L -", "#S -" or "#Q -" marker.
     */
    public static String stripStatusPrefix(String status) {
        return status.replaceFirst("^(#[BLSQ] -)", "");
    }
}
