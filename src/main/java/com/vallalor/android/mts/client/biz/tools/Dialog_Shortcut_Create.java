/*
 * Shows a three-cell grid of shortcut kinds (app, web address, speed dial) and reports the tapped
 * cell to the caller. getMidView builds the grid and attaches the fixed adapter and the click
 * handler. A tap dismisses the dialog, then calls the caller's DialogInterface.OnClickListener
 * with this dialog and the cell position (0, 1 or 2) as `which`.
 */
package com.vallalor.android.mts.client.biz.tools;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.dialog.Dialog_Otherbase;

public class Dialog_Shortcut_Create extends Dialog_Otherbase {

	/**
	 * The cell count is fixed at 3, and each position picks its icon and label in getView.
	 */
	private BaseAdapter adapter=new BaseAdapter() {
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// Recycled views are reused, so the switch sets both the icon and the label for every
			// position.
			if(convertView!=null)
				view=convertView;
			else{
				view=getLayoutInflater().inflate(R.layout.adapter_grid_tools, null);
			}
			
			ImageView img=(ImageView)view.findViewById(R.id.iv_icon);
			TextView txv=(TextView)view.findViewById(R.id.tv_lable);
			
			switch (position) {
			case 0:
				img.setImageResource(R.drawable.icon_tools_app);
				txv.setText("应用");
				break;
			case 1:
				img.setImageResource(R.drawable.icon_tools_internet);
				txv.setText("网址");
				break;
			case 2:
				img.setImageResource(R.drawable.icon_tools_call);
				txv.setText("快速拨号");
				break;

			// Never reached, because getCount caps positions at 0 to 2.
			default:
				break;
			}
			
			
			return view;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			// No item objects exist, so callers must work from the position or the id, which
			// equals the position.
			return null;
		}
		
		@Override
		public int getCount() {
			return 3;
		}
	};
	private GridView grid;
	private AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The dialog is dismissed before the callback runs, so the listener gets position 0
			// for app, 1 for web address or 2 for speed dial.
			dismiss();
			if(onSelectClickListener!=null){
				onSelectClickListener.onClick(instance, position);
			}
		}
	};
	private DialogInterface.OnClickListener onSelectClickListener;
	/**
	 * Holds this dialog so the anonymous click listener can pass it on, since `this` inside that
	 * class is the listener itself.
	 */
	private Dialog_Shortcut_Create instance;
	
	public Dialog_Shortcut_Create(Context paramContext,DialogInterface.OnClickListener _onSelectClickListener) {
		super(paramContext, "请选择要添加的工具");
		onSelectClickListener=_onSelectClickListener;
		// The cancel button has no listener of its own.
		setButton("取消", null);
		instance=this;
	}

	@Override
	public int getWhich() {
		return 0;
	}

	@Override
	public View getMidView() {
		View view=getLayoutInflater().inflate(R.layout.dialog_shortcut_create, null);
		// The grid is created and wired only here, so the adapter and the click handler take
		// effect once this view is built.
		grid=(GridView)view.findViewById(R.id.grid_view);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(onItemClickListener);
		return view;
	}
	
}
