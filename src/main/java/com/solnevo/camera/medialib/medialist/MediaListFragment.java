/*
 * Shows one kind of camera media (photos, videos or urgent videos, picked by the MEDIA_TYPE
 * argument) in a three-column grid, loaded through a MediaContract presenter either in a single
 * call or page by page. The presenter is built in onActivityCreated and is read straight after
 * through mPresenter, which is only assigned in setPresenter, so its constructor must call back
 * into setPresenter. The presenter then drives the screen through showLoading, showMediaList,
 * showMediaDownload, showMediaDelete and showComplete. Loading starts only once the fragment is
 * both visible and has a presenter, and pull-to-refresh reloads on demand. An edit mode switched
 * by canChoose gathers tapped items into mSelectedList for the bottom bar's download and delete
 * buttons, and the host hears of selection, download and preview state through
 * OnFragmentInteractionListener.
 */
package com.solnevo.camera.medialib.medialist;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.renvofen.gps.map.GpsVideoPlayerActivity;

import com.solnevo.camera.MediaScanTask;
import com.solnevo.camera.R;
import com.solnevo.camera.WebVideoPlayActivity;
import com.solnevo.camera.amba.AmbaCamera;
import com.solnevo.camera.core.SJCamManager;
import com.solnevo.camera.medialib.mediadetails.MediaPreActivity;
import com.solnevo.camera.core.SJCamera;
import com.solnevo.camera.mediaplayer.IjkPlayerActivity;
import com.solnevo.camera.model.MediaModel;
import com.solnevo.camera.utils.Console;
import com.solnevo.camera.utils.FileUtils;
import com.solnevo.camera.widget.adapter.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves both as the presenter's view and as the grid's item click handler, so every tap on a cell
 * arrives in onCommonClick.
 */
public class MediaListFragment extends Fragment implements MediaContract.View, CommonAdapter.CommonClickListener {
    private Unbinder mUnbinder;

    private static final String TAG = MediaListFragment.class.getSimpleName();

    public static final String MEDIA_TYPE = "MEDIA_TYPE";

    public static final int PHOTO_TYPE = 0;
    public static final int VIDEO_TYPE = 1;
    public static final int VIDEO_URGENT_TYPE = 2;

    /**
     * Set only by initData once a load has started, after which initData does nothing more;
     * pull-to-refresh and paging call the presenter directly and never check it.
     */
    private boolean ALREADY_GET = false; //Indicates whether the data has been obtained

    /**
     * Stays false until setUserVisibleHint delivers true, so a fragment that never gets a visible
     * hint never loads on its own.
     */
    private boolean IS_VISIBLE = false;//Indicates that the current fragment is the focus page

    private int mMediaType;

    /**
     * The same list instance is handed to MediaAdapter, so it must be changed in place and
     * followed by a notify call rather than reassigned.
     */
    private List<MediaModel> mDatas = new ArrayList<>();
    private MediaAdapter mMediaAdapter;
    private MediaContract.Presenter mPresenter;
    /**
     * Holds the same MediaModel objects that sit in mDatas, added and removed by identity of the
     * tapped item; canChoose empties it.
     */
    private List<MediaModel> mSelectedList = new ArrayList<>();

    private ProgressDialog mDownloadDialog;
    private ProgressDialog mDeleteDialog;
    private OnFragmentInteractionListener mListener;
    /**
     * Built once with message and cancel only; the OK button is attached again on each delete
     * click so it acts on the current selection.
     */
    private AlertDialog.Builder mBuilder;

    private SJCamera mSjCamera;
    private AmbaCamera mAmbaCamera;
    /**
     * When true, a finished download leaves edit mode and the host's selection count untouched.
     */
    private boolean IsClickSingleDown;//Whether the download was started for a single file from the play type dialog

    // Bound by MediaListFragment_ViewBinding
    SwipeRefreshLayout mSwipeRefreshLayout;
    RecyclerView mRecyclerView;
    View mEmptyView;
    View mBottomView;

    public MediaListFragment() {
    }

    /**
     * The type goes into the arguments bundle so that onCreate can read it back, including after
     * the fragment is recreated.
     */
    public static MediaListFragment newInstance(int mediaType) {
        Bundle args = new Bundle();
        args.putInt(MEDIA_TYPE, mediaType);
        MediaListFragment fragment = new MediaListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments mMediaType keeps its default 0, which is PHOTO_TYPE.
            mMediaType = getArguments().getInt(MEDIA_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media_list, container, false);
        // Binding fills the view fields used by every later callback; it is undone in onDetach.
        mUnbinder = ButterKnife.bind(this, view);
        Console.log("##################|onCreateView");
        return view;
    }

    private void initEvent() {

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only for an SJ8Pro camera, asks it to re-read its own file list before the
                // presenter fetches.
                if (isSJ8Pro()) mAmbaCamera.sendCmd2051(); // reads the camera's list again
                // In paged mode the adapter's paging state is reset and page 0 is asked for, which
                // showMediaList(datas, page) takes as the signal to clear mDatas first.
                if (mPresenter.needPageLoading()) {
                    mMediaAdapter.reset();
                    mPresenter.getMediaList(mMediaType, 0);
                } else {
                    mPresenter.getMediaList(mMediaType);
                }
            }
        });

        mMediaAdapter.addCommonClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mSjCamera = SJCamManager.getCamera();
        // The camera is fetched again on every activity creation, and isSJ8Pro later casts this
        // same instance.
        new MediaPresenter(mSjCamera, this);

        // This one answer fixes the adapter mode here and also picks which getMediaList overload
        // initData and refresh use.
        boolean needPageLoading = mPresenter.needPageLoading();
        mMediaAdapter = new MediaAdapter(getActivity(), mDatas, needPageLoading);
        if (needPageLoading) {
            // The adapter reports the next page number when the user scrolls to the end; the reply
            // comes back through showMediaList(datas, page).
            mMediaAdapter.setLoadMoreEvent(new MediaAdapter.LoadMoreEvent() {
                @Override
                public void onLoadMore(int page) {
                    System.out.println("=====onLoadMore "+page);
                    mPresenter.getMediaList(mMediaType, page);
                }
            });
        }

        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setAdapter(mMediaAdapter);

        mBuilder = new AlertDialog.Builder(getContext());
        mBuilder.setMessage(R.string.delete_file_tips);
        mBuilder.setNegativeButton(android.R.string.cancel, null);
        // Covers a visible hint that arrived before the presenter existed: that earlier initData
        // call returned without setting ALREADY_GET, so the load happens here.
        initData();
        initEvent();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        IS_VISIBLE = isVisibleToUser;
        // May run before onActivityCreated; then mPresenter is null and initData defers the load.
        initData();
    }

    /**
     * 初始化数据，判断当前是否可见并且是否加载过数据，避免重复加载
     */
    public void initData() {
        // Example: hint true before the activity is created skips the load; onActivityCreated then
        // loads and sets ALREADY_GET; a later hint false then true loads nothing more.
        if (IS_VISIBLE && !ALREADY_GET) {
            if (null != mPresenter) {//which prevent the NPE exception when loading the fragment
                ALREADY_GET = true;
                if (mPresenter.needPageLoading()) {
                    mPresenter.getMediaList(mMediaType, 0);
                } else {
                    mPresenter.getMediaList(mMediaType);
                }
            }
        }
    }
    private void loadData(int page){
        if (IS_VISIBLE && !ALREADY_GET  && null != mPresenter) {//which prevent the NPE exception when loading the fragment
            ALREADY_GET = true;
            if (0==page) {//清除掉的adapter数据
                mMediaAdapter.reset();
            }
            mPresenter.getMediaList(mMediaType, page);
        }
    }

    /**
     * Edit mode shows the bottom bar and turns off pull-to-refresh so the list is not reloaded
     * while items are being picked; leaving it hides the bar again.
     */
    public void canChoose(boolean canChoose) {
        mSelectedList.clear();
        mBottomView.setVisibility(canChoose ? View.VISIBLE : View.GONE);
        mSwipeRefreshLayout.setEnabled(!canChoose);
        mMediaAdapter.setEditEnable(canChoose);
    }

    /**
     * Handles the bottom bar buttons by view id; each one needs at least one selected item,
     * otherwise it only shows a toast.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_download:
                if (mSelectedList.size() > 0) {
                    // Marks this as a batch download so that completion in showMediaDownload
                    // leaves edit mode.
                    IsClickSingleDown = false;
                    mPresenter.downloadMedia(mSelectedList);
                } else {
                    Toast.makeText(getContext(), R.string.please_select_the_file, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ib_delete:
                if (mSelectedList.size() > 0) {
                    mBuilder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Reads mSelectedList when OK is pressed, not when the dialog was
                            // opened.
                            mPresenter.deleteMedia(mSelectedList);
                        }
                    });
                    mBuilder.show();
                } else {
                    Toast.makeText(getContext(), R.string.please_select_the_file, Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is taken from the host only when the host implements the interface.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mPresenter) {
            // Lets the presenter free its resources; it is null if the fragment is destroyed
            // before onActivityCreated ran.
            mPresenter.release();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mUnbinder.unbind();
        mListener = null;
    }

    @Override
    public void setPresenter(MediaContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showLoading() {
        // Posted to the view so the spinner change runs on the UI thread after any pending layout.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void showMediaList(List<MediaModel> datas) {
        // Skips updates while the activity is finishing; a null activity does not stop the update.
        if (getActivity()!= null && getActivity().isFinishing()) {
            return;
        }

        Console.log("##################|showMediaList");

        mEmptyView.setVisibility(View.GONE);
        // Non-paged mode always swaps the whole list for the new result.
        mDatas.clear();
        mDatas.addAll(datas);
        mMediaAdapter.notifyDataSetChanged();
       ambCameraThumbnails();
    }

    @Override
    public void showMediaList(List<MediaModel> datas, int page) {
        if (getActivity()!= null && getActivity().isFinishing()) {
            return;
        }
        String statusstr = "nomore";
        // A non-empty page returns the adapter to idle so more can load; an empty or null page
        // marks the end. Example: page 2 with 0 items sets noMore and leaves mDatas as it was.
        if (null!= datas && !datas.isEmpty()) {
            mMediaAdapter.idle();
            statusstr = "idle";
        } else {
            mMediaAdapter.noMore();
        }
        System.out.println("=====showMediaList "+statusstr);

        // Page 0 replaces the list; later pages append. Example: page 0 with 30 items gives 30,
        // then page 1 with 30 gives 60.
        if (0==page) {//Clear the duplicate data
            mEmptyView.setVisibility(View.GONE);
            mDatas.clear();
        }
        if (null != datas) {
            mDatas.addAll(datas);
        }
        mMediaAdapter.notifyDataSetChanged();

    }

    private void ambCameraThumbnails() {
        if (isDetached()) {
            return;
        }
        SJCamManager.getCamera();
    }

    private boolean isSJ8Pro() {
        // The cast is cached on first use; a camera that is not an AmbaCamera always yields false.
        if (mAmbaCamera == null) {
            if (mSjCamera instanceof AmbaCamera) {
                mAmbaCamera = (AmbaCamera) mSjCamera;
            }
        }
        return mAmbaCamera != null && mAmbaCamera.isSJ8Pro();
    }

    private void stopThumb() {
    }
    @Override
    public void showEmpty() {
        mEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showComplete() {
        // Hides the spinner and turns pull-to-refresh back on.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setEnabled(true);
            }
        });
    }

    @Override
    public void showMediaDownload(final String name, final int progress, final String mScanPath, final boolean complete) {

        if (getActivity()!= null && getActivity().isFinishing()) {
            return;
        }

        // Called once per progress update, so the dialog is built only on the first call and
        // reused afterwards, while its cancel button is bound again on every call.
        if (mDownloadDialog == null) {
            mDownloadDialog = new ProgressDialog(getContext());
            mDownloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mDownloadDialog.setCancelable(false);
        }
        mDownloadDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                getContext().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //点击取消监听
                mPresenter.cancelDownload();
            }
        });

        // A non-empty scan path marks a file that has just finished downloading.
        if (!TextUtils.isEmpty(mScanPath)) {
            // Make the downloaded file visible in the gallery
            MediaScannerConnection.scanFile(getContext(), new String[]{mScanPath}, null, null);
            MediaScanTask.refresh();
        }

        if (!TextUtils.isEmpty(name)) {
            mDownloadDialog.setMessage(getString(R.string.downloading) + name);
        }
        mDownloadDialog.setProgress(progress);
        if (!mDownloadDialog.isShowing()) {
            mDownloadDialog.show();
        }
        // The host is told a download is running on every update and told it has stopped once
        // complete.
        mListener.onDownloadStatusChange(true);
        if (complete) {
            mListener.onDownloadStatusChange(false);
            // Batch downloads leave edit mode and report the now empty selection; a single
            // download started from the play type dialog does neither.
            if ( !IsClickSingleDown ) {
                canChoose(false);
                mListener.onSelectedChange(mSelectedList.size(), true);
            }
            // The downloaded flag of every item is worked out again by checking whether its local
            // file exists.
            for (MediaModel data : mDatas) {
                if (FileUtils.isFileExist(data.getLocalPath())) {
                    data.setDownloaded(true);
                }
            }
            mMediaAdapter.notifyDataSetChanged();
            if (mDownloadDialog != null) {
                mDownloadDialog.dismiss();
            }
            goOnThumb();
        }
    }

    @Override
    public void showMediaDelete(final MediaModel model, final String name, final int progress, final boolean complete) {

        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDeleteDialog == null) {
                     mDeleteDialog = new ProgressDialog(getContext());
                    mDeleteDialog.setCancelable(false);
                }
                // Removal uses MediaModel.equals, and the grid refreshes on each step so files
                // vanish as they are deleted.
                mDatas.remove(model);
                mMediaAdapter.notifyDataSetChanged();
                mDeleteDialog.setMessage(getString(R.string.deleting_files) + name);
                mDeleteDialog.setProgress(progress);
                if (!mDeleteDialog.isShowing()){
                    mDeleteDialog.show();
                }

                if (complete) {
                    mDeleteDialog.dismiss();
                    // Once the last step is done, an emptied list shows the empty view before edit
                    // mode is left.
                    if (mDatas.isEmpty()) {
                        mEmptyView.setVisibility(View.VISIBLE);
                    }
                    canChoose(false);
                    mListener.onSelectedChange(mSelectedList.size(), true);
                }
            }
        });

    }

    @Override
    public void showErrorTips() {
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void onCommonClick(int position) {
        // The adapter position is turned into an index into mDatas, while notifyItemChanged below
        // still takes the adapter position.
        int index = mMediaAdapter.getIndexForPosition(position);
        MediaModel item = mDatas.get(index);
        if (mMediaAdapter.isEditEnable()) {
            // In edit mode a tap flips the item's selection and keeps mSelectedList and the host's
            // count in step.
            item.setSelected(!item.isSelected());
            mMediaAdapter.notifyItemChanged(position);
            if (item.isSelected()) {
                mSelectedList.add(item);
            } else {
                mSelectedList.remove(item);
            }
            mListener.onSelectedChange(mSelectedList.size(), false);
        } else {
            if (mMediaType == MediaListFragment.PHOTO_TYPE) {
                stopThumb();
                // Photos open a preview over the whole list starting at the tapped index;
                // deletions made there come back through onActivityResult.
                mPresenter.gotoPre(getContext(), this, mDatas, index);
            } else {
                // A downloaded video plays from its local file, and a file with GPS data first
                // offers the map player; anything else streams from its camera path.
                if (item.isDownloaded()) {
                    final String videoPath = item.getLocalPath();
                    if (GpsVideoPlayerActivity.hasGpsInfo(videoPath)) {
                        new AlertDialog.Builder(getContext())
                                .setMessage(R.string.tips_gps_video_play)
                                .setNegativeButton(R.string.cancel, null)
                                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        GpsVideoPlayerActivity.open(getContext(), videoPath);
                                    }
                                })
                                .show();
                    } else {
                        WebVideoPlayActivity.startActivity(getContext(), item.getLocalPath());
                    }

                } else {
                    IjkPlayerActivity.open(getContext(), item.getPath());
                }
            }
            // Tells the host a preview has started; onActivityResult reports that it has ended.
            mListener.onPreviewChange(true);
        }
    }

    private void showTypeDialog(final MediaModel model) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getContext());
        View inflate = View.inflate(getContext(), R.layout.layout_play_type, null);
        builder.setView(inflate);
        builder.setCancelable(true);
        builder.create();
        final Dialog dialog = builder.show();
        TextView play_video = inflate.findViewById(R.id.play_video);
        TextView down_load = inflate.findViewById(R.id.down_load);
        TextView play_cancel = inflate.findViewById(R.id.play_cancel);
        play_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!model.isDownloaded()) {
                    WebVideoPlayActivity.startActivity(getContext(), model.getPath());
                } else {
                    WebVideoPlayActivity.startActivity(getContext(), model.getLocalPath());

                }
                dialog.dismiss();
            }
        });

        down_load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSelectedList.add(model);
                IsClickSingleDown = true;
                mPresenter.downloadMedia(mSelectedList);
                dialog.dismiss();
            }
        });

        play_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mListener.onPreviewChange(false);
        // Request and result code 1 carry the models deleted during preview, which are removed
        // from mDatas by equals.
        if (requestCode == 1 && resultCode == 1) {
            if (data == null) {
                return;
            }
            ArrayList<MediaModel> deletedModels = data.getParcelableArrayListExtra(MediaPreActivity.EXTRA_DELETE);
            for (MediaModel deletedModel : deletedModels) {
                mDatas.remove(deletedModel);
            }
            mMediaAdapter.notifyDataSetChanged();
            if (mDatas.size() == 0) {
                mEmptyView.setVisibility(View.VISIBLE);
            }
            goOnThumb();
        }
    }

    /**
     * Cancels only the work whose progress dialog is still on screen.
     */
    public void disconnectFormCamera() {
        if (null!= mDownloadDialog && mDownloadDialog.isShowing()) {
            mPresenter.cancelDownload();
        }
        if (null!= mDeleteDialog && mDeleteDialog.isShowing()) {
            mPresenter.cancelDelete();
        }
    }

    public void goOnThumb() {
        if (isSJ8Pro()) {
            stopThumb();
            ambCameraThumbnails();
        }
    }

    /**
     * Implemented by the host activity to follow this fragment's selection count, download
     * activity and preview state.
     */
    public interface OnFragmentInteractionListener {

        //状态变化-选中
        void onSelectedChange(int count, boolean isEdit);

        //下载状态监听
        void onDownloadStatusChange(boolean isDownload);

        //列表状态
        void onPreviewChange(boolean isPreview);
    }

}
