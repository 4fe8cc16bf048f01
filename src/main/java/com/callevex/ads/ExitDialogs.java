/*
 * Builds the exit dialog shown over an activity: a list of offer ads with confirm, cancel and more
 * buttons. ExitDialogs is a lazily created singleton whose createDialog inflates the
 * base_exit_list layout into a DismissSafeDialog, picks which offers to list and wires one
 * listener object per control. Each listener keeps the dialog and activity it needs and dismisses
 * the dialog itself when used.
 */
package com.callevex.ads;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import com.callevex.entry.OfferEntry;
import com.callevex.mylist.OfferListAdapter;
import com.callevex.sdk.Configure;
import com.callevex.sdk.MySDK;
import com.callevex.util.Utils;

import java.util.List;

public class ExitDialogs {

    private static ExitDialogs instance = null;

    private ExitDialogs() {
    }

    /**
     * Creates the single instance on the first call and returns that same instance on every later
     * call.
     */
    public static ExitDialogs getInstance() {
        if (instance == null) {
            instance = new ExitDialogs();
        }
        return instance;
    }

    public Dialog createDialog(Activity activity) {

        DismissSafeDialog dialog = new DismissSafeDialog(activity,
                Utils.getId(activity, "style", "dialog"));
        WindowManager.LayoutParams wParams = new WindowManager.LayoutParams();
        // Only the width is set; the other fields keep WindowManager.LayoutParams defaults. The
        // width is Configure.getSwidth minus 40, so 720 gives 680.
        wParams.width  = (int) Configure.getSwidth(activity) - 40;
        dialog.setContentView(
                View.inflate(activity, Utils.getLayoutId(activity, "base_exit_list"), null),
                wParams);
        dialog.setCancelable(true);
        // The back key cancels the dialog, but touches outside it do not.
        dialog.setCanceledOnTouchOutside(false);

        List<OfferEntry> listAds = null;
        // With more than two offers, two adjacent entries starting at a random index are listed;
        // subList is a view backed by randomAds. For five offers, MySDK.random(4) returning 3
        // lists entries 3 and 4.
        List<OfferEntry> randomAds = Configure.getOfferAds(activity);
        if (randomAds.size() > 2) {
            int index = MySDK.random(randomAds.size() - 1);
            listAds = randomAds.subList(index, index + 2);
        } else {
            // Two or fewer offers are all listed.
            listAds = Configure.getOfferAds(activity);
        }

        ListView listView = (ListView) dialog.findViewById(Utils.getfindId(activity, "id_lv_offer"));
        Button button    = (Button) dialog.findViewById(Utils.getfindId(activity, "id_btn_yes"));
        Button cancelBtn = (Button) dialog.findViewById(Utils.getfindId(activity, "id_btn_no"));
        Button moreBtn  = (Button) dialog.findViewById(Utils.getfindId(activity, "id_btn_more"));

        // The cancel label depends on isSupportGoogle, the same check NoClickListener uses to
        // decide whether to act at all.
        int id = Configure.isSupportGoogle(activity)
                ? Utils.getStringId(activity, "str_dialogad_support")
                : Utils.getStringId(activity, "str_dialogad_cancel");
        cancelBtn.setText(id);


        button.setOnClickListener(new YesClickListener(this,dialog, activity));

        // The cancel listener gets the whole randomAds list, not the listed subset, and uses its
        // last entry.
        cancelBtn.setOnClickListener(new NoClickListener(this,dialog, activity, randomAds));

        moreBtn.setOnClickListener(new MoreClickListener(this,dialog, activity));

        listView.setOnItemClickListener(new ItemClickListener(this,activity, dialog));

        listView.setAdapter(new OfferListAdapter(activity, listAds));

        return dialog;
    }

}
