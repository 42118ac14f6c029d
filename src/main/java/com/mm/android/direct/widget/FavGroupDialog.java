/*
 * Shows a dialog for naming a favorites group, either creating a new group or renaming an existing
 * one, and saves the result through GroupManager. Both constructors set the mode and then call
 * init, which inflates the given layout, wires the confirm and cancel buttons, and forwards
 * dismissal to an optional listener. Confirm runs checkGroupName on the trimmed text. Only when it
 * passes is the group added or updated and the dialog dismissed. On failure the error is shown on
 * the field and the dialog stays open.
 */
package com.mm.android.direct.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.mm.android.direct.utility.UIUtility;
import com.mm.db.Group;
import com.mm.db.GroupManager;
import com.mm.logic.R;

public class FavGroupDialog {
	private Context mContext;
	private Group mGroup;
	private Dialog mDialog;
	private EditText mGroupName;
	private OnDismissListener mListener;
	private int mResId;
	/**
	 * Mode values compared against mType; EDIT is ADD plus one, so 1.
	 */
	public static int ADD = 0;
	public static int EDIT = ADD+1;
	private int mType;
	
	public FavGroupDialog(Context context,int resId){
		this.mContext = context;
		this.mResId = resId;
		// In add mode this empty Group gets its name from checkGroupName and is then passed to
		// addGroup.
		mGroup = new Group();
		mType = ADD;
		init();
	}
	
	public FavGroupDialog(Context context,int resId,Group group){
		this.mContext = context;
		this.mResId = resId;
		this.mGroup = group;
		mType = EDIT;
		init();
	}
	
	private boolean checkGroupName() {
		boolean result = false;
		String gName = mGroupName.getText().toString().trim();
		if (null != gName && gName.length() != 0) {
			// Checked in this order: empty, then invalid characters, then a name that another group
			// uses. The group name is only set on mGroup when all three checks pass.
			if (!UIUtility.stringFilter(gName)) {
				mGroupName.setError(mContext.getString(R.string.common_name_invalid));
			} else {
				// The existence lookup is skipped when the typed name equals the group's current
				// name, so confirming an unchanged name in edit mode succeeds.
				if (!gName.equals(mGroup.getGroupName()) && !GroupManager.instance().volidateGroupName(gName)) {
					mGroupName.setError(mContext.getString(R.string.common_name_exist));
				} else {
					result = true;
					mGroup.setGroupName(gName);
				}
			}
		} else {
			mGroupName.setError(mContext.getString(R.string.common_name_null));
		}
		return result;
	}
	
	private void init(){
		mDialog = new Dialog(mContext,R.style.FavGroupDialog);
		mDialog.setContentView(mResId);
		mGroupName = (EditText) mDialog.findViewById(R.id.group_name);
		// In edit mode the field is prefilled with the current name, which validation lets stand.
		if(mType == EDIT){
			mGroupName.setText(mGroup.getGroupName());
		}
		mDialog.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(checkGroupName()){
					if(mType == ADD){
						GroupManager.instance().addGroup(mGroup);
					}else{
						GroupManager.instance().updateGroup(mGroup);
					}
					mDialog.dismiss();
				}
			}
		});
		
		mDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mDialog.dismiss();
			}
		});
		// Runs for every dismissal, from either button or from the back key, which cancels and
		// dismisses a Dialog by default.
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface arg0) {
				if(null != mListener){
					mListener.OnDismiss();
				}
				
			}
		});
		
		
	}
	
	/**
	 * The listener is read only when the dialog is dismissed, so it can be set any time before
	 * that.
	 */
	public void SetOnDismissListener(OnDismissListener listener){
		mListener = listener;
	}
	
	public void show(){
		mDialog.show();
	}
	
	public interface OnDismissListener{
		public void OnDismiss();
	}
	
}
