/*
 * Robolectric tests for the garage list and detail, the About screen, reviews and dashboard
 * lights, each run after logIn against the server object from the test base. garage and header are
 * the shared path into a garage detail. garage opens the list, checks both rows and clicks one.
 * header finds the history list in the detail's pager page and returns its first child, the garage
 * header. Tests read rows through rowText and the adapters' getView, often passing one row as
 * convertView for another, to check that a reused row resets its fields.
 */
package com.draleto.jameshelpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draleto.jameshelpt.activities.AboutActivity;
import com.draleto.jameshelpt.activities.BranchDetailActivity;
import com.draleto.jameshelpt.activities.BranchesActivity;
import com.draleto.jameshelpt.activities.DashboardDetailActivity;
import com.draleto.jameshelpt.activities.DashboardLightActivity;
import com.draleto.jameshelpt.activities.InvoiceActivity;
import com.draleto.jameshelpt.activities.ReviewActivity;
import com.draleto.jameshelpt.activities.ReviewFeedbackListActivity;
import com.draleto.jameshelpt.activities.SettingsActivity;
import com.draleto.jameshelpt.activities.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Garages with their favourite mark and job history, About with its pages and reviews, and dashboard lights. */
public class GarageJobsTest extends AppTestBase {

    /**
     * Logs in, waits for the two garages and opens the detail of the chosen row. Row 0 is Garage
     * Centrum, and its row shows a last visit date.
     */
    private BranchDetailActivity garage(int row) {
        logIn(DEMO, DEMO_PASSWORD);
        BranchesActivity branches = open(BranchesActivity.class);
        ListView list = listWith(branches, R.id.lvBranches, 2);
        assertEquals("Garage Centrum", rowText(list, 0, R.id.tvAppointmentName));
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.tvLastVisitDate).getVisibility());
        list.performItemClick(null, row, row);
        return open(BranchDetailActivity.class, nextScreen(branches));
    }

    /**
     * FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>, so this finds
     * the page at position. It waits until the history has more rows than the header alone, lays
     * out its children and returns child 0.
     */
    private static View header(BranchDetailActivity detail, int position) {
        ListView history = (ListView) detail.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vpBranches + ":" + position).getView().findViewById(R.id.lvBranchHistory);
        assertTrue(Pump.until(() -> history.getAdapter() != null && history.getAdapter().getCount() > 1, 15_000));
        shadowOf(history).populateItems();
        return history.getChildAt(0);
    }

    @Test
    public void garageShowsItsDetailsAndHistoryWithTheInvoice() {
        BranchDetailActivity detail = garage(0);
        View header = header(detail, 0);
        assertEquals("Garage Centrum", ((TextView) header.findViewById(R.id.tvGarageName)).getText().toString());
        assertEquals("030-1112233", ((TextView) header.findViewById(R.id.tvContact)).getText().toString());
        // The header is a child of the history list itself, so its parent is that list.
        ListView history = (ListView) header.getParent();
        assertEquals("Big service", rowText(history, 1, R.id.tvAppointmentName));
        // Row 1's view is passed as convertView for row 2; the reused row must clear the date that
        // row 2 lacks.
        View reused = history.getAdapter().getView(2, history.getAdapter().getView(1, null, history), history);
        assertEquals("a job without a completed date shows none", "", ((TextView) reused.findViewById(R.id.tvDate)).getText().toString());
        history.getAdapter().getView(1, null, history).findViewById(R.id.tvDetailsPricing).performClick();
        Intent invoice = nextScreen(detail);
        assertEquals(InvoiceActivity.class.getName(), invoice.getComponent().getClassName());
        // The invoice address is the API base with api/ swapped for files/invoice.pdf.
        assertEquals(server.apiUrl().replace("api/", "files/invoice.pdf"), invoice.getStringExtra(str(R.string.PARAM_URL)));
    }

    @Test
    public void favouriteMarkTogglesOnTheServerAndOnScreen() {
        BranchDetailActivity detail = garage(0);
        ImageView like = (ImageView) header(detail, 0).findViewById(R.id.ivLike);
        // The first garage starts marked as a favourite; the mark is read from the drawable's
        // resource id.
        assertEquals(R.drawable.ic_checkbox_selected, shadowOf(like.getDrawable()).getCreatedFromResId());
        like.performClick();
        assertTrue(Pump.until(() -> {
            // The header is looked up again on every poll instead of being kept, so a list rebuilt
            // after the server's answer is still seen.
            View now = header(detail, 0);
            return shadowOf(((ImageView) now.findViewById(R.id.ivLike)).getDrawable()).getCreatedFromResId() == R.drawable.ic_checkbox_deselected;
        }, 15_000));
        // Reopening with the same intent loads the garage again, so the cleared mark must come
        // back from the server.
        BranchDetailActivity again = open(BranchDetailActivity.class, detail.getIntent());
        assertEquals("the server keeps it", R.drawable.ic_checkbox_deselected,
                shadowOf(((ImageView) header(again, 0).findViewById(R.id.ivLike)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void garagesThatArriveWhileTheScreenIsAwayShowOnReturn() {
        logIn(DEMO, DEMO_PASSWORD);
        ActivityController<BranchesActivity> screen;
        synchronized (server) { // holds the reply until the screen is away
            screen = Robolectric.buildActivity(BranchesActivity.class).setup().pause();
        }
        // A condition that never holds makes this just let about 1000 ms pass.
        Pump.until(() -> false, 1000);
        // Resuming must show the two garages that arrived while the screen was paused.
        listWith(screen.resume().get(), R.id.lvBranches, 2);
    }

    @Test
    public void aboutRowsOpenPagesSettingsAndReviews() {
        logIn(DEMO, DEMO_PASSWORD);
        AboutActivity about = open(AboutActivity.class);
        ListView rows = (ListView) about.findViewById(R.id.lvAbout);
        shadowOf(rows).populateItems();
        // Eight rows: six web pages at 0 to 5, settings at 6 and reviews at 7.
        assertEquals(8, rows.getAdapter().getCount());
        // Fragments for rows 0 to 5, added to the server's root, which is the API base without
        // api/.
        String[] fragments = {"#/cms/visionmission", "#/cms/companyorganization", "#/cms/contactus", "#/cms/disclaimer", "#/cms/privacy", "#/cms/generalterms"};
        assertTrue("the review badge counts the reviews to write",
                Pump.until(() -> "1".equals(rowText(rows, 7, R.id.tvCount)) && rows.getAdapter().getView(7, null, rows).findViewById(R.id.tvCount).getVisibility() == View.VISIBLE, 15_000));
        // Until the settings reply supplies the pages' address, clicking row 0 starts nothing, so
        // the click repeats until a screen starts. That screen is taken off the queue, and the
        // loop below clicks row 0 again.
        assertTrue("the settings reply gives the pages' address", Pump.until(() -> {
            rows.performItemClick(null, 0, 0);
            return shadowOf(about).getNextStartedActivity() != null;
        }, 15_000));
        for (int i = 0; i < 6; i++) {
            rows.performItemClick(null, i, i);
            Intent page = nextScreen(about);
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(server.apiUrl().replace("api/", "") + fragments[i], page.getStringExtra(str(R.string.PARAM_URL)));
        }
        rows.performItemClick(null, 6, 6);
        assertEquals(SettingsActivity.class.getName(), nextScreen(about).getComponent().getClassName());
        rows.performItemClick(null, 7, 7);
        assertEquals(ReviewFeedbackListActivity.class.getName(), nextScreen(about).getComponent().getClassName());
    }

    @Test
    public void aboutPageWithoutTheServersAddressShowsAToast() {
        logIn(DEMO, DEMO_PASSWORD);
        // With the server stopped, no reply gives the pages' address, so row 0 can only show the
        // not-available toast and start nothing.
        server.stop();
        AboutActivity about = open(AboutActivity.class);
        ListView rows = (ListView) about.findViewById(R.id.lvAbout);
        rows.performItemClick(null, 0, 0);
        assertEquals(str(R.string.pageNotAvailable), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(about).getNextStartedActivity());
    }

    @Test
    public void reviewIsSentAndThenShownLocked() {
        logIn(DEMO, DEMO_PASSWORD);
        ActivityController<ReviewFeedbackListActivity> screen =
                Robolectric.buildActivity(ReviewFeedbackListActivity.class).setup();
        ReviewFeedbackListActivity reviews = screen.get();
        ListView list = listWith(reviews, R.id.lvApply, 2);
        assertEquals("Big service", rowText(list, 0, R.id.tvAppointmentName));
        // Row 0 still needs a review and shows the badge, while row 1 is reviewed and hides it.
        assertEquals("to review", View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.tvCount).getVisibility());
        View reviewed = list.getAdapter().getView(1, null, list);
        assertEquals(View.GONE, reviewed.findViewById(R.id.tvCount).getVisibility());
        // Row 1 drawn into row 0's view must still show its review date.
        View reused = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        assertEquals("a reused row shows its review date", View.VISIBLE, reused.findViewById(R.id.tvLastVisit).getVisibility());
        // A reviewed row whose response is unread gets the grey message background, read here from
        // a ColorDrawable.
        assertEquals("unread response", app.getResources().getColor(R.color.greyMsgBackground),
                ((android.graphics.drawable.ColorDrawable) reviewed.getBackground()).getColor());
        list.performItemClick(null, 0, 0);
        Intent intent = nextScreen(reviews);
        ReviewActivity review = open(ReviewActivity.class, intent);
        TextView garage = (TextView) review.findViewById(R.id.tvAppointmentName);
        assertTrue(Pump.until(() -> "Garage Centrum".equals(garage.getText().toString()), 15_000));
        tap(review, R.id.tvOk);
        // Pressing OK with no rating and no text is refused with an alert.
        awaitAlert(str(R.string.fillDetailsReview));
        tap(review, R.id.tvRate4);
        type(review, R.id.edtFeedback, "Good work, on time.");
        tap(review, R.id.tvOk);
        // With a rating of 4 and text, the confirmation alert names the garage.
        awaitAlert(app.getString(R.string.reviewConfirm, "Garage Centrum"));
        assertEquals(View.INVISIBLE, review.findViewById(R.id.tvOk).getVisibility());
        assertFalse(review.findViewById(R.id.edtFeedback).isEnabled());

        // Reopening with the same intent loads the stored review text, with the field still
        // disabled.
        ReviewActivity again = open(ReviewActivity.class, intent);
        TextView text = (TextView) again.findViewById(R.id.edtFeedback);
        assertTrue(Pump.until(() -> "Good work, on time.".equals(text.getText().toString()), 15_000));
        assertFalse(text.isEnabled());

        endSessionAndReturn(screen, list);
    }

    @Test
    public void reviewedGarageShowsItsResponse() {
        logIn(DEMO, DEMO_PASSWORD);
        ActivityController<ReviewActivity> screen;
        synchronized (server) { // holds the reply until the screen is away
            screen = Robolectric.buildActivity(ReviewActivity.class,
                    new Intent(app, ReviewActivity.class).putExtra(str(R.string.PARAM_REQUEST_ID), "R9")).setup().pause();
        }
        // Lets about 1000 ms pass while the screen is paused.
        Pump.until(() -> false, 1000);
        ReviewActivity review = screen.resume().get();
        TextView reaction = (TextView) review.findViewById(R.id.tvReaction);
        assertTrue(Pump.until(() -> "Thank you, see you next season!".equals(reaction.getText().toString()), 15_000));
        assertEquals(View.VISIBLE, review.findViewById(R.id.llReaction).getVisibility());
    }

    @Test
    public void dashboardLightsFilterByColourAndCategoryAndOpenTheirDetail() {
        logIn(DEMO, DEMO_PASSWORD);
        DashboardLightActivity lights = open(DashboardLightActivity.class);
        // Five lights before any filter.
        ListView list = listWith(lights, R.id.lvDashBoardLight, 5);
        tap(lights, R.id.tvColour);
        Dialog colours = ShadowDialog.getLatestDialog();
        ListView options = (ListView) colours.findViewById(R.id.lvRoadSide);
        shadowOf(options).populateItems();
        // Three colour options.
        assertEquals(3, options.getAdapter().getCount());
        // Orange's row is found by its text rather than by a fixed index; choosing it leaves two
        // lights.
        int orange = shadowOf(options).findIndexOfItemContainingText("Orange");
        options.getChildAt(orange).performClick();
        assertEquals(2, list.getAdapter().getCount());
        tap(lights, R.id.tvColour);
        ListView again = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvRoadSide);
        shadowOf(again).populateItems();
        // Picks a different colour: index 2 when orange is at 0, otherwise 0, so the pick is never
        // orange.
        again.getChildAt(orange == 0 ? 2 : 0).performClick();
        // Counts the visible check marks in the reopened dialog, so a second choice must replace
        // the first rather than add to it.
        int checks = 0;
        for (int i = 0; i < again.getChildCount(); i++) {
            if (again.getChildAt(i).findViewById(R.id.ivCheck).getVisibility() == View.VISIBLE) checks++;
        }
        assertEquals("one colour is checked", 1, checks);
        tap(lights, R.id.tvCategory);
        ListView categories = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvRoadSide);
        shadowOf(categories).populateItems();
        // Choosing the Lights category leaves one light.
        categories.getChildAt(shadowOf(categories).findIndexOfItemContainingText("Lights")).performClick();
        assertEquals(1, list.getAdapter().getCount());
        // tvAll brings the list back to all five lights.
        tap(lights, R.id.tvAll);
        assertEquals(5, list.getAdapter().getCount());
        shadowOf(list).populateItems();
        list.performItemClick(null, 0, 0);
        DashboardDetailActivity detail = open(DashboardDetailActivity.class, nextScreen(lights));
        TextView meaning = (TextView) detail.findViewById(R.id.tvWhatDoesItMean);
        assertTrue(Pump.until(() -> "The oil pressure is too low.".equals(meaning.getText().toString()), 15_000));
        assertEquals("Stop the engine at once and check the oil.", ((TextView) detail.findViewById(R.id.tvWhatToDo)).getText().toString());
        // A critical light shows the yes string in upper case.
        assertEquals(str(R.string.yes).toUpperCase(), ((TextView) detail.findViewById(R.id.tvCriticalProblemStatus)).getText().toString());
    }
}
