/*
 * Stand-in for the WifiUtils library (com.thanosfisherman.wifiutils), which no registry serves:
 * withContext(..).scanWifi(listener).start() asks WifiManager for a scan and hands the results to
 * the listener when Android broadcasts SCAN_RESULTS_AVAILABLE_ACTION. If the scan cannot start,
 * the listener gets the last results WifiManager holds.
 */
package com.thanosfisherman.wifiutils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.thanosfisherman.wifiutils.wifiScan.ScanResultsListener;

import java.util.ArrayList;
import java.util.List;

public final class WifiUtils {

    private final Context context;
    private ScanResultsListener scanResultsListener;

    private WifiUtils(Context context) {
        this.context = context;
    }

    public static WifiUtils withContext(Context context) {
        return new WifiUtils(context);
    }

    public WifiUtils scanWifi(ScanResultsListener scanResultsListener) {
        this.scanResultsListener = scanResultsListener;
        return this;
    }

    public void start() {
        final WifiManager wifiManager =
                (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                context.unregisterReceiver(this);
                deliver(wifiManager);
            }
        };
        context.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        if (!wifiManager.startScan()) {
            context.unregisterReceiver(receiver);
            deliver(wifiManager);
        }
    }

    private void deliver(WifiManager wifiManager) {
        List<ScanResult> results = wifiManager.getScanResults();
        scanResultsListener.onScanResults(results == null ? new ArrayList<ScanResult>() : results);
    }
}
