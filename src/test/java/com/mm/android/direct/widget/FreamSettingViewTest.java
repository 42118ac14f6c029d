/*
 * Runs FreamSettingView against a StandInDevice reached through INetSDK. It checks that the encode
 * config read from the device fills the resolution, frame-rate and bit-rate wheels, and that
 * changes reach the device. A frame-rate change is sent as soon as its wheel moves, while a
 * bit-rate change waits for the conform button. The view's device work finishes asynchronously, so
 * each step waits in await until the progress bar hides. setUp clears all devices and logins so
 * that earlier tests leave no state.
 */
package com.mm.android.direct.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.company.NetSDK.CFG_VIDEO_FORMAT;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.StandInDevice;
import com.mm.android.direct.widget.wheel.WheelView;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.logic.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FreamSettingViewTest {
    private View mView;

    @Before
    public void setUp() {
        StandInDevice.removeAll();
        INetSDK.Cleanup();
    }

    @Test
    public void showsAndChangesEncodeConfig() throws Exception {
        StandInDevice station = StandInDevice.add(new StandInDevice());
        // The main stream's format is written in place on the device so the view has known values
        // to read: 352x288 at 20 fps with a bit rate of 512.
        CFG_VIDEO_FORMAT format = station.encode.stuMainStream[0].stuVideoFormat;
        format.nWidth = 352;
        format.nHeight = 288;
        format.nFrameRate = 20;
        format.nBitRate = 512;
        Device device = new Device();
        device.setIp("127.0.0.1");
        device.setPort(37777);
        device.setUserName("admin");
        device.setPassWord("admin");
        device.setDeviceType(3);
        DeviceManager.instance().addDevice(device);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mView = LayoutInflater.from(activity).inflate(R.layout.fream_setting_view, null);
        FreamSettingView view = new FreamSettingView(activity, device, 0, 2, mView);
        view.getEncodeInfo();
        await();

        WheelView resolution = (WheelView) mView.findViewById(R.id.wheel_resolution);
        WheelView fps = (WheelView) mView.findViewById(R.id.wheel_fream_rate);
        WheelView bitRate = (WheelView) mView.findViewById(R.id.wheel_bit_rate);
        // 352*288 sits at index 1 of the offered resolutions, so the wheel selects 1.
        assertArrayEquals(new String[] { "704*576", "352*288", "176*144" }, resolution.getDisplayedValues());
        assertEquals(1, resolution.getValue());
        // There are 25 frame-rate choices, and 20 fps is selected at index 19, so entry i stands
        // for i+1 fps. The bit-rate list starts at 32.
        assertEquals(25, fps.getDisplayedValues().length);
        assertEquals(19, fps.getValue());
        assertEquals("32", bitRate.getDisplayedValues()[0]);
        assertEquals("512", bitRate.getDisplayedValues()[bitRate.getValue()]);

        // By that rule, index 9 is 10 fps, and the change is written to the device without
        // pressing conform.
        choose(fps, 9);
        await();
        assertEquals(10f, main(station).nFrameRate, 0);
        assertEquals(9, fps.getValue());

        // The next bit-rate step after 512 is 640. It stays in the view until conform is clicked.
        choose(bitRate, bitRate.getValue() + 1);
        assertEquals(512, main(station).nBitRate);
        mView.findViewById(R.id.conform).performClick();
        await();
        assertEquals(640, main(station).nBitRate);
    }

    private static CFG_VIDEO_FORMAT main(StandInDevice station) {
        return station.encode.stuMainStream[0].stuVideoFormat;
    }

    /**
     * NumberPicker.setValue does not call the value-change listener, so the listener kept by the
     * wheel's shadow is invoked by hand with the old and new index.
     */
    private void choose(WheelView wheel, int index) {
        int old = wheel.getValue();
        wheel.setValue(index);
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, index);
    }

    // the progress bar hides when the device's answer reaches the view
    private void await() throws InterruptedException {
        // Polls up to 500 times at 10 ms each, about five seconds, idling the main looper each
        // time so the answer posted back to it can run and hide the bar. The final assert fails
        // the test if the bar never hides.
        for (int i = 0; i < 500 && mView.findViewById(R.id.progress_bar).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.GONE, mView.findViewById(R.id.progress_bar).getVisibility());
    }
}
