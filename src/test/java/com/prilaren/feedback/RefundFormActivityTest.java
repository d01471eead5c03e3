/*
 * Drives RefundFormActivity through Robolectric against the server from SharedStandin, which
 * supplies six refund reasons and records submitted refunds. waitFor polls a condition while
 * idling the main looper, with a 15 second deadline. tap waits out the click guard, and pickImage
 * answers the image picker with a PNG behind a content URI. Tests compare refund counts before and
 * after because the server is shared and keeps earlier refunds. The draft flag is REFUND_HISTORY
 * in the SP_NAME preferences: it is set on back and cleared after a successful submit.
 */
package com.prilaren.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranonix.art.generator.R;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.SharedStandin;
import standin.StandinServer;

/**
 * The refund form, started by its intent, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class RefundFormActivityTest {
    private StandinServer server;
    private Application app;
    /**
     * Counter that gives each picked image its own content URI and registered stream.
     */
    private int picked;

    @Before
    public void setUp() {
        server = SharedStandin.get();
        app = RuntimeEnvironment.getApplication();
    }

    private RefundFormActivity start() {
        ActivityController<RefundFormActivity> controller = Robolectric.buildActivity(RefundFormActivity.class,
                new Intent(app, RefundFormActivity.class)).setup();
        return controller.get();
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            // The check sits inside the loop so a condition that never comes true fails with the
            // name of what was awaited.
            assertTrue("timed out waiting: " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A final idle runs UI work posted in the same pass that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps wait out the form's fast-click guard. */
    private static void tap(View view) throws InterruptedException {
        Thread.sleep(450);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps an area's add button and answers the picker with a small PNG through a content URI. */
    private void pickImage(RefundFormActivity activity, int addButton) throws Exception {
        tap(activity.findViewById(addButton));
        // The add button must have started a picker request, and receiveResult answers that exact
        // request so the activity's result handler accepts it.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The counter is incremented before use, so URIs end in 1, 2 and so on within one test
        // instance.
        Uri uri = Uri.parse("content://media/external/images/media/" + (++picked));
        // Registering the stream lets the content resolver open the URI as the image.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private static TextView findText(View view, String text) {
        // contentEquals compares with any CharSequence, since getText may return a styled text
        // rather than a String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void chooseReason(RefundFormActivity activity, String reason) throws InterruptedException {
        // Six rows means the server's reasons have replaced the built-in list; tapping earlier
        // could hit a row from the old list.
        waitFor("server reasons", () -> activity.reasonMenuAdd.getChildCount() == 6);
        tap(findText(activity.reasonMenuAdd, reason));
    }

    private static void type(RefundFormActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void serverReasonsReplaceTheBuiltInOnesAndOneCanBeChosen() throws Exception {
        RefundFormActivity activity = start();
        chooseReason(activity, "误购");
        LinearLayout rows = activity.reasonMenuAdd;
        assertEquals("重复扣款", ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals("误购", ((TextView) activity.findViewById(R.id.tv_refund_reason)).getText().toString());
        // The order-details tip is hidden for 误购 and must appear once 重复扣款 is chosen.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_order_details_tip).getVisibility());

        tap(findText(rows, "重复扣款"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_order_details_tip).getVisibility());
    }

    @Test
    public void anEmptyRequiredFieldStopsTheSubmitWithItsMessage() throws Exception {
        int before = server.refunds().size();
        RefundFormActivity activity = start();
        chooseReason(activity, "存在应用BUG");
        type(activity, R.id.et_details_content, "The app crashes when I open my pictures.");
        type(activity, R.id.et_refund_num, "6");
        type(activity, R.id.et_vx_num, "wx_tester");
        pickImage(activity, R.id.cv_details_empty);
        waitFor("picked image", () -> activity.detailsPaths.size() == 1);
        // With the order number left empty, the submit button is not in its selected state.
        assertFalse(activity.submitButton.isSelected());

        // Tapping anyway must show the order-number reminder and send nothing.
        tap(activity.submitButton);
        TextView remind = activity.findViewById(R.id.tv_remind_order_num);
        assertEquals(View.VISIBLE, remind.getVisibility());
        assertEquals(app.getString(R.string.fb_remind_order_num), remind.getText().toString());
        // Only the first missing field's reminder shows; the vx reminder stays hidden even though
        // its field is filled.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_remind_vx).getVisibility());
        // Gives any request time to reach the server before checking that the refund count has not
        // changed.
        Thread.sleep(300);
        assertEquals(before, server.refunds().size());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aFilledFormWithEvidenceIsSubmittedAndTheProcessScreenOpens() throws Exception {
        int before = server.refunds().size();
        RefundFormActivity activity = start();
        chooseReason(activity, "重复扣款");
        type(activity, R.id.et_details_content, "I was charged twice for one VIP month.");
        type(activity, R.id.et_order_num, "4200001234");
        type(activity, R.id.et_refund_num, "12.5");
        type(activity, R.id.et_vx_num, "wx_tester");
        pickImage(activity, R.id.cv_details_empty);
        waitFor("order-details image", () -> activity.detailsPaths.size() == 1);
        pickImage(activity, R.id.cv_evidence_empty);
        waitFor("evidence image", () -> activity.evidencePaths.size() == 1);
        assertEquals("1/3", ((TextView) activity.findViewById(R.id.tv_evi_num)).getText().toString());
        // With every field and both images filled, the submit button switches to its selected
        // state.
        assertTrue(activity.submitButton.isSelected());

        tap(activity.submitButton);
        waitFor("refund recorded", () -> server.refunds().size() == before + 1);
        List<JsonNode> refunds = server.refunds();
        JsonNode refund = refunds.get(refunds.size() - 1);
        assertEquals("重复扣款", refund.path("refundReason").asText());
        assertEquals("4200001234", refund.path("wxorderNum").asText());
        // The amount typed as "12.5" reaches the server as the number 12.5.
        assertEquals(12.5, refund.path("wxorderMoney").asDouble(), 0.001);
        assertEquals("wx_tester", refund.path("wxid").asText());
        assertEquals(1, refund.path("detailUrls").size());
        assertEquals(1, refund.path("evidenceUrls").size());

        waitFor("success message", () -> findText(activity.rootView, app.getString(R.string.ask_2_title)) != null);
        // Read with a default of true, so only a stored false passes, meaning the draft flag was
        // cleared.
        assertFalse(app.getSharedPreferences("SP_NAME", Context.MODE_PRIVATE).getBoolean("REFUND_HISTORY", true));
        // Confirming the success message must start RefundProcessActivity and finish the form.
        tap(findText(activity.rootView, app.getString(R.string.ask_2_sure)));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(RefundProcessActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDraftIsSavedOnBackAndRestoredOnTheNextVisit() throws Exception {
        RefundFormActivity first = start();
        chooseReason(first, "对商品或服务不满意");
        type(first, R.id.et_details_content, "The filters do not look like the preview.");
        type(first, R.id.et_order_num, "4200009999");
        type(first, R.id.et_refund_num, "3");
        pickImage(first, R.id.cv_details_empty);
        waitFor("order-details image", () -> first.detailsPaths.size() == 1);
        first.onBackPressed();
        // Read with a default of false, so the flag must really have been stored on back.
        assertTrue(app.getSharedPreferences("SP_NAME", Context.MODE_PRIVATE).getBoolean("REFUND_HISTORY", false));

        RefundFormActivity second = start();
        // The draft comes back asynchronously, so the test waits for its image before checking the
        // fields.
        waitFor("draft restored", () -> second.detailsPaths.size() == 1);
        assertEquals("对商品或服务不满意", ((TextView) second.findViewById(R.id.tv_refund_reason)).getText().toString());
        assertEquals("The filters do not look like the preview.",
                ((EditText) second.findViewById(R.id.et_details_content)).getText().toString());
        assertEquals("4200009999", ((EditText) second.findViewById(R.id.et_order_num)).getText().toString());
        // The typed "3" comes back as "3.0", so the amount is stored as a number and written back
        // in decimal form.
        assertEquals("3.0", ((EditText) second.findViewById(R.id.et_refund_num)).getText().toString());
        assertEquals("", ((EditText) second.findViewById(R.id.et_vx_num)).getText().toString());
        assertEquals("1/3", ((TextView) second.findViewById(R.id.tv_order_details_num)).getText().toString());
        // The restored image path must point at an existing file, not only at a remembered name.
        assertTrue(new File(second.detailsPaths.values().iterator().next()).isFile());
    }
}
