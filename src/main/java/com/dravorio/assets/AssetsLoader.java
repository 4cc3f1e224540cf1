/*
 * Keeps one shared AssetManager that queues eleven texture atlases when the instance is built,
 * then copies named regions and whole atlases out of it into fields when loadImages is called. The
 * constructor only queues them, so the caller must drive manager until every atlas is loaded
 * before calling loadImages, because AssetManager.get fails for an asset that has not finished
 * loading. The slice getters look up regions by name in atlases that loadImages stores, so they
 * depend on that call too. disposeAssets releases everything and drops the shared instance.
 */
package com.dravorio.assets;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class AssetsLoader {

	private static final String BOY_ATLAS_NAME = "gameScreen/boy.atlas";
	private static final String GIRL_ATLAS_NAME = "gameScreen/girl.atlas";
	private static final String CATEGORY_ATLAS_NAME = "category/category.atlas";
	private static final String GAMESCREEN_ATLAS_NAME = "gameScreen/game.atlas";
	private static final String CHARACTOR_ATLAS_NAME = "gameScreen/obsticle.atlas";
	private static final String HOME_ATLAS_NAME = "home/home.atlas";
	private static final String POPUP_ATLAS_NAME = "popup/popup.atlas";
	private static final String LEVELSCREEN_ATLAS_NAME = "levelscreen/level.atlas";
	private static final String STORY_ATLAS_NAME = "splash/story.atlas";
	private static final String GIRL_WON_ATLAS_NAME = "gameScreen/girlWon.atlas";
	private static final String BOY_WON_ATLAS_NAME = "gameScreen/boyWon.atlas";
	
	/**
	 * Shared instance, created lazily by getAssetsLoaderObject and cleared again by disposeAssets.
	 */
	private static AssetsLoader obj = null;
	/**
	 * Public so the caller can advance and check loading, for example with update or
	 * finishLoading.
	 */
	public AssetManager manager = null;

	private TextureAtlas charactorAtlas = null;
	private TextureAtlas homeAtlas = null;
	private TextureAtlas popupAtlas = null;
	private TextureAtlas levelAtlas = null;
	private TextureAtlas gameScreenAtlas = null;
	private TextureAtlas storyAtlas = null;
	
	/**
	 * These region fields stay null until loadImages runs, and findRegion also yields null when a
	 * name is missing from its atlas.
	 */
	public TextureRegion topFrame = null;
	public TextureRegion bottomFrame = null;
	public TextureRegion leftFrame = null;
	public TextureRegion rightFrame = null;
	public TextureRegion snow = null;
	public TextureRegion girlIcon = null;
	public TextureRegion boyIcon = null;
	
	public TextureRegion hblock2 = null;
	public TextureRegion hblock3 = null;
	public TextureRegion hblock4 = null;
	public TextureRegion hblock5 = null;
	
	public TextureRegion vblock2 = null;
	public TextureRegion vblock3 = null;
	public TextureRegion vblock4 = null;
	public TextureRegion vblock5 = null;
	
	/**
	 * Kept as whole atlases rather than single regions.
	 */
	public TextureAtlas girl = null;
	public TextureAtlas boy = null;
	public TextureAtlas girlWon = null;
	public TextureAtlas boyWon = null;
	public TextureRegion line = null;
	
	public TextureRegion categoryEgypt = null;
	public TextureRegion categoryAnimal = null;
	public TextureRegion categoryHunted = null;
	public TextureRegion categoryMagician = null;
	public TextureRegion categoryRoyal = null;
	public TextureRegion categoryBackground = null;
	
	public TextureRegion gameScreenBG = null;
	
	/**
	 * Only queues each atlas path, so no atlas or region can be read until loading completes and
	 * loadImages runs.
	 */
	private AssetsLoader() {
		manager = new AssetManager();
		loadAtlas(CATEGORY_ATLAS_NAME);
		loadAtlas(GIRL_ATLAS_NAME);
		loadAtlas(BOY_ATLAS_NAME);
		loadAtlas(GIRL_WON_ATLAS_NAME);
		loadAtlas(BOY_WON_ATLAS_NAME);
		loadAtlas(GAMESCREEN_ATLAS_NAME);
		loadAtlas(CHARACTOR_ATLAS_NAME);
		loadAtlas(HOME_ATLAS_NAME);
		loadAtlas(POPUP_ATLAS_NAME);
		loadAtlas(LEVELSCREEN_ATLAS_NAME);
		loadAtlas(STORY_ATLAS_NAME);
	}
	
	/**
	 * This is function of AssetsLoader class
	 * It takes the images out of all loaded atlases one by one.
	 */
	public void loadImages(){
		// The order of these calls does not matter: each one reads its own atlas from the manager
		// and fills only its own fields.
		loadStoryImages();
		loadHomeImages();
		loadPopupImages();
		loadCategoryImages();
		loadLevelImages();
		loadGameScreenImages();
		loadCharactor();
	}
	
	/**
	 * Builds the instance on the first call. After disposeAssets, the next call builds a new one
	 * and queues every atlas again.
	 */
	public static AssetsLoader getAssetsLoaderObject() {
		if (obj == null)
			obj = new AssetsLoader();
		return obj;
	}
	/**
	 * This is function of AssetsLoader class
	 * It queues one atlas for loading.
	 * 
	 * @param atlasName
	 */
	private void loadAtlas(String atlasName) {
		manager.load(atlasName, TextureAtlas.class);
	}
	
	/**
	 * This is function of AssetsLoader class
	 * It get all category screen images.
	 */
	private void loadCategoryImages() {
		// Like every get in loadImages, this throws if that atlas has not finished loading.
		TextureAtlas atlas = manager.get(CATEGORY_ATLAS_NAME,
				TextureAtlas.class);
		categoryBackground = atlas.findRegion("bg");
		categoryAnimal = atlas.findRegion("animal_select");
		categoryHunted = atlas.findRegion("hunted_select");
		categoryEgypt = atlas.findRegion("egypt_select");
		categoryMagician = atlas.findRegion("magician_select");
		categoryRoyal = atlas.findRegion("royal_select");

	}
	/**
	 * This is function of AssetsLoader class
	 * It get all images of game screen .
	 */
	private void loadGameScreenImages() {
		girl = manager.get(GIRL_ATLAS_NAME, TextureAtlas.class);
		boy = manager.get(BOY_ATLAS_NAME, TextureAtlas.class);
		girlWon = manager.get(GIRL_WON_ATLAS_NAME, TextureAtlas.class);
		boyWon = manager.get(BOY_WON_ATLAS_NAME, TextureAtlas.class);

		// Stored in a field so getGameScreenSlice can look up regions beyond those copied out
		// below.
		gameScreenAtlas = manager.get(GAMESCREEN_ATLAS_NAME,
				TextureAtlas.class);
		leftFrame = gameScreenAtlas.findRegion("left_frame");
		rightFrame = gameScreenAtlas.findRegion("right_frame");
		topFrame = gameScreenAtlas.findRegion("top_frame");
		bottomFrame = gameScreenAtlas.findRegion("bottom_frame");
		snow = gameScreenAtlas.findRegion("snow");
		girlIcon = gameScreenAtlas.findRegion("girl");
		boyIcon = gameScreenAtlas.findRegion("boy");

		hblock2 = gameScreenAtlas.findRegion("hblock2");
		hblock3 = gameScreenAtlas.findRegion("hblock3");
		hblock4 = gameScreenAtlas.findRegion("hblock4");
		hblock5 = gameScreenAtlas.findRegion("hblock5");

		vblock2 = gameScreenAtlas.findRegion("vblock2");
		vblock3 = gameScreenAtlas.findRegion("vblock3");
		vblock4 = gameScreenAtlas.findRegion("vblock4");
		vblock5 = gameScreenAtlas.findRegion("vblock5");

		line = gameScreenAtlas.findRegion("line");
	}

	/**
	 * This is function of AssetsLoader class
	 * It get all images of story screen .
	 */
	private void loadStoryImages() {
		storyAtlas = manager.get(STORY_ATLAS_NAME, TextureAtlas.class);
	}
	
	/**
	 * Needs loadImages first, because before it storyAtlas is null and this call throws a
	 * NullPointerException. An unknown name returns null.
	 */
	public TextureRegion getStorySlice(String sliceName) {
		return storyAtlas.findRegion(sliceName);
	}
	/**
	 * This is function of AssetsLoader class
	 * It get all images of level screen .
	 */
	private void loadLevelImages() {
		levelAtlas = manager.get(LEVELSCREEN_ATLAS_NAME, TextureAtlas.class);

	}

	/**
	 * Follows the same rule as getStorySlice: it needs loadImages first, since it reads
	 * gameScreenAtlas.
	 */
	public TextureRegion getGameScreenSlice(String sliceName) {
		return gameScreenAtlas.findRegion(sliceName);
	}

	public TextureRegion getLevelSlice(String sliceName) {
		return levelAtlas.findRegion(sliceName);
	}

	/**
	 * This is function of AssetsLoader class
	 * It get all images of popup screen .
	 */
	private void loadPopupImages() {
		popupAtlas = manager.get(POPUP_ATLAS_NAME, TextureAtlas.class);
	}

	public TextureRegion getPopupSlice(String sliceName) {
		return popupAtlas.findRegion(sliceName);
	}

	/**
	 * This is function of AssetsLoader class
	 * It get all images of home screen .
	 */
	private void loadHomeImages() {
		homeAtlas = manager.get(HOME_ATLAS_NAME, TextureAtlas.class);
		gameScreenBG = homeAtlas.findRegion("bg");
	}

	/**
	 * This is function of AssetsLoader class
	 * It get all images of charactor atlas .
	 */
	private void loadCharactor() {
		charactorAtlas = manager.get(CHARACTOR_ATLAS_NAME, TextureAtlas.class);
	}

	public TextureRegion getHomeSlice(String sliceName) {
		return homeAtlas.findRegion(sliceName);
	}
	
	public TextureRegion getCharactor(String sliceName) {
		return charactorAtlas.findRegion(sliceName);
	}

	/**
	 * Disposing the manager also disposes every atlas it loaded and their textures, so any region
	 * field or slice obtained earlier refers to released textures afterwards. Clearing obj makes
	 * the next getAssetsLoaderObject start over.
	 */
	public void disposeAssets() {
		manager.dispose();
		manager = null;
		obj = null;
	}
}
