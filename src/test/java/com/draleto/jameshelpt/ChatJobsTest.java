/*
 * Robolectric tests that drive the chat screens against the server object from the test base: the
 * home screen signing the chat client in, the overview of chat groups, the live chat screen and
 * the read-only history. openChat is the shared setup. It files a help request, has the server
 * open a chat for the demo user, and walks from the overview into the detail screen. agent builds
 * a second LayerClient that signs in as the garage's agent, using a token fetched over HTTP by
 * identityToken, so a test can read and send from the other side. messages and stored let
 * assertions wait for the on-screen list and read what the app's own client holds.
 */
package com.draleto.jameshelpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.draleto.jameshelpt.activities.ChatsDetailsActivity;
import com.draleto.jameshelpt.adapters.AdapterChats;
import com.draleto.jameshelpt.activities.ChatsHistoryActivity;
import com.draleto.jameshelpt.activities.ChatsOverviewActivity;
import com.draleto.jameshelpt.activities.LoginActivity;
import com.draleto.jameshelpt.activities.MainActivity;
import com.draleto.jameshelpt.activities.PlayVideoActivity;
import com.draleto.jameshelpt.application.MyApplication;
import com.draleto.jameshelpt.models.GroupProfile;
import com.draleto.jameshelpt.utils.AppPreference;
import com.draleto.jameshelpt.utils.AppServiceUrls;
import com.draleto.jameshelpt.widgets.ProgressHUD;
import com.layer.sdk.LayerClient;
import com.layer.sdk.exceptions.LayerException;
import com.layer.sdk.listeners.LayerAuthenticationListener;
import com.layer.sdk.listeners.LayerConnectionListener;
import com.layer.sdk.messaging.Conversation;
import com.layer.sdk.messaging.Message;
import com.layer.sdk.messaging.MessagePart;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Chat through the chat stand-in: signing in, the overview, the live chat with a garage agent, the history. */
public class ChatJobsTest extends AppTestBase {

    /**
     * User id the agent client signs in as and asks a token for; the overview test also expects it
     * inside the stored agent profiles.
     */
    private static final String AGENT = "agent@garage.test";

    /**
     * The chat client held by the application object, so the tests see the same sign-in state and
     * messages that the screens use.
     */
    private LayerClient chat() {
        return ((MyApplication) app).getLayerClient();
    }

    /** The user asks for help, an agent opens the chat, and the user opens it from the overview. */
    private ChatsDetailsActivity openChat() {
        MainActivity home = home();
        type(home, R.id.edtIssue, "My car makes a noise.");
        tap(home, R.id.rlSendRequest);
        // Takes the screen the request started off the queue, so the later nextScreen call sees
        // what the overview starts.
        nextScreen(home);
        // The chat exists only once the server opens it; the id it returns is checked against the
        // one the overview passes on.
        String conversation = server.openChat(DEMO);
        ChatsOverviewActivity overview = open(ChatsOverviewActivity.class);
        ListView groups = listWith(overview, R.id.lvChats, 1);
        // The single row must show the open marker, so the overview has classed this conversation
        // as open.
        assertEquals(View.VISIBLE, groups.getAdapter().getView(0, null, groups).findViewById(R.id.tvOpen).getVisibility());
        // A null view with position 0 and id 0 is enough to fire the list's item click listener.
        groups.performItemClick(null, 0, 0);
        Intent intent = nextScreen(overview);
        assertEquals(ChatsDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // The detail screen gets its conversation ids as a string list extra; the first must be
        // the one the server opened.
        assertEquals(conversation, intent.getStringArrayListExtra(str(R.string.PARAM_LIST_CONVERSATION_ID)).get(0));
        return open(ChatsDetailsActivity.class, intent);
    }

    /** The garage's agent, signed in to the chat service with a token from the identity provider. */
    private LayerClient agent() {
        // A separate client under the same app id, so it signs in independently of the app's own
        // client.
        LayerClient agent = LayerClient.newInstance(app, str(R.string.layerAppId));
        agent.registerConnectionListener(new LayerConnectionListener() {
            // Authentication starts only once the connection is up; the SDK then answers with
            // onAuthenticationChallenge and a nonce.
            public void onConnectionConnected(LayerClient c) {
                c.authenticate();
            }

            public void onConnectionDisconnected(LayerClient c) {
            }

            public void onConnectionError(LayerClient c, LayerException e) {
            }
        });
        agent.registerAuthenticationListener(new LayerAuthenticationListener() {
            public void onAuthenticationChallenge(LayerClient c, String nonce) {
                // The token comes from a blocking HTTP call, made on a new thread rather than the
                // callback's own, and the answer goes back to the client from there.
                new Thread(() -> c.answerAuthenticationChallenge(identityToken(AGENT, nonce))).start();
            }

            public void onAuthenticated(LayerClient c, String userId) {
            }

            public void onAuthenticationError(LayerClient c, LayerException e) {
            }

            public void onDeauthenticated(LayerClient c) {
            }
        });
        // connect only starts the chain; the two listeners carry it through to authentication, and
        // the assertion fails if that takes longer than 15 000 ms.
        agent.connect();
        assertTrue(Pump.until(agent::isAuthenticated, 15_000));
        return agent;
    }

    /**
     * Posts a JSON body with an app id, the user and the nonce to the server's identity address,
     * and returns the identity_token field of the JSON reply. Any I/O or JSON failure is rethrown
     * as an AssertionError.
     */
    private String identityToken(String user, String nonce) {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(server.identityUrl()).openConnection();
            // setDoOutput gives the request a body, and HttpURLConnection then sends it as a POST.
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = http.getOutputStream()) {
                out.write(("{\"app_id\":\"a\",\"user_id\":\"" + user + "\",\"nonce\":\"" + nonce + "\"}").getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = http.getInputStream()) {
                String reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                return new org.json.JSONObject(reply).getString("identity_token");
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits until the chat's message list has exactly count rows and returns that list. An adapter
     * that is not set yet counts as not ready, and the failure message names the expected count.
     */
    private static ListView messages(ChatsDetailsActivity chat, int count) {
        ListView list = (ListView) chat.findViewById(R.id.lvMessages);
        assertTrue("messages: " + count, Pump.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == count, 15_000));
        return list;
    }

    /**
     * The messages the app's own client holds for the conversation id; the tests index them in the
     * order they were sent.
     */
    private List<Message> stored(String conversation) {
        Conversation c = chat().getConversation(Uri.parse(conversation));
        return c.getMessages();
    }

    @Test
    public void homeSignsTheChatClientInAndLogOutSignsItOut() {
        // Opening home is what signs the chat client in, and its user id must be the demo user's.
        home();
        assertTrue(Pump.until(() -> chat().isAuthenticated(), 15_000));
        assertEquals(DEMO, chat().getAuthenticatedUserId());
        // The logout flag is set and the login screen opened; the client must end up both
        // deauthenticated and disconnected.
        AppPreference.set(str(R.string.PREFS_LOGOUT), true, app);
        open(LoginActivity.class);
        assertTrue(Pump.until(() -> !chat().isAuthenticated() && !chat().isConnected(), 15_000));
    }

    @Test
    public void overviewStoresTheAgentsWhereTheChatReadsThem() {
        openChat();
        // The overview saves the agent profiles in preferences, and the agent's id must appear in
        // the saved text.
        assertTrue(AppPreference.getString(str(R.string.PREFS_AGENT_PROFILES), "", app).contains(AGENT));
        // The group picture address comes from the API base: a base ending in api/ becomes the
        // same root with img/group.png.
        assertEquals(server.apiUrl().replace("api/", "img/group.png"), AppPreference.getString(str(R.string.PREFS_GROUP_PROFILE), "", app));
    }

    @Test
    public void offlineOverviewClosesItsSpinnerWhenTheChatSignInFails() {
        logIn(DEMO, DEMO_PASSWORD);
        // Pointing the identity-token address at a path under the API that is not the identity
        // service makes the chat sign-in fail.
        AppServiceUrls.LAYER_IDENTITY_TOKENS = server.apiUrl() + "no/identity";
        // With no active network as well, the overview must still close its progress HUD, which
        // shows as ProgressHUD.dialog going null.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        open(ChatsOverviewActivity.class);
        assertTrue("spinner closes", Pump.until(() -> ProgressHUD.dialog == null, 15_000));
    }

    @Test
    public void aServiceTheServerDoesNotKnowShowsTheGenericError() {
        logIn(DEMO, DEMO_PASSWORD);
        // Swapping api/ for gone/ sends the calls built on BASE_URL to an unknown path; the
        // overview must answer with the generic error toast.
        AppServiceUrls.BASE_URL = server.apiUrl().replace("api/", "gone/");
        open(ChatsOverviewActivity.class);
        assertTrue(Pump.until(() -> str(R.string.generic_error).equals(ShadowToast.getTextOfLatestToast()), 15_000));
    }

    @Test
    public void closedChatOpensTheHistoryInOrder() {
        logIn(DEMO, DEMO_PASSWORD);
        ChatsOverviewActivity overview = open(ChatsOverviewActivity.class);
        ListView groups = listWith(overview, R.id.lvChats, 1);
        // Without openChat, the one row listed for the demo user carries the closed marker, and
        // clicking it opens the history.
        assertEquals(View.VISIBLE, groups.getAdapter().getView(0, null, groups).findViewById(R.id.tvClosed).getVisibility());
        groups.performItemClick(null, 0, 0);
        ChatsHistoryActivity history = open(ChatsHistoryActivity.class, nextScreen(overview));
        ListView list = (ListView) history.findViewById(R.id.lvMessages);
        // The history holds five messages, checked below in order: own text, agent text, own
        // image, agent audio, agent video.
        assertTrue(Pump.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5, 15_000));
        // History is read-only, so the message input container is gone.
        assertEquals(View.GONE, history.findViewById(R.id.llEditTextContainer).getVisibility());
        View first = list.getAdapter().getView(0, null, list);
        // Own messages use the right-hand layout and the agent's use the left-hand one.
        assertEquals(View.VISIBLE, first.findViewById(R.id.llRight).getVisibility());
        assertEquals("My car does not start.", ((TextView) first.findViewById(R.id.tvMsgRight)).getText().toString());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, second.findViewById(R.id.llLeft).getVisibility());
        assertEquals("Is the battery empty?", ((TextView) second.findViewById(R.id.tvMsgLeft)).getText().toString());
        assertEquals(View.VISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.rlImageRight).getVisibility());
        assertEquals(View.VISIBLE, list.getAdapter().getView(3, null, list).findViewById(R.id.llAudioLeft).getVisibility());
        View video = list.getAdapter().getView(4, null, list);
        assertEquals(View.VISIBLE, video.findViewById(R.id.rlImageLeft).getVisibility());
        // A video row reuses the image frame and adds a play overlay on top.
        assertEquals(View.VISIBLE, video.findViewById(R.id.ivVideoPlayLeft).getVisibility());
    }

    @Test
    public void textGoesBothWaysAndIsMarkedRead() {
        ChatsDetailsActivity chat = openChat();
        // The conversation id the chat screen stored as current; it is used to read the client's
        // copy and to open the same conversation as the agent.
        String conversation = AppPreference.getString(str(R.string.PREFS_CURRENT_CONVO), "", app);
        type(chat, R.id.edtMsg, "Hello, is anyone there?");
        // With text typed, tapping the audio button sends the text. In the media test, with
        // nothing typed, the same tap opens the recording dialog.
        tap(chat, R.id.ivAudio);
        ListView list = messages(chat, 1);
        View mine = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.llRight).getVisibility());
        assertEquals("Hello, is anyone there?", ((TextView) mine.findViewById(R.id.tvMsgRight)).getText().toString());
        // The sent row must carry a time stamp.
        assertFalse(((TextView) mine.findViewById(R.id.tvDateRight)).getText().toString().isEmpty());
        // The client's stored copy is sent by the demo user.
        assertEquals(DEMO, stored(conversation).get(0).getSender().getUserId());

        // Signs a second client in as the agent; this is where the token round trip runs.
        LayerClient agent = agent();
        Conversation theirs = agent.getConversation(Uri.parse(conversation));
        // The first part of the agent's last message holds the user's text as UTF-8 bytes.
        assertEquals("Hello, is anyone there?", new String(theirs.getLastMessage().getMessageParts().get(0).getData(), StandardCharsets.UTF_8));
        MessagePart text = agent.newMessagePart("text/plain", "Yes, how can I help?".getBytes(StandardCharsets.UTF_8));
        // A one-part text/plain message with default options, sent from the agent's side.
        theirs.send(agent.newMessage(new com.layer.sdk.messaging.MessageOptions(), Arrays.asList(text)));
        ListView both = messages(chat, 2);
        View reply = both.getAdapter().getView(1, null, both);
        assertEquals(View.VISIBLE, reply.findViewById(R.id.llLeft).getVisibility());
        assertEquals("Yes, how can I help?", ((TextView) reply.findViewById(R.id.tvMsgLeft)).getText().toString());
        // Showing the reply must mark it as read by the demo user, which is checked from the
        // agent's copy.
        assertTrue("shown, so read", theirs.getLastMessage().isReadBy(DEMO));

        GroupProfile talking = new GroupProfile();
        talking.setListConversation(Arrays.asList(theirs));
        // A hand-built adapter: one group holding the agent's conversation, and an empty
        // GroupProfile to cover a group with no conversation.
        AdapterChats groups = new AdapterChats(chat, new ArrayList<>(Arrays.asList(talking, new GroupProfile())));
        View row = groups.getView(0, null, list);
        assertEquals("Yes, how can I help?", ((TextView) row.findViewById(R.id.tvMsg)).getText().toString());
        // Passing the first row as convertView checks that a reused row clears the last message
        // text it showed.
        assertEquals("a group without messages shows none", "", ((TextView) groups.getView(1, row, list).findViewById(R.id.tvMsg)).getText().toString());
    }

    @Test
    public void photoAudioAndVideoAreSentAsTheirParts() throws Exception {
        // Storage and microphone permissions are granted up front, so no permission prompt stops
        // the flow.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        ChatsDetailsActivity chat = openChat();
        String conversation = AppPreference.getString(str(R.string.PREFS_CURRENT_CONVO), "", app);

        tap(chat, R.id.ivCamera);
        pickFromGallery(chat);
        ListView list = messages(chat, 1);
        // The picture picked through the camera button's gallery path must go out with a first
        // part of type image/jpeg.
        assertEquals("image/jpeg", stored(conversation).get(0).getMessageParts().get(0).getMimeType());
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.rlImageRight).getVisibility());

        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer the app creates is recorded in order: index 0 measures the recording,
        // 1 plays it, and 2 is the next play.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        tap(chat, R.id.ivAudio);
        // No microphone records in the test, so 2048 zero bytes are written to the path the
        // recorder was given.
        File recording = recordingPath(chat);
        try (FileOutputStream out = new FileOutputStream(recording)) {
            out.write(new byte[2048]);
        }
        // A 3000 ms duration is registered for that path, so measuring the clip gives it a length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(recording.getAbsolutePath())), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The recording is sent from the dialog's send button.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.txtSendAudio).performClick();
        list = messages(chat, 2);
        assertEquals("audio/mpeg", stored(conversation).get(1).getMessageParts().get(0).getMimeType());
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.llAudioRight).getVisibility());
        assertEquals("measuring the clip releases its player", ShadowMediaPlayer.State.END, players.get(0).getState());
        // After sending, the clip is kept under the app's folder on external storage in Audio/Sent
        // with the same file name. Playback reads that copy, so it needs its own media info.
        File kept = new File(android.os.Environment.getExternalStorageDirectory(), str(R.string.app_name) + "/Audio/Sent/" + recording.getName());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(kept.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        View play = list.getAdapter().getView(1, null, list).findViewById(R.id.ivPlay);
        play.performClick();
        // First play: the second player created has started.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
        View again = list.getAdapter().getView(1, null, list).findViewById(R.id.ivPlay);
        // Tapping play on a freshly bound row releases the player that was playing before.
        again.performClick();
        assertEquals("the next clip releases the last player", ShadowMediaPlayer.State.END, players.get(1).getState());
        // Tapping the same view again stops playback, and the third player ends released.
        again.performClick();
        assertEquals("stopping releases the player", ShadowMediaPlayer.State.END, players.get(2).getState());

        tap(chat, R.id.ivCamera);
        // Item 3 of the source dialog picks a video. The picker is started for a result; taking it
        // from the plain started-activity queue as well leaves that queue empty for nextScreen.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).getNextStartedActivity();
        // A zero-filled 4096-byte temp file named .mp4 serves as the picked clip; only the
        // metadata registered below is read for it.
        File video = File.createTempFile("clip", ".mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[4096]);
        }
        // what the device's decoder would read from the clip
        DataSource clip = DataSource.toDataSource(video.getAbsolutePath());
        ShadowMediaMetadataRetriever.addMetadata(clip, android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "96");
        ShadowMediaMetadataRetriever.addMetadata(clip, android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "96");
        ShadowMediaMetadataRetriever.addMetadata(clip, android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        // A 96 by 96 frame is registered for requests at 1 000 000 microseconds, one second into
        // the clip.
        ShadowMediaMetadataRetriever.addFrame(clip, 1_000_000L, Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888));
        // The picker's result hands the file's Uri back as the chosen video.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        list = messages(chat, 3);
        Message sent = stored(conversation).get(2);
        assertEquals("video/mp4", sent.getMessageParts().get(0).getMimeType());
        // A video goes out as three parts, the first of type video/mp4.
        assertEquals(3, sent.getMessageParts().size());
        View row = list.getAdapter().getView(2, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivVideoPlayRight).getVisibility());
        // Tapping the video frame opens the player screen.
        row.findViewById(R.id.rlImageRight).performClick();
        assertEquals(PlayVideoActivity.class.getName(), nextScreen(chat).getComponent().getClassName());
    }

    /** Where the recorder was told to write: the microphone is the device's, so the test writes the clip. */
    private static File recordingPath(ChatsDetailsActivity chat) throws Exception {
        // outputFile is private in the activity, so it is read by reflection; renaming that field
        // breaks this test only at runtime.
        java.lang.reflect.Field field = ChatsDetailsActivity.class.getDeclaredField("outputFile");
        field.setAccessible(true);
        File file = new File((String) field.get(chat));
        assertNotNull(file);
        return file;
    }
}
