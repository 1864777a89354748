/*
 * Holds a RESULT list of RecipeDoc records on top of BaseBean's fields; no logic runs here.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.model.BaseBean;

public class RecipeDocBean2 extends BaseBean {
    /**
     * RESULT has no initializer, so it is null until assigned and should be checked before
     * iterating.
     */
    public List<RecipeDoc> RESULT;

    /**
     * Every field in this class starts as an empty string, so a RecipeDoc built with its
     * constructor reads "" rather than null for any value never assigned.
     */
    public static class RecipeDoc implements Serializable {
        public String id = "";
        public String cfid = "";
        public String title = "";
        /**
         * 服药周期
         */
        public String cycleval = "";
        public String type = "";

        public String realname = "";

        public String create_time = "";
        public String status = "";

        public String hbz = "";

        public String cycle = "";
        /**
         * 用药明细
         */
        public String path = "";
        /**
         * 服药时间 24H  每天  12:00:00格式
         */
        public String execute_time = "";
        /**
         * 医嘱类型 （0文字医嘱 1视频医嘱 2语音医嘱）
         */
        public String mtype = "";
        /**
         * 定时任务userid
         */
        public String user_id = "";

    }
}
