/*
 * Immutable value holding one parsed update descriptor: version name, numeric version code, update
 * log, download URL and force flag. equals compares all five fields, and hashCode combines them in
 * the same order, so equal instances always hash alike. toString labels fields with the JSON key
 * names used when parsing.
 */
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
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof UpdateInfo)) {
            return false;
        }
        UpdateInfo that = (UpdateInfo) other;
        if (!Preconditions.isEqual(this.version, that.version)) {
            return false;
        }
        if (this.versionCode != that.versionCode) {
            return false;
        }
        if (!Preconditions.isEqual(this.updateLog, that.updateLog)) {
            return false;
        }
        if (!Preconditions.isEqual(this.downloadUrl, that.downloadUrl)) {
            return false;
        }
        if (this.forceUpdate != that.forceUpdate) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Standard 31-multiplier chain: (((version*31 + versionCode)*31 + updateLog)*31 +
        // downloadUrl)*31 + forceUpdate, with Boolean.hashCode giving 1231 for true and 1237 for
        // false. The string fields must be non-null here, since their hashCode is called directly.
        return Boolean.hashCode(this.forceUpdate) + ((this.downloadUrl.hashCode() + ((this.updateLog.hashCode() + ((Integer.hashCode(this.versionCode) + (this.version.hashCode() * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "UpdateInfo(version=" + this.version + ", version_code=" + this.versionCode + ", update_log=" + this.updateLog + ", download_url=" + this.downloadUrl + ", force_update=" + this.forceUpdate + ")";
    }
}
