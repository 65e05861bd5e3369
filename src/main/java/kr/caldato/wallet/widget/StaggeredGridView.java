package kr.caldato.wallet.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import com.talvodor.wallet.R;

/**
 * A scrolling grid of columns (attribute numColumns, 2 by default). The adapter's items are dealt
 * to the columns in turn, each keeping its own height, and laid out again when the data changes.
 */
public class StaggeredGridView extends ScrollView {
	private final LinearLayout mColumns;
	private int mColumnCount;
	private ListAdapter mAdapter;
	private boolean mObserverRegistered;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			populate();
		}

		@Override
		public void onInvalidated() {
			populate();
		}
	};

	public StaggeredGridView(Context context) {
		this(context, null);
	}

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StaggeredGridView);
		mColumnCount = a.getInteger(R.styleable.StaggeredGridView_numColumns, 2);
		a.recycle();

		mColumns = new LinearLayout(context);
		mColumns.setOrientation(LinearLayout.HORIZONTAL);
		addView(mColumns, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setColumnCount(int columnCount) {
		mColumnCount = columnCount;
		populate();
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null && mObserverRegistered) {
			mAdapter.unregisterDataSetObserver(mObserver);
			mObserverRegistered = false;
		}
		mAdapter = adapter;
		if (mAdapter != null && getWindowToken() != null) {
			mAdapter.registerDataSetObserver(mObserver);
			mObserverRegistered = true;
		}
		populate();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAdapter != null && !mObserverRegistered) {
			mAdapter.registerDataSetObserver(mObserver);
			mObserverRegistered = true;
			populate();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mAdapter != null && mObserverRegistered) {
			mAdapter.unregisterDataSetObserver(mObserver);
			mObserverRegistered = false;
		}
	}

	private void populate() {
		mColumns.removeAllViews();
		if (mAdapter == null) {
			return;
		}
		LinearLayout[] columns = new LinearLayout[mColumnCount];
		for (int i = 0; i < mColumnCount; i++) {
			columns[i] = new LinearLayout(getContext());
			columns[i].setOrientation(LinearLayout.VERTICAL);
			mColumns.addView(columns[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		}
		for (int position = 0; position < mAdapter.getCount(); position++) {
			LinearLayout column = columns[position % mColumnCount];
			column.addView(mAdapter.getView(position, null, column));
		}
	}
}
