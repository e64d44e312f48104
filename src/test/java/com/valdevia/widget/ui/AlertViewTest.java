package com.valdevia.widget.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.minimap.common.R;
import com.valdevia.activity.NewMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import unnamed.AlertButtonListener;
import unnamed.AlertController;
import unnamed.BasePage;
import unnamed.DialogButtonListener;
import unnamed.PageManager;
import unnamed.SplashStatus;

@RunWith(RobolectricTestRunner.class)
public class AlertViewTest {
    private final StringBuilder clicks = new StringBuilder();
    private final AlertButtonListener log = (alert, which) -> clicks.append(which).append(';');
    private final DialogButtonListener logNew = (alert, which) -> clicks.append(which).append(';');

    private NewMapActivity launch() {
        SplashStatus.INSTANCE.setReady(true);
        return Robolectric.buildActivity(NewMapActivity.class).setup().get();
    }

    private void click(View alert, int id) {
        alert.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list that took the message's place. */
    private static ListView listOf(View alert) {
        LinearLayout content = alert.findViewById(R.id.contentPanel);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ListView) {
                return (ListView) content.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void classicAlertShowsItsParamsInThePageAndEachButtonCallsItsOwnListener() {
        NewMapActivity main = launch();
        AlertView.Builder builder = new AlertView.Builder(main).setTitle("T").setMessage("M");
        builder.params.positiveButtonText = "P";
        builder.params.positiveButtonListener = (alert, which) -> clicks.append("p").append(which).append(';');
        builder.params.negativeButtonText = "N";
        builder.params.negativeButtonListener = (alert, which) -> clicks.append("n").append(which).append(';');
        builder.params.neutralButtonText = "U";
        builder.params.neutralButtonListener = (alert, which) -> clicks.append("u").append(which).append(';');
        AlertView alert = builder.create();
        BasePage page = PageManager.getCurrentPage();
        page.showAlertView(alert);
        alert.show();
        FrameLayout layer = main.findViewById(R.id.alert_layout);
        assertSame(alert, layer.getChildAt(0));
        assertEquals(View.VISIBLE, layer.getVisibility());
        assertEquals("T", ((TextView) alert.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("M", ((TextView) alert.findViewById(R.id.message)).getText().toString());
        assertEquals(View.VISIBLE, alert.findViewById(R.id.divide_left).getVisibility());
        assertEquals(View.VISIBLE, alert.findViewById(R.id.divide_right).getVisibility());
        assertTrue(alert.getAlpha() < 1f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(1f, alert.getAlpha(), 0f);
        click(alert, R.id.button2);
        click(alert, R.id.button1);
        click(alert, R.id.button3);
        assertEquals("p-1;n-2;u-3;", clicks.toString());
        page.dismissAlertView(alert);
        assertEquals(View.GONE, layer.getVisibility());
    }

    @Test
    public void listAlertsBindTheirAdapterAndAnswerWithThePosition() {
        NewMapActivity main = launch();
        AlertView.Builder classic = new AlertView.Builder(main);
        classic.params.items = new CharSequence[]{"a", "b", "c"};
        classic.params.itemClickListener = log;
        AlertViewNew.Builder fresh = new AlertViewNew.Builder(main);
        fresh.params.items = new CharSequence[]{"x", "y"};
        fresh.params.itemClickListener = logNew;
        ListView list = listOf(classic.create());
        ListView freshList = listOf(fresh.create());
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(2, freshList.getAdapter().getCount());
        list.performItemClick(null, 2, 2);
        freshList.performItemClick(null, 1, 1);
        assertEquals("2;1;", clicks.toString());
    }

    @Test
    public void newAlertPairsEachButtonTextWithItsListener() {
        AlertViewNew.Builder builder = new AlertViewNew.Builder(launch());
        builder.params.positiveText = "OK";
        builder.params.positiveListener = (alert, which) -> clicks.append("p").append(which).append(';');
        builder.params.negativeText = "No";
        builder.params.negativeListener = (alert, which) -> clicks.append("n").append(which).append(';');
        AlertViewNew alert = builder.create();
        assertEquals("OK", ((Button) alert.findViewById(R.id.button2)).getText().toString());
        assertEquals("No", ((Button) alert.findViewById(R.id.button1)).getText().toString());
        assertEquals(View.GONE, alert.findViewById(R.id.topPanel).getVisibility());
        click(alert, R.id.button2);
        click(alert, R.id.button1);
        assertEquals("p-1;n-2;", clicks.toString());
        try {
            new AlertController(alert.getContext(), alert).setButton(1, "?", logNew, null);
            throw new AssertionError("no such button");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void backCancelsOnlyACancelableAlert() {
        NewMapActivity main = launch();
        FrameLayout layer = main.findViewById(R.id.alert_layout);
        AlertView.Builder builder = new AlertView.Builder(main).setMessage("M").setCancelListener(log);
        AlertView kept = builder.create();
        builder.params.cancelable = true;
        AlertView cancelled = builder.create();
        AlertViewNew.Builder freshBuilder = new AlertViewNew.Builder(main);
        freshBuilder.params.cancelable = true;
        AlertViewNew dismissed = freshBuilder.create();
        BasePage page = PageManager.getCurrentPage();
        for (AlertLayer alert : new AlertLayer[]{kept, cancelled, dismissed}) {
            page.showAlertView(alert);
            alert.onShow();
            shadowOf(Looper.getMainLooper()).idle();
            alert.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
        assertEquals("0;", clicks.toString());
        assertSame(layer, kept.getParent());
        assertNull(dismissed.getParent());
    }
}
