/*
 * Holds one process-wide slot for the listener that shows or hides the power window; each
 * setPowerible call replaces the previous one, and null is stored too.
 */
package com.ixtevo.sleep.method;

public class PowerClass {
	
	public Powerible powerible;
	private static PowerClass powerClass;
	
	private PowerClass(){};
	
	public static PowerClass getInstance(){
		if(powerClass==null)
			powerClass = new PowerClass();
		return powerClass;
	}
	
	public void setPowerible(Powerible powerible){
			this.powerible = powerible;
	}
	
	public interface Powerible{
		public void WindowPower(boolean isDisplay);
	}

	
}
