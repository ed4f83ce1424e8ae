package com.inuker.bluetooth.library.connect.options;

/*
 * Stand-in for the BluetoothKit BLE library (no registry serves it): only what XMTClientSDK calls.
 */
public class BleConnectOptions {
    // the simulated devices connect at once, so retries and timeouts are not needed
    public static class Builder {
        public Builder setConnectRetry(int retry) {
            return this;
        }

        public Builder setConnectTimeout(int timeout) {
            return this;
        }

        public Builder setServiceDiscoverRetry(int retry) {
            return this;
        }

        public Builder setServiceDiscoverTimeout(int timeout) {
            return this;
        }

        public BleConnectOptions build() {
            return new BleConnectOptions();
        }
    }
}
