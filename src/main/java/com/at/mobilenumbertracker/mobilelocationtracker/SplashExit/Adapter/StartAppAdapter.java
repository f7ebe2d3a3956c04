/*
 * Binds three parallel string lists to rows inflated from row_item_start: each row gets its name
 * text and an icon loaded by Glide from the icon string, and a tap opens the row's link with an
 * ACTION_VIEW intent. The nested holder caches the views once per inflation so that binding only
 * sets content.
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

public class StartAppAdapter extends RecyclerView.Adapter<StartAppAdapter.MyViewHolder> {
    private final Context context;
    ArrayList<String> dIcon;
    ArrayList<String> dName;
    ArrayList<String> dLink;

    /**
     * Arguments come in the order link, icon, name. Lists at the same index describe one row.
     */
    public StartAppAdapter(Context context, ArrayList<String> link, ArrayList<String> icon, ArrayList<String> name) {
        this.context = context;
        this.dLink = link;
        this.dName = name;
        this.dIcon = icon;
    }

    @Override
    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_item_start, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.txtname.setText(dName.get(position));
        // Selecting the title is what lets a marquee ellipsize set on the TextView scroll. Without
        // it, long names stay static.
        holder.txtname.setSelected(true);
        Glide.with(context).load(dIcon.get(position))
                .placeholder(R.mipmap.ic_launcher).into(holder.imgIcon);
        // open the item's link on click
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri ourUri = Uri.parse(dLink.get(position));
                Intent ourIntent = new Intent(Intent.ACTION_VIEW, ourUri);
                // A missing handler for the URI raises ActivityNotFoundException. It is caught
                // here and turned into a long toast.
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
        // Only dLink sets the count, so dName and dIcon must hold at least as many entries as
        // dLink, or onBindViewHolder throws IndexOutOfBoundsException.
        return dLink.size();
    }

    /**
     * Looks up the image and title views once when the row is inflated, so rebinding skips
     * findViewById.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgIcon;
        public TextView txtname;

        public MyViewHolder(View view) {
            super(view);
            this.imgIcon = view.findViewById(R.id.img_thumbnail);
            this.txtname = view.findViewById(R.id.tv_title);
        }
    }
}
