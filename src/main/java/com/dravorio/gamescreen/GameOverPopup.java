/*
 * Game-over panel built on CustomPopup, with a square frame background and two pulsing buttons,
 * home and replay. Construction leaves the panel parked off-screen on the stage, and show slides
 * it in. Each button plays the click sound, slides the panel out and then hands control to
 * GameScreen, which decides what follows.
 */
package com.dravorio.gamescreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dravorio.assets.AssetsLoader;
import com.selralia.unlockmeprincess.PushMe;

public class GameOverPopup extends CustomPopup{

	
	private AssetsLoader assetsLoader=AssetsLoader.getAssetsLoaderObject();
	
	
	private PushMe game;
	private GameScreen gameScreen;
	private OrthographicCamera camera;
	
	     
	private float button_width;
	private float button_height;
	 
	public GameOverPopup(final PushMe game, GameScreen gameScreen, OrthographicCamera camera, Stage stage,
			float popupX, float popupY, int movementDirection) {
		super(game, camera, stage, popupX, popupY, movementDirection);
		
			this.game=game;
			this.gameScreen=gameScreen;
			this.camera=camera;
			setBackground(assetsLoader.getPopupSlice("frame2"),camera.viewportHeight*0.64f,camera.viewportHeight*0.64f);
			addComponents();
	}
	
	public void show()
	{
		super.showPopup();
	}
	
	private void addComponents(){
		
		// Button height is this percent of the viewport height: 11, or 10.1 when the window
		// exceeds 480 by 800; e.g. with an 800-unit viewport the height is 88 or 80.8.
		float button_height_factor=11;
		
		// slightly smaller buttons on larger screens
		if(Gdx.graphics.getWidth()>480 && Gdx.graphics.getHeight()>800	)
			button_height_factor=10.1f;
		
		// addButtonInPopup scales this by the image's aspect ratio, so it is not the final button
		// width.
		button_width=camera.viewportHeight*0.11f;
		button_height=camera.viewportHeight*((button_height_factor)/100);
		
		// Home and replay share one row, 9% of the viewport height up from the frame's lower-left
		// corner, at 8% and 30% across.
		TextButton homeBtn=addButtonInPopup("", assetsLoader.getPopupSlice("home"), null,null, camera.viewportHeight*0.08f,camera. viewportHeight*0.09f,button_width ,button_height);
		homeBtn.addListener(new ClickListener(){
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				
				SoundHandler.getSoundHandler().startClickSound();
				// The panel starts sliding out before GameScreen reacts.
				dissmissPopup();
				gameScreen.gameOverHome();			    
				
					
			}
		});
		
						
		// Endless 2 s pulse: the button grows to 1.1 scale over one second and returns to 1 over
		// the next, growing from its centre because addButtonInPopup set the origin there.
		homeBtn.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.1f, 1.1f,1.0f),Actions.scaleTo(1f, 1f,1.0f))));
		
		TextButton restartbtn=addButtonInPopup("", assetsLoader.getPopupSlice("replay"), null,null, camera.viewportHeight*0.3f,camera. viewportHeight*0.09f,button_width ,button_height);
		
		
		restartbtn.addListener(new ClickListener(){
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				SoundHandler.getSoundHandler().startClickSound();
				dissmissPopup();
				gameScreen.gameOverRestart();
			}
		});

		restartbtn.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.1f, 1.1f,1.0f),Actions.scaleTo(1f, 1f,1.0f))));
					
	}
}
