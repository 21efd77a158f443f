// Stand-in for the phone maker's cloud-backup SDK: which data format versions a backup needs.
package com.evmerel.cloud.backupsdk.commondatabean.data;

public class DataCompatInfo {
    public int resolveVersion;
    public int minRsvVerWhenRestore;
    public long appVerCode;

    public static class Builder {
        private final DataCompatInfo info = new DataCompatInfo();

        public Builder setResolveVersion(int resolveVersion) {
            info.resolveVersion = resolveVersion;
            return this;
        }

        public Builder setMinRsvVerWhenRestore(int minRsvVerWhenRestore) {
            info.minRsvVerWhenRestore = minRsvVerWhenRestore;
            return this;
        }

        public Builder setAppVerCode(long appVerCode) {
            info.appVerCode = appVerCode;
            return this;
        }

        public DataCompatInfo build() {
            return info;
        }
    }
}
