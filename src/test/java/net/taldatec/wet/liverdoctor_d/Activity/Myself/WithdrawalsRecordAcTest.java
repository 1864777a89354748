/*
 * Covers the withdrawal records list WithdrawalsRecordAc and its detail screen RecordDetailAc
 * against PurseServer. setUp answers the list operation 40108 with two records. The tests check
 * masked accounts and status labels, a swipe that reveals delete, a failed then a successful
 * delete (40111), and opening a detail by id. They also check the detail and its cancellation
 * (40109, 40114), reloading the first page on resume, and two deletes sent before either reply.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import static net.taldatec.wet.liverdoctor_d.Activity.Myself.PurseServer.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.WithdrawalsRecordResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WithdrawalsRecordAcTest {

    private PurseServer server;

    @Before
    public void setUp() throws Exception {
        // The first record has status 1 and the second status 3. The account number is long so the
        // row's masking to the last four digits can be checked.
        server = new PurseServer().answer("40108", "{'code':'0','data':{'list':["
                + "{'id':'31','bankname':'工商银行','acc_number':'6222021234565678','money':'150.00',"
                + "'status':'1','addtime':'2017-03-05 10:00:00'},"
                + "{'id':'32','bankname':'支付宝','acc_number':'zs@example.com','money':'100.00',"
                + "'status':'3','addtime':'2017-02-01 10:00:00'}]}}");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Builds one MotionEvent with the same down and event time, dispatches it to the view and
     * recycles it after dispatch, since obtain takes it from a pool.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void recordsListSlideOpenToDeleteAndOpenTheirDetail() throws Exception {
        final WithdrawalsRecordAc records = Robolectric.buildActivity(WithdrawalsRecordAc.class).setup().get();
        final ListView list = records.findViewById(R.id.lv_record);
        until(() -> list.getAdapter().getCount() == 2);
        // An extra idle lets the list lay out its child rows after the adapter filled, because
        // getChildAt reads laid-out views only.
        ShadowLooper.idleMainLooper();
        // The first list request asks for page 1.
        assertEquals("1", server.fields("40108", 0, "BEGIN"));
        View row = list.getChildAt(0);
        // The account shows six stars plus its last four digits, and status 1 reads 提现中.
        assertEquals("******5678", text(row, R.id.tv_account));
        assertEquals("提现中", text(row, R.id.tv_status));

        // A leftward drag at the row's mid height moves from 10 to 60 and then 150 pixels left of
        // the right edge, 140 in all. After release, the row must stay scrolled by exactly the
        // delete button's width.
        float y = row.getHeight() / 2f;
        int w = list.getWidth();
        touch(list, MotionEvent.ACTION_DOWN, w - 10, y);
        touch(list, MotionEvent.ACTION_MOVE, w - 60, y);
        touch(list, MotionEvent.ACTION_MOVE, w - 150, y);
        touch(list, MotionEvent.ACTION_UP, w - 150, y);
        assertEquals(row.findViewById(R.id.tv_delete).getWidth(), row.getScrollX());

        // The first delete fails with code 1. After the request is seen, the sleep and idle let
        // its reply be handled, and the list must still hold both records.
        server.answer("40111", "{'code':'1','msg':'失败'}");
        row.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        until(() -> server.sent("40111").size() == 1);
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        assertEquals(2, list.getAdapter().getCount());
        server.answer("40111", "{'code':'0'}");
        // getView builds a row for position 1 directly and taps its delete. That becomes the
        // second 40111 request (index 1) and must carry id 32.
        list.getAdapter().getView(1, null, list).findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        until(() -> list.getAdapter().getCount() == 1);
        assertEquals("32", server.fields("40111", 1, "ID"));

        // With record 32 gone, position 0 is record 31, and tapping it opens the detail with that
        // id as the extra.
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(records).getNextStartedActivity();
        assertEquals(RecordDetailAc.class.getName(), detail.getComponent().getClassName());
        assertEquals("31", detail.getStringExtra("id"));
    }

    @Test
    public void aPendingRequestShowsItsStepsAndCanBeCancelled() throws Exception {
        // In this detail, status 1 reads 处理中, type 3 reads 银行卡 and shows the bank block, and the
        // money gets a ￥ prefix. Its one step, status 1, is titled 成功提交申请.
        server.answer("40109", "{'code':'0','data':{'sjmoney':'148.00','status':'1','type':'3',"
                + "'bankname':'工商银行','cardno':'6222021234565678','name':'张三','statusList':["
                + "{'status':'1','remarks':'2017-03-05 10:00'}]}}");
        Intent open = new Intent().putExtra("id", "31");
        final RecordDetailAc detail = Robolectric.buildActivity(RecordDetailAc.class, open).setup().get();
        final ListView steps = detail.findViewById(R.id.lv_status);
        until(() -> steps.getAdapter().getCount() == 1);
        View screen = detail.getWindow().getDecorView();
        assertEquals("31", server.fields("40109", 0, "ID"));
        assertEquals("￥148.00", text(screen, R.id.tv_money));
        assertEquals("处理中", text(screen, R.id.tv_status));
        assertEquals("银行卡", text(screen, R.id.tv_type));
        assertEquals("******5678", text(screen, R.id.tv_bank_num));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_bank).getVisibility());
        assertEquals("成功提交申请", text(steps.getAdapter().getView(0, null, steps), R.id.tv_title));

        // The cancel reply and a new detail reply are queued before the tap, because after
        // cancelling the screen fetches the detail again. The two steps then signal that the
        // refresh arrived.
        server.answer("40114", "{'code':'0','msg':'已取消'}").answer("40109", "{'code':'0','data':{"
                + "'sjmoney':'148.00','status':'5','type':'1','name':'张三','statusList':["
                + "{'status':'1','remarks':''},{'status':'5','remarks':'用户取消'}]}}");
        detail.findViewById(R.id.btn_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        until(() -> steps.getAdapter().getCount() == 2);
        assertEquals("31", server.fields("40114", 0, "ID"));
        assertEquals("已取消", ShadowToast.getTextOfLatestToast());
        assertEquals("取消提现", text(screen, R.id.tv_status));
        // Status 5 reads 取消提现 and hides the cancel button.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_cancel).getVisibility());
    }

    /**
     * Builds a list reply of n rows with ids from, from+1 … from+n−1, so rows from different pages
     * can be told apart.
     */
    private static String records(int from, int n) {
        StringBuilder rows = new StringBuilder();
        for (int i = from; i < from + n; i++) {
            rows.append(i == from ? "" : ",").append("{'id':'").append(i).append("','bankname':'工商银行',"
                    + "'acc_number':'6222021234565678','money':'100.00','status':'1','addtime':'2017-03-05 10:00:00'}");
        }
        return "{'code':'0','data':{'list':[" + rows + "]}}";
    }

    @Test
    public void comingBackFromADetailShowsTheFirstPageOnce() throws Exception {
        server.answer("40108", records(0, 10));
        ActivityController<WithdrawalsRecordAc> records = Robolectric.buildActivity(WithdrawalsRecordAc.class).setup();
        final ListView list = records.get().findViewById(R.id.lv_record);
        until(() -> list.getAdapter().getCount() == 10);
        server.answer("40108", records(10, 3));
        // The scroll listener is read from the ListView's own field and driven the way a real
        // scroll would: bottom reached, then idle, loads page 2 and gives 13 rows.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        scroll.onScroll(list, 0, 10, 10);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        until(() -> list.getAdapter().getCount() == 13);

        server.answer("40108", records(0, 10));
        // Pausing and resuming reloads: the third request asks for page 1 again, and its 10 rows
        // replace the 13 instead of being added to them.
        records.pause().resume();
        until(() -> server.sent("40108").size() == 3 && list.getAdapter().getCount() == 10);
        assertEquals("1", server.fields("40108", 2, "BEGIN"));
    }

    @Test
    public void twoDeletesBeforeTheRepliesRemoveTheirOwnRecords() throws Exception {
        // Three records with ids 41, 42 and 43, and every delete succeeds.
        server.answer("40108", records(41, 3)).answer("40111", "{'code':'0'}");
        final WithdrawalsRecordAc records = Robolectric.buildActivity(WithdrawalsRecordAc.class).setup().get();
        final ListView list = records.findViewById(R.id.lv_record);
        until(() -> list.getAdapter().getCount() == 3);
        // Rows 0 and 1 are deleted back to back before either reply. Each reply must remove its
        // own record, so only id 43 is left.
        for (int position = 0; position < 2; position++) {
            list.getAdapter().getView(position, null, list).findViewById(R.id.tv_delete).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        }
        until(() -> list.getAdapter().getCount() == 1);
        assertEquals("43", ((WithdrawalsRecordResponse.WithdrawalsRecordList) list.getItemAtPosition(0)).id);
    }
}
