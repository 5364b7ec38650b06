/*
 * Stand-in for the WifiUtils library's scan listener (com.thanosfisherman.wifiutils), which no
 * registry serves: handed the networks a Wi-Fi scan found.
 */
package com.thanosfisherman.wifiutils.wifiScan;

import android.net.wifi.ScanResult;

import androidx.annotation.NonNull;

import java.util.List;

public interface ScanResultsListener {
    void onScanResults(@NonNull List<ScanResult> scanResults);
}
