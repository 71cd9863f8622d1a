/*
 * Stores one upgrade record; each method reads or writes a single field.
 */
package cn.beldarix.baseframe.basebean;

/**
 * App upgrade info, parsed from the JSON in XieyiBean.content. softType is the server's
 * versionCode.
 */
public class UpgradeInfoBean extends BaseDataBean {

    /**
     * An int, so it can be compared numerically with an installed versionCode, while version is
     * free text. No method here makes that comparison.
     */
    private int softType;
    private String version;
    private String downloadUrl;
    private String description;
    /**
     * Defaults to false, so a record without this value reads as an optional upgrade.
     */
    private boolean forceUpdating;

    public int getSoftType() {
        return softType;
    }

    public void setSoftType(int softType) {
        this.softType = softType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isForceUpdating() {
        return forceUpdating;
    }

    public void setForceUpdating(boolean forceUpdating) {
        this.forceUpdating = forceUpdating;
    }
}
