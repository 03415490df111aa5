/*
 * Shows a TextViewBean as one row of a multitype RecyclerView list, putting the bean's name into
 * the group_name text view of the item_tv layout.
 */
package com.dalvetor.weishangkeyuanshenqi.video.allVideo;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvetor.weishangkeyuanshenqi.R;

import me.drakeet.multitype.ItemViewProvider;

public class TextViewProvider extends ItemViewProvider<TextViewBean, TextViewProvider.ViewHolder> {

    private Context mContext;

    public TextViewProvider(Context context) {
        mContext = context;
    }


    @NonNull
    @Override
    protected TextViewProvider.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The RecyclerView attaches the row, so attachToRoot is false; parent only supplies layout
        // params.
        View root = inflater.inflate(R.layout.item_tv, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull TextViewBean textViewBean) {

        holder.groupName.setText(textViewBean.getName());

    }


    /**
     * Caches the group_name TextView when the holder is created, so each bind is a single setText.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView groupName;

        public ViewHolder(View itemView) {
            super(itemView);

            groupName = (TextView) itemView.findViewById(R.id.group_name);
        }
    }
}
