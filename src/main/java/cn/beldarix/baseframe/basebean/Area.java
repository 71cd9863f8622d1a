package cn.beldarix.baseframe.basebean;

/**
 * A province, city or district of the city picker, with the pinyin of its name (letterFull) and
 * the index letter it is listed under.
 */
public class Area extends BaseDataBean {

    private String id;
    private String name;
    private String letter;
    private String letterFull;
    private boolean isSelect;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public String getLetterFull() {
        return letterFull;
    }

    public void setLetterFull(String letterFull) {
        this.letterFull = letterFull;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
