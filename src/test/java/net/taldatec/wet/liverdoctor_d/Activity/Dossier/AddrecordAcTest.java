package net.taldatec.wet.liverdoctor_d.Activity.Dossier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.RecordResponse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J32: adding a disease-course record and editing one. */
@RunWith(RobolectricTestRunner.class)
public class AddrecordAcTest {
    private OpServer server;

    @Before
    public void setUp() throws Exception {
        server = new OpServer().answer("22021", "{'RESULTCODE':'0','RESULTLIST':{'RESULT':[{'name':'好转','value':'2'}]}}");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void aNewRecordNeedsStatusDateAndTextThenIsAdded() throws Exception {
        server.answer("40131", "{'code':'0'}");
        AddrecordAc ac = Robolectric.buildActivity(AddrecordAc.class, new Intent().putExtra("id", "9")).setup().get();
        server.await("22021", 1);
        View save = ac.findViewById(R.id.btn_add);
        save.performClick();
        assertEquals("请选择记录状态", ShadowToast.getTextOfLatestToast());

        ac.findViewById(R.id.tv_status).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_info)).performItemClick(null, 0, 0);
        assertEquals("好转", ((TextView) ac.findViewById(R.id.tv_status)).getText().toString());
        save.performClick();
        assertEquals("请选择记录时间", ShadowToast.getTextOfLatestToast());

        ac.findViewById(R.id.tv_time).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.dp_date)).updateDate(2017, 2, 5);
        picker.findViewById(R.id.tv_ok).performClick();
        save.performClick();
        assertEquals("请输入病程记录", ShadowToast.getTextOfLatestToast());

        ((EditText) ac.findViewById(R.id.et_content)).setText(" 肝功能好转 ");
        save.performClick();
        JSONObject sent = server.await("40131", 1).get(0);
        assertEquals("2", sent.getString("RTYPE"));
        assertEquals("2017-03-05", sent.getString("RDATE"));
        assertEquals("肝功能好转", sent.getString("RDESC"));
        assertEquals("", sent.getString("RIMG"));
        assertEquals("9", sent.getString("CASEID"));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(ac.isFinishing());
    }

    @Test
    public void aRecordOpensReadOnlyAndIsSavedWhenEditingEnds() throws Exception {
        server.answer("40138", "{'code':'0'}");
        RecordResponse.RocrdList record = new Gson().fromJson(("{'id':'71','key':'2','rtype':'好转','rdate':'2017-03-05',"
                + "'rdesc':'好转','imglist':[{'ID':'9','PATH':'http://127.0.0.1/a.png'}],'pdflist':[{'PATH':'/f/a.pdf'}]}")
                .replace('\'', '"'), RecordResponse.RocrdList.class);
        AddrecordAc ac = Robolectric.buildActivity(AddrecordAc.class,
                new Intent().putExtra("id", "9").putExtra("data", record)).setup().get();
        TextView edit = ac.findViewById(R.id.tv_right);
        EditText text = ac.findViewById(R.id.et_content);
        assertEquals("编辑", edit.getText().toString());
        assertEquals(View.GONE, ac.findViewById(R.id.btn_add).getVisibility());
        assertEquals(View.VISIBLE, ac.findViewById(R.id.ll_pdf).getVisibility());
        assertFalse(text.isEnabled());

        edit.performClick();
        assertTrue(text.isEnabled());
        text.setText("明显好转");
        edit.performClick();
        JSONObject sent = server.await("40138", 1).get(0);
        assertEquals("71", sent.getString("ID"));
        assertEquals("明显好转", sent.getString("RDESC"));
        assertEquals("2", sent.getString("RTYPE"));
        assertEquals("9", sent.getString("RIMG"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertFalse(text.isEnabled());
    }
}
