/*
 * Builds and sends a timed-lamp frame. Each sendTiming overload sets brightness, pattern and
 * optionally RGB through the inherited setters, range-checks hour and minute, then calls
 * sendDataTiming. The frame has the same shape as the query frame, but uses 0xB0 and 0xBB markers
 * and carries hour and minute where speech and parameter would be. Nothing is reset after sending.
 */
package com.ixtevo.sdk.sleep;

import android.util.Log;

public class Timing extends Essential 
{
	private final static String TAG="Timing";
	private int whiteLampBrightness;	//白色灯的亮度
	private int hour;	//小时，支持0到24
	private int minute;	//分钟，支持1到60
	
	private int colorLampBrightness;	//彩色灯的亮度
	private int lampPattern;	//台灯模式
	private int red;
	private int green;
	private int blue;
	private int sum;	//求和校验码
	
	/**
	 * @return 小时
	 */
	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}
	
	/**
	 * @return 分钟
	 */
	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}
	
	/**
	 * 白色灯定时开关
	 * @param whiteLampBrightness 亮度
	 * @param hour 小时，0到24
	 * @param minute 分钟，1到60
	 */
	public void sendTiming(int whiteLampBrightness,int hour,int minute)
	{
		setWhiteLampBrightness(whiteLampBrightness);
		setLampPattern(0);
		// An out-of-range hour or minute is only logged. The previous value stays and the frame is
		// still sent, so a new object would send 0 for that field.
		if(hour >=0 && hour <= 24)
		{
			setHour(hour);
		}
		else
		{
			Log.e(TAG, "小时的值得范围大于等于0并且小于等于24");
		}
		
		if(minute >0 && minute <= 60)
		{
			setMinute(minute);
		}
		else
		{
			Log.e(TAG, "分钟的值得范围大于0并且小于60");
		}
		sendDataTiming();
	}
	
	/**
	 * 彩灯定时开关
	 * @param colorLampBrightness 亮度
	 * @param pattern 台灯模式
	 * @param hour 小时，0到24
	 * @param minute 分钟，1到60
	 */
	public void sendTiming(int colorLampBrightness,int pattern,int hour,int minute)
	{
		// Unlike the six-argument form, RGB keeps whatever values were set before and the pattern
		// comes from the caller. Overloads are told apart only by argument count: three, four or
		// six ints.
		setColorLampBrightness(colorLampBrightness);
		setLampPattern(pattern);
		if(hour >=0 && hour <= 24)
		{
			setHour(hour);
		}
		else
		{
			Log.e(TAG, "小时的值得范围大于0小于24");
		}
		
		if(minute > 0 && minute <= 60)
		{
			setMinute(minute);
		}
		else
		{
			Log.e(TAG, "分钟的值得范围大于0并且小于60");
		}
		sendDataTiming();
	}
	
	/**
	 * 彩灯定时开关，模式为1
	 * @param colorLampBrightness 亮度
	 * @param red,green,blue 0到255的颜色值
	 * @param hour 小时，0到24
	 * @param minute 分钟，1到60
	 */
	public void sendTiming(int colorLampBrightness,int red,int green,int blue,int hour,int minute)
	{
		setColorLampBrightness(colorLampBrightness);
		setLampPattern(1);
		setRed(red);
		setGreen(green);
		setBlue(blue);
		if(hour >=0 && hour <= 24)
		{
			setHour(hour);
		}
		else
		{
			Log.e(TAG, "小时的值得范围大于0小于24");
		}
		
		if(minute > 0 && minute <= 60)
		{
			setMinute(minute);
		}
		else
		{
			Log.e(TAG, "分钟的值得范围大于0并且小于60");
		}
		sendDataTiming();
	}
	
	
	/**
	 * 数据数组的处理，并发送到蓝牙设备
	 */
	private void sendDataTiming()
	{
		whiteLampBrightness=getWhiteLampBrightness()&0xff;
		colorLampBrightness=getColorLampBrightness()&0xff;
		lampPattern=getLampPattern()&0xff;
		red=getRed()&0xff;
		green=getGreen()&0xff;
		blue=getBlue()&0xff;
		hour=getHour()&0xff;
		minute=getMinute()&0xff;
		// Example: masked lamp values summing to 500, with hour 7 and minute 30, give 537 & 0xff =
		// 25 as the checksum byte.
		sum=(whiteLampBrightness+colorLampBrightness+lampPattern+red+green+blue+hour+minute)&0xff;

		
		System.out.println("B0"+" "+whiteLampBrightness+" " +colorLampBrightness+" "+lampPattern
				+" "+red+" "+green+" "+blue
				+" "+hour+" "+minute
				+" "+sum+" "+"BB");
		
		//数据内容
		byte data[] = {(byte)0xB0,(byte)whiteLampBrightness,(byte)colorLampBrightness,(byte)lampPattern,
				(byte)red,(byte)green,(byte)blue,(byte)hour,(byte)minute,
				(byte)sum,(byte)0xBB};

		//蓝牙已连接时，则发送到蓝牙设备
		if(
				(BluetoothClass.getBluetoothClass() != null)&&
				(BluetoothClass.getBluetoothClass().getBluetoothState() == 1)
		  )
		{
			//发送数据
			BluetoothClass.getBluetoothClass().sendData(data);
		}
	}
}
