/*
 * Shows an incoming door call for the message whose key arrives in the "msg" extra. It resolves
 * the device from that message, shows its name, starts ringing after 200 ms and runs a one-second
 * timer that posts a hang-up message to the main-thread handler after about 31 ticks. Hang up
 * simply finishes, while answer forwards the extras to MainActivity. A new intent tears down the
 * ringing, timer and pending messages and repeats the same setup.
 */
package com.mm.android.direct.door;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.door.eventmassage.DoorMessageBean;
import com.mm.android.direct.door.eventmassage.DoorMessageManager;
import com.mm.android.direct.gdmssphone.MainActivity;
import com.mm.android.direct.gdmssphone.MusicTool;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.utility.SharedPreferUtility;
import com.mm.db.DeviceManager;
import com.mm.db.DoorDevice;
import com.mm.logic.R;

import java.util.Timer;
import java.util.TimerTask;

public class DoorCallActivity extends BaseActivity implements View.OnClickListener{
	
	private Timer mTimer;
	private TimerTask mTimerTask;
	/**
	 * The timer raises it once per second while it is at most 30. The first run is at 0 ms, so it
	 * reaches 31 at 30 s, and the run at 31 s sends the hang-up.
	 */
	private int mIndex = 0;  //控件间隔，控制30秒未接听挂断
	/**
	 * Created on the activity's thread, so the timeout finish() runs there rather than on the
	 * Timer thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				//挂断
				if(mTimer != null){
					mTimer.cancel();
					finish();
				}
				break;
			}
		}
	};
	private MusicTool mMusicTool;
	private DoorDevice mDevice;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.door_call_layout);
		initData();
		// Without a "msg" extra, initData leaves mDevice null, and the activity closes before any
		// views, timer or sound are set up.
		if(mDevice == null){
			finish();
		}else{
			getViewElement();
			//启动定时器
			mTimer = new Timer();
			mTimerTask = new Task();
			// The first run is immediate, then one run follows every 1000 ms.
			mTimer.scheduleAtFixedRate(mTimerTask, 0, 1000);
			//播放铃声
			//启动延时
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mMusicTool.playSound(0, 0);
				}
			}, 200);
		}
	}
	@Override
	protected void onResume() {
		SharedPreferUtility.setInMemoryPosition(this.getApplicationContext(), "DOOR");
		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		//释放资源
		mHandler.removeCallbacksAndMessages(null);
		if(mTimer != null){
			mTimer.cancel();
			mIndex = 0;
		}
		if(mMusicTool != null){
			mMusicTool.stopSound(0);
			mMusicTool = null;
		}
		setIntent(intent);
		initData();
		if(mDevice == null){
			finish();
		}else{
			getViewElement();
			//启动定时器
			mTimer = new Timer();
			mTimerTask = new Task();
			mTimer.scheduleAtFixedRate(mTimerTask, 0, 1000);
			
			//播放铃声
			//启动延时
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mMusicTool.playSound(0, 0);
				}
			}, 200);
		}
	}
	
	
	@Override
	protected void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		if(mTimer != null){
			mTimer.cancel();
			mIndex = 0;
		}
		if(mMusicTool != null){
			// stopSound runs on a new thread, so onDestroy returns without waiting for it.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					mMusicTool.stopSound(0);
					mMusicTool = null;
				}
			}).start();
		}
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.hang_up:
			onHangUpClick();
			break;
		case R.id.answer:
			//转到主界面，并显示拨通的设备信息
			onAnswerClick();
			break;
		}
	}
	
	
	
	
	private class Task extends TimerTask {

		@Override
		public void run() {
			// The timer keeps sending message 0 every second until the handler cancels it on the
			// first one.
			if(mIndex > 30){
				//告诉界面挂断
				Message msg = mHandler.obtainMessage(0);
				mHandler.sendMessage(msg);
				
			}else{
				mIndex ++;
			}
			
		}
	}
	
	/**
	 * A null key clears mDevice. Otherwise the device is looked up through the stored message
	 * bean's device id, and a fresh MusicTool is loaded with the ring sound in slot 0.
	 */
	private void initData(){
		String key = getIntent().getStringExtra("msg");
		if(key == null){
			mDevice = null;
		}else{
			DoorMessageBean msgBean = DoorMessageManager.instance().getDoorMessageBean(key);
			mDevice = (DoorDevice)DeviceManager.instance().getDeviceByID(msgBean.mDeviceId);
			mMusicTool = new MusicTool(this);
			mMusicTool.SetRes(0, R.raw.b);
		}
	}
	
	private void getViewElement(){
		TextView title = (TextView) findViewById(R.id.device_name);
		ImageView answer = (ImageView) findViewById(R.id.answer);
		ImageView hangUp = (ImageView) findViewById(R.id.hang_up);
		title.setText(mDevice.getDeviceName());
		answer.setOnClickListener(this);
		hangUp.setOnClickListener(this);
	}
	
	private void onHangUpClick(){
		if(mTimer != null){
			mTimer.cancel();
			mIndex = 0;
			finish();
		}
		
	}
	
	/**
	 * All extras, including "msg", go to MainActivity along with source 9. CLEAR_TOP removes
	 * activities above an existing MainActivity, and the timer is stopped later by onDestroy.
	 */
	private void onAnswerClick(){
		Intent it = new Intent();
		Bundle bundle = getIntent().getExtras();
		it.putExtras(bundle);
		it.putExtra("source", 9);
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		it.setClass(this, MainActivity.class);
		startActivity(it);
		finish();
	}
}
