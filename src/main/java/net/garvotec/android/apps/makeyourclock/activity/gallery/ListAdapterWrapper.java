/*
 * Wraps a list adapter and adds one trailing pending row while more pages may exist. When that row
 * is asked for its view, a single AsyncTask runs loadDesignPage off the UI thread. onPostExecute
 * then records whether more may follow, lets appendPageToAdapter add the page, clears the loading
 * flag and refreshes the list. If the pending row is still visible after the refresh, the next
 * load starts, until loadDesignPage returns false and the row disappears. Changes in the wrapped
 * adapter are forwarded to this adapter's observers.
 */
package net.garvotec.android.apps.makeyourclock.activity.gallery;

import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * An endless list: the wrapped adapter's rows, then, while there may be more, a pending row whose
 * display loads the next page in the background (loadDesignPage) and appends it on the UI thread
 * (appendPageToAdapter).
 */
public abstract class ListAdapterWrapper extends BaseAdapter {

    /**
     * Its rows come first, at positions 0 to its count minus 1; the pending row follows.
     */
    private final ListAdapter adapter;
    /**
     * Created once by createView and reused for every display of the pending row.
     */
    private View pendingView;
    /**
     * True until a page load reports no more, which removes the pending row from the count.
     */
    private boolean keepOnAppending = true;
    /**
     * Guards against starting a second load while one runs, since the list may ask for the pending
     * row's view many times.
     */
    private boolean loading;

    public ListAdapterWrapper(ListAdapter adapter) {
        this.adapter = adapter;
        // Without this forwarding, rows added to the wrapped adapter would not reach the list
        // until the next load finished.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    /**
     * The pending row.
     */
    protected abstract View createView(ViewGroup parent);

    /**
     * Loads the next page off the UI thread; returns whether another page may follow.
     */
    protected abstract boolean loadDesignPage();

    protected abstract void appendPageToAdapter();

    @Override
    public int getCount() {
        // With 20 wrapped rows the count is 21 while more may follow, then 20.
        return adapter.getCount() + (keepOnAppending ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        // The pending row has no item and gives null; its id is -1.
        return position < adapter.getCount() ? adapter.getItem(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position < adapter.getCount() ? adapter.getItemId(position) : -1;
    }

    @Override
    public int getViewTypeCount() {
        // One extra view type for the pending row, so the list never hands a pending view to the
        // wrapped adapter to recycle, or the reverse.
        return adapter.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The pending row takes the next free type index; with 2 wrapped types it is type 2.
        return position < adapter.getCount() ? adapter.getItemViewType(position) : adapter.getViewTypeCount();
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False because the pending row is never enabled.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // The pending row cannot be clicked.
        return position < adapter.getCount() && adapter.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < adapter.getCount()) {
            return adapter.getView(position, convertView, parent);
        }
        if (pendingView == null) {
            pendingView = createView(parent);
        }
        // Only the first display of the pending row starts a load; later displays during that load
        // return the same view.
        if (!loading) {
            loading = true;
            new AsyncTask<Object, Object, Boolean>() {
                @Override
                protected Boolean doInBackground(Object... params) {
                    return loadDesignPage();
                }

                @Override
                protected void onPostExecute(Boolean hasMore) {
                    // Set before appending, so the count after notifyDataSetChanged already
                    // includes or drops the pending row.
                    keepOnAppending = hasMore;
                    // Runs on the UI thread, where the wrapped adapter may be changed.
                    appendPageToAdapter();
                    // The flag is cleared before the refresh, so a pending row that is still
                    // visible starts the next load.
                    loading = false;
                    notifyDataSetChanged();
                }
            }.execute();
        }
        return pendingView;
    }
}
