/*
 * A scene2d group that slides in from one screen edge to a set spot and slides back out again. The
 * constructor stores the camera, stage and target point. It then parks the group just beyond the
 * chosen edge and adds it to the stage, so the popup exists but stays off-screen until showPopup
 * moves it to (popupX, popupY). dissmissPopup sends it back to the same parked spot. Subclasses
 * fill the group with images and buttons, whose positions are relative to the group.
 */
package com.dravorio.gamescreen;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.selralia.unlockmeprincess.PushMe;

public class CustomPopup extends Group {
	
		
	/**
	 * Direction codes for the constructor's last argument. Any other value leaves the group at its
	 * default position and makes dissmissPopup do nothing, though showPopup still moves it.
	 */
	public static final int TOP=0;
	public static final int RIGHT=1;
	public static final int BOTTOM=2;
	public static final int LEFT=3;
	
	/**
	 * Set as soon as a slide starts, not when it ends.
	 */
	public boolean isOpen=false;
 	
	private PushMe game;
	private OrthographicCamera camera;
	private Stage stage;

	private float popupX;
	private float popupY;
	
	private int movementDirection;
	
    public CustomPopup(PushMe game,OrthographicCamera camera,
    		Stage stage,float popupX,float popupY,int direction) 	{	   
    	 this.game=game;
    	 this.camera=camera;
    	 this.stage=stage;
    	 this.popupX=popupX;
     	 this.popupY=popupY;
     	 this.movementDirection=direction;
    	 setPopupPosition();
    }
 
    public void setAlpha(TextureRegion region,float width,float height){
    	Image img=new Image(region);    				
		img.setSize(width, height);
		// The image is offset half a viewport down and left of the group's origin, so it only
		// lines up with the screen corners when the group itself sits at the camera's centre.
		img.setPosition(-camera.viewportWidth/2,-camera.viewportHeight/2);				
	    addActor(img);
    }
    
    public void setBackground(TextureRegion region,float width,float height){
		Image img=new Image(region);    				
		// Height is used as given, and width is the region's aspect ratio times width; e.g. a
		// 300x200 region with width and height 100 becomes 150x100.
		img.setSize((img.getWidth()/img.getHeight())*width, height);
		img.setPosition(0,0);				
	    addActor(img);
	}
   
     // Places the popup just outside the screen on the side it slides in from
     private void setPopupPosition(){
    	 // TOP and RIGHT park the popup 2% of the viewport past the top or right edge. BOTTOM and
    	 // LEFT subtract the group's own height or width at this moment, so that its far side
    	 // rests on the edge.
    	 if(movementDirection==TOP)
    	 setPosition(popupX, (camera.viewportHeight/2)+(camera.viewportHeight*0.02f));    	 
    	 else if(movementDirection==RIGHT)
    	 setPosition((camera.viewportWidth/2)+(camera.viewportWidth*0.02f), popupY);
    	 else if(movementDirection==BOTTOM)
    	 setPosition(popupX, (-camera.viewportHeight/2)-getHeight());
    	 else if(movementDirection==LEFT)
    	 setPosition((-camera.viewportWidth/2)-getWidth(), popupY);
    	  // Runs for every direction, so the popup is on the stage from construction on.
    	  stage.addActor(this);
    }
    
    public void showPopup(){
    	isOpen=true;	
    	// The slide in takes 0.4 s.
    	addAction(Actions.moveTo(popupX, popupY, 0.4f));    	
    }
    
    public void dissmissPopup(){
    	isOpen=false;
    	// Targets match setPopupPosition, so the popup returns to where it was parked, over 0.3 s.
    	if(movementDirection==TOP)
       	 addAction(Actions.moveTo(popupX, (camera.viewportHeight/2)+(camera.viewportHeight*0.02f),0.3f));    	 
       	 else if(movementDirection==RIGHT)
       	 addAction(Actions.moveTo((camera.viewportWidth/2)+(camera.viewportWidth*0.02f), popupY,0.3f));
       	 else if(movementDirection==BOTTOM)
       	 addAction(Actions.moveTo(popupX, (-camera.viewportHeight/2)-getHeight(),0.3f));
       	 else if(movementDirection==LEFT)
       	 addAction(Actions.moveTo((-camera.viewportWidth/2)-getWidth(), popupY,0.3f));
    }
    
	public TextButton addButtonInPopup(String text,TextureRegion up,TextureRegion down,TextureRegion inactive,float posX,float posY,float width,float height){
	    	
	    	SpriteDrawable drawableUp=null;
	    	SpriteDrawable drawableDown=null;
	    	SpriteDrawable drawableInactive=null;
	    	        	
	    		// A null region leaves that state's drawable null.
	    		if(up!=null){
				drawableUp=new SpriteDrawable(new Sprite(up));
	    }
		
			if(down!=null){
			 drawableDown=new SpriteDrawable(new Sprite(down));
	          }
	    	
	    	if(inactive!=null){
	    	 	drawableInactive=new SpriteDrawable(new Sprite(inactive));		 
	    	}		
	    	
	    	TextButton button=new TextButton(text, new TextButton.TextButtonStyle(drawableUp, drawableDown,
	    	drawableInactive,  game.font));
	    	// Keeps the button's preferred width-to-height ratio: the final width is that ratio
	    	// times width, and the final height is height as given.
	    	button.setSize(button.getWidth()/button.getHeight()*width, height);
	    	// A centred origin together with setTransform(true) lets scale actions grow the button
	    	// around its middle rather than its corner.
	    	button.setOrigin(button.getWidth()/2, button.getHeight()/2);
	    	button.setPosition(posX, posY);
	    	button.setTransform(true);
	    	addActor(button);
	    	return button;
	}
	
	

	
}
