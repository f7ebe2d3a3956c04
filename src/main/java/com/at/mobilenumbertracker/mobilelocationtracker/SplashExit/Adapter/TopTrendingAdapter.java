/*
 * Shows a ranked list from three parallel string lists using row_item_top_trending rows. Each row
 * gets a name, a remote icon loaded by Glide and a rank badge chosen from its position, and a tap
 * opens its link with an ACTION_VIEW intent. The holder caches the thumbnail, badge and title
 * views so that binding only fills them.
 */
package com.at.mobilenumbertracker.mobilelocationtracker.SplashExit.Adapter;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.at.mobilenumbertracker.mobilelocationtracker.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class TopTrendingAdapter extends RecyclerView.Adapter<TopTrendingAdapter.MyViewHolder> {
    private final Context context;
    ArrayList<String> dIcon;
    ArrayList<String> dName;
    ArrayList<String> dLink;

    /**
     * Arguments come in the order link, icon, name, and all three lists must line up by index.
     */
    public TopTrendingAdapter(Context context, ArrayList<String> link, ArrayList<String> icon, ArrayList<String> name) {
        this.context = context;
        this.dLink = link;
        this.dName = name;
        this.dIcon = icon;
    }

    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_top_trending, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.txtname.setSelected(true);
        holder.txtname.setText(dName.get(position));
        Glide.with(context).load(dIcon.get(position))
                .placeholder(R.mipmap.ic_launcher).into(holder.imgIcon);
        // The badge depends only on position: 0 loads ic_one, 1 loads ic_two, and every later
        // index falls through to ic_three. For example, position 4 gets ic_three.
        Glide.with(context).load(position == 0 ? R.drawable.ic_one : position == 1 ? R.drawable.ic_two : R.drawable.ic_three)
                .placeholder(R.mipmap.ic_launcher).into(holder.imgBGIcon);

        // open the item's link on click
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri ourUri = Uri.parse(dLink.get(position));
                Intent ourIntent = new Intent(Intent.ACTION_VIEW, ourUri);
                // When no activity accepts the URI, the ActivityNotFoundException is caught and a
                // long toast is shown instead.
                try {
                    context.startActivity(ourIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
        System.gc();
    }

    @Override
    public int getItemCount() {
        // The count is taken from dLink. dName and dIcon are indexed at the same positions, so
        // they must be no shorter, or binding throws IndexOutOfBoundsException.
        return dLink.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imgIcon, imgBGIcon;
        TextView txtname;

        MyViewHolder(View view) {
            super(view);
            imgIcon = view.findViewById(R.id.img_thumbnail);
            // imgBGIcon receives the rank badge set in onBindViewHolder, separate from the remote
            // thumbnail.
            imgBGIcon = view.findViewById(R.id.imgBGIcon);
            txtname = view.findViewById(R.id.tv_title);
        }
    }
}
