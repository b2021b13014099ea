/*
 * Runs a third-party OAuth login through ShareSDK and reports the outcome to a view. login maps a
 * type string to a ShareSDK platform name. oauth clears any stored account, attaches the shared
 * listener and requests the user's profile. The listener turns the result into view callbacks
 * posted to the main thread. Every result, whether cancel, success or error, ends with
 * onLoginFinish. release detaches the view, so results after it are dropped.
 */
package m.mifan.module4.sharesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.google.GooglePlus;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;

import com.mob.MobSDK;

import java.util.HashMap;

public class OauthLoginPresenter {

	// 登录类型定义
	public static final String OAUTH_FACEBOOK = "facebook";
	public static final String OAUTH_TWITTER = "twitter";
	public static final String OAUTH_WX = "wxsession";
	public static final String OAUTH_QQ = "qq";
	public static final String OAUTH_SINA = "sina";
	/**
	 * These values are what callers pass to login, and the chosen one is echoed back as loginType
	 * in onLoginSuccess.
	 */
	public static final String OAUTH_GOOGLE = "google+";
	public static final String OAUTH_INSTAGRAM = "instagram";
	public static final String OAUTH_YouTube = "YouTube";
	public static final String OAUTH_BAIDU = "baidu";

	public static final String KEY_BAIDU = "YOUR_BAIDU_API_KEY";
	public static final String URL_BAIDU_AVATAR = "http://tb.himg.baidu.com/sys/portrait/item/";

	/**
	 * onStartLogin runs on the thread that calls login; the other callbacks are posted to the main
	 * thread.
	 */
	public interface IOauthLoginView {
		void onStartLogin();

		void onLoginFail();

		/**
		 * gender is 1 for male, 2 for female and 3 for any other platform value, including null.
		 */
		void onLoginSuccess(String userName, String icon, int gender, String userId, String loginType);

		void onLoginFinish();
	}

	private Context mContext;
	private IOauthLoginView mPresenterView;
	/**
	 * Bound to the main looper, so results reach the view on the UI thread whatever thread the
	 * listener runs on.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Overwritten by each login call, so a success reports the type from the most recent call.
	 */
	private String mLoginType;

	public OauthLoginPresenter(Context context, IOauthLoginView presenterView) {
		// MobSDK is initialised before any platform is requested, once per presenter instance.
		MobSDK.init(context);
		mContext = context;
		mPresenterView = presenterView;
	}

	/**
	 * Call this when the view goes away. Afterwards, start callbacks and newly arriving results
	 * are skipped, and results already posted but not yet run are removed.
	 */
	public void release() {
		mPresenterView = null;
		mHandler.removeCallbacksAndMessages(null);
	}

	public void login(String type) {
		// Types without a mapping below fall back to WeChat
		String name = Wechat.NAME;
		mLoginType = type;
		// A switch on a null String throws NullPointerException, so type must not be null.
		switch (type) {
			case OAUTH_FACEBOOK:
				name = Facebook.NAME;
				break;
			case OAUTH_TWITTER:
				name = Twitter.NAME;
				break;
			case OAUTH_WX:
				name = Wechat.NAME;
				break;
			case OAUTH_GOOGLE:
				name = GooglePlus.NAME;
				break;
			case OAUTH_QQ:
				name = QQ.NAME;
				break;
			case OAUTH_SINA:
				name = SinaWeibo.NAME;
				break;
		}

		oauth(name);
	}

	private void oauth(String seletedPlatform) {
		if (mPresenterView != null) {
			mPresenterView.onStartLogin();
		}

		Platform platform = ShareSDK.getPlatform(seletedPlatform);
		// Removing the stored account first forces a fresh authorisation instead of reusing a
		// saved one.
		platform.removeAccount(true);
		platform.setPlatformActionListener(mPl);
		// Passing null asks for the authorised user's own profile; the result arrives through mPl.
		platform.showUser(null);
	}

	private PlatformActionListener mPl = new PlatformActionListener() {

		@Override
		public void onCancel(Platform platform, int action) {
			if (mPresenterView != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mPresenterView.onLoginFinish();
					}
				});
			}
		}

		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
			final PlatformDb db = platform.getDb();
			final String userName = db.getUserName(),
					icon = db.getUserIcon(), userId = db.getUserId();
			int sex = 3;
			String gender = db.getUserGender();

			// For example, "m" or "1" gives 1, "f" or "0" gives 2, and "u" or null stays 3.
			if ("m".equals(gender) || "1".equals(gender)) {
				sex = 1;
			} else if ("f".equals(gender) || "0".equals(gender)) {
				sex = 2;
			}

			if (mPresenterView != null) {
				// The anonymous Runnable can only capture an effectively final variable, and sex
				// is reassigned above.
				final int finalSex = sex;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mPresenterView.onLoginSuccess(userName, icon, finalSex, userId, mLoginType);
						mPresenterView.onLoginFinish();
					}
				});
			}
		}

		@Override
		public void onError(Platform platform, int action, final Throwable t) {
			t.printStackTrace();
			if (mPresenterView != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mPresenterView.onLoginFail();
						mPresenterView.onLoginFinish();
					}
				});
			}
		}
	};
}
