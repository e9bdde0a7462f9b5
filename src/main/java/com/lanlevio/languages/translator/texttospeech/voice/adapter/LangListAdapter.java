/*
 * Feeds a RecyclerView a mixed list in which each Language entry chooses its own row type: a
 * language row, an AdMob banner row or a Facebook native ad row. onCreateViewHolder inflates the
 * layout for that type. onBindViewHolder fills language rows with a title, a flag and a check mark
 * for the language set through updateSelectedLang, and loads an ad into banner rows through
 * AdsUtil. Taps on language rows go to the RecyclerCallBack given to the constructor, together
 * with the row's position.
 */
package com.lanlevio.languages.translator.texttospeech.voice.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlevio.languages.translator.texttospeech.voice.enums.NativeAdsIdType;
import com.lanlevio.languages.translator.texttospeech.voice.model.Language;
import com.lanlevio.languages.translator.texttospeech.voice.translation.R;
import com.lanlevio.languages.translator.texttospeech.voice.utills.AdsUtil;
import com.lanlevio.languages.translator.texttospeech.voice.utills.FacebookAdsUtils;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class LangListAdapter extends RecyclerView.Adapter<LangListAdapter.LangListHolder> {

    /**
     * Row types returned by each Language's getItemViewType; any other value is inflated and bound
     * as a language row.
     */
    public static final int VIEW_TYPE_ITEM = 1;
    public static final int VIEW_TYPE_AM_AD = 2;
    public static final int VIEW_TYPE_FB_AD = 3;
    private ArrayList<Language> mLangList;
    private RecyclerCallBack mRecyclerCallBack;

    //selected language
    private Language mSelectedLang;

    public LangListAdapter(ArrayList<Language> mLangList, RecyclerCallBack mRecyclerCallBack) {
        this.mLangList = mLangList;
        this.mRecyclerCallBack = mRecyclerCallBack;

    }

    /**
     * Only stores the language; rows already on screen keep their check marks until the caller has
     * them rebound. It must be set before any language row binds, since bindItem reads its title.
     */
    public void updateSelectedLang(Language language) {
        mSelectedLang = language;

    }

    @NonNull
    @Override
    public LangListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view;

        if (viewType == VIEW_TYPE_FB_AD) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fb_native, parent, false);

        } else if (viewType == VIEW_TYPE_AM_AD) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_adview, parent, false);

        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lang_list, parent, false);
        }
        return new LangListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LangListHolder holder, int position) {

        // Facebook native ad rows are left unbound
        if (getItemViewType(position) != VIEW_TYPE_FB_AD) {
            if (getItemViewType(position) == VIEW_TYPE_AM_AD) {
                bindAdmob(holder, position);
            } else {
                bindItem(holder, position);
            }
        }

    }

    private void bindFbNative(LangListHolder holder, int position) {

        FacebookAdsUtils facebookAdsUtils = new FacebookAdsUtils(
                holder.itemView.getContext(), new FacebookAdsUtils.FacebookNativeAdListener() {
            @Override
            public void onFbNativeAdLoaded() {

            }

            @Override
            public void onFbNativeAdError() {

            }
        });

        facebookAdsUtils.loadFacebookNativeAd(holder.mNativeAdLayout, R.layout.fb_native_ad_layout, NativeAdsIdType.SPLASH_NATIVE_FB);

    }

    private void bindAdmob(LangListHolder holder, int position) {

        // The holder finds its AdView again on each bind, then AdsUtil loads a banner for the
        // "ad_banner_lang_list" key into it; the load results are ignored.
        holder.initAdmob();

        AdsUtil.getInstance(holder.itemView.getContext()).loadBannerAd(
                holder.mAdView,
                "ad_banner_lang_list",
                new AdsUtil.AdsCallBack() {
                    @Override
                    public void onAdLoaded(String adUnitId) {

                    }

                    @Override
                    public void onAdFailedToLoad(String adUnitId, String error) {

                    }
                });

    }

    private void bindItem(LangListHolder holder, int position) {
        holder.initItem();
        Language language = mLangList.get(position);
        //set Title
        holder.mTvLangTitle.setText(language.getLangTitle());

        //show the check icon only for the selected language
        if (language.getLangTitle().equalsIgnoreCase(mSelectedLang.getLangTitle())) {
            holder.mImgIcIsChecked.setVisibility(View.VISIBLE);
        } else {
            holder.mImgIcIsChecked.setVisibility(View.GONE);
        }
        // A non-empty flag string is loaded by Picasso with the rounded rectangle as placeholder;
        // null or empty shows that rectangle directly, which also clears any flag left from a
        // recycled row.
        if (language.getFlagRes() != null && !TextUtils.isEmpty(language.getFlagRes())) {
            Picasso.get().load(language.getFlagRes()).placeholder(R.drawable.bg_rec_round_corner).into(holder.mImgIcFlag);
        } else {
            holder.mImgIcFlag.setImageResource(R.drawable.bg_rec_round_corner);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mRecyclerCallBack.onClickItem(language, position);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Delegates to the list entry, so ad rows occupy positions in the same list and count in
        // getItemCount.
        return mLangList.get(position).getItemViewType();
    }

    @Override
    public int getItemCount() {
        return mLangList.size();
    }

    /**
     * Fields are filled lazily by the init method matching the row type; those of the other types
     * stay null, and the constructor looks up nothing.
     */
    public class LangListHolder extends RecyclerView.ViewHolder {
        ImageView mImgIcFlag, mImgIcIsChecked;
        TextView mTvLangTitle;
        AdView mAdView;

        NativeAdLayout mNativeAdLayout;


        public LangListHolder(@NonNull View itemView) {
            super(itemView);

        }

        //find the language item views
        public void initItem() {
            mImgIcFlag = itemView.findViewById(R.id.imgIcFlagItemLangList);
            mImgIcIsChecked = itemView.findViewById(R.id.imgIcIsCheckedItemLangList);
            mTvLangTitle = itemView.findViewById(R.id.tvLangNameItemLangList);

        }

        public void initAdmob() {
            mAdView = itemView.findViewById(R.id.adViewBanner);
        }

        public void initFbNative() {
            mNativeAdLayout = itemView.findViewById(R.id.native_ad_container);
        }

    }

    public interface RecyclerCallBack {
        /**
         * Called with the tapped language and the position it was bound at.
         */
        void onClickItem(Language language, int position);
    }
}
