// Stand-in for the app's backend server (cn.beldarix.baseframe.base.API): one listing as the
// store keeps it, of one of five kinds: a rental request (招租, hire/...), machinery for rent
// (出租, hire/lease_...), a second-hand machine (secondHand/...), a job or driver post
// (recruit/..., by type) and a device (device/...: my equipment and the equipment library). It is
// owned by its publisher (userId), has a status and a position (lat, lon; 0/0 when none was
// given). The app reads every kind as ZhaozuInfoBean (Views.listing).
package standin.backend;

public class ListingRecord {

    public enum Kind {
        HIRE, LEASE, SECOND_HAND, RECRUIT, DEVICE
    }

    /** Status of a listing: in progress (shown in the lists) or taken down / finished. */
    public static final int STATUS_ACTIVE = 1;
    public static final int STATUS_DOWN = 2;

    public final Kind kind;
    public final int id;
    public final int userId;
    public final long createTime;
    public long updateTime;
    public int status = STATUS_ACTIVE;
    /** recruit: the type the app sends (0 / 1, jobs and drivers). */
    public int type;
    /** The title; a device's name. */
    public String title;
    public String description;
    /** Images, comma-separated. */
    public String photo;
    public int categoryId;
    public int modelId;
    /** recruit: category ids, comma-separated. */
    public String categoryIds;
    public int num;
    public double workYears;
    public double minPrice;
    public double maxPrice;
    public int isInvoice;
    public String brand;
    public String contactName;
    public String contactPhone;
    public String province;
    public String city;
    public String county;
    public String localCity;
    public String address;
    public double lat;
    public double lon;
    public String startTimeStr;
    public String endTimeStr;
    public String leaveFactoryTimeStr;
    public int viewNum;

    ListingRecord(Kind kind, int id, int userId) {
        this.kind = kind;
        this.id = id;
        this.userId = userId;
        this.createTime = System.currentTimeMillis();
        this.updateTime = createTime;
    }

    public boolean hasPosition() {
        return lat != 0 || lon != 0;
    }

    /** The first image, or "". */
    public String picUrl() {
        if (photo == null || photo.trim().isEmpty()) {
            return "";
        }
        return photo.split(",")[0].trim();
    }
}
