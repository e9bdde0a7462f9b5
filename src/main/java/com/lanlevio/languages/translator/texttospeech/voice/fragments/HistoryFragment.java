/*
 * Shows the user's saved translation history in a list, with a date header above each new day and
 * copy, share, speak and delete actions on every row. onViewCreated opens the translation database
 * and setAdapter loads rows from it into translationList, which the inner adapter reads for row
 * count, view type, stable id and binding. Deleting a row removes it from the database by id and
 * calls setAdapter again, which rebuilds the list and adapter from scratch. Speaking streams audio
 * from Google Translate's text-to-speech endpoint on a worker thread through one shared
 * MediaPlayer, guarded by the isPlaying flag.
 */
package com.lanlevio.languages.translator.texttospeech.voice.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlevio.languages.translator.texttospeech.voice.app.Constants;
import com.lanlevio.languages.translator.texttospeech.voice.databases.DatabaseClassTranslation;
import com.lanlevio.languages.translator.texttospeech.voice.enums.NativeAdsIdType;
import com.lanlevio.languages.translator.texttospeech.voice.model.TranslationModel;
import com.lanlevio.languages.translator.texttospeech.voice.translation.R;
import com.lanlevio.languages.translator.texttospeech.voice.utills.AdsUtil;
import com.lanlevio.languages.translator.texttospeech.voice.utills.Connectivity;
import com.lanlevio.languages.translator.texttospeech.voice.utills.FacebookAdsUtils;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;

public class HistoryFragment extends Fragment
{
	public static final String TAG = "HistoryFragment";
	private View mRootView;
	private RecyclerView mRecyclerHistory;
	private TextView mTvNoHistory;
	/**
	 * Built from the fragment context in init and used by the adapter to inflate every row layout.
	 */
	private LayoutInflater inflater;
	private ClipboardManager myClipboard;
	/**
	 * Open only between onViewCreated and onDestroyView; the delete handler checks it for null
	 * before use.
	 */
	private DatabaseClassTranslation translationDB;
	private TranslationAdapter translationAdapter;
	/**
	 * Shared by the fragment and adapter; setAdapter replaces it wholesale rather than editing it
	 * in place.
	 */
	private ArrayList<TranslationModel> translationList;
	private MediaPlayer mediaPlayer;
	/**
	 * Set before the audio thread starts and cleared on completion, player error or exception;
	 * while true, speakOut refuses new requests.
	 */
	private boolean isPlaying = false;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mRootView = inflater.inflate(R.layout.fragment_history, container, false);
		// Must run after inflation because init looks up views inside mRootView.
		init();
		return mRootView;
	}

	private void init()
	{
		mRecyclerHistory = mRootView.findViewById(R.id.recyclerHistory);
		mTvNoHistory = mRootView.findViewById(R.id.tvNoHistoryFound);
		inflater = LayoutInflater.from(getContext());
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Obtained once per view; the copy handler skips copying when this is null.
		myClipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		translationDB = new DatabaseClassTranslation(getContext());
		translationDB.open();
		setAdapter();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Opened again in onViewCreated when the view comes back.
		translationDB.close();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The player outlives the view and is released only when the fragment itself is destroyed.
		releaseMediaPlayer();
	}

	// this method is used for set translation history data.
	public void setAdapter()
	{
		// getTranslations may return null, which is handled the same as an empty result.
		translationList = translationDB.getTranslations();
		if (translationList != null && translationList.size() > 0)
		{
			mTvNoHistory.setVisibility(View.GONE);
			translationAdapter = new TranslationAdapter();
			mRecyclerHistory.setLayoutManager(new LinearLayoutManager(getContext()));
			mRecyclerHistory.setAdapter(translationAdapter);
		}
		else
		{
			// An empty list rather than null keeps the size checks in the delete handlers and
			// getItemCount working.
			translationList = new ArrayList<TranslationModel>();
			mTvNoHistory.setVisibility(View.VISIBLE);
			// The old adapter would keep showing the deleted rows, so the list lets it go.
			mRecyclerHistory.setAdapter(null);
		}
	}

	// Inserts ad placeholders into the list, alternating between Facebook and AdMob.
	private void addAdsInList()
	{
		ArrayList<TranslationModel> tempList = new ArrayList<>();
		tempList.addAll(translationList);
		// The remote value is truncated to an int, so 3.7 becomes 3.
		int startIndex = (int) FirebaseRemoteConfig.getInstance().getDouble("ad_position_history");
		int nextAdPosition = startIndex;
		boolean addAm = false;
		// Each insert shifts later rows by one, so stepping by nextAdPosition + 1 leaves
		// nextAdPosition real rows between ads; with start 3 and eight rows, ads land at indexes 3
		// and 7, and the loop stops at 11 since the list now has ten.
		for (int i = startIndex; i < tempList.size(); i += nextAdPosition + 1)
		{
			TranslationModel model = new TranslationModel();
			if (addAm)
			{
				model.setItemViewType(TranslationAdapter.VIEW_TYPE_AM_AD);
				addAm = false;
			}
			else
			{
				model.setItemViewType(TranslationAdapter.VIEW_TYPE_FB_AD);
				addAm = true;
			}
			tempList.add(i, model);
		}
		translationList = tempList;
	}

	public class TranslationAdapter extends RecyclerView.Adapter<TranslationAdapter.TranslationHolder>
	{
		/**
		 * These values must match the itemViewType stored in each TranslationModel, since
		 * getItemViewType returns that field directly.
		 */
		public static final int VIEW_TYPE_ITEM = 1;
		public static final int VIEW_TYPE_AM_AD = 2;
		public static final int VIEW_TYPE_FB_AD = 3;
		private TranslationModel mLastModel;

		public TranslationAdapter()
		{
			// Ids come from each model's id field, letting RecyclerView track rows across data
			// changes.
			setHasStableIds(true);
		}

		@Override
		public long getItemId(int position)
		{
			return translationList.get(position).id;
		}

		@NonNull
		@Override
		public TranslationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
		{
			View view;
			// Any type other than 1 or 2 falls through to the Facebook native layout.
			if (viewType == VIEW_TYPE_ITEM)
				view = inflater.inflate(R.layout.item_history, parent, false);
			else if (viewType == VIEW_TYPE_AM_AD)
				view = inflater.inflate(R.layout.item_banner_history, parent, false);
			else
				view = inflater.inflate(R.layout.item_fb_native, parent, false);
			return new TranslationHolder(view);
		}

		@Override
		public void onBindViewHolder(@NonNull TranslationHolder holder, int position)
		{
			int viewType = getItemViewType(position);
			if (viewType == VIEW_TYPE_FB_AD)
				bindFbAd(holder, position);
			else if (viewType == VIEW_TYPE_AM_AD)
				bindAdmobAd(holder, position);
			else
				bindItem(holder, position);
		}

		// this method is used to bind Admob ads.
		public void bindAdmobAd(TranslationAdapter.TranslationHolder holder, int pos)
		{
			// The holder's ad view is looked up first so loadBannerAd receives a non-null view.
			holder.initBannerAdmob();
			AdsUtil.getInstance(holder.itemView.getContext()).loadBannerAd(holder.mAdView, "ad_banner_am_splash", new AdsUtil.AdsCallBack()
			{
				@Override
				public void onAdLoaded(String message)
				{

				}

				@Override
				public void onAdFailedToLoad(String errorCode, String errorMessage)
				{

				}
			});
		}

		// this method is used to bind Fb ads.
		public void bindFbAd(TranslationAdapter.TranslationHolder holder, int pos)
		{
			// Looks up the native ad container before the ad is loaded into it.
			holder.initFbNative();
			FacebookAdsUtils facebookAdsUtils = new FacebookAdsUtils(holder.itemView.getContext(), new FacebookAdsUtils.FacebookNativeAdListener()
			{
				@Override
				public void onFbNativeAdLoaded()
				{
				}

				@Override
				public void onFbNativeAdError()
				{
				}
			});

			facebookAdsUtils.loadFacebookNativeAd(holder.mNativeAdLayout, R.layout.fb_native_ad_layout, NativeAdsIdType.SPLASH_NATIVE_FB);
		}

		public void bindItem(TranslationHolder holder, int position)
		{
			try
			{
				holder.initView();
				// The first row always shows a header, reading "Today" when its day part equals
				// the string Constants.GetCustomDate returns for the pattern dd-MM-yyyy.
				if (position == 0)
				{
					String date = translationList.get(position).date;
					// The day is everything before the first space; a date without a space makes
					// substring throw, which the catch below absorbs.
					String day = date.substring(0, date.indexOf(" "));
					if (day.equals(Constants.GetCustomDate("dd-MM-yyyy")))
					{
						holder.dateText.setText("Today");
					}
					else
					{
						holder.dateText.setText(day);
					}
					holder.dateText.setVisibility(View.VISIBLE);
				}
				else if (position - 1 < translationList.size() - 1)
				{
					String date = translationList.get(position).date;
					String day = date.substring(0, date.indexOf(" "));
					// The header is hidden when the row above has the same day.
					if (translationList.get(position - 1).date.startsWith(day))
					{
						holder.dateText.setVisibility(View.GONE);
					}
					else
					{
						holder.dateText.setVisibility(View.VISIBLE);
						holder.dateText.setText(day);
					}
				}
				else
				{
					// Reached only when position - 1 is not below size - 1.
					holder.dateText.setVisibility(View.GONE);
				}
				holder.toText.setText(translationList.get(position).toText);
				holder.itemView.findViewById(R.id.toCopy).setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						if (myClipboard != null)
						{
							// Copies the model's text, not the TextView's, so the clipboard gets
							// the stored translation.
							ClipData clip = ClipData.newPlainText("text", translationList.get(position).toText);
							myClipboard.setPrimaryClip(clip);
							Toast.makeText(view.getContext(), "Text Copied", Toast.LENGTH_SHORT).show();
						}
					}
				});
				holder.itemView.findViewById(R.id.toshare).setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						Intent sendIntent = new Intent();
						sendIntent.setAction(Intent.ACTION_SEND);
						sendIntent.putExtra(Intent.EXTRA_TEXT, translationList.get(position).toText);
						sendIntent.setType("text/plain");
						// Shows the chooser only when some activity can handle a plain-text send.
						if (sendIntent.resolveActivity(getContext().getPackageManager()) != null)
							startActivity(Intent.createChooser(sendIntent, "Share Text"));
					}
				});
				holder.itemView.findViewById(R.id.toSpeak).setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						// Speaks the trimmed text shown in the row, in the language given by the
						// model's toCode.
						speakOut(holder.toText.getText().toString().trim(), translationList.get(position).toCode);
					}
				});
				holder.itemView.findViewById(R.id.toDelete).setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(final View view)
					{
						if (translationList != null && translationList.size() > 0)
						{
							new AlertDialog.Builder(getContext()).setTitle("Confirmation").setMessage("Are you sure you want to delete this?").setPositiveButton("Yes", new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									if (dialog != null)
										dialog.dismiss();
									if (translationList != null && translationList.size() > 0)
									{
										if (translationDB != null)
										{
											// Deletes by the row's database id, then setAdapter
											// reloads everything, showing the empty message if
											// nothing is left.
											translationDB.deleteResult(translationList.get(position).id);
										}
										setAdapter();
									}
								}
							}).setNegativeButton("No", new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									if (dialog != null)
										dialog.dismiss();
								}
							}).show();
						}
					}
				});
				mLastModel = translationList.get(position);
			}
			catch (Exception e)
			{
				// Any exception stops binding this row, leaving its remaining views as they were.
				e.printStackTrace();
			}
		}

		@Override
		public int getItemCount()
		{
			return translationList.size();
		}

		@Override
		public int getItemViewType(int position)
		{
			return translationList.get(position).getItemViewType();
		}

		public class TranslationHolder extends RecyclerView.ViewHolder
		{
			/**
			 * Filled only by the init method matching the row's type, so fields for other types
			 * stay null on that holder.
			 */
			TextView toText, dateText;
			AdView mAdView;
			NativeAdLayout mNativeAdLayout;

			public TranslationHolder(@NonNull View itemView)
			{
				super(itemView);
			}

			public void initBannerAdmob()
			{
				mAdView = itemView.findViewById(R.id.adViewRecBanner);
			}

			public void initFbNative()
			{
				mNativeAdLayout = itemView.findViewById(R.id.native_ad_container);
			}

			public void initView()
			{
				dateText = itemView.findViewById(R.id.dateText);
				toText = itemView.findViewById(R.id.toText);
			}
		}

		private void speakOut(final String toText, final String toCode)
		{
			try
			{
				// One playback at a time; a second tap while audio is pending only shows a toast.
				if (isPlaying)
				{
					Toast.makeText(getContext(), "Please wait", Toast.LENGTH_SHORT).show();
					return;
				}
				// Both the connection state and a separate availability check must pass before any
				// network audio is attempted.
				if (Connectivity.isConnected(getContext()) && Connectivity.IsNetAvailable())
				{
					isPlaying = true;
					Thread thread = new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							// Uri.encode escapes the text so spaces and symbols stay inside the q
							// parameter.
							String encodedArgument = "&q=" + Uri.encode(toText);

							// Releasing first keeps at most one player alive at a time.
							releaseMediaPlayer();

							mediaPlayer = new MediaPlayer();

							try
							{
								// tl carries the row's language code, which selects the voice the
								// service speaks in.
								Uri audioUri = Uri.parse("https://translate.google.com/translate_tts?ie=UTF-8" + encodedArgument + "&tl=" + toCode + "&client=tw-ob");
								mediaPlayer.setDataSource(getContext(), audioUri);
								mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
								{
									@Override
									public void onPrepared(MediaPlayer mp)
									{
										mp.start();
									}
								});
								mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
								{
									@Override
									public void onCompletion(MediaPlayer mp)
									{
										isPlaying = false;
									}
								});
								mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
								{
									@Override
									public boolean onError(MediaPlayer mp, int what, int extra)
									{

										isPlaying = false;
										// Returning false lets MediaPlayer also call the
										// completion listener, which clears the flag as well.
										return false;
									}
								});
								// prepare blocks this worker thread until the stream is ready; the
								// prepared listener then starts playback.
								mediaPlayer.prepare();

							}
							catch (Exception e)
							{
								// Covers failures in setDataSource or prepare, so a failed request
								// does not leave speaking blocked.
								isPlaying = false;
								e.printStackTrace();
							}
						}
					});
					thread.start();
				}
				else
				{
					isPlaying = false;
					Toast.makeText(getContext(), "No internet connection!", Toast.LENGTH_SHORT).show();
				}

			}
			catch (Exception e)
			{
				// Clears the flag if anything before the thread starts throws, such as the
				// connectivity checks.
				isPlaying = false;
			}
		}
	}

	private void releaseMediaPlayer()
	{
		if (mediaPlayer != null)
		{
			// Stops only a playing player, then reset and release free it; nulling the field tells
			// the next speakOut and onDestroy that no player exists.
			if (mediaPlayer.isPlaying())
			{
				mediaPlayer.stop();
			}
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
