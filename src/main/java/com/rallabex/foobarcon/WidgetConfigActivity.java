package com.rallabex.foobarcon;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.rallabex.foobarcon.base.BaseActivity;

import java.util.Map;

/**
 * The widgets' configure activity: shows WidgetConfigFragment2 for the widget in the "appWidgetId"
 * extra. Leaving it saves the settings and redraws the widget; a widget being added ("create",
 * true unless the widget's own button opened the screen) is kept only then.
 */
public class WidgetConfigActivity extends BaseActivity
{
    private int widgetId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_container);
        initViews();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.widget_settings);

        widgetId = getIntent().getIntExtra("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID);
        // A new widget is reported as cancelled until back sets OK, so leaving any other way does
        // not add it.
        if (getIntent().getBooleanExtra("create", true))
            setResult(RESULT_CANCELED, new Intent().putExtra("appWidgetId", widgetId));
        else if (savedInstanceState == null)
        {
            // the screen shows the widget's own settings, kept under the screen's keys
            SharedPreferences.Editor shown = getSharedPreferences("widget_pref", MODE_PRIVATE).edit();
            // Copies this widget's values by type into the screen's file; done only on first
            // creation, so a recreation keeps the edits. Values other than boolean or int are cast
            // to String.
            for (Map.Entry<String, ?> saved : getSharedPreferences("widget_" + widgetId, MODE_PRIVATE).getAll().entrySet())
                if (saved.getValue() instanceof Boolean)
                    shown.putBoolean(saved.getKey(), (Boolean) saved.getValue());
                else if (saved.getValue() instanceof Integer)
                    shown.putInt(saved.getKey(), (Integer) saved.getValue());
                else
                    shown.putString(saved.getKey(), (String) saved.getValue());
            // apply() updates the in-memory values at once, so the fragment added next reads them.
            shown.apply();
        }
        // On recreation the fragment manager restores the fragment, so none is added.
        if (savedInstanceState == null)
            getFragmentManager().beginTransaction().replace(R.id.container, WidgetConfigFragment2.newInstance(widgetId)).commit();
    }

    @Override
    public void onBackPressed()
    {
        ((Saveable) getFragmentManager().findFragmentById(R.id.container)).save();
        // OK keeps a widget being added.
        setResult(RESULT_OK, new Intent().putExtra("appWidgetId", widgetId));

        // info is null when the id no longer names a widget; then nothing is redrawn.
        AppWidgetProviderInfo info = AppWidgetManager.getInstance(this).getAppWidgetInfo(widgetId);
        if (info != null)
            sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(info.provider)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {widgetId}));
        super.onBackPressed();
    }
}
