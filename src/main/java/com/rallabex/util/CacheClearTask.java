/*
 * Background task that deletes the files in each given folder and then the folder itself, while a
 * progress dialog covers the screen.
 */
package com.rallabex.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.rallabex.foobarcon.R;

import java.io.File;

final class CacheClearTask extends AsyncTask {

    ProgressDialog progressDialog;
    final Context context;

    CacheClearTask(Context context) {
        this.context = context;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // execute receives the File array itself as its varargs array, so this cast holds; null
        // entries stand for folders that were not found and are skipped.
        for (File cacheDir : (File[]) params) {
            if (cacheDir != null) {
                File[] files = cacheDir.listFiles();
                if (files != null) for (File file : files) file.delete();
                cacheDir.delete();
            }
        }
        return null;
    }

    @Override
    protected final void onPreExecute() {
        try {
            // The dialog is indeterminate and cannot be cancelled; if showing it throws, the field
            // stays null and onPostExecute skips the dismiss.
            progressDialog = ProgressDialog.show(context, "",
                    context.getString(R.string.cache_clearing), true, false);
        } catch (Exception e) {
            progressDialog = null;
        }
    }

    @Override
    protected final void onPostExecute(Object result) {
        try {
            if (progressDialog != null) progressDialog.dismiss();
        } catch (Exception e) {
            // ignored
        }
    }
}
