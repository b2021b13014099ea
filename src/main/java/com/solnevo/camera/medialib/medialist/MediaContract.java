/*
 * Pairs the media list screen's View and Presenter. The presenter fetches media by type, in whole
 * or by page, downloads or deletes selected models, opens previews or videos, and cancels running
 * downloads or deletions. The view receives loading, list, empty, error and completion states,
 * plus one result per item for downloads and deletions, including position and success.
 */
package com.solnevo.camera.medialib.medialist;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.solnevo.camera.BasePresenter;
import com.solnevo.camera.BaseView;
import com.solnevo.camera.model.MediaModel;

import java.util.List;

public interface MediaContract {

    interface View extends BaseView<Presenter> {

        void showLoading();

        void showMediaList(List<MediaModel> mediaModels);

        /**
         * Paged variant that carries the page number with the models.
         */
        void showMediaList(List<MediaModel> mediaModels, int page);

        void showErrorTips();

        void showEmpty();

        void showComplete();

        boolean isActive();

        void showMediaDownload(String mediaUrl, int pos,String path, boolean success);

        void showMediaDelete(MediaModel mediaModel,String mediaUrl, int pos, boolean isSuccess);
    }

    interface Presenter extends BasePresenter {

        boolean needPageLoading();

        void getMediaList(int type);

        void getMediaList(int type,int page);

        void downloadMedia(List<MediaModel> mediaUrls);

        void deleteMedia(List<MediaModel> mediaUrls);

        void gotoPre(Context context,Fragment fragment, List<MediaModel> mediaModels, int pos);

        void openVideo(Context context, String path);

        void cancelDownload();

        void cancelDelete();

        void release();
    }
}
