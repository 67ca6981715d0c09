/*
 * Lists video channels, showing each channel's name with a camera icon and a text colour. Both
 * depend on BaseUser.isVideoChannelDone for that channel's id. The adapter hands itself to
 * CustomAdapter as its LayoutView, so setView builds the rows. setView reuses rows through a
 * ViewHolder and then calls initUI, which reads the channel from mObjects by position.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.manager.adapter.CustomAdapter;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.util.ResUtils;
import com.drabefen.nativeapi.adaptor.VideoChannel;

import java.util.List;

public class VideoChannelListAdapter extends CustomAdapter<VideoChannel> implements CustomAdapter.LayoutView {

    private Context context;
    private BaseUser user;

    public VideoChannelListAdapter(Context context, List<VideoChannel> objects, BaseUser user) {
        super( objects);
        this.context = context;
        this.user = user;
        // Registers this adapter as its own layout callback, so setView is the method handed to
        // the base adapter.
        setLayoutView(this);
    }

    @Override
    public View setView(int position, View convertView, ViewGroup parent) {
        VideoChannelListAdapter.ViewHolder holder;
        if (convertView == null) {
            // Passing the parent with attach set to false applies the parent's layout params
            // without adding the row to it.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video_channel, parent, false);
            holder =new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (VideoChannelListAdapter.ViewHolder) convertView.getTag();
        }

        initUI(holder, position);

        return convertView;
    }

    private void initUI(VideoChannelListAdapter.ViewHolder holder, int position) {
        VideoChannel videoBean = mObjects.get(position);
        // The channel state is read from the user object on every bind, so a recycled row always
        // shows the current state.
        boolean isVideoDone = user.isVideoChannelDone(videoBean.id);
        setVideoViewState(holder, isVideoDone);
        holder.titleTextView.setText(videoBean.strName);
    }

    /**
     * Both branches set the icon and the colour, so a recycled row never keeps the previous row's
     * look.
     */
    private void setVideoViewState(VideoChannelListAdapter.ViewHolder holder, boolean isVideoDone) {
        if (isVideoDone) {
            holder.cameraImageView.setImageResource(R.drawable.hst_ul_camera_applied);
            holder.titleTextView.setTextColor(ResUtils.getColor(R.color.item_open_color));
        } else {
            holder.cameraImageView.setImageResource(R.drawable.hst_ul_camera);
            holder.titleTextView.setTextColor(ResUtils.getColor(R.color.item_close_color));
        }
    }

    static class ViewHolder {
        @BindView(R.id.iv_camera)
        public ImageView cameraImageView;
        @BindView(R.id.tv_title)
        public TextView titleTextView;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }

}
