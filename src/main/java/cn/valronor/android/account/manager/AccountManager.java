/*
 * Wraps the account platform's singleton so the app talks to one AccountManager singleton instead.
 * Each account operation first checks that the silent API exists. If it doesn't, the listener gets
 * CODE_FAILURE at once; otherwise the call is forwarded and the SDK's result code 0 comes back as
 * CODE_SUCCESS, with any other code passed on unchanged. After setLoginCache has turned caching
 * on, successful logins, refreshes and profile changes write the login flag, profile and account
 * through SharePreferencesUtil, and logout clears them. The query methods then read that cache
 * instead of the SDK, so setLoginCache must supply a Context before any cached path runs. The
 * dual-SIM helpers forward straight to the platform's dual-SIM API.
 */
package cn.valronor.android.account.manager;

import android.content.Context;

import cn.valronor.android.account.Interface.OnAccountLoginResultListener;
import cn.valronor.android.account.Interface.OnAutoLoginResultListener;
import cn.valronor.android.account.Interface.OnChangeUserInfoResultListener;
import cn.valronor.android.account.Interface.OnGetSMSCodeResultListener;
import cn.valronor.android.account.Interface.OnImsiLoginResultListener;
import cn.valronor.android.account.Interface.OnInitResultListener;
import cn.valronor.android.account.Interface.OnLogoutResultListener;
import cn.valronor.android.account.Interface.OnRefreshAccountResultListener;
import cn.valronor.android.account.Interface.OnSMSCodeLoginResultListener;
import cn.valronor.android.account.Interface.OnSetLoginPasswdResultListener;
import cn.valronor.android.account.Interface.OnSetPayPasswdResultListener;
import cn.valronor.android.account.Interface.OnUploadPortraitResultListener;
import cn.valronor.android.account.Interface.SmsSendListener;
import cn.valronor.android.account.bean.UserInfo;
import cn.valronor.android.account.util.SharePreferencesUtil;

import com.teltavik.account.AccountAPI;
import com.teltavik.account.AccountSilentAPI;
import com.teltavik.account.DualSimAPI;
import com.teltavik.account.UnipayAccountPlatform;

/**
 * 账号sdk调用入口管理类 单例
 */
public class AccountManager
{
	/**
	 * Of these, the class itself only produces CODE_SUCCESS, CODE_FAILURE and CODE_BUSY; every
	 * other code a listener sees is the SDK's own result code, passed through untouched.
	 */
	public static int CODE_SUCCESS = 0; // 成功
	public static int CODE_FAILURE = -1; // 失败
	public static int CODE_BUSY = -2; // 繁忙
	/**
	 * Nothing in this class sets these three; a listener receives one only when the SDK's failure
	 * result carries that value.
	 */
	public static int CODE_PASSWDERROR = 1102;// 密码错误
	public static int CODE_INVALIDSMSCODE = 1105;// 无效的短信验证码
	public static int CODE_CODEALREADYUSED = 1111;// 短信验证码已使用过


	/**
	 * Like CODE_INVALID_INPUT below, never produced by this class itself, only passed through from
	 * SDK results.
	 */
	public static int CODE_NETWORK_ERROR = -8; // 网络异常

	public static int CODE_INVALID_INPUT = -9; // 无效的输入参数

	/**
	 * Unlike its neighbours this is an instance field, so callers reach it through getInstance()
	 * rather than through the class.
	 */
	public int CODE_LOGIN_TIMEOUT = -7; // 用户未登录或者登录超时

	/**
	 * Slot indexes handed unchanged to imsiLogin and the dual-SIM helpers; the first physical slot
	 * is index 0 and the second is index 1.
	 */
	public static int SIM_CARD_1 = 0; // 卡槽1，卡槽0
	public static int SIM_CARD_2 = 1; // 卡槽2，卡槽1

	/**
	 * sendTextMessage produces only SMS_SEND_SUCC, mapped from the SDK's success code; fail,
	 * timeout and busy reach the listener only if the SDK reports those same numbers itself.
	 */
	public static int SMS_SEND_SUCC		= 1000;	// 短信发送成功
	public static int SMS_SEND_FAIL		= 1001;	// 短信发送失败
	public static int SMS_SEND_TIMEOUT = 1002;	// 短信发送超时
	public static int SMS_SEND_BUSY	= 1003;	// 短信发送繁忙

	/**
	 * AccountManager 单例
	 */
	private static AccountManager instance;

	/**
	 * Set only by setLoginCache and used for every SharedPreferences read and write; it stays null
	 * until that call, so cache mode depends on setLoginCache having run.
	 */
	private Context context;

	/**
	 * 是否缓存登录信息
	 */
	private boolean isLoginCache;

	/**
	 * Private, so getInstance is the only way to obtain the manager and all callers share the same
	 * cache flag and context.
	 */
	private AccountManager()
	{

	}

	/**
	 * 单例模式获取AccountManager <br>
	 * 这样实现方式在java中称之为"双重检查锁"。
	 *
	 * @return AccountManager
	 */
	public static AccountManager getInstance()
	{
		// 创建过程在synchronized块内，并在块内再次检查，避免重复创建
		if (instance == null)
		{
			// The class lock makes the second null check and the construction one step, so two
			// threads that both saw null still create only one manager.
			synchronized (AccountManager.class)
			{
				if (instance == null)
				{
					instance = new AccountManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 设置登录缓存信息<br>
	 * 开启后登录状态、用户信息和账号保存在本地缓存中
	 *
	 * @param context
	 * @param cache
	 *            是否缓存登录信息；true:缓存 false:不缓存，默认为false
	 */
	public void setLoginCache(Context context, boolean cache)
	{
		// Overwrites any earlier context and flag; every later cache read or write uses the most
		// recent pair, and a call with false leaves existing cached entries in place but stops
		// using them.
		this.context = context;
		this.isLoginCache = cache;
	}

	/**
	 * 初始化SDK<br>
	 * 注意：请在应用启动的入口Activity才调用SDK初始化这个接口, 而且只需调用一
	 * 次，不应在其他页面或重复调用
	 *
	 * @param context
	 *            当前应用的上下文
	 * @param appID
	 *            沃商店开发中心分配的appID
	 * @param appkey
	 *            沃商店开发中心分配的appkey
	 * @param onInitResultListener
	 */
	public void init(Context context, String appID, String appkey,
			final OnInitResultListener onInitResultListener)
	{
		try
		{
			// The SDK's result is forwarded through the inner listener: 0 becomes CODE_SUCCESS and
			// any other code, say 5, reaches the caller as 5, so callers never test the raw SDK
			// code.
			UnipayAccountPlatform.getInstance().init(context, appID, appkey,
					new AccountAPI.OnInitResultListener()
					{
						public void onResult(int resultCode, String message)
						{
							if (0 == resultCode)
							{
								// 成功
								if (null != onInitResultListener)
								{
									onInitResultListener.onResult(CODE_SUCCESS,
											message);
								}
							}
							else
							{
								if (null != onInitResultListener)
								{
									onInitResultListener.onResult(resultCode,
											message);
								}
							}
						}
					});
		}
		catch (AccountAPI.BusyException e)
		{
			// 繁忙
			e.printStackTrace();
			// Only BusyException is caught here; it is thrown synchronously, so the caller's
			// listener receives CODE_BUSY on the calling thread before init returns.
			if (null != onInitResultListener)
			{
				onInitResultListener.onResult(CODE_BUSY, "initialization in progress");
			}
		}
	}

	/**
	 * 检测是否已经初始化。
	 *
	 * @return true 已经初始化；false 未初始化。
	 */
	public boolean isInited()
	{
		// isLoggedIn relies on this in non-cache mode, so before initialisation it reports not
		// logged in rather than asking the SDK.
		return UnipayAccountPlatform.getInstance().isInited();
	}

	/**
	 * 退出SDK
	 */
	public void exitSDK()
	{
		UnipayAccountPlatform.getInstance().exitSDK();
	}

	/**
	 * 判断用户是否处于登录状态，如果返回true，可以调用 logout 进行注销。
	 *
	 * @return true 已经登录；false 未登录。
	 */
	public boolean isLoggedIn()
	{
		// In cache mode the answer comes only from the flag saveAccountCache writes, so it holds
		// even when the SDK is not initialised or its silent API is missing.
		if (isLoginCache)
		{
			return SharePreferencesUtil.isLogin(context);
		}
		else
		{
			// The non-cache path returns false when the platform is uninitialised or lacks a
			// silent API, so this query never dereferences a missing API.
			if (!isInited())
			{
				return false;
			}
			if (UnipayAccountPlatform.getInstance().getSilentAPI() == null)
			{
				return false;
			}
			return UnipayAccountPlatform.getInstance().getSilentAPI()
					.isLoggedIn();
		}
	}

	/**
	 * 自动登录 <br>
	 *
	 * @param autoLoginResultListener
	 */
	public void autoLogin(final OnAutoLoginResultListener autoLoginResultListener)
	{
		// Every account operation opens with this guard: without a silent API the listener gets
		// CODE_FAILURE synchronously, and no request goes to the SDK.
		if (UnipayAccountPlatform.getInstance().getSilentAPI() == null)
		{
			if (autoLoginResultListener != null)
			{
				autoLoginResultListener.onResult(CODE_FAILURE, "getSilentAPI faild");
			}
			return;
		}
		UnipayAccountPlatform.getInstance().getSilentAPI()
				.autoLogin(new AccountSilentAPI.OnAutoLoginResultListener()
				{
					public void onResult(int resultCode, String message)
					{
						if (0 == resultCode)
						{
							// 成功
							// On success the login state, profile and account are stored
							// before the caller is notified, so the caller can read them from
							// the cache at once.
							if (isLoginCache)
							{
								saveAccountCache();
							}
							if (null != autoLoginResultListener)
							{
								autoLoginResultListener.onResult(CODE_SUCCESS,
										message);
							}
						}
						else
						{
							if (null != autoLoginResultListener)
							{
								autoLoginResultListener.onResult(resultCode,
										message);
							}
						}
					}
				});
	}

	/**
	 * IMSI登录 <br>
	 *
	 * @param simCard
	 *            卡槽
	 * @param onImsiLoginResultListener
	 */
	public void imsiLogin(int simCard,
			final OnImsiLoginResultListener onImsiLoginResultListener)
	{

		// simCard goes to the SDK as given; SIM_CARD_1 and SIM_CARD_2 supply 0 and 1.
		if (UnipayAccountPlatform.getInstance().getSilentAPI() == null)
		{
			if (onImsiLoginResultListener != null)
			{
				onImsiLoginResultListener.onResult(CODE_FAILURE, "getSilentAPI faild");
			}
			return;
		}
		UnipayAccountPlatform.getInstance().getSilentAPI()
				.imsiLogin(simCard,
						new AccountSilentAPI.OnImsiLoginResultListener()
						{
							public void onResult(int resultCode, String message)
							{
								if (0 == resultCode)
								{
									// Same order as the other logins: the cache is filled before
									// the caller hears of success, so a cached getCurrentUserInfo
									// inside the callback already sees the new user.
									if (isLoginCache)
									{
										saveAccountCache();
									}
									if (null != onImsiLoginResultListener)
									{
										onImsiLoginResultListener.onResult(
												CODE_SUCCESS, message);
									}
								}
								else
								{
									if (null != onImsiLoginResultListener)
									{
										onImsiLoginResultListener.onResult(
												resultCode, message);
									}
								}
							}
						});
	}

	/**
	 * 账号密码登录<br>
	 *
	 * @param account
	 *            账号
	 * @param passwd
	 *            登录密码
	 * @param onAccountLoginResultListener
	 *
	 */
	public void accountLogin(String account, String passwd,
			final OnAccountLoginResultListener onAccountLoginResultListener)
	{
		// account and passwd reach the SDK unvalidated; empty or null input is for the SDK to
		// reject, and its code comes back unchanged.
		if (UnipayAccountPlatform.getInstance().getSilentAPI() == null)
		{
			if (onAccountLoginResultListener != null)
			{
				onAccountLoginResultListener.onResult(CODE_FAILURE, "getSilentAPI faild");
			}
			return;
		}
		UnipayAccountPlatform.getInstance().getSilentAPI()
				.accountLogin(account, passwd,
						new AccountSilentAPI.OnAccountLoginResultListener()
						{
							public void onResult(int resultCode, String message)
							{
								if (0 == resultCode)
								{
									// 成功
									if (isLoginCache)
									{
										saveAccountCache();
									}
									if (null != onAccountLoginResultListener)
									{
										onAccountLoginResultListener.onResult(
												CODE_SUCCESS, message);
									}

								}
								else
								{
									if (null != onAccountLoginResultListener)
									{
										onAccountLoginResultListener.onResult(
												resultCode, message);
									}
								}
							}
						});
	}

	/**
	 * 获取登录用的短信验证码 <br>
	 *
	 * @param mobile
	 *            电话号码
	 */
	public void getSMSCodeForLogin(String mobile,
			final OnGetSMSCodeResultListener onGetSMSCodeResultListener)
	{
		// Requests for SMS codes never touch the cache, on success or on failure, since no login
		// state changes.
		if (UnipayAccountPlatform.getInstance().getSilentAPI() == null)
		{
			if (onGetSMSCodeResultListener != null)
			{
				onGetSMSCodeResultListener.onResult(CODE_FAILURE, "getSilentAPI faild");

			}
			return;
		}
		UnipayAccountPlatform.getInstance().getSilentAPI()
				.getSMSCodeForLogin(mobile,
						new AccountSilentAPI.OnGetSMSCodeResultListener()
						{
							public void onResult(int resultCode, String message)
							{
								if (0 == resultCode)
								{
									// 成功
									if (null != onGetSMSCodeResultListener)
									{
										onGetSMSCodeResultListener.onResult(
												CODE_SUCCESS, message);
									}
								}
								else
								{
									if (null != onGetSMSCodeResultListener)
									{
										onGetSMSCodeResultListener.onResult(
												resultCode, message);
									}

								}
							}
						});
	}

	/**
	 * 短信验证码登录<br>
	 *
	 * @param mobile
	 *            电话号码
	 * @param smsCode
	 *            短信验证码
	 * @param onSMSCodeLoginResultListener
	 */
	public void smsCodeLogin(String mobile, String smsCode,
			final OnSMSCodeLoginResultListener onSMSCodeLoginResultListener)
	{
		// A successful SMS-code login fills the cache exactly as autoLogin and accountLogin do.
		if (UnipayAccountPlatform.getInstance().getSilentAPI() == null)
		{
			if (onSMSCodeLoginResultListener != null)
			{
				onSMSCodeLoginResultListener.onResult(CODE_FAILURE, "getSilentAPI faild");
			}
			return;
		}
		UnipayAccountPlatform.getInstance().getSilentAPI()
				.smsCodeLogin(mobile, smsCode,
						new AccountSilentAPI.OnSMSCodeLoginResultListener()
						{
							public void onResult(int resultCode, String message)
							{
								if (0 == resultCode)
								{
									// 成功
									if (isLoginCache)
									{
										saveAccountCache();
									}
									if (null != onSMSCodeLoginResultListener)
									{
										onSMSCodeLoginResultListener.onResult(
												CODE_SUCCESS, message);
									}

								}
								else
								{
									if (null != onSMSCodeLoginResultListener)
									{
										onSMSCodeLoginResultListener.onResult(
												resultCode, message);
									}
								}
							}
						});
	}

	/**
	 * Copies three things from the SDK's current state: login flag true, the profile converted by
	 * parseUserInfo and the account string. It runs only in success callbacks, so getSilentAPI is
	 * dereferenced without a null check. A null profile from the SDK becomes null through
	 * parseUserInfo and is passed to saveUserInfo as null.
	 */
	private void saveAccountCache()
	{
		SharePreferencesUtil.setLogin(context, true);
		SharePreferencesUtil.saveUserInfo(context,
				parseUserInfo(UnipayAccountPlatform.getInstance()
						.getSilentAPI().getCurrentUserInfo()));
		SharePreferencesUtil.saveUserAccount(
				context,
				UnipayAccountPlatform.getInstance().getSilentAPI()
						.getCurrentUserAccount());
	}

	/**
	 * Patches only the portrait URL into the stored profile; when no profile is cached yet nothing
	 * is written, and the new URL reaches the cache only at the next full saveAccountCache.
	 */
	private void saveAccountPortraitUrlCache(String portraitUrl)
	{
		UserInfo userInfo = SharePreferencesUtil.getUserInfo(context);
		if (userInfo != null)
		{
			userInfo.setPortraitUrl(portraitUrl);
			SharePreferencesUtil.saveUserInfo(context, userInfo);
		}
	}

	/**
	 * The whole wipe is left to SharePreferencesUtil; only logout calls this, in each branch where
	 * caching is enabled.
	 */
	private void clearAccountCache()
	{
		SharePreferencesUtil.clearAccountCache(context);
	}

	/**
	 * 注销<br>
	 *
	 * @param onLogoutResultListener
	 *            注销回调
	 */
	public void logout(
			final OnLogoutResultListener onLogoutResultListener)
	{
		// Without a silent API, cache mode still clears the cache and reports CODE_SUCCESS as a
		// local logout, whereas non-cache mode has nothing to clear and reports CODE_FAILURE.
		if (UnipayAccountPlatform.getInstance().getSilentAPI() == null)
		{
			if (isLoginCache)
			{
				clearAccountCache();
				if (onLogoutResultListener != null)
				{
					onLogoutResultListener.onResult(CODE_SUCCESS,
							"account cache logout success");
				}
			}
			else
			{
				if (onLogoutResultListener != null)
				{
					onLogoutResultListener.onResult(CODE_FAILURE,
							"getSilentAPI faild");
				}
			}

			return;
		}
		// isLoggedIn follows the cache setting, so in cache mode this tests the stored flag; when
		// not logged in the call reports CODE_SUCCESS without contacting the SDK, clearing the
		// cache first if caching is on.
		if (!isLoggedIn())
		{
			if (isLoginCache)
			{
				clearAccountCache();
			}
			if (onLogoutResultListener != null)
			{
				onLogoutResultListener.onResult(CODE_SUCCESS,
						"sdk is not login,but still need clear account cache");

			}
			return;
		}
		// Only an SDK logout that returns 0 clears the cache; on any other code the cached login
		// state is left, and isLoggedIn in cache mode keeps returning true.
		UnipayAccountPlatform.getInstance().getSilentAPI()
				.logout(new AccountSilentAPI.OnLogoutResultListener()
				{
					public void onResult(int resultCode, String message)
					{
						if (0 == resultCode)
						{
							if (isLoginCache)
							{
								clearAccountCache();
							}
							if (null != onLogoutResultListener)
							{
								onLogoutResultListener.onResult(CODE_SUCCESS,
										message);
							}
						}
						else
						{
							if (null != onLogoutResultListener)
							{
								onLogoutResultListener.onResult(resultCode,
										message);
							}
						}
					}
				});
	}

	/**
	 * 获取SDK版本号<br>
	 *
	 * @return SDK版本号
	 */
	public String getSDKVersion()
	{
		// Returns an empty string rather than null when the silent API is missing, so callers can
		// use the result without a null check.
		if (null == UnipayAccountPlatform.getInstance().getSilentAPI())
		{
			return "";
		}
		return UnipayAccountPlatform.getInstance().getSilentAPI()
				.getSDKVersion();
	}

	/**
	 * 刷新账号信息<br>
	 *
	 * @param onRefreshAccountResultListener
	 */
	public void refreshAccount(
			final OnRefreshAccountResultListener onRefreshAccountResultListener)
	{
		// A successful refresh rewrites all three cache entries from the SDK's refreshed state,
		// the same as a login does.
		if (UnipayAccountPlatform.getInstance().getSilentAPI() == null)
		{
			if (onRefreshAccountResultListener != null)
			{
				onRefreshAccountResultListener.onResult(CODE_FAILURE, "getSilentAPI faild");
			}
			return;
		}
		UnipayAccountPlatform.getInstance().getSilentAPI()
				.refreshAccount(
						new AccountSilentAPI.OnRefreshAccountResultListener()
						{
							public void onResult(int resultCode, String message)
							{
								if (0 == resultCode)
								{
									if (isLoginCache)
									{
										saveAccountCache();
									}
									if (null != onRefreshAccountResultListener)
									{
										onRefreshAccountResultListener
												.onResult(CODE_SUCCESS,
														message);
									}

								}
								else
								{
									if (null != onRefreshAccountResultListener)
									{
										onRefreshAccountResultListener.onResult(
												resultCode, message);
									}
								}
							}
						});
	}

	/**
	 * 获取当前用户信息（请先检测 isLoggedIn，以判断是否登录或者获取失败）。
	 *
	 * @return 当前用户UserInfo
	 */
	public UserInfo getCurrentUserInfo()
	{
		// Cache mode returns the stored profile even when the SDK is uninitialised; otherwise a
		// new UserInfo is built from the SDK on each call, or null when the silent API is missing.
		if (isLoginCache)
		{
			return SharePreferencesUtil.getUserInfo(context);
		}
		if (UnipayAccountPlatform.getInstance().getSilentAPI() == null)
		{
			return null;
		}
		return parseUserInfo(UnipayAccountPlatform.getInstance()
				.getSilentAPI().getCurrentUserInfo());
	}

	/**
	 * 获取当前用户商店账号<br>
	 * 在AutoLogin成功后调用。
	 *
	 * @return 当前登录用户
	 */
	public String getCurrentUserAccount()
	{
		// Same split as getCurrentUserInfo, except that a missing silent API yields an empty
		// string instead of null.
		if (isLoginCache)
		{
			return SharePreferencesUtil.getUserAccount(context);
		}
		if (UnipayAccountPlatform.getInstance().getSilentAPI() == null)
		{
			return "";
		}
		return UnipayAccountPlatform.getInstance().getSilentAPI()
				.getCurrentUserAccount();
	}

	/**
	 * 上传用户头像
	 *
	 * @param portrait 图片字节数组
	 * @param onUploadPortraitResultListener
	 */
	public void uploadPortrait(byte[] portrait,
			final OnUploadPortraitResultListener onUploadPortraitResultListener)
	{
		// The failure callback passes an empty portrait URL as its third argument, so that
		// argument is never null here.
		if (UnipayAccountPlatform.getInstance().getSilentAPI() == null)
		{
			if (onUploadPortraitResultListener != null)
			{
				onUploadPortraitResultListener.onResult(CODE_FAILURE, "getSilentAPI faild", "");

			}
			return;
		}
		UnipayAccountPlatform.getInstance().getSilentAPI()
				.uploadPortrait(portrait,
						new AccountSilentAPI.OnUploadPortraitResultListener()
						{
							public void onResult(int resultCode, String message,
									String portraiturl)
							{
								if (0 == resultCode)
								{
									// Only the URL is patched into the cache rather than
									// re-reading the full profile from the SDK.
									if (isLoginCache)
									{
										saveAccountPortraitUrlCache(portraiturl);
									}
									if (null != onUploadPortraitResultListener)
									{
										onUploadPortraitResultListener
												.onResult(CODE_SUCCESS,
														message, portraiturl);
									}
								}
								else
								{
									if (null != onUploadPortraitResultListener)
									{
										// The SDK's portrait URL is forwarded on failure too,
										// whatever value it holds.
										onUploadPortraitResultListener.onResult(
												resultCode, message, portraiturl);
									}
								}
							}
						});
	}

	/**
	 * 修改用户信息(不包含头像)
	 *
	 * @param userInfo
	 *            要提交的用户信息：昵称、性别、生日、学历与职业、邮箱、详细地址
	 * @param onChangeUserInfoResultListener
	 */
	public void changeUserInfo(UserInfo userInfo,
			final OnChangeUserInfoResultListener onChangeUserInfoResultListener)
	{
		if (UnipayAccountPlatform.getInstance().getSilentAPI() == null)
		{
			if (onChangeUserInfoResultListener != null)
			{
				onChangeUserInfoResultListener.onResult(CODE_FAILURE, "getSilentAPI faild");

			}
			return;
		}
		// userInfo must not be null; each field goes to the SDK parameter of its name, education as
		// the job. The SDK takes no location or company, the bean holds no id card or post code,
		// and the portrait is not sent here.
		UnipayAccountPlatform.getInstance()
				.getSilentAPI()
				.changeUserInfo(userInfo.getNickname(), userInfo.getGender(),
						userInfo.getBirthday(), null,
						userInfo.getEmail(), userInfo.getAddress(),
						null, userInfo.getEducation(),
						new AccountSilentAPI.OnChangeUserInfoResultListener()
						{
							public void onResult(int resultCode, String message)
							{
								if (0 == resultCode)
								{
									// 成功
									if (isLoginCache)
									{
										// The cache is refreshed from the SDK's current profile,
										// not from the userInfo argument, so fields the SDK did
										// not accept are not stored.
										saveAccountCache();
									}
									if (null != onChangeUserInfoResultListener)
									{
										onChangeUserInfoResultListener
												.onResult(CODE_SUCCESS, message);
									}
								}
								else
								{
									if (null != onChangeUserInfoResultListener)
									{
										onChangeUserInfoResultListener
												.onResult(resultCode, message);
									}
								}
							}
						});

	}

	/**
	 * 获取短信验证码用于设置登录密码<br>
	 */
	public void getSMSCodeForSetLoginPasswd(
			final OnGetSMSCodeResultListener onGetSMSCodeResultListener)
	{
		// Takes no phone number, so the recipient of the code is decided entirely by the SDK.
		if (UnipayAccountPlatform.getInstance().getSilentAPI() == null)
		{
			if (onGetSMSCodeResultListener != null)
			{
				onGetSMSCodeResultListener.onResult(CODE_FAILURE, "getSilentAPI faild");
			}
			return;
		}
		UnipayAccountPlatform.getInstance()
				.getSilentAPI()
				.getSMSCodeForSetLoginPasswd(
						new AccountSilentAPI.OnGetSMSCodeResultListener()
						{
							public void onResult(int resultCode, String message)
							{
								if (0 == resultCode)
								{
									// 成功
									if (null != onGetSMSCodeResultListener)
									{
										onGetSMSCodeResultListener.onResult(
												CODE_SUCCESS, message);
									}
								}
								else
								{
									if (null != onGetSMSCodeResultListener)
									{
										onGetSMSCodeResultListener.onResult(
												resultCode, message);
									}
								}
							}
						});
	}

	/**
	 * 设置登录密码<br>
	 *
	 * @param smsdCode
	 *            短信验证码
	 * @param newLoginPasswd
	 *            登录新密码
	 */
	public void setLoginPasswd(String smsdCode, String newLoginPasswd,
			final OnSetLoginPasswdResultListener onSetLoginPasswdResultListener)
	{
		// The code and new password go to the SDK unchanged; success leaves the cache alone, since
		// no cached field covers the password.
		if (UnipayAccountPlatform.getInstance().getSilentAPI() == null)
		{
			if (onSetLoginPasswdResultListener != null)
			{
				onSetLoginPasswdResultListener.onResult(CODE_FAILURE, "getSilentAPI faild");
			}
			return;
		}
		UnipayAccountPlatform.getInstance()
				.getSilentAPI()
				.setLoginPasswd(smsdCode, newLoginPasswd,
						new AccountSilentAPI.OnSetLoginPasswdResultListener()
						{
							public void onResult(int resultCode, String message)
							{
								if (0 == resultCode)
								{
									// 成功
									if (null != onSetLoginPasswdResultListener)
									{
										onSetLoginPasswdResultListener.onResult(
												CODE_SUCCESS, message);
									}
								}
								else
								{
									if (null != onSetLoginPasswdResultListener)
									{
										onSetLoginPasswdResultListener.onResult(
												resultCode, message);
									}
								}
							}
						});
	}

	/**
	 * 设置和修改支付密码——发送支付验证码<br>
	 */
	public void getSMSCodeForSetPayPasswd(
			final OnGetSMSCodeResultListener onGetSMSCodeResultListener)
	{
		// Mirrors getSMSCodeForSetLoginPasswd; it differs only in the SDK request it makes.
		if (UnipayAccountPlatform.getInstance().getSilentAPI() == null)
		{
			if (onGetSMSCodeResultListener != null)
			{
				onGetSMSCodeResultListener.onResult(CODE_FAILURE, "getSilentAPI faild");
			}
			return;
		}
		UnipayAccountPlatform.getInstance()
				.getSilentAPI()
				.getSMSCodeForSetPayPasswd(
						new AccountSilentAPI.OnGetSMSCodeResultListener()
						{
							public void onResult(int resultCode, String message)
							{
								if (0 == resultCode)
								{
									// 成功
									if (null != onGetSMSCodeResultListener)
									{
										onGetSMSCodeResultListener.onResult(
												CODE_SUCCESS, message);
									}
								}
								else
								{
									if (null != onGetSMSCodeResultListener)
									{
										onGetSMSCodeResultListener.onResult(
												resultCode, message);
									}
								}
							}
						});
	}

	/**
	 * 设置支付密码
	 *
	 * @param smsdCode
	 *            短信验证码
	 * @param newPasswd
	 *            新密码
	 */
	public void setPayPasswd(String smsdCode, String newPasswd,
			final OnSetPayPasswdResultListener onSetPayPasswdResultListener)
	{
		// Like setLoginPasswd, it only translates the result code 0 to CODE_SUCCESS and does not
		// update the cache.
		if (UnipayAccountPlatform.getInstance().getSilentAPI() == null)
		{
			if (onSetPayPasswdResultListener != null)
			{
				onSetPayPasswdResultListener.onResult(CODE_FAILURE, "getSilentAPI faild");
			}
			return;
		}
		UnipayAccountPlatform.getInstance()
				.getSilentAPI()
				.setPayPasswd(smsdCode, newPasswd,
						new AccountSilentAPI.OnSetPayPasswdResultListener()
						{
							public void onResult(int resultCode, String message)
							{
								if (0 == resultCode)
								{
									if (null != onSetPayPasswdResultListener)
									{
										onSetPayPasswdResultListener.onResult(
												CODE_SUCCESS,message);
									}
								}
								else
								{
									if (null != onSetPayPasswdResultListener)
									{
										onSetPayPasswdResultListener.onResult(
												resultCode, message);
									}
								}
							}
						});
	}

	/**
	 * Copies each field one for one from the SDK bean into the app's own UserInfo. A null input
	 * gives null, which getCurrentUserInfo returns and saveAccountCache stores as is.
	 */
	private UserInfo parseUserInfo(com.teltavik.account.UserInfo account)
	{
		if (account == null)
		{
			return null;
		}
		UserInfo userInfo = new UserInfo();
		userInfo.setUserType(account.getUserType());
		userInfo.setUserId(account.getUserId());
		userInfo.setAccount(account.getAccount());
		userInfo.setNickname(account.getNickname());
		userInfo.setLevel(account.getLevel());
		userInfo.setAccessToken(account.getAccessToken());
		userInfo.setPortraitUrl(account.getPortraitUrl());
		userInfo.setPoint(account.getPoint());
		userInfo.setImsi(account.getImsi());
		userInfo.setGender(account.getGender());
		userInfo.setScore(account.getScore());
		userInfo.setLocation(account.getLocation());
		userInfo.setBirthday(account.getBirthday());
		userInfo.setEducation(account.getEducation());
		userInfo.setCompany(account.getCompany());
		userInfo.setEmail(account.getEmail());
		userInfo.setAddress(account.getAddress());
		return userInfo;
	}

	/**判断当前的手机是否支持双卡
	 * */
	public boolean isDualSim()
	{
		// The dual-SIM helpers check neither the platform nor getDualSimAPI for null and translate
		// nothing: each value comes straight from the SDK.
		return UnipayAccountPlatform.getInstance().getDualSimAPI().isDualSim();
	}
	/**判断sim卡是否可用
	 * @param SimId,0(卡槽1)，1(卡槽2)
	 */
	public boolean isSimEnabled(int SimId)
	{
		// SimId follows SIM_CARD_1 and SIM_CARD_2, so 0 asks about the first slot and 1 about the
		// second.
		return UnipayAccountPlatform.getInstance().getDualSimAPI().isSimEnabled(SimId);
	}

	/**获取接入运营商的名称。
	 * @param SimId,0(卡槽1)，1(卡槽2)
	 */
	public String getNetworkOperator(int SimId)
	{
		return UnipayAccountPlatform.getInstance().getDualSimAPI().getNetworkOperator(SimId);
	}
	
	/**获取sim卡运营商的名称。
	 * @param SimId,0(卡槽1)，1(卡槽2)
	 */
	public String getSimOperator(int SimId)
	{
		return UnipayAccountPlatform.getInstance().getDualSimAPI().getSimOperator(SimId);
	}

	/**获取sim卡的序列号。
	 * @param SimId,0(卡槽1)，1(卡槽2)
	 */
	public String getSimSerialNumber(int SimId)
	{
		return UnipayAccountPlatform.getInstance().getDualSimAPI().getSimSerialNumber(SimId);
	}

	/**获取IMSI。
	 * @param SimId,0(卡槽1)，1(卡槽2)
	 */
	public String getIMSI(int SimId)
	{
		return UnipayAccountPlatform.getInstance().getDualSimAPI().getIMSI(SimId);
	}

	/**获取imei。
	 * @param SimId,0(卡槽1)，1(卡槽2)
	 */
	public String getIMEI(int SimId)
	{
		return UnipayAccountPlatform.getInstance().getDualSimAPI().getIMEI(SimId);
	}

	/**获取sim卡的当前状态。
	 * @param SimId,0(卡槽1)，1(卡槽2)
	 */
	public int getSimState(int SimId)
	{
		// The state integer is returned exactly as the SDK gives it; this class defines no
		// constants for its values.
		return UnipayAccountPlatform.getInstance().getDualSimAPI().getSimState(SimId);
	}

	/**当前APP是否能通过该卡连接到因特网
	 * @param SimId,0(卡槽1)，1(卡槽2)
	 */
	public boolean isDataConnectEnabled(int SimId)
	{
		return UnipayAccountPlatform.getInstance().getDualSimAPI().isDataConnectEnabled(SimId);
	}

	/**发送短信。
	 * @param SimId,0(卡槽1)，1(卡槽2)
	 * @param destinationAddress 接收者的号码
	 * @param scAddress 短信服务中心号码
	 * @param text 发送的内容
	 * @param smsSendListener 发送监听器
	 */
	public void sendTextMessage(int SimId, String destinationAddress, String scAddress, String text, SmsSendListener smsSendListener)
	{
		// Only the SDK's success code 1000 is mapped, to SMS_SEND_SUCC; every other code reaches
		// the listener unchanged. A null listener only drops the result, and the message is still
		// handed to the SDK.
		UnipayAccountPlatform.getInstance().getDualSimAPI()
				.sendTextMessage(SimId, destinationAddress, scAddress, text, new DualSimAPI.SmsSendListener() {
					@Override
					public void onSmsSendResult(int resultCode, String message) {
						// 1000：SDK返回的短信发送成功码
						if(resultCode == 1000) {
							if (smsSendListener != null) {
								smsSendListener.onSmsSendResult(AccountManager.SMS_SEND_SUCC, message);
							}
						} else {
							if (smsSendListener != null) {
								smsSendListener.onSmsSendResult(resultCode, message);
							}
						}
					}
				});
	}

}
