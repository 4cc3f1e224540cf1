/*
 * Keeps the game's saved settings and progress in one libGDX Preferences store: whether this is
 * the first run, the current level, score strings, and the sound and music switches. Callers use
 * the shared object from getGameStatusObject. Each getter falls back to a fixed default when the
 * store handle is null or the key is absent. Each setter writes one key and flushes at once, so
 * every change is saved on its own.
 */
package com.dravorio.prefences;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class GameStatus {

	public static final String GAME_STATE = "my_prefence" ;
	public static final String FIRST_INSTALLED = "first_installed" ;
	public static final String LEVEL_NUMBER =  "level_number" ;
	public static final String LEVEL_SCORE_LIST =  "level_score_list" ;
	public static final String TOTAL_SCORE =  "total_score" ;
	public static final String SOUND_STATUS =  "sound_status" ;
	public static final String MUSIC_STATUS =  "music_status" ;
	/**
	 * Created on the first getGameStatusObject call and returned on every later call; the
	 * constructor is public, so other instances can still be made.
	 */
	private static GameStatus instance = null;
	private Preferences prefences = null ;


	public GameStatus() {
		// Reads Gdx.app, so the first instance can only be built after libGDX has started the
		// application.
		prefences = Gdx.app.getPreferences(GAME_STATE);
	}


	public static GameStatus getGameStatusObject()
	{
		if (instance == null) {
			instance = new GameStatus();
		}
		return instance ;
	}

	public boolean isFirstInstalled()
	{
		// An absent key reads as true, so a fresh install counts as first installed.
		if (prefences != null)	return prefences.getBoolean(FIRST_INSTALLED, true) ;
		return true ;
	}

	public void setFirstInstalled(boolean status)
	{
		if (prefences != null)
		{
			prefences.putBoolean(FIRST_INSTALLED, status) ;
			// Flushing right after each put writes the value to storage without waiting for
			// another save.
			prefences.flush();

		}
	}

	public int getLevel()
	{
		if (prefences != null)	return prefences.getInteger(LEVEL_NUMBER, 0) ;
		return 0 ;
	}

	public void setLevel(int level)
	{
		if (prefences != null)
		{
			prefences.putInteger(LEVEL_NUMBER, level) ;
			prefences.flush();


		}
	}

	public void setNewLevel()
	{
		if (prefences != null)
		{
			// An absent level reads as 0, so the first call stores 1.
			int level = prefences.getInteger(LEVEL_NUMBER, 0) ;
			// Caps the level at 99: a stored 98 becomes 99, and a stored 99 stays 99.
			if (level == 99) level = 99 ;
			else level++ ;
			prefences.putInteger(LEVEL_NUMBER, level) ;
			prefences.flush();


		}
	}

	public String getLevelScoreList()
	{
		// Stays null until setLevelScoreList has stored a list, so callers must handle null.
		if (prefences != null)	return prefences.getString(LEVEL_SCORE_LIST, null) ;
		return null ;
	}

	public void setLevelScoreList(String list)
	{
		if (prefences != null)
		{
			prefences.putString(LEVEL_SCORE_LIST, list) ;
			prefences.flush();

		}
	}

	public String getTotalScore()
	{
		if (prefences != null)	return prefences.getString(TOTAL_SCORE, null) ;
		return null ;
	}

	public void setTotalScore(String score)
	{
		if (prefences != null)
		{
			prefences.putString(TOTAL_SCORE, score) ;
			prefences.flush();

		}
	}

	public boolean getSoundStatus()
	{
		// Sound is on by default when nothing has been saved.
		if (prefences != null) return prefences.getBoolean(SOUND_STATUS, true) ;
		return true ;
	}

	public void setSoundStatus(boolean status)
	{
		if (prefences != null)
		{
			prefences.putBoolean(SOUND_STATUS, status) ;
			prefences.flush() ;
		}
	}
	public void setMusicStatus(boolean status)
	{
		if (prefences != null)
		{
			prefences.putBoolean(MUSIC_STATUS, status) ;
			prefences.flush() ;
		}
	}

	public boolean getMusicStatus()
	{
		// Music is on by default, which is why create() starts the background music on a first
		// run.
		if (prefences != null) return prefences.getBoolean(MUSIC_STATUS, true) ;
		return true ;
	}


}
