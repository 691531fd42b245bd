/*
 * Applies one of two actions to the player from a background thread. Action 1 silences playback by
 * pausing, muting the player volume or toggling master mute, depending on a stored option. Action
 * 2 undoes whichever of those was recorded. The "action" shared preferences carry that state
 * between runs: the paused flag, the saved volume and the master-muted flag. Errors are logged,
 * and the controller is disconnected afterward when asked.
 */
package com.rallabex.FooHttpControl;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.rallabex.util.AppPrefs;

import org.json.JSONObject;

final class PlaybackActionTask extends ServiceAsyncTask<Void, Void, Void>
{
    final FooRemoteClient control;
    final int action;
    final Context context;
    final boolean disconnectWhenDone;

    PlaybackActionTask(FooRemoteClient control, int action,
                       Context ctx, boolean disconnectWhenDone)
    {
        this.control = control;
        this.action = action;
        this.context = ctx;
        this.disconnectWhenDone = disconnectWhenDone;
    }

    @Override
    protected final Void runInBackground(Void[] params)
    {
        return applyAction();
    }

    private Void applyAction()
    {
        try {
            // Current player info drives every branch below (isPlaying, isPaused, volume); if the
            // fetch fails, no action is applied.
            JSONObject json = control.fetchJsonRetry(
                    "info.json", 6000);

            SharedPreferences prefs = AppPrefs.getNamedInstance("action")
                    .getPrefs();

            switch (action) {

                case 1: {
                    Log.i("UtilFooControl", "ACTION_PLAY_PAUSE");
                    // pause
                    int audioFocusOption = AppPrefs.getInstance().getIntValue(
                            "preferences_audio_focus_option", "0");
                    // Option 0 pauses only when playing and records "paused", so action 2 later
                    // resumes only a pause this task made.
                    if (audioFocusOption == 0) {
                        boolean playing = "1".equals(json.getString("isPlaying"));
                        if (playing) {
                            Log.i("UtilFooControl", "paused");
                            prefs.edit().putBoolean("paused", true).apply();
                            control.playOrPause();
                        }
                    }
                    else if (audioFocusOption == 1) {
                        int curVol = json.getInt("volume");
                        // A volume of 0 is never saved, so action 2 reads a stored 0 as nothing to
                        // restore.
                        if (curVol != 0) {
                            // mute
                            control.setVolume(0);
                            prefs.edit().putInt("vol_level", curVol).apply();
                        }
                    }
                    else if (audioFocusOption == 2) {
                        // mute master volume
                        if (!prefs.getBoolean("master_muted", false)) {
                            // Master mute is a toggle, so the master_muted flag keeps it from
                            // being toggled a second time.
                            Log.i("UtilFooControl", "master vol muted");
                            Thread.sleep(500);
                            control.toggleMute();
                            prefs.edit().putBoolean("master_muted", true).apply();
                        }
                    }
                    break;
                }

                case 2: {
                    Log.i("UtilFooControl", "ACTION_PLAY_RESTORE");
                    // resume
                    boolean paused = "1".equals(json.getString("isPaused"));
                    if (paused) {
                        // Resumes only when the server reports paused and this app recorded the
                        // pause, so a pause made elsewhere is left alone.
                        boolean pause = prefs.getBoolean("paused", false);
                        if (pause) {
                            Log.i("UtilFooControl", "resumed");
                            control.playOrPause();
                            FooControlService.resume();
                        } else Log.i("UtilFooControl", "not paused 1");
                    } else Log.i("UtilFooControl", "not paused 2");
                    // restore volume
                    int volLevel = prefs.getInt("vol_level", 0);
                    if (volLevel != 0) {
                        control.setVolume(volLevel);
                    }
                    // restore master volume
                    if (prefs.getBoolean("master_muted", false)) {
                        Log.i("UtilFooControl", "master vol restored");
                        // A second toggle reverses the earlier master mute.
                        control.toggleMute();
                    }
                    UtilFooControl.resetPlaybackState();
                    break;
                }
                default: {
                    Log.w("UtilFooControl", "Undefined action");
                }
            }
        }
        catch (Exception ex) {
            Log.w("UtilFooControl", ex);
        }
        // Runs even after an exception, because the catch block falls through to here.
        if (disconnectWhenDone) control.disconnect();
        return null;
    }
}
