/*
 * Builds the event list once, when the view is created. Each stored door message, in the order
 * DoorMessageManager returns them (newest first), becomes a row with its device's name and time.
 * The empty view shows when there are none. New calls appear only when the view is created again.
 */
package com.mm.android.direct.door.eventmassage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.logic.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The event list: the stored door calls, newest first, with the calling device's name and time.
 */
public class DoorMessageFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.door_message_list, container, false);
		// Times are formatted in the default time zone and locale.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (DoorMessageBean bean : DoorMessageManager.instance().getAllMessages()) {
			Device device = DeviceManager.instance().getDeviceByID(bean.mDeviceId);
			Map<String, String> row = new HashMap<String, String>();
			// A device id with no matching device gives a blank name.
			row.put("name", device == null ? "" : device.getDeviceName());
			row.put("time", format.format(new Date(bean.mTime)));
			rows.add(row);
		}
		ListView list = (ListView) view.findViewById(R.id.door_message_list);
		list.setEmptyView(view.findViewById(R.id.door_message_empty));
		// The keys name and time map to text1 and text2 of the two-line row.
		list.setAdapter(new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
				new String[] { "name", "time" }, new int[] { android.R.id.text1, android.R.id.text2 }));
		return view;
	}
}
