package kr.co.welmevia.iotcam;

/** One entry of the side menu: its icons, text, ids and kind (MenuDefine). */
public class CmdSet {
    public int imgId;
    public int imgId2;
    public String cmdText;
    public int menuId;
    public int menuSubId;
    public int menu_type;
}
