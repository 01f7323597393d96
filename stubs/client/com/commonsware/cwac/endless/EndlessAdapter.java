// Stand-in for CWAC EndlessAdapter (a list adapter library not served here), written from its callers: wraps a
// ListAdapter and shows one extra pending row at the end while more data may come. When that row is asked
// for, cacheInBackground runs once in an AsyncTask, then appendCachedData runs on the UI thread.
package com.commonsware.cwac.endless;

import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ProgressBar;

public abstract class EndlessAdapter extends BaseAdapter {
	private final ListAdapter wrapped;
	private boolean keepOnAppending = true;
	private boolean loading = false;

	public EndlessAdapter(ListAdapter wrapped) {
		this.wrapped = wrapped;
		wrapped.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	/** Runs off the UI thread; returns whether more data may follow. */
	protected abstract boolean cacheInBackground() throws Exception;

	/** Runs on the UI thread after cacheInBackground, to move the fetched data into the wrapped adapter. */
	protected abstract void appendCachedData();

	/** The view of the pending row, shown while the next data loads. */
	protected View getPendingView(ViewGroup parent) {
		return new ProgressBar(parent.getContext());
	}

	public ListAdapter getWrappedAdapter() {
		return wrapped;
	}

	@Override
	public int getCount() {
		return wrapped.getCount() + (keepOnAppending ? 1 : 0);
	}

	private boolean isPending(int position) {
		return position >= wrapped.getCount();
	}

	@Override
	public Object getItem(int position) {
		return isPending(position) ? null : wrapped.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return isPending(position) ? -1 : wrapped.getItemId(position);
	}

	@Override
	public boolean hasStableIds() {
		return wrapped.hasStableIds();
	}

	@Override
	public int getViewTypeCount() {
		return wrapped.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		return isPending(position) ? wrapped.getViewTypeCount() : wrapped.getItemViewType(position);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isPending(position) && wrapped.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (!isPending(position)) return wrapped.getView(position, convertView, parent);
		if (!loading) {
			loading = true;
			new AppendTask().execute();
		}
		return getPendingView(parent);
	}

	private class AppendTask extends AsyncTask<Void, Void, Boolean> {
		private Exception failure;

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				return cacheInBackground();
			} catch (Exception e) {
				failure = e;
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean more) {
			if (failure != null)
				Log.e("EndlessAdapter", "cacheInBackground failed, no more rows", failure);
			else
				appendCachedData();
			keepOnAppending = more;
			loading = false;
			notifyDataSetChanged();
		}
	}
}
