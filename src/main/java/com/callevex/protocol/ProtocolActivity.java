/*
 * Consent screen built in code. Agreeing saves the flag through SharedInfoService, then closes at
 * once when every listed permission is already granted; otherwise it requests the missing ones and
 * closes when the answer arrives. Declining calls finishAffinity, which closes this activity and
 * those beneath it in the task.
 */
package com.callevex.protocol;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 隐私协议: 同意后申请权限并返回;不同意则离开应用
 */
public class ProtocolActivity extends Activity {

    Button agree;
    Button disagree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText("欢迎使用本游戏。我们会收集设备信息(IMEI、网络状态)用于广告与统计,并申请存储与电话权限。请阅读并同意隐私协议后开始游戏。");
        layout.addView(text);
        agree = new Button(this);
        agree.setText("同意");
        layout.addView(agree);
        disagree = new Button(this);
        disagree.setText("不同意");
        layout.addView(disagree);
        setContentView(layout);

        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved before the permission check, so agreement is kept even if the user then
                // denies the permissions.
                SharedInfoService.getInstance(ProtocolActivity.this).setIsAgreeProtocl(true);
                if (PermissionUtil.verifyPermissions(ProtocolActivity.this, PermissionUtil.PERMISSIONS)) {
                    finish();
                } else {
                    requestPermissions(PermissionUtil.PERMISSIONS, 1);
                }
            }
        });
        disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAffinity();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Closes whatever the result, so leaving this screen does not depend on the permissions
        // being granted.
        finish();
    }
}
