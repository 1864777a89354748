/*
 * Supplies the type "jcsc", the title and a JSON parser to CodexFragActivity. parse turns each
 * chapter into a section with an empty entry list. It returns null on success, or a message for
 * the base screen to show.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service;

import com.google.gson.Gson;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.model.CheckBookInfo;

import java.util.ArrayList;
import java.util.Map;

/**
 * 检查手册: the check-up handbook's chapters (CheckBookInfo: id, name and how many entries each
 * holds), opened as the codex's sections are (CodexFragActivity).
 */
public class CheckBookActivity extends CodexFragActivity {

    @Override
    protected String type() {
        return "jcsc";
    }

    @Override
    protected int titleRes() {
        return R.string.discover_check_book;
    }

    @Override
    protected String parse(String json) {
        CheckBookInfo info = new Gson().fromJson(json, CheckBookInfo.class);
        // Gson gives null for empty input. Null, or any code other than "0", returns a message and
        // adds no sections.
        if (info == null || !"0".equals(info.getCode())) {
            return info == null ? "数据错误" : info.getMsg();
        }
        if (info.getList() != null) {
            for (CheckBookInfo chapter : info.getList()) {
                addSection(section(chapter.getId(), chapter.getName(), chapter.getTotal()),
                        new ArrayList<Map<String, String>>());
            }
        }
        return null;
    }
}
