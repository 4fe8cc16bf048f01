/*
 * Binds a list of offers to rows that show name, description and icon. Each row's tag is set to
 * its OfferEntry for click handling. The adapter keeps the list it is given as is, without copying
 * it.
 */
package com.callevex.mylist;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callevex.ads.ImageLoader;
import com.callevex.entry.OfferEntry;
import com.callevex.util.Utils;

import java.util.List;

/**
 * 推荐应用列表,每行的 tag 为其 OfferEntry
 */
public class OfferListAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<OfferEntry> offers;

    public OfferListAdapter(Activity activity, List<OfferEntry> offers) {
        this.activity = activity;
        this.offers = offers;
    }

    @Override
    public int getCount() {
        return offers.size();
    }

    @Override
    public Object getItem(int position) {
        return offers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given; otherwise it inflates the layout that Utils
        // looks up by name, without attaching it, since the ListView does that.
        View row = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(Utils.getLayoutId(activity, "base_offer_item"), parent, false);
        OfferEntry entry = offers.get(position);
        ((TextView) row.findViewById(Utils.getfindId(activity, "id_tv_name"))).setText(entry.appName);
        ((TextView) row.findViewById(Utils.getfindId(activity, "id_tv_desc"))).setText(entry.description);
        new ImageLoader().loadIntoView(activity, (ImageView) row.findViewById(Utils.getfindId(activity, "id_iv_icon")), entry.iconUrl);
        // The tag is reset on every bind, so a recycled row always points at the entry it now
        // shows; MoreActivity's click handler reads it.
        row.setTag(entry);
        return row;
    }
}
