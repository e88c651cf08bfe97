/*
 * Bridges the native game engine to an Android payment SDK and its exit prompt. Native code calls
 * the static sendSms with an item index, optionally after a confirmation dialog, and the instance
 * sendSms then pays with that item's alias from SMS_CODES on the UI thread. Each outcome is mapped
 * back to its index and passed to nativePayCallback on the GL thread, as 1 for success and 0
 * otherwise. The static entry points all go through the instance field, so onCreate must run
 * before any of them.
 */
package com.talralin.KOF;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;
import cn.play.dserv.CheckTool;
import cn.play.dserv.ExitCallBack;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class HelloCpp extends Cocos2dxActivity {
	private static final boolean IS_FREE_TEST = false;
	
	/**
	 * The alias is captured once so every listener outcome can report which item it belongs to;
	 * only paySuccess reports true, while failure and cancel both report false.
	 */
	public void sendSms(final int index, final int count) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				final String alias = SMS_CODES[index];
				Map<String,String> ex=new HashMap<String,String>();
				ex.put("toolsAlias", SMS_CODES[index]);
				EgamePay.pay(instance, ex, new EgamePayListener() {

					@Override
					public void paySuccess(Map<String,String> params) {
						paymentResult(true, alias);
					}
					
					@Override
					public void payFailed(Map<String,String> params, int errorCode) {
						paymentResult(false, alias);
					}
					
					@Override
					public void payCancel(Map<String, String> params) {
						paymentResult(false, alias);
					}
					
				});
			}
		});
	}
	
    /**
     * Posts to the GL thread, so the native callback runs there rather than on the UI thread where
     * payment listeners and dialog buttons fire.
     */
    public void paymentResult(int result, int index) {
		instance.runOnGLThread(new Runnable() {
			public void run() {
				nativePayCallback(result, index);
			}
		});
	}
    
    /**
     * Reverse lookup of the alias in SMS_CODES: a later duplicate would win, and an unknown alias
     * falls back to index 0. For example, "5082216" with success gives nativePayCallback(1, 2).
     */
    public void paymentResult(boolean result, String alias) {
    	int index = 0;
    	for (int i = 0; i < SMS_CODES.length; i++) {
    		if (alias.equals(SMS_CODES[i])) {
    			index = i;
    		}
    	}
    	paymentResult(result? 1 : 0, index);
    }
    
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Assigned before SDK init so that static entry points and listeners can reach this
		// activity.
		instance = this;
		EgamePay.init(this);
	}

	static native void nativePayCallback(int result, int index);
	static HelloCpp instance;
	static {
        // Loaded when the class loads, so nativePayCallback is bound before any payment can
        // complete.
        System.loadLibrary("hellocpp");
    }
	
	/**
	 * Dialog titles, indexed in step with SMS_DESCS and SMS_CODES.
	 */
	private static final String[] SMS_NAMES={
		"\u6fc0\u6d3b\u6e38\u620f",
		"\u7b49\u7ea7\u63d0\u5347",
		"\u6b7b\u4ea1\u590d\u6d3b",
		"\u94bb\u77f310\u9897",
		"\u94bb\u77f330\u9897",
		"\u94bb\u77f388\u9897",
		"\u91d1\u5e0120000",
		"\u91d1\u5e0150000",
		"\u91d1\u5e01150000",
		"\u65e0\u654c\u836f\u6c34"
	};
	
	private static final String[] SMS_DESCS={
		"\u6fc0\u6d3b\u6e38\u620f\u63cf\u8ff0",
		"\u7b49\u7ea7\u63d0\u5347\u63cf\u8ff0",
		"\u6b7b\u4ea1\u590d\u6d3b\u63cf\u8ff0",
		"\u94bb\u77f310\u9897\u63cf\u8ff0",		
		"\u94bb\u77f330\u9897\u63cf\u8ff0",	
		"\u94bb\u77f388\u9897\u63cf\u8ff0",		
		"\u91d1\u5e0120000\u63cf\u8ff0",		
		"\u91d1\u5e0150000\u63cf\u8ff0",		
		"\u91d1\u5e01150000\u63cf\u8ff0",
		"\u65e0\u654c\u836f\u6c34\u63cf\u8ff0"
	};
	
	/**
	 * Aliases sent to the SDK as toolsAlias; an alias's position here is the item index exchanged
	 * with native code.
	 */
	private static final String[] SMS_CODES={
		IS_FREE_TEST ? "5082214" : "5082214",
		IS_FREE_TEST ? "5082215" : "5082215",
		IS_FREE_TEST ? "5082216" : "5082216",
		IS_FREE_TEST ? "5082217" : "5082217",
		IS_FREE_TEST ? "5082218" : "5082218",
		IS_FREE_TEST ? "5082219" : "5082219",
		IS_FREE_TEST ? "5082220" : "5082220",
		IS_FREE_TEST ? "5082221" : "5082221",
		IS_FREE_TEST ? "5082222" : "5082222",
		IS_FREE_TEST ? "5082223" : "5082223"
	};
	

	/**
	 * Opens a fixed page in a browser as a new task, gated by hasMoreGameBtn, which returns true.
	 */
	public static void moreGame() {
		if(hasMoreGameBtn()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse("http://wapgame.189.cn/"));
			instance.startActivity(intent);
		}
	}
	
	public static void exitGame() {
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Cancel leaves the game running; confirming finishes the activity and then ends
				// the process.
				CheckTool.exit(instance, new ExitCallBack() {
					
					@Override
					public void cancel() {
						
					}
					
					@Override
					public void exit() {
						instance.finish();
						System.exit(0);
					}
				});
			}
		});
	}
	
	public static boolean hasMoreGameBtn() {
		return true;
	}
	
	
	public static void showAd(final int index) {
	}
	
	/**
	 * With needPopup, the player confirms first: the positive button starts the payment, and the
	 * negative one reports 0 for the index without paying.
	 */
	public static void sendSms(final int index, final int count, boolean needPopup) {
		if (needPopup) {
			// Ask the player to confirm the purchase before paying
			instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder dialog = new AlertDialog.Builder(instance); 
			        dialog.setTitle(SMS_NAMES[index]);  
			        dialog.setMessage(SMS_DESCS[index]);  
			        dialog.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							instance.sendSms(index, count);
						}
					});  
			        dialog.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							instance.paymentResult(0, index);
						}
					});  
			        // The dialog cannot be dismissed without a button, so native code always
			        // receives a result for this request.
			        dialog.setCancelable(false);  
			        dialog.create().show();  
				}
			});
		} else {
			instance.sendSms(index, count);
		}
	}
}
