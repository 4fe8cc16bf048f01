/*
 * Launch gate that forwards to GameMain once the user has agreed to the protocol. Otherwise it
 * sends the user to ProtocolActivity and resumes the jump to GameMain when they return having
 * agreed.
 */
package com.game.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import com.callevex.protocol.PermissionUtil;
import com.callevex.protocol.ProtocolActivity;
import com.callevex.protocol.SharedInfoService;
import com.callevex.util.Utils;

public class StartActivity extends Activity{
	
	
	SharedInfoService shareInfoService = null;
	
	/**
	 * Full-screen layout whose background is the drawable named logo_splash1, looked up by name.
	 */
	void addSplash(){
		RelativeLayout layout = new RelativeLayout(this);
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		layout.setBackgroundResource(Utils.getDrawableId(this,"logo_splash1"));
		addContentView(layout,rl);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shareInfoService = SharedInfoService.getInstance(this);
		SharedPreferences sp =getSharedPreferences("Album",Context.MODE_PRIVATE);
		int enterCont=sp.getInt("enterCount", 0);
		// A positive enterCount in the Album preferences counts as earlier agreement, so the flag
		// is set before it is checked.
		if(enterCont>0){
			shareInfoService.setIsAgreeProtocl(true);
		}
		if(shareInfoService.getIsAgreeProtocol()){
			startActivity(new Intent(this,GameMain.class));
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	boolean isJump = false;

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("=================", "onResume");
		boolean hasAction = getIntent().getAction() != null;
		if (hasAction) {
			// Only intents with an action are checked; missing permissions or no agreement sends
			// the user to ProtocolActivity.
			if (!PermissionUtil.verifyPermissions(this, PermissionUtil.PERMISSIONS) || !shareInfoService.getIsAgreeProtocol()) {
				Intent intent = new Intent(this, ProtocolActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				startActivity(intent);
				// Remembers the detour so a later onResume, after ProtocolActivity, can go on to
				// GameMain.
				isJump = true;
			}
		}
		if (isJump && shareInfoService.getIsAgreeProtocol()) {
			isJump = false;
			startActivity(new Intent(this, GameMain.class));
			finish();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.e("=================", "onStop");
	}
}
