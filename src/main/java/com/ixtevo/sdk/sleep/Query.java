/*
 * Keeps one shared lamp state and turns each process or query call into an 11-byte frame for the
 * device. Each such method updates fields, some held here and some through the inherited setters,
 * then calls sendDataQuery. That method masks each value to one byte, sums them into a checksum,
 * prints the frame, and sends it only when BluetoothClass reports state 1. Speech and parameter
 * are one-shot values: they are cleared after every frame, so a later brightness change goes out
 * with speech 0 and parameter 0. Obtaining the instance for the first time already sends a frame.
 */
package com.ixtevo.sdk.sleep;

/**
 * @Title: Query.java
 */

public class Query extends Essential{// C0 WhiteLampBrightness ColorLampBrightness LampPattern (ColorRGB R G B) Speech Parameter (sum) CC
	
	/**
	 * The single instance shared by both getInstance overloads; it is created lazily on the first
	 * call.
	 */
	private static Query query=null;
	
	private int whiteLampBrightness;	//白色灯的亮度
	private int colorLampBrightness;	//彩色灯的亮度
	private int lampPattern;	//台灯模式
	private int red;
	private int green;
	private int blue;
	private int speech;		
	private int parameter;	//查询参数
	private int sum;	//求和校验码
	
	//定义了几个常用的语音对应的代码
	public static final int SPEECH_NORMAL=0;	//normal，初始状态，不发语音
	public static final int SPEECH_HELLO=1;	//HELLO
	public static final int SPEECH_SAYBYE=2;	//SAYBYE
	public static final int SPEECH_SLEEP=3;	//SLEEP
	public static final int SPEECH_RESTART=4;	//RESTART
	public static final int SPEECH_POWERLOAD=5;	//powerload
	public static final int SPEECH_GOODNIGHT=6;	//good night
	public static final int SPEECH_GOODMORNING=7;	//good morning
	
	/**
	 * Parameter codes go into the ninth frame byte; PARAMETER_NO is restored after every send, so
	 * a state or info request is sent once rather than repeated with later changes.
	 */
	private final int PARAMETER_NO=0x00;	//初始参数
	//查询状态
	private final int PARAMETER_STATE=0x01;
	//查询设备基本信息
	private final int PARAMETER_INFO=0x02;
	// 节能
	private final int PARAMETER_ENERGYCONSERVATION=0x04; 
	
	/**
	 * The defaults are white and colour brightness 100, pattern 0 and full white RGB. Because the
	 * constructor ends by sending, the first getInstance call pushes this state to the device if
	 * it is connected.
	 */
	private Query()
	{
		super();
		
		//参数的初始化
		setWhiteLampBrightness(100);
		setColorLampBrightness(100);
		setLampPattern(0);
		setRed(255);
		setGreen(255);
		setBlue(255);
		setSpeech(Query.SPEECH_NORMAL);
		setParameter(PARAMETER_NO);
		
		sendDataQuery();
	}
	
	private Query(int  whiteLampBrightness,int colorLampBrightness, int lampPattern,
			int red,int green,int blue)
	{
		super();
		
		setWhiteLampBrightness(whiteLampBrightness);
		setColorLampBrightness(colorLampBrightness);
		setLampPattern(lampPattern);
		setRed(red);
		setGreen(green);
		setBlue(blue);
		setSpeech(Query.SPEECH_NORMAL);
		setParameter(PARAMETER_NO);
		
		sendDataQuery();
	}
	
	public static Query getInstance(){
		if(query==null){
			query= new Query();
		}
		return query;
	}
	
	/**
	 * The arguments only take effect when no instance exists yet; once it is created, either
	 * overload returns the existing object unchanged.
	 */
	public static Query getInstance(int  whiteLampBrightness,int colorLampBrightness, int lampPattern,
			int red,int green,int blue){
		if(query==null){
			query= new Query(whiteLampBrightness, colorLampBrightness, lampPattern,
					red, green, blue);
		}
		return query;
	}

	public int getSpeech() {
		return speech;
	}

	public void setSpeech(int speech) {
		this.speech = speech;
	}
	
	public int getParameter() {
		return parameter;
	}

	public void setParameter(int parameter) {
		this.parameter = parameter;
	}
	
	/**
	 * 查询设备基本信息
	 */
	public void QueryInfo()
	{
		setParameter(PARAMETER_INFO);
		sendDataQuery();
	}
	/**
	 * 查询设备状态
	 */
	public void QueryState()
	{
		setParameter(PARAMETER_STATE);
		sendDataQuery();
	}
	/**
	 * 节能
	 */
	public void EnergyConservation(int speech) 
	{
		// Parameter and speech are both set before the send so they travel in the same frame, and
		// sendDataQuery clears both afterwards.
		setParameter(PARAMETER_ENERGYCONSERVATION);
		setSpeech(speech);
		sendDataQuery();
	}
	
	/**
	 * 直接设置亮度，不能影响到rgb的值
	 * @param whiteLampBrightness 白色灯亮度
	 */
	public void processWhiteLampBrightness(int  whiteLampBrightness){
		setWhiteLampBrightness(whiteLampBrightness);
		sendDataQuery();
		
	}
	
	/**
	 * 直接设置亮度，不能影响到rgb的值
	 * @param colorLampBrightness 彩色灯亮度
	 */
	public void processColorLampBrightness(int colorLampBrightness){
		setColorLampBrightness(colorLampBrightness);
		sendDataQuery();
		
	}
	
	/**
	 * 设置白色灯和彩色灯亮度
	 * @param whiteLampBrightness	白色灯亮度
	 * @param colorLampBrightness	彩色灯亮度
	 */
	public void processLampBrightness(int  whiteLampBrightness,int colorLampBrightness){
		setWhiteLampBrightness(whiteLampBrightness);
		setColorLampBrightness(colorLampBrightness);
		sendDataQuery();
		
	}
	
	/**
	 * 直接设置模式，不能影响到亮度值和rgb值。
	 * @param lampPattern 0代表白灯模式，其他代表彩灯模式
	 */
	public void processLampPattern(int lampPattern)
	{
		setLampPattern(lampPattern);
		sendDataQuery();
	}
	
	
	/**
	 * 设置红色分量，并切换到彩灯模式1。
	 * @param red 0到255
	 */
	public void processLampRGB_R(int red){
		// Changing any single colour component forces pattern 1 so the colour is applied; the
		// other two components keep their previous values.
		setRed(red);
		setLampPattern(1);
		sendDataQuery();
		
	}
	
	
	/**
	 * 设置绿色分量，并切换到彩灯模式1。
	 * @param green 0到255
	 */
	public void processLampRGB_G(int green){
		setGreen(green);
		setLampPattern(1);
		sendDataQuery();
		
	}
	
	
	/**
	 * 设置蓝色分量，并切换到彩灯模式1。
	 * @param blue 0到255
	 */
	public void processLampRGB_B(int blue){
		setBlue(blue);
		setLampPattern(1);
		sendDataQuery();
		
	}
	
	
	/**
	 * 直接设置灯光颜色，不影响模式。
	 * @param red,green,blue 0到255
	 */
	public void processLampRGB(int red,int green,int blue){
		setRed(red);
		setGreen(green);
		setBlue(blue);
		
		sendDataQuery();
		
	}
	
	/**
	 * 直接设置语音，该模块无关其他属性。
	 * @param speech 可以直接使用"Query.SPEECH_NORMAL"等静态常量。
	 */
	public void processSpeech(int speech){
		
		this.speech=speech;
		
		sendDataQuery();
		
	}
	
	/**
	 * 设置台灯的模式，同时可以设置亮度。
	 * @param pattern 0代表白灯模式，其他代表彩灯模式
	 * @param lampBrightness 亮度
	 */
	public void processLamp(int pattern,int lampBrightness){
		// The pattern decides which brightness is written: 0 updates white, any other value
		// updates colour, and the other brightness keeps its old value.
		setLampPattern(pattern);
		if(pattern == 0)
		{
			setWhiteLampBrightness(lampBrightness);
		}
		else
		{
			setColorLampBrightness(lampBrightness);
		}
		
		sendDataQuery();
		
	}
	
	/**
	 * 设置台灯的模式，同时可以设置rgb的值。
	 * @param pattern 0代表白灯模式，其他代表彩灯模式
	 * @param red,green,blue 0到255
	 */
	public void processLamp(int pattern,int red,int green,int blue){
		setLampPattern(pattern);
		setRed(red);
		setGreen(green);
		setBlue(blue);
		
		sendDataQuery();
		
	}
	
	/**
	 * 设置台灯的模式，同时可以设置亮度值和rgb的值。
	 * @param pattern 0代表白灯模式，其他代表彩灯模式
	 * @param lampBrightness 亮度
	 * @param red,green,blue 0到255
	 */
	public void processLamp(int pattern,int lampBrightness,int red,int green,int blue)
	{
		setLampPattern(pattern);
		if(pattern == 0)
		{
			setWhiteLampBrightness(lampBrightness);
		}
		else
		{
			setColorLampBrightness(lampBrightness);
		}
		setRed(red);
		setGreen(green);
		setBlue(blue);
		
		sendDataQuery();
	}
	
	
	
	
	/**
	 * 数据数组的处理，并发送到蓝牙设备
	 */
	private void sendDataQuery()
	{
		// Each value keeps only its low byte, so out-of-range input wraps instead of failing: 300
		// becomes 44 and -1 becomes 255. The masked values are written back into this class's
		// fields.
		whiteLampBrightness=getWhiteLampBrightness()&0xff;
		colorLampBrightness=getColorLampBrightness()&0xff;
		lampPattern=getLampPattern()&0xff;
		red=getRed()&0xff;
		green=getGreen()&0xff;
		blue=getBlue()&0xff;
		speech=getSpeech()&0xff;
		parameter=getParameter()&0xff;
		// With the constructor defaults, 100+100+0+255+255+255+0+0 = 965, and 965 & 0xff = 197, so
		// the frame printed is C0 100 100 0 255 255 255 0 0 197 CC.
		sum=(whiteLampBrightness+colorLampBrightness+lampPattern+red+green+blue+speech+parameter)&0xff;

		
		System.out.println("C0"+" "+whiteLampBrightness+" " +colorLampBrightness+" "+lampPattern
				+" "+red+" "+green+" "+blue
				+" "+speech+" "+parameter
				+" "+sum+" "+"CC");
		
		//数据内容
		byte data[] = {(byte)0xC0,(byte)whiteLampBrightness,(byte)colorLampBrightness,(byte)lampPattern,
				(byte)red,(byte)green,(byte)blue,(byte)speech,(byte)parameter,
				(byte)sum,(byte)0xCC};

		//蓝牙已连接时，则发送到蓝牙设备
		if(
				(BluetoothClass.getBluetoothClass() != null)&&
				(BluetoothClass.getBluetoothClass().getBluetoothState() == 1)
		  )
		{
			//发送数据
			BluetoothClass.getBluetoothClass().sendData(data);
		}
		
		// The reset happens whether or not the frame was sent, so a speech or query request made
		// while disconnected is dropped, not queued.
		setSpeech(Query.SPEECH_NORMAL);	//默认是不说话
		setParameter(PARAMETER_NO);	//没有设置参数
		
	}
	
}
