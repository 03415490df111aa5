// Stand-in for MultiType 2.x's MultiTypeAdapter, written for this app from its call sites; not
// the library's code. Shows a list of mixed objects: each item is drawn by the provider
// registered for its class (or, failing that, for its nearest registered superclass).
package me.drakeet.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<?> mItems;
    private final List<Class<?>> mClasses = new ArrayList<>();
    private final List<ItemViewProvider> mProviders = new ArrayList<>();

    public MultiTypeAdapter(@NonNull List<?> items) {
        mItems = items;
    }

    public <T> void register(@NonNull Class<? extends T> clazz, @NonNull ItemViewProvider<T, ?> provider) {
        int index = mClasses.indexOf(clazz);
        if (index >= 0) {
            mProviders.set(index, provider);
        } else {
            mClasses.add(clazz);
            mProviders.add(provider);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /** The view type is the index of the provider registered for the item's class. */
    @Override
    public int getItemViewType(int position) {
        Class<?> clazz = mItems.get(position).getClass();
        int index = mClasses.indexOf(clazz);
        for (Class<?> c = clazz.getSuperclass(); index < 0 && c != null; c = c.getSuperclass()) {
            index = mClasses.indexOf(c);
        }
        if (index < 0) throw new IllegalStateException("No ItemViewProvider registered for " + clazz.getName());
        return index;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return mProviders.get(viewType).onCreateViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        mProviders.get(getItemViewType(position)).onBindViewHolder(holder, mItems.get(position));
    }
}
