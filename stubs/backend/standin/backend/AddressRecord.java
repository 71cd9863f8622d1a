// Stand-in for the app's backend server (cn.beldarix.baseframe.base.API): one delivery address of
// a user (user/receiverAddr*), read by the app as AddressListBean. A user has at most one default.
// Read and change records only through BackendStore, which guards them with its lock.
package standin.backend;

public class AddressRecord {

    public final int id;
    public final int userId;
    public final long createTime;
    public String linkman;
    public String mobile;
    public String province;
    public String city;
    public String county;
    /** The place picked on the map (SearchAddressEvent.addressName). */
    public String area;
    /** The detail the user typed (building, floor...). */
    public String address;
    public double lat;
    public double lon;
    public int isDefault;

    AddressRecord(int id, int userId) {
        this.id = id;
        this.userId = userId;
        this.createTime = System.currentTimeMillis();
    }
}
