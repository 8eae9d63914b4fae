package com.zennenor.android.rasmobile.data.settings.rm3;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings exported by RAS Mobile 3 (.rm3data, or the MIGRATION_DATA JSON), read with Gson. The JSON names are
 * the field names. Texts and the site list read as "" / empty when missing, since they go into protobuf setters.
 */
public class RM3ExportData {
    private String KEY_Version;
    private String KEY_DvrnsAddress;
    private int KEY_DvrnsPort;
    private List<SiteData> KEY_SiteList;
    private List<String> KEY_PushDeviceList;
    private List<String> KEY_TFADeviceList;

    public String getKEY_Version() {
        return KEY_Version != null ? KEY_Version : "";
    }

    public String getKEY_DvrnsAddress() {
        return KEY_DvrnsAddress != null ? KEY_DvrnsAddress : "";
    }

    public int getKEY_DvrnsPort() {
        return KEY_DvrnsPort;
    }

    public List<SiteData> getKEY_SiteList() {
        return KEY_SiteList != null ? KEY_SiteList : new ArrayList<>();
    }

    /** Null when the file has no push list. */
    public List<String> getKEY_PushDeviceList() {
        return KEY_PushDeviceList;
    }

    /** Null when the file has no TFA list. */
    public List<String> getKEY_TFADeviceList() {
        return KEY_TFADeviceList;
    }

    /** One site of the export. */
    public static class SiteData {
        private String KEY_SiteProductInfo;
        private String KEY_SiteName;
        private String KEY_SiteAddress;
        private String KEY_SiteUserId;
        private String KEY_SitePassword;
        private boolean KEY_SiteUseDvrns;
        private int KEY_SiteAdminPort;
        private int KEY_SiteWatchPort;
        private int KEY_SiteSearchPort;
        private int KEY_SiteAudioPort;
        private boolean KEY_SiteUseUnityPort;

        public String getKEY_SiteProductInfo() {
            return KEY_SiteProductInfo != null ? KEY_SiteProductInfo : "";
        }

        public String getKEY_SiteName() {
            return KEY_SiteName != null ? KEY_SiteName : "";
        }

        public String getKEY_SiteAddress() {
            return KEY_SiteAddress != null ? KEY_SiteAddress : "";
        }

        public String getKEY_SiteUserId() {
            return KEY_SiteUserId != null ? KEY_SiteUserId : "";
        }

        public String getKEY_SitePassword() {
            return KEY_SitePassword != null ? KEY_SitePassword : "";
        }

        public boolean getKEY_SiteUseDvrns() {
            return KEY_SiteUseDvrns;
        }

        public int getKEY_SiteAdminPort() {
            return KEY_SiteAdminPort;
        }

        public int getKEY_SiteWatchPort() {
            return KEY_SiteWatchPort;
        }

        public int getKEY_SiteSearchPort() {
            return KEY_SiteSearchPort;
        }

        public int getKEY_SiteAudioPort() {
            return KEY_SiteAudioPort;
        }

        public boolean getKEY_SiteUseUnityPort() {
            return KEY_SiteUseUnityPort;
        }
    }
}
