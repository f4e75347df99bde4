/*
 * Expandable-list adapter for a side menu whose entries are all groups with no children.
 * init_cmd_list rebuilds groupList through addMenu and adds one empty child list per group, and
 * the view methods choose a row layout by position and menu_type. The on/off row reads and writes
 * the 3G/LTE preference directly, so its switch shows the stored value whenever the row is drawn.
 */
package kr.co.welmevia.iotcam;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.welmevia.iotcam.utils.Preferences;

public class MenuListAdapter extends BaseExpandableListAdapter {

	Context mContext ;
	private ArrayList<CmdSet> groupList = null;
	private ArrayList<ArrayList<CmdSet>> childList = null;

	private LayoutInflater inflater = null;

	public MenuListAdapter(Context context)
	{
		mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        groupList = new ArrayList<CmdSet>();
		childList = new ArrayList<ArrayList<CmdSet>>();

		// Builds the menu at once, so the adapter is already filled before it is attached to a
		// list.
		init_cmd_list(-1, -1);
	}
	    
	public void init_cmd_list(int cctv_id, int ptz_page_max)
	{
		// Both lists are cleared first so a repeated call rebuilds instead of appending; group
		// index i pairs with childList entry i.
		groupList.clear();
		childList.clear();

		ArrayList<CmdSet> child = null;

		int menuId = -1;
		int menuSubId = -1;
		int menuType = 1;

		// Group 0 carries only placeholder ids; getGroupView picks the logo layout for it by
		// position alone.
		addMenu("logo", -1, -1, -1, -1, 1);
		child = new ArrayList<CmdSet>();
		childList.add(child);

		menuId = 200;
		menuType = MenuDefine.TYPE_NORMAL;

		addMenu("앨범", R.drawable.ic_info_black_24dp,R.drawable.setting_arrow01, menuId, menuSubId, menuType);
		child = new ArrayList<CmdSet>();
		childList.add(child);
		
		menuId = 201;
		menuType = MenuDefine.TYPE_ONOFF;

		addMenu("3G/LTE 허용", R.drawable.ic_info_black_24dp,R.drawable.setting_arrow01, menuId, menuSubId, menuType);	
		child = new ArrayList<CmdSet>();
		childList.add(child);
		
		// If the package lookup fails, the version group and its child list are skipped, leaving
		// three groups.
		try {
		    PackageInfo i = mContext.getPackageManager().getPackageInfo(
		    		mContext.getPackageName(), 0);
		     
		
			menuId = 202;
			menuType = MenuDefine.TYPE_NORMAL;

			String text = String.format("Version : %s(code %d)", i.versionName, i.versionCode);
			addMenu(text, -1, -1,	menuId, menuSubId, menuType);
			child = new ArrayList<CmdSet>();
			childList.add(child);
			  
		} catch (PackageManager.NameNotFoundException e) { e.printStackTrace(); }
		
		// Adds one more empty child list than there are groups; childList is read only by group
		// position, so valid positions never reach this extra entry.
		child = new ArrayList<CmdSet>();
		childList.add(child);
	}

	void addMenu(String cmd_text, int imgId, int imgId2, int menuId, int menuSubId, int menuType)
	{
		CmdSet cmdSet = new CmdSet();
		cmdSet.imgId = imgId;
		cmdSet.imgId2 = imgId2;
		cmdSet.cmdText = cmd_text;
		cmdSet.menuId = menuId;
		cmdSet.menuSubId = menuSubId;
		cmdSet.menu_type = menuType;
				
		groupList.add(cmdSet);
	}

	@Override
	public CmdSet getGroup(int groupPosition)
	{
		CmdSet cmd = groupList.get(groupPosition);
		return cmd;
	}

	@Override
	public int getGroupCount()
	{
		return groupList.size();
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		// A new row is inflated on every call and convertView is never reused, so each redraw
		// builds fresh views.
		if (groupPosition == 0)
		{
			convertView = inflater.inflate(R.layout.slide_left_menu_logo, null);
		}
		else
		{
			CmdSet cmd = groupList.get(groupPosition);
			if (cmd.menu_type == MenuDefine.TYPE_NORMAL)
			{			
				convertView = inflater.inflate(R.layout.slide_menu_row, null);

				ImageView icon = (ImageView) convertView.findViewById(R.id.icon);				
				TextView cmdMsg = (TextView) convertView.findViewById(R.id.cmdMsg);
				ImageView icon2 = (ImageView) convertView.findViewById(R.id.icon2);
				
				CmdSet cmdSet = getGroup(groupPosition);	
	
				cmdMsg.setText(cmdSet.cmdText);
	            
				// An image id of -1 means no icon, so the layout's default image stays in place.
				if (icon != null && cmdSet.imgId != -1)
				{
					icon.setImageResource(cmdSet.imgId);
				}
				
				if (icon2 != null && cmdSet.imgId2 != -1)
				{
					icon2.setImageResource(cmdSet.imgId2);
				}
	            
	            convertView.setTag(cmdSet);				
			}
			else if (cmd.menu_type == MenuDefine.TYPE_ONOFF)
			{			
				convertView = inflater.inflate(R.layout.slide_menu_onoff, null);
				
				ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
				TextView cmdMsg = (TextView) convertView.findViewById(R.id.cmdMsg);
				Switch swt = (Switch)convertView.findViewById(R.id.cmdSwitch);
				// The switch is reloaded from preferences each time the row is built; saving
				// happens on click, not on a checked change, so this call writes nothing back.
				swt.setChecked(Preferences.get3GLTEOnOff(mContext));
	
				CmdSet cmdSet = getGroup(groupPosition);
	
				cmdMsg.setText(cmdSet.cmdText);
	            
				if (icon != null && cmdSet.imgId != -1)
				{
					icon.setImageResource(cmdSet.imgId);
				}
				
				swt.setOnClickListener(new View.OnClickListener()
				{	
					@Override
					public void onClick(View v)
					{
						// On click the switch has already toggled, so isChecked gives the new
						// value to store.
						Switch switch1 = (Switch)v;					
						Preferences.Save3GLTEOnOff(mContext, switch1.isChecked());
					}
				});
	            
	            convertView.setTag(cmdSet);
			}
			
		}

		return convertView;
	}

	@Override
	public CmdSet getChild(int groupPosition, int childPosition)
	{
		return childList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{

		return childPosition;
	}


	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		// As init_cmd_list builds them, every child list is empty, so each group reports zero
		// children.
		return childList.get(groupPosition).size();
	}


	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		CmdSet cmd = getChild(groupPosition, childPosition);
		if (cmd.menu_type == MenuDefine.TYPE_NORMAL)
		{
			convertView = inflater.inflate(R.layout.slide_menu_sub_row, null);

			TextView cmdMsg = (TextView) convertView.findViewById(R.id.cmdMsg);
			cmdMsg.setText(cmd.cmdText);
		}
		
		convertView.setTag(cmd);

		return convertView;
	}

	
	@Override
	public boolean hasStableIds()
	{
		return true;
	}

}
