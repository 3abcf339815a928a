package dalnenor.unity_better.bean;

/**
 * One entry of the programs list: a title, a subtitle and the link it opens.
 */
public class ProgramBean {

    private String title;
    private String subTitle;
    private String link;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
