/*
 * Feeds a RecyclerView from three parallel string lists, one row per index: each bound row shows
 * the name with a blinking animation and an icon fetched by Glide, and a tap opens that row's link
 * through an ACTION_VIEW intent. The lists are stored as given and read again at bind and click
 * time.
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
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.at.mobilenumbertracker.mobilelocationtracker.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class SkipExitAdapter extends RecyclerView.Adapter<SkipExitAdapter.MyViewHolder> {
    private final Context mcontext;
    ArrayList<String> dName;
    ArrayList<String> dIcon;
    ArrayList<String> dLink;

    /**
     * Arguments come in the order icon, link, name, unlike StartAppAdapter and TopTrendingAdapter,
     * which take link first. The three lists must line up index by index.
     */
    public SkipExitAdapter(Context context, ArrayList<String> icon, ArrayList<String> link, ArrayList<String> name) {
        this.mcontext = context;
        this.dName = name;
        this.dLink = link;
        this.dIcon = icon;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_item_skip_exit, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.tv_title.setText(dName.get(position));
        // The blink animation is loaded and started on every bind, so a recycled row restarts it.
        holder.tv_title.startAnimation(AnimationUtils.loadAnimation(mcontext, R.anim.anim_blink));
        // The launcher icon shows as a placeholder until the icon string loads.
        Glide.with(mcontext).load(dIcon.get(position)).placeholder(R.mipmap.ic_launcher).into(holder.img_thumbnail);
        // open the item's link on click
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri ourUri = Uri.parse(dLink.get(position));
                Intent ourIntent = new Intent(Intent.ACTION_VIEW, ourUri);
                // If no installed activity handles the parsed URI, startActivity throws
                // ActivityNotFoundException and a long toast is shown instead of a crash.
                try {
                    mcontext.startActivity(ourIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(mcontext, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
        System.gc();
    }

    @Override
    public int getItemCount() {
        // The row count comes from dLink alone. dName and dIcon are read at the same positions, so
        // each must be at least as long, or binding throws IndexOutOfBoundsException.
        return dLink.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img_thumbnail;
        TextView tv_title;

        MyViewHolder(View view) {
            super(view);
            img_thumbnail = view.findViewById(R.id.img_thumbnail);
            tv_title = view.findViewById(R.id.tv_title);
        }
    }
}
