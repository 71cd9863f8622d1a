// Stand-in for the app's backend server (cn.beldarix.baseframe.base.API): one category of
// platform/category_list and category_all. type is the kind of list it belongs to, as the app
// asks for it (0 machinery, 2 shop goods, ...); a category with parentId 0 is a top-level one
// (a machine kind such as 挖掘机), one with a parent a model of it. Ids are unique over all types.
package standin.backend;

public class CategoryRecord {

    public final int id;
    public final int type;
    public final int parentId;
    public String name;

    CategoryRecord(int id, int type, int parentId, String name) {
        this.id = id;
        this.type = type;
        this.parentId = parentId;
        this.name = name;
    }
}
