/*
 * Holds picker choices: a sex list fixed at two entries and a three-level area tree read from the
 * asset file with Gson. getAreaList must run before the area getters return anything. It parses
 * each province, its cities and their districts, appending one entry per level so indexes line up
 * across areaList1, areaList2 and areaList3. The getters return the fields themselves, so changes
 * a caller makes to them stay in this object.
 */
package cn.beldarix.baseframe.util;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.beldarix.baseframe.basebean.Area;

/**
 * Choices of the pickers: the province / city / district tree (from the asset area.json) and the
 * sexes. areaList2.get(i) are the cities of province i, areaList3.get(i).get(j) the districts of
 * city j of province i.
 */
public class OptionData {

    private static final String AREA_FILE = "area.json";

    private final ArrayList<Area> areaList1 = new ArrayList<>();
    private final ArrayList<List<Area>> areaList2 = new ArrayList<>();
    private final ArrayList<List<List<Area>>> areaList3 = new ArrayList<>();
    private final ArrayList<String> mListSex = new ArrayList<>(Arrays.asList("男", "女"));

    /**
     * Fills the three area lists, once: later calls keep the lists as they are, with whatever the
     * caller added to them.
     */
    public void getAreaList(Context context) {
        // A non-empty province list marks the tree as loaded; after a failed load the lists are
        // empty, so the next call tries again.
        if (!areaList1.isEmpty()) {
            return;
        }
        // try-with-resources closes the reader, and with it the asset stream, whether parsing
        // succeeds or throws.
        try (Reader reader = new InputStreamReader(context.getAssets().open(AREA_FILE), "UTF-8")) {
            JsonArray provinces = new JsonParser().parse(reader).getAsJsonArray();
            for (JsonElement p : provinces) {
                JsonObject province = p.getAsJsonObject();
                ArrayList<Area> cities = new ArrayList<>();
                ArrayList<List<Area>> districtsOfCities = new ArrayList<>();
                // array yields an empty array for a missing or non-array field, so a province
                // without cities gets empty lists at both lower levels instead of failing.
                for (JsonElement c : array(province, "cities")) {
                    JsonObject city = c.getAsJsonObject();
                    ArrayList<Area> districts = new ArrayList<>();
                    for (JsonElement d : array(city, "districts")) {
                        districts.add(area(d.getAsJsonObject()));
                    }
                    // A city and its district list are added at the same step, so cities.get(j)
                    // and districtsOfCities.get(j) describe the same city.
                    cities.add(area(city));
                    districtsOfCities.add(districts);
                }
                areaList1.add(area(province));
                areaList2.add(cities);
                areaList3.add(districtsOfCities);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any error clears all three lists, including provinces already added, so no partial
            // tree is left behind.
            areaList1.clear();
            areaList2.clear();
            areaList3.clear();
        }
    }

    private static JsonArray array(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static Area area(JsonObject o) {
        Area area = new Area();
        // A missing id or name makes get return null and this line throw, which fails and clears
        // the whole load.
        area.setId(o.get("id").getAsString());
        area.setName(o.get("name").getAsString());
        return area;
    }

    public ArrayList<Area> getAreaList1() {
        return areaList1;
    }

    public ArrayList<List<Area>> getAreaList2() {
        return areaList2;
    }

    public ArrayList<List<List<Area>>> getAreaList3() {
        return areaList3;
    }

    public ArrayList<String> getMListSex() {
        return mListSex;
    }
}
