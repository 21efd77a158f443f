// Stand-in for the phone maker's cloud-backup SDK: how one sub-module of the app takes a restore.
package com.evmerel.cloud.backupsdk.commondatabean.config;

public class SubModuleRestoreConfig {
    public int moduleId;
    public String moduleName;
    public int supportCode;
    public int minWholeVersion;

    public static class Builder {
        private final SubModuleRestoreConfig config = new SubModuleRestoreConfig();

        public Builder setModuleId(int moduleId) {
            config.moduleId = moduleId;
            return this;
        }

        public Builder setModuleName(String moduleName) {
            config.moduleName = moduleName;
            return this;
        }

        public Builder setSupportCode(int supportCode) {
            config.supportCode = supportCode;
            return this;
        }

        public Builder setMinWholeVersion(int minWholeVersion) {
            config.minWholeVersion = minWholeVersion;
            return this;
        }

        public SubModuleRestoreConfig build() {
            return config;
        }
    }
}
