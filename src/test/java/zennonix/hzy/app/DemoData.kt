package zennonix.hzy.app

import standin.backend.BackendServer
import standin.backend.ListingRecord

/** What a person starting the app finds on the backend stand-in: texts, banners, a publisher's listings. */
object DemoData {
    fun seed(server: BackendServer) {
        val store = server.store()
        store.seedProtocol(0, "用户协议：使用本平台发布和租赁机械，须遵守平台规则。")
        store.seedProtocol(1, "隐私政策：平台只在提供服务所需的范围内使用您的信息。")
        store.seedProtocol(2, "兑换规则：金币可在金币商城兑换商品。")
        store.addBanner(1, "挖掘机租赁季", "")
        store.addBanner(1, "二手机械专场", "")
        val owner = store.createUser("13800000001", "123456")
        rental(server, owner, "求租20吨挖掘机", "叶集区", 31.8600, 115.9200)
        rental(server, owner, "求租装载机两台", "叶集区", 31.8550, 115.9150)
    }

    /** A rental request (hire) published by the user, in progress, at the place. */
    fun rental(server: BackendServer, owner: standin.backend.UserRecord, title: String, county: String,
               lat: Double, lon: Double): ListingRecord {
        val l = server.store().addListing(ListingRecord.Kind.HIRE, owner)
        l.title = title
        l.description = title
        l.categoryId = 1
        l.province = "安徽省"
        l.city = "六安市"
        l.county = county
        l.localCity = "安徽省六安市$county"
        l.address = "安徽省六安市$county"
        l.lat = lat
        l.lon = lon
        l.contactName = "王师傅"
        l.contactPhone = "13800000001"
        l.startTimeStr = java.time.LocalDate.now().plusDays(7).toString()
        l.endTimeStr = java.time.LocalDate.now().plusDays(14).toString()
        return l
    }
}
