/*
 * Drives the my-vehicles screens end to end against the HTTP server the base class exposes as
 * server. Each test logs in as the demo account, opens MyVehicleActivity and works through taps,
 * picked pictures and alert dialogs. Child screens such as AddVehicleActivity and
 * AlbumDetailActivity are built from the intent the list started. Their result intent is handed
 * back through receiveResult, as Android does on return. Several tests reopen the list afterwards
 * to check that the server kept the change, not only the screen.
 */
package com.draleto.jameshelpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.draleto.jameshelpt.activities.AddVehicleActivity;
import com.draleto.jameshelpt.activities.AlbumDetailActivity;
import com.draleto.jameshelpt.activities.MyVehicleActivity;
import com.draleto.jameshelpt.activities.VehicleTechnicalSpecificationActivity;
import com.draleto.jameshelpt.parsermodel.UserVehicleAlbum;
import com.draleto.jameshelpt.utils.AppPreference;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.HttpURLConnection;
import java.net.URL;

/** My vehicles: the list, adding by plate, album photos and the cover, deleting, the specification. */
public class VehicleJobsTest extends AppTestBase {

    /**
     * Common start for most tests: logs in, grants the storage permissions before the screen
     * opens, then passes the list to listWith with the row count the test expects the demo account
     * to have.
     */
    private MyVehicleActivity vehicles(int count) {
        logIn(DEMO, DEMO_PASSWORD);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyVehicleActivity screen = open(MyVehicleActivity.class);
        listWith(screen, R.id.lvVehicle, count);
        return screen;
    }

    private static View row(MyVehicleActivity screen, int position) {
        ListView list = (ListView) screen.findViewById(R.id.lvVehicle);
        // Passing null as the recycled view makes the adapter build a new row from its current
        // data on each call. That is why the tests call row again after every change instead of
        // keeping an older view.
        return list.getAdapter().getView(position, null, list);
    }

    private static GridView album(MyVehicleActivity screen, int position) {
        GridView grid = (GridView) row(screen, position).findViewById(R.id.gvCars);
        // populateItems makes the grid build its cells, so its adapter and item clicks work
        // without a laid-out screen.
        shadowOf(grid).populateItems();
        return grid;
    }

    private static int covers(GridView grid) {
        int count = 0;
        // The last adapter entry is the add cell, not a photo, so the loop stops one short; with
        // two photos the count is 3 and i visits 0 and 1.
        for (int i = 0; i < grid.getAdapter().getCount() - 1; i++) {
            // Only the exact string 1 marks a cover photo; the tests expect one cover per vehicle.
            if ("1".equals(((UserVehicleAlbum) grid.getAdapter().getItem(i)).getIsProfileImage())) count++;
        }
        return count;
    }

    /** Adds a vehicle through the add screen and hands its result back to the list. */
    private void addVehicle(MyVehicleActivity screen, String typed, String alert) {
        tap(screen, R.id.tvDetailsPricing);
        Intent addIntent = nextScreen(screen);
        AddVehicleActivity add = open(AddVehicleActivity.class, addIntent);
        type(add, R.id.edtModelNo, typed);
        tap(add, R.id.tvAdd);
        awaitAlert(alert);
        // Only a successful add is confirmed with OK and handed back to the list; for the rejected
        // plates nothing is returned.
        if (alert.startsWith("Your vehicle")) {
            tapAlertOk();
            // The list gets back the same intent it started, with the add screen's result, so its
            // result handler sees the new vehicle.
            shadowOf(screen).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        }
    }

    @Test
    public void listShowsEachVehicleWithItsAlbum() throws Exception {
        MyVehicleActivity screen = vehicles(1);
        View row = row(screen, 0);
        assertEquals("12-ABC-3", text(row, R.id.tvModelNo));
        assertTrue(text(row, R.id.tvCarName).toUpperCase().contains("VOLKSWAGEN GOLF"));
        assertTrue(text(row, R.id.tvVersion).toUpperCase().contains("1.4 TSI HIGHLINE"));
        assertTrue(text(row, R.id.tvDate).startsWith(str(R.string.vehicleBelowtxt2)));
        // The date row is expected to begin with the vehicleBelowtxt2 label and end with a
        // day-month-year date.
        assertTrue(text(row, R.id.tvDate).endsWith("01-05-2027"));
        GridView grid = album(screen, 0);
        assertEquals("two photos and the add cell", 3, grid.getAdapter().getCount());
        assertEquals(1, covers(grid));

        // The second vehicle is added by calling the server directly with the session token kept
        // in preferences, so only the reopened list can show it.
        HttpURLConnection add = (HttpURLConnection) new URL(server.apiUrl() + "Vehicle/AddNewVehicle?LPNumber=XY34ZZ").openConnection();
        add.setRequestProperty("userAuthToken", AppPreference.getString(str(R.string.PREFS_USER_TOKEN), "", app));
        add.getInputStream().close();
        ListView two = listWith(open(MyVehicleActivity.class), R.id.lvVehicle, 2);
        // The server's order decides which row holds the new plate, so its index is looked up. The
        // other row's view is then passed in as the recycled view, to check that the adapter
        // empties the date instead of keeping the old one.
        int panda = "XY-34-ZZ".equals(rowText(two, 0, R.id.tvModelNo)) ? 0 : 1;
        View reused = two.getAdapter().getView(panda, two.getAdapter().getView(1 - panda, null, two), two);
        assertEquals("a vehicle without APK date shows none", "", text(reused, R.id.tvDate));
    }

    private static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void addingAKnownPlatePutsItOnTop() {
        MyVehicleActivity screen = vehicles(1);
        tap(screen, R.id.tvDetailsPricing);
        AddVehicleActivity add = open(AddVehicleActivity.class, nextScreen(screen));
        // Typing alone is expected to reformat the field into the hyphenated plate.
        type(add, R.id.edtModelNo, "ab12cd");
        assertEquals("AB-12-CD", ((EditText) add.findViewById(R.id.edtModelNo)).getText().toString());
        // This first add screen only checks the formatting and is closed; addVehicle opens its own
        // add screen.
        add.finish();
        // There are three tries. Five characters fail with the app's enterValidLPNo text, and a
        // plate the server doesn't know gets the server's message. Only the known plate is added.
        addVehicle(screen, "ab12c", str(R.string.enterValidLPNo));
        addVehicle(screen, "zz99zz", "The licence plate ZZ99ZZ is not known.");
        addVehicle(screen, "ab12cd", "Your vehicle has been added.");
        assertEquals(2, ((ListView) screen.findViewById(R.id.lvVehicle)).getAdapter().getCount());
        // The added vehicle is expected on top, with two grid cells: one photo and the add cell.
        assertEquals("AB-12-CD", text(row(screen, 0), R.id.tvModelNo));
        assertEquals(2, album(screen, 0).getAdapter().getCount());
        // Reopening the list checks that the server now holds both vehicles.
        listWith(open(MyVehicleActivity.class), R.id.lvVehicle, 2);
    }

    @Test
    public void newCoverPhotosEachReplaceTheLastCover() throws Exception {
        MyVehicleActivity screen = vehicles(1);
        // Each pass saves a new cover photo, so the grid grows from 3 to 4 and then 5. The cover
        // count stays 1 because the server's saveVehicleImage sets isProfileImage to 0 on the
        // vehicle's other photos before marking the new one.
        for (int upload = 1; upload <= 2; upload++) {
            row(screen, 0).findViewById(R.id.ivCaptureVehicle).performClick();
            pickFromGallery(screen);
            awaitAlert("Your photo has been saved.");
            tapAlertOk();
            GridView grid = album(screen, 0);
            assertEquals(3 + upload, grid.getAdapter().getCount());
            assertEquals("one cover after upload " + upload, 1, covers(grid));
        }
        // A freshly loaded list shows what the server stored. Index 3 is the second upload (the
        // two seeded photos, then uploads at 2 and 3), so the last cover is the one expected to be
        // kept.
        GridView fresh = album(vehicles(1), 0);
        assertEquals("the server keeps the last cover", 1, covers(fresh));
        assertEquals("1", ((UserVehicleAlbum) fresh.getAdapter().getItem(3)).getIsProfileImage());
    }

    @Test
    public void addCellSendsAnAlbumPhoto() throws Exception {
        MyVehicleActivity screen = vehicles(1);
        GridView grid = album(screen, 0);
        // Position 2 is the add cell while the vehicle has two photos. The first pick returns no
        // picture and must add nothing; only the second pick sends a photo, giving a count of 4.
        grid.performItemClick(null, 2, 2);
        pickNoPicture(screen);
        grid.performItemClick(null, 2, 2);
        pickFromGallery(screen);
        awaitAlert("Your photo has been saved.");
        GridView after = album(screen, 0);
        assertEquals(4, after.getAdapter().getCount());
        // The new photo is expected at index 2, after the two existing ones, and not as a cover.
        assertEquals("0", ((UserVehicleAlbum) after.getAdapter().getItem(2)).getIsProfileImage());
    }

    @Test
    public void albumDetailReplacesAndSetsTheCover() throws Exception {
        MyVehicleActivity screen = vehicles(1);
        // Tapping a photo cell opens its detail screen; the album entry travels in the intent
        // under PARAM_ALBUM_DETAIL, so its URL before the edit is read from there.
        album(screen, 0).performItemClick(null, 1, 1);
        Intent detailIntent = nextScreen(screen);
        AlbumDetailActivity detail = open(AlbumDetailActivity.class, detailIntent);
        String before = ((UserVehicleAlbum) detailIntent.getParcelableExtra(str(R.string.PARAM_ALBUM_DETAIL))).getPhotoUrl();
        // As in the add-cell test, an empty pick comes first and must change nothing before the
        // real pick replaces the photo.
        tap(detail, R.id.ivEdit);
        pickNoPicture(detail);
        tap(detail, R.id.ivEdit);
        pickFromGallery(detail);
        awaitAlert("Your photo has been saved.");
        tapAlertOk();
        tap(detail, R.id.tvSaveAsProfile);
        awaitAlert("This photo is now your vehicle's profile photo.");
        // Once the photo is the cover, the button that makes it one is expected to be gone.
        assertEquals(View.GONE, detail.findViewById(R.id.tvSaveAsProfile).getVisibility());
        detail.onBackPressed();
        // The detail screen's result, set on back, is handed to the list, so the grid read next
        // should show both the replaced URL and the new cover.
        shadowOf(screen).receiveResult(detailIntent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        GridView grid = album(screen, 0);
        UserVehicleAlbum photo = (UserVehicleAlbum) grid.getAdapter().getItem(1);
        assertNotEquals(before, photo.getPhotoUrl());
        assertEquals("1", photo.getIsProfileImage());
        assertEquals(1, covers(grid));
    }

    @Test
    public void deleteAsksThenRemovesButNeverTheLastVehicle() {
        MyVehicleActivity screen = vehicles(1);
        row(screen, 0).findViewById(R.id.ivDelete).performClick();
        // With a single vehicle the delete is refused with noDeleteVehicle, so a second vehicle is
        // added before a delete can go through.
        awaitAlert(str(R.string.noDeleteVehicle));
        tapAlertOk();
        addVehicle(screen, "ab12cd", "Your vehicle has been added.");
        // Row 1 is the original vehicle because the added one goes on top; the delete first asks
        // for confirmation, and its positive button carries out the delete.
        row(screen, 1).findViewById(R.id.ivDelete).performClick();
        AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
        sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitAlert("Your vehicle has been deleted.");
        assertEquals(1, ((ListView) screen.findViewById(R.id.lvVehicle)).getAdapter().getCount());
        // The added plate is the one left, which shows that row 1 was the original vehicle.
        assertEquals("AB-12-CD", text(row(screen, 0), R.id.tvModelNo));
        listWith(open(MyVehicleActivity.class), R.id.lvVehicle, 1);
    }

    @Test
    public void readMoreShowsPhotosAndTheSpecification() {
        MyVehicleActivity screen = vehicles(1);
        row(screen, 0).findViewById(R.id.tvReadMore).performClick();
        VehicleTechnicalSpecificationActivity spec = open(VehicleTechnicalSpecificationActivity.class, nextScreen(screen));
        ListView list = (ListView) spec.findViewById(R.id.lvVehicleSpec);
        shadowOf(list).populateItems();
        // The specification list is expected to be long and to contain two seeded values for this
        // plate.
        assertTrue(list.getAdapter().getCount() > 25);
        assertTrue(shadowOf(list).findIndexOfItemContainingText("1395") >= 0);
        assertTrue(shadowOf(list).findIndexOfItemContainingText("205/55 R16") >= 0);
        // Row 0 holds a pager, and three pages are expected in it.
        assertEquals(3, ((android.support.v4.view.ViewPager) list.getAdapter().getView(0, null, list).findViewById(R.id.vpVehicles)).getAdapter().getCount());
    }
}
