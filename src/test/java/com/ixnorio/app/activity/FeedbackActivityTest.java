/*
 * Runs FeedbackActivity against a fresh BackendServer with PHONE logged in, in three steps. Empty
 * text is refused by the screen itself with a toast. Text of spaces passes the screen, gets the
 * server's refusal and leaves the screen open. Real text is sent and closes the screen. The last
 * request is then read back from the server to check the content, the latitude and the device
 * model and system fields.
 */
package com.ixnorio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Build;
import android.widget.EditText;

import com.baidu.mapapi.model.LatLng;
import com.ixnorio.app.Backend;
import com.ixnorio.app.R;
import com.ixnorio.app.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void emptyIsRefusedServerTextShownAndSentFeedbackCloses() throws Exception {
        Backend.start();
        Backend.login();
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText text = activity.findViewById(R.id.feedback_editText);
        activity.findViewById(R.id.submit_button).performClick();
        // No request is needed for this toast; it appears synchronously on the click.
        assertEquals("请输入您要反馈的内容", ShadowToast.getTextOfLatestToast());

        // a fix is known, as on the map screen; blanks pass the screen's check, and the server answers
        BaseApplication.getInstance().setLocation(new LatLng(39.9, 116.4));
        text.setText("   ");
        activity.findViewById(R.id.submit_button).performClick();
        // The wait pumps the main looper until the server's reply has shown its message.
        Backend.waitFor(() -> "反馈内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        text.setText("车座松了");
        activity.findViewById(R.id.submit_button).performClick();
        // Finishing is taken as the sign of success, and only then is the latest toast compared.
        Backend.waitFor(activity::isFinishing);
        assertEquals("意见提交成功!", ShadowToast.getTextOfLatestToast());
        Map<String, String> sent = Backend.server.lastFeedback();
        assertEquals("车座松了", sent.get("content"));
        assertEquals("39.9", sent.get("latitude"));
        assertEquals(Build.MODEL, sent.get("phoneType"));
        // systemType joins the SDK level and the release with a comma, in the form "28,9".
        assertEquals(Build.VERSION.SDK_INT + "," + Build.VERSION.RELEASE, sent.get("systemType"));
    }
}
