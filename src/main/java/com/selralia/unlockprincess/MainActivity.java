/*
 * Hosts the game on Android: builds the PushMe game view, lays it out under an ad banner, and
 * carries out the PushMe.CallBack requests for ads, promotion and store pages. A broadcast
 * receiver for phone-state intents fetches the TelephonyManager and attaches a listener. That
 * listener pauses the game music while a call rings and restarts it when the line is idle.
 * onResume and onPause register and release the receiver and listener as a pair.
 */
package com.selralia.unlockprincess;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.adbridge.adsdk.AdStart;
import com.adbridge.adsdk.adaptorImpl.BridgeBannerView;
import com.app.apppromotion.AppPromotion;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.selralia.unlockmeprincess.PushMe;

public class MainActivity extends AndroidApplication implements PushMe.CallBack {
    private View gameView;
    private RelativeLayout layout;
    private PushMe pushme = null;

    /**
     * Stays null until the first phone-state broadcast arrives, which is why onResume and onPause
     * check it.
     */
    private TelephonyManager mgr;



    /**
     * Maps call states to music: idle restarts music and ringing pauses it. Off-hook only logs.
     * PushMe checks the saved music switch in both cases. Each case drops any exception it throws.
     */
    private final PhoneStateListener phoneListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:

                    try {
                        pushme.startMusic();
                        Log.e("call idle", "state");
                    } catch (Exception e) {
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    try {
                        Log.e("Calling", "State");
                    } catch (Exception e) {
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    try {
                        Log.e("Call Ringing", "State");
                        pushme.PauseMusic();
                    } catch (Exception e) {
                    }
                default:
            }
        }

    };


    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast fetches the service again and attaches the same listener to it.
            mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            mgr.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

        }
    };
    private IntentFilter intentFilter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Sets up the ad library before banner() asks it for a banner view.
        AdStart.initialize(this, "YOUR_ADSTART_APP_ID", AdStart.StoreType.GOOGLE);
        AdStart.setUpInGameInterstitial(this);

        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
        cfg.a = 8;
        cfg.b = 8;
        cfg.g = 8;
        cfg.r = 8;

        pushme = new PushMe();
        // Set before initializeForView, so the game can reach this activity once libGDX calls
        // create().
        pushme.setCallBackReference(this);

        // Returns the game's view without showing it; banner() places it in the layout.
        gameView = initializeForView(pushme, cfg);

        banner();

        addReceiver();


    }

    /**
     * Puts the game view in the layout first, at full size, and then the banner at the bottom on
     * top of it. showBanner and hideBanner depend on the banner being the last child, so a view
     * added after it would break them.
     */
    private void banner() {
        BridgeBannerView mBannerView = AdStart.getBanner(this);

        layout = new RelativeLayout(this);
        layout.addView(gameView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(mBannerView, params);

        setContentView(layout);

    }

    /**
     * Only builds the filter. onResume registers the receiver and onPause unregisters it, and the
     * two must stay paired. Once a broadcast has started the call listener, they do the same for it.
     */
    private void addReceiver() {
        intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PHONE_STATE");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and released in onPause, keeping the two calls paired over each resume
        // and pause.
        registerReceiver(receiver, intentFilter);
        if (mgr != null)
            mgr.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
        // A paused app hears no calls, so a call that ends then starts no music.
        if (mgr != null)
            mgr.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
    }

    @Override
    public void showPromotionDialog() {
        try {
            // Runs the work on the Android UI thread whichever thread calls it, as the other
            // CallBack methods do.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppPromotion p = new AppPromotion(MainActivity.this, "google");
                    p.intialize();
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void showInterstitialAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdStart.showInterstitial();
            }
        });

    }

    @Override
    public void showChartboostAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdStart.showInGameInterstitial();
            }
        });
    }

    @Override
    public void showBanner() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Takes the last child of the layout, which banner() made the banner view.
                layout.getChildAt(layout.getChildCount() - 1).setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void hideBanner() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // GONE takes the banner out of layout; the game view already fills the parent
                // either way.
                layout.getChildAt(layout.getChildCount() - 1).setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showFacebookDialog() {
        try {
            String facebookUrl = "https://social.example/developer-page";
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl));
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            browserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Any failure is dropped, such as when no installed app can open the link.
            startActivity(browserIntent);
        } catch (Exception e) {
        }
    }

    @Override
    public void showGoogleRatingDialog() {

        try {
            final String APP_PNAME = getPackageName();// package name of the app
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
        } catch (Exception e) {
        }


    }

    @Override
    public void showSamsungRatingDialog() {

        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://apps.samsung.com/mercury/topApps/topAppsDetail.as?productId=000001719857")));
        } catch (Exception e) {
            /*When error is occured*/

        }
    }

    @Override
    public void showAmazonRatingDialog() {

        final String APP_PNAME = getPackageName();// package name of the app
        try {
            // Tries the store app's own link first. If that fails, it opens the same page in a
            // browser, and a failure there is not caught.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=" + APP_PNAME)));
        } catch (Exception e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + APP_PNAME)));
        }
    }
}
