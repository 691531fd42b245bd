/*
 * One of several parallel scanners that probe the local subnet for the player's HTTP server.
 * Scanner k probes last octets k, k plus the stride and so on below 255, on the port read from the
 * form at start, by requesting info.json with 5000 passed as the wait. Hosts that answer are
 * published to the UI thread and added to the list if not already present. A normal finish, or a
 * cancel from cancelScannersForRestart, starts a fresh scanner in the same slot, so scanning
 * repeats; a plain cancel clears the slot.
 */
package com.rallabex.foobarcon.server;

import com.rallabex.FooHttpControl.PlayerController;
import com.rallabex.util.BackgroundTask;
import com.rallabex.util.Utils;

import java.net.InetAddress;

import org.json.JSONException;

final class SubnetScanTask extends BackgroundTask {
    String localAddress;
    int port;
    final ServerActivity activity;
    /**
     * Equals the number of slots, so the scanners cover disjoint octets.
     */
    final int stride;
    int startIndex;
    /**
     * Set by cancelScannersForRestart so that onCancelled restarts the scanner instead of clearing
     * its slot.
     */
    boolean cancelled;

    SubnetScanTask(ServerActivity serverActivity, int startIndex) {
        activity = serverActivity;
        stride = activity.scanners.length;
        this.startIndex = startIndex;
    }

    @Override
    protected final void onPreExecute() {
        // Runs on the UI thread before the scan. A null local address makes the scan return at
        // once.
        localAddress = Utils.getLocalIpAddress();
        try {
            port = Integer.parseInt(activity.portField.getText().toString());
        } catch (Exception e) {
            port = 8888;
        }
    }

    @Override
    protected final void onProgressUpdate(Object... values) {
        String[] ips = (String[]) values;
        // Results that arrive after stopScanners cleared the slot are dropped.
        if (activity.scanners[startIndex] != null) {
            String ip = ips[0];
            // Entries are deduplicated by address and port.
            if (activity.serverListAdapter.servers.find(ip, port) == null) {
                ServerEntry newEntry = new ServerEntry();
                newEntry.setHost(ip);
                newEntry.setPort(port);
                newEntry.setDisplayName(ip);
                ServerListAdapter adapter = activity.serverListAdapter;
                adapter.servers.add(newEntry);
                adapter.refresh();
            }
        }
    }

    @Override
    protected final void onCancelled() {
        if (cancelled) {
            activity.startScanner(startIndex);
        } else {
            activity.scanners[startIndex] = null;
        }
    }

    @Override
    protected final Object doInBackground() {
        return scanSubnet();
    }

    private Void scanSubnet() {
        if (localAddress == null) {
            return null;
        }
        PlayerController control = new PlayerController((byte) 0);
        boolean ok;
        try {
            byte[] bytes = InetAddress.getByName(localAddress).getAddress();
            for (int i = startIndex; i < 255; i += stride) {
                if (isCancelled()) {
                    break;
                }
                ok = false;
                bytes[3] = (byte) i;
                String address = "http:/" + InetAddress.getByAddress(bytes).toString() + ":" + port;
                try {
                    control.setHost(address);
                    control.fetchJsonRetry("info.json", 5000);
                    ok = true;
                } catch (JSONException e) {
                    // a reply that is not valid JSON still means a server answered
                    ok = true;
                } catch (Exception e) {
                    // A server that demands a login still counts as found.
                    ok = "unauthorized".equals(e.getMessage());
                } catch (OutOfMemoryError ignored) {
                }

                if (ok) {
                    // substring(1) drops the leading slash from toString.
                    publishProgress(new String[]{InetAddress.getByAddress(bytes).toString().substring(1)});
                }
            }
        } catch (Exception ignored) {
        } finally {
            // Disconnects whether the loop finishes, breaks on cancel or fails.
            control.disconnect();
        }

        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // A normal finish starts a new scanner in the same slot right away, so the subnet is
        // scanned again and again.
        activity.startScanner(startIndex);
    }
}
