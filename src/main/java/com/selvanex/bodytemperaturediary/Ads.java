/*
 * Picks and shows interstitial and banner ads from AdMob, StartApp and Facebook by weighted random
 * selection, after first settling the user's ad consent. initAds starts the consent check. Its
 * callbacks set the personalized flag and the StartApp consent flag, then construct Ads, which
 * initializes AdMob and preloads both interstitials. showInterstitial and showBanner build
 * cumulative weight ranges from the parallel lists a, b and c, draw a random number and try the
 * matching network. Each network that fails is excluded and the draw is repeated. All state is
 * static and shared, and banner state is keyed by the calling activity's simple class name.
 */
package com.selvanex.bodytemperaturediary;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAdListener;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;

/**
 * Every field and most methods are static. Constructing an instance only performs the network
 * setup, and in this code only the consent callbacks construct it.
 */
public class Ads {
    /**
     * Last status reported by the consent SDK or the consent form; it is only ever compared
     * against PERSONALIZED.
     */
    private static ConsentStatus consStatus;
    /**
     * Kept in a field so the form's own listener can call show on it once loading finishes.
     */
    private static ConsentForm form;
    /**
     * IDs read from string resources in the constructor; the interstitial builders and the reload
     * methods read these fields later.
     */
    private static String admob_id;
    private static String admob_interstitial;
    private static String admob_video;
    private static String facebook_banner;
    private static String facebook_interstitial;
    /**
     * Shared interstitial objects; reloadAdmob and reloadFacebook replace them with fresh
     * instances after a show attempt throws.
     */
    private static InterstitialAd admob_interstitial_ad;
    private static RewardedVideoAd mAd;
    private static com.facebook.ads.InterstitialAd facebook_interstitial_ad;
    // per ad entry: a = interstitial weight, b = network id (1 admob, 2 startapp, 3 facebook), c = banner weight
    public static ArrayList<Integer> a = new ArrayList<Integer>();
    public static ArrayList<Integer> b = new ArrayList<Integer>();
    public static ArrayList<Integer> c = new ArrayList<Integer>();
    /**
     * Ranges for the current interstitial draw, each an int[3] of {first value, last value,
     * network id}. The list is cleared before every rebuild so ranges from an earlier pass are
     * never matched.
     */
    private static ArrayList<int[]> d_interstitial = new ArrayList<int[]>();
    /**
     * The same kind of ranges for banners, one list per activity simple class name, so different
     * activities select banners independently.
     */
    private static HashMap<String, ArrayList<int[]>> d_banner_list = new HashMap<String, ArrayList<int[]>>();
    /**
     * Entries excluded from the current interstitial selection; the show methods add the failed
     * network id, and showInterstitial clears the set before each selection.
     */
    private static HashSet<Integer> unused_interstitial = new HashSet<Integer>();
    /**
     * Per-activity exclusion sets for banners, reset in showBanner and grown by each banner
     * failure callback.
     */
    private static HashMap<String, HashSet<Integer>> unused_banner_list = new HashMap<String, HashSet<Integer>>();
    /**
     * The banner currently recorded per activity: an AdMob AdView, a StartApp Banner or a Facebook
     * AdView. destroyBanner dispatches on its runtime type.
     */
    private static HashMap<String, Object> banner_objects = new HashMap<String, Object>();
    /**
     * A negative value disables interstitials, 0 shows one on every call, and larger values space
     * them out through ad_counter (see interstitialCanBeShowed).
     */
    public static int ad_max = 3; //işte bu reklam oranı demektir. birden fazla olunca, index bir azalacak, 0 a ulaşınca reklam gösterilecek, index i yeniden random ile oluşturup süreç başlayacak, gelen değer 0 sa 1 yapılacak
    /**
     * Calls still to skip before the next interstitial; 0 means the next call shows one.
     */
    private static int ad_counter = 0;
    public static int i; // number of entries in a, b and c
    public static int of = 0; //0 nothing, 1 startapp dönüş reklamı
    /**
     * Re-entry guard: a call arriving while a selection loop runs returns immediately instead of
     * starting a second loop over the same shared lists.
     */
    private static boolean interstitial_can_be_loaded = true;
    /**
     * The presence of an activity's key marks a banner attempt in progress. The key is removed
     * when a banner loads or when no network is left to try.
     */
    private static HashMap<String, Integer> banner_can_be_loaded_list = new HashMap<String, Integer>();
    /**
     * Read by every AdMob request; false adds the non-personalized extras. It must be set before
     * the constructor runs, because the constructor sends the first interstitial request.
     */
    private static boolean personalized = false;
    /**
     * Set after a consent-update failure whose message contains the checked marker; the retry then
     * uses the alternate publisher ID resource, and the flag limits this to one retry.
     */
    private static boolean noAdmob = false;

    /**
     * Asks the consent SDK for the user's status. Each branch sets personalized and the StartApp
     * consent flag before constructing Ads, so the first AdMob requests already carry the right
     * setting. An exception while starting the request falls back to non-personalized ads.
     */
    public static void checkConsent(final Activity context){
        try {
            final Context baseCtx = context.getBaseContext();
            ConsentInformation consentInformation = ConsentInformation.getInstance(context);
            String[] publisherIds;
            // The regular publisher ID is used unless the one-time retry in
            // onFailedToUpdateConsentInfo has switched noAdmob on.
            if(noAdmob)
                publisherIds = new String[]{context.getResources().getString(R.string.app_admob_pub_id_example)};
            else
                publisherIds = new String[]{context.getResources().getString(R.string.app_admob_pub_id)};
            consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                @Override
                public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                    consStatus = consentStatus;
                    // There are three outcomes. PERSONALIZED goes straight to personalized ads.
                    // Otherwise, users in or possibly in the EEA get the consent form, and users
                    // known to be outside it get personalized ads without a form.
                    if(consStatus == ConsentStatus.PERSONALIZED){
                        personalized = true;
                        //personalized reklam
                        StartAppSDK.setUserConsent(context, "pas", System.currentTimeMillis(), true);
                        new Ads(context);
                    }else{
                        if(ConsentInformation.getInstance(baseCtx).isRequestLocationInEeaOrUnknown()){
                            //doğru ülke
                            personalized = false;
                            //nonpersonalized reklam
                            StartAppSDK.setUserConsent(context, "pas", System.currentTimeMillis(), false);
                            // Ads is not constructed here; the form callbacks in requestConsent
                            // construct it once the user answers or the form fails.
                            requestConsent(context);
                        }else{
                            //hatalı ülke
                            personalized = true;
                            //personalized reklam
                            StartAppSDK.setUserConsent(context, "pas", System.currentTimeMillis(), true);
                            new Ads(context);
                        }
                    }
                }

                @Override
                public void onFailedToUpdateConsentInfo(String errorDescription) {
                    // User's consent status failed to update.
                    if(errorDescription.contains("Event FE preflight") && !noAdmob){
                        noAdmob = true;
                        checkConsent(context);
                    }else{
                        personalized = false;
                        //nonpersonalized reklam
                        StartAppSDK.setUserConsent(context, "pas", System.currentTimeMillis(), false);
                        new Ads(context);
                    }
                }
            });
        } catch (Exception e) {
            // If even starting the consent request throws, ads are still set up, but as
            // non-personalized.
            personalized = false;
            //reklam yüklenemedi
            StartAppSDK.setUserConsent(context, "pas", System.currentTimeMillis(), false);
            new Ads(context);
        }
    }

    /**
     * Builds and loads a consent form offering personalized and non-personalized options, with the
     * app's privacy URL. Loading is asynchronous, and the form is shown from onConsentFormLoaded.
     * Errors while showing or loading, and a form error callback, all fall back to
     * non-personalized ads.
     */
    private static void requestConsent(final Activity context){
        try {
            URL privacyUrl = null;
            try {
                // If the resource is not a valid URL, the exception is printed and the builder
                // receives null.
                privacyUrl = new URL(context.getResources().getString(R.string.app_privacy));
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            form = new ConsentForm.Builder(context, privacyUrl)
                    .withListener(new ConsentFormListener() {
                        @Override
                        public void onConsentFormLoaded() {
                            if(form != null){
                                // Consent form loaded successfully.
                                try {
                                    // If show throws, setup continues as non-personalized so ads
                                    // still start.
                                    form.show();
                                } catch (Exception e) {
                                    personalized = false;
                                    //reklam yüklenemedi
                                    StartAppSDK.setUserConsent(context, "pas", System.currentTimeMillis(), false);
                                    new Ads(context);
                                }
                            }
                        }
                        @Override
                        public void onConsentFormOpened() {
                            // Consent form was displayed.
                        }
                        @Override
                        public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                            // Consent form was closed.
                            if(!userPrefersAdFree){
                                consStatus = consentStatus;
                                if(consStatus == ConsentStatus.PERSONALIZED){
                                    personalized = true;
                                    StartAppSDK.setUserConsent(context, "pas", System.currentTimeMillis(), true);
                                    new Ads(context);
                                }else{
                                    personalized = false;
                                    StartAppSDK.setUserConsent(context, "pas", System.currentTimeMillis(), false);
                                    new Ads(context);
                                }
                            }
                        }
                        @Override
                        public void onConsentFormError(String errorDescription) {
                            // Consent form error.
                            personalized = false;
                            //reklam yüklenemedi
                            StartAppSDK.setUserConsent(context, "pas", System.currentTimeMillis(), false);
                            new Ads(context);
                        }
                    })
                    .withPersonalizedAdsOption()
                    .withNonPersonalizedAdsOption()
                    .build();
            // load returns at once; show happens only after onConsentFormLoaded fires.
            form.load();
        } catch (Exception e) {
            personalized = false;
            //reklam yüklenemedi
            StartAppSDK.setUserConsent(context, "pas", System.currentTimeMillis(), false);
            new Ads(context);
        }
    }

    /**
     * Extras that ask the AdMob adapter for non-personalized ads; every AdMob request built while
     * personalized is false includes them.
     */
    private static Bundle getNonPersonalizedAdsBundle(){
        //consent için gerekli
        Bundle bundle = new Bundle();
        bundle.putString("npa", "1");
        return bundle;
    }

    /**
     * Only starts the consent check; network setup happens later, when a consent callback
     * constructs Ads.
     */
    public static void initAds(Activity context){
        checkConsent(context);
    }

    /**
     * Reads the IDs, initializes AdMob, and creates both interstitials with listeners that request
     * a new ad after each close. It then starts the first loads. Because the fields are static,
     * each construction replaces the previous interstitial objects.
     */
    public Ads(Activity context){
        Framework.loadFramework();
        admob_id=context.getResources().getString(R.string.app_admob_id);
        admob_interstitial=context.getResources().getString(R.string.app_admob_interstitial);
        admob_video=context.getResources().getString(R.string.app_admob_video);
        facebook_banner=context.getResources().getString(R.string.app_facebook_banner);
        facebook_interstitial=context.getResources().getString(R.string.app_facebook_interstitial);
        MobileAds.initialize(context.getApplicationContext(), admob_id);
        // Built on the application context so the preloaded ad is not tied to the activity that
        // triggered setup.
        admob_interstitial_ad=new InterstitialAd(context.getApplicationContext());
        admob_interstitial_ad.setAdUnitId(admob_interstitial);
        // Requesting again on close keeps one interstitial loading for the next show.
        admob_interstitial_ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitialAdmob();
            }
        });
        requestNewInterstitialAdmob();
        facebook_interstitial_ad=new com.facebook.ads.InterstitialAd(context.getApplicationContext(), facebook_interstitial);
        // Only dismissal triggers a new load; errors and the other events are just printed. A
        // failed load is retried when a later show attempt finds no loaded ad.
        facebook_interstitial_ad.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                System.out.println("fAd displayed");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                requestNewInterstitialFacebook();
                System.out.println("fAd dismissed");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                System.out.println("fAd error");
                System.out.println(adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                System.out.println("fAd loaded");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                System.out.println("fAd clicked");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                System.out.println("fAd impression");
            }
        });
        requestNewInterstitialFacebook();
    }

    private static void requestNewInterstitialAdmob(){
        // The branch mirrors the banner request in showBannerAdmob; only the non-personalized path
        // attaches the npa extras.
        if(personalized){
            AdRequest adRequest = new AdRequest.Builder().build();
            admob_interstitial_ad.loadAd(adRequest);
        }else{
            //consent için gerekli
            AdRequest adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                    .build();
            admob_interstitial_ad.loadAd(adRequest);
        }
    }

    private static void requestNewInterstitialFacebook(){
        facebook_interstitial_ad.loadAd();
    }

    /**
     * Called when a show attempt throws. It discards the old interstitial, builds a new one with
     * the same unit ID and close listener, and starts loading. The activity is used only for its
     * application context.
     */
    private static void reloadAdmob(final Activity context){
        admob_interstitial_ad=new InterstitialAd(context.getApplicationContext());
        admob_interstitial_ad.setAdUnitId(admob_interstitial);
        admob_interstitial_ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitialAdmob();
            }
        });
        requestNewInterstitialAdmob();
    }

    /**
     * Facebook counterpart of reloadAdmob: a fresh interstitial with the same placement ID and the
     * same logging and reload-on-dismiss listener.
     */
    private static void reloadFacebook(final Activity context){
        facebook_interstitial_ad=new com.facebook.ads.InterstitialAd(context.getApplicationContext(), facebook_interstitial);
        facebook_interstitial_ad.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                System.out.println("fAd displayed");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                requestNewInterstitialFacebook();
                System.out.println("fAd dismissed");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                System.out.println("fAd error");
                System.out.println(adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                System.out.println("fAd loaded");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                System.out.println("fAd clicked");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                System.out.println("fAd impression");
            }
        });
        requestNewInterstitialFacebook();
    }

    public static void showReturnInterstitial(Activity context){
        // Only the value 1 has an effect; any other value of of does nothing.
        if(of == 1){
            showStartAppReturn(context);
        }
    }

    private static void showStartAppReturn(Activity context){
        // Any exception from StartApp is swallowed, so it does not reach the caller's back-press
        // handling.
        try {
            StartAppAd.onBackPressed(context.getApplicationContext());
        } catch (Exception e) {
            //reklam yüklenemedi
        }
    }

    /**
     * First applies the frequency check. Then it repeatedly draws a network by interstitial weight
     * and tries to show it, until one succeeds or no weighted entry remains.
     */
    public static void showInterstitial(Activity context){
        if(!interstitial_can_be_loaded)
            return;
        // Held false for the whole synchronous loop below and reset once it ends.
        interstitial_can_be_loaded = false;
        if(interstitialCanBeShowed()){
            int sum;
            // Exclusions apply only within this one selection, so a network that failed last time
            // is eligible again.
            unused_interstitial.clear(); // sıfırlandı. ilk çalıştırmada boş olmuş olmalı zaten.
            // Each pass rebuilds the ranges without excluded entries, so the sum shrinks after
            // every failure. Example: a=[5,0,3], b=[1,2,3] give ranges [0,4]→1 and [5,7]→3, sum 8.
            // A draw of 6 picks Facebook; if no Facebook ad is loaded, id 3 is excluded, the sum
            // becomes 5, and the next draw picks AdMob. Once the sum is 0, -1 is passed and the
            // loop ends.
            do{
                d_interstitial.clear(); //her reklam gösterimine istek gelinde, işi bittiğinde temizlenmeli
                sum=calculateSumForValue(0,0, context);  //hesaplanıyor
            }while(!interstitialShow(sum==0?-1:calculateUsing(new Random().nextInt(sum),0, context), context));     //index belirleniyor
        }
        interstitial_can_be_loaded = true;
    }

    /**
     * Returns true on a successful show or on -1, which means nothing drawable remains. Both stop
     * the loop in showInterstitial; false means "excluded, draw again".
     */
    private static boolean interstitialShow(int networkId, Activity context){
        //-1 den büyük ise ve döngümüze giriyorsa. 0 gelse zaten calculateSumForValue döngümüze girmez ve -1 döner. -1 e döndüğünde işlem yapmadan çıkması lazım zaten döngü
        if(networkId == 1){ //admob
            return interstitialShowAdmob(context);
        }else if(networkId == 2){ //startapp
            return interstitialShowStartapp(context);
        }else if(networkId == 3){ //facebook
            return interstitialShowFacebook(context);
        }else{ //-1
            return true;
        }
    }

    private static boolean interstitialShowFacebook(Activity context){
        try {
            // The ad is shown only when it is loaded and not invalidated; otherwise a new load
            // starts and id 3 is excluded for this selection.
            if (facebook_interstitial_ad == null || !facebook_interstitial_ad.isAdLoaded() || facebook_interstitial_ad.isAdInvalidated()){
                requestNewInterstitialFacebook();
                unused_interstitial.add(3);
            }else{
                if(facebook_interstitial_ad.show()){
                    return true;
                }else{
                    // show reported failure; treat it like a missing ad.
                    requestNewInterstitialFacebook();
                    unused_interstitial.add(3);
                }
            }
        } catch (Exception e) {
            try {
                //reklam yüklenemedi
                reloadFacebook(context);
                unused_interstitial.add(3);
            } catch (Exception e1) {
            }
        }
        return false;
    }

    private static boolean interstitialShowStartapp(Activity context){
        try {
            // StartApp is not preloaded here; the boolean result of showAd alone decides success.
            if(StartAppAd.showAd(context.getApplicationContext())){
                return true;
            }else{
                unused_interstitial.add(2);
            }
        } catch (Exception e) {
            try {
                //reklam yüklenemedi
                unused_interstitial.add(2);
            } catch (Exception e1) {
            }
        }
        return false;
    }

    private static boolean interstitialShowAdmob(final Activity context){
        try {
            // show returns nothing, so a loaded ad counts as shown; an unloaded one starts a new
            // request and excludes id 1.
            if (admob_interstitial_ad.isLoaded()) {
                admob_interstitial_ad.show();
                return true;
            } else {
                requestNewInterstitialAdmob();
                unused_interstitial.add(1);
            }
        } catch (Exception e) {
            try {
                //reklam yüklenemedi
                reloadAdmob(context);
                unused_interstitial.add(1);
            } catch (Exception e1) {
            }
        }
        return false;
    }

    /**
     * Frequency check. With ad_max 3 and ad_counter 0: the call returns true and sets ad_counter
     * to a random 0..2, with 0 raised to 1. A counter of 2 makes the next two calls return false
     * (2→1, 1→0), and the third shows again. So after each show, one or two calls are skipped.
     */
    private static boolean interstitialCanBeShowed(){
        if(ad_max<0){ // is -1
            return false;
        }else if(ad_max==0){
            return true;
        }else{
            if(ad_counter==0){
                ad_counter=new Random().nextInt(ad_max);
                if(ad_counter==0){
                    ad_counter=1;
                }
                return true;
            }else{
                ad_counter--;
                return false;
            }
        }
    }

    /**
     * Scans the ranges for the one that holds sayi and returns its network id. Type 0 uses the
     * interstitial ranges; any other type uses the calling activity's banner list. Example: with
     * {0,4,1} and {5,7,3}, sayi 4 gives 1 and sayi 5 gives 3. It returns -1 if nothing matches,
     * including when the activity has no banner list.
     */
    private static int calculateUsing(int sayi, int type, Activity context){
        if(type==0){
            for(int i=0;i<d_interstitial.size();i++){
                if(d_interstitial.get(i)[0] <= sayi && d_interstitial.get(i)[1] >= sayi){
                    return d_interstitial.get(i)[2];
                }
            }
        }else{
            ArrayList<int[]> l = null;
            try {
                l = d_banner_list.get(context.getClass().getSimpleName());
            } catch (Exception e) {
            }
            if(l!=null){
                for(int i=0;i<l.size();i++){
                    if(l.get(i)[0] <= sayi && l.get(i)[1] >= sayi){
                        return l.get(i)[2];
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Appends one range per entry that is not excluded and has a nonzero weight, and returns the
     * total weight. numberIndex picks the weight: 0 reads a, 1 reads b, 2 reads c. The callers
     * here use 0 for interstitials and 2 for banners. Ranges are appended, so callers clear the
     * target list first.
     */
    private static int calculateSumForValue(int numberIndex, int type, Activity context){
        int sum=0;
        // Ads.i must not exceed the size of a, b or c, since each is read at the same index.
        for(int i=0;i<Ads.i;i++){
            ArrayList<int[]> l = null;
            if(type==0){
                // Exclusions are compared with i+1, the entry's 1-based position. The show methods
                // insert network ids, so entry k is skipped when network id k was excluded.
                if(unused_interstitial.contains(i+1))
                    continue;
            }else{
                HashSet<Integer> hs = null;
                try {
                    hs = unused_banner_list.get(context.getClass().getSimpleName());
                } catch (Exception e) {
                }
                if(hs!=null){
                    if(hs.contains(i+1)){
                        continue;
                    }
                }
            }
            int interstitialWeight=a.get(i);
            int networkId=b.get(i);
            int bannerWeight=c.get(i);
            // A zero weight gets no range, so that entry can never be drawn for this kind of ad.
            if((numberIndex==0 && interstitialWeight==0) || (numberIndex==1 && networkId==0) || (numberIndex==2 && bannerWeight==0))  // sıfır olan değerler alınmayacak burda
                continue;
            int[] range = new int[3];
            range[0]=sum;
            if(numberIndex==0)
                sum += interstitialWeight;
            else if(numberIndex==1)
                sum += networkId;
            else if(numberIndex==2)
                sum += bannerWeight;
            // The end is inclusive: a weight of 5 starting at 0 covers 0..4, matching
            // nextInt(sum), which yields 0..sum-1.
            range[1]=sum -1;
            range[2]=networkId;
            if(type==0){
                d_interstitial.add(range);
            }else{
                try {
                    // The activity's list is fetched, created if absent, and stored back, so each
                    // activity accumulates only its own ranges.
                    l = d_banner_list.get(context.getClass().getSimpleName());
                } catch (Exception e) {
                }
                if(l==null)
                    l=new ArrayList<int[]>();
                l.add(range);
                d_banner_list.put(context.getClass().getSimpleName(), l);
            }
        }
        return sum;
    }

    /**
     * Entry point for banners. If an attempt is already pending for this activity, it returns
     * without doing anything. Otherwise it marks one as pending, resets the activity's exclusions
     * and starts the first draw.
     */
    public static void showBanner(Activity context){
        boolean can_be_loaded = true;
        try {
            if(banner_can_be_loaded_list.get(context.getClass().getSimpleName()) != null)
                can_be_loaded = false;
        } catch (Exception e) {
        }
        if(!can_be_loaded)
            return;
        banner_can_be_loaded_list.put(context.getClass().getSimpleName(), 1);
        HashSet<Integer> hs = null;
        try {
            hs = unused_banner_list.get(context.getClass().getSimpleName());
        } catch (Exception e) {
        }
        if(hs != null){
            hs.clear();
        }else{
            unused_banner_list.put(context.getClass().getSimpleName(), new HashSet<Integer>());
        }
        doShowBanner(context);
    }

    /**
     * One banner attempt. The ranges for the activity are rebuilt from the banner weights (c).
     * Each failure callback excludes its network and calls back here, so the attempts go down the
     * remaining networks until one loads or the sum reaches 0.
     */
    private static void doShowBanner(final Activity context){
        ArrayList<int[]> l = null;
        try {
            l = d_banner_list.get(context.getClass().getSimpleName());
        } catch (Exception e) {
        }
        // Cleared because calculateSumForValue appends, and this method runs again after every
        // failure.
        if(l!=null){
            l.clear();
        }else{
            d_banner_list.put(context.getClass().getSimpleName(), new ArrayList<int[]>());
        }
        // numberIndex 2 selects the banner weights in c; type 1 targets the per-activity lists.
        int sum = calculateSumForValue(2,1, context);
        bannerShow(sum==0?-1:calculateUsing(new Random().nextInt(sum),1, context), context);
    }

    /**
     * Banners load asynchronously, so success or failure arrives later through the listeners. On
     * -1 no network is left, and removing the pending mark lets a later showBanner call for this
     * activity try again.
     */
    private static void bannerShow(int networkId, final Activity context){
        if(networkId == 1){
            //admob
            showBannerAdmob(context);
        }else if(networkId == 2){
            //startapp
            showBannerStartapp(context);
        }else if(networkId == 3){
            //facebook
            showBannerFacebook(context);
        }else{
            //-1
            banner_can_be_loaded_list.remove(context.getClass().getSimpleName());
        }
    }

    private static void showBannerAdmob(final Activity context){
        // Reuses the AdView declared in the activity layout instead of creating one, so every
        // AdMob attempt for an activity loads into the same view.
        final AdView mAdView = context.findViewById(R.id.aAdView);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                try {
                    // Any banner already recorded for this activity is cleared first. For an AdMob
                    // view, destroyBanner only drops the map entry.
                    if(banner_objects.get(context.getClass().getSimpleName()) != null){
                        destroyBanner(context);
                    }
                    banner_objects.put(context.getClass().getSimpleName(), mAdView);
                    banner_can_be_loaded_list.remove(context.getClass().getSimpleName()); //artık yeni bir dizi etkin olabilir
                } catch (Exception e) {
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                HashSet<Integer> hs = null;
                try {
                    hs = unused_banner_list.get(context.getClass().getSimpleName());
                } catch (Exception e) {
                }
                if(hs == null)
                    hs = new HashSet<Integer>();
                hs.add(1); //admob
                unused_banner_list.put(context.getClass().getSimpleName(), hs);
                doShowBanner(context);
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when when the user is about to return
                // to the app after tapping on an ad.
            }
        });
        // The view is made visible before the request, so it occupies its slot while loading.
        mAdView.setVisibility(View.VISIBLE);
        if(personalized){
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }else{
            //consent için gerekli
            AdRequest adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                    .build();
            mAdView.loadAd(adRequest);
        }
    }

    /**
     * Creates a StartApp Banner and attaches it to the activity's root RelativeLayout at the
     * bottom centre. On receipt it becomes the recorded banner; on failure id 2 is excluded and
     * another draw runs.
     */
    private static void showBannerStartapp(final Activity context){
        RelativeLayout layout = context.findViewById(R.id.root);
        final Banner startAppBanner = new Banner(context);
        startAppBanner.setBannerListener(new BannerListener() {
            @Override
            public void onReceiveAd(View view) {
                try {
                    if(banner_objects.get(context.getClass().getSimpleName()) != null){
                        destroyBanner(context);
                    }
                    banner_objects.put(context.getClass().getSimpleName(), startAppBanner);
                    banner_can_be_loaded_list.remove(context.getClass().getSimpleName()); //artık yeni bir dizi etkin olabilir
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailedToReceiveAd(View view) {
                HashSet<Integer> hs = null;
                try {
                    hs = unused_banner_list.get(context.getClass().getSimpleName());
                } catch (Exception e) {
                }
                if(hs == null)
                    hs = new HashSet<Integer>();
                hs.add(2); //startapp
                unused_banner_list.put(context.getClass().getSimpleName(), hs);
                doShowBanner(context);
            }

            @Override
            public void onClick(View view) {
            }
        });
        // WRAP_CONTENT plus the two rules place the banner at bottom centre without resizing it.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(startAppBanner, params);
    }

    private static void showBannerFacebook(final Activity context){
        // A new Facebook banner, 50 high, is created per attempt and added to the LinearLayout
        // with id fAdView.
        final com.facebook.ads.AdView fAdView=new com.facebook.ads.AdView(context, facebook_banner, AdSize.BANNER_HEIGHT_50);
        fAdView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                HashSet<Integer> hs = null;
                try {
                    hs = unused_banner_list.get(context.getClass().getSimpleName());
                } catch (Exception e) {
                }
                if(hs == null)
                    hs = new HashSet<Integer>();
                hs.add(3); //facebook
                unused_banner_list.put(context.getClass().getSimpleName(), hs);
                doShowBanner(context);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
                try {
                    // The previously recorded banner is destroyed or removed before this one takes
                    // its place in banner_objects.
                    if(banner_objects.get(context.getClass().getSimpleName()) != null){
                        destroyBanner(context);
                    }
                    banner_objects.put(context.getClass().getSimpleName(), fAdView);
                    banner_can_be_loaded_list.remove(context.getClass().getSimpleName()); //artık yeni bir dizi etkin olabilir
                } catch (Exception e) {
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });
        LinearLayout layout = context.findViewById(R.id.fAdView);
        layout.setVisibility(View.VISIBLE);
        layout.addView(fAdView);
        // Loading starts only after the view is attached and its container is visible.
        fAdView.loadAd();
    }

    /**
     * Releases the activity's recorded banner by type. A Facebook AdView is destroyed, and a
     * StartApp Banner is removed from the root layout. An AdMob AdView gets no call and only loses
     * its map entry. Exceptions are printed, and in that case the entry stays.
     */
    public static void destroyBanner(Activity context){
        try {
            Object obj = banner_objects.get(context.getClass().getSimpleName());
            if(obj instanceof com.facebook.ads.AdView){
                ((com.facebook.ads.AdView) obj).destroy();
            }
            if(obj instanceof Banner){
                Banner banner = (Banner)obj;
                RelativeLayout layout = context.findViewById(R.id.root);
                layout.removeView(banner);
            }
            banner_objects.remove(context.getClass().getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
