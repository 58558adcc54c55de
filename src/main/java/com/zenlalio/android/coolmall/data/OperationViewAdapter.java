/*
 * Shows operation tiles in a StaggeredGridView, with each tile's column span chosen by its
 * position, and loads each tile's image in up to three steps. The first step is an in-memory
 * LruCache keyed by image URL, the second is the file cache reached through ImageFileCacheManager,
 * and the last is a network fetch in OperationAsyncTask. mDownloadState marks positions whose
 * download is still running, so a repeated bind does not start a second task. mDownloadInfo keeps
 * the pending request, so a later bind can send the result to its newer holder. Clicks on
 * positions 0 and 1 go to MallActivity.operationClickEvent, and the others open a web view; every
 * click also submits statistics.
 */
package com.zenlalio.android.coolmall.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.support.v4.widget.StaggeredGridView;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenlalio.android.coolmall.CP_CoolMallApplication;
import com.zenlalio.android.coolmall.MallActivity;
import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.bean.OperationItem;
import com.zenlalio.android.coolmall.helper.LogHelper;
import com.zenlalio.android.coolmall.statis.SubmitStatisInfo;
import com.zenlalio.android.coolmall.util.ImageFileCacheManager;
import com.zenlalio.android.coolmall.util.NetUtil;
import com.zenlalio.android.coolmall.util.Util;

import java.util.ArrayList;

public class OperationViewAdapter extends BaseAdapter {

    private static final String TAG = "OperationViewAdapter";

    private ArrayList<OperationItem> mOperationItemList;

    private LayoutInflater mInflater;

    private Context mContext;

    private OperationItemHolder mOperationHolder;

    /**
     * Marks positions with a network download in flight; SparseBooleanArray.get returns false for
     * a position never put, so a position not yet seen counts as idle.
     */
    private SparseBooleanArray mDownloadState = new SparseBooleanArray();

    /**
     * Pending download per position, kept so that a later bind of the same position can redirect
     * the result; the entry is removed when the task finishes.
     */
    private SparseArray<OperationItemInfo> mDownloadInfo = new SparseArray<OperationItemInfo>();

    private static final int CACHE_NUM = 6;

    /**
     * LruCache's default sizeOf counts each entry as one, so this holds at most 6 bitmaps by URL
     * and evicts the least recently used.
     */
    private LruCache<String, Bitmap> mOperationCacheBitmap = new LruCache<String, Bitmap>(CACHE_NUM);

    public OperationViewAdapter(Context context, ArrayList<OperationItem> optItemList) {
        super();
        mContext = context;
        mInflater = LayoutInflater.from(CP_CoolMallApplication.getInstance());
        mOperationItemList = optItemList;
    }

    @Override
    public int getCount() {
        int size = 0;
        if (mOperationItemList != null) {
            size = mOperationItemList.size();
            LogHelper.si(TAG, "size = " + size);
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Every call inflates a fresh tile and a fresh holder and ignores convertView. The span
     * depends on position alone: 0 spans 2, 1 and 2 span 1 each, 6 and 7 span 4, and any other
     * position spans 2.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        StaggeredGridView.LayoutParams lp = null;
        switch (position) {
            case 0:
                v = mInflater.inflate(R.layout.element_item_notext, parent, false);
                lp = new StaggeredGridView.LayoutParams(v.getLayoutParams());
                lp.span = 2;
                break;
            case 1:
                v = mInflater.inflate(R.layout.element_item_notext, parent, false);
                lp = new StaggeredGridView.LayoutParams(v.getLayoutParams());
                lp.span = 1;
                break;
            case 2:
                v = mInflater.inflate(R.layout.element_item_notext, parent, false);
                lp = new StaggeredGridView.LayoutParams(v.getLayoutParams());
                lp.span = 1;
                break;
            case 6:
                v = mInflater.inflate(R.layout.element_item_notext, parent, false);
                lp = new StaggeredGridView.LayoutParams(v.getLayoutParams());
                lp.span = 4;
                break;
            case 7:
                v = mInflater.inflate(R.layout.element_item_notext, parent, false);
                lp = new StaggeredGridView.LayoutParams(v.getLayoutParams());
                lp.span = 4;
                break;
            default:
                v = mInflater.inflate(R.layout.element_item_notext, parent, false);
                lp = new StaggeredGridView.LayoutParams(v.getLayoutParams());
                lp.span = 2;
                break;
        }
        v.setLayoutParams(lp);
        mOperationHolder = new OperationItemHolder();
        mOperationHolder.mImageView = (ImageView)v.findViewById(R.id.imageView1);
        mOperationHolder.mImageView.setOnClickListener(mClickListener);
        // The position stored as the tag is what onClick reads back to find its item in the list.
        mOperationHolder.mImageView.setTag(position);
        downloadThumbOperationImage(mOperationHolder, position);
        return v;
    }

    /**
     * One listener shared by all tiles: positions 0 and 1 pass their index to
     * MallActivity.operationClickEvent, any other position opens its chain URL in a web view under
     * the item title, and every branch submits id, URL and catetype.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int pos =  ((Integer)v.getTag()).intValue();
            String title = mOperationItemList.get(pos).mOperationTitle;
            String url = mOperationItemList.get(pos).mOperationChainUrl;
            String id = mOperationItemList.get(pos).mOperationId;
            String catetype = mOperationItemList.get(pos).mOperationCatetype;
            if (pos == 0) {
                MallActivity.operationClickEvent(0);
                SubmitStatisInfo.submitStatisData(id, url, catetype);
            } else if (pos == 1) {
                MallActivity.operationClickEvent(1);
                SubmitStatisInfo.submitStatisData(id, url, catetype);
            } else {
                Util.openUrlChainByWebview(mContext, title , url);
                SubmitStatisInfo.submitStatisData(id, url, catetype);
            }
        }
    };


    /**
     * Runs the network step for one position: doInBackground fetches the bitmap and stores it in
     * the file cache off the UI thread, then onPostExecute updates the state and the view on the
     * UI thread.
     */
    class OperationAsyncTask extends AsyncTask<Void, Void, Bitmap> {

        private OperationItemInfo mOperationInfo;
        private OperationItemHolder mOperationHolder;
        private OperationItem mOperationItem;

        public OperationAsyncTask(OperationItemInfo operationInfo, OperationItem operationItem) {
            mOperationInfo = operationInfo;
            mOperationItem = operationItem;
            mOperationHolder = mOperationInfo.mOperationHolder;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            String url = null;
            Bitmap bitmap = null;
            if (mOperationInfo != null) {
                url = mOperationInfo.mImageUrl;
                // Storing the bitmap in the file cache here lets a later bind find it through
                // getBitmapFromCache even after the memory cache has evicted it.
                bitmap = NetUtil.getBitmapFromUrl(url);
                if (bitmap != null) {
                    ImageFileCacheManager.addBitmap2Cache(url, bitmap);
                }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A null result leaves the view blank and caches nothing. The in-flight flag for the
            // position is cleared either way.
            mDownloadState.put(mOperationInfo.mPos, false);
            // With the pending record gone, a later bind of this position can start a new task if
            // nothing was cached.
            mDownloadInfo.remove(mOperationInfo.mPos);
            if (result != null) {
                // The holder is read from the shared info, not from the copy made in the
                // constructor, because a later bind may have replaced it with the newest view for
                // this position.
                mOperationInfo.mOperationHolder.mImageView.setImageBitmap(result);
                // An existing memory entry for the URL is kept, not replaced.
                if (mOperationCacheBitmap.get(mOperationInfo.mImageUrl) == null) {
                    if (mOperationInfo.mImageUrl != null && result != null) {
                        mOperationCacheBitmap.put(mOperationInfo.mImageUrl, result);
                    }
                }
                super.onPostExecute(result);
            }
        }

    }

    /**
     * Example: position 3 with an uncached URL is bound twice before its download ends. The first
     * bind sets the flag and starts a task. The second bind finds the flag set and only swaps the
     * holder in mDownloadInfo, so the bitmap lands on the second view.
     */
    public void downloadThumbOperationImage(OperationItemHolder OperationHolder, int position) {
        Bitmap bitmap = null;
        if (mOperationCacheBitmap.get(mOperationItemList.get(position).mOperationImageUrl) != null) {
            OperationHolder.mImageView.setImageBitmap(mOperationCacheBitmap.get(mOperationItemList.get(position).mOperationImageUrl));
            // the item layout has no text views, so the title views may be unset
            if (OperationHolder.mTitleName != null) {
                OperationHolder.mTitleName.setText(mOperationItemList.get(position).mOperationTitle);
            }
            if (OperationHolder.mSubTitleName != null) {
                OperationHolder.mSubTitleName.setText(mOperationItemList.get(position).mOperationSubTitle);
            }
            mDownloadState.put(position,false);
        } else {
            // Blanking the view first keeps it empty rather than showing an earlier image while
            // the file cache or the network is tried.
            OperationHolder.mImageView.setImageBitmap(null);
            String onlineUrl = mOperationItemList.get(position).mOperationImageUrl;
            bitmap = ImageFileCacheManager.getBitmapFromCache(onlineUrl);
            if (bitmap != null) {
                OperationHolder.mImageView.setImageBitmap(bitmap);
                if (onlineUrl != null && bitmap != null) {
                    // A file-cache hit is promoted to memory, so the next bind of this URL skips
                    // the file read.
                    mOperationCacheBitmap.put(onlineUrl, bitmap);
                }
                mDownloadState.put(position,false);
            } else if (!mDownloadState.get(position)){
                mDownloadState.put(position,true);
                OperationItemInfo operationItemInfo = new OperationItemInfo();
                operationItemInfo.mPos = position;
                operationItemInfo.mImageUrl = onlineUrl;
                operationItemInfo.mOperationHolder = OperationHolder;
                mDownloadInfo.put(position, operationItemInfo);
                OperationAsyncTask operationTask = new OperationAsyncTask(operationItemInfo, mOperationItemList.get(position));
                operationTask.execute();
            } else if (mDownloadInfo.get(position) != null) {
                mDownloadInfo.get(position).mOperationHolder = OperationHolder;
            }
        }
    }

    /**
     * Pending download record shared by the bind that started it and its task, so the target
     * holder can change while the download runs.
     */
    class OperationItemInfo {
        int mPos;
        String mImageUrl;
        OperationItemHolder mOperationHolder;
    }

}
