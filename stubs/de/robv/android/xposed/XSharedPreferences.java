/*
 * Stand-in for the Xposed framework's XSharedPreferences (de.robv.android.xposed): reads another
 * package's shared preferences file (<data dir>/shared_prefs/<name>.xml, the file that package's
 * getSharedPreferences(name, ...) writes) from outside that package, as it was when loaded or last
 * reloaded. The package's data dir is found through the running application (the host runs the
 * app in the same process); a file that is missing or can't be read gives no values. Only the
 * members the module calls.
 */
package de.robv.android.xposed;

import android.app.ActivityThread;
import android.app.Application;
import android.content.pm.PackageManager;

import com.android.internal.util.XmlUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public final class XSharedPreferences {
    private final File file;
    private Map<String, ?> map = new HashMap<>();

    public XSharedPreferences(String packageName, String prefFileName) {
        File prefsFile = null;
        // The framework builds the path from the package name; this needs a running application,
        // and without one every getter returns its default.
        Application app = ActivityThread.currentApplication();
        if (app != null) {
            try {
                prefsFile = app.createPackageContext(packageName, 0).getSharedPreferencesPath(prefFileName);
            } catch (PackageManager.NameNotFoundException e) {
                XposedBridge.log("no package " + packageName);
            }
        }
        file = prefsFile;
        reload();
    }

    /** Makes the file readable for every user; true when it is. */
    public boolean makeWorldReadable() {
        return file != null && file.exists() && file.setReadable(true, false);
    }

    /** Reads the file again. */
    public synchronized void reload() {
        Map<String, ?> values = new HashMap<>();
        if (file != null && file.canRead()) {
            try (InputStream in = new FileInputStream(file)) {
                values = XmlUtils.readMapXml(in);
            } catch (Exception e) {
                XposedBridge.log("cannot read " + file + ": " + e);
            }
        }
        map = values;
    }

    public synchronized boolean getBoolean(String key, boolean defValue) {
        Object v = map.get(key);
        return v != null ? (Boolean) v : defValue;
    }

    public synchronized String getString(String key, String defValue) {
        Object v = map.get(key);
        return v != null ? (String) v : defValue;
    }

    public synchronized int getInt(String key, int defValue) {
        Object v = map.get(key);
        return v != null ? (Integer) v : defValue;
    }
}
