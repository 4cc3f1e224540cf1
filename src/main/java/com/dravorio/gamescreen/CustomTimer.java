package com.dravorio.gamescreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

/**
 * Process-wide singleton; kill stops its thread and drops the instance so getTimer builds a fresh
 * one.
 */
public class CustomTimer {

	private static CustomTimer obj=null;
	private volatile int timerTimeInSecond=0;
	private volatile boolean isRunningTimer=true;
	// Only this thread ticks; starting anew or kill makes an older one end.
	private volatile Thread timerThread=null;
	
	private CustomTimer(){
		
	}
	
	public static void kill(){
		if(obj!=null)
		obj.timerThread=null;
		obj=null;
	}
	
	public static CustomTimer getTimer()
		{
		if(obj==null)
		    obj = new CustomTimer();
		return obj;
		}
	
	public void startTimer(final TextButton time){
		timerTimeInSecond=0;
		// The loop ends once another start or kill replaces this thread. Pausing only skips the
		// tick body.
		Thread t=new Thread(new Runnable() {					
			@Override
			public void run() {
				while(timerThread==Thread.currentThread()){
					
				
					
				if (isRunningTimer) {
					try {

						int second = timerTimeInSecond % 60;
						int minute = timerTimeInSecond / 60;
					
						// Padding with one zero and keeping the last two characters gives two
						// digits: 7 becomes "07", 42 becomes "42". Only the last two digits of the
						// minutes survive.
						String seconds = "0" + second;
						String minutes = "0" + minute;

						// mm:ss with two digits each
						String text = minutes
								.substring(minutes.length() - 2,
										minutes.length())
								+ ":"
								+ seconds.substring(seconds.length() - 2,
										seconds.length());

						// The button is changed on the render thread, which draws it.
						final String shown = "   " + text;
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								time.setText(shown);
							}
						});
						timerTimeInSecond++;
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				}
			}
		});

		timerThread=t;
		t.start();
	}
	
	public void reStartTimer(){
		isRunningTimer=true;
		timerTimeInSecond=0;
	}
	public void resumeTimer(){
		if(obj!=null)
		isRunningTimer=true;
	}	
	public void stopTimer(){
		if(obj!=null)
		isRunningTimer=false;
	}	
	public int getTimeInSeconds(){
		return timerTimeInSecond;
	}
	public String getTimeStringFormat(){
		// The counter is incremented after each display, so the last shown value is one less: at
		// 75 this returns "01:14".
		int second = (timerTimeInSecond-1) % 60;
		int minute = (timerTimeInSecond-1) / 60;
		String seconds = "0" + second;
		String minutes = "0" + minute;
		String text = minutes.substring(minutes.length() - 2,minutes.length())
								+ ":"
								+ seconds.substring(seconds.length() - 2,
										seconds.length());
		return text;
	}
}
