/*
 * Queries the server component's version with a "Ver" command, turns the reply into an integer
 * code, and stores it in FooRemoteClient.cachedVersion and in app preferences. It tells the
 * callback whether the version is at least 9725, warns with a toast for versions from 9725 up to
 * but not including 9728, and clears caches when the stored version crosses 9719 or 9725.
 */
package com.rallabex.FooHttpControl;

import android.content.Context;
import android.text.TextUtils;

import com.rallabex.foobarcon.R;
import com.rallabex.util.AppPrefs;
import com.rallabex.util.CacheCleaner;
import com.rallabex.util.Utils;
import com.rallabex.util.ValueCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class VersionCheckTask extends ServiceTask
{
    final FooRemoteClient client;
    final Context context;
    final ValueCallback callback;

    VersionCheckTask(FooRemoteClient client, Context context, ValueCallback callback)
    {
        this.client = client;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void handleResult(Object result)
    {
        String verTxt = (String) result;
        final AppPrefs prefs = AppPrefs.getInstance();
        // The last stored version is the fallback when the command fails and the baseline for
        // spotting upgrades.
        int lastVer = prefs.getInt("component_version", 0);
        int ver = 0;
        if (TextUtils.isEmpty(verTxt)) {
            // in case of error use the stored version
            ver = lastVer;
        }
        else {
            // E.g. "0.97.28-fc" gives (0*100+97)*100+28 = 9728, matching formatVersion's layout; a
            // reply that doesn't match leaves ver at 0.
            Pattern p = Pattern.compile("^(\\d+)\\.(\\d+).(\\d+)-fc");
            Matcher m = p.matcher(verTxt);
            if (m.find()) {
                ver = (
                        (Integer.parseInt(m.group(1)) * 100 +
                                Integer.parseInt(m.group(2))) * 100) +
                        Integer.parseInt(m.group(3));
            }
        }

        FooRemoteClient.cachedVersion = ver;

        boolean res = true;
        if (FooRemoteClient.cachedVersion >= 9725) {
            if (FooRemoteClient.cachedVersion < 9728) {
                String s = context.getString(R.string.ver_warning,
                        FooRemoteClient.formatVersion(9728));
                Utils.showLongToast(context, s);
            }
        }
        else res = false;

        // Only a change triggers the store and the cache checks; an upgrade from 9718 to 9728
        // crosses both thresholds, so clearCaches runs twice.
        if (lastVer != FooRemoteClient.cachedVersion) {
            AppPrefs.getInstance().putInt(
                    "component_version", FooRemoteClient.cachedVersion);
            if (lastVer < 9719 &&
                    FooRemoteClient.cachedVersion >= 9719) {
                CacheCleaner.clearCaches(context);
            }
            if (lastVer < 9725 &&
                    FooRemoteClient.cachedVersion >= 9725) {
                CacheCleaner.clearCaches(context);
            }
        }

        if (callback != null) callback.onResult(res);
    }

    @Override
    public final Object execute(FooRemoteClient control)
    {
        return client.sendCommand("Ver");
    }
}
