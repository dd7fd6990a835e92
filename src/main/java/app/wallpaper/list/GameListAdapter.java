/*
 * Lists games in a feed whose ad rows use the settings native slot, with "game" passed to the base
 * adapter. The base adapter gets the ads flag and calls back into the create methods for item and
 * ad rows. Each GameViewHolder then binds one game: it marks any of three recommended games from
 * StatusHelper with a badge, sets the click on the thumbnail container and loads the thumbnail
 * with Glide.
 */
package app.wallpaper.list;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.kiopond.fish.live.wallpaper3d.magic.wallpaper.free.pro.R;
import com.norvenor.live.wallpapers.network.entity.GameListBean;
import com.makeramen.roundedimageview.RoundedImageView;

import app.ads.AdManager;
import app.wallpaper.cache.StatusHelper;
import com.bumptech.glide.Glide;

public class GameListAdapter extends BaseWallpaperAdapter<GameListBean> {

    public Activity activity;

    public GameListAdapter(Activity activity, boolean showAds) {
        super(showAds, "game", AdManager.nativeSettingSlot);
        this.activity = activity;
    }

    @Override
    public int getAdInterval() {
        // Returns the current item count, so the value grows with the list; with 12 items it is
        // 12.
        return items.size();
    }

    @Override
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_game_list, parent, false);
        return new GameViewHolder(view);
    }

    @Override
    public BaseViewHolder createAdViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_wallpaper_ad, parent, false);
        return new AdViewHolder(view);
    }

    public class GameViewHolder extends BaseViewHolder {
        // Owning adapter, read by the item click listener.
        public final GameListAdapter adapter = GameListAdapter.this;
        public RoundedImageView thumbnail;
        public ImageView adBadge;
        public TextView nameText;
        public final FrameLayout thumbContainer;

        private GameViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_image);
            adBadge = itemView.findViewById(R.id.iv_ads);
            nameText = itemView.findViewById(R.id.tv_name);
            thumbContainer = itemView.findViewById(R.id.ll_thumb);
        }

        @Override
        public void bind(int position) {
            // The adapter position goes through getDataPosition before indexing items; a null item
            // returns before any view is touched, so a recycled row keeps its previous badge,
            // name, click and image.
            GameListBean item = items.get(getDataPosition(position));
            if (item == null) {
                return;
            }
            // Hidden first because holders are recycled; without this reset a badge from an
            // earlier game would stay visible.
            adBadge.setVisibility(View.GONE);
            // Special entries show the ad badge
            if (item.getId() == StatusHelper.getInstance().recommendGame1Id) {
                adBadge.setVisibility(View.VISIBLE);
            } else if (item.getId() == StatusHelper.getInstance().recommendGame2Id) {
                adBadge.setVisibility(View.VISIBLE);
            } else if (item.getId() == StatusHelper.getInstance().recommendGame3Id) {
                adBadge.setVisibility(View.VISIBLE);
            }

            // The click goes to the container, not the whole row; the listener opens the game
            // from this adapter's activity.
            thumbContainer.setOnClickListener(new GameItemClickListener(this, item));
            nameText.setText(item.getName());

            // The placeholder fills the image until Glide finishes loading the thumbnail.
            Glide
                    .with(itemView.getContext())
                    .load(item.getThumbnail())
                    .placeholder(R.drawable.default_thumb)
                    .into(thumbnail);
        }
    }
}
