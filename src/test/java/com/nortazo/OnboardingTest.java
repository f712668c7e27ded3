/*
 * Follows a user from the splash screen through the Swipe intro, LoginActivity's email-then-PIN
 * steps, MyProfileActivity and SyncActivity to Home, plus the failure paths. The server data holds
 * the PIN issued per email, the users and the institute's app_id, which the tests read or change.
 * next and assertStayed inspect the queue of intents an activity started. requestPin types an
 * email and waits until the PIN appears in the "login_pin" preference. Offline cases clear the
 * active network through ConnectivityManager's shadow, and HTTP errors point the app at a path
 * under the server's base URL.
 */
package com.nortazo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dd.CircularProgressButton;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.IdentityProviders;
import com.google.gson.JsonObject;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.HomeElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Splash, intro and its routing, email/PIN login and the other sign-ins, profile. */
public class OnboardingTest extends AppTest {

    /** Asserts that the activity started the given screen and returns the intent. */
    static Intent next(Activity from, Class<?> to) {
        Intent intent = nextStarted(from);
        // When nothing or an intent without a component was started, the intent's text is compared
        // instead, so the failure message shows what happened rather than throwing a
        // NullPointerException.
        assertEquals(to.getName(), intent == null || intent.getComponent() == null
                ? String.valueOf(intent) : intent.getComponent().getClassName());
        return intent;
    }

    /** Asserts that no screen of the app was started (permission and sign-in requests may be). */
    static void assertStayed(Activity activity) {
        // Drains the whole queue. Implicit intents, which have no component, pass; the first
        // explicit one fails with its text as the message.
        for (Intent i = nextStarted(activity); i != null; i = nextStarted(activity)) {
            assertNull(i.toString(), i.getComponent());
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The PIN showing up in preferences is the sign that the server's reply has been handled.
     */
    private static LoginActivity requestPin(String email) {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        type(login, R.id.etEmail, email);
        login.findViewById(R.id.btnSignIn).performClick();
        waitFor("the PIN", () -> !prefs().getString("login_pin", "").isEmpty());
        return login;
    }

    /** A new email user goes from the splash through PIN, profile and sync to Home. */
    @Test
    public void newEmailUserFromSplashReachesHome() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advancing the main looper's clock by the splash delay runs the delayed start of the
        // intro.
        Shadows.shadowOf(getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.DELAY));
        Swipe swipe = launch(Swipe.class, next(splash, Swipe.class));
        // The intro fetches the institute contact before acceptance is tapped.
        waitFor("the institute contact", () -> !prefs().getString("inst_email", "").isEmpty());
        swipe.findViewById(R.id.acceptBtn).performClick();

        String email = "meera@example.com";
        LoginActivity login = launch(LoginActivity.class, next(swipe, LoginActivity.class));
        type(login, R.id.etEmail, email);
        login.findViewById(R.id.btnSignIn).performClick();
        waitFor("the PIN", () -> !prefs().getString("login_pin", "").isEmpty());
        String pin = server.data().getAsJsonObject("pins").get(email).getAsString();
        // The PIN the app keeps must equal the one the server issued for that email.
        assertEquals(pin, prefs().getString("login_pin", ""));
        // Typing the correct PIN moves on to the profile with no button tap.
        type(login, R.id.etPin, pin);

        MyProfileActivity profile = launch(MyProfileActivity.class, next(login, MyProfileActivity.class));
        assertEquals(email, text(profile, R.id.tvProfileEmail));
        type(profile, R.id.etProfileFirstName, "Meera");
        type(profile, R.id.etProfileCountry, "India");
        profile.findViewById(R.id.btnProfileSave).performClick();

        SyncActivity sync = launch(SyncActivity.class, next(profile, SyncActivity.class));
        CircularProgressButton config = sync.findViewById(R.id.cpbAppConfigSync);
        waitFor("the config sync", () -> config.getProgress() == 100);
        String userId = prefs().getString("user_id", "");
        // Looks up the server's record for the user id the app stored during the sync.
        JsonObject user = null;
        for (com.google.gson.JsonElement u : server.data().getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("user_id").getAsString().equals(userId)) {
                user = u.getAsJsonObject();
            }
        }
        assertEquals("Meera", user.get("user_first_name").getAsString());
        assertEquals("India", user.get("user_country_name").getAsString());
        // The sync clears the pending PIN, so a later intro does not route back to login.
        assertEquals("", prefs().getString("login_pin", ""));
        sync.findViewById(R.id.btnContinue).performClick();

        HomeActivity home = launch(HomeActivity.class, next(sync, HomeActivity.class));
        RecyclerView tiles = home.findViewById(R.id.rvHomeElements);
        // Eight tiles, the same count and order HomeActivityTest checks screen by screen.
        assertEquals(8, tiles.getAdapter().getItemCount());
    }

    /** The pager advances by itself until touched; the terms popup opens and closes. */
    @Test
    public void introAdvancesAndShowsTerms() {
        Swipe swipe = launch(Swipe.class, new Intent());
        ViewPager pager = swipe.findViewById(R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        // 4.5 seconds of clock move the pager from page 0 to page 2.
        Shadows.shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3 * 1500));
        assertEquals(2, pager.getCurrentItem());
        long now = SystemClock.uptimeMillis();
        // A touch stops auto-advance: another 4.5 seconds leave the pager on page 2.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Shadows.shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3 * 1500));
        assertEquals(2, pager.getCurrentItem());

        swipe.findViewById(R.id.tcTextView).performClick();
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        terms.findViewById(R.id.close).performClick();
        assertFalse(terms.isShowing());
    }

    /** A stored user goes to Home, or to Sync while no home element is stored; a pending PIN to login. */
    @Test
    public void introRoutesReturningUsers() {
        prefs().edit().putString("user_id", "2").commit();
        // With a user id but no home element stored, the intro routes to SyncActivity.
        next(launch(Swipe.class, new Intent()), SyncActivity.class);

        HomeElement quiz = new HomeElement();
        quiz.setHomeElementId(226);
        quiz.setStatus(1);
        quiz.setTitle1("Quiz");
        DatabaseManager.getInstance().openDatabase();
        // One active home element is enough for the intro to route the same user straight to Home.
        DatabaseManager.getInstance().insertHomeElementData(quiz);
        DatabaseManager.getInstance().closeDatabase();
        next(launch(Swipe.class, new Intent()), HomeActivity.class);

        // A user who left after the PIN was sent enters it on return.
        prefs().edit().clear().putString("login_pin", "4321").putString("user_email", "back@example.com").commit();
        // A pending PIN with no user id routes to login, which takes the PIN directly.
        LoginActivity login = launch(LoginActivity.class, next(launch(Swipe.class, new Intent()), LoginActivity.class));
        type(login, R.id.etPin, "4321");
        next(login, MyProfileActivity.class);
        assertEquals("back@example.com", prefs().getString("user_email", ""));
    }

    /** Empty and invalid email, empty and wrong PIN are refused; a new email gets flag 1. */
    @Test
    public void loginRefusesBadEmailAndPin() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        login.findViewById(R.id.btnSignIn).performClick();
        assertEquals("please enter email first", ShadowToast.getTextOfLatestToast());
        type(login, R.id.etEmail, "meera@example");
        login.findViewById(R.id.btnSignIn).performClick();
        assertEquals("Please enter valid email", ShadowToast.getTextOfLatestToast());
        // Runs queued work, so an invalid email that sent a request anyway would have reached the
        // server before the pins check.
        Shadows.shadowOf(getMainLooper()).idle();
        assertFalse(server.data().getAsJsonObject("pins").has("meera@example"));

        login = requestPin("new.student@example.com");
        // The default of true means false must have been written: the server answered flag 1 for
        // an unknown email.
        assertFalse(prefs().getBoolean("already_register", true));
        login.findViewById(R.id.btnSignIn).performClick();
        assertEquals("Please enter the pin", ShadowToast.getTextOfLatestToast());
        type(login, R.id.etPin, "0000");
        login.findViewById(R.id.btnSignIn).performClick();
        assertEquals("Invalid pin", ShadowToast.getTextOfLatestToast());
        assertStayed(login);
    }

    /** A known email gets flag 2; the profile then refuses an empty first name. */
    @Test
    public void knownEmailPinAndProfileNeedsFirstName() {
        LoginActivity login = requestPin("student@example.com");
        // The default of false means true was written: flag 2 for a registered email.
        assertTrue(prefs().getBoolean("already_register", false));
        type(login, R.id.etPin, prefs().getString("login_pin", ""));

        MyProfileActivity profile = launch(MyProfileActivity.class, next(login, MyProfileActivity.class));
        type(profile, R.id.etProfileCity, "Nagpur");
        profile.findViewById(R.id.btnProfileSave).performClick();
        // The empty first name sets an error on its field, and nothing is saved: the city stays
        // unset.
        assertTrue(((EditText) profile.findViewById(R.id.etProfileFirstName)).getError() != null);
        assertStayed(profile);
        assertEquals("", prefs().getString("city_name", ""));
    }

    /** A server flag other than 1 or 2, an HTTP error and no network send no PIN. */
    @Test
    public void loginRefusedByServerOrWithoutNetwork() {
        JsonObject institute = server.data().getAsJsonObject("institute");
        // An app_id the server does not know gets a flag other than 1 or 2, which shows the error
        // toast and stores no PIN. The finally block sets it back to 1637.
        institute.addProperty("app_id", 9999);
        try {
            LoginActivity login = launch(LoginActivity.class, new Intent());
            type(login, R.id.etEmail, "other@example.com");
            login.findViewById(R.id.btnSignIn).performClick();
            String error = login.getString(R.string.error_msg);
            waitFor("the refusal", () -> error.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("", prefs().getString("login_pin", ""));
        } finally {
            institute.addProperty("app_id", 1637);
        }

        // An HTTP error leaves the sign-in button usable for another try.
        withServer(server.baseUrl() + "gone/", () -> {
            LoginActivity login = launch(LoginActivity.class, new Intent());
            type(login, R.id.etEmail, "other@example.com");
            login.findViewById(R.id.btnSignIn).performClick();
            assertFalse(login.findViewById(R.id.btnSignIn).isClickable());
            waitFor("the HTTP error", () -> login.findViewById(R.id.btnSignIn).isClickable());
        });

        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        LoginActivity login = launch(LoginActivity.class, new Intent());
        type(login, R.id.etEmail, "offline@example.com");
        login.findViewById(R.id.btnSignIn).performClick();
        // Offline, the check happens before any request and shows an alert dialog with the
        // no-network message.
        assertEquals(login.getString(R.string.no_network_Connection),
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Shadows.shadowOf(getMainLooper()).idle();
        assertFalse(server.data().getAsJsonObject("pins").has("offline@example.com"));
    }

    /** Google's button is hidden and its stand-in fails; Facebook reports unavailable; the hint picker fills the email. */
    @Test
    public void otherSignInsThroughStandIns() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        ShadowActivity shadow = Shadows.shadowOf(login);
        View google = login.findViewById(R.id.googleBtn);
        // The Google button is hidden, but a click still starts its sign-in intent. An OK result
        // with an empty intent ends in the error toast.
        assertEquals(View.GONE, google.getVisibility());
        google.performClick();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertEquals(login.getString(R.string.error_msg), ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.facebookBtn).performClick();
        assertEquals("Signing Up, Please wait ...", ShadowToast.getTextOfLatestToast());
        Shadows.shadowOf(getMainLooper()).idle();
        // After the Facebook attempt the loading indicator is hidden again and no app screen
        // starts.
        assertFalse(login.findViewById(R.id.avi).isShown());
        assertStayed(login);

        // Tapping the email field launches the hint picker through an IntentSender. Feeding back a
        // Credential under that request code fills the field with its id.
        login.findViewById(R.id.etEmail).performClick();
        int requestCode = shadow.getLastIntentSenderRequest().requestCode;
        Intent hint = new Intent().putExtra(Credential.EXTRA_KEY,
                new Credential("picked@example.com", IdentityProviders.GOOGLE, "Pia", "Kaur"));
        login.onActivityResult(requestCode, Activity.RESULT_OK, hint);
        assertEquals("picked@example.com", text(login, R.id.etEmail));
    }

    @Test
    public void isValidEmail() {
        // A plus tag and a multi-part domain are accepted.
        assertTrue(com.nortazo.classes.Utils.isValidEmail("first.last+tag@mail.example.in"));
        // Null is refused without throwing, as are a domain without a dot, a space, a missing
        // local part and a second @.
        for (String bad : new String[]{null, "", "meera@example", "meera example@x.com", "@example.com", "a@b@c.com"}) {
            assertFalse(bad, com.nortazo.classes.Utils.isValidEmail(bad));
        }
    }
}
