/*
 * Walks the request flow end to end: the request list, the offers of one request, the paged offer
 * details with their slot picker, acceptance, the offer PDF and the appointments list.
 * requestDetails, checkDetails and pickSecondSlot chain together, each returning the screen or
 * page the next step needs, and tests start from the step they need. Each screen is opened from
 * the intent the previous one started, read through nextScreen, so the extras the app puts on it
 * drive what it loads. Offer rows 1, 3 and 4 open pager pages 0, 1 and 2, and row 2, a withdrawn
 * offer, opens nothing.
 */
package com.draleto.jameshelpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.draleto.jameshelpt.activities.AppointmentActivity;
import com.draleto.jameshelpt.activities.AppointmentDetailsActivity;
import com.draleto.jameshelpt.activities.AppointmentPricingActivity;
import com.draleto.jameshelpt.activities.ChatsDetailsActivity;
import com.draleto.jameshelpt.activities.ChatsHistoryActivity;
import com.draleto.jameshelpt.activities.InvoiceActivity;
import com.draleto.jameshelpt.activities.RequestActivity;
import com.draleto.jameshelpt.activities.RequestDetailsActivity;
import com.draleto.jameshelpt.activities.RequestOfferDetailsActivity;
import com.draleto.jameshelpt.utils.AppPreference;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

/** Requests with their offers, booking an appointment, the offer PDF, and the appointments. */
public class RequestJobsTest extends AppTestBase {

    /**
     * Logs in, waits for a one-row request list and checks its title and counters: one new offer
     * and four quotations. Tapping row 0 starts the details screen, which is then opened from that
     * intent, so it carries the request chosen in the list.
     */
    private RequestDetailsActivity requestDetails() {
        logIn(DEMO, DEMO_PASSWORD);
        RequestActivity requests = open(RequestActivity.class);
        ListView list = listWith(requests, R.id.lvApply, 1);
        assertEquals("Brakes squeak", rowText(list, 0, R.id.tvGarageName));
        // A counter reads as the number, a space and the string resource, for example "1 "
        // followed by newTxt.
        assertEquals("1 " + str(R.string.newTxt), rowText(list, 0, R.id.tvNewCount));
        assertEquals("4 " + str(R.string.quotation), rowText(list, 0, R.id.tvQuotation));
        list.performItemClick(null, 0, 0);
        return open(RequestDetailsActivity.class, nextScreen(requests));
    }

    /** Taps "check details" on an offer row and opens the offers pager it asks for. */
    private RequestOfferDetailsActivity checkDetails(RequestDetailsActivity details, int row) {
        // The row is built through the adapter with no recycled view, so its check-details click
        // runs whether or not the list has laid that row out.
        ListView offers = listWith(details, R.id.lvAppointment, 5);
        offers.getAdapter().getView(row, null, offers).findViewById(R.id.tvCheckDetails).performClick();
        return open(RequestOfferDetailsActivity.class, nextScreen(details));
    }

    /** The view of the offer page at this position. */
    private static View page(RequestOfferDetailsActivity pager, int position) {
        // Finds a page by the tag FragmentPagerAdapter gives it: "android:switcher:", the pager
        // id, a colon and the position, so the first page ends in ":0". Only pages the pager has
        // created are found; any other position makes getView fail on null.
        return pager.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpRequestPricing + ":" + position).getView();
    }

    private static String pageText(RequestOfferDetailsActivity pager, int position, int id) {
        return ((TextView) page(pager, position).findViewById(id)).getText().toString();
    }

    /** Waits for Garage Centrum's offer page, opens its slot picker and picks the second row; returns the page. */
    private View pickSecondSlot(RequestOfferDetailsActivity pager, int position) {
        // The garage name appears once the offer page has its data; opening the picker before that
        // would act on an empty page.
        assertTrue(Pump.until(() -> "Garage Centrum".equals(pageText(pager, position, R.id.tvGarageName)), 15_000));
        View page = page(pager, position);
        page.findViewById(R.id.tvAppointmentDate).performClick();
        // The picker's first row ending with the hours_small string shows that its slots have
        // loaded; only then is the second row tapped.
        assertTrue(Pump.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvDate1) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDate1)).getText().toString().endsWith(str(R.string.hours_small)), 15_000));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDate2).performClick();
        return page;
    }

    @Test
    public void requestsListThenOffersWithADeclinedOneWithdrawn() {
        RequestDetailsActivity details = requestDetails();
        ListView offers = listWith(details, R.id.lvAppointment, 5);
        assertEquals("My brakes squeak when I stop.", ((TextView) details.findViewById(R.id.tvApplyDetails)).getText().toString());
        assertEquals("Garage Centrum", rowText(offers, 1, R.id.tvApplyName));
        // Row 3's view is passed back as the recycled view for row 1. The grey check therefore
        // also shows that a reused row gets row 1's unread background rather than keeping row 3's
        // look.
        View reused = offers.getAdapter().getView(1, offers.getAdapter().getView(3, null, offers), offers);
        assertEquals("an unread offer shows grey", app.getResources().getColor(R.color.greyMsgBackground),
                ((android.graphics.drawable.ColorDrawable) reused.getBackground()).getColor());
        // Row 2 is the withdrawn offer: its button reads withdrawn, while row 3 below it reads
        // checkDetails.
        assertEquals(str(R.string.withdrawn), rowText(offers, 2, R.id.tvCheckDetails));
        assertEquals(str(R.string.checkDetails), rowText(offers, 3, R.id.tvCheckDetails));
        offers.getAdapter().getView(2, null, offers).findViewById(R.id.tvCheckDetails).performClick();
        // The click on the withdrawn row must start nothing, which the empty queue shows.
        assertEquals("a withdrawn offer can't be opened", null, shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void anEndedSessionOnReturnEmptiesTheListSafely() {
        logIn(DEMO, DEMO_PASSWORD);
        // Built through a controller so that the controller itself can be passed to
        // endSessionAndReturn along with the list.
        ActivityController<RequestActivity> screen =
                Robolectric.buildActivity(RequestActivity.class).setup();
        ListView list = listWith(screen.get(), R.id.lvApply, 1);
        endSessionAndReturn(screen, list);
    }

    @Test
    public void emptyRequestListShowsNoRecord() {
        // This account has no requests, so the list stays empty and the no-record text must become
        // visible.
        logIn("new@jameshelpt.test", DEMO_PASSWORD);
        RequestActivity requests = open(RequestActivity.class);
        assertTrue(Pump.until(() -> requests.findViewById(R.id.tvNoRecord).getVisibility() == View.VISIBLE, 15_000));
    }

    @Test
    public void checkDetailsBelowADeclinedOfferOpensThatOffer() {
        RequestOfferDetailsActivity pager = checkDetails(requestDetails(), 3);
        // The pager holds 3 pages, and row 3 must open it at page 1.
        ViewPager pages = (ViewPager) pager.findViewById(R.id.vpRequestPricing);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
        assertTrue(Pump.until(() -> "Garage Noord".equals(pageText(pager, 1, R.id.tvGarageName)), 15_000));
        assertEquals(str(R.string.euro) + "99", pageText(pager, 1, R.id.tvPrice));
        // The previous arrow moves from page 1 to page 0, which must load the first offer's
        // garage.
        tap(pager, R.id.ivPrevious);
        assertEquals(0, pages.getCurrentItem());
        assertTrue(Pump.until(() -> "Garage Centrum".equals(pageText(pager, 0, R.id.tvGarageName)), 15_000));
    }

    @Test
    public void bookingASlotAcceptsTheOfferAndMakesTheAppointment() {
        RequestOfferDetailsActivity pager = checkDetails(requestDetails(), 1);
        // The second slot on page 0 is picked. The accept button then raises a confirmation
        // dialog, and its positive button books the appointment.
        View page = pickSecondSlot(pager, 0);
        page.findViewById(R.id.tvAccept).performClick();
        AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
        sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitAlert(str(R.string.fixedAppointment));
        // After booking, the accept button must be disabled and the disabled marker visible.
        assertFalse(page.findViewById(R.id.tvAccept).isEnabled());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tvAcceptDisabled).getVisibility());

        // The details screen is reopened with request id R1 in its intent. The same row must now
        // show page 0 locked, with its date picker disabled and the booked time, ending in
        // hours_small, still shown.
        RequestOfferDetailsActivity again = checkDetails(open(RequestDetailsActivity.class,
                new Intent().putExtra(str(R.string.PARAM_REQUEST_ID), "R1")), 1);
        assertTrue("an accepted offer shows locked",
                Pump.until(() -> page(again, 0).findViewById(R.id.tvAcceptDisabled).getVisibility() == View.VISIBLE, 15_000));
        View reopened = page(again, 0);
        assertFalse(reopened.findViewById(R.id.tvAppointmentDate).isEnabled());
        assertTrue(((TextView) reopened.findViewById(R.id.tvAppointmentDate)).getText().toString().endsWith(str(R.string.hours_small)));

        AppointmentActivity appointments = open(AppointmentActivity.class);
        // The appointments list must then hold three rows, with the booked request in the last
        // one.
        ListView list = listWith(appointments, R.id.lvAppointment, 3);
        assertEquals("Brakes squeak", rowText(list, 2, R.id.tvAppointmentName));
    }

    @Test
    public void aPickerRowWithoutASlotCanNotBeAccepted() {
        // Row 4 opens page 2. Its second picker row holds no slot, so accepting must be refused
        // with the select_appointment toast.
        RequestOfferDetailsActivity pager = checkDetails(requestDetails(), 4);
        View page = pickSecondSlot(pager, 2);
        page.findViewById(R.id.tvAccept).performClick();
        assertEquals(str(R.string.select_appointment), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offerPdfShowsAndDownloadsToTheOffersFolder() {
        RequestOfferDetailsActivity pager = checkDetails(requestDetails(), 1);
        // The PDF icon must become visible before it is tapped; the invoice screen is then opened
        // from the intent the tap starts.
        assertTrue(Pump.until(() -> page(pager, 0).findViewById(R.id.ivPdf).getVisibility() == View.VISIBLE, 15_000));
        page(pager, 0).findViewById(R.id.ivPdf).performClick();
        Intent invoice = nextScreen(pager);
        assertEquals(InvoiceActivity.class.getName(), invoice.getComponent().getClassName());
        InvoiceActivity screen = open(InvoiceActivity.class, invoice);
        assertTrue(shadowOf((WebView) screen.findViewById(R.id.wvInvoice)).getLastLoadedUrl().endsWith(server.apiUrl().replace("api/", "files/offer.pdf")));
        tap(screen, R.id.tvDownloadInvoice);
        // Downloading must start a viewer for application/pdf whose data points to offer.pdf under
        // the app name's Offers folder. A non-empty file shows that bytes were written.
        Intent viewer = nextScreen(screen);
        assertEquals("application/pdf", viewer.getType());
        File pdf = new File(viewer.getData().getPath());
        assertTrue(pdf.getPath().endsWith(str(R.string.app_name) + "/Offers/offer.pdf"));
        assertTrue(pdf.length() > 0);

        // A copy of the invoice intent keeps all its extras and only swaps PARAM_URL for the
        // files/gone path. The download must then toast generic_error and start no viewer.
        InvoiceActivity missing = open(InvoiceActivity.class, new Intent(invoice).putExtra(str(R.string.PARAM_URL), server.apiUrl().replace("api/", "files/gone")));
        tap(missing, R.id.tvDownloadInvoice);
        assertTrue("a failed download says so", Pump.until(() -> str(R.string.generic_error).equals(ShadowToast.getTextOfLatestToast()), 15_000));
        assertEquals("and opens no viewer", null, shadowOf(missing).getNextStartedActivity());
    }

    @Test
    public void appointmentsMarkTheCalendarAndOpenTheirDetails() {
        logIn(DEMO, DEMO_PASSWORD);
        AppointmentActivity appointments = open(AppointmentActivity.class);
        // Row 0 holds the calendar view and row 1 the appointment named "Big service".
        ListView list = listWith(appointments, R.id.lvAppointment, 2);
        MaterialCalendarView calendar = (MaterialCalendarView) list.getAdapter().getView(0, null, list).findViewById(R.id.calendarView);
        // Only the day of the year is compared with today plus five days, so the year of each
        // selected date plays no part.
        Calendar inFiveDays = Calendar.getInstance();
        inFiveDays.add(Calendar.DAY_OF_MONTH, 5);
        boolean marked = false;
        for (Date d : calendar.getSelectedDates()) {
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            marked |= c.get(Calendar.DAY_OF_YEAR) == inFiveDays.get(Calendar.DAY_OF_YEAR);
        }
        assertTrue("the appointment's day is marked", marked);
        assertEquals("Big service", rowText(list, 1, R.id.tvAppointmentName));
        list.performItemClick(null, 1, 1);
        // A controller is used so the screen can be paused and resumed below.
        ActivityController<AppointmentDetailsActivity> screen =
                Robolectric.buildActivity(AppointmentDetailsActivity.class, nextScreen(appointments)).setup();
        AppointmentDetailsActivity details = screen.get();
        TextView garage = (TextView) details.findViewById(R.id.tvGarageName);
        assertTrue(Pump.until(() -> "Garage Centrum".equals(garage.getText().toString()), 15_000));
        TextView address = (TextView) details.findViewById(R.id.tvAdrressFirst);
        String shown = address.getText().toString();
        // Pausing and resuming runs the screen's return path, and the address text must read the
        // same afterwards.
        screen.pause().resume();
        assertEquals("the address reads the same after a return", shown, address.getText().toString());
        assertEquals("030-1112233", ((TextView) details.findViewById(R.id.tvContact)).getText().toString());
        tap(details, R.id.tvDetailsPricing);
        AppointmentPricingActivity pricing = open(AppointmentPricingActivity.class, nextScreen(details));
        // The pricing screen must show the euro string followed by 389.5.
        assertEquals(str(R.string.euro) + "389.5", ((TextView) pricing.findViewById(R.id.tvPrice)).getText().toString());

        // With an old conversation saved and the chat-open flag off, chat-me must open the chat
        // history; with the flag on, it must open the chat itself.
        AppPreference.set(str(R.string.PREFS_CURRENT_CONVO), "layer:///conversations/old", app);
        AppPreference.set(str(R.string.PREFS_CHAT_OPEN), false, app);
        tap(details, R.id.tvChatMe);
        assertEquals(ChatsHistoryActivity.class.getName(), nextScreen(details).getComponent().getClassName());
        AppPreference.set(str(R.string.PREFS_CHAT_OPEN), true, app);
        tap(details, R.id.tvChatMe);
        assertEquals(ChatsDetailsActivity.class.getName(), nextScreen(details).getComponent().getClassName());
    }
}
