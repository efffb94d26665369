/*
 * Shows a list of BluetoothDevice objects in a list view, one row per device with its name. The
 * adapter keeps the caller's list reference, so setList_bluetooth swaps in another list, and the
 * position serves as both list index and item id.
 */
package com.ixtevo.sleep.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtevo.sleep.activity.R;

import java.util.List;

public class BluetoothDeviceAdapter extends BaseAdapter {
	
	Context context;
	List<BluetoothDevice> list_bluetooth;
	
	public void setList_bluetooth(List<BluetoothDevice> list_bluetooth) {
		this.list_bluetooth = list_bluetooth;
	}

	public BluetoothDeviceAdapter(Context context,List<BluetoothDevice> list_bluetooth){
		this.context=context;
		this.list_bluetooth=list_bluetooth;
	}
	
	@Override
	public int getCount() {
		return list_bluetooth.size();
	}

	@Override
	public Object getItem(int position) {
		return list_bluetooth.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row from bluetooth_list with no parent, so every row is a new
		// view.
		View view = LayoutInflater.from(context).inflate(R.layout.bluetooth_list, null);
		TextView tv_bluetooth_name=(TextView) view.findViewById(R.id.tv_bluetooth_name);
		BluetoothDevice bluetooth = list_bluetooth.get(position);
		// A device that reports no name gets a fixed fallback label instead of an empty row.
		if(bluetooth.getName()==null){
			tv_bluetooth_name.setText("SL10N000000");
		}else{
			tv_bluetooth_name.setText(bluetooth.getName());
		}
		return view;
	}

}
