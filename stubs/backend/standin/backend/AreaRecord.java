// Stand-in for the app's backend server (cn.beldarix.baseframe.base.API): one place of the area
// tree platform/areaList answers (level 0 provinces, 1 cities, 2 districts), with the ids of the
// national division codes, as the app's own assets/area.json holds them.
package standin.backend;

import java.util.ArrayList;
import java.util.List;

public class AreaRecord {

    public final String id;
    public final String name;
    /** The id of the place above, or "0" for a province. */
    public final String parentId;
    /** 0 province, 1 city, 2 district. */
    public final int level;
    public final List<AreaRecord> children = new ArrayList<>();

    AreaRecord(String id, String name, String parentId, int level) {
        this.id = id;
        this.name = name;
        this.parentId = parentId;
        this.level = level;
    }
}
