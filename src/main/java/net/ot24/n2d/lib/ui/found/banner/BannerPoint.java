package net.ot24.n2d.lib.ui.found.banner;

/**
 * Holds an image id and the address of the dot image shown for it. Values are stored as given,
 * without checks.
 */
public class BannerPoint {
    private long _Id;// 图片ID
    private String bannerPoint;// 点图片地址

    /**
     * @return the imgId
     */
    public long getImgId() {
        return _Id;
    }

    /**
     * @param _Id
     *            the imgId to set
     */
    public void setImgId(long _Id) {
        this._Id = _Id;
    }

    /**
     * @return the bannerPoint
     */
    public String getBannerPoint() {
        return bannerPoint;
    }

    /**
     * @param bannerPoint
     *            the bannerPoint to set
     */
    public void setBannerPointo(String bannerPoint) {
        this.bannerPoint = bannerPoint;
    }


}
