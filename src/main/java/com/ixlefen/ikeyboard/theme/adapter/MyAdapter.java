/*
 * Shows RecommendApp entries as RecyclerView rows. onCreateViewHolder inflates the recommend_item
 * layout and keeps its icon and name views, which ResUtils finds by resource name.
 * onBindViewHolder fills those views and makes a tap on the row open that entry's store page
 * through GooglePlay. The list is kept by reference, so the adapter reads its current size and
 * contents on each layout pass.
 */
package com.ixlefen.ikeyboard.theme.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlefen.ikeyboard.theme.domain.RecommendApp;
import com.ixlefen.ikeyboard.theme.retro.utils.GooglePlay;
import com.ixlefen.ikeyboard.theme.retro.utils.ResUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

// 推荐应用列表: 图标和名字, 点击打开该应用的商店页面
public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
	private Context mContext;
	/**
	 * getItemCount and onBindViewHolder read this field directly, so a null list throws on the
	 * first layout.
	 */
	private List<RecommendApp> mList;

	public MyAdapter(Context context, List<RecommendApp> list) {
		mContext = context;
		mList = list;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		/**
		 * The constructor leaves both views empty; onCreateViewHolder sets them after it builds
		 * the holder.
		 */
		ImageView mIcon;
		TextView mName;

		ViewHolder(View view) {
			super(view);
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The ids are looked up by name at runtime, so a renamed layout or id gives 0 and inflate
		// throws, instead of the build failing.
		View view = LayoutInflater.from(mContext).inflate(ResUtils.getResId(mContext, "layout", "recommend_item"), parent, false);
		ViewHolder holder = new ViewHolder(view);
		holder.mIcon = (ImageView) view.findViewById(ResUtils.getResId(mContext, "id", "item_icon"));
		holder.mName = (TextView) view.findViewById(ResUtils.getResId(mContext, "id", "item_name"));
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// This is final so the listener can capture this row's entry. The listener is replaced on
		// every bind, so a recycled row opens the app it now shows.
		final RecommendApp app = mList.get(position);
		// The shared ImageLoader must already be initialised, as by BitmapUtils.InitImageLoader,
		// before this loads the icon address.
		ImageLoader.getInstance().displayImage(app.getIcon(), holder.mIcon);
		holder.mName.setText(app.getName());
		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GooglePlay.gotoGooglePlay(mContext, app.getPackageName());
			}
		});
	}

	@Override
	public int getItemCount() {
		return mList.size();
	}
}
