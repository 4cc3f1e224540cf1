/*
 * Parses levelData/level.txt into a list of integer lists, one per level, held by a shared
 * instance.
 */
package com.dravorio.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;

public class LevelReader {

	private static LevelReader obj = null;
	private Array<Array<Integer>> level = null;

	public LevelReader() {
		level = new Array<Array<Integer>>();
		try {
			String levelData = Gdx.files.internal("levelData/level.txt")
					.readString();
			// Line breaks are removed, not turned into commas, so "1,2,\n3@4,5" becomes
			// "1,2,3@4,5" and parses to [1,2,3] and [4,5]. Empty tokens are skipped.
			levelData = levelData.replace("\n", "").replace("\r", "");
			String[] d = levelData.split("@");
			for (int i = 0; i < d.length; i++) {
				Array<Integer> levelGrid = new Array<>();
				String l[] = d[i].split(",");
				for (int j = 0; j < l.length; j++) {
					if (!l[j].isEmpty()) {
						levelGrid.add(Integer.parseInt(l[j]));
					}
				}
				level.add(levelGrid);
			}
		} catch (Exception i) {
			// A read or parse failure is logged, and only the levels added before it are kept.
			Gdx.app.error("Error In", "File Reading" + i);
		}
	}

	public static LevelReader getLevelReaderObject() {
		if (obj == null) {
			obj = new LevelReader();
		}
		return obj;
	}

	public Array<Array<Integer>> getLevel() {
		return level;
	}

	public int getLevelCount() {
		return level.size;
	}
}
