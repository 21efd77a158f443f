// Stand-in for the phone maker's upgrade SDK settings: how the (never shown) update dialogs would look.
package com.vivo.upgradelibrary;

public class UpgradeModleBuilder {
    public static int sIgnoreDays = 0;
    public static boolean sToastEnabled = true;

    public static class Builder {
        private String dialogLayoutXml;

        public Builder setDialoglayoutXml(String layoutName) {
            this.dialogLayoutXml = layoutName;
            return this;
        }

        public String getDialoglayoutXml() {
            return dialogLayoutXml;
        }
    }
}
