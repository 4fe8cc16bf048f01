/*
 * Decides what to show from the launch Intent by checking four cases in order: a serialized offer,
 * an APK file flag, a package name or URL, and finally the offer list. The first and last cases
 * keep the activity open with a view. The other two hand off to another activity or to
 * MySDK.toAction and then finish at once.
 */
package com.callevex.mylist;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.callevex.ads.OfferDetailView;
import com.callevex.entry.OfferEntry;
import com.callevex.sdk.Configure;
import com.callevex.sdk.MySDK;

import java.io.File;

/**
 * 打开推送所指的内容: 推荐应用详情、下载的安装包、应用商店页、网页,否则为推荐应用列表
 */
public class MoreActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        final OfferEntry content = (OfferEntry) intent.getSerializableExtra("pushContent");
        String pkgName = intent.getStringExtra("pkgName");
        String pushUrl = intent.getStringExtra("pushUrl");
        if (content != null) {
            OfferDetailView view = new OfferDetailView(this, content);
            setContentView(view);
            view.findViewById(view.downloadId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MySDK.getSDK().toAction(MoreActivity.this, content);
                }
            });
            view.findViewById(view.closeId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else if (intent.getBooleanExtra("isfile", false)) {
            File apk = (File) intent.getSerializableExtra("filePath");
            startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(apk),
                    "application/vnd.android.package-archive"));
            finish();
        } else if (!TextUtils.isEmpty(pkgName) || !TextUtils.isEmpty(pushUrl)) {
            OfferEntry entry = new OfferEntry();
            entry.packageName = pkgName == null ? "" : pkgName;
            entry.url = pushUrl == null ? "" : pushUrl;
            // Nulls become "" to match OfferEntry's defaults. Action type 1 sends a package that
            // is not installed to the store. With only a URL, type 0 makes toAction view that URL;
            // for example, pkgName null and pushUrl set gives actionType 0.
            entry.actionType = TextUtils.isEmpty(pkgName) ? 0 : 1;
            MySDK.getSDK().toAction(this, entry);
            finish();
        } else {
            ListView listView = new ListView(this);
            listView.setAdapter(new OfferListAdapter(this, Configure.getOfferAds(this)));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row tag is the OfferEntry that OfferListAdapter.getView set, so the
                    // clicked view itself carries its offer.
                    MySDK.getSDK().toAction(MoreActivity.this, (OfferEntry) view.getTag());
                }
            });
            setContentView(listView);
        }
    }
}
