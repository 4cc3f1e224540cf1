/*
 * Runs one level of a sliding-block puzzle. A level's integer list becomes a cell matrix of empty
 * cells, numbered blocks, a target, a home cell and the two enemy cells beside it, and each block
 * becomes a draggable image on a scene2d stage. Touches on a block go through touchDown,
 * touchDragged and touchUp, which nudge the block a fifth of a cell per accepted drag event, then
 * snap it to the grid and rewrite the matrix, pushing, carrying or dropping the target on the way.
 * After each release the matrix is tested for a win or a game over, and render plays the matching
 * animations and then opens a popup on a second stage. Input reaches the board only after the
 * blocks' entry animations end, and opening a popup takes board input away again.
 */
package com.dravorio.gamescreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Array;
import com.dravorio.animation.ParticleEffectActor;
import com.dravorio.assets.AssetsLoader;
import com.dravorio.assets.LevelReader;
import com.dravorio.constants.Constants;
import com.dravorio.prefences.GameStatus;
import com.selralia.unlockmeprincess.PushMe;

import java.util.ArrayList;

/**
 * Serves both as the InputListener added to every block image and as an InputProcessor in the
 * multiplexer; as a processor only keyDown does any work, and its raw touch methods return false
 * so touches carry on to the stages.
 */
public class GameScreen extends InputListener implements Screen, InputProcessor {

    /**
     * Virtual screen size the camera starts with; resize never makes the viewport smaller than
     * this.
     */
    private float WIDTH = 480;
    private float HEIGHT = 800;
    /**
     * Both start at 7, and setTargetHouseDirection adds one to either ROW or COLUMN to make room
     * for the home cell; every matrix and grid loop reads the enlarged values.
     */
    private int ROW = 7;
    private int COLUMN = 7;
    private float BLOCK_WIDTH;
    private float BLOCK_HEIGHT;
    /**
     * Star rating from 1 to 3, written by getScore and read back by getLevelStar.
     */
    private int starNumber = 1;
    /**
     * Distance in the block's local units that the finger must be from the touch-down point before
     * a drag event moves the block.
     */
    private float moveDifference = 10;

    private PushMe game = null;
    private OrthographicCamera camera = null;
    private ShapeRenderer shape;
    private Stage stage = null, popupStage = null;
    /**
     * The level's cell values in row-major order, followed by a direction code in the final entry.
     */
    private Array<Integer> levelData = null;
    /**
     * Groups holding the win particle effects; the list is cleared before each new pair is added.
     */
    private Array<Group> effect = new Array<Group>();
    /**
     * blockImages and blockList are filled in step by createMatrixView, with one entry per block
     * id; blockList is searched by name to find the touched block's orientation and size.
     */
    private Array<Image> blockImages = new Array<Image>();
    private Array<Block> blockList = new Array<Block>();
    /**
     * Per-drag flags, all reset in codeOnDragStart: straight_move means a horizontal block pushes
     * a target standing beside it in the same row, targetIsTop means the target rides on the
     * dragged block, targetMoveDown means the target has already dropped during this drag, and
     * upperDownCheck or rightUpperCheck mean a riding target was stopped by an occupied cell while
     * moving left or right.
     */
    private boolean straight_move = false;
    private boolean targetIsTop = false;
    private boolean targetMoveDown = false;
    private boolean upperDownCheck = false;
    private boolean rightUpperCheck = false;
    private boolean straightdownCheck = false;
    /**
     * Set by the last action of the right enemy's exit sequence; render opens the won popup once
     * this is true and the target has stopped moving.
     */
    private boolean isStable = false;
    /**
     * True from the first moveBlock call until release; render shows the static target image while
     * it is true and draws the animated boy in its place otherwise.
     */
    private boolean isTouch = false;
    private boolean isLevelFinish = false;
    /**
     * Chooses which stage render updates and draws: the board stage while false, the popup stage
     * while true.
     */
    private boolean isPopupOpen = false;
    /**
     * Set only when a drag step actually moved the block; a release without it leaves the matrix
     * untouched and counts no move.
     */
    private boolean touchDragCheck = false;
    private boolean isGameOver = false;
    /**
     * target is true while the target moves together with the dragged block; isDown is refreshed
     * every frame by checkTarget.
     */
    private boolean left_move, right_move, top_move, bottom_move, isDown, target;
    /**
     * Indexed [row][column] with row 0 at the top. 0 is an empty cell, -1 marks the home cell and
     * the target, -2 marks the two cells flanking home, and any other value is the id shared by
     * all cells of one block.
     */
    private int[][] matrix;
    /**
     * Bottom-left corner of each cell in camera coordinates, with the same indices as matrix; y
     * falls as the row index rises.
     */
    private Vector2[][] grid;
    private Image targetButton = null, leftEnemy = null, rightEnemy = null;
    private Vector2 touchPoint;
    /**
     * Top-left (Upper) and bottom-right (Lower) cells of the touched block at touch-down, found by
     * getBlockIndex from the matrix.
     */
    private int startingUpperI, startingUpperJ, startingLowerI, startingLowerJ;
    /**
     * Each point stores (row, column) in (x, y). topTargetPoint is where a riding target stands,
     * upperDownPoint is where targetDown last sent the target, and the two stop points record
     * where a riding target met an occupied cell. tempPoint is the shared return object of all
     * four get*NextIJ methods, so each result must be used before the next such call.
     */
    private GridPoint2 topTargetPoint, upperDownPoint, leftStopPoint, rightStopPoint, tempPoint;
    private Image home;
    /**
     * Percentage of half the viewport width by which the grid's first column sits left of centre:
     * 70 or 90, depending on the home direction.
     */
    private float diff;
    /**
     * Cells of the block after release and snapping: for a vertical block Upper is the top cell
     * and Lower the bottom cell, for a horizontal block Upper is the left cell and Lower the right
     * cell.
     */
    private int endingUpperI;
    private int endingUpperJ;
    private int endingLowerI;
    private int endingLowerJ;
    private Animation<TextureRegion> boyAnimation;
    private Animation<TextureRegion> girlAnimation;
    private Animation<TextureRegion> boyWonAnimation;
    private Animation<TextureRegion> girlWonAnimation;
    /**
     * Seconds accumulated in render and used as the state time for all four looping animations.
     */
    private float deltaTime;
    private TextButton scoreButton, move;
    /**
     * Count of released drags that moved a block; it drives the move label and the score.
     */
    private int moveCount;
    private AssetsLoader assetsLoader = null;
    private int homeDirection = 0; //Top = 0, Right = 1, Bottom = 2, Left = 3  White Home Direction
    /**
     * Multiplier for block entry durations; it is reset to 1 and raised by one per block, so
     * blocks arrive in a staggered order.
     */
    private float boxAnimateTime = 1;
    private boolean isScreenLoadingSuccess = false;
    private boolean levelWon = false;
    private WonPopup won;
    private GameOverPopup gameOver;
    /**
     * Cleared by an accepted touchDown and set again by touchUp, so no second block can be grabbed
     * during a drag.
     */
    private boolean isTouchable = true;
    private Image popupBackground;
    /**
     * Installed as the input processor in init while empty; checkScreenLoadingSuccess adds the
     * processors later, and the popups remove them again.
     */
    private InputMultiplexer multiplexer;
    private int currentLevel;
    private ResetPopup resetPopup;
    private int categoryNumber;
    /**
     * Index into blockList of the block being dragged, set by getBlockIndex and read by all
     * movement checks.
     */
    private int touchBlockIndex;

    /**
     * Stores the level and category and loads resources; the grid and the actors are built later
     * in show, because their layout depends on the camera made here.
     */
    public GameScreen(PushMe game, int levelNumber, int categoryNumber) {
        this.game = game;
        currentLevel = levelNumber;
        this.categoryNumber = categoryNumber;
        init(levelNumber);

        game.callback.showBanner();
    }

    /**
     * Builds stages, camera, input routing, animations and the level data; it touches neither the
     * grid nor the actors.
     */
    private void init(int level) {
        // init method of all the object

        stage = new Stage();

        popupStage = new Stage();

        camera = new OrthographicCamera(WIDTH, HEIGHT);
        camera.update();

        multiplexer = new InputMultiplexer();
        // The multiplexer is still empty here, so neither keys nor touches reach this screen until
        // the entry animations have finished.
        Gdx.input.setInputProcessor(multiplexer);

        // Catching the back key lets keyDown pass it to onBack rather than leaving it to the
        // platform's default handling.
        Gdx.input.setCatchBackKey(true);

        assetsLoader = AssetsLoader.getAssetsLoaderObject();
        // Frame durations are in seconds: the boy walks at 6 frames per second and the other three
        // animations run at 4.
        boyAnimation = new Animation(1 / 6f, assetsLoader.boy.getRegions());
        girlAnimation = new Animation(1 / 4f, assetsLoader.girl.getRegions());
        boyWonAnimation = new Animation(1 / 4f, assetsLoader.boyWon.getRegions());
        girlWonAnimation = new Animation(1 / 4f, assetsLoader.girlWon.getRegions());

        // The level number is used directly as the index into the reader's level list.
        levelData = LevelReader.getLevelReaderObject().getLevel().get(level);

        touchPoint = new Vector2();
        topTargetPoint = new GridPoint2();
        upperDownPoint = new GridPoint2();
        leftStopPoint = new GridPoint2();
        rightStopPoint = new GridPoint2();
        tempPoint = new GridPoint2();
    }

    private int getLevelStar() {
        // return star score
        return starNumber;
    }

    /**
     * Turns the move count into points and then into a score, and as a side effect sets
     * starNumber, so getLevelStar only reflects the most recent call.
     */
    private String getScore() {
        // return score string for current level
        int points = (moveCount * 20);

        int scoreValue;
        // From 23 moves on (460 points or more) this branch always gives 50, because the added 50
        // is taken away again along with the points.
        if (points >= 450) {
            scoreValue = points + 50;
            scoreValue = scoreValue - points;
        } else {
            scoreValue = 500 - points;
        }

        // Examples: 8 moves give 160 points and score 340, which is 3 stars; 15 moves give 300 and
        // score 200, which is 2 stars; 20 moves give 400 and score 100, which is 1 star.
        if (scoreValue > 210) {
            starNumber = 3;
        } else if (scoreValue > 110) {
            starNumber = 2;
        } else {
            starNumber = 1;
        }

        return "" + scoreValue;
    }

    private void showScoreAndMoveButton() {
        // show score and move board
        scoreButton = new TextButton("Score: 00", new TextButton.TextButtonStyle(new SpriteDrawable(new Sprite(assetsLoader.getGameScreenSlice("move"))), null, null, game.gameTextFont));
        // Height is 6% of the viewport height, and the width keeps the button's own aspect ratio;
        // with an 800-unit viewport the button is 48 units tall.
        scoreButton.setSize(camera.viewportHeight * 6f / 100f * (scoreButton.getWidth() / scoreButton.getHeight()), camera.viewportHeight * 6f / 100f);
        // The left edge sits one sixth of the button's width inside the screen's left side, and
        // the top edge sits half a button height below the screen's top.
        scoreButton.setPosition(-(camera.viewportWidth / 2f) + scoreButton.getWidth() / 6f, (camera.viewportHeight / 2f) - (scoreButton.getHeight()) - (scoreButton.getHeight() / 2f));
        stage.addActor(scoreButton);

        move = new TextButton("Move: 00", new TextButton.TextButtonStyle(new SpriteDrawable(new Sprite(assetsLoader.getGameScreenSlice("move"))), null, null, game.gameTextFont));
        move.setSize(camera.viewportHeight * 6f / 100f * (move.getWidth() / move.getHeight()), camera.viewportHeight * 6f / 100f);
        // Mirrors the score button on the right side, using the same margins measured from the
        // right edge.
        move.setPosition((camera.viewportWidth / 2f) - (move.getWidth()) - (move.getWidth() / 6f), (camera.viewportHeight / 2f) - (move.getHeight()) - (move.getHeight() / 2f));
        stage.addActor(move);

    }

    /**
     * A full-viewport copy of the game background on the popup stage, so the board is covered
     * while a popup shows.
     */
    private void showPopupBackground() {
        popupBackground = new Image(assetsLoader.gameScreenBG);
        popupBackground.setSize(camera.viewportWidth, camera.viewportHeight);
        popupBackground.setPosition(-camera.viewportWidth / 2, -camera.viewportHeight / 2);
        popupStage.addActor(popupBackground);
    }

    /**
     * Must run once per screen, and in this order: the direction pass enlarges ROW or COLUMN and
     * sets diff, the grid is built from those values, and setDraggingLimit then reads the finished
     * grid. A second call would enlarge the matrix again.
     */
    private void createMatrix() {
        // build level matrix and grid positions
        setTargetHouseDirection();
        matrix = new int[ROW][COLUMN];
        grid = new Vector2[ROW][COLUMN];
        int index = 0;
        // Cell size depends only on the viewport, not on the enlarged ROW or COLUMN. With a 480 by
        // 800 viewport a cell is 48 by about 45.71 units.
        BLOCK_WIDTH = (camera.viewportWidth * 70f / 100f) / 7f;
        BLOCK_HEIGHT = (camera.viewportHeight * 40f / 100f) / 7f;
        for (int i = 0; i < ROW; i++) {
            for (int j = 0; j < COLUMN; j++) {
                // Values are read row-major, so cell (i, j) takes entry i*COLUMN + j of the level
                // list.
                matrix[i][j] = levelData.get(index);
                Vector2 point = new Vector2();
                // Example with a 480 by 800 viewport, diff 70 and ROW 8: cell (0, 0) sits at x =
                // -168 and y = -240 + 8*45.71, about 125.7; each column adds 48 to x and each
                // lower row takes about 45.71 from y.
                point.set((-camera.viewportWidth / 2f * (diff / 100f)) + (j * BLOCK_WIDTH), (-camera.viewportHeight / 2f * 0.6f) + ((ROW - i) * BLOCK_HEIGHT));
                grid[i][j] = point;
                index++;
            }
        }

        setDraggingLimit();
    }

    /**
     * The level's final entry is the home direction. Codes 0 and 2 add a row and codes 1 and 3 add
     * a column; only code 3 shifts the grid further left, with diff 90. Any other code leaves ROW,
     * COLUMN and diff unchanged.
     */
    private void setTargetHouseDirection() {
        // set direction of white house
        if (0 == levelData.get(levelData.size - 1)) {
            ROW = ROW + 1;
            diff = 70f;
        } else if (1 == levelData.get(levelData.size - 1)) {
            COLUMN = COLUMN + 1;
            diff = 70f;
        } else if (2 == levelData.get(levelData.size - 1)) {
            ROW = ROW + 1;
            diff = 70f;
        } else if (3 == levelData.get(levelData.size - 1)) {
            COLUMN = COLUMN + 1;
            diff = 90f;
        }
    }

    /**
     * Writes static fields on Constants that moveBlock reads to stop drags; all values are in
     * camera units. For direction 0, TOP_LIMIT is the top edge of row 1, so blocks stay below row
     * 0, which holds home. Directions 1 to 3 leave out the home row or column in the same way, and
     * the side limits pull in by an eighth of a cell.
     */
    private void setDraggingLimit() {
        // set user movement limit

        if (levelData.get(levelData.size - 1) == 0) {
            Constants.TOP_LIMIT = grid[1][0].y + BLOCK_HEIGHT;
            Constants.RIGHT_LIMIT = grid[ROW - 1][COLUMN - 1].x + BLOCK_WIDTH;
            Constants.LEFT_LIMIT = grid[0][0].x;
            Constants.BOTTOM_LIMIT = grid[ROW - 1][COLUMN - 1].y;
        } else if (1 == levelData.get(levelData.size - 1)) {
            Constants.TOP_LIMIT = grid[0][0].y + BLOCK_HEIGHT;
            Constants.RIGHT_LIMIT = (grid[ROW - 1][COLUMN - 2].x + BLOCK_WIDTH) - (BLOCK_WIDTH / 8f);
            Constants.LEFT_LIMIT = grid[0][0].x + (BLOCK_WIDTH / 8f);
            Constants.BOTTOM_LIMIT = grid[ROW - 1][COLUMN - 1].y;
        } else if (2 == levelData.get(levelData.size - 1)) {
            Constants.TOP_LIMIT = grid[0][0].y + BLOCK_HEIGHT;
            Constants.RIGHT_LIMIT = (grid[ROW - 1][COLUMN - 1].x + BLOCK_WIDTH) - (BLOCK_WIDTH / 8f);
            Constants.LEFT_LIMIT = grid[0][0].x + (BLOCK_WIDTH / 8f);
            Constants.BOTTOM_LIMIT = grid[ROW - 2][COLUMN - 1].y;
        } else if (3 == levelData.get(levelData.size - 1)) {
            Constants.TOP_LIMIT = grid[0][0].y + BLOCK_HEIGHT;
            Constants.RIGHT_LIMIT = (grid[ROW - 1][COLUMN - 1].x + BLOCK_WIDTH) - (BLOCK_WIDTH / 8f);
            Constants.LEFT_LIMIT = grid[0][1].x + (BLOCK_WIDTH / 8f);
            Constants.BOTTOM_LIMIT = grid[ROW - 1][COLUMN - 1].y;
        }

        // Logs the four limits through the error channel, so they appear at every log level.
        Gdx.app.error("top", "" + Constants.TOP_LIMIT);
        Gdx.app.error("Bottom", "" + Constants.BOTTOM_LIMIT);
        Gdx.app.error("Left", "" + Constants.LEFT_LIMIT);
        Gdx.app.error("Right", "" + Constants.RIGHT_LIMIT);
    }

    /**
     * Places home from its own size and TOP_LIMIT alone: it is one cell wide and 1.5 cells tall,
     * half a cell above the top limit, and shifted left by a quarter of its width (-12 units with
     * a 48-unit cell).
     */
    private void drawHome(int i, int j, boolean isTop, boolean isBottom, boolean isLeft, boolean isRight) {
        //Draw Home

        home = new Image(assetsLoader.girlIcon);
        home.setSize(BLOCK_WIDTH, BLOCK_HEIGHT + ((BLOCK_HEIGHT * 50) / 100));
        home.setPosition((-home.getWidth() / 4), (Constants.TOP_LIMIT) + ((BLOCK_HEIGHT * 50) / 100));

        home.setOrigin(home.getWidth() / 2f, home.getHeight() / 2f);
        stage.addActor(home);
        home.setVisible(true);

    }

    private void drawTarget(int i, int j) {
        // draw target
        targetButton = new Image(assetsLoader.boyIcon);
        // The target is two thirds of a cell wide and stands 20% of a cell in from the cell's left
        // edge; with a 48-unit cell it is 32 wide and offset by 9.6.
        targetButton.setSize(BLOCK_WIDTH / 1.5f, BLOCK_HEIGHT);
        targetButton.setPosition(grid[i][j].x + (BLOCK_WIDTH * 20f / 100f), grid[i][j].y);
        targetButton.setOrigin(targetButton.getWidth() / 2f, targetButton.getHeight() / 2f);
        targetButton.setName("target");
        stage.addActor(targetButton);
    }

    /**
     * Needs home to exist, because both enemies are placed relative to home's x. The first call
     * makes the left enemy, flipped horizontally to face the other way, and any other call makes
     * the right enemy; each paces forever between home and the grid's edge column.
     */
    private void drawEnemy(int i, int j, boolean isFirst, boolean isTop, boolean isBottom, boolean isLeft, boolean isRight) {
        // draw enemies

        if (isFirst) {
            Sprite r = new Sprite(assetsLoader.getCharactor("" + (currentLevel + 1)));
            r.flip(true, false);
            leftEnemy = new Image(r);
            leftEnemy.setSize(BLOCK_HEIGHT, BLOCK_HEIGHT);
            leftEnemy.setOrigin(leftEnemy.getWidth() / 2f, leftEnemy.getHeight() / 2f);

            leftEnemy.setPosition(home.getX() - (BLOCK_WIDTH), (Constants.TOP_LIMIT) + ((BLOCK_HEIGHT * 50) / 100));
            if (!isLeft) {
                // The pacing loop takes 3 seconds out and 2 seconds back; when home is on the left
                // side, the outward stop is moved into column 0 rather than past it.
                leftEnemy.addAction(Actions.forever(Actions.sequence(Actions.moveTo((grid[0][0].x - BLOCK_WIDTH * 0.7f), Constants.TOP_LIMIT + ((BLOCK_HEIGHT * 50) / 100), 3), Actions.moveTo(home.getX() - (BLOCK_WIDTH), Constants.TOP_LIMIT + ((BLOCK_HEIGHT * 50) / 100), 2))));
            }
            if (isLeft) {
                leftEnemy.addAction(Actions.forever(Actions.sequence(Actions.moveTo((grid[0][0].x + BLOCK_WIDTH * 0.1f), Constants.TOP_LIMIT + ((BLOCK_HEIGHT * 50) / 100), 3), Actions.moveTo(home.getX() - (BLOCK_WIDTH), Constants.TOP_LIMIT + ((BLOCK_HEIGHT * 50) / 100), 2))));
            }
            stage.addActor(leftEnemy);
        } else {
            rightEnemy = new Image(assetsLoader.getCharactor("" + (currentLevel + 1)));
            rightEnemy.setSize(BLOCK_HEIGHT, BLOCK_HEIGHT);
            rightEnemy.setOrigin(rightEnemy.getWidth() / 2f, rightEnemy.getHeight() / 2f);

            rightEnemy.setPosition(home.getX() + (BLOCK_WIDTH * 65f / 100f), (Constants.TOP_LIMIT) + ((BLOCK_HEIGHT * 50) / 100));
            if (!isRight) {
                rightEnemy.addAction(Actions.forever(Actions.sequence(Actions.moveTo((grid[0][COLUMN - 1].x + BLOCK_WIDTH * 0.8f), (Constants.TOP_LIMIT) + ((BLOCK_HEIGHT * 50) / 100), 3), Actions.moveTo(home.getX() + ((BLOCK_WIDTH * 80) / 100), Constants.TOP_LIMIT + ((BLOCK_HEIGHT * 50) / 100), 2))));
            } else if (isRight) {
                rightEnemy.addAction(Actions.forever(Actions.sequence(Actions.moveTo((grid[0][COLUMN - 1].x - ((BLOCK_WIDTH * 10) / 100)), (Constants.TOP_LIMIT) + ((BLOCK_HEIGHT * 50) / 100), 3), Actions.moveTo(home.getX() + ((BLOCK_WIDTH * 80) / 100), Constants.TOP_LIMIT + ((BLOCK_HEIGHT * 50) / 100), 2))));
            }
            stage.addActor(rightEnemy);
        }
    }

    /**
     * Scans the matrix once to place home, enemies, target and one image per block id; the final
     * entry of the level list chooses which axis the home search uses.
     */
    private void createMatrixView() {
        // create block
        boxAnimateTime = 1;
        ArrayList<Integer> numberCheck = new ArrayList<Integer>();

        for (int i = 0; i < ROW; i++) {
            for (int j = 0; j < COLUMN; j++) {
                // For side homes (codes 1 and 3) home is a -1 cell with -2 above and below it; for
                // top or bottom homes (codes 0 and 2) it is a -1 cell with -2 on its left and
                // right. The && short-circuit means neighbour cells are read only for -1 cells.
                if (levelData.get(levelData.size - 1) != 0 && levelData.get(levelData.size - 1) != 2) {
                    if (matrix[i][j] == -1 && matrix[i - 1][j] == -2 && matrix[i + 1][j] == -2) {
                        if (j == 0) {
                            drawHome(i, j, false, false, true, false);
                            drawEnemy(i - 1, j, true, false, false, true, false);
                            drawEnemy(i + 1, j, false, false, false, true, false);
                            homeDirection = 3;
                        } else {
                            drawHome(i, j, false, false, false, true);
                            drawEnemy(i - 1, j, true, false, false, false, true);
                            drawEnemy(i + 1, j, false, false, false, false, true);
                            homeDirection = 1;
                        }
                    }

                    // A -1 cell with no -2 next to it on any side is the target; for home, a -2
                    // neighbour ends the test before the column on the outer side is read.
                    if (matrix[i][j] == -1 && (matrix[i + 1][j] != -2 && matrix[i - 1][j] != -2 && matrix[i][j + 1] != -2 && matrix[i][j - 1] != -2)) {
                        drawTarget(i, j);
                    }
                } else {
                    if (matrix[i][j] == -1 && matrix[i][j + 1] == -2 && matrix[i][j - 1] == -2) {
                        if (i == 0) {
                            drawHome(i, j, true, false, false, false);
                            drawEnemy(i, j - 1, true, true, false, false, false);
                            drawEnemy(i, j + 1, false, true, false, false, false);
                            homeDirection = 0;
                        } else {
                            drawHome(i, j, false, true, false, false);
                            drawEnemy(i, j - 1, true, false, true, false, false);
                            drawEnemy(i, j + 1, false, false, true, false, false);
                            homeDirection = 2;
                        }
                    }

                    if (matrix[i][j] == -1 && (matrix[i][j + 1] != -2 && matrix[i][j - 1] != -2 && matrix[i + 1][j] != -2 && matrix[i - 1][j] != -2)) {
                        drawTarget(i, j);
                    }
                }

                // Each positive block id makes exactly one image, at its first cell in row-major
                // order, which is the block's top-left cell; numberCheck keeps later cells of the
                // same id from making another.
                if (!numberCheck.contains(matrix[i][j]) && matrix[i][j] != -1 && matrix[i][j] != -2 && matrix[i][j] != 0) {
                    int horizontalWidth = horizontalCheck(i, j, matrix[i][j]);
                    int verticalWidth = verticalCheck(i, j, matrix[i][j]);

                    // Orientation comes from the longer run starting at the top-left cell, and a
                    // tie goes vertical. Only lengths 2 to 5 select a texture; any other length
                    // leaves the region null.
                    if (horizontalWidth > verticalWidth) {
                        boxAnimateTime += 1;
                        TextureRegion region = null;
                        if (horizontalWidth == 2) {
                            region = assetsLoader.hblock2;
                        } else if (horizontalWidth == 3) {
                            region = assetsLoader.hblock3;
                        } else if (horizontalWidth == 4) {
                            region = assetsLoader.hblock4;
                        } else if (horizontalWidth == 5) {
                            region = assetsLoader.hblock5;
                        }

                        Image horizontalBlock = new Image(region);
                        horizontalBlock.setSize(BLOCK_WIDTH * horizontalWidth, BLOCK_HEIGHT);
                        horizontalBlock.setPosition(grid[i][j].x, grid[i][j].y);
                        horizontalBlock.setOrigin(horizontalBlock.getWidth() / 2f, horizontalBlock.getHeight() / 2f);

                        horizontalBlock.addListener(this);

                        // Each block jumps to a point 30% of a viewport width past the left edge
                        // and then slides into place in 0.2 × boxAnimateTime seconds: 0.4 s for
                        // the first block, 0.6 s for the second, and so on.
                        horizontalBlock.addAction(Actions.sequence(Actions.moveTo((-camera.viewportWidth / 2) - camera.viewportWidth * 30 / 100, grid[i][j].y, 0f), Actions.moveTo(grid[i][j].x, grid[i][j].y, 0.2f * boxAnimateTime, Interpolation.circle)));
                        stage.addActor(horizontalBlock);
                        blockImages.add(horizontalBlock);
                        // The image is named by its block id; getBlockIndex matches this name
                        // against both the matrix and blockList.
                        horizontalBlock.setName("" + matrix[i][j]);
                        Block b = new Block();
                        b.setVertical(false);
                        b.setBlockHeight(1);
                        b.setBlockWidth(horizontalWidth);
                        b.setName("" + matrix[i][j]);
                        blockList.add(b);
                    } else {
                        boxAnimateTime += 1;
                        TextureRegion region = null;
                        if (verticalWidth == 2) {
                            region = assetsLoader.vblock2;
                        } else if (verticalWidth == 3) {
                            region = assetsLoader.vblock3;
                        } else if (verticalWidth == 4) {
                            region = assetsLoader.vblock4;
                        } else if (verticalWidth == 5) {
                            region = assetsLoader.vblock5;
                        }
                        Image verticalBlock = new Image(region);
                        verticalBlock.setSize(BLOCK_WIDTH, BLOCK_HEIGHT * verticalWidth);

                        // A vertical image is anchored at its bottom cell, because y grows upward
                        // while row indices grow downward; a block of height 3 starting at row 2
                        // sits at grid row 4.
                        if ((i + verticalWidth - 1) < ROW) {
                            verticalBlock.setPosition(grid[i + verticalWidth - 1][j].x, grid[i + verticalWidth - 1][j].y);
                        }
                        verticalBlock.setOrigin(verticalBlock.getWidth() / 2f, verticalBlock.getHeight() / 2f);

                        verticalBlock.addListener(this);

                        verticalBlock.addAction(Actions.sequence(Actions.moveTo((-camera.viewportWidth / 2) - camera.viewportWidth * 30 / 100, grid[i][j].y, 0f), Actions.moveTo(grid[i + verticalWidth - 1][j].x, grid[i + verticalWidth - 1][j].y, 0.2f * boxAnimateTime, Interpolation.circle)));
                        stage.addActor(verticalBlock);
                        blockImages.add(verticalBlock);
                        verticalBlock.setName("" + matrix[i][j]);

                        Block b = new Block();
                        b.setVertical(true);
                        b.setBlockHeight(verticalWidth);
                        b.setBlockWidth(1);
                        b.setName("" + matrix[i][j]);
                        blockList.add(b);

                    }
                }
                // Every visited value is recorded, including 0 and negatives, though only positive
                // ids are ever tested against the list.
                numberCheck.add(matrix[i][j]);
            }

        }
        numberCheck.clear();
    }

    /**
     * Counts how many consecutive cells, starting at (i, j) and moving right, hold num; the count
     * stops at the first other value or at the last column.
     */
    private int horizontalCheck(int i, int j, int num) {
        // check block horizontally
        int initx = 0;
        for (int tmp = j; tmp < COLUMN; tmp++) {
            if (matrix[i][tmp] == num) {
                initx++;
            } else {
                break;
            }
        }
        return initx;
    }

    /**
     * Counts how many consecutive cells, starting at (i, j) and moving down, hold num; the count
     * stops at the first other value or at the last row.
     */
    private int verticalCheck(int i, int j, int num) {
        // check block vertically
        int inity = 0;
        for (int tmp = i; tmp < ROW; tmp++) {
            if (matrix[tmp][j] == num) {
                inity++;
            } else {
                break;
            }
        }
        return inity;
    }


    /**
     * Switches the region's whole backing texture to linear filtering, so every region sharing
     * that texture is smoothed too; the same region is returned for inline use.
     */
    private TextureRegion setFilter(TextureRegion texture) {
        // set image smooth
        texture.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return texture;
    }

    /**
     * Draws the board frame under the stage, sized to the grid. width is COLUMN cells and height
     * is ROW-1 cells (336 by about 320 for a 7-column, 8-row grid with 48 by 45.71 cells), and
     * each direction pads it differently around the home side.
     */
    private void drawFrame() {
        // draw game frams based on white house direction
        float width = grid[0][COLUMN - 1].x + BLOCK_WIDTH - grid[0][0].x;
        float height = grid[0][0].y - grid[ROW - 1][0].y;

        if (homeDirection == 0) {
            game.batch.draw(setFilter(assetsLoader.topFrame),(grid[ROW - 1][0].x - (BLOCK_WIDTH * 0.45f)), (grid[ROW - 1][0].y - BLOCK_HEIGHT * 0.5f), BLOCK_WIDTH + width, BLOCK_HEIGHT + height + BLOCK_HEIGHT * 0.01f);
        } else if (homeDirection == 1) {
            game.batch.draw(setFilter(assetsLoader.rightFrame),(grid[ROW - 1][0].x - (BLOCK_WIDTH * 0.55f)), (grid[ROW - 1][0].y - BLOCK_HEIGHT * 0.5f), BLOCK_WIDTH * 0.15f + width, BLOCK_HEIGHT + height + BLOCK_HEIGHT * 1.0f);
        } else if (homeDirection == 2) {
            game.batch.draw(setFilter(assetsLoader.bottomFrame),(grid[ROW - 1][0].x - (BLOCK_WIDTH * 0.45f)), ((grid[ROW - 1][0].y) + (BLOCK_HEIGHT * 0.4f)), BLOCK_WIDTH * 1.0f + width, BLOCK_HEIGHT + height + BLOCK_HEIGHT * 0.1f);
        } else if (homeDirection == 3) {
            game.batch.draw(setFilter(assetsLoader.leftFrame),(grid[ROW - 1][0].x + (BLOCK_WIDTH * 0.38f)), (grid[ROW - 1][0].y - BLOCK_HEIGHT * 0.5f), BLOCK_WIDTH * 0.18f + width, BLOCK_HEIGHT + height + BLOCK_HEIGHT * 1.0f);
        }
    }

    private void drawBackground() {
        //draw background
        game.batch.draw(assetsLoader.gameScreenBG, -camera.viewportWidth / 2f, -camera.viewportHeight / 2f, camera.viewportWidth, camera.viewportHeight);
    }

    /**
     * Opens the end-of-level popup. Removing this screen and the board stage from the multiplexer
     * stops the back key and block drags, while the popup stage keeps receiving input.
     */
    private void showWonPopup() {
        //game finish an open won poup
        isPopupOpen = true;
        gameOver = null;
        won = null;

        multiplexer.removeProcessor(this);
        multiplexer.removeProcessor(stage);

        showPopupBackground();
        // Level index 99 shows the reset popup instead of the won popup, and only this branch
        // writes to the stored score list.
        if (currentLevel == 99) {
            resetPopup = new ResetPopup(game, this, camera, popupStage, (-camera.viewportWidth / 2) + (camera.viewportWidth * 6 / 100), (-camera.viewportHeight / 2) + (camera.viewportHeight * 20 / 100), CustomPopup.TOP);
            resetPopup.show();

            // The stored scores are one comma-separated list indexed by level. Replaying an
            // unlocked level keeps the higher of the stored and the new score, and finishing the
            // newest level appends its score.
            if (currentLevel < GameStatus.getGameStatusObject().getLevel()) {
                String score = GameStatus.getGameStatusObject().getLevelScoreList();
                String scoreList[] = score.split(",");

                // keep the better of the stored and the current score
                long preScore = Long.parseLong(scoreList[currentLevel]);
                long curScore = Long.parseLong(getScore());
                if (curScore > preScore) {
                    scoreList[currentLevel] = getScore();
                }

                // The list is rebuilt with a trailing comma, matching the append form used below.
                // String.split drops trailing empty strings, so "300,250," splits into two
                // entries.
                String newList = "";
                for (int i = 0; i < scoreList.length; i++) {
                    newList = newList + scoreList[i] + ",";
                }

                GameStatus.getGameStatusObject().setLevelScoreList(newList);
            } else {
                if (GameStatus.getGameStatusObject().getLevelScoreList() == null) {
                    GameStatus.getGameStatusObject().setLevelScoreList(getScore() + ",");
                } else {
                    GameStatus.getGameStatusObject().setLevelScoreList(GameStatus.getGameStatusObject().getLevelScoreList() + getScore() + ",");
                }
            }
        } else {
            // Java evaluates arguments left to right, so getScore updates starNumber before
            // getLevelStar reads it.
            won = new WonPopup(game, this, camera, popupStage, (-camera.viewportWidth / 2) + (camera.viewportWidth * 6.3f / 100f), (-camera.viewportHeight / 2) + (camera.viewportHeight * 18f / 100f), CustomPopup.TOP, (currentLevel + 1), moveCount, getScore(), getLevelStar());
            won.show();
        }
    }

    /**
     * Builds the HUD and then the board; createMatrix must come before createMatrixView, because
     * the view reads the matrix, the grid and the cell size.
     */
    @Override
    public void show() {
        showScoreAndMoveButton();

        createMatrix();
        createMatrixView();

        // The score label shows the sum of every stored level score; for example "300,250," shows
        // 550.
        if (GameStatus.getGameStatusObject().getLevelScoreList() != null) {
            String scoreList[] = GameStatus.getGameStatusObject().getLevelScoreList().split(",");
            long curScore = 0;
            for (int i = 0; i < scoreList.length; i++) {
                curScore = curScore + Long.parseLong(scoreList[i]);
                Gdx.app.error("" + i, scoreList[i]);
            }
            scoreButton.setText("Score: " + curScore);
        } else {
            scoreButton.setText("Score: 0");
        }
    }

    /**
     * The last block added has the longest entry animation, so when its actions are empty every
     * block has arrived. Only then are the processors added, which assumes the level holds at
     * least one block.
     */
    private void checkScreenLoadingSuccess() {
        // after loading add listener
        if (isScreenLoadingSuccess == false && blockImages.get(blockImages.size - 1).getActions().size == 0) {
            isScreenLoadingSuccess = true;
            Gdx.app.error("check", "screen loading");

            multiplexer.addProcessor(this);
            // Processor order is this screen (back key), then the board stage, then the popup
            // stage.
            multiplexer.addProcessor(stage);
            multiplexer.addProcessor(popupStage);
            // The ad and promotion callbacks fire once per screen, at the moment input is enabled.
            game.callback.showChartboostAd();
            showPromotion();
        }
    }

    /**
     * Shows the promotion dialog on even level indexes only.
     */
    private void showPromotion() {
        //show promotion dialog
        if (currentLevel % 2 == 0) {
            game.callback.showPromotionDialog();
        }
    }

    /**
     * Counts -1 cells in the bottom row, or in row ROW-2 when homeDirection is 2; exactly one such
     * cell means game over.
     */
    private boolean checkGameOver() {
        // check game over situation
        boolean result = true;

        int flag = 0;
        for (int j = 0; j < COLUMN; j++) {
            if (homeDirection == 2) {
                if (matrix[ROW - 2][j] == -1) {
                    flag++;
                }
            } else {
                if (matrix[ROW - 1][j] == -1) {
                    flag++;
                }
            }
        }

        if (flag != 1) {
            result = false;
        }

        return result;
    }

    /**
     * isDown stays true while the target still has a move running, and touchDown refuses new drags
     * until it clears.
     */
    private void checkTarget() {
        // block touches while the target is still moving
        if (targetButton.getActions().size == 0) {
            isDown = false;
        } else {
            isDown = true;
        }
    }

    /**
     * Draws the background and frame with the batch, then the active stage, then the character
     * animations on top; the state flags set by input and actions decide which popups and
     * animations appear in each frame.
     */
    @Override
    public void render(float delta) {
        // game loop

        deltaTime += Gdx.graphics.getDeltaTime();
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        camera.update();

        game.batch.begin();
        drawBackground();
        drawFrame();
        game.batch.end();

        checkScreenLoadingSuccess();
        checkTarget();

        if (isPopupOpen == false) {
            stage.act();
            stage.draw();
        }

        if (isPopupOpen) {
            popupStage.act();
            popupStage.draw();
        }

        // The game over popup waits until the target has stopped moving, and the flag is cleared
        // so the sound and popup happen once.
        if (isGameOver && (targetButton.getActions().size == 0)) {
            SoundHandler.getSoundHandler().startGameOverSound();
            showGameOver();
            isGameOver = false;
        }

        // While a drag is running the static target image shows; otherwise it is hidden once idle
        // and the walking boy animation is drawn at its position instead.
        if (isTouch) {
            targetButton.setVisible(true);
        } else {
            if (targetButton.getActions().size == 0) {
                targetButton.setVisible(false);
            }
            if (isLevelFinish == false && isPopupOpen == false && isScreenLoadingSuccess) {
                startBoyAnimation();
            }
        }
        // The home image is hidden during play while the walking girl animation is drawn at its
        // position, unless a popup covers the board.
        if (isLevelFinish == false) {
            if (isPopupOpen == false) {
                startGirlAnimation();
            }
            home.setVisible(false);
        } else if (isLevelFinish) {

            if (levelWon == false) {
                startGirlAnimation();
            }

            // After a win, once the target stops, the particle effect starts once (guarded by
            // levelWon) and the two celebration animations replace the walking ones.
            if (targetButton.getActions().size == 0) {
                if (levelWon == false) {
                    levelWon = true;
                    winParticleEffect();
                }
                targetButton.setVisible(false);
                startBoyWonAnimation();
                startGirlWonAnimation();
            }
        }

        // While either popup is open, these flags are forced every frame, so board input stays
        // disabled and only the popup stage is drawn.
        if (resetPopup != null && resetPopup.isOpen) {
            isLevelFinish = false;
            isPopupOpen = true;
        }

        if (won != null && won.isOpen) {
            isLevelFinish = false;
            isPopupOpen = true;
        }

        // Both the enemy exit (which sets isStable) and the target's last move must have finished
        // before the won popup opens; clearing isStable keeps it from opening twice.
        if (isStable && (targetButton.getActions().size == 0)) {
            showWonPopup();
            isStable = false;
        }

    }

    /**
     * Replaying an already-unlocked level moves to the next index; finishing the newest level
     * unlocks a new one first and then opens whatever level GameStatus now reports.
     */
    public void nextLevel() {
        // go to next level
        if (currentLevel < GameStatus.getGameStatusObject().getLevel()) {
            game.setScreen(new GameScreen(game, (currentLevel + 1), categoryNumber));
        } else {
            Gdx.app.error("add", "new level unlock");
            GameStatus.getGameStatusObject().setNewLevel();
            game.setScreen(new GameScreen(game, GameStatus.getGameStatusObject().getLevel(), categoryNumber));
        }

    }

    public void gameOverRestart() {
        // game over restart
        game.setScreen(new GameScreen(game, currentLevel, categoryNumber));

    }

    public void gameOverHome() {
        // go to home screen
        game.setScreen(new HomeScreen(game));
    }

    /**
     * Replays the current level; if it was the newest unlocked level, the next level is unlocked
     * first.
     */
    public void currentLevel() {
        // reset complete level
        if (currentLevel == GameStatus.getGameStatusObject().getLevel()) {
            GameStatus.getGameStatusObject().setNewLevel();
        }
        game.setScreen(new GameScreen(game, currentLevel, categoryNumber));
    }

    /**
     * Returns to the home screen, applying the same unlock rule as currentLevel.
     */
    public void home() {
        // back to home screen
        if (currentLevel == GameStatus.getGameStatusObject().getLevel()) {
            GameStatus.getGameStatusObject().setNewLevel();
        }
        game.setScreen(new HomeScreen(game));
    }

    private void startGirlWonAnimation() {
        // girl little model won animation
        TextureRegion frame = girlWonAnimation.getKeyFrame(deltaTime, true);
        game.batch.begin();
        // The girl's celebration frame is drawn 40% of a cell to the right of home's x, 60% of a
        // cell wide and 1.1 cells tall.
        game.batch.draw(frame, home.getX() + ((BLOCK_WIDTH * 40) / 100), home.getY(), (BLOCK_WIDTH - ((BLOCK_WIDTH * 40) / 100)), BLOCK_HEIGHT + (BLOCK_HEIGHT * 0.1f));
        game.batch.end();
    }


    private void startBoyWonAnimation() {
        // boy little model won animation
        game.batch.begin();
        // The boy's celebration frame is drawn 40% of a cell left of home and 5% of a cell up, so
        // the two figures stand side by side.
        game.batch.draw(boyWonAnimation.getKeyFrame(deltaTime, true), home.getX() - ((BLOCK_WIDTH * 40) / 100), home.getY() + ((BLOCK_HEIGHT * 5) / 100), (BLOCK_WIDTH / 1.6f), BLOCK_HEIGHT + ((BLOCK_HEIGHT * 20) / 100));
        game.batch.end();
    }

    /**
     * The isPopupOpen guard makes sure only one game over popup is built, even if this is reached
     * again.
     */
    private void showGameOver() {
        //show game over poup
        if (isPopupOpen == false) {
            isPopupOpen = true;
            multiplexer.removeProcessor(this);
            multiplexer.removeProcessor(stage);
            showPopupBackground();
            gameOver = new GameOverPopup(game, this, camera, popupStage, (-camera.viewportWidth / 2) + (camera.viewportWidth * 8 / 100), (-camera.viewportHeight / 2) + (camera.viewportHeight * 20 / 100), CustomPopup.TOP);
            gameOver.show();
        }
    }

    private void startBoyAnimation() {
        //boy walking on screen animation
        game.batch.begin();
        // Each call opens and closes its own batch pass after stage.draw, so the animation appears
        // above the board actors.
        game.batch.draw(boyAnimation.getKeyFrame(deltaTime, true), targetButton.getX(), targetButton.getY(), BLOCK_WIDTH / 1.5f, BLOCK_HEIGHT);
        game.batch.end();
    }

    private void startGirlAnimation() {
        //girl walking on screen animation
        TextureRegion frame = girlAnimation.getKeyFrame(deltaTime, true);
        game.batch.begin();
        game.batch.draw(frame, home.getX(), home.getY(), BLOCK_WIDTH - ((BLOCK_WIDTH * 40) / 100), BLOCK_HEIGHT + (BLOCK_HEIGHT * 0.2f));
        game.batch.end();
    }

    /**
     * Example: on a 720 by 1280 screen the width stays 480 (800 × 720 / 1280 is only 450) and the
     * height becomes about 853.3, so a taller screen gains vertical room while the game area stays
     * fully visible.
     */
    @Override
    public void resize(int width, int height) {
        // The camera keeps the whole WIDTH x HEIGHT area in view and grows along the screen's
        // longer side.
        camera.viewportWidth = Math.max(WIDTH, (HEIGHT * width) / height);
        camera.viewportHeight = Math.max(HEIGHT, (WIDTH * height) / width);

        camera.update();
        // Both stages and the shared batch use this camera, so actors and batch drawing share one
        // coordinate system centred on the origin.
        stage.getViewport().setCamera(camera);
        popupStage.getViewport().setCamera(camera);
        stage.getViewport().setScreenSize(width, height);
        popupStage.getViewport().setScreenSize(width, height);
        game.batch.setProjectionMatrix(camera.combined);

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    /**
     * Leaving this screen releases its stages at once; a fresh GameScreen is created for every
     * level change.
     */
    @Override
    public void hide() {
        disposeAll();
    }

    @Override
    public void dispose() {
        // free up the resources when app close
        disposeAll();
    }

    /**
     * The null checks let this run whether or not the stages or the shape renderer were ever
     * created.
     */
    private void disposeAll() {
        // free up the resources when app close
        if (stage != null) {
            stage.dispose();
        }
        if (popupStage != null) {
            popupStage.dispose();
        }
        if (shape != null) {
            shape.dispose();
        }
    }

    /**
     * Takes the first matrix cell in row-major order whose value equals the actor's name as the
     * top-left cell. The bottom-right cell is then derived from blockList: a horizontal block 3
     * wide starting at (2, 1) gives a lower cell of (2, 3).
     */
    private void getBlockIndex(Actor btn) {
        boolean isFirst = false;

        for (int i = 0; i < ROW; i++) {
            for (int j = 0; j < COLUMN; j++) {
                if (btn.getName().equalsIgnoreCase("" + matrix[i][j])) {
                    startingUpperI = i;
                    startingUpperJ = j;
                    Gdx.app.error("startUpperI=" + startingUpperI, "startUpperJ=" + startingUpperJ);
                    isFirst = true;
                    break;
                }
            }
            if (isFirst) break;
        }

        for (int k = 0; k < blockList.size; k++) {
            if (blockList.get(k).getName().equalsIgnoreCase(btn.getName())) {
                touchBlockIndex = k;

                if (blockList.get(touchBlockIndex).isVertical()) {
                    startingLowerI = (startingUpperI + blockList.get(touchBlockIndex).getBlockHeight()) - 1;
                    startingLowerJ = startingUpperJ;
                    Gdx.app.error("startLowerI=" + startingLowerI, "startLowerJ=" + startingLowerJ);
                } else {
                    startingLowerI = startingUpperI;
                    startingLowerJ = (startingUpperJ + blockList.get(touchBlockIndex).getBlockWidth()) - 1;
                    Gdx.app.error("startLowerI=" + startingLowerI, "startLowerJ=" + startingLowerJ);
                }
                break;
            }
        }
    }

    /**
     * Clears the tracked effect groups and then adds two bursts just above the top of the
     * viewport.
     */
    public void winParticleEffect() {
        effect.clear();
        winParticleEffect(-camera.viewportWidth * 5f / 100f, camera.viewportHeight / 2f + camera.viewportHeight * 3f / 100f);
        winParticleEffect(-camera.viewportWidth * 5f / 100f, camera.viewportHeight / 2f + camera.viewportHeight * 3f / 100f);
    }

    /**
     * Loads the particle file and scales its emitter ranges to the viewport height before wrapping
     * it in an actor. The local variable named effect hides the field of the same name, which is
     * why the field is reached through this.effect.
     */
    private void winParticleEffect(float width, float height) {
        Group particle = new Group();
        this.effect.add(particle);
        ParticleEffect effect = new ParticleEffect();
        effect.load(Gdx.files.internal("animation/partical"), Gdx.files.internal("animation"));

        float durationScale = 2.8f;
        // With an 800-unit viewport, velocities are scaled by 5.6 and sizes, emission and spawn
        // width by 2.4, while durations grow by a factor of 2.8.
        float velocityScale = camera.viewportHeight * 0.7f / 100f;
        float pScale = camera.viewportHeight * 0.3f / 100f;
        Gdx.app.error("size", "=" + effect.getEmitters().size);
        for (int i = 0; i < effect.getEmitters().size; i++) {
            float scaling = effect.getEmitters().get(i).getXScale().getHighMax();
            effect.getEmitters().get(i).getXScale().setHigh(scaling * pScale);

            scaling = effect.getEmitters().get(i).getVelocity().getLowMax();
            effect.getEmitters().get(i).getVelocity().setLowMax(scaling * velocityScale);

            scaling = effect.getEmitters().get(i).getVelocity().getHighMax();
            effect.getEmitters().get(i).getVelocity().setHighMax(scaling * velocityScale);

            scaling = effect.getEmitters().get(i).getVelocity().getHighMin();
            effect.getEmitters().get(i).getVelocity().setHighMin(scaling * velocityScale);

            scaling = effect.getEmitters().get(i).getVelocity().getLowMin();
            effect.getEmitters().get(i).getVelocity().setLowMin(scaling * velocityScale);

            scaling = effect.getEmitters().get(i).getEmission().getHighMax();
            effect.getEmitters().get(i).getEmission().setHigh(scaling * pScale);

            scaling = effect.getEmitters().get(i).getSpawnWidth().getHighMax();
            effect.getEmitters().get(i).getSpawnWidth().setHighMax(scaling * pScale);

            scaling = effect.getEmitters().get(i).getSpawnWidth().getLowMax();
            effect.getEmitters().get(i).getSpawnWidth().setLowMax(scaling * pScale);

            ParticleEmitter.RangedNumericValue duration = effect.getEmitters().get(i).getDuration();
            effect.getEmitters().get(i).getDuration().setLowMax(duration.getLowMax() * durationScale);

            duration = effect.getEmitters().get(i).getDuration();
            effect.getEmitters().get(i).getDuration().setLowMin(duration.getLowMin() * durationScale);
        }

        ParticleEffectActor pfa = new ParticleEffectActor(effect, width, height, 1);
        particle.addActor(pfa);
        stage.addActor(particle);
    }

    /**
     * Starts a new drag: every movement flag from the last drag is cleared before the touched
     * block's cells are looked up, because the movement checks build up these flags step by step.
     */
    private void codeOnDragStart(InputEvent event, float x, float y) {
        //check user input on screen
        if (!isLevelFinish) {
            touchDragCheck = false;
            target = false;
            top_move = false;
            left_move = false;
            targetIsTop = false;
            bottom_move = false;
            right_move = false;
            targetMoveDown = false;
            straight_move = false;
            upperDownCheck = false;
            rightUpperCheck = false;
            straightdownCheck = false;
            // x and y are in the touched block's local coordinates and are truncated to whole
            // units; moveBlock measures drag distance against this point.
            touchPoint.set((int) x, (int) (y));
            getBlockIndex(event.getListenerActor());
        }
    }

    private void codeOnDrag(InputEvent event, float x, float y) {
        // calculate user input block drag
        if (!isLevelFinish) {
            moveBlock(event, event.getListenerActor(), x, y);
        }
    }

    /**
     * On release, a drag that moved the block is snapped to the grid and written into the matrix,
     * then the matrix is tested for a win first and a game over second.
     */
    private void codeOnDragStop(InputEvent event, float x, float y) {
        if (!isLevelFinish) {
            isTouch = false;
            if (touchDragCheck) {
                Actor btn = event.getListenerActor();
                if (blockList.get(touchBlockIndex).isVertical()) {
                    setVerticalBlockMovement(btn);
                } else {
                    setHorizontalBlockMovement(btn);
                }
                if (levelWon()) {
                    SoundHandler.getSoundHandler().startWonSound();
                    isLevelFinish = true;
                    leftEnemy.clearActions();
                    // Both enemies drop below the screen while fading out over 2.2 seconds; their
                    // pacing loops are cleared first so the two motions do not fight.
                    leftEnemy.addAction(Actions.sequence(Actions.parallel(Actions.moveTo(leftEnemy.getX(), -camera.viewportHeight / 2 - (BLOCK_HEIGHT), 2.2f, Interpolation.swing), Actions.fadeOut(2.2f))));
                    rightEnemy.clearActions();
                    // Only the right enemy's sequence ends with the action that sets isStable: 2.2
                    // seconds of exit, then a 2.3 second delay. The action returns true, so it
                    // runs once.
                    rightEnemy.addAction(Actions.sequence(Actions.parallel(Actions.moveTo(rightEnemy.getX(), -camera.viewportHeight / 2 - (BLOCK_HEIGHT), 2.2f, Interpolation.swing), Actions.fadeOut(2.2f)), Actions.delay(2.3f), new Action() {

                        @Override
                        public boolean act(float delta) {
                            isStable = true;
                            return true;
                        }
                    }));
                    Gdx.app.error("level", "Complete");
                } else if (checkGameOver()) {
                    Gdx.app.error("Game", "Over true");
                    isGameOver = true;
                } else {
                    isGameOver = false;
                }
            }
        }
    }

    /**
     * Snaps a released vertical block. The bottom cell is the first cell, in row-major order,
     * whose x range holds the block's x and whose y lies within half a cell of the block's y. The
     * top cell is found the same way from the block's y plus (height - 1) cells.
     */
    private void setVerticalBlockMovement(Actor btn) {
        Gdx.app.error("this", "vertical");
        boolean isFirst = false;
        for (int i = 0; i < ROW; i++) {
            for (int j = 0; j < COLUMN; j++) {
                if ((btn.getX() >= grid[i][j].x) && (btn.getX() <= grid[i][j].x + BLOCK_WIDTH) && (btn.getY() >= grid[i][j].y - BLOCK_HEIGHT / 2f) && (btn.getY() <= grid[i][j].y + BLOCK_HEIGHT / 2f)) {
                    endingLowerI = i;
                    endingLowerJ = j;
                    Gdx.app.error("endingLowerI=" + endingLowerI, "endingLowerJ=" + endingLowerJ);
                    isFirst = true;
                    break;
                }
            }
            if (isFirst) break;
        }

        // The outer break fires when isFirst is false, so this scan goes past row 0 only when the
        // first scan found a cell. Example: a 2-tall block at rows 4 to 5 dragged up by 0.6 of a
        // cell snaps to rows 3 to 4.
        for (int i = 0; i < ROW; i++) {
            for (int j = 0; j < COLUMN; j++) {
                if ((btn.getX() >= grid[i][j].x) && (btn.getX() <= grid[i][j].x + BLOCK_WIDTH) && (btn.getY() + (((blockList.get(touchBlockIndex).getBlockHeight()) - 1) * BLOCK_HEIGHT) >= grid[i][j].y - BLOCK_HEIGHT / 2f) && (btn.getY() + (((blockList.get(touchBlockIndex).getBlockHeight()) - 1) * BLOCK_HEIGHT) <= grid[i][j].y + BLOCK_HEIGHT / 2f)) {
                    endingUpperI = i;
                    endingUpperJ = j;
                    Gdx.app.error("endingUpperI=" + endingUpperI, "endingUpperJ=" + endingUpperJ);
                    isFirst = false;
                    break;
                }
            }
            if (isFirst == false) break;
        }
        // Each released drag that moved the block counts as one move, whatever the distance.
        if (top_move) {
            moveCount++;
            move.setText("Move: " + moveCount);
            SoundHandler.getSoundHandler().startClickSound();
        }
        if (bottom_move) {
            moveCount++;
            move.setText("Move: " + moveCount);
            SoundHandler.getSoundHandler().startClickSound();
        }

        // For an upward move the target's cells are rewritten before the block's: the target's old
        // cell lies inside the block's new span. Block rows 3 to 4 moving to rows 1 to 2 clear row
        // 2 for the target, and the block then writes its id there.
        if (top_move && target) {
            matrix[startingUpperI - 1][startingUpperJ] = 0;
            matrix[endingUpperI - 1][startingUpperJ] = -1;
            targetButton.addAction(Actions.moveTo(grid[endingUpperI - 1][startingUpperJ].x + (BLOCK_WIDTH * 20f / 100f), grid[endingUpperI - 1][startingUpperJ].y, 0.2f));
        }
        // Only the block's bottom cell matters for placement, since the image is anchored at its
        // bottom-left corner.
        btn.addAction(Actions.moveTo(grid[endingLowerI][startingUpperJ].x, grid[endingLowerI][startingUpperJ].y, 0.2f));

        int number = matrix[startingUpperI][startingUpperJ];

        for (int i = startingUpperI; i <= startingLowerI; i++) {
            matrix[i][startingUpperJ] = 0;
        }

        for (int i = endingUpperI; i <= endingLowerI; i++) {
            matrix[i][startingUpperJ] = number;
        }

        // For a downward move the target is rewritten after the block, because its new cell can
        // lie in the block's old span: block rows 1 to 2 moving to rows 3 to 4 put the target on
        // row 2, which the clearing loop would otherwise erase.
        if (top_move == false && target) {
            matrix[startingUpperI - 1][startingUpperJ] = 0;
            matrix[endingUpperI - 1][startingUpperJ] = -1;
            targetButton.addAction(Actions.moveTo(grid[endingUpperI - 1][startingUpperJ].x + (BLOCK_WIDTH * 20f / 100f), grid[endingUpperI - 1][startingUpperJ].y, 0.2f));
        }

    }

    /**
     * Handles one drag event. Once the finger is more than moveDifference past the touch point,
     * the block moves a fifth of a cell, but only inside the static limits and only if the
     * matching check allows it. The first direction that succeeds locks out its opposite for the
     * rest of the drag, and a carried target moves by the same step.
     */
    private void moveBlock(InputEvent event, Actor btn, float x, float y) {
        isTouch = true;
        if (blockList.get(touchBlockIndex).isVertical()) {
            // The block's top edge (y plus height × cell height) must stay below TOP_LIMIT, so a
            // block can reach at most the top limit row.
            if (y > touchPoint.y && (y - touchPoint.y) > moveDifference && btn.getY() + (blockList.get(touchBlockIndex).getBlockHeight() * BLOCK_HEIGHT) < Constants.TOP_LIMIT) {
                if (!bottom_move && checkForTopMovement(btn)) {
                    touchDragCheck = true;
                    top_move = true;
                    if (target) targetButton.setY(targetButton.getY() + (BLOCK_HEIGHT / 5f));
                    btn.setY(btn.getY() + (BLOCK_HEIGHT / 5f));
                }
            } else if (y < touchPoint.y && (touchPoint.y - y) > moveDifference && btn.getY() > Constants.BOTTOM_LIMIT) {
                if (!top_move && checkForBottomMovement(btn)) {
                    touchDragCheck = true;
                    bottom_move = true;
                    if (target) targetButton.setY(targetButton.getY() - (BLOCK_HEIGHT / 5f));
                    btn.setY(btn.getY() - (BLOCK_HEIGHT / 5f));
                }
            }
        } else {
            if (x > touchPoint.x && (x - touchPoint.x) > moveDifference && btn.getX() + (blockList.get(touchBlockIndex).getBlockWidth() * BLOCK_WIDTH) < Constants.RIGHT_LIMIT) {
                if (!left_move && checkForRightMovement(btn)) {
                    touchDragCheck = true;
                    right_move = true;
                    upperDownCheck = false;
                    if (target) targetButton.setX(targetButton.getX() + (BLOCK_WIDTH / 5f));
                    btn.setX(btn.getX() + (BLOCK_WIDTH / 5f));
                }
            } else if (x < touchPoint.x && (touchPoint.x - x) > moveDifference && btn.getX() > Constants.LEFT_LIMIT) {
                if (!right_move && checkForLeftMovement(btn)) {
                    touchDragCheck = true;
                    left_move = true;
                    rightUpperCheck = false;
                    if (target) targetButton.setX(targetButton.getX() - (BLOCK_WIDTH / 5f));
                    btn.setX(btn.getX() - (BLOCK_WIDTH / 5f));
                }
            }
        }
    }

    /**
     * Decides whether a vertical block may take another step up, based on p, the cell just above
     * the row its top currently overlaps. A target in that cell is picked up and carried when
     * there is a row above it, unless -2 cells on both sides mark it as home. The step is refused
     * when the cell above the target is occupied.
     */
    private boolean checkForTopMovement(Actor btn) {
        boolean result = false;
        GridPoint2 p = getTopNextIJ(btn);
        if ((p.x != -1 && p.y != -1) && matrix[p.x][p.y] == -1) {
            if (p.x - 1 < 0) {
                return result;
            } else {
                top_move = true;
                target = true;
            }
            if ((p.x != -1 && p.y != -1) && (p.y - 1) >= 0 && matrix[p.x][(p.y - 1)] == -2 && (p.y + 1) >= 0 && matrix[p.x][(p.y + 1)] == -2) {
                target = false;
            }
            if ((p.x != -1 && p.y != -1) && (p.x - 1) >= 0 && (matrix[p.x - 1][p.y] != -1 && matrix[p.x - 1][p.y] != 0)) {
                return result;
            }
        }

        // With an empty cell ahead the step is allowed unless the block carries the target and
        // there is no free row above p for it. With -1 ahead, or no cell found, it is allowed when
        // p is at the top row or the cell above p is empty or -1.
        if ((p.x == -1 || p.y == -1) || (matrix[p.x][p.y] == -1 || matrix[p.x][p.y] == 0) || p.x == startingUpperI) {
            if ((p.x != -1 && p.y != -1) && matrix[p.x][p.y] == 0) {
                Gdx.app.error("btn", "btn");
                if (target == false || ((p.x - 1 < 0 || matrix[startingUpperI - 1][p.y] != -1 || matrix[p.x - 1][p.y] == -1 || matrix[p.x - 1][p.y] == 0) && (p.x - 1 >= 0))) {
                    result = true;
                }
            } else if ((p.x == -1 || p.y == -1) || (p.x - 1) < 0 || matrix[p.x - 1][p.y] == -1 || matrix[p.x - 1][p.y] == 0) {
                result = true;
            }
        }
        return result;
    }


    /**
     * Scanning from the top row, returns one row above the first row whose cell holds the block's
     * top cell. At rest that is the cell directly above the block, and it stays so until the top
     * edge moves a whole cell. Returns (-1, -1) when nothing matches.
     */
    private GridPoint2 getTopNextIJ(Actor btn) {
        boolean isFirst = false;
        tempPoint.set(-1, -1);
        for (int i = 0; i < ROW; i++) {
            for (int j = 0; j < COLUMN; j++) {
                if ((btn.getX() >= grid[i][j].x) && (btn.getX() <= grid[i][j].x + BLOCK_WIDTH) && ((btn.getY() + (BLOCK_HEIGHT * 1f / 100f)) + (blockList.get(touchBlockIndex).getBlockHeight() - 1) * BLOCK_HEIGHT >= grid[i][j].y) && (btn.getY() + (blockList.get(touchBlockIndex).getBlockHeight() - 1) * BLOCK_HEIGHT <= grid[i][j].y + BLOCK_HEIGHT)) {
                    tempPoint.set((i - 1), startingUpperJ);
                    isFirst = true;
                    break;
                }
            }
            if (isFirst) break;
        }
        return tempPoint;
    }

    /**
     * Returns the row that the block's bottom edge is over or entering. At rest, with the bottom
     * at grid row k, the 1% margin excludes row k, so the first match is row k+1. Returns (-1, -1)
     * below the last row.
     */
    private GridPoint2 getBottomNextIJ(Actor btn) {
        boolean isFirst = false;
        tempPoint.set(-1, -1);
        for (int i = 0; i < ROW; i++) {
            for (int j = 0; j < COLUMN; j++) {
                if ((btn.getX() >= grid[i][j].x) && (btn.getX() <= grid[i][j].x + BLOCK_WIDTH) && (btn.getY() - (BLOCK_HEIGHT * 1f / 100f) >= grid[i][j].y) && (btn.getY() <= grid[i][j].y + BLOCK_HEIGHT + BLOCK_HEIGHT / 8f)) {
                    tempPoint.set(i, startingUpperJ);
                    isFirst = true;
                    break;
                }
            }
            if (isFirst) break;
        }
        return tempPoint;
    }

    /**
     * Before checking the cell below, marks the target as carried when it stands directly above
     * the block's original top and is not flanked by -2 on both sides. The step is then allowed
     * only when a row was found and that row is the block's own bottom row or an empty cell.
     */
    private boolean checkForBottomMovement(Actor btn) {
        boolean result = false;
        GridPoint2 p = getBottomNextIJ(btn);

        if (top_move == true && (startingUpperI - 1 >= 0 && matrix[startingUpperI - 1][startingUpperJ] == -1)) {
            target = true;
            if ((startingUpperJ - 1 >= 0 && matrix[startingUpperI - 1][startingUpperJ - 1] == -2) && (startingUpperJ + 1 < COLUMN && matrix[startingUpperI - 1][startingUpperJ + 1] == -2)) {
                target = false;
            }
        } else if (top_move == false && (startingUpperI - 1 >= 0 && matrix[startingUpperI - 1][startingUpperJ] == -1)) {
            target = true;
            Gdx.app.error("check=", "first");
            if ((startingUpperJ - 1 >= 0 && matrix[startingUpperI - 1][startingUpperJ - 1] == -2) && (startingUpperJ + 1 < COLUMN && matrix[startingUpperI - 1][startingUpperJ + 1] == -2)) {
                target = false;
                Gdx.app.error("check=", "second");
            }
        }

        if (startingLowerI != p.x && p.x != -1 && matrix[p.x][startingUpperJ] != 0) {
            Gdx.app.error("check=", "third");
        } else if (p.x != -1) {
            result = true;
        }
        return result;
    }

    /**
     * Returns the cell the block's left edge lies over, with a small tolerance to the right; at
     * rest that is the cell just left of the block. The row is always the block's starting row,
     * and (-1, -1) means no column matched.
     */
    private GridPoint2 getLeftNextIJ(Actor btn) {
        boolean isFirst = false;
        tempPoint.set(-1, -1);
        for (int i = 0; i < ROW; i++) {
            for (int j = 0; j < COLUMN; j++) {
                if ((btn.getX() >= grid[i][j].x) && (btn.getX() <= grid[i][j].x + BLOCK_WIDTH + (BLOCK_HEIGHT / (12f))) && (btn.getY() >= grid[i][j].y) && (btn.getY() <= grid[i][j].y + BLOCK_HEIGHT)) {
                    tempPoint.set(startingUpperI, j);
                    Gdx.app.error("Left=", "" + (tempPoint.x) + "," + tempPoint.y);
                    isFirst = true;
                    break;
                }
            }
            if (isFirst) break;
        }
        return tempPoint;
    }

    /**
     * Decides one leftward step for a horizontal block. A pushed target drops when the cell under
     * it is empty, and after that the block is stopped. A target riding on top moves with the
     * block until its next cell is occupied. A target standing in the way is pushed when the cell
     * beyond it is free. An occupied cell ahead refuses the step.
     */
    private boolean checkForLeftMovement(Actor btn) {
        boolean result = false;
        GridPoint2 p = getLeftNextIJ(btn);

        // The pushed target's cell is cleared and targetDown lets it fall; result stays false, so
        // the block stops on the step in which the target drops.
        if (target == true && (targetIsTop == false && targetMoveDown == false) && (p.x + 1 < ROW && matrix[p.x + 1][p.y] == 0)) {
            // target falls into the free cell below, block stops here
            matrix[p.x][p.y] = 0;
            targetDown(p.x, p.y);
            targetMoveDown = true;
        } else if (targetMoveDown == true && targetIsTop == false) {
            // target has already fallen, block stays
        } else {
            // A rider stopped earlier (upperDownCheck) drops once the block has slid far enough
            // past the stop point and the block's right end is left of the target's middle,
            // provided the cell under its new column is empty or belongs to this block.
            if (target == false && upperDownCheck == true && ((leftStopPoint.y - (topTargetPoint.y - (startingUpperJ - p.y) - (topTargetPoint.y - startingUpperJ))) == (blockList.get(touchBlockIndex).getBlockWidth())) && (btn.getX() + btn.getWidth()) < (targetButton.getX() + BLOCK_WIDTH / 2f) && (matrix[topTargetPoint.x + 1][topTargetPoint.y - (startingUpperJ - p.y) - (topTargetPoint.y - startingUpperJ) + 1] == 0 || matrix[topTargetPoint.x + 1][topTargetPoint.y - (startingUpperJ - p.y) - (topTargetPoint.y - startingUpperJ) + 1] == Integer.parseInt(blockList.get(touchBlockIndex).getName())) && matrix[p.x][p.y] == 0) {
                targetMoveDown = true;
                matrix[topTargetPoint.x][p.y + (blockList.get(touchBlockIndex).getBlockWidth())] = 0;
                targetDown(topTargetPoint.x + 2, p.y + (blockList.get(touchBlockIndex).getBlockWidth()));
            }

            if (targetIsTop == false) {
                targetIsTop();
            }

            // When the cell the rider would enter, at the same column offset as the block, holds
            // neither 0 nor -1, the rider stops: leftStopPoint records the column just right of
            // that cell and the block continues without it.
            if (upperDownCheck == false && targetIsTop == true && (topTargetPoint.y - (startingUpperJ - p.y) >= 0) && (matrix[topTargetPoint.x][topTargetPoint.y - (startingUpperJ - p.y)] != 0 && matrix[topTargetPoint.x][topTargetPoint.y - (startingUpperJ - p.y)] != -1)) {
                leftStopPoint.set(topTargetPoint.x, (topTargetPoint.y - (startingUpperJ - p.y) + 1));
                target = false;
                upperDownCheck = true;
            }

            // A target directly ahead can be pushed only when the cell beyond it is empty or -1;
            // its cell is cleared here so the matrix no longer holds it during the drag.
            if (matrix[p.x][p.y] != 0 && matrix[p.x][p.y] == -1) {
                if ((p.y - 1 >= 0 && matrix[p.x][p.y - 1] == 0) || (p.y - 1 >= 0 && matrix[p.x][p.y - 1] == -1)) {
                    matrix[p.x][p.y] = 0;
                    target = true;
                    targetIsTop = false;
                    straight_move = true;
                    left_move = true;
                    result = true;
                } else if ((p.y - 1) < 0) {
                    result = false;
                } else {
                    result = false;
                }
            } else if (matrix[p.x][p.y] != 0) {
                result = false;
            } else {
                // While pushing a target, an empty cell ahead still refuses the step if the cell
                // beyond it is occupied or past column 0, because the target would have nowhere to
                // go.
                if (target && straight_move) {
                    if (p.y - 1 >= 0 && matrix[p.x][p.y - 1] != 0 && matrix[p.x][p.y - 1] != -1) {
                        return false;
                    } else if ((p.y - 1) < 0) {
                        return false;
                    }
                }
                result = true;
            }
        }
        return result;
    }

    /**
     * Snaps a released horizontal block to the nearest column. The left edge must lie within half
     * a cell of a cell's left x, and the right edge within half a cell of a cell's right x.
     * Example: a 2-wide block at columns 3 to 4 dragged left by 0.6 of a cell snaps to columns 2
     * to 3.
     */
    private void setHorizontalBlockMovement(Actor btn) {
        boolean isFirst = false;
        for (int i = 0; i < ROW; i++) {
            for (int j = 0; j < COLUMN; j++) {
                if ((btn.getX() >= grid[i][j].x - BLOCK_WIDTH / 2f) && (btn.getX() <= grid[i][j].x + BLOCK_WIDTH / 2f) && (btn.getY() >= grid[i][j].y) && (btn.getY() <= grid[i][j].y + BLOCK_HEIGHT)) {
                    endingUpperI = i;
                    endingUpperJ = j;
                    Gdx.app.error("endingUpperI=" + endingUpperI, "endingUpperJ=" + endingUpperJ);
                    isFirst = true;
                    break;
                }
            }
            if (isFirst) break;
        }

        for (int i = 0; i < ROW; i++) {
            for (int j = 0; j < COLUMN; j++) {
                if ((btn.getX() + (blockList.get(touchBlockIndex).getBlockWidth() * BLOCK_WIDTH) >= (grid[i][j].x + BLOCK_WIDTH - (BLOCK_WIDTH / 2f)) && (btn.getX() + (blockList.get(touchBlockIndex).getBlockWidth() * BLOCK_WIDTH) <= (grid[i][j].x + BLOCK_WIDTH + (BLOCK_WIDTH / 2f))) && (btn.getY() >= grid[i][j].y) && (btn.getY() <= grid[i][j].y + BLOCK_HEIGHT))) {
                    endingLowerI = i;
                    endingLowerJ = j;
                    Gdx.app.error("endingLowerI=" + endingLowerI, "endingLowerJ=" + endingLowerJ);
                    isFirst = false;
                    break;
                }
            }
            if (isFirst == false) break;
        }

        if (left_move) {
            moveCount++;
            move.setText("Move: " + moveCount);
            SoundHandler.getSoundHandler().startClickSound();
        }
        if (right_move) {
            moveCount++;
            move.setText("Move: " + moveCount);
            SoundHandler.getSoundHandler().startClickSound();
        }

        // A pushed target ends next to the block's new end; a riding target shifts by the same
        // number of columns the block moved. After a push, targetDown lets the target fall down
        // its new column.
        if (target && left_move) {
            if (straight_move && targetIsTop == false && targetMoveDown == false) {
                targetButton.addAction(Actions.moveTo(grid[endingUpperI][endingUpperJ - 1].x + (BLOCK_WIDTH * 20f / 100f), grid[endingUpperI][endingUpperJ - 1].y, 0.2f));
                matrix[endingUpperI][endingUpperJ - 1] = -1;
            } else if (straight_move == false && targetIsTop == true && targetMoveDown == false) {
                targetButton.addAction(Actions.moveTo(grid[topTargetPoint.x][topTargetPoint.y - (startingUpperJ - endingUpperJ)].x + (BLOCK_WIDTH * 20f / 100f), grid[topTargetPoint.x][topTargetPoint.y - (startingUpperJ - endingUpperJ)].y, 0.2f));
                matrix[topTargetPoint.x][topTargetPoint.y] = 0;
                matrix[topTargetPoint.x][topTargetPoint.y - (startingUpperJ - endingUpperJ)] = -1;
            }
            if (straight_move) {
                straightdownCheck = true;
                targetDown(endingUpperI + 1, endingUpperJ - 1);
            }
        }

        if (target && right_move) {
            if (straight_move && targetIsTop == false && targetMoveDown == false) {
                targetButton.addAction(Actions.moveTo(grid[endingLowerI][endingLowerJ + 1].x + (BLOCK_WIDTH * 20f / 100f), grid[endingLowerI][endingLowerJ + 1].y, 0.2f));
                matrix[startingLowerI][startingLowerJ + 1] = 0;
                matrix[endingLowerI][endingLowerJ + 1] = -1;
            } else if (straight_move == false && targetIsTop == true && targetMoveDown == false) {
                targetButton.addAction(Actions.moveTo(grid[topTargetPoint.x][topTargetPoint.y + (endingLowerJ - startingLowerJ)].x + (BLOCK_WIDTH * 20f / 100f), grid[topTargetPoint.x][topTargetPoint.y + (endingLowerJ - startingLowerJ)].y, 0.2f));
                Gdx.app.error("target", "move");
                matrix[topTargetPoint.x][topTargetPoint.y] = 0;
                matrix[topTargetPoint.x][topTargetPoint.y + (endingLowerJ - startingLowerJ)] = -1;
            }

            if (straight_move) {
                straightdownCheck = true;
                targetDown(endingLowerI + 1, endingLowerJ + 1);
            }
        }

        btn.addAction(Actions.moveTo(grid[endingUpperI][endingUpperJ].x, grid[endingUpperI][endingUpperJ].y, 0.2f));

        int number = matrix[startingUpperI][startingUpperJ];
        // If the block's old top-left cell now holds -1 (a target moved there during the drag),
        // the id is read from the cell to its right instead.
        if (number == -1) {
            number = matrix[startingUpperI][startingUpperJ + 1];
        }
        for (int i = startingUpperJ; i <= startingLowerJ; i++) {
            matrix[startingUpperI][i] = 0;
        }
        for (int i = endingUpperJ; i <= endingLowerJ; i++) {
            matrix[endingUpperI][i] = number;
        }

        // A rider that stopped during the drag is cleared from its old cell and written at its
        // stop point, unless it dropped, in which case the dropped position below takes over.
        if (left_move && target == false && upperDownCheck == true && rightUpperCheck == false) {
            matrix[topTargetPoint.x][topTargetPoint.y] = 0;
            if (targetMoveDown == false) {
                matrix[leftStopPoint.x][leftStopPoint.y] = -1;
            }
        }

        if (right_move && target == false && rightUpperCheck == true && upperDownCheck == false) {
            matrix[topTargetPoint.x][topTargetPoint.y] = 0;
            if (targetMoveDown == false) {
                matrix[rightStopPoint.x][rightStopPoint.y - 1] = -1;
            }
        }

        // After any drop, the landing cell recorded by targetDown is marked -1, so the matrix ends
        // with the target where the animation sends it.
        if (targetMoveDown) {
            matrix[upperDownPoint.x][upperDownPoint.y] = -1;
        }

    }

    /**
     * Decides one rightward step for a horizontal block; it mirrors checkForLeftMovement, using
     * the cell the right edge enters and rightStopPoint. No cell found means the right edge is
     * past the grid, where the RIGHT_LIMIT test in moveBlock already stops the block.
     */
    private boolean checkForRightMovement(Actor btn) {
        GridPoint2 p = getRightNextIJ(btn);
        if ((p.x != -1 || p.y != -1) == false) {
            return true;
        } else {
            if (targetIsTop == false && target == true && (targetMoveDown == false) && (p.x + 1 < ROW && matrix[p.x + 1][p.y] == 0)) {
                matrix[p.x][p.y] = 0;
                targetDown(p.x, p.y);
                targetMoveDown = true;
                return false;
            } else if (targetMoveDown == true && targetIsTop == false) {
                return false;
            }
            // A stopped rider drops once the block's right end, counted from the stop column,
            // matches the block's width and the block has passed the target's x, provided the cell
            // under the rider is empty or belongs to this block.
            if (target == false && rightUpperCheck == true && (((p.y - rightStopPoint.y + 1) == (blockList.get(touchBlockIndex).getBlockWidth())) && btn.getX() > (targetButton.getX() + BLOCK_WIDTH / 7f) && (matrix[topTargetPoint.x + 1][topTargetPoint.y] == 0 || matrix[topTargetPoint.x + 1][topTargetPoint.y] == Integer.parseInt(blockList.get(touchBlockIndex).getName())) && matrix[p.x][p.y] == 0)) {
                targetMoveDown = true;
                matrix[topTargetPoint.x][rightStopPoint.y - 1] = 0;
                targetDown(topTargetPoint.x + 2, rightStopPoint.y - 1);
            }

            if (targetIsTop == false) {
                targetIsTop();
            }
            // Here the stop point stores the occupied column itself; setHorizontalBlockMovement
            // later writes the target one column left of it.
            if (rightUpperCheck == false && targetIsTop == true && ((topTargetPoint.y + (p.y - startingLowerJ)) < COLUMN) && (matrix[topTargetPoint.x][topTargetPoint.y + (p.y - startingLowerJ)] != 0 && matrix[topTargetPoint.x][topTargetPoint.y + (p.y - startingLowerJ)] != -1)) {
                rightStopPoint.set(topTargetPoint.x, (topTargetPoint.y + (p.y - startingLowerJ)));
                target = false;
                rightUpperCheck = true;
            }

            if (matrix[p.x][p.y] != 0 && matrix[p.x][p.y] == -1) {
                if ((p.y + 1 < COLUMN && matrix[p.x][p.y + 1] == 0) || (p.y + 1 < COLUMN && matrix[p.x][p.y + 1] == -1)) {
                    matrix[p.x][p.y] = 0;
                    target = true;
                    straight_move = true;
                } else {
                    return false;
                }
            } else {
                if (target && straight_move) {
                    if (p.y + 1 >= COLUMN) {
                        return false;
                    } else if ((p.y + 1 < COLUMN && matrix[p.x][p.y + 1] == 0) || (p.y + 1 < COLUMN && matrix[p.x][p.y + 1] == -1)) {
                    } else {
                        return false;
                    }
                }
            }
            if (matrix[p.x][p.y] != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Looks along the row above the block's top cells for a -1 and takes the first one found as a
     * rider, unless -2 cells on both sides mark it as home. Example: a block in row 4 spanning
     * columns 2 to 4 with a target at (3, 3) sets topTargetPoint to (3, 2) and then adds the
     * offset 1, giving (3, 3).
     */
    private void targetIsTop() {
        int c = -1;
        for (int j = startingUpperJ; j < (blockList.get(touchBlockIndex).getBlockWidth() + startingUpperJ); j++) {
            c = c + 1;
            if (startingUpperI - 1 >= 0 && matrix[startingUpperI - 1][j] == -1 && matrix[startingUpperI - 1][j] != -2) {
                target = true;
                straight_move = false;
                targetIsTop = true;
                topTargetPoint.set((startingUpperI - 1), startingUpperJ);
                if ((j - 1 >= 0 && matrix[startingUpperI - 1][j - 1] == -2) && (j + 1 < COLUMN && matrix[startingUpperI - 1][j + 1] == -2)) {
                    target = false;
                    straight_move = false;
                    targetIsTop = false;
                }
                break;
            }
        }

        if (target) {
            topTargetPoint.set(topTargetPoint.x, topTargetPoint.y + c);
            Gdx.app.error("i=" + topTargetPoint.x, "j=" + topTargetPoint.y);
        }
    }

    /**
     * Drops the target down column indexJ, starting at row indexI, to the cell above the first
     * block cell it meets, or to the bottom row if the column is clear. Example: starting at row 3
     * with a block at row 6, it lands on row 5. The landing cell is stored in upperDownPoint.
     */
    private void targetDown(int indexI, int indexJ) {
        int tempI = -1;
        for (int i = indexI; i < ROW; i++) {
            if (matrix[i][indexJ] != 0 && matrix[i][indexJ] != -1) {
                tempI = i;
                break;
            }
        }
        if (tempI == -1) {
            targetButton.addAction(Actions.moveTo(grid[ROW - 1][indexJ].x + (BLOCK_WIDTH * 20f / 100f), grid[ROW - 1][indexJ].y, 0.3f));
            int ti = ROW - 1;
            int tj = indexJ;
            upperDownPoint.set(ti, tj);
            Gdx.app.error("temp", "me");
            // Only a push move that set straightdownCheck writes the landing cell here and clears
            // the cell next to the block's new end; other callers rely on
            // setHorizontalBlockMovement writing upperDownPoint.
            if (tempI != indexI && (left_move && straightdownCheck)) {
                matrix[ti][tj] = -1;
                matrix[endingUpperI][endingUpperJ - 1] = 0;
            } else if (tempI != indexI && (right_move && straightdownCheck)) {
                matrix[ti][tj] = -1;
                matrix[endingLowerI][endingLowerJ + 1] = 0;
            }
        } else {
            Gdx.app.error("temp", indexI + "me else" + indexJ);
            targetButton.addAction(Actions.moveTo(grid[tempI - 1][indexJ].x + (BLOCK_WIDTH * 20f / 100f), grid[tempI - 1][indexJ].y, 0.3f));
            int ti = tempI - 1;
            int tj = indexJ;
            upperDownPoint.set(ti, tj);
            if (tempI != indexI && (left_move && straightdownCheck)) {
                matrix[ti][tj] = -1;
                matrix[endingUpperI][endingUpperJ - 1] = 0;
            } else if (tempI != indexI && (right_move && straightdownCheck)) {
                matrix[ti][tj] = -1;
                matrix[endingLowerI][endingLowerJ + 1] = 0;
            }
        }
    }

    /**
     * Returns the cell the block's right edge is entering, with about 5% tolerance before the
     * cell's left x. At rest, with the right edge on the boundary, that is the cell just right of
     * the block. The row is always the block's starting row.
     */
    private GridPoint2 getRightNextIJ(Actor btn) {
        boolean isFirst = false;
        tempPoint.set(-1, -1);
        for (int i = 0; i < ROW; i++) {
            for (int j = 0; j < COLUMN; j++) {
                if ((btn.getX() + (blockList.get(touchBlockIndex).getBlockWidth() * BLOCK_WIDTH) >= (grid[i][j].x - (BLOCK_WIDTH * 5f / 100f)) && (btn.getX() + (blockList.get(touchBlockIndex).getBlockWidth() * BLOCK_WIDTH) <= (grid[i][j].x + BLOCK_WIDTH - (BLOCK_WIDTH / 12f))) && (btn.getY() >= grid[i][j].y) && (btn.getY() <= grid[i][j].y + BLOCK_HEIGHT))) {
                    tempPoint.set(startingUpperI, j);
                    Gdx.app.error("Right=", "" + (tempPoint.x) + "," + tempPoint.y);
                    isFirst = true;
                    break;
                }
            }
            if (isFirst) break;
        }
        return tempPoint;
    }

    /**
     * Counts every -1 cell in the matrix; the level counts as won only when exactly one remains.
     */
    private boolean levelWon() {
        //check level won situation
        boolean result = true;
        int flag = 0;
        for (int i = 0; i < ROW; i++) {
            for (int j = 0; j < COLUMN; j++) {
                if (matrix[i][j] == -1) {
                    flag = flag + 1;
                }
            }
        }
        if (flag != 1) {
            result = false;
        }
        return result;
    }


    /////////// INPUT KEY VALUE ////////


    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer,
                             int button) {
        /**
         * This method is called when user touches a block.
         */
        boolean result = false;
        // Accepts only the first pointer, and only when the target is not moving and no other drag
        // is running. Returning true makes scene2d send touchDragged and touchUp for this touch to
        // the same listener.
        if (pointer <= 0 && !isDown && isTouchable) {
            isTouchable = false;
            codeOnDragStart(event, x, y);
            result = true;
        }

        return result;
    }

    @Override
    public void touchDragged(InputEvent event, float x, float y, int pointer) {
        /**
         * This method is called when user drags a block to some direction.
         */
        if (pointer <= 0) {
            // Further pointers are ignored, so a second finger cannot move the block.
            codeOnDrag(event, x, y);
        }
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer,
                        int button) {
        /**
         * This method is called when user removes touch from a block.
         */
        codeOnDragStop(event, x, y);

        // touchUp always re-enables grabbing, even for a touch that touchDown turned down.
        isTouchable = true;
    }

    /**
     * Back goes to the level screen only once loading has finished and no popup is open.
     */
    private void onBack(int keycode) {
        if (keycode == Keys.BACK && isPopupOpen == false && isScreenLoadingSuccess) {
            game.setScreen(new LevelScreen(game, categoryNumber));
        }
    }

    @Override
    public boolean keyDown(int keycode) {
        onBack(keycode);

        // Returning false lets later processors in the multiplexer see the key as well.
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    /**
     * Raw touches are left unhandled here, so the multiplexer passes them on to the stages, whose
     * actors get the InputListener callbacks above.
     */
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

}
