// Stand-in for the phone maker's cloud-backup SDK: what one sub-module of the app offers for backup.
package com.evmerel.cloud.backupsdk.commondatabean.config;

public class SubModuleBackupConfig {
    public int moduleId;
    public String bizTag;
    public String moduleName;
    public int supportCode;
    public String pkgName;
    public int minWholeVersion;

    public static class Builder {
        private final SubModuleBackupConfig config = new SubModuleBackupConfig();

        public Builder setModuleId(int moduleId) {
            config.moduleId = moduleId;
            return this;
        }

        public Builder setBizTag(String bizTag) {
            config.bizTag = bizTag;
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

        public Builder setPkgName(String pkgName) {
            config.pkgName = pkgName;
            return this;
        }

        public Builder setMinWholeVersion(int minWholeVersion) {
            config.minWholeVersion = minWholeVersion;
            return this;
        }

        public SubModuleBackupConfig build() {
            return config;
        }
    }
}
