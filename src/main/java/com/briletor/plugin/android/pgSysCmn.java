/*
 * Static and instance helpers that take a Context from pgSysJNI.SysGetContext(0) or from a
 * pgSysWnd and turn an Android service into an int, String or null result, with most methods
 * catching exceptions into 0, "" or null. MessageBox and UIDlgFile block the calling thread by
 * running a nested Looper.loop() that a listener ends by throwing a RuntimeException. s_iMsgResult
 * carries the dialog answer out of that loop. Resource strings come from the "com.briletor.plugin"
 * package context when it can be created, and otherwise from the caller's context.
 */
package com.briletor.plugin.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.briletor.plugin.R;

import java.io.File;
import java.io.FileOutputStream;

public class pgSysCmn
{
	/**
	 * Library name set by LoadJNI; it starts as "pgJNI", the same value any nonzero iType sets.
	 */
	public static	String		sLibName = "pgJNI";

	/**
	 * Only records the library name for iType, where 0 gives "pgnpp-plugin"; returns 1 when
	 * pgSysJNI.SysGetContext(0) yields a context and 0 when it yields null.
	 */
	public static	int	LoadJNI(int iType)
	{
		Log.d("pgnpp", "LoadJNI");

		if (iType != 0)
		{
			sLibName = "pgJNI";
		}
		else
		{
			sLibName = "pgnpp-plugin";
		}
		Log.d("pgnpp", "LoadJNI, sLibName=" + sLibName);

		if (pgSysJNI.SysGetContext(0) == null)
		{
			return 0;
		}
		return 1;
	}

	/**
	 * Answer of the current MessageBox: 1 for the positive button, 0 for the negative button or a
	 * cancel, and -1 while the dialog is still open.
	 */
	private	static	int	s_iMsgResult = -1;
	// Back key or a touch outside: the same answer as the negative button.
	private static DialogInterface.OnCancelListener	s_MsgCancel = new DialogInterface.OnCancelListener()
	{
		public void onCancel(DialogInterface dialog)
		{
			s_iMsgResult = 0;
			// The exception unwinds the nested loop in MessageBox after the result has been
			// stored.
			throw new RuntimeException();
		}
	};
	private static DialogInterface.OnClickListener	s_MsgClick = new DialogInterface.OnClickListener()
	{  
		public void onClick(DialogInterface dialog, int which)
		{  
			if (which == DialogInterface.BUTTON_POSITIVE)
			{
				s_iMsgResult = 1;
			}
			else		// == DialogInterface.BUTTON_NEGATIVE.
			{
				s_iMsgResult = 0;
			}
			// Leaves the nested Looper.loop() in MessageBox.
			throw new RuntimeException();
		}   
	};   
	/**
	 * Shows an info dialog and blocks until it is answered, then returns s_iMsgResult. For iType 0
	 * the message is the update text with sVersion inserted between two strings, and for 1 it is
	 * the install text. Any other iType, or a failure while building, returns 0 without showing
	 * anything; sName is not read.
	 */
	public	static	int	MessageBox(int iType, String sVersion, String sName)
	{
		try
		{
			Context	ctx = pgSysJNI.SysGetContext(0);
			
			Context		ctxPlugin = ctx;
			
			try
			{
				// Loading strings through the plugin package context lets the R ids resolve
				// against that package's resources; if the context cannot be created, the host
				// context is used instead.
				ctxPlugin = ctx.createPackageContext("com.briletor.plugin",
							   Context.CONTEXT_IGNORE_SECURITY);
			}
			catch (Exception ex1)
			{
				ctxPlugin = ctx;
			}

			String	sTitle, sMessage;

			if (iType == 0)
			{
				sTitle = ctxPlugin.getString(R.string.TxtInfo);
				sMessage = ctxPlugin.getString(R.string.TxtUpdate0);
				sMessage += sVersion;
				sMessage += ctxPlugin.getString(R.string.TxtUpdate1);
			}
			else if (iType == 1)
			{
				sTitle = ctxPlugin.getString(R.string.TxtInfo);
				sMessage = ctxPlugin.getString(R.string.TxtInstall);
			}
			else
			{
				return 0;
			}
			// The dialog is built on the caller's context ctx, and only its strings come from
			// ctxPlugin.
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
			builder.setTitle(sTitle);
			builder.setMessage(sMessage);
			builder.setPositiveButton(ctxPlugin.getString(R.string.BtnOK), s_MsgClick);
			builder.setNegativeButton(ctxPlugin.getString(R.string.BtnCancel), s_MsgClick);
			builder.setOnCancelListener(s_MsgCancel);

			// Reset before show, so the value read after the loop is the one set by this dialog's
			// listener.
			s_iMsgResult = -1;
			builder.show();
		}
		catch (Exception ex)
		{
			return 0;
		}
		try
		{
			Looper.getMainLooper();
			// Runs the current thread's message loop so the dialog's events are dispatched; the
			// listeners end it by throwing, which is caught below. Any other RuntimeException
			// raised in the loop also lands there, leaving -1 if no button was pressed.
			Looper.loop();
		}
		catch (RuntimeException re)
		{
		}
		return s_iMsgResult;
	}

	// Get system directory.
	//	iType:	1=download directory;
	public	static String	GetSysDir(int iType)
	{
		if (iType == 0)
		{
			boolean sdCardExist = Environment.getExternalStorageState()
														.equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
			if (sdCardExist)
			{
				File sdDir = Environment.getExternalStorageDirectory();//获取根目录
				if (sdDir != null)
				{
					return sdDir.toString();
				}
			}
		}
		else if (iType == 1)
		{
			boolean sdCardExist = Environment.getExternalStorageState()
														.equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
			if (sdCardExist)
			{
				File sdDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
				if (sdDir != null)
				{
					return sdDir.toString();
				}
			}
		}
		else if (iType == 2)
		{
			try
			{
				Context	ctx = pgSysJNI.SysGetContext(0);

				String	sPath = ctx.getFilesDir().getAbsolutePath();
				Log.d("pgnpp", "GetSysDir: iType=2, sPath=" + sPath);
				int	iFind = sPath.lastIndexOf('/');
				if (iFind >= 0)
				{
					// Drops the last component, e.g. "/data/data/pkg/files" becomes
					// "/data/data/pkg".
					sPath = sPath.substring(0, iFind);
				}
				return sPath;
			}
			catch (Exception ex1)
			{
				Log.d("pgnpp", "GetSysDir: iType=2, ex=" + ex1.toString());
				return "";
			}
		}
		else if (iType == 3)
		{
			return "/data/data/com.briletor.plugin";
		}
		return "";
	}

	/**
	 * Asks the system to open sPath as an APK through an ACTION_VIEW intent; 1 means only that
	 * startActivity did not throw, not that anything was installed.
	 */
	public 	static	int	InstallApk(String sPath)
	{
		try
		{
			Context ctx = pgSysJNI.SysGetContext(0);
			File file = new File(sPath);
			Intent intent = new Intent();
			// Needed because the context may not be an Activity, and starting an activity from a
			// non-Activity context requires a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//增加新任务栈
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			ctx.startActivity(intent);
			return 1;
		}
		catch (Exception ex)
		{
			return 0;
		}
	}

	// Set audio volume.
	//	iType:	0=media volume;
	//	iVolume:	volume value(0~100);
	public int	AudioVolumeSet(int iType, int iVolume)
	{
		Log.d("pgnpp", "AudioVolumeSet");

		try
		{
			Context ctx = pgSysJNI.SysGetContext(0);
			AudioManager am = (AudioManager)ctx.getSystemService(Context.AUDIO_SERVICE);
			if (iType == 0)
			{
				int	iMax = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				am.setStreamVolume(AudioManager.STREAM_MUSIC, iVolume * iMax / 100, 0);
			}
			return 1;
		}
		catch (Exception ex)
		{
			Log.d("pgnpp", "AudioVolumeSet Exception");
			return 0;
		}
	}
	// Get audio volume.
	//	iType:	0=media volume;
	// Return volume value(0~100).
	public int	AudioVolumeGet(int iType)
	{
		Log.d("pgnpp", "AudioVolumeGet");

		int	iVolume = 0;
		try
		{
			Context ctx = pgSysJNI.SysGetContext(0);
			AudioManager am = (AudioManager)ctx.getSystemService(Context.AUDIO_SERVICE);
			if (iType == 0)
			{
				int	iMax = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				int	iCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC);
				iVolume = iCurrent * 100 / iMax;
			}
			return iVolume;
		}
		catch (Exception ex)
		{
			Log.d("pgnpp", "AudioVolumeGet Exception");
			return 0;
		}
	}

	// Get network proxy server address and port.
	//	iFlags:	reserved, input as 0;
	// Return proxy address string, format is "IPAddress:Port" or "Domain:Port".
	public String	NetGetProxy(int iFlags)
	{
		Log.d("pgnpp", "NetGetProxy");

		try
		{
			Context ctx = pgSysJNI.SysGetContext(0);

			String	strHost = Proxy.getHost(ctx);
			if (strHost == null)
			{
				return "";
			}

			int	port = Proxy.getPort(ctx);
			String proxyString = String.format("%s:%d", strHost, port);
			return proxyString;
		}
		catch (Exception ex)
		{
		}
		return "";
	}

	// Get network link type.
	// Return the type name of the active network, or null if there is none.
	public String	NetGetLinkType()
	{
		Log.d("pgnpp", "NetGetLinkType");

		Context ctx = pgSysJNI.SysGetContext(0);
		ConnectivityManager cm = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);  
		if (cm == null)
		{
			return null;
		}

		NetworkInfo ni = cm.getActiveNetworkInfo();  
		if (ni == null)
		{
			return null;
		}

		return ni.getTypeName();
	}

	// Open file dialog.
	//	iType:	0=open file; 1=save file; 2=open directory.
	//	iFlags:	reserved, as 0.
	//	sDefault:	default file path.
	//	sFilter:	file filter string,format is string like "*.dat||*.doc"
	//	sExt:	save file extend.
	//	pluginWnd:	user's window interface object, pgSysWnd.
	// Return selected file full path.
	public String	UIDlgFile(int iType, int iFlags, String sDefault, String sFilter, String sExt, pgSysWnd pluginWnd)
	{
		Log.d("pgnpp", "UIDlgFile 0");

		try
		{
			if (iType < pgSysFileDialog.TYPE_Open || iType > pgSysFileDialog.TYPE_Dir)
			{
				return null;
			}

			Context	ctx = pluginWnd.getContext();
			ctx.createPackageContext("com.briletor.plugin",
						   Context.CONTEXT_IGNORE_SECURITY);

			pgSysFileDialog	dlg
						= new pgSysFileDialog(ctx, iType, sDefault, sFilter, sExt);

			if (dlg.DoModal() != 0)
			{
				Log.d("pgnpp", "UIDlgFile 2");
				return dlg.getPath();
			}
		}
		catch (Exception ex)
		{
			Log.d("pgnpp", "UIDlgFile ex=%s" + ex.toString());
		}
		return null;
	}

	// Capture current window.
	//	iFlags:	reserved, input as 0;
	//	sPath:	save picture file name.
	//	pluginWnd:	user's window interface object, pgSysWnd.
	// Return 1=ok, 0=failed.
	public int	UICapScreen(int iFlags, String sPath, pgSysWnd pluginWnd)
	{
		Log.d("pgnpp", "UICapScreen 0");

		try
		{
			// Enables and reads the root view's drawing cache as a bitmap and writes it as PNG,
			// where the quality value 100 has no effect because PNG is lossless. Returns 1 only
			// when compress reports success.
			View view = pluginWnd.getRootView();
			view.setDrawingCacheEnabled(true);
			Bitmap  bitmap = view.getDrawingCache();

			FileOutputStream out = new FileOutputStream(sPath);
			if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out))
			{
				out.close();
				return 1;
			}
			out.close();
		}
		catch (Exception ex1)
		{
			Log.d("pgnpp", String.format("UICapScreen ex=%s", ex1.toString()));
		}
		return 0;
	}

	// Show message string to window.
	//	iFlags:	reserved.
	//	strText:	message string.
	//	pluginWnd:	user's window interface object, pgSysWnd.
	// Return 1=ok, 0=failed.
	public int	PopupMessage(int iFlags, String strText, pgSysWnd pluginWnd)
	{
		// Queues the dialog on pluginWnd through PostRunnable and returns 1 as soon as queuing
		// does not throw, before the dialog is shown; strText and pluginWnd are captured by the
		// runnable.
		int	iResult = 0;

		try
		{
			pluginWnd.PostRunnable(new Runnable() {
				public void run()
				{
					Context ctx = pluginWnd.getContext();
					AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
					builder.setTitle("Notes");
					builder.setMessage(strText);
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() 
					   {
					       public void onClick(DialogInterface dialog, int which)
						   {
					           dialog.dismiss();
					       }
					   });
					builder.show();
				}
			}, 0);

			iResult = 1;
		}
		catch (Exception ex)
		{
		}
		return iResult;
	}
};
