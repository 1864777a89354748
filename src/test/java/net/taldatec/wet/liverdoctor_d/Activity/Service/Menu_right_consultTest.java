/*
 * Runs one article page from start to finish against a CircleServer rule. The test opens the
 * right-hand menu, which loads the article's state. It then praises the article and follows the
 * comment button to the comment screen. Each screen's answers are put before the action that sends
 * its request, since the rule can only answer what it holds at that moment.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service;

import static net.taldatec.wet.liverdoctor_d.Activity.Service.CircleServer.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Menu_right_consultTest {
    @Rule
    public final CircleServer server = new CircleServer();

    @Test
    public void anArticlesMenuPraisesAndOpensItsComments() {
        server.answer("article.msg", "{'code':'0','list':{'iscollection':'0','ispraise':'0'}}")
                .answer("praise.actionAdd", "{'code':'0','msg':'点赞成功'}");
        final InfoDetailActivity article = Robolectric.buildActivity(InfoDetailActivity.class, new Intent()
                .putExtra("url", "http://news.example/5.htm").putExtra("ids", "5")).setup().get();
        article.findViewById(R.id.menu_right).performClick();
        // Opening the menu sends exactly one `article.msg` request. The expected values are the
        // article id "5" from the `ids` extra and user 7.
        until(() -> server.count("article.msg") == 1);
        assertEquals("5 7", server.last("article.msg", "id", "userid"));
        article.findViewById(R.id.lin_praise).performClick();
        until(() -> "已点赞".equals(((TextView) article.findViewById(R.id.tv_praise)).getText().toString()));

        article.findViewById(R.id.lin_comment).performClick();
        // The intent the article started is reused as-is to build the comment screen. This carries
        // over whatever extras the article put in it.
        Intent comments = shadowOf(article).getNextStartedActivity();
        server.answer("comment.list", "{'code':'0','list':[{'content':'有用','user':{'nickname':'李医生'}}]}")
                .answer("comment.actionAdd", "{'code':'0'}");
        CommentInfoActivity1 screen = Robolectric.buildActivity(CommentInfoActivity1.class, comments).setup().get();
        final ListView lv = screen.findViewById(R.id.lv);
        until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        // With the input box still empty, the send button only shows a toast.
        screen.findViewById(R.id.btn_send).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_sendmmot)).setText("学习了");
        screen.findViewById(R.id.btn_send).performClick();
        // A successful add makes the screen load the list again, which is the second
        // `comment.list` request. Waiting for it also makes sure the add has completed.
        until(() -> server.count("comment.list") == 2);
        assertEquals("5 consult 7 学习了", server.last("comment.actionAdd", "id", "type", "userid", "content"));
    }
}
