/*
 * Feeds a RecyclerView from one mixed list of items. Each item's class picks its view type, and
 * the view type picks the row layout. Binding fills score rows from a ScoreEntry and ad rows from
 * the CMS native zone; invite rows keep their inflated layout unchanged. The list is held, not
 * copied, so the owner changes it in place and then notifies the adapter.
 */
package com.synolix.mythology.quiz.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.english.grammar.test.level2.R;
import com.synolix.mythology.quiz.models.ScoreEntry;
import com.kovacnicaCmsLibrary.CMS;
import com.kovacnicaCmsLibrary.ads.nativead.NativeAd;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The leaderboard list: ScoreEntry rows, and the invite or native-ad placeholder item.
 */
public class ScoreAdapter extends RecyclerView.Adapter<ScoreAdapter.Holder> {

    /** A row that invites friends. */
    public static class FriendsInviteItem {
    }

    /** A row that shows the native zone's ad. */
    public static class NativeAdItem {
    }

    /**
     * An object that is neither of the two marker classes counts as a score row.
     */
    private static final int TYPE_SCORE = 0;
    private static final int TYPE_INVITE = 1;
    private static final int TYPE_NATIVE_AD = 2;

    private final Context context;
    /**
     * Shared with the caller. An item that is neither a marker nor a ScoreEntry is taken for a
     * score row, so binding it throws ClassCastException.
     */
    private final ArrayList<Object> items;

    public ScoreAdapter(Context context, ArrayList<Object> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Caches no views; text() looks the id up in the row on every bind.
     */
    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }

        TextView text(int id) {
            return (TextView) itemView.findViewById(id);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For example, items [ScoreEntry, FriendsInviteItem] give types 0 and then 1.
        Object item = items.get(position);
        if (item instanceof FriendsInviteItem) {
            return TYPE_INVITE;
        }
        return item instanceof NativeAdItem ? TYPE_NATIVE_AD : TYPE_SCORE;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView add the row itself, while the parent
        // still supplies the layout params.
        int layout = viewType == TYPE_INVITE ? R.layout.item_invite
                : viewType == TYPE_NATIVE_AD ? R.layout.item_native_ad : R.layout.item_score;
        return new Holder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == TYPE_SCORE) {
            ScoreEntry entry = (ScoreEntry) items.get(position);
            // Numbers go through String.valueOf because setText(int) would read them as resource
            // ids.
            holder.text(R.id.rank).setText(String.valueOf(entry.rank));
            holder.text(R.id.name).setText(entry.name);
            holder.text(R.id.score).setText(String.valueOf(entry.score));
            // ImageLoader must already be initialised, which MyApplication does at start.
            ImageLoader.getInstance().displayImage(entry.pictureUrl, (ImageView) holder.itemView.findViewById(R.id.picture));
        } else if (viewType == TYPE_NATIVE_AD) {
            // The adapter's context must be an Activity here; an application context makes this
            // cast throw.
            Activity activity = (Activity) context;
            // The ad is asked for anew each time this row is bound.
            NativeAd nativeAd = CMS.getNativeAd(activity, context.getString(R.string.cms_native));
            TextView title = holder.text(R.id.nativeTitle);
            TextView callToAction = holder.text(R.id.nativeCta);
            title.setText(nativeAd.getTitle());
            callToAction.setText(nativeAd.getCallToAction());
            // The whole row is the ad's view, and only the title and call-to-action are registered
            // as clickable.
            nativeAd.registerViewForInteraction(activity, holder.itemView, Arrays.<View>asList(title, callToAction));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
