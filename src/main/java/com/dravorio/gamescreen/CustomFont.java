/*
 * Lazily builds one FreeType generator for font/arial.TTF with linear filtering, and generates a
 * new BitmapFont on each getFont call, which the caller then owns.
 */
package com.dravorio.gamescreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

public class CustomFont {

	private static CustomFont obj = null;
	private FreeTypeFontGenerator generator = null;
	FreeTypeFontGenerator.FreeTypeFontParameter parameter = null;

	private CustomFont() {
		generator = new FreeTypeFontGenerator(Gdx.files.internal("font/arial.TTF"));
		parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
		parameter.minFilter = Texture.TextureFilter.Linear;
		parameter.magFilter = Texture.TextureFilter.Linear;
	}

	public static CustomFont getCustomFont() {
		if (obj == null) {
			obj = new CustomFont();
		}
		return obj;
	}

	public BitmapFont getFont(int size, Color fontColor) {
		parameter.color = fontColor;
		parameter.size = size;
		return generator.generateFont(parameter);
	}

	/**
	 * The parameter object is shared, so the shadow settings set here stay in effect for later
	 * two-argument calls.
	 */
	public BitmapFont getFont(int size, Color fontColor, Color shadowColor) {
		parameter.color = fontColor;
		parameter.size = size;
		parameter.shadowColor = shadowColor;
		parameter.shadowOffsetY = 3;
		return generator.generateFont(parameter);
	}

	/**
	 * Afterwards getCustomFont builds a fresh generator, and the old instance can no longer
	 * generate fonts.
	 */
	public void disposeFontGenerator() {
		if (generator != null) {
			generator.dispose();
			generator = null;
		}
		parameter = null;
		obj = null;
	}
}
