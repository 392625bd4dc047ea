/*
 * Serves several unrelated roles, chosen by the constructor; source and threads mean something
 * different in each. With an HttpClient it downloads a file in parallel byte ranges. A HEAD
 * request gives the size, one ChunkDownloadTask per thread writes a chunk file into a temporary
 * directory, and mergeChunks joins the chunks in order. With DialogParams it builds an AppDialog,
 * with a BottomSheetBehavior it sets a sheet state on click, and with a list hasNext compares
 * threads to the list size. Calling a method whose source type was not set by the constructor
 * fails with ClassCastException.
 */
package app.download;

import listeners.ViewClickListener;

import app.download2.DownloadCallback;
import app.download2.ChunkDownloadTask;

import io.FileUtils;

import dialog.AppDialog;
import dialog.ChoiceAdapter;
import dialog.DialogController;
import dialog.DialogParams;
import dialog.ItemClickHandler;

import runtime.Preconditions;

import request.RequestHeader;
import request.RequestBuilder;

import shared.HttpRequest;

import text.LongParser;

import net.HttpClient;
import net.Response;

import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertController$RecycleListView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class ChunkedDownloader implements ViewClickListener
{
	/**
	 * Each method casts this to the type it needs: RequestHeader array, DialogParams, list,
	 * HttpClient or BottomSheetBehavior.
	 */
	public final Object source;
	/**
	 * Used as the thread count for download, the theme id for buildDialog, the sheet state for
	 * onViewClick, or a list index for hasNext.
	 */
	public int threads;
	
	public ChunkedDownloader(int threads, RequestHeader[] headers) {
		this.threads = threads;
		this.source = headers;
	}
	
	public ChunkedDownloader(Context ctx) {
		this(ctx, AppDialog.resolveTheme(ctx, 0));
	}
	
	public ChunkedDownloader(Context ctx, int themeId){
		// The context is wrapped with the resolved theme, but threads keeps the unresolved
		// themeId, which buildDialog passes to AppDialog.
		this.source = new DialogParams(new ContextThemeWrapper(ctx, AppDialog.resolveTheme(ctx, themeId)));
		this.threads = themeId;
	}
	
	public ChunkedDownloader(ArrayList list) {
		// threads keeps its default of 0, so hasNext is true for any non-empty list.
		this.source = list;
	}
	
	public ChunkedDownloader(HttpClient client) {
		this.source = client;
		this.threads = 4; // 默认4线程
	}

	// 分块多线程下载
	public void download(String fileUrl, File outputFile, String userAgent, String dynamicReferer, DownloadCallback progressCallback, DownloadCallback successCallback, DownloadCallback errorCallback) {
		Preconditions.checkParameterNotNull(fileUrl, "url");
		Preconditions.checkParameterNotNull(userAgent, "userAgent");
		// The count is taken once: the live setting (ThreadCountListener) applies to the next download.
		final int threads = this.threads;
		// Chunks go into a hidden sibling directory, for example .download_temp_a.zip for a.zip.
		// Each return path below deletes it again.
		File tempDir = new File(outputFile.getParent(), ".download_temp_" + outputFile.getName());
		tempDir.mkdirs();

		try {
			long totalSize = fetchContentLength(fileUrl, userAgent, dynamicReferer);
			// fetchContentLength returns 0 for a missing or unparsable Content-Length, so both
			// cases end here with no chunk tasks started.
			if (totalSize <= 0) {
				errorCallback.invoke("无法获取文件大小");
				FileUtils.deleteRecursively(tempDir);
				return;
			}

			// Integer division: with totalSize 10 and 4 threads, chunkSize is 2, giving ranges
			// 0-1, 2-3 and 4-5, and the last range, 6-9, absorbs the remainder. A threads value of
			// 0 throws ArithmeticException here, which the catch reports.
			final long chunkSize = totalSize / threads;
			// A single counter shared by every chunk task.
			AtomicLong downloadedBytes = new AtomicLong(0);
			long startTime = System.currentTimeMillis();

			ExecutorService executor = Executors.newFixedThreadPool(threads);
			List<Future<?>> futures = new ArrayList<>();

			for (int i = 0; i < threads; i++) {
				long start = i * chunkSize;
				long end = (i == threads - 1) ? (totalSize - 1) : (start + chunkSize - 1);
				File chunkFile = new File(tempDir, "chunk_" + i);
				ChunkDownloadTask task = new ChunkDownloadTask(this, fileUrl, chunkFile, start, end, userAgent, dynamicReferer, downloadedBytes, startTime, progressCallback, totalSize);
				Future<?> future = executor.submit(task);
				futures.add(future);
			}

			executor.shutdown();
			// A wait of Long.MAX_VALUE seconds blocks in practice until every submitted task has
			// ended.
			executor.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);

			// 检查所有任务是否完成
			for (Future<?> f : futures) {
				// get rethrows a task's failure as ExecutionException, which jumps to the catch
				// and skips the merge.
				f.get(); // 抛出异常如果任务失败
			}

			// 合并分块
			mergeChunks(tempDir, threads, outputFile);
			FileUtils.deleteRecursively(tempDir);
			successCallback.invoke(outputFile);

		} catch (Exception e) {
			FileUtils.deleteRecursively(tempDir);
			// Falls back to a generic text when the exception has no message.
			String errorMsg = e.getMessage() != null ? e.getMessage() : "下载失败";
			errorCallback.invoke(errorMsg);
		}
	}

	/**
	 * Returns the Content-Length from a HEAD request, or 0 when the header is absent or LongParser
	 * yields null.
	 */
	public long fetchContentLength(String fileUrl, String userAgent, String dynamicReferer) {
		RequestBuilder builder = new RequestBuilder();
		builder.url(fileUrl);
		builder.header("User-Agent", userAgent);
		builder.header("Accept", "*/*");
		builder.header("Referer", dynamicReferer);
		builder.method("HEAD", null);
		HttpRequest request = builder.build();

		HttpClient client = (HttpClient) source;
		// Acts only as a null check: a null source throws NullPointerException before any call is
		// made.
		client.getClass();
		HttpCall call = new HttpCall(client, request, false);
		Response response = call.execute();
		String contentLength = Response.header("Content-Length", response);
		long totalSize = 0;
		Long parsed;

		if (contentLength == null || (parsed = LongParser.parse(contentLength)) == null) {
			totalSize = 0;
		} else {
			totalSize = parsed;
		}

		// The response is closed only after its header has been read.
		response.close();
		return totalSize;
	}

	/**
	 * Writes chunk_0 through chunk_(numChunks-1) in order over whatever outputFile held. A missing
	 * chunk is skipped, so the next one is written right after the previous.
	 */
	public static void mergeChunks(File tempDir, int numChunks, File outputFile) throws IOException {
		RandomAccessFile out = new RandomAccessFile(outputFile, "rw");
		// Truncates earlier content, so a shorter merge leaves no stale tail.
		out.setLength(0);
		// One 64 KB buffer is reused for every chunk.
		byte[] buffer = new byte[65536];

		try {
			long currentPosition = 0;
			for (int i = 0; i < numChunks; i++) {
				File chunkFile = new File(tempDir, "chunk_" + i);
				if (!chunkFile.exists()) continue;

				FileInputStream in = new FileInputStream(chunkFile);
				out.seek(currentPosition);
				int bytesRead;
				while ((bytesRead = in.read(buffer)) != -1) {
					out.write(buffer, 0, bytesRead);
					currentPosition += bytesRead;
				}
				in.close();
				// The delete result is ignored; download removes the whole temp directory
				// afterwards anyway.
				chunkFile.delete(); // 删除临时分块
			}
		} finally {
			// The output is closed even when copying throws.
			out.close();
		}
	}

	/**
	 * Needs an instance from the BottomSheetBehavior constructor, where threads holds the sheet state.
	 * Always consumes the click.
	 */
	@Override
	public boolean onViewClick(View view) {
		((BottomSheetBehavior) source).setState(threads);
		return true;
	}
	
	/**
	 * state is a BottomSheetBehavior state constant, applied later by onViewClick.
	 */
	public ChunkedDownloader(BottomSheetBehavior<View> sheet,int state)
	{
		this.source = sheet;
		this.threads = state;
	}
	
	public boolean hasNext() {
		// Treats source as a List and threads as a position in it.
		return threads < ((List) source).size();
	}
	
	public void show2()
	{
		// 构建并显示.
		buildDialog().show();
	}
	
	/**
	 * 创建对话框对象
	 *
	 * @return 创建出来的对话框
	 */
	public AppDialog buildDialog() 
	{
		// DialogParams is set only by the Context constructors; any other source throws here.
		DialogParams P = (DialogParams)source;
		// 创建对话框对象
		final AppDialog dialog = new AppDialog(P.context, threads);
		final DialogController controller = dialog.controller;
		// 有自定义标题视图时使用它，否则使用标题文本和图标
		if (P.customTitleView != null) // 如果使用了自定义标题视图，则使用给定的标题视图
		{
			// A custom title view takes precedence: title text and icon are then ignored.
			controller.customTitleView = P.customTitleView;
		} else {
			// 如果指定了标题文本，则显示
			if (P.title != null) {
				controller.title = P.title;// 标题文字
				// 如果标题视图存在，则
				if (controller.titleView != null) {
					// 设置标题文本
					controller.titleView.setText(P.title);
				}
			}
			// 如果指定了图标，则显示
			if (P.icon != null) {
				controller.icon = P.icon;// 图标drawable
				// 设置图标
				controller.iconId = 0;
				if (controller.iconView != null) {
					controller.iconView.setVisibility(View.VISIBLE);
					controller.iconView.setImageDrawable(P.icon);
				}
			}
		}
		// 如果指定了消息文本，则显示
		if (P.message != null) {
			controller.message = P.message;// 消息文本
			if (controller.messageView != null) {
				controller.messageView.setText(P.message);
			}
		}
		// 如果指定了确定按钮文本，则显示
		if (P.positiveButtonText != null) {
			controller.setButton(DialogInterface.BUTTON_POSITIVE, P.positiveButtonText, P.positiveButtonListener);
		}
		// 如果指定了取消按钮文本，则显示
		if (P.negativeButtonText != null) {
			controller.setButton(DialogInterface.BUTTON_NEGATIVE, P.negativeButtonText, P.negativeButtonListener);
		}
		// 如果提供了列表数组或者自定义列表适配器，则使用列表视图
		if (P.items != null || P.adapter != null) {
			// 加载列表视图布局
			AlertController$RecycleListView listView = (AlertController$RecycleListView) P.inflater.inflate(controller.listLayout, null);
			// 选择相应列表项布局
			int itemLayout = P.isSingleChoice ? controller.singleChoiceItemLayout : controller.listItemLayout;
			// 如果指定了自定义适配器，则使用自定义适配器，否则新建默认的选择列表适配器
			ListAdapter adapter = P.adapter == null ? new ChoiceAdapter(P.context, itemLayout,
					android.R.id.text1, P.items) : P.adapter;
					// 设置适配器
					controller.adapter = adapter;
					// 设置列表选择位置
					controller.checkedItem = P.checkedItem;
					// 如果指定了列表项点击监听回调函数，则对列表视图设置项点击监听器
					if (P.onClickListener != null) {
						// The handler gets both the params and the controller, so it can reach the
						// click listener and the dialog state.
						listView.setOnItemClickListener(new ItemClickHandler(P, controller));
					}
					// 在列表视图中设置单选模式，使得列表项前面有选择符
					if (P.isSingleChoice) {
						listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
					}
					// 设置列表视图
					controller.listView = listView;
		}
		// 如果指定了自定义脚部视图，则设置脚部视图
		if (P.view != null) {
			controller.view = P.view;// 脚部视图
			// A custom view clears any layout resource id and spacing set earlier on the
			// controller.
			controller.viewLayoutResId = 0;
			controller.viewSpacingSpecified = false;
		}
		// 设置是否可以使用后退键进行键盘取消
		dialog.setCancelable(P.cancelable);
		// 如果允许使用后退键进行键盘取消，则设置在对话框以外点击也关闭对话框
		if (P.cancelable) {
			// Touch-outside cancelling is turned on only for cancelable dialogs; otherwise it is
			// left as is.
			dialog.setCanceledOnTouchOutside(true);
		}
		// Cancel and dismiss listeners are always cleared to null here.
		dialog.setOnCancelListener(null);
		dialog.setOnDismissListener(null);
		// 如果指定了键盘回调函数，则设置
		if (P.onKeyListener != null) {
			dialog.setOnKeyListener(P.onKeyListener);
		}
		return dialog;
	}

}
