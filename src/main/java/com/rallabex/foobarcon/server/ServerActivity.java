/*
 * Server settings screen: edits the remote player's host, port, credentials and wake-on-LAN flag,
 * lists known servers, and can scan the local subnet for more. onCreate fills the form from the
 * last saved server and wires up the watchers and listeners, which set hasUnsavedChanges. Scanning
 * uses a fixed array of SubnetScanTask slots, started in onResume when auto scan is on and stopped
 * in onPause. Each slot probes its own share of the subnet and restarts when done. validateAndSave
 * checks the host and port, merges the entry into the server list, and can also save it as the
 * last server.
 */
package com.rallabex.foobarcon.server;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.rallabex.FooHttpControl.FooControlService;
import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.base.BaseActivity;
import com.rallabex.util.AppPrefs;
import com.rallabex.util.BackgroundTask;
import com.rallabex.util.Utils;

import java.util.regex.Pattern;

public final class ServerActivity extends BaseActivity {
    /**
     * Sets both how many scanners run in parallel and the stride each one uses: 2 before
     * Honeycomb, otherwise 4. With 4, scanner 1 probes last octets 1, 5, 9 and so on.
     */
    private static final int SCAN_THREAD_COUNT = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? 2 : 4;

    /**
     * Same object as this, set in onCreate. It serves as the context for toasts and for hiding the
     * keyboard.
     */
    ServerActivity self;
    private ActionBar actionBar;
    ServerListAdapter serverListAdapter;
    EditText ipField;
    EditText portField;
    EditText userField;
    EditText passwordField;
    CheckBox wolCheckBox;
    /**
     * Taken from the launching intent's "connected" extra; isCurrentServer can match only when it
     * is true.
     */
    boolean connected;
    boolean autoScanEnabled;
    boolean hasUnsavedChanges;
    private TextWatcher textWatcher = new DirtyTextWatcher(this);
    /**
     * One slot per scanner; null means no scanner is running in that slot.
     */
    SubnetScanTask[] scanners;
    private View.OnClickListener buttonClickListener = new DialogButtonListener(this);

    public ServerActivity() {
        scanners = new SubnetScanTask[SCAN_THREAD_COUNT];
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.server);
        initViews();
        self = this;
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The form starts from the last saved server.
        ServerEntry entry = ServerList.loadLastServer();
        Intent extras = getIntent();
        if (extras != null) {
            connected = extras.getBooleanExtra("connected", false);
        }
        ipField = findViewById(R.id.server_ip);
        ipField.setText(entry.getHost());
        ipField.setSelection(ipField.getText().length());
        ipField.addTextChangedListener(new IpTextWatcher(this));
        portField = findViewById(R.id.server_port);
        portField.setText(String.valueOf(entry.getPort()));
        portField.addTextChangedListener(new PortTextWatcher(this));
        // The authentication section starts collapsed, which AuthToggleListener recognizes by the
        // GONE state.
        findViewById(R.id.layout_id).setVisibility(View.GONE);
        ImageButton expander = findViewById(R.id.button_pw);
        expander.setOnClickListener(new AuthToggleListener(this, expander));
        userField = findViewById(R.id.server_id);
        userField.setText(entry.getUserId());
        passwordField = findViewById(R.id.server_pw);
        passwordField.setText(entry.getPassword());
        wolCheckBox = findViewById(R.id.checkWol);
        wolCheckBox.setChecked(entry.isWolEnabled());
        userField.addTextChangedListener(textWatcher);
        passwordField.addTextChangedListener(textWatcher);
        wolCheckBox.setOnCheckedChangeListener(new WolCheckListener(this));
        TextView helpTextView = findViewById(R.id.text_help);
        helpTextView.setText(Html.fromHtml("<a href='https://help.example/'>" + getString(R.string.help) + " </a>"));
        helpTextView.setMovementMethod(LinkMovementMethod.getInstance());
        ListView serverListView = findViewById(R.id.server_list);
        serverListAdapter = new ServerListAdapter(this);
        serverListView.setAdapter(serverListAdapter);
        actionBar.setTitle(R.string.server);
        serverListView.setOnItemClickListener(new ServerListClickListener(this));
        autoScanEnabled = AppPrefs.getInstance().getBoolean("preferences_server_autoscan", true);
        findViewById(R.id.button_ok).setOnClickListener(buttonClickListener);
        findViewById(R.id.button_cancel).setOnClickListener(buttonClickListener);
    }

    @Override
    protected final void onPause() {
        super.onPause();
        // Stopping on pause clears every slot, so onResume starts a full set of scanners again.
        stopScanners();
    }

    @Override
    protected final void onResume() {
        super.onResume();
        if (autoScanEnabled) {
            startScanners();
        }
    }

    @Override
    public final void onDestroy() {
        Utils.hideKeyboard(self, ipField);
        super.onDestroy();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_server, menu);
        menu.findItem(R.id.menu_auto_scan_on).setChecked(autoScanEnabled);
        menu.findItem(R.id.menu_auto_connect).setChecked(AppPrefs.getInstance().getBoolean("preferences_server_autoconn", true));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        if (autoScanEnabled) {
            menu.findItem(R.id.menu_auto_scan).setTitle(R.string.auto_scan_enabled);
        } else {
            menu.findItem(R.id.menu_auto_scan).setTitle(R.string.auto_scan_disabled);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_auto_connect:
                // isChecked still holds the old state, so the negation is the new value, which is
                // both shown and saved.
                boolean enabled = !item.isChecked();
                item.setChecked(enabled);
                AppPrefs.getInstance().putBoolean("preferences_server_autoconn", enabled);
                return true;
            case R.id.menu_auto_scan_on:
                // Flips the flag, the check mark and the scanners, then saves the flag.
                // supportInvalidateOptionsMenu re-runs onPrepareOptionsMenu so the menu title
                // matches.
                autoScanEnabled = !autoScanEnabled;
                item.setChecked(!item.isChecked());
                if (autoScanEnabled) {
                    startScanners();
                    Utils.showToastResource(self, R.string.auto_scan_on_waring);
                } else {
                    stopScanners();
                }
                AppPrefs.getInstance().putBoolean("preferences_server_autoscan", autoScanEnabled);
                supportInvalidateOptionsMenu();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Returns whether the host and port are valid; only valid input changes the list. An
     * unparsable port or a port of 0 falls back to 8888. Example: an empty field gives 8888, while
     * "70000" fails.
     */
    boolean validateAndSave(boolean persist) {
        String ip = ipField.getText().toString();
        int port = 8888;
        try {
            port = Integer.parseInt(portField.getText().toString());
        } catch (Exception ignored) {
        }
        String user = userField.getText().toString();
        String pass = passwordField.getText().toString();
        boolean wol = wolCheckBox.isChecked();
        if (port == 0) {
            port = 8888;
        }
        boolean valid = Pattern.compile("^(([a-zA-Z0-9]|[a-zA-Z0-9][a-zA-Z0-9\\-]*[a-zA-Z0-9])\\.)*([A-Za-z0-9]|[A-Za-z0-9][A-Za-z0-9\\-]*[A-Za-z0-9])$").matcher(ip).matches();
        if (port > 65535) {
            valid = false;
        }
        if (valid) {
            // The new entry starts with an empty display name. When an entry with the same host
            // and port exists, its display name and control mode are copied over, and it is
            // replaced only if other fields differ. An unchanged entry triggers no refresh.
            ServerEntry entry = new ServerEntry(ip, port, "", user, pass, wol);
            ServerListAdapter adapter = serverListAdapter;
            ServerEntry existing = adapter.servers.find(entry.getHost(), entry.getPort());
            if (existing != null) {
                entry.setDisplayName(existing.getDisplayName());
                entry.setControlMode(existing.getControlMode());
                if (!entry.equals(existing)) {
                    adapter.servers.remove(existing);
                    adapter.servers.add(entry);
                    adapter.refresh();
                }
            } else {
                adapter.servers.add(entry);
                adapter.refresh();
            }
            if (persist) {
                ServerList.saveLastServer(entry);
            }
        }
        return valid;
    }

    /**
     * Only empty slots are started, so repeated calls never run two scanners in one slot.
     */
    final void startScanners() {
        for (int i = 0; i < scanners.length; i++) {
            if (scanners[i] == null) {
                startScanner(i);
            }
        }
    }

    void startScanner(int index) {
        scanners[index] = new SubnetScanTask(this, index);
        // Runs on the shared thread pool so the scanners work in parallel rather than one after
        // another.
        scanners[index].execute(BackgroundTask.threadPoolExecutor, new Void[0]);
    }

    final void stopScanners() {
        for (int i = 0; i < scanners.length; i++) {
            if (scanners[i] != null) {
                // The slot is cleared at once. onProgressUpdate then drops late results, and
                // onCancelled, seeing cancelled false, leaves the slot empty.
                scanners[i].cancel();
                scanners[i] = null;
            }
        }
    }

    // Cancels running scanners; each restarts itself once cancelled.
    void cancelScannersForRestart() {
        // The replacement task started by onCancelled reads the port field again in onPreExecute,
        // so the new scan uses the edited port.
        for (SubnetScanTask scanner : scanners) {
            if (scanner != null) {
                scanner.cancel();
                scanner.cancelled = true;
            }
        }
    }

    boolean isCurrentServer(ServerEntry entry) {
        // Matches only when the screen was opened while connected and the entry has the connected
        // server's host and port.
        return connected && entry.matches(FooControlService.getServerHost(), Integer.parseInt(FooControlService.getServerPort()));
    }
}
