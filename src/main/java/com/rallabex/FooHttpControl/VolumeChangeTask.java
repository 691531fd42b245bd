/*
 * Steps the player volume up or down in the background, either linearly by stepVolume or in
 * decibels by stepDb depending on a setting, then reads back the new level. On success,
 * handleResult resumes the service and shows the level in a toast. volumeBusy is cleared whether
 * or not the change worked.
 */
package com.rallabex.FooHttpControl;

import android.content.Context;

import com.rallabex.foobarcon.settings.SettingsActivity;

import org.json.JSONObject;

final class VolumeChangeTask extends ServiceTask
{
    final boolean increase;
    final int stepVolume;
    final double stepDb;
    final Context context;

    VolumeChangeTask(boolean increase, int stepVolume, double stepDb,
                     Context context)
    {
        this.increase = increase;
        this.stepVolume = stepVolume;
        this.stepDb = stepDb;
        this.context = context;
    }

    @Override
    public final Object execute(FooRemoteClient control)
    {
        return changeVolume(control);
    }

    @Override
    public final void handleResult(Object res)
    {
        final Integer vol = (Integer)res;
        if (vol != null) {
            FooControlService.resume();
            // show toast
            UtilFooControl.showVolumeToast(context, vol);
        }
        UtilFooControl.volumeBusy = false;
    }

    private Integer changeVolume(FooRemoteClient control)
    {
        try {
            if (SettingsActivity.isLinearVolume()) {
                control.adjustVolume(increase? stepVolume : -stepVolume);
                JSONObject json = control.getInfo();
                // Linear mode reads "volume" and dB mode reads "volumedb", so the toast shows the
                // value that matches the kind of step.
                return json.getInt("volume");
            }
            else {
                control.adjustVolumeDb(increase? stepDb : -stepDb);
                JSONObject json = control.getInfo();
                return json.getInt("volumedb");
            }
        }
        catch (Exception ignored) {

        }
        // A null result tells handleResult the change failed, so it skips the resume and the
        // toast.
        return null;
    }
}
