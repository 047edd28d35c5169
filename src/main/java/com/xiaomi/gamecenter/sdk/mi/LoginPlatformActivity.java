/*
 * Connects a Unity game to a login and payment SDK. Static entry points called from the game
 * (initSDK, login, pay, exit, submitExtraData) call the SDK platform singleton. SDK callbacks are
 * passed back to the game object "Main Camera" through UnitySendMessage. onCreate must run before
 * the static methods, because they hand the SDK the mContext it sets. Login state lives in static
 * fields that the callbacks write and login() reads. Most lifecycle overrides also forward the
 * event to the SDK singleton.
 */
package com.xiaomi.gamecenter.sdk.mi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.peldadex.sdk.PayParams;
import com.peldadex.sdk.ProductQueryResult;
import com.peldadex.sdk.UserExtraData;
import com.peldadex.sdk.PeldaDexOrder;
import com.peldadex.sdk.PeldaDexSDK;
import com.peldadex.sdk.log.Log;
import com.peldadex.sdk.platform.PeldaDexExitListener;
import com.peldadex.sdk.platform.PeldaDexInitListener;
import com.peldadex.sdk.platform.PeldaDexPlatform;
import com.peldadex.sdk.verify.UToken;

import java.util.List;

public class LoginPlatformActivity extends UnityPlayerActivity {
	/**
	 * Set to true only by a code 4 login callback and never reset in this class. login() checks it
	 * to choose between a fresh login and an account switch.
	 */
	static boolean logined = false;
	/**
	 * Holds the activity set in onCreate and is passed to the SDK by the static methods, so it
	 * stays null until the activity has been created.
	 */
	static Activity mContext = null;
	/**
	 * Holds the last user id seen in a login or account-switch callback.
	 */
	static Long mUserId;

	/**
	 * The game gets "onExitResult" with an empty payload only once the SDK calls onGameExit. The
	 * back key also ends up here.
	 */
	public static void exit() {
		PeldaDexPlatform.getInstance().exitSDK(new PeldaDexExitListener() {
			public void onGameExit() {
				// prepare to exit the game
				UnityPlayer.UnitySendMessage("Main Camera", "onExitResult", "");
			}
		});
	}

	/**
	 * Registers one listener for every SDK event, and the callbacks below turn events into
	 * messages for the game. Switching accounts by click is turned off right after init is
	 * requested.
	 */
	public static void initSDK() {
		Log.d("PeldaDexSDK ->initSDK", "");
		PeldaDexPlatform.getInstance().init(mContext, new PeldaDexInitListener() {
			public void onCustomInitResult(String message) {
			}

			public void onDestroy() {
				com.peldadex.sdk.log.Log.d("PeldaDexSDK",
						"game onDestroy callback called.");
			}

			public void onFirstTouristLogin() {
				PeldaDexPlatform.getInstance().touristLogin(mContext);

			}

			// Only codes 1 and 2 reach the game, with the code itself as the payload. Any other
			// code is only logged.
			public void onInitResult(int code, String msg) {
				com.peldadex.sdk.log.Log.d("PeldaDexSDK", "init result.code:"
						+ code + ";msg:" + msg);
				switch (code) {
				case 1:
					UnityPlayer.UnitySendMessage("Main Camera", "onInitResult", "" + code);
					break;
				case 2:
					UnityPlayer.UnitySendMessage("Main Camera", "onInitResult", "" + code);
					break;

				}
			}

			// On code 4 it records the login and sends "uid,token", for example "42,abc". It then
			// submits extra data of type 3. Code 5 sends ",5", leaving the uid part empty, so the
			// game can split both payloads on the comma.
			public void onLoginResult(int code, UToken token) {
				switch (code) {
				case 4:
					logined = true;
					long uid = token.getUserID();
					mUserId = uid;
					String fToken = token.getToken();
					com.peldadex.sdk.log.Log.d("PeldaDexSDK", "login result. uid:"
							+ uid + "," + code);

					UnityPlayer.UnitySendMessage("Main Camera", "onLoginResult", uid+","+fToken);

					submitExtraData(3);
					break;
				case 5:
					com.peldadex.sdk.log.Log.d("PeldaDexSDK",
							"login failed from sdk.");
					
					UnityPlayer.UnitySendMessage("Main Camera", "onLoginResult", ","+code);
					break;
				default:
					break;
				}
			}

			// The logout message is posted through the SDK's main-thread helper rather than sent
			// from the callback thread.
			public void onLogout() {
				PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
					public void run() {
						UnityPlayer.UnitySendMessage("Main Camera", "Logout", "");
					}
				});
			}

			// The payload is "msg,code", for example "ok,10". Only codes 10, 11, 33 and 34 are
			// forwarded.
			public void onPayResult(int code, String msg) {
				com.peldadex.sdk.log.Log.d("PeldaDexSDK",
						"pay result. code:" + code + ";msg:" + msg);
				switch (code) {
				case 10:
					UnityPlayer.UnitySendMessage("Main Camera", "onPayResult", msg + ","+code);
					break;
				case 11:
					UnityPlayer.UnitySendMessage("Main Camera", "onPayResult", msg + ","+code);
					break;
				case 33:
					UnityPlayer.UnitySendMessage("Main Camera", "onPayResult", msg + ","+code);
					break;
				case 34:
					UnityPlayer.UnitySendMessage("Main Camera", "onPayResult", msg + ","+code);
					break;
				}
			}

			// Query results are only logged, and nothing goes to the game.
			public void onProductQueryResult(
					List<ProductQueryResult> productList) {
				com.peldadex.sdk.log.Log.d("PeldaDexSDK", "product query result:"
						+ productList.size());

			}

			public void onResult(int code, String msg) {
			}

			// Only codes 10 and 11 are forwarded, with the code as the whole payload; orderInfo is
			// not used.
			public void onSinglePayResult(int code, PeldaDexOrder orderInfo) {
				com.peldadex.sdk.log.Log.d("PeldaDexSDK", "single pay callback. code:" + code);
				switch (code) {
				case 10:
					UnityPlayer.UnitySendMessage("Main Camera", "onSinglePayResult", ""+code);
					break;
				case 11:
					UnityPlayer.UnitySendMessage("Main Camera", "onSinglePayResult", ""+code);
					break;
				}
			}

			// Updates mUserId but leaves logined unchanged, and sends the new uid as the payload.
			@Override
			public void onSwitchAccount(UToken token) {
				// to change the account login.
				mUserId = token.getUserID();
				com.peldadex.sdk.log.Log.d("PeldaDexSDK ->SwitchAccount", "switched account. uid:" + mUserId);
				UnityPlayer.UnitySendMessage("Main Camera", "onSwitchAccount", "" + mUserId);
			}
		});
		PeldaDexPlatform.getInstance().setCanClickToSwitchAccount(false);
	}

	/**
	 * The first call starts a login. After a successful login, later calls ask the SDK to switch
	 * account instead.
	 */
	public static void login() {
		Log.d("PeldaDexSDK ->login", "");
		if (!logined) {
			PeldaDexPlatform.getInstance().login(mContext);
		} else {
			PeldaDexPlatform.getInstance().switchAccount();
		}

	}

	/**
	 * Every order field is a constant except the extension, which is the current time in
	 * milliseconds, so each call carries a different value. Results come back through onPayResult
	 * or onSinglePayResult.
	 */
	public static void pay() {
		Log.d("PeldaDexSDK ->pay", "");
		PayParams params = new PayParams();
		params.setBuyNum(1); // 购买数量
		params.setCoinNum(100); // 金币数（可选参数）
		params.setExtension("" + System.currentTimeMillis()); // 透传参数
		params.setPrice(1); // 单价
		params.setProductId("1002"); // 道具Id
		params.setProductName("1元钻石");// 道具名称
		params.setProductDesc("一点钻石");// 道具描述
		params.setRoleId("角色ID"); // 角色Id
		params.setRoleLevel(1); // 角色等级
		params.setRoleName("test1");// 角色名称
		params.setServerId("10");// 服务器ID
		params.setServerName("server1"); // 区服名
		params.setVip("1"); // VIP信息
		params.setPayNotifyUrl(""); // 自定义CallbackUrl
		params.setGameOrderId("cp order id"); // 游戏订单号
		PeldaDexPlatform.getInstance().pay(mContext, params);
	}

	private ProgressDialog loadingDialog = null;

	/**
	 * A dialog is created and shown only when none exists, so repeated calls do not stack dialogs.
	 */
	private void showProgressDialog(Activity activity, String msg) {
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(activity);
			loadingDialog.setIndeterminate(true);
			loadingDialog.setCancelable(true);
			loadingDialog.setMessage(msg);
			loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
			loadingDialog.show();
		}
	}

	/**
	 * Clearing the field after dismissing lets the next show build a new dialog.
	 */
	private void hideProgressDialog(Activity activity) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * Every field except dataType is a constant. Both timestamps are in seconds through integer
	 * division: 12345678 ms becomes 12345.
	 */
	public static void submitExtraData(int dataType) {
		UserExtraData data = new UserExtraData();
		data.setDataType(dataType); // 数据类型
		data.setMoneyNum(1);
		data.setRoleCreateTime(System.currentTimeMillis() / 1000); // 单位：秒
		data.setRoleID("role_100"); // 角色ID
		data.setRoleName("test_112"); // 角色名称
		data.setRoleLevel("10"); // 角色等级
		data.setRoleLevelUpTime(System.currentTimeMillis() / 1000); // 单位：秒
		data.setServerID(10); // 服务器ID
		data.setServerName("server_10"); // 服务器名称
		PeldaDexPlatform.getInstance().submitExtraData(data);
	}

	/**
	 * The SDK sees the activity result before the superclass does.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		PeldaDexSDK.getInstance().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	@Override
	public void onDestroy() {
		com.peldadex.sdk.log.Log.d("PeldaDexSDK", "onDestroy");
		PeldaDexSDK.getInstance().onDestroy();
		super.onDestroy();
	}

	/**
	 * The back key is consumed and sent to the SDK exit flow. Returning true without calling super
	 * keeps the default back handling from running.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		com.peldadex.sdk.log.Log.d("PeldaDexSDK", "OnKeyDown:" + keyCode);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 自行实现退出游戏界面逻辑
			exit();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		com.peldadex.sdk.log.Log.d("PeldaDexSDK", "onNewIntent");
		PeldaDexSDK.getInstance().onNewIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	public void onPause() {
		com.peldadex.sdk.log.Log.d("PeldaDexSDK", "onPause");
		PeldaDexSDK.getInstance().onPause();
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Permission results go only to the SDK, and the superclass method is not called.
		PeldaDexSDK.getInstance().onRequestPermissionResult(requestCode,
				permissions, grantResults);
	}

	@Override
	public void onRestart() {
		com.peldadex.sdk.log.Log.d("PeldaDexSDK", "onReStart");
		PeldaDexSDK.getInstance().onRestart();
		super.onRestart();
	}

	@Override
	public void onResume() {
		com.peldadex.sdk.log.Log.d("PeldaDexSDK", "onResume");
		PeldaDexSDK.getInstance().onResume();
		super.onResume();
	}

	@Override
	public void onStart() {
		com.peldadex.sdk.log.Log.d("PeldaDexSDK", "onStart");
		PeldaDexSDK.getInstance().onStart();
		super.onStart();
	}

	@Override
	public void onStop() {
		com.peldadex.sdk.log.Log.d("PeldaDexSDK", "onStop");
		PeldaDexSDK.getInstance().onStop();
		super.onStop();
	}
}
