/*
 * Sets is_read to true on every list entry whose id equals the given entry's id. A null or empty
 * list, or a null entry, leaves everything unchanged.
 */
package net.taldatec.wet.liverdoctor_d.newdrelation.tools;

import java.util.List;

import net.taldatec.wet.liverdoctor_d.response.InformationResponse;

/**
 * 消息相关工具
 *
 */
public class NewsTools {
    /**
     * 根据本地数据集合和服务器json中的文章ID来设置文章的已读状态
     */
    public static void setReadStatus4NewsEntity(List<InformationResponse.InformationList> informationLists, InformationResponse.InformationList newsEntity) {
        if (informationLists != null && !informationLists.isEmpty() && newsEntity != null) {
            for (int i = 0, size = informationLists.size(); i < size; i++) {
                // Every match is marked, not only the first one.
                if (newsEntity.id.equals(informationLists.get(i).id)) {
                    informationLists.get(i).is_read = true;
                }
            } 
        } 
    }
}
