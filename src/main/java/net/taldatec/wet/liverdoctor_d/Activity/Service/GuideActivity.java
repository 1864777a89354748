/*
 * Shows the clinical guidelines' sections with all of CodexFragActivity's list, click and request
 * handling. It changes only the kind sent as TYPE, the title, and parse, which reads
 * ZhiNanClassicResponse.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service;

import com.google.gson.Gson;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.ZhiNanClassicResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 临床指南: the clinical guidelines' sections (ZhiNanClassicResponse), shown and opened as the
 * codex's are (CodexFragActivity). "lczn" is the guidelines' kind, the name their downloads are
 * kept under (DownloadWxActivity).
 */
public class GuideActivity extends CodexFragActivity {

    @Override
    protected String type() {
        // This kind travels with the section request and, through openEntries, into
        // CodexSecondActivity.
        return "lczn";
    }

    @Override
    protected int titleRes() {
        return R.string.discover_guide;
    }

    @Override
    protected String parse(String json) {
        // Success and failure are handled as in the parent: null or a non-"0" code returns a
        // message, and null means success.
        ZhiNanClassicResponse response = new Gson().fromJson(json, ZhiNanClassicResponse.class);
        if (response == null || !"0".equals(response.code)) {
            return response == null ? "数据错误" : response.msg;
        }
        if (response.data != null && response.data.list != null) {
            for (ZhiNanClassicResponse.ZhiNanClassic section : response.data.list) {
                List<Map<String, String>> subs = new ArrayList<>();
                if (section.list != null) {
                    for (ZhiNanClassicResponse.ZhiNanClassic sub : section.list) {
                        subs.add(section(sub.id, sub.name, null));
                    }
                }
                // addSection keeps sections and subSections paired, which the parent's click
                // handlers rely on.
                addSection(section(section.id, section.name, null), subs);
            }
        }
        return null;
    }
}
