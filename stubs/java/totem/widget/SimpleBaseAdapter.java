// Stand-in for the totem framework library, written from this app's calls.
package totem.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class SimpleBaseAdapter<T> extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<T> data;
    private final int layoutId;
    // Kept here rather than in the row's tag, which the app's screens use themselves.
    private final Map<View, ViewHolder> holders = new WeakHashMap<>();

    public SimpleBaseAdapter(Context context, List<T> data, int layoutId) {
        this.inflater = LayoutInflater.from(context);
        this.data = data == null ? new ArrayList<T>() : data;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void addAll(List<T> list) {
        data.addAll(list);
    }

    public void remove(T item) {
        data.remove(item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, parent, false);
            holders.put(convertView, new ViewHolder(convertView));
        }
        reuseItemView(position, convertView, holders.get(convertView));
        return convertView;
    }

    public abstract void reuseItemView(int position, View convertView, ViewHolder holder);

    public class ViewHolder {
        private final View itemView;
        private final SparseArray<View> views = new SparseArray<>();

        ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return (V) view;
        }
    }
}
