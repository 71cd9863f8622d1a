package cn.beldarix.baseframe.basebean;

/**
 * Agreement text; getXieyi(-10) also carries the upgrade JSON in content.
 */
public class XieyiBean extends BaseDataBean {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
