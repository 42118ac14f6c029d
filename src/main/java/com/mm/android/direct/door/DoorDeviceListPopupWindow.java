/*
 * Popup listing the DeviceManager devices as DoorDevice rows, backed by the DoorPreviewFragment
 * that opened it. Tapping a row plays that device through the fragment, and the row's arrow opens
 * the detail screen in edit mode with request code 144. The title bar starts adding a device, and
 * a long press asks before deleting the device and its messages. Each action dismisses the popup
 * before calling the fragment. The list starts empty, and refreshData fills it and toggles the
 * empty view.
 */
package com.mm.android.direct.door;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.Component.Login.LoginHandle;
import com.mm.android.direct.door.eventmassage.DoorMessageManager;
import com.mm.android.direct.push.PushHelper;
import com.mm.android.direct.utility.UIUtility;
import com.mm.buss.login.LoginModule;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.DoorDevice;
import com.mm.logic.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DoorDeviceListPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener, 
AdapterView.OnItemLongClickListener{
	private List<DoorDevice> mDevData;
	private DeviceListAdapter mAdapter;
	private Activity mContext;
	/**
	 * When false, setEdit hides the title bar at once, while the row arrows are hidden as each row
	 * is next bound.
	 */
	private boolean mEnableEdit = true;
	ImageView mLeftButton;
	ImageView mRightButton;
	RelativeLayout mTitleBar;
	ImageView mEmptyView;
	//为了防止内存泄露
	WeakReference<DoorPreviewFragment> mFragment;
	public DoorDeviceListPopupWindow(DoorPreviewFragment fragment, View contentView, int width, int height){
		super(contentView, width, height);
		// The content view must have been inflated with an Activity context, or this cast fails.
		mContext = (Activity)contentView.getContext();
		mFragment = new WeakReference<DoorPreviewFragment>(fragment);
		mDevData = new ArrayList<DoorDevice>();
		initPopUpWindow(contentView);
		initUI(contentView);
	}
	
	public void setEdit(boolean edit){
		mEnableEdit = edit;
		if(!mEnableEdit){
			mTitleBar.setVisibility(View.GONE);
		}else{
			mTitleBar.setVisibility(View.VISIBLE);
		}
	}
	
	private void initUI(View view) {
		mTitleBar = (RelativeLayout)view.findViewById(R.id.title);
		mEmptyView = (ImageView)view.findViewById(R.id.emptyview);
		mLeftButton = (ImageView)view.findViewById(R.id.title_left_image);
		mLeftButton.setVisibility(View.VISIBLE);
		mLeftButton.setBackgroundResource(R.drawable.door_menu_adddeviceicon);
		mTitleBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addDevice();
			}
		});
		
		// The adapter holds the same list object as mDevData, so setData's clear and add change
		// its rows directly and need notifyDataSetChanged.
		mAdapter = new DeviceListAdapter(mContext, R.layout.door_device_item, mDevData);
		ListView listView = (ListView)view.findViewById(R.id.device_listview);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}
	
	private void addDevice(){
		dismiss();
		mFragment.get().showPopDeviceType();
	}
	
	private void setData() {
		// Each returned Device is cast to DoorDevice, so a device of another class here throws
		// ClassCastException.
		List<Device> list = DeviceManager.instance().getAllDevice(1);
		mDevData.clear();
		for(Device device : list){
			mDevData.add((DoorDevice)device);
		}
	}
	
	public void onClickEdit(DoorDevice device){
		dismiss();
		gotoDeviceDetailPageByEdit(device);
	}
	
	public void initPopUpWindow(View view){
		// The background allows outside touches to dismiss the popup, and focusable lets it take
		// key input such as back.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setOutsideTouchable(true);
		this.setFocusable(true);
	}
	
	/**
	 * Started through the fragment, so the result with request code 144 reaches the fragment's
	 * onActivityResult rather than the activity's.
	 */
	public void gotoDeviceDetailPageByEdit(DoorDevice device){
		Intent intent = new Intent();
		intent.putExtra("type", "edit");
		intent.putExtra("id", device.getId());
		intent.putExtra("name", device.getDeviceName());
		intent.putExtra("deviceType", device.getDeviceType());
		intent.setClass(mFragment.get().getActivity(), DoorDeviceDetailActivity.class);
		mFragment.get().startActivityForResult(intent, 144);
	}

	private class DeviceListAdapter extends BaseAdapter{
		private List<DoorDevice> mList;
		private LayoutInflater mInflater;
		private int mResouce;
		class ViewHolder {
			TextView deviceName;
			ImageView editImage;
		}
		
		public DeviceListAdapter(Activity context, int resource, List<DoorDevice> list){
			mInflater = LayoutInflater.from(context);
			mResouce = resource;
			mList = list;
		}
		
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view;
			// A new row inflates its views once and keeps them in a ViewHolder tag; a recycled row
			// reuses them.
			if(convertView == null){
				holder = new ViewHolder();
				view = mInflater.inflate(mResouce, null);
				holder.deviceName = (TextView)view.findViewById(R.id.device_item_desc);
				holder.editImage = (ImageView)view.findViewById(R.id.device_arrow);
				view.setTag(holder);
			}else{
				view = convertView;
				holder = (ViewHolder)convertView.getTag();
			}
			final DoorDevice device = mList.get(position);
			holder.deviceName.setText(device.getDeviceName());
			holder.editImage.setVisibility(View.VISIBLE);
			// The listener is replaced on every bind, so a recycled row edits the device at its
			// current position.
			holder.editImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					DoorDevice device = (DoorDevice)getItem(position);
					if(device != null){
						onClickEdit(device);
					}
				}
			}); 
			// The arrow is first made visible and then hidden here, so a recycled row always
			// matches the current mEnableEdit.
			if(!mEnableEdit){
				holder.editImage.setVisibility(View.GONE);
			}
			return view;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DoorDevice device = (DoorDevice)mAdapter.getItem(position);
		if(device != null){
			startPrevieWithExit(device.getId());
		}
	}
	
	public void startPrevieWithExit(int deviceId){
		dismiss();
		mFragment.get().playWithDeviceID(deviceId);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		final DoorDevice device = (DoorDevice)mAdapter.getItem(position);
		if(device == null){
			return false;
		}else{
			new AlertDialog.Builder(mContext)
			  .setMessage(R.string.dev_msg_delete)
			  .setTitle(R.string.common_msg_title)
			  .setCancelable(false)
			  .setPositiveButton(R.string.common_confirm,
					  new DialogInterface.OnClickListener() {
							  public void onClick(DialogInterface dialog, int id) {
								  // For a subscribed device, a worker thread fetches the login
								  // handle. Handle 0 shows a toast and keeps the device. Otherwise
								  // the device and its messages are deleted only if
								  // startPushAlarmCfg returns true, with the list refreshed on the
								  // UI thread. The progress dialog is hidden in every branch.
								  if(device.getSubscribe() == 1){  //如果有订阅
									  UIUtility.showProgressDialog(mContext, mContext.getString(R.string.common_msg_wait), false );
									  new Thread(new Runnable() {
										
										@Override
										public void run() {
											//获取登陆句柄
											LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
											if(loginHandle.handle == 0){
												UIUtility.showToast(mContext, R.string.dev_msg_device_with_push);
											}else{
												if(PushHelper.instance().startPushAlarmCfg(loginHandle.handle, 
														PushHelper.instance().getRegisterID(mContext), 
														mContext.getPackageName(), 1000, 
														new HashMap<Integer, String> (), device.getUid(), device.getDeviceName())){
													DeviceManager.instance().delDeviceById(device.getId());
													DoorMessageManager.instance().deleteMsgsByDeviceId(mContext, device.getId());
													mContext.runOnUiThread(new Runnable() {
														
														@Override
														public void run() {
															refreshData();
														}
													});
												}else{
													UIUtility.showToast(mContext, R.string.dev_msg_device_with_push);
												}
											}
											UIUtility.hideProgressDialog();
										}
									}).start();
								  }else{
									  // An unsubscribed device is deleted right away on the UI
									  // thread with no device call.
									  DeviceManager.instance().delDeviceById(device.getId());
									  DoorMessageManager.instance().deleteMsgsByDeviceId(mContext, device.getId());
									  refreshData();
								  }
							  }
					  })
			  .setNegativeButton(R.string.common_cancel,  new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
			  }).show();
			  // Returning true consumes the long press, so no item click follows it.
			  return true;
		}
	}

	/**
	 * Reloads the devices, notifies the adapter and shows the empty view only for zero devices.
	 * INVISIBLE still keeps the empty view's space.
	 */
	public void refreshData(){
		setData(); 
		mAdapter.notifyDataSetChanged();
		// the list may be off screen, where the change alone does not lay it out again
		getContentView().findViewById(R.id.device_listview).requestLayout();
		if(mDevData.size() == 0){
			mEmptyView.setVisibility(View.VISIBLE);
		}else{
			mEmptyView.setVisibility(View.INVISIBLE);
		}
	}
}
