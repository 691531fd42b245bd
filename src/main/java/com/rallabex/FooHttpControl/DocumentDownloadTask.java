/*
 * Downloads a document from the controller into the app's cache directory while a non-cancelable
 * progress dialog is shown, then opens it in an external viewer through a FileProvider URI.
 * onPreExecute picks the file name and shows the dialog on the UI thread, downloadFile runs off it
 * and sets the file field, and onPostExecute reads that field, so they depend on AsyncTask's fixed
 * order. Failures end in a toast rather than an exception.
 */
package com.rallabex.FooHttpControl;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import androidx.core.content.FileProvider;

import com.rallabex.foobarcon.R;
import com.rallabex.util.Utils;

import java.io.File;

final class DocumentDownloadTask extends AsyncTask
{
    /**
     * Chooses both the temp file name and the MIME type sent to the viewer.
     */
    final boolean isPdf;
    final Context context;
    final String url;
    private ProgressDialog pd;
    private File file;
    private String fileName;

    DocumentDownloadTask(boolean pdf, Context context, String url)
    {
        this.isPdf = pdf;
        this.context = context;
        this.url = url;
    }

    @Override
    protected final Object doInBackground(Object[] params)
    {
        return downloadFile();
    }

    @Override
    protected final void onPostExecute(Object arg)
    {
        // The value is the Boolean that downloadFile returned from doInBackground.
        Boolean res = (Boolean)arg;
        try {
            // Errors while dismissing are swallowed so the download result is still handled.
            pd.dismiss();
        }
        catch(Exception ignored) {

        }
        if (res) {
            Intent intent = new Intent(Intent.ACTION_VIEW);

            // The authority is the package name plus ".fileprovider"; per FileProvider's rules it
            // must match a provider declared for the app whose paths cover the cache file, or
            // getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(context,
                    context.getPackageName() + ".fileprovider", file);
            String type = isPdf ? "application/pdf" : "text/plain";

            intent.setDataAndType(uri, type);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Lets the receiving viewer read the content URI; without this grant it can't open the
            // file.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                context.startActivity(intent);
            }
            catch (ActivityNotFoundException e) {
                int resId = isPdf ? R.string.cannot_find_pdf_viewer :
                        R.string.cannot_find_external_viewer;
                Utils.showToastResource(context, resId);
            }
        }
        else {
            Utils.showToastResource(context, R.string.cannot_download_file);
        }
    }

    @Override
    protected final void onPreExecute()
    {
        // Fixed names mean each download overwrites the previous temp file of the same kind.
        fileName = isPdf ? "_temp.pdf" : "_temp";
        pd = ProgressDialog.show(context, null,
                context.getString(R.string.loading), true, false);
    }

    private Boolean downloadFile() {
        final FooRemoteClient control = FooControlService.getController();
        // With no controller there is nothing to download from, so this reports failure.
        if (control == null) return false;
        try {
            // Stored in the field so onPostExecute can build the URI from the same file.
            file = new File(context.getCacheDir(), fileName);
            return control.downloadFile(url, file);
        }
        catch (Throwable ignored) {

        }
        return false;
    }
}
