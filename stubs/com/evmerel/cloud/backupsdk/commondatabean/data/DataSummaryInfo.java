// Stand-in for the phone maker's cloud-backup SDK: the size and count of one module's backup data.
package com.evmerel.cloud.backupsdk.commondatabean.data;

public class DataSummaryInfo {
    public int moduleId;
    public boolean hasAttachment;
    public long dataCount;
    public long dataSize;
    public DataCompatInfo dataCompatInfo;

    public static class Builder {
        private final DataSummaryInfo info = new DataSummaryInfo();

        public Builder setModuleId(int moduleId) {
            info.moduleId = moduleId;
            return this;
        }

        public Builder setHasAttachment(boolean hasAttachment) {
            info.hasAttachment = hasAttachment;
            return this;
        }

        public Builder setDataCount(long dataCount) {
            info.dataCount = dataCount;
            return this;
        }

        public Builder setDataSize(long dataSize) {
            info.dataSize = dataSize;
            return this;
        }

        public Builder setDataCompatInfo(DataCompatInfo dataCompatInfo) {
            info.dataCompatInfo = dataCompatInfo;
            return this;
        }

        public DataSummaryInfo build() {
            return info;
        }
    }
}
