/*
 * Checks that each help-centre row opens WebViewActivity with the matching page URL. The server's
 * config is parsed into AppConfig before the activity is built, since the rows take their URLs
 * from it. rows and pages are parallel arrays read with the same index.
 */
package com.ixnorio.app.mvp.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixnorio.app.Backend;
import com.ixnorio.app.R;
import com.ixnorio.app.activity.WebViewActivity;
import com.ixnorio.app.util.AppConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpCenterActivityTest {

    @Test
    public void rowsOpenTheConfiguredPages() throws Exception {
        Backend.start();
        AppConfig.getInstance().parse(new JSONObject(Backend.server.config().toString()));
        HelpCenterActivity activity = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
        int[] rows = {R.id.common_question_RelativeLayout, R.id.open_area_RelativeLayout, R.id.contact_us_RelativeLayout, R.id.about_us_RelativeLayout};
        String[] pages = {"common_problem", "open_city", "contacts", "about_us"};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // start caused by the row it just clicked.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("http://static.api.example/page/" + pages[i] + ".html", intent.getStringExtra("webUrl"));
        }
    }
}
