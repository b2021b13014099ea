/*
 * Shows the camera's media files as a paged list, loaded through AlbumViewModel, and gives the
 * host activity selection, delete and download actions over it. The host implements
 * ActionDelegateUser. This page hands it its ActionDelegate when it is attached or made visible,
 * and withdraws it on detach. A download reports through a FileRepository.DownloadEvent, which
 * drives a progress dialog, leaves selection mode after the last file, and passes each saved file
 * to the media scanner. adapter and viewModel are lateinit and set in onViewInit, so no action may
 * reach this page before its view is initialised.
 */
package m.mifan.module4.ui.dv.album

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.media.MediaScannerConnection
import android.util.TypedValue
import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import kotlin.LazyThreadSafetyMode
import m.mifan.module4.MLog
import m.mifan.module4.R
import m.mifan.module4.dv.FileRepository
import m.mifan.module4.dv.LiveCameraManager
import m.mifan.module4.dv.album.AlbumItem
import m.mifan.module4.player.RemoteVideoPlayerActivity
import m.mifan.module4.ui.SpaceLineItemDecoration
import m.mifan.module4.ui.dv.ViewPagerFragment

class CameraAlbumFragment : ViewPagerFragment() {
    /**
     * The host activity implements this; onAttach takes it by casting the context, so a host that
     * does not implement it leaves actionDelegateUser null and every call to it is skipped.
     */
    interface ActionDelegateUser {
        fun onSelectionModeAction(open: Boolean)

        /**
         * 注册动作处理，传入null时取消注册
         */
        fun onSetActionDelegate(actionDelegate: ActionDelegate?)
    }

    /**
     * The host sends these actions to the page currently shown; onSelectAllItemsAction and
     * onShareAction only log.
     */
    interface ActionDelegate {
        fun onSelectionModeAction(open: Boolean)
        fun onSelectAllItemsAction(select: Boolean)
        fun onDeleteAction()
        fun onDownloadAction()
        fun onShareAction()
    }

    /**
     * Album category passed to AlbumViewModel; set it before onViewInit runs, and with value 3
     * clicking an item does not open the player.
     */
    var type = 0
    private val liveCamera = LiveCameraManager.getInstances()
    private lateinit var adapter: CameraAlbumAdapter
    private lateinit var fileRepository: FileRepository
    private lateinit var viewModel: AlbumViewModel
    /**
     * Made on first download start. Back cannot close it; only the cancel button can, and
     * cancelling stops the transfer through the view model.
     */
    private val downloadDialog: ProgressDialog by lazy(LazyThreadSafetyMode.NONE) {
        ProgressDialog(requireContext()).apply {
            setCancelable(false)
            setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            setButton(
                DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel)
            ) { dialog, _ -> dialog.cancel() }
            setOnCancelListener {
                viewModel.fileDownloadCancel()
            }
        }
    }
    private val actionDelegate = object : ActionDelegate {
        override fun onSelectionModeAction(open: Boolean) {
            MLog.l("onSelectionModeAction:$type = $open")
            actionDelegateUser?.onSelectionModeAction(open)
            // Keeps the adapter's selection display in step with the host's selection mode.
            adapter.selectView=open
        }

        override fun onSelectAllItemsAction(select: Boolean) {
            MLog.l("onSelectAllItemsAction:$type = $select")
        }

        override fun onDeleteAction() {
            // first() throws when nothing is selected, so the host must send delete only with at
            // least one item selected; this value is only logged.
            val loc = adapter.getSelectItems().first().fileUrl
            MLog.l("onDeleteAction:$loc")
            viewModel.deleteFile(adapter.getSelectItems().map { it.fileUrl })
            // Selection mode is left in both host and adapter before the deleted rows are removed.
            actionDelegateUser?.onSelectionModeAction(false)
            adapter.selectView=false
            adapter.removeSelectItem()
        }

        override fun onDownloadAction() {
            MLog.l("onDownloadAction:$type")
            download()
        }

        override fun onShareAction() {
            MLog.l("onShareAction:$type")
        }
    }
    private var actionDelegateUser: ActionDelegateUser? = null
    /**
     * With no name (the default null) or an empty one, every selected item's fileUrl is
     * downloaded; otherwise only the given file.
     */
    private fun download(fileName: String? = null) {
        val list = if (fileName.isNullOrEmpty()) {
            adapter.getSelectItems().map {
                it.fileUrl
            }
        } else {
            listOf(fileName)
        }

        viewModel.download(
            list,
            object : FileRepository.DownloadEvent {
                override fun onDownloadStart(position: Int, count: Int) {
                    MLog.l("开始下载")
                    downloadDialog.show()
                }

                override fun onDownloadProgress(fileName: String, percent: Int) {
                    MLog.l("下载进度：$fileName = $percent")
                    downloadDialog.progress = percent
                }

                override fun onDownloadComplete(
                    filePath: String?, error: Exception?, last: Boolean
                ) {
                    MLog.l("下载完成：$filePath")
                    // Only the last file closes the dialog and selection mode, so one dialog
                    // covers a whole batch.
                    if (last) {
                        downloadDialog.dismiss()
                        actionDelegateUser?.onSelectionModeAction(false)
                        adapter.selectView=false
                    }
                    // On success filePath must be non-null; the part after its first "/" is added
                    // to the media path, e.g. "dv/clip.mp4" becomes getMediaPath() + "clip.mp4",
                    // and a path with no "/" is used whole.
                    error ?: run {
                        filePath!!.substringAfter("/").let { name ->
                            MediaScannerConnection.scanFile(
                                requireContext(),
                                arrayOf(FileRepository.getMediaPath() + name),
                                null,
                                null,
                            )
                        }
                        adapter.updateDownload(filePath)
                    }
                }
            })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        actionDelegateUser = context as? ActionDelegateUser
        // Only the page shown takes the host's delegate slot, so host actions reach the page the
        // user sees.
        if (isVisibleToUser) {
            actionDelegateUser?.onSetActionDelegate(actionDelegate)
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Withdraws the delegate before dropping the host, so the host keeps no reference to a
        // detached page.
        actionDelegateUser?.onSetActionDelegate(null)
        actionDelegateUser = null
    }

    override fun layout(): Int {
        return R.layout.frg_camera_4g_album
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Becoming hidden does not unregister; the next page made visible replaces this delegate.
        if (isVisibleToUser) {
            actionDelegateUser?.onSetActionDelegate(actionDelegate)
        }
    }

    override fun onViewInit() {
        super.onViewInit()
        // Needs the host to be AlbumActivity, or the cast throws.
        fileRepository = (activity as AlbumActivity).fileRepository
        viewModel = AlbumViewModel(this, liveCamera, fileRepository, type) { list, hasNext ->
            loadData(list)
            if (hasNext) {
                adapter.loadEnd()
            }
        }
        adapter = CameraAlbumAdapter(
            fileRepository,
            object : AlbumItemView.ClickEvent<AlbumItem> {
                override fun onClick(longClick: Boolean, item: AlbumItem?) {
                    if (longClick) {
                        actionDelegateUser?.onSelectionModeAction(true)
                    }
                }
            }
        ) { item ->
            if (type != 3) {
                RemoteVideoPlayerActivity.open(requireContext(), item.fileUrl)
            }
        }
        adapter.loadMoreEvent = {
            viewModel.loadMediaFile()
        }
        // 2 dp of spacing turned into pixels, e.g. density 3 gives 6 px; toInt truncates any
        // fraction.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            SpaceLineItemDecoration(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 2f, requireContext().resources.displayMetrics
                ).toInt()
            )
        )
        viewModel.loadMediaFile()
    }

    private fun loadData(
        data: List<AlbumItem>
    ) {
        // The adapter is attached only when the first data arrives, so the list stays empty while
        // the loading spinner shows.
        if (requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter == null) {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        }
        adapter.submitList(data)
        requireView().findViewById<ProgressBar>(R.id.loadingView).visibility = View.GONE
        // After each page the spinner is hidden and the adapter set back to idle, so the next
        // load-more can start.
        adapter.loadIdel()
    }
}
