/*
 * Integer codes for side-menu rows: a setting id, row types that select a row layout, and
 * left-menu item ids.
 */
package kr.co.welmevia.iotcam;

public class MenuDefine
{
	public static final  int  MENU_SETTING = 100;
	
	public static final int TYPE_NORMAL = 1;
	public static final int TYPE_ONOFF = 2; 
	public static final int TYPE_SEGMENT = 3;
	public static final int TYPE_INPUT = 4; 
	
	public static final int LEFT_MENU_ALBUM = 200; // 엘범
	public static final int LEFT_MENU_3G_ONOFF = 201; // 설정값
	public static final int LEFT_MENU_VERSION = 202; // 현재 버전 	
}
