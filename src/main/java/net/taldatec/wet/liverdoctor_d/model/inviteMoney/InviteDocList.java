/*
 * Holds one expert entry for the invite-friends screen, filled from a JSON object by parseJson and
 * read back through its getters.
 */
package net.taldatec.wet.liverdoctor_d.model.inviteMoney;

import org.json.JSONObject;

/**
 * 邀请好友专用，专家列表实体类
 */
public class InviteDocList {
    private String photo;// 头像URL
    private String id;

	public String getPhoto() {
        return photo;
    }

    public String getId() {
        return id;
    }

    public String getRealname() {
        return realname;
    }

    private String realname;// 姓名
    @Override
    public String toString() {
        return "InviteDocList{" +
                "photo='" + photo + '\'' +
                ", id='" + id + '\'' +
                ", realname='" + realname + '\'' +
                '}';
    }

    /**
     * Missing keys become empty strings through optString; a null object leaves every field as it
     * was.
     */
    public void parseJson(JSONObject json) {
        if (json != null) {
            photo = json.optString("photo");
            id = json.optString("id");
            realname = json.optString("realname");
        }
    }
}
