/*
 * Robolectric tests that drive MainActivity through its lifecycle and check what Ads does with the
 * consent SDK and the three ad networks. The stubs post their loads and callbacks to the main
 * looper, so nothing completes until a test idles it. Every stub keeps its switches and counters
 * in static fields. reset() sets them back before each test and between cases within a test, and
 * fill and noFill decide which networks can serve. The assertions read what the stubs recorded:
 * shown counts, the npa extra of the last AdMob request, StartApp's consent and the filled strips
 * on screen.
 */
package com.selvanex.bodytemperaturediary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * These numbers match Framework's numbering of the networks, 1 to 3.
     */
    private static final int ADMOB = 1, STARTAPP = 2, FACEBOOK = 3;

    /**
     * Static stub state outlives a test, so it is set back here. The consent stub defaults to the
     * EEA, so this is switched off and no form appears unless a test asks for one.
     */
    @Before
    public void reset() {
        ConsentInformation.status = ConsentStatus.UNKNOWN;
        ConsentInformation.inEeaOrUnknown = false;
        ConsentInformation.failNext = null;
        ConsentForm.failLoad = null;
        AdRequest.last = null;
        StartAppSDK.consent = null;
        fill(ADMOB, STARTAPP, FACEBOOK);
        InterstitialAd.shown = 0;
        com.facebook.ads.InterstitialAd.shown = 0;
        StartAppAd.shown = 0;
        StartAppAd.returnAdsShown = 0;
        Ads.ad_max = 0;
        Ads.of = 0;
    }

    /** The launcher screen: the consent form shows, and after the pick a banner fills a holder. */
    @Test
    public void startShowsConsentFormThenBanner() {
        // With status UNKNOWN from reset() and the user in the EEA, the form is expected. The
        // positive button is the Personalized choice.
        ConsentInformation.inEeaOrUnknown = true;
        ActivityController<MainActivity> screen = open();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Boolean.TRUE, StartAppSDK.consent);
        assertNull(npa());
        // Pauses and resumes so that onResume calls Ads.showBanner again, now after the pick.
        resume(screen);
        assertFalse(banners(screen.get()).isEmpty());
    }

    @Test
    public void consentWithoutFormDecidesPersonalisation() {
        // Four cases, each started by reset(): stored consent in the EEA, unknown status outside
        // it, a failed update and a failed form load. The first two expect personalised ads; the
        // failures expect npa "1" and StartApp consent false.
        ConsentInformation.status = ConsentStatus.PERSONALIZED;
        ConsentInformation.inEeaOrUnknown = true;
        open();
        assertNull(npa());
        assertEquals(Boolean.TRUE, StartAppSDK.consent);

        reset(); // status unknown, outside the EEA
        open();
        assertNull(npa());
        assertEquals(Boolean.TRUE, StartAppSDK.consent);

        reset();
        ConsentInformation.status = ConsentStatus.PERSONALIZED;
        ConsentInformation.failNext = "Network error";
        open();
        assertEquals("1", npa());
        assertEquals(Boolean.FALSE, StartAppSDK.consent);

        reset(); // in the EEA, the form fails to load
        ConsentInformation.inEeaOrUnknown = true;
        ConsentForm.failLoad = "Network error";
        open();
        assertEquals("1", npa());
        assertEquals(Boolean.FALSE, StartAppSDK.consent);
    }

    @Test
    public void formPickNonPersonalizedSendsNpa() {
        ConsentInformation.inEeaOrUnknown = true;
        // With StartApp and Facebook unable to fill, the banner after the resume has to come from
        // AdMob, so it makes an AdMob request.
        noFill(STARTAPP, FACEBOOK);
        ActivityController<MainActivity> screen = open();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("1", npa());
        assertEquals(Boolean.FALSE, StartAppSDK.consent);
        // Cleared so that npa() reads only a request made after the resume.
        AdRequest.last = null;
        resume(screen);
        assertEquals("1", npa()); // the AdMob banner's request
    }

    @Test
    public void preflightFailureRetriesOnceWithExamplePublisherId() {
        // The stub fails only the next update, so the retry by Ads succeeds with PERSONALIZED.
        // publisherIds holds the ids of that last update.
        ConsentInformation.status = ConsentStatus.PERSONALIZED;
        ConsentInformation.failNext = "Event FE preflight failed";
        Activity activity = open().get();
        assertArrayEquals(new String[]{activity.getString(R.string.app_admob_pub_id_example)}, ConsentInformation.publisherIds);
        assertNull(npa());
    }

    @Test
    public void interstitialShowsOnEachNetworkWhenTheOthersFailAndLoadsTheNext() {
        // Each pass lets one network fill. The first show uses the ad loaded during open(). Idling
        // then runs the posted close or dismiss callback and the next load, because the AdMob and
        // Facebook stubs clear their loaded flag when they show.
        for (int network = ADMOB; network <= FACEBOOK; network++) {
            reset();
            noFill(ADMOB, STARTAPP, FACEBOOK);
            fill(network);
            Activity activity = open().get();
            Ads.showInterstitial(activity);
            ShadowLooper.idleMainLooper();
            Ads.showInterstitial(activity);
            assertEquals("network " + network, 2, interstitialsShown(network));
            assertEquals(2, InterstitialAd.shown + StartAppAd.shown + com.facebook.ads.InterstitialAd.shown);
        }
    }

    @Test
    public void interstitialWithNothingReadyReturnsAndLoadsGoOn() {
        // Every load fails during open(), so the first show must return without showing anything.
        noFill(ADMOB, STARTAPP, FACEBOOK);
        Activity activity = open().get();
        Ads.showInterstitial(activity);
        assertEquals(0, InterstitialAd.shown + StartAppAd.shown + com.facebook.ads.InterstitialAd.shown);
        fill(ADMOB, FACEBOOK);
        // Filling alone readies nothing: a show follows only if Ads starts new loads, which this
        // idle completes. StartApp stays without fill, so it is left out of the sum.
        ShadowLooper.idleMainLooper();
        Ads.showInterstitial(activity);
        assertEquals(1, InterstitialAd.shown + com.facebook.ads.InterstitialAd.shown);
    }

    @Test
    public void frequencyGateFollowsAdMax() {
        // Only StartApp can serve, and its stub shows with no load, so StartAppAd.shown counts
        // each call that passes the gate.
        noFill(ADMOB, FACEBOOK);
        Activity activity = open().get();
        // ad_max -1 lets no call through (0 shown), and 0 lets every call through (2 shown).
        Ads.ad_max = -1;
        Ads.showInterstitial(activity);
        Ads.showInterstitial(activity);
        assertEquals(0, StartAppAd.shown);

        Ads.ad_max = 0;
        Ads.showInterstitial(activity);
        Ads.showInterstitial(activity);
        assertEquals(2, StartAppAd.shown);

        Ads.ad_max = 3;
        // The loop stops at the first show and allows up to three calls, since the gate's count
        // after the calls above is not fixed here.
        for (int call = 0; call < 3 && StartAppAd.shown == 2; call++)
            Ads.showInterstitial(activity);
        assertEquals(3, StartAppAd.shown);
        // Under ad_max 3, the call just after a show is expected to show nothing, and one of the
        // next two to show, which gives 4.
        Ads.showInterstitial(activity);
        assertEquals(3, StartAppAd.shown);
        for (int call = 0; call < 2; call++)
            Ads.showInterstitial(activity);
        assertEquals(4, StartAppAd.shown);
    }

    @Test
    public void returnAdShowsOnlyWhenOfIsOne() {
        // The back press goes through Ads.showReturnInterstitial, and the StartApp stub counts
        // return ads in returnAdsShown.
        open().get().onBackPressed();
        assertEquals(0, StartAppAd.returnAdsShown);
        Ads.of = 1;
        open().get().onBackPressed();
        assertEquals(1, StartAppAd.returnAdsShown);
    }

    @Test
    public void bannerFillsEachNetworksHolderWhenTheOthersFail() {
        // The names are the texts each stub writes on a loaded strip, indexed by network number
        // minus one. The loop skips reset(), so each pass first stops all three networks from
        // filling.
        String[] names = {"AdMob", "StartApp", "Facebook"};
        for (int network = ADMOB; network <= FACEBOOK; network++) {
            noFill(ADMOB, STARTAPP, FACEBOOK);
            fill(network);
            ActivityController<MainActivity> screen = open();
            resume(screen);
            List<String> shown = banners(screen.get());
            assertEquals(1, shown.size());
            assertEquals(names[network - 1], shown.get(0));
        }
    }

    @Test
    public void bannerAllFailingLeavesNoneAndLaterTriesAgain() {
        noFill(ADMOB, STARTAPP, FACEBOOK);
        ActivityController<MainActivity> screen = open();
        resume(screen);
        assertEquals(0, banners(screen.get()).size());
        fill(ADMOB);
        resume(screen);
        assertEquals(1, banners(screen.get()).size());
    }

    @Test
    public void bannerIgnoresCallWhileLoadingAndNewOneReplacesOld() {
        // Only Facebook serves. The count taken before the calls includes what open() already
        // added to the holder.
        noFill(ADMOB, STARTAPP);
        Activity activity = open().get();
        ViewGroup holder = activity.findViewById(R.id.fAdView);
        int before = holder.getChildCount();
        // The second call comes before the first load completes on idle, so only one child is
        // expected to be added.
        Ads.showBanner(activity);
        Ads.showBanner(activity);
        ShadowLooper.idleMainLooper();
        assertEquals(before + 1, holder.getChildCount());
        com.facebook.ads.AdView first = (com.facebook.ads.AdView) holder.getChildAt(before);
        // A call after the load is expected to destroy the earlier Facebook view and add a new one
        // after it.
        Ads.showBanner(activity);
        ShadowLooper.idleMainLooper();
        assertTrue(first.isDestroyed());
        assertFalse(((com.facebook.ads.AdView) holder.getChildAt(before + 1)).isDestroyed());
    }

    @Test
    public void destroyBannerRemovesStartAppAndDestroysFacebook() {
        // The StartApp banner is sought among the root's direct children. After the activity is
        // destroyed it must have no parent.
        noFill(ADMOB, FACEBOOK);
        ActivityController<MainActivity> screen = open();
        resume(screen);
        ViewGroup root = screen.get().findViewById(R.id.root);
        Banner banner = null;
        for (int k = 0; k < root.getChildCount(); k++)
            if (root.getChildAt(k) instanceof Banner)
                banner = (Banner) root.getChildAt(k);
        screen.pause().stop().destroy();
        assertNull(banner.getParent());

        // Second case: the Facebook view is the holder's last child, and destroying the activity
        // must destroy it.
        fill(FACEBOOK);
        noFill(STARTAPP);
        screen = open();
        resume(screen);
        ViewGroup holder = screen.get().findViewById(R.id.fAdView);
        com.facebook.ads.AdView facebook = (com.facebook.ads.AdView) holder.getChildAt(holder.getChildCount() - 1);
        screen.pause().stop().destroy();
        assertTrue(facebook.isDestroyed());
    }

    /**
     * setup() runs create, start and resume. Idling then completes whatever the stubs posted, such
     * as consent updates and ad loads.
     */
    private static ActivityController<MainActivity> open() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /** Leaves the screen and comes back, so that it shows a banner again. */
    private static void resume(ActivityController<MainActivity> screen) {
        screen.pause().resume();
        ShadowLooper.idleMainLooper();
    }

    private static void noFill(int... networks) {
        setNoFill(true, networks);
    }

    private static void fill(int... networks) {
        setNoFill(false, networks);
    }

    /**
     * One switch covers both formats of a network, its interstitial and its banner stub. Any
     * number other than ADMOB or STARTAPP goes to Facebook.
     */
    private static void setNoFill(boolean noFill, int... networks) {
        for (int network : networks) {
            if (network == ADMOB) {
                InterstitialAd.noFill = noFill;
                AdView.noFill = noFill;
            } else if (network == STARTAPP) {
                StartAppAd.noFill = noFill;
                Banner.noFill = noFill;
            } else {
                com.facebook.ads.InterstitialAd.noFill = noFill;
                com.facebook.ads.AdView.noFill = noFill;
            }
        }
    }

    private static int interstitialsShown(int network) {
        return network == ADMOB ? InterstitialAd.shown : network == STARTAPP ? StartAppAd.shown : com.facebook.ads.InterstitialAd.shown;
    }

    /**
     * Needs an AdMob load since reset(), because AdRequest.last is null before one. A missing
     * AdMob extras bundle gives null.
     */
    private static String npa() {
        Bundle extras = AdRequest.last.getNetworkExtrasBundle(AdMobAdapter.class);
        return extras == null ? null : extras.getString("npa");
    }

    /** The names on the filled banner strips that show on the screen. */
    private static List<String> banners(Activity activity) {
        List<String> shown = new ArrayList<>();
        collect(activity.findViewById(R.id.root), shown);
        return shown;
    }

    /**
     * Keeps leaves that are shown and have text. The stubs write text only on a successful load,
     * and the Facebook stub clears it on destroy.
     */
    private static void collect(View view, List<String> shown) {
        if (view instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) view).getChildCount(); k++)
                collect(((ViewGroup) view).getChildAt(k), shown);
        } else if (view.isShown() && ((TextView) view).length() > 0) {
            shown.add(((TextView) view).getText().toString());
        }
    }
}
