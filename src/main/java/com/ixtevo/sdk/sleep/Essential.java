/*
 * Holds the lamp values that Feedback shares: white and colour lamp brightness, a pattern number,
 * and red, green and blue levels. The setters store any int with no range checks. Values parsed
 * from device packets are single bytes, so they range from 0 to 255. The LAMPPATTERN constants
 * give the pattern numbers 0 to 6.
 */
package com.ixtevo.sdk.sleep;

public class Essential {
	
	public static final int LAMPPATTERN_WHITELAMP = 0;  //白灯
	public static final int LAMPPATTERN_MONOCHROMATIC = 1;  //单色
	public static final int LAMPPATTERN_RAINBOW = 2;  //彩虹
	public static final int LAMPPATTERN_BREATHE = 3;  //呼吸
	public static final int LAMPPATTERN_DAZZLES = 4;  //闪烁
	public static final int LAMPPATTERN_RANDOM = 5;  //随机
	public static final int LAMPPATTERN_GAME = 6;  //游戏
	
	
	private int whiteLampBrightness;  //white light的亮度
	private int colorLampBrightness;  //colour light的亮度
	private int lampPattern;  //灯光模式
	private int red;  //红色
	private int green;  //绿色
	private int blue;  //蓝色

	public int getWhiteLampBrightness() {
		return whiteLampBrightness;
	}

	public void setWhiteLampBrightness(int whiteLampBrightness) {
		this.whiteLampBrightness = whiteLampBrightness;
	}

	public int getColorLampBrightness() {
		return colorLampBrightness;
	}

	public void setColorLampBrightness(int colorLampBrightness) {
		this.colorLampBrightness = colorLampBrightness;
	}

	public int getLampPattern() {
		return lampPattern;
	}

	public void setLampPattern(int lampPattern) {
		this.lampPattern = lampPattern;
	}

	public int getRed() {
		return red;
	}

	public void setRed(int red) {
		this.red = red;
	}

	public int getGreen() {
		return green;
	}

	public void setGreen(int green) {
		this.green = green;
	}

	public int getBlue() {
		return blue;
	}

	public void setBlue(int blue) {
		this.blue = blue;
	}
	
}
