/*
 * A modal browser dialog for choosing a file to open, a name to save under, or a directory,
 * starting from the external storage root or "/". The constructor keeps the default name and the
 * parsed extensions, and onCreate builds the layout from the plugin package and switches m_strPath
 * to the browsed path. List clicks and the Back button move m_strPath and post m_RunAdd, which
 * refills the list the adapter shares. OK or Cancel reach EndDialog, whose message to m_Handler
 * throws out of the nested Looper.loop() in DoModal. DoModal must therefore be running before a
 * button can end the dialog, and getPath is read after it returns.
 */
package com.briletor.plugin.android;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.briletor.plugin.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class pgSysFileDialog extends Dialog implements View.OnClickListener
{
	Context		m_Context;
	/**
	 * Backing list of the adapter; after onCreate it is refilled in place and never replaced, so
	 * the ListView sees the changes.
	 */
	private	ArrayList<String>
					m_arrList = new ArrayList<String>();

	private ArrayAdapter<String>	m_Adapter;
	/**
	 * 1 after OK is accepted and 0 after a cancel; DoModal returns it.
	 */
	private	int		m_iResult = 0;
	/**
	 * Set only while DoModal runs; EndDialog sends to it to end the nested loop.
	 */
	private	Handler		m_Handler = null;
	private	Button	m_btnBack;
	private	Button	m_btnOK;
	private	Button	m_btnCancel;
	private	ListView	m_lsView;
	private	TextView	m_txtCurPath;
	/**
	 * Holds the default file name until onCreate, then the browsed directory or selected file, and
	 * at the end the full result path, or "" after a cancel.
	 */
	private	String	m_strPath;
	private	int		m_iType = TYPE_Save;
	private	EditText		m_editFileName;
	private	LinearLayout	m_Layout;
	private	String[]		m_arrFileExt = null;
	private	String			m_strExt = "";

	public	final	static int	TYPE_Open = 0;
	public	final	static int	TYPE_Save = 1;
	public	final	static int	TYPE_Dir = 2;

	/**
	 * Keeps only the name after the last '/', e.g. "/sdcard/a/b.dat" becomes "b.dat", which
	 * onCreate shows in the save box. An empty sExt falls back to the first filter entry, and
	 * since ParseFilter returns at least one entry, that fallback always happens then.
	 */
	public	pgSysFileDialog(
					Context	ctx,
					int		iType,
					String	sDefault,
					String	sFilter,
					String	sExt)
	{
		super(ctx, R.style.pgFileDialog);
		Log.d("pgnpp", "pgSysFileDialog");

		m_iType = iType;
		int	j = sDefault.lastIndexOf('/');
        if (j >= 0)
		{
            m_strPath = sDefault.substring(j+1);
        }
        else
		{
			m_strPath = sDefault;
        }
	
		m_arrFileExt = ParseFilter(sFilter);

		if (!sExt.equals(""))
		{
			m_strExt = sExt;
		}
		else if (m_arrFileExt.length > 0)
		{
			m_strExt = m_arrFileExt[0];
		}

		m_Context = ctx;
	}
	
	public String getPath()
	{
		Log.d("pgnpp", String.format("pgSysFileDialog. path=%s", m_strPath));
		return m_strPath;
	}

	// Splits the filter on "||" and keeps the part after "|*" of each entry.
	private	String[]	ParseFilter(String sFilter)
	{
		ArrayList<String>	arrList = new ArrayList<String>();

		int	i = 0;
        // The do-while adds at least one entry, even for an empty string, and stops after the part
        // that has no following "||".
        do
		{
			int	j = sFilter.indexOf("||", i);
			String	strSub;
			if (j < 0)
			{
				strSub = sFilter.substring(i);
			}
			else
			{
				strSub = sFilter.substring(i, j);
			}
			int	k = strSub.indexOf("|*");
			if (k >= 0)
			{
				strSub = strSub.substring(k + 2);
			}
			arrList.add(strSub);

			if (j < 0)
			{
				break;
			}
			i = j + 2;
        } while (true);

		return	arrList.toArray(new String[0]);
	}

	@Override
	protected void onCreate(Bundle arg0)
	{
		super.onCreate(arg0);
		Log.d("pgnpp", "pgSysFileDialog.onCreate 0");
		
		try
		{
			Context	ctxPlugin = m_Context;

			try
			{
				ctxPlugin = m_Context.createPackageContext("com.briletor.plugin",
							   Context.CONTEXT_IGNORE_SECURITY);
			}
			catch (Exception ex)
			{
				ctxPlugin = m_Context;
			}
			if (m_iType == TYPE_Open)
			{
				setTitle(ctxPlugin.getString(R.string.OpenFile));
			}
			else if (m_iType == TYPE_Save)
			{
				setTitle(ctxPlugin.getString(R.string.SaveFile));
			}
			else
			{
				setTitle(ctxPlugin.getString(R.string.OpenDir));
			}

			Resources r = ctxPlugin.getResources();
			XmlResourceParser rl = r.getLayout(R.layout.filedlg);

			//设置自定义的view
			LayoutInflater inflater = (LayoutInflater) ctxPlugin.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(rl, null);
			setContentView(v);
		
			Log.d("pgnpp", "pgSysFileDialog.onCreate 2");
			m_Layout = (LinearLayout)findViewById(R.id.FileChooserDirLayout);

			// Open and directory modes show the current path in a label, while save mode shows an
			// editable name seeded with the default name. This is why m_strPath is replaced with
			// the storage root only further down.
			if (m_iType == TYPE_Open
				|| m_iType == TYPE_Dir)
			{
				Log.d("pgnpp", "pgSysFileDialog.onCreate 7");
				m_txtCurPath = new TextView(ctxPlugin);
				m_txtCurPath.setGravity(Gravity.LEFT
									| Gravity.CENTER_VERTICAL);
				m_txtCurPath.setPadding(2, 0, 2, 0);
				m_txtCurPath.setText(getSDPath());
				m_Layout.addView(m_txtCurPath);
			}
			else if (m_iType == TYPE_Save)
			{
				Log.d("pgnpp", "pgSysFileDialog.onCreate 8");
				m_editFileName = new EditText(ctxPlugin);
				m_editFileName.setWidth(240);
				m_editFileName.setHeight(-1);
				m_editFileName.setGravity(Gravity.LEFT
									| Gravity.CENTER_VERTICAL);
				m_editFileName.setPadding(2, 0, 2, 0);
				m_editFileName.setText(m_strPath);
				m_Layout.addView(m_editFileName);
			}
			
			Log.d("pgnpp", "pgSysFileDialog.onCreate 3");
			m_btnBack = (Button)findViewById(R.id.FileChooserBackBtn);
			m_btnBack.setText(ctxPlugin.getString(R.string.BtnBack));
			m_btnBack.setOnClickListener(this);
			
			Log.d("pgnpp", "pgSysFileDialog.onCreate 1");
			// From here on, m_strPath is the browsed directory, not the default name.
			m_strPath = getSDPath();
			m_arrList = (ArrayList<String>) getDirs(m_strPath);
			// The adapter keeps m_arrList itself, which is why m_RunAdd edits that list instead of
			// assigning a new one.
			m_Adapter = new ArrayAdapter<String>(ctxPlugin,
					android.R.layout.simple_list_item_1,m_arrList);
			m_lsView = (ListView)findViewById(R.id.FileChooserDirList);
			m_lsView.setAdapter(m_Adapter);
			m_lsView.setOnItemClickListener(m_lvList);

			Log.d("pgnpp", "pgSysFileDialog.onCreate 4");
			m_btnOK = (Button)findViewById(R.id.FileChooserOkBtn);
			m_btnOK.setText(ctxPlugin.getString(R.string.BtnOK));
			m_btnOK.setOnClickListener(this);
			Log.d("pgnpp", "pgSysFileDialog.onCreate 5");
			m_btnCancel = (Button)findViewById(R.id.FileChooserCancelBtn);
			m_btnCancel.setText(ctxPlugin.getString(R.string.BtnCancel));
			m_btnCancel.setOnClickListener(this);
		}
		catch (Exception ex)
		{
			Log.d("pgnpp", "Exception");
		}
		Log.d("pgnpp", "pgSysFileDialog.onCreate 9");
	}
	
	/**
	 * Lists subdirectory names and files whose path ends with a filter entry (case-insensitive).
	 * File names are cut relative to m_strPath, so sDir must equal m_strPath, as every caller
	 * passes. An unreadable or empty folder yields just "", the only upward entry the list offers;
	 * otherwise the Back button goes up.
	 */
	private	List<String>	getDirs(String sDir)
	{
		List<String>	List = new ArrayList<String>();
		
		File[] Files = new File(sDir).listFiles();
		
		if (Files != null)
		{
			for (File SubFile : Files)
			{  
				if (SubFile.isDirectory())
				{
					String str = SubFile.toString();
					// Strips a trailing slash so the name after the last '/' is not empty.
					if (str.endsWith("/"))
					{
						str = str.substring(0, str.length() - 1);
					}
					List.add(str.substring(str.lastIndexOf("/") + 1, str.length()));
				}
				else if (SubFile.isFile())
				{
					if (m_arrFileExt != null)
					{
						for (int i = 0; i < m_arrFileExt.length; i++)
						{
							int fileNameLength = SubFile.getPath().length();
							int extentLength = m_arrFileExt[i].length();
							if (SubFile
									.getPath()
									.substring(
											(fileNameLength - extentLength))
									.equalsIgnoreCase(m_arrFileExt[i]))
								List.add(SubFile.toString().substring(
										m_strPath.length() + 1,
										SubFile.toString().length()));
						}
					}
				}
			}
		}
	
		if (List.size() == 0)
		{
			List.add("..");
		}
		
		return List;
	}
	
	/**
	 * Strips one trailing '/' and cuts at the last '/', e.g. "/sdcard/Download/" gives "/sdcard".
	 * A path whose only slash is the first, like "/sdcard", or one with no slash gives "/".
	 */
	private	String	getParentDir(String sPath)
	{
		String str = "";
		if (sPath.endsWith("/"))
			sPath = sPath.substring(0, sPath.length()-1);
		int j = sPath.lastIndexOf("/");
		if (j>0)
			str = sPath.substring(0,j);
		else
			str = "/";
		return str;
	}
	
	private AdapterView.OnItemClickListener	m_lvList = new AdapterView.OnItemClickListener()
	{
		// ".." goes up; any other name is appended, without an extra '/' at the root. If m_strPath
		// is a selected file rather than a directory, the name replaces its last component, so
		// picking another file in the same list moves the selection sideways.
		public void onItemClick(AdapterView<?> parent, View v, int position, long id)
		{
			String str  = (String) parent.getItemAtPosition(position);
					
			if (str.equals(".."))
			{
				m_strPath = getParentDir(m_strPath);
			}
			else
			{
				if (m_strPath.equals("/"))
				{
					m_strPath = m_strPath + str;
				}
				else if (new File(m_strPath).isDirectory())
				{
					m_strPath = m_strPath + "/" + str;
				}
				else
				{
					m_strPath = getParentDir(m_strPath) + "/" + str;
				}
			}
			if (m_iType == TYPE_Open
				|| m_iType == TYPE_Dir)
			{
				m_txtCurPath.setText(m_strPath);
			}
			
			// Only a directory refreshes the list. After a file pick, m_strPath names that file,
			// which OK in open or save mode uses. The Handler posts to this thread's looper, so
			// the refill runs after the click returns.
			if (new File(m_strPath).isDirectory())
			{
				Handler handler = new Handler();
				handler.post(m_RunAdd);
			}
		}
	};
	
	Runnable m_RunAdd = new Runnable()
	{
		// Rebuilds the visible entries from m_strPath and tells the adapter to redraw.
		public void run()
		{
			m_arrList.clear();
			
			List<String> temList=getDirs(m_strPath);
			for (int i=0;i<temList.size();i++)
			{
				m_arrList.add(temList.get(i));
			}
			m_Adapter.notifyDataSetChanged();
		}
	};
	
	/**
	 * Back always refreshes the list. OK ends the dialog only when the current mode's rule holds
	 * and otherwise ignores the click. Cancel clears the path and ends with 0.
	 */
	public void onClick(View v)
	{
		if (v.getId() == m_btnBack.getId())
		{
			m_strPath = getParentDir(m_strPath);
			if (m_iType == TYPE_Open
				|| m_iType == TYPE_Dir)
			{
				m_txtCurPath.setText(m_strPath);
			}
			
			Handler handler = new Handler();
			handler.post(m_RunAdd);
		}
		else if (v.getId() == m_btnOK.getId())
		{
			if (m_iType == TYPE_Save)
			{
				String	sFile = m_editFileName.getText().toString();
				// A name with no '.' gets m_strExt appended, e.g. "report" becomes "report.dat"
				// when m_strExt is ".dat".
				if (sFile.lastIndexOf(".") < 0)
				{
					sFile += m_strExt;
				}
				// If a file was selected, its folder is used, so the typed name replaces the file
				// rather than being appended under it.
				if (new File(m_strPath).isFile())
				{
					m_strPath = getParentDir(m_strPath);
				}
				m_strPath += "/" + sFile;
				EndDialog(1);
			}
			else if (m_iType == TYPE_Open)
			{
				if (new File(m_strPath).isFile())
				{
					EndDialog(1);
				}
			}
			else
			{
				if (new File(m_strPath).isDirectory())
				{
					EndDialog(1);
				}
			}
		}
		else if (v.getId() == m_btnCancel.getId())
		{
			m_strPath = "";
			EndDialog(0);
		}
	}

	/**
	 * The result is stored before the message is sent, because that message's handler throws out
	 * of the loop in DoModal, which then returns m_iResult. m_Handler is null outside DoModal.
	 */
	private	void	EndDialog(int iResult)
	{
		m_iResult = iResult;
		dismiss();
		Message	msg = m_Handler.obtainMessage();
		m_Handler.sendMessage(msg);
	}

	// Shows the dialog and blocks in a nested loop until EndDialog is called.
	public int	DoModal()
	{
		// Created on the calling thread, so its throw happens inside the Looper.loop() below and
		// unwinds it.
		m_Handler = new Handler()
					{
						public void handleMessage(Message msg) 
						{
							throw new RuntimeException();
						}
					};

		// Back key or a touch outside ends the dialog as the cancel button does.
		setOnCancelListener(new OnCancelListener()
					{
						public void onCancel(DialogInterface dialog)
						{
							m_strPath = "";
							EndDialog(0);
						}
					});

		show();

		try
		{
			Looper.getMainLooper();
			Looper.loop();
		}
		catch (RuntimeException e2)
		{
		}
		m_Handler = null;
		
		return m_iResult;
	}

	/**
	 * Returns the external storage root while it is mounted, and "/" otherwise.
	 */
	private	String	getSDPath()
	{
		File SDdir = null;
		boolean sdCardExist = Environment.getExternalStorageState()
										.equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
		if (sdCardExist)
		{         
			SDdir = Environment.getExternalStorageDirectory();//获取根目录
		}
		if (SDdir == null)
		{
			return "/";
		}
		else
		{
			return SDdir.toString();
		}
	}
};
