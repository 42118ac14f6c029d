/*
 * Drives three wheel pickers (resolution, frame rate and bit rate) for one channel's main or extra
 * stream, and registers itself as the EncodeManager callback. getEncodeInfo shows a blocking
 * overlay and requests the config. onGetEncodeConfig then stores the config and capabilities, and
 * setData fills the wheels from the first entry of the selected stream. Resolution and frame-rate
 * changes send update requests with the overlay shown, and confirm sends the stored mEncodeInfo
 * back. Results go to an optional FrameSettingCallback. setData and confirm rely on a successful
 * onGetEncodeConfig having run first.
 */
package com.mm.android.direct.widget;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.CFG_VIDEOENC_OPT;
import com.mm.android.direct.remoteconfig.encode.EncodeManager;
import com.mm.android.direct.widget.wheel.ArrayWheelAdapter;
import com.mm.android.direct.widget.wheel.WheelView;
import com.mm.buss.encode.ResolutionTransform;
import com.mm.db.Device;
import com.mm.logic.R;
import com.mm.params.EncodeCapOption;
import com.mm.params.EncodeCapabilities;
import com.mm.params.VideoStandar;

import java.util.ArrayList;
import java.util.List;

public class FreamSettingView implements EncodeManager.EncodeCallback {
    private WheelView wv_resolution, wv_freamRate, wv_bitRate;
    private Device device;
    private View view;
    private int channelId;
    private boolean mIsMain;
    private CFG_ENCODE_INFO mEncodeInfo;
    private EncodeCapabilities mEncodeCapabilities;
    private ProgressBar progressBar;
    private ArrayWheelAdapter<String> adapter_resolution;
    private ArrayWheelAdapter<String> adapter_freamRate;
    private ArrayWheelAdapter<Integer> adapter_bitRate;
    private List<Integer> bitRateList;
    private int textSize;
    private View emptyView;
    private FrameSettingCallback mCallback;
    private View mConFirmBtn;
    private List<String> mResolutionList = new ArrayList<String>();
    /**
     * Preset bit rates for the wheel; getBitRateList keeps only those within the device's minimum
     * and maximum.
     */
    public static int[] BITRATE = {1, 4, 9, 10, 20, 32, 48, 64, 80, 96, 128, 160, 192, 224, 256, 384, 448, 512, 640, 768, 896, 1024, 1280, 1536, 1792, 2048, 4096, 6144, 8192};

    public FreamSettingView(Context context, Device device,
            int channelId, int selectTab, View view) {
        this.device = device;
        // tab 2 is the main stream
        this.mIsMain = selectTab == 2;
        this.view = view;
        // Wheel text height is a sixth of the stream view height dimension.
        textSize = context.getResources().getDimensionPixelOffset(R.dimen.stream_view_height) / 6;
        this.channelId = channelId;
        initView();
    }

    /**
     * Filters BITRATE to the range from min to max and splices in current so the wheel can show
     * the device's value. Example with min 100, max 1000 and current 300: the list is 128 through
     * 896, and 300 goes in between 256 and 384. Because the compares are strict, a current value
     * that equals a preset is not added twice.
     */
    private List<Integer> getBitRateList(int min, int max,int current) {

        List<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i < BITRATE.length; i++) {
            if (BITRATE[i] >= min && BITRATE[i] <= max) {
                list.add(BITRATE[i]);
            }
        }
        // When no preset fits the range, the list is just min, current, max, in that order.
        if (list.size() == 0) {
            list.add(min);
            list.add(current);
            list.add(max);
        } else {
            if(current < list.get(0)){
                list.add(0, current);
            }else if(current > list.get(list.size()-1)){
                list.add(current);
            }else{
                for (int i = 0; i < list.size()-1; i++) {
                    if (list.get(i) < current && list.get(i+1) > current ){
                        list.add(i+1, current);
                        break;
                    }
                }
            }
            
        }
        return list;
    }

    public void dismissProgress() {
        // progressBar is null only before initView has run, and emptyView is looked up in the same
        // call.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }
    }

    public void getEncodeInfo() {
        showProgress();
        EncodeManager.instance().getEncodeConfig(device, channelId);
    }

    public void initView() {
        // Registers this view so that EncodeManager's results arrive in the onGet and onSet
        // methods below.
        EncodeManager.instance().setCallback(this);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        wv_resolution = (WheelView) view.findViewById(R.id.wheel_resolution);
        wv_resolution.setTextSize(textSize);
        wv_resolution.setCyclic(true);
        wv_resolution.setChangeListener(new WheelView.ChangeListener() {

            @Override
            public void onChanged(int index) {
                showProgress();
                // The wheel shows width*height labels built in setData, but its index is mapped
                // back to the capability type string at the same position in mResolutionList.
                String resolution = mResolutionList.get(index);
                EncodeManager.instance().updateResolution(device, channelId, mIsMain, resolution);
            }
        });

        wv_freamRate = (WheelView) view.findViewById(R.id.wheel_fream_rate);
        wv_freamRate.setTextSize(textSize);
        wv_freamRate.setCyclic(true);
        wv_freamRate.setChangeListener(new WheelView.ChangeListener() {

            @Override
            public void onChanged(int index) {
                showProgress();
                // Wheel index 0 shows "1", so index + 1 is the frame rate.
                EncodeManager.instance().updateFrameRate(device, channelId, mIsMain, index + 1);
            }
        });

        wv_bitRate = (WheelView) view.findViewById(R.id.wheel_bit_rate);
        wv_bitRate.setTextSize(textSize);
        wv_bitRate.setCyclic(true);
        wv_bitRate.setChangeListener(new WheelView.ChangeListener() {

            @Override
            public void onChanged(int index) {
                // Unlike the other wheels, this does not show the overlay.
                int bitRate = bitRateList.get(index);
                EncodeManager.instance().updateBitRate(mIsMain,bitRate);
            }
        });
        emptyView = view.findViewById(R.id.empty_view);
        mConFirmBtn = view.findViewById(R.id.conform);
        mConFirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showProgress();
                // Sends mEncodeInfo as last stored by onGetEncodeConfig.
                EncodeManager.instance().setEncodeConfig(device, channelId, mEncodeInfo);
            }
        });
    }

    @Override
    public void onGetEncodeConfig(int errorNo, CFG_ENCODE_INFO encodeInfo,
            EncodeCapabilities encodeCap, VideoStandar standar) {
        // The overlay is hidden before the error check, so the UI unblocks on both success and
        // failure.
        dismissProgress();
        if (errorNo != 0) {
            if(mCallback != null){
                mCallback.onGetConfigResult(errorNo);
            }
        } else {
            mEncodeInfo = encodeInfo;
            mEncodeCapabilities = encodeCap;
            setData(standar.videoStandar);
        }
    }

    @Override
    public void onGetEncodeConfigEX(int errorNo, CFG_ENCODE_INFO encodeInfo,EncodeCapabilities encodeCapabilities, VideoStandar standar, ArrayList<String> audioType) {

    }

    @Override
    public void onSetEncodeConfig(int errorNo) {
        dismissProgress();
        if(mCallback != null){
            mCallback.onSetConfigResult(errorNo);
        }
    }

    @Override
    public void onSetEncodeConfigEX(int errorNo) {

    }

    public void setCallback(FrameSettingCallback callback) {
        this.mCallback = callback;
    }

    public void setData(int standard) {
        CFG_VIDEOENC_OPT encodeInfo;
        EncodeCapOption encodeCap;
        if (mIsMain) {
            // Only the first entry of each stream array and of each format array is used.
            encodeInfo = mEncodeInfo.stuMainStream[0];
            encodeCap = mEncodeCapabilities.mainFormat[0];
        } else {
            encodeInfo = mEncodeInfo.stuExtraStream[0];
            encodeCap = mEncodeCapabilities.extraFormat[0];
        }

        // resolution
        mResolutionList.clear();
        List<String> list = new ArrayList<String>();
        mResolutionList.addAll(encodeCap.VideoResolutionTypes);
        // This is the type string for the current width and height. It is matched against the
        // capability types to choose the wheel position, which stays at 0 if nothing matches.
        String resolutionType = ResolutionTransform.getImageSizeStr(encodeInfo.stuVideoFormat.nWidth, encodeInfo.stuVideoFormat.nHeight);
        int resolutionPosition = 0;
        for (int i = 0; i < mResolutionList.size(); i++) {
            String resolution = mResolutionList.get(i);
            // Display labels come from converting each type under the given video standard, not
            // from the raw type strings.
            int size[] = ResolutionTransform.GetWidthHeight(resolution,standard);
            list.add(size[0] + "*" + size[1]);
            if(resolutionType.equals(resolution)){
                resolutionPosition = i;
            }
        }
        adapter_resolution = new ArrayWheelAdapter<String>(list);
        wv_resolution.setAdapter(adapter_resolution);
        if(encodeCap.VideoResolutionTypes.size() >0){
            wv_resolution.setCurrentItem(resolutionPosition);
        }

        // fps
        List<String> list2 = new ArrayList<String>();
        int maxFps = encodeCap.FPSMax;
        for (int i = 1; i <= maxFps; i++) {
            list2.add(String.valueOf(i));
        }
        adapter_freamRate = new ArrayWheelAdapter<String>(list2);
        wv_freamRate.setAdapter(adapter_freamRate);
        int encodeFps = (int) encodeInfo.stuVideoFormat.nFrameRate;
        // Clamps to the maximum and turns the rate into a zero-based index. Example: 30 fps with a
        // maximum of 25 gives index 24; 0 fps gives index 0.
        encodeFps = encodeFps > maxFps ? maxFps : encodeFps;
        encodeFps = (encodeFps -1) < 0 ? 0 : (encodeFps -1);
        wv_freamRate.setCurrentItem(encodeFps);

        // bit rate
        int encodeBitRate = encodeInfo.stuVideoFormat.nBitRate;
        bitRateList = getBitRateList(encodeCap.BitRateMin, encodeCap.BitRateMax, encodeBitRate);
        adapter_bitRate = new ArrayWheelAdapter<Integer>(bitRateList);
        wv_bitRate.setAdapter(adapter_bitRate);
        int position = 0;
        // getBitRateList has usually inserted the current rate, so this normally finds it. If the
        // rate was somehow absent, the position stays at 0.
        for (int i = 0; i < bitRateList.size(); i++) {
            int item = bitRateList.get(i);
            if (encodeBitRate == item) {
                position = i;
                break;
            }
        }
        if(bitRateList.size()>0){
            wv_bitRate.setCurrentItem(position);
        }
    }

    public void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            // The overlay is raised with a do-nothing click listener, so it absorbs taps on the
            // wheels and button beneath it.
            emptyView.bringToFront();
            emptyView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    
                }
            });
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public interface FrameSettingCallback {
        public void onGetConfigResult(int errorNo);
        public void onSetConfigResult(int errorNo);
    }
}
