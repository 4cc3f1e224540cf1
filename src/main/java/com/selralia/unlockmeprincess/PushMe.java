/*
 * Serves as the libGDX game object shared by the screens: it holds the fonts, the SpriteBatch and
 * a CallBack into the platform layer. create() makes the batch, builds the asset loader, opens the
 * splash screen and starts background music when the saved music switch is on. PauseMusic and
 * startMusic check the same saved switch, so music stays silent while it is off. dispose()
 * releases the shared asset, sound and font singletons and then the batch and font.
 */
package com.selralia.unlockmeprincess;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.dravorio.assets.AssetsLoader;
import com.dravorio.gamescreen.CustomFont;
import com.dravorio.gamescreen.SoundHandler;
import com.dravorio.gamescreen.SplashScreen;
import com.dravorio.prefences.GameStatus;

public class PushMe extends Game {

    public BitmapFont settingButtonFont;
    public BitmapFont levelButtonFont;
    public BitmapFont gameTextFont;
    public BitmapFont WonTextFont;
    public BitmapFont headingFont;
    public BitmapFont font;
    /**
     * Set by the hosting platform through setCallBackReference; it stays null until then.
     */
    public CallBack callback = null;
    public SpriteBatch batch = null;


    public void setCallBackReference(CallBack callback) {
        this.callback = callback;
    }

    @Override
    public void create() {
        batch = new SpriteBatch();
        // Called only to create the shared loader now; the returned object is not kept.
        AssetsLoader.getAssetsLoaderObject();
        setScreen(new SplashScreen(this));
        if (GameStatus.getGameStatusObject().getMusicStatus()) {
            // Goes through getNewSoundHandler here, while PauseMusic, startMusic and dispose use
            // getSoundHandler.
            SoundHandler.getNewSoundHandler().startBackgroundMusic();
        }


    }

    public void PauseMusic() {
        if (GameStatus.getGameStatusObject().getMusicStatus()) {
            SoundHandler.getSoundHandler().pauseBackgroundMusic();
        }
    }

    public void startMusic() {
        if (GameStatus.getGameStatusObject().getMusicStatus()) {
            SoundHandler.getSoundHandler().startBackgroundMusic();
        }
    }

    public interface CallBack {

        void showGoogleRatingDialog();

        void showFacebookDialog();

        void showAmazonRatingDialog();

        void showSamsungRatingDialog();

        void showInterstitialAd();

        void showPromotionDialog();

        void showBanner();

        void hideBanner();

        void showChartboostAd();
    }

    @Override
    public void dispose() {

        super.dispose();
        // Runs after super.dispose(), which releases the current screen, and then frees the shared
        // singletons.
        AssetsLoader.getAssetsLoaderObject().disposeAssets();
        SoundHandler.getSoundHandler().disposeSound();
        CustomFont.getCustomFont().disposeFontGenerator();
        Gdx.app.error("Assets", "dispose");
        if (batch != null) {
            batch.dispose();
            // Set to null after disposal, so a second dispose() call skips the batch.
            batch = null;
        }
        if (font != null) {
            font.dispose();
            font = null;
        }


    }


}
