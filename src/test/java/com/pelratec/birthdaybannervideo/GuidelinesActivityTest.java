package com.pelratec.birthdaybannervideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.pelratec.birthdaybannervideo.Activity.GuidelinesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuidelinesActivityTest {

    @Test
    public void tipsAndStoreLinksFallBackToWeb() {
        GuidelinesActivity tips = Robolectric.buildActivity(GuidelinesActivity.class).setup().get();
        assertTrue(tips.guideText.getText().toString().startsWith("1. "));
        assertTrue(tips.twoText.getText().toString().startsWith("7. "));

        tips.oneAppButton.performClick();
        // Activity checking is still off here, so Robolectric records the market intent even
        // though nothing is installed to handle it.
        assertEquals(Uri.parse("market://details?id=com.example.imageapp"), shadowOf(tips).getNextStartedActivity().getData());

        // With no store app, only the web page can be opened.
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.example.fontapp");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(tips.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        // From here on, startActivity fails for any intent without a registered match, so only the
        // web intent for the second app can be started.
        shadowOf(tips.getApplication()).checkActivities(true);
        tips.twoAppButton.performClick();
        assertEquals(web, shadowOf(tips).getNextStartedActivity().getData());
    }
}
