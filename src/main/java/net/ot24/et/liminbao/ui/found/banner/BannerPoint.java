/*
 * Plain data holder for one carousel point: a numeric id read and written through getImgId and
 * setImgId, and an address string with its own getter and setter.
 */
package net.ot24.et.liminbao.ui.found.banner;

/**
 * 轮播点
 */
public class BannerPoint {
    /**
     * 轮播点的id
     */
    private long _Id;
    /**
     * 轮播点的地址
     */
    private String bannerPoint;

    public BannerPoint(){

    }
    public long getImgId() {
        return _Id;
    }

    public void setImgId(long _Id) {
        this._Id = _Id;
    }

    public String getBannerPoint() {
        return bannerPoint;
    }

    public void setBannerPointo(String bannerPoint) {
        this.bannerPoint = bannerPoint;
    }

}
