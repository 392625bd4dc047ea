package app.download2;

import runtime.Preconditions;

public final class UpdateInfo {
    public final String downloadUrl;
    public final boolean forceUpdate;
    public final String updateLog;
    public final String version;
    public final int versionCode;

    public UpdateInfo(String version, int versionCode, String updateLog, String downloadUrl, boolean forceUpdate) {
        this.version = version;
        this.versionCode = versionCode;
        this.updateLog = updateLog;
        this.downloadUrl = downloadUrl;
        this.forceUpdate = forceUpdate;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UpdateInfo)) {
            return false;
        }
        UpdateInfo updateInfo = (UpdateInfo) obj;
        if (!Preconditions.isEqual(this.version, updateInfo.version)) {
            return false;
        }
        if (this.versionCode != updateInfo.versionCode) {
            return false;
        }
        if (!Preconditions.isEqual(this.updateLog, updateInfo.updateLog)) {
            return false;
        }
        if (!Preconditions.isEqual(this.downloadUrl, updateInfo.downloadUrl)) {
            return false;
        }
        if (this.forceUpdate != updateInfo.forceUpdate) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.forceUpdate) + ((this.downloadUrl.hashCode() + ((this.updateLog.hashCode() + ((Integer.hashCode(this.versionCode) + (this.version.hashCode() * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        String version = this.version;
        int versionCode = this.versionCode;
        String updateLog = this.updateLog;
        String downloadUrl = this.downloadUrl;
        return "UpdateInfo(version=" + version + ", version_code=" + versionCode + ", update_log=" + updateLog + ", download_url=" + downloadUrl + ", force_update=" + this.forceUpdate + ")";
    }
}
