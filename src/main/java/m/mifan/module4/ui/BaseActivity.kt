package m.mifan.module4.ui

import androidx.appcompat.app.AppCompatActivity

/**
 * 4G模块界面的基类
 */
open class BaseActivity : AppCompatActivity()
