/*
 * Single shared record of the latest device packet, filled field by field by the connection
 * service and then passed to the registered listeners. Every packet writes into the same instance.
 * Fields a packet does not carry keep the previous packet's values, and a listener that keeps the
 * object sees later packets change it.
 */
package com.ixtevo.sdk.sleep;

public class Feedback extends Essential {
	
	/**
	 * Compared with the third packet byte read as decimal, so 0x10 matches 10 and 0x40 matches 40.
	 */
	public static final int ID_DRIVING = 10;
	public static final int ID_HARDWARE_INFORMATION = 20;
	public static final int ID_HARDWARE_STATUS = 30;
	public static final int ID_TIMING_STATUS = 40;
	
		
	private static Feedback feedback;
	/**
	 * Package-private so the connection service calls them directly; a null listener just skips
	 * that call.
	 */
	Feedbackible feedbackible;
	FeedbackPowerible feedbackPowerible;
	
	private int id; // id
	private int mode; //mode
	private int power; //电量
	private int temperature; //温度
	private String firmwareId; //firmwareId
	private String firmwareVeisions; //firmwareVeisions

	
	private Feedback(){};
	
	public static Feedback getInstance(){
		if(feedback == null){
			feedback = new Feedback();
		}
		return feedback;
	}
	
	public void setFeedbackible(Feedbackible feedbackible) { 
		this.feedbackible = feedbackible;
	}
	
	public void setFeedbackPowerible(FeedbackPowerible feedbackPowerible) { 
		this.feedbackPowerible = feedbackPowerible;
	}
	
	public interface Feedbackible{
		public void onFeedback(Feedback feedback);
	}
	
	public interface FeedbackPowerible{
		public void onFeedbackPowerible(Feedback feedback);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
	public int getPower() {
		return power;
	}

	public void setPower(int power) {
		this.power = power;
	}

	public int getTemperature() {
		return temperature;
	}

	public void setTemperature(int temperature) {
		this.temperature = temperature;
	}

	public String getFirmwareId() {
		return firmwareId;
	}

	public void setFirmwareId(String firmwareId) {
		this.firmwareId = firmwareId;
	}

	public String getFirmwareVeisions() {
		return firmwareVeisions;
	}

	public void setFirmwareVeisions(String firmwareVeisions) {
		this.firmwareVeisions = firmwareVeisions;
	}

}
