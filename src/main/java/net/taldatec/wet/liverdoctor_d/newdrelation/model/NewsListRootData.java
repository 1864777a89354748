/*
 * Parses a news list response. parseJson reads code and msg from the top level, then builds one
 * NewsListData per element of data.list and hands each element to NewsListData.parseJson. Until
 * parseJson runs, getNewsListDatas returns null.
 */
package net.taldatec.wet.liverdoctor_d.newdrelation.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsListRootData {
    private  int code;
    private  String msg;
    private List<NewsListData> newstListDatas;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<NewsListData> getNewsListDatas() {
        return newstListDatas;
    }

    @Override
    public String toString() {
        return "NewsListRootData{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", newstListDatas=" + newstListDatas +
                '}';
    }


    public void parseJson(JSONObject jsonObject){
        if (jsonObject!=null){
            try {
                code=jsonObject.optInt("code");
                msg=jsonObject.optString("msg");

                JSONObject dataJson=jsonObject.optJSONObject("data");
                // The list is created before data is read, so if data or list is absent, the
                // exception is caught below and the list stays empty rather than null.
                newstListDatas=new ArrayList<NewsListData>();
                JSONArray jsonArray=dataJson.optJSONArray("list");
                int length=jsonArray.length();
                for (int i=0;i<length;i++){
                    // getJSONObject throws on an element that is not an object, which ends the
                    // loop early and keeps only the entries parsed so far.
                    JSONObject json=jsonArray.getJSONObject(i);
                    NewsListData newsListData=new NewsListData();
                    newsListData.parseJson(json);

                    newstListDatas.add(newsListData);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }
}
