package lornelix.hzy.app.base

import hzy.app.networklibrary.base.BaseActivity

/**
 * 本应用所有页面的基类
 */
open class AppBaseActivity : BaseActivity()
