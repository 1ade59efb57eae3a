/*
 * Binds each recylerview_map_adapter item to a row that shows its title, with buttons that start
 * the two file actions. Rename opens dialog_rename with the item's path as its argument. Move
 * hands the path over through the static recyclerview.filepath and then starts the directory
 * picker for a result. Both casts need the context to be a FragmentActivity.
 */
package com.cynetor.facebook_video_downloader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.macao.directorypicker.directoryPicker;

import java.util.ArrayList;

/**
 * The rows of the Files screen: the file's name with Rename and Move.
 */
public class recylerview_adapter extends RecyclerView.Adapter<recylerview_adapter.ViewHolder> {
    private Context context;
    /**
     * The list is kept by reference, not copied, so changes made to it by the owner are what the
     * adapter shows.
     */
    private ArrayList<recylerview_map_adapter> items;

    public recylerview_adapter(Context context, ArrayList<recylerview_map_adapter> items) {
        this.context = context;
        this.items = items;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        Button rename, move;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            rename = view.findViewById(R.id.rename);
            move = view.findViewById(R.id.move);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.recylerview_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Declared final so the listeners below capture this row's item; a recycled holder gets
        // new listeners on its next bind.
        final recylerview_map_adapter item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_rename dialog = new dialog_rename();
                Bundle args = new Bundle();
                args.putString("path", item.getPath());
                dialog.setArguments(args);
                dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "dialog_rename");
            }
        });
        // The static field holds a single path, so the last Move tapped before the picker returns
        // is the one that counts.
        holder.move.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onActivityResult of the Files screen moves the file into the chosen folder.
                recyclerview.filepath = item.getPath();
                ((Activity) context).startActivityForResult(new Intent(context, directoryPicker.class), recyclerview.ACTIVITY_CODE_REQUEST_PATH);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
