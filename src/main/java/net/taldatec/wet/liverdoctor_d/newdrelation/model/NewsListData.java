/*
 * Holds one news list entry read from a JSON object. parseJson copies each field from its JSON
 * key, and the getters only read the results. The public is_read and isTag flags start false and
 * parsing never changes them.
 */
package net.taldatec.wet.liverdoctor_d.newdrelation.model;

import org.json.JSONObject;

public class NewsListData {
    private  String id;
    private  String title;
    private String image;
    private String createTime;
    private String praiseNum;
    private String vector;
    private  String style;
    private  String source;
    private String catpid;
    private String readNum;
    private String url;
    private String commentNum;
    private int colle;
    private  int praise;
    public boolean is_read = false;
    public boolean isTag = false;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    public String getVector() {
        return vector;
    }

    public String getStyle() {
        return style;
    }

    public String getSource() {
        return source;
    }

    public String getCatpid() {
        return catpid;
    }

    public String getReadNum() {
        return readNum;
    }

    public String getUrl() {
        return url;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public int getColle() {
        return colle;
    }

    public int getPraise() {
        return praise;
    }

    public void parseJson(JSONObject jsonObject){
        // A null object leaves every field at its default: null for the strings and 0 for colle
        // and praise.
        if (jsonObject!=null){
            try {
                // optString returns an empty string for a missing key instead of throwing, so a
                // partial object still fills the remaining fields.
                id=jsonObject.optString("id");
                title=jsonObject.optString("title");
                image=jsonObject.optString("image");
                // JSON keys differ from field names here: createtime feeds createTime, and further
                // down comNum feeds commentNum.
                createTime=jsonObject.optString("createtime");
                praiseNum=jsonObject.optString("praiseNum");
                vector=jsonObject.optString("vector");
                style=jsonObject.optString("style");
                source=jsonObject.optString("source");
                catpid=jsonObject.optString("catpid");
                readNum=jsonObject.optString("readNum");
                url=jsonObject.optString("url");
                commentNum=jsonObject.optString("comNum");
                // optInt yields 0 when the key is missing or not numeric, so colle and praise read
                // as 0 in that case.
                colle=jsonObject.optInt("colle");
                praise=jsonObject.optInt("praise");

            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }
}
