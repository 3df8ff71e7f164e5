/*
 * Builds a grid menu of tiles from a plate description and reports which tile was tapped.
 * setBaseplateInfo turns each plate entry into an NXPBasePlateItem, picks its icon from the
 * entry's code, tags the tile with the entry, appends it to the grid and gives it a border
 * selector from its grid position. One shared click listener serves both the close button and
 * every tile. It tells them apart by view id and, for tiles, hands the tagged entry to the item
 * listener. Both listeners are read at click time, so they may be set before or after the tiles
 * are built.
 */
package kr.co.callalin.toy.android.ui.baseplate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.toylog.ToyLog;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.auth.result.model.NXToyBasePlate;
import kr.co.callalin.npaccount.auth.result.model.NXToyPlateInfo;
import kr.co.callalin.toy.android.ui.common.NPScrollView;

public class NXPBaseplateView extends NXPLinearLayout {
    /**
     * Callback that receives the plate entry stored as the tag of the tapped tile.
     */
    public interface BaseplateItemClickListener {
        void onItemClick(NXToyPlateInfo toyPlateInfo);
    }

    private GridLayout baseplateContanier;
    private NPScrollView scrollview;
    private TextView titleTextView;
    private View.OnClickListener closeButtonClickListener;
    private BaseplateItemClickListener itemClickListener;

    public NXPBaseplateView(Context context) {
        super(context);
    }

    public NXPBaseplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPBaseplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Chooses a border selector from the zero-based position, with four cases: the first cell, the
     * rest of the first row, the first cell of each later row, and every other cell. With 3
     * columns, position 0 gets type1, positions 1 and 2 get type2, positions 3 and 6 get type3,
     * and positions 4, 5 and 7 get type4.
     */
    private void adjustBorderLine(NXPBasePlateItem item, int columnCount, int position) {
        if (position == 0) {
            item.setBackgroundResource(R.drawable.baseplate_item_type1_selector);
        } else if(position < columnCount) {
            item.setBackgroundResource(R.drawable.baseplate_item_type2_selector);
        } else if (position % columnCount == 0) {
            item.setBackgroundResource(R.drawable.baseplate_item_type3_selector);
        } else {
            item.setBackgroundResource(R.drawable.baseplate_item_type4_selector);
        }
    }

    /**
     * Maps a plate code to an icon, ignoring case. A null or unknown code falls through to the
     * meta icon, and url and url_extern share the link icon.
     */
    private int getBaseplateItemResouceIdByCode(String code) {

        if ("notice".equalsIgnoreCase(code)) {
            return R.drawable.icon_baseplate_notice;
        } else if ("faq".equalsIgnoreCase(code)) {
            return R.drawable.icon_baseplate_faq;
        } else if ("terms".equalsIgnoreCase(code)) {
            return R.drawable.icon_baseplate_terms;
        } else if ("gameinfo".equalsIgnoreCase(code)) {
            // For game info, the icon shows the stored rating. A rating string outside the five
            // listed cases falls back to the all-ages icon, the same as "0".
            switch (NXToyCommonPreferenceController.getInstance().getGRBRating()) {
                case "0" : {
                    return R.drawable.icon_baseplate_grade_all;
                }
                case "12" : {
                    return R.drawable.icon_baseplate_grade_12;
                }
                case "15" : {
                    return R.drawable.icon_baseplate_grade_15;
                }
                case "18" : {
                    return R.drawable.icon_baseplate_grade_18;
                }
                case "99" : {
                    return R.drawable.icon_baseplate_grade_test;
                }
            }
            return R.drawable.icon_baseplate_grade_all;
        } else if ("account".equalsIgnoreCase(code)) {
            return R.drawable.icon_baseplate_account;
        } else if ("cc".equalsIgnoreCase(code)) {
            return R.drawable.icon_baseplate_support;
        } else if ("forum".equalsIgnoreCase(code)) {
            return R.drawable.icon_baseplate_forum;
        } else if ("url".equalsIgnoreCase(code)) {
            return R.drawable.icon_baseplate_link;
        } else if ("url_extern".equalsIgnoreCase(code)) {
            return R.drawable.icon_baseplate_link;
        } else if ("meta_js".equalsIgnoreCase(code)) {
            return R.drawable.icon_baseplate_meta;
        } else if ("game_data_migration_backup".equalsIgnoreCase(code)) {
            return R.drawable.icon_baseplate_backup;
        } else if ("game_data_migration_restore".equalsIgnoreCase(code)) {
            return R.drawable.icon_baseplate_restore;
        } else if ("push_sms".equalsIgnoreCase(code)) {
            return R.drawable.icon_baseplate_push;
        } else if ("today".equalsIgnoreCase(code)) {
            return R.drawable.icon_baseplate_today;
        } else if ("probability".equalsIgnoreCase(code)) {
            return R.drawable.icon_baseplate_probability;
        } else if ("community".equalsIgnoreCase(code)) {
            return R.drawable.icon_baseplate_community;
        } else if ("account_withdrawal".equalsIgnoreCase(code)) {
            return R.drawable.icon_baseplate_nexon_unregister;
        } else if ("kakao_account".equalsIgnoreCase(code)) {
            return R.drawable.icon_baseplate_kakao;
        } else if ("google_play_games".equalsIgnoreCase(code)) {
            return R.drawable.icon_baseplate_youtube_reward;
        }

        return R.drawable.icon_baseplate_meta;
    }

    @Nullable
    public NXPBasePlateItem createBasePlateItem(NXToyPlateInfo toyPlateInfo) {
        // Inflating without a parent leaves the tile without layout params until the grid adds it.
        // The cast requires the layout root to be an NXPBasePlateItem.
        NXPBasePlateItem item = (NXPBasePlateItem) android.view.View.inflate(getContext(), R.layout.nxp_baseplate_view_item, null);
        item.setTitle(toyPlateInfo.title);
        item.setIconResource(getBaseplateItemResouceIdByCode(toyPlateInfo.code));
        item.setOnClickListener(onSwallowClickListener);
        // The tag is how the shared click listener finds the entry again.
        item.setTag(toyPlateInfo);

        return item;
    }

    @Override
    protected void initView() {
        baseplateContanier = (GridLayout) findViewById(R.id.baseplate_container);
        scrollview = (NPScrollView) findViewById(R.id.baseplate_scrollview);
        titleTextView = (TextView)findViewById(R.id.title);

        // INVISIBLE hides the back button but keeps its space in the header.
        View backButton = findViewById(R.id.backBtn);
        if (backButton != null) {
            backButton.setVisibility(View.INVISIBLE);
        }

        View closeButton = findViewById(R.id.closeBtn);
        if (closeButton != null) {
            // The close button shares the tile listener, which routes it by its closeBtn id.
            closeButton.setOnClickListener(onSwallowClickListener);
        }
    }

    public void setBaseplateInfo(@NonNull NXToyBasePlate plateInfo) {
        // Without items, nothing is added and the grid keeps what it already shows.
        if (plateInfo.items == null) {
            return;
        }

        // The column count comes from the grid layout, so the border choice follows whatever the
        // layout defines. The grid must already have been found by initView.
        int columnCount = baseplateContanier.getColumnCount();
        int itemCount = plateInfo.items.size();

        ToyLog.d("Set baseplate info. columnCount:" + columnCount + " , basePlateItem count:" + itemCount);

        // Tiles are appended to any already present, so a second call adds a second set, and its
        // positions restart at zero for the border choice.
        for (int idx = 0; idx <itemCount; idx++) {

            NXPBasePlateItem item = createBasePlateItem(plateInfo.items.get(idx));
            baseplateContanier.addView(item);

            // The border is set after addView and goes to the tile's inner container through its
            // overridden setBackgroundResource.
            adjustBorderLine(item, columnCount, idx);
        }
    }

    public void setItemClickListener(BaseplateItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnCloseButtonClickListener(View.OnClickListener listener) {
        this.closeButtonClickListener = listener;
    }

    public void setScrollEnabled(boolean enabled) {
        if (scrollview != null) {
            scrollview.setScrollEnabled(enabled);
        }
    }

    public void setTitle(String str) {
        if (titleTextView != null) {
            titleTextView.setText(str);
        }
    }

    private NXClickListener onSwallowClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View view) {
            // Close clicks end here whether or not a close listener is set, so they never reach
            // the item listener.
            if (view.getId() == R.id.closeBtn) {
                if (closeButtonClickListener != null) {
                    closeButtonClickListener.onClick(view);
                }

                return;
            }

            // With an item listener set, a view whose tag is not a plate entry is logged and then
            // ignored.
            if (itemClickListener != null) {
                Object tag  = view.getTag();
                ToyLog.d("NXPBasePlateItem tag info:" + tag);
                if (tag instanceof NXToyPlateInfo) {
                    itemClickListener.onItemClick((NXToyPlateInfo) tag);
                }
            }
        }
    };
}
