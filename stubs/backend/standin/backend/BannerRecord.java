// Stand-in for the app's backend server (cn.beldarix.baseframe.base.API): one banner or ad as the
// store keeps it; platform/bannerList answers the banners of one position (the request's type:
// 0 splash, 1 home page, 2 shop home). The fields are those the app reads from KindInfoBean.
package standin.backend;

public class BannerRecord {

    public final int id;
    /** Where it shows: the "type" field of platform/bannerList. */
    public final int position;
    public String name;
    /** The image (the splash and shop banners read url, the home banner picUrl). */
    public String url;
    public String picUrl;
    /** A web page opened on click. */
    public String skipHtml;
    /** "kind&..." deep link of the home banner; type and ident go with it. */
    public String path;
    public String ident;
    public int type;
    /** Non-zero shows the ad tip. */
    public int isAdvert;

    BannerRecord(int id, int position, String name, String url) {
        this.id = id;
        this.position = position;
        this.name = name;
        this.url = url;
        this.picUrl = url;
    }

    public BannerRecord skipHtml(String skipHtml) {
        this.skipHtml = skipHtml;
        return this;
    }

    public BannerRecord link(String path, String ident, int type) {
        this.path = path;
        this.ident = ident;
        this.type = type;
        return this;
    }

    public BannerRecord advert(boolean advert) {
        this.isAdvert = advert ? 1 : 0;
        return this;
    }
}
