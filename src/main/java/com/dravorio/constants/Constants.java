package com.dravorio.constants;

/**
 * Dragging limits of the current board, in camera units. GameScreen.setDraggingLimit writes them
 * for each level and moveBlock keeps the blocks inside them.
 */
public class Constants {

	public static float TOP_LIMIT;
	public static float RIGHT_LIMIT;
	public static float LEFT_LIMIT;
	public static float BOTTOM_LIMIT;
}
